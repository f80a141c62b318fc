package jp.co.galvavik.m777.command;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.M777Activity;
import jp.co.galvavik.m777.request.BaseRequest;
import jp.co.galvavik.m777.util.AppLauncher;
import settings.flags.FeatureFlags;
import standin.game.GameServer;

/**
 * Starts the game server stand-in and the app's real-server data source on an M777Activity, as
 * M777Activity.createDataSource() joins them, for one user per test.
 */
public abstract class StandInTestBase {
    protected GameServer server;
    protected M777Activity activity;
    protected NetworkThread net;
    protected String uid;
    /** How many requests the stand-in had received before this test. */
    private int seen;

    @Before
    public void startServerAndQueue() {
        server = GameServer.install();
        FeatureFlags.enabled = true;
        activity = Robolectric.buildActivity(M777Activity.class).setup().get();
        AppLauncher.setActivity(activity);
        HttpClientManager.setUserAgent("M777-test");
        // nanoTime gives each test its own user, which sent() matches against m_uid.
        uid = "u" + System.nanoTime();
        BaseRequest.setUserId(uid);
        // Counted before the activity and data source start, so any request they make counts as
        // this test's.
        seen = server.requests().size();
        net = activity.getDataSource();
        net.start();
    }

    @After
    public void stopQueue() {
        // Null when setup failed before the data source was fetched.
        if (net != null) {
            net.finish();
        }
        FeatureFlags.enabled = false;
        AppLauncher.setActivity(null);
        GameMode.setMode(GameMode.Type.UNDEFINE);
    }

    /** Replies handed to a StringListCallback, one list per reply. */
    protected static class Replies implements StringListCallback {
        final BlockingQueue<List<String>> received = new LinkedBlockingQueue<>();

        @Override
        public void onStrings(ApiEndpoint endpoint, List<String> response) {
            // Copies the list, so the recorded reply keeps its contents even if the caller reuses
            // or clears the one it passed.
            received.add(new ArrayList<>(response));
        }

        List<String> next() throws InterruptedException {
            List<String> lines = received.poll(20, TimeUnit.SECONDS);
            assertTrue("no reply", lines != null);
            return lines;
        }
    }

    /** The requests the stand-in received during this test, oldest first. */
    protected List<Map<String, String>> requests() {
        List<Map<String, String>> all = server.requests();
        // A view of the server's list from the mark onward, so earlier tests' requests never
        // appear.
        return all.subList(seen, all.size());
    }

    /** The requests the stand-in received with this nid, oldest first. */
    protected List<Map<String, String>> sent(String nid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> p : requests()) {
            if (nid.equals(p.get("nid")) && uid.equals(p.get("m_uid"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each idle, and the 20 ms sleep gives background threads
        // time to post their results to the main looper.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs whatever was posted as the condition became true, even when it held
        // on the first check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
