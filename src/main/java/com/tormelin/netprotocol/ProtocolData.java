package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The content server's answers and the records inside them. An answer class is built with the
 * answer's bytes; its fields, and those of every record in it, are read in the order that LAYOUTS
 * gives for the class, each as its Java type says (NetReader tells the byte format). The portal
 * items of a form are of the class PortalItem_StyleN for the form's style N; styles 4, 9 and 20
 * are read by ProtocolParser, in the same order as their layouts.
 */
public class ProtocolData {

    private static final ProtocolData instance = new ProtocolData();

    public static ProtocolData getInstance() {
        return instance;
    }

    /** The fields of each record type on the wire, in their order, by the type's simple name. */
    public static final Map<String, String[]> LAYOUTS = new HashMap<String, String[]>();

    private static void layout(String type, String fields) {
        LAYOUTS.put(type, fields.trim().split("\\s+"));
    }

    static {
        layout("PortalForm", "style caption subCaption formName rowCol align href listButtonAction"
                + " tabButtonCaption tabButtonAction newTabButtonCaption newTabButtonAction"
                + " pageIndex pageSize recordCount dataItemList");
        layout("PortalItem_Style1", "img title href timer canNotChange");
        layout("PortalItem_Style2", "img title href maskImg");
        layout("PortalItem_Style3", "img left leftIcon leftHref right rightIcon rightHref rightInfo"
                + " rightAction author introduce align hasSort");
        layout("PortalItem_Style4", "img title subTitleIcon subTitle introduce updateInfo star statInfo"
                + " rightIcon rightInfo rightAction href iD rightImg rightImgText backGroundHref imgType"
                + " showType isRecommend rightModel msgCount upCount rewardCoin chapterID maskImg");
        layout("PortalItem_Style5", "title subTitle introduce innerHtml href maxRows");
        layout("PortalItem_Style7", "mockType caption img href iD resID checkFlag showType maskImg");
        layout("PortalItem_Style8", "img title titleMessage bookOtherInfo star priceIcon resID maskImg"
                + " hasCollect collectAction");
        layout("PortalItem_Style9_Child", "img bookHref userName userNameHref subTitle commentTitle"
                + " content statInfo score upCount msgCount rewardCoin isClub isUp href replyHref"
                + " maxRows isCommentDetail hasUpVote commentID iD imgType rightInfo");
        layout("PortalItem_Style9", "img bookHref userName userNameHref subTitle commentTitle content"
                + " statInfo score upCount msgCount rewardCoin isClub isUp href replyHref maxRows"
                + " isCommentDetail hasUpVote childList commentID iD imgType rightInfo supportList"
                + " controlList levelImgUrl giftImgUrl giftNum");
        layout("PortalItem_Style10", "heroAreaType img userNameHref");
        layout("PortalItem_Style13", "leftIcon left rightHref animateTimer animateOneScreenTimer"
                + " animateType");
        layout("PortalItem_Style16", "recordCount childList");
        layout("PortalItem_Style16_Child", "title");
        layout("PortalItem_Style17", "chapterID");
        layout("PortalItem_Style18", "num items");
        layout("PortalItem_Style18_Child", "img href");
        layout("PortalItem_Style19", "items");
        layout("PortalItem_Style19_Child", "actionUrl newCount");
        layout("PortalItem_Style20", "iD leftIcon left leftHref rightIcon content animateTimer"
                + " animateOneScreenTimer animateType contentHref");
        layout("Pagination", "pageIndex pageSize recordNum");
        layout("BaseResponse", "");
        layout("Response_4000", "formList");
        layout("Response_7001", "actionNewStatus actionNewCountString message formList heroList");
        layout("Response_8001", "formList");
        layout("Response_9002", "formList controls");
        layout("Response_30010", "authorComment");
        layout("Response_30010_CommentItem", "name imgUrl comment recommendWord reLinkWord reLink");
        layout("Response_40006", "formList heroList");
        layout("Response_40018", "balance gifts");
        layout("BookGiftInfo", "id coin discount msg");
        layout("Response_40022", "frients");
        layout("FriendInfo", "nickName img vIPImg sex isNewFans actionUrl");
        layout("Response_40035", "skinId downUrl beginTime endTime topFont topOnFontColor"
                + " topOffFontColor bottomFont bottomOnFontColor bottomOffFontColor pageColor");
        layout("Response_40071", "userName headImgUrl subTitle isVip listMoney");
        layout("MoneyItem", "money leftWord midWord isChoose isRecomment");
        layout("Response_50040", "balance desc tasks profits");
        layout("Response_50040_TaskItem", "title desc icon money url");
        layout("Response_50040_ProfitItem", "header name profit");
        layout("Response_50041", "profits pagination");
        layout("Response_80009", "");
        layout("Response_1009", "bookName chapters author anchor price status introduction coverUrl"
                + " textAction");
        layout("Response_1009_PandaChapterInfoForBinary", "index chapterId chapterName isFree audioUrl"
                + " audioLength");
        layout("MulityWMLInfo", "href");
        layout("BuyResponse", "");
        layout("GetUserInfoResponse", "userId account nickName signIn activityImg activityUrl money giftMoney"
                + " commentNum fansNum msgNum gender vipScore vipLevel infoUrl email isAutoAccount expLevel"
                + " userImg phone expImg birthday province city country");
        layout("TopicQuickResponse", "topics");
        layout("GetPromoteAccountResponse", "curMoney historyMoney usedMoney invitationAction"
                + " firstFriends secondFriends recharges");
        layout("GetPromote_FriendItem", "nick todayMoney lastMoney totalMoney");
        layout("PromoteRechargeItem", "targetMoney promoteMoney");
        layout("PromoteUsedLogResponse", "logs");
        layout("PromoteUsedLogItem", "time desc usedMoney");
        layout("CheckNewUserPhoneResponse", "result msg");
        layout("PushMessageResponse", "");
        layout("GetDuibaAutoLoginResponse", "url");
        layout("NdSearchFilterData", "searchFilters");
        layout("SearchFilter", "showFormName selectModel searchFilterInfos");
        layout("SearchFilterInfo", "name isSelected");
        layout("NdPlugInData", "dataList");
        layout("PlugInData", "type");
        layout("UpdateResponse", "status version downloadUrl message forceUpdate");
    }

    /** Reads the fields of a record or answer in the order of its layout. */
    public static void readFields(NetReader reader, Object target) {
        String[] fields = LAYOUTS.get(target.getClass().getSimpleName());
        for (Class<?> c = target.getClass(); fields == null && c != null; c = c.getSuperclass()) {
            fields = LAYOUTS.get(c.getSimpleName());
        }
        if (fields == null) {
            return;
        }
        try {
            for (String name : fields) {
                if (name.isEmpty()) {
                    continue;
                }
                Field f = target.getClass().getField(name);
                f.set(target, readValue(reader, f.getGenericType(), target));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object readValue(NetReader reader, Type type, Object owner)
            throws ReflectiveOperationException {
        if (type == int.class) {
            return reader.readInt();
        } else if (type == long.class) {
            return reader.readLong();
        } else if (type == boolean.class) {
            return reader.readBool();
        } else if (type == String.class) {
            return reader.readString();
        } else if (type instanceof ParameterizedType) {
            Type elem = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (elem == PortalItem_BaseStyle.class && owner instanceof PortalForm) {
                elem = itemClass(((PortalForm) owner).style);
            }
            int count = reader.readInt();
            ArrayList<Object> list = new ArrayList<Object>();
            for (int i = 0; i < count; i++) {
                list.add(readValue(reader, elem, null));
            }
            return list;
        }
        Class<?> c = (Class<?>) type;
        if (c.isEnum()) {
            for (Method m : c.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == c
                        && m.getParameterCount() == 1 && m.getParameterTypes()[0] == int.class) {
                    return m.invoke(null, reader.readInt());
                }
            }
        }
        if (c == PortalItem_Style4.class) {
            return ProtocolParser.extractItemStyle4(reader);
        } else if (c == PortalItem_Style9.class) {
            return ProtocolParser.extractItemStyle9(reader);
        } else if (c == PortalItem_Style20.class) {
            return ProtocolParser.extractStyle20(reader);
        }
        Object record = newRecord(c);
        reader.recordBegin();
        readFields(reader, record);
        reader.recordEnd();
        return record;
    }

    /** The item class of a form style: PortalItem_StyleN for style N, else the base style. */
    public static Class<?> itemClass(int formStyle) {
        try {
            return Class.forName(ProtocolData.class.getName() + "$PortalItem_Style" + formStyle);
        } catch (ClassNotFoundException e) {
            return PortalItem_BaseStyle.class;
        }
    }

    /** A new record or answer of a nested class, static or inner; with data, built from it. */
    public static Object newRecord(Class<?> c, Object... data) throws ReflectiveOperationException {
        boolean inner = c.getEnclosingClass() != null && !Modifier.isStatic(c.getModifiers());
        Class<?>[] types = new Class<?>[data.length + (inner ? 1 : 0)];
        Object[] args = new Object[types.length];
        if (inner) {
            types[0] = c.getEnclosingClass();
            args[0] = instance;
        }
        for (int i = 0; i < data.length; i++) {
            types[types.length - data.length + i] = data[i].getClass();
            args[types.length - data.length + i] = data[i];
        }
        Constructor<?> ctor = c.getDeclaredConstructor(types);
        ctor.setAccessible(true);
        return ctor.newInstance(args);
    }

    // ---- forms and portal items ----

    public static class PortalForm {
        public int style;
        public String caption;
        public String subCaption;
        public String formName;
        public int rowCol;
        public int align;
        public String href;
        public String listButtonAction;
        public String tabButtonCaption;
        public String tabButtonAction;
        public String newTabButtonCaption;
        public String newTabButtonAction;
        public int pageIndex;
        public int pageSize;
        public long recordCount;
        public ArrayList<PortalItem_BaseStyle> dataItemList;
        /** The selected tab or item; kept by the client. */
        public int index;
        /** The kind of comments a sub form holds; set by the client. */
        public int commentType;
    }

    public static class PortalItem_BaseStyle {
    }

    public static class PortalItem_Style1 extends PortalItem_BaseStyle {
        public String img;
        public String title;
        public String href;
        public int timer;
        public int canNotChange;
    }

    public static class PortalItem_Style2 extends PortalItem_BaseStyle {
        public String img;
        public String title;
        public String href;
        public String maskImg;
    }

    public static class PortalItem_Style3 extends PortalItem_BaseStyle {
        public String img;
        public String left;
        public String leftIcon;
        public String leftHref;
        public String right;
        public String rightIcon;
        public String rightHref;
        public String rightInfo;
        public String rightAction;
        public String author;
        public String introduce;
        public int align;
        public int hasSort;
    }

    public static class PortalItem_Style4 extends PortalItem_BaseStyle {
        public String img;
        public String title;
        public String subTitleIcon;
        public String subTitle;
        public String introduce;
        public String updateInfo;
        public String star;
        public String statInfo;
        public String rightIcon;
        public String rightInfo;
        public String rightAction;
        public String href;
        public String iD;
        public String rightImg;
        public String rightImgText;
        public String backGroundHref;
        public int imgType;
        public int showType;
        public int isRecommend;
        public int rightModel;
        public String msgCount;
        public String upCount;
        public String rewardCoin;
        public String chapterID;
        public String maskImg;
    }

    public static class PortalItem_Style5 extends PortalItem_BaseStyle {
        public String title;
        public String subTitle;
        public String introduce;
        public String innerHtml;
        public String href;
        public int maxRows;
    }

    public class PortalItem_Style7 extends PortalItem_BaseStyle {
        public int mockType;
        public String caption;
        public String img;
        public String href;
        public String iD;
        public String resID;
        public int checkFlag;
        public int showType;
        public String maskImg;
        /** The form that this tab or button opened; kept by the client. */
        public PortalForm subForm;
    }

    public static class PortalItem_Style8 extends PortalItem_BaseStyle {
        public String img;
        public String title;
        public String titleMessage;
        public String bookOtherInfo;
        public String star;
        public String priceIcon;
        public String resID;
        public String maskImg;
        public int hasCollect;
        public String collectAction;
    }

    public static class PortalItem_Style9_Child extends PortalItem_BaseStyle {
        public String img;
        public String bookHref;
        public String userName;
        public String userNameHref;
        public String subTitle;
        public String commentTitle;
        public String content;
        public String statInfo;
        public int score;
        public String upCount;
        public String msgCount;
        public String rewardCoin;
        public int isClub;
        public int isUp;
        public String href;
        public String replyHref;
        public int maxRows;
        public int isCommentDetail;
        public int hasUpVote;
        public String commentID;
        public String iD;
        public int imgType;
        public String rightInfo;
    }

    public static class PortalItem_Style9 extends PortalItem_BaseStyle {
        public String img;
        public String bookHref;
        public String userName;
        public String userNameHref;
        public String subTitle;
        public String commentTitle;
        public String content;
        public String statInfo;
        public int score;
        public String upCount;
        public String msgCount;
        public String rewardCoin;
        public int isClub;
        public int isUp;
        public String href;
        public String replyHref;
        public int maxRows;
        public int isCommentDetail;
        public int hasUpVote;
        public String commentID;
        public String iD;
        public int imgType;
        public String rightInfo;
        public ArrayList<PortalItem_Style9_Child> childList;
        public String supportList;
        public ArrayList<PortalItem_Style7> controlList;
        public String levelImgUrl;
        public String giftImgUrl;
        public int giftNum;
    }

    public static class PortalItem_Style10 extends PortalItem_BaseStyle {
        public int heroAreaType;
        public String img;
        public String userNameHref;
    }

    public static class PortalItem_Style13 extends PortalItem_BaseStyle {
        public String leftIcon;
        public String left;
        public String rightHref;
        public int animateTimer;
        public int animateOneScreenTimer;
        public int animateType;
    }

    public static class PortalItem_Style16 extends PortalItem_BaseStyle {
        public long recordCount;
        public ArrayList<PortalItem_Style16_Child> childList;
    }

    public static class PortalItem_Style16_Child extends PortalItem_BaseStyle {
        public String title;
    }

    public static class PortalItem_Style17 extends PortalItem_BaseStyle {
        public String chapterID;
    }

    public static class PortalItem_Style18 extends PortalItem_BaseStyle {
        public int num;
        public ArrayList<PortalItem_Style18_Child> items;
    }

    public static class PortalItem_Style18_Child extends PortalItem_BaseStyle {
        public String img;
        public String href;
    }

    public static class PortalItem_Style19 extends PortalItem_BaseStyle {
        public ArrayList<PortalItem_Style19_Child> items;
    }

    public static class PortalItem_Style19_Child extends PortalItem_BaseStyle {
        public String actionUrl;
        public int newCount;
    }

    public static class PortalItem_Style20 extends PortalItem_BaseStyle {
        public String iD;
        public String leftIcon;
        public String left;
        public String leftHref;
        public String rightIcon;
        public String content;
        public int animateTimer;
        public int animateOneScreenTimer;
        public int animateType;
        public String contentHref;
    }

    // ---- answers ----

    public class BaseResponse extends BaseNdData {
        public BaseResponse(byte[] data) {
            super(data);
        }
    }

    public static class Response_4000 extends BaseNdData {
        public ArrayList<PortalForm> formList;

        public Response_4000(byte[] data) {
            super(data);
        }
    }

    public static class Response_7001 extends BaseNdData {
        public int actionNewStatus;
        public String actionNewCountString;
        public String message;
        public ArrayList<PortalForm> formList;
        public Response_8001 heroList;

        public Response_7001() {
        }

        public Response_7001(byte[] data) {
            super(data);
        }
    }

    /** A portal page: its forms. */
    public static class Response_8001 extends BaseNdData {
        public ArrayList<PortalForm> formList;

        public Response_8001() {
        }

        public Response_8001(byte[] data) {
            super(data);
        }
    }

    public static class Response_9002 extends BaseNdData {
        public ArrayList<PortalForm> formList;
        public ArrayList<PortalItem_Style7> controls;

        public Response_9002(byte[] data) {
            super(data);
        }
    }

    public static class Response_30010 extends BaseNdData {
        public Response_30010_CommentItem authorComment;

        public Response_30010(byte[] data) {
            super(data);
        }
    }

    public static class Response_30010_CommentItem {
        public String name;
        public String imgUrl;
        public String comment;
        public String recommendWord;
        public String reLinkWord;
        public String reLink;
    }

    public static class Response_40006 extends BaseNdData {
        public ArrayList<PortalForm> formList;
        public Response_8001 heroList;

        public Response_40006(byte[] data) {
            super(data);
        }
    }

    public static class Response_40018 extends BaseNdData {
        public int balance;
        public ArrayList<BookGiftInfo> gifts;

        public Response_40018(byte[] data) {
            super(data);
        }
    }

    public static class BookGiftInfo {
        public int id;
        public int coin;
        public int discount;
        public String msg;
    }

    public static class Response_40022 extends BaseNdData {
        public ArrayList<FriendInfo> frients;

        public Response_40022(byte[] data) {
            super(data);
        }
    }

    public static class FriendInfo {
        public String nickName;
        public String img;
        public String vIPImg;
        public int sex;
        public boolean isNewFans;
        public String actionUrl;
    }

    public static class Response_40035 extends BaseNdData {
        public int skinId;
        public String downUrl;
        public String beginTime;
        public String endTime;
        public String topFont;
        public String topOnFontColor;
        public String topOffFontColor;
        public String bottomFont;
        public String bottomOnFontColor;
        public String bottomOffFontColor;
        public String pageColor;

        public Response_40035(byte[] data) {
            super(data);
        }
    }

    public static class Response_40071 extends BaseNdData {
        public String userName;
        public String headImgUrl;
        public String subTitle;
        public boolean isVip;
        public ArrayList<MoneyItem> listMoney;

        public Response_40071(byte[] data) {
            super(data);
        }
    }

    public static class MoneyItem {
        public String money;
        public String leftWord;
        public String midWord;
        public int isChoose;
        public int isRecomment;
    }

    public static class Response_50040 extends BaseNdData {
        public String balance;
        public String desc;
        public ArrayList<Response_50040_TaskItem> tasks;
        public ArrayList<Response_50040_ProfitItem> profits;

        public Response_50040(byte[] data) {
            super(data);
        }
    }

    public static class Response_50040_TaskItem {
        public String title;
        public String desc;
        public String icon;
        public String money;
        public String url;
    }

    public static class Response_50040_ProfitItem {
        public String header;
        public String name;
        public String profit;
    }

    public static class Response_50041 extends BaseNdData {
        public ArrayList<Response_50040_ProfitItem> profits;
        public Pagination pagination;

        public Response_50041(byte[] data) {
            super(data);
        }
    }

    public static class Response_80009 extends BaseNdData {
        public Response_80009(byte[] data) {
            super(data);
        }
    }

    /** An online book's chapter list, with the details that the audiobook player shows. */
    public static class Response_1009 extends BaseNdData {
        public String bookName;
        public ArrayList<Response_1009_PandaChapterInfoForBinary> chapters;
        public String author;
        /** Who reads the audiobook aloud. */
        public String anchor;
        /** Coins a chapter costs. */
        public int price;
        public String status;
        public String introduction;
        public String coverUrl;
        /** The action link that opens the book's text. */
        public String textAction;

        public Response_1009(byte[] data) {
            super(data);
        }
    }

    public static class Response_1009_PandaChapterInfoForBinary implements java.io.Serializable {
        public int index;
        public String chapterId;
        public String chapterName;
        public boolean isFree;
        public String audioUrl;
        public int audioLength;
    }

    public static class MulityWMLInfo {
        public String href;
    }

    public static class BuyResponse extends BaseNdData {
        public BuyResponse(byte[] data) {
            super(data);
        }
    }

    public static class GetUserInfoResponse extends BaseNdData {
        public long userId;
        public String account;
        public String nickName;
        public boolean signIn;
        public String activityImg;
        public String activityUrl;
        /** The user's coins, gift coins, comments, fans and unread messages. */
        public int money;
        public int giftMoney;
        public int commentNum;
        public int fansNum;
        public int msgNum;
        /** The profile: gender (1 male, 2 female), VIP and experience levels, contact and place. */
        public int gender;
        public int vipScore;
        public int vipLevel;
        public String infoUrl;
        public String email;
        public boolean isAutoAccount;
        public int expLevel;
        public String userImg;
        public String phone;
        public String expImg;
        public String birthday;
        public String province;
        public String city;
        public String country;

        public GetUserInfoResponse(byte[] data) {
            super(data);
        }
    }

    public static class TopicQuickResponse extends BaseNdData {
        /** The titles of the topics of the moment. */
        public ArrayList<String> topics;

        public TopicQuickResponse(byte[] data) {
            super(data);
        }
    }

    public static class GetPromoteAccountResponse extends BaseNdData {
        public String curMoney;
        public String historyMoney;
        public String usedMoney;
        public String invitationAction;
        public ArrayList<GetPromote_FriendItem> firstFriends;
        public ArrayList<GetPromote_FriendItem> secondFriends;
        public ArrayList<PromoteRechargeItem> recharges;

        public GetPromoteAccountResponse(byte[] data) {
            super(data);
        }
    }

    public static class GetPromote_FriendItem {
        public String nick;
        public String todayMoney;
        public String lastMoney;
        public String totalMoney;
    }

    public static class PromoteRechargeItem {
        public String targetMoney;
        public int promoteMoney;
    }

    public static class PromoteUsedLogResponse extends BaseNdData {
        public ArrayList<PromoteUsedLogItem> logs;

        public PromoteUsedLogResponse(byte[] data) {
            super(data);
        }
    }

    public static class PromoteUsedLogItem {
        public String time;
        public String desc;
        public String usedMoney;
    }

    public static class CheckNewUserPhoneResponse extends BaseNdData {
        public boolean result;
        public String msg;

        public CheckNewUserPhoneResponse(byte[] data) {
            super(data);
        }
    }

    public class PushMessageResponse extends BaseNdData {
        public PushMessageResponse(byte[] data) {
            super(data);
        }
    }

    public static class GetDuibaAutoLoginResponse extends BaseNdData {
        /** The points mall's page, signed in as the user. */
        public String url;

        public GetDuibaAutoLoginResponse(byte[] data) {
            super(data);
        }
    }
}
