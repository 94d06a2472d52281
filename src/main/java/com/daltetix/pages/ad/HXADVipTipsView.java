/*
 * Inflates a tips layout and lengthens its title bar downward by 25dp of top padding, so the bar's
 * content keeps its height while sitting lower; setTipsText then fills its text line.
 */
package com.daltetix.pages.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

public class HXADVipTipsView extends RelativeLayout {
    private TextView mDec;
    private View topOffsetBar;

    public HXADVipTipsView(Context context) {
        super(context);
        initView();
    }

    public HXADVipTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_ad_vip_tips, this, true);
        mDec = findViewById(R.id.tv_text);
        topOffsetBar = findViewById(R.id.title_bar);
        resetPadding();
    }
    /**
     * Called once from initView, after the bar has been found; calling it again would add another
     * 25dp to both the padding and the height.
     */
    private void resetPadding() {
        int ww = DpUtil.dp2px(25.0F);
        topOffsetBar.setPadding(0, ww, 0, 0);
        // The cast requires the bar's parent in the layout to be a LinearLayout, or this throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topOffsetBar.getLayoutParams();
        // Adds the same amount as the top padding, so a bar of height h becomes h + 25dp and still
        // has h of room below the padding.
        params.height = params.height + ww;
        topOffsetBar.setLayoutParams(params);
    }

    public void setTipsText(String text){
        if (mDec != null){
            mDec.setText(text);
        }
    }
}
