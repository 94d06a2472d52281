/*
 * Popup with two feedback choices for one recommended book. Tapping either choice posts a status
 * code for that book through RecommendApi, and the popup closes once the request succeeds or
 * fails. The constructor inflates the layout, then binds the two text views, then attaches their
 * listeners, so the views exist before any listener is set.
 */
package com.belveren.recommend;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.daltetix.R;
import com.daltetix.api.RecommendApi;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

public class NegPopwindow extends PopupWindow {

    private TextView tvNeg;
    private TextView tvViewed;
    private long bookId;
    private View contentView;

    /**
     * bookId is a boxed Long unboxed into the primitive field, so the argument must not be null.
     */
    public NegPopwindow(Context context, Long bookId) {
        super(context);
        this.bookId = bookId;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        // A fully transparent background, together with outside-touchable and focusable, lets
        // outside taps close the popup without drawing a backdrop.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_recommend_neg, null, false);
        setContentView(contentView);
        initView();
        initListener();
    }

    private void initView() {
        tvNeg = contentView.findViewById(R.id.tv_pop_neg);
        tvViewed = contentView.findViewById(R.id.tv_pop_neg_viewed);
    }

    private void initListener() {
        tvNeg.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            postNegByNet(2);
        });
        tvViewed.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            postNegByNet(1);
        });
    }

    /**
     * Status 2 comes from tvNeg and 1 from tvViewed; the popup stays open until the request
     * returns, whichever way it ends.
     */
    private void postNegByNet(int status) {
        RecommendApi.postRecommendNeg(bookId, status, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                dismiss();
            }

            @Override
            public void onError(QDHttpResp error) {
                dismiss();
            }
        });
    }
}
