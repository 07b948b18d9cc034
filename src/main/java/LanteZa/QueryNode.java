package LanteZa;

/// <summary>
/// A node of a query tree.
/// </summary>
abstract class QueryNode {
	/// <summary>
	/// The select items that the node's rows have.
	/// </summary>
	public abstract NodeList<SelectItem> getColumns();
}
