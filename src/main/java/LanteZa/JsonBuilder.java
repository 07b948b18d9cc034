/*
 * Builds a Jackson tree under a hidden root object. set splits a path at each slash and walks it
 * with place, creating objects or padded arrays along the way, then stores the final value
 * converted by toNode. toString prints the node under the json member.
 */
package LanteZa;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Builds a JSON document from values set at /json/... paths, such as /json/parent/id,
 * /json/tags[0] or, for an array, /json[0]/op, adding the objects and arrays on the way. The
 * document is the member json of an object that holds it; it is {} until a value is set.
 */
public class JsonBuilder {
	private final ObjectNode root = JsonNodeFactory.instance.objectNode();

	/**
	 * Sets the value at the path. An OBJECT value is the name of an empty object under the path,
	 * kept when it is there already.
	 */
	public void set(String path, String value, JsonValueTypes type) throws DriverException {
		if (type == JsonValueTypes.OBJECT) {
			// OBJECT adds the value as one more path step, so /json/parent with the value meta
			// makes /json/parent/meta an empty object.
			path = path + "/" + value;
		}
		String[] names = StringUtil.split(path.startsWith("/") ? path.substring(1) : path, '/');
		ObjectNode parent = root;
		// Every step but the last must lead to an object; a value there that is not an object is
		// replaced by an empty one.
		for (int i = 0; i < names.length - 1; i++) {
			parent = place(parent, names[i], null);
		}
		place(parent, names[names.length - 1], type == JsonValueTypes.OBJECT ? null : toNode(value, type));
	}

	/**
	 * Puts the value under the name, or with name[n] at index n of the array of that name. With no
	 * value, returns the object there, putting an empty one when there is none.
	 */
	private static ObjectNode place(ObjectNode parent, String name, JsonNode value) {
		int bracket = name.indexOf('[');
		ArrayNode array = null;
		int index = 0;
		JsonNode current;
		if (bracket < 0) {
			current = parent.get(name);
		} else {
			index = Integer.parseInt(name.substring(bracket + 1, name.length() - 1));
			name = name.substring(0, bracket);
			array = parent.get(name) instanceof ArrayNode ? (ArrayNode) parent.get(name) : parent.putArray(name);
			while (array.size() <= index) {
				// Nulls pad the array until the index exists: tags[2] on an empty array gives
				// [null, null, value].
				array.addNull();
			}
			current = array.get(index);
		}
		if (value == null && current instanceof ObjectNode) {
			return (ObjectNode) current;
		}
		JsonNode node = value != null ? value : JsonNodeFactory.instance.objectNode();
		if (array == null) {
			parent.set(name, node);
		} else {
			array.set(index, node);
		}
		// Only the last step can store a value that is not an object; place then returns null, and
		// that return is ignored.
		return node instanceof ObjectNode ? (ObjectNode) node : null;
	}

	private static JsonNode toNode(String value, JsonValueTypes type) throws DriverException {
		if (value == null) {
			return JsonNodeFactory.instance.nullNode();
		}
		if (type == JsonValueTypes.RAW) {
			return JsonResultParser.read(value);
		}
		if (type == JsonValueTypes.BOOLEAN) {
			return JsonNodeFactory.instance.booleanNode(StringUtil.toBoolean(value, false));
		}
		// Any type other than RAW, BOOLEAN and OBJECT is written as a JSON string.
		return JsonNodeFactory.instance.textNode(value);
	}

	@Override
	public String toString() {
		// After /json[0]/op is set, json is an array, so the text starts with [.
		return root.has("json") ? root.get("json").toString() : "{}";
	}
}
