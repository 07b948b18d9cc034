package LanteZa;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

public class StrFunction extends SqlFunction {

	public StrFunction() {
		super("STR", Types.VARCHAR, 1, 3);
	}

	@Override
	public Object evaluate(EvaluationContext node, Object[] args) throws Exception {
		checkArguments(args);

		// Defaults are a width of 10 and no decimals. A decimal of -1 means none was given.
		double d = 0;
		int length = 10;
		int decimal = -1;
		try {
			d = converter.toDouble(args[0], 0d);
		}
		catch (Exception x) {
			throw ErrorFactory.create ("Function", ErrorFactory.localize("You must provide a number to convert."), new Object[0]);
		}

		// handle length
		if(args.length > 1) {
			length = converter.asInt(args[1], 0);
			if(length < 0) {
				throw ErrorFactory.create ("Function", ErrorFactory.localize("You must specify a positive number for the length."), new Object[0]);
			}
		}
		// A length of zero returns null instead of an empty string.
		if(length == 0) {
			return null;
		}

		// handle decimal
		if(args.length > 2) {
			decimal = converter.asInt(args[2], 0);
			if(decimal < 0) {
				throw ErrorFactory.create ("Function", ErrorFactory.localize("You must provide a positive number for the decimal parameter."), new Object[0]);
			}
			else if(decimal > 16) {
				// Decimal places are capped at 16.
				decimal = 16;
			}
		}

		String s = "";
		if(d < 0)
		{
			s += "-";
			d = Math.abs(d);
			// The minus sign takes up one position of the width.
			length--;
		}

		// d is first rounded to the digits that will be shown, so that a carry reaches the whole
		// part: 3.996 with two decimals gives 4.00, and 3.7 with none gives 4.
		d = roundTo(Math.max(0, Math.min(decimal, length - longToString(doubleToLong(Math.floor(d))).length() - 1)), d);

		// Whole part of d
		double firstPart = Math.floor(d);
		long firstPartLong = doubleToLong(firstPart);
		String s2 = "";
		// If the whole part does not fit, the result is asterisks filling the remaining width, and
		// the sign is dropped. STR(12345, 3) gives "***".
		if(longToString(firstPartLong).length() > length) {
			//add *'s
			while(length-- > 0) {
				s2 += "*";
			}
			return s2;
		}

		s2 = longToString(firstPartLong);
		length -= s2.length();

		if(decimal <= 0) {
			s += s2;
			return s;
		}
		// With one position left or fewer, there is no room for "." plus a digit, so only the
		// whole part is returned.
		if(length <= 1) {
			s += s2;
			return s;
		}

		s2 += "."; //If no decimal and length <=1 then wont get here
		length--;

		//Get and round the decimal
		double secondPart = (d % 1.0);

		double round = roundTo(decimal, secondPart);
		int multiplier = Math.min(length, decimal);
		// Adding 1 keeps the leading zeros, and substring(1) then drops that 1. For 3.05 with 2
		// decimals, the fraction rounds to 0.05, (1.05 * 100) gives 105, and the result is "3.05".
		secondPart = ((round + 1.0) * Math.pow(10.0, multiplier));
		String temp = longToString(Math.round(secondPart));
		s2 += temp.substring(1);
		s += s2;

		return s;
	}

	private static long doubleToLong(double db) {
		return new Double(db).longValue();
	}

	private static String longToString(long i) {
		return "" + i;
	}

	private static double roundTo(int decimals, double db) {
		return new BigDecimal(db).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
