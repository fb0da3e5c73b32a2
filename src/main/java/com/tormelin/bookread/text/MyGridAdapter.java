/*
 * Fills each grid cell from the map at its position, reusing the cell view it is given when there
 * is one, and sets the label colour from the reader's current day or night mode every time a cell
 * is bound.
 */
package com.tormelin.bookread.text;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jiasoft.novelking.R;

import java.util.List;
import java.util.Map;

/**
 * The reader's bottom menu: each item a map of its icon ("item_image", a drawable id), its label
 * ("item_text") and a count ("item_count"), drawn in the day or night colours of the reader.
 */
class MyGridAdapter extends BaseAdapter {
    final TextViewerActivity activity;
    final List<Map<String, Object>> items;

    MyGridAdapter(TextViewerActivity activity, List<Map<String, Object>> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty menu, so the grid shows no cells instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is refilled in full below, so nothing left over from its previous item
        // stays on screen.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.text_bottom_menu_item, parent, false);
        Map<String, Object> item = items.get(position);
        ((ImageView) view.findViewById(R.id.item_image)).setImageResource((Integer) item.get("item_image"));
        TextView text = (TextView) view.findViewById(R.id.item_text);
        // String.valueOf turns a missing label into the text "null" rather than failing.
        text.setText(String.valueOf(item.get("item_text")));
        // Since the colour is picked on every bind, cells drawn after a day or night switch use
        // the new colour; night mode uses a fixed colour parsed from its ARGB string.
        text.setTextColor(activity.settingContent.isDayMode() ? activity.getResources().getColor(R.color.common_black)
                : Color.parseColor("#64ffffff"));
        Object count = item.get("item_count");
        ((TextView) view.findViewById(R.id.item_count)).setText(count == null ? "" : String.valueOf(count));
        return view;
    }
}
