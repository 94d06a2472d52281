/*
 * Compound row view that inflates its layout into itself and takes a left icon, main text,
 * right-side text and right icon from XML attributes, with setters to change them later.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

/**
 * 查看更多的自定义view
 */
public class HorizonRelativeView extends RelativeLayout {
    public ImageView iv_left, iv_right;
    public TextView dec_tv,sub_tv;

    /**
     * This constructor inflates nothing, so the child fields stay null and the setters would throw
     * NullPointerException. Instances need the attribute constructor.
     */
    public HorizonRelativeView(Context context) {
        super(context);
    }

    public HorizonRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view= LayoutInflater.from(context).inflate(R.layout.item_horizonrelativevie, this,true);
        iv_left=(ImageView) view.findViewById(R.id.imore_left_icon);
        iv_right=(ImageView) view.findViewById(R.id.imore_right_icon);
        dec_tv=(TextView) view.findViewById(R.id.imore_text);
        sub_tv=(TextView) view.findViewById(R.id.imore_right_tv);

        // Indices are positions in the HorizonItemLayout styleable array: 0 is the left drawable,
        // 1 the text, 2 the sub text and 3 the right drawable.
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.HorizonItemLayout);

        CharSequence text=mArray.getText(1);
        dec_tv.setText(TextUtils.isEmpty(text)?"":text);

        CharSequence sub_text=mArray.getText(2);
        sub_tv.setText(TextUtils.isEmpty(sub_text)?"":sub_text);

        // A missing drawable hides its ImageView; setLeftImageResource or setRightImageResource
        // makes it visible again.
        Drawable left_icon=mArray.getDrawable(0);
        if(left_icon!=null){
            iv_left.setImageDrawable(left_icon);
        }else{
            iv_left.setVisibility(View.GONE);
        }

        Drawable right_icon=mArray.getDrawable(3);
        if(right_icon!=null){
            iv_right.setImageDrawable(right_icon);
        }else{
            iv_right.setVisibility(View.GONE);
        }

        // Returns the TypedArray to the framework for reuse, so it must not be read after this.
        mArray.recycle();
    }

    public void setLeftImageResource(int rid){
        iv_left.setImageResource(rid);
        iv_left.setVisibility(View.VISIBLE);
    }

    public void setRightImageResource(int rid){
        iv_right.setImageResource(rid);
        iv_right.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty text is ignored and the current value is kept; setSubText follows the same
     * rule.
     */
    public void setText(String text){
        if(!TextUtils.isEmpty(text))
            dec_tv.setText(text);
    }

    public void setSubText(String text){
        if(!TextUtils.isEmpty(text))
            sub_tv.setText(text);
    }
}
