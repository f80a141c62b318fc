/*
 * Maps positions 1 to 5 of a periodic status reply into a RegularRequestDto and stores the raw
 * timestamp from position 4 in GameConfig.
 */
package jp.co.galvavik.m777.parser;

import static jp.co.galvavik.m777.parser.ResponseParser.parseIntOrDefault;

import java.util.List;

import jp.co.galvavik.m777.request.dto.RegularRequestDto;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.GameConfig;

public class RegularRequestParser {
    public static RegularRequestDto parse(List<String> apiResponse) {
        RegularRequestDto dto = new RegularRequestDto();
        // The news count falls back to 1, not 0, when the token is not numeric.
        dto.setNewsCount(parseIntOrDefault(apiResponse.get(1), 1));
        dto.setNews(apiResponse.get(2));
        dto.setCheatParameter(apiResponse.get(3));
        dto.setServerTime(AppLauncher.parseTimestamp(apiResponse.get(4)));
        dto.setCheatFinished(parseIntOrDefault(apiResponse.get(5), 0) == 1);
        GameConfig.setTimestamp(apiResponse.get(4));
        return dto;
    }
}
