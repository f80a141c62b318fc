/*
 * Reads a JSON array whose first element is a status value and whose optional second element is a
 * list of menu objects. Those objects refill the shared MenuPartManager list in order.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.gadget.MenuPart;
import jp.co.galvavik.m777.gadget.MenuPartManager;
import jp.co.galvavik.m777.request.dto.ValueDto;
import jp.co.galvavik.m777.util.M777Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FooterMenuParser {
    public static ValueDto parse(List<String> apiResponse) {
        ValueDto dto = new ValueDto();

        try {
            JSONArray payload = new JSONArray(apiResponse.get(0));
            dto.setValue(payload.getInt(0));

            // With no menu element, the registered menu stays as it was.
            if (payload.length() > 1) {
                JSONArray menuArray = payload.getJSONArray(1);
                // The reply's menu replaces the one a previous start registered.
                MenuPartManager.getMenuParts().clear();
                for (int i = 0; i < menuArray.length(); i++) {
                    JSONObject menuJson = menuArray.getJSONObject(i);
                    MenuPart menuPart = new MenuPart(menuJson);
                    MenuPartManager.add(menuPart);
                }
            }
        } catch (JSONException e) {
            M777Log.logError("FooterMenuJsonDto JSONExeption: " + e);
            // -1 marks a JSON failure. Since the clear happens first, a failure mid-loop leaves
            // the shared menu partly rebuilt.
            dto.setValue(-1);
        }

        return dto;
    }
}
