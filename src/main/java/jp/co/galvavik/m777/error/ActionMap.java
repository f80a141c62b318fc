/*
 * Maps each error code string to the ordered actions an error dialog can offer. ErrorInfo keeps
 * one static instance of it. It reads the first action as the default and hands the whole list to
 * callers. Any code that is not a key here is given a single ShutDown action by ErrorInfo.
 */
package jp.co.galvavik.m777.error;

import java.util.HashMap;

import jp.co.galvavik.m777.error.ErrorInfo.ErrorAction;

/**
 * Keys are matched with equals, so "1" and "01" are different codes. HashMap keeps no order, so
 * putting "152" among the 50s has no effect.
 */
final class ActionMap extends HashMap<String, ErrorInfo.ActionList> {
    private static final long serialVersionUID = 1L;

    /**
     * Order inside each ActionList matters because ErrorInfo takes element 0 as its action. For
     * "51" that is StartTown, followed by ShutDown and then retry.
     */
    ActionMap() {
        // エラーコードごとのアクション
        put("00", new ErrorInfo.ActionList(ErrorAction.None));
        put("01", new ErrorInfo.ActionList(ErrorAction.StartMarket));
        put("02", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("09", new ErrorInfo.ActionList(ErrorAction.StartTown));
        // Code "10" and the 30s codes pair StartTown with logout. The other codes that use
        // StartTown offer it alone.
        put("10", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("11", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("12", new ErrorInfo.ActionList(ErrorAction.None));
        put("20", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("30", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("31", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("32", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("33", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("34", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("35", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("36", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        put("38", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.logout));
        // Codes 50–53, 152, 999 and 9999 also have fixed titles and messages in ErrorInfo's table.
        // Of these, 50, 999 and 9999 offer only ShutDown.
        put("50", new ErrorInfo.ActionList(ErrorAction.ShutDown));
        put("51", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.ShutDown, ErrorAction.retry));
        put("52", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.ShutDown, ErrorAction.retry));
        put("53", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.ShutDown, ErrorAction.retry));
        put("152", new ErrorInfo.ActionList(ErrorAction.StartTown, ErrorAction.ShutDown, ErrorAction.retry));
        put("54", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("55", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("60", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("70", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("88", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("89", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("91", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("92", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("94", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("96", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("97", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("98", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("99", new ErrorInfo.ActionList(ErrorAction.StartTown));
        put("200", new ErrorInfo.ActionList(ErrorAction.ShutDown));
        put("999", new ErrorInfo.ActionList(ErrorAction.ShutDown));
        put("9999", new ErrorInfo.ActionList(ErrorAction.ShutDown));
    }
}
