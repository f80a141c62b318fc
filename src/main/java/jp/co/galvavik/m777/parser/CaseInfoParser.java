/*
 * Turns a split case-info reply into a CaseInfoDto in one of two layouts. The layouts differ only
 * in how positions 11 and 12 are named: big and regular bonus counts, or kakuhen and pachinko
 * bonus counts. Numeric tokens are trimmed first and fall back to 0, and the list's size chooses
 * the optional tail.
 */
package jp.co.galvavik.m777.parser;

import static jp.co.galvavik.m777.parser.ResponseParser.parseIntOrDefault;
import static jp.co.galvavik.m777.parser.ResponseParser.parseLongOrDefault;

import java.util.List;

import jp.co.galvavik.m777.history.SlumpData;
import jp.co.galvavik.m777.request.dto.CaseInfoDto;
import jp.co.galvavik.m777.util.DebugFlags;
import jp.co.galvavik.m777.util.M777Log;

public class CaseInfoParser {
    public static CaseInfoDto parse(List<String> apiResponse) {
        return parseWithLayout(apiResponse, true);
    }

    public static CaseInfoDto parseLegacy(List<String> apiResponse) {
        return parseWithLayout(apiResponse, false);
    }

    private static int parseInt(String token) {
        // Trimming lets padded tokens such as " 12 " parse rather than fall to 0.
        return parseIntOrDefault(token.trim(), 0);
    }

    private static long parseLong(String token) {
        return parseLongOrDefault(token.trim(), 0);
    }

    private static final CaseInfoDto parseWithLayout(List<String> apiResponse, boolean modernLayout) {
        CaseInfoDto dto = new CaseInfoDto();

        dto.setHallId(parseInt(apiResponse.get(1)));
        dto.setCaseId(parseInt(apiResponse.get(2)));
        // Stored zero-based: a server value of 1 becomes 0, and non-numeric text becomes -1.
        dto.setSpec(parseInt(apiResponse.get(3)) - 1);
        dto.setBall(parseInt(apiResponse.get(4)));
        // Position 5 is not read.
        dto.setDollar(parseLong(apiResponse.get(6)));

        try {
            if (!DebugFlags.isEnabled()) {
                dto.setCaseData(apiResponse.get(7));
            } else {
                dto.setCaseData(apiResponse.get(7));
            }
        } catch (Exception e) {
            M777Log.logErrorWithTag("CaseInfoDto#parse", e);
            dto.setCaseData(apiResponse.get(7));
        }

        SlumpData slump = new SlumpData();
        // The raw text at position 8 is handed to SlumpData, whose own format governs it.
        slump.deserialize(apiResponse.get(8));
        dto.setSlumpData(slump);

        dto.setMyPurchasedBall(parseInt(apiResponse.get(9)));
        dto.setMyTotalCount(parseInt(apiResponse.get(10)));

        int bonusA = parseInt(apiResponse.get(11));
        int bonusB = parseInt(apiResponse.get(12));

        if (modernLayout) {
            dto.setMyBigBonusCount(bonusA);
            dto.setMyRegularBonusCount(bonusB);
        } else {
            dto.setMyKakuhenBonus(bonusA);
            dto.setMyPachinkoBonus(bonusB);
        }

        dto.setMyAssistTimeCount(parseInt(apiResponse.get(13)));

        // Size 15 adds a chain count, and size 17 adds step, floor and place. Any other size, such
        // as 16, leaves all four unset.
        if (apiResponse.size() == 15) {
            dto.setChainCount(parseInt(apiResponse.get(14)));
        } else if (apiResponse.size() == 17) {
            dto.setStep(parseInt(apiResponse.get(14)));
            dto.setFloor(parseInt(apiResponse.get(15)));
            dto.setPlace(parseInt(apiResponse.get(16)));
        }

        return dto;
    }
}
