/*
 * Tells a ClauseRewriter whether it is rewriting the select list or the ORDER BY items.
 */
package LanteZa;

/// <summary>
/// The clauses of a query whose items a ClauseRewriter rewrites.
/// </summary>
enum ClauseType {
	COLUMNS, ORDER_BY
}
