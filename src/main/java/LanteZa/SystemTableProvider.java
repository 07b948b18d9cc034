/*
 * Abstract base for a system table's row source. The constructor fixes the schemas and the column
 * array. The definition, the filters, the event log and the log category are protected fields that
 * the caller sets before it calls getRows.
 */
package LanteZa;

/**
 * Lists the rows of a system table from the schemas. Before it asks for the rows, its caller sets
 * the schema and table filters (null or empty for all), the event log that failed lookups are
 * written to, and the system table's own definition when it has one.
 */
abstract class SystemTableProvider {
    protected final SchemaList schemas;
    protected final ColumnInfo[] columns;
    protected TableInfo definition;
    protected String schemaFilter;
    protected String tableFilter;
    protected EventLog eventLog;
    protected LogCategory category = LogCategory.METADATA;

    SystemTableProvider(SchemaList schemas, ColumnInfo[] columns) {
        this.schemas = schemas;
        this.columns = columns;
    }

    public SchemaList getSchemas() {
        return schemas;
    }

    public abstract RowSource getRows() throws Exception;
}
