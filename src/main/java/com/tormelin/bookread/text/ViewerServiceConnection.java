/*
 * Forwards binding events of the split service to the activity's SplitController, creating that
 * controller on the first successful bind.
 */
package com.tormelin.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The reader's connection to the chapter split service: once bound, a split controller takes the
 * service and reports the split's progress to the reader's progress handler. A service that gave
 * no binder has nothing to split with.
 */
class ViewerServiceConnection implements ServiceConnection {
    final TextViewerActivity activity;

    ViewerServiceConnection(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            // Returns before a controller is created, so a null binder leaves the splitter unset.
            return;
        }
        // A controller that already exists is reused across reconnects rather than replaced.
        if (activity.splitter == null) {
            activity.splitter = new SplitController(activity.progressHandler);
        }
        activity.splitter.onServiceConnected(name, binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // A disconnect that comes before any bind has no controller to notify and is ignored.
        if (activity.splitter != null) {
            activity.splitter.onServiceDisconnected(name);
        }
    }
}
