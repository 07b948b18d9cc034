/*
 * An immutable entry of a table's key; for a two-column key the columns carry positions 1 and 2.
 */
package LanteZa;

/**
 * A column of a table's primary key, at its position in the key (from 1).
 */
class PrimaryKeyColumn {
    private final String tableName;
    private final String columnName;
    private final int position;

    PrimaryKeyColumn(String tableName, String columnName, int position) {
        this.tableName = tableName;
        this.columnName = columnName;
        this.position = position;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Counts from 1; sort by it to get the key's column order.
     */
    public int getPosition() {
        return position;
    }
}
