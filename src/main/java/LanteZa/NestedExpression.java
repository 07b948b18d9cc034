/*
 * Wraps the nested query so that OuterJoinVisitor can find it among a block's select items.
 */
package LanteZa;

/// <summary>
/// A query nested in a select item.
/// </summary>
class NestedExpression {
	private final QueryNode query;

	public NestedExpression(QueryNode query) {
		this.query = query;
	}

	public QueryNode getQuery() {
		return query;
	}
}
