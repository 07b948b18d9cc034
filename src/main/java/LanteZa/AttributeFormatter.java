package LanteZa;

public abstract class AttributeFormatter {
    public abstract String formatValue(String value, String[] args) throws DriverException;

    /**
     * Exactly one non-null value is required. Every failure, including one from formatValue, is rethrown as
     * a DriverException tagged with this class name.
     */
    public String format(String[] values, String[] args) throws DriverException {
        try {
            if (values.length > 1) {
                throw new DriverException(StringUtil.getClassName(this), "This formatter accepts only single valued attributes.");
            }
            if (values.length < 1) {
                throw new DriverException(StringUtil.getClassName(this), "Attribute value is required.");
            }
            if (values[0] == null) {
                throw new DriverException(StringUtil.getClassName(this), "The attribute does not exist. This formatter cannot be called with nonexistent attributes.");
            }
            return this.formatValue(values[0], args);
        }
        catch (Exception ex) {
            throw new DriverException(StringUtil.getClassName(this), StringUtil.getMessage(ex));
        }
    }
}
