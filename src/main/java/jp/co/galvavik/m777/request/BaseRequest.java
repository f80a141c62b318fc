/*
 * Turns a request subclass into an OkHttp Request, and holds the static identity values that every
 * request reads while building its parameters. Subclasses supply only an ApiEndpoint and a
 * ParamList (plus a path for downloads). createRequest then picks one of two shapes. A
 * DOWNLOAD_RESOURCE request becomes a plain GET on scheme, host and path. Every other request
 * targets one fixed script path, with parameters sent as a form body or as a query string,
 * depending on the endpoint's HttpMethod. Because the identity values are static, they must be set
 * through the setters before any request is constructed, since subclasses copy them into their
 * parameter lists at construction time.
 */
package jp.co.galvavik.m777.request;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.HttpMethod;
import jp.co.galvavik.m777.command.Param;
import jp.co.galvavik.m777.command.ParamList;
import jp.co.galvavik.m777.util.AppLauncher;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;

public abstract class BaseRequest {

    /**
     * Each int identity value starts at -1 and is sent as -1 until its setter is called.
     */
    private static int aid = -1;
    private static int caseId = -1;
    private static int hallId = -1;
    private static int version = -1;
    /**
     * A value of -1 means no override is active, and getAid falls back to aid.
     */
    private static int aidOverride = -1;
    private static int appVer = -1;
    private static int clientVer = -1;
    private static int extraId = -1;
    /**
     * The user id stays null until setUserId is called.
     */
    private static String userId;
    public static final MediaType textMediaType = MediaType
            .parse("text/x-markdown; charset=utf-8");

    protected BaseRequest() {
    }

    /**
     * The override wins whenever it is not -1. For example, with aid 5 and aidOverride -1 the
     * result is 5; after setAidOverride(9) in a debuggable build the result is 9, and setting the
     * override back to -1 restores 5.
     */
    public static int getAid() {
        if (aidOverride == -1) {
            return aid;
        } else {
            return aidOverride;
        }
    }

    public static int getCaseId() {
        return caseId;
    }

    public static int getHallId() {
        return hallId;
    }

    public static int getVersion() {
        return version;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setAid(int aid) {
        BaseRequest.aid = aid;
    }

    // the override only takes effect in debuggable builds
    public static void setAidOverride(int aid) {
        if (AppLauncher.isDebuggable()) {
            aidOverride = aid;
        }
    }

    public static void setCaseId(int caseId) {
        BaseRequest.caseId = caseId;
    }

    public static void setHallId(int hallId) {
        BaseRequest.hallId = hallId;
    }

    public static void setVersion(int version) {
        BaseRequest.version = version;
    }

    public static void setUserId(String string) {
        userId = string;
    }

    public static void setAppVer(int ver) {
        appVer = ver;
    }

    public static void setClientVer(int ver) {
        clientVer = ver;
    }

    public static void setExtraId(int id) {
        extraId = id;
    }

    /**
     * Only scheme, host and getPath() make up the URL, and getParams() is never consulted. The
     * path is appended right after the host, so it must carry its own leading slash.
     */
    private Request buildGetRequest() {
        String url = String.format(Locale.US, "%s://%s%s",
                                   AppLauncher.getScheme(), AppLauncher.getHostName(),
                                   getPath());

        Request request = new Request.Builder()
                .url(url)
                .build();
        return request;
    }

    /**
     * Every non-download endpoint is sent to the same script path on getHost(), so only the
     * parameters tell the requests apart.
     */
    private Request buildRequest() throws UnsupportedEncodingException {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme(AppLauncher.getScheme());
        // encodedAuthority inserts the host string as given, without percent-encoding it.
        uriBuilder.encodedAuthority(getHost());
        uriBuilder.path("/game00/game.fcgi");

        Request request;
        // For a POST, the parameters become an application/x-www-form-urlencoded body and the URL
        // carries no query string. Otherwise the parameters are encoded by Uri.Builder into the
        // query string.
        if (isPost()) {
            FormBody.Builder requestBodyBuilder = new FormBody.Builder();
            ParamList params = getParams();
            for (Param param : params) {
                requestBodyBuilder.add(param.getName(), param.getValue());
            }
            final String url = uriBuilder.build().toString();
            request = new Request.Builder()
                    .url(url)
                    .post(requestBodyBuilder.build())
                    .build();
        } else {
            ParamList params = getParams();
            for (Param p : params) {
                uriBuilder.appendQueryParameter(p.getName(), p.getValue());
            }
            final String url = uriBuilder.build().toString();
            request = new Request.Builder()
                    .url(url)
                    .build();
        }
        return request;
    }

    private boolean isDownloadResource() {
        return getType() == ApiEndpoint.DOWNLOAD_RESOURCE;
    }

    /**
     * The type check runs first, so a download request never reaches the form or query branch.
     */
    public Request createRequest() throws UnsupportedEncodingException {
        if (isDownloadResource()) {
            return buildGetRequest();
        } else {
            return buildRequest();
        }
    }

    public String getHost() {
        return AppLauncher.getHostName();
    }

    /**
     * The HTTP method is a property of the endpoint and cannot be set per request.
     */
    public HttpMethod getMethod() {
        return getType().getMethodType();
    }

    public abstract ParamList getParams();

    public abstract ApiEndpoint getType();

    /**
     * The default is an empty path; DownloadResourceRequest overrides it to supply the file
     * location.
     */
    protected String getPath() {
        return "";
    }

    /**
     * Any method other than POST, including GET, takes the query-string branch in buildRequest.
     */
    public boolean isPost() {
        HttpMethod method = getMethod();
        return method == HttpMethod.POST;
    }
}
