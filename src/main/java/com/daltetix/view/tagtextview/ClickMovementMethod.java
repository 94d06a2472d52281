/*
 * Routes touches on a TextView to the ClickableSpan under the finger. A press selects the span's
 * whole range, which acts as a pressed highlight. A release calls the span's onClick and clears
 * that selection. Touches that land outside any span clear the selection and go to the base
 * movement handling, as do all other touch actions. One shared instance is created on first
 * request and reused after that.
 */
package com.daltetix.view.tagtextview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickMovementMethod extends BaseMovementMethod {

    private static ClickMovementMethod sInstance;


    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns view coordinates into layout coordinates: remove the padding, then add the
            // scroll offset, so scrolled or padded text still maps to the right character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range returns every clickable span that covers the touched offset;
            // only the first one found is used.
            ClickableSpan[] link = buffer.getSpans(off, off,
                    ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);

                    Selection.removeSelection(buffer);
                } else if (action == MotionEvent.ACTION_DOWN) {

                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Both down and up are consumed here, so the base method never handles a touch
                // that hits a span.
                return true;
            } else {

                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }


    public static MovementMethod getInstance() {
        // Created on the first call and then reused for every TextView that asks for it.
        if (sInstance == null){
            sInstance = new ClickMovementMethod();
        }
        return sInstance;
    }
}
