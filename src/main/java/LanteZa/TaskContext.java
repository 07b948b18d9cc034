package LanteZa;

/**
 * The context an operation runs in. The caller fills its inputs and attributes (the "connection", a
 * "stream:FileStream"); its settings start as the connection's properties. The operation fills the
 * output item and pushes it to the result as a row. Names are matched ignoring case.
 */
public class TaskContext {
	private final DataRecord inputs = new DataRecord();
	private final DataRecord settings = new DataRecord();
	private final DataRecord attributes = new DataRecord();
	private final TaskResult result = new TaskResult();
	private DataRecord output = new DataRecord();

	public TaskContext(DriverConnection connection) {
		attributes.set("connection", connection);
		StringUtil.mergeInputs(connection.getProperties(), settings, true);
	}

	public DataRecord getInputs() {
		return inputs;
	}

	public String getInput(String name) {
		return inputs.get(name);
	}

	public DataRecord getSettings() {
		return settings;
	}

	/**
	 * The properties of the context's connection.
	 */
	public DataRecord getConnection() {
		return ((DriverConnection) getAttribute("connection")).getProperties();
	}

	public Object getAttribute(String name) {
		return attributes.getObject(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.set(name, value);
	}

	public DataRecord getOutput() {
		return output;
	}

	public void setOutput(String name, String value) {
		output.set(name, value);
	}

	/**
	 * Adds the output item to the result as a row and starts a new, empty one.
	 */
	public void pushOutput() {
		result.add(output);
		output = new DataRecord();
	}

	public TaskResult getResult() {
		return result;
	}
}
