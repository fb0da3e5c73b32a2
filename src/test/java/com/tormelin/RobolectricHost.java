/*
 * Gives Robolectric runs the pieces that the app's nested activities and network need. prepare
 * turns off the SDK-sandbox activity flag and sets each child activity's parent in its shadow; it
 * must run before any activity is built. startServer starts the local content server and points
 * both app hosts at it. forgetClicks empties the click throttle's static record between tests.
 */
package com.tormelin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.stubs.server.ContentServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The host's part that Robolectric leaves out for ActivityGroup screens on SDK 35: child
 * activities started through LocalActivityManager need the SDK-sandbox check off, and their
 * getParent() must report the group that started them. Also the content server stand-in that the
 * runs point the app at, and the click throttle's memory, which outlives Robolectric's clock.
 */
public final class RobolectricHost {

    private RobolectricHost() {
    }

    /**
     * Call once per test, after the Application exists and before activities are built.
     */
    public static void prepare() {
        try {
            // The fake flag set wraps the real implementation, and only the sandbox flag is
            // overridden.
            FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
            flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            // Replacing the static FEATURE_FLAGS field makes every later read of the flags see the
            // fake.
            Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            field.set(null, flags);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked exceptions so the test stops at once rather
            // than running with the flag still on.
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                try {
                    Field parent = Activity.class.getDeclaredField("mParent");
                    parent.setAccessible(true);
                    // Top-level activities have no mParent and are left as they are.
                    Activity group = (Activity) parent.get(activity);
                    if (group != null) {
                        Shadows.shadowOf(activity).setParent(group);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Starts the content server stand-in on a free port and points the app's hosts at it. */
    public static ContentServer startServer() throws IOException {
        // Port 0 lets the system pick a free port; getPort gives the one actually used. Files are
        // served from stubs/server.
        ContentServer server = ContentServer.start(0, new File("stubs/server"));
        NetWriter.serverHost = "http://127.0.0.1:" + server.getPort();
        // The backup host is pointed at the same server, so a retry on it also stays local.
        NetWriter.backupHost = NetWriter.serverHost;
        return server;
    }

    /** Robolectric's clock starts anew in each test; taps kept from an earlier one would seem recent. */
    public static void forgetClicks() throws ReflectiveOperationException {
        // lastClicks is static and private in AppUtils, so it is cleared by reflection.
        Field clicks = AppUtils.class.getDeclaredField("lastClicks");
        clicks.setAccessible(true);
        ((android.util.SparseArray<?>) clicks.get(null)).clear();
    }
}
