/*
 * Pairs a schema name with its metadata; SchemaList.find looks entries up by that name.
 */
package LanteZa;

/**
 * A schema by its name, with the metadata that lists its tables.
 */
class SchemaEntry {
    final String name;
    final SchemaMetadata metadata;

    SchemaEntry(String name, SchemaMetadata metadata) {
        this.name = name;
        this.metadata = metadata;
    }
}
