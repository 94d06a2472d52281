/*
 * Builds a vertical popup view from three stacked children with 8dp side padding: an up arrow
 * image, a RelativeLayout that wraps the inflated pop_view content, and a down arrow image. The
 * constructor runs init, which builds these children, applies the day drawables, and then calls
 * the overridable initView and initListener hooks. Because those hooks run during construction, a
 * subclass's own fields are not yet set when they run. setArrow chooses which arrow shows. A click
 * on the tab text view inside the content goes to the registered TabClickListener, and the tab
 * setters return this so calls can be chained.
 */
package com.daltetix.pages.paragraph;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.app.QDThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

/**
 * 弹出弹窗
 */

public class PopView extends LinearLayout implements View.OnClickListener {

    /**
     * Direction values for setArrow. Any value other than ARROW_UP shows the down arrow.
     */
    public static final int ARROW_UP = 1;
    public static final int ARROW_DOWN = 0;
    private Context mContext;

    protected ImageView arrowUp;
    protected ImageView arrowDown;

    private TextView mTabView;

    protected RelativeLayout contentLayout;
    private View contentView;

    private TabClickListener mListener;

    public PopView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    protected void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setPadding(DpUtil.dp2px(8f), 0, DpUtil.dp2px(8f), 0);
        // Inflated without a parent, so the root's XML layout params are not applied. It gets
        // explicit MATCH_PARENT by WRAP_CONTENT params when it is added to contentLayout.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_view, null);

        arrowUp = new ImageView(mContext);
        addView(arrowUp);

        contentLayout = new RelativeLayout(mContext);
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        arrowDown = new ImageView(mContext);
        // The down arrow uses the same drawable as the up arrow, so this 180-degree rotation makes
        // it point the opposite way.
        arrowDown.setRotation(180);
        addView(arrowDown);

        contentView.setBackgroundResource(R.drawable.pop_bg_day);
        arrowUp.setImageResource(R.drawable.pop_day_sanjiao);
        arrowDown.setImageResource(R.drawable.pop_day_sanjiao);

        // Must run after the addView calls above, because initView finds R.id.tab by searching
        // this view's hierarchy, which includes the inflated content. initListener in turn needs
        // mTabView to be set by initView.
        initView();
        initListener();
    }

    protected void initView() {
        mTabView = (TextView) findViewById(R.id.tab);
    }

    protected void initListener() {
        mTabView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tab view is the only view this listener is registered on, so R.id.tab is the only id
        // handled.
        switch (v.getId()) {
            case R.id.tab:
                notifyTabClick(v);
                break;
        }
    }


    /**
     * Shows exactly one arrow and hides the other with GONE, so the hidden one takes no space. For
     * example, setArrow(ARROW_UP) shows the arrow above the content, and setArrow(5) shows the one
     * below. Both arrows then share new WRAP_CONTENT params that centre them horizontally in this
     * vertical layout.
     */
    public void setArrow(int direction) {
        if (arrowUp == null || arrowDown == null) {
            return;
        }
        if(direction == ARROW_UP){
            arrowUp.setVisibility(VISIBLE);
            arrowDown.setVisibility(GONE);
        }else{
            arrowUp.setVisibility(GONE);
            arrowDown.setVisibility(VISIBLE);
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        arrowUp.setLayoutParams(params);
        arrowDown.setLayoutParams(params);
        invalidate();
    }


    private void setNight() {
        if (QDThemeManager.getQDTheme() == 1) {
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.pop_bg_night_mask);
            contentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Replaces only the image. The 180-degree rotation set in init still applies to the new
     * drawable.
     */
    public void setArrowDown(int resourceId) {
        if (arrowDown != null) {
            arrowDown.setImageResource(resourceId);
        }
    }

    /**
     * Replaces the background of the inflated content, which init set to the day background.
     */
    public void setPopContent(int resourceId) {
        if (contentView != null) {
            contentView.setBackgroundResource(resourceId);
        }
    }


    public PopView setTabText(String text) {
        mTabView.setText(text);
        return this;
    }

    public PopView setTabTextSize(float size) {
        mTabView.setTextSize(size);
        return this;
    }

    public PopView setTabTag(Object tag) {
        mTabView.setTag(tag);
        return this;
    }

    /**
     * Returns the RelativeLayout wrapper rather than the inflated content, so callers can lay
     * views over the content.
     */
    public View getContentLayout() {
        return contentLayout;
    }

    /**
     * Clicks are dropped while no listener is set.
     */
    private void notifyTabClick(View view) {
        if (mListener == null) {
            return;
        }
        mListener.onSingleTabClick(view);
    }

    /**
     * Replaces any earlier listener. Passing null stops click forwarding.
     */
    public PopView setListener(TabClickListener listener) {
        mListener = listener;
        return this;
    }

    public interface TabClickListener {
        void onSingleTabClick(View view);
    }
}
