/*
 * The base of statements that act on one table, whose name is fixed at construction.
 */
package LanteZa;

/**
 * A SQL statement on one table.
 */
abstract class SqlStatement
{
    private final TableName table;

    protected SqlStatement(TableName table)
    {
        this.table = table;
    }

    public TableName getTable()
    {
        return table;
    }
}
