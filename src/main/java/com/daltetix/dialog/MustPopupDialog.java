/*
 * Builds a popup from a MustPopupInfo.Item that promotes either a book or a linked image. The
 * constructor picks a layout by mShowType (1 for the book layout, anything else for the image-only
 * layout), binds views and listeners, fills them in dealWithData and then sets the view.
 * showDialog styles the window and reports a show event before showing. The main action navigates
 * to mJumpUrl and reports a click, the cancel views report a close, and both dismiss. All three
 * reports share mBookId, mCreativeId and mExtend1.
 */
package com.daltetix.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.gsonobject.MustPopupInfo;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.util.Navigator;
import com.ixlefen.library.widgets.dialog.YCustomDialog;

import java.util.ArrayList;

public class MustPopupDialog extends YCustomDialog implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private ImageView mIvMustPopupInfo;
    private ImageView mIvMustPopupBook;
    private TextView mTvBookName;
    private TextView mTvReadNumber;
    private TextView mTvReadType;
    private TextView mTvTitle;
    private TextView mTvFreeRead;
    private ImageView mCancelButton;
    private LinearLayout mLLCancel;
    private String mJumpUrl;
    private String mCreativeId;
    /**
     * Stays 0 when the item is not type 1 or has no book info, and 0 is then what the reports
     * send.
     */
    private long mBookId = 0;
    private MustPopupInfo.Item mMustPopupItem;
    /**
     * 1 while the promotional image is shown, 0 while the book cover is shown. In type 1 with an
     * image URL it is set only by the Glide callbacks, so a show reported before the load finishes
     * sends the initial 0.
     */
    private int mExtend1;


    public MustPopupDialog(Context context, MustPopupInfo.Item mustPopupItem) {
        super(context);
        mContext = context;
        mMustPopupItem = mustPopupItem;
        getView();
    }

    private void getView() {
        // With a null item no view is inflated or set, and dealWithData, which dereferences the
        // item, is skipped.
        if (mMustPopupItem == null) return;

        if (mMustPopupItem.mShowType == 1) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_must_popup, null);
            mTvTitle = mView.findViewById(R.id.tv_title);
            mIvMustPopupInfo = mView.findViewById(R.id.iv_must_popup_info);
            // The book layout starts with the cover showing; dealWithData swaps in the info image
            // when an image URL is given. In this layout the info image gets no click listener, so
            // only the free-read text navigates.
            mIvMustPopupInfo.setVisibility(View.GONE);
            mIvMustPopupBook = mView.findViewById(R.id.iv_must_popup_book);
            mIvMustPopupBook.setVisibility(View.VISIBLE);
            mTvBookName = mView.findViewById(R.id.tv_book_name);
            mTvReadNumber = mView.findViewById(R.id.tv_read_number);
            mTvReadType = mView.findViewById(R.id.tv_read_type);
            mTvFreeRead = mView.findViewById(R.id.tv_free_read);
            mTvFreeRead.setOnClickListener(this);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_must_popup_default, null);
            mIvMustPopupInfo = mView.findViewById(R.id.iv_must_popup_info);
            mIvMustPopupInfo.setOnClickListener(this);
            mIvMustPopupInfo.setVisibility(View.VISIBLE);
        }
        // Both layouts must contain these two ids, and both views close the dialog.
        mCancelButton = mView.findViewById(R.id.iv_cancel);
        mCancelButton.setOnClickListener(this);
        mLLCancel = mView.findViewById(R.id.ll_cancel);
        mLLCancel.setOnClickListener(this);
        dealWithData();
        setView(mView);
    }

    /**
     * 处理数据
     */
    private void dealWithData() {
        mCreativeId = mMustPopupItem.mAdId;
        if (mMustPopupItem.mShowType == 1) {
            mJumpUrl = mMustPopupItem.mJumpUrl;

            if (!TextUtils.isEmpty(mMustPopupItem.mTitle)) {
                mTvTitle.setText(mMustPopupItem.mTitle);
            }

            String imgUrl = mMustPopupItem.mImgUrl;
            if (!TextUtils.isEmpty(imgUrl)) {
                mIvMustPopupBook.setVisibility(View.GONE);
                mIvMustPopupInfo.setVisibility(View.VISIBLE);
                // The visibility swap above happens at once, while the image arrives
                // asynchronously.
                Glide.with(mContext).load(imgUrl).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mIvMustPopupInfo.setImageDrawable(resource);
                        mExtend1 = 1;
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // The cover fallback runs only for an Activity context; otherwise the info
                        // image stays visible with no image.
                        if (mContext instanceof Activity) {
                            Activity activity = (Activity) mContext;
                            // Glide throws on a load started for a destroyed activity, so a
                            // finishing or destroyed activity stops the fallback.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }

                            // isDestroyed exists only from API 17, hence the version check.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                                return;
                            }
                            mIvMustPopupInfo.setVisibility(View.GONE);
                            mIvMustPopupBook.setVisibility(View.VISIBLE);
                            // mBookId is read when the callback runs, not when the load was
                            // started.
                            String url = BookApi.getCoverImageUrl(mBookId);
                            Glide.with(mContext).load(url).into(mIvMustPopupBook);
                            mExtend1 = 0;
                        }
                    }
                });
            } else {
                mExtend1 = 0;
                mIvMustPopupBook.setVisibility(View.VISIBLE);
                mIvMustPopupInfo.setVisibility(View.GONE);
            }
            // Without book info only the title and image are set: mBookId stays 0 and nothing is
            // added to the shelf.
            if (mMustPopupItem.mBookInfo == null) return;
            mBookId = mMustPopupItem.mBookInfo.mBookId;
            mTvBookName.setText(mMustPopupItem.mBookInfo.mBookName);
            // The count comes before the resource text, so a count of 1200 shows as 1200 followed
            // by that text.
            mTvReadNumber.setText(mMustPopupItem.mBookInfo.mCollectCount + String.format(mContext.getString(R.string.must_popup_collect_number)));

            ArrayList<MustPopupInfo.Tag> list = mMustPopupItem.mBookInfo.mTags;
            StringBuffer sb = new StringBuffer();
            // Tags are joined with single spaces, so tags A, B and C give "A B C"; an empty list
            // gives an empty string.
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    sb.append(" ");
                }
                sb.append(list.get(i).mTagName);
            }
            mTvReadType.setText(sb.toString());
            // The cover is loaded here only when there is no custom image; otherwise only the
            // failure fallback loads it.
            if (TextUtils.isEmpty(imgUrl)) {
                String url = BookApi.getCoverImageUrl(mBookId);
                Glide.with(mContext).load(url).into(mIvMustPopupBook);
            }

            // The book is added when the dialog is constructed, not when it is shown or clicked.
            BookItem book = new BookItem();
            book.QDBookId = mBookId;
            book.BookName = mMustPopupItem.mBookInfo.mBookName;
            book.Author = "";
            book.IsTop = 1;
            QDBookManager.getInstance().AddBook(book, false);//自动加入书架
        } else {
            String imgUrl = mMustPopupItem.mImgUrl;
            // The image URL is not checked here, and mExtend1 is 1 whether or not the load
            // succeeds.
            Glide.with(mContext).load(imgUrl).into(mIvMustPopupInfo);
            mJumpUrl = mMustPopupItem.mJumpUrl;
            mExtend1 = 1;
        }
    }

    public void showDialog() {
        Window window = getWindow();
        QDDialogUtil.setDimAmount(window);
        window.setBackgroundDrawableResource(R.color.color_00000000);
        // The show event is reported only if the dialog is not already showing, so repeated calls
        // do not count twice, though the dim and background are applied each time.
        if (!isShowing()) {
            TogetherStatistic.statisticShowMustPopupDialog(String.valueOf(mBookId), mCreativeId, mExtend1);
            show();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // With an empty jump URL the dialog only dismisses, without navigating or reporting a
        // click.
        if (id == R.id.tv_free_read || id == R.id.iv_must_popup_info) {
            if (!TextUtils.isEmpty(mJumpUrl)) {
                Navigator.to(mContext, mJumpUrl);
                TogetherStatistic.statisticClickMustPopupDialog(String.valueOf(mBookId), mCreativeId, mExtend1);
            }
            dismiss();
        } else if (id == R.id.iv_cancel || id == R.id.ll_cancel) {
            TogetherStatistic.statisticCloseMustPopupDialog(String.valueOf(mBookId), mCreativeId, mExtend1);
            dismiss();
        }
    }


}
