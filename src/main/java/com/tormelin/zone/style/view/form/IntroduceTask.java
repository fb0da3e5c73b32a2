/*
 * Fills a reading row's introduction text through the inherited subtitle step and then has the
 * form view show the row's counts. The count row is the one given at construction, not the text
 * view.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;

/**
 * Shows a reading row's introduction, with the row's counts (messages, votes, rewards) beside its
 * title.
 */
class IntroduceTask extends SubTitleTask {
    private final PortalItem_Style4 style;
    private final View row;

    IntroduceTask(StyleWinMixFormView view, PortalItem_Style4 style, TextView target, View row) {
        // The text this task shows is the style's introduce field, set into the target by
        // SubTitleTask.execute.
        super(view, style.introduce, target);
        this.style = style;
        this.row = row;
    }

    @Override
    void execute() {
        // The text is set and made visible before the counts are laid out beside the title.
        super.execute();
        view.showCounts(row, style);
    }
}
