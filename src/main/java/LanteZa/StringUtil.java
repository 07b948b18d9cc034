/*
 * Gathers static text helpers: null-safe tests, number and boolean parsing that falls back to a
 * default, splitting that keeps or drops empty parts, JSON and URL escaping, and record merging.
 * Each helper stands alone, and none keeps state.
 */
package LanteZa;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import com.fasterxml.jackson.core.io.JsonStringEncoder;

/**
 * The driver's static text helpers.
 */
public class StringUtil {
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static String getClassName(Object value) {
		// getSimpleName gives only the innermost name of a nested class, without its package.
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
			// The text is trimmed first. Null text throws NullPointerException and unparsable text
			// throws NumberFormatException; both are RuntimeExceptions, so either gives the
			// default. For example, " 2.5 " gives 2.5, and "abc" gives the default.
			return Double.parseDouble(value.trim());
		} catch (RuntimeException ex) {
			return defaultValue;
		}
	}

	/**
	 * A number without a trailing fraction of zeros: 2.0 gives "2", 2.5 gives "2.5".
	 */
	public static String formatNumber(double value) {
		// BigDecimal.valueOf goes through Double.toString, so 0.1 gives "0.1" and not its binary
		// expansion; NaN or an infinity throws NumberFormatException.
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/**
	 * Every part between delimiters, empty ones included: "a,,b" gives "a", "" and "b".
	 */
	public static String[] split(String value, char delimiter) {
		return split(value, String.valueOf(delimiter));
	}

	/**
	 * The text escaped for a JSON string, in double quotes when quote is set.
	 */
	public static String escapeJson(String value, boolean quote) {
		// quoteAsString escapes quotes, backslashes and control characters.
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
		// For example, " FALSE " gives false, "TRUE" gives true, and "yes" gives the default.
		return text.equalsIgnoreCase("true") || (!text.equalsIgnoreCase("false") && defaultValue);
	}

	/**
	 * Every part between delimiters, empty ones included: "a,,b" split on "," gives "a", "" and "b".
	 */
	public static String[] split(String value, String delimiter) {
		// Pattern.quote makes the delimiter literal, so "." splits on dots. The limit -1 keeps
		// trailing empty parts, so "a," gives "a" and "". An empty text gives one empty part.
		return value.split(Pattern.quote(delimiter), -1);
	}

	public static String replace(String value, String oldText, String newText) {
		return value.replace(oldText, newText);
	}

	/**
	 * The parts between delimiters; with removeEmpty, the empty parts left out, so that "" gives
	 * none.
	 */
	public static String[] split(String value, boolean removeEmpty, String delimiter) {
		String[] parts = split(value, delimiter);
		// For example, "a,,b" with removeEmpty gives "a" and "b".
		return removeEmpty ? Arrays.stream(parts).filter(part -> !part.isEmpty()).toArray(String[]::new) : parts;
	}

	public static Vector<String> toVector(String[] values) {
		return new Vector<String>(Arrays.asList(values));
	}

	public static Enumeration<?> keys(Map<?, ?> map) {
		return Collections.enumeration(map.keySet());
	}

	public static String firstNonEmpty(String value, String other) {
		// An empty text also falls back to the other.
		return isNullOrEmpty(value) ? other : value;
	}

	/**
	 * The text, "" for none.
	 */
	public static String toSafeString(String value) {
		return value == null ? "" : value;
	}

	/**
	 * The key of a name in a map keyed by lower-case names.
	 */
	public static String toKey(String name) {
		// toLowerCase uses the default locale.
		return name.toLowerCase();
	}

	/**
	 * The name with the characters other than letters, digits and "_" left out.
	 */
	public static String cleanName(String name) {
		// \W is ASCII-only here, so accented letters are removed as well: "First Name!" gives
		// "FirstName".
		return name.replaceAll("\\W", "");
	}

	public static int toInt(String value, int defaultValue) {
		try {
			// Trims first; "2.5", null or text out of the int range gives the default.
			return Integer.parseInt(value.trim());
		} catch (RuntimeException ex) {
			return defaultValue;
		}
	}

	public static boolean startsWith(String value, String prefix, boolean ignoreCase) {
		// regionMatches returns false when the prefix is longer than the value, without throwing.
		return value.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
	}

	public static boolean contains(String value, String part, boolean ignoreCase) {
		return ignoreCase ? value.toLowerCase().contains(part.toLowerCase()) : value.contains(part);
	}

	public static boolean arrayContains(String[] values, String value, boolean ignoreCase) {
		for (String item : values) {
			if (ignoreCase ? item.equalsIgnoreCase(value) : item.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text with its %XX escapes decoded as UTF-8; a "+" stays as it is.
	 */
	public static String unescape(String value) {
		// URLDecoder turns '+' into a space, so each '+' is first made %2B to survive: "a+b%20c"
		// gives "a+b c". A malformed % escape throws IllegalArgumentException.
		return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	public static boolean endsWith(String value, String suffix, boolean ignoreCase) {
		// A suffix longer than the value gives a negative offset, for which regionMatches returns
		// false.
		return value.regionMatches(ignoreCase, value.length() - suffix.length(), suffix, 0, suffix.length());
	}

	public static String encodeBytes(byte[] data) {
		// Standard Base64 alphabet, with padding.
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Copies each value of the source record to the target; a name the target has already keeps its
	 * value unless overwrite is set.
	 */
	public static void mergeInputs(DataRecord source, DataRecord target, boolean overwrite) {
		for (String name : source.getNames()) {
			// When overwrite is false, a target value set earlier is kept.
			if (overwrite || target.indexOf(name) < 0) {
				target.set(name, source.getObject(name));
			}
		}
	}

	/**
	 * Keeps in the settings the JSON paths where an HTTP error response holds its message and its
	 * status.
	 */
	public static void setErrorPaths(DataRecord settings, String[] errorPaths, String[] statusPaths) {
		settings.set("errorpaths", errorPaths);
		settings.set("statuspaths", statusPaths);
	}

	/**
	 * The text with every trailing occurrence of the suffix cut off; null stays null.
	 */
	public static String trimEnd(String value, String suffix) {
		// The empty-suffix test stops an endless loop; for example, "a//" with "/" gives "a".
		while (value != null && !suffix.isEmpty() && value.endsWith(suffix)) {
			value = value.substring(0, value.length() - suffix.length());
		}
		return value;
	}

	/**
	 * The text encoded as UTF-8 for a URL path or query, a space as %20.
	 */
	public static String urlEncode(String value) {
		// URLEncoder form-encodes a space as '+', and a literal '+' as %2B, so replacing '+'
		// afterward changes only the spaces.
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}
}
