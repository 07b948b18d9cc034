/*
 * A select item whose expression is a ColumnExpression, the one kind ColumnAnalyzer checks.
 */
package LanteZa;

/// <summary>
/// A select item that is a single column or value.
/// </summary>
class ColumnItem extends SelectItem {
	public ColumnItem(String alias, ColumnExpression expression) {
		super(alias, expression);
	}
}
