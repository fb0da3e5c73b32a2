package com.tormelin.db;

import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Hands out the app's databases, and drops what belonged to the user of the session when it
 * changes.
 */
public class UserSessionHelper {

    private static AppraisedInfoDb appraisedInfoDb;

    public static synchronized AppraisedInfoDb getAppraisedInfoDb() {
        if (appraisedInfoDb == null) {
            appraisedInfoDb = new AppraisedInfoDb(ApplicationInit.appContext);
        }
        return appraisedInfoDb;
    }

    /** The user changed: the shelf is synced anew for the new user. */
    public static void onUserChanged() {
        ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .remove("shelf_synced").apply();
    }
}
