/*
 * An ALTER TABLE action that holds only the new table name, tagged RENAME_TABLE.
 */
package LanteZa;

/**
 * RENAME TABLE to a new name.
 */
class RenameTableAction extends AlterTableAction
{
    private final TableName newTable;

    public RenameTableAction(TableName newTable)
    {
        super(AlterActionType.RENAME_TABLE);
        this.newTable = newTable;
    }

    public TableName getNewTable()
    {
        return newTable;
    }
}
