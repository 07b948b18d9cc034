/*
 * Validates a column's SQL type by asking SqlTypes for its type name.
 */
package LanteZa;

/**
 * Checks a column of a statement before its value is used.
 */
class FieldValidator {
	/**
	 * Refuses a SQL type that is not a java.sql.Types type.
	 */
	static void validate(int type, ColumnSet columns) throws DriverException {
		SqlTypes.typeName(type);
	}
}
