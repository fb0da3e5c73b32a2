/*
 * The constructor drops the permissions that are already granted. request() stores the callback
 * under a fresh request code in a static table and asks the activity. dispatchResult later finds
 * the callback by that code, removes it and reports whether every permission was granted. The
 * table is static because the result comes back with nothing but the code.
 */
package com.tormelin.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for the permissions that are not granted yet. The activity hands its
 * onRequestPermissionsResult to dispatchResult, which tells the request's callback.
 */
public class PermissionRequest {

    /** Told whether every permission of the request is granted. */
    public interface Callback {
        void onPermissionResult(boolean granted);
    }

    private static final SparseArray<Callback> pending = new SparseArray<Callback>();
    /**
     * Incremented for each request, so requests that are open at once get distinct codes.
     */
    private static int nextCode = 0x5100;

    private final Activity activity;
    private final String[] missing;

    PermissionRequest(Activity activity, String[] permissions) {
        this.activity = activity;
        List<String> notGranted = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        this.missing = notGranted.toArray(new String[0]);
    }

    public boolean needRequest() {
        return missing.length > 0;
    }

    /** Asks the user for the missing permissions; the callback hears the answer. */
    public void request(Callback callback) {
        // The callback is stored before asking, since the answer arrives later through
        // dispatchResult.
        int code = nextCode++;
        pending.put(code, callback);
        activity.requestPermissions(missing, code);
    }

    /** The activity's onRequestPermissionsResult; false when the code is no request of this. */
    public static boolean dispatchResult(int requestCode, int[] grantResults) {
        Callback callback = pending.get(requestCode);
        if (callback == null) {
            return false;
        }
        pending.remove(requestCode);
        // An empty result array counts as refused; e.g. results {GRANTED, DENIED} give false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionResult(granted);
        return true;
    }
}
