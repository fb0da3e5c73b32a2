/*
 * Checks that DefaultItemCreatorFactory gives each form item type its creator class. This covers
 * the group-header and pager rows, and a DETAIL_HASTEN form style, which after FormTypes.toTypeKey
 * maps to EmptyCreator.
 */
package com.tormelin.zone.adapter;

import static org.junit.Assert.assertEquals;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.adapter.creator.EmptyCreator;
import com.tormelin.zone.adapter.creator.FooterCreator;
import com.tormelin.zone.adapter.creator.HeroCreator;
import com.tormelin.zone.adapter.creator.HeroMoreCreator;
import com.tormelin.zone.adapter.creator.HeroMoreInfoCreator;
import com.tormelin.zone.adapter.creator.MixCommonItemCreator;
import com.tormelin.zone.adapter.creator.TopBarItemCreator;
import com.tormelin.zone.adapter.creator.WinMsgItemCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormTypesTest {

    private static Class<?> creatorOf(int itemType) {
        // Only classes are compared, so the check holds whether the factory builds a new creator
        // or reuses one.
        return new DefaultItemCreatorFactory().getCreator(itemType).getClass();
    }

    @Test
    public void eachItemTypeGetsItsCreator() {
        assertEquals(MixCommonItemCreator.class, creatorOf(FormTypes.WIN_MIX_TYPE_0));
        assertEquals(WinMsgItemCreator.class, creatorOf(FormTypes.WIN_MESSAGE_TYPE));
        assertEquals(HeroCreator.class, creatorOf(FormTypes.DETAIL_HERO_TYPE));
        assertEquals(HeroMoreCreator.class, creatorOf(FormTypes.DETAIL_HERO_MORE_TYPE));
        assertEquals(HeroMoreInfoCreator.class, creatorOf(FormTypes.DETAIL_HERO_MORE_INFO_TYPE));
        // The group header (9999) and the pager (9998) rows.
        assertEquals(TopBarItemCreator.class, creatorOf(FormTypes.TYPE_GROUP_HEADER));
        assertEquals(FooterCreator.class, creatorOf(FormTypes.TYPE_PAGER));
        // A form style value goes through FormTypes.toTypeKey before the lookup, because the
        // factory is asked by item type.
        assertEquals(EmptyCreator.class, creatorOf(FormTypes.toTypeKey(NdDataConst.FormStyle.DETAIL_HASTEN.value)));
    }
}
