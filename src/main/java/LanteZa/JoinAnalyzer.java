/*
 * Decides whether a query block's table references need to be rewritten into joins, by counting
 * them.
 */
package LanteZa;

/// <summary>
/// Decides how the table references of a query block are joined.
/// </summary>
class JoinAnalyzer {
	/// <summary>
	/// A block's table references are folded into one join chain when it has more than one; a
	/// single reference, or none, has nothing to join.
	/// </summary>
	public static boolean needsRewrite(QuerySpecification queryBlock) {
		return queryBlock.getTableRefs().size() > 1;
	}
}
