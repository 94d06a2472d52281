/*
 * Shows a centered result dialog with an image and two text lines. The constructor inflates the
 * layout and binds the views once, chainable setters fill in the texts, and show() runs the base
 * show, plays a scale animation on the result panel and sets the window dim.
 */
package com.daltetix.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class MonthResultDialog extends YCenterSheet implements View.OnClickListener {

    private View mView;
    private View mResultView;
    private ImageView mResultIv;
    private TextView mResultTv1;
    private TextView mResultTv2;

    public MonthResultDialog(Context context) {
        super(context);

        initView();
    }


    @Override
    public void show() {
        // The base show runs first, so the scale animation starts on the panel as the dialog
        // appears.
        super.show();

        Animation myAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.center_scale);
        mResultView.startAnimation(myAnimation);
        QDDialogUtil.setDimAmount(getWindow());
    }


    protected View initView() {
        // No parent is passed, so the root's layout attributes are not applied while inflating;
        // setContentView then installs the view as the dialog content.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center_result, null);
        mResultView = mView.findViewById(R.id.result);
        mResultIv = mView.findViewById(R.id.donate_result_iv);
        mResultTv1 = mView.findViewById(R.id.donate_result_tv);
        mResultTv2 = mView.findViewById(R.id.donate_result_tv2);

        setContentView(mView);

        return mView;
    }

    public MonthResultDialog setResultTv1(String tv1) {
        // The field is set in initView, which the constructor calls, so it is null only if the
        // layout has no view with that id.
        if (mResultTv1 != null) {
            mResultTv1.setText(tv1);
        }
        return this;
    }

    public MonthResultDialog setResultTv2(String tv2) {
        if (mResultTv2 != null) {
            mResultTv2.setText(tv2);
            // Setting this text also makes its view visible, so a caller that never calls this
            // leaves the view with the layout's own visibility.
            mResultTv2.setVisibility(View.VISIBLE);
        }

        return this;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

}
