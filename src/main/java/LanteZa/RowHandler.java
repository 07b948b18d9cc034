/*
 * Callback that receives one DataRecord along with its TableInfo and may throw any Exception.
 */
package LanteZa;

public interface RowHandler {
    void execute(DataRecord row, TableInfo table) throws Exception;
}
