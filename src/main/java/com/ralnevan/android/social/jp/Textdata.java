/*
 * Creates, reads, updates and deletes text entries held in named groups, through JSON-RPC calls
 * made with the shared client from HttpClientProvider. Each public method first checks its
 * arguments and, on a bad argument, calls onComplete.onError with code 400 on the caller's thread
 * without sending anything. Otherwise it builds a body with textdataGroupName, the entry data or
 * ids, and appId, then passes a response handler that wraps onComplete. The three handler classes
 * turn server errors, connection failures and successful replies into calls on the typed listener.
 * TextdataEntry is the value object, converted to and from JSON in both directions.
 */
package com.ralnevan.android.social.jp;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.network.RalnevanJsonResponseHandler;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.HttpClientProvider;
import com.ralnevan.android.utils.SdkLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Textdata module provides API for managing entries.
 */
public final class Textdata {

    /**
     * Class to wrap Textdata Entry objects
     * 
     * Textdata Entries can be read and created using this wrapper.
     */
    public static class TextdataEntry {

        /**
         * Fields start as empty strings and status 0. toJsonObject leaves out empty optional
         * fields, so a freshly built entry serializes to only data and status.
         */
        String  entryId   = "";
        String  groupName = "";
        String  parentId  = "";
        String  writerId  = "";
        String  ownerId   = "";
        String  data      = "";
        int     status    = 0;
        String  publish   = "";
        String  updated   = "";
        
        /**
         * Builds a blank entry and overwrites every field from the JSON, so keys missing from the
         * object are not carried over from anywhere else.
         */
        public static TextdataEntry createFromJson(JSONObject json) {
            TextdataEntry newEntry = new TextdataEntry();
            newEntry.setFromJson(json);
            return newEntry;
        }
        
        public String getData() {
            return data;
        }
        public String getEntryId() {
            return entryId;
        }
        public String getGroupName() {
            return groupName;
        }
        public String getOwnerId() {
            return ownerId;
        }
        public String getParentId() {
            return parentId;
        }
        public String getPublish() {
            return publish;
        }
        public int getStatus() {
            return status;
        }

        public String getUpdated() {
            return updated;
        }

        public String getWriterId() {
            return writerId;
        }
        public void setData(String arg) {
            this.data = arg;
        }
        public void setEntryId(String entryIdArg) {
            this.entryId = entryIdArg;
        }

        /**
         * optString gives an empty string for a missing key and optInt gives 0, so a partial reply
         * still fills every field. The JSON key "id" maps to entryId, and "published" maps to
         * publish.
         */
        public void setFromJson(JSONObject json) {
            setEntryId(json.optString("id"));
            setGroupName(json.optString("groupName"));
            setParentId(json.optString("parentId"));
            setWriterId(json.optString("writerId"));
            setOwnerId(json.optString("ownerId"));
            setData(json.optString("data"));
            setStatus(json.optInt("status"));
            setPublish(json.optString("published"));
            setUpdated(json.optString("updated"));
        }
        public void setGroupName(String groupNameArg) {
            this.groupName = groupNameArg;
        }
        public void setOwnerId(String owner) {
            this.ownerId = owner;
        }
        public void setParentId(String parentArg) {
            this.parentId = parentArg;
        }
        public void setPublish(String published) {
            this.publish = published;
        }
        public void setStatus(int statusArg) {
            this.status = statusArg;
        }
        public void setUpdated(String updated) {
            this.updated = updated;
        }
        public void setWriterId(String writer) {
            this.writerId = writer;
        }

        /**
         * data and status are always written, and status is written as a decimal string (for
         * example, status 3 becomes "3"). The other fields are added only when non-null and
         * non-empty, so an entry with no entryId sends no "id" key.
         */
        public JSONObject toJsonObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("data", getData());
                json.put("status", Integer.toString(getStatus()));
                if (getEntryId() != null && getEntryId().length() != 0) {
                    json.put("id", getEntryId());
                }
                if (getGroupName() != null && getGroupName().length() != 0) {
                    json.put("groupName", getGroupName());
                }
                if (getParentId() != null && getParentId().length() != 0) {
                    json.put("parentId", getParentId());
                }
                if (getWriterId() != null && getWriterId().length() != 0) {
                    json.put("writerId", getWriterId());
                }
                if (getOwnerId() != null && getOwnerId().length() != 0) {
                    json.put("ownerId", getOwnerId());
                }
                if (getPublish() != null && getPublish().length() != 0) {
                    json.put("published", getPublish());
                }
                if (getUpdated() != null && getUpdated().length() != 0) {
                    json.put("updated", getUpdated());
                }
            } catch (JSONException e) {
                // The exception is printed and the object built so far is returned, so callers of
                // this method never receive a JSONException.
                e.printStackTrace();
            }
            return json;
        }
    }

    /**
     * Callback handler to get called when calling the createEntry method
     */
    public static interface OnCreateEntryComplete {

        /**
         * Receives the local 400 errors from createEntry's argument checks, errors built from
         * exceptions caught in createEntry, and server or network errors passed on by
         * CreateEntryCallback.
         */
        public void onError(Error error);

        public void onSuccess(TextdataEntry entry);
    }

    /**
     * Callback handler to get called when calling getEntries method
     * 
     */
    public static interface OnGetEntriesComplete {

        public void onError(Error error);

        public void onSuccess(ArrayList<TextdataEntry> entries);
    }

    /**
     * Callback handler to get called when calling updateEntry method
     */
    public static interface OnUpdateEntryComplete {

        public void onError(Error error);

        public void onSuccess();
    }

    /**
     * Callback to handle create request responses
     */
    protected static class CreateEntryCallback extends RalnevanJsonResponseHandler {

        /**
         * Kept as the typed listener so the overridden handlers can call onSuccess with a parsed
         * entry. The same object is also handed to the superclass constructor.
         */
        protected OnCreateEntryComplete callback;

        CreateEntryCallback(OnCreateEntryComplete aCallback) {
            super(aCallback);
            callback = aCallback;
        }

        /**
         * The server-reported error is passed on unchanged. The log text joins the code and
         * description with no separator.
         */
        @Override
        public void onError2(Error error, JSONObject response) {
            SdkLog.e("Textdata", "createEntry request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        /**
         * A transport-level failure, where there is no usable server reply, is reported as
         * NETWORK_UNAVAILABLE wrapping the throwable.
         */
        @Override
        public void onFailure(Throwable e, String response) {
            SdkLog.e("Textdata", "createEntry request failure due to not connecting to the server: " + e.getMessage());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, e));
        }

        /**
         * The whole reply object is read as one entry, typically giving the caller the
         * server-assigned id and timestamps.
         */
        @Override
        public void onSuccessObject(JSONObject json) {
            TextdataEntry entry = TextdataEntry.createFromJson(json);
            callback.onSuccess(entry);
        }
    }

    /**
     * Callback to handle get request responses
     */
    protected static class GetEntriesCallback extends RalnevanJsonResponseHandler {

        protected OnGetEntriesComplete callback;

        GetEntriesCallback(OnGetEntriesComplete aCallback) {
            super(aCallback);
            callback = aCallback;
        }

        @Override
        public void onError2(Error error, JSONObject response) {
            SdkLog.e("Textdata", "getEntries request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable e, String response) {
            SdkLog.e("Textdata",
                    "getEntries request failure due to not connecting to the server: " + e.getMessage());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, e));
        }

        /**
         * A reply with an "entry" key is read as an array, so {"entry":[{..},{..}]} yields two
         * entries and an empty array yields an empty list. Any other reply is treated as a single
         * entry and yields a list of one. If "entry" is present but is not an array of objects,
         * the JSONException is reported as SERVER_UNEXPECTED_RESPONSE and onSuccess is not called.
         */
        @Override
        public void onSuccessObject(JSONObject json) {
            ArrayList<TextdataEntry> entries = new ArrayList<TextdataEntry>();
            JSONArray array;
            try {
                if (json.has("entry")) {
                    array = json.getJSONArray("entry");
                    for(int i = 0; i < array.length(); i++) {
                        entries.add(TextdataEntry.createFromJson(array.getJSONObject(i)));
                    }
                } else {
                    entries.add(TextdataEntry.createFromJson(json));
                }
                callback.onSuccess(entries);
            } catch (JSONException jsonException) {
                Error error = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE,
                        jsonException);
                callback.onError(error);
            }
        }
    }

    /**
     * Callback to handle update and delete request responses
     */
    protected static class UpdateEntryCallback extends RalnevanJsonResponseHandler {

        protected OnUpdateEntryComplete callback;

        UpdateEntryCallback(OnUpdateEntryComplete aCallback) {
            super(aCallback);
            callback = aCallback;
        }

        @Override
        public void onError2(Error error, JSONObject response) {
            SdkLog.e("Textdata", "updateEntry request failure" + error.getCode() + error.getDescription());
            callback.onError(error);
        }

        @Override
        public void onFailure(Throwable e, String response) {
            SdkLog.e("Textdata",
                    "updateEntry request failure due to not connecting to the server: " + e.getMessage());
            callback.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, e));
        }

        /**
         * The reply body is ignored, because update and delete share this handler and report only
         * success.
         */
        @Override
        public void onSuccessObject(JSONObject json) {
            callback.onSuccess();
        }
    }

    /**
     * Measures the serialized JSON text of the whole entry, including keys and punctuation, in
     * characters and not bytes. The length must be strictly below 2048. A default entry serializes
     * to {"data":"","status":"0"}, which is 24 characters, so nearly all of the limit is left for
     * data.
     */
    private static boolean isEntryWithinSizeLimit(TextdataEntry entry) {
        JSONObject entryObject = entry.toJsonObject();
        return (entryObject.toString().length() < 2048);
    }

    /**
     * Rejects null and anything over 32 characters. A 32-character name passes and a 33-character
     * one fails. The empty string passes, since its length 0 is within range.
     */
    private static boolean isGroupNameValid(String groupName) {
        return (groupName != null && groupName.length() <= 32);
    }

    /** 
     * This method creates an entry.
     * @param groupName    must not be null and at most 32 characters long.
     * @param entry        entry to create. Should be a TextdataEntry
     * @param onComplete   Callback handler method to be used to access the response. Cannot be null.
     */
    public static void createEntry(String groupName, TextdataEntry entry, OnCreateEntryComplete onComplete) {
        
        // Verify the group name and that the entry is within the size limit
        if (!isGroupNameValid(groupName)) {
            // Uses the literal code 400 rather than an ErrorMap constant. No request is sent and
            // onComplete is called before this method returns.
            Error error = new Error(400, "Illegal length of groupName");
            onComplete.onError(error);
        } else if (!isEntryWithinSizeLimit(entry)) {
            Error error = new Error(400, "Illegal length of entry data");
            onComplete.onError(error);
        } else {
            // An SDKException from getting the client or issuing the call is reported as
            // RALNEVAN_NOT_INITIALIZED. A JSONException while building the body is reported as
            // BAD_REQUEST.
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();
                JSONObject body = new JSONObject();
                body.put("textdataGroupName", groupName);
                body.put("textdata", entry.toJsonObject());
                body.put("appId", "@app");
                // The handler keeps onComplete, so the request's result reaches the caller only
                // through CreateEntryCallback.
                client.callJsonRpc("textdata.create", body, new CreateEntryCallback(onComplete));
            } catch (JSONException exception) {
                Error error = new Error(ErrorMap.BAD_REQUEST, exception);
                onComplete.onError(error);
            } catch (SDKException exception) {
                Error error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, exception);
                onComplete.onError(error);
            }
        }
    }

    /** 
     * This method deletes an entry
     * @param groupName    must not be null and at most 32 characters long.
     * @param entryId      unique id of entry to delete
     * @param onComplete   Callback handler method to be used to access the response. Cannot be null.
     */
    public static void deleteEntry(String groupName, String entryId, OnUpdateEntryComplete onComplete) {
        // Only the group name is checked here. entryId is placed in the body as given.
        if (!isGroupNameValid(groupName)) {
            Error error = new Error(400, "Illegal length of groupName");
            onComplete.onError(error);
        } else {
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();
                JSONObject body = new JSONObject();
                body.put("textdataGroupName", groupName);
                body.put("textdataId", entryId);
                body.put("appId", "@app");
                client.callJsonRpc("textdata.delete", body, new UpdateEntryCallback(onComplete));
            } catch (JSONException exception) {
                Error error = new Error(ErrorMap.BAD_REQUEST, exception);
                onComplete.onError(error);
            } catch (SDKException exception) {
                Error error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, exception);
                onComplete.onError(error);
            }
        }
    }
    
    /**
     * This method gets one or more entries.
     * @param groupName    must not be null and at most 32 characters long.
     * @param entryIds     an array of string encoded entry ids to retrieve. Must have at least one entry id.
     * @param onComplete    Callback handler method to be used to access the response. Cannot be null.
     */
    public static void getEntries(String groupName, ArrayList<String> entryIds, OnGetEntriesComplete onComplete) {
        
        // Checks run in order, so a bad group name is reported even when entryIds is also empty.
        if (!isGroupNameValid(groupName)) {
            Error error = new Error(400, "Illegal length of groupName");
            onComplete.onError(error);
        } else if (entryIds == null || entryIds.size() == 0) {
            Error error = new Error(400, "Illegal length of entryIds parameter");
            onComplete.onError(error);
        } else {
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();
                JSONObject body = new JSONObject();
                body.put("textdataGroupName", groupName);
                // The ids are sent as a JSON array under textdataId, the same key that delete and
                // update use for a single id string. For example, ["a","b"] asks for two entries
                // in one call.
                body.put("textdataId", new JSONArray(entryIds));
                body.put("appId", "@app");
                // GetEntriesCallback handles both a multi-entry reply and a single-object reply,
                // and gives the caller a list in either case.
                client.callJsonRpc("textdata.get", body, new GetEntriesCallback(onComplete));
            } catch (JSONException exception) {
                Error error = new Error(ErrorMap.BAD_REQUEST, exception);
                onComplete.onError(error);
            } catch (SDKException exception) {
                Error error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, exception);
                onComplete.onError(error);
            }
        }
    }

    /**
     * This method updates an entry
     * @param groupName    must not be null and at most 32 characters long.
     * @param entryId      unique id of entry to update
     * @param entry        the new entry data
     * @param onComplete   Callback handler method to be used to access the response. Cannot be null.
     */
    public static void updateEntry(String groupName, String entryId, TextdataEntry entry, OnUpdateEntryComplete onComplete) {
        // Uses the same two checks as createEntry, in the same order, so an oversized entry with a
        // bad group name reports the group name error.
        if (!isGroupNameValid(groupName)) {
            Error error = new Error(400, "Illegal length of groupName");
            onComplete.onError(error);
        } else if (!isEntryWithinSizeLimit(entry)) {
            Error error = new Error(400, "Illegal length of entry data");
            onComplete.onError(error);
        } else {
            try {
                RalnevanHttpClient client = HttpClientProvider.getClient();
                JSONObject body = new JSONObject();
                body.put("textdataGroupName", groupName);
                // The target id goes in textdataId separately from the entry. If the entry's own
                // entryId is set, it is also sent inside textdata as "id".
                body.put("textdataId", entryId);
                body.put("textdata", entry.toJsonObject());
                body.put("appId", "@app");
                // UpdateEntryCallback ignores the reply content and calls onSuccess with no
                // arguments.
                client.callJsonRpc("textdata.update", body, new UpdateEntryCallback(onComplete));
            } catch (JSONException exception) {
                Error error = new Error(ErrorMap.BAD_REQUEST, exception);
                onComplete.onError(error);
            } catch (SDKException exception) {
                Error error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, exception);
                onComplete.onError(error);
            }
        }
    }
}
