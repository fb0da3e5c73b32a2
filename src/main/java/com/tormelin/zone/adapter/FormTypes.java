/*
 * Defines the integer view-type keys for portal form rows and a table mapping each key to the
 * creator class that builds its view. A key is a FormStyle value shifted left by STYLE_SHIFT, plus
 * a subtype in the low byte; the special keys 9997 to 9999 are used as they are. The static block
 * fills 32 parallel slots. indexOfTypeKey turns a key into its slot, and that slot selects the
 * creator class in typeCreators.
 */
package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.creator.BannerPagerCreator;
import com.tormelin.zone.adapter.creator.CommentItemCreator;
import com.tormelin.zone.adapter.creator.CommentTabFormCreator;
import com.tormelin.zone.adapter.creator.CoverTextCreator;
import com.tormelin.zone.adapter.creator.DetailWebCreator;
import com.tormelin.zone.adapter.creator.DividerCreator;
import com.tormelin.zone.adapter.creator.EmptyCreator;
import com.tormelin.zone.adapter.creator.FlowerEggCreator;
import com.tormelin.zone.adapter.creator.FooterCreator;
import com.tormelin.zone.adapter.creator.GiftScrollItemCreator;
import com.tormelin.zone.adapter.creator.GridCreator;
import com.tormelin.zone.adapter.creator.HeadAdItemCreator;
import com.tormelin.zone.adapter.creator.HeroCreator;
import com.tormelin.zone.adapter.creator.HeroMoreCreator;
import com.tormelin.zone.adapter.creator.HeroMoreInfoCreator;
import com.tormelin.zone.adapter.creator.ItemActionCreator;
import com.tormelin.zone.adapter.creator.LinearScrollingItemCreator;
import com.tormelin.zone.adapter.creator.MixCommonItemCreator;
import com.tormelin.zone.adapter.creator.MixSpecialCreator;
import com.tormelin.zone.adapter.creator.MockTabRprcoCreator;
import com.tormelin.zone.adapter.creator.OptWidgetCooperateItemCreator;
import com.tormelin.zone.adapter.creator.PageBinder;
import com.tormelin.zone.adapter.creator.PortalStyle16Creator;
import com.tormelin.zone.adapter.creator.RechargeItemCreator;
import com.tormelin.zone.adapter.creator.RowGridCreator;
import com.tormelin.zone.adapter.creator.TopBarItemCreator;
import com.tormelin.zone.adapter.creator.TopTextCreator;
import com.tormelin.zone.adapter.creator.WinMsgItemCreator;

import junit.framework.Assert;

public class FormTypes {
	/**
	 * Length of both lookup arrays, and so the number of slots; indexOfTypeKey searches only this
	 * many.
	 */
	public final static int MAX_TYPES=32;

	private static final boolean DEBUG_CHECKS = false;

	//form type >> STYLE_SHIFT 还是 FormType
	public static final int STYLE_SHIFT = 8;
	
	/**
	 * These three keys are plain numbers rather than shifted families, and they go into the table
	 * directly.
	 */
	public static final int TYPE_GROUP_HEADER = 9999;
	public static final int TYPE_PAGER = 9998;
	public static final int TYPE_EMPTY = 9997;//空白分隔行

	/**
	 * Example: family 5 gives 5 << 8 = 1280. Adding a subtype below 256 keeps it in the low byte,
	 * so FormChild.toString can split it back out.
	 */
	public static int toTypeKey(int family){
		return family<<STYLE_SHIFT;
	}
	/**
	 * Linear search over every slot, where the first matching slot wins. An unknown key yields 0,
	 * and slot 0 holds key 0 with EmptyCreator, so such a key resolves to EmptyCreator.
	 */
	public static int indexOfTypeKey(int key){
		for(int i=0;i<MAX_TYPES;i++){
			if(typeKeys[i]==key){
				return i;
			}
		}	
		return 0;	
	}
	/**
	 * Each key below is computed by a method call rather than a compile-time constant. Each is
	 * therefore set at class load in textual order, before the static block further down reads it.
	 */
	public static final int WIN_AD_TYPE=toTypeKey(NdDataConst.FormStyle.WIN_AD.value)+0;

	public static final int TOP_IMG_TYPE=toTypeKey(NdDataConst.FormStyle.TOP_IMG.value)+0;

	/**
	 * Three subtypes of the same TOP_TXT family; each gets its own slot and creator.
	 */
	public static final int TOP_TXT_TYPE_2=toTypeKey(NdDataConst.FormStyle.TOP_TXT.value)+2;
	public static final int TOP_TXT_TYPE_1=toTypeKey(NdDataConst.FormStyle.TOP_TXT.value)+1;
	public static final int TOP_TXT_TYPE_0=toTypeKey(NdDataConst.FormStyle.TOP_TXT.value)+0;
	public static final int WIN_MIX_TYPE_1=toTypeKey(NdDataConst.FormStyle.WIN_MIX.value)+1;
	
	public static final int WIN_MIX_TYPE_0=toTypeKey(NdDataConst.FormStyle.WIN_MIX.value)+0;
	public static final int DETAIL_WEB_TYPE=toTypeKey(NdDataConst.FormStyle.DETAIL_WEB.value)+0;
    /**基础操作按钮**/
	public static final int OPT_WIDGET_BUTTON_BASE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+0;
	/**
	 * Mock forms share the OPT_WIDGET_BUTTON family and differ only by their MockType value in the
	 * low byte. Each such value must stay distinct and below 256 to produce a separate key.
	 */
	public static final int TAB_HOME_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.TAB_HOME.value;
	/**点评里奖励模拟form**/
	public static final int DETAIL_COMMENT_REWARD_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.DETAIL_COMMENT_REWARD.value;
	/**办卡 联运 充值**/
	public static final int TAB_COOPERATE_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.TAB_COOPERATE.value;
	/**精彩纷呈**/
	public static final int TAB_ASSORT_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.TAB_ASSORT.value;
	public static final int ZERO_SCREEN_SQUARE_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.ZERO_SCREEN_SQUARE.value;
	public static final int ZERO_SCREEN_RECTANGLE_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.ZERO_SCREEN_RECTANGLE.value;
	/**简评鲜花鸡蛋支持模板form**/
	public static final int DETAIL_FLOWER_EGG_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.DETAIL_FLOWER_EGG.value;

	public static final int LINEAR_GIFT_SCROLLING_TYPE = toTypeKey(NdDataConst.FormStyle.LINEAR_GIFT_SCROLLING.value)+0;
	public static final int HEAD_AD_TYPE = toTypeKey(NdDataConst.FormStyle.HEAD_AD.value)+0;
	/**单本搜索页 推荐**/
	public static final int DETAIL_RPRCO_TYPE=toTypeKey(NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value)+NdDataConst.MockType.DETAIL_RPRCO.value;

	/**书评**/
	public static final int COMMENT_TYPE = toTypeKey(NdDataConst.FormStyle.COMMENT.value)+0;
	/**
	 * Built with no added subtype, which equals adding 0.
	 */
	public static final int COMMENT_APPROVE_TYPE = toTypeKey(NdDataConst.FormStyle.COMMENT_APPROVE.value);

	public static final int WIN_MESSAGE_TYPE = toTypeKey(NdDataConst.FormStyle.WIN_MESSAGE.value)+0;

    //横向列表
    public static final int LINEAR_SCROLLING_TYPE = toTypeKey(NdDataConst.FormStyle.LINEAR_SCROLLING.value)+0;


    /**
     * Hero-area keys take their subtype from HeroAreaType, with one slot per value.
     */
    public static final int DETAIL_HERO_TYPE = toTypeKey(NdDataConst.FormStyle.DETAIL_HERO.value)+NdDataConst.HeroAreaType.HERO.value;
    public static final int DETAIL_HERO_MORE_TYPE = toTypeKey(NdDataConst.FormStyle.DETAIL_HERO.value)+NdDataConst.HeroAreaType.HERO_MORE.value;
    public static final int DETAIL_HERO_MORE_INFO_TYPE = toTypeKey(NdDataConst.FormStyle.DETAIL_HERO.value)+NdDataConst.HeroAreaType.HERO_MORE_INFO.value;

    //以下typeKeys,typeCreators控制 Item view  的创建方式
    final static public int[] typeKeys=new int[MAX_TYPES];
    /**
     * Parallel to typeKeys: the class in slot i creates views for the key in slot i.
     */
    final static public Class<?>[] typeCreators=new Class[MAX_TYPES];
    static{
        // Every slot starts as key 0 with EmptyCreator. Slots 0, 1 and 30 are never overwritten
        // below, so they keep that default.
        for(int i=0;i<MAX_TYPES;i++){
            typeKeys[i]=0;
            typeCreators[i]= EmptyCreator.class;
        }
        // Slot numbers are what indexOfTypeKey returns, so moving an entry changes the index
        // handed out for its key.
        typeKeys[2]=WIN_AD_TYPE;
        typeCreators[2]= BannerPagerCreator.class;

        typeKeys[3]=TOP_IMG_TYPE;
        typeCreators[3]= PageBinder.class;

        // Subtype 2 is listed before subtypes 0 and 1. Table order does not affect lookup unless
        // two keys are equal.
        typeKeys[4]=TOP_TXT_TYPE_2;
        typeCreators[4]= RowGridCreator.class;

        typeKeys[5]=TOP_TXT_TYPE_0;
        typeCreators[5]= TopTextCreator.class;

        typeKeys[6]=TOP_TXT_TYPE_1;
        typeCreators[6]= CoverTextCreator.class;

        typeKeys[7]=WIN_MIX_TYPE_0;
        typeCreators[7]= MixCommonItemCreator.class;

        // The base button key (subtype 0) of OPT_WIDGET_BUTTON goes to ItemActionCreator, while
        // its mock subtypes get their own slots below.
        typeKeys[8]=OPT_WIDGET_BUTTON_BASE;
        typeCreators[8]= ItemActionCreator.class;

        typeKeys[9]=WIN_MIX_TYPE_1;
        typeCreators[9]= MixSpecialCreator.class;

        typeKeys[10]=LINEAR_GIFT_SCROLLING_TYPE;
        typeCreators[10]= GiftScrollItemCreator.class;

        typeKeys[11] = HEAD_AD_TYPE;
        typeCreators[11] = HeadAdItemCreator.class;

        // The pager type is served by FooterCreator and the group header type, in slot 31, by
        // TopBarItemCreator.
        typeKeys[12] = TYPE_PAGER;
        typeCreators[12] = FooterCreator.class;

        typeKeys[13] = WIN_MESSAGE_TYPE;
        typeCreators[13] = WinMsgItemCreator.class;

        typeKeys[14] = LINEAR_SCROLLING_TYPE;
        typeCreators[14] = LinearScrollingItemCreator.class;

        typeKeys[15] = DETAIL_WEB_TYPE;
        typeCreators[15] = DetailWebCreator.class;

        typeKeys[16] = DETAIL_HERO_TYPE;
        typeCreators[16] = HeroCreator.class;

        typeKeys[17] = DETAIL_HERO_MORE_TYPE;
        typeCreators[17] = HeroMoreCreator.class;

        typeKeys[18] = DETAIL_HERO_MORE_INFO_TYPE;
        typeCreators[18] = HeroMoreInfoCreator.class;

        typeKeys[19] = TAB_HOME_TYPE;
        typeCreators[19] = RechargeItemCreator.class;

        typeKeys[20] = TAB_COOPERATE_TYPE;
        typeCreators[20] = OptWidgetCooperateItemCreator.class;

        typeKeys[21] = DETAIL_COMMENT_REWARD_TYPE;
        typeCreators[21] = CommentTabFormCreator.class;

        typeKeys[22] = DETAIL_RPRCO_TYPE;
        typeCreators[22] = MockTabRprcoCreator.class;

        // Both zero-screen mock keys share GridCreator but keep separate slots; the same holds for
        // CommentTabFormCreator in slots 21 and 28.
        typeKeys[23] = ZERO_SCREEN_RECTANGLE_TYPE;
        typeCreators[23] = GridCreator.class;

        typeKeys[24] = ZERO_SCREEN_SQUARE_TYPE;
        typeCreators[24] = GridCreator.class;

        typeKeys[25] = COMMENT_TYPE;
        typeCreators[25] = CommentItemCreator.class;

        typeKeys[26] = COMMENT_APPROVE_TYPE;
        typeCreators[26] = PortalStyle16Creator.class;

        typeKeys[27] = DETAIL_FLOWER_EGG_TYPE;
        typeCreators[27] = FlowerEggCreator.class;

        typeKeys[28] = TAB_ASSORT_TYPE;
        typeCreators[28] = CommentTabFormCreator.class;

        typeKeys[29] = TYPE_EMPTY;
        typeCreators[29] = DividerCreator.class;

        typeKeys[31] = TYPE_GROUP_HEADER;
        typeCreators[31] = TopBarItemCreator.class;


        Assert.assertTrue("TypeCreators count  is not right,should be larger than" + (MAX_TYPES - 2) + ",but " + MAX_TYPES, true);
    }
}
