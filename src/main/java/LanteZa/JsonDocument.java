/*
 * Parses the JSON once, then answers each path lookup by turning the path into a JSON pointer and
 * resolving it from the root, never from the current position; only moveTo changes that position,
 * and getLength reads it.
 */
package LanteZa;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A parsed JSON text with a current position. Paths are written "$.a[0].b" or "/json/a[0]/b";
 * both start at the document's root.
 */
public class JsonDocument {
	private final JsonNode root;
	private JsonNode current;

	public JsonDocument(String json) throws DriverException {
		root = JsonResultParser.read(json);
		current = root;
	}

	public boolean hasPath(String path) {
		return !find(path).isMissingNode();
	}

	/**
	 * Makes the node at the path the current position.
	 */
	public void moveTo(String path) throws DriverException {
		JsonNode node = find(path);
		if (node.isMissingNode()) {
			throw ErrorFactory.create("JSON", "The path {0} does not exist.", path);
		}
		current = node;
	}

	/**
	 * The number of elements, or of members, of the node at the current position.
	 */
	public int getLength() {
		// Jackson gives value nodes a size of 0, so a string or a number gives 0.
		return current.size();
	}

	JsonNode find(String path) {
		return root.at(toPointer(path));
	}

	/**
	 * The JSON pointer of a path: "$.a[0].b" and "/json/a[0]/b" both give "/a/0/b".
	 */
	static String toPointer(String path) {
		// A path that does not start with $ loses its first five characters, so it must start with
		// /json; $ alone or /json alone gives the root.
		String steps = path.startsWith("$") ? path.substring(1).replace('.', '/') : path.substring("/json".length());
		return steps.replaceAll("\\[(\\d+)\\]", "/$1");
	}
}
