/*
 * Exercises the app's request paths against the game server set up by StandInTestBase, and reads
 * what arrived through sent(nid) and requests(). Requests go through net.enqueueRequest or a
 * RequestSender. Replies are read with Replies.next() or awaited with idleUntil; the retry test
 * shows the queue holding a failed request until the user picks retry. engine supplies the
 * StateHandler a RequestSender needs. The last test runs requests through an in-process
 * GameApiHandler and checks that none reached the server.
 */
package jp.co.galvavik.m777.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.StateHandler;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.error.ErrorReport;
import jp.co.galvavik.m777.history.SlumpData;
import jp.co.galvavik.m777.parser.ResponseParser;
import jp.co.galvavik.m777.request.ApplicationCheckRequest;
import jp.co.galvavik.m777.request.CaseInfoRequest;
import jp.co.galvavik.m777.request.UseItemRequest;
import jp.co.galvavik.m777.request.dto.CaseInfoDto;
import jp.co.galvavik.m777.state.BallExchange;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.PlayerState;

/**
 * The request queue, the play requests, error reports and images, each through the game server
 * stand-in as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServerJobsTest extends StandInTestBase {

    /** The engine side of the play requests: hands out a fixed case data text. */
    private static StateHandler engine(String caseData) {
        // The proxy answers every StateHandler method: describeHistory gives the fixed case data,
        // getBonusType gives NONE, boolean methods give false and all others null. A method
        // returning any other primitive would throw when that null is unboxed.
        return (StateHandler) Proxy.newProxyInstance(StateHandler.class.getClassLoader(),
                new Class<?>[] {StateHandler.class}, (proxy, method, args) -> {
                    if (method.getName().equals("describeHistory")) {
                        return caseData;
                    }
                    if (method.getName().equals("getBonusType")) {
                        return StateHandler.BonusType.NONE;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    private static GameCount gameCount() {
        // Each call gives a new count with its own SlumpData, which the total record request is
        // then expected to send as slump.
        GameCount count = new GameCount();
        count.setSlumpData(new SlumpData());
        return count;
    }

    @Test
    public void queueSendsRequestAndHandsReplyToCallback() throws Exception {
        // Set on the server's record for this user, so a matching dollar value in the parsed reply
        // can only have come from the server.
        server.user(uid).dollar = 4321;
        Replies replies = new Replies();
        net.enqueueRequest(new CaseInfoRequest(), replies, new MainThreadCallback(activity, net));

        CaseInfoDto dto = ResponseParser.parseCaseInfo(replies.next());
        assertEquals(4321, dto.getDollar());
        // Exactly one 1001 request shows the queue sent it once, with no retry.
        assertEquals(1, sent("1001").size());
    }

    @Test
    public void errorReplyOpensDialogAndRetryResendsSameRequest() throws Exception {
        server.outages = 4; // every attempt fails: the queue gives up with its own error 52
        Replies replies = new Replies();
        net.enqueueRequest(new CaseInfoRequest(), replies, new MainThreadCallback(activity, net));

        // Runs the main looper until the error dialog has been added under its tag.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("error_dialog") != null);
        Dialog shown = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("error_dialog")).getDialog();
        assertEquals("52: 通信障害エラー", text(shown, ViewIds.dialogTitle));
        assertEquals("モバ７起動", text(shown, ViewIds.dialogPositiveText));
        assertEquals("終了", text(shown, ViewIds.dialogNeutralText));
        assertEquals("リトライ", text(shown, ViewIds.dialogNegativeText));
        // The queue waits for the user: nothing is resent until retry.
        Thread.sleep(300);
        // Four attempts, all failed, and no fifth until retry is pressed.
        assertEquals(4, sent("1001").size());

        // The negative button is the one labelled retry above; with the outages used up, the fifth
        // attempt gets status 00.
        shown.findViewById(ViewIds.negativeButton).performClick();

        assertEquals("00", replies.next().get(0));
        assertEquals(5, sent("1001").size());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void buyReplyUpdatesPlayerState() throws Exception {
        // The buy values expected below hold for slot mode, so the mode is set before the sender
        // is built.
        GameMode.setMode(GameMode.Type.SLOT);
        server.user(uid).dollar = 10000;
        PlayerState player = new PlayerState();
        player.setBall(3);
        RequestSender sender = new RequestSender(activity, net, gameCount(), player, engine("{}"),
                new BallExchange(6001));
        // Requesting is set before requestInit; the wait below treats isRequesting turning false
        // as the end of the buy.
        sender.setRequesting(true);
        sender.requestInit();

        // The buy of 1500 coin leaves 10000 - 1500 = 8500 dollars and adds 50 balls to the
        // starting 3, giving 53, with 50 counted as purchased.
        idleUntil(() -> !sender.isRequesting());
        Map<String, String> buy = sent("9000").get(0);
        assertEquals("1500", buy.get("coin"));
        assertEquals("13", buy.get("pch_id"));
        assertEquals(8500, player.getDollar());
        assertEquals(53, player.getBall());
        assertEquals(50, player.getTotalPurchaseCoin());
    }

    @Test
    public void playRequestsSendTheBuiltParameters() throws Exception {
        PlayerState player = new PlayerState();
        player.setBall(120);
        GameCount count = gameCount();
        // The engine hands out {"case":1} as case data, which the bonus and item use requests send
        // and the later case info returns.
        RequestSender sender = new RequestSender(activity, net, count, player, engine("{\"case\":1}"),
                new BallExchange(0));
        Replies replies = new Replies();

        // With bonus enabled, the first 1002 carries bns_bb 1 and the 120 balls as u_coin. The
        // total record call is the second 1002, with sleep 1 and slump but no bns_bb.
        sender.setBonusEnabled(true);
        sender.requestBonus(replies);
        assertFalse(ResponseParser.parseStatus(replies.next()).isCheatFinished());
        sender.requestTotalRecord(replies);
        assertEquals("休憩しました。", ResponseParser.parseStatus(replies.next()).getNews());
        sender.requestItemUse(131, replies);
        replies.next();
        // Sent as 9005 with both the item id and skill id 7, unlike the plain item use, which goes
        // as 9003 without skill_id.
        sender.requestUseItemWithSkill(99, NoOpCallback.getInstance(), replies,
                new MainThreadCallback(activity, net), 7);
        replies.next();
        sender.requestFinishItem(131, 0, replies);
        replies.next();
        sender.requestTutorialChapter(3, replies);
        // The second field of the chapter reply echoes the chapter sent, 3.
        assertEquals("3", replies.next().get(1));

        List<Map<String, String>> regular = sent("1002");
        assertEquals("0", regular.get(0).get("sleep"));
        assertEquals("1", regular.get(0).get("bns_bb"));
        assertEquals("120", regular.get(0).get("u_coin"));
        assertEquals("{\"case\":1}", regular.get(0).get("data"));
        assertEquals("1", regular.get(1).get("sleep"));
        assertNotNull(regular.get(1).get("slump"));
        assertNull(regular.get(1).get("bns_bb"));
        Map<String, String> use = sent("9003").get(0);
        assertEquals("131", use.get("item_id"));
        assertFalse(use.containsKey("skill_id"));
        assertEquals("{\"case\":1}", use.get("data"));
        Map<String, String> skill = sent("9005").get(0);
        assertEquals("99", skill.get("item_id"));
        assertEquals("7", skill.get("skill_id"));
        Map<String, String> finish = sent("9004").get(0);
        assertEquals("131", finish.get("item_id"));
        // Finishing an item sends no case data.
        assertFalse(finish.containsKey("data"));
        assertEquals("3", sent("1003").get(0).get("chapter"));

        // The case data sent last comes back with the case info.
        net.enqueueRequest(new CaseInfoRequest(), replies, new MainThreadCallback(activity, net));
        assertEquals("{\"case\":1}", ResponseParser.parseCaseInfo(replies.next()).getCaseData());
    }

    @Test
    public void errorReportSendsTheCaughtException() throws Exception {
        // report returns without waiting for the send, so idleUntil polls until the 9999 request
        // arrives.
        ErrorReport.report(new IllegalStateException("broken state"));

        idleUntil(() -> !sent("9999").isEmpty());
        // The stacktrace parameter holds JSON with the exception's message and its trace lines;
        // the first line names this test class, where the exception was built.
        JSONObject report = new JSONObject(sent("9999").get(0).get("stacktrace"));
        assertEquals("java.lang.IllegalStateException: broken state", report.getString("message"));
        assertTrue(report.getJSONArray("traces").getString(0).contains("GameServerJobsTest"));
    }

    @Test
    public void imageIsDownloadedOnceThenServedFromCache() throws Exception {
        String url = "https://mb7.game.sp.obdelor.jp/resource/sp/moba7/footer/menu.png";
        Bitmap first = ImageDownloader.loadBitmap(activity, url, true);
        assertNotNull(first);
        // The cache path is the cache dir, then the hex of the URL's String.hashCode as a folder,
        // then the file name.
        File cached = new File(activity.getCacheDir() + "/" + Integer.toHexString(url.hashCode()), "menu.png");
        assertTrue(cached.length() > 0);

        // The second load must come from that file: only one fetch of the path reaches the server.
        assertNotNull(ImageDownloader.loadBitmap(activity, url, true));
        int fetched = 0;
        for (Map<String, String> request : requests()) {
            if ("/resource/sp/moba7/footer/menu.png".equals(request.get("path"))) {
                fetched++;
            }
        }
        assertEquals(1, fetched);
    }

    @Test
    public void offlineSourceAnswersTheSameRequestsInProcess() throws Exception {
        // Started before any request and finished in finally, even when an assert fails.
        GameApiHandler offline = new GameApiHandler();
        offline.start();
        try {
            Replies replies = new Replies();
            offline.enqueueRequest(new ApplicationCheckRequest(1, "1.0"), replies,
                    new MainThreadCallback(activity, offline));
            assertEquals("ご来店ありがとうございます",
                    ResponseParser.parseGameState(replies.next()).getDialogTitle());
            offline.enqueueRequest(new UseItemRequest(gameCount(), new PlayerState(), "", 335, 0), replies,
                    new MainThreadCallback(activity, offline));
            assertEquals("1,30,0", ResponseParser.parseModelInfo(replies.next()).getText());
            // No 0000 or 9003 reached the game server, so both replies came from the handler in
            // this process.
            assertTrue(sent("0000").isEmpty());
            assertTrue(sent("9003").isEmpty());
        } finally {
            offline.finish();
        }
    }
}
