/*
 * Drives INSERT statements through FileRequestHandler against box and checks both the returned
 * rows and what box then holds, read back with the JDK HTTP client and Jackson. It covers file
 * uploads and JSON posts for folders, users, groups, memberships and metadata templates. It also
 * checks the exact JSON body built for several tables, the refusals for missing or unknown inputs,
 * and the columns that BoxMetadataFields reports for Files. The helpers build a ParsedQuery as the
 * engine would, attach it to a new context as its query attribute, and run the handler.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

class BoxInsertTest extends BoxApiTest {
	/** An INSERT as the engine hands it: the assigned columns, and the conditions (name, value pairs). */
	static ParsedQuery insert(String table, String[] columns, String... conditions) {
		ParsedQuery query = new ParsedQuery(StatementType.INSERT, new SqlQuery(table, null), null);
		for (int i = 0; i < columns.length; i += 2) {
			// Columns come as name, value pairs, each made a Literal assignment; a null value
			// gives a Literal of null, which bodyRules uses as SQL NULL.
			query.getTable().getColumns().add(new ColumnAssignment(columns[i], new Literal(columns[i + 1])));
		}
		for (int i = 0; i < conditions.length; i += 2) {
			// Conditions go into the criteria's assignments, which is where the Files tests pass
			// Path and ParentId.
			query.getCriteria().getAssignments().add(new ColumnAssignment(conditions[i], new Literal(conditions[i + 1])));
		}
		return query;
	}

	private static List<DataRecord> run(ToolHandler handler, TaskContext context) throws DriverException {
		handler.execute(context);
		// Returns the context's whole result list, so rows pushed by earlier runs on the same
		// context are included.
		return context.getResult().getRows();
	}

	private static TaskContext statement(ParsedQuery query) {
		TaskContext context = context();
		// The statement goes to the handler as the context's query attribute.
		context.setAttribute("query", query);
		return context;
	}

	private static List<DataRecord> run(ParsedQuery query) throws DriverException {
		return run(new FileRequestHandler(), statement(query));
	}

	/** The JSON body that the INSERT posted. */
	private static String body(TaskContext context) throws DriverException {
		run(new FileRequestHandler(), context);
		// The request is still sent and its rows pushed; the body is then read from the settings'
		// postdata, so this relies on the handler leaving it there.
		return context.getSettings().get("postdata");
	}

	private static DataRecord row(String... values) {
		DataRecord row = new DataRecord();
		for (int i = 0; i < values.length; i += 2) {
			// Values are set as given, null included.
			row.set(values[i], values[i + 1]);
		}
		return row;
	}

	/** An INSERT into MetadataTemplates whose fields are the rows of the session's temporary table FieldsAggregate#TEMP. */
	private static TaskContext aggregate(DataRecord... fields) {
		TaskContext context = statement(insert("MetadataTemplates", new String[] { "DisplayName", "Aggregate", "CopyInstanceOnItemCopy", "true",
				"FieldsType", "string", "FieldsAggregate", "FieldsAggregate#TEMP" }));
		// The session value must be a List for TempTableReader to accept it, so the rows go into a
		// new ArrayList under the name that FieldsAggregate gives.
		MetadataHelper.setSessionValue(MetadataHelper.getSession(context), "FieldsAggregate#TEMP", new ArrayList<DataRecord>(List.of(fields)));
		return context;
	}

	/** What the stand-in holds at the path, read as a client reads it. */
	private static JsonNode held(String path) throws Exception {
		// Reads box over HTTP with the same bearer token, bypassing the driver, so the check does
		// not depend on the code under test.
		HttpRequest request = HttpRequest.newBuilder(URI.create(box.getOrigin() + "/2.0/" + path)).header("Authorization", "Bearer token").build();
		return new ObjectMapper().readTree(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
	}

	@Test
	void uploadIntoFiles() throws Exception {
		// Creates folder inbox under folder 0 in box and keeps its id.
		String parentId = box.add("folders", "0", "inbox");
		// A five-byte file, which is why the stored size below must be 5.
		Path file = Files.writeString(folder.resolve("notes.txt"), "hello");
		// For Files, Path and ParentId are passed as conditions, not as assigned columns.
		List<DataRecord> rows = run(insert("Files", new String[0], "Path", file.toString(), "ParentId", parentId));
		assertEquals(1, rows.size());
		// The returned row carries name and parent_id as flat columns.
		assertEquals("notes.txt", rows.get(0).get("name"));
		assertEquals(parentId, rows.get(0).get("parent_id"));

		// Lists the folder's items in box to show that the upload landed there and not only in the
		// returned row.
		JsonNode children = held("folders/" + parentId + "/items");
		assertEquals("notes.txt", children.at("/entries/0/name").asText());
		assertEquals(5, children.at("/entries/0/size").asInt());
	}

	@Test
	void postIntoFolders() throws Exception {
		// Description is not returned in the row, so it is checked in what box stores.
		List<DataRecord> rows = run(insert("Folders", new String[] { "Name", "reports", "ParentId", "0", "Description", "Q3" }));
		assertEquals(1, rows.size());
		assertEquals("reports", rows.get(0).get("name"));
		assertEquals("0", rows.get(0).get("parent_id"));

		JsonNode created = held("folders/" + rows.get(0).get("id"));
		assertEquals("reports", created.get("name").asText());
		assertEquals("Q3", created.get("description").asText());

		// Chains inserts: the ids of a new user and a new group feed a membership, whose stored
		// record nests both. Its role comes back as member although no role was given.
		String user = run(insert("Users", new String[] { "Name", "Ann", "Login", "ann@localhost" })).get(0).get("id");
		String group = run(insert("Groups", new String[] { "Name", "Editors" })).get(0).get("id");
		JsonNode membership = held("group_memberships/" + run(insert("Memberships", new String[] { "UserId", user, "GroupId", group })).get(0).get("id"));
		assertEquals("ann@localhost", membership.at("/user/login").asText());
		assertEquals("Editors", membership.at("/group/name").asText());
		assertEquals("member", membership.get("role").asText());
	}

	@Test
	void postIntoMetadataTemplates() throws Exception {
		// The Fields columns describe one field, and FieldsOptions is split on commas into option
		// keys.
		List<DataRecord> rows = run(insert("MetadataTemplates", new String[] { "DisplayName", "Vendor Terms", "Scope", "enterprise",
				"FieldsKey", "region", "FieldsDisplayName", "Region", "FieldsType", "enum", "FieldsOptions", "north,south" }));
		assertEquals(1, rows.size());
		// The returned templateKey is the display name Vendor Terms in camel case, vendorTerms.
		assertEquals("vendorTerms", rows.get(0).get("templateKey"));

		JsonNode template = held("metadata_templates/" + rows.get(0).get("id"));
		assertEquals("Vendor Terms", template.get("displayName").asText());
		assertEquals("region", template.at("/fields/0/key").asText());
		assertEquals("enum", template.at("/fields/0/type").asText());
		// north,south gives two options, so index 1 is south.
		assertEquals("south", template.at("/fields/0/options/1/key").asText());
	}

	@Test
	void bodyRules() throws Exception {
		// A file in folder 0 gives a real item id for the task bodies below.
		String fileId = box.add("files", "0", "a.txt");
		// A task's item is a file; a date is sent as UTC; a task assignment's task is typed and its user goes to assign_to.
		assertEquals("{\"item\":{\"id\":\"" + fileId + "\",\"type\":\"file\"},\"due_at\":\"2024-05-01T10:00:00Z\"}",
				body(statement(insert("Tasks", new String[] { "ItemId", fileId, "DueAt", "2024-05-01T12:00:00+02:00" }))));
		// This task is actually created, so its id exists for the assignment below.
		String taskId = run(insert("Tasks", new String[] { "ItemId", fileId })).get(0).get("id");
		assertEquals("{\"task\":{\"id\":\"" + taskId + "\",\"type\":\"task\"},\"assign_to\":{\"id\":\"" + box.getUserId() + "\"}}",
				body(statement(insert("TaskAssignments", new String[] { "TaskId", taskId, "AssignedToId", box.getUserId() }))));
		// A shared link of "null" is sent as null; Scope is left out of the body of every table but MetadataTemplates.
		assertEquals("{\"name\":\"n\",\"shared_link\":null,\"parent\":{\"id\":\"0\"}}",
				body(statement(insert("Folders", new String[] { "Name", "n", "SharedLink", "null", "Scope", "s", "ParentId", "0" }))));
		// A NULL takes the column's default (a folder's parent is the root), and a NULL shared link is sent as null.
		assertEquals("{\"name\":\"n\",\"shared_link\":null,\"parent\":{\"id\":\"0\"}}",
				body(statement(insert("Folders", new String[] { "Name", "n", "SharedLink", null, "ParentId", null }))));

		// The fields of a FieldsAggregate table replace the field columns; only enum and multiSelect fields get options.
		TaskContext context = aggregate(row("FieldsKey", "tags", "FieldsType", "multiSelect", "FieldsOptions", "x,y", "FieldsisHidden", "true"),
				row("FieldsKey", "note", "FieldsType", "string", "FieldsOptions", "z"));
		// The whole body is compared as text, so each field's key order (key, type, options,
		// hidden) matters; FieldsisHidden arrives as hidden and CopyInstanceOnItemCopy as a JSON
		// boolean.
		assertEquals("{\"displayName\":\"Aggregate\",\"copyInstanceOnItemCopy\":true,\"fields\":[{\"key\":\"tags\",\"type\":\"multiSelect\","
				+ "\"options\":[{\"key\":\"x\"},{\"key\":\"y\"}],\"hidden\":true},{\"key\":\"note\",\"type\":\"string\"}]}", body(context));
		// Reading the temporary table also dropped it from the session.
		assertNull(MetadataHelper.getSessionValue(MetadataHelper.getSession(context), "FieldsAggregate#TEMP"));
	}

	@Test
	void refusals() throws Exception {
		// A Files insert without Path is refused under the name FilePath.
		assertEquals("FilePath is required.", assertThrows(DriverException.class, () -> run(insert("Files", new String[0], "ParentId", "0"))).getMessage());
		assertEquals("The temporary table FieldsAggregate#TEMP does not exist.", assertThrows(DriverException.class,
				() -> body(statement(insert("MetadataTemplates", new String[] { "FieldsAggregate", "FieldsAggregate#TEMP" })))).getMessage());
		assertEquals("Invalid column name 'Color' for table MetadataTemplates", assertThrows(DriverException.class,
				() -> body(aggregate(row("FieldsKey", "k", "Color", "red")))).getMessage());
		// A column the table lacks is refused before anything is sent.
		assertEquals("The column Colour does not exist.", assertThrows(DriverException.class,
				() -> run(insert("Folders", new String[] { "Name", "Palette", "Colour", "red", "ParentId", "0" }))).getMessage());
		// A real file at Path shows that the unknown column alone causes the refusal.
		Path file = Files.writeString(folder.resolve("palette.txt"), "red");
		assertEquals("The column Colour does not exist.", assertThrows(DriverException.class,
				() -> run(insert("Files", new String[0], "Path", file.toString(), "Colour", "red"))).getMessage());
		// The substring alette matches both Palette and palette.txt, so neither refused insert
		// created an item in folder 0.
		assertFalse(held("folders/0/items").toString().contains("alette"));
		// The message of the API's error response.
		DriverException missing = assertThrows(DriverException.class, () -> run(insert("Comments", new String[] { "Message", "hi", "ItemId", "999", "ItemType", "file" })));
		// The HTTP status becomes the exception's code, and the error response's message becomes
		// its text.
		assertEquals("404", missing.getCode());
		assertEquals("Not Found", missing.getMessage());
	}

	@Test
	void filesColumns() throws Exception {
		// BoxMetadataFields lists the columns of the table named in the TableName input.
		List<DataRecord> rows = run(new BoxMetadataFields(), context("TableName", "Files"));
		assertEquals(42, rows.size());
		assertEquals("Id", rows.get(1).get("ColumnName"));
		assertEquals("true", rows.get(1).get("IsKey"));
		assertEquals("Parent/Id", rows.get(22).get("other:xpath"));
		// Folders gives no column rows here.
		assertEquals(0, run(new BoxMetadataFields(), context("TableName", "Folders")).size());

		// Adds a template contract to box, with fields amount of type float and signed of type
		// date.
		box.addTemplate("contract", "amount", "float", "signed", "date");
		// IncludeCustomFields adds the templates' fields after the fixed columns.
		rows = run(new BoxMetadataFields(), context("TableName", "Files", "IncludeCustomFields", "true"));
		// The template added last gives the last columns, after the 42 fixed ones.
		DataRecord amount = rows.get(rows.size() - 2);
		// The column name ends with the template key and the field key, contract_amount, while
		// other:outputname keeps the bare field key.
		assertEquals("enterprise_2_contract_amount", amount.get("ColumnName"));
		assertEquals("float", amount.get("DataTypeName"));
		assertEquals("amount", amount.get("other:outputname"));
		assertEquals("contract", amount.get("other:templatekey"));
		assertEquals("date", rows.get(rows.size() - 1).get("DataTypeName"));

		// A handler's settings, once its inputs are merged in, tell MetadataHelper whether Files has them.
		TaskContext custom = context();
		// The flag is set on the settings directly, as merged inputs would leave it.
		custom.getSettings().set("IncludeCustomFields", "true");
		ColumnInfo column = MetadataHelper.getColumnSet(custom, "Files").getColumn("enterprise_2_contract_signed");
		// The custom date field maps to Types.DATE.
		assertEquals(Types.DATE, column.getType());
		// Without the flag the custom column is absent and getColumn gives null.
		assertNull(MetadataHelper.getColumnSet(context(), "Files").getColumn("enterprise_2_contract_signed"));
	}
}
