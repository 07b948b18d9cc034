/*
 * Creates a join table reference from a left reference, a join type and a right reference.
 */
package LanteZa;

/// <summary>
/// Builds the joins of table references.
/// </summary>
class JoinBuilder {
	/// <summary>
	/// The join of left and right. Natural and lateral joins and join conditions are not part of
	/// this query model, so those three arguments are not kept; the rewriters pass false, false and
	/// null.
	/// </summary>
	public static TableRef createJoin(TableRef left, TableRef right, JoinType type, boolean natural, boolean lateral, Object condition) {
		// Nesting calls chains joins: joining a with b, and then that result with c, gives a join
		// whose left side is the first join.
		return new TableRef(left, type, right);
	}
}
