/*
 * Tab title for a pager indicator that shows an icon chosen by tab position, with a count. The
 * constructor stores the color before inflating because initTabView reads it. setNumTxv formats
 * and shows the count and keeps the raw number for getNumInTxv. The scroll and selection callbacks
 * leave the view unchanged.
 */
package com.daltetix.pages.paragraph;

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

    /**
     * Text color for the count. A value of 0 keeps the layout's own color.
     */
    private int numberColor;

    /**
     * type is used as a color int for the count text, and posintion picks the icon.
     */
    public MoodTabView(Context context, int posintion, int type) {
        super(context);
        numberColor = type;
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        initTabView(context, posintion);
    }

    /**
     * Keeps the raw number and shows the text InteractionUtil.numberString builds from it, passing
     * "0" as the third argument.
     */
    public void setNumTxv(int number) {
        this.mNumInTxv = number;
        String string = InteractionUtil.numberString(getContext(), mNumInTxv, "0");
        mNumTxv.setText(string);
    }

    public int getNumInTxv() {
        return mNumInTxv;
    }

    /**
     * Only stores the color. The shown code applies numberColor when the tab's view is inflated.
     */
    public void setNumTextColor(int type) {
        this.numberColor = type;
    }

    /**
     * There is no scroll or selection effect, so the tab looks the same in every state.
     */
    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

    }


    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    private void initPinglunTabView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_tab_pinglun_item, null);
        mNumTxv = view.findViewById(R.id.numTxv);

        TextView comment = view.findViewById(R.id.comment);
        if (numberColor != 0) {
            mNumTxv.setTextColor(numberColor);
            comment.setTextColor(numberColor);
        }

        addView(view);

    }

    /**
     * The inflated view is created with a null parent and then added as the only child, so this
     * LinearLayout's gravity centres it horizontally at the bottom.
     */
    private void initTabView(Context context, int posintion) {
        View view = LayoutInflater.from(context).inflate(R.layout.viewpager_tab_mood_item, null);
        ImageView moodImageView = view.findViewById(R.id.moodImageView);
        mNumTxv = view.findViewById(R.id.numTxv);
        if (numberColor != 0) {
            mNumTxv.setTextColor(numberColor);
        }
        // Position 0 gets the comment-list icon and 1 to 6 get mood icons. Any other value,
        // including negatives, falls back to the same icon as position 1.
        switch (posintion) {
            case 0:
                moodImageView.setImageResource(R.drawable.icon_comment_list_comment);
                break;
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

        addView(view);
    }
}
