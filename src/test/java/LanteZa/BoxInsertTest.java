package LanteZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

class BoxInsertTest {
	private static BoxApiStandIn box;

	@TempDir
	Path folder;

	@BeforeAll
	static void start() throws Exception {
		box = new BoxApiStandIn(0);
	}

	@AfterAll
	static void stop() {
		box.close();
	}

	private static TaskContext context(String... inputs) {
		DriverConnection connection = new DriverConnection();
		connection.getProperties().set("AccessToken", "token");
		connection.getProperties().set("ApiOrigin", box.getOrigin());
		TaskContext context = new TaskContext(connection);
		for (int i = 0; i < inputs.length; i += 2) {
			context.getInputs().set(inputs[i], inputs[i + 1]);
		}
		return context;
	}

	/** An INSERT as the engine hands it: the assigned columns, and the conditions (name, value pairs). */
	private static ParsedQuery insert(String table, String[] columns, String... conditions) {
		ParsedQuery query = new ParsedQuery(StatementType.INSERT, new SqlQuery(table, null), null);
		for (int i = 0; i < columns.length; i += 2) {
			query.getTable().getColumns().add(new ColumnAssignment(columns[i], new Literal(columns[i + 1])));
		}
		for (int i = 0; i < conditions.length; i += 2) {
			query.getCriteria().getAssignments().add(new ColumnAssignment(conditions[i], new Literal(conditions[i + 1])));
		}
		return query;
	}

	private static List<DataRecord> run(ToolHandler handler, TaskContext context) throws DriverException {
		handler.execute(context);
		return context.getResult().getRows();
	}

	private static List<DataRecord> run(ParsedQuery query) throws DriverException {
		TaskContext context = context();
		context.setAttribute("query", query);
		return run(new FileRequestHandler(), context);
	}

	/** What the stand-in holds at the path, read as a client reads it. */
	private static JsonNode held(String path) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(box.getOrigin() + "/2.0/" + path)).header("Authorization", "Bearer token").build();
		return new ObjectMapper().readTree(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
	}

	@Test
	void uploadIntoFiles() throws Exception {
		String parentId = box.add("folders", "0", "inbox");
		Path file = Files.writeString(folder.resolve("notes.txt"), "hello");
		List<DataRecord> rows = run(insert("Files", new String[0], "Path", file.toString(), "ParentId", parentId));
		assertEquals(1, rows.size());
		assertEquals("notes.txt", rows.get(0).get("name"));
		assertEquals(parentId, rows.get(0).get("parent_id"));

		JsonNode children = held("folders/" + parentId + "/items");
		assertEquals("notes.txt", children.at("/entries/0/name").asText());
		assertEquals(5, children.at("/entries/0/size").asInt());
	}

	@Test
	void filesColumns() throws Exception {
		List<DataRecord> rows = run(new BoxMetadataFields(), context("TableName", "Files"));
		assertEquals(42, rows.size());
		assertEquals("Id", rows.get(1).get("ColumnName"));
		assertEquals("true", rows.get(1).get("IsKey"));
		assertEquals("Parent/Id", rows.get(22).get("other:xpath"));
		assertEquals(0, run(new BoxMetadataFields(), context("TableName", "Folders")).size());

		box.addTemplate("contract", "amount", "float", "signed", "date");
		rows = run(new BoxMetadataFields(), context("TableName", "Files", "IncludeCustomFields", "true"));
		assertEquals(44, rows.size());
		DataRecord amount = rows.get(42);
		assertEquals("enterprise_2_contract_amount", amount.get("ColumnName"));
		assertEquals("float", amount.get("DataTypeName"));
		assertEquals("amount", amount.get("other:outputname"));
		assertEquals("contract", amount.get("other:templatekey"));
		assertEquals("date", rows.get(43).get("DataTypeName"));

		// A handler's settings, once its inputs are merged in, tell MetadataHelper whether Files has them.
		TaskContext custom = context();
		custom.getSettings().set("IncludeCustomFields", "true");
		ColumnInfo column = MetadataHelper.getColumnSet(custom, "Files").getColumn("enterprise_2_contract_signed");
		assertEquals("date", column.getProperty("xs:type"));
		assertNull(MetadataHelper.getColumnSet(context(), "Files").getColumn("enterprise_2_contract_signed"));
	}
}
