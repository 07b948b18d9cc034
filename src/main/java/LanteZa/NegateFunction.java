/*
 * NEGATE SQL function for a single numeric argument. A null argument returns null, and each
 * supported numeric type is subtracted from zero. Any other type raises an error.
 */
package LanteZa;

import java.math.BigDecimal;

public class NegateFunction extends SqlFunction {

	public NegateFunction() {
		super("NEGATE", -99, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext node, Object[] args) throws Exception {
		checkArguments(args);
		if (isNull(args[0]))
			return null;

		// A Short operand is promoted to int, so both Short and Integer inputs yield an Integer.
		// Integer.MIN_VALUE negates to itself because int arithmetic wraps around.
		if (args[0] instanceof Short) {
			return 0 - (Short)args[0];
		}
		else if (args[0] instanceof Integer) {
			return 0 - (Integer)args[0];
		}
		else if (args[0] instanceof Long)
				return 0l - ((Long)args[0]).longValue();
		else if (args[0] instanceof Double)
			return 0d - ((Double)args[0]).doubleValue();
		else if (args[0] instanceof Float)
			return 0f - ((Float)args[0]).floatValue();
		else if (args[0] instanceof BigDecimal) {
			BigDecimal value = (BigDecimal)args[0];
			return new BigDecimal("0").subtract(value);
		}
		else {
			throw ErrorFactory.create ("Function", ErrorFactory.localize("Invalid dataTypes for Function NEGATE."), new Object[0]);
		}
	}
}
