/*
 * Keeps values in an ArrayList and a HashMap from each name to its list index. Every lookup goes
 * through indexOf, which tries the exact name first and then, while lenient, a case-blind scan.
 * set appends a new name at the end or overwrites an existing one in place; remove closes the gap
 * by shifting higher indexes down; put builds per-name lists for names ending in #. The map and
 * the list must stay in step, with each index from 0 to size - 1 appearing exactly once in the
 * map.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An ordered name to value record, such as a result row or a request's settings: its values in
 * order, and a column map from each name to the index of its value. Names are matched ignoring case
 * while the record is lenient, as it is from the start; a set on an existing name replaces its value
 * in place.
 */
public class DataRecord {
	private HashMap<String, Integer> columns = new HashMap<String, Integer>();
	private List<Object> values = new ArrayList<Object>();
	private boolean lenient = true;

	public void set(String name, Object value) {
		int index = indexOf(name);
		if (index < 0) {
			// A new name's index is the current size, so names keep insertion order. After
			// set("Id", 1), set("ID", 2) finds Id leniently and replaces its value, keeping the
			// name Id.
			columns.put(name, values.size());
			values.add(value);
		} else {
			values.set(index, value);
		}
	}

	/**
	 * Sets the value; a name ending in # holds a list, and each put adds the value to it.
	 */
	@SuppressWarnings("unchecked")
	public void put(String name, Object value) {
		if (!name.endsWith("#")) {
			set(name, value);
			return;
		}
		// An existing non-list value under the name is replaced by a new empty list, so that value
		// is lost. put("Tag#", "a") followed by put("Tag#", "b") leaves [a, b].
		if (!(getObject(name) instanceof List)) {
			set(name, new Vector<Object>());
		}
		((List<Object>) getObject(name)).add(value);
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

	/**
	 * The text of the index-th value of a name that holds several, a list; a single value is the
	 * first. Null when there is no such value.
	 */
	public String getAt(String name, int index) {
		Object value = getObject(name);
		if (value instanceof List) {
			// A list [a, b] gives b for index 1 and null for index 2; a single value answers only
			// index 0.
			value = index < ((List<?>) value).size() ? ((List<?>) value).get(index) : null;
		} else if (index > 0) {
			value = null;
		}
		return value == null ? null : value.toString();
	}

	/**
	 * The names in the order of their values.
	 */
	public List<String> getNames() {
		String[] names = new String[values.size()];
		for (Map.Entry<String, Integer> column : columns.entrySet()) {
			// Places each name at its own index; a slot that no map entry points at stays null.
			names[column.getValue()] = column.getKey();
		}
		return Arrays.asList(names);
	}

	public int indexOf(String name) {
		Integer index = columns.get(name);
		if (index != null) {
			return index;
		}
		// HashMap order is unspecified, so when two names differ only in case, which one a
		// non-exact lookup finds is not fixed.
		for (Map.Entry<String, Integer> column : columns.entrySet()) {
			if (lenient && column.getKey().equalsIgnoreCase(name)) {
				return column.getValue();
			}
		}
		return -1;
	}

	/**
	 * Whether names are matched ignoring case.
	 */
	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	/**
	 * A copy of the names, so that the record can change while they are walked.
	 */
	public String[] keys() {
		return getNames().toArray(new String[0]);
	}

	public void remove(String name) {
		int index = indexOf(name);
		if (index >= 0) {
			values.remove(index);
			// Removes the map entry whose value is this index, then shifts later indexes down.
			// With a, b and c at 0, 1 and 2, removing b leaves c at 1.
			columns.values().remove(index);
			for (Map.Entry<String, Integer> column : columns.entrySet()) {
				if (column.getValue() > index) {
					column.setValue(column.getValue() - 1);
				}
			}
		}
	}

	/**
	 * Removes the value of that name, or with "*" every value.
	 */
	public void reset(String name) {
		if (name.equals("*")) {
			columns.clear();
			values.clear();
		} else {
			remove(name);
		}
	}

	/**
	 * A copy of the values, in order.
	 */
	public Vector<Object> getValues() {
		return new Vector<Object>(values);
	}

	public void setValues(Vector<Object> values) {
		// Only the values change; the column map stays as it is, so the caller must keep the two
		// counts matched.
		this.values = new ArrayList<Object>(values);
	}

	/**
	 * The record's own column map: a name changed in it renames that value.
	 */
	public HashMap<String, Integer> getColumnMap() {
		return columns;
	}

	public void setColumnMap(HashMap<String, Integer> columns) {
		// Stores a copy, unlike getColumnMap, which hands out the live map.
		this.columns = new HashMap<String, Integer>(columns);
	}
}
