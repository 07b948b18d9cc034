/*
 * Holds the expression's text unchanged; ColumnAnalyzer inspects it for the @@ marker.
 */
package LanteZa;

/// <summary>
/// The expression of a column item, as its text: a column name, or a system value such as
/// @@IDENTITY.
/// </summary>
class ColumnExpression {
	private final String text;

	public ColumnExpression(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
