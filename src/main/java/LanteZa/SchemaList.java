/*
 * Keeps schema entries in the order they were added and looks them up by name.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.List;

/**
 * The schemas that the system tables list.
 */
class SchemaList {
    final List<SchemaEntry> entries = new ArrayList<SchemaEntry>();

    /**
     * The schema of that name, ignoring case, or null.
     */
    SchemaEntry find(String name) {
        // When two entries share a name, the first in list order wins; a null name matches none.
        for (SchemaEntry entry : entries) {
            if (entry.name.equalsIgnoreCase(name)) {
                return entry;
            }
        }
        return null;
    }
}
