/*
 * Collects play statistics for a debug overlay and shows them in a two-page swipeable dialog. init
 * stores the context, the spec source and the game counter, and builds the gesture detector. The
 * first update call then switches the tools on and resets the counters. Later update calls compare
 * the spec, the total game count and the in/out tallies with their last seen values, append a
 * throttled history line and repaint the status text. All state is static and is shared with the
 * listener classes of this package.
 */
package jp.co.galvavik.m777.debug;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.VersionInfo;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.state.SpecManager;
import jp.co.galvavik.m777.util.AppLauncher;
import jp.co.galvavik.m777.util.Assertions;
import jp.co.galvavik.m777.util.M777Log;

public class DebugTools {
    /**
     * One root layout per pager page; the array length fixes the page count for the pager, the
     * indicator and statusViews, and the elements stay null until createPanels runs.
     */
    static LinearLayout[] layouts = new LinearLayout[2];
    /**
     * Only index 0 receives a TextView; refresh only ever writes to that slot.
     */
    private static TextView[] statusViews = new TextView[layouts.length];

    static ViewPager pager = null;
    static PageIndicator indicator = null;
    public static int currentPage = 0;
    /**
     * Page being scrolled towards, or -1 when no scroll is in progress; refresh uses it to widen
     * the range of pages it rewrites.
     */
    public static int targetPage = -1;

    static Context context;
    private static SpecManager specManager = null;
    private static GameCount gameCount = null;
    /**
     * Set by the first update call, not by init; accumulate and showDebugDialog do nothing until
     * then.
     */
    private static boolean initialized;
    private static AlertDialog dialog;
    /**
     * True from showDebugDialog until DebugDismissListener clears it; refresh does no work while
     * it is false.
     */
    static boolean dialogShowing;

    /**
     * Spec index seen by the last update; starting at -1 makes the first update always count as a
     * change.
     */
    private static int lastSpec = -1;
    private static StringBuilder logBuffer = new StringBuilder();
    private static String header = "";
    private static String logText = "";
    private static int inCount = 0;
    private static int outCount = 0;
    private static int lastIn = 0;
    private static int lastOut = 0;
    /**
     * Game count captured by reset; totalDelta is measured from it.
     */
    private static int startTotal = 0;
    private static int lastTotal = 0;
    /**
     * Fixed on the first update: true in pachinko mode, which lowers the history step from 5000
     * games to 500.
     */
    private static boolean lowRateMode;
    private static int totalDelta = 0;
    /**
     * totalDelta value at which the last history line was written.
     */
    private static int lastDeltaPoint = 0;

    public static GestureDetector gestureDetector = null;
    static OnToggleListener toggleListener = null;
    static boolean verticalToggle = false;

    /**
     * Wraps child in a vertical ScrollView. When toggleAutoHorizontal is true, a
     * HorizontalScrollView sits in between so long lines can scroll sideways; the padding then
     * goes on that inner view, otherwise on the outer one.
     */
    private static ScrollView createScrollContainer(Context context, View child, boolean toggleAutoHorizontal) {
        ScrollView verticalScrollContainer = new ScrollView(context);
        verticalScrollContainer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        if (toggleAutoHorizontal) {
            // 水平スクロール
            HorizontalScrollView horizontalScrollContainer = new HorizontalScrollView(context);
            horizontalScrollContainer.setPadding(10, 10, 10, 10);
            horizontalScrollContainer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            horizontalScrollContainer.addView(child);
            verticalScrollContainer.addView(horizontalScrollContainer);
        } else {
            verticalScrollContainer.setPadding(10, 0, 10, 0);
            verticalScrollContainer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            verticalScrollContainer.addView(child);
        }
        return verticalScrollContainer;
    }

    public static interface OnToggleListener {
        void onToggle(boolean value);
    }

    /**
     * Adds one payout change to the tallies. Positive amounts raise inCount, negative ones raise
     * outCount by their magnitude, and zero is ignored; amounts must lie within plus or minus
     * 2999. A negative amount that arrives while inCount is still 0 is dropped, so -50, then 30,
     * then -10 leaves inCount at 30 and outCount at 10.
     */
    public static void accumulate( int repaid ) {
        if (!initialized) return;
        Assertions.assertTrue(repaid >= -2999 && repaid <= 2999);
        if (repaid == 0) {
        } else if (repaid > 0) {
            inCount += repaid;
        } else if (inCount != 0) {
            outCount += -repaid;
        }
    }

    /**
     * Must run before update, because update and reset read specManager and gameCount.
     */
    public static void init( Context context, SpecManager specManager, GameCount gameCount) {
        DebugTools.context = context;
        DebugTools.specManager = specManager;
        DebugTools.gameCount = gameCount;
        initGesture();
    }

    /**
     * Shows the text at once in a scrollable dialog, stretches the shown dialog's window to full
     * width, and returns the builder that was used.
     */
    static AlertDialog.Builder showTextDialog(Context context, String title, String text) {
        AlertDialog.Builder resultDialog = new AlertDialog.Builder(context);
        TextView resultView = new TextView(context);
        resultView.setText(text);
        ScrollView root = createScrollContainer(context, resultView, /*toggleAutoHorizontal*/true);
        resultDialog.setTitle(title);
        resultDialog.setView(root);
        resultDialog.setPositiveButton("OK", null);
        AlertDialog dialog = resultDialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return resultDialog;
    }

    static Toast showToast(Context context, String string) {
        Toast toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    /**
     * Overwrites the tally directly, skipping the sign and range rules of accumulate; the next
     * update sees the difference and repaints.
     */
    public static void setInCount(int inCountExplicit) {
        inCount = inCountExplicit;
    }

    public static void setOutCount(int outCountExplicit) {
        outCount = outCountExplicit;
    }

    /**
     * Rewrites the pages from currentPage to targetPage inclusive, or every page when forceRefresh
     * is true. Only page 0 has text, rebuilt from buildInfo, the header and the history. For
     * example, mid-swipe with currentPage 1 and targetPage 0, the range 0..1 includes page 0; with
     * currentPage 1 and no scroll, page 0 is skipped.
     */
    static void refresh(boolean forceRefresh) {
        if (!dialogShowing) return;
        // This local shadows the static field, so -1 falls back to currentPage and the range
        // collapses to one page.
        int targetPage = currentPage;
        if (DebugTools.targetPage != -1) {
            targetPage = DebugTools.targetPage;
        }
        int startPage = (currentPage < targetPage) ? currentPage : targetPage;
        int lastPage = (currentPage > targetPage) ? currentPage : targetPage;
        for (int i = 0; i < statusViews.length; i++) {
            if ((((i < startPage) || (i > lastPage)) && !forceRefresh)) {
                continue;
            }
            switch (i) {
                case 0: {
                    buildHeader();
                    String text = buildInfo() + header + logText;
                    statusViews[i].setText(text);
                    break;
                }
            }
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
    /**
     * Does nothing before the first update. dialogShowing is set before createDialog so that the
     * refresh calls inside it and after it really update the text.
     */
    public static void showDebugDialog() {
        if (!initialized) return;
        dialogShowing = true;
        if (dialog == null) {
            createDialog();
        }
        refresh(/*forceRefresh*/false);
        dialog.show();
    }

    /**
     * Polls the spec and game counters and repaints only when something differs from the last
     * poll.
     */
    public static void update() {
        boolean log;
        boolean refresh = false;
        if (!initialized) {
            initialized = true;
            lowRateMode = GameMode.isPachinko();
            reset();
        }
        int i = specManager.getSpec();
        if (lastSpec != i) {
            lastSpec = i;
            refresh = true;
        }
        if (refresh) {
            buildInfo();
        }
        int total = gameCount.getTotalCount();
        // A new total recalculates totalDelta and makes a history line a candidate.
        if (lastTotal != total) {
            lastTotal = total;
            refresh = true;
            totalDelta = total - startTotal;
            log = true;
        } else {
            log = false;
        }
        if (refresh) {
            // A candidate line is kept only once totalDelta has grown by the step since the last
            // logged point. With startTotal 100, lastDeltaPoint 0 and the normal step of 5000, a
            // total of 5100 gives a delta of 5000, which logs and moves lastDeltaPoint to 5000; a
            // total of 5099 does not log.
            if ((totalDelta - lastDeltaPoint) >= (lowRateMode ? 500 : 5000)) {
                lastDeltaPoint = totalDelta;
            } else {
                log = false;
            }
        }
        // In/out changes alone repaint without logging; lastIn and lastOut are the values that
        // formatStatus prints.
        if (lastIn != inCount || lastOut != outCount) refresh = true;
        lastIn = inCount;
        lastOut = outCount;
        // The line is appended before the repaint below, so the new entry shows at once.
        if (log) {
            appendLog();
            refresh = true;
        }
        if (refresh) {
            refresh(/*forceRefresh*/false);
        }
    }


    /**
     * Once the buffer reaches 100 * 1024 characters, no more lines are added and logText keeps its
     * last value.
     */
    private static void appendLog() {
        if (logBuffer.length() >= 100 * 1024) {
            return;
        }
        logText = logBuffer.append(formatStatus()).toString();
    }
    /**
     * Builds the dialog once. The pager is created before the panels, which works because the
     * adapter keeps the same layouts array that createPanels fills afterwards. The pager is 390 px
     * high and the dots are 30 px; the window is full width with an alpha of 0.8.
     */
    private static void createDialog() {
        final LinearLayout container;
        createPager();
        dialog = new DebugDialog(context);
        dialog.setTitle("Nana Debug Information");
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 390));
        indicator = new PageIndicator(context, layouts.length);
        container.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 30));
        dialog.setView(container);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DebugDismissListener());
        createPanels();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.alpha = 0.8f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        refresh(/*forceRefresh*/false);
    }

    /**
     * Page 0 holds the scrollable status text. Page 1 holds one button that shows the library
     * constants and one that resets the tallies.
     */
    private static void createPanels() {
        for (int i = 0; i < layouts.length; i++) {
            layouts[i] = new LinearLayout(context);
            layouts[i].setOrientation(LinearLayout.VERTICAL);
            View target = null;
            switch (i) {
                case 0:
                    statusViews[i] = new TextView(context);
                    target = createScrollContainer(context, statusViews[i], /*toggleAutoHorizontal*/false);
                    break;
                case 1:
                    Button button = new Button(context);
                    button.setText("Nanaライブラリ定数");
                    button.setOnClickListener(new LibraryInfoClickListener());
                    layouts[i].addView(button);
                    button = new Button(context);
                    button.setText("収支情報リセット");
                    button.setOnClickListener(new ResetClickListener());
                    target = button;
                    break;
            }
            layouts[i].addView(target);
        }
    }

    private static void createPager() {
        pager = new ViewPager(context);
        PagePagerAdapter adapter = new PagePagerAdapter(layouts);
        pager.setAdapter(adapter);
        // The change listener keeps currentPage, targetPage and the indicator in step with swipes.
        pager.addOnPageChangeListener(new PagePageChangeListener(pager));
    }

    /**
     * Serves a fixed set of page views: each position always maps to the same view, which is added
     * when instantiated and removed when destroyed.
     */
    private static class PagePagerAdapter extends PagerAdapter {
        private View[] pages;

        public PagePagerAdapter(View[] pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.pages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

    /**
     * Draws one dot per page in a row centred in its bounds, with the highlighted page in white
     * and the others in grey.
     */
    static class PageIndicator extends View {
        private int count;
        private int highlight;

        public PageIndicator(Context context, int count) {
            super(context);
            this.count = count;
        }

        /**
         * Only stores the index; callers must invalidate the view for it to redraw.
         */
        public void setHighlight(int targetPage) {
            this.highlight = targetPage;
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            final float radius = 5;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            Rect clipRect = canvas.getClipBounds();
            int width = clipRect.width();
            int height = clipRect.height();
            int count = this.count;
            // Dot spacing is (int)(5 * 5.8f) = 29 px. With a width of 300 and two dots, fixWidth
            // is 150 - 29/2 = 136, giving centres at 136 and 165.
            int step = (int) (radius * 5.8f);
            int fixWidth = width / 2 - ((count - 1) * step) / 2;
            int fixHeight = height / 2;
            for (int i = 0; i < count; i++) {
                if (i != highlight) {
                    paint.setARGB(0xFF, 136, 136, 136);
                } else {
                    paint.setARGB(0xFF, 255, 255, 255);
                }
                canvas.drawCircle(fixWidth + step * i, fixHeight, radius, paint);
            }
        }

    }

    /**
     * One history entry: games since reset, in, out, and out/in as a percentage.
     */
    private static String formatStatus() {
        return "\n[ " + totalDelta + " / " + lastIn + " / " + lastOut + " : " + formatRate() + " ]";
    }

    /**
     * Two-decimal percentage: lastIn 200 and lastOut 150 give "75.00". With lastIn at 0, the float
     * division yields NaN or Infinity instead of throwing.
     */
    private static String formatRate() {
        return String.format("%.2f", 100 * ((float) lastOut / (float) lastIn));
    }

    /**
     * If the package lookup fails, logs the exception and returns an empty string; versionNameText
     * below does the same.
     */
    private static String versionCodeText() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return "VersionCode : " + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            M777Log.logException(e);
        }
        return "";
    }

    private static String versionNameText() {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            return "VersionName : " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            M777Log.logException(e);
        }
        return "";
    }

    private static void initGesture() {
        gestureDetector = new GestureDetector(context, new DebugGestureListener());
    }

    private static void buildHeader() {
        header = "\n[ 回転数 / In / Out : (Out/In) ]" + formatStatus() + "\n履歴";
    }

    /**
     * The spec is shown 1-based, so lastSpec 0 prints 1.
     */
    private static String buildInfo() {
        int spec1Based = lastSpec + 1;
        StringBuilder sb = new StringBuilder();
        sb.append(versionCodeText()).append("\n");
        sb.append(versionNameText()).append("\n");
        sb.append("ライブラリ ver : ").append(VersionInfo.getVersionName()).append("\n");
        sb.append("接続先 : ").append(AppLauncher.getHostName()).append("\n");
        sb.append("台設定 : ").append(spec1Based).append("\n");
        return sb.toString();
    }

    /**
     * Clears the history and tallies and re-bases the game count on the current total. lastTotal
     * goes to 0, so the next update treats any nonzero total as a change.
     */
    static void reset() {
        logBuffer.setLength(0);
        header = "";
        logText = "";
        inCount = 0;
        outCount = 0;
        lastIn = 0;
        lastOut = 0;
        startTotal = gameCount.getTotalCount();
        lastTotal = 0;
        totalDelta = 0;
        lastDeltaPoint = 0;
    }
}
