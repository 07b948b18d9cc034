/*
 * Holds an ALTER TABLE action that adds a column constraint, optionally naming the table it
 * applies to.
 */
package LanteZa;

public final class AddConstraintCommand
extends AlterTableAction {
    private final TableName table;
    private final ColumnConstraint column;

    public AddConstraintCommand(TableName table, ColumnConstraint column) {
        super(AlterActionType.ADD_CONSTRAINT);
        this.table = table;
        this.column = column;
    }

    /**
     * Leaves the table null, so getTable returns null for commands built this way.
     */
    public AddConstraintCommand(ColumnConstraint column) {
        this(null, column);
    }

    public ColumnConstraint getColumn() {
        return this.column;
    }

    public TableName getTable() {
        return this.table;
    }
}
