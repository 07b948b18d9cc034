/*
 * Creates or changes a shared link with a single PUT to the file, folder or web link endpoint.
 * execute merges task settings into the connection record and builds a JSON body under shared_link
 * from the task inputs. It sends the body with a bearer token and an optional As-User header, then
 * parses the shared_link node of the reply into outputs. filterAttributes drops every output key
 * not listed in responseFields. itemType and collaboratorAccess live on the instance, and execute
 * sets them before addSharedLinkField reads them.
 */
package LanteZa;

import java.util.ArrayList;

public class SharedLinkHandler implements ToolHandler, MetadataCallback
{
    private final String fileApiUrl = "https://api.box.com/2.0/files/";
    private final String folderApiUrl = "https://api.box.com/2.0/folders/";
    private final String webLinkApiUrl = "https://api.box.com/2.0/web_links/";
    /**
     * Each name is both the input key read in execute and the last segment of its JSON path.
     */
    private String [] sharedLinkAttributes = { "access", "password", "unshared_at", "permissions", "can_download", "can_preview" };
    private String [] responseFields = { "url", "download_url", "effective_access", "is_password_enabled", "unshared_at", "download_count", "preview_count" };
    private String itemType;
    private boolean collaboratorAccess = false;

    /**
     * Null or empty values are skipped, so the key is absent from the body. can_preview goes under
     * shared_link/permissions as a boolean, and so does can_download unless the item is a bookmark
     * or access is collaborators. For example, can_preview "true" sets
     * /json/shared_link/permissions/can_preview to true. Every other field is written as text at
     * the path given.
     */
    private void addSharedLinkField(JsonBuilder requestJson, String sharedLinkField, String value) throws DriverException
    {
        if (StringUtil.isNullOrEmpty(value))
        {
            return;
        }
        
        String riskyLinkField = null;
        
        if (sharedLinkField.contains("can_download") && !StringUtil.equalsIgnoreCase(this.itemType, "bookmark") && !this.collaboratorAccess)
        {
            riskyLinkField = "can_download";
        }
        else if (sharedLinkField.contains("can_preview"))
        {
            riskyLinkField = "can_preview";
        }

        if (!StringUtil.isNullOrEmpty(riskyLinkField))
        {
            requestJson.set("/json/shared_link/permissions/" + riskyLinkField, value, JsonValueTypes.BOOLEAN);
        }
        else
        {
            requestJson.set(sharedLinkField, value, JsonValueTypes.TEXT);
        }
    }

    @Override
    public void execute(TaskContext context) throws DriverException
    {
        DataRecord baseConnectionInfo = context.getConnection();

        StringUtil.mergeInputs(context.getSettings(), baseConnectionInfo, false);

        JsonBuilder json = new JsonBuilder();

        json.set("/json", "shared_link", JsonValueTypes.OBJECT);
        
        HttpRequest req = new HttpRequest(baseConnectionInfo, RequestOptions.forContext(context));
        
        // The token is read from the connection record after the merge and sent as a Bearer
        // authorization.
        String accessToken = "Bearer " + baseConnectionInfo.get("accesstoken");

        req.setAuthorization(accessToken);

        String itemId = context.getInputs().get("ItemId");
        String asUserId = context.getInput("AsUserId");
        this.itemType = context.getInput("ItemType");
        // Any ItemType other than folder or bookmark, including none, targets the file endpoint;
        // the item id is appended with no separator added.
        String baseRequestUrl = fileApiUrl;

        if (StringUtil.equalsIgnoreCase(this.itemType, "folder"))
        {
            baseRequestUrl = this.folderApiUrl;
        }
        else if (StringUtil.equalsIgnoreCase(this.itemType, "bookmark"))
        {
            baseRequestUrl = this.webLinkApiUrl;
        }

        req.setUrl(baseRequestUrl + itemId);
        
        String access = context.getInputs().get("access");
        // Compared case-insensitively and set before the attribute loop, which uses it both to
        // skip can_download and, through addSharedLinkField, to decide how that field is written.
        this.collaboratorAccess = StringUtil.equalsIgnoreCase(access, "collaborators");

        if (!StringUtil.isNullOrEmpty(asUserId))
        {
            req.setHeader("As-User", asUserId);
        }

        for (String attribute : this.sharedLinkAttributes)
        {
            // can_download is not sent for collaborator-only links
            if (StringUtil.equalsIgnoreCase(attribute, "can_download") && this.collaboratorAccess)
            {
                continue;
            }

            addSharedLinkField(json, "/json/shared_link/" + attribute, context.getInputs().get(attribute));
        }

        req.setContentType("application/json");

        ResponseHandler addTagResponse = new ResponseHandler();
        HttpCall boxHttpRequest = new HttpCall(req);

        boxHttpRequest.setResponseHandler(addTagResponse);
        boxHttpRequest.setBody(json.toString());

        try
        {
            boxHttpRequest.execute("PUT");
        }
        finally
        {
            boxHttpRequest.close();
        }
        
        JsonResultParser jsonMetaData = new JsonResultParser(context);
        
        jsonMetaData.setCallback(this);
        
        jsonMetaData.parse(addTagResponse.getContent(), "/json/shared_link");

        // Reached only when the PUT and the parse did not throw, so Success is never set on
        // failure.
        context.setOutput("Success", "True");

        context.pushOutput();
    }

    @Override
    public String getInfo()
    {
        return null;
    }

    @Override
    public void addAvailableSettings(ArrayList<DataRecord> availableSettings)
    {
    }

    @Override
    public void filterAttributes(TaskContext context) throws DriverException
    {
        // Names are matched against responseFields ignoring case; for example, an output key URL
        // stays while a key name is removed.
        for (String attribute : context.getOutput().keys())
        {
            boolean addAttribute = false;

            for (String allowedAttribute : this.responseFields)
            {
                if (StringUtil.equalsIgnoreCase(attribute, allowedAttribute))
                {
                    addAttribute = true;
                    break;
                }
            }

            if (!addAttribute)
            {
                context.getOutput().remove(attribute);
            }
        }
    }
}
