/*
 * Holds a connection's event log and one DataRecord of values. getValues returns that record
 * itself, so every writer changes the same shared record.
 */
package LanteZa;

/**
 * A connection's session, with the event log that its operations write to and the values it keeps
 * between them, such as the rows of a temporary table.
 */
public class Session {
	private final EventLog eventLog;
	private final DataRecord values = new DataRecord();

	public Session(EventLog eventLog) {
		this.eventLog = eventLog;
	}

	public EventLog getEventLog() {
		return eventLog;
	}

	public DataRecord getValues() {
		return values;
	}
}
