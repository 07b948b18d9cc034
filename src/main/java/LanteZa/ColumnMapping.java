/*
 * Carries the metadata and source columns fixed at construction; targetColumns stays null until
 * something assigns it.
 */
package LanteZa;

/**
 * The columns of a source's rows, and the target columns they are shown as once the statement
 * context has applied the result metadata (null when there are none).
 */
class ColumnMapping {
    final ResultMetadata metadata;
    final ColumnInfo[] sourceColumns;
    ColumnInfo[] targetColumns;

    ColumnMapping(ResultMetadata metadata, ColumnInfo[] sourceColumns) {
        this.metadata = metadata;
        this.sourceColumns = sourceColumns;
    }
}
