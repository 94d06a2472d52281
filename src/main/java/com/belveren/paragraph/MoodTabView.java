/*
 * Builds one tab title for a pager indicator. Type 0 shows a comment tab with a count and a label;
 * any other type shows a mood image with a count. The count is set later through setNumTxv. A
 * nonzero numberColor recolors the text when the tab is built, while zero keeps the layout's own
 * colors. The selection and scroll callbacks do nothing, so the tab looks the same whether
 * selected or not.
 */
package com.belveren.paragraph;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.util.InteractionUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class MoodTabView extends LinearLayout implements IPagerTitleView {

    private TextView mNumTxv;
    private int mNumInTxv = 0;
    private int numberColor;

    public MoodTabView(Context context, int type, int numberColor) {
        super(context);
        this.numberColor = numberColor;
        // Places the single inflated child at the bottom center of this view.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        if (type == 0) {
            initPinglunTabView(context);
        } else {
            initTabView(context, type);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    public void setNumTxv(int numInTxv) {
        this.mNumInTxv = numInTxv;
        // The raw count stays in mNumInTxv for getNumInTxv. Only the displayed text goes through
        // InteractionUtil.numberString, with "0" as its third argument.
        String tips = InteractionUtil.numberString(getContext(), mNumInTxv, "0");
        mNumTxv.setText(tips);
    }

    public int getNumInTxv() {
        return mNumInTxv;
    }

    public void setNumTextColor(int color) {
        this.numberColor = color;
    }

    private void initPinglunTabView(Context context) {
        // Inflated with no parent, so the layout's root params are dropped and addView gives the
        // view default wrap-content params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.viewpager_tab_pinglun_item, null);
        mNumTxv = inflate.findViewById(R.id.numTxv);
        TextView pinglunTxv = inflate.findViewById(R.id.comment);
        if(numberColor != 0) {
            mNumTxv.setTextColor(numberColor);
            pinglunTxv.setTextColor(numberColor);
        }
        addView(inflate);
    }

    private void initTabView(Context context,int type) {
        // Inflated without a parent as well. mNumTxv is set on both paths, so setNumTxv can update
        // the count whichever type was built.
        View inflate = LayoutInflater.from(context).inflate(R.layout.viewpager_tab_mood_item, null);
        ImageView moodImageView = inflate.findViewById(R.id.moodImageView);
        mNumTxv = inflate.findViewById(R.id.numTxv);
        if(numberColor != 0) {
            mNumTxv.setTextColor(numberColor);
        }
        // Types 1 to 6 each pick their own image. Any other value falls back to the type 1 image.
        switch (type){
            case 1:
                moodImageView.setImageResource(R.drawable.papapa_static);
                break;
            case 2:
                moodImageView.setImageResource(R.drawable.hahaha_static);
                break;
            case 3:
                moodImageView.setImageResource(R.drawable.tianzizi_static);
                break;
            case 4:
                moodImageView.setImageResource(R.drawable.yingyingying_static);
                break;
            case 5:
                moodImageView.setImageResource(R.drawable.jingle_static);
                break;
            case 6:
                moodImageView.setImageResource(R.drawable.fangle_static);
                break;
            default:
                moodImageView.setImageResource(R.drawable.papapa_static);
                break;
        }
        addView(inflate);
    }
}
