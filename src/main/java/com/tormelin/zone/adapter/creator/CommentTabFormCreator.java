/*
 * Builds a list row with a tab bar of comment categories, a loading spinner and a caption section.
 * createView creates or reuses the views and calls bindTabs, which turns the form's tab items into
 * tabs and selects the one at portalForm.index. bindTabs then calls openComments, which loads a
 * tab's sub-form through ActionDispatcher and ReadCommentActionListener only while the tab has
 * none. The loaded sub-form feeds bindCaption, whose typed button sends taps to
 * CommentClickListener, while tab switches go to CommentTabChangeListener.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.common.data.DataPullTask;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.Refreshable;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.ActionParser;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

public class CommentTabFormCreator extends ItemActionCreator {
	public static final String TAG2 = CommentTabFormCreator.class.getName();
	private static final int DEFAULT_TAB_TEXT_SIZE = 15;

	/**
	 * Both sizes are overwritten for every tab caption processed in bindTabs, so the last tab's
	 * caption decides them.
	 */
	private int tabBarHeight;

	private int tabTextSize;

	/**
	 * Both listeners are created once per creator and shared by the rows it binds; they find their
	 * row again through view tags.
	 */
	private View.OnClickListener tabButtonClickListener = new CommentClickListener(this);

	private TabGroup.TabChangeListener tabChangeListener = new CommentTabChangeListener(this);

	@Override
	public View createView(Context context, IDrawablePullover iDrawablePullover, FormChild data, View convertView,
			ViewGroup parent) {
		CommentViewHolder holder;
		if (convertView == null) {

			// A new row is a vertical stack of tab bar, loading frame and caption section, held in
			// a CommentViewHolder stored as the view's tag.
			LinearLayoutCompat layout = new LinearLayoutCompat(context);
			convertView = layout;
			layout.setOrientation(LinearLayoutCompat.VERTICAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			TabGroup tabGroup = new TabGroup(context);
			int padding = AppUtils.dpToPx(8.0F);
			tabGroup.setTabPadding(padding, ViewGroup.LayoutParams.MATCH_PARENT, padding, ViewGroup.LayoutParams.MATCH_PARENT);

			layout.addView(tabGroup);

			FrameLayout frameLayout = new FrameLayout(context);
			ProgressBar progressBar = new ProgressBar(context);
			progressBar.setIndeterminateDrawable(context.getResources().getDrawable(
					R.drawable.tag_scroll_loading));
			progressBar.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
			int w = (int) context.getResources().getDimension(R.dimen.loading_wh);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, w);
			layoutParams.gravity = Gravity.CENTER;
			frameLayout.addView(progressBar, layoutParams);
			// With the spinner centred, the extra 20dp leaves 10dp above and below it.
			frameLayout.setMinimumHeight(w + AppUtils.dpToPx(20.0F));
			layout.addView(frameLayout);

			View captionView = View.inflate(context, R.layout.layout_comment_caption, null);
			layout.addView(captionView);
			holder = new CommentViewHolder();
			holder.captionLayout = captionView;
			holder.caption = (TextView) captionView.findViewById(R.id.caption);
			holder.subCaption = (TextView) captionView.findViewById(R.id.subCaption);
			holder.tabButtonCaption = (TextView) captionView.findViewById(R.id.tabBtnCaption);

			holder.tabGroup = tabGroup;
			holder.loadingLayout = frameLayout;
			// Both sections start hidden; bindCaption shows the caption once a sub-form exists,
			// and loadSubForm shows the loading frame.
			holder.captionLayout.setVisibility(View.GONE);
			holder.loadingLayout.setVisibility(View.GONE);

			convertView.setTag(holder);
		} else
			holder = (CommentViewHolder) convertView.getTag();
		// Runs for recycled views too; bindTabs itself skips the tab work when this view already
		// shows the same data.
		bindTabs(holder, data, iDrawablePullover, context);
		return convertView;
	}

	/**
	 * Reads at most the first six children, makes a tab of each qualifying one and records its
	 * index, then configures the bar, restores the selection and rebinds the caption.
	 */
	protected void bindTabs(CommentViewHolder holder, FormChild data, IDrawablePullover drawablePullover, Context context) {
		// Rebinds the tabs only when the data object or the view's bound data changes, so
		// scrolling back to the same row keeps the tab state and starts no second load.
		if (this.adapter != data || holder.tabGroup.getTag(R.id.style_form_data) != data) {
			this.adapter = data;

			int tabPadding = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height);
			int size = this.adapter.children.size();
			ArrayList<TabGroup.TabItem> tabs = new ArrayList<TabGroup.TabItem>();
			ArrayList<Integer> itemIndexes = new ArrayList<Integer>();
			ProtocolData.PortalItem_Style7 tab;
			String[] captionStrs;
			ProtocolData.PortalItem_BaseStyle style;
			ProtocolData.PortalItem_Style7 style7;
			// Only TAB_ASSORT and DETAIL_COMMENT_REWARD style7 items with a non-empty caption
			// become tabs; others are skipped, so itemIndexes keeps each tab's index in the list.
			for (int i = 0; i < size; i++) {

				// at most six tabs are shown
				if ((i >= 6)) {
					break;
				}

				style = (ProtocolData.PortalItem_BaseStyle) this.adapter.children.get(i);
				if (style != null && style instanceof ProtocolData.PortalItem_Style7) {
					style7 = (ProtocolData.PortalItem_Style7) style;
					if (style7.mockType == NdDataConst.MockType.TAB_ASSORT.value
							|| style7.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value) {
						if (!TextUtils.isEmpty(style7.caption)) {

							tab = style7;
							itemIndexes.add(i);

							if (tab != null && !TextUtils.isEmpty(tab.caption)) {
								// A caption holds up to two parts separated by \r; for
								// "Comments\r12" the second part is 12.
								captionStrs = TextUtils.split(tab.caption, "\r");

								// a caption with a numeric second line is shown on two lines in a taller tab bar
								if (captionStrs != null && captionStrs.length == 2 && !TextUtils.isEmpty(captionStrs[1])
										&& TextUtils.isDigitsOnly(captionStrs[1])) {
									tabBarHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height_2);
									// The bar height, less 14dp of padding top and bottom, is
									// split over two lines and converted to sp: a 180px bar at
									// scaledDensity 3 gives (180 − 84) / 6 = 16.
									tabTextSize = (int) ((tabBarHeight - AppUtils.dpToPx(14.0F) * 2) / (2 * context.getResources()
											.getDisplayMetrics().scaledDensity));
									// \r becomes \n so the label spans two lines; a second part of
									// "0" keeps plain text, and other numbers go through
									// TextStyler.style.
									CharSequence label = tab.caption.replace("\r", "\n");
									if (!captionStrs[1].equals("0"))
										label = TextStyler.style(context, label, null);
									tabs.add(new TabGroup.TabItem(label));
								} else {
									tabBarHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height);
									tabTextSize = DEFAULT_TAB_TEXT_SIZE;
									tabs.add(new TabGroup.TabItem(tab.caption));

								}
							}
						}
					}
				}
			}
			TabGroup tabGroup = holder.tabGroup;
			// With no qualifying tab, the bar, its tags and itemIndexes stay as they were, and no
			// load starts.
			if (!tabs.isEmpty()) {

				// The array is sized to the tabs actually added, so it holds no empty slots.
				tabGroup.setTabs(tabs.toArray(new TabGroup.TabItem[tabs.size()]));
				tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
				tabGroup.setTabTextSize(tabTextSize);
				tabGroup.setTabTextStyle(TabGroup.TabTextStyle.NORMAL);
				tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
				tabGroup.setTabBackgroundResource(R.drawable.title_selector);
				tabGroup.setTabParams(-2, -2, 1);
				tabGroup.setOnTabChangeListener(tabChangeListener);
				// CommentTabChangeListener reads these tags back, and the data tag makes the next
				// bindTabs call for the same data skip this block.
				tabGroup.setTag(R.id.style_form_data, this.adapter);
				tabGroup.setTag(R.id.style_view_holder, holder);
				holder.itemIndexes = itemIndexes;
				// portalForm.index is a dataItemList index; the tab bar shows its tab.
				final int index = this.adapter.portalForm.index;
				// indexOf gives -1 when portalForm.index is not one of the tab items.
				tabGroup.setSelectedTabIndex(itemIndexes.indexOf(index), false, false);
				openComments(this.adapter, index, holder);
			}
			// This runs even without tabs, so portalForm.index must still point at a
			// PortalItem_Style7 for getForm.
			bindCaption(context, holder, this.adapter);

		}
	}

	/**
	 * Shows the caption section only when the selected tab has a loaded sub-form, then fills the
	 * caption, the optional sub-caption and the button, whose look follows form.commentType.
	 */
	private void bindCaption(Context context, CommentViewHolder holder, FormChild data) {
		ProtocolData.PortalForm form = getForm(data);
		boolean show = form != null;
		holder.captionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show) {
			holder.caption.setText(form.caption);
			show = !TextUtils.isEmpty(form.subCaption);
			holder.subCaption.setVisibility(show ? View.VISIBLE : View.GONE);
			if (show)
				holder.subCaption.setText(form.subCaption);

			int commentType = form.commentType;

			// Type 3 shows the button even without a caption, with caption_note text, its own
			// background, gray text, and no icon or click handler.
			show = !TextUtils.isEmpty(form.tabButtonCaption) || 3 == commentType;
			holder.tabButtonCaption.setVisibility(show ? View.VISIBLE : View.GONE);
			if (show) {
				holder.tabButtonCaption.setText(3 == commentType ? context
						.getText(R.string.caption_note) : form.tabButtonCaption);
				holder.tabButtonCaption.setBackgroundResource(3 == commentType ? R.drawable.caption_yuepiao_bg
						: R.drawable.btn_caption_selector);

				Drawable captionDrawable = null;
				if (1 == commentType) {
					captionDrawable = context.getResources().getDrawable(R.drawable.caption_comment);
				} else if (2 == commentType) {
					captionDrawable = context.getResources().getDrawable(R.drawable.caption_reward);
				} else if (3 == commentType) {
					holder.tabButtonCaption.setTextColor(context.getResources().getColorStateList(
							R.color.uniform_light_gray));
				} else if (4 == commentType) {
					captionDrawable = context.getResources().getDrawable(R.drawable.caption_gift);
				} else if (5 == commentType) {
					captionDrawable = context.getResources().getDrawable(R.drawable.caption_cuigeng);
				}
else if (6 == commentType) {
					captionDrawable = context.getResources().getDrawable(R.drawable.caption_gift);
				}

				if (captionDrawable != null) {
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// to its intrinsic size first.
					captionDrawable.setBounds(0, 0, captionDrawable.getIntrinsicWidth(), captionDrawable
							.getIntrinsicHeight());
					holder.tabButtonCaption.setCompoundDrawables(captionDrawable, null, null, null);
					holder.tabButtonCaption.setCompoundDrawablePadding(AppUtils.dpToPx(1.0F));
				}

				// Types 1, 2, 4, 5 and 6 are clickable; the FormChild tag lets
				// CommentClickListener find the form again.
				if (1 == commentType || 2 == commentType
						|| 4 == commentType || 5 == commentType
						|| 6 == commentType) {
					holder.tabButtonCaption.setOnClickListener(tabButtonClickListener);
					holder.tabButtonCaption.setTag(data);
				}

			}
		}
	}

	/**
	 * Returns the selected tab item's subForm, or null if the item or its subForm is null.
	 * portalForm.index must be a valid dataItemList index holding a PortalItem_Style7, or get or
	 * the cast throws.
	 */
	public ProtocolData.PortalForm getForm(FormChild data) {
		int index = data.portalForm.index;
		ProtocolData.PortalItem_Style7 tab = (ProtocolData.PortalItem_Style7) data.portalForm.dataItemList.get(index);
		return tab != null ? tab.subForm : null;
	}

	/**
	 * Loads only when the tab has no subForm yet and its href parses to a "readcomment" action, so
	 * a tab that is already loaded is reused on later switches.
	 */
	void openComments(FormChild data, int index, CommentViewHolder holder) {
		ProtocolData.PortalItem_Style7 form = (ProtocolData.PortalItem_Style7) data.portalForm.dataItemList.get(index);

		if (form.subForm == null) {
			ActionParser.ActionUrl action = ActionParser.ActionUrl.parse(form.href);
			if (action != null && "readcomment".equals(action.getActionName())) {
				loadSubForm(holder, data.dataSource, form, index, data.callback);
			}
		}
	}

	private void loadSubForm(final CommentViewHolder holder, DataPullTask dataSource, ProtocolData.PortalItem_Style7 tab,
			final int position, Refreshable refreshable) {
		// CommentFormPullCallback hides the frame again when the pull answers or fails.
		holder.loadingLayout.setVisibility(View.VISIBLE);
		holder.loadingLayout.postDelayed(new LoadingRunnable(this), 50L);
		// position is the tab's dataItemList index; it travels as the request flag so the callback
		// can ignore answers meant for another tab.
		ActionDispatcher.dispatch(tab.href, new ReadCommentActionListener(this, dataSource,
				position, holder, tab, refreshable));
	}

	public class CommentViewHolder implements ItemTag {
		public View captionLayout;
		public View loadingLayout;
		public TabGroup tabGroup;
		public TextView subCaption;
		public TextView caption;
		public TextView tabButtonCaption;
		/** The dataItemList index of each tab. */
		public ArrayList<Integer> itemIndexes;
	}

}
