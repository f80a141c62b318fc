/*
 * Turns a server error response into a code, a title, a message and a list of dialog actions.
 * Known codes take their text from a local table. Other codes take it from the response itself,
 * either as list elements or as a JSON array string in the first element. Actions come from the
 * shared ActionMap, with ShutDown as the fallback. isError decides beforehand whether a response
 * is an error at all.
 */
package jp.co.galvavik.m777.error;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.co.galvavik.m777.command.NetworkThread;
import jp.co.galvavik.m777.util.M777Log;

import org.json.JSONArray;
import org.json.JSONException;

public class ErrorInfo {
    /**
     * Each row holds a code, a title and a message. A code found here ignores any text the server
     * sent.
     */
    private static final String[][] messages = new String[][]{
            {"50", "メモリ不足エラー", "空きメモリが足りません。アプリを再起動してください。"},
            {"51", "タイムアウトエラー", "通信に失敗しました。高速で移動中に通信を行っている際には、一度停止してから再度実行をしていただけますようお願いいたします。"},
            {"52", "通信障害エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。"},
            {"53", "通信データ取得エラー", "データの受信に失敗しました。電波の良いところで再度実行をしていただけますようお願いいたします。"},
            {"152", "通信接続エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。"},
            {"999", "アプリ内内部エラー", "アプリ内で想定外のエラーが発生しました。"},
            {"9999", "通信障害エラー", "通信に失敗しました。電波の良いところで再度実行していただけますようお願いいたします。"}
    };
    private static final Map<String, ActionList> actionMap = new ActionMap();
    protected String message;
    protected String title;
    protected ErrorAction action;
    private final NetworkThread.RequestEntry listener;
    private ActionList actions;
    protected String code;

    /**
     * エラーのJSONが返されたら
     * エラーから行うアクションの決定を行う
     */
    public ErrorInfo(final List<String> jArr, NetworkThread.RequestEntry listener) {
        // An empty list throws here, and nothing in this constructor catches it.
        code = jArr.get(0);
        action = ErrorAction.None;
        this.listener = listener;
        for (String[] message : messages) {
            if (message[0].equals(code)) {
                title = message[1];
                this.message = message[2];
                actions = actionMap.get(code);
                return;
            }
        }
        if (title == null) {
            // With a plain list such as ["10","T"], the title becomes "T" and the message becomes
            // "".
            if (jArr.size() > 1) {
                title = jArr.get(1);
                this.message = jArr.size() > 2 ? jArr.get(2) : "";
            }
            // If the first element is JSON text such as ["31","T","M"], it is parsed and replaces
            // the code, title and message. Invalid JSON keeps the values already set.
            if (jArr.get(0).startsWith("[")) {
                try {
                    JSONArray array = new JSONArray(jArr.get(0));
                    code = array.getString(0);
                    if (array.length() > 1) {
                        title = array.getString(1);
                    }
                    if (array.length() > 2) {
                        this.message = array.getString(2);
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        // For example, "30" gives the action StartTown and the list StartTown, logout. An unknown
        // "77" gives ShutDown alone.
        if (actionMap.containsKey(code)) {
            action = actionMap.get(code).getActions().get(0);
            actions = actionMap.get(code);
        } else {
            action = ErrorAction.ShutDown;
            actions = new ActionList(action);
        }
    }

    /**
     * Builds the info with no request entry, so getListener returns null.
     */
    public ErrorInfo(String[] rsp) {
        this(Arrays.asList(rsp), null);
    }

    public static boolean isError(List<String> jArr) {
        try {
            String code = jArr.get(0);
            // Prefix tests treat any text starting with [0, ["00 or ['00' as success, along with
            // "00" and "OK". An empty list or a null first element throws, is logged, and counts
            // as an error.
            return !(code.equals("00") || code.equals("OK") || code.startsWith("[0") || code.startsWith("[\"00") || code.startsWith("['00'"));
        } catch (Exception e) {
            M777Log.logException(e);
            return true;
        }
    }

    public ActionList getActions() {
        return actions;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public NetworkThread.RequestEntry getListener() {
        return listener;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Copies the varargs into its own list. getActions returns that same live list, not a copy.
     */
    public static class ActionList {
        private final List<ErrorAction> actions = new ArrayList<>();

        public ActionList(ErrorAction... actions) {
            for (ErrorAction a : actions) {
                this.actions.add(a);
            }
        }

        public List<ErrorAction> getActions() {
            return actions;
        }

        public int getCount() {
            return actions.size();
        }
    }

    /**
     * Each constant carries the button label shown to the user. None and StartMarket share the
     * label "OK".
     */
    public enum ErrorAction {
        None("OK"),
        StartTown("モバ７起動"),
        StartMarket("OK"),
        ShutDown("終了"),
        retry("リトライ"),
        logout("ログアウト");
        private String mActionName;

        ErrorAction(String name) {
            mActionName = name;
        }

        public String getActionName() {
            return mActionName;
        }
    }
}
