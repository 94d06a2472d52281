/*
 * Shows at most one of two inflated panels. showLoading shows the spinner, showErrorState shows a
 * message with a retry button, and showSucess hides both. Theme colors for the spinner and the
 * retry button are read once, while the view is built.
 */
package com.daltetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.ixlefen.library.widgets.svgimageview.HxSvgProgressView;

public class LoadingView extends RelativeLayout {
    public final int STATE_ERROR =1;
    public final int STATE_SUCCESS =0;
    public final int STATE_LOADING =2;
    TextView mTvError;
    TextView mRetry;
    private LinearLayout mLinError;
    private LinearLayout mLinLoading;
    private HxSvgProgressView hxloading;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }


    private void initView(){
        // Attaching the inflated tree to this view lets the findViewById calls below find its
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, this, true);
        mLinError=findViewById(R.id.lin_error);
        mLinLoading=findViewById(R.id.lin_loading);
        mTvError=findViewById(R.id.tv_error);
        mRetry=findViewById(R.id.retry);
        hxloading=findViewById(R.id.hxloading);

        // The theme is read from the application context at construction, so a later theme change
        // does not recolor an existing instance.
        String primary1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()
        ).primary1;
        String[] primaryLinear1 = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()
        ).primaryLinear1;
        hxloading.setSingleColor(primary1);
        HxColorUtlis.updateShapeGradientColor(mRetry,primaryLinear1);

    }

    /**
     * 显示错误状态
     * @param content 展示的文案
     * @param onClickListener  点击重试回调
     */
    public void showErrorState(String content, View.OnClickListener onClickListener){
        mLinError.setVisibility(VISIBLE);
        mLinLoading.setVisibility(GONE);
        // The message and the retry handler are replaced on every call. The loading panel is
        // hidden so the two panels never show together.
        mTvError.setText(content);
        mRetry.setOnClickListener(onClickListener);
    }

    /**
     * 显示loading状态
     */
    public void showLoading(){
        mLinError.setVisibility(GONE);
        mLinLoading.setVisibility(VISIBLE);
    }

    /**
     * 成功 ，隐藏样式
     */
    public void showSucess(){
        mLinError.setVisibility(GONE);
        mLinLoading.setVisibility(GONE);
    }

}
