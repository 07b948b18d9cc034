/*
 * The fixed /json path makes the whole response one element and ignores the repeat and sub-repeat
 * settings.
 */
package LanteZa;

/**
 * Reads the response of a POST: the one record of the item created.
 */
class PostResultReader extends JsonResponseReader {
	PostResultReader() {
		super("/json");
	}
}
