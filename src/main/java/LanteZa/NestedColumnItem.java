/*
 * Passes its alias and nested expression to SelectItem unchanged.
 */
package LanteZa;

/// <summary>
/// A select item whose value is a nested query.
/// </summary>
class NestedColumnItem extends SelectItem {
	public NestedColumnItem(String alias, NestedExpression expression) {
		super(alias, expression);
	}
}
