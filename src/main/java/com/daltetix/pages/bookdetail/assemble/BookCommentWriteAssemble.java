/*
 * Binds the book-detail "write a comment" entry: the comment count, an empty-state view and a gift
 * marquee built from commentInfo.giftSquare. A tap passes through a login check and a
 * phone-binding check before opening the send-comment modal. With no login, quick login starts and
 * isComment is set; with no bound phone, a dialog offers binding and BindPhoneDelegate starts
 * listening. On its next call, onResume opens the modal if binding succeeded, then always stops
 * listening and clears isComment. The two-argument assembleData must be called first, since it
 * sets mView and mBookDetailBean.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.gongwen.marqueen.util.OnItemClickListener;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.CommentInfo;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bookdetail.mf.GiftMarqueueFactory;
import com.daltetix.util.InteractionUtil;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterDialog;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.List;

public class BookCommentWriteAssemble extends BaseViewAssemble {
    private LinearLayout mView;
    private BookDetailBean mBookDetailBean;

    /**
     * Set when a tap sent the user to quick login, and cleared on every onResume.
     */
    private boolean isComment;
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();

    BookCommentWriteAssemble(Context context) {
        super(context);
    }

    public void onResume () {
        // A successful phone binding recorded while listening opens the send view straight away;
        // unListen and the reset of isComment then run in every case.
        if (mBindPhoneDelegate.consumeBindPhoneSucc()) {
            showSendCommentView();
        }
        mBindPhoneDelegate.unListen();
        isComment = false;
    }

    public void assembleData(LinearLayout view, BookDetailBean bookDetailBean) {
        mView = view;
        mBookDetailBean = bookDetailBean;
        // Sets the marquee background for day or night mode before the data is bound.
        initViews();
        assembleData(mBookDetailBean);
    }

    public void initViews() {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() != 0;
        MarqueeView marqueeView = mView.findViewById(R.id.marqueeView);
        marqueeView.setBackgroundResource(isNight ? R.drawable.rect_bg_stroke_eee_night : R.drawable.rect_bg_stroke_eee);
    }

    public void assembleData(BookDetailBean bookDetailBean) {
        if (bookDetailBean == null || bookDetailBean.bookInfo == null) {
            mView.setVisibility(View.INVISIBLE);
            return;
        }

        mView.setVisibility(View.VISIBLE);


        long bookId = bookDetailBean.bookInfo.bookId;

        // The whole container is the tap target; each bind replaces the previous listener.
        mView.setOnClickListener(view -> {
            handleOnClickComment();
            TogetherStatistic.statisticBookDetailWriteCommentClick(bookId);
        });

        long totalCount = bookDetailBean.commentInfo != null ? bookDetailBean.commentInfo.totalCount : 0;

        // The total passes through InteractionUtil.numberString with a "0" fallback and is
        // inserted into the tiao_pinglun format string.
        setText(mView, R.id.tv_comment_count, String.format(mContext.getString(R.string.tiao_pinglun), "" + InteractionUtil.numberString(mContext, totalCount, "0")));
        // The empty-state view appears only when totalCount is exactly 0, including when
        // commentInfo is null.
        mView.findViewById(R.id.comment_empty).setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);

        assembleGiftsData(bookDetailBean);
    }

    private void handleOnClickComment() {
        TogetherStatistic.statisticBookDetailCommentWriteClick(mBookDetailBean.bookInfo.bookId);

        // Without a login, the flow stops after starting quick login; the send view is not opened
        // here.
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mContext, 0);
            isComment = true;
            return;
        }
        checkBindPhoneAndComment();
    }

    private void checkBindPhoneAndComment() {
        UserApi.getIsUserBindPhone(mContext, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp resp) {
                // A failed response or a nonzero code does not block the user: the send view opens
                // anyway.
                if (!resp.isSuccess()) {
                    showSendCommentView();
                    return;
                }
                if (resp.getJson().optInt("code", -1) != 0) {
                    showSendCommentView();
                    return;
                }

                // optBoolean returns false when "isBind" is missing, so a missing flag leads to
                // the binding dialog.
                boolean isBind = resp.getJson().optJSONObject("data").optBoolean("isBind");
                if (!isBind) {
                    new CenterDialog(mContext).setTitle(mContext.getString(R.string.binding_phone_tips))
                            .setNegative(mContext.getString(R.string.quxiao))
                            .setPositive(mContext.getString(R.string.bind_phone))
                            .setOnClickListener((dialog, which) -> {
                        // Only the positive button acts. Listening starts before the navigation so
                        // that onResume can see a binding that succeeds on the bind page.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mBindPhoneDelegate.listen();
                            Navigator.to(mContext, UserApi.getBindPhoneUrl());
                            return;
                        }
                    }).show();
                    return;
                }
                showSendCommentView();
            }

            @Override
            public void onError(QDHttpResp resp) {
                // A network error shows a centred toast and does not open the send view.
                QDToast.showAtCenter(mContext,mContext.getString(R.string.text_network_problem),
                        Toast.LENGTH_SHORT);
            }
        });

    }

    private void showSendCommentView() {
        long bookId = mBookDetailBean.bookInfo.bookId;
        String url = String.format("/modal/book/%1$d/comments/send", bookId);
        Navigator.to(mContext, url);
    }

    private void assembleGiftsData(BookDetailBean bookDetailBean) {
        // With no commentInfo, the marquee's visibility is left as it was.
        if (bookDetailBean == null || bookDetailBean.commentInfo == null) {
            return;
        }

        MarqueeView marqueeView = mView.findViewById(R.id.marqueeView);
        List<CommentInfo.GiftSquare> gifts = bookDetailBean.commentInfo.giftSquare;
        if (gifts == null || gifts.size() == 0) {
            marqueeView.setVisibility(View.GONE);
            return;
        }

        marqueeView.setVisibility(View.VISIBLE);
        long bookId = mBookDetailBean.bookInfo.bookId;

        MarqueeFactory<RelativeLayout, CommentInfo.GiftSquare> marqueeFactory = new GiftMarqueueFactory(mContext);
        marqueeFactory.setData(gifts);
        // Every item, whatever its position, opens the same gift-wall route for this book.
        marqueeView.setOnItemClickListener((OnItemClickListener<RelativeLayout, CommentInfo.GiftSquare>) (view, item, position1) -> Navigator.to(mContext, String.format("/book/%1$d/comments/giftwall", bookId)));

        marqueeView.setMarqueeFactory(marqueeFactory);
        // A single gift stays still; flipping starts only with two or more gifts.
        if (gifts.size() > 1) {
            marqueeView.startFlipping();
        }
    }

}
