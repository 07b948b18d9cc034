/*
 * execute runs the operation against a TaskContext and reports a failure as a DriverException.
 */
package LanteZa;

/**
 * An operation that the driver's script engine runs with a context, such as DownloadFile.
 */
public interface ToolHandler {
	void execute(TaskContext context) throws DriverException;

	String getInfo();
}
