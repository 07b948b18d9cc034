/*
 * Helpers that formula functions share for number arguments.
 */
package LanteZa;

/**
 * Reads the numbers of formula function arguments.
 */
public class NumericArgs {
	/**
	 * Parses the text into result[0]; false when it is not a number.
	 */
	public static boolean tryParse(String value, double[] result) {
		try {
			// Blanks around the text are trimmed. A null value throws inside the try and also
			// gives false.
			result[0] = Double.parseDouble(value.trim());
			return true;
		} catch (RuntimeException ex) {
			return false;
		}
	}

	public static void reportInvalid(String function, String value) throws DriverException {
		throw ErrorFactory.create(function, "The value '{0}' is not a valid number.", value);
	}

	public static double ceiling(double value) {
		// Example: 2.1 gives 3.0 and -2.1 gives -2.0.
		return Math.ceil(value);
	}
}
