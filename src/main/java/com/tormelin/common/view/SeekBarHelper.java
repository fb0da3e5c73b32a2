/*
 * Two static helpers that need no instance: attach adds a key listener that reports D-pad moves as
 * a finished drag, and refresh sets the bar's alpha from its enabled state.
 */
package com.tormelin.common.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * Helps the reader's seek bars: a change made with keys ends like one made by dragging, and a
 * disabled bar looks dimmed.
 */
public class SeekBarHelper {

    /**
     * A bar moved with the arrow keys tells the listener onStopTrackingTouch as a drag does, so
     * that the value is applied either way.
     */
    public static void attach(final SeekBar seekBar, final SeekBar.OnSeekBarChangeListener listener) {
        // This replaces any key listener already set on the bar.
        seekBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up counts, so holding an arrow key produces a single call when it is
                // released.
                if (event.getAction() == KeyEvent.ACTION_UP && listener != null
                        && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
                    listener.onStopTrackingTouch(seekBar);
                }
                // Returning false leaves the key to the bar, which still moves its value.
                return false;
            }
        });
    }

    /** Shows the bar dimmed while it is disabled. */
    public static void refresh(SeekBar seekBar) {
        // Must be called again after each setEnabled, because the alpha is not kept in step with
        // the enabled state on its own.
        seekBar.setAlpha(seekBar.isEnabled() ? 1f : 0.4f);
    }
}
