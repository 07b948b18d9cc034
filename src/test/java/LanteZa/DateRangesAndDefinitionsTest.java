/*
 * Checks that ThisYearFunction and ThisWeekRange give the start and end of the current year and
 * week, formatted through the QueryContext's DateFormatter, and that TableDefinitions serves the
 * Box table definitions by name. Both ranges end at the start of the next period, so the end value
 * is exclusive.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.*;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DateRangesAndDefinitionsTest {
	/**
	 * Every date value in these tests is written in the form yyyy-MM-dd HH:mm:ss.
	 */
	private final QueryContext context = new QueryContext(new DateFormatter("yyyy-MM-dd HH:mm:ss"));

	@Test
	void thisYearAndThisWeek() {
		LocalDate today = LocalDate.now();
		ThisYearFunction year = new ThisYearFunction(context);
		assertEquals(ValueType.DATETIME, year.getStart().getType());
		assertEquals(today.getYear() + "-01-01 00:00:00", year.getStart().getValue());
		assertEquals((today.getYear() + 1) + "-01-01 00:00:00", year.getEnd().getValue());
		LocalDate sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
		ThisWeekRange week = new ThisWeekRange(context);
		// The week starts on the Sunday on or before today and ends 7 days later, at midnight.
		assertEquals(sunday + " 00:00:00", week.getStart().getValue());
		assertEquals(sunday.plusDays(7) + " 00:00:00", week.getEnd().getValue());
	}

	@Test
	void boxDefinitions() throws Exception {
		TableDefinitions box = TableDefinitions.forBox();
		// The Box service holds 41 definitions, whose names are listed in upper case.
		assertEquals(41, box.getDefinitionNames().length);
		assertTrue(Arrays.asList(box.getDefinitionNames()).contains("USERS.RSD"));
		// A lookup in lower case finds the definition, but only with its .rsd extension.
		assertTrue(box.getDefinition("users.rsd").contains("rsb:info title=\"Users\""));
		assertNull(box.getDefinition("users"));
		assertTrue(TableDefinitions.hasService("box"));
		assertFalse(TableDefinitions.hasService("other"));
		// An unknown service gives an empty set of definitions, not an error.
		assertEquals(0, TableDefinitions.forService("other").getDefinitionNames().length);
	}
}
