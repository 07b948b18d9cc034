/*
 * The four kinds of join that a join table reference can have.
 */
package LanteZa;

/// <summary>
/// The type of a join.
/// </summary>
enum JoinType {
	INNER, LEFT, RIGHT, FULL
}
