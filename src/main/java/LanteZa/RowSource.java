/*
 * Declares a forward cursor over rows. next advances to a row, whose values are then read by
 * column index, either raw through getValue or converted to a java.sql.Types type, which
 * supportsType checks.
 */
package LanteZa;

/**
 * Rows read one at a time: next moves to the following row, whose values are then read by column
 * index.
 */
interface RowSource {
    boolean isScrollable() throws Exception;

    boolean next() throws Exception;

    /**
     * Whether getConvertedValue converts to that java.sql.Types type.
     */
    boolean supportsType(int type) throws Exception;

    void close() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    Object getValue(int idx) throws Exception;

    Object getConvertedValue(int column, int targetType) throws Exception;

    int getColumnCount();

    int getRowCount() throws Exception;

    void setListener(RowListener listener);
}
