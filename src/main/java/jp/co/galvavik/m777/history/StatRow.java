/*
 * A row view that shows one white label and one white value side by side. The constructor inflates
 * the stat_row layout into itself, and setLabel and setValue then fill the two text views found
 * inside it. GameStatsFragment builds one per statistic.
 */
package jp.co.galvavik.m777.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;

public class StatRow extends LinearLayout {

    public StatRow(Context context) {
        super(context, null);
        // Inflated without a parent, then added with full width and wrapped height, so the row
        // stretches across the list.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(LayoutIds.stat_row, null);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(layout);
    }

    public void setLabel(String text) {
        // findViewById searches the inflated child, so these ids must exist in the stat_row
        // layout.
        TextView view = (TextView) findViewById(ViewIds.stat_label);
        view.setTextColor(Color.WHITE);
        view.setText(text);
    }

    public void setValue(String text) {
        TextView view = (TextView) findViewById(ViewIds.stat_value);
        view.setTextColor(Color.WHITE);
        view.setText(text);
    }

}
