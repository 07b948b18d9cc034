/*
 * Turns a parsed SQL statement into a REST request URL. buildQuery resets per-build state from the
 * table's path configuration, then dispatches on the statement type. collectCondition flattens
 * WHERE comparisons through AND into the shared conditions list, and column properties decide
 * which comparisons are sent, renamed, split into lower and upper date bounds, or ignored. For
 * SELECT, repeated date and size conditions are folded into "min,max" values by the inner range
 * classes. appendParams then merges duplicate keys, fills {name} placeholders in the path from
 * buildBaseUrl and appends the rest as query parameters. The sort fragment from applySort and the
 * offset and raw-search flags are read during buildQuery, so they must be set before it.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BoxSearchUrlBuilder extends QueryUrlBuilder
{
    /**
     * Set by buildSelect when conditions remain after range folding, and cleared when offset
     * paging returns early from appendParams.
     */
    private boolean hasFilters = false;
    /**
     * When true, appendParams returns right after the base URL with offset=0 and without any
     * conditions, and buildBaseUrl may switch to the raw search URL.
     */
    private boolean useOffset;
    
    private SqlQuery query;
    private StatementType statementType;
    private ColumnSet columns;
    private String tableName;
    /**
     * Table metadata from ApiTableConfig for the lowercased table name. It is null when the table
     * has no entry, and then buildTablePath passes a null template on.
     */
    private Hashtable<String, String> pathConfig;
    /**
     * Seeded from the table's "Fields" setting for SELECT only, and appended as fields= by
     * buildBaseUrl when non-empty.
     */
    private StringBuilder selectedFields;
    /**
     * Captured from a parentid comparison in a SELECT on folders, files or bookmarks; it stays
     * empty until then.
     */
    protected String parentFolderId;
    /**
     * When false, unsupported logical operators, repeated bounds and repeated range conditions
     * raise errors. When true, the default, they are dropped or accepted.
     */
    private boolean strict;
    /**
     * Becomes true once an equality on a filterable primary key is collected. While it is false,
     * comparisons on columns without an extra url name are ignored by default. buildBaseUrl clears
     * it for the enterprise metadata templates path.
     */
    private boolean filterable;
    /**
     * Condition list shared by every build step. collectCondition fills it, buildSelect folds
     * ranges into it, buildBaseUrl may drop query and name entries, and appendParams and
     * buildSearchUrl read it.
     */
    private ArrayList<UrlCondition> conditions;
    /**
     * '|'-separated key=value pairs that buildSearchUrl appends when offset paging builds a
     * search.
     */
    private String rawQuery;
    /**
     * Set only when buildBaseUrl returns the raw search URL; nothing in this class sets it back to
     * false.
     */
    private boolean usedRawQuery;
    /**
     * Stays true until a SearchTerms comparison is collected. buildSelect uses it to reject
     * search-only filters on files, folders, bookmarks and trashed items.
     */
    private boolean noSearchTerms;
	/**
	 * Holds at most one sort fragment from applySort. reset does not clear it, so a stored sort
	 * applies to every later build.
	 */
	private StringBuilder sortQuery;
    /**
     * This and the next two fields are captured from WHERE comparisons by collectCondition and
     * read through the getters. Each stays null when no matching comparison was seen.
     */
    private String sharedLinkId;
    private String sharedLinkPassword;
    private String asUserId;

    /**
     * Only stores the statement parts. Table lookup and condition collection wait until
     * buildQuery, so setters called after construction still affect the next build.
     */
    public BoxSearchUrlBuilder(SqlQuery query, ColumnSet columns, StatementType statementType) {
        this.tableName = "";
        this.strict = true;
        this.filterable = false;
        this.useOffset = false;
        this.rawQuery = null;
        this.usedRawQuery = false;
        this.noSearchTerms = true;
		this.sortQuery = new StringBuilder();
        this.parentFolderId = "";
        this.query = null;
        this.columns = null;
        this.query = query;
        this.statementType = statementType;
        this.columns = columns;
    }
    
    public void setColumns(ColumnSet columns) {
        this.columns = columns;
    }
    
    public void setStrict(boolean value) {
        this.strict = value;
    }
    
    public void setRawQuery(String rawQuery) {
        this.rawQuery = rawQuery;
    }
    
    public boolean isFilterable() {
        return this.filterable;
    }
    
    public boolean hasFilters() {
        return this.hasFilters;
    }
    
    /**
     * Rebuilds the per-build state. The table name is lowercased before the metadata lookup, so
     * configuration keys must be lowercase. Only SELECT seeds the field list; other statements get
     * no fields= parameter. The flags filterable, noSearchTerms and hasFilters keep their earlier
     * values.
     */
    private void reset() throws DriverException {
		this.selectedFields = new StringBuilder("");
		tableName = query.getTableName().toLowerCase();
		pathConfig = ApiTableConfig.tableMetadata.get(tableName);
		conditions = new ArrayList<UrlCondition>();

		if (statementType == StatementType.SELECT && pathConfig != null) {
			if (!StringUtil.isNullOrEmpty(pathConfig.get("Fields"))) {
				selectedFields = new StringBuilder(pathConfig.get("Fields"));
			}
		}
        
        // Reset conditions
        this.conditions = new ArrayList<UrlCondition>();
    }
    
    @Override
    public String buildQuery() throws DriverException {
       this.reset();
        
       if (this.statementType == StatementType.SELECT) {
         return this.buildSelect();
       }
       else if (this.statementType == StatementType.INSERT) {
         return this.buildInsert();
       }
       else if (this.statementType == StatementType.UPDATE) {
         return this.buildUpdate();
       } 
       else if (this.statementType == StatementType.DELETE) {
         return this.buildDelete();
       }
       else {
         throw ErrorFactory.create("Invalid Statement", "'{0}' statement is not supported.", new Object[] { statementType.toString() });
       }
    }
    
    /**
     * INSERT has no WHERE clause, so placeholders in the insert path are filled from the assigned
     * column values instead of from conditions. The placeholder is the column name lowercased in
     * braces; for example, assigning ParentId fills {parentid}.
     */
    private String buildInsert() throws DriverException {
        String fullUrl = buildBaseUrl();
        NodeList cols = this.query.getColumns();
        ColumnAssignment param = null;
        for (int x = 0; x < cols.size(); x++) {
            param = (ColumnAssignment) cols.get(x);
        
            if (fullUrl.contains("{" + param.getColumnName().toLowerCase() + "}")) {
                try {
                    // Only a literal string value can be used. Any other expression throws inside
                    // the try, and the placeholder stays in the URL.
                    fullUrl = StringUtil.replace(fullUrl, "{" + param.getColumnName().toLowerCase() + "}", encodePathSegment((String) param.getExpression().getLiteral().getValue()));
                }
                catch(Exception e) {
                    // leave the placeholder when the value can't be read
                }
            }
        }
        
        // A remaining placeholder only produces a warning here; the URL is still returned.
        if (fullUrl.contains("{") && fullUrl.contains("}")) {
            ErrorFactory.warnUnresolvedPath(query.getTableName());
        }
        
        return fullUrl;
    }
    
    /**
     * UPDATE and DELETE take their path values from the WHERE clause without range folding. If a
     * placeholder is left unfilled, appendParams raises a "Column ... is required" error.
     */
    private String buildUpdate() throws DriverException {
        this.collectCondition(this.query.getWhere());
        return appendParams();
    }
    
    /**
     * Same flow as buildUpdate; buildTablePath picks the delete path template instead.
     */
    private String buildDelete() throws DriverException {
        this.collectCondition(this.query.getWhere());
        return appendParams();
    }

    /**
     * Records one condition on a range column in rangeList, so that buildSelect can later fold it
     * into a single min,max parameter. It does nothing unless the column property named by
     * rangeFlag equals "true", ignoring case. buildSelect passes the condition operator as value
     * and the condition value as operator, so each entry is {key, operator text, value, "false"}.
     */
    private void addRangeColumn(ColumnInfo column, Vector<String[]> rangeList,
            String key, String value, String operator, boolean isDate,
            String rangeFlag) throws DriverException {
        if (StringUtil.isNullOrEmpty(column.getProperty(rangeFlag)))
            return;
        if (!StringUtil.equalsIgnoreCase(column.getProperty(rangeFlag), "true"))
            return;

        String[] range = new String[] { key, value, operator, "false" };

        // For date columns, the stored value is re-parsed and rewritten in the UTC 'Z' form that
        // DateRange.format also uses.
        if (isDate) {
            range[2] = DateValue.parse(operator, false, true).format("yyyy-MM-dd'T'HH:mm:ss'Z'");
        }

        // found ends as -1 when the key has no earlier entry, as that entry's index when it has
        // exactly one, and as -2 once a second earlier entry is seen. So the third condition on a
        // key gives -2.
        int found = -1;

        for (int i = 0; i < rangeList.size(); i++) {
            if (StringUtil.equalsIgnoreCase(range[0], rangeList.get(i)[0])) {
                if (found != -1)
                    found = -2;
                else
                    found = i;
            }
        }

        // In non-strict mode, a key that already has two entries is rejected.
        if (found == -2 && !strict) {
            throw new DriverException("500", "This column doesn't support more than 3 conditions.");
        }

        // With exactly one earlier entry, an equality cannot be combined with another bound. An
        // earlier "=" is rejected in either mode; a new "=" is rejected only when not strict.
        if (found >= 0) {
            String[] originalRange = rangeList.get(found);

            if (StringUtil.equalsIgnoreCase(originalRange[1], "=")
                    || (StringUtil.equalsIgnoreCase(range[1], "=") && !strict)) {
                throw new DriverException("500", originalRange[0] + " cannot contain an equals operator since condition contains it twice.");
            }
        }

        rangeList.add(range);
    }

    /**
     * A missing WHERE clause leaves conditions empty, so the URL carries only the base path,
     * fields and sort.
     */
    private String buildSelect() throws DriverException {
        if (this.query.getWhere() != null) {
            collectCondition(this.query.getWhere());
        }
        
		Vector<String[]> lbColumns = new Vector<String[]>();
		Vector<String[]> sColumns = new Vector<String[]>();
		// Lowercased column names of filters that are accepted only together with a search term.
		Hashtable<String, Boolean> requireTerm = new Hashtable<String, Boolean>();

		requireTerm.put("scope", true);
		requireTerm.put("fileextension", true);
		requireTerm.put("contenttype", true);
		requireTerm.put("owneruserids", true);
		requireTerm.put("ancestorfolderids", true);

		String columnKey = null;
		String operator = null;
		String value = null;
			
		for (int x = 0; x < conditions.size(); x++) {
			UrlCondition condition = conditions.get(x);
			columnKey = condition.key;
			operator = condition.operator;
			value = condition.value;
			
			// Check if a search-only filter was specified
			// without a search term.
			if (StringUtil.equalsIgnoreCase(this.tableName, "files")
					|| StringUtil.equalsIgnoreCase(this.tableName, "folders")
					|| StringUtil.equalsIgnoreCase(this.tableName, "bookmarks")
					|| StringUtil.equalsIgnoreCase(this.tableName, "trasheditems")) {
				// collectCondition has already walked the whole clause, so a SearchTerms
				// comparison anywhere in the WHERE allows these filters, whatever its position.
				if (noSearchTerms
						&& requireTerm.containsKey(condition.columnName.toLowerCase())) {
					throw ErrorFactory.create("601", "When specifying the {0} you should also specify a search term.", new Object[] { condition.columnName });
				}				
			}
		
			// Keep track of range columns that might be defined more
			// than once,
			// so each gets set to a single filter.
			for (ColumnInfo column : columns.getColumns()) {
				String anotherName = column.getProperty("other:urlname");

				// A condition matches a column by the column name or by its other:urlname, so
				// renamed keys still find their column. Each matching column is offered to both
				// lists, and addRangeColumn keeps it only in the list whose flag is set.
				if (StringUtil.equalsIgnoreCase(columnKey, column.getName())
						|| (!StringUtil.isNullOrEmpty(anotherName) && StringUtil.equalsIgnoreCase(columnKey, anotherName))) {
					this.addRangeColumn(column, lbColumns, columnKey, operator,
							value, true, "other:daterangecolumn");
					this.addRangeColumn(column, sColumns, columnKey, operator,
							value, false, "other:sizerangecolumn");
				}
			}
		}

		// Gather up all the larger then/less then conditions together
		// for datetime columns
		DateRangeMap dateRangeMap = new DateRangeMap();

		// Each date-range entry pulls the conditions with its key into dateRangeMap and removes
		// them, so the bounds become one condition per key. For example, a > D and a < E on the
		// same column give a min of D+1 day and a max of E-1 day, later formatted as "min,max".
		for (int m = 0; m < lbColumns.size(); m++) {
			if (StringUtil.equalsIgnoreCase(lbColumns.get(m)[3], "false")) {
				for (int n = 0; n < conditions.size(); n++) {
					if (StringUtil.equalsIgnoreCase(conditions.get(n).key, lbColumns.get(m)[0])) {
						applyDateRange(dateRangeMap, conditions.get(n).key,
								conditions.get(n).operator, conditions.get(n).value);
						conditions.remove(n);
					}
				}
			}
		}

		Enumeration<String> keys = dateRangeMap.ranges.keys();
		String key;

		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			// Merged ranges are re-added through the two-argument constructor, carrying only the
			// key and the formatted value.
			conditions.add(new UrlCondition(key, dateRangeMap.ranges.get(key)
					.format()));
		}

		// Gather up all the larger then/less then conditions together
		// for size columns
		IntRangeMap intRangeMap = new IntRangeMap();

		// Size ranges are folded the same way through intRangeMap; for example, >= 100 and < 500
		// on one column become "100,499".
		for (int m = 0; m < sColumns.size(); m++) {
			if (StringUtil.equalsIgnoreCase(sColumns.get(m)[3], "false")) {
				for (int n = 0; n < conditions.size(); n++) {
					if (StringUtil.equalsIgnoreCase(conditions.get(n).key, sColumns.get(m)[0])) {
						applyIntRange(intRangeMap, conditions.get(n).key,
								conditions.get(n).operator, conditions.get(n).value);
						conditions.remove(n);
					}
				}
			}
		}

		keys = intRangeMap.ranges.keys();

		while (keys.hasMoreElements()) {
			key = keys.nextElement();
			conditions.add(new UrlCondition(key, intRangeMap.ranges.get(key)
					.format()));
		}
		if (conditions.size()>0){
			this.hasFilters = true;
		}
        // Range folding above happens before merging and substitution, so appendParams sees at
        // most one range condition per folded key.
        return appendParams();
    }
    
    /**
     * Walks the WHERE tree. AND recurses into the left side and then the right, so conditions keep
     * clause order. Any other logical operator drops its whole subtree in strict mode and raises
     * an error otherwise. A null or non-comparison expression adds nothing.
     */
    private void collectCondition(Expression expr) throws DriverException {
		if (expr instanceof LogicalExpression) {
            LogicalExpression op = (LogicalExpression) expr;

            if (op.getOperator() == LogicalOperator.And) {
                collectCondition(op.getLeft());
                collectCondition(op.getRight());
            } 
            else {
                if (!this.strict) {
                  throw ErrorFactory.create("500", "Operator {0} not supported", new Object[] { op.getOperator() });
                }
            }

        }
        else if (expr instanceof Comparison) {
        
			Comparison predicate = (Comparison) expr;
			ValueHolder leftValue = new ValueHolder(null);
			ValueHolder rightValue = new ValueHolder(null);
			
			// resolveComparison fills the column key and the literal value, consulting
			// other:internalcolumnname. When it cannot resolve them, the comparison is skipped.
			if (!QueryHelper.resolveComparison(predicate, leftValue, rightValue, this.columns, predicate.getOperator(), "other:internalcolumnname")) {
				return;
			}
			
			ComparisonOperator operation = predicate.getOperator();
			String key = leftValue.get();
			String value = rightValue.get();
			String originName = key;
			boolean ignore = false;
			// The resolved key is expected to name a column in columns, because that column's
			// properties are read right away.
			ColumnInfo columnDefinition = QueryHelper.findColumn(key, columns);
			String lowerBoundUrlName = columnDefinition.getProperty("other:ltoperatorurlname");
			String upperBoundUrlName = columnDefinition.getProperty("other:stoperatorurlname");
			
			// Only an equality on a primary key marks the statement filterable. The
			// other:filterable property defaults to true when unset.
			if (columnDefinition.isPrimaryKey() && StringUtil.toBoolean(columnDefinition.getProperty("other:filterable"), true) && ((Comparison)expr).getOperator() == ComparisonOperator.EQUAL ) {
				filterable = true;
			}
			
			// By default, a comparison is sent only after a filterable key was seen or when its
			// column has an extra url name. The checks below can change this, and the later check
			// wins.
			ignore = !filterable && StringUtil.isNullOrEmpty(columnDefinition.getProperty("other:extraurlname"));
			if (StringUtil.equalsIgnoreCase(key, "SearchTerms")) {
				noSearchTerms = false;
				ignore = false;
			}
			
			// Check for possible ignore
			if (!StringUtil.isNullOrEmpty(columnDefinition.getProperty("other:urlignore"))) {
				// An explicit other:urlignore value overrides the default either way.
				ignore = Boolean.parseBoolean(columnDefinition.getProperty("other:urlignore"));
			}
			
			// Check for possible changed column names
			if (!StringUtil.isNullOrEmpty(columnDefinition.getProperty("other:urlname"))) {
				ignore = false;
				// A url name renames the key and forces the comparison to be sent. It also takes
				// precedence over the bound url names below, so such a column is never split into
				// date bounds.
				key = columnDefinition.getProperty("other:urlname");
			}
			// Lower bound of a date goes into its own url parameter
			else if (!StringUtil.isNullOrEmpty(lowerBoundUrlName) && (operation == ComparisonOperator.BIGGER || operation == ComparisonOperator.BIGGER_EQUAL) ) {
				// >= moves the lower bound one day earlier before formatting with a time zone
				// suffix: >= D is sent as D-1 day, while > D is sent as D. The general add further
				// down adds this comparison again only for size-range columns, because its
				// operator is neither EQUAL nor LIKE.
				key = lowerBoundUrlName;
				DateValue date = DateValue.parse(value, false, true);
				if (operation == ComparisonOperator.BIGGER_EQUAL)
					date.addDays(-1);
				value = date.format("yyyy-MM-dd'T'HH:mm:sszzzz");
				
				if (hasCondition(key, "key") && !strict) {
					throw new DriverException("400", "You have to specified more than one of the same operator ie: > and >=, please make sure that is not the case.");
				}
				conditions.add(new UrlCondition(key, value, originName, ((Comparison) expr).getOperatorText()));
			}
			// Upper bound of a date goes into its own url parameter
			else if (!StringUtil.isNullOrEmpty(upperBoundUrlName) && (operation == ComparisonOperator.SMALLER || operation == ComparisonOperator.SMALLER_EQUAL) ) {
				// <= moves the upper bound one day later: <= D is sent as D+1 day, while < D is
				// sent as D.
				key = upperBoundUrlName;
				DateValue date = DateValue.parse(value, false, true);
				if (operation == ComparisonOperator.SMALLER_EQUAL)
					date.addDays(1);
				value = date.format("yyyy-MM-dd'T'HH:mm:sszzzz");
				
				if (hasCondition(key, "key") && !strict) {
					throw new DriverException("400", "You have to specified more than one of the same operator ie: > and >=, please make sure that is not the case.");
				}
				conditions.add(new UrlCondition(key, value, originName, ((Comparison) expr).getOperatorText()));
			}
			else if (!StringUtil.isNullOrEmpty(lowerBoundUrlName) && !StringUtil.isNullOrEmpty(upperBoundUrlName) && operation == ComparisonOperator.EQUAL) {
				// Equality on a column with both bound names becomes a window. The lower parameter
				// is added here with D-1 day. The upper parameter, with D+1 day, is added by the
				// general EQUAL branch below, because key now names it and ignore is cleared.
				DateValue date = DateValue.parse(value, false, true);
				
				date.addDays(1);
				value = date.format("yyyy-MM-dd'T'HH:mm:sszzzz");
				// addDays changes the same object, so subtracting two days after adding one leaves
				// it one day before the compared value.
				date.addDays(-2);
				
				conditions.add(new UrlCondition(lowerBoundUrlName, date.format("yyyy-MM-dd'T'HH:mm:sszzzz"), lowerBoundUrlName, ((Comparison) expr).getOperatorText()));
				key = upperBoundUrlName;
				ignore = false;
				if (hasCondition(key, "key") && !strict) {
					throw new DriverException("400", "You have to specified more than one of the same operator ie: > and >=, please make sure that is not the case.");
				}
			}
			
			// Check for possible Parent ID set in Where clause
			if (this.statementType == StatementType.SELECT) {
				// Runs after renaming, so it matches the url name when the column has one; a match
				// forces the comparison to be sent.
				if ((StringUtil.equalsIgnoreCase(this.tableName, "folders") || StringUtil.equalsIgnoreCase(this.tableName, "files") || StringUtil.equalsIgnoreCase(this.tableName, "bookmarks")) && StringUtil.equalsIgnoreCase("parentid", key)) {
					this.parentFolderId = value;
					ignore = false;
				}
			}
			
			// Only equality, LIKE and size range conditions go into the url
			Boolean isRangeColumn = StringUtil.toBoolean(
					columnDefinition.getProperty("other:sizerangecolumn"), false);
			
			if (!ignore) {
				if (((Comparison) expr).getOperator() == ComparisonOperator.EQUAL
						|| (((Comparison) expr).getOperator() == ComparisonOperator.LIKE) || isRangeColumn) {
					conditions.add(new UrlCondition(key, value, originName,
							((Comparison) expr).getOperatorText()));
				}
			}
			
			// Remember the shared link
			if (StringUtil.equalsIgnoreCase(this.tableName, "SharedItems") && StringUtil.equalsIgnoreCase(key, "SharedLink")) {
				// Captures compare the key after renaming, and they happen even when the
				// comparison itself was ignored.
				this.sharedLinkId = value;
			}
			if (StringUtil.equalsIgnoreCase(this.tableName, "SharedItems") && StringUtil.equalsIgnoreCase(key, "SharedLinkPassword")) {
				this.sharedLinkPassword = value;
			}
			// Remember the user to act as
			if (StringUtil.equalsIgnoreCase(key, "AsUserId")) {
				// AsUserId is captured for any table.
				this.asUserId = value;
			}
        }
    }

    /**
     * Chooses the path template for the statement type (TablePathSelect, TablePathInsert,
     * TablePathDelete or TablePathUpdate) from pathConfig and trims a trailing ';'.
     * QueryHelper.buildPath then expands the template with the given conditions, and the base URL
     * is put in front.
     */
    private String buildTablePath(ArrayList<UrlCondition> mock, String path) throws DriverException
    {        
        String baseKey = "TablePath";
        
        if (statementType == StatementType.SELECT) {
            baseKey = baseKey + "Select";
        }
        else if (statementType == StatementType.INSERT) {
            baseKey = baseKey + "Insert";
        }
        else if (statementType == StatementType.DELETE) {
            baseKey = baseKey + "Delete";
        }
        else if (statementType == StatementType.UPDATE) {
            baseKey = baseKey + "Update";
        }
        
        String tablePath = QueryHelper.buildPath(mock, StringUtil.trimEnd(this.pathConfig == null ? null : this.pathConfig.get(baseKey), ";"), true);
        return path + tablePath;
    }
    
    /**
     * Produces the final URL: the base path plus any sort fragment. Condition values are then
     * merged per key, substituted into {key} placeholders and appended as query parameters.
     */
    private String appendParams() throws DriverException {
        String params = buildBaseUrl();
        if (sortQuery.length() > 0) {
            params += sortQuery;
        }
        if (useOffset == true){
			// Offset paging: no filters are applied
			hasFilters = false;
        	return params + "&offset="+"0";
        }
	    Hashtable<String,String> newUrlName = new Hashtable<String, String>();
        Vector<UrlCondition> finalList = new Vector<UrlCondition>();
        
        if (conditions.size() != 0) {
			UrlCondition condition = null;
            ColumnInfo column = null;

            // Move all the urlname and columns into a map for easy lookup later.
			Hashtable<String, ColumnInfo> urlNameColumnMap = new Hashtable<String, ColumnInfo>();
            
			// Maps each condition key to the first column whose other:urlname or name matches it.
			// The map is keyed by the lowercased url name, or by the column name when there is
			// none, and merging uses it to find an extraurlname.
			for (UrlCondition condition2 : conditions) {
				condition = condition2;
				
				for (ColumnInfo column2 : columns.getColumns()) {
				   column = column2;
                   
                   if (!StringUtil.isNullOrEmpty(column.getProperty("other:urlname")) && StringUtil.equalsIgnoreCase(column.getProperty("other:urlname"), condition.key) || StringUtil.equalsIgnoreCase(column.getName(), condition.key)) {
                        urlNameColumnMap.put((StringUtil.isNullOrEmpty(column.getProperty("other:urlname")) ? column.getName().toLowerCase() : column.getProperty("other:urlname").toLowerCase()), column2);
                        break;
                    }
                }
				
            }
            
            // Conditions are scanned from last to first, so a merged value starts with the last
            // matching condition. For example, a=1 followed by a=2 in the clause gives a single
            // entry a with the value "2,1".
            for (int x = conditions.size() - 1; x >= 0; x--) {
                condition = conditions.get(x);
                //check final list if condition key is contained in final list
                int index = -1;

                for (int y = 0; y < finalList.size(); y++) {
                    // A condition also matches an entry that was already renamed to an extra url
                    // name, through newUrlName.
                    String newUrlValue = newUrlName.containsKey(condition.key) ? (String) newUrlName.get(condition.key) : "";

					if (StringUtil.equalsIgnoreCase(condition.key, finalList.get(y).key) || StringUtil.equalsIgnoreCase(newUrlValue, finalList.get(y).key))
                    {
                        index = y;
                        break;
                    }
                }
                
                // if this key is not in final list, add it
                if (index == -1) {
                    finalList.add(condition);
                }
                //if key in final list, merge with existing key
                else {
                    // A repeated key whose condition carries the operator text "and" is rejected;
                    // other repeats are joined with commas.
                    if(StringUtil.equalsIgnoreCase(condition.operator, "and")){
                        throw new DriverException("500", "The column '{0}' doesn't support multiple and values in the where clause, please use or for this column.", condition.columnName);
                    }
					
					String urlname = newUrlName.containsKey(condition.key) ? (String) newUrlName.get(condition.key) : condition.key;

					finalList.get(index).value += "," + condition.value;
					// On the first merge into an entry, the entry is renamed to the column's
					// extraurlname. newUrlName remembers the original key so that later duplicates
					// still find the renamed entry.
					column = urlNameColumnMap.get(urlname.toLowerCase());
					// Use the extra url name for the merged values, if one is set
					
					if (column != null && !StringUtil.isNullOrEmpty(column.getProperty("other:extraurlname")) && !newUrlName.containsKey(finalList.get(index).key)) {
                        newUrlName.put(finalList.get(index).key, column.getProperty("other:extraurlname"));
                        finalList.get(index).key = column.getProperty("other:extraurlname");
                    }
                }
            }
            
            // Add the values now back into the url
            for (int x = 0; x < finalList.size(); x++) {
                condition = finalList.get(x);
                // Placeholders are matched on the lowercased key, and each value is encoded as a
                // path segment.
                params = StringUtil.replace(params, "{" + condition.key.toLowerCase() + "}", encodePathSegment(condition.value));
            }
        }
        
        // Check for missing params
        int openBrace = params.indexOf("{");
        int closeBrace = params.indexOf("}");

        if (openBrace != -1 && closeBrace != -1) {
            String col = params.substring(openBrace + 1, closeBrace);
            
            if (this.statementType != StatementType.SELECT) {
               throw ErrorFactory.create("", "Column {0} is required", new Object[] { col });
            }
            
            // Throw Warning that some parameters were not filled in
            ErrorFactory.warnUnresolvedPath(this.tableName);
        }

        boolean withSearch = false;
		
		// buildBaseUrl leaves a trailing '&' when the template already has a query string and no
		// fields follow, so it is removed before parameters are added.
		if (params.endsWith("&")) {
            params = params.substring(0, params.length() - 1);
        }

        for (int x = 0; x < finalList.size(); x++) {
			// The first merged condition opens the query string only when the URL has no '?' yet;
			// all others use '&'. Every merged entry is appended, including entries already
			// substituted into the path.
			withSearch = (x == 0 && !params.contains("?")) ? true : false;
			params += (withSearch ? "?" : "&") + finalList.get(x).key + "="
					+ StringUtil.urlEncode(finalList.get(x).value);
        }

        return params;
    }

    /**
     * Builds a search URL from the conditions plus the raw '|'-separated pairs in params. A query
     * or name condition is required, and name stands in for query only when no query condition
     * exists. Keys are lowercased, values are url-encoded, and a repeated key keeps its first
     * value. For example, name=report with the raw pairs "limit=50" gives
     * search?query=report&limit=50 under the API base URL.
     */
    private String buildSearchUrl(String params) throws DriverException {
		String newPath = "search?", key, value;
		boolean isFirst = true, nameAsQuery = false, isQuery = false;
        
        if (!hasCondition("query", "key") && !hasCondition("name", "key")) {
			throw new DriverException("400",
					"The query field is not specified. When selecting files/folders without an Id, "
							+ "a query or a name to search by is required.");
		} else if (!hasCondition("query", "key")) {
			nameAsQuery = true;
		}
		
		Vector<String> keySet = new Vector<String>();

        for (int x = 0; x < conditions.size(); x++) {
			key = conditions.get(x).key.toLowerCase();
			value = StringUtil.urlEncode(conditions.get(x).value);
			// Without a query, name is used as the query
			if (StringUtil.equalsIgnoreCase(key, "name")) {
				if (!nameAsQuery) {
					continue;
				} else {
					key = "query";
				}
			}

			String altValue = "";

			if (StringUtil.equalsIgnoreCase(key, "query") && !StringUtil.isNullOrEmpty(altValue)) {
				if (isQuery) {
					continue;
				} else {
					isQuery = true;
					value = StringUtil.urlEncode(altValue);
				}
			}
			
			// Skip duplicate keys
			if (!keySet.contains(key)) {
				newPath += (isFirst ? "" : "&") + key + "=" + value;
				keySet.add(key);
			}
			if (isFirst) {
				isFirst = false;
			}
		}

		String[] itemsArray = StringUtil.split(params, '|');

		for (String item : itemsArray) {
			// Each raw item is split on '=' and appended as given, without further encoding, so
			// every item is expected to contain '='.
			String[] keyValue = StringUtil.split(item, '=');
			newPath += "&" + keyValue[0] + "=" + keyValue[1];
		}

		newPath = "https://api.box.com/2.0/" + newPath;

		return newPath;
	}
    
    /**
     * Chooses between a search URL and the table path. A query or name condition means search
     * unless an id condition is also present. Outside search, these two conditions are removed, so
     * they neither fill placeholders nor become parameters.
     */
    private String buildBaseUrl() throws DriverException {
        String path = "";
        boolean isQuery = (hasCondition("query", "key") || hasCondition("name", "key"));
        boolean isId = hasCondition("id", "key");
		boolean isSearch = isQuery ? (isId ? false : true) : false;
		
		if (!isSearch) {
			removeCondition("query");
			removeCondition("name");
		}
		
		// The raw search form is used only for SELECT with offset paging and a non-empty rawQuery;
		// usedRawQuery records that it happened for isRawSearch and applySort.
		if (this.useOffset && !StringUtil.isNullOrEmpty(rawQuery) && isSearch && statementType == StatementType.SELECT) {
			this.usedRawQuery = true;
			return buildSearchUrl(rawQuery);
		}
		
		path = buildTablePath(conditions, "https://api.box.com/2.0/");

		if (path.endsWith("metadata_templates/enterprise") && filterable) {
			filterable = false;
		}
        
        // An unresolved template yields an empty string after a warning, and appendParams then
        // continues from that empty string.
        if (StringUtil.isNullOrEmpty(path) || StringUtil.equalsIgnoreCase(path, "https://api.box.com/2.0/")) {
            ErrorFactory.warnUnresolvedPath(this.tableName);
			return "";
        }
		
		// Prepares the separator for fields=: '&' after an existing query string, otherwise '?',
		// but the '?' is added only when fields follow.
		if (path.indexOf('?') > -1) {
			if (!path.endsWith("&")) {
				path += "&";
			}
		}else if (path.indexOf('?') == -1 && selectedFields != null && selectedFields.length() != 0){
			path += "?";			
		}
		
		path += selectedFields != null && selectedFields.length() != 0 ? "fields=" + selectedFields.toString() : "";
        
        return path;
    }
    
    /**
     * A value of "." or ".." would be read as a dot segment and collapse the path, so its dots are
     * percent-encoded; for example, ".." becomes "%2E%2E". Any other value is only url-encoded.
     */
    private static String encodePathSegment(String value) throws DriverException {
        String encoded = StringUtil.urlEncode(value);
        if (".".equals(encoded) || "..".equals(encoded)) {
            encoded = encoded.replace(".", "%2E");
        }
        return encoded;
    }
    
    /**
     * Removes every match. The loop walks a copy, so removing does not disturb it.
     */
    private void removeCondition(String key) {
		for (UrlCondition condition : new ArrayList<UrlCondition>(conditions)) {
			if (StringUtil.equalsIgnoreCase(key, condition.key)) {
				conditions.remove(condition);
			}
		}
    }
    
    /**
     * Case-insensitive check for a condition whose key equals arr. Any by value other than "key"
     * returns false at once, so only key lookups find a match.
     */
    private boolean hasCondition(String arr, String by) {
        if (!StringUtil.equalsIgnoreCase(by, "key") || StringUtil.equalsIgnoreCase(by, "value")) {
            return false;
        }
        
        boolean doesExist = false;
        
        for (UrlCondition condition : conditions)
        {
            doesExist = StringUtil.equalsIgnoreCase(arr, (StringUtil.equalsIgnoreCase(by, "key") ? condition.key : condition.value));
            if (doesExist) {
              break;
            }
        }
        
        return doesExist;
	}

	/**
	 * -1 marks an unset bound. setMin keeps the smallest value seen and setMax the largest, so
	 * repeated bounds widen the range. format fills a missing max with 999999999 and a missing min
	 * with 0, swaps inverted bounds and returns "min,max"; for example, a lone > 10 gives
	 * "11,999999999".
	 */
	class IntRange {
		public int min = -1, max = -1;
		public String separator = ",";
		
		public String format() throws DriverException {
			fillDefaults();
			orderBounds();
			return min + separator + max;
		}

		public void setMin(int value) {
			if (this.min == -1 || value <= this.min) {
				this.min = value;
			}
		}

		public void setMax(int value) {
			if (this.max == -1 || value >= this.max) {
				this.max = value;
			}
		}

		private void fillDefaults() throws DriverException {
			if (this.max == -1 && this.min == -1) {
				// A range with neither bound cannot be formatted.
				throw new DriverException("", "Empty size range");
			}
			if (this.max == -1) {
				this.max = 999999999;
			}
			if (this.min == -1) {
				this.min = 0;
			}
		}

		private void orderBounds() {
			if (this.min > this.max) {
				swap();
			}
		}

		private void swap() {
			int temp = this.min;
			this.min = this.max;
			this.max = temp;
		}

	}

	/**
	 * Holds one IntRange per key, created on the first bound set for that key.
	 */
	class IntRangeMap {
		public Hashtable<String, IntRange> ranges;

		public IntRangeMap() {
			ranges = new Hashtable<String, IntRange>();
		}

		public void setMin(String key, int value) {
			IntRange range = ranges.get(key);

			if (range == null) {
				range = new IntRange();
				range.setMin(value);
				ranges.put(key, range);
			} else {
				range.setMin(value);
			}
		}

		public void setMax(String key, int value) {
			IntRange range = ranges.get(key);

			if (range == null) {
				range = new IntRange();
				range.setMax(value);
				ranges.put(key, range);
			} else {
				range.setMax(value);
			}
		}
	}

	/**
	 * null marks an unset bound. format defaults a missing max to the current time and a missing
	 * min to the Unix epoch start, swaps inverted bounds and writes both in UTC 'Z' form joined by
	 * separator.
	 */
	class DateRange {
		public DateValue min, max;
		public String separator = ",";
		private final String epochStart = "1970-01-01T00:00:00Z";

		public String format() throws DriverException {
			fillDefaults();
			orderBounds();
			return min.format("yyyy-MM-dd'T'HH:mm:ss'Z'") + separator
					+ max.format("yyyy-MM-dd'T'HH:mm:ss'Z'");
		}

		public void setMin(DateValue value) {
			// Replaces the stored minimum when it is not earlier than the new value, so the
			// earliest lower bound is kept.
			if (this.min == null || this.min.compareTo(value) >= 0) {
				this.min = value;
			}
		}

		public void setMax(DateValue value) {
			// Replaces the stored maximum when it is not earlier than the new value, so the
			// earliest upper bound is kept.
			if (this.max == null || this.max.compareTo(value) >= 0) {
				this.max = value;
			}
		}

		private void swap() {
			DateValue temp = this.min;
			this.min = this.max;
			this.max = temp;
		}

		private void fillDefaults() throws DriverException {
			if (this.max == null && this.min == null) {
				throw new DriverException("", "Empty date");
			}
			if (this.max == null) {
				this.max = DateValue.now();
			}
			if (this.min == null) {
				this.min = DateValue.parseIso(epochStart);
			}
		}

		private void orderBounds() {
			if (this.min.compareTo(this.max) > 0) {
				swap();
			}
		}
	}

	/**
	 * Holds one DateRange per key, created on the first bound set for that key.
	 */
	class DateRangeMap {
		public Hashtable<String, DateRange> ranges;

		public DateRangeMap() {
			ranges = new Hashtable<String, DateRange>();
		}

		public void setMinDate(String key, DateValue date) {
			DateRange range = ranges.get(key);

			if (range == null) {
				range = new DateRange();
				range.setMin(date);
				ranges.put(key, range);
			} else {
				range.setMin(date);
			}
		}

		public void setMaxDate(String key, DateValue date) {
			DateRange range = ranges.get(key);

			if (range == null) {
				range = new DateRange();
				range.setMax(date);
				ranges.put(key, range);
			} else {
				range.setMax(date);
			}
		}
	}
	
	/**
	 * Turns one size comparison into inclusive bounds: = v gives v-1 and v, > v gives a min of
	 * v+1, < v gives a max of v-1, and >= and <= keep v. For example, = 100 formats as "99,100".
	 * Empty values are skipped, a non-integer value makes Integer.parseInt throw
	 * NumberFormatException, and other operators add nothing.
	 */
	private void applyIntRange(IntRangeMap map, String key, String operator,
			String value) throws DriverException {
		if (StringUtil.isNullOrEmpty(value))
			return;

		int intValue = Integer.parseInt(value);

		if (StringUtil.equalsIgnoreCase(operator, "=")) {
			map.setMin(key, intValue - 1);
			map.setMax(key, intValue);
		} else if (StringUtil.equalsIgnoreCase(operator, ">")) {
			map.setMin(key, intValue + 1);
		} else if (StringUtil.equalsIgnoreCase(operator, ">=")) {
			map.setMin(key, intValue);
		} else if (StringUtil.equalsIgnoreCase(operator, "<")) {
			map.setMax(key, intValue - 1);
		} else if (StringUtil.equalsIgnoreCase(operator, "<=")) {
			map.setMax(key, intValue);
		}
	}

	/**
	 * Same mapping for dates, in whole days: = D gives D-1 to D+1, > D gives a min of D+1, < D
	 * gives a max of D-1, and >= and <= use D itself. addDays changes the parsed object in place.
	 */
	private void applyDateRange(DateRangeMap map, String key, String operator,
			String value) throws DriverException {
		DateValue today = DateValue.parse(value, false, true);	
		
		if (StringUtil.equalsIgnoreCase(operator, "=")) {
			today.addDays(-1);
			map.setMinDate(key, today);
			// The minimum keeps that value, so the maximum is a new one.
			today = DateValue.parse(value, false, true);
			today.addDays(1);
			map.setMaxDate(key, today);
		} else if (StringUtil.equalsIgnoreCase(operator, ">")) {
			today.addDays(1);
			map.setMinDate(key, today);
		} else if (StringUtil.equalsIgnoreCase(operator, ">=")) {
			map.setMinDate(key, today);
		} else if (StringUtil.equalsIgnoreCase(operator, "<")) {
			today.addDays(-1);
			map.setMaxDate(key, today);
		} else if (StringUtil.equalsIgnoreCase(operator, "<=")) {
			map.setMaxDate(key, today);
		}
	}
    
    
	/**
	 * Read during the next buildQuery; it also enables the raw search path in buildBaseUrl.
	 */
	public void setUseOffset(boolean useOffset) {
		this.useOffset = useOffset;
	}
	
	/**
	 * True after any build in which buildBaseUrl returned the raw search URL.
	 */
	public boolean isRawSearch() {
		return this.usedRawQuery;
	}
	
	/**
	 * Stores the first sort whose column has an other:orderby setting and returns whether this
	 * call stored it. Once a sort is stored, later calls return false. A ModifiedAt sort is
	 * refused unless a previous build used the raw search URL. appendParams places the fragment
	 * right after the base URL.
	 */
	boolean applySort(SortColumn sortColumn) throws DriverException{
        boolean applied = false;
        if(StringUtil.equalsIgnoreCase(sortColumn.getColumnName(), "ModifiedAt") && !this.usedRawQuery)
            return applied;
		String orderConfig = this.columns.getColumn(sortColumn.getColumnName()).getProperty("other:orderby");
		if (this.sortQuery.length() == 0 && !StringUtil.isNullOrEmpty(orderConfig)) {
			this.sortQuery.append("&sort=");
			this.sortQuery.append(orderConfig);
			this.sortQuery.append("&direction=");
			this.sortQuery.append(sortColumn.getDirection() == SortDirection.Desc?"Desc":"Asc");
            return true;
		}
        
        return applied;
	}


    /**
     * Each of these getters is meaningful only after buildQuery has collected the WHERE clause.
     */
    public String getSharedLinkId() {
        return this.sharedLinkId;
    }
    
    public String getSharedLinkPassword() {
        return this.sharedLinkPassword;
    }

    public String getAsUserId() {
        return this.asUserId;
    }
    
}
