/*
 * Turns a row's marked-up text into styled text and shows it in the target view. IntroduceTask
 * extends execute to add the row's counts after this step.
 */
package com.tormelin.zone.style.view.form;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.tormelin.zone.style.StyleHelper;

/**
 * Puts a row's marked-up text (its subtitle, the line beside its stars) into its view and shows it.
 */
class SubTitleTask {
    final StyleWinMixFormView view;
    private final String text;
    private final TextView target;

    SubTitleTask(StyleWinMixFormView view, String text, TextView target) {
        this.view = view;
        this.text = text;
        this.target = target;
    }

    void execute() {
        // The raw text is first converted to HTML, then parsed by Html.fromHtml into spans for the
        // TextView.
        target.setText(Html.fromHtml(StyleHelper.convertToHtml(text)));
        // Made visible only after the text is set, so a hidden target never flashes empty.
        target.setVisibility(View.VISIBLE);
    }
}
