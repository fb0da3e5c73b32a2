/*
 * Works only through the activity's fields and methods and keeps no state of its own. refresh and
 * hide cover the progress display and the two panels, applyJumpSetting decides whether a
 * reading-aloud setting closes the panel, and updateTheme colours it for the mode in use.
 */
package com.tormelin.bookread.text;

import android.graphics.Color;
import android.view.View;

import com.jiasoft.novelking.R;

/** The jump panel under the menu: the position it shows, its colours, and hiding it. */
class JumpHelper {
    final TextViewerActivity activity;

    JumpHelper(TextViewerActivity activity) {
        this.activity = activity;
    }

    /** Shows the reading position on the panel's bar and percentage. */
    void refresh() {
        activity.updateProgress();
    }

    void hide() {
        // Each panel is checked for null, so hide can be called before those views exist.
        if (activity.contentPanel != null) {
            activity.contentPanel.setVisibility(View.GONE);
        }
        if (activity.hintPanel != null) {
            activity.hintPanel.setVisibility(View.GONE);
        }
    }

    /** While reading aloud the panel shows only with the listen jump setting 0. */
    void applyJumpSetting(int setting) {
        // Any non-zero setting hides the panel; 0 leaves it as it is and does not show it.
        if (setting != 0) {
            hide();
        }
    }

    /** Colours the panel for the day or night mode in use; without force only the percentage. */
    void updateTheme(boolean force) {
        boolean dayMode = activity.settingContent.isDayMode();
        // The background is set only when forced, while the percentage colour is set on every
        // call.
        if (force && activity.contentPanel != null) {
            activity.contentPanel.setBackgroundResource(dayMode ? R.color.uniform_block : R.color.night_main_color);
        }
        if (activity.percentText != null) {
            // Day mode uses the black resource; night mode uses a fixed colour string.
            activity.percentText.setTextColor(dayMode
                    ? activity.getResources().getColor(R.color.common_black) : Color.parseColor("#64ffffff"));
        }
    }
}
