/*
 * Rounds one attribute value up to a whole number, so 2.1 is formatted from 3.0; unparseable text
 * counts as 0.0.
 */
package LanteZa;

public class CeilFunction
extends AttributeFormatter
implements FormatterFunction {
    @Override
    public String formatValue(String value, String[] params) throws DriverException {
        double d = StringUtil.toDouble(value, 0.0);
        return StringUtil.formatNumber(Math.ceil(d));
    }
}
