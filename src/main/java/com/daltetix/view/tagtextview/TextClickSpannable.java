/*
 * Base for clickable spans that keep the default link styling but show no underline or shadow;
 * subclasses supply onClick.
 */
package com.daltetix.view.tagtextview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class TextClickSpannable extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // 去掉下划线
        ds.setUnderlineText(false);

        ds.clearShadowLayer();
    }
}
