/*
 * A JSON response reader rooted at the entries array of the response.
 */
package LanteZa;

/**
 * Reads the response of an upload: one record for each file uploaded.
 */
class FileUploadReader extends JsonResponseReader {
	FileUploadReader() {
		super("/json/entries");
	}
}
