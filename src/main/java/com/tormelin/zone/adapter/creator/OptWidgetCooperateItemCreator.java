/*
 * Shows a FormChild's children, a list of PortalItem_Style7, as a four-column grid of single-line
 * text cells inside one list row. createView builds or reuses an ExternGridView whose
 * CooperateGridAdapter is held in a CooperateHolder tag. bindHolder then hands the children list
 * to the adapter and notifies it. The creator's `data` field records the last bound FormChild:
 * passing the same object again skips the rebind, and the adapter reads that field's clickListener
 * for each cell. The grid measures to its full content height and draws 1-pixel dividers on top of
 * its cells.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.FormChild;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.jiasoft.novelking.R;

import java.util.ArrayList;

public class OptWidgetCooperateItemCreator extends BaseCreator<FormChild> {
	
	public static final String TAG = OptWidgetCooperateItemCreator.class.getName();
	
	/**用于调试*/
	private static final boolean DEBUG2 = false;
	
	/**
	 * 列数
	 */
	private final int columnCount = 4 ;
	
	//#region methods_override
	@Override
	public View createView(Context context, IDrawablePullover drawablePullover,FormChild data, View convertView, ViewGroup parent) {
		CooperateHolder holder ;
		View itemView = null ;
		
		// Any convertView without a ViewHolder tag is replaced with a fresh grid. A tag of some
		// other ViewHolder type would still reach the cast on the else branch.
		if(null == convertView || !(convertView.getTag() instanceof ViewHolder)){
			// The one-argument constructor chains down to the three-argument one, which sets the
			// column count and the divider paint.
			itemView = new ExternGridView(context);
			
			CooperateGridAdapter adapter = new CooperateGridAdapter();
			
			((ExternGridView) itemView).setAdapter(adapter);
			holder = new CooperateHolder();
			holder.gridView = (ExternGridView) itemView ;
			holder.adapter = adapter ;
			itemView.setTag(holder);
			// 新建的视图需要重新绑定数据
			this.data = null ;
		}else{
			itemView = convertView ;
			holder = (CooperateHolder) convertView.getTag();
		}
		
		bindHolder(holder, data, drawablePullover, context);
		
		return itemView;
	}

	/**
	 * The bind is skipped when the same FormChild object is passed again. Otherwise the children
	 * are cast, unchecked, to a list of PortalItem_Style7.
	 */
	protected void bindHolder(CooperateHolder holder, FormChild data,IDrawablePullover drawablePullover, Context context) {
		if(this.data == data){
			return ;
		}
		
		this.data = data ;
		ArrayList<PortalItem_Style7> items = (ArrayList<PortalItem_Style7>)this.data.children;
		// setItems stores this same list reference, so the adapter reads the FormChild's children
		// directly.
		holder.adapter.setItems(items);
		// The notification makes the grid request its cells again with the new items.
		holder.adapter.notifyDataSetChanged();
	}
	//#endregion methods_override
	
	//#region Holder
	public class CooperateHolder implements ViewHolder{
		public ExternGridView gridView;
		public CooperateGridAdapter adapter ;
	}
	
	//#endregion Holder

	//#region ExternGridView
	/**
	 * 让<code>GridView</code>显示分割线的辅助类
	 */
	public class ExternGridView extends GridView{

		/**
		 * A single paint, 1 pixel wide and coloured from a resource, is used for every divider
		 * line.
		 */
		Paint dividerPaint = null ;

		public ExternGridView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			
			// 每行4列
			this.setNumColumns(columnCount);
			
			dividerPaint = new Paint() ;
			dividerPaint.setStrokeWidth(1);
			dividerPaint.setColor(getContext().getResources().getColor(R.color.chapter_caption_bg));
		}

		public ExternGridView(Context context) {
			this(context, null);
		}
		
		public ExternGridView(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}
		
		/**
		 * 高度不受限, 显示全部行
		 */
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Integer.MAX_VALUE >> 7 is 16777215, a size that fits below the two mode bits of a
			// MeasureSpec. With AT_MOST, the grid takes the height of all its rows instead of the
			// height offered by the list.
			super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST));
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) {
			// The children are drawn first, so the lines are painted over them.
			super.dispatchDraw(canvas);
			
			int countChild = getChildCount();
			for (int idx = 0 ; idx < countChild ; idx++) {
				View child = getChildAt(idx);
				// With 6 cells, index 3 gets a full-width line along its bottom, and indices 0, 1,
				// 2, 4 and 5 each get a vertical line on their right edge. The literal 4 matches
				// columnCount.
				if(idx % 4 == 3){ // 分成下面的分割线, 只有目前放在列表中最后一列才画(从左侧开始画, 画到右侧)
					canvas.drawLine(0, child.getTop()+child.getHeight(), getWidth(), child.getTop()+child.getHeight(), dividerPaint);
				} else{ // 变成右侧的分割线, 只有只有目前不放在列表中最后一列才画(从上侧开始画, 画到下侧)
					canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), dividerPaint);
				}
			}
		}
	}
	//#endregion ExternGridView
	
	//#region GridAdapter
	/**
	 * <code>GridView</code>所要用到的<code>Adapter</code>
	 */
	public class CooperateGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list gives zero cells, so getView is not called before setItems.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is built only when there is no recycled view. Recycled cells keep their style
			// and only have their text and click binding replaced.
			TextView tv = (TextView) convertView ;
			if(null == tv){
				tv = new TextView(parent.getContext());
				Resources res = parent.getResources();
				tv.setBackgroundResource(R.drawable.form_selector);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine();
				tv.setTextColor(parent.getResources().getColorStateList(R.color.uniform_black_red_selector));
				// TextView.setTextSize(float) takes scaled pixels, so this is 16sp.
				tv.setTextSize(16);
				DisplayMetrics disP = res.getDisplayMetrics();
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT, 17);
				// Unit 1 is TypedValue.COMPLEX_UNIT_DIP. At density 1.5, 55dp gives 82.5, and
				// adding 0.5 gives 83 after the cast.
				layoutParams.height = (int) (TypedValue.applyDimension(1, 55, disP) + 0.5);
				tv.setLayoutParams(layoutParams);
			}
			
			PortalItem_Style7 cooperateStyle7 = items.get(position);
			tv.setText(cooperateStyle7.caption);

			// 绑定CLICK事件
			StyleClickBinder.bindClickListenerWithTag(tv, data.clickListener,NdDataConst.FormStyle.OPT_WIDGET_BUTTON, cooperateStyle7, "");
			return tv;
		}
		
		/**
		 *  合作广告中的item集合
		 */
		private ArrayList<PortalItem_Style7> items = null ; 
		public void setItems(ArrayList<PortalItem_Style7> items) {
			this.items = items;
		}
	}
	//#endregion GridAdapter
	
	/**
	 *  当前绑定的数据
	 */
	private FormChild data;
}
