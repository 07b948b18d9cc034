/*
 * Parses JSON text with one shared Jackson mapper and finds nodes by simple slash paths. parse
 * turns each found node's fields into a record and passes all records to the callback first. It
 * then merges them one by one into the context's output, calling filterAttributes after each. The
 * static read and find also serve JsonResponseReader.
 */
package LanteZa;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads a JSON result into the context's output item: each field of the object found at a /json/...
 * path becomes an attribute (text for values, JSON text for objects and arrays), and the callback
 * is called with the records read, then once the output item holds each of them.
 */
public class JsonResultParser {
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private final TaskContext context;
	private MetadataCallback callback;

	public JsonResultParser(TaskContext context) {
		this.context = context;
	}

	/**
	 * Must be called before parse, which calls the callback without checking it.
	 */
	public void setCallback(MetadataCallback callback) {
		this.callback = callback;
	}

	public void parse(String json) throws DriverException {
		parse(json, "/json");
	}

	public void parse(String json, String path) throws DriverException {
		ArrayList<DataRecord> records = new ArrayList<DataRecord>();
		for (JsonNode node : find(read(json), path)) {
			DataRecord record = new DataRecord();
			// A found node that is not an object has no fields and gives an empty record.
			for (Map.Entry<String, JsonNode> field : node.properties()) {
				record.set(field.getKey(), JsonValues.toValue(field.getValue()));
			}
			records.add(record);
		}
		callback.addAvailableSettings(records);
		for (DataRecord record : records) {
			StringUtil.mergeInputs(record, context.getOutput(), true);
			callback.filterAttributes(context);
		}
	}

	static JsonNode read(String json) throws DriverException {
		try {
			return MAPPER.readTree(json);
		} catch (IOException e) {
			// Any parse failure comes out as a DriverException wrapping Jackson's exception.
			throw new DriverException(e);
		}
	}

	/**
	 * The nodes at a /json/... path, where a * step takes every element or field.
	 */
	static List<JsonNode> find(JsonNode root, String path) {
		List<JsonNode> nodes = new ArrayList<JsonNode>();
		nodes.add(root);
		String[] steps = StringUtil.split(path, '/');
		// The first two split entries are skipped, so a path of just /json gives the root itself.
		for (int i = 2; i < steps.length; i++) {
			List<JsonNode> next = new ArrayList<JsonNode>();
			for (JsonNode node : nodes) {
				if (steps[i].equals("*")) {
					// On an array this adds its elements, on an object its field values, and on a
					// plain value nothing.
					node.forEach(next::add);
				} else if (node.has(steps[i])) {
					next.add(node.get(steps[i]));
				}
			}
			nodes = next;
		}
		return nodes;
	}
}
