/*
 * Implements MOD for two arguments, returning null if either one is null.
 */
package LanteZa;

public class ModFunction extends SqlFunction {
	public ModFunction() {
		super("MOD", -99, 2, 2);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] inputs) throws Exception {
		super.checkArguments(inputs);
		// The first type found in either argument picks the arithmetic, checked in this order:
		// Double, Float, Long, Short, else int. For example, 7.5 and 2 give 1.5. Short operands
		// are promoted, so that branch yields an Integer. Integer modulo by zero throws, while
		// floating modulo by zero gives NaN.
		return !super.isNull(inputs[0]) && !super.isNull(inputs[1]) ? (!(inputs[0] instanceof Double) && !(inputs[1] instanceof Double)
				? (!(inputs[0] instanceof Float) && !(inputs[1] instanceof Float)
						? (!(inputs[0] instanceof Long) && !(inputs[1] instanceof Long)
								? (!(inputs[0] instanceof Short) && !(inputs[1] instanceof Short)
										? (Object) (converter.asInt(inputs[0], 0) % converter.asInt(inputs[1], 0))
										: converter.toShort(inputs[0], (short) 0)
												% converter.toShort(inputs[1], (short) 0))
								: converter.toLong(inputs[0], 0L)
										% converter.toLong(inputs[1], 0L))
						: converter.toFloat(inputs[0], 0.0F)
								% converter.toFloat(inputs[1], 0.0F))
				: converter.toDouble(inputs[0], 0.0)
						% converter.toDouble(inputs[1], 0.0)) : null;
	}
}
