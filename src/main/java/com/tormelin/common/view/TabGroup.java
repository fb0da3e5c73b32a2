/*
 * Shows a horizontal row of tabs with an optional sliding indicator, fills the tabs from TabItem
 * descriptions and reports selection changes to listeners. Construction places six blank TabView
 * slots in a LinearLayoutCompat. setTabs then fills slots from TabItems and hides the rest, and
 * the per-tab setters restyle single slots by index. A tap reaches TabClickListener only after
 * setOnTabChangeListener installs it. The listener updates selectedIndex and previousIndex, marks
 * the selected view, may animate the indicator, and posts a message that the main-thread handler
 * turns into onTabChanged. Taps are dropped while an indicator animation runs, and
 * setClickableByUser can swallow all touch input.
 */
package com.tormelin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.ui.ViewUtil;
import com.tormelin.home.Changdu;
import com.tormelin.storage.AppUtils;

import java.util.HashSet;

public class TabGroup extends FrameLayout {
	private LinearLayoutCompat tabContainer;
	/**
	 * Descriptions passed to setTabs; null until then, and refreshTab compares each slot index
	 * with its length to decide which slots stay visible.
	 */
	private TabItem[] tabItems;
	
	/**
	 * Fixed slots created in createDefaultTabs; each view's id equals its index, which is how a
	 * click is mapped back to a tab.
	 */
	private TabView[] tabViews;
	
	/**
	 * True from the start to the end of an indicator animation; TabClickListener ignores every
	 * click while it is set.
	 */
	boolean inTransition;

	/**
	 * Indices whose clicks do not change the selection; created lazily by disableTabs and dropped
	 * again by setTabs.
	 */
	private HashSet<Integer> disabledTabs;

	private ClickAgainListener clickAgainListener;
	TabChangeListener tabChangeListener;
	/**
	 * Last committed index, or the indicator's latest destination; -1 means none, so the first tap
	 * on any tab, tab 0 included, counts as a change.
	 */
	private int previousIndex=-1;
	/**
	 * Index whose view is marked selected; it starts at 0 but no view is marked until a selection
	 * is made.
	 */
	private int selectedIndex;
	/**
	 * Whether the next indicator move animates; moveIndicatorAnimated resets it to true after each
	 * move, so a false passed to setSelectedTabIndex affects only that one move.
	 */
	private boolean animationEnabled;

	ImageView indicator;
	/**
	 * Screen x the indicator was last sent to; the next translation starts from here.
	 */
	private int translateX;
	/**
	 * Indicator width from computeTabWidth, also used as the step per tab when a tab's screen x is
	 * unavailable.
	 */
	private int tabWidth;
	/**
	 * Time of the last processed click, compared against a 1200 ms window when an indicator
	 * exists.
	 */
	private long lastClickTime;
	/**
	 * Number of item-backed tabs hidden through setTabVisibility; subtracted from the tab count in
	 * computeTabWidth.
	 */
	private int hiddenTabCount;
	
	/**
	 *  默认创建的tab数量
	 */
	public final static int TAB_COUNT = 6;
	private static final int DEFAULT_TEXT_SIZE = 14;//字体默认大小
	/**
	 * Indicator slide duration in milliseconds when animation is enabled.
	 */
	private static final int ANIMATION_DURATION = 200;
	private static final int MSG_TAB_CHANGED = 1000;
	private static final int MSG_TAB_SELECTED = 1010;
	private static final int MSG_TAB_SCROLL = 1020;
	
	public enum TabTextStyle {
		NORMAL, BOLD, ITALIC, BOLD_ITALIC
	}
	public enum TabSide {
		LEFT, TOP, RIGHT, BOTTOM
	}
	public enum TabLayer {
		TOPPER, LOWER;
	}
	private int topMargin = 0;
	private boolean clickable = true;

	/**
	 * Bound to the main looper, so onTabChanged runs in a later message after the click handling
	 * has finished, not inside it; arg1 carries the tab index, and the other two message codes are
	 * accepted and ignored.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_TAB_CHANGED:
					tabChangeListener.onTabChanged(TabGroup.this, resolveIndex(msg.arg1));
					break;
				case MSG_TAB_SELECTED:
					break;
				case MSG_TAB_SCROLL:
					break;

				default:
					break;
			}
		}
	};

	/**
	 * When false, dispatchTouchEvent swallows every touch so no tab receives it; selection through
	 * setSelectedTabIndex still works.
	 */
	public void setClickableByUser(boolean clickable)
	{
		this.clickable = clickable;
	}
	/**
	 * attrs and defStyle are not read. tabWidth is computed before any items exist, so it divides
	 * by 4: a 1080x1920 screen gives 1080 / 4 = 270.
	 */
	private void init(Context context, AttributeSet attrs, int defStyle) {
		animationEnabled = true;
		
		selectedIndex = 0;
		tabWidth = computeTabWidth(context);
		
		tabContainer = createDefaultTabs();
	}
	
	/**
	 * The cast holds because createDefaultTabs added tabContainer with FrameLayout parameters; the
	 * margin is also kept in topMargin.
	 */
	public void setTopMargin(int margin)
	{
		topMargin = margin;
		LayoutParams lp = (LayoutParams) tabContainer.getLayoutParams();
		lp.topMargin = topMargin;
		tabContainer.setLayoutParams(lp);
	}
	
	/**
	 * Only the existing slots are refreshed: with three items, slots 0-2 show them and slots 3-5
	 * become GONE, and items past the sixth slot are not shown. Disabled indices are forgotten
	 * because they referred to the previous items.
	 */
	public void setTabs(TabItem... tabs){
		this.tabItems = tabs;
		
		int len = tabViews.length;
		for (int i=0;i<len;i++) {
			refreshTab(i);
		}
		
		if (null!=disabledTabs) {
			disabledTabs.clear();
			disabledTabs = null;
		}
	}
	
	/**将某些tab置为不可用，不会移动selector*/
	public void disableTabs(int... tabIndex)
	{
		if (null!=tabIndex&&tabIndex.length>0) {
			// disabledTabs is null after construction and after setTabs, so it is created here
			// before the indices are added.
			if (null==disabledTabs)disabledTabs = new HashSet<Integer>();
			for (int i = 0; i < tabIndex.length; i++) {
				disabledTabs.add(tabIndex[i]);
			}
		}
	}
	
	/**
	 * Hidden views are counted only among slots backed by an item, or among all slots when no
	 * items are set, so the GONE slots left by refreshTab do not shrink the width. Example: five
	 * items with one hidden gives hiddenTabCount 1 and tabWidth = shorter side / 4.
	 */
	public void setTabVisibility(int tabIndex, int visibility){
		if(getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex){
			return;
		}
		View childView =  tabViews[tabIndex];
		childView.setVisibility(visibility);
		// Only views for set items are counted; unused slots hidden by refreshTab are skipped.
		hiddenTabCount = 0;
		for(int i = 0; i < tabViews.length; i++){
			View v = tabViews[i];
			if(v!= null && (tabItems == null || i < tabItems.length) && v.getVisibility() != View.VISIBLE)
				hiddenTabCount++;
		}
		updateTabWidth();
	}

	
	/**
	 * 给指定的tab设定图标
	 * @param tabIndex tab的索引
	 * @param side 图标设置的方向，如果为null，默认为TOP
	 * @param imgResId 图标的资源id
	 */
	public void setTabCompoundDrawable(int tabIndex, TabSide side, int imgResId) {
		// A non-positive resource id is ignored, so this overload cannot clear an icon.
		int tabIndexValue = tabIndex;
		if(getTabCount() <= 0 || tabIndexValue < 0 || tabViews.length <= tabIndexValue || imgResId <= 0){
			return;
		}
		tabViews[tabIndexValue].setTabCompoundDrawable(side, imgResId);
	}
	
	/**
	 * 给指定的tab设定字体大小
	 * @param tabIndex 索引
	 * @param textSize 大小
	 */
	public void setTabTextSize(int tabIndex, int textSize) {
	
		// The size is applied in sp; non-positive sizes and out-of-range indices leave everything
		// unchanged.
		if(textSize <= 0 || getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex){
			return;
		}
		int tabIndexValue = tabIndex;
		tabViews[tabIndexValue].setTabTextSize(textSize);
		//重新设置后也必须更新内部持有的tabs引用
		if(tabItems != null && tabIndex < tabItems.length && tabItems[tabIndexValue].params != null){
			tabItems[tabIndexValue].params.textSize = textSize;
		}
	}
	
	/**
	 * 给所有的tab设定字体大小
	 * @param textSize
	 */
	public void setTabTextSize(int textSize) {
		if(textSize <= 0 || getTabCount() <= 0){
			return;
		}
		// Covers every slot, hidden ones included; for indices past tabItems only the view
		// changes, since there are no params to update.
		for(int i = 0; i < tabViews.length; i++){
			setTabTextSize(i , textSize);
		}
	}
	/**
	 * 给指定的tab设定字体风格
	 * @param tabIndex 索引
	 * @param textStyle
	 */
	public void setTabTextStyle(int tabIndex, TabTextStyle textStyle) {
		if(textStyle == null || getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null){
			return;
		}
		int tabIndexValue = tabIndex;
		tabViews[tabIndexValue].setTabTextStyle(textStyle);
		//重新设置后也必须更新内部持有的tabs引用
		if(tabItems != null && tabIndex < tabItems.length && tabItems[tabIndexValue].params != null){
			tabItems[tabIndexValue].params.textStyle = textStyle;
		}
	}
	/**
	 * 给所有的tab设定标题文字风格
	 * @param textStyle
	 */
	public void setTabTextStyle(TabTextStyle textStyle) {
		if(textStyle == null || getTabCount() <= 0){
			return;
		}
		for(int i = 0; i < tabViews.length; i++){
			setTabTextStyle(i,textStyle);
		}
	}
	
	/**
	 * 给指定的tab设置字体颜色
	 * @param tabIndex
	 * @param colorResId
	 */
	public void setTabTitleColorStateListResource(int tabIndex, int colorResId){
		// The list's selected-state entries take effect because updateSelectedStates marks tabs
		// selected.
		setTabTitleColorStateList( tabIndex, this.getResources().getColorStateList(colorResId));
	}
	
	/**设置指定tab的标题字体颜色的ColorList**/
	public void setTabTitleColorStateListResource(int tabIndex, ColorStateList colorStateList){
		setTabTitleColorStateList( tabIndex, colorStateList);
	}

	/**
	 * 给tab设置字体颜色
	 * @param tabIndex tab索引
	 * @param colorStateList
	 */
	public void setTabTitleColorStateList(int tabIndex, ColorStateList colorStateList)
	{
		if(colorStateList == null || getTabCount()<=0 || tabIndex<0 || tabIndex>=tabViews.length||tabViews[tabIndex] == null){
			return; 
		}
		
		tabViews[tabIndex].setTabTitleColorStateList(colorStateList);
	}

	/**
	 * 给所有tab设置字体颜色
	 * @param colorStateList
	 */
	public void setTabTitleColorStateList(ColorStateList colorStateList){
		if(colorStateList == null || getTabCount() <= 0){
			return;
		}
		
		for(int i =0; i < tabViews.length;i++){
			setTabTitleColorStateList(i, colorStateList);
		}
	}
	
	/**
	 * 给所有的tab设置字体颜色
	 * @param colorResId
	 */
	public void setTabTitleColorStateListResource(int colorResId)
	{
		setTabTitleColorStateList(this.getResources().getColorStateList(colorResId));
	}
	
	/**设置所有tab的标题字体颜色的ColorList，颜色状态选择器的ColorList**/
	public void setTabTitleColorStateListResource(ColorStateList colorStateList)
	{
		setTabTitleColorStateList(colorStateList);
	}
	
	/**
	 * 给tab设置背景
	 * @param tabIndex tab索引
	 * @param resId 背景的资源id
	 */
	public void setTabBackgroundResource(int tabIndex, int resId){
		if(getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex|| tabViews[tabIndex] == null){
			return;
		}
		tabViews[tabIndex].setBackgroundResource(resId);		
	}

	/**
	 * 给tab设置背景
	 * @param tabIndex tab索引
	 * @param background 背景图
	 */
	public void setTabBackgroundDrawable(int tabIndex, Drawable background){
		if(getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex|| tabViews[tabIndex] == null){
			return;
		}
		
		// Each tab gets a new Drawable from the constant state, because one Drawable attached to
		// several views would share its bounds and state among them.
		ViewUtil.setBackground(tabViews[tabIndex],background.getConstantState().newDrawable());
	}
	
	/**
	 * 给所有的tab设置背景
	 * @param resId
	 */
	public void setTabBackgroundResource(int resId)
	{
		if(getTabCount() <= 0){
			return;
		}
		for(int i=0; i< tabViews.length; i++){
			setTabBackgroundResource(i, resId);
		}
	}

	/**
	 * 给所有的tab设置背景
	 * @param background 背景图
	 */
	public void setTabBackgroundDrawable(Drawable background) {
		if(getTabCount() <= 0){
			return;
		}
		for(int i=0; i< tabViews.length; i++){
			setTabBackgroundDrawable(i, background);
		}
	}

	/**
	 * @param soundEffectsEnabled true设置按钮有声音效果
	 */
	@Override
	public void setSoundEffectsEnabled(boolean soundEffectsEnabled) {
		super.setSoundEffectsEnabled(soundEffectsEnabled);
		if(tabViews != null && tabViews.length > 0){
			for(int i = 0; i < tabViews.length; i++){
				if(tabViews[i] != null){
					tabViews[i].setSoundEffectsEnabled(soundEffectsEnabled);
				}
			}
		}
	}

	public TabGroup(Context context) {
		super(context);
		init(context, null, 0);
	}

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect r) {
		return super.invalidateChildInParent(location, r);
	}
	@Override
	public void invalidate() {
		super.invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	public TabGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}
	
	public void setThumbDrawableResource(int resId){
	}
	public void setTabDividerResource(int resId){
		this.setTabDividerResource(resId, 3);
	}
	/**
	 * @param resId 分隔符的drawable资源id
	 * @param layer 未使用
	 */
	public void setTabDividerResource(int resId, int layer){
		// SHOW_DIVIDER_MIDDLE draws the divider only between adjacent tabs, never before the first
		// or after the last.
		this.tabContainer.setDividerDrawable(getResources().getDrawable(resId));
		this.tabContainer.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
	}

	/**
	 * 设置draweable资源作为分隔符绘制在tab的每个tab之间
	 * @param dividerDrawable 分隔符的drawable资源
	 * @param dividerMargin 未使用
	 */
	public void setTabDividerDrawable(Drawable dividerDrawable, int dividerMargin){
		this.tabContainer.setDividerDrawable(dividerDrawable);
		this.tabContainer.setShowDividers(LinearLayoutCompat.SHOW_DIVIDER_MIDDLE);
	}
	
	/**
	 * 动态设置单个的布局参数,如果有必要的话
	 * @param tabIndex 索引
	 * @param width 宽
	 * @param height 高
	 * @param weight 在容器中的权重
	 */
	public void setTabParams(int tabIndex,int width,int height,int weight){
		if(getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex|| tabViews[tabIndex] ==null){
			return;
		}
		int tabIndexValue = tabIndex;
		// The cast expects the view to still carry the TabLayoutParams given by
		// createDefaultLayoutParams; a weight of 1 on every tab shares the row equally.
		TabLayoutParams lp = (TabLayoutParams) tabViews[tabIndexValue].getLayoutParams();
		lp.width = width;
		lp.height = height;
		lp.weight = weight;
		tabViews[tabIndexValue].setLayoutParams(lp);
	}
	
	/**
	 * 动态设置所有的tab的布局参数,如果有必要的话
	 * @param width 宽
	 * @param height 高
	 * @param weight 在容器中的权重
	 */
	public void setTabParams(int width,int height,int weight){
		if(getTabCount() <= 0){
			return;
		}
		
		int i=0;
		for(; i< tabViews.length; i++){
			setTabParams(i, width, height, weight);
		}
	}
	
	/**
	 * 动态设置单个的内边距
	 * @param tabIndex 索引
	 * @param left 左边距
	 * @param top 上边距
	 * @param right 右边距
	 * @param bottom 底部边距
	 */
	public void setTabPadding(int tabIndex, int left, int top, int right, int bottom) {
		if(getTabCount() <= 0 || tabIndex < 0 || tabViews.length <= tabIndex || tabViews[tabIndex] == null){
			return;
		}
		
		// A value of -1 keeps that side's current padding: setTabPadding(2, 8, -1, 8, -1) sets
		// left and right to 8 and leaves top and bottom as they were.
		tabViews[tabIndex].setPadding(left == -1 ? tabViews[tabIndex].getPaddingLeft() : left, 
				top == -1 ? tabViews[tabIndex].getPaddingTop() : top,
				right == -1 ? tabViews[tabIndex].getPaddingRight() : right,
				bottom == -1 ? tabViews[tabIndex].getPaddingBottom() : bottom);
	}
	
	/**
	 * 动态设置所有Tab的内边距
	 * @param left 左边距
	 * @param top 上边距
	 * @param right 右边距
	 * @param bottom 底部边距 	
	 */
	public void setTabPadding(int left, int top, int right, int bottom) {
		if(getTabCount() <= 0){
			return;
		}
		
		int i=0;
		for(; i< tabViews.length; i++){
			setTabPadding(i, left, top, right, bottom);
		}
	}
	
	/**
	 * Returns the slot count (six after construction), not the number of items; the index checks
	 * in this class compare against it.
	 */
	public int getTabCount()
	{
		return tabViews != null ? tabViews.length : 0;
	}
	
	/**
	 * 得到tab
	 * @param index tab的索引
	 * @return tab，或null
	 */
	public View getTab(int index)
	{
		return (getTabCount()<=0||index<0||tabViews.length<=index) ? null : tabViews[index];
	}
	

	/**
	 * 设置所有按钮图片和文字间的padding
	 * @param padding 文字和图片间的padding
	 */
	public void setTabCompoundPadding(int padding) {
		if(getTabCount() <= 0){
			return;
		}
		for(TabView tab : tabViews){
			if(tab != null && (Object) tab instanceof Button){
				((Button) (Object) tab).setCompoundDrawablePadding(padding);
			}
		}
	}
	/**
	 * Same as performClick true with animation on.
	 */
	public void setSelectedTabIndex(int selectedTabIndex)
	{
		setSelectedTabIndex(selectedTabIndex,true);
	}
	
	public void setSelectedTabIndex(int selectedTabIndex,boolean animationEnabled)
	{
		setSelectedTabIndex(selectedTabIndex, true, animationEnabled);
	}
	/**
	 * Both paths run TabClickListener, so the transition guard and the click throttle apply and a
	 * call made during an indicator animation does nothing.
	 */
	public void setSelectedTabIndex(int selectedTabIndex, boolean performClick ,boolean animationEnabled)
	{
		if(getTabCount() <= 0 || selectedTabIndex < 0 || tabViews.length <= selectedTabIndex || tabViews[selectedTabIndex] == null){
			return;
		}
		
		this.animationEnabled = animationEnabled;

		// When animating, an indicator that has not yet been shown is set GONE; onAnimationStart
		// reveals only an INVISIBLE indicator.
		if (this.animationEnabled && indicator != null && indicator.getVisibility() != View.VISIBLE)
			indicator.setVisibility(View.GONE);
		
		// When a TabChangeListener is set, performClick goes through the listener set on the
		// view; otherwise the direct path uses a listener that never notifies.
		if (performClick && tabChangeListener != null)
			tabViews[selectedTabIndex].performClick();
		else
			new TabClickListener(false).onClick(tabViews[selectedTabIndex]);
	}
	public int getSelectedTabIndex() {
		return selectedIndex;
	}
	/**
	 * onPrepare runs synchronously before the views are updated; onTabChanged arrives later
	 * through handler.
	 */
	public static abstract class TabChangeListener{
		public void onPrepare(int tabIndex)
		{
			
		}
		/**
		 * tab切换时的回调
		 * @param tab 本身
		 * @param position tab索引
		 */
		public abstract void onTabChanged(TabGroup tab, int position);
	}
	/**
	 * 如果要设置点击回调，会替换掉默认的点击监听
	 * @param listener 
	 */
	public void setOnTabChangeListener(TabChangeListener listener) {
		tabChangeListener = listener;
		if (getTabCount()>0){
			for (View v:tabViews){
				if (null!=v){
					// A null listener removes every tab's click listener, so taps stop changing
					// tabs; before the first call the tabs have no click listener at all.
					v.setOnClickListener(listener!= null? new TabClickListener(true) : null);
				}
			}
		}
	}
	/**
	 * Called instead of onTabChanged when the already committed tab is tapped again.
	 */
	public static interface ClickAgainListener{
		void onClickAgain(TabGroup tab, int position);
	}
	public void setClickAgainListener(ClickAgainListener clickListener){
		clickAgainListener =clickListener;
	}
	/**
	 * notifyListener separates user taps (true, installed by setOnTabChangeListener) from
	 * programmatic selection (false), which updates state without calling any listener.
	 */
	private class TabClickListener implements OnClickListener{

		private boolean notifyListener;
		
		public TabClickListener(boolean notifyListener)
		{
			this.notifyListener = notifyListener;
		}
		@Override
		public void onClick(View v) {
			if (inTransition) return;
			//防止连续点击.
			long currentTimeMillis = System.currentTimeMillis();
			// The 1200 ms window applies only when an indicator exists; without one, rapid taps
			// are all processed.
			if (currentTimeMillis - lastClickTime <= 1200 && hasIndicator())
				return;
			
			// View ids were set to slot indices, and resolveIndex returns its argument unchanged.
			int tabIndex = TabGroup.this.resolveIndex(v.getId());
			// 点击的不是当前tab
			if (tabIndex != previousIndex) {
				// When the context is a Changdu instance, AppUtils.canClick may veto the tap
				// before any state changes.
				if (getContext() instanceof Changdu && !AppUtils.canClick(4689, 500)) {
				    return;
				}
				
				// A disabled tab keeps selectedIndex and previousIndex, and on models named "HTC
				// 802..." the indicator snaps back to previousIndex. Execution then falls through,
				// so the change message below is still posted with the disabled index when
				// notifying.
				if(isTabDisabled(tabIndex))// 指定的tab不可用
				{
					if (isHtc802())
					{
						TabGroup.this.moveIndicator();
					}
				} else {
					selectedIndex = tabIndex;
					
					if (tabChangeListener!=null&&notifyListener){
						tabChangeListener.onPrepare(selectedIndex);
					}
					//设置tab的选中状态
					TabGroup.this.updateSelectedStates(); 
 
					// With an indicator, moveIndicatorAnimated records previousIndex itself, and
					// the early return skips both the change message and the lastClickTime update.
					if (hasIndicator()) {
						//tab切换动画
						TabGroup.this.moveIndicatorAnimated(selectedIndex);
						return;
					}else{
						TabGroup.this.previousIndex = tabIndex;
                    }
				}
				// Posting instead of calling lets the selection state finish updating before
				// listener code runs.
				if (tabChangeListener!=null&&notifyListener) {
					handler.sendMessage(handler.obtainMessage(MSG_TAB_CHANGED, tabIndex, 0, null));
				}
			}
			else if(!inTransition&&clickAgainListener!=null&&notifyListener){
				clickAgainListener.onClickAgain(TabGroup.this, selectedIndex);
				TabGroup.this.updateSelectedStates();
			}
			// 记录这次分发的时间
			lastClickTime = currentTimeMillis;
		}
	}
	
	
	/**
	 * Adds the indicator as a later child, so it is drawn above the tab row; it is full height,
	 * one tab wide and INVISIBLE until its first animation starts.
	 */
	private ImageView createIndicator(Context context) {
		ImageView indicator = new ImageView(context);
		indicator.setScaleType(ScaleType.FIT_XY);
		indicator.setVisibility(View.INVISIBLE);
		LayoutParams lp = new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.addView(indicator, lp);
		return indicator;
	}
	/**
	 * Runs after visibility changes so the indicator width matches the new tab width.
	 */
	private void updateTabWidth() {
		tabWidth = computeTabWidth(getContext());
		if (indicator != null) {
			indicator.getLayoutParams().width = tabWidth;
			indicator.requestLayout();
		}
	}
	/**
	 * Builds a row sized to the items instead of six slots: a null item leaves a null slot, and an
	 * item without params gets the default weighted params so refreshTab and the size setters have
	 * something to write to.
	 */
	private LinearLayoutCompat buildTabsFromItems() {
		LinearLayoutCompat tabs = new LinearLayoutCompat(getContext());
		tabs.setGravity(Gravity.CENTER_VERTICAL);
		tabs.setOrientation(LinearLayoutCompat.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.topMargin = topMargin;
		this.addView(tabs, lp);
		
		if (tabItems != null && tabItems.length > 0) {
			tabViews = new TabView[tabItems.length];
			for (int i=0; i < tabItems.length; i++) {
				if (tabItems[i] == null)
					continue;
				if (tabItems[i].params == null) {
					tabItems[i].params = createDefaultLayoutParams();
				}
				
				tabViews[i] = createTabView(i);
				
				refreshTab(i);
				
				tabs.addView(tabViews[i], tabItems[i].params);
			}
		}
		
		return tabs;
	}
	/**
	 * Each slot gets its own params object; with weight 1 and MATCH_PARENT width, the visible
	 * slots share the row equally.
	 */
	private LinearLayoutCompat createDefaultTabs() {
		LinearLayoutCompat tabs = new LinearLayoutCompat(getContext());
		tabs.setGravity(Gravity.CENTER_VERTICAL);
		tabs.setOrientation(LinearLayoutCompat.HORIZONTAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		this.addView(tabs, lp);
		
		tabViews = new TabView[TAB_COUNT];
		for (int i=0; i < TAB_COUNT; i++) {
			tabViews[i] = new TabView(getContext());
			tabViews[i].setId(i);
			tabs.addView(tabViews[i], createDefaultLayoutParams());
		}
		
		return tabs;
	}
	
	/**
	 * Returns null for indices outside tabItems, including when tabItems is unset.
	 */
	public TabView createTabView(int index)
	{
		TabView tab = null;
		if (tabItems!=null&&index>=0&&index<tabItems.length)
		{
			tab = new TabView(getContext());
			tab.setId(index);
		}
		return tab;
	}
	
	/**
	 * Requires setTabs to have run; slots at or past tabItems.length become GONE. imageDrawable
	 * wins over imageResId, and null params leave the side as TOP and size and style untouched.
	 */
	public void refreshTab(int index)
	{
		boolean hasValue = index < tabItems.length;
		tabViews[index].setVisibility(hasValue ? View.VISIBLE : View.GONE);
		if (hasValue) {
			tabViews[index].setTitle(tabItems[index].title);
			if (tabItems[index].imageDrawable != null) {
				tabViews[index].setTabCompoundDrawable(tabItems[index].params == null ? null : tabItems[index].params.side, tabItems[index].imageDrawable);
			} else {
				tabViews[index].setTabCompoundDrawable(tabItems[index].params != null ? tabItems[index].params.side : null, tabItems[index].imageResId);
			}
			
			if (tabItems[index].params != null) {
				tabViews[index].setTabTextSize(tabItems[index].params.textSize);
				tabViews[index].setTabTextStyle(tabItems[index].params.textStyle);
			}
		}
	}

	/**
	 * Maps the enum onto Typeface styles; a null argument leaves the button unchanged.
	 */
	private void applyTextStyle(Button tv, TabTextStyle textStyle) {
		if (tv != null && textStyle != null) {
			switch (textStyle) {
			case BOLD:
				tv.setTypeface(null, Typeface.BOLD);
				break;
			case ITALIC:
				tv.setTypeface(null, Typeface.ITALIC);
				break;
			case BOLD_ITALIC:
				tv.setTypeface(null, Typeface.BOLD_ITALIC);
				break;
			case NORMAL:
			default:
				tv.setTypeface(null, Typeface.NORMAL);
				break;
			}
		}
	}
	
	/**
	 * A null side means TOP; a non-positive resource id leaves the button unchanged.
	 */
	private void applyCompoundDrawable(Button tv, TabSide tabSide, int imgResId) {
		if (imgResId > 0 && tv != null) {
			tabSide = tabSide == null ? TabSide.TOP : tabSide;
			switch (tabSide) {
			case LEFT:
				tv.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);
				break;
			case RIGHT:
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgResId, 0);
				break;
			case TOP:
			default:
				tv.setCompoundDrawablesWithIntrinsicBounds(0, imgResId, 0, 0);
				break;
			case BOTTOM:
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, imgResId);
				break;
			}
		}
	}
	
	
	
	/**
	 * setSelected on a TabView also reaches its icon and label, so state lists on the label follow
	 * the selection.
	 */
	private void updateSelectedStates() {
		if (getTabCount() > 0) {
			for (int i=0; i < tabViews.length; i++) {
				if (tabViews[i] != null)
					tabViews[i].setSelected(i == selectedIndex);
			}
		}
	}
	
	/**
	 * The target is the tab's screen x, or index * tabWidth for tab 0 or when the screen x reads 0
	 * (for example before layout): index 2 with tabWidth 270 gives 540. fillAfter keeps the
	 * indicator at the end point, because the animation does not move the view's layout position.
	 */
	private void moveIndicatorAnimated(int destinationTabIndex) {
		//不是激活的也不执行tab的切换动画
		 if (destinationTabIndex == previousIndex || !hasIndicator() || isTabDisabled(destinationTabIndex))
		 {
			return;
		}

		int[] location = new int[2];
		
		if (tabViews != null && destinationTabIndex >= 0 && destinationTabIndex < tabViews.length)
			tabViews[destinationTabIndex].getLocationOnScreen(location);
		
		int loc = 0;
		if (location == null || destinationTabIndex == 0 || location[0] == 0) {
			loc = destinationTabIndex * tabWidth ;
		} else {
			loc = location[0] ;
		}
		
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
				translateX,
				TranslateAnimation.ABSOLUTE,
				loc,
				TranslateAnimation.RELATIVE_TO_SELF,
				0f,
				TranslateAnimation.RELATIVE_TO_SELF,
				0f);

		translateAnimation.setFillAfter(true);
		// A zero duration still fires the listener callbacks, so inTransition is set and cleared.
		translateAnimation.setDuration(animationEnabled ? ANIMATION_DURATION : 0L);
		//当点击TAB时，设置indicator的visible 和锁定Tab
		translateAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (indicator.getVisibility() == View.INVISIBLE) {
					indicator.setVisibility(View.VISIBLE);
					indicator.requestLayout();
				}
				
				inTransition = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				inTransition = false;
			}
		});
		indicator.startAnimation(translateAnimation);
		// State is updated when the animation is started, not when it ends, so the next move
		// begins from loc even if this one is still running.
		previousIndex = destinationTabIndex;
		translateX = loc;
		animationEnabled = true;
	}
	
	/**
	 * Jumps with zero duration back to previousIndex's position, used after a tap on a disabled
	 * tab; translateX is not updated.
	 */
	private void moveIndicator() {
		if (!hasIndicator() ||  isTabDisabled(previousIndex))
		 {
			return;
		}

		int[] location = new int[2];
		
		if (tabViews != null && previousIndex >= 0 && previousIndex < tabViews.length)
			tabViews[previousIndex].getLocationOnScreen(location);
		
		int loc = 0;
		if (location == null || previousIndex == 0 || location[0] == 0) {
			loc = previousIndex * tabWidth ;
		} else {
			loc = location[0] ;
		}
		
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
				translateX,
				TranslateAnimation.ABSOLUTE,
				loc,
				TranslateAnimation.RELATIVE_TO_SELF,
				0f,
				TranslateAnimation.RELATIVE_TO_SELF,
				0f);

		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(0L);
		indicator.startAnimation(translateAnimation);
	}
	
	private int resolveIndex(int destinationTabIndex) {
		return destinationTabIndex;
	}
	
	
	
	@SuppressWarnings("deprecation")
	private int computeTabWidth(Context context) {
		DisplayMetrics dm = null;
		dm = getResources().getDisplayMetrics();
		int area = dm.widthPixels < dm.heightPixels ?  dm.widthPixels : dm.heightPixels;
		int length = tabItems == null ?  4 : tabItems.length;
		return area / (length-hiddenTabCount);
	}
	
	/**
	 * MATCH_PARENT width with weight 1 gives each slot an equal share of the row.
	 */
	private static TabLayoutParams createDefaultLayoutParams() {
		TabLayoutParams lp = new TabLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.weight = 1.0f;
		return lp;
	}
	private boolean isTabDisabled(int tabIndex)
	{
		return disabledTabs!=null&&disabledTabs.contains(tabIndex);
	}
	/**
	 * 判断是否有指向器
	 * @return indicator不为空 ? true : false；
	 */
	private boolean hasIndicator()
	{
		return indicator != null;
	}
	/**
	 * Matches device model names starting with "HTC 802"; only those devices snap the indicator
	 * back after a disabled tab is tapped.
	 */
	private boolean isHtc802() {
		String model = Build.MODEL;
		return !TextUtils.isEmpty(model) && model.startsWith("HTC 802");
	}

	/**
	 * With previousIndex at -1, the next tap on the current tab counts as a change and notifies
	 * onTabChanged instead of onClickAgain.
	 */
	public void resetPreviousIndex() {
		previousIndex = -1;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true consumes the event without passing it to children, so taps on tabs have
		// no effect while clickable is false.
		return clickable ? super.dispatchTouchEvent(event) : true;
	}

	/**
	 * Sets the item's showRed flag and replaces all four of the label's compound drawables with
	 * the given one on top, which also removes any icon set on the label; needs setTabs to have
	 * supplied an item at tabIndex.
	 */
	public void setTabRedPoint(int tabIndex, boolean showRed, Drawable drawable) {
		tabItems[tabIndex].setShowRed(showRed);
		tabViews[tabIndex].setTabRedPoint(drawable);
		tabContainer.requestLayout();
	}

	public static class TabLayoutParams extends LinearLayoutCompat.LayoutParams {
		/**
		 * Defaults read by refreshTab: icon on top, 14 sp, normal style.
		 */
		public TabSide side = TabSide.TOP;
		public int textSize = DEFAULT_TEXT_SIZE;
		public TabTextStyle textStyle = TabTextStyle.NORMAL;
		
		@SuppressLint("NewApi")
		public TabLayoutParams() {
			// Built from the default tab parameters, so the tab is vertically centred with equal
			// weight.
			super(TabGroup.createDefaultLayoutParams());
		}
		public TabLayoutParams(int width, int height)
		{
			super(width,height);
		}
		public TabLayoutParams(int width, int height, float weight)
		{
			super(width, height, weight);
		}
		public TabLayoutParams setTextSize(int textSize) {
			this.textSize = textSize;
			return this;
		}
		public TabLayoutParams setSide(TabSide imgAlign)
		{
			// A null side becomes LEFT here, while TabView treats a null side as TOP.
			this.side = imgAlign == null ? TabSide.LEFT : imgAlign;
			return this;
		}
		public TabLayoutParams setTextStyle(TabTextStyle textStyle) {
			this.textStyle = textStyle;
			return this;
		}
	}
	
	/**
	 * Describes one tab for refreshTab; set either imageResId or imageDrawable, and the drawable
	 * is used when both are present.
	 */
	public static class TabItem {

		public CharSequence title;
		public int imageResId;

		public TabLayoutParams params;
		
		public Drawable imageDrawable;
		
		public boolean showRed = false;//是否显示tab上角上的小红点;
		public void setShowRed(boolean showRed) {
			this.showRed = showRed;
		}
		
		public TabItem(CharSequence title) {
			this(title, 0);
		}
		
		public TabItem(CharSequence title, int imgResId) {
			this(title, imgResId, null);
		}
		
		public TabItem(CharSequence title, Drawable drawable) {
			this(title, drawable, null);
		}
		
		public TabItem(CharSequence title, int imgResId,
				TabLayoutParams params) {
			super();
			this.title = title;
			this.imageResId = imgResId;
			this.params = params;
		}
		
		public TabItem(CharSequence title, Drawable drawable, TabLayoutParams params) {
			super();
			this.title = title;
			this.imageDrawable = drawable;
			this.params = params;
		}
		
		public TabItem setParams(TabLayoutParams params) {
			this.params = params;
			return this;
		}

		@Override
		public String toString() {
			return "Tab [title=" + title + ", imgId=" + imageResId + ", params=" + params + ", isShowRed=" + showRed + "]";
		}
	}
	/**
	 * Holds an icon and a label overlapping in the centre; setTitle shows only one of them, so a
	 * titled tab shows its image only as the label's compound drawable.
	 */
	public static class TabView extends RelativeLayout
	{
		ImageView icon;
		TextView label;
		Context context;
		
		public TabView(Context context) {
			super(context);
			this.context = context;
			
			initViews();
		}	
		
		private void initViews() {
			
			icon = new ImageView(context);
			label = new TextView(context);
			
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(icon, lp);
			addView(label, lp);
			
			icon.setScaleType(ScaleType.CENTER);
			label.setGravity(Gravity.CENTER);
			// Adds 2 sp between lines for multi-line titles.
			float lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources().getDisplayMetrics());
			label.setLineSpacing(lineSpacing, 1.0f);
		}
		
		/**
		 * 为tab设置Insert draweable关联系统
		 * @param side 设置在哪个方向
		 * @param drawable 
		 */
		public void setTabCompoundDrawable(TabSide side, Drawable drawable){
			icon.setImageDrawable(drawable);
			side = side == null ? TabSide.TOP : side;
			switch (side) {
			case LEFT:
				label.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				break;
			case RIGHT:
				label.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				break;
			case TOP:
			default:
				label.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
				break;
			case BOTTOM:
				label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
				break;
			}
			
		}
			
		/**
		 * 为tab设置Insert draweable资源文件
		 * @param side 设置在哪个方向
		 * @param imgResId 图标的资源id
		 */
		public void setTabCompoundDrawable(TabSide side, int imgResId){
			this.icon.setImageResource(imgResId);
			side = side == null ? TabSide.TOP : side;
			switch (side) {
			case LEFT:
				label.setCompoundDrawablesWithIntrinsicBounds(imgResId, 0, 0, 0);
				break;
			case RIGHT:
				label.setCompoundDrawablesWithIntrinsicBounds(0, 0, imgResId, 0);
				break;
			case TOP:
			default:
				label.setCompoundDrawablesWithIntrinsicBounds(0, imgResId, 0, 0);
				break;
			case BOTTOM:
				label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, imgResId);
				break;
			}
		}
		
		/**
		 * 为tab设置字体大小
		 * @param textSize 字体大小
		 */
		public void setTabTextSize(int textSize){
			// Sizes are in sp, so they follow the user's font scale.
			label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		
		
		/**
		 * 为tab设置字体风格,加粗,斜等风格
		 * @param textStyle
		 */
		public void setTabTextStyle(TabTextStyle textStyle){
			if(textStyle == null){
				return;
			}
			
			switch (textStyle) {
			case BOLD:
				label.setTypeface(null, Typeface.BOLD);
				break;
			case ITALIC:
				label.setTypeface(null, Typeface.ITALIC);
				break;
			case BOLD_ITALIC:
				label.setTypeface(null, Typeface.BOLD_ITALIC);
				break;
			case NORMAL:
			default:
				label.setTypeface(null, Typeface.NORMAL);
				break;
			}
		}
		
		/**
		 * 为tab设置字体颜色
		 * @param colorStateList
		 */
		public void setTabTitleColorStateList(ColorStateList colorStateList)
		{
			label.setTextColor(colorStateList);
		}
		
		/**
		 * 设置tab上脚上的小红点
		 * @param drawable 图片或颜色等
		 */
		public void setTabRedPoint(Drawable drawable) {
			label.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}

		/**
		 * A null or empty title shows only the icon, and the label keeps its previous text because
		 * it is updated only when a title is present.
		 */
		public void setTitle(CharSequence title) {
			boolean textVisible = !TextUtils.isEmpty(title);
			icon.setVisibility(textVisible ? View.GONE : View.VISIBLE);
			label.setVisibility(textVisible ? View.VISIBLE : View.GONE);
			if (textVisible) {
				label.setText(title);
			}
		}
	}
}
