/*
 * Holds one SELECT block's select items and FROM table references, both replaceable through the
 * setters, and reports its select items as the block's columns; accept passes the block to an
 * outer-join visitor.
 */
package LanteZa;

/// <summary>
/// One query block: its select items and the table references of its FROM clause.
/// </summary>
class QuerySpecification extends QueryExpression {
	private NodeList<SelectItem> columns;
	private NodeList<TableRef> tableRefs;

	public QuerySpecification(NodeList<SelectItem> columns, NodeList<TableRef> tableRefs) {
		this.columns = columns;
		this.tableRefs = tableRefs;
	}

	@Override
	public NodeList<SelectItem> getColumns() {
		return columns;
	}

	public void setColumns(NodeList<SelectItem> columns) {
		this.columns = columns;
	}

	public NodeList<TableRef> getTableRefs() {
		return tableRefs;
	}

	public void setTableRefs(NodeList<TableRef> tableRefs) {
		this.tableRefs = tableRefs;
	}

	/**
	 * The visitor's visit overload for QuerySpecification is the one chosen here, since this is
	 * the static type passed.
	 */
	public void accept(OuterJoinVisitor visitor) throws Exception {
		visitor.visit(this);
	}
}
