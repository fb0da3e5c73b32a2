package com.tormelin.chat.smiley;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The smiley grid under a text box: a tapped smiley goes into the box at the cursor; the last key
 * deletes what stands before the cursor. Opening it downloads the pack when there is none yet.
 */
public class SmileyView extends GridView {
    /** The delete key of the grid. */
    static final SmileyItem DELETE = new SmileyItem("", "smiley_delete", null);

    final Context context;
    final EditText inputView;
    private final List<SmileyItem> items;

    public SmileyView(Context context, EditText inputView) {
        super(context);
        this.context = context;
        this.inputView = inputView;
        setNumColumns(7);
        Smileyhelper helper = Smileyhelper.getInstance();
        items = new ArrayList<SmileyItem>(helper.smileyList);
        items.add(DELETE);
        setAdapter(new SmileyAdapter(context, items));
        setOnItemClickListener(new SmileyItemClickListener(this));
        // A pack that arrives while the grid is open is shown in it.
        helper.downloadIfMissing(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(Smileyhelper.getInstance().smileyList);
                items.add(DELETE);
                ((SmileyAdapter) getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /** Handles the grid's keys that are no smiley; whether the item was one. */
    static boolean handleSpecialItem(SmileyView view, SmileyItem item) {
        if (item != DELETE) {
            return false;
        }
        view.inputView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        return true;
    }
}
