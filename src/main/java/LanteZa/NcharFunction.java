/*
 * Implements NCHAR: returns the one-character string for a code from 0 to 65535, such as "A" for
 * 65, and null when the argument is null, cannot be converted or is out of range.
 */
package LanteZa;

import java.sql.Types;

public class NcharFunction extends SqlFunction {
    public NcharFunction() {
        super("NCHAR", Types.VARCHAR, 1, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkArguments(args);
        if (isNull(args[0])) {
            return null;
        }
        int ascii = converter.asInt(args[0], -1);
        if (ascii < 0 || ascii > 65535) {
            return null;
        }
        return "" + (char)ascii;
    }
}
