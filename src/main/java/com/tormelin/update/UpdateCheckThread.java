/*
 * Background thread that asks UpdateManager for update info using its extraParam and reports the
 * outcome. Status 0 with a download URL dismisses the progress dialog and shows the update. Status
 * 0 without one clears state and shows the server message, or else the already-latest text with
 * the version. A null response or any other status shows the server message, or else the generic
 * failure text.
 */
package com.tormelin.update;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.jiasoft.novelking.R;

class UpdateCheckThread extends Thread {

    final UpdateManager owner;

    UpdateCheckThread(UpdateManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
        UpdateResponse response = this.owner.requestUpdate(this.owner.extraParam);
        if (response != null && response.getStatus() == 0) {
            if (!TextUtils.isEmpty(response.getDownloadUrl())) {
                this.owner.dismissDialog(this.owner.progressDialog);
                this.owner.showUpdate(response);
                return;
            }
            this.owner.clearState();
            this.owner.dismissDialog(this.owner.progressDialog);
            String message = ApplicationInit.appContext.getString(R.string.softUpdate_label_alreadyLast, new Object[]{ApplicationInit.appContext.getString(R.string.version)});
            if (!TextUtils.isEmpty(response.getMessage())) {
                message = response.getMessage();
            }
            this.owner.showMessage(message, this.owner.progressDialog);
            return;
        }
        this.owner.dismissDialog(this.owner.progressDialog);
        String defaultMessage = ApplicationInit.appContext.getString(R.string.softUpdate_label_UpdateFail);
        String message = response == null || TextUtils.isEmpty(response.getMessage()) == true ? defaultMessage : response.getMessage();
        this.owner.showMessage(message, this.owner.progressDialog);
    }
}
