/*
 * A vertical popup tip made of an up-arrow image, a content area that wraps an inflated layout,
 * and a down-arrow image, with setArrow showing one arrow toward its anchor. The tab text view
 * found in that layout takes text and a tag through chainable setters. Its clicks go to one
 * optional TabClickListener.
 */
package com.belveren.bookshelf.tip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

public class HistoryTipView extends LinearLayout implements View.OnClickListener {

    /**
     * mContext is set before init because init inflates the layout and creates the arrow views
     * with it.
     */
    public HistoryTipView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * setArrow shows the top arrow for ARROW_UP and the bottom one for any other value.
     */
    public static final int ARROW_DOWN = 0;
    public static final int ARROW_UP = 1;

    private Context mContext;
    protected ImageView arrowDown;
    protected ImageView arrowUp;
    protected RelativeLayout contentLayout;

    protected void init() {
        // Children stack top to bottom as up arrow, content, down arrow, with 8dp padding on the
        // left and right.
        setOrientation(LinearLayout.VERTICAL);
        setPadding(DpUtil.dp2px(8), 0, DpUtil.dp2px(8),0);
        View view = LayoutInflater.from(mContext).inflate(R.layout.histrory_pop_view, null);
        arrowUp = new ImageView(mContext);
        this.addView(arrowUp);
        contentLayout = new RelativeLayout(mContext);
        contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        arrowDown = new ImageView(mContext);
        // The bottom arrow is turned half a turn.
        arrowDown.setRotation(180);
        addView(arrowDown);
        view.setBackgroundResource(R.drawable.pop_bg_ff6188);
        arrowUp.setImageResource(R.drawable.pop_bg_triangle_up);
        arrowDown.setImageResource(R.drawable.pop_bg_triangle_down);
        // initView must follow the addView calls: findViewById searches only this view's
        // descendants, so the tab is found once the inflated layout sits inside contentLayout.
        // initListener then needs mTabView to be set.
        initView();
        initListener();
    }

    private TextView mTabView;

    protected void initView() {
        mTabView = (TextView) findViewById(R.id.tab);
    }

    protected void initListener() {
        mTabView.setOnClickListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The instrumentation agent call runs before the click is handled.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.tab) {
            notifyTabClick(v);
        }
    }

    public void setArrow(int stype) {
        if (null != arrowUp && null != arrowDown) {

            if (stype == ARROW_UP) {
                arrowUp.setVisibility(View.VISIBLE);
                arrowDown.setVisibility(View.GONE);
            } else {
                arrowUp.setVisibility(View.GONE);
                arrowDown.setVisibility(View.VISIBLE);
            }
            // Both arrows share one params object: wrapped size, centred gravity and a 28dp left
            // margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.setMargins(DpUtil.dp2px(28),0,0,0);
            arrowUp.setLayoutParams(params);
            arrowDown.setLayoutParams(params);
            invalidate();
        }
    }

    /**
     * Returns this so calls chain, e.g. setTabText(..).setTabTag(..).setListener(..).
     */
    public HistoryTipView setTabText(String tab) {
        mTabView.setText(tab);
        return this;
    }

    public HistoryTipView setTabTag(Object tag) {
        mTabView.setTag(tag);
        return this;
    }

    /**
     * Returns the wrapper around the inflated layout, not the arrows.
     */
    public View getContentLayout() {
        return contentLayout;
    }

    /**
     * button的单击
     */
    public interface TabClickListener {
        void onSingleTabClick(View v);
    }

    /**
     * Holds one listener; setListener replaces it, and passing null clears it.
     */
    private TabClickListener mListener;

    private void notifyTabClick(View v) {
        // Clicks are dropped when no listener is set.
        if (mListener == null)
            return;
        mListener.onSingleTabClick(v);
    }

    public HistoryTipView setListener(TabClickListener listener) {
        mListener = listener;
        return this;
    }
}
