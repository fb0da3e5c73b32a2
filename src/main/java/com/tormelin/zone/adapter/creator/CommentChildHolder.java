/*
 * Keeps direct references to a comment row's views, looked up once in bindViews so later code does
 * not call findViewById again; the five comment text views are also gathered into an ordered
 * array.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.jiasoft.novelking.R;

class CommentChildHolder {
	TextView[] commentViews;
	TextView commentView1;
	TextView commentView2;
	TextView commentView3;
	TextView commentView4;
	TextView commentView5;
	TextView commentMore;//更多留言
	TextView supportList;//列表赞按钮
	View childDriver;
	View root;
	
	public void bindViews(View root){
		supportList = (TextView)root.findViewById(R.id.supportList);
		commentView1 = (TextView)root.findViewById(R.id.commentTV1);
		commentView2 = (TextView)root.findViewById(R.id.commentTV2);
		commentView3 = (TextView)root.findViewById(R.id.commentTV3);
		commentView4 = (TextView)root.findViewById(R.id.commentTV4);
		commentView5 = (TextView)root.findViewById(R.id.commentTV5);
		childDriver = root.findViewById(R.id.child_driver);
		// Built after the five lookups, so index 0 is commentTV1 and index 4 is commentTV5;
		// building it earlier would fill it with nulls.
		commentViews = new TextView[]{commentView1, commentView2, commentView3, commentView4, commentView5};
		commentMore = (TextView)root.findViewById(R.id.commentMore);
		this.root = root;
	}
	
}
