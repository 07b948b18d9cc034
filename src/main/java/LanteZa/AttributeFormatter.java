package LanteZa;

public abstract class AttributeFormatter {
    public abstract String formatValue(String value, String[] args) throws DriverException;

    /**
     * Exactly one value is required. Every failure, including one from formatValue, is rethrown as
     * a DriverException tagged with this class name.
     */
    public String format(String[] values, String[] args) throws DriverException {
        try {
            if (values.length > 1) {
                throw new DriverException(TextUtil.getClassName(this), "This formatter accepts only single valued attributes.");
            }
            if (values.length < 1) {
                throw new DriverException(TextUtil.getClassName(this), "Attribute value is required.");
            }
            return this.formatValue(values[0], args);
        }
        catch (Exception ex) {
            throw new DriverException(TextUtil.getClassName(this), TextUtil.getMessage(ex));
        }
    }
}
