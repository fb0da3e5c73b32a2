package com.tormelin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

/**
 * The host's part that Robolectric leaves out for ActivityGroup screens on SDK 35: child
 * activities started through LocalActivityManager need the SDK-sandbox check off, and their
 * getParent() must report the group that started them.
 */
public final class RobolectricHost {

    private RobolectricHost() {
    }

    public static void prepare() {
        try {
            FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
            flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
            field.setAccessible(true);
            field.set(null, flags);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                try {
                    Field parent = Activity.class.getDeclaredField("mParent");
                    parent.setAccessible(true);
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
}
