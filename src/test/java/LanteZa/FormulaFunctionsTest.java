/*
 * Checks AbsFunction and CeilingFunction on string arguments and CeilFunction as a formatter. The
 * functions take their value from the first argument and ignore the rest; a missing or non-numeric
 * value raises DriverException. The formatter refuses more than one value, no value and a null
 * value, each with its own message and the code "CeilFunction".
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FormulaFunctionsTest {
	@Test
	void absAndCeiling() throws Exception {
		assertEquals("2.5", new AbsFunction().evaluate(new String[] { "-2.5" }));
		// Only the first argument is used; the result keeps a decimal part, "2.0", unlike the
		// formatter's "2".
		assertEquals("2.0", new CeilingFunction().evaluate(new String[] { "1.2", "ignored" }));
	}

	@Test
	void missingOrNonNumericArgumentsAreRefused() {
		assertThrows(DriverException.class, () -> new AbsFunction().evaluate(new String[0]));
		assertThrows(DriverException.class, () -> new CeilingFunction().evaluate(new String[0]));
		DriverException ex = assertThrows(DriverException.class, () -> new AbsFunction().evaluate(new String[] { "x1" }));
		// The message quotes the value that could not be read.
		assertTrue(ex.getMessage().contains("'x1'"), ex.getMessage());
		assertThrows(DriverException.class, () -> new CeilingFunction().evaluate(new String[] { "x1" }));
	}

	@Test
	void ceilFormatter() throws Exception {
		FormatterFunction ceil = new CeilFunction();
		// The second array, empty in these calls, is passed next to the values.
		assertEquals("2", ceil.format(new String[] { "1.2" }, new String[0]));
		assertFormatRefused(ceil, new String[] { "1", "2" }, "only single valued");
		assertFormatRefused(ceil, new String[0], "value is required");
		// A null value gives the message "does not exist".
		assertFormatRefused(ceil, new String[] { null }, "does not exist");
	}

	private void assertFormatRefused(FormatterFunction formatter, String[] values, String message) {
		DriverException ex = assertThrows(DriverException.class, () -> formatter.format(values, new String[0]));
		assertTrue(ex.getMessage().contains(message), ex.getMessage());
		assertEquals("CeilFunction", ex.getCode());
	}
}
