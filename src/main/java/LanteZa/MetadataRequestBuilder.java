/*
 * Turns a parsed SQL statement into the parts of a REST request. initialize must run first: it
 * takes the connection and query from context attributes and merges inputs and error paths into
 * templateRecord. prepareStatement then loads the target table's column definitions and properties
 * and builds the URL builder. buildBody uses each assigned column's "other:" properties to choose
 * JSON paths and types. mapElements writes response paths into templateRecord, and
 * buildTemplateMap groups WHERE assignments by template key into JSON patch arrays.
 */
package LanteZa;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class MetadataRequestBuilder {
	protected TaskContext context;
	protected String tableName = null;
	/**
	 * Settings record shared by the steps below; it gathers inputs, error paths and element-map
	 * entries.
	 */
	protected DataRecord templateRecord = null;
	protected BoxSearchUrlBuilder sqlBuilder = null;
	protected ParsedQuery query = null;
	protected ColumnSet fieldDefinitions = null;
	protected TableInfo extraValues = null;
	/**
	 * True only when the target table is MetadataTemplates; buildBody then keeps path case and
	 * builds a fields array.
	 */
	protected boolean metadataTemplates;
	private StatementType dmlOperator;
	protected DriverConnection connection = null;
	/**
	 * Filled by collectTemplates: each template key maps to the templateScope property of the
	 * first column seen with that key.
	 */
	public HashMap templateScopes;

	public static final String[] MESSAGE_PATHS = new String[] { "/json/message", "/json/context_info/errors/*/message", "/json/error_description" };
	public static final String[] ERROR_PATHS = new String[] { "/json/status", "/json/error" };
	protected Vector<String[]> mirroredColumns = new Vector();

	protected void initialize(TaskContext context) throws DriverException {
		this.context = context;
		this.connection = (DriverConnection)context.getAttribute("connection");
		this.query = (ParsedQuery)context.getAttribute("query");
		// A record set before initialize is kept; otherwise the context settings are used.
		if (this.templateRecord == null) {
			this.templateRecord = context.getSettings();
		}

		StringUtil.mergeInputs(context.getInputs(), this.templateRecord, false);
		StringUtil.setErrorPaths(this.templateRecord, MESSAGE_PATHS, ERROR_PATHS);
		RequestDefaults.apply(context, this.templateRecord);
		// Must come before the next line, because prepareStatement sets tableName; with no query,
		// tableName stays null and metadataTemplates is false.
		this.prepareStatement();
		this.metadataTemplates = StringUtil.equalsIgnoreCase(this.tableName, "MetadataTemplates");
	}

	private void prepareStatement() throws DriverException {
		// An absent or empty query leaves tableName, fieldDefinitions, extraValues and sqlBuilder
		// null.
		if (this.query != null && !this.query.isEmpty()) {
			this.dmlOperator = this.query.getStatementType();
			// Only DELETE, SELECT, INSERT and UPDATE pass; any other statement type throws with
			// its name.
			if (this.dmlOperator != StatementType.DELETE && this.dmlOperator != StatementType.SELECT && this.dmlOperator != StatementType.INSERT && this.dmlOperator != StatementType.UPDATE) {
				throw new DriverException("Invalid Statement", "'{0}' statement is not supported.", this.dmlOperator.toString());
			} else {
				this.tableName = this.query.getTable().getTableName();
				this.fieldDefinitions = MetadataHelper.getColumnSet(this.context, this.tableName);
				this.extraValues = MetadataHelper.getTableInfo(this.context, this.tableName, true);
				this.sqlBuilder = new BoxSearchUrlBuilder(this.query.getTable(), this.fieldDefinitions, this.dmlOperator);
				// Strict mode follows the SupportEnhancedSQL connection property, with true as the
				// fallback.
				this.sqlBuilder.setStrict(StringUtil.toBoolean(this.connection.getProperty("SupportEnhancedSQL"), true));
				if (this.dmlOperator == StatementType.SELECT) {
					Iterator sortIterator = this.query.getOrderBy().getItems().iterator();

					while(sortIterator.hasNext()) {
						SortColumn sort = (SortColumn)sortIterator.next();
						this.sqlBuilder.applySort(sort);
					}
				}

			}
		}
	}

	/**
	 * Table-level "other:" properties win over the template record. A pattern is returned only
	 * when one is asked for and a path only when one is not; every other case gives "/json", so a
	 * missing pattern never falls back to the path.
	 */
	protected String getXPath(boolean isPattern) throws DriverException {
		String pattern = !StringUtil.isNullOrEmpty(this.extraValues.getProperty("other:xpathbyid"))
				? this.extraValues.getProperty("other:xpathbyid")
				: this.templateRecord.get("xpathbyid");
		String path = !StringUtil.isNullOrEmpty(this.extraValues.getProperty("other:xpath"))
				? this.extraValues.getProperty("other:xpath")
				: this.templateRecord.get("xpath");
		if (!StringUtil.isNullOrEmpty(pattern) && isPattern) {
			return pattern;
		} else {
			return !StringUtil.isNullOrEmpty(path) && !isPattern ? path : "/json";
		}
	}

	/**
	 * Emits one patch operation per field at consecutive indexes, so name=a and desc=b with
	 * "replace" give [{op:replace,path:/name,value:a},{op:replace,path:/desc,value:b}]; values are
	 * always text.
	 */
	protected String buildPatch(ArrayList<TemplateField> fields, String operation)
			throws DriverException {
		JsonBuilder json = new JsonBuilder();
		int index = 0;

		for (TemplateField field : fields) {
			json.set("/json[" + index + "]/op", operation, JsonValueTypes.TEXT);
			json.set("/json[" + index + "]/path", "/" + field.outputName, JsonValueTypes.TEXT);
			String jsonValue = field.value;
			json.set("/json[" + index + "]/value", jsonValue, JsonValueTypes.TEXT);
			index++;
		}

		return json.toString();
	}

	/**
	 * Returns a patch array of updatejsonpatch columns on UPDATE, a brace-wrapped object of them
	 * otherwise, a bracketed requestJson for a MetadataTemplates UPDATE, or plain requestJson.
	 * Output names in notIncluded are left out of requestJson, and the list grows as columns are
	 * handled.
	 */
	protected String buildBody(ArrayList<String> notIncluded) throws DriverException {
		// isFirst records that an object entry exists, so later ones need a comma;
		// handleDuplicates stays true until a FieldsAggregate replaces the per-column fields
		// array.
		boolean isPatch = false;
		boolean isFirst = false;
		boolean handleDuplicates = true;
		StringBuilder metadata = new StringBuilder();
		JsonBuilder requestJson = new JsonBuilder();
		JsonBuilder fields = new JsonBuilder();
		String op = null;

		for (Iterator columnIterator = this.query.getTable().getColumns().iterator(); columnIterator.hasNext();) {
			ColumnAssignment att = (ColumnAssignment) columnIterator.next();
			ColumnInfo fldDef = MetadataHelper.resolveColumn(att.getColumnName(), this.fieldDefinitions);
			// NULL is no value, so the column's default applies; a shared link keeps the text "null", which removes it.
			String fieldValue = att.getExpression().getLiteral().asString(StringUtil.equalsIgnoreCase(att.getColumnName(), "SharedLink") ? "null" : null);
			// op comes from the first column whose definition name is "op", before the default is
			// applied.
			if (StringUtil.isNullOrEmpty(op) && StringUtil.equalsIgnoreCase(fldDef.getName(), "op") == true) {
				op = fieldValue;
			}

			if (fieldValue == null) {
				// A null value takes the column's default; if that is also null, the column is
				// skipped entirely.
				fieldValue = fldDef.getProperty("other:defaultvalue");
			}

			// JSON patch columns are collected as raw fragments: an operation array for UPDATE, an object otherwise
			if (StringUtil.isNullOrEmpty(fldDef.getProperty("other:updatejsonpatch")) != true && StringUtil
					.equalsIgnoreCase(fldDef.getProperty("other:updatejsonpatch"), "true") == true
					&& fieldValue != null) {
				String jsonValue;
				// DATE becomes ISO text ending in a literal Z, FLOAT a bare number with 0.0 as the
				// fallback, and multiselect an array: "a,b" gives ["a","b"].
				if (fldDef.getType() == Types.DATE) {
					jsonValue = "\"" + DateValue.parseIso(fieldValue).format("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'") + "\"";
				} else if (fldDef.getType() == Types.FLOAT) {
					jsonValue = StringUtil.toDouble(fieldValue, 0.0F) + "";
				} else if (StringUtil.equalsIgnoreCase(fldDef.getProperty("type"), "multiselect") == true) {
					String[] values = StringUtil.split(fieldValue, ",");
					String array = "[";

					for (int i = 0; i < values.length; i++) {
						if (i > 0) {
							array = array + ",";
						}

						array = array + "\"" + jsonEscape(values[i]) + "\"";
					}

					jsonValue = array + "]";
				} else {
					jsonValue = "\"" + jsonEscape(fieldValue) + "\"";
				}

				String entry;
				if (this.query.getStatementType() == StatementType.UPDATE) {
					// Each UPDATE entry ends with a comma that the isPatch return trims, so two
					// columns give [{...},{...}].
					entry = "{ \"op\": \"replace\", \"path\": \"/" + fldDef.getName()
							+ "\",\"value\":" + jsonValue + " },";
					isPatch = true;
				} else {
					// The first object entry gets no separator and sets isFirst, so later entries
					// are prefixed with a comma.
					String separator = isFirst == true ? "," : "";
					if (isFirst == false) {
						isFirst = true;
					}

					entry = separator + "\"" + fldDef.getName() + "\":" + jsonValue;
				}

				metadata.append(entry);
				continue;
			}

			if (fieldValue != null) {
				String value = !StringUtil.isNullOrEmpty(fldDef.getProperty("other:outputname"))
						? fldDef.getProperty("other:outputname")
						: fldDef.getName();
				// For a MetadataTemplates INSERT, non-empty field* columns go into the fields
				// array; adding their output name to notIncluded makes the check below skip them
				// at top level.
				if (this.dmlOperator == StatementType.INSERT && this.metadataTemplates
						&& StringUtil.isNullOrEmpty(fieldValue) == false && handleDuplicates
						&& StringUtil.startsWith(fldDef.getName(), "field", true) == true) {
					notIncluded.add(value);
					if (StringUtil.equalsIgnoreCase("FieldsAggregate", fldDef.getName()) == true
							&& StringUtil.contains(fieldValue, "#", true) == true) {
						// A FieldsAggregate containing "#" is read as a row set whose rows become
						// the fields array; clearing handleDuplicates stops later field* columns
						// being collected.
						metadata.append(this.buildMetadataFields(fieldValue));
						handleDuplicates = false;
					} else {
						// The key is the second "/"-separated part of the output name, so
						// fields/key gives json/key; FieldsOptions is stored as a raw array of key
						// objects.
						fields.set("json/" + StringUtil.split(value, "/")[1],
								StringUtil.equalsIgnoreCase(fldDef.getName(), "FieldsOptions") == true
										? this.buildOptions(fieldValue)
										: fieldValue,
								StringUtil.equalsIgnoreCase(fldDef.getName(), "FieldsOptions") == true
										? JsonValueTypes.RAW
										: MetadataHelper.jsonType(
												SqlTypes.typeName(fldDef.getType()),
												JsonValueTypes.TEXT));
					}
				}

				boolean excluded = false;
				for (String name : notIncluded) {
					if (StringUtil.equalsIgnoreCase(value, name) == true) {
						excluded = true;
						break;
					}
				}

				if (excluded == false) {
					boolean usePatch = false;
					int fldType = fldDef.getType();
					// Path precedence: insertxpath, then xpath, then the MetadataTemplates UPDATE
					// rules; otherwise the name chosen above stays.
					if (StringUtil.isNullOrEmpty(
							fldDef.getProperty("other:insertxpath")) != true) {
						value = fldDef.getProperty("other:insertxpath");
					} else if (StringUtil.isNullOrEmpty(
							fldDef.getProperty("other:xpath")) != true) {
						value = fldDef.getProperty("other:xpath");
					} else if (this.dmlOperator == StatementType.UPDATE
							&& this.metadataTemplates) {
						if (StringUtil.isNullOrEmpty(op) == true) {
							// Looked up lazily by assignment name when no "op" definition supplied
							// it.
							op = this.getOperation();
						}

						if (StringUtil.equalsIgnoreCase(fldDef.getName(), "FieldsKey") == true
								&& StringUtil.equalsIgnoreCase(op, "reorderFields") == true) {
							value = "fieldKeys";
							// "a, b" loses its spaces, is escaped and becomes ["a","b"], written
							// at fieldKeys as an array.
							fieldValue = "[\""
									+ StringUtil.replace(jsonEscape(StringUtil.replace(fieldValue, " ", "")),
											",", "\",\"")
									+ "\"]";
							usePatch = true;
						} else if (StringUtil.isNullOrEmpty(fldDef
								.getProperty("other:updatexPath")) != true) {
							value = fldDef.getProperty("other:updatexPath");
						} else if (StringUtil.equalsIgnoreCase(fldDef.getName(),
								"EnumOptionKey") == true
								|| StringUtil.equalsIgnoreCase(fldDef.getName(),
										"MultiSelectOptionKey") == true) {
							// Add operations write the key at data/key; reorder uses the plural
							// output name as an array; remove and edit use the output name.
							if (StringUtil.equalsIgnoreCase(op,
									"addEnumOption") != true
									&& StringUtil.equalsIgnoreCase(op,
											"addMultiSelectOption") != true) {
								if (StringUtil.equalsIgnoreCase(op,
										"reorderEnumOptions") == true
										|| StringUtil.equalsIgnoreCase(op,
												"reorderMultiSelectOptions") == true) {
									value = fldDef
											.getProperty("other:outputname")
											+ "s";
									fieldValue = "[\""
											+ StringUtil.replace(
													jsonEscape(StringUtil.replace(fieldValue,
															" ", "")),
													",", "\",\"")
											+ "\"]";
									usePatch = true;
								} else if (StringUtil.equalsIgnoreCase(op,
										"removeEnumOption") == true
										|| StringUtil.equalsIgnoreCase(op,
												"removeMultiSelectOption") == true) {
									value = fldDef
											.getProperty("other:outputname");
								} else if (StringUtil.equalsIgnoreCase(op,
										"editEnumOption") == true
										|| StringUtil.equalsIgnoreCase(op,
												"editMultiSelectOption") == true) {
									// Edit needs two parts: "a,b" puts a at the output name and b
									// at data/key, and a single part throws.
									String[] result = StringUtil
											.split(fieldValue, ",");
									if (result.length < 2) {
										throw new DriverException("Invalid number of parameters in the column"
												+ value);
									}

									requestJson.set("/json/data/key",
											result[1], JsonValueTypes.TEXT);
									value = fldDef
											.getProperty("other:outputname");
									fieldValue = result[0];
								}
							} else {
								value = "data/key";
							}
						}
					}

					// The array type is used only where a list was built above; other values are
					// typed and formatted by their SQL type.
					JsonValueTypes jsonType = MetadataHelper.jsonType(usePatch == true ? "array"
							: SqlTypes.typeName(fldType), JsonValueTypes.TEXT);
					fieldValue = MetadataHelper.formatValue(fieldValue,
							SqlTypes.typeName(fldType), "word");
					// The text "null" kept for SharedLink becomes a real null value here.
					if (StringUtil.equalsIgnoreCase(fldDef.getName(), "sharedlink") == true
							&& StringUtil.equalsIgnoreCase(fieldValue,
									"null") == true) {
						fieldValue = null;
					}

					// Paths are lower-cased except for MetadataTemplates, whose paths keep their
					// case.
					requestJson.set("/json/" + (this.metadataTemplates
							? value : value.toLowerCase()), fieldValue,
							jsonType);
				}
			}
		}

		// INSERT adds fixed type markers for task assignments and tasks, and for MetadataTemplates
		// adds the fields array, taken from aggregate rows once handleDuplicates is cleared.
		if (this.dmlOperator == StatementType.INSERT) {
			if (StringUtil.equalsIgnoreCase(this.tableName, "taskassignments") == true) {
				requestJson.set("/json/task/type", "task", JsonValueTypes.TEXT);
			} else if (StringUtil.equalsIgnoreCase(this.tableName, "tasks") == true) {
				requestJson.set("/json/item/type", "file", JsonValueTypes.TEXT);
			} else if (this.metadataTemplates) {
				requestJson.set("/json/fields",
						"[" + (handleDuplicates
								? fields.toString()
								: metadata.toString())
								+ "]",
						JsonValueTypes.RAW);
			}
		} else if (this.dmlOperator == StatementType.UPDATE) {
			if (StringUtil.equalsIgnoreCase(this.tableName, "tasks") == true) {
				if (requestJson != null && requestJson
						.toString().contains("\"message\":") == false) {
					ErrorFactory.validate(this.tableName + "2");
				}
			} else if (this.metadataTemplates) {
				// This return comes before the patch and object checks, so a MetadataTemplates
				// UPDATE yields a one-element array.
				return "[" + requestJson.toString() + "]";
			}
		}

		if (isPatch) {
			return "[" + metadata.toString().substring(0, metadata.length() - 1) + "]";
		}

		if (isFirst) {
			return "{" + metadata.toString() + "}";
		}

		return requestJson.toString();
	}

	private static String jsonEscape(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the value of the first assignment whose column name is "op", or an empty string when
	 * there is none; this matches by assignment name, while buildBody matches by definition name.
	 */
	private String getOperation() throws DriverException {
		Iterator columnIterator = this.query.getTable().getColumns().iterator();

		ColumnAssignment att;

		do {
			if (!columnIterator.hasNext()) {
				return "";
			}

			att = (ColumnAssignment) columnIterator.next();
		} while (StringUtil.equalsIgnoreCase(att.getColumnName(), "op") != true);

		return att.getExpression().getLiteral().asString("");
	}

	/**
	 * One builder is reused and json/key is overwritten each pass, so each snapshot holds one key:
	 * "a,b" gives [{"key":"a"},{"key":"b"}].
	 */
	private String buildOptions(String fieldValue) throws DriverException {
		JsonBuilder optionsJson = new JsonBuilder();
		String[] fieldVal = StringUtil.split(fieldValue, ",");
		StringBuilder enumList = new StringBuilder();

		for (String field : fieldVal) {
			optionsJson.set("json/key", field, JsonValueTypes.TEXT);
			enumList.append(optionsJson.toString()).append(",");
		}

		if (enumList.length() > 0) {
			enumList.setLength(enumList.length() - 1);
		}

		return "[" + enumList.toString() + "]";
	}

	/**
	 * Reads the rows named by fieldValue and builds one object per row from the six allowed field
	 * columns, comma-joined without brackets for the caller to wrap. FieldsOptions is written only
	 * for enum or multiSelect rows, any other column throws, and every failure is rethrown as
	 * DriverException.
	 */
	private String buildMetadataFields(String fieldValue) throws DriverException {
		try {
			DataRecord[] mtr = TempTableReader.read(this.connection.getSession(),
					fieldValue, fieldValue, "", true, true);
			StringBuilder fieldsJson = new StringBuilder();

			for (int i = 0; i < mtr.length; ++i) {
				JsonBuilder json = new JsonBuilder();
				DataRecord mt = mtr[i];

				for (String fldName : mt.keys()) {
					if (StringUtil.arrayContains(new String[] { "fieldsdescription",
							"fieldsdisplayname", "fieldsishidden",
							"fieldskey", "fieldsoptions",
							"fieldstype" },
							fldName.toLowerCase(), true)) {
						ColumnInfo fieldDef = this.fieldDefinitions.getColumn(fldName);
						if (StringUtil.equalsIgnoreCase(fldName, "FieldsOptions") == true) {
							if (StringUtil.equalsIgnoreCase("enum",
									mt.get("fieldstype")) == true
									|| StringUtil.equalsIgnoreCase("multiSelect",
											mt.get("fieldstype")) == true) {
								json.set("json/" + StringUtil.split(
										fieldDef.getProperty("other:outputname"),
										"/")[1],
										this.buildOptions(
												mt.get(fldName)),
										JsonValueTypes.RAW);
							}
						} else {
							json.set("json/" + StringUtil.split(fieldDef
									.getProperty("other:outputname"), "/")[1],
									mt.get(fldName),
									MetadataHelper.jsonType(SqlTypes
											.typeName(fieldDef.getType()), JsonValueTypes.TEXT));
						}
					} else {
						throw new DriverException("Invalid column name '" + fldName
								+ "' for table MetadataTemplates");
					}
				}

				fieldsJson.append(json.toString()).append(",");
			}

			return fieldsJson.length() > 0 ? fieldsJson
					.toString().substring(0, fieldsJson.length() - 1)
					: "";
		} catch (Exception e) {
			throw new DriverException(e);
		}
	}

	/**
	 * Each column's response path is predicate plus vectoroutput, else xpath, else outputname, so
	 * "/json/entries" and "name" give "/json/entries/name". Dynamic columns and paths equal to the
	 * column name get no element-map entry. Any exception ends the loop silently, leaving later
	 * columns unmapped.
	 */
	public void mapElements(String predicate) throws DriverException {
		try {
			Iterator columns = this.fieldDefinitions.getColumns().iterator();

			while (columns.hasNext()) {
				ColumnInfo column = (ColumnInfo) columns.next();
				String path = "";
				String columnName = column.getName();
				String outputName = column.getProperty("other:outputname");
				String vectorOutput = column.getProperty("other:vectoroutput");
				String xpath = column.getProperty("other:xpath");
				if (!StringUtil.isNullOrEmpty(vectorOutput)) {
					path = predicate + "/" + vectorOutput;
				} else if (!StringUtil.isNullOrEmpty(xpath)) {
					path = predicate + "/" + xpath;
				} else if (!StringUtil.isNullOrEmpty(outputName)) {
					path = predicate + "/" + outputName;
				}

				if (!StringUtil.isNullOrEmpty(path) && !path.equalsIgnoreCase(columnName)
						&& !StringUtil.toBoolean(column.getProperty("other:isdynamic"), false)) {
					this.templateRecord.put("elementmap:path#", path);
					this.templateRecord.put("elementmap:name#", columnName);
				}

				if (this.dmlOperator == StatementType.SELECT) {
					MetadataHelper.addAggregatePaths(column, this.templateRecord, "other:aggregate", "aggregatexpaths#",
							"aggregatenames#", predicate);
				}

				if (StringUtil.toBoolean(column.getProperty("other:mirrortooutput"), false) && !StringUtil.isNullOrEmpty(
						MetadataHelper.getValue(this.query.getTable().getSource(),
								column.getName()))) {
					this.mirroredColumns.add(new String[] { columnName,
							MetadataHelper.getValue(this.query.getTable().getSource(), columnName) });
				}
			}
		} catch (Exception ignored) {
		}

	}

	/**
	 * True once any column has the given property equal to "true", ignoring case; no match or any
	 * exception, such as missing definitions, gives false.
	 */
	protected boolean hasOtherFlag(String _filter) {
		try {
			Iterator columns = this.fieldDefinitions.getColumns().iterator();

			ColumnInfo column;
			do {
				if (!columns.hasNext()) {
					return false;
				}

				column = (ColumnInfo) columns.next();
			} while (StringUtil.isNullOrEmpty(column.getProperty(_filter)) || !StringUtil.equalsIgnoreCase(column.getProperty(_filter), "true"));

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Groups WHERE assignments by their column's templatekey, in order; columns without one are
	 * skipped and unreadable values become empty. Two columns sharing a key give one list of two
	 * fields.
	 */
	protected HashMap collectTemplates() throws DriverException {
		this.templateScopes = new HashMap();
		HashMap fieldValues = new HashMap();
		Iterator assignments = this.query.getCriteria().getAssignments().iterator();

		while (assignments.hasNext()) {
			ColumnAssignment att = (ColumnAssignment) assignments.next();
			ColumnInfo fldDef = this.fieldDefinitions.getColumn(att.getColumnName());
			String templateKey = fldDef.getProperty("other:templatekey");
			if (templateKey != null) {
				String outputName = fldDef.getProperty("other:outputname");

				String s;
				try {
					s = att.getValue().asString("");
				} catch (Exception e) {
					s = "";
				}

				if (fieldValues.containsKey(templateKey)) {
					((ArrayList) fieldValues.get(templateKey))
							.add(new TemplateField(outputName, s));
				} else {
					ArrayList fieldList = new ArrayList();
					fieldList.add(new TemplateField(outputName, s));
					fieldValues.put(templateKey, fieldList);
					this.templateScopes.put(templateKey,
							fldDef.getProperty("other:templateScope"));
				}
			}
		}

		return fieldValues;
	}

	/**
	 * Each template key maps to a "replace" patch array that buildPatch builds from its fields.
	 */
	protected HashMap buildTemplateMap() throws DriverException {
		HashMap fieldValues = this.collectTemplates();
		HashMap output = new HashMap();
		Enumeration keys = StringUtil.keys(fieldValues);

		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			ArrayList templateFields = (ArrayList) fieldValues.get(key);
			output.put(key, this.buildPatch(templateFields, "replace"));
		}

		return output;
	}

	/**
	 * One patch entry: outputName becomes the path after "/", and value is written as text.
	 */
	public class TemplateField {
		public String outputName;
		public String value;

		public TemplateField(String outputName, String value) {
			this.outputName = outputName;
			this.value = value;
		}
	}
}
