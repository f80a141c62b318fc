/*
 * Parses a timestamp at position 1 with optional text and status after it, and also stores the raw
 * timestamp string in GameConfig.
 */
package jp.co.galvavik.m777.parser;

import static jp.co.galvavik.m777.parser.ResponseParser.parseIntOrDefault;

import java.util.List;

import jp.co.galvavik.m777.request.dto.CheatDto;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameConfig;

public class CheatParser {
    public static CheatDto parse(List<String> apiResponse) {
        CheatDto dto = new CheatDto();

        dto.setTimestamp(AppLauncher.parseTimestamp(apiResponse.get(1)));

        if (apiResponse.size() > 2) {
            dto.setText(apiResponse.get(2));
        }

        if (apiResponse.size() > 3) {
            // Status is the text after the first colon, so "s:2" gives 2; the token must contain a
            // colon.
            dto.setStatus(parseIntOrDefault(apiResponse.get(3).split(":")[1], 0));
        }

        GameConfig.setTimestamp(apiResponse.get(1));

        return dto;
    }
}
