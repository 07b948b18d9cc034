package LanteZa;

import java.util.ArrayList;

/// <summary>
/// The ordered list of the SQL model's nodes: select items, table references, columns.
/// </summary>
class NodeList<T> extends ArrayList<T> {
}
