/*
 * Serves a list of records row by row through the RowSource calls. next only moves a cursor
 * forward, and getValue reads the current row by the name of the column at that index. Nothing is
 * converted, listened to or released.
 */
package LanteZa;

import java.util.List;

/**
 * Rows already in memory, such as a system table's: a value is read from the current row by its
 * column's name.
 */
class ListRowSource implements RowSource {
    private final List<DataRecord> rows;
    private final ColumnInfo[] columns;
    /**
     * Starts before the first row, so next must be called and return true before getValue.
     */
    private int current = -1;

    /**
     * The definition is the system table's own, when its provider was given one; the rows do not
     * need it.
     */
    ListRowSource(TableInfo definition, List<DataRecord> rows, ColumnInfo[] columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean next() {
        // Past the end the cursor keeps moving, and every later call also gives false.
        return ++current < rows.size();
    }

    @Override
    public boolean supportsType(int type) {
        return false;
    }

    @Override
    public void close() {
    }

    @Override
    public ColumnInfo[] getColumns() {
        return columns;
    }

    @Override
    public Object getValue(int idx) {
        // The value is looked up by column name, so the row's own field order does not matter.
        return rows.get(current).getObject(columns[idx].getName());
    }

    /**
     * No type is converted here (supportsType), so the value comes as it is.
     */
    @Override
    public Object getConvertedValue(int column, int targetType) {
        return getValue(column);
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public void setListener(RowListener listener) {
    }
}
