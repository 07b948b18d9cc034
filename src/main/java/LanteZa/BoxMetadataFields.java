/*
 * Produces column metadata rows for the Files table. execute fills the columns list with fixed
 * definitions from buildMetadataFields and sets request properties on templateRecord. If custom
 * fields are included, it issues a request with this object as the RecordHandler, so processEntry
 * can append columns built from template fields. It then sends every listed column through
 * writeColumn, one output row each. Any other table name produces no rows.
 */
package LanteZa;

import java.util.ArrayList;

public class BoxMetadataFields extends MetadataRequestBuilder implements ToolHandler, RecordHandler {

	/**
	 * Shared by buildMetadataFields, processEntry and the writing loop in execute. It is never
	 * cleared, so each further execute on the same instance appends its columns after those of
	 * earlier calls and writes them all again.
	 */
	private ArrayList<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();

	@Override
	public String getInfo() {
		return null;
	}

	/**
	 * Maps a template field type to a column data type, ignoring case: enum or string gives
	 * string, integer or float gives float, and date gives date. Any other value keeps the empty
	 * string; for example, boolean gives an empty data type name.
	 */
	private static String buildOptions(String values) {
		String[] stringTypes = {"enum", "string"};
		String[] numberTypes = {"integer", "float"};
		String[] dateTypes = {"date"};
		String newValues = "";
		for (String sr : stringTypes) {
			if (StringUtil.equalsIgnoreCase(values, sr))
				newValues = "string";
		}
		for (String sr : numberTypes) {
			if (StringUtil.equalsIgnoreCase(values, sr))
				newValues = "float";
		}
		for (String sr : dateTypes) {
			if (StringUtil.equalsIgnoreCase(values, sr))
				newValues = "date";
		}
		return newValues;
	}

	@Override
	public void execute(TaskContext context) throws DriverException {
		// Initialize the state that all methods need
		initialize(context);

		// Both values are read from templateRecord after initialize has run. includecustomfields
		// is converted with false passed as the default.
		String tableName = templateRecord.get("TableName");
		boolean isIncludeCustomFields = StringUtil.toBoolean(templateRecord.get("includecustomfields"), false);
		// Only the Files table, matched ignoring case, gets columns. The fixed columns are added
		// before the request, so they come before any custom columns in the output.
		if (StringUtil.equalsIgnoreCase(tableName, "Files")) {
			buildMetadataFields(tableName);
			// These four properties configure the request below: a GET of enterprise metadata
			// templates, whose entries and their fields are read as repeating elements.
			templateRecord.set("requesttype", "GET");
			templateRecord.set("url", "https://api.box.com/2.0/metadata_templates/enterprise");
			templateRecord.set("repeatElementXpath", "/json/entries");
			templateRecord.set("subRepeatElement", "/json/entries/fields");
			if (isIncludeCustomFields) {
				// This object is passed as the listener for the request's results, and custom
				// columns arrive through processEntry.
				context.request(new JsonResponseReader(), templateRecord, this);
			}
			// Runs after the request, so columns that processEntry has added by then are written
			// too, after the fixed ones.
			for (ColumnDefinition columnDefinition : columns) {
				writeColumn(columnDefinition);
			}
		}
	}

	/**
	 * Adds the fixed Files columns. Each line's overload is chosen by argument count and types, so
	 * a null or literal in another position selects a different constructor or fills a different
	 * field. In most rows the first String after the boolean flags is vectorOutput, a slash path
	 * into the response. orderBy is non-empty only for Id, Name, Size and ModifiedAt.
	 */
	private void buildMetadataFields(String tableName) {
		columns.add(new ColumnDefinition("SearchTerms", tableName, "string", "query", null, false, true, true, false, false, null, ""));
		// Thirteen arguments with a String in seventh place select the overload that takes
		// references. Here urlName is null, outputName is Id, isKey is true, references is null,
		// isReadOnly is true, isRequired is false and orderBy is id.
		columns.add(new ColumnDefinition("Id", tableName, "string", null, "Id" , true, null, true, false, false, false, null, "id"));
		columns.add(new ColumnDefinition("Name", tableName, "string", null, "Name", false, false, true, false, false, null, "name"));
		columns.add(new ColumnDefinition("Sha1", tableName, "string", null, "Sha1", false, false, false, false, false, null, ""));
		columns.add(new ColumnDefinition("Etag", tableName, "string", null, "Etag", false, false, false, false, false, null, ""));
		columns.add(new ColumnDefinition("SequenceId", tableName, "string", null, null, false, false, false, false, false, "Sequence_Id", ""));
		columns.add(new ColumnDefinition("Description", tableName, "string", null, "Description", false, false, false, false, false, null, ""));
		// Fifteen arguments whose last four are String, String, boolean, String select the
		// sizeRangeColumn overload that takes extraUrlName. Here extraUrlName and vectorOutput are
		// null, sizeRangeColumn is true and orderBy is size. Size is the only column with
		// sizeRangeColumn set.
		columns.add(new ColumnDefinition("Size", tableName, "int64", "size_range", "Size", false, null, true, false, false, false, null, null, true, "size"));
		columns.add(new ColumnDefinition("CreatedAt", tableName, "datetime", null, null, false, true, false, false, false, "Created_At", ""));
		columns.add(new ColumnDefinition("ContentCreatedAt", tableName, "datetime", null, null, false, true, false, false, false, "Content_Created_At", ""));
		// Uses the same overload as Size: references is Users.Id, extraUrlName is null,
		// vectorOutput is Created_By/Id and sizeRangeColumn is false.
		columns.add(new ColumnDefinition("CreatedById", tableName, "string", null, null, false, "Users.Id", true, false, false, false, null, "Created_By/Id", false, ""));
		columns.add(new ColumnDefinition("CreatedByName", tableName, "string", null, null, false, true, false, false, false, "Created_By/Name", ""));
		columns.add(new ColumnDefinition("CreatedByLogin", tableName, "string", null, null, false, true, false, false, false, "Created_By/Login", ""));
		columns.add(new ColumnDefinition("SharedLink", tableName, "string", null, "shared_link", false, false, false, false, false, "Shared_Link/Url", ""));
		columns.add(new ColumnDefinition("ModifiedAt", tableName, "datetime", null, null, false, true, false, false, false, "Modified_At", "modified_at"));
		columns.add(new ColumnDefinition("ContentModifiedAt", tableName, "datetime", null, null, false, true, false, false, false, "Content_Modified_At", ""));
		columns.add(new ColumnDefinition("ModifiedById", tableName, "string", null, null, false, "Users.Id", true, false, false, false, null, "Modified_By/Id", false, ""));
		columns.add(new ColumnDefinition("ModifiedByName", tableName, "string", null, null, false, true, false, false, false, "Modified_By/Name", ""));
		columns.add(new ColumnDefinition("ModifiedByLogin", tableName, "string", null, null, false, true, false, false, false, "Modified_By/Login", ""));
		columns.add(new ColumnDefinition("OwnedById", tableName, "string", "Owner_User_Ids", null, false, "Users.Id", false, false, false, false, null, "Owned_By/Id", false, ""));
		columns.add(new ColumnDefinition("OwnedByName", tableName, "string", null, null, false, false, false, false, false, "Owned_By/Name", ""));
		columns.add(new ColumnDefinition("OwnedByLogin", tableName, "string", null, null, false, false, false, false, false, "Owned_By/Login", ""));
		// Here the last four arguments are String, boolean, String, String, which selects the
		// xpath overload, so vectorOutput and xpath are both Parent/Id. ParentId is the only fixed
		// column with an xpath; every other fixed column leaves it null.
		columns.add(new ColumnDefinition("ParentId", tableName, "string", null, null, false, "Folders.Id", false, false, false, false, "Parent/Id", false, "Parent/Id", ""));
		columns.add(new ColumnDefinition("ItemStatus", tableName, "string", null, null, false, false, false, false, false, "Item_Status", ""));
		columns.add(new ColumnDefinition("TrashedAt", tableName, "datetime", null, null, false, true, false, false, false, "Trashed_At", ""));
		columns.add(new ColumnDefinition("PurgedAt", tableName, "datetime", null, null, false, true, false, false, false, "Purged_At", ""));
		columns.add(new ColumnDefinition("ExpiresAt", tableName, "datetime", null, null, false, true, false, false, false, "Expires_At", ""));
		columns.add(new ColumnDefinition("Path", tableName, "string", null, null, false, true, false, false, false, null, ""));
		columns.add(new ColumnDefinition("LockType", tableName, "string", null, null, false, true, false, false, false, "Lock/Type", ""));
		columns.add(new ColumnDefinition("LockId", tableName, "string", null, null, false, true, false, false, false, "Lock/Id", ""));
		columns.add(new ColumnDefinition("LockCreatedById", tableName, "string", null, null, false, true, false, false, false, "Lock/Created_By/Id", ""));
		columns.add(new ColumnDefinition("LockCreatedByName", tableName, "string", null, null, false, true, false, false, false, "Lock/Created_By/Name", ""));
		columns.add(new ColumnDefinition("LockCreatedByLogin", tableName, "string", null, null, false, true, false, false, false, "Lock/Created_By/Login", ""));
		columns.add(new ColumnDefinition("LockCreatedAt", tableName, "datetime", null, null, false, true, false, false, false, "Lock/Created_At", ""));
		columns.add(new ColumnDefinition("LockExpiresAt", tableName, "datetime", null, null, false, true, false, false, false, "Lock/Expires_At", ""));
		columns.add(new ColumnDefinition("LockIsDownloadPrevented", tableName, "boolean", null, null, false, true, false, false, false, "Lock/Is_Download_Prevented", ""));
		// The columns from Scope through AncestorfolderIDs carry a urlName, are read-only, set
		// isFlaggedRequired and have no vectorOutput.
		columns.add(new ColumnDefinition("Scope", tableName, "string", "Scope", null, false, true, false, true, false, null, ""));
		columns.add(new ColumnDefinition("FileExtension", tableName, "string", "File_Extensions", null, false, true, false, true, false, null, ""));
		columns.add(new ColumnDefinition("ContentTypes", tableName, "string", "Content_types", null, false, true, false, true, false, null, ""));
		columns.add(new ColumnDefinition("OwnerUserIDs", tableName, "string", "Owner_User_Ids", null, false, true, false, true, false, null, ""));
		columns.add(new ColumnDefinition("AncestorfolderIDs", tableName, "string", "Ancestor_Folder_Ids", null, false, true, false, true, false, null, ""));
		// AsUserId is the only fixed column with mirrorToOutput true. It has neither a urlName nor
		// a vectorOutput.
		columns.add(new ColumnDefinition("AsUserId", tableName, "string", null, null, false, false, false, false, true, null, ""));
	}

	@Override
	public void processEntry(DataRecord context) throws DriverException {
		String fields_type = context.get("fields_type");
		String fields_key = context.get("fields_key");
		String templateKey = context.get("templateKey");
		String scope = context.get("scope");
		if (fields_key != null) {
			// Joins the cleaned scope, template key and field key with underscores, in that order.
			// The same field key under two templates therefore yields two distinct column names.
			String columnName = StringUtil.cleanName(scope) + "_" +StringUtil.cleanName(templateKey) + "_" +StringUtil.cleanName(fields_key);
			// The nine-argument overload marks the column dynamic and not a key. It keeps the raw
			// fields_key as outputName and stores templateKey and scope for the templatekey and
			// templateScope outputs. The type comes from buildOptions; for example, integer
			// becomes float.
			columns.add(new ColumnDefinition(columnName, "Files", buildOptions(fields_type), false, false, fields_key, true, templateKey, scope));
		}
	}

	/**
	 * Every property is put before pushOutput, which closes the row. Only xpath and orderBy go through
	 * toSafeString. The other strings are passed as they are, nulls included.
	 */
	private void writeColumn(ColumnDefinition columnDefinition) throws DriverException {
		context.setOutput("ColumnName", columnDefinition.columnName);
		context.setOutput("TableName", columnDefinition.tableName);
		context.setOutput("DataTypeName", columnDefinition.dataTypeName);
		context.setOutput("BaseSchemaName", connection.getSchemaName());
		context.setOutput("BaseCatalogName", connection.getCatalogName());
		context.setOutput("other:urlname", columnDefinition.urlName);
		context.setOutput("other:outputname", columnDefinition.outputName);
		context.setOutput("other:extraurlname", columnDefinition.extraUrlName);
		context.setOutput("other:vectoroutput", columnDefinition.vectorOutput);
		context.setOutput("References", columnDefinition.references);
		context.setOutput("IsReadOnly", String.valueOf(columnDefinition.isReadOnly));
		context.setOutput("IsKey", String.valueOf(columnDefinition.isKey));
		context.setOutput("IsRequired", String.valueOf(columnDefinition.isRequired));
		context.setOutput("other:mirrortooutput", String.valueOf(columnDefinition.mirrorToOutput));
		context.setOutput("other:xpath", StringUtil.toSafeString(columnDefinition.xpath));
		context.setOutput("other:sizerangecolumn", String.valueOf(columnDefinition.sizeRangeColumn));
		// Every row gets this same fixed description, whether the column is fixed or dynamic.
		context.setOutput("Description", "This field is dynamic and maps to the corresponding report field.");
		context.setOutput("other:isdynamic", String.valueOf(columnDefinition.isDynamic));
		context.setOutput("other:templatekey", columnDefinition.templateKey);
		context.setOutput("other:orderby", StringUtil.toSafeString(columnDefinition.orderBy));
		context.setOutput("other:templateScope", columnDefinition.templateScope);
		context.pushOutput();
	}

	/**
	 * Each longer constructor calls a shorter one and then sets its own extra fields. As a result,
	 * the five-argument base always sets the name, table, type, isKey and isFlagged. Fields that
	 * no overload sets keep the Java defaults of null or false.
	 */
	class ColumnDefinition {
		public ColumnDefinition(String columnname, String tableName, String dtName, boolean isKey, boolean isFlaggedRequired) {
			this.columnName = columnname;
			this.tableName = tableName;
			this.dataTypeName = dtName;
			this.isKey = isKey;
			this.isFlagged = isFlaggedRequired;
		}
		public ColumnDefinition(String columnname, String tableName, String dtName, boolean isKey, boolean isFlaggedRequired, String outputName, boolean isDynamic, String templateKey, String templateScope) {
			this(columnname, tableName, dtName, isKey, isFlaggedRequired);
			this.outputName = outputName;
			this.isDynamic = isDynamic;
			this.templateKey = templateKey;
			this.templateScope = templateScope;
		}
		public ColumnDefinition(String columnname, String tableName, String dtName, boolean isKey, boolean isFlaggedRequired, boolean mirrorToOutput) {
			this(columnname, tableName, dtName, isKey, isFlaggedRequired);
			this.mirrorToOutput = mirrorToOutput;
		}
		public ColumnDefinition(String columnname, String tableName, String dtName, String urlName, String outputName, boolean isKey, boolean isReadOnly, boolean isRequired,
				boolean isFlaggedRequired, boolean mirrorToOutput, String vectorOutput, String orderBy) {
			this(columnname, tableName, dtName, isKey, isFlaggedRequired, mirrorToOutput);
			this.outputName = outputName;
			this.isReadOnly = isReadOnly;
			this.isRequired = isRequired;
			this.mirrorToOutput = mirrorToOutput;
			this.vectorOutput = vectorOutput;
			this.urlName = urlName;
			this.orderBy = orderBy;
		}

		public ColumnDefinition(String columnname, String tableName, String dtName, String urlName, String outputName, boolean isKey, String references, boolean isReadOnly, boolean isRequired, boolean isFlaggedRequired, boolean mirrorToOutput, String vectorOutput, String orderBy) {
			this(columnname, tableName, dtName, urlName, outputName, isKey, isReadOnly, isRequired, isFlaggedRequired, mirrorToOutput, vectorOutput, orderBy);
			this.references = references;
		}

		public ColumnDefinition(String columnname, String tableName, String dtName, String urlName, String outputName, boolean isKey, String references, boolean isReadOnly, boolean isRequired, boolean isFlaggedRequired, boolean mirrorToOutput, String extraUrlName, String vectorOutput, boolean sizeRangeColumn, String orderBy) {
			this(columnname, tableName, dtName, urlName, outputName, isKey, references, isReadOnly, isRequired, isFlaggedRequired, mirrorToOutput, vectorOutput, orderBy);
			this.sizeRangeColumn = sizeRangeColumn;
		}

		public ColumnDefinition(String columnname, String tableName, String dtName, String urlName, String outputName, boolean isKey, String references, boolean isReadOnly, boolean isRequired, boolean isFlaggedRequired, boolean mirrorToOutput, String vectorOutput, boolean sizeRangeColumn, String xpath, String orderBy) {
			this(columnname, tableName, dtName, urlName, outputName, isKey, references, isReadOnly, isRequired, isFlaggedRequired, mirrorToOutput, vectorOutput, orderBy);
			this.sizeRangeColumn = sizeRangeColumn;
			this.xpath = xpath;
		}

		public String columnName;
		public String tableName;
		public String dataTypeName;
		public String urlName;
		public String orderBy;
		public String outputName;
		public String vectorOutput;
		public boolean isKey;
		public String references;
		public boolean isReadOnly;
		public boolean isRequired;
		public boolean mirrorToOutput;
		public String xpath;
		public String extraUrlName;
		public boolean sizeRangeColumn;
		public boolean isFlagged;
		/**
		 * Set to true only by the nine-argument constructor that processEntry uses.
		 */
		public boolean isDynamic = false;
		public String templateKey;
		public String templateScope;
	}
}
