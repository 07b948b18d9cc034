/*
 * Names the three kinds of action an AlterTableAction can carry.
 */
package LanteZa;

/**
 * The kinds of ALTER TABLE action.
 */
enum AlterActionType
{
    RENAME_TABLE, RENAME_COLUMN, ADD_CONSTRAINT
}
