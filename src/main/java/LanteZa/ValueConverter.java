/*
 * Maps a text value to a Java object by its java.sql.Types code: Integer, Long, Double,
 * BigDecimal, a boolean, or a date or time read by the parser. Subclasses can replace the parser,
 * options and formatter through the protected fields.
 */
package LanteZa;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Converts a value read as text to the object of the java.sql.Types type asked for. Dates and
 * times are read by the parser in the options' time zone; keepRaw asks a converter to give text
 * values back as they were read.
 */
class ValueConverter {
	protected DateTimeParser parser = new DateTimeParser();
	protected ConverterOptions options = new ConverterOptions();
	protected DateTimeFormat formatter = new DateTimeFormat();
	protected boolean keepRaw;

	/**
	 * Text types, and types without a conversion here, give the text back; a number that does not
	 * read is refused.
	 */
	public Object convertValue(String s, int objectType, int flags) throws DriverException {
		// A null text stays null for every type.
		if (s == null) {
			return null;
		}
		try {
			switch (objectType) {
				case Types.INTEGER:
					// The numeric cases trim first, so " 42 " reads as 42. A NumberFormatException
					// from any of them becomes the not-a-number error below.
					return Integer.valueOf(s.trim());
				case Types.BIGINT:
					return Long.valueOf(s.trim());
				case Types.FLOAT:
				case Types.DOUBLE:
					return Double.valueOf(s.trim());
				case Types.NUMERIC:
				case Types.DECIMAL:
					return new BigDecimal(s.trim());
				case Types.BIT:
				case Types.BOOLEAN:
					// Unlike the numeric cases, this passes the untrimmed text, with false as
					// StringUtil.toBoolean's second argument.
					return StringUtil.toBoolean(s, false);
				case Types.DATE:
				case Types.TIME:
				case Types.TIMESTAMP:
					// The flags are used only here, by the date parser.
					return parser.parse(s, options.getTimeZone(), flags);
				default:
					return s;
			}
		} catch (NumberFormatException ex) {
			throw ErrorFactory.create("ValueConverter", "The value [{0}] is not a number.", s);
		}
	}
}
