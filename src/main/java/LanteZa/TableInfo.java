package LanteZa;

/**
 * A table or view of a schema, with its columns.
 */
class TableInfo {
    private final String name;
    final ColumnInfo[] columns;

    TableInfo(String name, ColumnInfo[] columns) {
        this.name = name;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }
}
