/*
 * Starts with an empty list that callers fill through getItems, in sort order.
 */
package LanteZa;

/**
 * The ORDER BY of a statement, its sort columns in order.
 */
class OrderByClause {
    private final NodeList<SortColumn> items = new NodeList<SortColumn>();

    public NodeList<SortColumn> getItems() {
        return items;
    }
}
