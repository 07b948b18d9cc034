// Stands in for the Box API (https://api.box.com and https://upload.box.com) in tests and tries: an
// HTTP server on this machine (the JDK's com.sun.net.httpserver) that keeps folders, files with the
// content of each version, and web links in memory, and does the real work on them. It serves only
// the endpoints that the driver's handlers call, and refuses a request without a Bearer token.
// Start it with main (its argument is the port) and point the connection setting ApiOrigin at it.
package LanteZa;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BoxApiStandIn implements AutoCloseable {
	private final ObjectMapper mapper = new ObjectMapper();
	/** The items as the API shows them, by "files/{id}", "folders/{id}" or "web_links/{id}". */
	private final Map<String, ObjectNode> items = new HashMap<String, ObjectNode>();
	/** The content of each file version, by "{file id}/{version id}". */
	private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
	private final HttpServer server;
	private int lastId;

	public BoxApiStandIn(int port) throws IOException {
		ObjectNode root = mapper.createObjectNode().put("type", "folder").put("id", "0").put("name", "All Files");
		items.put("folders/0", root);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/2.0/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		BoxApiStandIn standIn = new BoxApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Box API stand-in at " + standIn.getOrigin());
	}

	public String getOrigin() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** Adds a folder, file or web link (collection folders, files or web_links) to a folder; returns its id. */
	public synchronized String add(String collection, String parentId, String name) {
		String id = String.valueOf(++lastId);
		ObjectNode item = mapper.createObjectNode();
		item.put("type", collection.substring(0, collection.length() - 1)).put("id", id).put("name", name);
		item.set("parent", folderReference(parentId));
		item.put("description", "").putNull("shared_link");
		items.put(collection + "/" + id, item);
		return id;
	}

	/** Stores the content as a new version of the file, which becomes its current one; returns the version id. */
	public synchronized String addVersion(String fileId, byte[] content) {
		String versionId = String.valueOf(++lastId);
		contents.put(fileId + "/" + versionId, content);
		ObjectNode file = items.get("files/" + fileId);
		file.putObject("file_version").put("type", "file_version").put("id", versionId);
		file.put("size", content.length);
		return versionId;
	}

	private ObjectNode folderReference(String id) {
		return items.containsKey("folders/" + id) ? mapper.createObjectNode().put("type", "folder").put("id", id) : null;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String[] path = exchange.getRequestURI().getPath().substring("/2.0/".length()).split("/");
			ObjectNode item = path.length > 1 ? items.get(path[0] + "/" + path[1]) : null;
			String method = exchange.getRequestMethod();
			if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() == 7) {
				error(exchange, 401, "unauthorized", "Unauthorized");
			} else if (item == null) {
				error(exchange, 404, "not_found", "Not Found");
			} else if (method.equals("GET") && path.length == 3 && path[0].equals("files") && path[2].equals("content")) {
				download(exchange, item);
			} else if (method.equals("PUT") && path.length == 2) {
				update(exchange, path[0], item);
			} else {
				error(exchange, 405, "method_not_allowed", "Method Not Allowed");
			}
		} catch (JsonProcessingException e) {
			error(exchange, 400, "bad_request", "Bad Request");
		} finally {
			exchange.close();
		}
	}

	private void download(HttpExchange exchange, ObjectNode file) throws IOException {
		String versionId = file.path("file_version").path("id").asText();
		String query = exchange.getRequestURI().getQuery();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			if (parameter.startsWith("version=")) {
				versionId = parameter.substring("version=".length());
			}
		}
		byte[] content = contents.get(file.get("id").asText() + "/" + versionId);
		if (content == null) {
			error(exchange, 404, "not_found", "Not Found");
			return;
		}
		String name = file.get("name").asText();
		exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name
				+ "\"; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
		send(exchange, 200, "application/octet-stream", content);
	}

	/** Changes the item's name, description, tags, permissions, parent folder and shared link. */
	private void update(HttpExchange exchange, String collection, ObjectNode item) throws IOException {
		JsonNode body = mapper.readTree(exchange.getRequestBody());
		if (body.has("parent")) {
			ObjectNode parent = folderReference(body.path("parent").path("id").asText());
			if (parent == null) {
				error(exchange, 404, "not_found", "Not Found");
				return;
			}
			item.set("parent", parent);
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
		send(exchange, 200, "application/json", mapper.writeValueAsBytes(item));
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
		link.put("is_password_enabled", !request.path("password").asText("").isEmpty());
		link.put("unshared_at", request.path("unshared_at").asText(null));
		link.put("download_count", 0).put("preview_count", 0).put("access", access);
		link.putObject("permissions").put("can_download", canDownload).put("can_preview", canPreview);
		return link;
	}

	private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
		ObjectNode error = mapper.createObjectNode().put("type", "error").put("status", status);
		error.put("code", code).put("message", message);
		send(exchange, status, "application/json", mapper.writeValueAsBytes(error));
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
