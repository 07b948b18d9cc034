/*
 * A callback called once for each record that is read; it may throw DriverException.
 */
package LanteZa;

/**
 * What TaskContext.request hands each record that it reads from a response.
 */
public interface RecordHandler {
	void processEntry(DataRecord entry) throws DriverException;
}
