/*
 * Wraps one reply of a style-9 item. The copy constructor copies the wire fields and calls turn.
 * turn builds content_ as the user name in a red font, a colon separator, then the reply body,
 * converted from HTML with smiley spans added.
 */
package com.tormelin.netprotocol.client;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.netprotocol.ProtocolData;
import com.jiasoft.novelking.R;

public class PortalClientItem_Style9_Child
	extends ProtocolData.PortalItem_Style9_Child
	implements Turnable
{
	
	public CharSequence content_;
	
	public PortalClientItem_Style9_Child(){
		super();
	}
	
	public PortalClientItem_Style9_Child(ProtocolData.PortalItem_Style9_Child src)
	{
		this.img = src.img;
		this.bookHref = src.bookHref;
		this.userName = src.userName;
		this.userNameHref = src.userNameHref;
		this.subTitle = src.subTitle;
		this.commentTitle = src.commentTitle;
		this.content = src.content;
		this.statInfo = src.statInfo;
		
		this.score = src.score;
		this.upCount = src.upCount;
		this.msgCount = src.msgCount;
		this.rewardCoin = src.rewardCoin;
		
		this.isClub = src.isClub;
		this.isUp = src.isUp;
		
		this.href = src.href;
		this.replyHref = src.replyHref;
		this.maxRows = src.maxRows;
		this.isCommentDetail = src.isCommentDetail;
		
		this.hasUpVote = src.hasUpVote;
		
		this.commentID = src.commentID;
		
		this.iD = src.iD;
		this.imgType = src.imgType;
		
		this.rightInfo = src.rightInfo;
		turn();
	}
	
	@Override
	public void turn()
	{
		// Example: user "Ann" with content "hi" gives "<font color=#cd3c3a >Ann</font>: hi" before
		// conversion.
		String srcNickName = "<font color=#cd3c3a >" + userName + "</font>: ";
		// A reply already starts with its own prefix, so the colon is dropped
		if(!TextUtils.isEmpty(content) && content.length()>=2 && content.substring(0, 2).equals(ApplicationInit.appContext.getResources().getString(R.string.user_do_reply)))
			srcNickName = srcNickName.replaceAll(": ", "");
		
		String text = srcNickName + content;
		
		// The whole string, including the name markup, passes through HtmlTextConverter, so any
		// HTML in content is rendered too.
		CharSequence cs = HtmlTextConverter.convert(text);
		
		SpannableStringBuilder builder = new SpannableStringBuilder(cs);
		
		// Smiley spans are added on top of the converted text, so they sit alongside the font
		// color span.
		content_ = Smileyhelper.getInstance().addSmileySpans(builder);
	}
}
