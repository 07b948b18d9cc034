/*
 * A select item with a CompositeExpression, for which ColumnAnalyzer.hasSourceName always returns
 * false.
 */
package LanteZa;

/// <summary>
/// A select item computed from several values.
/// </summary>
class CompositeColumnItem extends SelectItem {
	public CompositeColumnItem(String alias, CompositeExpression expression) {
		super(alias, expression);
	}
}
