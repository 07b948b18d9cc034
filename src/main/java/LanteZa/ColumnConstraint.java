package LanteZa;

/**
 * A constraint on a column, as an ALTER TABLE action adds it.
 */
class ColumnConstraint {
}
