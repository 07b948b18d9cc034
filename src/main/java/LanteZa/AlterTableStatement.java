/*
 * Pairs the table an ALTER TABLE statement targets, which is passed up to SqlStatement, with the
 * single action it applies.
 */
package LanteZa;

/**
 * ALTER TABLE with its action.
 */
class AlterTableStatement extends SqlStatement
{
    private final AlterTableAction action;

    public AlterTableStatement(TableName table, AlterTableAction action)
    {
        super(table);
        this.action = action;
    }

    public AlterTableAction getAction()
    {
        return action;
    }
}
