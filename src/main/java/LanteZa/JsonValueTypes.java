/*
 * MetadataHelper.jsonType picks BOOLEAN or RAW from a SQL type name and returns the caller's
 * default otherwise.
 */
package LanteZa;

/**
 * How a JsonBuilder writes a value: as a string, as a boolean, as the name of an empty object, or
 * as the JSON text it is.
 */
public enum JsonValueTypes {
	TEXT, BOOLEAN, OBJECT, RAW
}
