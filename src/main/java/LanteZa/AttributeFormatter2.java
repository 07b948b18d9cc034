package LanteZa;

public abstract class AttributeFormatter2 {

	public abstract String formatValue(String value, String[] extensions) throws ToolException;

	/**
	 * Requires exactly one non-null value. Any exception, including the two raised here and those
	 * from formatValue, is rethrown as a ToolException carrying only its message.
	 */
	public String format(String[] values, String[] extensions) throws ToolException
	{
		try {
			if( values.length > 1 ) {
				throw new ToolException( Utilities.getClassName(this), "This formatter accepts only single valued attributes." );
			}

			if( values.length < 1 || values[0] == null) {
				throw new ToolException( Utilities.getClassName(this), "The attribute does not exist. This formatter cannot be called with nonexistent attributes." );
			}

			String value = values[0];

			return formatValue( value, extensions );

		} catch( Exception ex ) {
			throw new ToolException( Utilities.getClassName(this),Utilities.getMessage( ex ) );
		}
	}
}
