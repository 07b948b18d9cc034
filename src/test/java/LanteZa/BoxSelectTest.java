/*
 * Runs SELECT statements through BoxFolderListing against a BoxApiStandIn, filled with folders,
 * files, web links, metadata, versions and trash, and checks the rows that come back. Each test
 * builds its items with box.add, which returns the new item's id, and then runs select once or
 * walk page by page. Paging goes through the rows@next value of each page's last row, which walk
 * feeds back as an input. Inserts go through FileRequestHandler and shared links through
 * SharedLinkHandler, so the later selects read what those handlers made. Every test starts from a
 * new box and connection, so ids and items never carry over.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BoxSelectTest {
	/**
	 * Made new in start for each test and closed in stop.
	 */
	private BoxApiStandIn box;
	/**
	 * Its AccessToken and ApiOrigin are set in start; tests may add DirectoryRetrievalDepth before
	 * their selects.
	 */
	private DriverConnection connection;
	/**
	 * Values set here are merged into each query's source by select;
	 * metadataInstancesGiveOneRowPerUserField puts FileId in it.
	 */
	private final DataRecord source = new DataRecord();

	@BeforeEach
	void start() throws Exception {
		box = new BoxApiStandIn(0);
		connection = new DriverConnection();
		// ApiOrigin sends every request of the connection to the box made for this test.
		connection.getProperties().set("AccessToken", "token");
		connection.getProperties().set("ApiOrigin", box.getOrigin());
	}

	@AfterEach
	void stop() {
		box.close();
	}

	/**
	 * Builds the WHERE condition column = value, the only kind of condition these tests hand to
	 * select and walk.
	 */
	private static Expression is(String column, Object value) {
		return new Comparison(new ColumnRef(column), ComparisonOperator.EQUAL, new Literal(value));
	}

	/** One SELECT as the engine runs it: the query, the row of values it reads from, the inputs (such as rows@next); the rows back. */
	private List<DataRecord> select(String table, Expression where, String... inputs) throws DriverException {
		// A new context on each call, so no result or input is left over from an earlier page.
		TaskContext context = new TaskContext(connection);
		SqlQuery query = new SqlQuery(table, where);
		// Copies the values of the shared source record into the query's own source before the
		// engine runs.
		StringUtil.mergeInputs(source, query.getSource(), true);
		context.setAttribute("query", new ParsedQuery(StatementType.SELECT, query, null));
		// Inputs come as name, value pairs; an odd count would run past the array at inputs[i +
		// 1].
		for (int i = 0; i < inputs.length; i += 2) {
			context.getInputs().set(inputs[i], inputs[i + 1]);
		}
		// The listing reads the query from the "query" attribute and the inputs, and leaves its
		// rows in the context's result.
		new BoxFolderListing().execute(context);
		return context.getResult().getRows();
	}

	/** Calls again with the last row's rows@next until a call leaves none; all the rows. */
	private List<DataRecord> walk(String table, Expression where) throws DriverException {
		List<DataRecord> all = new ArrayList<DataRecord>();
		// Null means the first page, so the first call is made without a rows@next input.
		String next = null;
		do {
			List<DataRecord> rows = next == null ? select(table, where) : select(table, where, "rows@next", next);
			all.addAll(rows);
			// An empty page also ends the walk, since it has no last row to take rows@next from.
			next = rows.isEmpty() ? null : rows.get(rows.size() - 1).get("rows@next");
		} while (!StringUtil.isNullOrEmpty(next));
		return all;
	}

	/** An INSERT as the engine runs it (FileRequestHandler); the id of what it made. */
	private String insert(String table, String... columns) throws DriverException {
		TaskContext context = new TaskContext(connection);
		// The statement is built by BoxInsertTest.insert from column, value pairs.
		context.setAttribute("query", BoxInsertTest.insert(table, columns));
		new FileRequestHandler().execute(context);
		// Takes the id of the first result row, so the handler is expected to give at least one
		// row.
		return context.getResult().getRows().get(0).get("id");
	}

	private static List<String> column(List<DataRecord> rows, String name) {
		List<String> values = new ArrayList<String>();
		for (DataRecord row : rows) {
			values.add(row.get(name));
		}
		return values;
	}

	@Test
	void walksSubfoldersPageByPageAndGoesOnFromRowsNext() throws Exception {
		// Root "0" holds one web link and folder A; A holds 100 links and folder B, and B holds
		// one link.
		box.add("web_links", "0", "top");
		String a = box.add("folders", "0", "A");
		String b = box.add("folders", a, "B");
		for (int i = 0; i < 100; i++) {
			box.add("web_links", a, "link" + i);
		}
		box.add("web_links", b, "deep");

		// The first page holds only the root's own web link; its rows@next names folder a, so the
		// walk goes on into the subfolders.
		List<DataRecord> first = select("Bookmarks", null);
		assertEquals(List.of("top"), column(first, "name"));
		assertEquals("0:" + a + "||0", first.get(0).get("rows@next"));
		// Each row names the user the request was made as.
		assertEquals(box.getUserId(), first.get(0).get("AsUserId"));

		List<DataRecord> rows = walk("Bookmarks", null);
		List<String> names = column(rows, "name");
		// 1 link at the root, 100 in A and 1 in B make 102, all distinct, so no page was read
		// twice.
		assertEquals(102, names.size());
		assertEquals(102, new HashSet<String>(names).size());
		assertTrue(names.containsAll(List.of("top", "link0", "link99", "deep")));
		// The last row is B's link, and its path runs down from the root through A and B.
		assertEquals("/All Files/A/B/deep", rows.get(101).get("path"));

		rows = walk("Bookmarks", is("ParentId", a));
		// A's 100 links and B's one make 101; every row, B's too, carries a as its ParentId.
		assertEquals(101, rows.size());
		assertEquals(Set.of(a), new HashSet<String>(column(rows, "ParentId")));

		// A folder of 105 files and no subfolder; B: P (Sub, 99 files, then web links) and Y (130 files).
		String x = box.add("folders", "0", "X");
		String p = box.add("folders", b, "P");
		String y = box.add("folders", b, "Y");
		box.add("folders", p, "Sub");
		for (int i = 0; i < 130; i++) {
			box.add("files", y, "y" + i);
			// With i from 0 to 129, P gets files p0 to p98 and web links p99 to p129.
			box.add(i < 99 ? "files" : "web_links", p, "p" + i);
			if (i < 105) {
				box.add("files", x, "x" + i);
			}
		}
		assertEquals(105, walk("Files", is("ParentId", x)).size());
		// Y's 130 files and P's 99 give 229; P's web links and folder Sub are not counted as
		// Files.
		assertEquals(229, walk("Files", is("ParentId", b)).size());
	}

	@Test
	void searchesByNameAndSearchTermsInPagesOf30() throws Exception {
		String a = box.add("folders", "0", "A");
		for (int i = 0; i < 33; i++) {
			box.add("folders", a, "report " + i);
		}
		box.add("web_links", a, "report link");

		List<DataRecord> first = select("Folders", is("Name", "report"));
		// 33 folders match "report", so the first page is cut at 30 rows.
		assertEquals(30, first.size());
		// The last row's rows@next carries the search url with offset 30, where the next page
		// starts.
		assertTrue(first.get(29).get("rows@next").endsWith("/2.0/search?query=report&type=folder&offset=30|0||SearchEndpoint"));
		// The walk reaches all 33 folders; the web link "report link" is left out by type=folder.
		assertEquals(33, new HashSet<String>(column(walk("Folders", is("Name", "report")), "id")).size());

		// On Bookmarks the same word finds only the web link.
		assertEquals(List.of("report link"), column(select("Bookmarks", is("SearchTerms", "report")), "name"));
	}

	@Test
	void selectsOneItemById() throws Exception {
		String a = box.add("folders", "0", "A");
		String b = box.add("folders", a, "B");
		box.add("folders", b, "C");

		List<DataRecord> rows = select("Folders", is("Id", b));
		assertEquals(List.of("B"), column(rows, "name"));
		// A folder's path ends in a slash, unlike the path of the web link in the first test.
		assertEquals("/All Files/A/B/", rows.get(0).get("path"));
		// A lookup by Id is one row and leaves no next page.
		assertEquals(null, rows.get(0).get("rows@next"));
	}

	@Test
	void metadataInstancesGiveOneRowPerUserField() throws Exception {
		String file = box.add("files", "0", "invoice.pdf");
		box.addTemplate("invoice", "amount", "float", "client", "string");
		box.addMetadata(file, "invoice", "amount", "12", "client", "ACME");
		// FileId reaches the query both as the condition and as a merged source value.
		source.set("FileId", file);

		List<DataRecord> rows = select("FileMetadataInstances", is("FileId", file));
		// One row per field of the template, in the order the template was given: amount, then
		// client.
		assertEquals(List.of("amount", "client"), column(rows, "UserDefinedFieldName"));
		assertEquals(List.of("12", "ACME"), column(rows, "UserDefinedFieldValue"));
		assertEquals(List.of("invoice", "invoice"), column(rows, "Template"));
		assertEquals(List.of(file, file), column(rows, "FileId"));
	}

	@Test
	void filesCarryTheirCustomFields() throws Exception {
		String a = box.add("folders", "0", "A");
		String file = box.add("files", a, "invoice.pdf");
		box.addTemplate("invoice", "amount", "float", "client", "string");
		box.addMetadata(file, "invoice", "amount", "12", "client", "ACME");

		// With includecustomfields true each file gets one extra column per metadata field, named
		// from the template and the field.
		List<DataRecord> rows = select("Files", is("ParentId", a), "includecustomfields", "true");
		assertEquals(List.of("invoice.pdf"), column(rows, "name"));
		assertEquals("12", rows.get(0).get("enterprise_2_invoice_amount"));
		assertEquals("ACME", rows.get(0).get("enterprise_2_invoice_client"));
	}

	@Test
	void eventsTemplatesAndVersionsRows() throws Exception {
		String file = box.add("files", "0", "v.txt");
		// Two versions of one file, so FileVersions below has a row for it.
		box.addVersion(file, new byte[] { 1 });
		box.addVersion(file, new byte[] { 2 });
		box.addTemplate("invoice", "amount", "float", "client", "string");

		List<DataRecord> events = select("UserEvents", null);
		// A single event, for the file, made by the box's user.
		assertEquals(List.of(file), column(events, "SourceId"));
		assertEquals(List.of("file"), column(events, "SourceType"));
		assertEquals(List.of("Stand-In User"), column(events, "CreatedByName"));
		assertEquals(List.of("user@localhost"), column(events, "CreatedByLogin"));
		// One row per template field, read from FieldsDisplayName.
		assertEquals(List.of("amount", "client"), column(select("MetadataTemplates", null), "FieldsDisplayName"));
		assertEquals(List.of(file), column(select("FileVersions", is("FileId", file)), "FileId"));
	}

	@Test
	void walksNoDeeperThanDirectoryRetrievalDepth() throws Exception {
		String top = box.add("folders", "0", "Top");
		String level0 = box.add("folders", top, "L0");
		String level1 = box.add("folders", level0, "L1");
		box.add("folders", level1, "L2");

		// Depth 1 goes one folder level under L0, reaching L1 but not L2.
		connection.getProperties().set("DirectoryRetrievalDepth", "1");
		assertEquals(List.of("L0", "L1"), column(walk("Folders", is("ParentId", top)), "name"));
		// Depth 0 keeps only the direct children of Top.
		connection.getProperties().set("DirectoryRetrievalDepth", "0");
		assertEquals(List.of("L0"), column(walk("Folders", is("ParentId", top)), "name"));
		// -1 sets no limit, so all three levels come back, L2 with the full path.
		connection.getProperties().set("DirectoryRetrievalDepth", "-1");
		List<DataRecord> rows = walk("Folders", is("ParentId", top));
		assertEquals(List.of("L0", "L1", "L2"), column(rows, "name"));
		assertEquals("/All Files/Top/L0/L1/L2/", rows.get(2).get("path"));
	}

	@Test
	void otherTablesRows() throws Exception {
		// Users, groups, memberships, comments, tasks and collaborations are made through inserts;
		// the shared link through SharedLinkHandler.
		String user = insert("Users", "Name", "Ann", "Login", "ann@localhost");
		String group = insert("Groups", "Name", "Editors");
		insert("Memberships", "UserId", user, "GroupId", group);
		String folder = box.add("folders", "0", "F");
		String file = box.add("files", folder, "f.txt");
		insert("Comments", "Message", "hi", "ItemId", file, "ItemType", "file");
		String task = insert("Tasks", "ItemId", file, "Message", "review");
		insert("TaskAssignments", "TaskId", task, "AssignedToId", user);
		insert("Collaborations", "ItemId", folder, "ItemType", "folder", "AccessibleById", group, "AccessibleByType", "group", "Role", "editor");
		TaskContext share = new TaskContext(connection);
		share.getInputs().set("ItemId", file);
		share.getInputs().set("Password", "secret");
		new SharedLinkHandler().execute(share);

		// The box's own user is listed before Ann.
		assertEquals(List.of(box.getUserId(), user), column(select("Users", null), "Id"));
		assertEquals(List.of("ann@localhost"), column(select("Users", is("Id", user)), "Login"));
		assertEquals(List.of("Editors"), column(select("Groups", null), "Name"));
		// Ann's membership has the role "member", though none was given in the insert.
		assertEquals(List.of("member"), column(select("Memberships", is("GroupId", group)), "Role"));
		assertEquals(List.of(group), column(select("Memberships", is("UserId", user)), "GroupId"));
		assertEquals(List.of(box.getUserId()), column(select("Comments", is("FileId", file)), "CreatedById"));
		assertEquals(List.of("review"), column(select("Tasks", is("ItemId", file)), "Message"));
		assertEquals(List.of(user), column(select("TaskAssignments", is("TaskId", task)), "AssignedToId"));
		assertEquals(List.of(group), column(select("Collaborations", is("FolderId", folder)), "AccessibleById"));
		assertEquals(List.of(folder), column(select("Collaborations", is("GroupId", group)), "ItemId"));
		// The shared item is found by the url the share handler returned together with its
		// password.
		assertEquals(List.of(file), column(select("SharedItems", BoxUrlBuilderTest.and(is("SharedLink", share.getResult().getRows().get(0).get("url")),
				is("SharedLinkPassword", "secret"))), "ItemId"));
		// A Comments select with no condition is refused.
		assertThrows(DriverException.class, () -> select("Comments", null));

		box.trash("files", file);
		// Once trashed, the file is listed in TrashedItems, by search as well.
		assertEquals(List.of(file), column(select("TrashedItems", null), "Id"));
		assertEquals(List.of(file), column(select("TrashedItems", is("SearchTerms", "f.txt")), "Id"));
		assertEquals(List.of("trashed"), column(select("TrashedItems", BoxUrlBuilderTest.and(is("Id", file), is("Type", "file"))), "ItemStatus"));
		// The trashed file no longer appears among its folder's Files.
		assertEquals(List.of(), select("Files", is("ParentId", folder)));
	}
}
