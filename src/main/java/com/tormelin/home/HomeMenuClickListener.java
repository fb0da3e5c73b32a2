/*
 * Routes taps in the side menu to the screen each control opens, after dropping repeat taps on the
 * same view within 1000 ms. The profile and sign-in controls first check login and, when it fails,
 * start the login screen with request code 1100 and return. Otherwise the profile path packs the
 * cached avatar and the session's user fields into extras for the edit screen. The coin and
 * recharge controls both open recharge through the action dispatcher, while gift coins, fans and
 * phone binding each start their own screen.
 */
package com.tormelin.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.tormelin.EventTracker;
import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.bookshelf.usergrade.UserEditActivity;
import com.tormelin.common.ImageUtils;
import com.tormelin.friend.FriendsActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.storage.AppUtils;
import com.tormelin.ui.ViewUtil;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserInfo;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.jiasoft.novelking.R;

import java.io.ByteArrayOutputStream;

/**
 * Click handler for the side menu: login, profile, phone binding, recharge, gift coins, fans and
 * sign in.
 */
class HomeMenuClickListener implements View.OnClickListener {

	final Changdu home;

	HomeMenuClickListener(Changdu home) {
		this.home = home;
	}

	@Override
	public void onClick(View v) {
		if (!AppUtils.canClick(v.hashCode(), 1000)) {
			return;
		}
		int id = v.getId();
		Intent intent = null;
		switch (id) {
		case R.id.avatar:
		case R.id.name:
		case R.id.tv_name_tip: {
			// Both the session and the home activity's own userLoggedIn flag must report a login,
			// or the login screen opens instead of the profile.
			if (!SessionManager.isLoggedIn() || !home.userLoggedIn) {
				intent = new Intent(home, UserLoginActivity.class);
				home.startActivityForResult(intent, 1100);
				return;
			}
			EventTracker.trackEventWithValue(home, "60008", "侧边栏_菜单_头像(个人主页)");
			intent = new Intent(home, UserEditActivity.class);
			// The avatar is sent as full-quality PNG bytes under img only when the cached bitmap
			// passes the ImageUtils validity check; otherwise that extra is absent.
			if (!ImageUtils.isInvalid(home.avatarBitmap)) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				home.avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				intent.putExtra("img", baos.toByteArray());
			}
			// Each extra is read from the session's user info, and the edit screen is started with
			// request code 9.
			final UserInfo user = SessionManager.getUserInfo();
			intent.putExtra("name", user.getNickName());
			intent.putExtra("gender", user.getGender());
			intent.putExtra("account", user.getAccount());
			intent.putExtra("money", user.getMoney());
			intent.putExtra("giftMoney", user.getGiftMoney());
			intent.putExtra("vipscore", user.getVipScore());
			intent.putExtra("viplv", user.getVipLevel());
			intent.putExtra("infoUrl", user.getInfoUrl());
			intent.putExtra("eMail", user.getEmail());
			intent.putExtra("isAutoAccount ", user.isAutoAccount());
			intent.putExtra("explv", user.getExpLevel());
			intent.putExtra("userImg", home.stripUrlParams(user.getUserImg()));// 用户头像
			intent.putExtra("phone", user.getPhone()); // 绑定
			intent.putExtra("expImg", user.getExpImg()); // 经验等级图片
			intent.putExtra("birthday", user.getBirthday());// 生日
			intent.putExtra("province", user.getProvince());
			intent.putExtra("city", user.getCity());
			intent.putExtra("country", user.getCountry());
			home.startActivityForResult(intent, 9);
		}
			break;
		case R.id.iv_phone_bind:// 绑定
		{
			UserInfo user = SessionManager.getUserInfo();
			intent = new Intent(home, PhoneBindingActivity.class);
			intent.putExtra("from", true);
			// Phone and account are added only when session user info exists; the from flag is
			// true on every tap.
			if (user != null) {
				intent.putExtra("phone", user.getPhone());
				intent.putExtra("account", user.getAccount());
			}
			home.startActivityForResult(intent, 11100);
		}
			break;

		// Both coin controls open recharge without a tracking event, unlike the recharge controls
		// below.
		case R.id.changdu_coin:
		case R.id.changdu_coin_textview:// 购币
		{
			ActionDispatcher.from(home).openRecharge();
		}
			break;

		case R.id.recharge_button:// 充值按钮
		case R.id.recharge_tx:// 充值
		case R.id.rl_charge_area:// 充值区域
		{
			EventTracker.trackEventWithValue(home, "60001", "侧边栏_菜单_充值");
			ActionDispatcher.from(home).openRecharge();
		}
			break;

		case R.id.gift_coin: {

			intent = new Intent(home, GiftMoneyDetailsActivity.class);

			home.startActivity(intent);
			return;
		}
		
		case R.id.fans_count: {
			intent = new Intent(home, FriendsActivity.class);
			intent.putExtra(FriendsActivity.EXTRA_TAG_MODE, FriendsActivity.MODE_FANS);
			home.startActivityForResult(intent, FriendsActivity.REQUEST_CODE_CHANGE);
		}
			break;

		case R.id.sign_button:// 签到按钮
		case R.id.sign_tx:// 签到
		case R.id.rl_sign_area:// 签到区域
		{
			// Unlike the profile path, sign in checks only the session login, not the userLoggedIn
			// flag.
			if (!SessionManager.isLoggedIn()) {
				intent = new Intent(home, UserLoginActivity.class);
				home.startActivityForResult(intent, 1100);
				return;
			}
			home.doSignIn();
			// After signing in, the floating layout gets the sign_02 skin drawable, the same as
			// the banner listener's sign-in case.
			ViewUtil.setBackground(home.suspendLayout, SkinManager.getInstance().getDrawable("sign_02"));
		}
		break;
		}
	}

}
