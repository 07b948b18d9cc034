/*
 * Checks DriverParameterMetaData over a fixed ParameterSource, and the conversions of
 * TimeValueConverter. JDBC numbers parameters from 1, while the source is asked by 0-based index,
 * so parameter 1 is index 0 and parameter 2 is index 1. Indexes out of range and type codes with
 * no name raise SQLException, and a DriverException thrown by the source is wrapped in one with
 * the same message. TimeValueConverter writes time text with three fraction digits, converts
 * numbers by their SQL type and moves timestamps with an offset into the zone set in its options.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.junit.jupiter.api.Test;

class JdbcValuesTest {
	/// Two parameters: an INTEGER OUT array parameter and a nullable VARCHAR with an unknown mode.
	static class Source implements ParameterSource {
		/**
		 * Once set, every getter throws, as from a closed statement.
		 */
		boolean fail;
		/**
		 * The type returned for index 0; changed to an unknown code to test name lookup.
		 */
		int type = Types.INTEGER;

		public int getParameterCount() {
			return 2;
		}

		/**
		 * Index 0 gives first and any other index gives second, so range checks must happen in the
		 * metadata class.
		 */
		private int pick(int index, int first, int second) throws DriverException {
			if (fail) {
				throw new DriverException("Source", "The statement is closed.");
			}
			return index == 0 ? first : second;
		}

		public int getMode(int index) throws DriverException {
			// The codes 4 and 3, which the metadata turns into parameterModeOut and
			// parameterModeIn.
			return pick(index, 4, 3);
		}

		public String getName(int index) throws DriverException {
			return pick(index, 0, 1) == 0 ? "@Count" : "@Name";
		}

		public int getType(int index) throws DriverException {
			return pick(index, type, Types.VARCHAR);
		}

		public int getPrecision(int index) throws DriverException {
			return pick(index, 10, 255);
		}

		public int getScale(int index) throws DriverException {
			return pick(index, 2, 0);
		}

		public boolean isNullable(int index) throws DriverException {
			// Index 0 is not nullable, index 1 is.
			return pick(index, 0, 1) == 1;
		}

		public String getProperty(int index, String name) throws DriverException {
			// Only index 0 answers "True" to IsArray; every other name or index gives null.
			return pick(index, 1, 0) == 1 && name.equals("IsArray") ? "True" : null;
		}
	}

	@Test
	void parameterMetadataThroughJdbc() throws Exception {
		ParameterMetaData md = new DriverParameterMetaData(new Source());
		// The cast gives access to getParameterName and isArray, which ParameterMetaData does not
		// declare.
		AbstractParameterMetaData own = (AbstractParameterMetaData) md;
		assertEquals(2, md.getParameterCount());
		assertEquals(ParameterMetaData.parameterModeOut, md.getParameterMode(1));
		assertEquals(ParameterMetaData.parameterModeIn, md.getParameterMode(2));
		assertEquals("@Name", own.getParameterName(2));
		assertEquals(Types.INTEGER, md.getParameterType(1));
		assertEquals("INTEGER", md.getParameterTypeName(1));
		// VARCHAR maps to java.lang.String.
		assertEquals("java.lang.String", md.getParameterClassName(2));
		assertEquals(10, md.getPrecision(1));
		assertEquals(2, md.getScale(1));
		assertEquals(ParameterMetaData.parameterNoNulls, md.isNullable(1));
		assertEquals(ParameterMetaData.parameterNullable, md.isNullable(2));
		assertTrue(own.isArray(1));
		assertFalse(own.isArray(2));
	}

	@Test
	void parameterMetadataErrors() {
		Source source = new Source();
		DriverParameterMetaData md = new DriverParameterMetaData(source);
		// With two parameters, 3 is past the end, and 0 below the 1-based start, so neither
		// reaches the source.
		SQLException ex = assertThrows(SQLException.class, () -> md.getParameterType(3));
		assertEquals("Index [3] in the parameter metadata is out of range.", ex.getMessage());
		assertThrows(SQLException.class, () -> md.getScale(0));
		source.type = 12345;
		// 12345 has no type name, so the call fails.
		assertThrows(SQLException.class, () -> md.getParameterTypeName(1));
		source.fail = true;
		ex = assertThrows(SQLException.class, () -> md.getParameterName(1));
		assertEquals("The statement is closed.", ex.getMessage());
		// The source's DriverException is kept as the cause.
		assertTrue(ex.getCause() instanceof DriverException);
		assertThrows(SQLException.class, () -> md.getParameterMode(1));
	}

	@Test
	void timeValuesReadAsText() throws Exception {
		TimeValueConverter converter = new TimeValueConverter();
		assertEquals("10:15:00", converter.convertValue("10:15:00", Types.VARCHAR, 0));
		// The fraction is padded to three digits: .25 becomes .250.
		assertEquals("10:15:00.250", converter.convertValue("10:15:00.25", Types.VARCHAR, 0));
		// From a date and time only the time part is kept, again with three fraction digits.
		assertEquals("23:05:09.500", converter.convertValue("2024-03-01 23:05:09.5", Types.VARCHAR, 0));
		// An INTEGER target gives the number 42, not text.
		assertEquals(42, converter.convertValue("42", Types.INTEGER, 0));
		converter.keepRaw = true;
		// keepRaw returns the input unchanged, without the seconds added.
		assertEquals("10:15", converter.convertValue("10:15", Types.VARCHAR, 0));
	}

	@Test
	void valueConversionErrorsAndZones() throws Exception {
		ValueConverter converter = new TimeValueConverter();
		assertThrows(DriverException.class, () -> converter.convertValue("ten past", Types.VARCHAR, 0));
		// "4x" is not a number, so BIGINT conversion fails.
		assertThrows(DriverException.class, () -> converter.convertValue("4x", Types.BIGINT, 0));
		converter.options.timeZone = java.util.TimeZone.getTimeZone("UTC");
		DateValue value = (DateValue) converter.convertValue("2024-03-01T10:15:00+02:00", Types.TIMESTAMP, 0);
		// 10:15 at +02:00 is 08:15 in UTC, the zone set in the options.
		assertEquals(java.time.LocalDateTime.of(2024, 3, 1, 8, 15), value.toLocalDateTime());
	}
}
