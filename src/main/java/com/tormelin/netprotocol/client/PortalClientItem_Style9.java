/*
 * Wraps a style-9 portal item for display. The copy constructor takes every wire field from a
 * ProtocolData item, swaps each reply for a PortalClientItem_Style9_Child, then calls turn. turn
 * fills the trailing-underscore fields with display text. HTML fields go through
 * HtmlTextConverter, and the body gets rating stars, styling and smileys. The subtitle's image
 * tags are reduced to bare URLs in str_img, with their ids in imageHasid_. These display fields
 * are set only once turn has run, which the copy constructor does and the no-argument constructor
 * does not.
 */
package com.tormelin.netprotocol.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.data.DrawablePullerFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.DrawableImageSpan;
import com.tormelin.common.view.TextStyler;
import com.tormelin.netprotocol.ProtocolData;
import com.markup.html.tag.parser.TagAttributes;
import com.markup.html.tag.parser.TagParser;
import com.markup.html.tag.parser.error.TagParseException;
import com.jiasoft.novelking.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalClientItem_Style9
    extends ProtocolData.PortalItem_Style9
    implements Turnable
{
    /**
     * Matches one whole <img ...> tag whose src value is quoted with single or double quotes.
     * Group 1 holds that value, but handleOnSubTitleImage keeps the whole match and pulls src out
     * with TagParser instead.
     */
    private static Pattern imgTagPattern = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");

    /**
     * Bare level image URL, made from levelImgUrl by processImageUrl during turn.
     */
    public String levelImgUrl_;

    /**
     * The star rating, added only when score is positive, followed by the styled, smiley-parsed
     * body, as built by getContent.
     */
    public CharSequence content_;
    public CharSequence statInfo_;
    public CharSequence commentTitle_;
    public CharSequence userName_;
    public CharSequence rightInfo_;
    public CharSequence supportList_;

    /**
     * Holds one entry per <img> tag found in subTitle, in order. Each entry is the processed src
     * URL, or the raw tag if parsing that tag failed. It is left untouched when the subtitle holds
     * nothing beyond the level image.
     */
    public String[] str_img;

    /**
     * Runs parallel to str_img and holds each tag's id attribute. An entry is "" when the tag has
     * no id, and null where parsing that tag failed.
     */
    public String[] imageHasid_;

    public PortalClientItem_Style9()
    {
        super();
    }

    public PortalClientItem_Style9(ProtocolData.PortalItem_Style9 src)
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

        this.childList = src.childList;

        // The loop replaces entries in the list it shares with src, so src.childList ends up
        // holding the wrapped children as well.
        int count = this.childList == null ? 0 : this.childList.size();
        for (int i = 0; i < count; i++)
        {
            ProtocolData.PortalItem_Style9_Child curr = this.childList.get(i);
            this.childList.set(i, new PortalClientItem_Style9_Child(curr));
        }

        this.commentID = src.commentID;

        this.iD = src.iD;
        this.imgType = src.imgType;

        this.rightInfo = src.rightInfo;
        this.supportList = src.supportList;

        this.controlList = src.controlList;

        this.levelImgUrl = src.levelImgUrl;

        this.giftImgUrl = src.giftImgUrl;
        this.giftNum = src.giftNum;

        turn();
    }

    @Override
    public void turn()
    {
        IDrawablePullover pullover = DrawablePullerFactory.getPullover();

        content_ = getContent(score, content, pullover, ApplicationInit.appContext);

        commentTitle_ = HtmlTextConverter.convert(commentTitle);

        userName_ = HtmlTextConverter.convert(userName);

        rightInfo_ = HtmlTextConverter.convert(rightInfo);

        supportList_ = HtmlTextConverter.convert(supportList);

        statInfo_ = HtmlTextConverter.convert(statInfo);

        handleOnSubTitleImage();
    }

    /**
     * A score of 3 gives three full stars, two empty stars, two non-breaking spaces, then the
     * body. A score of 7 gives five full stars and no empty ones, because the full loop stops at
     * five and 5 - score is negative. A score of zero or less adds no stars and no spacing.
     */
    private SpannableStringBuilder getContent(int score, String srcContent, IDrawablePullover pullover, Context context)
    {
        SpannableStringBuilder result = new SpannableStringBuilder();
        if (score > 0)
        {
            // Rating stars: up to five full stars, then empty stars up to five
            try
            {
                SpannableString colorSpan;
                Drawable d;
                String contentstr = "star_full";
                int i = 0;
                while (i < score && i < 5)
                {
                    // Each star is the placeholder word with the star drawable spanned over its
                    // whole length.
                    colorSpan = new SpannableString(contentstr);
                    d = context.getResources().getDrawable(
                        R.drawable.rating_star_full_s);
                    d.setBounds(0, 0, d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
                    DrawableImageSpan imageSpan = new DrawableImageSpan(d,
                        1);
                    colorSpan.setSpan(imageSpan, 0, contentstr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    result.append(colorSpan);
                    i++;
                }

                contentstr = "star_empty";
                for (i = 0; i < 5 - score; i++)
                {
                    colorSpan = new SpannableString(contentstr);
                    d = context.getResources().getDrawable(
                        R.drawable.rating_star_empty_s);
                    d.setBounds(0, 0, d.getIntrinsicWidth(),
                        d.getIntrinsicHeight());
                    DrawableImageSpan imageSpan = new DrawableImageSpan(d,
                        1);
                    colorSpan.setSpan(imageSpan, 0, contentstr.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    result.append(colorSpan);
                }
            }
            catch (Exception e)
            {
                // If a drawable fails to load, the stars appended so far stay in place and the
                // body is still added.
                e.printStackTrace();
            }

            result.append(HtmlTextConverter.convert("&nbsp;&nbsp;"));
        }

        CharSequence csContent = TextStyler
            .style(context, srcContent, pullover);
        csContent = Smileyhelper.getInstance().parseSmileys(csContent);
        // A null result from the styling steps appends nothing instead of failing.
        result.append((csContent == null) ? "" : csContent);
        return result;
    }

    private void handleOnSubTitleImage()
    {
        levelImgUrl_ = processImageUrl(levelImgUrl);

        // Removes the level image tag. If nothing else remains, or subTitle is exactly "&nbsp;",
        // the method returns and str_img and imageHasid_ keep their previous values.
        String noImgInfo = subTitle.replace("<img src='" + levelImgUrl_ + "'/>", "");
        if (TextUtils.isEmpty(noImgInfo) || subTitle.equals("&nbsp;"))
        {
            return;
        }

        // The scan runs over the full subTitle, not noImgInfo, so the level image tag is collected
        // as well when present.
        Matcher imageTagMatcher = imgTagPattern.matcher(subTitle);
        ArrayList<String> imageTags = new ArrayList<String>();
        while (imageTagMatcher.find())
        {
            imageTags.add(imageTagMatcher.group());
        }

        int count = imageTags.size();
        str_img = new String[count];
        imageTags.toArray(str_img);

        imageHasid_ = new String[count];

        TagAttributes att = null;
        String imgSrc;
        String imgId;
        for (int i = 0; i < count; i++)
        {
            try
            {
                // When TagParser throws, the entry keeps the raw tag and its id slot stays null.
                att = TagParser.parse(str_img[i]);
                imgSrc = att.getValue("src");
                str_img[i] = processImageUrl(imgSrc);
                imgId = att.getValueOrDefault("id", "");
                imageHasid_[i] = imgId == null ? "" : imgId;
            }
            catch (TagParseException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: "<img src='a.png' id='x1'/>" first loses " id='x1'", then the prefix and "'/>",
     * giving "a.png". A bare URL comes back only trimmed. Only single-quoted, self-closed tags of
     * exactly this form are unwrapped.
     */
    public String processImageUrl(String url)
    {
        String regEx = "\\s*id='\\w+'";
        url = url.replaceAll(regEx, "");
        url = url.replace("<img src='", "");
        url = url.replace("'/>", "");
        url = url.trim();

        return url;
    }

}
