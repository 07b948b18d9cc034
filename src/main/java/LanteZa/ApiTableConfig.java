/*
 * Holds a static catalogue of REST endpoints per logical table name, built once when the class is
 * first initialized. Each table name maps to its own string-to-string map. Its keys hold an
 * operation's path templates (select, update, delete, insert), the comma-separated field list and,
 * for some tables, a search flag with its query criterion. Paths are relative and hold
 * placeholders in braces such as {id} or {parentid}, and several alternatives for one operation
 * are joined with semicolons. Tables carry only the keys they support, so looking up an absent
 * key, such as TablePathInsert on files, returns null.
 */
package LanteZa;

import java.util.Hashtable;

public class ApiTableConfig
{
    /**
     * Outer key is the lower-case table name and the inner map holds that table's settings. It is
     * null until the static block below runs, and because it is public and non-final any class can
     * read or replace it.
     */
    public static Hashtable<String, Hashtable<String, String>> tableMetadata = null;

    /**
     * Runs once when the class is initialized, so code that reaches tableMetadata through this
     * class sees it already filled.
     */
    static
    {
        initTables();
    }

    private static void initTables()
    {
        // Keeps a map that was already assigned, so the puts below add to it instead of discarding
        // its entries.
        if (tableMetadata == null)
        {
            tableMetadata = new Hashtable<String, Hashtable<String, String>>();
        }

        Hashtable<String, String> table = new Hashtable<String, String>();

        // The select path lists four alternatives separated by semicolons: the trash listing, an
        // item by {type} and {id}, and two search forms taking {query} or {name}. For type file
        // and id 42, the second becomes files/42/trash once its placeholders are filled.
        table.put("TablePathSelect", "folders/trash/items;{type}s/{id}/trash;search?query={query}&trash_content=trashed_only;search?query={name}&trash_content=trashed_only");
        table.put("TablePathDelete", "{type}s/{id}/trash");
        // Fields is a single comma-separated string with no spaces, so splitting on commas yields
        // the names directly.
        table.put("Fields", "id,name,sha1,etag,sequence_id,description,size,created_at,modified_at,trashed_at,purged_at,content_created_at,content_modified_at,item_status,type,created_by,shared_link,modified_by,owned_by,parent");

        // Only the four tables that set SearchTable to true (trasheditems, files, folders,
        // bookmarks) also set SearchTableCrit, the query-string condition that matches their
        // search paths.
        table.put("SearchTable", "true");
        table.put("SearchTableCrit", "trash_content=trashed_only");

        tableMetadata.put("trasheditems", table);

        // Each table needs a fresh map because put stores the reference; refilling the previous
        // map would change the entry already stored under trasheditems.
        table = new Hashtable<String, String>();

        // Files share the folders/{parentid}/items and folders/0/items listings with folders and
        // bookmarks, and its update and delete each list two alternatives.
        table.put("TablePathSelect", "files/{id};folders/{parentid}/items;folders/0/items;search?query={query}&type=file;search?query={name}&type=file");
        table.put("TablePathUpdate", "files/{id};folders/{parentid}/items");
        table.put("TablePathDelete", "files/{id};folders/{parentid}/items");
        table.put("Fields", "id,name,sha1,etag,sequence_id,description,size,created_at,modified_at,trashed_at,purged_at,content_created_at,content_modified_at,item_status,created_by,shared_link,modified_by,owned_by,parent,path_collection,lock");

        table.put("SearchTable", "true");
        table.put("SearchTableCrit", "type=file");

        tableMetadata.put("files", table);

        table = new Hashtable<String, String>();

        // Placeholders here are written {FileId} and {Id}, in a different letter case from the
        // other tables, and are kept exactly as written.
        table.put("TablePathSelect", "files/{FileId}/versions;files/{FileId}/versions/{Id}");
        table.put("Fields", "id,name,sha1,etag,sequence_id,description,size,created_at,modified_at,trashed_at,purged_at,content_created_at,content_modified_at,item_status,created_by,shared_link,modified_by,owned_by,parent,path_collection,lock");

        tableMetadata.put("fileversions", table);

        table = new Hashtable<String, String>();

        table.put("TablePathSelect", "folders/0/items;folders/{id};folders/{parentid}/items;search?query={query}&type=folder;search?query={name}&type=folder");
        table.put("TablePathUpdate", "folders/{id}");
        table.put("TablePathDelete", "folders/{id}");
        table.put("TablePathInsert", "folders");
        table.put("Fields", "id,name,etag,sequence_id,description,size,created_at,modified_at,trashed_at,purged_at,content_created_at,content_modified_at,item_status,folder_upload_email,created_by,shared_link,modified_by,owned_by,parent,path_collection");

        table.put("SearchTable", "true");
        table.put("SearchTableCrit", "type=folder");

        tableMetadata.put("folders", table);

        table = new Hashtable<String, String>();

        // Memberships can be selected by their own id or through a user's or a group's membership
        // listing.
        table.put("TablePathSelect", "group_memberships/{id};users/{userid}/memberships;groups/{groupid}/memberships");
        table.put("TablePathUpdate", "group_memberships/{id}");
        table.put("TablePathDelete", "group_memberships/{id}");
        table.put("TablePathInsert", "group_memberships");
        table.put("Fields", "id,role,created_at,modified_at,user,group");

        tableMetadata.put("memberships", table);

        table = new Hashtable<String, String>();

        table.put("TablePathSelect", "groups/{id};groups");
        table.put("TablePathUpdate", "groups/{id}");
        table.put("TablePathDelete", "groups/{id}");
        table.put("TablePathInsert", "groups");
        table.put("Fields", "id,name,provenance,external_sync_identifier,description,invitability_level,member_viewability_level,created_at,modified_at");

        tableMetadata.put("groups", table);

        table = new Hashtable<String, String>();

        table.put("TablePathSelect", "task_assignments/{id};tasks/{taskid}/assignments");
        table.put("TablePathUpdate", "task_assignments/{id}");
        table.put("TablePathDelete", "task_assignments/{id}");
        table.put("TablePathInsert", "task_assignments");
        table.put("Fields", "id,message,assigned_at,reminded_at,completed_at,resolution_state,item,assigned_to,assigned_by");

        tableMetadata.put("taskassignments", table);

        table = new Hashtable<String, String>();

        table.put("TablePathSelect", "tasks/{id};files/{itemid}/tasks");
        table.put("TablePathUpdate", "tasks/{id}");
        table.put("TablePathDelete", "tasks/{id}");
        table.put("TablePathInsert", "tasks");
        table.put("Fields", "id,due_at,action,message,created_at,is_completed,item,created_by");

        tableMetadata.put("tasks", table);

        table = new Hashtable<String, String>();

        // userevents defines only a select path, with no Fields, update, delete or insert keys;
        // its first alternative asks for every stream type and the second takes {streamtype}.
        table.put("TablePathSelect", "events?stream_type=all;events?stream_type={streamtype}");

        tableMetadata.put("userevents", table);

        table = new Hashtable<String, String>();

        table.put("TablePathSelect", "collaborations/{id};folders/{folderid}/collaborations;groups/{groupid}/collaborations");
        table.put("TablePathUpdate", "collaborations/{id}");
        table.put("TablePathDelete", "collaborations/{id}");
        table.put("TablePathInsert", "collaborations");
        table.put("Fields", "id,name,created_at,modified_at,acknowledged_at,status,role,created_by,accessible_by,item");

        tableMetadata.put("collaborations", table);

        table = new Hashtable<String, String>();

        // shareditems has one select path with no placeholder and no write operations.
        table.put("TablePathSelect", "shared_items");
        table.put("Fields", "name,id,type,created_at,description,modified_at,size,owned_by,parent,shared_link");

        tableMetadata.put("shareditems", table);

        table = new Hashtable<String, String>();

        table.put("TablePathSelect", "users;users/{id}");
        table.put("TablePathUpdate", "users/{id}");
        table.put("TablePathDelete", "users/{id}");
        table.put("TablePathInsert", "users");
        table.put("Fields", "id,login,name,enterprise,role,language,is_sync_enabled,job_title,phone,address,space_amount,space_used,max_upload_size,tracking_codes,can_see_managed_users,timezone,is_exempt_from_device_limits,is_exempt_from_login_verification,status,is_password_reset_required,created_at,modified_at");

        tableMetadata.put("users", table);

        table = new Hashtable<String, String>();

        table.put("TablePathSelect", "comments/{id};files/{fileid}/comments");
        table.put("TablePathUpdate", "comments/{id}");
        table.put("TablePathDelete", "comments/{id}");
        table.put("TablePathInsert", "comments");
        table.put("Fields", "id,message,tagged_message,created_at,item,created_by");

        tableMetadata.put("comments", table);

        table = new Hashtable<String, String>();

        // Stored under bookmarks, but every path targets web_links or the shared folder listings
        // and the search filtered by type=web_link.
        table.put("TablePathSelect", "web_links/{id};folders/{parentid}/items;folders/0/items;search?query={query}&type=web_link;search?query={name}&type=web_link");
        table.put("TablePathInsert", "web_links");
        table.put("TablePathUpdate", "web_links/{id}");
        table.put("TablePathDelete", "web_links/{id}");
        table.put("Fields", "id,url,name,etag,sequence_id,description,created_at,modified_at,item_status,created_by,shared_link,modified_by,owned_by,parent,path_collection");

        table.put("SearchTable", "true");
        table.put("SearchTableCrit", "type=web_link");

        tableMetadata.put("bookmarks", table);

        table = new Hashtable<String, String>();

        // metadatatemplates has no Fields key; its update and delete reuse the
        // {scope}/{templateKey}/schema path of its last select alternative.
        table.put("TablePathSelect", "metadata_templates/enterprise;metadata_templates/{id};metadata_templates/{scope};metadata_templates/{scope}/{templateKey}/schema");
        table.put("TablePathInsert", "metadata_templates/schema");
        table.put("TablePathUpdate", "metadata_templates/{scope}/{templateKey}/schema");
        table.put("TablePathDelete", "metadata_templates/{scope}/{templateKey}/schema");

        tableMetadata.put("metadatatemplates", table);

        table = new Hashtable<String, String>();

        // filemetadatainstances is select-only and reaches instances through a file's {fileid},
        // optionally narrowed by {scope} and {template}.
        table.put("TablePathSelect", "files/{fileid}/metadata;files/{fileid}/metadata/{scope}/{template}");
        table.put("Fields", "id,parent,scope,template,canEdit,type,typeVersion,version");

        tableMetadata.put("filemetadatainstances", table);
    }
}
