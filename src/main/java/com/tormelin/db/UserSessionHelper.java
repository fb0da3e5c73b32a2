package com.tormelin.db;

import com.tormelin.ApplicationInit;

/**
 * Hands out the app's databases.
 */
public class UserSessionHelper {

    private static AppraisedInfoDb appraisedInfoDb;

    public static synchronized AppraisedInfoDb getAppraisedInfoDb() {
        if (appraisedInfoDb == null) {
            appraisedInfoDb = new AppraisedInfoDb(ApplicationInit.appContext);
        }
        return appraisedInfoDb;
    }
}
