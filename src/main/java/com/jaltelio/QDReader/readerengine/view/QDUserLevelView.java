/*
 * Shows a user level as a number drawn over an icon and a coloured background, with the styling
 * picked from the level's band. Both constructors inflate the layout straight into this view and
 * fetch the text, icon and background views once. setData must be called to fill them in. The
 * static helper recolours any view whose background is a GradientDrawable, either with one solid
 * colour or with a left-to-right gradient.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.R;

public class QDUserLevelView extends LinearLayout
{
    TextView mLvTextView;

    private ImageView mIconLv;

    private View mLinUserLv;

    public QDUserLevelView(Context context)
    {
        super(context);
        initView();
    }

    public QDUserLevelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView()
    {
        // Passing this view as the parent with attachToRoot true makes the layout's views its
        // children, so findViewById on this view finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_user_level, this, true);
        mLvTextView = (TextView) findViewById(R.id.text_lv);
        mLinUserLv = findViewById(R.id.lin_userlv);
        mIconLv = (ImageView) findViewById(R.id.icon_lv);
        // Fake bold thickens the glyphs through the paint, without needing a bold typeface.
        mLvTextView.getPaint().setFakeBoldText(true);
    }

    public void setData(int level)
    {
        mLvTextView.setText("" + level);
        // Bands are 1–10, 11–20 and 21–30; for example, level 15 gets the lv11 icon and the pink
        // background. Levels of 0 or below, or above 30, only update the number and keep whatever
        // styling the view had before.
        if (level > 0 && level <= 10)
        {
            mIconLv.setImageResource(R.drawable.icon_user_lv1);
            mLinUserLv.setBackgroundColor(0xffff0000);
            mLinUserLv.setBackgroundResource(R.drawable.shape_round_ff763c_to_ffb47e);
            mLvTextView.setShadowLayer(0.5f, 0f, 0f, Color.parseColor("#FF5D30"));
        }
        else if (level > 10 && level <= 20)
        {
            mIconLv.setImageResource(R.drawable.icon_user_lv11);
            mLinUserLv.setBackgroundResource(R.drawable.shape_round_ff6ca1_to_ffa2e5);
            mLvTextView.setShadowLayer(0.5f, 0f, 0f, Color.parseColor("#FF3062"));
        }
        else if (level > 20 && level <= 30)
        {
            mIconLv.setImageResource(R.drawable.icon_user_lv21);
            mLinUserLv.setBackgroundResource(R.drawable.shape_round_9b6cff_to_e1a2ff);
            mLvTextView.setShadowLayer(0.5f, 0f, 0f, Color.parseColor("#C930FF"));
        }
    }

    /**
     * 设置颜色渐变，就是设置GradientDrawable的Colors和Orientation属性。
     */
    public static void updateShapeGradientColor(View view, String... hexColors)
    {
        if (null == hexColors || hexColors.length == 0)
        {
            return;
        }

        try
        {
            // mutate gives this view its own drawable state, so the colour change does not spread
            // to other views sharing the same background resource. A background that is null or
            // not a GradientDrawable throws, and the exception is caught below.
            GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground().mutate();
            // A single colour fills the shape solidly; for example, passing two colours gives a
            // left-to-right gradient between them.
            if (hexColors.length == 1)
            {
                int mShapeColor = Color.parseColor(hexColors[0]);
                gradientDrawable.setColor(mShapeColor);
            }
            else
            {
                // All colours are parsed before the drawable is touched, so one bad hex string
                // throws here and nothing on the drawable changes.
                int[] colors = new int[hexColors.length];
                for (int i = 0; i < hexColors.length; i++)
                {
                    colors[i] = Color.parseColor(hexColors[i]);
                }
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                gradientDrawable.setColors(colors);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
