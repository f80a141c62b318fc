/*
 * Copies positions 1 to 3 into count, time and level, each 0 when not numeric. Position 0 is not
 * read, and a shorter list throws.
 */
package jp.co.galvavik.m777.parser;

import static jp.co.galvavik.m777.parser.ResponseParser.parseIntOrDefault;
import static jp.co.galvavik.m777.parser.ResponseParser.parseLongOrDefault;

import java.util.List;

import jp.co.galvavik.m777.request.dto.PlayStatusDto;

public class PlayStatusParser {
    public static PlayStatusDto parse(List<String> apiResponse) {
        PlayStatusDto dto = new PlayStatusDto();
        dto.setCount(parseIntOrDefault(apiResponse.get(1), 0));
        dto.setTime(parseLongOrDefault(apiResponse.get(2), 0));
        dto.setLevel(parseIntOrDefault(apiResponse.get(3), 0));
        return dto;
    }
}
