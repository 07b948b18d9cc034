/*
 * Lists Box items, events or metadata for a query by building an API URL, sending JSON requests
 * through the context and turning each returned record into an output row in processEntry, which
 * the context calls back for each record. For folder, file and bookmark listings it walks
 * sub-folders up to a configured depth, buffering matching entries in pendingEntries and queueing
 * child folders as depth:id strings in pendingFolders. Progress between calls is saved in the
 * rows@next output as pipe-separated fields that PageState parses on the next execute, so a call
 * resumes from the queued folders, the next page URL or the saved offset. The logged-in user id is
 * cached in the session and written as an AsUserId column when no other mirrored column was added.
 */
package LanteZa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class BoxFolderListing extends MetadataRequestBuilder implements ToolHandler, RecordHandler {

    /**
     * Matching entries collected during a paginated item listing; processEntry adds to it only
     * while paginating, and execute writes them out after the requests return.
     */
    private Vector<DataRecord> pendingEntries = new Vector<>();
    /**
     * Queue of sub-folders still to list, each "depth:folderId", e.g. "1:123"; it is saved to and
     * restored from rows@next as a comma-separated list, and folders are taken from the front.
     */
    private Vector<String> pendingFolders = new Vector<>();
    /**
     * Entries seen by processEntry in item listings, counted before the 404 skip and used to
     * detect page boundaries.
     */
    private int entryCount = 0;
    private boolean isItemListing = false;
    /**
     * True for item listings inside a parent folder or without filters; then processEntry buffers
     * entries and manages paging instead of writing rows itself.
     */
    private boolean paginating = false;
    /**
     * Stays true unless paginating; while true, processEntry pushes each record as a row directly.
     */
    private boolean hasMore = true;
    /**
     * Set when the follow-up URL equals the one just requested, so the same page is not fetched
     * again; reset for each queued folder.
     */
    private boolean stopPagination = false;
    private String requestUrl = "";
    /**
     * Next page URL left by processEntry when a page produced no matching entries; execute follows
     * it and clears it before each request.
     */
    private String nextUrl = "";
    /**
     * Depth of the folder being listed; -1 is the top level, and queued children get depth + 1.
     */
    private int currentDepth = -1;
    private int maxDepth;
    /**
     * Entries per page assumed when computing the next offset and page boundaries; lowered to 30
     * for search-style (recurring) requests.
     */
    private int pageSize = 100;
    /**
     * True for search endpoints, either restored from rows@next or forced by a raw search.
     */
    private boolean recurring = false;
    private boolean includeCustomFields;
    /**
     * Filled by loadMetadataFields only when includecustomfields is set.
     */
    private ArrayList<MetadataField> metadataFields;
    private boolean includeUserEvents;
    private boolean includeFileMetadata;
    /**
     * Id of the logged-in user, filled by getOperation and written as AsUserId.
     */
    private String userId;
    private Session userSession;

    /**
     * Maps one dynamic column to a metadata attribute; copyMetadata copies a value when the
     * attribute's scope, template and key all match this entry, ignoring case.
     */
    static class MetadataField {
        public String scope;
        public String template;
        public String key;
        public String outputName;

        public MetadataField(String scope, String template, String key, String outputName) {
            this.scope = scope;
            this.template = template;
            this.key = key;
            this.outputName = outputName;
        }

        public boolean matches(String scope, String template, String key) {
            return StringUtil.equalsIgnoreCase(this.scope, scope) && StringUtil.equalsIgnoreCase(this.template, template) && StringUtil.equalsIgnoreCase(this.key, key);
        }
    }

    /**
     * Looks up a per-table option in ApiTableConfig, keyed by the normalized table name and the
     * option name, such as SearchTable or SearchTableCrit.
     */
    private String buildOptions(String secondaryKey) throws DriverException {
        return ApiTableConfig.tableMetadata.get(StringUtil.toKey(tableName)).get(secondaryKey);
    }

    /**
     * Order matters: initialize and getOperation run before templateRecord and tableName are used,
     * and the template record is filled in before the first context.request, whose callbacks into
     * processEntry fill pendingEntries, pendingFolders and nextUrl for the loops below to consume.
     */
    @Override
    public void execute(TaskContext query) throws DriverException {
        userSession = MetadataHelper.getSession(query);
        String currentOffset = "0";
        initialize(query);
        getOperation();
        includeCustomFields = StringUtil.toBoolean(templateRecord.get("includecustomfields"), false);
        Integer queryLimit = this.query.getLimit();

        if (templateRecord == null) {
            throw ErrorFactory.create("601", "Unable to read input.", new Object[0]);
        } else if (tableName == null || tableName.equals("")) {
            throw ErrorFactory.create("601",
                    ErrorFactory.localize("An unexpected error occured, please try again later.", new Object[0]), new Object[0]);
        } else {
            includeUserEvents = StringUtil.equalsIgnoreCase(tableName, "UserEvents");
            includeFileMetadata = StringUtil.equalsIgnoreCase(tableName, "FileMetadataInstances");
            if (StringUtil.toBoolean(buildOptions("SearchTable"), false)) {
                sqlBuilder.setUseOffset(true);
            }
            sqlBuilder.setRawQuery(buildOptions("SearchTableCrit"));
            // DirectoryRetrievalDepth defaults to 5, and a negative value is reset to 5 below, so
            // -1 also gives 5.
            maxDepth = StringUtil.toInt(connection.getProperty("DirectoryRetrievalDepth"), 5);
            // Only these three tables walk folder trees and page through entries in processEntry.
            isItemListing = (StringUtil.equalsIgnoreCase(tableName, "folders") || StringUtil.equalsIgnoreCase(tableName, "files")
                    || StringUtil.equalsIgnoreCase(tableName, "bookmarks"));
            if (maxDepth < 0) {
                maxDepth = 5;
            }
            // An empty rows@next means this is the first page; otherwise the saved page state is
            // restored.
            if (StringUtil.isNullOrEmpty(context.getOutput("rows@next"))) {
                requestUrl = sqlBuilder.buildQuery();
                // For fileversions queried with a plain comparison rather than a fileid criterion,
                // the comparison's literal is taken as the file id and mirrored into every output
                // row.
                if (StringUtil.equalsIgnoreCase("fileversions", tableName)
                        && StringUtil.isNullOrEmpty(MetadataHelper.findCriteria(this.query.getCriteria(), "fileid"))
                        && ((ParsedQuery) context.getAttribute("query")).getTable().getWhere() instanceof Comparison) {
                    String fileId = (String) ((Comparison) ((ParsedQuery) context.getAttribute("query")).getTable().getWhere())
                            .getRight().getLiteral().getValue();
                    mirroredColumns.add(new String[] { "fileid", fileId });
                }
            } else {
                sqlBuilder.buildQuery();
                // rows@next holds pageIds|url|offset, optionally followed by StopPagination and
                // SearchEndpoint fields.
                PageState pageState = PageState.parse(context.getOutput("rows@next"), true);
                if (isItemListing) {
                    Vector<String> nextFolderIds = StringUtil.toVector(StringUtil.split(pageState.pageIds, true, ","));
                    // With no saved URL, or with pagination stopped, listing moves to the first
                    // queued folder: for a saved "2:456" the built URL's folders/0/items (0 when
                    // no parent folder is set) becomes folders/456/items and currentDepth becomes
                    // 2.
                    if (StringUtil.isNullOrEmpty(pageState.url) || pageState.stopPagination) {
                        if (!StringUtil.isNullOrEmpty(pageState.pageIds)) {
                            requestUrl = sqlBuilder.buildQuery();
                            String startFolderId = StringUtil.isNullOrEmpty(sqlBuilder.parentFolderId) ? "0" : sqlBuilder.parentFolderId;
                            templateRecord.set("recurring", "true");
                            String[] parts = StringUtil.split(nextFolderIds.get(0), ":");
                            currentDepth = StringUtil.toInt(parts[0], -1);
                            requestUrl = StringUtil.replace(requestUrl, "folders/" + startFolderId + "/items",
                                    "folders/" + parts[1] + "/items");
                            nextFolderIds.remove(0);
                        }
                    } else {
                        requestUrl = pageState.url;
                    }
                    // Whatever is left of the saved queue becomes this call's queue.
                    pendingFolders = nextFolderIds;
                } else {
                    // Non-item tables resume from the saved offset and URL.
                    currentOffset = pageState.offset;
                    requestUrl = pageState.url;
                }
                recurring = pageState.searchEndpoint;
            }

            // A raw search is always handled as a search endpoint, which selects the page size of
            // 30.
            if (!recurring && sqlBuilder.isRawSearch()) {
                recurring = true;
            }
            if (recurring) {
                pageSize = 30;
            }

            // At or beyond maxDepth nothing is requested and no rows are written.
            if (currentDepth < maxDepth) {
                paginating = isItemListing && (!StringUtil.isNullOrEmpty(sqlBuilder.parentFolderId) || !sqlBuilder.hasFilters());
                if (sqlBuilder.hasFilters()) {
                    templateRecord.set("hasCriteria", "true");
                }

                // Determine the XPath for repeated elements in the response
                String elementXPath = "";
                // With both scope and template criteria the response is a single object at /json;
                // otherwise the instances are read from /json/entries.
                if (includeFileMetadata) {
                    elementXPath = !StringUtil.isNullOrEmpty(MetadataHelper.findCriteria(this.query.getCriteria(), "scope"))
                            && !StringUtil.isNullOrEmpty(MetadataHelper.findCriteria(this.query.getCriteria(), "template")) ? "/json"
                                    : "/json/entries";
                } else {
                    elementXPath = getXPath(sqlBuilder.isFilterable());
                }

                mapElements(elementXPath);
                templateRecord.set("query:table", tableName);
                templateRecord.set("repeatElementXpath", elementXPath);
                templateRecord.set("url", requestUrl);
                // The offset restored from rows@next, or 0 on the first page.
                templateRecord.set("resultsSoFar", currentOffset);
                templateRecord.set("limit", queryLimit.toString());
                templateRecord.set("requesttype", "GET");

                // The sub-element XPath is taken from subxpathbyid when the query is filterable
                // and from subxpath otherwise, falling back to /json.
                if (metadataTemplates) {
                    String subXPath = sqlBuilder.isFilterable() ? templateRecord.get("subxpathbyid")
                            : templateRecord.get("subxpath");
                    templateRecord.set("subRepeatElement", StringUtil.firstNonEmpty(subXPath, "/json"));
                }

                // An empty URL ends the call before any request is sent.
                if (StringUtil.isNullOrEmpty(requestUrl)) {
                    return;
                } else {
                    if (includeCustomFields) {
                        metadataFields = loadMetadataFields();
                    }
                }

                if (!StringUtil.isNullOrEmpty(sqlBuilder.getSharedLinkId())) {
                    templateRecord.set("sharedlink", sqlBuilder.getSharedLinkId());
                    templateRecord.set("sharedlinkpassword", sqlBuilder.getSharedLinkPassword());
                }
                templateRecord.set("asuserid", sqlBuilder.getAsUserId());
                // Each record in the JSON response is passed to processEntry, which may buffer
                // entries, queue folders and set nextUrl.
                context.request(new JsonResponseReader(), templateRecord, this);

                // Keep requesting pages and queued folders until entries arrive
                if (isItemListing && pendingEntries.size() == 0) {
                    // First follow the next-page URLs that processEntry leaves when a page yields
                    // no matching entries; clearing nextUrl before each request ends the loop once
                    // a page sets none.
                    while (!StringUtil.isNullOrEmpty(nextUrl)) {
                        templateRecord.set("url", nextUrl);
                        templateRecord.set("repeatElementXpath", getXPath(sqlBuilder.isFilterable()));
                        templateRecord.set("recurring", "true");
                        nextUrl = "";
                        context.request(new JsonResponseReader(), templateRecord, this);
                    }
                    // Then list queued folders one at a time, oldest first, until one yields an
                    // entry or the queue is empty; folders left over stay recorded in rows@next.
                    while (pendingEntries.size() == 0 && pendingFolders.size() != 0) {
                        // Get next folder request
                        requestUrl = sqlBuilder.buildQuery();
                        String startFolderId = StringUtil.isNullOrEmpty(sqlBuilder.parentFolderId) ? "0" : sqlBuilder.parentFolderId;
                        requestUrl = StringUtil.replace(requestUrl, "folders/" + startFolderId + "/items",
                                "folders/" + StringUtil.split(pendingFolders.get(0), ":")[1] + "/items");
                        currentDepth = StringUtil.toInt(StringUtil.split(pendingFolders.get(0), ":")[0], -1);
                        pendingFolders.remove(0);
                        // Each folder starts its own paging.
                        stopPagination = false;
                        templateRecord.set("url", requestUrl);
                        templateRecord.set("repeatElementXpath", getXPath(sqlBuilder.isFilterable()));
                        templateRecord.set("recurring", "true");
                        context.request(new JsonResponseReader(), templateRecord, this);
                    }
                }

                // Process and write out pending entries
                if (pendingEntries.size() > 0 && currentDepth < maxDepth) {
                    // Each buffered entry becomes an output row with its values and column map.
                    for (DataRecord file : pendingEntries) {
                        DataRecord resultEntry = context.getOutput();
                        Vector<Object> fileValues = file.getValues();
                        // Entries are reported under the requested parent folder id when one is
                        // set.
                        if (!StringUtil.isNullOrEmpty(sqlBuilder.parentFolderId)) {
                            fileValues.set(file.indexOf("parentid"), sqlBuilder.parentFolderId);
                        }
                        resultEntry.setValues(fileValues);
                        resultEntry.setColumnMap(file.getColumnMap());

                        if (includeCustomFields && StringUtil.equalsIgnoreCase(file.get("type"), "file")) {
                            copyMetadata(file, resultEntry, metadataFields);
                        }

                        // Mirrored columns such as AsUserId or fileid are set on every row.
                        addDefaultParams(mirroredColumns);
                        context.pushOutput();
                    }
                }
            }
        }
    }

    /**
     * Fetches the file's metadata instances and, for each attribute, copies its value into the
     * column of the first MetadataField matching the instance's $scope, $template and the
     * attribute key; a null value is not written but still ends the search. It overwrites the
     * shared template record's url, XPath and request type, so later requests must set them again,
     * as execute's loops do. Records without an id are left unchanged.
     */
    private void copyMetadata(DataRecord source, DataRecord destination, ArrayList<MetadataField> metadataFields) throws DriverException {
        String id = source.get("id");
        if (id != null) {
            templateRecord.set("requesttype", "GET");
            templateRecord.set("url", "https://api.box.com/2.0/files/" + id + "/metadata");
            templateRecord.set("repeatElementXpath", "/json/entries");

            DataRecord[] metadataRecords = context.requestAll(new JsonResponseReader(), templateRecord);
            for (DataRecord metadataEntry : metadataRecords) {
                String scope = metadataEntry.get("$scope");
                String template = metadataEntry.get("$template");

                for (String key : metadataEntry.keys()) {
                    // Keys starting with $ hold instance properties such as $scope and $template,
                    // not attributes.
                    if (!key.startsWith("$")) {
                        for (MetadataField field : metadataFields) {
                            if (field.matches(scope, template, key)) {
                                String value = metadataEntry.get(key);
                                if (value != null) {
                                    destination.set(field.outputName, value);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the context for each response record. In paginated item listings it buffers
     * matching entries, queues child folders and records where to resume in rows@next or nextUrl;
     * otherwise it writes the record as a row straight away.
     */
    @Override
    public void processEntry(DataRecord entry) throws DriverException {
        if (metadataTemplates) {
            context.setOutput("FieldsDisplayName", entry.get("fields_displayname"));
        }

        // UserEvents rows without a SourceId take it from source_item_id, or its dupe: copy, and
        // likewise for SourceType.
        if (includeUserEvents && StringUtil.isNullOrEmpty(entry.get("SourceId"))) {
            context.setOutput("SourceId", StringUtil.firstNonEmpty(entry.get("source_item_id"),
                    entry.get("dupe:source_item_id")));
            context.setOutput("SourceType", StringUtil.firstNonEmpty(entry.get("source_item_type"),
                    entry.get("dupe:source_item_type")));
        }

        if (isItemListing) {
            entryCount++;
            // The type matches when the table is the plural of the item type, e.g. type folder for
            // table folders, or when it equals the BoxItemType template value.
            boolean typeMatches = StringUtil.equalsIgnoreCase(tableName, entry.get("type") + "s")
                    || StringUtil.equalsIgnoreCase(templateRecord.get("BoxItemType"), entry.get("type"));

            // Only matching entries get a path; other types still drive paging and folder
            // queueing.
            if (typeMatches) {
                buildPath(entry.getColumnMap(), entry);
            }

            if (paginating) {
                // Turns off direct output, so rows come only from pendingEntries in execute.
                hasMore = false;
                if (!StringUtil.isNullOrEmpty(templateRecord.get("recurring"))) {
                    // During follow-up requests a record with status 404 is skipped; it has
                    // already been counted in entryCount.
                    if (StringUtil.equalsIgnoreCase(entry.get("status"), "404")) {
                        return; // Skip the entry
                    }
                }

                // A missing total_count or offset reads as -1.
                int totalCount = StringUtil.toInt(entry.getAt("total_count", 0), -1);
                int currentOffset = StringUtil.toInt(entry.getAt("offset", 0), -1);
                int resultsSoFar = 0;
                String nextUrlTemp = "";

                if (!StringUtil.isNullOrEmpty(context.getOutput("rows@next"))) {
                    PageState pageState = PageState.parse(context.getOutput("rows@next"), false);
                    String offsetString = pageState.offset;
                    if (!StringUtil.isNullOrEmpty(offsetString)) {
                        resultsSoFar = StringUtil.toInt(offsetString, 0);
                    }
                    // A stopped pagination keeps no saved URL.
                    nextUrlTemp = (stopPagination ? "" : pageState.url);
                }

                // Example: total_count 250 and offset 100 with page size 100 give 250 > 200, so
                // the next URL asks for offset 200; at offset 200, 250 > 300 fails and no further
                // page is built.
                boolean moreItems = totalCount > currentOffset + pageSize;
                if (moreItems) {
                    nextUrlTemp = withOffset(requestUrl, currentOffset + pageSize);
                } else if (StringUtil.equalsIgnoreCase(nextUrlTemp, requestUrl)) {
                    stopPagination = true;
                }

                String parentId = entry.get("parentid");
                if (StringUtil.equalsIgnoreCase(entry.get("type"), "folder")) {
                    // A folder directly under the root resets the depth to the top level, so its
                    // children are queued at depth 0.
                    if (!StringUtil.isNullOrEmpty(parentId) && parentId.equals("0")) {
                        currentDepth = -1;
                    }
                    // Children are queued only below maxDepth and when the query is not
                    // filterable; e.g. at depth 1 folder 789 is queued as "2:789".
                    if (currentDepth < maxDepth && !sqlBuilder.isFilterable()) {
                        pendingFolders.add(currentDepth + 1 + ":" + entry.get("id"));
                    }
                }

                boolean hasEntry = false;
                if (typeMatches) {
                    pendingEntries.add(entry);
                    hasEntry = true;

                    // rows@next is written only while work remains: queued folders, more pages or
                    // a stopped pagination; e.g. queue [2:789] with next URL u and offset 0 gives
                    // "2:789|u|0".
                    if (pendingFolders.size() > 0 || stopPagination || moreItems) {
                        String stopFlag = stopPagination ? "|StopPagination" : "";
                        context.setOutput("rows@next", joinWithComma(pendingFolders) + "|" + nextUrlTemp + "|" + resultsSoFar + stopFlag);
                    }
                }

                // With page size 100, the 100th, 200th and later multiples are boundaries.
                boolean atPageBoundary = (entryCount % pageSize == 0);
                // A full page, or the last entry, with no matching entry, queued folders and
                // nothing buffered hands the next page URL to execute's loop through nextUrl.
                if (!stopPagination && !hasEntry && (atPageBoundary || entryCount == totalCount) && pendingFolders.size() > 0 && pendingEntries.size() == 0) {
                    nextUrl = nextUrlTemp;
                } else if (recurring) {
                    if (atPageBoundary && moreItems) {
                        String stopFlag = stopPagination ? "|StopPagination" : "|";
                        context.setOutput("rows@next", joinWithComma(pendingFolders) + "|" + nextUrlTemp + "|" + resultsSoFar + stopFlag + "|SearchEndpoint");
                    } else {
                        context.setOutput("rows@next", null);
                    }
                }
            }
        }

        if (hasMore) {
            addDefaultParams(this.mirroredColumns);

            // $Id is copied into Id except for file metadata, whose rows carry Id among the
            // standard fields.
            if (!includeFileMetadata && !StringUtil.isNullOrEmpty(entry.get("$Id"))) {
                entry.set("Id", entry.get("$Id"));
            }

            if (includeCustomFields && StringUtil.equalsIgnoreCase(entry.get("type"), "file")) {
                copyMetadata(entry, context.getOutput(), metadataFields);
            }

            // File metadata instances become one row per user-defined field instead of one row per
            // record.
            if (!includeFileMetadata) {
                MetadataHelper.applyOutputNames(entry.getColumnMap(), this.fieldDefinitions, "other:outputname");
                context.pushOutput();
            } else {
                writeUserDefinedFields(entry);
            }
        }
    }

    /**
     * Writes one row per user-defined attribute of a metadata instance, each repeating the
     * standard $ fields under their plain names plus the fileid; e.g. an instance with $Id,
     * $Template and department=Sales gives one row with UserDefinedFieldName department and value
     * Sales. Attributes are written in sorted key order, and if none qualify the record is written
     * as one ordinary row.
     */
    private void writeUserDefinedFields(DataRecord entry) throws DriverException {
        String[] standardFields = {"Id", "Template", "Parent", "Scope", "Version", "CanEdit", "Type", "TypeVersion"};
        DataRecord userFields = context.newRecord();
        userFields.setLenient(true);
        StringUtil.mergeInputs(entry, userFields, true);

        Hashtable<String, String> baseFields = new Hashtable<>();
        for (int i = 0; i < standardFields.length; i++) {
            // Standard values are keyed by lower-case name, e.g. $Id under id, which is how
            // isUserField and the output loop find them.
            if (!StringUtil.isNullOrEmpty(userFields.get("$" + standardFields[i]))) {
                baseFields.put(standardFields[i].toLowerCase(), userFields.get("$" + standardFields[i]));
            }
        }

        String[] fieldNames = userFields.keys();
        Arrays.sort(fieldNames);

        boolean writtenAny = false;
        for (int i = 0; i < fieldNames.length; i++) {
            if (isUserField(fieldNames[i], baseFields, userFields)) {
                context.setOutput("UserDefinedFieldName", fieldNames[i]);
                context.setOutput("UserDefinedFieldValue", userFields.get(fieldNames[i]));

                for (int j = 0; j < standardFields.length; j++) {
                    // Standard fields missing from the instance are written as null.
                    context.setOutput(standardFields[j], baseFields.get(standardFields[j].toLowerCase()));
                }

                context.setOutput("fileid", userFields.get("fileid"));
                context.pushOutput();
                writtenAny = true;
                // Clearing the output after each push keeps one attribute's values out of the next
                // row.
                context.getOutput().reset("*");
                context.clearOutput("*");
            }
        }

        if (!writtenAny) {
            MetadataHelper.applyOutputNames(entry.getColumnMap(), this.fieldDefinitions, "other:outputname");
            context.pushOutput();
        }

        baseFields.clear();
    }

    /**
     * Null values and the _op marker set to boxadoSelect are not user fields. fileid is excluded
     * because it is written as its own column.
     * The table's other columns, the standard fields under their column names, are not either.
     */
    private boolean isUserField(String key, Hashtable<String, String> baseFields, DataRecord userFields) throws DriverException {
        if (userFields.get(key) == null) {
            return false;
        }
        if (StringUtil.equalsIgnoreCase("_op", key) && StringUtil.equalsIgnoreCase("boxadoSelect", userFields.get(key))) {
            return false;
        }
        if (key.startsWith("$") && baseFields.containsKey(key.substring(1).toLowerCase())) {
            return false;
        }
        if (key.equalsIgnoreCase("fileid")) {
            return false;
        }
        if (fieldDefinitions.getColumn(key) != null) {
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the URL with its offset parameter set to the new value, keeping the other
     * parameters in order; e.g. x?limit=100&offset=0 with 200 gives x?limit=100&offset=200. A URL
     * without an offset parameter gets none added, and the part after ? is indexed directly, so a
     * query string is expected.
     */
    private String withOffset(String originalUrl, int newOffsetValue) {
        String[] urlParts = StringUtil.split(originalUrl, "?");
        StringBuilder rebuiltUrl = (new StringBuilder(urlParts[0])).append("?");
        String[] queryParams = StringUtil.split(urlParts[1], "&");

        for (String param : queryParams) {
            String[] keyValue = StringUtil.split(param, "=");
            if (keyValue[0].equals("offset")) {
                rebuiltUrl.append("offset=").append(newOffsetValue);
            } else {
                rebuiltUrl.append(param);
            }
            rebuiltUrl.append("&");
        }

        // Drops the trailing & left by the loop.
        if (rebuiltUrl.charAt(rebuiltUrl.length() - 1) == '&') {
            return rebuiltUrl.substring(0, rebuiltUrl.length() - 1);
        } else {
            return rebuiltUrl.toString();
        }
    }

    /**
     * Joins queued folders into the comma-separated form saved in rows@next; e.g. [0:12, 1:34]
     * gives "0:12,1:34", and an empty queue gives an empty string.
     */
    private String joinWithComma(Vector<String> items) {
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = items.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next()).append(",");
        }
        return (builder.length() > 0
                ? builder.substring(0, builder.length() - 1)
                : "");
    }

    /**
     * Sets the path column from the path collection names and the item name; e.g. names All Files
     * and Docs with name a.txt give /All Files/Docs/a.txt, and a folder named Sub gives /All
     * Files/Docs/Sub/. The column map gives each column's index into the record's values; nothing
     * is set without path_collection_entries_name, when its index is -1, or without a name column.
     */
    private void buildPath(HashMap pathCollection, DataRecord entry) throws DriverException {
        if (!pathCollection.containsKey("path_collection_entries_name")) {
            return;
        }

        int pathIndex = ((Integer) pathCollection.get("path_collection_entries_name")).intValue();
        if (pathIndex != -1 && pathCollection.containsKey("name")) {
            boolean isFolder = StringUtil.equalsIgnoreCase(entry.get("type"), "folder");
            StringBuilder pathBuilder = new StringBuilder("/");
            Object pathEntries = entry.getValues().get(pathIndex);
            String name = entry.get("name");

            if (pathEntries instanceof Vector) {
                for (String part : (Vector<String>) pathEntries) {
                    pathBuilder.append(part).append("/");
                }
                pathBuilder.append(name);
            } else {
                pathBuilder.append(pathEntries.toString()).append("/").append(name);
            }

            if (isFolder) {
                pathBuilder.append("/");
            }

            entry.set("path", pathBuilder.toString());
        }
    }

    /**
     * Builds a MetadataField for each column flagged other:isdynamic: scope and template come from
     * other:templateScope and other:templatekey, the attribute key it matches is the column's
     * other:outputname, and the value is written under the column name.
     */
    private ArrayList<MetadataField> loadMetadataFields() throws DriverException {
        ArrayList<MetadataField> fields = new ArrayList<MetadataField>();
        for (ColumnInfo fieldDef : fieldDefinitions.getColumns()) {
            if (StringUtil.toBoolean(fieldDef.getProperty("other:isdynamic"), false)) {
                fields.add(
                        new MetadataField(
                                fieldDef.getProperty("other:templateScope"),
                                fieldDef.getProperty("other:templatekey"),
                                fieldDef.getProperty("other:outputname"),
                                fieldDef.getName()));
            }
        }
        return fields;
    }

    @Override
    public String getInfo() {
        return null;
    }

    /**
     * Writes each mirrored column into the current output row. When the list is empty it first
     * adds AsUserId with the logged-in user id, so that column is written only when no other
     * mirrored column, such as fileid, was added earlier; the entry is added to the list itself
     * and stays for later rows.
     */
    private void addDefaultParams(Vector<String[]> params) throws DriverException {
        if (params.size() == 0) {
            params.add(new String[] { "AsUserId", userId });
        }

        for (int i = 0; i < params.size(); i++) {
            String[] param = params.get(i);
            context.setOutput(param[0], param[1]);
        }
    }

    /**
     * Takes the logged-in user id from the session, or on a miss requests the current user and
     * stores its id in the session for later calls. With several records the last id wins; with
     * none, userId keeps the value read from the session.
     */
    public void getOperation() throws DriverException {
        userId = (String) MetadataHelper.getSessionValue(userSession, "loggedInUserId");
        if (StringUtil.isNullOrEmpty(userId)) {
            templateRecord.set("url", "https://api.box.com/2.0/users/me");
            templateRecord.set("repeatElementXpath", "/json");
            templateRecord.set("requesttype", "GET");

            DataRecord[] userRecords = context.requestAll(new JsonResponseReader(), templateRecord);
            int count = userRecords.length;

            for (int i = 0; i < count; i++) {
                DataRecord record = userRecords[i];
                userId = record.get("id");
            }

            MetadataHelper.setSessionValue(userSession, "loggedInUserId", userId);
        }
    }

    /**
     * Parsed form of rows@next: pageIds|url|offset, then optional StopPagination and
     * SearchEndpoint markers in the fourth and fifth fields; e.g. "0:12|u|30" gives pageIds 0:12,
     * url u, offset 30 and both flags false. With checkSearch, a saved URL containing
     * search?query= also marks a search endpoint.
     */
    static class PageState {
        public String pageIds;
        public String url;
        public String offset;
        public boolean stopPagination = false;
        public boolean searchEndpoint = false;

        private PageState() {
        }

        public static PageState parse(String input, boolean checkSearch) {
            String[] parts = StringUtil.split(input, false, "|");
            PageState state = new PageState();

            if (parts.length > 0) {
                state.pageIds = parts[0];
            }
            if (parts.length > 1) {
                state.url = parts[1];
            }
            if (parts.length > 2) {
                state.offset = parts[2];
            }
            if (parts.length > 3) {
                state.stopPagination = StringUtil.equalsIgnoreCase(parts[3], "StopPagination");
            }
            if (parts.length > 4) {
                state.searchEndpoint = StringUtil.equalsIgnoreCase(parts[4], "SearchEndpoint");
            }

            if (checkSearch && !state.searchEndpoint && state.url != null) {
                state.searchEndpoint = state.url.contains("search?query=");
            }

            return state;
        }
    }
}
