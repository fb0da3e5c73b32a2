/*
 * Applies a pulled user info response to the home screen. It forwards the account to the CMRead
 * SDK and requests a token, then updates profile, comments, badges, fans and the shelf red point.
 * It also stores the banner, advances the floating view state in sliderState and syncs the shelf
 * when needed. A null response or a pull error clears the user info.
 */
package com.tormelin.home;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.db.UserSessionHelper;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.cmread.sdk.CMRead;

class UserInfoPullListener implements DataPullListener{

	final Changdu home;

	UserInfoPullListener(Changdu home) {
		this.home = home;
	}

	@Override
	public void onPulled(int protocol_key, Object outParams, final DataPullTask.RequestContext inParams) {
		ProtocolData.GetUserInfoResponse response = (ProtocolData.GetUserInfoResponse) outParams;
		handleUserInfo(protocol_key,response,inParams);
	}
	
    public void handleUserInfo(int protocol_key, final ProtocolData.GetUserInfoResponse value, final DataPullTask.RequestContext inParams) {
    	boolean isMyTuidChanged=false;
    	try{
    		// Without session user info the change flag stays false, so onUserChanged is not
    		// called.
    		if(SessionManager.getUserInfo()!=null)
    		isMyTuidChanged= value.userId!= SessionManager.getUserInfo().getUserId();
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	// A null response is handled the same way as an error.
    	if(value==null){
    		home.updateUserInfo(null);
    		return;
    	}
    	if(value!=null){
    		  CMRead.getInstance().setUserInfo(value.userId+"", value.account, value.nickName);
    		  CMRead.getInstance().getAccessToken(home.mainHandler);
    		 SharedPreferences  gSettings =  home.getSharedPreferences("setting", 0);
    		// markFirstRun runs only while the setting preference is_first_in is true.
    		if(gSettings.getBoolean("is_first_in",false)){
				home.markFirstRun(gSettings,value.userId);  //首次运行标识
			}
    	}
		home.updateUserInfo(value);//更新个人信息
		
		home.updateComments(value);
		if(isMyTuidChanged){
			UserSessionHelper.onUserChanged();
		}
		  home.updateMessageBadge();
		  home.updateFans(value);
		  // 更新书架的小红点
		  home.updateShelfRedPoint();
		  // A banner is stored only when both image and URL are present and it has not been
		  // clicked; otherwise the stored banner is cleared.
		  if (!TextUtils.isEmpty(value.activityImg) && !TextUtils.isEmpty(value.activityUrl)) {
				if (!AppUtils.isBannerClicked()) {
					AppUtils.setBannerInfo(true,value.activityImg, value.activityUrl);
				} else {
					AppUtils.setBannerInfo(false, null, null);
				}
			} else {
				AppUtils.setBannerInfo(false, null, null);
			}
			AppUtils.saveBannerState();
			// Before sign in, state 0 becomes 1 with an ad or 2 without; 2 shows the view; 3 loads
			// its avatar or hides it. After sign in, 0 only becomes 2.
			if (!value.signIn) {
				if (home.sliderState == 0) {
					if (AppUtils.hasAdvertisement()) {
						// 有广告
						home.sliderState = 1;
					} else {
						// 无广告
						home.sliderState = 2;
					}
				} else if (home.sliderState == 2) {
					home.showSuspendingView();
				} else if (home.sliderState == 3) {
					if (AppUtils.shouldShowSuspending()) {
						home.loadSuspendingAvatar();
					} else {
						home.hideSuspendingView();
					}
				}
			} else {
				if (AppUtils.shouldShowSuspending()) {
					if (home.sliderState == 0) {
						home.sliderState = 2;
					} else if (home.sliderState == 3) {
						home.loadSuspendingAvatar();
					}
				}  else {
					//悬浮层消失
					home.hideSuspendingView();
				}
			}
			//书架同步
			if (AppUtils.needSyncShelf()) {
						BookShelfSyncHelper.sync();
			}
	}
	
	@Override
	public void onError(int protocol_key, int errorCode, final DataPullTask.RequestContext inParams) {
		home.updateUserInfo(null);
	}

}
