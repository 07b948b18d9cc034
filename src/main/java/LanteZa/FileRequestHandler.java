/*
 * Turns a write against one of several remote tables into a request sent through the inherited
 * context. initialize(callback) runs first and prepares the inherited state that the rest reads. A
 * write to Files copies the Path, ParentId and AsUserId assignments into the request record,
 * requires a file path and sends the record with a FileUploadReader. Any other table gets a POST
 * request: its URL comes from sqlBuilder, its body comes from buildBody given a list of column
 * names, and its reply goes through a PostResultReader. For some of those tables an AsUserId
 * assignment is also copied.
 */
package LanteZa;

import java.util.ArrayList;

public class FileRequestHandler extends MetadataRequestBuilder implements ToolHandler {
    @Override
    public void execute(TaskContext callback) throws DriverException {
        initialize(callback);
        if (StringUtil.equalsIgnoreCase(tableName, "Files")) {
            for (ColumnAssignment item : query.getCriteria().getAssignments()) {
                // Every assignment is resolved and its type validated before its literal is read,
                // including columns the branches below ignore.
                FieldValidator.validate(MetadataHelper.resolveColumn(item.getColumnName(), fieldDefinitions).getType(), fieldDefinitions);
                String value = item.getExpression().getLiteral().asString("");
                if (StringUtil.equalsIgnoreCase(item.getColumnName(), "Path")) {
                    templateRecord.set("FilePath", value);
                    continue;
                }
                if (StringUtil.equalsIgnoreCase(item.getColumnName(), "ParentId")) {
                    // An empty ParentId is sent as "0".
                    templateRecord.set("ParentId", StringUtil.firstNonEmpty(value, "0"));
                    continue;
                }
                if (!StringUtil.equalsIgnoreCase(item.getColumnName(), "AsUserId")) continue;
                templateRecord.set("AsUserId", value);
            }
            // Checked after the loop, so the path may come from any assignment; without a FilePath
            // the request is not sent.
            if (StringUtil.isNullOrEmpty(templateRecord.get("FilePath"))) {
                throw new DriverException("500", "FilePath is required.");
            }
            this.context.send(new ResponseHandler(new FileUploadReader()), templateRecord);
        } else {
            ArrayList<String> nonDefaultCols = new ArrayList<String>();
            // Every table except MetadataTemplates puts Scope in the list handed to buildBody, and
            // File_Id is added for all of them below.
            if (!StringUtil.equalsIgnoreCase(tableName, "MetadataTemplates")) {
                nonDefaultCols.add("Scope");
            }
            if (StringUtil.equalsIgnoreCase(tableName, "Folders")) {
                for (ColumnAssignment item : query.getCriteria().getAssignments()) {
                    FieldValidator.validate(MetadataHelper.resolveColumn(item.getColumnName(), fieldDefinitions).getType(), fieldDefinitions);
                    String value = item.getExpression().getLiteral().asString("");
                    if (!StringUtil.equalsIgnoreCase(item.getColumnName(), "AsUserId")) continue;
                    templateRecord.set("AsUserId", value);
                    // Stops at the first AsUserId, so assignments after it are not validated.
                    break;
                }
            } else if (buildOptions(tableName)) {
                for (ColumnAssignment item : query.getCriteria().getAssignments()) {
                    if (!StringUtil.equalsIgnoreCase(item.getColumnName(), "AsUserId")) continue;
                    templateRecord.set("AsUserId", item.getExpression().getLiteral().asString(""));
                    break;
                }
            }
            nonDefaultCols.add("File_Id");
            templateRecord.set("url", sqlBuilder.buildQuery());
            templateRecord.set("postdata", buildBody(nonDefaultCols));
            templateRecord.set("requesttype", "POST");
            this.context.send(new ResponseHandler(new PostResultReader()), templateRecord);
        }
    }

    private boolean buildOptions(String tableName) {
        String tmpTableName;
        if (StringUtil.isNullOrEmpty(tableName)) {
            // A null or empty name matches no table; the name is lowercased first, so case does
            // not matter.
            return false;
        }
        return (tmpTableName = tableName.toLowerCase()).equals("folders") || tmpTableName.equals("bookmarks") || tmpTableName.equals("comments") || tmpTableName.equals("collaborations") || tmpTableName.equals("taskassignments") || tmpTableName.equals("tasks");
    }

    @Override
    public String getInfo() {
        return null;
    }
}
