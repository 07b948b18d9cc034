/*
 * Converts Jackson nodes to the driver's plain values. select runs a path over JSON text, and
 * toValue, shared with the response readers, chooses between plain text and JSON text.
 */
package LanteZa;

import java.util.Vector;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Selects values from JSON text.
 */
public class JsonValues {
	/**
	 * Selects the values at the path in texts[1] of the JSON in texts[0]: the elements of an array,
	 * or the one value found, as text; JSON null gives null, and a path that matches nothing gives
	 * none.
	 */
	public static Vector<Object> select(String[] texts) throws Exception {
		// texts must hold at least the JSON and the path. The path goes through
		// JsonCountFunction.toJsonPath before the lookup.
		JsonNode node = new JsonDocument(texts[0]).find(JsonCountFunction.toJsonPath(texts[1]));
		Vector<Object> values = new Vector<Object>();
		if (node.isArray()) {
			for (JsonNode item : node) {
				values.add(toValue(item));
			}
		} else if (!node.isMissingNode()) {
			values.add(toValue(node));
		}
		return values;
	}

	/**
	 * A value as text, an object or array as JSON text; JSON null, or no node, as null.
	 */
	static Object toValue(JsonNode node) {
		// Example: 5 gives "5", true gives "true", and {"a":1} gives the text {"a":1}.
		return node.isNull() || node.isMissingNode() ? null : node.isValueNode() ? node.asText() : node.toString();
	}
}
