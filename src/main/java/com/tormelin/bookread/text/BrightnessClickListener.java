/*
 * Does nothing unless both brightnessHelper and brightnessSeekBar exist. The lighting button only
 * flips fastScroll and updates its own look. Any other button is a step: lightness_num_max goes
 * up, everything else goes down. The result is clamped to the bar's range, applied, and saved at
 * once.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.jiasoft.novelking.R;

/**
 * The brightness buttons of the setting panel: the two icons make the reader darker or brighter
 * by a tenth of the bar, the lighting button switches between its own and the system brightness.
 */
class BrightnessClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    BrightnessClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.brightnessHelper == null || activity.brightnessSeekBar == null) {
            return;
        }
        if (v.getId() == R.id.btn_lighting) {
            activity.fastScroll = !activity.fastScroll;
            activity.updateLightButton(activity.fastScroll);
            return;
        }
        // The step is a tenth of the bar by integer division. For example, max 255 gives step 25,
        // so 240 plus one step is 265, clamped to 255. A max below 10 gives step 0, and the
        // buttons change nothing.
        int step = activity.brightnessSeekBar.getMax() / 10;
        int progress = activity.brightnessSeekBar.getProgress() + (v.getId() == R.id.lightness_num_max ? step : -step);
        progress = Math.max(0, Math.min(progress, activity.brightnessSeekBar.getMax()));
        // A setProgress call from code arrives with fromUser false, so BrightnessSeekListener
        // ignores it. That is why the helper is set here directly, and saved, since no drag end
        // follows.
        activity.brightnessSeekBar.setProgress(progress);
        activity.brightnessHelper.setBrightness(progress);
        activity.brightnessHelper.save();
    }
}
