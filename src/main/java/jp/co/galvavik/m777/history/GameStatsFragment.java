/*
 * Fills a vertical list of label/value rows with play statistics read from the GameCount in the
 * hosting activity's Intent. onActivityCreated always adds the total and current spin counts, then
 * the slot bonus rows if slot mode is on and the pachinko rows if pachinko mode is on. Each row is
 * a StatRow built by createRow. Ratios are rendered by formatRatio as "1/N" or "---".
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.gadget.CountDisplay;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.util.M777Log;

public class GameStatsFragment extends Fragment {

    /**
     * Each row is tagged with a fixed string, so it can be found later with findViewWithTag.
     */
    private LinearLayout createRow(String label, String value, String tag) {
        StatRow row = new StatRow(getActivity());
        row.setLabel(label);
        row.setValue(value);
        row.setTag(tag);
        return row;
    }

    /**
     * Integer division truncates: total 1000 and count 3 give "1/333". A zero or negative count
     * gives "---", so nothing is divided by zero.
     */
    private String formatRatio(int total, int count) {
        if (count > 0) {
            return "1/" + total / count;
        }
        return "---";
    }

    private void addPachinkoStats(ViewGroup parent, GameCount gameCount) {
        int jackpotCount = gameCount.getPachinkoBonusCount();
        parent.addView(createRow("大当たり回数", "" + jackpotCount, "jp.co.galvavik.m777.history.PACHINKO_BONUS_COUNT"));

        int kakuhenCount = gameCount.getKakuhenBonusCount();
        parent.addView(createRow("確変回数", "" + kakuhenCount, "jp.co.galvavik.m777.history.KAKUHEN_BONUS_COUNT"));

        // Percentage truncated toward zero, e.g. 3 of 8 gives 37. With no jackpots the double
        // division yields NaN (shows 0) or Infinity (shows Integer.MAX_VALUE).
        int kakuhenRatio = (int) ((double) kakuhenCount / jackpotCount * 100.0);
        parent.addView(createRow("確変確率", "" + kakuhenRatio + " ％", "jp.co.galvavik.m777.history.KAKUHEN_BONUS_RATIO"));

        int normalGameCount = gameCount.getNormalGameCount();
        int firstHitCount = gameCount.getFirstHitCount();
        // The first-hit ratio divides normal games, not total spins, by the first-hit count.
        parent.addView(createRow("初当たり確率", formatRatio(normalGameCount, firstHitCount),
                "jp.co.galvavik.m777.history.FIRST_HIT_RATIO"));
    }

    private void addBonusStats(ViewGroup parent, GameCount gameCount) {
        // All three slot ratios divide the same total spin count.
        int totalCount = gameCount.getTotalCount();

        // Each CountDisplay light flag separately decides whether that bonus type gets its count
        // and ratio rows.
        if (CountDisplay.isLightOneOn()) {
            int bigBonusCount = gameCount.getBigBonusCount();
            String bigBonusRatio = formatRatio(totalCount, bigBonusCount);
            parent.addView(createRow("BB回数", "" + bigBonusCount, "jp.co.galvavik.m777.history.BIG_BONUS_COUNT"));
            parent.addView(createRow("BB確率", bigBonusRatio, "jp.co.galvavik.m777.history.BIG_BONUS_RATIO"));
        }

        if (CountDisplay.isLightTwoOn()) {
            int regularBonusCount = gameCount.getRegularBonusCount();
            String regularBonusRatio = formatRatio(totalCount, regularBonusCount);
            parent.addView(createRow("RB回数", "" + regularBonusCount, "jp.co.galvavik.m777.history.REGULAR_BONUS_COUNT"));
            parent.addView(createRow("RB確率", regularBonusRatio, "jp.co.galvavik.m777.history.REGULAR_BONUS_RATIO"));
        }

        if (CountDisplay.isLightThreeOn()) {
            int assistTimeCount = gameCount.getAssistTimeCount();
            String assistTimeRatio = formatRatio(totalCount, assistTimeCount);
            parent.addView(createRow("AT回数", "" + assistTimeCount, "jp.co.galvavik.m777.history.ASSIST_TIME_COUNT"));
            parent.addView(createRow("AT確率", assistTimeRatio, "jp.co.galvavik.m777.history.ASSIST_TIME_RATIO"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ViewGroup statList = (ViewGroup) getView().findViewById(ViewIds.stat_list);
        Intent intent = getActivity().getIntent();
        // Both mode checks are independent, so if both were true the slot rows would come before
        // the pachinko rows.
        if (intent != null) {
            // Expects the extra under this key; a missing extra makes the next line throw, because
            // nothing catches it here.
            GameCount gameCount = (GameCount)intent.getSerializableExtra("intent_val_name_game_count");
            statList.addView(createRow("総回転数", "" + gameCount.getTotalCount(), "jp.co.galvavik.m777.history.TOTAL_COUNT"));
            statList.addView(createRow("現在回転数", "" + gameCount.getCurrentCount(), "jp.co.galvavik.m777.history.CURRENT_COUNT"));

            if (GameMode.isSlot()) {
                addBonusStats(statList, gameCount);
            }

            if (GameMode.isPachinko()) {
                addPachinkoStats(statList, gameCount);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        M777Log.logDebug(GameStatsFragment.class.getSimpleName() + "#onCreateView()");
        return inflater.inflate(LayoutIds.fragment_game_stats, container, false);
    }
}
