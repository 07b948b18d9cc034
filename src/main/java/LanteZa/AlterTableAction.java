/*
 * Holds the kind of one ALTER TABLE action; each concrete action passes its kind to the
 * constructor, and the kind never changes afterwards.
 */
package LanteZa;

/**
 * An ALTER TABLE action, of one kind.
 */
abstract class AlterTableAction implements AlterTableElement
{
    private final AlterActionType actionType;

    protected AlterTableAction(AlterActionType actionType)
    {
        this.actionType = actionType;
    }

    public AlterActionType getActionType()
    {
        return actionType;
    }
}
