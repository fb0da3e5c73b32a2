package com.tormelin.bookread.text;

import com.tormelin.common.BrightnessHelper;

/** The brightness panel changed the level: the setting panel's bar shows it too. */
class ViewerBrightnessListener implements BrightnessHelper.Callback {
    final TextViewerActivity activity;

    ViewerBrightnessListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        if (activity.brightnessSeekBar2 != null) {
            activity.brightnessSeekBar2.setProgress(brightness);
        }
    }
}
