/*
 * Copies fixed positions of a split app-check reply into an AppCheckDto. Positions 1, 2 and 9 to
 * 13 are required, while 15 and 16 may be missing.
 */
package jp.co.galvavik.m777.parser;

import static jp.co.galvavik.m777.parser.ResponseParser.parseIntOrDefault;

import java.util.List;

import jp.co.galvavik.m777.request.dto.AppCheckDto;
import jp.co.galvavik.m777.state.SoundPackState;

public class AppCheckParser {

    public static AppCheckDto parse(List<String> apiResponse) {
        AppCheckDto dto = new AppCheckDto();

        dto.setAppSpec(parseIntOrDefault(apiResponse.get(13), 0));
        // A flag is true only for exactly 1; non-numeric text defaults to 0 and so reads as false.
        dto.setTutorial(parseIntOrDefault(apiResponse.get(10), 0) == 1);
        dto.setBeginner(parseIntOrDefault(apiResponse.get(11), 0) == 1);
        // Commas in the welcome text become line breaks.
        dto.setWelcomeMessage(apiResponse.get(2).replace(',', '\n'));
        dto.setSoundPack(SoundPackState.gen(parseIntOrDefault(apiResponse.get(12), 0)));
        dto.setServerTime(apiResponse.get(9));
        dto.setDialogTitle(apiResponse.get(1));

        try {
            dto.setChapter(parseIntOrDefault(apiResponse.get(15), 0));
        } catch (IndexOutOfBoundsException e) {
            dto.setChapter(0);
        }

        // A missing position 16 leaves the flag at whatever value the DTO already holds.
        try {
            dto.setHasFlag(parseIntOrDefault(apiResponse.get(16), 0));
        } catch (IndexOutOfBoundsException e) {
            // ここで無視で良い
        }

        return dto;
    }
}
