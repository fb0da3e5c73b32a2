/*
 * Decodes portal list items from a NetReader stream into client item objects. Each extract method
 * brackets one record with recordBegin and recordEnd and reads fields strictly in the order of the
 * byte layout, so moving, adding or removing a read shifts every later field. Style 9 items nest a
 * counted list of child records and a counted list of style 7 control records inside their own
 * record. Each client item's turn() runs only after all its fields are read.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.netprotocol.client.PortalClientItem_style20;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class ProtocolParser {

    /**
     * Reads the 19 leading style 9 fields, then the child list, then commentID, iD, imgType and
     * rightInfo, then the support list string, the control list and the level and gift fields, in
     * exactly that sequence.
     */
    public static ProtocolData.PortalItem_Style9 extractItemStyle9(NetReader reader) {
        PortalClientItem_Style9 item = new PortalClientItem_Style9();

        reader.recordBegin();

        item.img = reader.readString();

        item.bookHref = reader.readString();
        item.userName = reader.readString();
        item.userNameHref = reader.readString();
        item.subTitle = reader.readString();
        item.commentTitle = reader.readString();
        item.content = reader.readString();
        item.statInfo = reader.readString();
        item.score = reader.readInt();
        item.upCount = reader.readString();
        item.msgCount = reader.readString();
        item.rewardCoin = reader.readString();
        item.isClub = reader.readInt();
        item.isUp = reader.readInt();
        item.href = reader.readString();
        item.replyHref = reader.readString();
        item.maxRows = reader.readInt();
        item.isCommentDetail = reader.readInt();
        item.hasUpVote = reader.readInt();

        item.childList = new ArrayList<ProtocolData.PortalItem_Style9_Child>();
        // The child count is read as an int just before the children; a zero or negative count
        // reads no child records and leaves the list empty.
        int size = reader.readInt();
        for (int i = 0; i < size; i++) {
            item.childList.add(i, extractStyle9Child(reader));
        }

        item.commentID = reader.readString();
        item.iD = reader.readString();
        item.imgType = reader.readInt();
        item.rightInfo = reader.readString();

        // supportList is read as a single string, not as a counted list.
        item.supportList = reader.readString();

        item.controlList = new ArrayList<ProtocolData.PortalItem_Style7>();
        // Control records follow their own count, and each is decoded by extractItemStyle7 as a
        // nested record.
        int controlItemCount = reader.readInt();
        for (int i = 0; i < controlItemCount; i++) {
            item.controlList.add(i, extractItemStyle7(reader));
        }

        item.levelImgUrl = reader.readString();
        item.giftImgUrl = reader.readString();
        item.giftNum = reader.readInt();

        reader.recordEnd();

        // turn() runs only after recordEnd, when every field is populated.
        item.turn();

        return item;
    }

    /**
     * Produces a plain ProtocolData inner item, not a client subclass, and calls no turn();
     * mockType comes first as an int.
     */
    private static ProtocolData.PortalItem_Style7 extractItemStyle7(NetReader reader) {
        ProtocolData.PortalItem_Style7 item = ProtocolData.getInstance().new PortalItem_Style7();

        reader.recordBegin();

        item.mockType = reader.readInt();

        item.caption = reader.readString();
        item.img = reader.readString();
        item.href = reader.readString();
        item.iD = reader.readString();
        item.resID = reader.readString();
        item.checkFlag = reader.readInt();
        item.showType = reader.readInt();

        item.maskImg = reader.readString();
        reader.recordEnd();

        return item;
    }

    /**
     * Child records share the first 19 fields of a style 9 item and then end with commentID, iD,
     * imgType and rightInfo; they carry no nested lists.
     */
    private static ProtocolData.PortalItem_Style9_Child extractStyle9Child(NetReader reader) {
        PortalClientItem_Style9_Child item = new PortalClientItem_Style9_Child();

        reader.recordBegin();

        item.img = reader.readString();
        item.bookHref = reader.readString();
        item.userName = reader.readString();
        item.userNameHref = reader.readString();
        item.subTitle = reader.readString();
        item.commentTitle = reader.readString();
        item.content = reader.readString();
        item.statInfo = reader.readString();
        item.score = reader.readInt();
        item.upCount = reader.readString();
        item.msgCount = reader.readString();
        item.rewardCoin = reader.readString();
        item.isClub = reader.readInt();
        item.isUp = reader.readInt();
        item.href = reader.readString();
        item.replyHref = reader.readString();
        item.maxRows = reader.readInt();
        item.isCommentDetail = reader.readInt();
        item.hasUpVote = reader.readInt();
        item.commentID = reader.readString();
        item.iD = reader.readString();
        item.imgType = reader.readInt();
        item.rightInfo = reader.readString();

        reader.recordEnd();

        item.turn();

        return item;
    }

    /**
     * Style 4 records are flat: 16 strings, then four ints (imgType, showType, isRecommend,
     * rightModel), then five more strings.
     */
    public static ProtocolData.PortalItem_Style4 extractItemStyle4(NetReader reader) {
        PortalClientItem_style4 item = new PortalClientItem_style4();

        reader.recordBegin();

        item.img = reader.readString();
        item.title = reader.readString();
        item.subTitleIcon = reader.readString();
        item.subTitle = reader.readString();
        item.introduce = reader.readString();
        item.updateInfo = reader.readString();
        item.star = reader.readString();
        item.statInfo = reader.readString();
        item.rightIcon = reader.readString();
        item.rightInfo = reader.readString();
        item.rightAction = reader.readString();
        item.href = reader.readString();
        item.iD = reader.readString();
        item.rightImg = reader.readString();
        item.rightImgText = reader.readString();
        item.backGroundHref = reader.readString();
        item.imgType = reader.readInt();
        item.showType = reader.readInt();
        item.isRecommend = reader.readInt();

        item.rightModel = reader.readInt();
        item.msgCount = reader.readString();
        item.upCount = reader.readString();

        item.rewardCoin = reader.readString();

        item.chapterID = reader.readString();
        item.maskImg = reader.readString();
        reader.recordEnd();

        item.turn();

        return item;
    }

    /**
     * Style 20 records hold six strings, three animation ints and a trailing contentHref string.
     */
    public static ProtocolData.PortalItem_Style20 extractStyle20(NetReader reader) {
        PortalClientItem_style20 item = new PortalClientItem_style20();

        reader.recordBegin();

        item.iD = reader.readString();
        item.leftIcon = reader.readString();
        item.left = reader.readString();
        item.leftHref = reader.readString();
        item.rightIcon = reader.readString();
        item.content = reader.readString();
        item.animateTimer = reader.readInt();
        item.animateOneScreenTimer = reader.readInt();
        item.animateType = reader.readInt();

        item.contentHref = reader.readString();

        reader.recordEnd();

        item.turn();

        return item;
    }

}
