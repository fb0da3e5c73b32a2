/*
 * Builds the auto-scrolling banner at the top of a portal form from the entity's PortalItem_Style1
 * children. createView makes a new AutoScrollViewPager only when the entity changes or no view is
 * given. It scans the children for the first item's layout mode and timer and for any title, then
 * sizes the pager, wires its listeners and attaches a BannerPagerAdapter. The adapter shows one
 * ImageView per page and reuses views it removed earlier through the creator-wide recycledImages
 * list. The page position survives rebuilds through entity.portalForm.index, which
 * PagerChangeListener writes and createView reads.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.EventTracker;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.AutoScrollViewPager;
import com.tormelin.common.view.PagerView;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.storage.AppUtils;
import com.tormelin.util.ViewUtils.BoolUtil;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.FormChild;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.List;

import changdu.android.support.v4.view.d;

public class BannerPagerCreator extends BaseCreator<FormChild> {
	public static final String className = BannerPagerCreator.class.getName();

	/**
	 * Holds the entity last built; createView compares it by reference and PagerChangeListener
	 * reads it.
	 */
	FormChild entity;
	/**
	 * True when any Style1 child has a title. It selects the pager variant, shows the first title
	 * and switches to the fixed banner height.
	 */
	private boolean hasAdBanner = false;
	/**
	 * Copied from the first child's canNotChange; a value of 1 gives the shorter default height in
	 * createLayoutParams.
	 */
	private int layoutMode = 0;
	
	/**
	 * Pool of ImageViews removed from the pager, shared by every adapter this creator makes;
	 * createItemView takes views from the end.
	 */
	private List<ImageView> recycledImages = new ArrayList<ImageView>(2);
	
	public BannerPagerCreator() {

	}
	
	@Override
	public View createView(Context context, IDrawablePullover puller, FormChild entity, View convertView, ViewGroup parent) {
		// With the same entity and an existing view, that view is returned as is, so a list rebind
		// does not restart the banner or lose its page.
		if (this.entity != entity || convertView == null) {
			this.entity = entity;
			hasAdBanner = false;
			
			long interval = 3000; 
			// children must be an ArrayList of base styles. Children that are not Style1 leave a
			// null entry in titles.
			ArrayList<ProtocolData.PortalItem_BaseStyle> styles = (ArrayList<ProtocolData.PortalItem_BaseStyle>)entity.children;
			int size = styles.size();
			String[] titles = new String[size];
			for (int i = 0; i < size; i++) {
				ProtocolData.PortalItem_BaseStyle baseStyle = styles.get(i);
				if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style1) {
					ProtocolData.PortalItem_Style1 style = (ProtocolData.PortalItem_Style1)baseStyle;
					// Only the first child sets the layout mode and interval. A timer of 5 gives
					// an interval of 5000; a timer of 0 or less keeps 3000.
					if (i == 0) {
						layoutMode = style.canNotChange;
						if (style.timer > 0) {
							interval = 1000 * style.timer;
						}
					}
					titles[i] = style.title;
					if (!TextUtils.isEmpty(style.title) && !hasAdBanner) {
						hasAdBanner = true;
					}
				}
			}

			// The pager is built once the loop above has set hasAdBanner and layoutMode.
			AutoScrollViewPager pager = new AutoScrollViewPager(context, null, 0, hasAdBanner);
			convertView = pager;
			
			AbsListView.LayoutParams params = createLayoutParams(context);
			pager.setLayoutParams(params);
			
			pager.setOnPagerChangedListener(new PagerChangeListener(this));
			pager.setOnSingleTouchListener(new BannerTouchListener(context, this.entity));
			
			// titles[0] can be null when the first child is not Style1 even though a later child
			// has a title.
			if(hasAdBanner && titles != null && titles.length > 0){
				pager.setTitle(titles[0]);
			}
			pager.setSlideBorderMode(1);
			
			BannerPagerAdapter adapter = new BannerPagerAdapter(context, puller);
			adapter.setStyles(styles);
			pager.setAdapter(adapter);
			
			// Restores the page that PagerChangeListener last recorded in portalForm.index.
			if(entity.portalForm.index != 0) {
				pager.setCurrentItem(entity.portalForm.index);
			} else {
				pager.setCurrentItem(0);
			}
			
			
			// A single banner is not auto-scrolled, which matches e() returning the real count
			// when there is only one item.
			if (size > 1) {
				((AutoScrollViewPager)pager).setInterval(interval);
				((AutoScrollViewPager)pager).startAutoScroll();
			}
			pager.setDampingSupport(false);
		}
		return convertView;
	}
	
	/**
	 * The height is applyDimension(1, 85), or applyDimension(1, 70) when layoutMode is 1, rounded
	 * by adding 0.5 before truncating. A titled banner replaces this with the
	 * style_win_ad_banner_height dimen. createView calls this after its scan has set both flags.
	 */
	public AbsListView.LayoutParams createLayoutParams(Context context) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		
		float defaultHeigth = 85;
		if (layoutMode == 1) {
			defaultHeigth = 70;
		}
		params.height = (int) (AppUtils.applyDimension(1, defaultHeigth) + 0.5);
		if (hasAdBanner) {
			params.height = (int)context.getResources().getDimension(R.dimen.style_win_ad_banner_height);
		}
		return params;
	}

	public class PagerHolder implements ItemTag {
		public AutoScrollViewPager pager;
		public BannerPagerAdapter adapter;
	}
	
	/**
	 * Adapter over the styles list. Page objects are the ImageViews themselves, as a(View, Object)
	 * checks by identity.
	 */
	public class BannerPagerAdapter extends d {
		
		// the items are repeated so the pager can keep scrolling in a loop
		private static final int LOOP_FACTOR = 200;
		private ArrayList<ProtocolData.PortalItem_BaseStyle> styles;
		private IDrawablePullover puller;
		Context context;
		final BannerPagerCreator creator = BannerPagerCreator.this;
		public BannerPagerAdapter(Context context, IDrawablePullover puller) {
			this.context = context;
			this.puller = puller;
		}
		
		public void setStyles(ArrayList<ProtocolData.PortalItem_BaseStyle> styles){
			this.styles = styles;
		}
		
		/**
		 * Reports the real count times LOOP_FACTOR when there are two or more styles: 3 styles
		 * give 600 pages, 1 style gives 1 and none gives 0.
		 */
		@Override
		public int e() {
			int realCount = d();
			if(realCount > 1){
				return realCount * LOOP_FACTOR;
			}
			return realCount;
		}
		
		@Override
		public boolean a(View view, Object object) {
			return view == object;
		}
		
		/**
		 * One listener per adapter; it reaches the creator's entity through this adapter's creator
		 * field.
		 */
		private View.OnClickListener clickListener = new BannerClickListener(this);

		@Override
		public int a(Object object) {
			return -2;
		}

		/**
		 * Removed pages that are ImageViews go into recycledImages for createItemView to reuse.
		 */
		@Override
		public void b(ViewGroup container, int pos, Object object) {
			if (object != null && object instanceof View) {
				View view = (View) object;
				container.removeView(view);
				
				if (view instanceof ImageView) {
					recycledImages.add((ImageView) view);
				}
			}
		}

		@Override
		public void a(ViewGroup container, int position, Object object) {
			super.a(container, position, object);
		}

		/**
		 * The index returned by b(pos) is checked against styles, so an empty list or an
		 * out-of-range index returns null and adds nothing to the container.
		 */
		@Override
		public Object b(ViewGroup container, int pos) {
			Object result = null;
			View itemView = null;
			int realPos = b(pos);
			if (styles != null && !styles.isEmpty() && realPos < styles.size()) {
				itemView = createItemView(realPos, styles);
				if (itemView != null) {
					container.addView(itemView);
					result = itemView;
				}
			}
			return result;
		}
		
		@Override
		public int d(){
			return styles != null ? styles.size() : 0;
		}
		
		/**
		 * Takes the most recently recycled ImageView, or creates a new one, and binds it; an item
		 * that is not Style1 yields null.
		 */
		private View createItemView(int pos, ArrayList<ProtocolData.PortalItem_BaseStyle> styles) {
			View view = null;
			if (styles != null && !styles.isEmpty() && pos < styles.size()) {
				ProtocolData.PortalItem_BaseStyle baseStyle = styles.get(pos);
				if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style1) {
					ProtocolData.PortalItem_Style1 style = (ProtocolData.PortalItem_Style1) baseStyle;
					
					if (recycledImages.size() > 0) {
						view = recycledImages.remove(recycledImages.size() - 1);
					}
					if (view == null)
						view = new ImageView(context);
					
					bindImage((ImageView) view, style);
				}
			}
			return view;
		}
		
		/**
		 * Padding and scale type are set on every bind because a recycled view may carry another
		 * banner's settings. A truthy canNotChange gives a left padding of applyDimension(1, 30),
		 * rounded, with MATRIX scaling; otherwise there is no padding and FIT_XY scaling.
		 */
		private void bindImage(ImageView view, ProtocolData.PortalItem_Style1 style) {
			 
			int left = 0;
			
			if (BoolUtil.toBoolean(style.canNotChange)) {
				left = (int) (AppUtils.applyDimension(1, 30) + 0.5);
				view.setScaleType(ImageView.ScaleType.MATRIX);
				
			} else {
				view.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			
			view.setPadding(left, 0, 0, 0);
			puller.pullForImageView(style.img, view);
			
		}

	}
	
	/**
	 * Handles taps on pager pages; of its methods, only onPageClick does anything.
	 */
	private class BannerTouchListener implements PagerView.OnSingleTouchListener {
		Context context;
		FormChild entity;
		
		public BannerTouchListener(Context context, FormChild entity) {
			this.context = context;
			this.entity = entity;
		}

		@Override
		public void onTouch(MotionEvent event) {

		}
		@Override
		public void onPageClick(int pos,MotionEvent event) {
			if (entity.styleListener != null && entity.children != null && ! entity.children.isEmpty()) {
				if (context instanceof BookStoreActivity) {
					if (BookStoreActivity.currentTabIndex == 0) {
						EventTracker.trackEventWithValue(context, "30012", "书城_首页_顶部广告");
					} else if (BookStoreActivity.currentTabIndex == 4) { // 免费书城
						EventTracker.trackEventWithValue(context, "30013", "书城_免费_顶部广告");
					}
				}
				// pos is reduced modulo the child count, so with 3 children a click on page 7
				// opens child 1. The check above keeps the count from being zero.
				ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) entity.children.get(pos % entity.children.size());
				if (baseStyle != null && baseStyle instanceof ProtocolData.PortalItem_Style1) {
					ProtocolData.PortalItem_Style1 style = (ProtocolData.PortalItem_Style1)baseStyle;
					// No view is passed here, unlike BannerClickListener, which passes the clicked
					// view.
					entity.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, BoolUtil.getHref(style), null, null);
				}
			}
		}

		@Override
		public void onScrollStart() {
			
		}

		@Override
		public void onScrollEnd() {
			
		}
	}
	
}
