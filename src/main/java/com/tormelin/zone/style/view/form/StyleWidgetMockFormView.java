/*
 * Turns a PortalForm whose style is OPT_WIDGET_BUTTON into a layout chosen by the mockType of its
 * first data item: a tab strip, a padded grid of DETAIL_RPRCO buttons, a zero-screen grid of
 * rectangle or square cells, or a compact grid with dividers. bindData records the screen width,
 * detaches views held in mockViews unless keepViews is set, resets boolStates, then builds through
 * createContentView and adds the result. Each cell comes from createItemView, which either
 * dispatches the item's action URL behind a loading placeholder or asks styleViewBuilder for a
 * mock FormView. Recursive walks push update data, tab index and the more-listener into nested
 * FormViews, and getTouchedView maps a touch point to a view along a path picked by curMockType.
 */
package com.tormelin.zone.style.view.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.common.ImageSize;
import com.tormelin.common.ImageUtils;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.view.TabGroup;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;
import com.tormelin.zone.style.view.SuperStyleView;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟控件表单：按 mockType 生成 Tab 或按钮网格
 * 
 */
@SuppressLint("ResourceAsColor")
public class StyleWidgetMockFormView extends FormView {
	/**
	 * Mock type of the first data item, set in buildForm; getTouchedView uses it to pick its
	 * hit-testing path.
	 */
	private int curMockType;
	/**
	 * Display width in pixels, captured in bindData before createContentView runs, because
	 * buildZeroScreenGrid splits it into columns.
	 */
	private int screenWidth;
	private static final int MARGIN_DP = 22;
	/**
	 * Result of the last createContentView call. It stays null for tab forms because buildTabGroup
	 * adds its strip directly and returns null.
	 */
	private View contentView;
	TabGroup tabGroup;
	/**
	 * Drawn between cells in a compact-grid row. lineDivider is drawn between rows. The
	 * constructors load both from the same drawable.
	 */
	Drawable rowDivider;
	Drawable lineDivider;
	/**
	 * On each bindData every entry is overwritten with the current keepViews value.
	 */
	List<Boolean> boolStates;
	private Object pageData;
	/**
	 * Views detached on rebind unless keepViews is set. getTouchedView reads the entry at
	 * selectedTab as the visible tab page.
	 */
	List<View> mockViews;
	/**
	 * Handed to each sub form as its current tab index and used as an index into mockViews.
	 */
	int selectedTab;
	ProtocolData.PortalForm portalForm;
	/**
	 * Top bar height minus 3dp, set in buildTabGroup and subtracted from the touch y when a tab
	 * page is hit-tested.
	 */
	int topOffset;
	/**
	 * Stays 0 until onPrepareData sets it from syt_top_bar_height, and getExtraTopHeight reports
	 * it.
	 */
	private int topBarHeight;
	StyleDetailHastenFormView hastenFormView;
	/**
	 * Href prefix that routes a compact-grid cell to a RechargeClickListener instead of
	 * bindItemAction.
	 */
	private final String rechargeAction = "ndaction:rechargepandacoin";

	/**
	 * Both dividers use the same drawable, the extra top height starts at 0, and the two tab
	 * listeners are created once per instance, bound to this view.
	 */
	public StyleWidgetMockFormView(Context context) {
		super(context);
		rowDivider = getContext().getResources().getDrawable(
				R.drawable.line_row_new_style_repeat);
		lineDivider = rowDivider;
		topBarHeight = 0;
		tabClickListener = new TabClickListener(this);
		tabChangeListener = new TabChangeListener(this);
	}

	/**
	 * Reports the same style that buildForm requires of the PortalForm it builds.
	 */
	@Override
	public Enum<?> getFormStyle() {
		return NdDataConst.FormStyle.OPT_WIDGET_BUTTON;
	}

	/**
	 * Used when inflating with XML attributes; it does the same setup as the one-argument
	 * constructor.
	 */
	public StyleWidgetMockFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowDivider = getContext().getResources().getDrawable(
				R.drawable.line_row_new_style_repeat);
		lineDivider = rowDivider;
		topBarHeight = 0;
		tabClickListener = new TabClickListener(this);
		tabChangeListener = new TabChangeListener(this);
	}
	
	@Override
	protected int getExtraTopHeight() {
		return topBarHeight;
	}

	/**
	 * Ignores data and param and only reads the top bar dimension, so getExtraTopHeight returns 0
	 * if this is never called.
	 */
	@Override
	public <E> void onPrepareData(E data, Bundle param) {
		topBarHeight = (int)getResources().getDimension(R.dimen.syt_top_bar_height);
	}

	/**
	 * The superclass stores the listener first, then it is pushed down to nested FormViews built
	 * inside this one.
	 */
	@Override
	public void setOnStyleViewMoreListener(SuperStyleView.OnStyleViewMoreListener listener) {
		super.setOnStyleViewMoreListener(listener);
		setMoreListenerRecursive(this, listener);
	}

	/**
	 * Depth-first walk that stops descending at a FormView. That child receives the listener
	 * through its own setter, so a nested instance of this class continues the walk inside itself.
	 * Null groups and null children are skipped.
	 */
	private void setMoreListenerRecursive(ViewGroup viewGroup, SuperStyleView.OnStyleViewMoreListener listener) {
		if (viewGroup == null)
			return;
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewGroup.getChildAt(i);
			if (child == null)
				continue;
			if (child instanceof FormView) {
				((FormView) child).setOnStyleViewMoreListener(listener);
			} else if (child instanceof ViewGroup) {
				setMoreListenerRecursive((ViewGroup) child, listener);
			}
		}
	}

	@Override
	public <E> void bindData(E data, Bundle param) {
		super.bindData(data, param);
		// Uses the deprecated Display.getWidth, in pixels. It must run before createContentView
		// because the zero-screen grid sizes cells from it.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		pageData = data;
		// removeViewInLayout detaches without requesting a new layout, and the list is cleared so
		// the views are not removed twice.
		if (!keepViews && mockViews != null && !mockViews.isEmpty()) {
			int size = mockViews.size();
			for (int i = 0; i < size; i++) {
				View temp = mockViews.get(i);
				if (temp == null)
					continue;
				removeViewInLayout(temp);
			}
			mockViews.clear();
		}
		// remove(i) followed by add(i, ...) replaces each element in place and leaves the size
		// unchanged. For example, [true, false] with keepViews false becomes [false, false].
		if (boolStates != null && boolStates.size() > 0) {
			for (int i = 0; i < boolStates.size(); i++) {
				boolStates.remove(i);
				boolStates.add(i, keepViews);
			}
		}
		// A null result, from a tab form or an unsupported form, adds nothing. The tab strip was
		// already added inside buildTabGroup.
		contentView = createContentView(data, param);
		if (contentView != null) {
			addContentView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public <E> void onUpdateData(E data, Bundle param) {
		// These type checks have empty bodies, so every data value, null included, goes to
		// bindChildren unchanged.
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
			} else if (data instanceof ProtocolData.PortalItem_BaseStyle) {
			}
		}
		bindChildren(this, data, param);
	}

	/**
	 * This static bridge and the static ones below let inner listener and callback classes
	 * reach private members.
	 */
	static void bindChildren(StyleWidgetMockFormView view, ViewGroup group, Object o, Bundle bundle) {
		view.bindChildren(group, o, bundle);
	}

	/**
	 * Same walk as setMoreListenerRecursive: the outermost FormView on each branch gets
	 * onUpdateData, and that view handles its own descendants.
	 */
	private <E> void bindChildren(ViewGroup viewGroup, E data, Bundle param) {
		if (viewGroup == null)
			return;
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewGroup.getChildAt(i);
			if (child == null)
				continue;
			if (child instanceof FormView) {
				((FormView) child).onUpdateData(data, param);
			} else if (child instanceof ViewGroup) {
				bindChildren((ViewGroup) child, data, param);
			}
		}
	}

	/**
	 * 若自己是容器，则需创建子ViewGroup 若自己是载体，则仅创建UI并返回 否则在此创建子View
	 * 
	 */
	@Override
	public <E> View createContentView(E data, Bundle param) {
		// Serves two levels. A whole PortalForm is stored in portalForm and built into a layout. A
		// single PortalItem_BaseStyle becomes one cell via createItemView at index 0. The grid
		// builders call back into this method for their cells. Any other value, or null, yields
		// null.
		View result = null;
		if (data != null) {
			if (data instanceof ProtocolData.PortalForm) {
				portalForm = (ProtocolData.PortalForm) data;
				result = buildForm(portalForm, param);
			} else if (data instanceof ProtocolData.PortalItem_BaseStyle) {
				result = createItemView((ProtocolData.PortalItem_BaseStyle) data,
						param, 0);
			}
		}
		return result;
	}

	private View buildForm(ProtocolData.PortalForm form, Bundle param) {
		// 仅支持特殊样式
		if (form == null
				|| form.style != NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value
						|| form.dataItemList == null
						|| form.dataItemList.isEmpty())
			return null;
		ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList = form.dataItemList;
		// recordCount is the cell count, and zero or negative falls back to the list size. It can
		// exceed the list size, so every builder checks index < count before reading an item.
		int size = (int) form.recordCount;
		size = size <= 0 ? dataItemList.size() : size;

		// A rowCol of 0 means two columns.
		int rowCol = form.rowCol != 0 ? form.rowCol : 2;
		// Ceiling division. 5 items in 2 columns gives 5/2 + 1 = 3 rows, and 4 items gives exactly
		// 2.
		int rows = (size % rowCol) == 0 ? (size / rowCol) : (size / rowCol + 1);

		// Only the first item decides the layout. If it is null or not a PortalItem_Style7, the
		// whole form builds nothing.
		ProtocolData.PortalItem_BaseStyle style = dataItemList.get(0);
		if (style == null || !(style instanceof ProtocolData.PortalItem_Style7))
			return null;
		ProtocolData.PortalItem_Style7 styleTemp = (ProtocolData.PortalItem_Style7) style;
		curMockType = styleTemp.mockType;
		// TAB_ASSORT and DETAIL_COMMENT_REWARD build tabs. DETAIL_RPRCO builds the padded button
		// grid. The two zero-screen types build sized grids. Every other type falls through to the
		// compact grid.
		if (curMockType == NdDataConst.MockType.TAB_ASSORT.value|| curMockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value) {
			
			return buildTabGroup(param, dataItemList, size);
		} else if (curMockType == NdDataConst.MockType.DETAIL_RPRCO.value) {
			return buildRprcoGrid(param, dataItemList, size, rows,
					rowCol);
		} else if(curMockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE.value || curMockType == NdDataConst.MockType.ZERO_SCREEN_SQUARE.value) {
			return buildZeroScreenGrid(param, dataItemList, size, rows,
					rowCol, curMockType);
		} else
			return buildCompactGrid(param, dataItemList, size, rows, rowCol);
	}

	/**
	 * Tab类型
	 * 
	 */
	private View buildTabGroup(Bundle param,
			ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList, int size) {
		// Tabs are set up through the StyleView, so without one nothing is built.
		StyleView style = getStyleView();
		if (style == null || dataItemList == null || dataItemList.isEmpty())
			return null;
		int btHeight = (int)getResources().getDimension(R.dimen.syt_top_bar_height);
		topOffset = btHeight - AppUtils.dpToPx(3f);
		tabGroup = new TabGroup(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,btHeight);
		// The strip is added straight to this view at the top bar height. The method then returns
		// null, leaving contentView null for tab forms.
		addView(tabGroup, lp);
		int count = dataItemList.size();
		List<TabGroup.TabItem> tabList = new ArrayList<TabGroup.TabItem>();
		// Runs to size but skips indices beyond the list. Items that are not Style7, not a tab
		// type or have an empty caption produce no tab, so tab positions can differ from item
		// indices.
		for (int i = 0; i < size; i++) {
			if (i >= count)
				continue;
			ProtocolData.PortalItem_BaseStyle data = dataItemList.get(i);
			if (data == null || !(data instanceof ProtocolData.PortalItem_Style7))
				continue;
			ProtocolData.PortalItem_Style7 item = (ProtocolData.PortalItem_Style7)data;
			int mockType = item.mockType;
			if (mockType!=NdDataConst.MockType.TAB_ASSORT.value&&mockType!=NdDataConst.MockType.DETAIL_COMMENT_REWARD.value) {
				continue;
			}
			if (TextUtils.isEmpty(item.caption)) {
				continue;
			}
			tabList.add(new TabGroup.TabItem(item.caption));
		}
		// setupTabGroup runs only when at least one tab exists. The initial selection comes from
		// getSubTabIndex.
		if (!tabList.isEmpty()) {
			style.setupTabGroup(tabGroup, tabList.toArray(new TabGroup.TabItem[tabList.size()]),
					getSubTabIndex(), tabClickListener, tabChangeListener);
		}
		return null;
	}

	/**
	 * 充值按钮类型
	 * 
	 */
	private View buildRprcoGrid(Bundle param,
			ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList, int size, int rows,
			int cols) {
		if (dataItemList == null || dataItemList.isEmpty())
			return null;
		LinearLayout layoutGrid = null;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 15dp converted to pixels and rounded to the nearest pixel by adding 0.5 before
		// truncating. It serves as the grid's top and bottom padding and as the height of each row
		// gap.
		int verticalSpace = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 15, dm) + 0.5);
		layoutGrid = new LinearLayout(getContext());
		layoutGrid.setOrientation(LinearLayout.VERTICAL);
		layoutGrid.setPadding(0, verticalSpace, 0, verticalSpace);
		int count = dataItemList.size();
		LinearLayout.LayoutParams layoutParamsTemp1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layoutParamsTemp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsTemp2.height = verticalSpace;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Inner spacer weight. The outer spacers use weight 5, so with three columns a row reads
		// w5, cell, w4, cell, w4, cell, w5, and the spacers share the width the cells leave.
		layoutParams0.weight = 4;
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.weight = 5;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Fixed 22dp inner spacer, used instead of the weight-4 spacer when there are exactly two
		// columns.
		layoutParams2.width = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 22, dm) + 0.5);
		for (int i = 0; i < rows; i++) {
			LinearLayout rowGroup = new LinearLayout(getContext());
			rowGroup.setOrientation(LinearLayout.HORIZONTAL);
			rowGroup.setGravity(Gravity.CENTER_VERTICAL);
			for (int j = 0; j < cols; j++) {
				// 左边补全空白
				LinearLayout spaceLeftView = new LinearLayout(getContext());
				// The first spacer in a row uses the outer weight. Later ones are the fixed 22dp
				// spacer for two columns, otherwise weight 4.
				rowGroup.addView(spaceLeftView,j==0?layoutParams1:(cols==2?layoutParams2:layoutParams0));
				int index = i * cols + j;
				View temp = null;
				ProtocolData.PortalItem_BaseStyle data = null;
				if (index < count
						&& (data = dataItemList.get(index)) != null
								&& data instanceof ProtocolData.PortalItem_Style7) {
					ProtocolData.PortalItem_Style7 style = (ProtocolData.PortalItem_Style7) data;
					if (style.mockType == NdDataConst.MockType.DETAIL_RPRCO.value) {
						// The bundle's data_index is the row index i, not the item index.
						temp = createContentView(style, createItemBundle(i, size));
						if (temp != null) {
							bindItemAction(temp, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, style);
						}
					}
				}
				// An empty or unusable slot gets a blank DETAIL_RPRCO item built the same way and
				// set INVISIBLE, so it still takes space and keeps the columns aligned.
				if (temp == null) {
					ProtocolData.PortalItem_Style7 style = ProtocolData
							.getInstance().new PortalItem_Style7();
					style.mockType = NdDataConst.MockType.DETAIL_RPRCO.value;
					temp = createContentView(style, createItemBundle(i, size));
					temp.setVisibility(View.INVISIBLE);
				}
				// 中间有偏移
				rowGroup.addView(temp, layoutParams);
				// A closing spacer with the outer weight follows the last cell, mirroring the
				// first spacer.
				if (j == cols - 1) {
					// 右边也补全空白
					LinearLayout spaceRightView = new LinearLayout(getContext());
					rowGroup.addView(spaceRightView, layoutParams1);
				}

			}
			layoutGrid.addView(rowGroup, layoutParamsTemp1);
			// Gap views go only between rows, so a grid of 3 rows gets 2 gaps.
			if (i != rows - 1) {
				// 行间距
				LinearLayout layoutSpace = new LinearLayout(getContext());
				layoutGrid.addView(layoutSpace, layoutParamsTemp2);

			}
		}
		return layoutGrid;
	}

	/**
	 * 普通小按钮型
	 * 
	 */
	private View buildCompactGrid(Bundle param,
			ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList, int size,
			int rows, int cols) {
		LinearLayoutCompat layoutGrid = null;
		if (dataItemList == null || dataItemList.isEmpty())
			return null;
		layoutGrid = new LinearLayoutCompat(getContext());
		layoutGrid.setOrientation(LinearLayoutCompat.VERTICAL);
		// lineDivider separates rows and rowDivider separates cells within a row, both only
		// between children.
		layoutGrid.setDividerDrawable(lineDivider);
		layoutGrid.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
		int count = dataItemList.size();
		// item_position comes from this form's own bundle, defaulting to -1. A value of 0 triggers
		// the extra top divider below.
		int itemPosition = getBundleInt("item_position", -1);
		LinearLayoutCompat.LayoutParams layoutParams = new
				LinearLayoutCompat.LayoutParams(
				LinearLayoutCompat.LayoutParams.MATCH_PARENT,
				LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
		// Weight 1 on every cell makes the cells share the row width equally.
		LinearLayoutCompat.LayoutParams layoutParams0 = new 
				LinearLayoutCompat.LayoutParams(
				LinearLayoutCompat.LayoutParams.MATCH_PARENT,
				LinearLayoutCompat.LayoutParams.WRAP_CONTENT, 1);
		for (int i = 0; i < rows; i++) {
			LinearLayoutCompat rowGroup = new LinearLayoutCompat(getContext());
			rowGroup.setOrientation(LinearLayoutCompat.HORIZONTAL);
			rowGroup.setDividerDrawable(rowDivider);
			rowGroup.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
			// For the form at item_position 0, a divider line is placed above the first row, and
			// the StyleView's top padding is set to the negative of warp_style_view_top.
			if(i==0&&itemPosition==0){
				LinearLayoutCompat customDiver = new LinearLayoutCompat(getContext());
				customDiver.setBackgroundDrawable(lineDivider);
				layoutGrid.addView(customDiver, layoutParams);
				StyleView style = getStyleView();
				if(style!=null){
					int offset = -(int)getResources().getDimension(R.dimen.warp_style_view_top);
					style.setTopPaddingViewWarp(offset);
				}
			}
			for (int j = 0; j < cols; j++) {
				int index = i * cols + j;
				View temp = null;
				ProtocolData.PortalItem_BaseStyle data = null;
				if (index < count
						&& (data = dataItemList.get(index)) != null
								&& data instanceof ProtocolData.PortalItem_Style7) {
					ProtocolData.PortalItem_Style7 style7 = (ProtocolData.PortalItem_Style7) data;
					int mockType = style7.mockType;
					// Items of the tab and recharge-grid types are not built here, so their slot
					// becomes a blank cell.
					boolean customExcute = mockType == NdDataConst.MockType.TAB_ASSORT.value||mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value||mockType == NdDataConst.MockType.DETAIL_RPRCO.value;
					if (!customExcute) {
						// Here data_index is the column index j, and data_rowCol tells the cell
						// how many columns share the row.
						Bundle temp1 = createItemBundle(j, size);
						temp1.putInt("data_rowCol",
								cols);
						temp = createContentView(style7, temp1);
						if (temp != null) {
							// A recharge href gets its own click listener. DETAIL_FLOWER_EGG cells
							// get no action here, and every other built cell gets bindItemAction.
							if(style7.href.startsWith(rechargeAction)){
								temp.setOnClickListener(new RechargeClickListener(this));
							}else if(mockType != NdDataConst.MockType.DETAIL_FLOWER_EGG.value){
								bindItemAction(temp, NdDataConst.FormStyle.OPT_WIDGET_BUTTON,
										style7);
							}
						}
					}
				}
				// A plain empty View with the same weight fills the slot, so the remaining cells
				// keep equal widths.
				if (temp == null) {
					temp = new View(getContext());
				}
				rowGroup.addView(temp, layoutParams0);
			}
			layoutGrid.addView(rowGroup, layoutParams);
		}
		return layoutGrid;

	}

	static View createItemView(StyleWidgetMockFormView view, ProtocolData.PortalItem_BaseStyle style, Bundle bundle, int i) {
		return view.createItemView(style, bundle, i);
	}

	private View createItemView(ProtocolData.PortalItem_BaseStyle data, Bundle param,
			int index) {
		// Without styleViewBuilder this returns null even for the two action-driven types.
		if (styleViewBuilder == null ||data == null || !(data instanceof ProtocolData.PortalItem_Style7))
			return null;
		ProtocolData.PortalItem_Style7 style = (ProtocolData.PortalItem_Style7) data;
		int mockType = style.mockType;
        View result = null;
		// The comment-reward type needs an action named "readcomment", and the TAB_ASSORT branch
		// below needs "readbyte". Any other action, or an href that does not parse, yields null.
		if (mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value) {
			com.tormelin.zone.ndaction.ActionParser.ActionUrl action = com.tormelin.zone.ndaction.ActionParser.ActionUrl
					.parse(style.href);

			if (action == null
					|| !"readcomment"
						.equals(action.getActionName()))
				return null;

			LinearLayout layout = new LinearLayout(getContext());
			result = layout;
			layout.setBackgroundResource(R.color.common_background);
			// Minimum height of 200 pixels keeps the placeholder visible while the loading view
			// shows.
			layout.setMinimumHeight(200);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			LinearLayout loadingLayout = createLoadingView();
			layout.addView(loadingLayout);

			// ReadByteCallback receives the container, the loading view, the index and the param,
			// so the dispatched action can fill the container once it answers.
			com.tormelin.zone.ndaction.ActionDispatcher.dispatch(style.href, new ReadByteCallback(this, index, layout, loadingLayout, param));
		} else if (mockType == NdDataConst.MockType.TAB_ASSORT.value) {
			com.tormelin.zone.ndaction.ActionParser.ActionUrl action = com.tormelin.zone.ndaction.ActionParser.ActionUrl
					.parse(style.href);

			if (action == null
					|| !"readbyte"
						.equals(action.getActionName()))
				return null;

			LinearLayout layout = new LinearLayout(getContext());
			result = layout;
			layout.setBackgroundResource(R.color.common_background);
			layout.setMinimumHeight(200);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			LinearLayout loadingLayout = createLoadingView();
			layout.addView(loadingLayout);

			// Same placeholder-and-dispatch flow as the comment-reward branch, keyed on
			// "readbyte".
			com.tormelin.zone.ndaction.ActionDispatcher.dispatch(style.href, new ReadByteCallback(this, index, layout, loadingLayout, param));
		} else {
			View temp = null;
			FormView container = null;
			if (styleViewBuilder != null) {
				// Any other mock type gets a FormView from the builder. Listeners, the drawable
				// pullover and the StyleView are set before bindStyle, so they are in place while
				// it binds.
				container = styleViewBuilder
						.createMockView(getContext(), style, NdDataConst.MockType.toMockType(mockType));
			}
			if (container != null) {
				container.setOnStyleClickListener(formActionListener);
				container.setDrawablePullover(drawablePullover);
				container.setStyleView(getStyleView());
				container.bindStyle(data, param);
				temp = container;
			}
			result = temp;
		}
		return result;
	}

	static FormView createSubForm(StyleWidgetMockFormView view, int i, ProtocolData.PortalForm form, Bundle bundle) {
		return view.createSubForm(i, form, bundle);
	}

	/**
	 * Builds a nested FormView for a PortalForm by its style. It copies this form's paging flags,
	 * model code, pullovers, listeners, its own tab index and selectedTab onto the new view, all
	 * before bindStyle. A form that reports DETAIL_HASTEN is also kept in hastenFormView.
	 */
	private FormView createSubForm(int tabIndex, ProtocolData.PortalForm form, Bundle param) {
		FormView comp = null;
		if (form == null)
			return comp;
		comp = styleViewBuilder.createFormView(getContext(), form,
				NdDataConst.FormStyle.toFormStyle(form.style));
		if (comp != null) {
			comp.setHasNext(hasNext);
			comp.setModelCode(modelCode);
			comp.setOnlyOne(onlyOne);
			comp.setStyleView(getStyleView());
			comp.setStyleViewBuilder(styleViewBuilder);
			comp.setDataPullover(dataPullover);
			comp.setDrawablePullover(drawablePullover);
			comp.setOnStyleClickListener(formActionListener);
			comp.setOnItemStateChangedListener(onItemStateChangedListener);
			comp.setOnStyleViewMoreListener(onStyleViewMoreListener);
			comp.setOnStyleLayoutMoreListener(onStyleLayoutMoreListener);
			comp.setVisibility(View.VISIBLE);
			comp.setTabIndex(tabIndex);
			comp.setCurTabIndex(selectedTab);
			comp.bindStyle(form, param);
			if(comp!=null&&comp.getFormStyle() == NdDataConst.FormStyle.DETAIL_HASTEN){
				hastenFormView = (StyleDetailHastenFormView)comp;
			}
		}
		return comp;
	}

	static Bundle createItemBundle(StyleWidgetMockFormView view, int i, int i1) {
		return view.createItemBundle(i, i1);
	}
	
	/**
	 * Carries data_size, data_index and this form's own item_position (default -1) down to a cell.
	 */
	private Bundle createItemBundle(int index, int size) {
		Bundle bundle = new Bundle();
		bundle.putInt("data_size", size);
		bundle.putInt("data_index", index);
		bundle.putInt("item_position",  getBundleInt(
				"item_position", -1));
		return bundle;
	}

	/** 计算loading view时顶部和底部margin **/
	private int calcLoadingMargin(boolean isSidebar) {
		// Defaults to 20dp. Inside a sidebar with a StyleView, the margin is half the height left
		// after the status bar, the shown top bar and the loading background. For example, (1920 -
		// 120 - 60 - 100) / 2 = 820.
		int result = AppUtils.dpToPx(20.0f);
		StyleView style = getStyleView();
		boolean hasHeightAndWidth = isSidebar && style != null;
		if (hasHeightAndWidth) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int topBarHeight = style.isTopBarShown() ? style.getTopBarHeight() : 0;
			ImageSize bgInfo = ImageUtils.getDrawableSize(R.drawable.ipay_tag_loading_bg);
			int top = SmartBarUtils.getStatusBarHeight(getActivity());
			int bottom = topBarHeight;
			result = (dm.heightPixels - bottom - top - bgInfo.height) / 2;
		}
		return result;
	}

	private LinearLayout createLoadingView() {
		Activity context = getActivity();
		// Only a SidebarActivity host gets the centered margin and the shifted padding below.
		boolean hasTopBarHeight = context != null
				&& context instanceof SidebarActivity;

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setBackgroundResource(R.color.transparent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		int margin = calcLoadingMargin(hasTopBarHeight);
		int top_bar_height = (int) getResources().getDimension(
				R.dimen.syt_top_bar_height);
		// In a sidebar the padding is shifted up by half of syt_top_bar_height while the total
		// stays the same. For example, margin 820 and bar 120 give top 760 and bottom 880.
		int top = hasTopBarHeight ? margin - top_bar_height / 2 : margin;
		int bottom = hasTopBarHeight ? margin + top_bar_height / 2 : margin;
		layout.setPadding(0, top, 0, bottom);
		// progressbar
		ProgressBar bar = new ProgressBar(getContext());
		bar.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
		bar.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.tag_scroll_loading));
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int wh = (int) getResources().getDimension(R.dimen.loading_wh);
		barParams.width = wh;
		barParams.height = wh;
		barParams.gravity = Gravity.CENTER;
		layout.addView(bar, barParams);
		// textview
		TextView text = new TextView(getContext());
		text.setText(R.string.tag_scroll_loading);
		text.setTextColor(getResources().getColorStateList(R.color.uniform_dark_gray));
		// The float overload of setTextSize uses sp, so this is 16sp.
		text.setTextSize(16);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_VERTICAL;
		layout.addView(text, textParams);
		// Setting the params on the view itself means they apply when the caller adds it with
		// addView(View) and no params.
		layout.setLayoutParams(lp);
		return layout;
	}

	private int getSubTabIndex() {
		// Initial tab selection taken from the action extras, or 0 when there are no extras or no
		// such key.
		return actionExtra != null ? actionExtra.getInt("item_sub_tab_index",
				0) : 0;
	}

	/**
	 * Created in the constructors and passed to setupTabGroup together with tabChangeListener.
	 */
	private TabGroup.ClickAgainListener tabClickListener;

	static void setTabIndexRecursive(StyleWidgetMockFormView view, ViewGroup group, int i) {
		view.setTabIndexRecursive(group, i);
	}

	/**
	 * 递归设置tab
	 * 
	 */
	private <E> void setTabIndexRecursive(ViewGroup viewGroup, int tabIndex) {
		if (viewGroup == null)
			return;
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewGroup.getChildAt(i);
			if (child == null)
				continue;
			if (child instanceof FormView) {
				((FormView) child).setCurTabIndex(tabIndex);
			} else if (child instanceof ViewGroup) {
				setTabIndexRecursive((ViewGroup) child, tabIndex);
			}
		}
	}

	final void clearMoreListener() {
		// Only acts when this form pages and a listener is set. It then detaches the listener's
		// pager and reports that no further pages exist.
		if (hasNext && onStyleViewMoreListener != null) {
			onStyleViewMoreListener.setListPager(null);
			onStyleViewMoreListener.setHasMore(false);
		}
	}

	private TabGroup.TabChangeListener tabChangeListener;

	@Override
	public View getTouchedView(int x, int y) {
		View view = null;
		// For tab types, a hit on the strip returns it. Otherwise the page at selectedTab in
		// mockViews is searched.
		if (curMockType == NdDataConst.MockType.TAB_ASSORT.value || curMockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value) {
			if (tabGroup != null && tabGroup.getVisibility() != View.GONE) {
				if(isPointInView(tabGroup, x, y)){
					view = tabGroup;
				}else if(mockViews!=null&&mockViews.size()>selectedTab){
					view = mockViews.get(selectedTab);
					if(view!=null&&view instanceof ViewGroup){
						int left = view.getLeft();
						int top = view.getTop();
						ViewGroup viewGroup = (ViewGroup)view;
						// The point is moved into the page's coordinates, and y is further reduced
						// by topOffset.
						int tempX = x - left;
						int tempY = y - (top+topOffset);
						int childCount = viewGroup.getChildCount();
						// 未命中时返回最后遍历到的非FormView子项
						View lastView = null;
						// Scans children from last to first, so the child drawn on top wins.
						// FormView children resolve the point themselves, and other children are
						// hit-tested directly.
						for(int i = childCount-1;i>=0;i--){
							View view0 = viewGroup.getChildAt(i);
							int dispatchChildX = tempX - view0.getLeft();
							int dispatchChildY = tempY - view0.getTop();
							if(view0!=null){
								if(view0 instanceof FormView){
									view0 = ((FormView)view0).getTouchedView(dispatchChildX, dispatchChildY);
									if(view0!=null){
										return view0;
									}
								}else if(isPointInView(view0, dispatchChildX, dispatchChildY)){
									return view0;
								}
							}else{
								view0 = lastView;
							}
							// On a miss, the result is the child at index 0 when it is not a
							// FormView. When it is a FormView that missed, view0 was set to null,
							// so the result is null.
							lastView = view0;
						}
						return lastView;
					}
				}
			}
		}else if(curMockType == NdDataConst.MockType.TAB_HOME.value||curMockType == NdDataConst.MockType.DETAIL_RPRCO.value
				||curMockType == NdDataConst.MockType.DETAIL_FLOWER_EGG.value
				||curMockType == NdDataConst.MockType.TAB_COOPERATE.value
				 || curMockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE.value || curMockType == NdDataConst.MockType.ZERO_SCREEN_SQUARE.value) {
			// For grid types each row of contentView is tested. On a hit, x and y are shifted in
			// place into that row and findChildAt picks the cell, so any later row is tested with
			// the shifted point.
			if(contentView!=null&&contentView instanceof ViewGroup){
				ViewGroup viewGroup = (ViewGroup)contentView;
				int count = viewGroup.getChildCount();
				for(int i = 0;i<count;i++){
					View child = viewGroup.getChildAt(i);
					if(child==null)
						continue;
					if(isPointInView(child, x, y)){
						x -= child.getLeft();
						y -= child.getTop();
						view = findChildAt(child,x,y );
					}
				}
			}
		}else{
			// Other types search contentView directly with the unshifted point.
			view = findChildAt(contentView, x, y);
		}
		return view;
	}
	
	private View buildZeroScreenGrid(Bundle param,
			ArrayList<ProtocolData.PortalItem_BaseStyle> dataItemList, int size, int rows,
			int cols, int mockType) {
		if (dataItemList == null || dataItemList.isEmpty())
			return null;
		LinearLayout layoutGrid = null;
		int padding = 0;
		int width = 0;
		int spaceWidth = 0;
		
		// Rectangle cells: 6dp side padding, 10dp row gaps and an 8dp column gap. The cell width
		// is derived from the screen width.
		if(mockType == NdDataConst.MockType.ZERO_SCREEN_RECTANGLE.value) {
			padding = AppUtils.dpToPx(6f);
			int spaceHeight = AppUtils.dpToPx(10f);
			width = AppUtils.dpToPx(8f);
			spaceWidth = width;
			
			layoutGrid = new LinearLayout(getContext());
			layoutGrid.setOrientation(LinearLayout.VERTICAL);
			layoutGrid.setPadding(padding, spaceHeight, padding, spaceHeight);
			int count = dataItemList.size();
			LinearLayout.LayoutParams layoutParamsTemp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParamsTemp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsTemp2.height = spaceHeight;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// For example, at 1080px and density 3 with 2 columns: (1080 - 2*18 - 24*1) / 2 = 510.
			width = (screenWidth - padding * 2 - spaceWidth * (cols - 1)) / cols;
			
			ImageSize statusInfo = ImageUtils.getDrawableSize(R.drawable.zero_screen_rectangle_bg);
			layoutParams.width = width;
			// Height keeps the background drawable's aspect ratio, multiplying before dividing to
			// avoid integer loss. For example, a 300x150 drawable gives 510 * 150 / 300 = 255.
			layoutParams.height = width * statusInfo.height / statusInfo.width;
			LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			spaceLayoutParams.width = spaceWidth;
			for (int i = 0; i < rows; i++) {
				LinearLayout rowGroup = new LinearLayout(getContext());
				rowGroup.setOrientation(LinearLayout.HORIZONTAL);
				rowGroup.setGravity(Gravity.CENTER_VERTICAL);
				for (int j = 0; j < cols; j++) {
					int index = i * cols + j;
					View temp = null;
					ProtocolData.PortalItem_BaseStyle data = null;
					if (index < count
							&& (data = dataItemList.get(index)) != null
									&& data instanceof ProtocolData.PortalItem_Style7) {
						ProtocolData.PortalItem_Style7 style = (ProtocolData.PortalItem_Style7) data;
						// Only items of the same mock type as the form fill a slot. The bundle
						// again carries the row index as data_index.
						if (style.mockType == mockType) {
							temp = createContentView(style, createItemBundle(i, size));
							if (temp != null) {
								bindItemAction(temp, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, style);
							}
						}
					}
					// Unmatched slots get an invisible blank cell of the same type, which keeps
					// the columns aligned.
					if (temp == null) {
						ProtocolData.PortalItem_Style7 style = ProtocolData
								.getInstance().new PortalItem_Style7();
						style.mockType = mockType;
						temp = createContentView(style, createItemBundle(i, size));
						temp.setVisibility(View.INVISIBLE);
					}
					// 中间有偏移
					rowGroup.addView(temp, layoutParams);
					// Column gaps go only between cells, never after the last one.
					if (j != cols - 1) {
						// 列间距
						LinearLayout spaceRightView = new LinearLayout(getContext());
						rowGroup.addView(spaceRightView, spaceLayoutParams);
					}
	
				}
				layoutGrid.addView(rowGroup, layoutParamsTemp1);
				if (i != rows - 1) {
					// 行间距
					LinearLayout layoutSpace = new LinearLayout(getContext());
					layoutGrid.addView(layoutSpace, layoutParamsTemp2);
	
				}
			}
		} else {
			// Square cells: 12dp side padding and 10dp row gaps. Here spaceWidth holds the fixed
			// cell width from zero_square_img_width, not a gap.
			padding = AppUtils.dpToPx(12f);
			int spaceHeight = AppUtils.dpToPx(10f);
			spaceWidth = (int) getResources().getDimension(R.dimen.zero_square_img_width);
			
			layoutGrid = new LinearLayout(getContext());
			layoutGrid.setOrientation(LinearLayout.VERTICAL);
			layoutGrid.setPadding(padding, spaceHeight, padding, spaceHeight);
			int count = dataItemList.size();
			LinearLayout.LayoutParams layoutParamsTemp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams layoutParamsTemp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsTemp2.height = spaceHeight;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			layoutParams.width = spaceWidth;
			
			LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The gaps absorb the leftover width, for example (1080 - 72 - 240*4) / 3 = 16 for
			// four 240px cells. A single column gets no gap, which avoids dividing by zero.
			spaceLayoutParams.width = cols > 1 ? (screenWidth - padding * 2 - spaceWidth * cols) / (cols - 1) : 0;
			for (int i = 0; i < rows; i++) {
				LinearLayout rowGroup = new LinearLayout(getContext());
				rowGroup.setOrientation(LinearLayout.HORIZONTAL);
				rowGroup.setGravity(Gravity.CENTER_VERTICAL);
				for (int j = 0; j < cols; j++) {
					int index = i * cols + j;
					View temp = null;
					ProtocolData.PortalItem_BaseStyle data = null;
					if (index < count
							&& (data = dataItemList.get(index)) != null
									&& data instanceof ProtocolData.PortalItem_Style7) {
						ProtocolData.PortalItem_Style7 style = (ProtocolData.PortalItem_Style7) data;
						// Same matching rule as the rectangle branch: other types leave the slot
						// to an invisible placeholder.
						if (style.mockType == mockType) {
							temp = createContentView(style, createItemBundle(i, size));
							if (temp != null) {
								bindItemAction(temp, NdDataConst.FormStyle.OPT_WIDGET_BUTTON, style);
							}
						}
					}
					if (temp == null) {
						ProtocolData.PortalItem_Style7 style = ProtocolData
								.getInstance().new PortalItem_Style7();
						style.mockType = mockType;
						temp = createContentView(style, createItemBundle(i, size));
						temp.setVisibility(View.INVISIBLE);
					}
					// 中间有偏移
					rowGroup.addView(temp, layoutParams);
					if (j != cols - 1) {
						// 列间距
						LinearLayout spaceRightView = new LinearLayout(getContext());
						rowGroup.addView(spaceRightView, spaceLayoutParams);
					}
	
				}
				layoutGrid.addView(rowGroup, layoutParamsTemp1);
				if (i != rows - 1) {
					// 行间距
					LinearLayout layoutSpace = new LinearLayout(getContext());
					layoutGrid.addView(layoutSpace, layoutParamsTemp2);
	
				}
			}
		}
		return layoutGrid;
	}
	
}
