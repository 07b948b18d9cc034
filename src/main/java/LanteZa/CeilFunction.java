package LanteZa;

public class CeilFunction
extends ValueFormatter
implements FormatterFunction {
    @Override
    public String formatValue(String value, String[] params) throws DriverException {
        double d = TextUtil.toDouble(value, 0.0);
        return TextUtil.formatNumber(Math.ceil(d));
    }
}
