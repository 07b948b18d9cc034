/*
 * The base of the select-list items; it holds an alias and an expression, typed as Object, both
 * set once at construction.
 */
package LanteZa;

/// <summary>
/// An item of a select list: an expression and its alias, which is null for an unnamed item.
/// </summary>
abstract class SelectItem {
	private final String alias;
	private final Object expression;

	protected SelectItem(String alias, Object expression) {
		this.alias = alias;
		this.expression = expression;
	}

	public String getAlias() {
		return alias;
	}

	public Object getExpression() {
		return expression;
	}
}
