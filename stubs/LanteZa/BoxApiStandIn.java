// Stands in for the Box API (https://api.box.com and https://upload.box.com) in tests and tries: an
// HTTP server on this machine (the JDK's com.sun.net.httpserver) that keeps in memory the signed-in
// user and the users and groups made, group memberships, folders, files with the content of each
// version, web links, comments, tasks, task assignments, collaborations, shared links (with their
// passwords), the trash, metadata templates and the files' metadata instances, and the events of the
// items' creation, and does the real work on them. It serves only the endpoints that the
// driver's handlers call, under /2.0/ and (as the upload origin's) /api/2.0/, and refuses a request
// without a Bearer token. Start it with main (its argument is the port) and point the connection
// setting ApiOrigin at it.
package LanteZa;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiPredicate;
import java.util.regex.Pattern;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BoxApiStandIn implements AutoCloseable {
	/** The fields by which a created object names what it refers to, with the type when none is given. */
	private static final String[][] REFERENCES = { { "parent", "folder" }, { "item", "file" }, { "task", "task" },
			{ "assign_to", "user" }, { "accessible_by", "user" }, { "user", "user" }, { "group", "group" } };
	/** The lists that an object's sub-path gives, by sub-path: the collection listed, and the field that refers to the object. */
	private static final Map<String, String[]> LISTS = Map.of("users/{id}/memberships", new String[] { "group_memberships", "user" },
			"groups/{id}/memberships", new String[] { "group_memberships", "group" }, "files/{id}/comments", new String[] { "comments", "item" },
			"files/{id}/tasks", new String[] { "tasks", "item" }, "tasks/{id}/assignments", new String[] { "task_assignments", "task" },
			"folders/{id}/collaborations", new String[] { "collaborations", "item" },
			"groups/{id}/collaborations", new String[] { "collaborations", "accessible_by" });
	private final ObjectMapper mapper = new ObjectMapper();
	/** The objects as the API shows them, in the order they were made, by "{collection}/{id}" (files/7, users/1). */
	private final Map<String, ObjectNode> items = new LinkedHashMap<String, ObjectNode>();
	/** The content of each file version, by "{file id}/{version id}". */
	private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
	/** Each file's versions, oldest first, by file id. */
	private final Map<String, ArrayNode> versions = new HashMap<String, ArrayNode>();
	/** Each file's metadata instances, by file id. */
	private final Map<String, ArrayNode> metadata = new HashMap<String, ArrayNode>();
	/** The password of each shared link that has one, by the link's url. */
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final ArrayNode templates = mapper.createArrayNode();
	private final ArrayNode events = mapper.createArrayNode();
	private final ObjectNode user;
	private final String enterpriseScope;
	private final HttpServer server;
	private int lastId;

	public BoxApiStandIn(int port) throws IOException {
		ObjectNode root = mapper.createObjectNode().put("type", "folder").put("id", "0").put("name", "All Files");
		items.put("folders/0", root);
		user = mapper.createObjectNode().put("type", "user").put("id", String.valueOf(++lastId));
		user.put("name", "Stand-In User").put("login", "user@localhost");
		items.put("users/" + lastId, user);
		enterpriseScope = "enterprise_" + ++lastId;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/2.0/", this::handle);
		server.createContext("/api/2.0/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		BoxApiStandIn standIn = new BoxApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Box API stand-in at " + standIn.getOrigin());
	}

	public String getOrigin() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** The id of the signed-in user, whom users/me shows. */
	public String getUserId() {
		return user.get("id").asText();
	}

	/** Adds a folder, file or web link (collection folders, files or web_links) to a folder; returns its id. */
	public synchronized String add(String collection, String parentId, String name) {
		ObjectNode body = mapper.createObjectNode().put("name", name);
		body.putObject("parent").put("id", parentId);
		return create(collection, body).get("id").asText();
	}

	/** Stores the content as a new version of the file, which becomes its current one; returns the version id. */
	public synchronized String addVersion(String fileId, byte[] content) {
		ObjectNode file = items.get("files/" + fileId);
		String versionId = String.valueOf(++lastId);
		String sha1;
		try {
			sha1 = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(content));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		ObjectNode version = mapper.createObjectNode().put("type", "file_version").put("id", versionId).put("sha1", sha1);
		version.put("name", file.get("name").asText()).put("size", content.length).put("created_at", now()).put("modified_at", now());
		version.set("modified_by", reference(user));
		versions.computeIfAbsent(fileId, id -> mapper.createArrayNode()).add(version);
		contents.put(fileId + "/" + versionId, content);
		file.putObject("file_version").put("type", "file_version").put("id", versionId).put("sha1", sha1);
		file.put("sha1", sha1).put("size", content.length);
		return versionId;
	}

	/** Adds an enterprise metadata template whose fields are given as key and type pairs; returns its id. */
	public synchronized String addTemplate(String templateKey, String... fields) {
		ObjectNode body = mapper.createObjectNode().put("scope", "enterprise").put("templateKey", templateKey).put("displayName", templateKey);
		ArrayNode array = body.putArray("fields");
		for (int i = 0; i < fields.length; i += 2) {
			array.addObject().put("type", fields[i + 1]).put("key", fields[i]).put("displayName", fields[i]);
		}
		return createTemplate(body).get("id").asText();
	}

	/** Applies the template (by its key) to the file, with the values given as field key and value pairs. */
	public synchronized void addMetadata(String fileId, String templateKey, String... values) {
		JsonNode template = null;
		for (JsonNode held : templates) {
			template = held.get("templateKey").asText().equals(templateKey) ? held : template;
		}
		ObjectNode instance = mapper.createObjectNode().put("$id", UUID.randomUUID().toString());
		instance.put("$type", templateKey + "-" + template.get("id").asText()).put("$parent", "file_" + fileId);
		instance.put("$scope", template.get("scope").asText()).put("$template", templateKey);
		instance.put("$version", 0).put("$typeVersion", 0).put("$canEdit", true);
		for (int i = 0; i < values.length; i += 2) {
			instance.put(values[i], values[i + 1]);
		}
		metadata.computeIfAbsent(fileId, id -> mapper.createArrayNode()).add(instance);
	}

	/** Moves a folder, file or web link (collection folders, files or web_links) to the trash, as deleting it does. */
	public synchronized void trash(String collection, String id) {
		items.get(collection + "/" + id).put("item_status", "trashed").put("trashed_at", now());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String[] path = exchange.getRequestURI().getPath().replaceFirst("^(/api)?/2\\.0/", "").split("/");
			if (path.length > 1 && path[0].equals("users") && path[1].equals("me")) {
				path[1] = getUserId();
			}
			ObjectNode item = path.length > 1 ? items.get(path[0] + "/" + path[1]) : null;
			if (item != null) {
				path[1] = "{id}";
			}
			String route = exchange.getRequestMethod() + " " + String.join("/", path);
			// The fields query parameter, by which Box picks the fields a response carries, is
			// never read here, so responses always carry the whole object.
			Map<String, String> query = parameters(exchange);
			// Any non-empty Bearer token is let through without being checked, whereas Box answers
			// 401 to a token it did not issue.
			if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
				error(exchange, 401, "unauthorized", "Unauthorized");
			} else if (route.matches("POST (folders|web_links|comments|tasks|task_assignments|collaborations|users|groups|group_memberships)")) {
				ObjectNode created = create(path[0], mapper.readTree(exchange.getRequestBody()));
				if (created == null) {
					error(exchange, 404, "not_found", "Not Found");
				} else {
					json(exchange, 201, entry(created));
				}
			} else if (route.equals("POST files/content")) {
				upload(exchange);
			} else if (route.equals("POST metadata_templates/schema")) {
				json(exchange, 201, createTemplate(mapper.readTree(exchange.getRequestBody())));
			} else if (route.startsWith("GET metadata_templates/")) {
				templates(exchange, path, query);
			} else if (route.equals("GET search")) {
				search(exchange, query);
			} else if (route.equals("GET events")) {
				String position = query.getOrDefault("stream_position", "0");
				int from = position.equals("now") ? events.size() : Integer.parseInt(position);
				ObjectNode page = page(events, from, limit(query, 100));
				json(exchange, 200, page.put("chunk_size", page.get("entries").size()).put("next_stream_position", from + page.get("entries").size()));
			} else if (route.equals("GET shared_items")) {
				sharedItem(exchange);
			} else if (route.matches("GET (users|groups|folders/trash/items)")) {
				json(exchange, 200, held((key, object) -> path.length == 1 ? key.startsWith(path[0] + "/") : isTrashed(object), query));
			} else if (item == null && path.length > 1) {
				error(exchange, 404, "not_found", "Not Found");
			} else if (route.matches("GET \\w+/\\{id\\}")) {
				json(exchange, 200, entry(item));
			} else if (route.matches("PUT \\w+/\\{id\\}")) {
				update(exchange, path[0], item);
			} else if (route.equals("GET files/{id}/content")) {
				download(exchange, item, query);
			} else if (route.equals("GET folders/{id}/items")) {
				ArrayNode children = mapper.createArrayNode();
				for (String type : new String[] { "folder", "file", "web_link" }) {
					for (ObjectNode child : items.values()) {
						if (child.get("type").asText().equals(type) && child.path("parent").path("id").asText().equals(item.get("id").asText()) && !isTrashed(child)) {
							children.add(entry(child));
						}
					}
				}
				json(exchange, 200, page(children, offset(query), limit(query, 100)));
			} else if (route.startsWith("GET files/{id}/versions")) {
				versions(exchange, item, path, query);
			} else if (route.startsWith("GET files/{id}/metadata")) {
				instances(exchange, item, path);
			} else if (route.matches("GET \\w+/\\{id\\}/trash")) {
				if (isTrashed(item)) {
					json(exchange, 200, entry(item));
				} else {
					error(exchange, 404, "not_trashed", "Not Found");
				}
			} else if (route.startsWith("GET ") && LISTS.containsKey(route.substring(4))) {
				String[] list = LISTS.get(route.substring(4));
				String id = item.get("id").asText();
				json(exchange, 200, held((key, object) -> key.startsWith(list[0] + "/") && object.path(list[1]).path("id").asText().equals(id), query));
			} else {
				// DELETE falls through to 405 here, unlike Box, which answers DELETE of a file or
				// folder by moving it to the trash; tests use trash for that.
				error(exchange, 405, "method_not_allowed", "Method Not Allowed");
			}
		} catch (JsonProcessingException | RuntimeException e) {
			error(exchange, 400, "bad_request", "Bad Request");
		} finally {
			exchange.close();
		}
	}

	/** A page (the query's offset and limit, 100 by default) of the objects held, by key, that the test takes, as the API shows them. */
	private ObjectNode held(BiPredicate<String, ObjectNode> test, Map<String, String> query) {
		ArrayNode found = mapper.createArrayNode();
		for (Map.Entry<String, ObjectNode> held : items.entrySet()) {
			if (test.test(held.getKey(), held.getValue())) {
				found.add(entry(held.getValue()));
			}
		}
		return page(found, offset(query), limit(query, 100));
	}

	private static boolean isTrashed(JsonNode item) {
		return item.path("item_status").asText().equals("trashed");
	}

	/**
	 * Creates a folder, file, web link, comment, task, task assignment, collaboration, user, group or
	 * group membership from the fields of a request body; gives null, creating nothing, when what it
	 * refers to is not held.
	 */
	private ObjectNode create(String collection, JsonNode body) {
		// No name check is made, so two items of one name can sit in one folder. Box refuses the
		// second with 409 item_name_in_use.
		ObjectNode item = mapper.createObjectNode().put("type", collection.substring(0, collection.length() - 1));
		item.put("id", String.valueOf(lastId + 1)).setAll((ObjectNode) body);
		for (String[] reference : REFERENCES) {
			JsonNode target = body.get(reference[0]);
			ObjectNode held = target == null ? null : items.get(target.path("type").asText(reference[1]) + "s/" + target.path("id").asText());
			if (target != null && held == null) {
				return null;
			} else if (target != null) {
				item.remove(reference[0]);
				item.set(reference[0].equals("assign_to") ? "assigned_to" : reference[0], reference(held));
			}
		}
		String now = now();
		item.put("created_at", now).put("modified_at", now).set("created_by", reference(user));
		if (collection.equals("tasks")) {
			item.put("is_completed", false);
		} else if (collection.equals("task_assignments")) {
			item.set("item", items.get("tasks/" + item.get("task").get("id").asText()).get("item"));
			item.put("resolution_state", "incomplete").put("assigned_at", now).set("assigned_by", reference(user));
		} else if (collection.equals("collaborations")) {
			item.put("status", "accepted");
		} else if (collection.equals("group_memberships")) {
			item.put("role", item.path("role").asText("member"));
		} else if (item.has("parent")) {
			item.put("name", item.path("name").asText(item.path("url").asText()));
			item.put("description", item.path("description").asText("")).put("item_status", "active").putNull("shared_link");
			item.set("owned_by", reference(user));
			item.set("modified_by", reference(user));
			ObjectNode event = events.addObject().put("type", "event").put("event_id", UUID.randomUUID().toString());
			event.put("event_type", collection.equals("files") ? "ITEM_UPLOAD" : "ITEM_CREATE").set("created_by", reference(user));
			event.put("created_at", now).put("recorded_at", now).putNull("session_id").set("source", item);
		}
		items.put(collection + "/" + ++lastId, item);
		return item;
	}

	/** The item with its parent and path_collection (the folders above it, root first) as they are now. */
	private ObjectNode entry(ObjectNode item) {
		if (item.has("parent")) {
			ArrayNode path = mapper.createArrayNode();
			for (ObjectNode folder = parentOf(item); folder != null; folder = parentOf(folder)) {
				path.insert(0, reference(folder));
			}
			item.set("parent", path.get(path.size() - 1));
			item.putObject("path_collection").put("total_count", path.size()).set("entries", path);
		}
		return item;
	}

	private ObjectNode parentOf(ObjectNode item) {
		return items.get("folders/" + item.path("parent").path("id").asText());
	}

	/** The short form of an object, as others show it: type, id and, where it has them, name and login. */
	private ObjectNode reference(ObjectNode item) {
		ObjectNode reference = mapper.createObjectNode();
		for (String field : new String[] { "type", "id", "name", "login" }) {
			if (item.has(field)) {
				reference.set(field, item.get(field));
			}
		}
		return reference;
	}

	/**
	 * Takes a multipart body: the attributes part (JSON with name and parent id), then the file part; the
	 * file's name comes from the file part when the attributes give none.
	 */
	private void upload(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		JsonNode attributes = mapper.createObjectNode();
		String name = null;
		byte[] content = null;
		for (String part : body.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			String headers = split < 0 ? "" : part.substring(0, split);
			byte[] data = split < 0 ? null : part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"attributes\"")) {
				attributes = mapper.readTree(data);
			} else if (headers.contains("filename=\"")) {
				name = new String(headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				content = data;
			}
		}
		if (content == null) {
			error(exchange, 400, "bad_request", "Bad Request");
			return;
		}
		((ObjectNode) attributes).put("name", attributes.path("name").asText(name));
		ObjectNode file = create("files", attributes);
		if (file == null) {
			error(exchange, 404, "not_found", "Not Found");
			return;
		}
		addVersion(file.get("id").asText(), content);
		ObjectNode result = mapper.createObjectNode().put("total_count", 1);
		result.putArray("entries").add(entry(file));
		json(exchange, 201, result);
	}

	private void download(HttpExchange exchange, ObjectNode file, Map<String, String> query) throws IOException {
		String versionId = query.getOrDefault("version", file.path("file_version").path("id").asText());
		byte[] content = contents.get(file.get("id").asText() + "/" + versionId);
		if (content == null) {
			error(exchange, 404, "not_found", "Not Found");
			return;
		}
		String name = file.get("name").asText();
		exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name
				+ "\"; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
		// The content is sent at once with status 200, where Box answers this endpoint with a 302
		// redirect to a download location.
		send(exchange, 200, "application/octet-stream", content);
	}

	/** Changes the item's name, description, tags, permissions, parent folder and shared link. */
	private void update(HttpExchange exchange, String collection, ObjectNode item) throws IOException {
		// An If-Match header is ignored and items carry no etag, so an update never gets the 412
		// Box gives when the etag has changed.
		JsonNode body = mapper.readTree(exchange.getRequestBody());
		if (body.has("parent")) {
			ObjectNode parent = items.get("folders/" + body.path("parent").path("id").asText());
			if (parent == null) {
				error(exchange, 404, "not_found", "Not Found");
				return;
			}
			item.set("parent", reference(parent));
		}
		for (String field : new String[] { "name", "description", "tags", "permissions" }) {
			if (body.has(field)) {
				item.set(field, body.get(field));
			}
		}
		if (body.has("shared_link")) {
			JsonNode link = body.get("shared_link");
			item.set("shared_link", link.isNull() ? link : sharedLink(collection, link));
		}
		item.put("modified_at", now());
		json(exchange, 200, entry(item));
	}

	private ObjectNode sharedLink(String collection, JsonNode request) {
		String access = request.path("access").asText("open");
		String token = UUID.randomUUID().toString().replace("-", "");
		boolean canDownload = !access.equals("collaborators") && request.path("permissions").path("can_download").asBoolean(true);
		boolean canPreview = request.path("permissions").path("can_preview").asBoolean(true);
		ObjectNode link = mapper.createObjectNode();
		link.put("url", getOrigin() + "/s/" + token);
		link.put("download_url", collection.equals("files") ? getOrigin() + "/shared/static/" + token : null);
		link.put("effective_access", access);
		link.put("effective_permission", canDownload ? "can_download" : "can_preview");
		String password = request.path("password").asText("");
		link.put("is_password_enabled", !password.isEmpty());
		if (!password.isEmpty()) {
			passwords.put(link.get("url").asText(), password);
		}
		link.put("unshared_at", request.path("unshared_at").asText(null));
		link.put("download_count", 0).put("preview_count", 0).put("access", access);
		link.putObject("permissions").put("can_download", canDownload).put("can_preview", canPreview);
		return link;
	}

	/**
	 * The item whose shared link the BoxApi header names (shared_link=url[&shared_link_password=pw]);
	 * a link with a password needs that password.
	 */
	private void sharedItem(HttpExchange exchange) throws IOException {
		String header = String.valueOf(exchange.getRequestHeaders().getFirst("BoxApi"));
		String[] link = header.replaceFirst("^shared_link=", "").split("&shared_link_password=", 2);
		String url = link[0];
		String password = link.length > 1 ? link[1] : null;
		for (ObjectNode item : items.values()) {
			if (item.path("shared_link").path("url").asText().equals(url)) {
				if (passwords.containsKey(url) && !passwords.get(url).equals(password)) {
					error(exchange, 403, "incorrect_shared_item_password", "Forbidden");
				} else {
					json(exchange, 200, entry(item));
				}
				return;
			}
		}
		error(exchange, 404, "not_found", "Not Found");
	}

	/**
	 * Finds the files, folders and web links whose name holds the query, ignoring case, of the type asked
	 * for if any: those not in the trash, or with trash_content=trashed_only those in it.
	 */
	private void search(HttpExchange exchange, Map<String, String> query) throws IOException {
		String text = query.getOrDefault("query", "").toLowerCase();
		boolean trashed = query.getOrDefault("trash_content", "").equals("trashed_only");
		ArrayNode found = mapper.createArrayNode();
		for (ObjectNode item : items.values()) {
			if (item.has("parent") && item.get("name").asText().toLowerCase().contains(text) && isTrashed(item) == trashed
					&& item.get("type").asText().equals(query.getOrDefault("type", item.get("type").asText()))) {
				found.add(entry(item));
			}
		}
		json(exchange, 200, page(found, offset(query), limit(query, 30)));
	}

	/** A file's past versions (the current one left out, as Box does), or one version by its id. */
	private void versions(HttpExchange exchange, ObjectNode file, String[] path, Map<String, String> query) throws IOException {
		ArrayNode all = versions.getOrDefault(file.get("id").asText(), mapper.createArrayNode());
		if (path.length == 3) {
			ArrayNode past = all.deepCopy();
			past.remove(past.size() - 1);
			json(exchange, 200, page(past, offset(query), limit(query, 1000)));
			return;
		}
		for (JsonNode version : all) {
			if (path.length == 4 && version.get("id").asText().equals(path[3])) {
				json(exchange, 200, version);
				return;
			}
		}
		error(exchange, 404, "not_found", "Not Found");
	}

	/** A file's metadata instances (all of them, with no paging values, as Box gives them), or the one of files/{id}/metadata/{scope}/{template}. */
	private void instances(HttpExchange exchange, ObjectNode file, String[] path) throws IOException {
		ArrayNode all = metadata.getOrDefault(file.get("id").asText(), mapper.createArrayNode());
		if (path.length == 3) {
			json(exchange, 200, mapper.createObjectNode().put("limit", 100).set("entries", all));
			return;
		}
		for (JsonNode instance : all) {
			if (path.length == 5 && inScope(path[3], instance.get("$scope").asText()) && instance.get("$template").asText().equals(path[4])) {
				json(exchange, 200, instance);
				return;
			}
		}
		error(exchange, 404, "instance_not_found", "Not Found");
	}

	/** Creates a metadata template from a request body; the template key, if not given, is the display name in camel case. */
	private ObjectNode createTemplate(JsonNode body) {
		ObjectNode template = mapper.createObjectNode().put("id", UUID.randomUUID().toString()).put("type", "metadata_template");
		String scope = body.path("scope").asText("enterprise");
		String displayName = body.path("displayName").asText();
		StringBuilder key = new StringBuilder();
		for (String word : displayName.split("[^A-Za-z0-9]+")) {
			if (!word.isEmpty()) {
				String first = word.substring(0, 1);
				key.append(key.length() == 0 ? first.toLowerCase() : first.toUpperCase()).append(word.substring(1));
			}
		}
		template.put("scope", scope.equals("enterprise") ? enterpriseScope : scope).put("templateKey", body.path("templateKey").asText(key.toString()));
		template.put("displayName", displayName).put("hidden", body.path("hidden").asBoolean());
		template.put("copyInstanceOnItemCopy", body.path("copyInstanceOnItemCopy").asBoolean());
		ArrayNode fields = template.putArray("fields");
		for (JsonNode field : body.path("fields")) {
			ObjectNode copy = fields.addObject().put("id", UUID.randomUUID().toString());
			copy.setAll((ObjectNode) field);
			copy.put("hidden", field.path("hidden").asBoolean());
			for (JsonNode option : copy.path("options")) {
				((ObjectNode) option).put("id", UUID.randomUUID().toString());
			}
		}
		templates.add(template);
		return template;
	}

	/** The templates of a scope (metadata_templates/enterprise), or one by its id or by scope and key (…/{key}/schema). */
	private void templates(HttpExchange exchange, String[] path, Map<String, String> query) throws IOException {
		ArrayNode found = mapper.createArrayNode();
		for (JsonNode template : templates) {
			boolean inScope = inScope(path[1], template.get("scope").asText());
			if (path.length == 2 ? inScope || template.get("id").asText().equals(path[1])
					: path.length == 4 && inScope && template.get("templateKey").asText().equals(path[2])) {
				found.add(template);
			}
		}
		if (path.length == 2 && path[1].matches("enterprise|global")) {
			json(exchange, 200, page(found, offset(query), limit(query, 100)));
		} else if (found.size() == 0) {
			error(exchange, 404, "not_found", "Not Found");
		} else {
			json(exchange, 200, found.get(0));
		}
	}

	/** Whether a scope as a request names it (enterprise, global) takes in the scope held (enterprise_2). */
	private static boolean inScope(String asked, String held) {
		return held.equals(asked) || asked.equals("enterprise") && held.startsWith("enterprise_");
	}

	/** A page of the list: its total_count, and the entries from offset, at most limit of them. */
	private ObjectNode page(ArrayNode all, int offset, int limit) {
		ObjectNode page = mapper.createObjectNode().put("total_count", all.size());
		ArrayNode entries = page.putArray("entries");
		for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
			entries.add(all.get(i));
		}
		return page.put("offset", offset).put("limit", limit);
	}

	private static int offset(Map<String, String> query) {
		return Integer.parseInt(query.getOrDefault("offset", "0"));
	}

	private static int limit(Map<String, String> query, int defaultLimit) {
		return Integer.parseInt(query.getOrDefault("limit", String.valueOf(defaultLimit)));
	}

	private static Map<String, String> parameters(HttpExchange exchange) {
		Map<String, String> parameters = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			String[] pair = parameter.split("=", 2);
			parameters.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
		}
		return parameters;
	}

	private static String now() {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		json(exchange, status, mapper.createObjectNode().put("type", "error").put("status", status).put("code", code).put("message", message));
	}

	private void json(HttpExchange exchange, int status, JsonNode body) throws IOException {
		send(exchange, status, "application/json", mapper.writeValueAsBytes(body));
	}

	private void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
