/*
 * Builds a speech-bubble tip from three views stacked vertically: an up-arrow image, a content
 * area that wraps the inflated tip layout, and a down-arrow image turned 180 degrees. setArrow
 * shows one arrow and hides the other. A click on the tab view is passed to the listener given
 * through setListener. The text, tag and listener setters return the view, so calls can be
 * chained.
 */
package com.daltetix.pages.bookshelf.tip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

public class HistoryTipView extends LinearLayout implements View.OnClickListener {
    public static final int ARROW_DOWN = 0;
    public static final int ARROW_UP = 1;
    private Context mContext;
    private TextView mTabView;
    protected RelativeLayout contentLayout;
    protected ImageView arrowDown;
    protected ImageView arrowUp;
    private TabClickListener mListener;


    public interface TabClickListener {
        void onSingleTabClick(View tab);
    }

    public HistoryTipView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * The views must be added before initView, because findViewById on this view only reaches the
     * tab once the inflated layout sits inside contentLayout. It runs from the constructor, so
     * subclass overrides run before the subclass's own fields are initialised.
     */
    protected void init() {
        setOrientation(VERTICAL);
        // 8 dp of padding on the left and right surrounds all three children.
        setPadding(DpUtil.dp2px(8),0,DpUtil.dp2px(8),0);
        View displayView = LayoutInflater.from(mContext).inflate(R.layout.histrory_pop_view, null);
        //往上的气泡
        arrowUp = new ImageView(mContext);
        addView(arrowUp);
        //内容
        contentLayout = new RelativeLayout(mContext);
        contentLayout.addView(displayView
                , new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //往下气泡
        arrowDown = new ImageView(mContext);
        arrowDown.setRotation(180);
        addView(arrowDown);

        displayView.setBackgroundResource(R.drawable.pop_bg_ff6188);
        arrowUp.setImageResource(R.drawable.pop_bg_triangle_up);
        arrowDown.setImageResource(R.drawable.pop_bg_triangle_down);
        initView();
        initListener();
    }


    protected void initView() {
        mTabView = findViewById(R.id.tab);
    }

    protected void initListener() {
        mTabView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the tab's id is handled, since the tab is the only view given this listener.
        if (v.getId() == R.id.tab) {
            notifyTabClick(v);
        }
    }

    /**
     * @param arrowType 箭头显示在气泡上还是下，且参照物为该view
     */
    public void setArrow(int arrowType ) {
        if (arrowUp == null || arrowDown == null) {
            return;
        }
        // Any value other than ARROW_UP, including unknown ones, shows the down arrow.
        if (arrowType == ARROW_UP) {
            arrowUp.setVisibility(VISIBLE);
            arrowDown.setVisibility(GONE);
        } else {
            arrowUp.setVisibility(GONE);
            arrowDown.setVisibility(VISIBLE);
        }
        //箭头居中
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.setMargins(DpUtil.dp2px(28), 0, 0, 0);
        arrowUp.setLayoutParams(lp);
        arrowDown.setLayoutParams(lp);
        invalidate();
    }

    public HistoryTipView setTabText(String text) {
        // Needs init to have found the tab; returns this so calls chain, e.g.
        // setTabText(text).setListener(listener).
        mTabView.setText(text);
        return this;
    }

    public HistoryTipView setTabTag(Object tag) {
        mTabView.setTag(tag);
        return this;
    }

    public View getContentLayout() {
        return contentLayout;
    }

    private void notifyTabClick(View v) {

        // A click with no listener set is ignored.
        if (mListener == null) {
            return;
        }
        mListener.onSingleTabClick(v);
    }

    public HistoryTipView setListener(TabClickListener mListener) {
        this.mListener = mListener;
        return this;
    }
}
