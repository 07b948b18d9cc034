/*
 * Describes the table that a statement targets. The name and the WHERE expression are fixed; the
 * column assignments and the source row start empty.
 */
package LanteZa;

/**
 * The table a statement works on: its name, its WHERE expression (null for none), the columns it
 * assigns with their values (an INSERT's values, an UPDATE's SET), and the row of values it reads
 * from.
 */
class SqlQuery {
    private final String tableName;
    private final Expression where;
    /**
     * Created once for each query and never replaced, so callers fill this list and the source
     * record in place through the getters.
     */
    private final NodeList<ColumnAssignment> columns = new NodeList<ColumnAssignment>();
    private final DataRecord source = new DataRecord();

    public SqlQuery(String tableName, Expression where) {
        this.tableName = tableName;
        this.where = where;
    }

    public String getTableName() {
        return tableName;
    }

    public Expression getWhere() {
        return where;
    }

    public NodeList<ColumnAssignment> getColumns() {
        return columns;
    }

    public DataRecord getSource() {
        return source;
    }
}
