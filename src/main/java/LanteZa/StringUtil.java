package LanteZa;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

/**
 * The driver's static text helpers.
 */
public class StringUtil {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String getClassName(Object value) {
		return value.getClass().getSimpleName();
	}

	/**
	 * The error's message, or its class name when it has none.
	 */
	public static String getMessage(Throwable error) {
		return error.getMessage() != null ? error.getMessage() : error.getClass().getName();
	}

	public static double toDouble(String value, double defaultValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException ex) {
			return defaultValue;
		}
	}

	/**
	 * A number without a trailing fraction of zeros: 2.0 gives "2", 2.5 gives "2.5".
	 */
	public static String formatNumber(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/**
	 * Every part between delimiters, empty ones included: "a,,b" gives "a", "" and "b".
	 */
	public static String[] split(String value, char delimiter) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		for (int i = value.indexOf(delimiter); i >= 0; i = value.indexOf(delimiter, start)) {
			parts.add(value.substring(start, i));
			start = i + 1;
		}
		parts.add(value.substring(start));
		return parts.toArray(new String[0]);
	}

	/**
	 * The text escaped for a JSON string, in double quotes when quote is set.
	 */
	public static String escapeJson(String value, boolean quote) {
		String escaped = new String(JsonStringEncoder.getInstance().quoteAsString(value));
		return quote ? "\"" + escaped + "\"" : escaped;
	}

	public static boolean equalsIgnoreCase(String first, String second) {
		return first == null ? second == null : first.equalsIgnoreCase(second);
	}

	/**
	 * True for "true" and false for "false", ignoring case and spaces; the default for any other
	 * text, or none.
	 */
	public static boolean toBoolean(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		String text = value.trim();
		return text.equalsIgnoreCase("true") || (!text.equalsIgnoreCase("false") && defaultValue);
	}
}
