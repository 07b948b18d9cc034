/*
 * Carries a statement's result columns, which StatementContext.applyMapping copies into a mapping.
 */
package LanteZa;

/**
 * The result a statement gives: its target columns, or null when the statement names none.
 */
class ResultMetadata {
    final ColumnInfo[] columns;

    ResultMetadata(ColumnInfo[] columns) {
        this.columns = columns;
    }
}
