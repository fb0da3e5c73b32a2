/*
 * Checks three reader controls on a bare Activity whose content view is a FrameLayout.
 * AutoScrollController adds its panel to that host while it runs and reports button taps through
 * its Callback. BrightnessHelper writes the window's screenBrightness and saves the level, which a
 * fresh helper reads back. EarphoneChangeBroadcastReceiver turns two broadcasts into a plugged
 * flag until it is unregistered. Callbacks append to the shared told list, so the order of events
 * is checked as one string.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The reader's auto-scroll panel, brightness and earphone watch. */
@RunWith(RobolectricTestRunner.class)
public class ReaderControlsTest {
    /**
     * JUnit builds a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> told = new ArrayList<String>();

    private Activity activity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    @Test
    public void autoScrollPanelShowsWhileRunningAndItsStopButtonStops() {
        Activity activity = activity();
        // The content frame's first child is the FrameLayout set in activity(), used as the
        // panel's host.
        ViewGroup host = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        AutoScrollController controller = AutoScrollController.create(activity, host);
        controller.setCallback(new AutoScrollController.Callback() {
            public void onSlower() {
                told.add("slower");
            }

            public void onFaster() {
                told.add("faster");
            }

            public void onStop() {
                told.add("stop");
            }
        });
        // Running adds the panel as the host's only child.
        controller.setRunning(true);
        assertEquals(1, host.getChildCount());
        LinearLayout panel = (LinearLayout) host.getChildAt(0);

        // Child 2 of the panel reports faster and child 1 reports stop. Stopping also removes the
        // panel, so the host ends up empty.
        panel.getChildAt(2).performClick();
        ((Button) panel.getChildAt(1)).performClick();

        assertEquals(0, host.getChildCount());
        assertEquals("[faster, stop]", told.toString());

        // While the controller is disabled, setRunning(true) adds no panel.
        controller.setEnabled(false);
        controller.setRunning(true);
        assertEquals(0, host.getChildCount());
    }

    @Test
    public void customBrightnessIsAppliedAndKept() {
        Activity activity = activity();
        BrightnessHelper helper = BrightnessHelper.create(activity, activity.getWindow().getDecorView());
        // A level of 80 becomes a screenBrightness of 0.8 once custom brightness is on.
        helper.setBrightness(80);
        helper.setCustom(true);
        assertEquals(0.8f, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Turning custom off sets BRIGHTNESS_OVERRIDE_NONE, so the system setting applies again,
        // while the saved level stays 80.
        helper.setCustom(false);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                activity.getWindow().getAttributes().screenBrightness, 0.001f);
        helper.save();

        // The new helper is given no view and still reads 80, so save keeps the level outside the
        // helper.
        assertEquals(80, BrightnessHelper.create(activity, null).getBrightness());
    }

    @Test
    public void earphonesPulledOutAndPluggedInAreTold() {
        Activity activity = activity();
        EarphoneChangeBroadcastReceiver receiver = new EarphoneChangeBroadcastReceiver();
        EarphoneChangeBroadcastReceiver.register(activity, receiver, plugged -> told.add("plugged " + plugged));

        // A becoming-noisy broadcast reports plugged false, and a headset plug with state 1
        // reports plugged true.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        EarphoneChangeBroadcastReceiver.unregister(activity, receiver);
        // This broadcast arrives after unregister, and the list shows that it adds nothing.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("[plugged false, plugged true]", told.toString());
    }
}
