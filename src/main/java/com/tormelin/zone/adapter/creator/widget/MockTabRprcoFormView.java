/*
 * Renders one style-7 portal item as a button: an icon TextView beside a caption TextView in a
 * horizontal LinearLayout. bindData sizes the button at 38 dp tall and 80 or 100 dp wide,
 * depending on the href, and adds what createContentView builds to the base form view. The icon,
 * backgrounds and text sizes follow the action type parsed from the href. Clicks go to
 * TalkOrActionClickListener, which opens a private-message screen for talk links and otherwise
 * hands the action back to the base view.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.NdDataConst.FrameUserDoType;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.ndaction.ActionParser;
import com.jiasoft.novelking.R;

public class MockTabRprcoFormView
	extends MockTabBaseFormView {
	/**
	 * Action type of the button being built; set in createStyle7View and read by both of its
	 * switches.
	 */
	private FrameUserDoType userDoType;
	public MockTabRprcoFormView(Context context) {
		super(context);
	}

	public MockTabRprcoFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public Enum<?> getFormStyle() {
        return MockType.DETAIL_RPRCO;
    }

	@Override
	public <E> void bindData(E e,Bundle values) {
		super.bindData(e,values);
		
		FrameLayout.LayoutParams params;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Converts dp to pixels and rounds to nearest. At density 1.75, 38 dp is 66.5 px, and
		// adding 0.5 before the int cast gives 67.
		params.height =  (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  38, dm) + 0.5);
		
		// bindData needs a PortalItem_Style7 here; any other type fails at this cast before
		// createContentView is reached.
		PortalItem_Style7 item = (PortalItem_Style7)e;
		// Talk links and action ids 30002, 30003 and 30004 get the narrower 80 dp button; every
		// other href gets 100 dp.
		if(item.href.contains("ndaction:talk") ||
				item.href.contains("actionid=30002") ||
				item.href.contains("actionid=30003") ||
				item.href.contains("actionid=30004")){
			params.width =   (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  80, dm) + 0.5);
		}else{
			params.width =   (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  100, dm) + 0.5);
		}
		addContentView(createContentView(e, values),
				params);

	}

	@Override
	public  <E> void  onUpdateData(E e, Bundle values) {
		// 只做类型判断，不做任何处理
		if(e == null){
			return;
		}

		if(!(e instanceof PortalForm)){
		}

		if (e instanceof PortalItem_BaseStyle) {
		}
	}

	/**
	 * Returns null for null or for anything that is not a PortalItem_BaseStyle. createStyle7View
	 * also returns null unless the item is a PortalItem_Style7.
	 */
	@Override
	public <E> View      createContentView(E e,	Bundle values) {

		if(e == null){
			return null;
		}

		if (e instanceof PortalItem_BaseStyle) {

			return createStyle7View((PortalItem_BaseStyle) e, values);
		}

		return null;
	}
	
	/**
	 * 创建由图标和标题组成的按钮
	 */
	private View createStyle7View(PortalItem_BaseStyle item, Bundle values) {
		
		if( item == null || !(item instanceof PortalItem_Style7) ){
			return null;
		}
		
		PortalItem_Style7 style7 = (PortalItem_Style7) item;
		LinearLayout layout = null;
		// 为了向右有一点点间隔
		int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  4, getResources().getDisplayMetrics()) + 0.5);
		
		layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);

		// Primary actions get the red background and all others gray. The OUTER_COMMENT, OUTER_UP
		// and OUTER_SX cases below replace it with quick_button_select.
		if(ActionParser.isPrimaryAction(style7.href)){
			layout.setBackgroundResource(R.drawable.btn_style_red_selector);
		}else{
			layout.setBackgroundResource(R.drawable.btn_style_gray_selector);
		}

		TextView icoView = null;
		TextView textView = null;
		boolean hasUpVote = false;
		
		icoView = new TextView(getContext());
		icoView.setTextColor(getResources().getColor(R.color.white));
		icoView.setGravity(Gravity.CENTER);
		icoView.setSingleLine(true);

		// Talk links are set to OUTER_SX without parsing the href, so they get the private-message
		// icon and the 16 sp caption.
		if(style7.href.contains("ndaction:talk")){
			userDoType = FrameUserDoType.OUTER_SX;
		}else{
			userDoType =ActionParser.getUserDoType(style7.href);
		}
		// 区分动作
		switch (userDoType) {
		// Text size 0 leaves the icon view showing only its background drawable.
		case REVERT_COMMENT:
			icoView.setTextSize(0);
			icoView.setBackgroundResource(R.drawable.quick_comment);
			break;
		case REWARD_COMMENT:
			icoView.setTextSize(18);
			icoView.setText(R.string.user_do_reward);
			break;
		case COMMEND:
		case SNOOTY:
			// COMMEND and SNOOTY set hasUpVote whatever the stored config says. The
			// data_comment_has_up_vote value, false by default, only chooses between the selected
			// and unselected icon.
			hasUpVote = true;
			icoView.setTextSize(0);
			boolean upvote = getBooleanConfig("data_comment_has_up_vote", false);
			if(upvote){
				hasUpVote = true;
				icoView.setBackgroundResource(R.drawable.icon_good_sel);
			}else{
				icoView.setBackgroundResource(R.drawable.quick_unlike);
			}
			break;
		case OUTER_COMMENT:
			icoView.setTextSize(0);
			icoView.setBackgroundResource(R.drawable.quick_comment);
			layout.setBackgroundResource(R.drawable.quick_button_select);
			break;
		case OUTER_UP:
			icoView.setTextSize(0);
			hasUpVote = true;
			boolean commentUp = getBooleanConfig("data_comment_has_up_vote", false);
			if(commentUp){
				icoView.setBackgroundResource(R.drawable.icon_good_sel);
			}else{
				icoView.setBackgroundResource(R.drawable.quick_unlike);
			}
			layout.setBackgroundResource(R.drawable.quick_button_select);
			break;
		case OUTER_SX:
			icoView.setTextSize(0);
			icoView.setBackgroundResource(R.drawable.quick_private_msg);
			layout.setBackgroundResource(R.drawable.quick_button_select);
			break;
		// Other types use the item's img as the icon background when drawablePullover is set and
		// img is non-empty. Otherwise the icon is set to GONE and the caption stands alone.
		default:
			icoView.setTextSize(0);
			if (drawablePullover != null&& !TextUtils.isEmpty(style7.img)){
				drawablePullover.pullForViewBg(style7.img, 0, 0, 0, 0, icoView);
			} else {
				icoView.setVisibility(View.GONE);
			}
			break;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Sets a 4 dp gap between the icon and the caption.
		lp.rightMargin = padding;
		layout.addView(icoView, lp);
		
		textView = new TextView(getContext());
		textView.setTextColor(getResources().getColor(R.color.white));
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TruncateAt.END);
		
		// Caption size is 16 for the three OUTER types and 18 for every other type.
		switch (userDoType) {
		case OUTER_COMMENT:
		case OUTER_UP:
		case OUTER_SX:
			textView.setTextSize(16);
			break;
		default:
			textView.setTextSize(18);
			break;
		}
		
		textView.setText(style7.caption);		
		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// The listener gets hasUpVote and both views so it can pass them to handleStyleClick for
		// non-talk hrefs.
		layout.setOnClickListener(new TalkOrActionClickListener(this, style7, layout, icoView, hasUpVote, textView));
		
		return layout;
	}
}
