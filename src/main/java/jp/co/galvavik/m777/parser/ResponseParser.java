/*
 * Static entry point for reply parsing. Each parseX method forwards the split reply to one
 * dedicated parser, and the two numeric helpers give those parsers defaults instead of exceptions.
 * parseCaseInfo is the only one that chooses between two parsers, based on the current game mode.
 */
package jp.co.galvavik.m777.parser;

import java.util.List;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.item.ItemInfo;
import jp.co.galvavik.m777.request.dto.AppCheckDto;
import jp.co.galvavik.m777.request.dto.CaseInfoDto;
import jp.co.galvavik.m777.request.dto.CheatDto;
import jp.co.galvavik.m777.request.dto.NewsDto;
import jp.co.galvavik.m777.request.dto.PlayStatusDto;
import jp.co.galvavik.m777.request.dto.RegularRequestDto;
import jp.co.galvavik.m777.request.dto.RestDto;
import jp.co.galvavik.m777.request.dto.ServerDataDto;
import jp.co.galvavik.m777.request.dto.ValueDto;
import jp.co.galvavik.m777.util.M777Log;

public class ResponseParser {

    /**
     * isNumber checks with Long.parseLong, so a value within long range but beyond int, such as
     * "3000000000", passes the check and Integer.parseInt then throws.
     */
    public static int parseIntOrDefault(String val, int defaultValue) {
        return isNumber(val) ? Integer.parseInt(val) : defaultValue;
    }

    public static long parseLongOrDefault(String val, long defaultValue) {
        return isNumber(val) ? Long.parseLong(val) : defaultValue;
    }

    public static AppCheckDto parseGameState(List<String> apiResponse) {
        return AppCheckParser.parse(apiResponse);
    }

    /**
     * Null, empty or non-numeric text, including text with surrounding spaces, logs the exception
     * and returns false; a leading sign is accepted.
     */
    private static boolean isNumber(String val) {
        boolean b = true;
        try {
            Long.parseLong(val);
        } catch (NumberFormatException e) {
            M777Log.logException(e);
            b = false;
        }
        return b;
    }

    /**
     * ダウンロードに必要な情報を解析します。
     * @param apiResponse
     * @return ServerDataDto
     */
    public static ServerDataDto parseDownloadInfo(List<String> apiResponse) {
        return DownloadResourceParser.parse(apiResponse);
    }

    public static PlayStatusDto parseCounter(List<String> apiResponse) {
        return PlayStatusParser.parse(apiResponse);
    }

    /**
     * 台の事前状態に関するデータ。
     * @param apiResponse
     * @return CaseInfoDto
     */
    public static CaseInfoDto parseCaseInfo(List<String> apiResponse) {
        // Pachinko mode reads positions 11 and 12 as kakuhen and pachinko bonus counts, and other
        // modes read them as big and regular bonus counts.
        return GameMode.isPachinko() ? CaseInfoParser.parseLegacy(apiResponse) : CaseInfoParser.parse(apiResponse);
    }

    /**
     * フッター用のメニューを解析します。
     * @param apiResponse
     * @return ValueDto
     */
    public static ValueDto parseFooterMenu(List<String> apiResponse) {
        return FooterMenuParser.parse(apiResponse);
    }

    /**
     * アイテムリスト
     * @param apiResponse
     * @return List<ItemInfo>
     */
    public static List<ItemInfo> parseItemList(List<String> apiResponse) {
        return ItemListParser.parse(apiResponse);
    }

    public static RegularRequestDto parseStatus(List<String> apiResponse) {
        return RegularRequestParser.parse(apiResponse);
    }

    public static NewsDto parseSubList(List<String> apiResponse) {
        return NewsParser.parse(apiResponse);
    }

    /**
     * 着席情報。
     * @param apiResponse
     * @return RestDto
     */
    public static RestDto parseSeatInfo(List<String> apiResponse) {
        return SeatInfoParser.parse(apiResponse);
    }

    public static CheatDto parseModelInfo(List<String> apiResponse) {
        return CheatParser.parse(apiResponse);
    }
}
