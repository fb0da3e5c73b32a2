/*
 * Listens for tab changes on a top bar. It writes the new index into the tagged GroupFormItem's
 * styleType.selectedIndex and asks the item's callback to refresh.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.TabGroup;
import com.tormelin.zone.adapter.GroupFormItem;

class TopBarTabListener extends TabGroup.TabChangeListener {

    TopBarTabListener(TopBarItemCreator topbaritemcreator) {
        super();
        owner = topbaritemcreator;
    }

    @Override
    public void onTabChanged(TabGroup tabgroup, int i) {
        GroupFormItem groupformitem = (GroupFormItem) tabgroup.getTag();
        // A missing tag or a reselected index changes nothing, so setting the current index in
        // code causes no refresh.
        if (groupformitem != null && groupformitem.styleType.selectedIndex != i) {
            groupformitem.styleType.selectedIndex = i;
            if (groupformitem.callback != null)
                groupformitem.callback.refresh();
        }
    }

    final TopBarItemCreator owner;
}
