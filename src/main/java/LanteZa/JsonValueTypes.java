package LanteZa;

/**
 * How a JsonBuilder writes a value: as a string, as a boolean, or as the name of an empty object.
 */
public enum JsonValueTypes {
	TEXT, BOOLEAN, OBJECT
}
