/*
 * Shows a centred sheet with the result of a send, in one or two text lines. Because the
 * constructor inflates the layout, the chained setters can be called right after construction.
 * show then scales the result view in with the center_scale animation and applies the dialog dim
 * amount to the window.
 */
package com.daltetix.bizdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class MonthResultDialog extends YCenterSheet implements View.OnClickListener{
    private View mView;
    private View mResultView;
    private ImageView mResultIv;
    private TextView mResultTv1, mResultTv2;
    public MonthResultDialog(Context context) {
        super(context);
        // Inflated here so both setters find their views before show.
        initView();
    }

    @Override
    public void show() {
        super.show();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.center_scale);
        mResultView.startAnimation(animation);
        // Dim is applied after super.show, once the window is showing.
        QDDialogUtil.setDimAmount(getWindow());
    }

    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_center_result, null);
        mResultView = mView.findViewById(R.id.result);
        mResultIv = (ImageView) mView.findViewById(R.id.donate_result_iv);
        mResultTv1 = (TextView) mView.findViewById(R.id.donate_result_tv);
        mResultTv2 = (TextView) mView.findViewById(R.id.donate_result_tv2);
        setContentView(mView);
        return mView;
    }

    @Override
    public void onClick(View v) {
    }

    public MonthResultDialog setResultTv1(String text) {
        if (mResultTv1 != null) {
            mResultTv1.setText(text);
        }
        return this;
    }
    public MonthResultDialog setResultTv2(String text) {
        if (mResultTv2 != null) {
            mResultTv2.setText(text);
            // The second line is made visible whenever this is called, even with null text.
            mResultTv2.setVisibility(View.VISIBLE);
        }
        return this;
    }
}
