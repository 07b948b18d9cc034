/*
 * Turns one JSON response into DataRecords. read parses the text once and finds the repeat nodes.
 * It passes each element, or a copy narrowed to one sub-repeat item, to record. record flattens
 * the element, then adds paging, mapped and aggregate values, all looked up from the same parsed
 * root. The only state is the fixed path, so a reader can be reused.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Reads the records of a JSON response: one for each element at the repeat path (the reader's own,
 * or else the settings' repeatElementXpath), or, with a sub-repeat path under it (the settings'
 * subRepeatElement), one for each element there, beside the values of the element that holds it.
 * A record is its element flattened: each value under the names of its path joined by "_", the
 * values of an array under one name as a Vector; then the paging values (total_count, offset) of
 * the objects that hold the repeat path, and, under column names, what the settings' element maps
 * (elementmap:path#, elementmap:name#) and aggregates (aggregatexpaths#, aggregatenames#) find at
 * their paths, an object or array as JSON text.
 */
public class JsonResponseReader {
	/**
	 * Only these names are copied from the objects that enclose the repeat path; their other
	 * fields are not read.
	 */
	private static final List<String> PAGING = List.of("total_count", "offset");
	/**
	 * Null lets the settings choose the repeat path and add a sub-repeat path.
	 */
	private final String path;

	public JsonResponseReader() {
		this(null);
	}

	JsonResponseReader(String path) {
		this.path = path;
	}

	DataRecord[] read(String json, DataRecord settings) throws DriverException {
		// A fixed path wins; otherwise repeatElementXpath, or /json, which makes the whole
		// document one element. The sub-repeat setting is read only when there is no fixed path.
		String repeat = path != null ? path : StringUtil.firstNonEmpty(settings.get("repeatElementXpath"), "/json");
		String sub = path != null ? null : settings.get("subRepeatElement");
		JsonNode root = JsonResultParser.read(json);
		List<DataRecord> records = new ArrayList<DataRecord>();
		for (JsonNode found : JsonResultParser.find(root, repeat)) {
			// A found array gives one element per item; any other node is itself the one element.
			Iterable<JsonNode> elements = found.isArray() ? found : List.of(found);
			for (JsonNode element : elements) {
				// A sub-repeat path that is absent or not below the repeat path leaves the element
				// whole.
				if (sub == null || !sub.startsWith(repeat + "/")) {
					records.add(record(root, element, repeat, settings));
					continue;
				}
				// For repeat /json/entries and sub /json/entries/tags the name is tags.
				String name = sub.substring(repeat.length() + 1);
				// A missing field iterates as nothing, so such an element gives no record at all.
				for (JsonNode item : element.path(name)) {
					// Each item gets its own copy, so the element is unchanged for the next item;
					// the cast needs the element to be an object.
					ObjectNode view = element.deepCopy();
					view.set(name, item);
					// Example: {"id":1,"tags":[{"n":"a"},{"n":"b"}]} gives two records: id 1 with
					// tags_n a, then id 1 with tags_n b.
					records.add(record(root, view, repeat, settings));
				}
			}
		}
		return records.toArray(new DataRecord[0]);
	}

	private static DataRecord record(JsonNode root, JsonNode element, String repeat, DataRecord settings) {
		Map<String, Vector<Object>> values = new LinkedHashMap<String, Vector<Object>>();
		flatten("", element, values);
		DataRecord record = new DataRecord();
		for (Map.Entry<String, Vector<Object>> value : values.entrySet()) {
			record.set(value.getKey(), value.getValue().size() == 1 ? value.getValue().get(0) : value.getValue());
		}
		JsonNode holder = root;
		String[] steps = StringUtil.split(repeat, '/');
		// Walks the repeat path's steps from the root, examining each holder before stepping into
		// it. For a repeat path one step below /json, only the root is examined, and the repeat
		// node itself never is.
		for (int i = 2; i < steps.length; i++) {
			for (Map.Entry<String, JsonNode> field : holder.properties()) {
				// A name the element already gave is kept, and outer holders are examined first,
				// so the outermost paging value wins.
				if (PAGING.contains(field.getKey()) && record.indexOf(field.getKey()) < 0) {
					record.set(field.getKey(), JsonValues.toValue(field.getValue()));
				}
			}
			// A missing step yields a missing node, which has no fields, so deeper levels add
			// nothing.
			holder = holder.path(steps[i]);
		}
		map(record, element, repeat, settings, "elementmap:path#", "elementmap:name#");
		// Aggregates are set after the element maps.
		map(record, element, repeat, settings, "aggregatexpaths#", "aggregatenames#");
		return record;
	}

	/**
	 * Example: {"a":{"b":1},"c":[2,3]} gives a_b = 1 and c = [2, 3]; the empty name starts the
	 * walk at the top level.
	 */
	private static void flatten(String name, JsonNode node, Map<String, Vector<Object>> values) {
		if (node.isObject()) {
			for (Map.Entry<String, JsonNode> field : node.properties()) {
				flatten(name.isEmpty() ? field.getKey() : name + "_" + field.getKey(), field.getValue(), values);
			}
		} else if (node.isArray()) {
			for (JsonNode item : node) {
				// Array items keep the array's name, so their values collect under one key.
				flatten(name, item, values);
			}
		} else {
			values.computeIfAbsent(name, key -> new Vector<Object>()).add(JsonValues.toValue(node));
		}
	}

	/**
	 * Sets each name of the settings' list names to what its path in the list paths finds in the
	 * element, for the paths under the repeat path; a path that finds nothing sets nothing, so that
	 * the flattened value can take the column's output name. Steps match names ignoring case.
	 */
	private static void map(DataRecord record, JsonNode element, String repeat, DataRecord settings, String paths, String names) {
		List<?> pathList = settings.getObject(paths) instanceof List ? (List<?>) settings.getObject(paths) : List.of();
		for (int i = 0; i < pathList.size(); i++) {
			String path = pathList.get(i).toString();
			if (!path.startsWith(repeat + "/")) {
				continue;
			}
			JsonNode node = element;
			for (String step : StringUtil.split(path.substring(repeat.length() + 1), '/')) {
				// A missing node has no fields, so after one unmatched step every later step stays
				// missing.
				JsonNode next = MissingNode.getInstance();
				for (Map.Entry<String, JsonNode> field : node.properties()) {
					// When several fields match ignoring case, the last one wins.
					if (field.getKey().equalsIgnoreCase(step)) {
						next = field.getValue();
					}
				}
				node = next;
			}
			if (!node.isMissingNode()) {
				// The name at the same index as the path is used.
				record.set(settings.getAt(names, i), JsonValues.toValue(node));
			}
		}
	}
}
