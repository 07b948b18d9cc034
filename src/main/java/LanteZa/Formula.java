/*
 * Contract for functions that map text arguments to a text result.
 */
package LanteZa;

/**
 * A formula function: computes a text result from text arguments.
 */
public interface Formula {
	String evaluate(String[] args) throws DriverException;
}
