/*
 * Shows a full-window tip for a guide type and records it as done in a private SharedPreferences
 * file named "guide", keyed by the enum name. The flag is written only when the tip is tapped, so
 * a tip still showing when its screen closes appears again next time. One static listener hears
 * each tap.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The first-run tips: each kind is shown once over its screen, until the user taps it away.
 */
public class GuideManager {

    public enum GuideType {
        shelf, menu, text_viewer
    }

    public interface GuideListener {
        void onGuideStepDone(GuideType type);
    }

    private static GuideListener listener;

    public static void setGuideListener(GuideListener guideListener) {
        listener = guideListener;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("guide", Context.MODE_PRIVATE);
    }

    public static boolean isGuideDone(GuideType type) {
        // Reads through ApplicationInit.appContext, so that must be set; a type never tapped reads
        // false.
        return prefs(com.tormelin.ApplicationInit.appContext).getBoolean(type.name(), false);
    }

    /** Shows the tip of the type over the activity unless it was done before. */
    public static void showGuide(final Activity activity, final GuideType type) {
        if (activity == null || isGuideDone(type)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final TextView tip = new TextView(activity);
        // The text is the string resource named "guide_" plus the type name, such as guide_shelf
        // for shelf.
        tip.setText(activity.getResources().getIdentifier("guide_" + type.name(), "string",
                activity.getPackageName()));
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(18);
        tip.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // 48 dp in pixels: at density 2.0 this is 96 px on top and 32 px on each side.
        int padding = (int) (48 * activity.getResources().getDisplayMetrics().density);
        tip.setPadding(padding / 3, padding, padding / 3, 0);
        tip.setBackgroundColor(0x99000000);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(tip);
                // The flag is saved before the listener runs, so the listener already sees
                // isGuideDone true for this type.
                prefs(activity).edit().putBoolean(type.name(), true).apply();
                if (listener != null) {
                    listener.onGuideStepDone(type);
                }
            }
        });
        // Added to the decor at full size, so it covers the whole window and takes the taps meant
        // for the screen beneath until tapped away.
        decor.addView(tip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
