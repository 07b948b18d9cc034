/*
 * Inspects a select item's expression text. Only ColumnExpression items can qualify, so any other
 * kind of expression answers false.
 */
package LanteZa;

/// <summary>
/// Tells what the expression of a select item names.
/// </summary>
class ColumnAnalyzer {
	/// <summary>
	/// A column item has a source name when its expression is a system value such as @@IDENTITY:
	/// the text after the two-character @@ marker is the value's own name.
	/// </summary>
	public boolean hasSourceName(SelectItem column) {
		if (!(column.getExpression() instanceof ColumnExpression)) {
			return false;
		}
		String text = ((ColumnExpression) column.getExpression()).getText();
		// "@@IDENTITY" gives true, while "@@" alone and "Name" give false.
		return text.length() > 2 && text.startsWith("@@");
	}
}
