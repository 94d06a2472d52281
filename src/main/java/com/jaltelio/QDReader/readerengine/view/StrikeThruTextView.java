/*
 * A TextView that always draws its text struck through and anti-aliased, in the Source Han
 * typeface supplied by FontTypeUtil. Both shorter constructors chain to the three-argument one,
 * which applies this styling.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;

public class StrikeThruTextView extends TextView
{

    public StrikeThruTextView(Context context)
    {
        this(context, null);
    }

    public StrikeThruTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public StrikeThruTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // setFlags replaces the paint's whole flag set, so only strike-through and anti-aliasing
        // stay on and any other default flags are cleared.
        getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
    }

}
