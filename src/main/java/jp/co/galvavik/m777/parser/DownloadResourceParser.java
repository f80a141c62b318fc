/*
 * Maps the download-info JSON onto a ServerDataDto: code to title, message to subtitle, the URIs
 * array to items and size to count.
 */
package jp.co.galvavik.m777.parser;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.request.dto.ServerDataDto;
import jp.co.galvavik.m777.util.M777Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadResourceParser {
    /**
     * The last element (after the status line that the error check passes) holds a JSON object
     * whose keys are all optional. An absent key leaves its field unset.
     */
    public static ServerDataDto parse(List<String> apiResponse) {
        ServerDataDto dto = new ServerDataDto();

        try {
            // An empty list makes this index -1, which throws outside the JSON catch.
            JSONObject json = new JSONObject(apiResponse.get(apiResponse.size() - 1));

            if (json.has("code")) {
                dto.setTitle(json.getString("code"));
            }

            if (json.has("message")) {
                dto.setSubtitle(json.getString("message"));
            }

            if (json.has("URIs")) {
                JSONArray array = json.getJSONArray("URIs");
                ArrayList<String> uris = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    uris.add(array.getString(i));
                }
                // An empty URIs array leaves items unset rather than storing an empty list.
                if (!uris.isEmpty()) {
                    dto.setItems(uris);
                }
            }

            if (json.has("size")) {
                dto.setCount(json.getInt("size"));
            }
        } catch (JSONException e) {
            // A JSON error is logged, and the DTO is returned with the fields set before the
            // failure.
            M777Log.logError("AppliDownloadResourceInfoDto:" + e);
        }

        return dto;
    }
}
