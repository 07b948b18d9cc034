/*
 * Implements SPLIT(source, delimiter, position), returning the chosen part or null.
 */
package LanteZa;

import java.sql.Types;

public class SplitFunction extends SqlFunction {
	public SplitFunction() {
		super("SPLIT", Types.VARCHAR, 3, 3);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] inputs) throws Exception {
		super.checkArguments(inputs);
		if (!super.isNull(inputs[0]) && !super.isNull(inputs[1]) && !super.isNull(inputs[2])) {
			String source = converter.asString(inputs[0], (String) null);
			String delimiter = converter.asString(inputs[1], (String) null);
			if (StringUtil.isNullOrEmpty(delimiter)) {
				return null;
			} else {
				int index = converter.asInt(inputs[2], 1);
				// Only the delimiter's first character is used, and the position falls back to 1.
				// For "a,b,c", 2 gives "b", -1 gives index 2 and so "c", and 0 or 4 fall outside
				// and give null.
				String[] parts = StringUtil.split(source, delimiter.charAt(0));
				// negative positions count from the end, positive ones are 1-based
				if (index < 0) {
					index += parts.length;
				} else {
					--index;
				}

				return index >= 0 && index < parts.length ? parts[index] : null;
			}
		} else {
			return null;
		}
	}
}
