/*
 * Shows a small popup with two options for one book. Tapping either option calls
 * RecommendApi.postRecommendNeg with the book id and that option's type code. The popup closes
 * once the request returns, whether it succeeded or failed.
 */
package com.daltetix.pages.recommend;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.api.RecommendApi;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

public class NegPopwindow extends PopupWindow {

    private View contentView;
    private TextView tvNeg;
    private TextView tvViewed;
    private long bookId;

    /**
     * The Long bookId is unboxed into the primitive field, so passing null throws a
     * NullPointerException here.
     */
    public NegPopwindow(Context context, Long bookId) {
        super(context);

        this.bookId = bookId;
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);

        setFocusable(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_recommend_neg, null, false);
        // Fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(contentView);
        initView();
        initListener();
    }

    private void initView() {
        tvNeg = contentView.findViewById(R.id.tv_pop_neg);
        tvViewed = contentView.findViewById(R.id.tv_pop_neg_viewed);
    }

    private void initListener() {
        // Each option sends its own type code: this one sends 2 and the viewed option sends 1.
        tvNeg.setOnClickListener(v -> {
            postNegByNet(2);
        });
        tvViewed.setOnClickListener(v -> {
            postNegByNet(1);
        });
    }

    /**
     * Both callbacks dismiss the popup, and no result is passed on, so the caller never learns the
     * outcome.
     */
    private void postNegByNet(int type) {
        RecommendApi.postRecommendNeg(bookId, type, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                dismiss();
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                dismiss();
            }
        });
    }
}
