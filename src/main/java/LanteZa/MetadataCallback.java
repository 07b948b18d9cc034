/*
 * The contract JsonResultParser.parse follows: addAvailableSettings once with every record, then
 * filterAttributes once per record.
 */
package LanteZa;

import java.util.ArrayList;

/**
 * What a JSON result parser calls back: with the records it read, then each time it has filled the
 * context's output item with one of them.
 */
public interface MetadataCallback {
	void addAvailableSettings(ArrayList<DataRecord> availableSettings) throws DriverException;

	void filterAttributes(TaskContext context) throws DriverException;
}
