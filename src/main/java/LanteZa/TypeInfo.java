/*
 * An immutable pair of a java.sql.Types code and a precision, both public final ints.
 */
package LanteZa;

/**
 * A value's type: its java.sql.Types code and its precision.
 */
public class TypeInfo {
	public final int dataType;
	public final int precision;

	public TypeInfo(int dataType, int precision) {
		this.dataType = dataType;
		this.precision = precision;
	}
}
