/*
 * Shows a user's account profile and lets them edit it. readIntentExtras copies the caller's
 * extras into fields, initViews writes those fields into the views and wires them, and onClick
 * routes each tap either to a save or to a child screen started for a result. Every child returns
 * through onActivityResult, which updates the same fields and views: a picked or captured image
 * goes to startCrop, and the crop result goes to handleCropResult. Saving compares the edited
 * name, selectedGender and avatarChanged with the loaded values and hands any changes, including
 * cropBitmap, to ProfileSaveTask. After an account switch, the fields are reloaded from
 * SessionManager and initViews runs again.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.AppLog;
import com.tormelin.common.ImageSize;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.ImageUtils;
import com.tormelin.common.widget.dialog.CommonDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.file.CacheCleaner;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.SessionManager;
import com.tormelin.zone.sessionmanage.UserInfo;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.cmread.sdk.CMRead;
import com.jiasoft.novelking.R;

import java.io.File;

/**
 * The activity is its own click listener, so every view registered in initViews,
 * bindChangeAccountViews and the photo dialog is handled by the one onClick switch on view id.
 */
public class UserEditActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView accountText;
	private TextView nameText;
	private View nameGenderLayout;
	/**
	 * Raw avatar bytes taken from the IMG_KEY extra or from the editRequestCode result; they are
	 * forwarded to PersonalEditActivity and set to null after an account switch.
	 */
	byte[] avatarBytes;

	private ImageSize imageSize;

	private final String resultCodePath = "resultState/code";

	private TextView titleText;
	private TextView backText;

	private static final int REQUEST_NICKNAME = 1;

	private static final int REQUEST_EMAIL_BIND = 1010;

	private static final int REQUEST_PHONE_BIND = 1011;

	private String nickname;

	/**
	 * Gender used by the save path and sent to PersonalEditActivity: it starts as the clamped
	 * gender from initViews (0 none, 1 or 2 picks an icon) and is replaced by the editRequestCode
	 * result.
	 */
	int selectedGender = -1;

	private final int genderArrayRes = R.array.gender;

	

	private static final int REQUEST_LIFE_ADDRESS = 1012;

	private String account, province, city, country, birthday, phone;

	private TextView confirmbtn;

	private TextView changeUserText;

	/**
	 * 头像
	 */
	private ImageView avatarView;

	/**
	 * Set only by handleCropResult and cleared after an account switch; it makes isProfileChanged
	 * report a change even when name and gender are untouched.
	 */
	private boolean avatarChanged = false;

	public final static int REQUEST_PICK_IMAGE = 11;
	public final static int REQUEST_CAPTURE_IMAGE = 12;
	/**
	 * 图像裁剪
	 */
	public final static int REQUEST_CROP_IMAGE = 13;
	/**
	 * 界面间转跳代码
	 */

	private final int editRequestCode = 89456641;

	public final static String IMG_KEY = "img";
	public final static String NAME_KEY = "name";
	public final static String GENDER_KEY = "gender";
	public final static String ACCOUNT_KEY = "account";
	public final static String MONEY_KEY = "money";
	public final static String GIFT_MONEY_KEY = "giftMoney";
	public final static String VIP_SCORE_KEY = "vipscore";
	public final static String VIP_LEVEL_KEY = "viplv";

	public final static String INFO_URL_KEY = "infoUrl";
	public final static String EMAIL_KEY = "eMail";
	/**
	 * The key string ends with a space, so callers must use this constant rather than retype the
	 * key.
	 */
	public final static String AUTO_ACCOUNT_KEY = "isAutoAccount ";
	public final static String EXP_LEVEL_KEY = "explv";
	public final static String USER_IMG_KEY = "userImg";
	public final static String PHONE_KEY = "phone";
	public final static String EXP_IMG_KEY = "expImg";
	public final static String PROVINCE_KEY = "province";
	public final static String CITY_KEY = "city";
	public final static String BIRTHDAY_KEY = "birthday";
	public final static String COUNTRY_KEY = "country";

	public final static int REQUEST_CODE_CODE_CHECK = -908767;

	/**
	 * Gender as loaded from the extras or SessionManager; initViews clamps anything outside 0..2
	 * to 0, and isProfileChanged compares selectedGender against it.
	 */
	private int gender = -1;

	private String email;

	private TextView emailText;

	private TextView phoneText;

	private TextView rewardText;

	private TextView monticketText;

	private TextView paymentText;

	private int money;

	private int giftMoney;

	private int vipScore;

	private int vipLevel;

	private String infoUrl;

	private boolean autoAccount;

	private int expLevel;

	private String userImgUrl;

	private String expImgUrl;

	private View changeButton;

	private View bindButton;

	private View changeAccountHint;

	/**
	 * Birthday after initViews has replaced any value earlier than 1900-01-01; ProfileSaveTask
	 * receives this field, not birthday.
	 */
	private String birthdayNormalized;

	/**
	 * 请求进入登录页转的码
	 */

	private static final int REQUEST_USER_LOGIN = 1100;

	ImageView genderIcon;

	/**
	 * Indexed by gender minus one, so gender 1 shows the first drawable and gender 2 the second;
	 * gender 0 shows no icon and never indexes this array.
	 */
	int[] genderIcons = new int[] { R.drawable.sex_boy,
			R.drawable.sex_girl, };

	/**
	 * Also preselects the choice in the gender dialog. It is left unchanged when gender is 0, so
	 * it keeps whatever index it held before (0 at start).
	 */
	int genderIconIndex;

	private RelativeLayout rewardRow;

	private RelativeLayout monticketRow;

	private RelativeLayout paymentRow;

	private RelativeLayout avatarRow;

	private RelativeLayout passwordRow;

	private RelativeLayout phoneRow;

	private RelativeLayout messageRow;

	private RelativeLayout duibaRow;

	private RelativeLayout personalAssetsRow;

	private RelativeLayout perksCashRow;

	private ImageView moreAvatarIcon;

	private ImageView resetPasswordIcon;

	private ImageView phoneIcon;

	private ImageView emailIcon;

	ScrollView editScrollView;

	private IDrawablePullover drawablePuller;

	/**
	 * Created once in onCreate; the same instance is passed to each ProfileSaveTask.
	 */
	private Intent resultIntent;

	/**
	 * Kept so that the gallery and camera cases in onClick can dismiss the picker before launching
	 * the chosen source.
	 */
	private Dialog photoDialog;

	private LinearLayout galleryOption;

	private LinearLayout cameraOption;

	/**
	 * Full-size crop result. It is passed to ProfileSaveTask on save, recycled in onDestroy and
	 * set to null after an account switch.
	 */
	private Bitmap cropBitmap;

	/**
	 * Gender codes matching the 1 and 2 values mapped to icons in initViews and onActivityResult.
	 */
	private final int genderMale = 1; // 男
	private final int genderFemale = 2; // 女

	// 个人资产页面地址
	String helpUrl = UrlHelper.buildUrl(AppConfig.personalAssetsUrl);

	Handler handler = new UserEditHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// readIntentExtras must run before initViews, because initViews reads the fields it fills
		// and attaches a listener to changeUserText, which it looks up.
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_activity);

		this.resultIntent = new Intent();
		drawablePuller = DrawablePullerFactory.getPullover();
		readIntentExtras();
		initViews();
		bindChangeAccountViews();

	}

	/**
	 * Wires the overlay shown by showChangeAccountHint and its two buttons; tapping the overlay
	 * itself hides it again.
	 */
	private void bindChangeAccountViews() {

		changeAccountHint = findViewById(R.id.change_acount_hint);
		changeButton = findViewById(R.id.change);
		bindButton = findViewById(R.id.bind);
		changeAccountHint.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
	}

	/**
	 * getExtras returns null when the Intent carries no extras, so a caller must always supply
	 * them; keys that are absent read as null, 0 or false. imageSize is set here because initViews
	 * uses it to size the avatar.
	 */
	private void readIntentExtras() {
		imageSize = ImageUtils.createImageSize(46, 46, 1);
		avatarBytes = this.getIntent().getExtras()
				.getByteArray(UserEditActivity.IMG_KEY);

		nickname = this.getIntent().getExtras()
				.getString(UserEditActivity.NAME_KEY);
		gender = this.getIntent().getExtras()
				.getInt(UserEditActivity.GENDER_KEY);
		account = this.getIntent().getExtras()
				.getString(UserEditActivity.ACCOUNT_KEY);

		money = this.getIntent().getExtras()
				.getInt(UserEditActivity.MONEY_KEY);
		giftMoney = this.getIntent().getExtras()
				.getInt(UserEditActivity.GIFT_MONEY_KEY);

		vipScore = this.getIntent().getExtras()
				.getInt(UserEditActivity.VIP_SCORE_KEY);
		vipLevel = this.getIntent().getExtras()
				.getInt(UserEditActivity.VIP_LEVEL_KEY);

		infoUrl = this.getIntent().getExtras()
				.getString(UserEditActivity.INFO_URL_KEY);
		email = this.getIntent().getExtras()
				.getString(UserEditActivity.EMAIL_KEY);
		autoAccount = this.getIntent().getExtras()
				.getBoolean(UserEditActivity.AUTO_ACCOUNT_KEY);
		expLevel = this.getIntent().getExtras()
				.getInt(UserEditActivity.EXP_LEVEL_KEY);
		userImgUrl = this.getIntent().getExtras()
				.getString(UserEditActivity.USER_IMG_KEY);
		phone = this.getIntent().getExtras()
				.getString(UserEditActivity.PHONE_KEY);
		expImgUrl = this.getIntent().getExtras()
				.getString(UserEditActivity.EXP_IMG_KEY);

		province = this.getIntent().getExtras()
				.getString(UserEditActivity.PROVINCE_KEY);
		city = this.getIntent().getExtras()
				.getString(UserEditActivity.CITY_KEY);

		birthday = this.getIntent().getExtras()
				.getString(UserEditActivity.BIRTHDAY_KEY);

		country = this.getIntent().getExtras()
				.getString(UserEditActivity.COUNTRY_KEY);
		// Found here rather than in initViews, which only attaches its listener, so a second run
		// of initViews reuses this reference.
		changeUserText = (TextView) findViewById(R.id.change_user);
	}

	/**
	 * Only nickname, gender and avatarChanged take part in the comparison; province, city and
	 * birthday are accepted as parameters but are not read.
	 */
	private boolean isProfileChanged(String nickname, int gender,
			String province, String city, String birthday) {
		return !nickname.equals(this.nickname) || this.gender != gender
				|| avatarChanged;
	}

	/**
	 * Joins province and city with no separator between them.
	 */
	public String getAddr() {
		String s = province + city;
		getResources().getString(R.string.user_no_setting);
		return s;
	}

	/**
	 * Runs from onCreate and again after an account switch; each run finds the views again,
	 * rewrites their text from the current fields, clamps gender again and normalizes birthday
	 * again.
	 */
	private void initViews() {

		editScrollView = (ScrollView) findViewById(R.id.edit_scrollview);

		final View main = findViewById(R.id.main);
		main.setOnClickListener(this);

		final View moreInfo = findViewById(R.id.l_main);
		moreInfo.setOnClickListener(this);

		// 顶部菜单区域
		final View top = findViewById(R.id.layout_top);

		((TextView) top.findViewById(R.id.name_label)).setText(R.string.account_label);
		// 顶部退出按钮
		backText = (TextView) top.findViewById(R.id.common_back);
		// The empty text and the selector background turn the back control into a plain icon
		// button.
		backText.setVisibility(View.VISIBLE);
		backText.setText("");
		backText.setBackgroundResource(R.drawable.btn_topbar_back_selector);
		backText.setOnClickListener(this);
		top.findViewById(R.id.right_view).setOnClickListener(this);

		paymentRow = (RelativeLayout) findViewById(R.id.et_payment_rt);
		paymentRow.setOnClickListener(this);

		monticketRow = (RelativeLayout) findViewById(R.id.et_monticket_rt);
		monticketRow.setOnClickListener(this);

		rewardRow = (RelativeLayout) findViewById(R.id.et_reward_rt);
		rewardRow.setOnClickListener(this);
		// 头像区域
		avatarRow = (RelativeLayout) findViewById(R.id.et_avatar_rt);
		avatarRow.setOnClickListener(this);

		// 账号

		accountText = (TextView) findViewById(R.id.tv_account);
		accountText.setText(account);

		nameText = (TextView) findViewById(R.id.et_name);
		nameGenderLayout = findViewById(R.id.name_gender);
		nameText.setText(nickname);
		nameText.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_vip_level)).setText(getString(R.string.usergrade_vip_level, vipLevel, vipScore));
		((TextView) findViewById(R.id.tv_balance)).setText(getString(R.string.usergrade_balance, money, giftMoney));

		avatarView = (ImageView) findViewById(R.id.iv_change_head);
		// Forces the avatar view to imageSize, so decoded, cropped and pulled images all display
		// at one size.
		ViewGroup.LayoutParams params = avatarView.getLayoutParams();
		// 确保头像才是正常大小
		params.height = imageSize.height;
		params.width = imageSize.width;
		avatarView.setLayoutParams(params);

		// 性别
		genderIcon = (ImageView) findViewById(R.id.gender);

		// Out-of-range values such as 3 or -1 become 0, which means no gender chosen and no icon.
		if (gender > 2 || gender < 0)
			gender = 0;

		this.selectedGender = gender;
		// Example: gender 2 gives index 1, the second drawable; gender 0 clears the image with
		// resource 0.
		if (gender != 0) {
			genderIconIndex = gender - 1;
			genderIcon.setImageResource(genderIcons[genderIconIndex]);
		} else {
			genderIcon.setImageResource(0);
		}

		emailText = (TextView) findViewById(R.id.tv_email);
		// A null or empty email shows the placeholder text; MailBindingActivity later receives
		// whatever text is shown, placeholder included.
		if (!TextUtils.isEmpty(email)) {
			emailText.setText(email);
		} else {
			emailText.setText(getResources().getString(
					R.string.usergrade_edit_none_email));
		}
		emailText.setOnClickListener(this);

		findViewById(R.id.et_gender_rt).setOnClickListener(this);
		findViewById(R.id.sp_gender).setOnClickListener(this);
		findViewById(R.id.more_gender).setOnClickListener(this);
		findViewById(R.id.rt_life_addr).setOnClickListener(this);
		findViewById(R.id.tv_life_addr).setOnClickListener(this);

		// 个人消息
		messageRow = (RelativeLayout) findViewById(R.id.rt_set_message);
		messageRow.setOnClickListener(this);

		passwordRow = (RelativeLayout) findViewById(R.id.rt_set_passward);
		passwordRow.setOnClickListener(this);

		emailIcon = (ImageView) findViewById(R.id.img_email);
		emailIcon.setOnClickListener(this);

		resetPasswordIcon = (ImageView) findViewById(R.id.img_reset_ps);
		resetPasswordIcon.setOnClickListener(this);

		paymentText = (TextView) findViewById(R.id.et_payment);
		paymentText.setOnClickListener(this);

		monticketText = (TextView) findViewById(R.id.et_monticket);
		monticketText.setOnClickListener(this);

		rewardText = (TextView) findViewById(R.id.et_reward);
		rewardText.setOnClickListener(this);

		// The full-size decode is recycled once the resized copy exists, so only resized stays
		// referenced by the view.
		if (avatarBytes != null) {
			Bitmap decoded = BitmapFactory.decodeByteArray(avatarBytes, 0,
					avatarBytes.length);
			Bitmap resized = AppUtils.resizeBitmap(decoded, imageSize.width,
					imageSize.height);
			if (decoded != null && !decoded.isRecycled()) {
				decoded.recycle();
			}
			avatarView.setImageBitmap(resized);
		}

		avatarView.setOnClickListener(this);

		changeUserText.setOnClickListener(this);
		moreAvatarIcon = (ImageView) findViewById(R.id.more_avatar);
		moreAvatarIcon.setOnClickListener(this);

		duibaRow = (RelativeLayout) findViewById(R.id.rl_duiba);
		duibaRow.setOnClickListener(this);

		perksCashRow = (RelativeLayout) findViewById(R.id.perks_cash);
		perksCashRow.setOnClickListener(this);

		personalAssetsRow = (RelativeLayout) findViewById(R.id.personal_assets);
		personalAssetsRow.setOnClickListener(this);

		phoneRow = (RelativeLayout) findViewById(R.id.rt_set_phone);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		phoneIcon = (ImageView) findViewById(R.id.img_phone);
		phoneRow.setOnClickListener(this);
		phoneText.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);

		// Phone reuses the email placeholder string; onResume and the phone-bind result compare
		// against that same string to detect that no phone is set.
		if (TextUtils.isEmpty(phone)) {
			phoneText.setText(getResources().getText(
					R.string.usergrade_edit_none_email));

		} else {
			phoneText.setText(phone);
		}

		// An empty birthday is kept as it is. Otherwise '-', whitespace and ':' are stripped and
		// the digits are compared as a number, so the text must hold only digits besides those, or
		// Long.valueOf throws NumberFormatException.
		if (TextUtils.isEmpty(birthday)) {
			this.birthdayNormalized = birthday;
		} else {
			// 早于1900-01-01的生日改为默认值
			Long date0 = Long.valueOf(birthday.replaceAll("[-\\s:]", ""));
			Long date1 = Long
					.valueOf("1900-01-01".replaceAll("[-\\s:]", ""));
			// Example: 1899-12-31 becomes 18991231, which is below 19000101, so birthday is
			// replaced with 1990-01-01; 1985-06-01 gives 19850601 and is kept.
			if (date0 < date1) {
				birthday = "1990-01-01";
			}

			this.birthdayNormalized = birthday;
		}
	}

	@Override
	public void onClick(final View v) {
		// Returns without handling the tap when AppUtils.canClick, given this view's hash code and
		// 1000, returns false.
		if (!AppUtils.canClick(v.hashCode(), 1000))
			return;

		switch (v.getId()) {
		
		case R.id.common_back: {
			finish();
		}
			break;
		case R.id.right_view: {// 保存
			AppUtils.hideSoftInput(this);
			// name stays null only if one of the checks fails; a blank or whitespace-only entry
			// trims to an empty string and shows the empty-name toast instead of saving.
			String name = null;
			if ((nameText != null)
					&& (nameText.getText() != null)
					&& (nameText.getText().toString() != null)) {
				name = nameText.getText().toString().trim();
			}

			if ("".equals(name)) {
				ToastUtil.show(getString(R.string.usergrade_edit_null_alert),
						Gravity.CENTER, Toast.LENGTH_SHORT);
			} else {
				// Unchanged data just closes the screen. The task gets birthdayNormalized rather
				// than the raw birthday, plus cropBitmap, which is null unless a crop came back.
				if (isProfileChanged(name, this.selectedGender, province, city,
						this.birthday)) {
					ProfileSaveTask task = new ProfileSaveTask(this,
							resultIntent, this.cropBitmap, name,
							this.selectedGender, province, city,
							this.birthdayNormalized, country, true);
					task.execute();
				} else {
					finish();
				}
			}
		}
			break;
		case R.id.ly_from_camera:

			if (photoDialog != null) {
				photoDialog.dismiss();
			}

			try {
				// 原图
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The timestamp goes into the shared static ApplicationInit.launchTime because the
				// capture result arrives later in onActivityResult, which rebuilds the same
				// millis.jpg path in the root of external storage from it. Any exception, such as
				// no camera app, shows a toast.
				ApplicationInit.launchTime = System.currentTimeMillis();
				Uri uri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), (ApplicationInit.launchTime+"")
						+ ".jpg"));
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				this.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
			} catch (Exception e) {
				AppLog.debug("$$$ No Camera.");
				ToastUtil.show(R.string.tip_no_camera);
			}

			break;
		case R.id.ly_from_gallery:

			if (photoDialog != null) {
				photoDialog.dismiss();
			}

			try {
				// 原图
				Intent picIntent = new Intent(Intent.ACTION_PICK, null);
				picIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				this.startActivityForResult(picIntent, REQUEST_PICK_IMAGE);
			} catch (Exception e) {
				AppLog.debug("$$$ No Gallery.");
				ToastUtil.show(R.string.tip_no_gallery);
			}

			break;
		case R.id.et_avatar_rt:
		case R.id.more_avatar: {

			// Passes the current profile to PersonalEditActivity; its result under editRequestCode
			// replaces avatar, name, gender, birthday and address.
			Intent intent = new Intent(this, PersonalEditActivity.class);
			intent.putExtra(UserEditActivity.IMG_KEY, avatarBytes);
			intent.putExtra(UserEditActivity.NAME_KEY, nickname);
			intent.putExtra(UserEditActivity.GENDER_KEY, this.selectedGender);
			intent.putExtra(UserEditActivity.ACCOUNT_KEY, account);

			intent.putExtra(UserEditActivity.INFO_URL_KEY, infoUrl);

			intent.putExtra(UserEditActivity.INFO_URL_KEY, infoUrl);

			intent.putExtra(UserEditActivity.VIP_SCORE_KEY, vipScore);
			intent.putExtra(UserEditActivity.VIP_LEVEL_KEY, vipLevel);

			intent.putExtra(UserEditActivity.EXP_LEVEL_KEY, expLevel);
			intent.putExtra(UserEditActivity.EXP_IMG_KEY, expImgUrl);

			intent.putExtra(UserEditActivity.BIRTHDAY_KEY, birthday);
			intent.putExtra(UserEditActivity.COUNTRY_KEY, country);
			intent.putExtra(UserEditActivity.PROVINCE_KEY, province);
			intent.putExtra(UserEditActivity.CITY_KEY, city);

			intent.putExtra(UserEditActivity.USER_IMG_KEY, userImgUrl);

			this.startActivityForResult(intent, editRequestCode);

		}
			break;
		case R.id.iv_change_head: {

			// Opens the full-size head view only when a remote image URL is known; without one the
			// tap does nothing.
			if (!TextUtils.isEmpty(userImgUrl)) {
				Intent intent = new Intent(this, UserHeadActivity.class);
				intent.putExtra("head_url", userImgUrl);
				startActivity(intent);
			}
		}
			break;

		case R.id.rt_set_message:
		case R.id.tv_email:
		case R.id.img_email: {// 绑定/修改邮箱

			// Sends the email text as shown, which is the placeholder when no email is bound.
			Intent intent = new Intent(this, MailBindingActivity.class);
			intent.putExtra(UserEditActivity.EMAIL_KEY, emailText.getText()
					.toString().trim());
			startActivityForResult(intent, REQUEST_EMAIL_BIND);

		}
			break;

		case R.id.rt_set_passward:
		case R.id.img_reset_ps: {// 机读账号重设密码

			// Started with REQUEST_EMAIL_BIND, so its result is handled by the email branch of
			// onActivityResult and updates emailText only if it carries EMAIL_KEY.
			Intent intent = new Intent(this, ResetPasswardActivity.class);
			intent.putExtra(UserEditActivity.ACCOUNT_KEY, account);
			intent.putExtra(UserEditActivity.AUTO_ACCOUNT_KEY, autoAccount);
			startActivityForResult(intent, REQUEST_EMAIL_BIND);

		}
			break;
		case R.id.rt_set_phone:
		case R.id.tv_phone:
		case R.id.img_phone:
			// The phone-bind result's data is not read for the number; onActivityResult gets the
			// phone from SessionManager instead.
			Intent phoneIntent = new Intent(this, PhoneBindingActivity.class);
			phoneIntent.putExtra(UserEditActivity.PHONE_KEY, phoneText.getText()
					.toString().trim());
			phoneIntent.putExtra(UserEditActivity.ACCOUNT_KEY, account);

			startActivityForResult(phoneIntent, REQUEST_PHONE_BIND);

			break;
		case R.id.personal_assets:
			
			// An empty helpUrl means the feature is not available, so a toast is shown and the
			// method returns.
			if(TextUtils.isEmpty(helpUrl)){
				ToastUtil.show(getResources().getString(R.string.no_feature));
				return;
			}
			//在url后加时间戳参数
			String url = helpUrl+"&t="+System.currentTimeMillis();
			// The appended t parameter carries the current time in milliseconds, so each opened
			// URL is distinct.
			Intent assets = new Intent(this, ShowInfoBrowserActivity.class);
		    assets.putExtra("code_visit_url", url);
			startActivity(assets);
			break;
		case R.id.perks_cash:
			
				// Its result reaches onActivityResult but matches no case there, so only the
				// default branch runs.
				Intent intent = new Intent(this, CodeCheckActivity.class);
				startActivityForResult(intent, REQUEST_CODE_CODE_CHECK);
			
			break;
		case R.id.rl_duiba:
			
			requestDuibaAutoLogin();
			
			break;
		case R.id.et_payment_rt:
		case R.id.et_payment:
			// The payment, ticket and reward rows share one pattern: signed-in users go to the
			// matching MetaDetail entry, others go to the login screen, which is started without a
			// result code.
			if(SessionManager.isLoggedIn()){
				MetaDetailHelper.toMetaDeatil(this,
						MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.payment),
						null);
			}else{
				Intent login = new Intent(UserEditActivity.this,UserLoginActivity.class);
				startActivity(login);
			}
			
			break;
		case R.id.et_monticket_rt:
		case R.id.et_monticket:
			
			if(SessionManager.isLoggedIn()){
				MetaDetailHelper.toMetaDeatil(this,
						MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.ticket),
						null);
			}else{
				Intent login = new Intent(UserEditActivity.this,UserLoginActivity.class);
				startActivity(login);
			}
			
			break;
		case R.id.et_reward_rt:
		case R.id.et_reward:
			
			if(SessionManager.isLoggedIn()){
				MetaDetailHelper.toMetaDeatil(this,
						MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.reward),
						null);
			}else{
				Intent login = new Intent(UserEditActivity.this,UserLoginActivity.class);
				startActivity(login);
			}
			
			break;
			
		case R.id.change_user:// 切换用户
			// With no phone on file, the user first sees the change-account hint offering to
			// switch or to bind; with a phone, login opens directly.
			if(TextUtils.isEmpty(phone)){
				showChangeAccountHint();
			}else{
				Intent i = new Intent(this, UserLoginActivity.class);
				startActivityForResult(i, REQUEST_USER_LOGIN);
			}
			
			break;
		case R.id.change_acount_hint://换号提示，顶掉界面
			hideChangeAccountHint();
			break;
		case R.id.change:// 手机号换号
			// Same login flow as change_user; the hint is hidden after the login screen has been
			// launched.
			Intent loginIntent = new Intent(this, UserLoginActivity.class);
			startActivityForResult(loginIntent, REQUEST_USER_LOGIN);
			hideChangeAccountHint();
			break;
		case R.id.bind: {// 账号绑定

			// Started without a result code, so a bind from here does not trigger the
			// REQUEST_PHONE_BIND branch; onResume reads the phone again when this screen returns.
			Intent bindIntent = new Intent(this, PhoneBindingActivity.class);
			bindIntent.putExtra(ACCOUNT_KEY, account);
			bindIntent.putExtra(PHONE_KEY, phoneText.getText().toString().trim());
			startActivity(bindIntent);
			hideChangeAccountHint();
		}
			break;
		case R.id.et_gender_rt:
		case R.id.sp_gender: {// 性别
			// Android's managed dialogs call onCreateDialog only once per id and reuse the result,
			// so the preselected gender is the genderIconIndex at first creation.
			showDialog(1);
		}
			break;
		case R.id.more_gender: {
			showDialog(1);
		}
			break;
		case R.id.rt_life_addr:
		case R.id.tv_life_addr: {// 生活地址

			// The chosen country, province and city come back under REQUEST_LIFE_ADDRESS and
			// replace the fields.
			Intent addressIntent = new Intent(this, UserProvinceCicyActicivity.class);

			addressIntent.putExtra("country", country);
			addressIntent.putExtra("province", province);
			addressIntent.putExtra("city", city);

			startActivityForResult(addressIntent, REQUEST_LIFE_ADDRESS);
		}
			break;
		default: {
			break;
		}
		}
	}

	public void showChangeAccountHint(){
		changeAccountHint.setVisibility(View.VISIBLE);
	}
	
	public void hideChangeAccountHint(){
		changeAccountHint.setVisibility(View.GONE);
	}
	
	private void requestDuibaAutoLogin(){
		
		// Shows a waiting indicator and issues protocol request 50023 on the main looper;
		// DuibaLoginCallback receives the parsed GetDuibaAutoLoginResponse.
		showWaiting(false, 1,true);
		DataPullTask task = new DataPullTask(Looper.getMainLooper());
		String url = new NetWriter().url(50023);
		task.pull(DataPullTask.PullType.ACT, 50023, url, 
				ProtocolData.GetDuibaAutoLoginResponse.class, null, null, new DuibaLoginCallback(this), true);
	}
	
	/**
	 * 通过咪咕阅读sdk绑定手机号
	 */
	final void bindCmPhone(){
	
		// Builds a redirect from the CMRead SDK plus fixed action parameters, asks the SDK for the
		// bind page and opens it in ShowInfoBrowserActivity under cm_phone_url. An empty page URL
		// shows a toast, and any exception is only printed.
		try{

			Intent intent = new Intent(getApplicationContext(), ShowInfoBrowserActivity.class);
			//设置重定向
			String url = CMRead.getInstance().getRedirectUri() + "?actionid=8003&sid=__weixin_";
			//设置mark内容
			String mark = "OK"; 
		    Bundle bundle = new Bundle();

			String url1 = CMRead.getInstance().getBindMSISDNUrl(url, mark, CMRead.getInstance().getChannelCode());
			if(!TextUtils.isEmpty(url1)){
				bundle.putString("cm_phone_url", url1);
			    intent.putExtras(bundle);
				startActivity(intent);
			}else{
			    ToastUtil.show(R.string.cm_read_toast2);
			}
						
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	final void unbindCmPhone(){
		
		// Mirrors bindCmPhone using the SDK's unbind page, with the same empty-URL toast and
		// exception handling.
		try{

			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ShowInfoBrowserActivity.class);
			//设置重定向
			String url = CMRead.getInstance().getRedirectUri() + "?actionid=8003&sid=__weixin_";
			//设置mark内容
			String mark = "OK";
			String url2 = CMRead.getInstance().getUnbindMSISDNUrl(url, mark, CMRead.getInstance().getChannelCode());
			if(!TextUtils.isEmpty(url2)){
				Bundle bundle = new Bundle();
	    		bundle.putString("cm_phone_url", url2);
	            intent.putExtras(bundle);
				startActivity(intent);
			}else{
			    ToastUtil.show(R.string.cm_read_toast2);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Reads the phone from SessionManager each time the screen comes back, so bindings made in
		// screens not started for a result still appear; a stored value equal to the placeholder
		// string counts as no phone.
		if (TextUtils.isEmpty(SessionManager.getUserInfo().getPhone())
				|| (SessionManager.getUserInfo().getPhone().equals(getResources()
				.getString(R.string.usergrade_edit_none_email)))) {
			phoneText.setText(getResources().getText(
					R.string.usergrade_edit_none_email));
			
		} else {
			phoneText.setText(SessionManager.getUserInfo().getPhone());
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The puller is released and set to null, which also makes any later loadAvatar call do
		// nothing.
		if (this.drawablePuller != null) {
			drawablePuller.releaseHolderCache();
			drawablePuller.releaseResource();
			drawablePuller.destroy();
			drawablePuller = null;
		}

		// The crop bitmap belongs to this activity and is recycled only if it is still live.
		if (cropBitmap != null) {
			if (!cropBitmap.isRecycled()) {
				cropBitmap.recycle();
				cropBitmap = null;
			}
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		// 修改昵称的返还
		case REQUEST_NICKNAME:

			// Updates only the name view. nickname, which isProfileChanged compares against, stays
			// as it was, so the new name counts as a change on save.
			if (data != null) {
				String name = data.getExtras().getString(NAME_KEY);
				nameText.setText(name);
			}
			break;

		case REQUEST_PICK_IMAGE: {
			if (data != null) {
				this.startCrop(data.getData());
			}
		}
			break;
		case REQUEST_CAPTURE_IMAGE: {
			// Rebuilds the capture path from the launchTime stored when the camera was launched; a
			// zero time or a missing file skips the crop.
			if(ApplicationInit.launchTime!=0){
				File file = new File(Environment.getExternalStorageDirectory(), (ApplicationInit.launchTime+"")
						+ ".jpg");
				if(file.exists()){
					this.startCrop(Uri.fromFile(file));
				}
			}
		}
			break;
		case REQUEST_CROP_IMAGE: {
			// The crop activity returns the bitmap inline because startCrop asked for return-data.
			if (data != null) {
				handleCropResult(data);
			}
		}
			break;
		case REQUEST_EMAIL_BIND:

			if (data != null) {
				String newEmail = data.getExtras().getString(EMAIL_KEY);
				if (!TextUtils.isEmpty(newEmail)) {
					emailText.setText(newEmail);
				}
			}
			break;
		case REQUEST_PHONE_BIND:
			// Ignores what the returned data holds and reads the phone from SessionManager,
			// treating an empty value or the placeholder string as no phone.
			if (data != null) {
				if (TextUtils.isEmpty(SessionManager.getUserInfo().getPhone())||(SessionManager.getUserInfo().getPhone()).equals(getResources().getString(R.string.usergrade_edit_none_email))) {
					phoneText.setText(getResources().getText(
							R.string.usergrade_edit_none_email));
					
				} else {
					phoneText.setText(SessionManager.getUserInfo().getPhone());
				}
			}
			break;
		case REQUEST_LIFE_ADDRESS:
			// The fields are replaced only when the address screen returned data; with no data the
			// old values stay.
			if (data != null) {
				country = data.getStringExtra(COUNTRY_KEY);
				province = data.getStringExtra(PROVINCE_KEY);
				city = data.getStringExtra(CITY_KEY);
			}
			break;
		case editRequestCode:// 重新编辑用户资料
		{
			// A new avatar arrives as bytes under data and is decoded and resized as in initViews;
			// the other keys are read unconditionally, so missing ones become null or 0.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if(bundle.containsKey("data")){
					byte[] avatar =  bundle.getByteArray("data");
					if(avatar!=null){
						avatarBytes = avatar;
						Bitmap decoded = BitmapFactory.decodeByteArray(avatarBytes, 0,
								avatarBytes.length);
						Bitmap resized = AppUtils.resizeBitmap(decoded, imageSize.width,
								imageSize.height);
						if (decoded != null && !decoded.isRecycled()) {
							decoded.recycle();
						}
						avatarView.setImageBitmap(resized);
					}
				}
				
				this.nickname = bundle.getString("name");
				nameText.setText(nickname);
				nameGenderLayout.requestLayout();
				this.selectedGender = bundle.getInt(GENDER_KEY);
				this.birthdayNormalized = bundle.getString(BIRTHDAY_KEY);
				this.birthday = this.birthdayNormalized;
				this.province = bundle.getString(PROVINCE_KEY);
				this.city = bundle.getString(CITY_KEY);
				this.country = bundle.getString(COUNTRY_KEY);

				// Same icon mapping as initViews: 0 clears the icon, and 1 or 2 selects
				// genderIcons at gender minus one.
				if (this.selectedGender != 0) {
					genderIconIndex = this.selectedGender - 1;
					genderIcon.setImageResource(genderIcons[genderIconIndex]);
				} else {
					genderIcon.setImageResource(0);
				}
			}
		}
			break;
		case REQUEST_USER_LOGIN: // 处理切换用户后的信息返回

			// RESULT_CANCELED is accepted as well, so backing out of login still refreshes every
			// field from SessionManager.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				/* 切换用户部分 */
				UserInfo currentInfo = SessionManager.getUserInfo();
				// The cache is cleared before the fields are overwritten because the comparison
				// needs the previous account.
				if (!account.equals(currentInfo.getAccount())) {
					// 用户更换，需要把缓存净空
					CacheCleaner.clear();
				}
				account = currentInfo.getAccount();
				nickname = currentInfo.getNickName();
				gender = currentInfo.getGender();
				money = currentInfo.getMoney();
				giftMoney = currentInfo.getGiftMoney();
				vipScore = currentInfo.getVipScore();
				vipLevel = currentInfo.getVipLevel();
				infoUrl = currentInfo.getInfoUrl();
				email = currentInfo.getEmail();
				autoAccount = currentInfo.isAutoAccount();
				expLevel = currentInfo.getExpLevel();
				// 去掉头像地址中逗号后的参数
				userImgUrl = stripUrlParams(currentInfo.getUserImg());

				phone = currentInfo.getPhone();
				expImgUrl = currentInfo.getExpImg();
				province = currentInfo.getProvince();
				city = currentInfo.getCity();
				birthday = currentInfo.getBirthday();
				country = currentInfo.getCountry();
				// Local avatar state is dropped so that the image from loadAvatar is what shows
				// and a later save does not resend the old crop.
				avatarBytes = null;
				cropBitmap = null;
				avatarChanged = false;
				loadAvatar(avatarView, currentInfo.getUserImg());
				// initViews then applies all fields to the views again; with avatarBytes null it
				// skips decoding and leaves the pulled image in place.
				initViews();

				if (currentInfo.needsReload()) {
					editScrollView.postDelayed(new ScrollToBottomRunnable(this),
							300);
				}
			}
			break;
		default:
			break;
		}
	}

	private void loadAvatar(ImageView imageView, String url) {
		// Does nothing once onDestroy has set drawablePuller to null. The URL is trimmed by
		// stripUrlParams first, default_big_avatar is the placeholder, and AvatarPullCallback
		// receives the result for this view.
		if (imageView != null && drawablePuller != null) {
			url = stripUrlParams(url);
			drawablePuller.pullDrawable(this, url,
					R.drawable.default_big_avatar, 0, 0, AppUtils
							.dpToPx(9f), new AvatarPullCallback(this,
							imageView));
		}
	}

	private String stripUrlParams(String url) {
		// Cuts at the first comma after the first '?'. Example: img/a.jpg?w=1,h=2 becomes
		// img/a.jpg?w=1. With no '?', s is -1 and the check fails, so the URL comes back
		// unchanged, as do null, empty and a '?' at index 0.
		if (!TextUtils.isEmpty(url)) {
			int s = url.indexOf("?");
			int e = url.indexOf(",", s);
			if (s > 0 && e > 0) {
				url = url.substring(0, e);
			}
		}
		return url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the change-account hint if it is visible and otherwise closes the
		// screen; either way the key is consumed.
		boolean returnValue = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (changeAccountHint!=null&&changeAccountHint.getVisibility()==View.VISIBLE) {
				this.hideChangeAccountHint();
			}else{
				this.finish();
			}
			break;
		default: {
			// Menu only hides a visible hint; every other key goes to the superclass, whose result
			// is returned.
			if(keyCode == KeyEvent.KEYCODE_MENU
					&& changeAccountHint.getVisibility()==View.VISIBLE){
				changeAccountHint.setVisibility(View.GONE);
			}else
				returnValue = super.onKeyDown(keyCode, event);
			break;
		}
		}

		return returnValue;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The switch has no effect, and every action passes to the superclass unchanged.
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 处理裁剪结果
	 * 
	 * @param data
	 */
	private void handleCropResult(Intent data) {
		// 获取返回数据
		Bundle extras = data.getExtras();
		// 若返回数据不为null，显示出来
		if (extras != null && extras.containsKey("data")) {
			// Keeps the full crop for saving and shows a rounded copy scaled to imageSize;
			// avatarChanged is set whenever the data key exists.
			Bitmap bmp = extras.getParcelable("data");

			if (bmp != null) {
				cropBitmap = bmp;

				Bitmap resize = Bitmap.createScaledBitmap(cropBitmap,
						imageSize.width, imageSize.height, true);
				Bitmap round = ImageUtils.toRoundedBitmap(resize);
				ImageUtils.replaceBitmap(resize, cropBitmap);
				avatarView.setImageBitmap(round);
			}

			// 标记头像已改变
			avatarChanged = true;
		}
	}

	private void startCrop(final Uri uri) {
		try {

			// Asks the system crop activity for a square 360 by 360 result returned inline in the
			// data extra, which handleCropResult reads; if no activity handles the crop action,
			// the exception shows the no-gallery toast.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 360);
			intent.putExtra("outputY", 360);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CROP_IMAGE);
		} catch (Exception e) {
			AppLog.debug("$$$ No Gallery.");
			ToastUtil.show(R.string.tip_no_gallery);
		}
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		// Id 1 builds the gender chooser with genderIconIndex preselected; id 2 builds the photo
		// source picker, whose gallery and camera rows reuse this activity's onClick. Any other id
		// returns null.
		Dialog dlg = null;
		switch (id) {
		case 1:
			CommonDialog.Builder builder = new CommonDialog.Builder(
					this)
					.setTitle(R.string.usergrade_edit_gender)
					.setSingleChoiceItems(R.array.gender, genderIconIndex,
							new GenderChoiceListener(this))
					.setNegativeButton(R.string.cancel, new GenderCancelListener(this));
			dlg = builder.create();
			break;

		case 2:// 选择头像来源
			LayoutInflater inflater = getLayoutInflater();

			View view = inflater.inflate(R.layout.dialog_pick_photo, null);

			galleryOption = (LinearLayout) view
					.findViewById(R.id.ly_from_gallery);
			cameraOption = (LinearLayout) view.findViewById(R.id.ly_from_camera);

			galleryOption.setOnClickListener(this);
			cameraOption.setOnClickListener(this);

			CommonDialog.Builder pickPhotoDialogBuilder = new CommonDialog.Builder(
					this).setTitle(R.string.usergrade_photo).setView(view)
					.setNegativeButton(R.string.cancel, new PhotoDialogCancelListener(this));

			photoDialog = pickPhotoDialogBuilder.create();
			// Taps outside do not dismiss the picker, so it closes only through cancel or a chosen
			// option.
			photoDialog.setCanceledOnTouchOutside(false);
			dlg = photoDialog;
			break;

		default:
			break;
		}
		return dlg;
	}
}
