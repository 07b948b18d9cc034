package LanteZa;

/**
 * What the Box table handlers read of the Box schema, and the helpers they share.
 */
class MetadataHelper {
    private static SchemaReader schema;

    private static synchronized SchemaReader schema() throws DriverException {
        if (schema == null) schema = new SchemaReader(TableDefinitions.forBox());
        return schema;
    }

    static ColumnSet getColumnSet(TaskContext context, String tableName) throws DriverException {
        return new ColumnSet(schema().getColumns(null, null, tableName));
    }

    /**
     * The table of that name; when required, a name that is no table is refused.
     */
    static TableInfo getTableInfo(TaskContext context, String tableName, boolean required) throws DriverException {
        TableInfo table = schema().find(tableName);
        if (table == null && required) {
            throw ErrorFactory.create("Invalid Table", "The table {0} does not exist.", tableName);
        }
        return table;
    }
}
