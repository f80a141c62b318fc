/*
 * Binds ItemInfo rows into a list by inflating or reusing the item row layout and filling in icon,
 * name colour, count text and detail. Each getView call reads the item's current state, so setting
 * a bitmap or flag on an item and then notifying the adapter is enough to change its row.
 */
package jp.co.galvavik.m777.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import jp.co.galvavik.m777.LayoutIds;
import jp.co.galvavik.m777.ViewIds;

/**
 * アイテムAdapter
 */
public class ItemAdapter extends ArrayAdapter<ItemInfo> {

    protected LayoutInflater inflater;

    /**
     * アイテムリスト Adapterコンストラクタ
     *
     * @param context コンテキスト
     * @param items   アイテム
     */
    public ItemAdapter(Context context, List<ItemInfo> items) {
        super(context, 0, items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo item = getItem(position);
        View view = convertView;

        if (view == null) {
            // A recycled row is used as is; a new row is inflated without a parent.
            view = inflater.inflate(LayoutIds.itemRow, null);
        }

        ProgressBar progress = (ProgressBar) view.findViewById(ViewIds.itemProgress);
        ImageView image = (ImageView) view.findViewById(ViewIds.itemIcon);
        // Until a bitmap is set on the item, the image and progress bar are left as the row
        // already has them.
        if (item.getImageBitmap() != null) {
            image.setImageBitmap(item.getImageBitmap());
            progress.setVisibility(View.GONE);
        }

        TextView name = ((TextView) view.findViewById(ViewIds.itemName));
        name.setText(item.getItemName());
        int nameColor = item.isUsable() ? Color.WHITE : Color.DKGRAY;
        // In-use overrides usability: an in-use item is red whatever its usable flag; otherwise it
        // is white when usable and dark grey when not.
        nameColor = item.isUsing() ? Color.rgb(255, 68, 68) : nameColor;
        name.setTextColor(nameColor);

        TextView amount = (TextView) view.findViewById(ViewIds.itemAmount);
        int number = item.getItemNumber();
        // The shown count is capped at 99, so 120 displays as 99.
        number = number > 99 ? 99 : number;
        // With a positive max count the remaining uses come first: max 5, used 2, count 120 gives
        // "[3]x99"; with a max of 0 or less the text is only "x" and the count.
        String text = (item.getMaxUsableCount() > 0) ?
                "[" + (item.getMaxUsableCount() - item.getUsedItemNumber()) + "]" : "";
        amount.setText(text + "x" + number);

        TextView detail = (TextView) view.findViewById(ViewIds.itemDetail);
        detail.setText(item.getDetail());

        return view;
    }
}
