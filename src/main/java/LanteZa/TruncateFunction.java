package LanteZa;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

/**
 * truncate function
 *
 */
public class TruncateFunction extends SqlFunction {
    public TruncateFunction() {
        super("TRUNC", Types.DECIMAL, 1, 2);
    }

    /**
     * Returns a numeric expression truncated to the specified number of digits.
     *
     * @param context The context for expression.
     * @param args    the arguments.
     * @return the truncated numeric expression.
     */
    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        // validate
        checkArguments(args);

        // is numeric expression null
        if (isNull(args[0])) {
            return null;
        }

        // get the position of truncate
        int placesTruncated = 0;
        // With no second argument, places stays 0 and the value is cut to a whole number.
        if (args.length > 1) {
            placesTruncated = converter.asInt(args[1], 0);
        }

        // convert to decimal and truncate
        BigDecimal bigDecimal;
        if (args[0] instanceof BigDecimal) {
            bigDecimal = (BigDecimal) args[0];
        } else if (args[0] instanceof String) {
            // A non-numeric string fails in the BigDecimal constructor rather than reaching the
            // error below.
            bigDecimal = new BigDecimal((String) args[0]);
        } else if (args[0] instanceof Double) {
            bigDecimal = BigDecimal.valueOf(((Double) args[0]).doubleValue());
        } else if (args[0] instanceof Float) {
            bigDecimal = new BigDecimal(((Float) args[0]).toString());
        } else if (args[0] instanceof Long) {
            bigDecimal = new BigDecimal(((Long) args[0]).longValue());
        } else if (args[0] instanceof Integer) {
            bigDecimal = new BigDecimal(((Integer) args[0]).intValue());
        } else if (args[0] instanceof Short) {
            bigDecimal = new BigDecimal(((Short) args[0]).shortValue());
        } else {
            // Any other type, including Byte, is rejected here.
            throw ErrorFactory.create("Function", ErrorFactory.localize("The parameter is not a numeric."));
        }

        // DOWN cuts toward zero: 2.789 at 2 places gives 2.78, and -2.789 gives -2.78. Negative
        // places cut whole digits, so 1234.5 at -2 gives 1.2E+3.
        return bigDecimal.setScale(placesTruncated, RoundingMode.DOWN);
    }
}
