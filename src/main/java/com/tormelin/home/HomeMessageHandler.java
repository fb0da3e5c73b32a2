/*
 * On message 1 the gift coin label counts up by one until the next value would pass
 * coinAnimTarget, and then the coin timer is cancelled; for example, with a target of 5, text 5
 * gives 6 and cancels.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class HomeMessageHandler extends Handler{

	final Changdu home;

	HomeMessageHandler(Changdu home) {
		this.home = home;
	}
	
	@Override
	public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int num = Integer.valueOf(home.giftCoinText.getText()
						.toString()) + 1;

				if (num <= home.coinAnimTarget) {
					home.giftCoinText.setText(String.valueOf(num));
				} else {
					home.coinTimer.cancel();
				}
				break;
			}
		}
	
}
