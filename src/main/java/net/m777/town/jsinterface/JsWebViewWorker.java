/*
 * Bridges JavaScript running in a WebView to the game's main fragment. The constructor looks up
 * that fragment by tag in the host activity once. The @JavascriptInterface methods then forward
 * item queries and item-use requests to it. Both use methods then close the web dialog and tell
 * the main fragment that the other screen has closed. When the host is not an AppCompatActivity or
 * no fragment has the tag, mainFragment stays null: the use calls still close the dialog, and
 * getItemStateList returns a fixed string.
 */
package net.m777.town.jsinterface;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import jp.co.galvavik.m777.BaseGameFragment;
import jp.co.galvavik.m777.StartActivity;
import jp.co.galvavik.m777.dialog.WebViewDialogFragment;
import jp.co.galvavik.m777.util.M777Log;

public class JsWebViewWorker
{
    /**
     * Null unless the constructor found a fragment under the main-fragment tag; every method
     * checks it before use.
     */
    private BaseGameFragment mainFragment = null;

    public JsWebViewWorker(Activity parent_activity)
    {
        // 引数のActivityから、自分を呼んだフラグメントを探し出す。
        if (parent_activity instanceof AppCompatActivity)
            mainFragment = (BaseGameFragment)((AppCompatActivity)parent_activity).getSupportFragmentManager().findFragmentByTag(StartActivity.FragmentTag.MAIN_FRAGMENT.toString());
        M777Log.logDebug("JsWebViewWorker const. mainFragment:" + mainFragment);
    }

    // ダイアログを閉じる。
    public void dismissDialogs()
    {
        WebViewDialogFragment frag = WebViewDialogFragment.loadAnimation();
        if (frag != null)
            frag.dismiss();
        // Runs after the dismiss, so the main fragment learns the web screen has closed even when
        // no dialog fragment was returned.
        if (mainFragment != null)
            mainFragment.onAnotherScreenClosed();
    }

    // JsWebViewWorkerで処理したい関数は、
    // @JavascriptInterface付きで実装する。
    @JavascriptInterface
    public String getItemStateList()
    {
        M777Log.logDebug("getItemStateListがJsから呼ばれました。");
        if (mainFragment != null)
            return mainFragment.getItemIds();
        return "Java側から取得した文字列";
    }

    /// itemIdのアイテムを使う。
    @JavascriptInterface
    public void useItem(String itemId)
    {
        M777Log.logDebug("useItem(" + itemId + ")がJsから呼ばれました。");

        if (mainFragment != null) {
            M777Log.logDebug("call MainFragment#postUseItem. (from useItem)");
            // The id arrives from JavaScript as a string, and a non-numeric id throws
            // NumberFormatException before the dialog is dismissed; the delay passed is fixed at
            // 0L, unlike useSkillItem.
            mainFragment.useItemDelayed(Integer.parseInt(itemId), 0L);
        }
        dismissDialogs();
    }

    /// 特技アイテムを使う。
    @JavascriptInterface
    public void useSkillItem(String itemId, String waitTime)
    {
        M777Log.logDebug("useSkillItem(" + itemId + ", " + waitTime + ")がJsから呼ばれました。");
        if (mainFragment != null) {
            M777Log.logDebug("call MainFragment#postUseItem. (from useSkillItem)");
            // Both arguments are parsed from strings; e.g. ("12", "500") uses item 12 with delay
            // 500L, whose unit is set by useItemDelayed.
            mainFragment.useItemDelayed(Integer.parseInt(itemId), Long.parseLong(waitTime));
        }
        dismissDialogs();
    }

}
