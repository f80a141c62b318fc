/*
 * Serves as the loading screen that supplies the resource list to the base loader. It decrypts the
 * raw rsl resource, decodes it as UTF-8 and parses a JSON array whose objects carry name, size and
 * checksum into ResourceEntry objects. It uses external storage and turns off switch options and
 * auto start.
 */
package jp.obdelor.a12026675;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.command.RequestInfo;
import jp.co.galvavik.m777.snw.SnwFragment;
import jp.co.galvavik.m777.snw.data.SnwSaveCodec;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.obdelor.a12026675.lite.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceListFragment extends SnwFragment {

    /**
     * Failures yield a partial result rather than an exception: a decryption error leaves the text
     * empty, parsing it then fails and the list comes back empty; a bad element mid-array stops
     * parsing but keeps entries already added.
     */
    private List<RequestInfo> loadResourceList() {
        final List<RequestInfo> resources = new ArrayList<RequestInfo>();

        final StringBuilder sb = new StringBuilder();
        try {
            final byte[] rawData = SnwSaveCodec.decryptRawResource(getActivity(), R.raw.rsl);
            sb.append(new String(rawData, "UTF-8"));
        } catch (final IOException e) {
            // Stack traces are printed only in debuggable builds; otherwise the error is dropped
            // silently.
            if (AppLauncher.isDebuggable()) {
                e.printStackTrace();
            }
        }

        try {
            // An input such as [{"name":"a","size":10,"checksum":5}] yields one entry.
            final JSONArray resourceJsonArray = new JSONArray(sb.toString());
            for (int i = 0; i < resourceJsonArray.length(); i++) {
                final JSONObject jsonObject = resourceJsonArray.getJSONObject(i);
                resources.add(new ResourceEntry(getActivity(), jsonObject.getString("name"), jsonObject.getLong("size"),
                        jsonObject.getLong("checksum")));
            }
        } catch (final JSONException e) {
            if (AppLauncher.isDebuggable()) {
                e.printStackTrace();
            }
        }

        return resources;
    }

    @Override
    protected boolean usesExternalStorage() {
        return true;
    }

    @Override
    protected String getResourceId() {
        // The resource id comes from the app id string resource.
        return getString(R.string.appli_id);
    }

    @Override
    public String getMessage() {
        return getString(R.string.copy_right_name);
    }

    @Override
    public List<RequestInfo> loadResourceInfos() {
        return loadResourceList();
    }

    @Override
    protected boolean hasSwitchOptions() {
        return false;
    }

    @Override
    protected void onReady() {
        super.onReady();
    }

    @Override
    protected boolean isAutoStartEnabled() {
        return false;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
