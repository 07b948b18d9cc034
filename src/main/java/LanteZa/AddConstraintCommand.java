package LanteZa;

public final class AddConstraintCommand
extends AlterTableAction {
    private final TableReference table;
    private final ColumnConstraint column;

    public AddConstraintCommand(TableReference table, ColumnConstraint column) {
        super(AlterActionType.ADD_CONSTRAINT);
        this.table = table;
        this.column = column;
    }

    /**
     * For commands built with this constructor, getTable returns null, so callers must supply the
     * table some other way.
     */
    public AddConstraintCommand(ColumnConstraint column) {
        this(null, column);
    }

    public ColumnConstraint getColumn() {
        return this.column;
    }

    public TableReference getTable() {
        return this.table;
    }
}
