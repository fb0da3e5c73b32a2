/*
 * Applies an update by passing the response's download URL and message, plus the force flag, to
 * UpdateManager.applyUpdate; a null response makes run do nothing.
 */
package com.tormelin.update;

class ApplyUpdateRunnable implements Runnable {

    final UpdateManager owner;
    private final UpdateResponse response;
    private final boolean forceUpdate;

    ApplyUpdateRunnable(UpdateManager owner, UpdateResponse response, boolean forceUpdate) {
        this.owner = owner;
        this.response = response;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void run() {
        if (this.response != null) {
            this.owner.applyUpdate(this.response, this.response.getDownloadUrl(), this.response.getMessage(), this.forceUpdate);
        }
    }
}
