/*
 * Builds a bubble-shaped view: a vertical column of an up arrow, a content area holding the
 * inflated pop_view layout, and a down arrow, with one arrow shown at a time through setArrow. The
 * layout's tab text is the only clickable part, and its clicks go to the TabClickListener. The tab
 * setters return this so calls can be chained. The backgrounds start as the day images and can be
 * replaced with setArrowDown and setPopContent.
 */
package com.belveren.paragraph;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.app.QDThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

public class PopView extends LinearLayout implements View.OnClickListener{

    public static final int ARROW_DOWN = 0;
    public static final int ARROW_UP = 1;
    protected ImageView arrowDown;
    protected ImageView arrowUp;
    private View contentView;
    protected RelativeLayout contentLayout;
    private TextView mTabView;
    private Context mContext;
    private TabClickListener mListener;

    public PopView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    protected void init() {
        setOrientation(VERTICAL);
        // Adds 8 dp of padding on the left and right only.
        setPadding(DpUtil.dp2px(8), 0, DpUtil.dp2px(8), 0);
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_view,null);

        // Children are added top to bottom, so the up arrow sits above the content and the down
        // arrow below it.
        arrowUp = new ImageView(mContext);
        addView(arrowUp);

        contentLayout = new RelativeLayout(mContext);
        contentLayout.addView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(contentLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        arrowDown = new ImageView(mContext);
        // Uses the same triangle image as the up arrow; the 180-degree rotation makes it point
        // down.
        arrowDown.setRotation(180);
        addView(arrowDown);

        contentView.setBackgroundResource(R.drawable.pop_bg_day);
        arrowUp.setImageResource(R.drawable.pop_day_sanjiao);
        arrowDown.setImageResource(R.drawable.pop_day_sanjiao);

        // Must run after the content is attached to this view, because initView finds the tab by
        // searching this view's children.
        initView();
        initListener();

    }

    /**
     * Subclasses may override initView and initListener. Both run from the constructor, before any
     * subclass field initializers have run.
     */
    protected void initView() {
        mTabView = (TextView) findViewById(R.id.tab);
    }

    protected void initListener() {
        mTabView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the tab has this listener, so clicks from any other id are ignored.
        if (v.getId() == R.id.tab) {
            notifyTabClick(v);
        }
    }

    /**
     * 设置箭头方向
     *
     * @param direction 0为向下，1为向上
     */
    public void setArrow(int direction) {
        // Any direction other than ARROW_UP shows the down arrow. The hidden arrow is set to GONE,
        // so it takes no space in the column.
        if (arrowUp == null || arrowDown == null) return;
        if (direction == ARROW_UP) {//箭头朝上
            arrowUp.setVisibility(View.VISIBLE);
            arrowDown.setVisibility(View.GONE);
        } else {//箭头朝下
            arrowUp.setVisibility(View.GONE);
            arrowDown.setVisibility(View.VISIBLE);
        }
        // Each call gives both arrows new wrap-content params centered horizontally, so whichever
        // arrow is shown sits in the middle of the column.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        arrowUp.setLayoutParams(params);
        arrowDown.setLayoutParams(params);
        invalidate();
    }

    private void setNight() {
        if (QDThemeManager.getQDTheme() == 1) {//黑暗模式加遮罩
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.pop_bg_night_mask);
            contentLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Changes only the lower arrow's image; the upper arrow keeps the day triangle set in init.
     */
    public void setArrowDown(int res) {
        if (arrowDown != null) {
            arrowDown.setImageResource(res);
        }
    }

    /**
     * Replaces the day background on the inflated content, not on the content layout that wraps
     * it.
     */
    public void setPopContent(int res) {
        if (contentView != null) {
            contentView.setBackgroundResource(res);
        }
    }

    /**
     * 设置tab文字
     *
     * @param title 新标题
     */
    public PopView setTabText(String title) {
        mTabView.setText(title);
        return this;
    }

    public PopView setTabTextSize(float textSize){
        mTabView.setTextSize(textSize);
        return this;
    }


    public PopView setTabTag(Object tag){
        mTabView.setTag(tag);
        return this;
    }

    public View getContentLayout() {
        return contentLayout;
    }


    private void notifyTabClick(View v){
         if(mListener == null){
             return;
         }
         mListener.onSingleTabClick(v);
    }

    public PopView setListener(TabClickListener listener){
        this.mListener = listener;
        return this;
     }

    public interface TabClickListener{
        void onSingleTabClick(View v);
    }

}
