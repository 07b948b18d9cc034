/*
 * The statement type, table and limit are fixed at construction. The criteria and ORDER BY start
 * empty and are filled through their getters.
 */
package LanteZa;

/**
 * A statement as the engine hands it to a Box handler: its type, its table, the criteria that its
 * conditions give, its ORDER BY items and its row limit (null for none, which getLimit gives as -1). The engine builds it;
 * there is no SQL parser in this code.
 */
class ParsedQuery implements ParsedStatement {
    private final StatementType statementType;
    private final SqlQuery table;
    private final Integer limit;
    /**
     * Created per statement, so filling one query's criteria never reaches another's.
     */
    private final CriteriaNode criteria = new CriteriaNode();
    private final OrderByClause orderBy = new OrderByClause();

    public ParsedQuery(StatementType statementType, SqlQuery table, Integer limit) {
        this.statementType = statementType;
        this.table = table;
        this.limit = limit;
    }

    /**
     * True for a statement without a table.
     */
    public boolean isEmpty() {
        return table == null;
    }

    public StatementType getStatementType() {
        return statementType;
    }

    public SqlQuery getTable() {
        return table;
    }

    public Integer getLimit() {
        // Example: null gives -1 and 0 stays 0, so only -1 means no limit.
        return limit == null ? -1 : limit;
    }

    public CriteriaNode getCriteria() {
        return criteria;
    }

    public OrderByClause getOrderBy() {
        return orderBy;
    }
}
