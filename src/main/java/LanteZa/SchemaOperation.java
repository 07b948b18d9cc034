package LanteZa;

/**
 * A change to a database schema, of one type, with its arguments. The three flags are the
 * operation's options, which nothing here reads, so they are not kept.
 */
abstract class SchemaOperation {
    private final OperationType type;
    private final NodeList<OperationArgument> arguments;

    protected SchemaOperation(OperationType type, NodeList<OperationArgument> arguments, boolean option1, boolean option2, boolean option3) {
        this.type = type;
        this.arguments = arguments;
    }
}
