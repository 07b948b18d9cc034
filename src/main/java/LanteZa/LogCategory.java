/*
 * There are only two categories, so every entry is filed under FUNCTION or METADATA.
 */
package LanteZa;

/**
 * The areas an event log entry comes from.
 */
public enum LogCategory {
	FUNCTION, METADATA
}
