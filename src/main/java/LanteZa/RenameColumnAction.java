/*
 * An ALTER TABLE action that renames one column, holding the old and new column references.
 */
package LanteZa;

/**
 * RENAME of a column to a new name.
 */
class RenameColumnAction extends AlterTableAction
{
    private final ColumnRef oldColumn;
    private final ColumnRef newColumn;

    public RenameColumnAction(ColumnRef oldColumn, ColumnRef newColumn)
    {
        // Tags the action as RENAME_COLUMN in the base class.
        super(AlterActionType.RENAME_COLUMN);
        this.oldColumn = oldColumn;
        this.newColumn = newColumn;
    }

    public ColumnRef getOldColumn()
    {
        return oldColumn;
    }

    public ColumnRef getNewColumn()
    {
        return newColumn;
    }
}
