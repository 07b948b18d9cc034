/*
 * ADD_FOREIGN_KEY is the only operation type.
 */
package LanteZa;

/**
 * The types of schema operation.
 */
enum OperationType {
    ADD_FOREIGN_KEY
}
