/*
 * Copies a style-20 protocol item field by field, then derives its display text: turn() runs the
 * left caption and the content through HtmlTextConverter into left_ and content_. The copy
 * constructor calls turn() itself, so those fields are filled at once. The no-argument constructor
 * leaves them null until turn() is called.
 */
package com.tormelin.netprotocol.client;

import com.tormelin.bookread.ndb.format.html.HtmlTextConverter;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Client-side form of a style-20 item (a scrolling line): the left caption and the content as
 * display text.
 */
public class PortalClientItem_style20 extends ProtocolData.PortalItem_Style20 implements Turnable {

    public CharSequence left_;
    public CharSequence content_;

    public PortalClientItem_style20() {
        super();
    }

    public PortalClientItem_style20(ProtocolData.PortalItem_Style20 src) {
        this.iD = src.iD;
        this.leftIcon = src.leftIcon;
        this.left = src.left;
        this.leftHref = src.leftHref;
        this.rightIcon = src.rightIcon;
        this.content = src.content;
        this.animateTimer = src.animateTimer;
        this.animateOneScreenTimer = src.animateOneScreenTimer;
        this.animateType = src.animateType;
        this.contentHref = src.contentHref;
        turn();
    }

    /**
     * Call it again whenever left or content change, or the display text goes stale.
     */
    @Override
    public void turn() {
        left_ = HtmlTextConverter.convert(left);
        content_ = HtmlTextConverter.convert(content);
    }
}
