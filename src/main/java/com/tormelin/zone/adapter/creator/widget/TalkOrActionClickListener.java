/*
 * Handles clicks on the buttons built by MockTabRprcoFormView. For talk links it parses the avatar
 * URL, user id, nickname and source number from the href, opens SmsDetailActivity with them as a
 * message entry, and closes the comment popup. Any other href goes to the owner's handleStyleClick
 * before the popup closes. Clicks refused by canClick are dropped.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.personal.MessageMetaData.Entry;
import com.tormelin.storage.AppUtils;

class TalkOrActionClickListener implements OnClickListener {
	final MockTabRprcoFormView owner;
	private final PortalItem_Style7 style;
	private final LinearLayout layout;
	private final TextView captionView;
	private final boolean hasUpVote;
	private final TextView titleView;

	TalkOrActionClickListener(MockTabRprcoFormView mockTabRprcoFormView, PortalItem_Style7 style, LinearLayout layout, TextView captionView, boolean hasUpVote, TextView titleView) {
		this.owner = mockTabRprcoFormView;
		this.style = style;
		this.layout = layout;
		this.captionView = captionView;
		this.hasUpVote = hasUpVote;
		this.titleView = titleView;
	}

	@Override
	public void onClick(View view) {
		if (AppUtils.canClick(view.hashCode(), 1500)) {
			Entry entry;
			if (this.style.href.contains("ndaction:talk")) {
				// 从私信链接中解析头像、用户 id、昵称和来源
				String headUrl = this.style.href.substring(this.style.href.lastIndexOf("headurl=") + 8, this.style.href.lastIndexOf("&"));
				// userPart is the text between "userid=" and "&headurl=". For
				// "userid=7&nick=Bo&headurl=" it is "7&nick=Bo", which gives uid "7" and nickname
				// "Bo" below.
				String userPart = this.style.href.substring(this.style.href.lastIndexOf("userid=") + 7, this.style.href.lastIndexOf("&headurl="));
				String nickName = userPart.substring(userPart.lastIndexOf("nick=") + 5);
				String uid = userPart.substring(0, userPart.lastIndexOf("&"));
				// source lies between "source=" and the last ")". It must parse as an integer,
				// because Integer.valueOf stores it in noRead and throws NumberFormatException on
				// other text.
				String source = this.style.href.substring(this.style.href.lastIndexOf("source=") + 7, this.style.href.lastIndexOf(")"));
				entry = new Entry();
				entry.headUrl = headUrl;
				entry.uid = uid;
				entry.nickName = nickName;
				entry.noRead = Integer.valueOf(source);
				Intent intent = new Intent(this.owner.getActivity(), SmsDetailActivity.class);
				intent.putExtra("message_user", entry);
				this.owner.getActivity().startActivity(intent);
				CommentItemCreator.dismissPopup();
			} else {
				this.owner.handleStyleClick(this.layout, this.captionView, this.hasUpVote, this.titleView, this.style);
				CommentItemCreator.dismissPopup();
			}
		}
	}
}
