/*
 * Scales spanned text by a fixed proportion and recolors it with the common_text_blue color, read
 * from the given form view's resources each time the text is drawn or measured.
 */
package com.tormelin.zone.style.view.form;

import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;

import com.jiasoft.novelking.R;

class ColorSizeSpan extends RelativeSizeSpan {
	final StyleWinMixFormView view;
	ColorSizeSpan(StyleWinMixFormView view, float proportion) {
		super(proportion);
		this.view = view;
	}
	
    @Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(view.getResources().getColor(R.color.common_text_blue));
	}

	@Override
	public void updateMeasureState(TextPaint ds) {
		super.updateMeasureState(ds);
		ds.setColor(view.getResources().getColor(R.color.common_text_blue));
	}
}
