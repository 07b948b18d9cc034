package LanteZa;

/**
 * An argument of a schema operation.
 */
class OperationArgument {
}
