/*
 * Keeps log entries in memory as formatted strings; getEntries hands out the live list, so callers
 * also see later entries.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's event log: each entry has a level, a category and a message whose {0}-style
 * placeholders are filled from the arguments.
 */
public class EventLog {
	private final List<String> entries = new ArrayList<String>();

	public void log(int level, LogCategory category, String message, Object... args) {
		// An entry is the level, a space, the category's text, a colon and space, and then the
		// filled message.
		entries.add(level + " " + category + ": " + ErrorFactory.localize(message, args));
	}

	public List<String> getEntries() {
		return entries;
	}
}
