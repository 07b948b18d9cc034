/*
 * Each to-number method passes non-null input through toNumber and then narrows it with the Number
 * methods; convert picks one of them by the java.sql.Types code. Numbers pass through, booleans
 * become 1 or 0, and anything else is parsed from its trimmed text as a BigDecimal.
 */
package LanteZa;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Converts values between the types the SQL functions use. A null value gives the default; text
 * is parsed, and text that is not a number fails with NumberFormatException.
 */
public class Converter {
	public String asString(Object value, String defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		// Plain text for BigDecimal avoids exponent form, so 1E+3 gives 1000.
		return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
	}

	public int asInt(Object value, int defaultValue) {
		// Narrowing follows Number.intValue, so a fraction is dropped: "12.9" gives 12.
		return value == null ? defaultValue : toNumber(value).intValue();
	}

	public short toShort(Object value, short defaultValue) {
		return value == null ? defaultValue : toNumber(value).shortValue();
	}

	public long toLong(Object value, long defaultValue) {
		return value == null ? defaultValue : toNumber(value).longValue();
	}

	public float toFloat(Object value, float defaultValue) {
		return value == null ? defaultValue : toNumber(value).floatValue();
	}

	public double toDouble(Object value, double defaultValue) {
		return value == null ? defaultValue : toNumber(value).doubleValue();
	}

	/**
	 * The value as the Java type of a java.sql.Types code; text is cut to a positive precision.
	 * Types without a conversion here keep the value as it is.
	 */
	public Object convert(Object value, int sqlType, int precision, Object defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		switch (sqlType) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
			String text = asString(value, null);
			// A precision of 0 or less means no limit; with a precision of 3, "abcdef" becomes
			// "abc".
			return precision > 0 && text.length() > precision ? text.substring(0, precision) : text;
		case Types.SMALLINT:
			return toShort(value, (short) 0);
		case Types.INTEGER:
			return asInt(value, 0);
		case Types.BIGINT:
			return toLong(value, 0L);
		case Types.REAL:
			return toFloat(value, 0f);
		case Types.FLOAT:
		case Types.DOUBLE:
			return toDouble(value, 0d);
		case Types.DECIMAL:
		case Types.NUMERIC:
			// A number goes through its text, so the Double 0.1 becomes BigDecimal 0.1 rather than
			// its exact binary value; NaN or infinity throws NumberFormatException.
			return value instanceof Number ? new BigDecimal(value.toString()) : toNumber(value);
		case Types.BIT:
		case Types.BOOLEAN:
			// Boolean.valueOf is true only for "true", ignoring case, so "1" or "yes" gives false.
			return value instanceof Boolean ? value : Boolean.valueOf(value.toString().trim());
		default:
			return value;
		}
	}

	private Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			// Boolean input counts as 1 or 0, so booleans can feed the numeric conversions.
			return (Boolean) value ? 1 : 0;
		}
		return new BigDecimal(value.toString().trim());
	}
}
