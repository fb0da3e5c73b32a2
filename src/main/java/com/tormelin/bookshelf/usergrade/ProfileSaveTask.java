/*
 * Each task is built with everything it sends; execute then builds the request and starts the
 * pull, with this object as the listener. The owning activity shows a waiting view from execute
 * until either callback hides it. On success the same values are copied into resultIntent and set
 * as the activity result. On failure only a toast appears, and the result is left as it was.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.jiasoft.novelking.R;

import java.io.ByteArrayOutputStream;

/**
 * Saves the edited profile on the server (action 50005): the name, gender, place and birthday, and
 * a new avatar when there is one. Once saved, the profile goes back in the result intent and the
 * screen closes when asked to.
 */
class ProfileSaveTask implements DataPullListener {

    static final int ACTION_SAVE_PROFILE = 50005;
    /** The side of the avatar as it is sent. */
    private static final int AVATAR_SIZE = 96;

    private final BaseActivity activity;
    private final Intent resultIntent;
    private final Bitmap avatar;
    private final String name;
    private final int gender;
    private final String province;
    private final String city;
    private final String birthday;
    private final String country;
    private final boolean finishWhenSaved;

    ProfileSaveTask(BaseActivity activity, Intent resultIntent, Bitmap avatar, String name, int gender,
            String province, String city, String birthday, String country, boolean finishWhenSaved) {
        this.activity = activity;
        this.resultIntent = resultIntent;
        this.avatar = avatar;
        this.name = name;
        this.gender = gender;
        this.province = province;
        this.city = city;
        this.birthday = birthday;
        this.country = country;
        this.finishWhenSaved = finishWhenSaved;
    }

    void execute() {
        // Every text field is appended whatever its value, and gender goes as its number.
        NetWriter writer = new NetWriter().append("nickname", name).append("sex", gender)
                .append("province", province).append("city", city).append("birthday", birthday)
                .append("country", country);
        // A recycled bitmap can't be compressed, so it is skipped and the profile goes without an
        // avatar.
        if (avatar != null && !avatar.isRecycled()) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // The bitmap is stretched to 96 by 96 whatever its aspect, so 200x100 becomes 96x96;
            // PNG is lossless, so the quality of 100 has no effect.
            Bitmap.createScaledBitmap(avatar, AVATAR_SIZE, AVATAR_SIZE, true).compress(Bitmap.CompressFormat.PNG, 100, png);
            // NO_WRAP keeps the text on one line, and URL_SAFE uses '-' and '_' instead of '+' and
            // '/', so the text can sit in the request URL.
            writer.append("avatar", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE));
        }
        // The waiting view is shown before the pull starts; both callbacks hide it.
        activity.showWaiting(0);
        new DataPullTask().pull(DataPullTask.PullType.ACT, ACTION_SAVE_PROFILE, writer.url(ACTION_SAVE_PROFILE),
                ProtocolData.BaseResponse.class, null, null, this, false);
    }

    @Override
    public void onPulled(int actionId, Object result, DataPullTask.RequestContext context) {
        activity.hideWaiting();
        ProtocolData.BaseResponse response = (ProtocolData.BaseResponse) result;
        // Any state but 10000 is a refusal, and nothing is put in the result.
        if (response.resultState != 10000) {
            ToastUtil.show(response.errMsg);
            return;
        }
        // The values go back as they were sent, not as the server may have stored them.
        resultIntent.putExtra(UserEditActivity.NAME_KEY, name);
        resultIntent.putExtra(UserEditActivity.GENDER_KEY, gender);
        resultIntent.putExtra(UserEditActivity.PROVINCE_KEY, province);
        resultIntent.putExtra(UserEditActivity.CITY_KEY, city);
        resultIntent.putExtra(UserEditActivity.BIRTHDAY_KEY, birthday);
        resultIntent.putExtra(UserEditActivity.COUNTRY_KEY, country);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        if (finishWhenSaved) {
            activity.finish();
        }
    }

    @Override
    public void onError(int actionId, int errorCode, DataPullTask.RequestContext context) {
        activity.hideWaiting();
        ToastUtil.show(R.string.usergrade_save_failed);
    }
}
