/*
 * Collects pushed rows in order and cuts each one down to the columns selected at the moment it is
 * added.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows an operation pushes, each keeping the selected columns: "*", the default, keeps them all.
 */
public class TaskResult {
	private final List<DataRecord> rows = new ArrayList<DataRecord>();
	private String columns = "*";

	/**
	 * Selects the columns of the rows pushed from now on: "*", or names separated by commas.
	 */
	public void selectColumns(String columns) {
		this.columns = columns;
	}

	void add(DataRecord row) {
		// The selection applies only when a row is added, so rows already held keep their columns.
		// With "Id, Name", each row becomes a new record holding only Id and Name, with the names
		// trimmed.
		if (!columns.equals("*")) {
			DataRecord selected = new DataRecord();
			for (String name : StringUtil.split(columns, ',')) {
				selected.set(name.trim(), row.getObject(name.trim()));
			}
			row = selected;
		}
		rows.add(row);
	}

	public List<DataRecord> getRows() {
		return rows;
	}
}
