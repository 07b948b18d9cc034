package LanteZa;

/**
 * What the Box table handlers read of the Box schema, and the helpers they share.
 */
class MetadataHelper {
    private static final SchemaReader schema = new SchemaReader(TableDefinitions.forBox());

    static ColumnSet getColumnSet(TaskContext context, String tableName) {
        return new ColumnSet(schema.getColumns(null, null, tableName));
    }

    /**
     * The table of that name; when required, a name that is no table is refused.
     */
    static TableInfo getTableInfo(TaskContext context, String tableName, boolean required) throws DriverException {
        TableInfo table = schema.find(tableName);
        if (table == null && required) {
            throw ErrorFactory.create("Invalid Table", "The table {0} does not exist.", tableName);
        }
        return table;
    }
}
