/*
 * Reads a seat reply whose first element is a JSON array. The array always holds a result code,
 * followed by area, hall, step, floor, case and app details when more elements follow.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.request.dto.RestDto;
import jp.co.galvavik.m777.util.M777Log;

import org.json.JSONArray;
import org.json.JSONException;

public class SeatInfoParser {

    public static RestDto parse(List<String> apiResponse) {
        RestDto dto = new RestDto();
        try {
            JSONArray json = new JSONArray(apiResponse.get(0));
            dto.setCResCode(json.getInt(0));
            if (json.length() > 1) {
                dto.setAreaId(json.getInt(1));
                dto.setAreaName(json.getString(2));
                dto.setHallId(json.getInt(3));
                dto.setHallName(json.getString(4));
                dto.setStep(json.getInt(5));
                dto.setFloor(json.getInt(6));
                dto.setCaseId(json.getInt(7));
                dto.setAppId(json.getInt(8));
                dto.setAppName(json.getString(9));
                dto.setPackageName(json.getString(10));

                // Indices 12 to 16 hold url, signature, extra info, count and a rounded rate sent
                // as a string. Index 11 is not read, and index 17, when present, holds the rate as
                // a number.
                if (json.length() >= 12) {
                    dto.setUrl(json.getString(12));
                    dto.setSignature(json.getString(13));
                    dto.setExtraInfo(json.getString(14));
                    dto.setCount(json.getInt(15));
                    dto.setRoundedRate(Float.parseFloat(json.getString(16)));
                    if (json.length() > 17) {
                        dto.setRate((float) json.getDouble(17));
                    }
                }
            }
        } catch (JSONException e) {
            M777Log.logError("SeatInfoDto JSONExeption: " + e);
            // A JSON error sets the code to -1 and keeps the fields already set.
            dto.setCResCode(-1);
        }

        return dto;
    }
}
