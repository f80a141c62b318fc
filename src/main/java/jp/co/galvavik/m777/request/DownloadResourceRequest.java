/*
 * Requests a resource file by path. BaseRequest turns this into a bare GET on scheme, host and the
 * given path.
 */
package jp.co.galvavik.m777.request;

import jp.co.galvavik.m777.command.ApiEndpoint;
import jp.co.galvavik.m777.command.ParamList;

public class DownloadResourceRequest extends BaseRequest {
    private final String path;

    public DownloadResourceRequest(String path) {
        this.path = path;
    }

    @Override
    public ParamList getParams() {
        // An empty list is returned because buildGetRequest ignores parameters entirely, and a
        // fresh list is created on each call.
        return new ParamList();
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.DOWNLOAD_RESOURCE;
    }

    @Override
    public String getPath() {
        return path;
    }
}
