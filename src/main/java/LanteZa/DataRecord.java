package LanteZa;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered name to value record, such as a result row or a request's settings. Names are
 * matched ignoring case; a set on an existing name replaces its value in place.
 */
public class DataRecord {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();

	public void set(String name, Object value) {
		int index = indexOf(name);
		if (index < 0) {
			names.add(name);
			values.add(value);
		} else {
			values.set(index, value);
		}
	}

	public void put(String name, Object value) {
		set(name, value);
	}

	/**
	 * The value's text, or null when the name is not set.
	 */
	public String get(String name) {
		Object value = getObject(name);
		return value == null ? null : value.toString();
	}

	public Object getObject(String name) {
		int index = indexOf(name);
		return index < 0 ? null : values.get(index);
	}

	public List<String> getNames() {
		return names;
	}

	public int indexOf(String name) {
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A copy of the names, so that the record can change while they are walked.
	 */
	public String[] keys() {
		return names.toArray(new String[0]);
	}

	public void remove(String name) {
		int index = indexOf(name);
		if (index >= 0) {
			names.remove(index);
			values.remove(index);
		}
	}
}
