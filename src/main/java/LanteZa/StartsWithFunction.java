/*
 * Implements STARTSWITH: returns 1 when the first string begins with the second, ignoring case,
 * and 0 otherwise; "Hello" and "he" give 1, and a null argument gives 0.
 */
package LanteZa;

import java.sql.Types;

public class StartsWithFunction extends SqlFunction {
    public StartsWithFunction() {
        super("STARTSWITH", Types.INTEGER, 2, 2);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] values) throws Exception {
        checkArguments(values);
        if (isNull(values[0])) {
            return 0;
        }
        if (isNull(values[1])) {
            return 0;
        }
        String string1 = converter.asString(values[0], "").toUpperCase();
        String string2 = converter.asString(values[1], "").toUpperCase();
        return string1.startsWith(string2) ? 1 : 0;
    }
}
