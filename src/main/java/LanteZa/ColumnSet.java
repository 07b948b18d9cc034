package LanteZa;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of a table, as the schema reader gives them.
 */
class ColumnSet {
    private final List<ColumnInfo> columns;

    ColumnSet(ColumnInfo[] columns) {
        // A fixed-size list view backed by the given array: set writes through to the array, while
        // add and remove throw.
        this.columns = Arrays.asList(columns);
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    /**
     * The column of that name, ignoring case; null for none.
     */
    public ColumnInfo getColumn(String name) {
        for (ColumnInfo column : columns) {
            // The first match in array order wins; a null name matches nothing.
            if (column.getName().equalsIgnoreCase(name)) return column;
        }
        return null;
    }
}
