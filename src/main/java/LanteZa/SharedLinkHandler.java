package LanteZa;

import java.util.ArrayList;

/**
 * Updates the shared link of a Box file, folder or web link, then returns the selected fields of
 * the resulting shared_link object.
 */
public class SharedLinkHandler implements ToolHandler, MetadataCallback
{
    private final String fileApiUrl = "https://api.box.com/2.0/files/";
    private final String folderApiUrl = "https://api.box.com/2.0/folders/";
    private final String webLinkApiUrl = "https://api.box.com/2.0/web_links/";
    /**
     * Attributes are added to the request body in this order.
     */
    private String [] sharedLinkAttributes = { "access", "password", "unshared_at", "permissions", "can_download", "can_preview" };
    private String [] responseFields = { "url", "download_url", "effective_access", "is_password_enabled", "unshared_at", "download_count", "preview_count" };
    private String itemType;
    private boolean collaboratorAccess = false;

    private void addSharedLinkField(JsonBuilder requestJson, String sharedLinkField, String value) throws ToolException
    {
        if (Utils.isNullOrEmpty(value))
        {
            return;
        }
        
        String riskyLinkField = null;
        
        // can_download goes under permissions as a boolean only for non-bookmark, non-collaborator
        // links. For bookmarks it is written as a string at its own path. can_preview always goes
        // under permissions.
        if (sharedLinkField.contains("can_download") && !Utils.equalsIgnoreCase(this.itemType, "bookmark") && !this.collaboratorAccess)
        {
            riskyLinkField = "can_download";
        }
        else if (sharedLinkField.contains("can_preview"))
        {
            riskyLinkField = "can_preview";
        }

        if (!Utils.isNullOrEmpty(riskyLinkField))
        {
            requestJson.put("/json/shared_link/permissions/" + riskyLinkField, value, JsonValueType.BOOLEAN);
        }
        else
        {
            requestJson.put(sharedLinkField, value, JsonValueType.STRING);
        }
    }

    @Override
    public void execute(ToolContext context) throws ToolException
    {
        ConnectionSettings baseConnectionInfo = context.getConnection();

        // Must run before the access token is read below, because it copies the tool settings onto
        // the connection.
        Utils.applySettings(context.getSettings(), baseConnectionInfo, false);

        JsonBuilder json = new JsonBuilder();

        json.put("/json", "shared_link", JsonValueType.OBJECT);
        
        HttpRequest req = new HttpRequest(baseConnectionInfo, RequestOptions.forContext(context));
        
        String accessToken = "Bearer " + baseConnectionInfo.getProperty("accesstoken");

        req.setAuthorization(accessToken);

        String itemId = context.getAttributes().get("ItemId");
        String asUserId = context.getParameter("AsUserId");
        this.itemType = context.getParameter("ItemType");
        // Any item type other than folder or bookmark, including null, uses the files endpoint.
        String baseRequestUrl = fileApiUrl;

        if (Utils.equalsIgnoreCase(this.itemType, "folder"))
        {
            baseRequestUrl = this.folderApiUrl;
        }
        else if (Utils.equalsIgnoreCase(this.itemType, "bookmark"))
        {
            baseRequestUrl = this.webLinkApiUrl;
        }

        req.setUrl(baseRequestUrl + itemId);
        
        String access = context.getAttributes().get("access");
        // Set before the loop, because both the loop and addSharedLinkField read this flag and
        // itemType.
        this.collaboratorAccess = Utils.equalsIgnoreCase(access, "collaborators");

        if (!Utils.isNullOrEmpty(asUserId))
        {
            // The As-User header is sent only when a user id is given.
            req.setHeader("As-User", asUserId);
        }

        for (String attribute : this.sharedLinkAttributes)
        {
            // can_download is not sent for collaborator-only links
            if (Utils.equalsIgnoreCase(attribute, "can_download") && this.collaboratorAccess)
            {
                continue;
            }

            addSharedLinkField(json, "/json/shared_link/" + attribute, context.getAttributes().get(attribute));
        }

        req.setContentType("application/json");

        ResponseBuffer addTagResponse = new ResponseBuffer();
        HttpExchange boxHttpRequest = new HttpExchange(req);

        boxHttpRequest.setResponseHandler(addTagResponse);
        boxHttpRequest.setBody(json.toString());

        // The exchange is closed even when execute throws.
        try
        {
            boxHttpRequest.execute();
        }
        finally
        {
            boxHttpRequest.close();
        }
        
        JsonResultParser jsonMetaData = new JsonResultParser(context);
        
        jsonMetaData.setCallback(this);
        
        // Only the shared_link subtree of the response is parsed.
        jsonMetaData.parse(addTagResponse.getContent(), "/json/shared_link");

        // This is reached only if the request and parse succeed, and it emits exactly one row.
        context.setOutput("Success", "True");

        context.finishRow();
    }

    @Override
    public String getDescription()
    {
        return null;
    }

    @Override
    public void addAvailableSettings(ArrayList<ConnectionSettings> availableSettings)
    {
    }

    @Override
    public void filterAttributes(ToolContext context) throws ToolException
    {
        // Keeps only attributes named in responseFields, compared without regard to case.
        for (String attribute : context.getAttributes().keys())
        {
            boolean addAttribute = false;

            for (String allowedAttribute : this.responseFields)
            {
                if (Utils.equalsIgnoreCase(attribute, allowedAttribute))
                {
                    addAttribute = true;
                    break;
                }
            }

            if (!addAttribute)
            {
                context.getAttributes().remove(attribute);
            }
        }
    }
}
