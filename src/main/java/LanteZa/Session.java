package LanteZa;

/**
 * A connection's session, with the event log that its operations write to.
 */
public class Session {
	private final EventLog eventLog;

	public Session(EventLog eventLog) {
		this.eventLog = eventLog;
	}

	public EventLog getEventLog() {
		return eventLog;
	}
}
