/*
 * Shows a dialog recommending one book, picked at random from a caller-supplied list, together
 * with a switch that turns daily welfare push reminders on or off. The constructor prepares the
 * view and fills it through updateView, and show() refuses to display an empty list. Switch
 * changes pass through mWelfarePush, which either routes to the notification-permission prompt or
 * calls refreshView. refreshView is the one place that stores the push setting and schedules or
 * cancels the periodic WelfarePushWork job. Clicks on the book open its '/book/<id>' route, the
 * second button opens '/book/<id>/0', and dismiss() always sends an event to React Native.
 */
package com.belveren.welfare.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoaderConfig;
import com.daltetix.R;
import com.daltetix.widget.dialog.CenterDialog2;
import com.daltetix.gsonobject.WelfareAdBook;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.util.Navigator;
import com.belveren.bookshelf.view.ToggleButtonView;
import com.daltetix.util.WelfareNotificationUtil;
import com.belveren.welfare.WelfarePushWork;
import com.belveren.welfare.WelfareToggleButton;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Builds on EcyBaseDialog, whose getView() supplies the layout and whose mContext, mInflater,
 * mView and mDialog fields are used throughout.
 */
public class WelfareAdBookDialog extends EcyBaseDialog {

    private ImageView bookCover;
    private TextView bookAuthor;
    private TextView bookDesc;
    private TextView bookName;
    private TextView contentTxv;
    private TextView firstBtnTxv, secondBtnTxv;
    private WelfareToggleButton mWelfareToggleButton;
    private TextView mTvRemind;

    /**
     * Holds the caller's list by reference, so the in-place shuffle in updateView reorders the
     * caller's list too. Index 0 is always the book on screen and the one the click handlers
     * navigate to.
     */
    private List<WelfareAdBook> mList;

    /**
     * Runs on each switch change. From KitKat on, if system notifications are off for the app, the
     * change goes to the permission prompt instead of taking effect. Otherwise, and on older
     * releases where that check is skipped, refreshView applies the new state directly.
     */
    private ToggleButtonView.OnToggleChanged1 mWelfarePush = new ToggleButtonView.OnToggleChanged1() {
        @Override
        public void onToggle(boolean on) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!WelfareNotificationUtil.isNotificationEnabled(mContext)) {
                    showWelfareAuth(on);
                } else {
                    refreshView(on);
                }
            } else {
                refreshView(on);
            }

        }
    };
    /**
     * Covers are requested at 78x104 dp, converted to pixels with the application context because
     * this field is set up before the constructor body runs. The default cover is shown both while
     * loading and on error.
     */
    private GlideImageLoaderConfig mGlideConfig = new GlideImageLoaderConfig
            .Builder()
            .setSize(new GlideImageLoaderConfig.OverrideSize(CommonUtil.dip2px(ApplicationContext.getInstance(),78), CommonUtil.dip2px(ApplicationContext.getInstance(),104)))
            .setPlaceHolderResId(R.drawable.defaultcover)
            .setErrorResId(R.drawable.defaultcover)
            .setAsBitmap(true)
            .build();

    /**
     * The list must not be null, and nothing is shown if it is empty. updateView writes into
     * fields assigned in getView, so it is called only after prepareBeforeShow.
     */
    public WelfareAdBookDialog(Context context, @NonNull List<WelfareAdBook> jsonObject, ClickBtnCallBack clickBtnCallBack) {
        super(context, clickBtnCallBack);
        mList = jsonObject;
        prepareBeforeShow();
        updateView();
        getDialog().getWindow().setBackgroundDrawableResource(R.color.color_1a000000);
    }
    /**
     * Asks the user to enable notifications. Both answers end in refreshView(false): after the
     * positive button (BUTTON_POSITIVE, -1) it first opens the permission request, and after the
     * negative (BUTTON_NEGATIVE, -2) it does nothing more. So the switch is left off and no work
     * is scheduled either way, and the on argument is not read.
     */
    private void showWelfareAuth(boolean on) {
        CenterDialog2 centerDialog2 = new CenterDialog2(mContext);
        centerDialog2.setTitle(mContext.getResources().getString(R.string.welfare_authority))
                .setNegative(mContext.getResources().getString(R.string.welfare_close))
                .setPositive(mContext.getResources().getString(R.string.welfare_open))
                .setDesc(mContext.getResources().getString(R.string.welfare_desc))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == -1) {
                            WelfareNotificationUtil.requestPermission(mContext);
                            refreshView(false);
                        } else if (which == -2) {
                            refreshView(false);
                        }
                    }
                }).show();
    }
    /**
     * Applies one switch state: it persists the state with setPushAuth, updates the switch and the
     * reminder label colour, and manages the unique work named WelfarePushWork. Turning on
     * enqueues a 24-hour periodic job with KEEP, so an existing job keeps its schedule instead of
     * restarting. Turning off cancels by the same name, which must stay identical in both calls.
     */
    private void refreshView(boolean on) {
        WelfareNotificationUtil.setPushAuth(mContext, on);
        if (on) {
            mWelfareToggleButton.setToggleOn();
            mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text7));
            PeriodicWorkRequest periodicRequest = new PeriodicWorkRequest.Builder(WelfarePushWork.class, 24, TimeUnit.HOURS)
                    .build();
            WorkManager.getInstance().enqueueUniquePeriodicWork("WelfarePushWork", ExistingPeriodicWorkPolicy.KEEP, periodicRequest);
        } else {
            mWelfareToggleButton.setToggleOff();
            mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text4));
            WorkManager.getInstance().cancelUniqueWork("WelfarePushWork");
        }
    }
    /**
     * Picks a new book by shuffling the whole list and showing element 0. A single-item list
     * always brings back the same book, and an empty list leaves the views unchanged. bookId must
     * parse as a long to build the cover URL, and a NumberFormatException is not caught here.
     */
    private void updateView() {
        if (mList != null && mList.size() > 0) {
            Collections.shuffle(mList);
            WelfareAdBook welfareAdBook = mList.get(0);
            bookAuthor.setText(welfareAdBook.authorName);
            bookDesc.setText(welfareAdBook.recommend);
            bookName.setText(welfareAdBook.bookName);
            GlideImageLoader.loadUrl(bookCover, BookApi.getCoverImageUrl(Long.parseLong(welfareAdBook.bookId)), mGlideConfig, null);
        }

    }

    /**
     * Opens only when there is at least one book, so an empty list never produces a blank dialog.
     */
    @Override
    public void show() {
        if (mList != null && mList.size() > 0) {
            mDialog.show();
        }
    }

    /**
     * Inflates the layout, wires the click listeners and sets the switch's starting state. The
     * switch starts on only when push authorisation is stored as true and, from KitKat on, system
     * notifications are also enabled. Every other case starts off, with the dim reminder colour.
     * The button labels set at the end are defaults that the public setters can replace.
     */
    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.welfare_ad_book_dialog, null);
        mView.findViewById(R.id.firstBtnTxv).setOnClickListener(onClickListener);
        mView.findViewById(R.id.secondBtnTxv).setOnClickListener(onClickListener);
        mView.findViewById(R.id.close).setOnClickListener(onClickListener);
        mWelfareToggleButton = (WelfareToggleButton) mView.findViewById(R.id.tb_switch);
        mWelfareToggleButton.setOnToggleChanged(mWelfarePush);
        mTvRemind = (TextView) mView.findViewById(R.id.tv_remind);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!WelfareNotificationUtil.isNotificationEnabled(mContext)) {
                mWelfareToggleButton.setToggleOff();
                mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text4));
            } else {
                if (WelfareNotificationUtil.isPushAuth(mContext)) {
                    mWelfareToggleButton.setToggleOn();
                    mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text7));
                } else {
                    mWelfareToggleButton.setToggleOff();
                    mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text4));
                }
            }
        } else {
            if (WelfareNotificationUtil.isPushAuth(mContext)) {
                mWelfareToggleButton.setToggleOn();
                mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text7));
            } else {
                mWelfareToggleButton.setToggleOff();
                mTvRemind.setTextColor(mContext.getResources().getColor(R.color.color_text4));
            }
        }
        bookCover = (ImageView) mView.findViewById(R.id.book_img);
        bookCover.setOnClickListener(onClickListener);
        bookName = (TextView) mView.findViewById(R.id.book_name);
        bookName.setOnClickListener(onClickListener);
        bookDesc = (TextView) mView.findViewById(R.id.book_desc);
        bookDesc.setOnClickListener(onClickListener);
        bookAuthor = (TextView) mView.findViewById(R.id.author_name);
        contentTxv = (TextView) mView.findViewById(R.id.contentTxv);
        firstBtnTxv = mView.findViewById(R.id.firstBtnTxv);
        secondBtnTxv = mView.findViewById(R.id.secondBtnTxv);
        secondBtnTxv.setText(mContext.getString(R.string.read_now));
        firstBtnTxv.setText(mContext.getString(R.string.huanyiben));
        return mView;
    }

    /**
     * After closing, notifies React Native through the RNSetNotificationWelfare event with an
     * empty map. mContext must be an Activity whose application implements ReactApplication,
     * otherwise the casts throw ClassCastException.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        ReactUtils.sendEvent(((ReactApplication) ((Activity)mContext).getApplication()).getReactNativeHost(), "RNSetNotificationWelfare", Arguments.createMap());
    }

    /**
     * This setter and the two below write into views assigned in getView and replace the labels
     * set there.
     */
    public void setContentTxv(String contentText) {
        contentTxv.setText(contentText);
    }

    public void setFirstBtnTxv(String firstBtnText) {
        firstBtnTxv.setText(firstBtnText);
    }

    public void setSecondBtnTxv(String secondBtnText) {
        secondBtnTxv.setText(secondBtnText);
    }

    /**
     * Routes clicks by view id. Cover, name and description open the shown book's page and then
     * dismiss. The first button draws another book without closing. The second button builds the
     * reading route, e.g. bookId "123" gives "/book/123/0", swallows a parse failure and dismisses
     * either way. Close only dismisses.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.book_desc:
                case R.id.book_img:
                case R.id.book_name:
                    if (mList != null && mList.size() > 0) {
                        Navigator.to(mContext, String.format("/book/%1$s", mList.get(0).bookId));

                    }
                    dismiss();
                    break;
                case R.id.firstBtnTxv:
                    updateView();
                    break;
                case R.id.secondBtnTxv:
                    if (mList != null && mList.size() > 0) {
                        String bookId = mList.get(0).bookId;
                        try {
                            Navigator.to(mContext, String.format("/book/%1$d/%2$d",Long.parseLong(bookId), 0));
                        } catch (Exception e) {
                        }
                    }
                    dismiss();
                    break;
                case R.id.close:
                    dismiss();
                    break;
            }
        }
    };
}
