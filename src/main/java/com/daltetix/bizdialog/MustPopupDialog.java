/*
 * Builds a promotional popup dialog from a MustPopupInfo.Item and shows it in one of two layouts,
 * picked by the item's show type: a book card with title, cover, collect count and tags (type 1),
 * or a single clickable image (any other type). The constructor inflates the layout, wires the
 * click listeners, fills the views through dealWithData and starts a scale-in animation.
 * showDialog styles the window and shows it. mBookId, mCreativeId and mExtend1 are set while the
 * views are filled, then sent with the show, click and close statistics.
 */
package com.daltetix.bizdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.gsonobject.MustPopupInfo;
import com.daltetix.R;
import com.daltetix.util.Navigator;
import com.ixlefen.library.widgets.dialog.YCustomDialog;

import java.util.ArrayList;

public class MustPopupDialog extends YCustomDialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private MustPopupInfo.Item mMustPopupItem;
    private ImageView mIvMustPopupBook;
    private ImageView mIvMustPopupInfo;
    private LinearLayout mLLCancel;
    private TextView mTvTitle;
    private TextView mTvBookName;
    private TextView mTvReadNumber;
    private TextView mTvReadType;
    private TextView mTvFreeRead;
    private ImageView mCancelButton;
    private String mJumpUrl;
    /**
     * Stays 0 unless a type 1 item carries book info, so statistics for other dialogs report "0"
     * as the book id.
     */
    private long mBookId = 0;
    private String mCreativeId;
    /**
     * Set to 1 when the item's own image is shown or requested, and 0 when the book cover is used
     * instead; the image load is asynchronous, so it can change after showDialog has already
     * reported it.
     */
    private int mExtend1;

    public MustPopupDialog(Context context, MustPopupInfo.Item mustPopupItem) {
        super(context);
        mContext = context;
        mMustPopupItem = mustPopupItem;
        // Building the content here means it exists before showDialog runs.
        getView();
    }

    private void getView() {
        // With a null item no layout is inflated or set, and the statistic fields keep their
        // defaults.
        if (mMustPopupItem == null) {
            return ;
        }
        if (mMustPopupItem.mShowType == 1) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_must_popup, null);
            mTvTitle = (TextView) mView.findViewById(R.id.tv_title);
            mIvMustPopupInfo = (ImageView) mView.findViewById(R.id.iv_must_popup_info);
            // Starts with the book cover visible and the info image hidden; dealWithData swaps
            // them when the item has its own image URL.
            mIvMustPopupInfo.setVisibility(View.GONE);
            mIvMustPopupBook = (ImageView) mView.findViewById(R.id.iv_must_popup_book);
            mIvMustPopupBook.setVisibility(View.VISIBLE);
            mTvBookName = (TextView) mView.findViewById(R.id.tv_book_name);
            mTvReadNumber = (TextView) mView.findViewById(R.id.tv_read_number);
            mTvReadType = (TextView) mView.findViewById(R.id.tv_read_type);
            mTvFreeRead = (TextView) mView.findViewById(R.id.tv_free_read);
            // In this layout only the free-read text acts as the action button; the info image
            // gets no listener here, so tapping it does nothing.
            mTvFreeRead.setOnClickListener(this);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_must_popup_default, null);
            mIvMustPopupInfo = (ImageView) mView.findViewById(R.id.iv_must_popup_info);
            mIvMustPopupInfo.setOnClickListener(this);
            mIvMustPopupInfo.setVisibility(View.VISIBLE);
        }
        mCancelButton = (ImageView) mView.findViewById(R.id.iv_cancel);
        mCancelButton.setOnClickListener(this);
        mLLCancel = (LinearLayout) mView.findViewById(R.id.ll_cancel);
        mLLCancel.setOnClickListener(this);
        dealWithData();
        // Scales from zero to full size around the view's centre (pivot 0.5 of its own width and
        // height) over 300 ms; the overshoot interpolator makes it grow briefly past full size
        // before it settles.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        animation.setInterpolator(new OvershootInterpolator());
        mView.startAnimation(animation);
        setView(mView);
    }


    /**
     * Reads the view fields assigned in getView, so it must only run after those lookups.
     */
    private void dealWithData() {
        mCreativeId = mMustPopupItem.mAdId;
        if (mMustPopupItem.mShowType == 1) {
            mJumpUrl = mMustPopupItem.mJumpUrl;

            if (!TextUtils.isEmpty(mMustPopupItem.mTitle)) {
                mTvTitle.setText(mMustPopupItem.mTitle);
            }
            String mImgUrl = mMustPopupItem.mImgUrl;
            // A custom image replaces the cover; if that image fails to load, the callback below
            // falls back to the cover.
            if (!TextUtils.isEmpty(mImgUrl)) {
                mIvMustPopupBook.setVisibility(View.GONE);
                mIvMustPopupInfo.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(mImgUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                mIvMustPopupInfo.setImageDrawable(resource);
                                mExtend1 = 1;
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // The fallback runs only for an Activity context that is neither
                                // finishing nor, on API 17+, destroyed, because Glide.with rejects
                                // a destroyed Activity; for any other context the failed info
                                // image simply stays visible.
                                if (mContext instanceof Activity) {
                                    Activity activity = (Activity)mContext;
                                    if (activity != null && !activity.isFinishing()) {
                                        // Activity.isDestroyed exists only from API 17, so older
                                        // devices check isFinishing alone.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                            if (activity.isDestroyed()) {
                                                return;
                                            }
                                        }
                                        mIvMustPopupInfo.setVisibility(View.GONE);
                                        mIvMustPopupBook.setVisibility(View.VISIBLE);
                                        String imageUrl = BookApi.getCoverImageUrl(mBookId);
                                        Glide.with(mContext)
                                                .load(imageUrl)
                                                .into(mIvMustPopupBook);
                                        mExtend1 = 0;
                                    }
                                }
                            }
                        });
            } else {
                mExtend1 = 0;
                mIvMustPopupBook.setVisibility(View.VISIBLE);
                mIvMustPopupInfo.setVisibility(View.GONE);
            }

            // Without book info the book id stays 0, the name, count and tag views are left as
            // inflated, and no book is added.
            if (mMustPopupItem.mBookInfo == null) {
                return;
            }
            mBookId = mMustPopupItem.mBookInfo.mBookId;
            mTvBookName.setText(mMustPopupItem.mBookInfo.mBookName);

            // The count is followed directly by the resource text; a count of 1200 shows "1200"
            // and then that text.
            mTvReadNumber.setText(mMustPopupItem.mBookInfo.mCollectCount +  String.format(mContext.getString(R.string.must_popup_collect_number)));

            ArrayList<MustPopupInfo.Tag> mTags = mMustPopupItem.mBookInfo.mTags;
            StringBuffer stringBuffer = new StringBuffer();
            // Joins the tag names with single spaces and no leading space, so tags A and B give "A
            // B"; an empty list leaves the text empty.
            for (int i = 0; i < mTags.size(); i++) {
                if (i != 0) {
                    stringBuffer.append(" ");
                }
                stringBuffer.append(mTags.get(i).mTagName);
            }
            mTvReadType.setText(stringBuffer.toString());
            // The cover is loaded here only when there is no custom image; otherwise it is loaded
            // only on the failure path.
            if (TextUtils.isEmpty(mImgUrl)) {
                String imageUrl = BookApi.getCoverImageUrl(mBookId);
                Glide.with(mContext)
                        .load(imageUrl)
                        .into(mIvMustPopupBook);
            }

            // Adds the promoted book to the book manager with an empty author and IsTop set to 1
            // while the dialog is still being built, before it is shown.
            BookItem newBook = new BookItem();
            newBook.QDBookId = mBookId;
            newBook.BookName = mMustPopupItem.mBookInfo.mBookName;
            newBook.Author = "";
            newBook.IsTop = 1;
            QDBookManager.getInstance().AddBook(newBook,false,null);
        } else {
            // The default layout loads the image with no fallback, and mExtend1 is 1 whether or
            // not the load succeeds.
            String mImgUrl = mMustPopupItem.mImgUrl;
            Glide.with(mContext)
                    .load(mImgUrl)
                    .into(mIvMustPopupInfo);
            mJumpUrl = mMustPopupItem.mJumpUrl;
            mExtend1 = 1;
        }
    }

    public void showDialog() {
        // With no window the method returns and the dialog is never shown.
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setDimAmount(0.8f);
        // The show statistic is logged only when the dialog is not already showing, so repeat
        // calls neither count twice nor show again.
        if (!isShowing()) {
            TogetherStatistic.statisticShowMustPopupDialog(String.valueOf(mBookId), mCreativeId, mExtend1);
            show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action view opens the jump URL and logs a click only when the URL is non-empty, and
        // it dismisses the dialog either way.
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
