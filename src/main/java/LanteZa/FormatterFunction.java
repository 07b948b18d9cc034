/*
 * Contract for formatters that turn attribute values and arguments into text.
 */
package LanteZa;

/**
 * A formatter: computes a text from an attribute's values and the formatter's arguments.
 */
public interface FormatterFunction {
	String format(String[] values, String[] args) throws DriverException;
}
