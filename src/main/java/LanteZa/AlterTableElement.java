package LanteZa;

/**
 * A part of an ALTER TABLE statement.
 */
interface AlterTableElement
{
}
