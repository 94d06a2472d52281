/*
 * Serves as a SmartRefreshLayout header that shows the pull_to_close_comment and
 * release_to_close_comment strings instead of refresh prompts. onStateChanged switches the text
 * and an arrow between these two prompts as the pull crosses the release point. The other refresh
 * callbacks are empty, so the header draws no progress and returns no finish delay. The one- and
 * two-argument constructors forward to the three-argument one, so init runs exactly once per
 * instance.
 */
package com.daltetix.pages.paragraph;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class CommentRefreshHeader extends LinearLayout implements RefreshHeader {
    private TextView mHeaderText;
    private ImageView mArrowView;


    public CommentRefreshHeader(Context context) {
        this(context, null);
    }

    public CommentRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        // attachToRoot is false, so the view is added below with explicit params rather than the
        // layout's own root params.
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_comment_refresh, this,false);
        mHeaderText = headerView.findViewById(R.id.header_tv);
        mArrowView = headerView.findViewById(R.id.arrow);
        // A fixed 120 × 30 dp box at the bottom of the header, 4 dp above its edge, and centered
        // by the gravity set above.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DpUtil.dp2px(120),DpUtil.dp2px(30));
        params.bottomMargin = DpUtil.dp2px(4);
        params.gravity = Gravity.BOTTOM;
        // Drawn slightly translucent, at 90 percent opacity.
        headerView.setAlpha(0.9f);
        addView(headerView,params);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onPulling(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here, such as Refreshing, leave the text and arrow as they were.
        switch (newState) {
            // None shares the pull prompt, so the text and arrow return to it whenever the layout
            // goes idle.
            case None:
            case PullDownToRefresh:
                mHeaderText.setText(mHeaderText.getResources().getString(R.string.pull_to_close_comment));
                mArrowView.setVisibility(View.VISIBLE);
                break;
            // Past the release point, the arrow is hidden and the release prompt is shown.
            case ReleaseToRefresh:
                mArrowView.setVisibility(View.GONE);
                mHeaderText.setText(mHeaderText.getResources().getString(R.string.release_to_close_comment));
                break;

        }

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

}
