package com.tormelin.bookread.text;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.tormelin.ApplicationInit;
import com.tormelin.util.DensityUtils;
import com.jiasoft.novelking.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class TextViewerActivity extends ViewerActivity {
	public static final int DEFAULT_MODE = 7;
	public static final int NO_INDEX = -1;
	public static final int NO_RESULT = -2;
	public static final int CANCELED = -3;
	
	public static final int ERROR_CODE_TIMEOUT = -8;	
	public static final int ERROR_CODE_NOT_FOUND = -12;

	public static final int DEFAULT_SPACING = 10;
	public static final int RESULT_CODE_CANCELLED = -1001;

	boolean isDayMode;

	public static final int REQUEST_CODE_PRIMARY = 1237;
	public static final int REQUEST_CODE_SECONDARY = 1238;

	private static final long DELAY_MILLIS = 200;
	
	private static final int BUTTON_ID_PLAY_PAUSE = 1 <<1;

	com.tormelin.autopage.AutoPager autoPager = null;

	ArrayList<RecommendItem> recommendBooks = null;
	RecommendPagerAdapter recommendAdapter;
	boolean isRecommendLoading = false;
	View recommendEndView;

	private int schemeCount;
	private com.tormelin.setting.ColorScheme[] dayColorSchemes;
	private com.tormelin.setting.ColorScheme[] nightColorSchemes;
	
	private android.graphics.drawable.Drawable[] bottomDrawables;
	private android.graphics.drawable.Drawable[] centerDrawables;
	int selectedSchemeIndex;
	private View.OnClickListener schemeClickListener;
	private View.OnLongClickListener schemeLongClickListener;

	public static final int VIEW_TYPE_FOOTER = 9;
	public static final int REQUEST_CODE_EXTRA = 1240;


	/**
	 * Method description:取色表
	 */
	class ColorSchemeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With exactly one scheme loaded the grid still shows two cells, so the custom-colour
			// cell (chosen by isLastSchemeIndex) always has a slot; 0 gives 0 cells and 3 gives 3.
			return schemeCount == 1 ? schemeCount + 1 : schemeCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = View.inflate(TextViewerActivity.this,
						R.layout.text_scheme_item, null);
			}

			ImageView img = null;
			TextView txt = null;
			TextView time = null;
			ImageView selected = null;
			ImageView parentImg = null;
			// The holder is built only when a fresh or untagged view is used, and listeners,
			// hidden time label and gray text are set once here; recycled views keep them, so
			// per-position state must be set further down.
			SchemeViewHolder holder = (SchemeViewHolder) view.getTag();
			if (null == holder) {
				img = (ImageView) view
						.findViewById(R.id.magazinemanagerimage);
				txt = (TextView) view.findViewById(R.id.magazine_name);
				time = (TextView) view.findViewById(R.id.subscribe_time);
				selected = (ImageView) view.findViewById(R.id.scheme_selected);
				parentImg = (ImageView) view
						.findViewById(R.id.img_scheme_background);
				holder = new SchemeViewHolder(img, txt, time, selected,
						parentImg);

				holder.icon.setOnClickListener(schemeClickListener);
				holder.icon.setOnLongClickListener(schemeLongClickListener);
				holder.time.setVisibility(View.GONE);
				holder.name.setTextColor(getResources().getColor(
						R.color.common_gray));
				view.setTag(holder);
			} else {
				// On a recycled view only txt is taken from the holder; img, time, selected and
				// parentImg stay null, so later code must go through holder fields, not these
				// locals.
				txt = holder.name;
			}
			String selectedSchemeName;
			if (isDayMode) {
				selectedSchemeName = com.tormelin.setting.ReadSettings.getInstance().getDaySchemeName();
			} else {
				selectedSchemeName = com.tormelin.setting.ReadSettings.getInstance().getNightSchemeName();
			}
			Drawable background = null;
			com.tormelin.setting.ColorScheme colorScheme = null;
			String schemeName = null;
			boolean isLastScheme = false;
			int txtColor = 0;
			// The custom-colour cell takes its colours from the saved custom scheme file first,
			// and only when that loads as null does it fall back to a two-colour gradient picked
			// by the current day or night setting.
			if (isLastSchemeIndex(position)) {
				isLastScheme = true;
				schemeName = getResources().getString(R.string.custom_color);
				colorScheme = com.tormelin.setting.ColorSchemeLoader.load(DensityUtils.getCustomSchemePath());
				if (colorScheme != null) {
					background = com.tormelin.common.DrawableUtils
							.createSchemeDrawable(colorScheme);
				} else if (!com.tormelin.setting.ReadSettings.getInstance()
						.isDayMode()) {
					final int[] colors = com.tormelin.setting.ReadSettings.getNightCustomColors();
					background = com.tormelin.common.DrawableUtils.createGradientDrawable(
							colors[0], colors[1], null);
				} else {
					final int[] colors = com.tormelin.setting.ReadSettings.getDayCustomColors();
					background = com.tormelin.common.DrawableUtils.createGradientDrawable(
							colors[0], colors[1], null);
				}
				txt.setVisibility(View.GONE);
			} else {
				com.tormelin.setting.ColorScheme[] colorSchemes = isDayMode ? dayColorSchemes
						: nightColorSchemes;
				// A position past the end of the scheme array leaves colorScheme null, and the
				// block below then leaves the recycled view untouched.
				if (colorSchemes != null && colorSchemes.length > 0
						&& position < colorSchemes.length) {
					colorScheme = colorSchemes[position];
					if (colorScheme != null) {
						schemeName = colorScheme.getName();
						Drawable[] drawables = null;
						if (isDayMode)
							drawables = bottomDrawables;
						else
							drawables = centerDrawables;
						try {
							// Type 1 schemes use a prebuilt image from the day or night drawable
							// array at the same position, falling back to the default cover; other
							// types draw a flat background colour.
							if (1 == colorScheme.getType()) {
								background = (drawables != null
										&& drawables.length > 0 && position < drawables.length) ? drawables[position]
										: null;
								if (null == background && !com.tormelin.common.DrawableUtils.isUsable(background))
									background = getResources()
											.getDrawable(
											R.drawable.default_cover);
							} else {
								background = new ColorDrawable(colorScheme.getBackgroundColor());
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
						txtColor = colorScheme.getTextColor();
					}
				}

			}

			if (colorScheme != null || isLastScheme) {
				holder.icon.setTag(position);
				holder.icon.setBackgroundDrawable(background);
				holder.name.setText(schemeName);
				holder.name.setTextColor(txtColor);
				// The custom cell has no scheme object when the file failed to load, so the
				// current time stands in for its create time.
				long updateTime = colorScheme == null ? System
						.currentTimeMillis() : colorScheme
						.getUpdateTime();
				String timeStr = DensityUtils.formatTime(updateTime, "yyyy-MM-dd");
				String txtStr = getResources().getString(
						R.string.label_create_time);
				holder.time.setText(txtStr + timeStr);
				holder.selected.setTag(position);
				// 设置色表背景效果是否选中，其中用是否跟选中名称相等来判断,如果选中名字用户改了，不做改变
				if (selectedSchemeName != null && schemeName != null) {
					if (selectedSchemeName.equals(schemeName)
							||ApplicationInit.textConverter.convert(selectedSchemeName).equals(ApplicationInit.textConverter.convert(schemeName))
							|| (isLastScheme && (selectedSchemeName
									.endsWith("_" + schemeName) || ApplicationInit.textConverter
									.convert(selectedSchemeName).endsWith(
											ApplicationInit.textConverter.convert(
													"_" + schemeName))))) {
						holder.background.setSelected(true);
						selectedSchemeIndex = position;
					} else {
						holder.background.setSelected(false);
					}
				}

			}
			return view;
		}

		private class SchemeViewHolder {

			public ImageView icon;
			public TextView name;
			public ImageView selected;
			public TextView time;
			public ImageView background;

			public SchemeViewHolder(ImageView icon, TextView txt,
									TextView time, ImageView selected, ImageView background) {
				this.icon = icon;
				this.name = txt;
				this.time = time;
				this.selected = selected;
				this.background = background;
			}
		}

	}

	class BooleanHolder {
		BooleanHolder(boolean e) {
			enabled = e;
		}

		public boolean enabled;
	}

	public class TextFileFilter implements FileFilter {
		@Override
		public boolean accept(File file) {
			return matchesFileEnding(file.getName(),
					R.array.fileEndingText);
		}
	}

	public class ButtonBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// getAction() is read without a null check, so a broadcast with no action would throw
			// here.
			if (intent.getAction().equals(
					"com.jiasoft.notifications.intent.action.ButtonClick")) {
				int buttonId = intent.getIntExtra("ButtonId", 0);
				switch (buttonId) {
				// Play/pause stops auto scrolling when getTtsRate() is 1 and otherwise resumes
				// only a pager that is not already playing; the notification is redrawn in both
				// cases.
				case BUTTON_ID_PLAY_PAUSE:
					if (autoPager != null) {
						if (getTtsRate() == 1) {
							autoPager.pause();
							stopAutoScroll(true);
						} else if (!autoPager.isPlaying()) {
							autoPager.resume();
							autoPager.setSuspended(false);
						}
					}
					showListenNotification();
					break;
				// Button id 3 tears down the auto pager and clears the field, so later play/pause
				// presses do nothing until a new pager is set.
				case 3:
					if (autoPager != null) {
						autoPager.destroy();
						autoPager = null;
					}
					cancelListenNotification();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 章末推荐书架的pageadapter
	 */
	class EndRecommendPageAdapter extends com.tormelin.common.widget.PagedView.PagedViewAdapter {

		private EndRecommendPageAdapter() {
		}

		@Override
		public int getCount() {
			// Two pages are reported, but only position 0 is built; any other position returns
			// convertView unchanged.
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final int VIEW_FOR_NORMAL = 0;
			int viewType = position;

			switch (viewType) {
			case VIEW_FOR_NORMAL:
				// recommendEndView is shared with EndToStorePageAdapter, so whichever adapter runs
				// first inflates it and the other reuses it.
				if (null == recommendEndView) {
					recommendEndView = getLayoutInflater().inflate(
							R.layout.text_endrecommend_pageview_item,
							parent, false);
					// The empty-state views are looked up through the activity's findViewById, not
					// in the view just inflated, so they must already be in the activity's layout.
					TextView tvEmpty = (TextView) findViewById(
							R.id.layout_recommend_none).findViewById(
							R.id.tv_recommend_none);
					tvEmpty.setText(R.string.common_message_netConnectFail);
				}
				// 如果已经有推荐数据，直接显示
				if (recommendBooks != null && recommendBooks.size() != 0) {
					findViewById(R.id.layout_recommend_loading)
							.setVisibility(View.GONE);
					findViewById(R.id.layout_recommend_none).setVisibility(
							View.GONE);
					findViewById(R.id.layout_recommend_container)
							.setVisibility(View.VISIBLE);
					if (null != recommendAdapter)
						recommendAdapter.refresh();
					isRecommendLoading = false;
				} else {
					RecommendLoader loader = new RecommendLoader(loaderContext, new RecommendLoadListener(this));
					String category = "";
					String resId = getIntent().getStringExtra("key_primeval_url");
					// A category is only sent for intents whose lowercased key_primeval_url
					// contains "restype=5"; otherwise the loader gets an empty string.
					if (!TextUtils.isEmpty(resId)) {
						resId = resId.toLowerCase();
						if (resId.contains("restype=5")) {
							resId = DensityUtils.extractBookId(resId);
							category = getRecommendCategory(resId);
						}
					}
					loader.execute(new String[] { category });
				}
				view = recommendEndView;
				break;
			}
	
			return view;
		}
	}

	class EndToStorePageAdapter extends com.tormelin.common.widget.PagedView.PagedViewAdapter {

		private EndToStorePageAdapter() {
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final int VIEW_FOR_NORMAL = 0;
			int viewType = position;

			switch (viewType) {
			case VIEW_FOR_NORMAL:
				if (null == recommendEndView) {
					recommendEndView = getLayoutInflater().inflate(
							R.layout.text_endrecommend_pageview_item,
							parent, false);
					TextView tvEmpty = (TextView) findViewById(
							R.id.layout_recommend_none).findViewById(
							R.id.tv_recommend_none);
					tvEmpty.setText(R.string.common_message_netConnectFail);

					// Unlike the chapter-end adapter, this one also sets the fallback text inside
					// the inflated view's own layout_none block.
					TextView tvNone = (TextView) recommendEndView.findViewById(
							R.id.layout_none).findViewById(
							R.id.tv_none);
					tvNone.setText(R.string.common_message_netConnectFail);
				}
				// 如果已经有推荐数据，直接显示
				if (recommendBooks != null && recommendBooks.size() != 0) {
					findViewById(R.id.layout_recommend_loading)
							.setVisibility(View.GONE);
					findViewById(R.id.layout_recommend_none).setVisibility(
							View.GONE);
					findViewById(R.id.layout_recommend_container)
							.setVisibility(View.VISIBLE);
					// The store entry is shown only once recommendations exist, and no code here
					// hides it again.
					findViewById(R.id.end_to_store).setVisibility(View.VISIBLE);
					if (null != recommendAdapter)
						recommendAdapter.refresh();
					isRecommendLoading = false;
				} else {
					StoreRecommendLoader loader = new StoreRecommendLoader(loaderContext, new StoreRecommendLoadListener(this));
					String category = "";
					String resId = getIntent().getStringExtra("key_primeval_url");
					if (!TextUtils.isEmpty(resId)) {
						resId = resId.toLowerCase();
						if (resId.contains("restype=5")) {
							resId = DensityUtils.extractBookId(resId);
							category = getRecommendCategory(resId);
						}
					}
					loader.execute(new String[] { category });
				}
				view = recommendEndView;
				break;
			}
	
			return view;
		}
	}
	
	private class ScreenOffReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only ACTION_SCREEN_OFF is handled; any other action the receiver gets is ignored.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				handleScreenOff();
			}
		}
	}


}
