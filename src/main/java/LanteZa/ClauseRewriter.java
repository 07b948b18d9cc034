/*
 * Subclasses supply how one item is rewritten; the public method walks a list and stores each
 * result back at its index.
 */
package LanteZa;

/// <summary>
/// Rewrites the items of one clause of a query, one item at a time.
/// </summary>
abstract class ClauseRewriter {
	/// <summary>
	/// The clause whose items are being rewritten.
	/// </summary>
	protected ClauseType clause;

	protected abstract SelectItem rewrite(SelectItem column) throws Exception;

	/// <summary>
	/// Rewrites the items of the clause in order, putting back in place what rewrite returns for
	/// each; for the select list, items are the query's columns and clause is COLUMNS.
	/// </summary>
	public void rewrite(NodeList<SelectItem> items, ClauseType clause) throws Exception {
		// Stored before the loop, so every call of the one-item rewrite can read which clause it
		// is working on.
		this.clause = clause;
		for (int i = 0; i < items.size(); i++) {
			items.set(i, rewrite(items.get(i)));
		}
	}
}
