/*
 * Pairs a column name from ORDER BY with an Asc or Desc direction, both fixed at construction.
 */
package LanteZa;

/**
 * An ORDER BY item: a column and its direction.
 */
class SortColumn {
    private final String columnName;
    private final SortDirection direction;

    public SortColumn(String columnName, SortDirection direction) {
        this.columnName = columnName;
        this.direction = direction;
    }

    public String getColumnName() {
        return columnName;
    }

    public SortDirection getDirection() {
        return direction;
    }
}
