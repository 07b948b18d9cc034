/*
 * Models a FROM clause as a tree. Each node is a named table, an operand that wraps another node
 * through ref, or a join with left and right children and a join type. The constructor used
 * decides which fields are filled, and the others stay null.
 */
package LanteZa;

/// <summary>
/// A table reference of a FROM clause: a table by its name, a reference wrapped as one operand
/// (the parentheses around a join), or a join of two references.
/// </summary>
class TableRef {
	public final String name;
	public final TableRef ref;
	public final TableRef left;
	public final TableRef right;
	public final JoinType joinType;

	/// <summary>
	/// A table when ref is null, else ref wrapped as one operand under the alias name (or none).
	/// </summary>
	public TableRef(String name, TableRef ref) {
		this(name, ref, null, null, null);
	}

	TableRef(TableRef left, JoinType joinType, TableRef right) {
		this(null, null, left, right, joinType);
	}

	private TableRef(String name, TableRef ref, TableRef left, TableRef right, JoinType joinType) {
		this.name = name;
		this.ref = ref;
		this.left = left;
		this.right = right;
		this.joinType = joinType;
	}

	/**
	 * Only the join constructor sets joinType, so this tells a join node from a table or a wrapped
	 * operand, provided that constructor got a non-null type.
	 */
	public boolean isJoined() {
		return joinType != null;
	}
}
