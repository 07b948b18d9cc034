/*
 * Calls SQL function objects directly through evaluate, with a context built on a Session that
 * writes to an EventLog. It checks text, numeric, null-handling and JSON results, then the errors.
 * Failures are DriverExceptions, and the tests match their messages by substring: the function's
 * name for a wrong argument count, or a phrase naming the refused input.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class SqlFunctionsTest {
	private final EventLog log = new EventLog();
	private final EvaluationContext context = new EvaluationContext(new Session(log), null);

	private Object eval(SqlFunction function, Object... args) throws Exception {
		return function.evaluate(context, args);
	}

	@Test
	void textFunctions() throws Exception {
		assertEquals("R163", eval(new SoundexFunction(), "Robert"));
		assertEquals("12****789", eval(new MaskFunction(), "123456789", "*", 2, 3));
		assertEquals("c", eval(new SplitFunction(), "a,b,c", ",", -1));
		// Positions are 1-based and 0 means no match. %lo% in hello starts at 4. Since _ matches
		// exactly one character, b_d fits abxd at 2 but nothing in abcxd. A bare % matches at 1.
		assertEquals(4, eval(new PatIndexFunction(), "%lo%", "hello"));
		assertEquals(0, eval(new PatIndexFunction(), "%b_d%", "abcxd"));
		assertEquals(2, eval(new PatIndexFunction(), "%b_d%", "abxd"));
		assertEquals(1, eval(new PatIndexFunction(), "%", "abc"));
		assertNull(eval(new PatIndexFunction(), "%a%", null));
		// The . and ( in the pattern match only themselves, so a.c( is found at 5, not at 1 where
		// abc( would fit a regular expression.
		assertEquals(5, eval(new PatIndexFunction(), "%a.c(%", "abc(a.c("));
		assertEquals(3, eval(new PatIndexFunction(), "%[0-9]%", "ab3"));
		assertEquals("ababab", eval(new ReplicateFunction(), "ab", 3));
		assertNull(eval(new ReplicateFunction(), null, 3));
		assertEquals("", eval(new ReplicateFunction(), "x", 0));
		// STR rounds to the given decimals, so 3.996 with 2 decimals becomes 4.00, and 2.13 fits a
		// length of 4 exactly.
		assertEquals("3.05", eval(new StrFunction(), 3.05, 6, 2));
		assertEquals("2.13", eval(new StrFunction(), 2.13, 4, 2));
		assertEquals("4.00", eval(new StrFunction(), 3.996, 6, 2));
		assertEquals("A", eval(new NcharFunction(), 65));
		assertNull(eval(new NcharFunction(), (Object) null));
		// The prefix test ignores case and gives the number 1, not a boolean.
		assertEquals(1, eval(new StartsWithFunction(), "Hello", "he"));
		assertEquals("a\\\"b\\n", eval(new JsonEscapeFunction(), "a\"b\n"));
	}

	@Test
	void numericFunctions() throws Exception {
		assertEquals(new BigDecimal("2.78"), eval(new TruncateFunction(), 2.78, 2));
		assertEquals(new BigDecimal("2.3"), eval(new TruncateFunction(), 2.3, 1));
		// MOD keeps the type of its arguments: whole numbers stay whole, and a long keeps every digit.
		assertEquals(1, eval(new ModFunction(), 7, 3));
		assertEquals(3L, eval(new ModFunction(), 9007199254740993L, 10L));
		assertEquals(1.5, eval(new ModFunction(), 7.5, 2.0));
		NegateFunction negate = new NegateFunction();
		// A short is widened to an int; int, long, double, float and BigDecimal keep their type,
		// and the BigDecimal keeps its scale of 2.
		assertEquals(-5, eval(negate, (short) 5));
		assertEquals(-5, eval(negate, 5));
		assertEquals(-5L, eval(negate, 5L));
		assertEquals(-2.5, eval(negate, 2.5));
		assertEquals(-2.5f, eval(negate, 2.5f));
		assertEquals(new BigDecimal("-1.50"), eval(negate, new BigDecimal("1.50")));
	}

	@Test
	void isNullTakesEmptyTextAsNullAndConvertsToTheContextType() throws Exception {
		// An empty first argument is taken as null, so the second argument is returned.
		assertEquals("x", eval(new IsNullFunction(), "", "x"));
		EvaluationContext typed = new EvaluationContext(null, new TypeInfo(Types.INTEGER, 0));
		// With an INTEGER context type the fallback text 42 comes back as an int.
		assertEquals(42, new IsNullFunction().evaluate(typed, new Object[] { null, "42" }));
	}

	@Test
	void jsonCountOverTextAndDocument() throws Exception {
		assertEquals(2, eval(new JsonCountFunction(), "{\"a\":[1,null,3]}", "$.a"));
		JsonDocument doc = new JsonDocument("{\"a\":[{\"b\":1},{\"c\":2},{\"b\":3}]}");
		// [x] spans every array element and counts those having the field, 2 of 3 here; null
		// elements are not counted either. a[1]/c picks the second element, so indexes count from
		// 0. With no path the result is null.
		assertEquals(2, eval(new JsonCountFunction(), doc, "$.a[x].b"));
		assertEquals(1, eval(new JsonCountFunction(), doc, "a[1]/c"));
		assertNull(eval(new JsonCountFunction(), doc));
	}

	@Test
	void jsonCountLogsAPathThatFailsAndGivesNull() throws Exception {
		assertNull(eval(new JsonCountFunction(), new JsonDocument("{}"), "$.none[x].b"));
		assertTrue(log.getEntries().get(0).contains("JSON_COUNT"), log.getEntries().toString());
	}

	@Test
	void wrongArgumentCountNamesTheFunction() {
		DriverException ex = assertThrows(DriverException.class, () -> eval(new SoundexFunction(), "a", "b"));
		assertTrue(ex.getMessage().contains("SOUNDEX"));
		assertTrue(assertThrows(DriverException.class, () -> eval(new PatIndexFunction(), "%a%")).getMessage().contains("PATINDEX"));
	}

	@Test
	void badInputsAreRefused() {
		assertRefused("single character", new MaskFunction(), "123", "**");
		assertRefused("start index", new MaskFunction(), "123", "*", -1);
		assertRefused("end index", new MaskFunction(), "123", "*", 0, -1);
		assertRefused("positive number for the length", new StrFunction(), 3.0, -1);
		assertRefused("decimal parameter", new StrFunction(), 3.0, 6, -1);
		assertRefused("NEGATE", new NegateFunction(), (byte) 1);
		assertRefused("not a numeric", new TruncateFunction(), (byte) 1);
		assertRefused("not a valid value", new JsonEscapeFunction(), 1);
	}

	private void assertRefused(String message, SqlFunction function, Object... args) {
		DriverException ex = assertThrows(DriverException.class, () -> eval(function, args));
		assertTrue(ex.getMessage().contains(message), ex.getMessage());
	}
}
