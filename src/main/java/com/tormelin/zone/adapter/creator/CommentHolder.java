/*
 * Holds direct references to the views of a comment row, looked up once by bindViews so later
 * binding code can set them without repeating findViewById. The vip stars are found by resource
 * name rather than by compile-time id. The child panel is kept as an uninflated ViewStub.
 */
package com.tormelin.zone.adapter.creator;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.zone.style.view.StyleAvatarView;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.jiasoft.novelking.R;

class CommentHolder implements ViewHolder {
    View topPanel;
    StyleAvatarView avatarView;
    ImageView appCoverView;
    ImageView newsCoverView;
    StyleBookCoverView coverView;
    ImageView vipBadgeView;

    public ImageView subTitle1;
    public ImageView subTitle2;
    public ImageView subTitle3;

    public ImageView[] vipStars;
    public LinearLayout vipStarLayout;
    View rewardPanel;
    public TextView rewardCountView;
    public TextView upCountView;
    public TextView msgCountView;
    TextView userNameView;
    public TextView rewardCoinView;
    public TextView ticketView;
    TextView bookDetailView;
    public TextView rightInfoView;
    TextView statInfoView;
    TextView commentTitleView;
    TextView contentView;


    public View rootView;

    public View replyView;
    View bottomPanel;
    public TextView giftNumView;
    ViewStub childPanel;
    /**
     * Not assigned in bindViews, so it stays null until other code sets it.
     */
    CommentChildHolder childHolder;

    ImageView giftImageView;

    /**
     * Expects a view inflated from a layout that has these ids; a missing id leaves its field
     * null, and a missing vip_star container makes the star loop throw NullPointerException.
     */
    public void bindViews(final View convertView) {

        topPanel = convertView.findViewById(R.id.top);
        bottomPanel = convertView.findViewById(R.id.bottom);
        avatarView = (StyleAvatarView) convertView.findViewById(R.id.avatar);
        appCoverView = (ImageView) convertView.findViewById(R.id.app_cover);
        newsCoverView = (ImageView) convertView.findViewById(R.id.news_cover);
        coverView = (StyleBookCoverView) convertView.findViewById(R.id.cover);
        giftImageView= (ImageView) convertView.findViewById(R.id.gift_img);
        giftNumView= (TextView) convertView.findViewById(R.id.gift_num);

        statInfoView = (TextView) convertView.findViewById(R.id.statInfo);
        rewardCoinView = (TextView) convertView.findViewById(R.id.rewardCoin);
        ticketView = (TextView) convertView.findViewById(R.id.yuepiao);
        bookDetailView = (TextView) convertView.findViewById(R.id.bookDetail);
        vipBadgeView = (ImageView) convertView.findViewById(R.id.vip_v);
        subTitle1 = (ImageView) convertView.findViewById(R.id.subTitle_new1);
        subTitle2 = (ImageView) convertView.findViewById(R.id.subTitle_new2);
        subTitle3 = (ImageView) convertView.findViewById(R.id.subTitle_new3);

        rewardPanel = convertView.findViewById(R.id.reward);
        vipStarLayout = (LinearLayout) convertView.findViewById(R.id.vip_star);
        // Exactly eight star slots, matched to ids named vip_1 through vip_8. getIdentifier
        // resolves each name in the app's own package at runtime, and the lookup searches only
        // inside vipStarLayout.
        vipStars = new ImageView[8];
        Resources res = convertView.getResources();
        String packageName = convertView.getContext().getPackageName();
        for (int i = 0; i < 8; i++) {
            vipStars[i] = (ImageView) vipStarLayout.findViewById(res.getIdentifier("vip_" + (i + 1), "id",
                    packageName));
        }
        userNameView = (TextView) convertView.findViewById(R.id.userName);
        commentTitleView = (TextView) convertView.findViewById(R.id.commentTitle);
        contentView = (TextView) convertView.findViewById(R.id.content);
        rightInfoView = (TextView) convertView.findViewById(R.id.rightInfo);
        rewardCountView = (TextView) convertView.findViewById(R.id.rewardCount);
        upCountView = (TextView) convertView.findViewById(R.id.upCount);

        msgCountView = (TextView) convertView.findViewById(R.id.msgCount);

        replyView=convertView.findViewById(R.id.replyImageView);
        // The stub is only located here, not inflated.
        childPanel = (ViewStub) convertView.findViewById(R.id.child_panel);

        // rootView is the same view that was passed in, stored after all lookups.
        this.rootView = convertView;
    }
}
