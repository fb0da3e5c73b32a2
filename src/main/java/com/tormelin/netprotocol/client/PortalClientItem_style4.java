/*
 * Wraps a style-4 portal item for display. The copy constructor copies the wire fields and calls
 * turn. turn renders subTitle and statInfo as styled text with coin icons sized from a dimension
 * resource, keeps title as is, and renders updateInfo and introduce from HTML. setsearchKey can
 * then highlight the characters of a search key in title_, updateInfo_ and introduce_. Because it
 * reads the fields that turn produced, turn must run first.
 */
package com.tormelin.netprotocol.client;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StyleHelper;
import com.jiasoft.novelking.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalClientItem_style4 extends ProtocolData.PortalItem_Style4 implements
		Turnable {

	public CharSequence introduce_;
	public CharSequence updateInfo_;
	public CharSequence title_;
	public CharSequence statInfo_;
	public CharSequence subTitle_;

	/**
	 * Last key passed to setsearchKey; it is stored only and not read again by this class.
	 */
	public String searchKey;
	
	public PortalClientItem_style4(){
		super();
	}
	
	public PortalClientItem_style4(ProtocolData.PortalItem_Style4 src) {
		this.img = src.img;
		this.title = src.title;
		this.subTitleIcon = src.subTitleIcon;
		this.subTitle = src.subTitle;

		this.introduce = src.introduce;
		this.updateInfo = src.updateInfo;
		this.star = src.star;
		this.statInfo = src.statInfo;

		this.rightIcon = src.rightIcon;
		this.rightInfo = src.rightInfo;
		this.rightAction = src.rightAction;
		this.href = src.href;
		this.iD = src.iD;

		this.rightImg = src.rightImg;
		this.rightImgText = src.rightImgText;
		this.backGroundHref = src.backGroundHref;
		this.imgType = src.imgType;
		this.showType = src.showType;

		this.isRecommend = src.isRecommend;
		this.rightModel = src.rightModel;

		this.msgCount = src.msgCount;
		this.upCount = src.upCount;
		this.rewardCoin = src.rewardCoin;
		this.chapterID = src.chapterID;

		this.maskImg = src.maskImg;

		turn();
	}

	@Override
	public void turn() {
		IDrawablePullover pullover = DrawablePullerFactory.getPullover();
		// Pixel size read from R.dimen.book_list_coin and truncated to int. Both parseStyledText
		// calls use it for their icons.
		final int coinSize = (int) (ApplicationInit.appContext.getResources()
				.getDimension(R.dimen.book_list_coin));
		subTitle_ = StyleHelper.parseStyledText(ApplicationInit.appContext, subTitle,
				pullover, coinSize);
		statInfo_ = StyleHelper.parseStyledText(ApplicationInit.appContext, statInfo,
				pullover, coinSize);

		title_ = title;

		// Empty source text yields "" rather than going through the HTML path.
		updateInfo_ = StringUtil.isEmpty(updateInfo) ? "" : Html
				.fromHtml(StyleHelper.convertToHtml(updateInfo));
		introduce_ = StringUtil.isEmpty(introduce) ? "" : Html
				.fromHtml(StyleHelper.convertToHtml(introduce));
	}

	/**
	 * Each call highlights the current display text. A second call therefore adds to the earlier
	 * highlights instead of replacing them. Calling turn again restores the unhighlighted text.
	 */
	public void setsearchKey(String key) {
		searchKey = key;
		updateInfo_ = generateColorString(updateInfo_, searchKey);
		introduce_ = generateColorString(introduce_, searchKey);
		title_ = generateColorString(title_, searchKey);

	}

	// Colors every character of the key found in the text blue
	private CharSequence generateColorString(final CharSequence src,
			final String key) {
		final Context context = ApplicationInit.appContext;
		CharSequence result = src;
		// Copying into a SpannableString keeps any spans already on src, such as HTML styling, and
		// makes the text writable for setSpan.
		result = new SpannableString(result);
		try {
			// The key becomes a character class: key "ab" gives "[ab]", which matches every single
			// a or b anywhere in the text. A key that breaks the class, such as an empty one,
			// makes compile throw. The catch below then returns the copy with no highlights.
			String koption = "[" + key + "]";
			Pattern p = Pattern.compile(koption);
			Matcher m = p.matcher(result);

			while (m.find()) {
				((SpannableString) result).setSpan(
						new ForegroundColorSpan(ApplicationInit.appContext
								.getResources()
								.getColor(R.color.common_text_blue)),
						m.start(), m.end(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				((SpannableString) result).setSpan(new RelativeSizeSpan(1.0f) {
					// A RelativeSizeSpan of 1.0 leaves the size unchanged. These overrides also
					// set the paint color during draw and measure, applying blue again on top of
					// the ForegroundColorSpan.
					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						ds.setColor(context.getResources().getColor(
								R.color.common_text_blue));
					}

					@Override
					public void updateMeasureState(TextPaint ds) {
						super.updateMeasureState(ds);
						ds.setColor(context.getResources().getColor(
								R.color.common_text_blue));
					}

				}, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
		} catch (Exception e) {
			LogUtil.e("$$$ Pattern Throw Exception");
		}

		// The result is a SpannableString even when nothing matched.
		return result;
	}

}
