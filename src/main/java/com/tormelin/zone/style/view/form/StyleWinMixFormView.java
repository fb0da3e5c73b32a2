/*
 * Builds a vertical list of book rows for the WIN_MIX form style from a PortalForm, optionally
 * headed by a row of selected search filters and a sub caption, and shows an empty-state panel
 * when there are no items. bindData calls createContentView, which sends a PortalForm to buildForm
 * and a single PortalItem_Style4 to createItemView. buildForm keeps contentLayout across APPEND
 * and REMOVE build modes and starts a new one in NONE mode. Each row is inflated from a common or
 * special layout, depending on whether it has right-side info, and then filled by setters keyed by
 * view id. onPrepareData estimates item heights so that drawContent can draw shortened titles and
 * dividers straight onto a canvas, and getTouchedView maps a touch point to a row and records in
 * rightInfoTouched whether the right info area was hit.
 */
package com.tormelin.zone.style.view.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.DynamicLayout;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.ApplicationInit;
import com.tormelin.common.view.FlowLayout;
import com.tormelin.common.view.ILinearLayout;
import com.tormelin.common.view.ILinearLayoutCompat;
import com.tormelin.common.view.OnPressListener;
import com.tormelin.common.view.SmartTextView;
import com.tormelin.common.view.StriketTextView;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.netprotocol.NdSearchFilterData.SearchFilter;
import com.tormelin.netprotocol.NdSearchFilterData.SearchFilterInfo;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;
import com.tormelin.storage.AppUtils;
import com.tormelin.storage.NumberUtil;
import com.tormelin.zone.style.ListPager;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.IconView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.tormelin.zone.style.view.StyleLayout;
import com.jiasoft.novelking.R;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleWinMixFormView extends FormView
{
	/**
	 * Row height in dp. buildForm gives each book row exactly this height and onPrepareData
	 * converts the same value with dpToPx for its estimate, so the two stay in step.
	 */
	private static final int ITEM_HEIGHT = 140;
	/**
	 * Holds, in this order, the optional filter row, the optional sub caption and the book rows.
	 * It is kept between builds so that APPEND adds only new rows, and it is replaced whenever
	 * buildMode is NONE.
	 */
	private ILinearLayoutCompat contentLayout;
	/**
	 * Created at most once after each reset, when the form reports more records than it delivered.
	 * onUpdateData passes it to a more-listener and sets hasMore to true exactly when it is
	 * non-null.
	 */
	private ListPager listPager;
	private View subCaptionView; // 副标题
	/**
	 * Kept across builds and cleared only in a NONE build with search_filter on, which is why
	 * hasFilterView also checks that it is still attached.
	 */
	private View filterView; // 筛选视图
	/**
	 * Set to the first selected filter item that createFilterLayout adds, and cleared by reset.
	 */
	private View firstFilterView; // 第一个筛选条目
	
	/**
	 * Read from actionExtra's "searchkey" in buildForm and left as it was when the key is absent.
	 * With showType 3 it is used to highlight titles and is passed along with SmartTextView text.
	 */
	public String searchKey; // 搜索关键字
	
	/**
	 * Width and height in pixels of the sub title icon. getDimension returns a float, and the cast
	 * truncates it, e.g. 17.6 becomes 17.
	 */
	int coinIconSize; // 金额图标的尺寸
	
	/**
	 * The one-time press hint in buildForm is shown only while this is false, and reset makes it
	 * false again.
	 */
	private boolean hintShown;
	/**
	 * Time in milliseconds when the hint last fired. buildForm needs more than 1000 ms since then
	 * before showing it again.
	 */
	private long lastShowTime = 0;
	
	public StyleWinMixFormView(Context context)
	{
		super(context);

		init(context);
	}

	public StyleWinMixFormView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	private void init(Context context)
	{
		hintShown = false;
		coinIconSize = (int)getResources().getDimension(R.dimen.book_list_coin);
	}

	@Override
	public final Enum<?> getFormStyle()
	{
		return NdDataConst.FormStyle.WIN_MIX;
	}

	/**
	 * Clears per-form state so the next buildForm can create a new pager and show the hint again.
	 * contentLayout is not cleared here; buildForm replaces it whenever buildMode is NONE.
	 */
	@Override
	public void reset()
	{
		super.reset();
		listPager = null;
		hintShown = false;
		firstFilterView = null;
	}

	@Override
	public <E> void bindData(E data, Bundle args)
	{
		super.bindData(data, args);

		// Only a NONE build attaches the result. In APPEND and REMOVE modes buildForm changes the
		// contentLayout that is already attached, so it is not added a second time.
		View contentView = createContentView(data, args);
		if (buildMode == BuildMode.NONE)
		{
			addContentView(contentView,
							  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Runs once data has been applied. Only for the last form (formIndex equal to lastFormIndex)
	 * in a NONE build is the pager handed to the listener chosen by useSecondaryPager. buildMode
	 * and loadState are then reset every time, so the next bind does a full rebuild.
	 */
	@Override
	public <E> void onUpdateData(E data, Bundle args)
	{
		if ((data != null) &&
		!(data instanceof PortalForm))
		{
			if (data instanceof PortalItem_BaseStyle)
			{
			}
		}

		if (formIndex == lastFormIndex)
		{
			if ((buildMode == BuildMode.NONE))
			{
				if (useSecondaryPager)
				{
					if (onStyleLayoutMoreListener != null)
					{
						onStyleLayoutMoreListener.setListPager(listPager);
						onStyleLayoutMoreListener.setHasMore(listPager == null ? false : true);
					}
				}
				else
				{
					if (onStyleViewMoreListener != null)
					{
						onStyleViewMoreListener.setListPager(listPager);
						onStyleViewMoreListener.setHasMore(listPager == null ? false : true);
					}
				}
			}

		}
		buildMode = BuildMode.NONE;
		loadState = LoadState.END;
	}

	/**
	 * Returns null for null data and for any type other than PortalForm or PortalItem_Style4.
	 */
	@Override
	public <E> View createContentView(E data, Bundle args)
	{
		View view = null;
		if (data != null)
		{
			if (data instanceof PortalForm)
			{
				PortalForm form = (PortalForm)data;
				view = buildForm(form, args);
			}
			else if (data instanceof PortalItem_Style4)
			{
				PortalItem_Style4 item = (PortalItem_Style4)data;
				view = createItemView(item, args);
			}
		}

		return view;
	}

	/**
	 * In NONE mode everything is rebuilt: filter row, sub caption and all rows. REMOVE drops the
	 * book rows and keeps the header views. APPEND adds rows starting at the current row count, so
	 * the loop relies on items already shown still being at the front of dataItemList.
	 */
	public View buildForm(PortalForm form, Bundle args)
	{
		// Dropping the old layout here is what makes a NONE build start from an empty list; the
		// other modes keep it so rows already shown stay in place.
		if (buildMode == BuildMode.NONE)
		{
			contentLayout = null;
		}

		if (contentLayout == null)
		{
			contentLayout = new ILinearLayoutCompat(getContext());
			contentLayout.setOrientation(LinearLayoutCompat.VERTICAL);
			// SHOW_DIVIDER_MIDDLE draws the divider only between children, so there is no line
			// above the first child or below the last one.
			contentLayout.setDividerDrawable(dividerDrawable);
			contentLayout.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
		}

		if ((actionExtra != null) && (actionExtra.containsKey("searchkey")))
			this.searchKey = actionExtra.getString("searchkey");
		
		
		// 添加筛选视图
		if ((buildMode == BuildMode.NONE) &&
			getBooleanArgument("search_filter", false))
		{
			// Cleared first so that a form without usable filter data leaves filterView null and
			// hasFilterView false.
			filterView = null;
			
			Serializable serializable = getSerializableArgument("args_filter");
			if ((serializable != null) &&
				(serializable instanceof NdSearchFilterData))
			{
				NdSearchFilterData filtering = (NdSearchFilterData)serializable;
				if ((filtering != null) && 
					(filtering.searchFilters != null) &&
					!filtering.searchFilters.isEmpty())
					filterView = createFilterLayout(filtering, NdDataConst.ShowFormName.toShowFormName(form.formName));
				// addItemView ignores a null view, so nothing is added when the filter list is
				// empty.
				addItemView(contentLayout, filterView);
			}
		}

		// 子标题
		if (buildMode == BuildMode.NONE)
		{
			// Cleared so createSubCaption builds a new TextView; an empty sub caption leaves it
			// null, and addItemView then adds nothing.
			subCaptionView = null;
			subCaptionView = createSubCaption(subCaptionView,form.subCaption); // 创建子标题视图
			addItemView(contentLayout,subCaptionView); // 添加子标题到主视图上
		}

		// Rows are built only for a WIN_MIX form with a non-empty item list and non-null args; in
		// every other case the else branch adds an empty-state view.
		if (form != null && form.style == NdDataConst.FormStyle.WIN_MIX.value && form.dataItemList != null && !form.dataItemList.isEmpty() &&
			args != null)
		{
			int size = form.dataItemList.size();

			// The pager describes the first page, e.g. 10 items delivered out of 35 records gives
			// pageIndex 1, pageSize 10 and recordNum 35. The null test keeps an APPEND build from
			// replacing the pager that is already paging.
			if (form.recordCount > size && listPager == null)
			{
				// Stored as the pager's listIndex, 0 when args lacks the key.
				int pos = args.getInt("item_list_index", 0);
				listPager = new ListPager();
				listPager.listIndex = pos;
				listPager.pageIndex = 1;
				listPager.pageSize = size;
				listPager.recordNum = (int)(form.recordCount);
				listPager.buttonAction = form.listButtonAction;
				listPager.formView = StyleWinMixFormView.this;
			}

			if (buildMode == BuildMode.REMOVE)
			{
				removeItemViews(contentLayout);
			}
			else
			{

				// The child count includes the filter row and sub caption when they are attached.
				// For example, filter + caption + 10 rows gives 12, and the two decrements below
				// turn it into 10, the index of the first item that has no row yet.
				int loopStart = countItemViews(contentLayout);
				if (buildMode == BuildMode.APPEND)
				{
					// Before new rows are appended, the view with id driver inside the current
					// last child (index loopStart - 1, taken before the decrements) is made
					// visible. setChildViewDriver does nothing for an index outside the layout.
					if (form.dataItemList.size() > loopStart)
						setChildViewDriver(contentLayout, loopStart - 1, R.id.driver,View.VISIBLE);
				}
				if (hasFilterView())// 重新布局时，更新视图索引。即：主视图中已添加筛选视图及子标题视图时，更新视图索引。
					loopStart--;
				if (hasSubCaptionView())
					loopStart--;

				// A null entry adds no row. Each other entry becomes a row exactly ITEM_HEIGHT dp
				// tall.
				for (int i = loopStart; i < size; ++i)
				{
					PortalItem_BaseStyle item = form.dataItemList.get(i);
					if (item != null)
					{
						// The cast requires every item of a WIN_MIX form to be a
						// PortalItem_Style4; any other subtype throws a ClassCastException here.
						View view = buildItemView((PortalItem_Style4)item,isLastItem(i, size));
						addViewWithParams(contentLayout, view, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,AppUtils.dpToPx(ITEM_HEIGHT)));
						
						// The hint fires only in search results (showType 3) with hints enabled,
						// for a list of exactly one item, once per reset, and more than 1000 ms
						// after the previous hint.
						if (showType == 3 && hintEnabled && i == 0 && size == 1 && hintShown == false && System.currentTimeMillis() - lastShowTime > 1000)
						{
							hintShown = true;
							if(view != null){
								// The row is tagged as pressed now, and a HintPressRunnable for it
								// is posted to run 300 ms later. lastShowTime is updated even when
								// view is null.
								view.setTag(new FormView.PressedTag(true));
								postDelayed(new HintPressRunnable(this, view), 300);
								
							}
							lastShowTime = System.currentTimeMillis();
						}
					}
				}
			}
		}
		else
		{
			// showType 2 gets the full-height panel with the image and two texts; every other
			// showType gets the image with the caption-based text.
			if (showType == 2)
			{
				addNoneView(contentLayout);
			}
			else
			{
				addNoContentView(contentLayout, form.caption); // 在没有内容的空layout中添加无内容背景图片及文字
			}
		}

		return contentLayout;
	}

	/**
	 * The panel is as tall as the visible area: screen height minus the status bar and 95 dp, or
	 * the StyleLayout's height minus 16 dp when there is one. For example, a 1920 px screen with a
	 * 75 px status bar at density 3 gives 1920 - 75 - 285 = 1560 px.
	 */
	private void addNoneView(ILinearLayoutCompat noContentLayout)
	{
		if (noContentLayout != null)
		{
			// layout总高度
			int totalHeight = getResources().getDisplayMetrics().heightPixels - com.tormelin.common.SmartBarUtils.getStatusBarHeight(getActivity()) - AppUtils.dpToPx(95);
			StyleLayout styleLayout = getStyleLayout();
			if (styleLayout != null)
			{
				totalHeight = styleLayout.getHeight() - AppUtils.dpToPx(16);
			}
			
			RelativeLayout noneLayout = new RelativeLayout(getContext());

			noContentLayout.addView(noneLayout,
							   new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight));

			LinearLayout layout = new LinearLayout(getContext());
			// This id is needed only as the anchor of the RelativeLayout.BELOW rule that puts the
			// second text under the centered group.
			layout.setId(19890927);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);


			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			noneLayout.addView(layout, lp);

			// 添加无内容背景图片
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.meta_none);

			layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
														LinearLayout.LayoutParams.WRAP_CONTENT));

			// 添加文字
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.uniform_light_gray));
			tv.setTextSize(20.0f);
			tv.setText(R.string.payment_auto_none);

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llp.topMargin = AppUtils.dpToPx(15);

			layout.addView(tv, llp);

			tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.uniform_light_gray));
			tv.setTextSize(15.0f);
			tv.setText(R.string.payment_auto_hint);

			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, 19890927);
			lp.topMargin = AppUtils.dpToPx(8);
			lp.leftMargin = lp.rightMargin = AppUtils.dpToPx(30);
			noneLayout.addView(tv, lp);
		}
	}

	/**添加无内容背景图片及文字
	* @param noContentLayout
	* @param caption 标题
	*/
	private void addNoContentView(ILinearLayoutCompat noContentLayout,String caption)
	{
		if (noContentLayout != null)
		{
			// Default top margin for the image; the branches below replace it.
			int height = AppUtils.dpToPx(60); // 背景图片上方的间距
			// A caption with a carriage return shows only the text before the first one, and the
			// margin drops to 38 dp, e.g. "Books\rMore" shows "Books".
			if ((TextUtils.isEmpty(caption)==false) &&
				(caption.contains("\r")))
			{
				String[] titles = caption.split("\\r");
				// split drops trailing empty strings, so "Books\r" yields one part; the caption is
				// then kept whole and the 60 dp margin stays.
				if (titles!=null && titles.length > 1)
				{
					caption = titles[0];
					height = AppUtils.dpToPx(38);
				}
			}
			else
			{
			// Without a carriage return the image is placed about a third of the way down the
			// space left after a 167 dp title area and the image's own height, less 10 dp. For
			// example, at density 3 with 1860 px of usable height and a 300 px image: (1860 - 501
			// - 300) / 3 - 30 = 323 px, using integer division.
			int totalHeight = getResources().getDisplayMetrics().heightPixels - com.tormelin.common.SmartBarUtils.getStatusBarHeight(getActivity());
			int titleHeight = AppUtils.dpToPx(167);
			int bgHeight = com.tormelin.common.ImageUtils.getDrawableSize(R.drawable.no_content_bg).height; // 无内容背景图片高度
			height = (totalHeight-titleHeight - bgHeight) / 3 - AppUtils.dpToPx(10);
			}
			
			LinearLayout view = new LinearLayout(getContext());
			view.setOrientation(LinearLayout.VERTICAL);

			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(R.drawable.no_content_bg);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.topMargin = height;
			view.addView(imageView, lp);

			TextView tv = new TextView(getContext());
			// The caption is passed as the format argument of the no_content string.
			tv.setText(getResources().getString(R.string.no_content,caption));
			tv.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray));
			tv.setTextSize(20.0f);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			lp.topMargin = AppUtils.dpToPx(13);
			lp.bottomMargin = AppUtils.dpToPx(27.5f);
			view.addView(tv, lp);
			
			noContentLayout.addView(view, new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
	
	/**以填满宽度、高度自适应的方式添加视图
	 * @param layout
	 * @param view
	 */
	private void addItemView(ILinearLayoutCompat layout, View view)
	{
		if (layout != null && view!=null)
		{
			addViewWithParams(layout, view,new LinearLayoutCompat.LayoutParams(
							  ViewGroup.LayoutParams.MATCH_PARENT,
							  ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void addViewWithParams(ILinearLayoutCompat parent, View view,
						 LinearLayoutCompat.LayoutParams lp)
	{
		if ((parent != null) && (view != null))
		{
			parent.addView(view, lp);
		}
	}

	/**
	 * Builds a single row outside buildForm. data_index and data_size from args are passed to
	 * isLastItem; both are 0 when args is null or lacks them.
	 */
	private View createItemView(PortalItem_BaseStyle data, Bundle args)
	{
		int i = 0;
		int count = 0;
		if (args != null)
		{
			i = args.getInt("data_index");
			count = args.getInt("data_size");
		}
		View view = null;

		if (data != null && data instanceof PortalItem_Style4)
		{
			PortalItem_Style4 item = (PortalItem_Style4)data;
			view = buildItemView(item, isLastItem(i, count));
		}

		return view;
	}

	/**创建书籍行视图
	* @param style 书籍行所需数据
	* @param isLast
	* @return
	*/
	private View buildItemView(PortalItem_Style4 style, boolean isLast)
	{
		View view = null;
		if (style != null)
		{
			view = inflateItemView(style,isLast);
			
			if (!(TextUtils.isEmpty(style.rightInfo) && TextUtils.isEmpty(style.rightIcon)))
			{
				view.setOnClickListener(new RightActionClickListener(this, style));
			}
			else if (TextUtils.isEmpty(style.href) == false && (style.href.startsWith("www.") || style.href.startsWith("http:")))
			{
				// wrapWithListener's return value replaces the row, so the caller adds the wrapped
				// view rather than the inflated one.
				view = wrapWithListener(view,
											NdDataConst.FormStyle.WIN_MIX,
											style, null, new HrefClickListener(this, style));
			}else
				view = bindItemAction(view,
								NdDataConst.FormStyle.WIN_MIX,
								style);

		}
		return view;
	}
	private View inflateItemView(PortalItem_Style4 style, boolean isLast)
	{
		View view;
		// The same test is made in buildItemView; the two must agree so that a row inflated as
		// special also gets the matching click handling.
		boolean isSpecial = !(TextUtils.isEmpty(style.rightInfo) && TextUtils.isEmpty(style.rightIcon)); // 是否为特殊书籍行
		if (isSpecial) // 特殊书籍
		{
			try
			{
					view = View.inflate(getContext(), R.layout.style_win_mix_special, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// If the special layout fails to inflate, the row falls back to the common layout
				// while isSpecial stays true.
				view = View.inflate(getContext(), R.layout.style_win_mix_common, null);
			}
		}
		else
		{
			view = View.inflate(getContext(), R.layout.style_win_mix_common, null);
		}
		
		((ILinearLayout)view).setOnDispatchSetPressedListener(pressedListener);

		setCoverImage(view, R.id.cover, style.img,style.maskImg,isSpecial);

		setTitle(view, R.id.title, style.title);

		setSubTitle(view, R.id.subTitle, style.subTitle);

		setSubTitleIcon(view, R.id.subTitleIcon, style.subTitleIcon); // 设置相应显示金额的图标

		setStar(view, R.id.star, style.star);
		
		setStarInfo(view, R.id.starInfo, style.statInfo);
		
		if (isSpecial)
		{
			// 显示右边的文字块
			setRightInfo(view, style.rightInfo, style.rightIcon, style.rightAction);
			
			// 有标题、副标题或副标题图标时显示顶部区域
			if ((TextUtils.isEmpty(style.title)==false) ||
				(TextUtils.isEmpty(style.subTitle)==false) ||
				(TextUtils.isEmpty(style.subTitleIcon) == false))
				view.findViewById(R.id.top).setVisibility(View.VISIBLE);
		}

		// The introduction gets 3 lines when there is neither star nor stat info, otherwise 2, and
		// one fewer when update info is shown; e.g. a star plus update info leaves 1 line.
		int introLines = 2; // 书籍介绍行数
		
		// Despite its name, noStar is true when a star or stat info is present.
		boolean noStar = (TextUtils.isEmpty(style.star) == false || TextUtils.isEmpty(style.statInfo) == false); // 表示是否第二行有值
		if (noStar)
		{
			// Only the special layout has its bottom area switched on here.
			if (isSpecial) // 若是特殊书籍
				view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
		}
		else
			introLines = 3;

		if (TextUtils.isEmpty(style.updateInfo) == false)
		{
			introLines--;
			setSmartText(view, R.id.updateInfo, style.updateInfo);
		}
		
		setSmartTextLines(view, R.id.introduce, style.introduce,introLines);

		if (!isSpecial) // 若非特殊书籍
			alignLeft(view, style.img); // 向左排列

		return view;
	}
	
	private View inflateReadView(PortalItem_Style4 style, boolean isLast)
	{
		View view = View.inflate(getContext(), R.layout.style_win_mix_read, null);

		((ILinearLayout)view).setOnDispatchSetPressedListener(pressedListener);

		adjustRightMargin(view,R.id.content_layout, style.rightImg);

		setIntroduce(view,R.id.subTitle, style);

		setImageByType(view,style.imgType,style.rightImg,style.maskImg);

		wrapWithListener(view,NdDataConst.FormStyle.WIN_MIX,style,null,new ReadItemClickListener(this, view, style));

		return view;
	}

	/**更新相应数量信息
	* @param style
	* @param layout
	* @param upCount
	* @param coin
	*/
	private void updateCounts(PortalItem_Style4 style,View layout, int upCount, int coin)
	{
		if (style != null)
		{
			if (upCount > 0)
			{
				style.upCount = upCount+""; // 改变点击数的显示
				setIntroduce(layout,R.id.subTitle, style);
			}
			if (coin > 0)
			{
				style.rewardCoin = coin+""; // 改变赞赏数额的显示
				setIntroduce(layout,R.id.subTitle, style);
			}
		}
	}

	/**无右侧图片时，设置内容区域的右边距
	* @param layout
	* @param id
	* @param info
	*/
	private void adjustRightMargin(View layout, int id, String info)
	{
		if (layout!=null && TextUtils.isEmpty(info))
		{
			RelativeLayout updateView = (RelativeLayout)layout.findViewById(id);
			if (updateView != null)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)updateView.getLayoutParams();
				params.rightMargin = AppUtils.dpToPx(14);
				updateView.setLayoutParams(params);
			}
		}
	}
	
	private void setTitleRedColor(View view, int id)
	{
		if (view != null && id != 0)
		{
			TextView updateView = (TextView)view.findViewById(id);
			if (updateView != null)
			{
				updateView.setTextColor(getResources().getColorStateList(R.color.uniform_light_gray_red));
			}
		}
	}
	
	/**给TextBox设置对应的内容
	 * @param view
	 * @param id
	 * @param str
	 */
	private void setSmartText(View view, int id, String str)
	{
		// Empty text leaves the view as the layout set it, including its visibility. Non-empty
		// text is forced onto one line, and in search results (showType 3) with a key, searchKey
		// is passed along with the text.
		if (view != null && id != 0)
		{
			SmartTextView updateView = (SmartTextView)view.findViewById(id);
			if (!TextUtils.isEmpty(str) && updateView != null)
			{
				if (showType == 3)
				{
					if (!TextUtils.isEmpty(searchKey))
						updateView.setOriginalText((StyleHelper.formatText(str)),
												   searchKey);
					else
						updateView.setOriginalText((StyleHelper.formatText(str)));
				}
				else
				{
					updateView.setOriginalText((StyleHelper.formatText(str)));
				}
				
				updateView.setMaxLines(1);
				updateView.setLines(1);
				updateView.invalidate();
				updateView.setVisibility(View.VISIBLE);
			}
		}
	}
	/**给TextBox设置对应的内容
	 * @param view
	 * @param id
	 * @param str
	 * @param lines
	 */
	private void setSmartTextLines(View view, int id, String str, int lines)
	{
		// Works like setSmartText with a caller-chosen line count. Setting lines as well as
		// maxLines makes the view exactly that many lines tall even for short text.
		if (view != null && id != 0)
		{
			SmartTextView updateView = (SmartTextView)view.findViewById(id);
			if (!TextUtils.isEmpty(str) && updateView != null)
			{
				if (showType == 3)
				{
					if (!TextUtils.isEmpty(searchKey))
						updateView.setOriginalText((StyleHelper.formatText(str)),
												   searchKey);
					else
						updateView.setOriginalText((StyleHelper.formatText(str)));
				}
				else
				{
					updateView.setOriginalText((StyleHelper.formatText(str)));
				}

				updateView.setMaxLines(lines);
				updateView.setLines(lines);
				updateView.invalidate();
				updateView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void setRightInfo(View layout, final String rightInfo, String rightIcon, final String rightAction)
	{
		// Right info text takes priority over the icon and is parsed as HTML. If the icon view is
		// missing or there is no drawablePullover, view becomes null, so rightMore stays visible
		// and no listener is set. Once a view is shown, rightMore is hidden and the shown view
		// opens rightAction.
		if (layout != null)
		{
			View view = null;
			if (!TextUtils.isEmpty(rightInfo))
			{
				TextView rView = (TextView)layout.findViewById(R.id.rightInfo);
				view = rView;
				rView.setText(Html.fromHtml(rightInfo));
				rView.setVisibility(View.VISIBLE);
			}
			else if (TextUtils.isEmpty(rightIcon) == false)
			{
				IconView rView = (IconView)layout.findViewById(R.id.rightIcon);
				view = rView;
				if (rView != null && drawablePullover != null)
				{
					rView.setDrawablePullover(drawablePullover);
					rView.setIconShape(-2,-2);
					rView.setIcon(rightIcon);
					rView.setVisibility(View.VISIBLE);
				}
				else
					view = null;
			}

			if (view != null)
			{
				layout.findViewById(R.id.rightMore).setVisibility(View.GONE);
				view.setOnClickListener(new RightInfoClickListener(this, rightAction));
			}
		}
	}
	
	/** Opens link for a tap on v. */
	final void openLink(View v, String link)
	{
		// Does nothing without a formActionListener or with an empty link; actionExtra is passed
		// through with the click.
		if (formActionListener != null && !TextUtils.isEmpty(link))
			formActionListener.onStyleClick(NdDataConst.FormStyle.WIN_MIX, link, v, actionExtra);
	}

	/** Shows a reading row's counts beside its title. */
	final void showCounts(View row, PortalItem_Style4 style)
	{
		layoutBadges(row, R.id.count_layout, R.id.title, style);
	}

	final void refreshLayout()
	{
		// Has no effect when the form is not inside a StyleLayout.
		StyleLayout layout = getStyleLayout();
		if (layout != null)
		{
			layout.refresh(true, true);
		}
	}
	
	private void setStarInfo(View view, int id, String str)
	{
		if (view != null && id != 0)
		{
			StriketTextView updateView = (StriketTextView)view.findViewById(id);
			if (!TextUtils.isEmpty(str) && updateView != null)
			{
				// The text is handed to a SubTitleTask rather than set on the view here.
				new SubTitleTask(this, str, updateView).execute();
			}
		}
	}
	
	/**给TextView设置对应的内容
	 * @param view
	 * @param id
	 * @param str
	 */
	private void setSubTitle(View view, int id, String str)
	{
		if (view != null && id != 0)
		{
			StriketTextView updateView = (StriketTextView)view.findViewById(id);
			if (!TextUtils.isEmpty(str) && updateView != null)
			{
				// As in setStarInfo, the text goes through a SubTitleTask instead of being set
				// directly.
				new SubTitleTask(this, str, updateView).execute();
			}
		}
	}
	
	/**给IconView设置对应的内容
	 * @param view
	 * @param id
	 * @param str
	 */
	private void setSubTitleIcon(View view, int id, String str)
	{
		// Nothing is shown without a drawablePullover. The icon is loaded into a square
		// coinIconSize box.
		if (view != null && id != 0 && drawablePullover != null)
		{
			final IconView updateView = (IconView)view.findViewById(id);
			if (updateView != null && !TextUtils.isEmpty(str))
			{
				updateView.setDrawablePullover(drawablePullover);
				updateView.setIconShape(coinIconSize, coinIconSize);
				updateView.setIcon(str);
				updateView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**给RatingBar设置对应的内容
	 * @param view
	 * @param id
	 * @param str
	 */
	private void setStar(View view, int id, String str)
	{
		// The string is converted with NumberUtil.toFloat; the bar is shown only for non-empty
		// text.
		if (view != null && id != 0)
		{
			final RatingBar updateView = (RatingBar)view.findViewById(id);
			if (!TextUtils.isEmpty(str) && updateView != null)
			{
				updateView.setRating(NumberUtil.toFloat(str));
				updateView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**给封面视图设置对应的内容
	 * @param view
	 * @param id
	 * @param img
	 * @param maskImg
	 * @param isSpecial
	 */
	private void setCoverImage(View view, int id, String img,String maskImg, boolean isSpecial)
	{
		// Special rows hold the cover in a LinearLayout and common rows in a RelativeLayout, so
		// the params class picked by isSpecial must match the cover's parent. The new params
		// replace those from XML and keep only the book_list_padding right margin.
		if (view != null && id != 0)
		{
			StyleBookCoverView updateView = (StyleBookCoverView)view.findViewById(id);
			if (!TextUtils.isEmpty(img) && updateView != null)
			{
				updateView.setDrawablePullover(drawablePullover);
				updateView.setImageUrl(img);
				updateView.setMaskImageUrl(maskImg);

				if (isSpecial)
				{
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.rightMargin = (int)getResources().getDimension(R.dimen.book_list_padding);
					updateView.setLayoutParams(lp);
				}
				else
				{
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.rightMargin = (int)getResources().getDimension(R.dimen.book_list_padding);
					updateView.setLayoutParams(lp);
				}

				updateView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**给TextView设置对应的内容
	 * @param view
	 * @param id
	 * @param str
	 */
	private void setTitle(View view, int id, String str)
	{
		if (view != null && id != 0)
		{
			TextView updateView = (TextView)view.findViewById(id);
			if (!TextUtils.isEmpty(str) && updateView != null)
			{
				// Highlighting is applied only in search results (showType 3) with a non-empty
				// searchKey; otherwise the formatted text is set as it is.
				if (showType == 3)
				{
					if (!TextUtils.isEmpty(searchKey))
						setHighlightedText(updateView,  (StyleHelper.formatText(str)), searchKey);
					else
						updateView.setText((StyleHelper.formatText(str)));
				}
				else
				{
					updateView.setText((StyleHelper.formatText(str)));
				}
				updateView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The key becomes a regex character class, so every single character of the key is highlighted
	 * wherever it appears, not the whole phrase; e.g. key "ab" on "bad" colors "b" and "a". When
	 * compile throws, the error is logged and the text is still set without spans.
	 */
	private void setHighlightedText(TextView view, String rawText, String key)
	{
		if (!TextUtils.isEmpty(key))
		{
			SpannableString highlighted = new SpannableString(rawText);
			Pattern pattern = null;
				try
				{
					pattern = Pattern.compile("[" + key + "]");
					Matcher macher = pattern.matcher(highlighted);
					while (macher.find())
					{
						highlighted.setSpan(new ForegroundColorSpan(ApplicationInit.appContext.getResources()
																				   .getColor(R.color.common_text_blue)),
											macher.start(),
											macher.end(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Each match gets a ForegroundColorSpan plus a ColorSizeSpan that also
						// paints it blue. The proportion 1.0f leaves the size unchanged.
						highlighted.setSpan(new ColorSizeSpan(this,1.0f),
											macher.start(),
											macher.end(),
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				catch (Exception e)
				{
					com.tormelin.changdulib.util.LogUtil.e("$$$ Pattern Throw Exception");
				}
			view.setText(highlighted);
		}
		else
			view.setText(rawText);
		view.setVisibility(View.VISIBLE);
	}
	 
	/**没有封面时，向左对齐标题、更新时间、书籍介绍与评分
	* @param layout
	* @param model 封面地址
	*/
	private void alignLeft(View layout, String model)
	{
		// Runs only when there is no cover. Each view keeps its XML params and has
		// ALIGN_PARENT_LEFT added. updateInfo, introduce and star are cast without null checks, so
		// the common layout must contain all three inside a RelativeLayout.
		if (layout!=null && TextUtils.isEmpty(model))
		{
			// “标题”左对齐
			View titleLayout = layout.findViewById(R.id.titlelayout);
			if (titleLayout != null)
			{ 
				ViewGroup.LayoutParams lp = titleLayout.getLayoutParams();
				if (lp != null && lp instanceof RelativeLayout.LayoutParams)
				{
					RelativeLayout.LayoutParams r_lp = (RelativeLayout.LayoutParams)lp;
					r_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					titleLayout.setLayoutParams(r_lp);
				}
			}
			
			// 向左对齐更新时间
			SmartTextView updateView = (SmartTextView)layout.findViewById(R.id.updateInfo);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)updateView.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			updateView.setLayoutParams(params);

			// 向左对齐书籍介绍
			SmartTextView introduceView = (SmartTextView)layout.findViewById(R.id.introduce);
			params = (RelativeLayout.LayoutParams)introduceView.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			introduceView.setLayoutParams(params);
			
			// 书籍介绍上面的第一行
			RatingBar bar = (RatingBar)layout.findViewById(R.id.star);
			params = (RelativeLayout.LayoutParams)bar.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bar.setLayoutParams(params);
		}
	}
	
	/**将书籍介绍给TextView设置对应的内容
	 * @param layout
	 * @param id
	 * @param style
	 */
	private void setIntroduce(View layout, int id,PortalItem_Style4 style)
	{
		if (layout != null && id != 0 && style != null)
		{
			final TextView introView = (TextView)layout.findViewById(id);
			if (!TextUtils.isEmpty(style.introduce) && introView != null)
			{
				new IntroduceTask(this, style, introView, layout).execute();
			}
		}
	}
	
	private void setImageByType(View layout, int model, String rightImg,String maskImg)
	{
		if (layout !=null && !TextUtils.isEmpty(rightImg))
		{
			ImageView updateView = null;
			if (model == NdDataConst.ImgType.BOOK_COVER.value)
			{
				updateView = (ImageView)layout.findViewById(R.id.book_cover); // 书籍封面
				loadBookCover(updateView,rightImg);
				loadBookCover((ImageView)layout.findViewById(R.id.book_cover_mask),maskImg); // 书籍封面遮罩
			}
			else if (model == NdDataConst.ImgType.APP_LOGO.value)
			{
				updateView = (ImageView)layout.findViewById(R.id.app_cover); // app图标
				loadAppLogo(updateView,rightImg);
			}
			else if (model == NdDataConst.ImgType.NEWS_COVER.value)
			{
				updateView = (ImageView)layout.findViewById(R.id.news_cover); // 新闻封面
				loadNewsCover(updateView,rightImg);
			}

			if (updateView!=null)
			{
				updateView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void loadNewsCover(ImageView updateView, String rightImg)
	{
		drawablePullover.pullForImageView(rightImg,
						 0,
						 AppUtils.dpToPx(71),
						 AppUtils.dpToPx(53),
						 0,
						 updateView);
	}

	private void loadAppLogo(ImageView updateView, String rightImg)
	{
		int bodyDimen = AppUtils.dpToPx(53);

		drawablePullover.pullForImageView(rightImg,
						 0,
						 bodyDimen,
						 bodyDimen,
						 AppUtils.dpToPx(10),
						 updateView);
	}

	private void loadBookCover(ImageView updateView,String rightImg)
	{
		drawablePullover.pullForImageView(rightImg,
						 0,
						 AppUtils.dpToPx(53),
						 AppUtils.dpToPx(71),
						 0,
						 updateView);
	}
	
	/**
	 * Fits count badges after the title in the screen width. Available space is screen width minus
	 * the title width and 14 dp, minus 98 dp more with a right image or 14 dp without. For
	 * example, at 1080 px with a 600 px title at density 3 and no image: 1080 - 600 - 42 - 42 =
	 * 396 px left.
	 */
	private void layoutBadges(View layout, int rootId, int titleId, PortalItem_Style4 style)
	{
		if (layout != null && titleId != 0 && style != null)
		{
			LinearLayout badgeLayout = (LinearLayout)layout.findViewById(rootId);
			if (badgeLayout != null)
			{
				TextView textView = (TextView)layout.findViewById(titleId);
				int maxwidth = (int)Layout.getDesiredWidth(textView.getText(), textView.getPaint());
				int layoutWidth = com.tormelin.util.SystemUtil.getScreenSize()[0];
				int delta = AppUtils.dpToPx(14);
				int remainWidth = layoutWidth - maxwidth - delta;
				if (!TextUtils.isEmpty(style.rightImg))
					remainWidth -= AppUtils.dpToPx(98);
				else
					remainWidth -= delta;
				
				int countPaddingWidth = AppUtils.dpToPx(21);
				
				// Each badge needs a positive, digits-only value and its text width plus 21 dp to
				// fit in the space left. Badges are tried in the order message, up, reward, and
				// one that does not fit keeps its layout visibility while a later, smaller one can
				// still appear.
				if (!TextUtils.isEmpty(style.msgCount) && TextUtils.isDigitsOnly(style.msgCount) && Integer.valueOf(style.msgCount) > 0)
				{
					textView = (TextView)layout.findViewById(R.id.msgCount);
					textView.setText(style.msgCount);
					maxwidth = (int)Layout.getDesiredWidth(textView.getText(), textView.getPaint());
					
					maxwidth = maxwidth + countPaddingWidth;
					if (remainWidth > maxwidth)
					{
						textView.setVisibility(View.VISIBLE);
						remainWidth = remainWidth - maxwidth;
					}
				}
				
				if (!TextUtils.isEmpty(style.upCount) && TextUtils.isDigitsOnly(style.upCount) && Integer.valueOf(style.upCount) > 0)
				{
					textView = (TextView)layout.findViewById(R.id.upCount);
					textView.setText(style.upCount);
					maxwidth = (int)Layout.getDesiredWidth(textView.getText(), textView.getPaint());
					
					maxwidth = maxwidth + countPaddingWidth;
					if (remainWidth > maxwidth)
					{
						textView.setVisibility(View.VISIBLE);
						remainWidth = remainWidth - maxwidth;
					}
				}
				
				if (!TextUtils.isEmpty(style.rewardCoin) && TextUtils.isDigitsOnly(style.rewardCoin) && Integer.valueOf(style.rewardCoin) > 0)
				{
					textView = (TextView)layout.findViewById(R.id.rewardCount);
					textView.setText(style.rewardCoin);
					maxwidth = (int)Layout.getDesiredWidth(textView.getText(), textView.getPaint());
					
					maxwidth = maxwidth + countPaddingWidth;
					// The reward badge is the last one, so the remaining width is not reduced
					// after it.
					if (remainWidth > maxwidth)
					{
						textView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	
	/**
	 * Finds the row under the touch point and, on special rows, checks whether the point falls on
	 * the right info view. The point is shifted by the widths of the cover and the left and right
	 * panels into the right panel's coordinates. rightInfoTouched is set to true when the right
	 * info view is hit.
	 */
	@Override
	public View getTouchedView(int x, int y)
	{
		// Cleared on every lookup so a hit from an earlier touch does not carry over.
		rightInfoTouched = false;
		View clickedView = findChildAt(contentLayout, x, y);
		if (clickedView != null)
		{
			if (clickedView instanceof FlowLayout)
			{
				// A touch on the filter row resolves to the filter item under the point.
				clickedView = findChildAt((FlowLayout)clickedView, x, y);
			}
			else
			{
				View rootView = clickedView;
				
				View viewRight = rootView.findViewById(R.id.panel_right);
				View viewLeft = rootView.findViewById(R.id.panel_content);
				View viewThird = rootView.findViewById(R.id.cover);
				// Only rows containing the cover, panel_content and panel_right get the right-area
				// test; for other rows the row itself is returned. For example, with cover 240,
				// margin 45, content 700 and right panel 200 px, nx = x - 785.
				if (viewRight != null && viewLeft != null && viewThird != null)
				{
					int leftMargin = AppUtils.dpToPx(15);
					int nx = x - (viewThird.getWidth() + leftMargin + viewLeft.getWidth() - viewRight.getWidth());
					int ny = y - (viewRight.getTop() + rootView.getTop() + viewLeft.getTop());
					View rightInfoView = rootView.findViewById(R.id.rightInfo);
					View rightIconView = rootView.findViewById(R.id.rightIcon);
					if (rightInfoView != null)
					{
						if (isPointInView(rightInfoView, nx, ny))
						{
							clickedView = rightInfoView;
							rightInfoTouched = true;
						}
					}
					else if (rightIconView != null)
					{
						if (isPointInView(rightIconView, nx, ny))
						{
							clickedView = rightInfoView;
							rightInfoTouched = true;
						}
					}
				}
			}
		}
		return clickedView;
	}
	
	@Override
	protected void dispatchSetPressed(boolean pressed)
	{
		super.dispatchSetPressed(pressed);
	}

	@Override
	public void setPressed(boolean pressed)
	{
		super.setPressed(pressed);
	}
	
	private void setPressedState(View view, boolean pressed)
	{
	
		if (view != null && view.getVisibility() == View.VISIBLE)
		{
			view.setPressed(pressed);
		}
	}
	
	/**
	 * One listener is shared by every inflated row. It is created during field initialization,
	 * which runs before the constructor calls init.
	 */
	private OnPressListener pressedListener = new ItemPressedListener(this);
	
	/**
	 * Static and shared by all instances: 17 sp converted once when the class loads, anti-aliased,
	 * dark gray.
	 */
	static TextPaint titlePaint = new TextPaint();
	static
	{
		titlePaint.setAntiAlias(true);
		titlePaint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17));
		titlePaint.setColor(Color.parseColor("#333333"));
	}

	/**
	 * One static DynamicLayout over a mutable builder. drawContent clears and refills titleText
	 * for each row, and the layout follows those edits, so no layout is created per row. The wrap
	 * width is 999 px.
	 */
	static SpannableStringBuilder titleText = null;
	static DynamicLayout titleLayout = null;
	
	static
	{
		titleText = new SpannableStringBuilder("测试");
		titleLayout = new DynamicLayout(titleText, titlePaint, 999, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
	}
	/**
	 * Filled by onPrepareData; drawContent draws nothing while this is null.
	 */
	int[] itemHeights;

	String requestTag;
	/**
	 * Header height plus the sum of itemHeights, returned by getContentHeight.
	 */
	int contentHeight = 0;
	
	/**
	 * Set in onPrepareData only when there is a sub caption; it starts at 0 and is not cleared
	 * when the sub caption is empty.
	 */
	int headerHeight;
	
	/**
	 * Created per instance during field initialization. It is used as the list divider, and its
	 * intrinsic height is counted between items in the estimate and in drawContent.
	 */
	Drawable dividerDrawable = getResources().getDrawable(R.drawable.line_row_new_style_repeat);

	@Override
	public void cancelRequests()
	{
		super.cancelRequests();
	}
	
	@Override
	protected int getContentHeight()
	{
		return contentHeight;
	}
	

	/**
	 * Estimates height before real views exist: a 30 dp header (64 - 34) when there is a sub
	 * caption, ITEM_HEIGHT per item, and one divider between each pair. For example, 3 items at
	 * density 2 with a 1 px divider: 60 + 3 * 280 + 2 = 902 px. data must be a PortalForm with a
	 * non-null item list.
	 */
	@Override
	public <E> void onPrepareData(E data, Bundle args)
	{
	
		PortalForm form = (PortalForm)data;
		boolean hasSubCaption = !(TextUtils.isEmpty(form.subCaption));
		
		if (hasSubCaption)
		{
			headerHeight = AppUtils.dpToPx(64 - 34);
		}
		int height = headerHeight;

		int size = form.dataItemList.size();
		itemHeights = new int [size];
		for (int i = 0; i < size; i++)
		{
			int itemHeight = AppUtils.dpToPx(ITEM_HEIGHT);

			itemHeights[i] = itemHeight + (i < size - 1 /*show divider between items*/? dividerDrawable.getIntrinsicHeight() : 0);

			height += itemHeights[i];
		}

		contentHeight = height;


	}
	
	/**
	 * Draws a lightweight version of the list from formData: each title cut to 12 characters when
	 * the item has a cover and 20 when it does not, placed at x 107 dp or 15 dp and 15 dp below
	 * the row top. An item that fails the cast is skipped.
	 */
	@Override
	protected void drawContent(Canvas canvas)
	{
		boolean drawAvaliable = itemHeights != null;
		if (drawAvaliable)
		{

			PortalForm form = (PortalForm)formData;

			// The divider's bounds sit just above y = 0, so after the canvas moves down by
			// itemHeight, which includes the divider's height, it lands in the divider slot at the
			// bottom of the row just drawn.
			dividerDrawable.setBounds(0, 0 - dividerDrawable.getIntrinsicHeight(), getWidth(), 0);

			canvas.save();

			canvas.translate(0, headerHeight);

			int size = form.dataItemList.size();
			for (int i = 0; i < size; i++)
			{
				if (i < itemHeights.length)
				{
					
					
					int itemHeight = itemHeights[i];

					PortalItem_Style4 item;
					try
					{
						 item = (PortalItem_Style4)form.dataItemList.get(i);
					}
					catch (Exception e)
					{
						continue;
					}
					String title = item.title == null ? "" : item.title;

					boolean hasCover = !(TextUtils.isEmpty(item.img));

					if (title.length() > (hasCover ? 12 : 20))
					{
						title = title.substring(0, (hasCover ? 12 : 20));
					}

					titleText.clear();
					titleText.append(title);
					

					// save and restore undo the title offset, so only the itemHeight translation
					// moves the canvas from row to row.
					canvas.save();
					canvas.translate(hasCover ? AppUtils.dpToPx(107) : AppUtils.dpToPx(15), AppUtils.dpToPx(15));
					titleLayout.draw(canvas);
					canvas.restore();


					if (i < size - 1) //show divider between items
					{
						canvas.translate(0, itemHeight);

						dividerDrawable.draw(canvas);
					}
				}
			}

			canvas.restore();
		}
	}
	/**创建筛选条件视图
	* @param data
	* @param formNameValue
	* @return
	*/
	private View createFilterLayout(NdSearchFilterData data, int formNameValue)
	{
		FlowLayout layout = null;
		
		if ((data != null) && 
			(data.searchFilters != null) &&
			!data.searchFilters.isEmpty())
		{
			layout = new FlowLayout(getContext());
			int pv = AppUtils.dpToPx(5);
			int ph = AppUtils.dpToPx(12);
			layout.setPadding(ph, pv, ph, pv);
			boolean isFirstFilter = true;
			int sizeFilter = data.searchFilters.size();
			for (int i = 0; i < sizeFilter; i++)
			{
				SearchFilter filter = data.searchFilters.get(i);
				
				if ((filter != null) && 
					(filter.searchFilterInfos != null) &&
					!filter.searchFilterInfos.isEmpty())
				{
					int sizeInfo = filter.searchFilterInfos.size();
					
					for (int j = 0; j < sizeInfo; j++)
					{
						SearchFilterInfo info = filter.searchFilterInfos.get(j);
						
						if ((info != null) && 
							(formNameValue != 0) &&
							NdDataConst.ShowFormName.is(filter.showFormName, formNameValue))
						{
							if (info.isSelected)
							{
								View searchFilterView = createFilterItem(info);
								if (searchFilterView != null)
								{
									layout.addView(searchFilterView);
									
									if (isFirstFilter == true)
									{
										isFirstFilter = false;
										firstFilterView = searchFilterView;
									}
								}

								if (filter.selectModel == NdDataConst.SelectModel.RADIO)
									break;
							}
						}
					}
				}
			}
			if (layout.getChildCount() == 0)
			{
				layout.setVisibility(View.GONE);
			}
		}
		
		return layout;
	}
	
	private View createFilterItem(SearchFilterInfo searchFilter)
	{
		// Returns null unless the inflated root is a TextView. The info is stored as the tag so
		// the shared filterClickListener can tell items apart, and the item does not take its
		// drawable state from the flow row.
		if (searchFilter != null)
		{
			View item = View.inflate(getContext(), R.layout.layout_search_filter_contrary_view, null);
			if ((item != null) &&
				(item instanceof TextView))
			{
				TextView text = (TextView)item;
				text.setDuplicateParentStateEnabled(false);
				text.setText(searchFilter.name);
				text.setOnClickListener(filterClickListener);
				text.setTag(searchFilter);
				
				return text;
			}
		}
		
		return null;
	}
	
	private View.OnClickListener filterClickListener = new FilterClickListener(this);
	
	/**创建子标题视图
	* @param subCaptionView 已有的子标题视图
	* @param subCaption 子标题文字
	* @return
	*/
	private View createSubCaption(View subCaptionView,String subCaption)
	{
		if (subCaptionView == null && TextUtils.isEmpty(subCaption) == false)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(30));
			params.gravity = Gravity.CENTER_VERTICAL;
			
			TextView tvSubCaption = new TextView(this.getContext());
			
			subCaptionView = tvSubCaption;
			
			// 设置相应样式
			tvSubCaption.setTextSize(16);
			tvSubCaption.setTextColor(getContext().getResources().getColor(R.color.common_black));
			tvSubCaption.setPadding(AppUtils.dpToPx(10), 0, 0, 0);
			tvSubCaption.setText(subCaption);
			tvSubCaption.setLayoutParams(params);
		}
		
		return subCaptionView;
	}
	
	/** The rows of the list below its filter row and sub caption. */
	private int countItemViews(ILinearLayoutCompat layout)
	{
		// The count includes the filter row and the sub caption when they are attached; buildForm
		// subtracts them itself.
		return layout.getChildCount();
	}

	/** Removes the book rows, keeping the filter row and the sub caption. */
	private void removeItemViews(ILinearLayoutCompat layout)
	{
		// Removes children from the end so each removal leaves the indices still to be visited
		// unchanged.
		for (int i = layout.getChildCount() - 1; i >= 0; i--)
		{
			View child = layout.getChildAt(i);
			if (child != filterView && child != subCaptionView)
				layout.removeViewAt(i);
		}
	}

	/** Shows or hides the view id within the list's row at index. */
	private void setChildViewDriver(ILinearLayoutCompat layout, int index, int id, int visibility)
	{
		View row = index >= 0 && index < layout.getChildCount() ? layout.getChildAt(index) : null;
		View driver = row == null ? null : row.findViewById(id);
		// An index outside the layout or a missing id does nothing, e.g. index -1 for an empty
		// layout.
		if (driver != null)
			driver.setVisibility(visibility);
	}

	/**
	 * Checks that the view is attached, not only that it is non-null, because filterView survives
	 * between builds.
	 */
	private boolean hasFilterView()
	{
		if ((filterView != null) &&
			(contentLayout.indexOfChild(filterView) != -1))
			return true;
		
		return false;
	}
	
	private boolean hasSubCaptionView()
	{
		// Same attachment check as hasFilterView; buildForm uses both to turn the child count into
		// an item index.
		if ((subCaptionView != null) && 
			 contentLayout.indexOfChild(subCaptionView) != -1)
			return true;
		
		return false;
	}
	
	/**
	 * Written by getTouchedView. It is true only when the latest lookup hit the right info area of
	 * a special row, and it is package-visible.
	 */
	boolean rightInfoTouched;
}
