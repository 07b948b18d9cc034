/*
 * Has the single constant DATETIME, the only type a TypedValue can carry.
 */
package LanteZa;

/**
 * The types of a TypedValue.
 */
public enum ValueType {
	DATETIME
}
