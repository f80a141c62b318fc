/*
 * Sends "people.get" JSON-RPC calls through the shared HTTP client and turns the replies into User
 * objects for the caller's callback. Public methods check the user ids first and call onError at
 * once, with code 400 and no request, when a check fails. Every request asks for the caller's
 * fields plus a fixed set of required ones from withRequiredFields. The reply goes to one of two
 * nested handlers: GetUsersResponseHandler builds a list and paging result, and
 * GetUserResponseHandler builds one user. If getting the client or building the body throws,
 * onError is called on the calling thread instead.
 */
package com.ralnevan.android.jp.service;

import com.ralnevan.android.Error;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.network.RalnevanHttpClient;
import com.ralnevan.android.network.RalnevanJsonResponseHandler;
import com.ralnevan.android.social.PagingOption;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.User.Field;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.utils.ErrorMap;
import com.ralnevan.android.utils.HttpClientProvider;
import com.ralnevan.android.utils.SdkLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleApi {
    
    /**
     * Handles replies for getFriends, getUsers and getFriendsWithApp, and hands each outcome to
     * the stored callback exactly once.
     */
    protected static class GetUsersResponseHandler extends RalnevanJsonResponseHandler {
        
        /**
         * The same callback is also passed to the superclass constructor; this copy is the one the
         * overrides below report to.
         */
        protected People.OnGetUsersComplete complete;

        GetUsersResponseHandler(People.OnGetUsersComplete onGetUsersComplete) {
            super(onGetUsersComplete);
            complete = onGetUsersComplete;
        }

        @Override
        public void onError2(Error error, JSONObject errorJson) {
            // The server's Error is passed on unchanged after logging; code and description are
            // joined with no separator, so code 404 with "Not Found" logs as "...failure404Not
            // Found".
            SdkLog.error("RalnevanJsonHttpResponseHandler", "getUsers request failure" + error.getCode() + error.getDescription());
            complete.onError(error);
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            SdkLog.error("RalnevanJsonHttpResponseHandler", (new StringBuilder()).append("getUsers request failure due to not connecting to the server: ").append(e.getMessage()).toString());
            // A connection failure becomes NETWORK_UNAVAILABLE, with the throwable kept as the
            // cause so its message is not lost.
            complete.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, e));
        }

        @Override
        public void onSuccessObject(JSONObject json) {
            // Users are added in the order of the "entry" array, so callers see the server's
            // order.
            ArrayList users = new ArrayList();
            PagingResult pagingResult = new PagingResult();
            SdkLog.debug("RalnevanJsonHttpResponseHandler", (new StringBuilder()).append("getUsers response from server:").append(json).toString());
            try {
                // The server answers either with a list ("entry") or with a single user object
                if (json.has("entry")) {
                    JSONArray entries = json.getJSONArray("entry");

                    for (int i = 0; i < entries.length(); i++) {
                        JSONObject entryObject = entries.getJSONObject(i);
                        users.add(User.createFromJson(entryObject));
                    }

                } else if (json.has("id")) {
                    // A bare object counts as one user only if it carries "id"; a body with
                    // neither "entry" nor "id" gives an empty list and, without "totalResults", a
                    // total of 0.
                    users.add(User.createFromJson(json));
                }

                if (json.has("totalResults")) {
                    // With no "totalResults", the total is the number parsed here: three entries
                    // give total 3, a single "id" object gives 1.
                    pagingResult.setFromResponseJson(json);

                } else {
                    pagingResult.total = users.size();
                }

            } catch (JSONException ex) {
                // A JSONException is thrown when "entry" is not an array or an element is not an
                // object; the return keeps onSuccess from also firing after onError.
                Error error = new Error(ErrorMap.SERVER_UNEXPECTED_RESPONSE, ex);
                complete.onError(error);
                return;
            }
            complete.onSuccess(users, pagingResult);
        }

    }

    /**
     * Handles single-user replies for getUser and getSelf.
     */
    protected static class GetUserResponseHandler extends RalnevanJsonResponseHandler {

        protected People.OnGetUserComplete complete;

        GetUserResponseHandler(People.OnGetUserComplete onGetUserComplete) {
            super(onGetUserComplete);
            complete = onGetUserComplete;
        }

        @Override
        public void onError2(Error error, JSONObject errorJson) {
            SdkLog.error("JPPeople", (new StringBuilder()).append("getUser request failure").append(error.getCode()).append(error.getDescription()).toString());
            complete.onError(error);
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            SdkLog.error("JPPeople", (new StringBuilder()).append("getUser request failure due to not connecting to the server: ").append(e.getMessage()).toString());
            complete.onError(new Error(ErrorMap.NETWORK_UNAVAILABLE, e));
        }

        @Override
        public void onSuccessObject(JSONObject json) {
            SdkLog.debug("JPPeople", (new StringBuilder()).append("getUser response from server:").append(json).toString());
            User user = User.createFromJson(json);
            // A reply whose user has a null or empty id, for example the body {}, is reported as a
            // 404 error rather than as a successful empty user.
            if (user.getId() == null || user.getId().length() == 0) {
                Error error = new Error(404, "The specified user was not found");
                complete.onError(error);
            } else {
                complete.onSuccess(user);
            }
        }

    }

    /**
     * Checks run in order: a null id gives "UserID is empty", then a non-canonical id gives
     * "Illegal userId format", both with code 400 and no request made.
     */
    public static void getFriends(String userId, Field[] fields, PagingOption option, People.OnGetUsersComplete onGetUsersComplete) {
        Error error;
        if (userId == null) {
            error = new Error();
            error.setCode(400);
            error.setDescription("UserID is empty");
            onGetUsersComplete.onError(error);
        
        } else if (!isValidUserId(userId)) {
            error = new Error();
            error.setCode(400);
            error.setDescription("Illegal userId format");
            onGetUsersComplete.onError(error);
        
        } else {
            if (option == null) {
                // A null option gets a fresh PagingOption, and a start of 0 is raised to 1; the
                // caller's own object is changed, so reusing it later shows start 1.
                option = new PagingOption();
            }
            if (option.start == 0) {
                option.start = 1;
            }
    
            try {
                RalnevanHttpClient httpClient = HttpClientProvider.getClient();
                JSONObject bodyJson = new JSONObject();
                // The body is {startIndex, count, fields, userId, groupId:"@friends"}; count is
                // sent exactly as the option holds it.
                bodyJson.put("startIndex", option.start);
                bodyJson.put("count", option.count);
                bodyJson.put("fields", User.fieldsToJsonArray(withRequiredFields(fields)));
                bodyJson.put("userId", userId);
                bodyJson.put("groupId", "@friends");
                // On success the handler reports later; returning here means the onError below
                // runs only after one of the caught exceptions.
                httpClient.callJsonRpc("people.get", bodyJson, new GetUsersResponseHandler(onGetUsersComplete));
                return;
    
            } catch (JSONException ex) {
                // Failures while building the JSON body map to BAD_REQUEST. An SDKException while
                // getting or using the client maps to RALNEVAN_NOT_INITIALIZED.
                error = new Error(ErrorMap.BAD_REQUEST, ex);
    
            } catch (SDKException ex) {
                error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex);
            }
            onGetUsersComplete.onError(error);
        }
    }

    /**
     * Same id checks as getFriends, but with no paging and the single-user handler, so an empty
     * result arrives as a 404 error.
     */
    public static void getUser(String userId, Field[] fields, People.OnGetUserComplete onGetUserComplete) {
        Error error;
        if (userId == null) {
            error = new Error();
            error.setCode(400);
            error.setDescription("UserID is empty");
            onGetUserComplete.onError(error);
        
        } else if (!isValidUserId(userId)) {
            error = new Error();
            error.setCode(400);
            error.setDescription("Illegal userId format");
            onGetUserComplete.onError(error);
        
        } else {
            try {
                RalnevanHttpClient httpClient = HttpClientProvider.getClient();
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("fields", User.fieldsToJsonArray(withRequiredFields(fields)));
                bodyJson.put("userId", userId);
                httpClient.callJsonRpc("people.get", bodyJson, new GetUserResponseHandler(onGetUserComplete));
                return;
    
            } catch (JSONException ex) {
                error = new Error(ErrorMap.BAD_REQUEST, ex);
    
            } catch (SDKException ex) {
                error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex);
            }
            onGetUserComplete.onError(error);
        }
    }

    /**
     * A null or empty list fails with 400 "UserIDs are empty" before any id is looked at.
     */
    public static void getUsers(ArrayList<String> userIds, Field[] fields, People.OnGetUsersComplete onGetUsersComplete) {
        if (userIds == null || userIds.isEmpty()) {
            Error error = new Error();
            error.setCode(400);
            error.setDescription("UserIDs are empty");
            onGetUsersComplete.onError(error);
        
        } else {
            JSONArray users = new JSONArray();
            Iterator iterator = userIds.iterator();
            // At most 25 ids are sent per request
            for (int i = 0; iterator.hasNext() && i < 25; i++) {
                // Only the first 25 ids are read and checked, and later ids are never sent; i is
                // the position in the list, so a bad third id is reported as element[2].
                String tempUserId = (String) iterator.next();
                // A null element fails this check too, because Long.parseLong(null) throws
                // NumberFormatException.
                if (!isValidUserId(tempUserId)) {
                    Error error = new Error();
                    error.setCode(400);
                    error.setDescription((new StringBuilder()).append("the \"userIds\" is invalid. (element[").append(i).append("] is not valid data)").toString());
                    onGetUsersComplete.onError(error);
                    // One bad id ends the call with no request, and valid ids collected so far are
                    // discarded.
                    return;
                }
                users.put(tempUserId);
            }

            Error error;
            try {
                RalnevanHttpClient httpClient = HttpClientProvider.getClient();
                JSONObject bodyJson = new JSONObject();
                // Here "userId" is a JSON array of id strings, while the other methods send a
                // single string.
                bodyJson.put("userId", users);
                bodyJson.put("fields", User.fieldsToJsonArray(withRequiredFields(fields)));
                httpClient.callJsonRpc("people.get", bodyJson, new GetUsersResponseHandler(onGetUsersComplete));
                return;
    
            } catch (JSONException ex) {
                error = new Error(ErrorMap.BAD_REQUEST, ex);
    
            } catch (SDKException ex) {
                error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex);
            }
            onGetUsersComplete.onError(error);
        }
    }

    public static void getSelf(Field[] fields, People.OnGetUserComplete onGetUserComplete) {
        Error error;
        try {
            RalnevanHttpClient httpClient = HttpClientProvider.getClient();
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("userId", "@me");
            bodyJson.put("fields", User.fieldsToJsonArray(withRequiredFields(fields)));
            httpClient.callJsonRpc("people.get", bodyJson, new GetUserResponseHandler(onGetUserComplete));
            return;

        } catch (JSONException ex) {
            error = new Error(ErrorMap.BAD_REQUEST, ex);

        } catch (com.ralnevan.android.lang.SDKException ex) {
            error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex);
        }
        onGetUserComplete.onError(error);
    }

    // A user id is valid only if it is a plain decimal long in canonical form
    protected static boolean isValidUserId(String userId) {
        boolean isValid;
        try {
            // Examples: "123" and "-5" pass; "0123" and "+5" parse but print back as "123" and
            // "5", so they fail; "", " 5", null and values beyond the long range throw and fail.
            isValid = String.valueOf(Long.parseLong(userId)).equals(userId);
    
        } catch (NumberFormatException numberformatexception) {
            SdkLog.debug("JPPeople", "catch NumberFormatException");
            isValid = false;
        }
        return isValid;
    }

    // Adds the fields every request needs to the requested ones (DISPLAY_NAME when none are given)
    protected static Field[] withRequiredFields(Field[] fields) {
        ArrayList fieldList = new ArrayList();
        Field[] fieldsArray;
        // Only null falls back to DISPLAY_NAME; an empty array adds nothing here, so the result is
        // the seven required fields alone.
        if (fields == null) {
            Field[] defaultFields = {
                Field.DISPLAY_NAME
            };
            fieldsArray = defaultFields;

        } else {
            fieldsArray = fields;
        }
        for (Field field : fieldsArray) {
            // The caller's order is kept, and duplicates within the caller's own array are not
            // removed.
            fieldList.add(field);
        }

        Field[] requiredFields = {
            Field.ID,
            Field.NICKNAME,
            Field.HAS_APP,
            Field.THUMBNAIL_URL,
            Field.IS_VERIFIED,
            Field.IS_FAMOUS,
            Field.GRADE
        };
        Field[] requiredFieldsArray = requiredFields;

        for (Field field : requiredFieldsArray) {
            // A required field is appended only if missing, so {NICKNAME, DISPLAY_NAME} becomes
            // NICKNAME, DISPLAY_NAME, ID, HAS_APP, THUMBNAIL_URL, IS_VERIFIED, IS_FAMOUS, GRADE,
            // which is eight fields with NICKNAME listed once.
            if (!fieldList.contains(field)) {
                fieldList.add(field);
            }
        }

        return (Field[]) fieldList.toArray(new Field[fieldList.size()]);
    }

    /**
     * Same checks, paging defaults and handler as getFriends; only the filter keys in the body
     * differ.
     */
    public static void getFriendsWithApp(String userId, Field[] fields, PagingOption option, People.OnGetUsersComplete onGetUsersComplete) {
        Error error;
        if (userId == null) {
            error = new Error();
            error.setCode(400);
            error.setDescription("UserID is empty");
            onGetUsersComplete.onError(error);
        
        } else if (!isValidUserId(userId)) {
            error = new Error();
            error.setCode(400);
            error.setDescription("Illegal userId format");
            onGetUsersComplete.onError(error);
        
        } else {
            if (option == null) {
                option = new PagingOption();
            }
            if (option.start == 0) {
                option.start = 1;
            }
    
            try {
                RalnevanHttpClient httpClient = HttpClientProvider.getClient();
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("startIndex", option.start);
                bodyJson.put("count", option.count);
                bodyJson.put("fields", User.fieldsToJsonArray(withRequiredFields(fields)));
                bodyJson.put("userId", userId);
                bodyJson.put("groupId", "@friends");
                // The three keys together keep only friends whose hasApp equals 1.
                bodyJson.put("filterBy", "hasApp");
                bodyJson.put("filterOp", "equals");
                bodyJson.put("filterValue", 1);
                httpClient.callJsonRpc("people.get", bodyJson, new GetUsersResponseHandler(onGetUsersComplete));
                return;
    
            } catch (JSONException ex) {
                error = new Error(ErrorMap.BAD_REQUEST, ex);
    
            } catch (SDKException ex) {
                error = new Error(ErrorMap.RALNEVAN_NOT_INITIALIZED, ex);
            }
            onGetUsersComplete.onError(error);
        }
    }
}
