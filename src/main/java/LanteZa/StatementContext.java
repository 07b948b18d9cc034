/*
 * Copies a mapping's result-metadata columns into its target columns; the array is shared, not
 * copied.
 */
package LanteZa;

/**
 * The context a statement runs in.
 */
class StatementContext {
    /**
     * Sets the mapping's target columns to those of its result metadata.
     */
    void applyMapping(ColumnMapping mapping) {
        mapping.targetColumns = mapping.metadata.columns;
    }
}
