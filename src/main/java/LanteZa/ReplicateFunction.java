package LanteZa;

import java.sql.Types;

/**
 * Replicate function
 *
 */
public class ReplicateFunction extends SqlFunction {
	public ReplicateFunction() {
		super("REPLICATE", Types.VARCHAR, 2, 2);
	}

	/**
	 * Returns the duplication of a character expression for a specified number of times.
	 *
	 * @param context The context for expression.
	 * @param args    the arguments.
	 * @return the duplication of a character expression.
	 */
	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
		// validate
		checkArguments(args);

		// is character expression null
		if (isNull(args[0])) {
			return null;
		}

		// convert repeat times
		int repetitions = ReplicateFunction.converter.asInt(args[1], 0);
		// A negative count yields null, and a count of 0 an empty string.
		if (repetitions < 0) {
			return null;
		}

		StringBuffer sbDuplicatedExpression = new StringBuffer();
		String pattern = ReplicateFunction.converter.asString(args[0], (String) null);
		// Appends the pattern count times; REPLICATE('ab', 3) gives "ababab".
		for (; repetitions > 0; --repetitions) {
			sbDuplicatedExpression.append(pattern);
		}
		return sbDuplicatedExpression.toString();
	}
}
