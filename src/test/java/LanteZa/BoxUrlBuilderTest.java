/*
 * Checks the request urls that BoxSearchUrlBuilder makes from parsed statements, and the errors it
 * gives for conditions it cannot turn into a url. The builder helper sets the builder up the way a
 * request is prepared: it reads the column set of the table, sets setStrict from
 * SupportEnhancedSQL and applies the ORDER BY items before buildQuery is called. The expected urls
 * show how conditions land in the path or the query string: ids go into the path, ranges are
 * merged into one _range value, a repeated key is joined last value first, and OR is dropped or
 * refused. The and helper is also used by BoxSelectTest.
 */
package LanteZa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BoxUrlBuilderTest {
	/**
	 * Every expected url starts with this prefix.
	 */
	private static final String API = "https://api.box.com/2.0/";
	/**
	 * The fields list of the folders table, so the expected urls need not spell it out.
	 */
	private static final String FOLDER_FIELDS = "?fields=" + ApiTableConfig.tableMetadata.get("folders").get("Fields");

	private static Expression is(String column, ComparisonOperator operator, Object value) {
		return new Comparison(new ColumnRef(column), operator, new Literal(value));
	}

	static Expression and(Expression left, Expression right) {
		return new LogicalExpression(left, LogicalOperator.And, right);
	}

	/** The URL builder as MetadataRequestBuilder.prepareStatement makes it, from the query the engine hands in. */
	private static BoxSearchUrlBuilder builder(ParsedQuery statement, String supportEnhancedSql) throws DriverException {
		DriverConnection connection = new DriverConnection();
		connection.getProperties().set("SupportEnhancedSQL", supportEnhancedSql);
		TaskContext context = new TaskContext(connection);
		context.setAttribute("query", statement);
		ParsedQuery query = (ParsedQuery) context.getAttribute("query");
		ColumnSet columns = MetadataHelper.getColumnSet(context, query.getTable().getTableName());
		BoxSearchUrlBuilder builder = new BoxSearchUrlBuilder(query.getTable(), columns, query.getStatementType());
		// A null SupportEnhancedSQL takes the default true; only "false" turns setStrict off, and
		// with it off the builder refuses OR and more than 3 conditions on a column.
		builder.setStrict(StringUtil.toBoolean(connection.getProperties().get("SupportEnhancedSQL"), true));
		// Sort items are applied in ORDER BY order before the url is built.
		for (SortColumn sort : query.getOrderBy().getItems()) {
			builder.applySort(sort);
		}
		return builder;
	}

	private static String url(ParsedQuery statement, String supportEnhancedSql) throws DriverException {
		return builder(statement, supportEnhancedSql).buildQuery();
	}

	private static String url(StatementType type, String table, Expression where) throws DriverException {
		// Passes null for SupportEnhancedSQL, so setStrict is on.
		return url(new ParsedQuery(type, new SqlQuery(table, where), null), null);
	}

	@Test
	void buildsTheUrlsOfStatementsOnFoldersAndComments() throws DriverException {
		// The third argument, 100, is given to the ParsedQuery next to the query.
		ParsedQuery children = new ParsedQuery(StatementType.SELECT, new SqlQuery("Folders", is("ParentId", ComparisonOperator.EQUAL, "5")), 100);
		children.getOrderBy().getItems().add(new SortColumn("Name", SortDirection.Desc));
		// ParentId 5 goes into the path and is also added as a parameter; the sort column is
		// written in lower case.
		assertEquals(API + "folders/5/items" + FOLDER_FIELDS + "&sort=name&direction=Desc&ParentId=5", url(children, null));

		// Size >= 100 becomes size_range 100 up to 999999999, and the search term appears twice,
		// as the first parameter and again at the end.
		assertEquals(API + "search?query=tax%20report&type=folder&" + FOLDER_FIELDS.substring(1) + "&size_range=100%2C999999999&query=tax%20report",
				url(StatementType.SELECT, "Folders", and(is("SearchTerms", ComparisonOperator.EQUAL, "tax report"), is("Size", ComparisonOperator.BIGGER_EQUAL, "100"))));

		// An UPDATE by Id puts the id into the path.
		assertEquals(API + "comments/7?Id=7", url(StatementType.UPDATE, "Comments", is("Id", ComparisonOperator.EQUAL, "7")));

		SqlQuery insert = new SqlQuery("Comments", null);
		insert.getColumns().add(new ColumnAssignment("Message", new Literal("hello")));
		// An INSERT url carries no parameters; the columns are not in it.
		assertEquals(API + "comments", url(new ParsedQuery(StatementType.INSERT, insert, null), null));
	}

	@Test
	void rulesAndErrorsOfTheConditions() throws DriverException {
		// An equality on a date range column becomes the day before to the day after, in UTC.
		assertEquals(API + "folders/0/items" + FOLDER_FIELDS + "&created_at_range=2024-01-14T00%3A00%3A00Z%2C2024-01-16T00%3A00%3A00Z",
				url(StatementType.SELECT, "Folders", is("CreatedAt", ComparisonOperator.EQUAL, "2024-01-15")));
		// A repeated key is joined, last value first; OR is dropped unless SupportEnhancedSQL is false.
		Expression owners = and(is("OwnedById", ComparisonOperator.EQUAL, "a"), is("OwnedById", ComparisonOperator.EQUAL, "b"));
		assertEquals(API + "folders/0/items" + FOLDER_FIELDS + "&Owner_User_Ids=b%2Ca", url(StatementType.SELECT, "Folders", owners));
		// Three bounds on a size column make one size_range, from the lowest lower bound to the highest upper one.
		Expression sizes = and(and(is("Size", ComparisonOperator.BIGGER, "1000"), is("Size", ComparisonOperator.SMALLER, "9000")), is("Size", ComparisonOperator.SMALLER, "8000"));
		// Size > 1000 gives 1001 and the upper bound 9000 gives 8999; replaceFirst removes the
		// fields list so the Files columns need not be spelled out.
		assertEquals(API + "search?query=kestrel&type=file&size_range=1001%2C8999&query=kestrel", url(StatementType.SELECT, "Files", and(is("SearchTerms", ComparisonOperator.EQUAL, "kestrel"), sizes)).replaceFirst("&fields=[^&]*", ""));
		// With setStrict off, the same three size bounds are refused.
		assertEquals("This column doesn't support more than 3 conditions.", assertThrows(DriverException.class,
				() -> url(new ParsedQuery(StatementType.SELECT, new SqlQuery("Files", and(is("SearchTerms", ComparisonOperator.EQUAL, "kestrel"), sizes)), null), "false")).getMessage());
		Expression either = new LogicalExpression(owners, LogicalOperator.Or, is("Id", ComparisonOperator.EQUAL, "1"));
		assertEquals(API + "folders/0/items" + FOLDER_FIELDS, url(StatementType.SELECT, "Folders", either));
		assertEquals("Operator Or not supported",
				assertThrows(DriverException.class, () -> url(new ParsedQuery(StatementType.SELECT, new SqlQuery("Folders", either), null), "false")).getMessage());
		// Outside strict mode one lower and one upper bound, each with its own url name, are taken, not refused.
		Expression window = and(is("CreatedAt", ComparisonOperator.BIGGER, "2024-01-01"), is("CreatedAt", ComparisonOperator.SMALLER, "2024-02-01"));
		// created_before is written before created_after.
		assertEquals(API + "events?stream_type=all&created_before=2024-02-01T00%3A00%3A00Z&created_after=2024-01-01T00%3A00%3A00Z",
				url(new ParsedQuery(StatementType.SELECT, new SqlQuery("UserEvents", window), null), "false"));
		// Two lower bounds in strict mode are joined like any repeated key.
		assertEquals(API + "events?stream_type=all&created_after=2024-01-02T00%3A00%3A00Z%2C2024-01-01T00%3A00%3A00Z",
				url(StatementType.SELECT, "UserEvents", and(is("CreatedAt", ComparisonOperator.BIGGER, "2024-01-01"), is("CreatedAt", ComparisonOperator.BIGGER, "2024-01-02"))));
		// A key repeated three times is joined under the column's extra url name.
		Expression parents = and(and(is("ParentId", ComparisonOperator.EQUAL, "1"), is("ParentId", ComparisonOperator.EQUAL, "2")), is("ParentId", ComparisonOperator.EQUAL, "3"));
		// The first ParentId, 1, gives the path; all three, last first, go into
		// Ancestor_Folder_Ids.
		assertEquals(API + "folders/1/items" + FOLDER_FIELDS + "&Ancestor_Folder_Ids=3%2C2%2C1", url(StatementType.SELECT, "Folders", parents));
		// A listing's search on TrashedItems (BoxFolderListing sets the table's search options) looks in the trash.
		BoxSearchUrlBuilder trash = builder(new ParsedQuery(StatementType.SELECT, new SqlQuery("TrashedItems", is("SearchTerms", ComparisonOperator.EQUAL, "kestrel")), null), null);
		// setUseOffset adds offset=0, and the raw query takes the place of the type parameter.
		trash.setUseOffset(true);
		trash.setRawQuery(ApiTableConfig.tableMetadata.get("trasheditems").get("SearchTableCrit"));
		assertEquals(API + "search?query=kestrel&trash_content=trashed_only&offset=0", trash.buildQuery());

		// Scope on its own is refused.
		assertEquals("When specifying the Scope you should also specify a search term.", assertThrows(DriverException.class,
				() -> url(StatementType.SELECT, "Folders", is("Scope", ComparisonOperator.EQUAL, "user_content"))).getMessage());
		assertEquals("size_range cannot contain an equals operator since condition contains it twice.", assertThrows(DriverException.class,
				() -> url(StatementType.SELECT, "Folders", and(is("Size", ComparisonOperator.EQUAL, "5"), is("Size", ComparisonOperator.EQUAL, "6")))).getMessage());
		// A DELETE needs an Id condition; a condition on Message does not count.
		assertEquals("Column id is required", assertThrows(DriverException.class,
				() -> url(StatementType.DELETE, "Comments", is("Message", ComparisonOperator.EQUAL, "x"))).getMessage());
		assertEquals("'EXECUTE' statement is not supported.", assertThrows(DriverException.class,
				() -> url(StatementType.EXECUTE, "Comments", null)).getMessage());
	}
}
