/*
 * Joins two query nodes under one set operator and reports the left side's select items as its
 * columns.
 */
package LanteZa;

/// <summary>
/// A set operation (UNION, EXCEPT, INTERSECT) of two queries.
/// </summary>
class SetOperation extends QueryExpression {
	private final QueryNode left;
	private final QueryNode right;

	public SetOperation(QueryNode left, QueryNode right) {
		this.left = left;
		this.right = right;
	}

	public QueryNode getLeft() {
		return left;
	}

	public QueryNode getRight() {
		return right;
	}

	/// <summary>
	/// The rows of a set operation have the columns of its left query.
	/// </summary>
	@Override
	public NodeList<SelectItem> getColumns() {
		// The right query's columns are never read; a chain of set operations is followed down its
		// left side.
		return left.getColumns();
	}
}
