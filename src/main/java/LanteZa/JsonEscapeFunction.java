/*
 * Implements the JSON_ESCAPE SQL function, which takes one argument and returns VARCHAR. A null
 * argument returns null, and a String is escaped by StringUtil.escapeJson with false as its flag.
 * Any other type raises an error.
 */
package LanteZa;

import java.sql.Types;

public class JsonEscapeFunction extends SqlFunction {

	public JsonEscapeFunction() {
		super("JSON_ESCAPE", Types.VARCHAR, 1, 1);
	}

	@Override
	public Object evaluate(EvaluationContext node, Object[] args) throws Exception {
		checkArguments(args);
		if (isNull(args[0]))
			return null;

		if (args[0] instanceof String) {
			return StringUtil.escapeJson((String)args[0], false);
		}
		else {
			throw ErrorFactory.create ("Function", ErrorFactory.localize("The parameter is not a valid value."), new Object[0]);
		}
	}
}
