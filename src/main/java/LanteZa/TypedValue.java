/*
 * Pairs text with a ValueType; neither is checked, so the text need not match its type.
 */
package LanteZa;

/**
 * A value's text with its type.
 */
public class TypedValue {
	private final ValueType type;
	private final String value;

	public TypedValue(ValueType type, String value) {
		this.type = type;
		this.value = value;
	}

	public ValueType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
