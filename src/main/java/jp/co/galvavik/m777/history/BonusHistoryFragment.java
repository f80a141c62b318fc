/*
 * Builds a ten-row table of past bonuses from the GameCount passed in the hosting activity's
 * Intent. onCreateView inflates the layout and onActivityCreated then fills it. The first rows
 * show bonuses from the reversed history list and any remaining rows stay numbered but blank. Each
 * bonus image is resolved in three steps: a bitmap from loadBitmap, then a drawable resource with
 * the same name, then the name itself drawn as text.
 */
package jp.co.galvavik.m777.history;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;

import java.util.List;

import jp.co.galvavik.m777.GameMode;
import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.StringRes;
import jp.co.galvavik.m777.ViewIds;
import jp.co.galvavik.m777.state.GameCount;
import jp.co.galvavik.m777.util.M777Log;

import net.m777.town.SegView;

/**
 * ボーナス履歴画面用Fragmentです.
 */
public class BonusHistoryFragment extends Fragment {

    /**
     * Hook for a subclass to supply the bonus bitmap. Returning null, as this base version always
     * does, sends the row to the drawable-resource lookup below.
     */
    protected Bitmap loadBitmap(String bonusImageName) {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        M777Log.logDebug("BonusHistoryActivity#onCreate()");

        // In pachinko mode the header text is replaced with the pachinko wording from StringRes.
        if (GameMode.isPachinko()) {
            TextView bonusText = (TextView) getView().findViewById(ViewIds.bonus_header_text);
            bonusText.setText(StringRes.pachinko_bonus_header);
        }

        // 10行のレイアウトを作成.
        TableLayout table = (TableLayout) getView().findViewById(ViewIds.bonus_history_table);
        // The table always has exactly this many rows, however many bonuses were recorded.
        final int history_size = 10;
        try {
            Intent i = getActivity().getIntent();

            // Expects the extra under this key. If it is missing, gc is null, the next line
            // throws, and the catch below logs it with no rows added.
            GameCount gc = (GameCount)i.getSerializableExtra(
                "intent_val_name_game_count"
              );

            // Lists.reverse gives a reversed view, so row 1 shows the last element of the stored
            // list, row 2 the one before it, and so on.
            List<BonusHistory> historyList = Lists.reverse(gc.getBonusHistories());

            if (i != null) {
                for (int j = 0; j < history_size; j++) {
                    TableRow tr = (TableRow) LayoutInflater.from(getActivity()).inflate(
                            LayoutIds.bonus_history_row, null);
                    TextView historyNo = (TextView) tr.findViewById(ViewIds.history_no);
                    // Row numbers run from 1 to 10 and are shown even on rows that have no bonus.
                    historyNo.setText("" + (j + 1));
                    SegView gameCount = (SegView) tr.findViewById(ViewIds.game_count);
                    FrameLayout bonus = (FrameLayout) tr.findViewById(ViewIds.bonus_image_frame);
                    SegView acquiredBall = (SegView) tr.findViewById(ViewIds.acquired_ball);
                    table.addView(tr);

                    // With, for example, 3 bonuses, rows 4 to 10 hide both segment displays and
                    // add nothing to the image frame.
                    if (historyList.size() <= j) {
                        gameCount.setVisibility(View.INVISIBLE);
                        acquiredBall.setVisibility(View.INVISIBLE);
                    } else {
                        BonusHistory bonusHistory = historyList.get(j);

                        gameCount.setValue((long) bonusHistory.getGameCount());

                        String bonusImageName = bonusHistory.getBonusImageName();

                        Bitmap imageBitmap = loadBitmap(bonusImageName);
                        if (imageBitmap != null) {
                            // The frame's current size is read here and used as the image's
                            // maximum size, while the layout params below stretch the image to
                            // fill the frame.
                            int w = bonus.getWidth();
                            int h = bonus.getHeight();
                            ImageView image = new ImageView(getActivity());
                            image.setImageBitmap(imageBitmap);
                            image.setMaxWidth(w);
                            image.setMaxHeight(h);
                            ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            image.setLayoutParams(imageParams);
                            bonus.addView(image);
                        } else {
                            // getIdentifier returns 0 when no drawable of that name exists in this
                            // package.
                            int imageId = getResources().getIdentifier(bonusImageName, "drawable",
                                    getActivity().getPackageName());
                            if (imageId == 0) {
                                // No bitmap and no drawable: the raw image name is shown as
                                // centred white text.
                                TextView bonusImage = new TextView(getActivity());
                                bonusImage.setText(bonusImageName);
                                bonusImage.setGravity(Gravity.CENTER);
                                bonusImage.setTextSize(20);
                                bonusImage.setTextColor(Color.WHITE);
                                bonus.addView(bonusImage);
                            } else {
                                int w = bonus.getWidth();
                                int h = bonus.getHeight();
                                ImageView image = new ImageView(getActivity());
                                image.setImageResource(imageId);
                                image.setMaxWidth(w);
                                image.setMaxHeight(h);
                                ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                image.setLayoutParams(imageParams);
                                bonus.addView(image);
                            }
                        }

                        acquiredBall.setValue((long) bonusHistory.getAcquiredBall());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, so the table keeps whatever rows were added before the
            // failure.
            M777Log.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_bonus_history, container, false);
    }

    @Override
    public void onDestroy() {
        M777Log.logDebug("BonusHistoryActivity#onDestroy()");
        super.onDestroy();
    }

}
