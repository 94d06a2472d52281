/*
 * Builds the reader's extra-settings dialog, which holds the page-flip effect buttons, the
 * simplified and traditional font buttons, and toggles for paragraph comments, volume-key paging,
 * update notices, automatic chapter purchase and a report row. Callers configure it through the
 * chained setters. getView reads mBookId and mIsCopeRight while building the rows, so those
 * setters must run before the view is built. Each click goes through onClick to a handler that
 * writes QDReaderUserSetting or the Hawk store, posts QDMenuEvent or QDReaderEvent objects on the
 * BusProvider bus for the reader to act on, and sends a TogetherStatistic report. The effect and
 * font highlights stay in sync by comparing a pending "next" value with a "current" one.
 */
package com.jaltelio.QDReader.readerengine.view.dialog;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookUpdateNoticeManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.widgets.HxCheckButtonView1;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A dialog whose rows are enabled or dimmed from the BookItem of mBookId, and whose click handlers
 * persist each choice and broadcast it as a bus event.
 */
public class ReadGlobalConfigDialog extends QDBaseDialog implements View.OnClickListener {

    /**
     * Name of the AppOpsManager method that isNotificationEnabled looks up by reflection.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    /**
     * bindEffect highlights the no-effect button for both EFFECT_HORIZONTAL_SWITCH and EFFECT_NO,
     * and the vertical button for both EFFECT_VERTICAL_SLIDING and EFFECT_INDEX_SCROLL_FLIP. A
     * click on the vertical button stores EFFECT_INDEX_SCROLL_FLIP.
     */
    public static final int EFFECT_HORIZONTAL_SWITCH = 2;
    public static final int EFFECT_NO = 3;
    public static final int EFFECT_SIMULATION = 1;
    public static final int EFFECT_VERTICAL_SLIDING = 4;
    public static final int EFFECT_INDEX_SCROLL_FLIP = 6;
    /**
     * onFontClick saves these constants as strings ("0" or "1") through setSettingBig5.
     */
    public static final int FONT_SIMPIFIED = 0;
    public static final int FONT_TRADITIONAL = 1;
    /**
     * Name of the AppOpsManager field whose int value is passed to checkOpNoThrow.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private RelativeLayout mReportRl;
    private TextView mTraditional;
    private TextView mSimplified;
    private TextView mSimulationTv;
    private TextView mVerticalSiding;
    private TextView mNoEffectTv;
    private TextView mBottomButton;
    private LinearLayout mBaseLayout;
    private TextView mParagraphTv;
    private HxCheckButtonView1 mParagraphButton;
    private RelativeLayout mVolumeLayout;
    /**
     * Container returned by getVolumeLayout. It is separate from the clickable volume row
     * mVolumeLayout.
     */
    private RelativeLayout mVolumeLayoutTips;
    private RelativeLayout mParagraphRl;
    private TextView mVolumeTv;
    private HxCheckButtonView1 mVolumeButton;
    private RelativeLayout mUpdateNoticeRl;
    private TextView mUpdateNoticeTv;
    private HxCheckButtonView1 mUpdateNoticeButton;
    private RelativeLayout mSubscribeAutoRl;
    private TextView mSubscribeAutoTv;
    private HxCheckButtonView1 mSubscribeAutoButton;
    /**
     * The notification-permission prompt. It is created on first need in onNoticeUpdateClick and
     * reused on later clicks.
     */
    private SyncDialog mDialog;
    private TextView mFontTv;
    private TextView mPageTv;
    private TextView mReportTv;
    private ImageView mReportIv;

    /**
     * Starts at -2 so it differs from mNextFont's default of -1. The first bindFont therefore
     * always paints. Example: if setCurrent is never called, bindFont changes the value from -2 to
     * -1, takes the default branch, and leaves both font buttons unselected.
     */
    private int mCurrentFont = -2;
    /**
     * With mNextEffect defaulting to -1, the first bindEffect repaints unless the caller passed
     * EFFECT_HORIZONTAL_SWITCH to setCurrent. In that case the values already match and nothing is
     * painted.
     */
    private int mCurrentEffect = EFFECT_HORIZONTAL_SWITCH;
    private int mNextFont = -1;
    private int mNextEffect = -1;
    private long mBookId;
    private long mChapterId;
    /**
     * Local mirror of the auto-buy toggle. getView seeds it from BookItem.AutoBuyNextChapter and
     * setAutoBuyViews flips it.
     */
    private boolean mIsSubscribeAuto = false;
    /**
     * True when the update notice is on for this book. It is set from the server in
     * initBookUpdateNotice and flipped only by successful calls in updateNotice, which use it to
     * choose between add and delete.
     */
    private boolean mIsChangeCall = false;
    private boolean mIsJingPai = false;
    private boolean mIsWholeSale = false;
    private boolean mIsBuyPage = false;
    private boolean mIsCopeRight = false;
    protected QDReaderUserSetting mUserSetting;

    /**
     * Applies the dim amount after super.show(), to the window of the dialog that was just shown.
     */
    public void show() {
        super.show();
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());

    }

    public ReadGlobalConfigDialog(Context context) {
        super(context);
    }

    /**
     * Inflates the layout, caches every row, and decides per book which rows are live. A row is
     * disabled by dimming it to 0.3 alpha and removing its click listeners. Rows that stay active
     * get this dialog as their listener.
     */
    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_read_global_config, null);
        mBaseLayout = mView.findViewById(R.id.base_layout);
        mNoEffectTv = mView.findViewById(R.id.no_effect);
        mSimulationTv = mView.findViewById(R.id.simulation);
        mVerticalSiding = mView.findViewById(R.id.vertical_sliding);
        mTraditional = mView.findViewById(R.id.traditional);
        mSimplified = mView.findViewById(R.id.simplified);
        mBottomButton = mView.findViewById(R.id.cancel);
        mParagraphTv = mView.findViewById(R.id.paragraph_tv);
        mSubscribeAutoTv = mView.findViewById(R.id.subscribe_auto_tv);
        mUpdateNoticeTv = mView.findViewById(R.id.update_notice_tv);
        mVolumeTv = mView.findViewById(R.id.volume_switch_page_tv);
        mReportTv = mView.findViewById(R.id.report_tv);
        mPageTv = mView.findViewById(R.id.page_tv);
        mFontTv = mView.findViewById(R.id.font_tv);
        mParagraphButton = mView.findViewById(R.id.paragraph_button);
        mVolumeButton = mView.findViewById(R.id.volume_switch_page_button);
        mSubscribeAutoButton = mView.findViewById(R.id.subscribe_auto_button);
        mUpdateNoticeButton = mView.findViewById(R.id.update_notice_button);
        mVolumeLayout = mView.findViewById(R.id.volume_switch_page_layout);
        mVolumeLayoutTips = mView.findViewById(R.id.volume_switch_page_tips);
        mParagraphRl = mView.findViewById(R.id.paragraph_comment_rl);
        mUpdateNoticeRl = mView.findViewById(R.id.update_tips_rl);
        mSubscribeAutoRl = mView.findViewById(R.id.auto_buy_rl);
        mReportRl = mView.findViewById(R.id.report_rl);
        mReportIv = mView.findViewById(R.id.report_iv);

        // All four toggles take the current theme's primary colour.
        String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        mSubscribeAutoButton.setThemeColor(null, primary1);
        mUpdateNoticeButton.setThemeColor(null, primary1);
        mVolumeButton.setThemeColor(null, primary1);
        mParagraphButton.setThemeColor(null, primary1);
        // The paragraph toggle reflects the global setting, where 1 means shown.
        boolean isParagraphCommentShow = QDReaderUserSetting.getInstance().getSettingShowChapterComment() == 1;
        if (isParagraphCommentShow) {
            mParagraphButton.setToggleOn();
        } else {
            mParagraphButton.setToggleOff();
        }

        // The key "volume_switch_page" defaults to true, so a missing value counts as enabled.
        // onVolumeSwitchPageClick reads the key with the same default.
        if (Hawk.get("volume_switch_page", true)) {
            mVolumeButton.setToggleOn();
        } else {
            mVolumeButton.setToggleOff();
        }
        mVolumeButton.setOnClickListener(ReadGlobalConfigDialog.this);
        mVolumeLayout.setOnClickListener(ReadGlobalConfigDialog.this);
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        mIsJingPai = bookItem != null && bookItem.isJingPai();
        mIsWholeSale = bookItem != null && bookItem.isWholeSale();

        // Starts an asynchronous status fetch. Its success callback switches the update toggle on
        // or off, after the default-off state set just below.
        initBookUpdateNotice(mIsJingPai);
        mIsSubscribeAuto = bookItem != null && bookItem.AutoBuyNextChapter;
        mUpdateNoticeButton.setToggleOff();
        if (mIsSubscribeAuto) {
            mSubscribeAutoButton.setToggleOn();
        } else {
            mSubscribeAutoButton.setToggleOff();
        }

        // Whole-sale books cannot auto-buy, so the row is forced off and made unclickable.
        // onSubscribeAutoClick repeats this check.
        if (mIsWholeSale) {
            mSubscribeAutoButton.setToggleOff();
            mSubscribeAutoButton.setAlpha(0.3f);
            mSubscribeAutoTv.setAlpha(0.3f);
            mSubscribeAutoButton.setEnabled(false);
            mSubscribeAutoRl.setOnClickListener(null);
            mSubscribeAutoButton.setOnClickListener(null);
        } else {
            mSubscribeAutoRl.setOnClickListener(this);
            mSubscribeAutoButton.setOnClickListener(this);
        }
        // For JingPai books, update notices are disabled and the vertical and traditional buttons
        // are dimmed. Simplified is highlighted and traditional gets no click listener. The
        // vertical button keeps its listener, but onClick ignores it for these books.
        if (mIsJingPai) {
            mUpdateNoticeButton.setToggleOff();
            mUpdateNoticeButton.setAlpha(0.3f);
            mUpdateNoticeTv.setAlpha(.3f);
            mUpdateNoticeButton.setEnabled(false);
            mUpdateNoticeButton.setOnClickListener(null);
            mUpdateNoticeRl.setOnClickListener(null);
            mVerticalSiding.setAlpha(0.3f);
            mTraditional.setAlpha(0.3f);
            setStatus(mTraditional, false);
            setStatus(mSimplified, true);
        } else {
            mUpdateNoticeButton.setOnClickListener(this);
            mUpdateNoticeRl.setOnClickListener(this);
            mTraditional.setOnClickListener(this);
        }

        // True when the book exists and either is not a publication or the config value for
        // publication comments is non-zero. The paragraph row is active only when this holds and
        // the book is not JingPai.
        boolean isPublication = bookItem != null && (!bookItem.isPublication() || CommonConfigManager.getInstance().getEnablePublishComment() != 0);
        if (isPublication && !mIsJingPai) {
            mParagraphButton.setOnClickListener(this);
            mParagraphRl.setOnClickListener(this);
        } else {
            mParagraphButton.setToggleOff();
            mParagraphButton.setAlpha(0.3f);
            mParagraphTv.setAlpha(0.3f);
            mParagraphButton.setEnabled(false);
            mParagraphButton.setOnClickListener(null);
            mParagraphRl.setOnClickListener(null);
        }

        // When mIsCopeRight is set, the report row is dimmed and stops responding.
        if (mIsCopeRight) {
            mReportTv.setAlpha(0.3f);
            mReportIv.setAlpha(0.3f);
            mReportRl.setOnClickListener(null);
        } else {
            mReportRl.setOnClickListener(this);
        }


        // Cancel, the three effect buttons and simplified always get listeners. Traditional gets
        // one only in the non-JingPai branch above.
        mBottomButton.setOnClickListener(this);
        mNoEffectTv.setOnClickListener(this);
        mVerticalSiding.setOnClickListener(this);
        mSimulationTv.setOnClickListener(this);

        mSimplified.setOnClickListener(this);
        return mView;
    }

    /**
     * Applies the reader font to every label. The setting string must start with "-3", and the id
     * is parsed from index 3 onward, so "-3,7" gives font id 7. Any other non-null value is
     * cleared to "" and the labels fall back to the default typeface (null). If mUserSetting is
     * null, nothing is cleared and the default typeface is used.
     */
    public void refreshMenuFont() {
        String fontTypefaceStr = mUserSetting != null ? mUserSetting.getSettingFont() : "";
        Typeface typeface = null;

        if (fontTypefaceStr != null && fontTypefaceStr.startsWith("-3")) {
            int fontid = Integer.valueOf(fontTypefaceStr.substring(3));
            typeface = FontTypeUtil.getInstance().getTypeface(fontid);
        } else if (mUserSetting != null) {
            mUserSetting.setSettingFont("");
        }
        mBottomButton.setTypeface(typeface);
        mNoEffectTv.setTypeface(typeface);
        mSimulationTv.setTypeface(typeface);
        mVerticalSiding.setTypeface(typeface);
        mTraditional.setTypeface(typeface);
        mSimplified.setTypeface(typeface);
        mParagraphTv.setTypeface(typeface);
        mSubscribeAutoTv.setTypeface(typeface);
        mUpdateNoticeTv.setTypeface(typeface);
        mVolumeTv.setTypeface(typeface);
        mReportTv.setTypeface(typeface);
        mPageTv.setTypeface(typeface);
        mFontTv.setTypeface(typeface);
    }

    public LinearLayout getBaseLayout() {
        return mBaseLayout;
    }

    /**
     * Returns the tips container, not the volume row that receives clicks.
     */
    public RelativeLayout getVolumeLayout() {
        return mVolumeLayoutTips;
    }


    /**
     * Only stores the pending effect and font. They are painted by bindView, which showDialog
     * calls, and the parameter names shadow the fields.
     */
    public ReadGlobalConfigDialog setCurrent(int mNextEffect, int mNextFont) {
        this.mNextEffect = mNextEffect;
        this.mNextFont = mNextFont;
        return this;
    }

    public ReadGlobalConfigDialog setBookId(long mBookId) {
        this.mBookId = mBookId;
        return this;
    }

    public ReadGlobalConfigDialog setChapterId(long mChapterId) {
        this.mChapterId = mChapterId;
        return this;
    }

    public ReadGlobalConfigDialog setUserSetting(QDReaderUserSetting userSetting) {
        this.mUserSetting = userSetting;
        return this;
    }


    public ReadGlobalConfigDialog setIsBuyPage(boolean isBuyPage) {
        this.mIsBuyPage = isBuyPage;
        return this;
    }

    public ReadGlobalConfigDialog setIsCopeRight(boolean isCopeRight) {
        this.mIsCopeRight = isCopeRight;
        return this;
    }

    /**
     * bindView runs after show() so the effect and font highlights are painted from the values
     * passed to setCurrent.
     */
    public void showDialog() {
        setTransparent(true);
        show();
        bindView();
    }

    private void bindView() {
        bindFont();
        bindEffect();
    }

    /**
     * Dispatches on the clicked view's id. Each toggle answers both to its button and to its
     * surrounding row, and a click on the title does nothing.
     */
    @Override
    public void onClick(View view) {
        boolean flg;
        int id = view.getId();
        if (id == R.id.title) {
        } else if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.no_effect) {
            onEffectClick(EFFECT_NO);
        } else if (id == R.id.simulation) {
            onEffectClick(EFFECT_SIMULATION);
        } else if (id == R.id.vertical_sliding) {
            // JingPai books ignore the vertical button. For other books it selects
            // EFFECT_INDEX_SCROLL_FLIP.
            if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)) {
                return;
            } else {
                onEffectClick(EFFECT_INDEX_SCROLL_FLIP);
            }
        } else if (id == R.id.simplified) {
            onFontClick(FONT_SIMPIFIED);

        } else if (id == R.id.traditional) {
            onFontClick(FONT_TRADITIONAL);
        } else if (id == R.id.paragraph_button || id == R.id.paragraph_comment_rl) {
            // flg is the state before the click. The statistic records the new state, and the
            // setting is inverted. Example: if the setting is 1, flg is true, the statistic gets
            // 0, the setting becomes 0 and the toggle turns off.
            flg = QDReaderUserSetting.getInstance().getSettingShowChapterComment() == 1;
            TogetherStatistic.statisticReadtoolmoreParagraphcommentSwitch(String.valueOf(mBookId), !flg ? 1 : 0);
            QDReaderUserSetting.getInstance().setSettingShowChapterComment(flg ? 0 : 1);
            if (flg) {
                mParagraphButton.setToggleOff();
            } else {
                mParagraphButton.setToggleOn();

            }
        } else if (id == R.id.volume_switch_page_button || id == R.id.volume_switch_page_layout) {
            onVolumeSwitchPageClick();

        } else if (id == R.id.update_notice_button || id == R.id.update_tips_rl) {
            onNoticeUpdateClick();

        } else if (id == R.id.subscribe_auto_button || id == R.id.auto_buy_rl) {
            onSubscribeAutoClick();
        } else if (id == R.id.report_rl) {
            // Reporting needs a login. A logged-out user gets a login event and the dialog closes.
            // A logged-in user posts menu event 231, and the dialog stays open.
            if (!QDUserManager.getInstance().isLogin()) {
                QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_GO_LOGIN);
                BusProvider.getInstance().post(event);
                dismiss();
            } else {
                QDMenuEvent event = new QDMenuEvent(231);
                BusProvider.getInstance().post(event);
            }

        }
    }

    /**
     * JingPai books return before anything else, including the statistic. For every other path,
     * the statistic at the end is sent whether or not the user is logged in or notifications are
     * allowed.
     */
    private void onNoticeUpdateClick() {
        if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId))
            return;
        if (QDUserManager.getInstance().isLogin()) {
            // If the system blocks notifications, a prompt is shown instead of changing the
            // subscription. Its positive button opens system settings and its negative button
            // dismisses it.
            if (isNotificationEnabled(mContext)) {

                updateNotice();
            } else {
                if (mDialog == null) {
                    mDialog = new SyncDialog(mContext);
                    mDialog.setTitle(mContext.getString(R.string.tongzhi));
                    mDialog.setPositive(mContext.getString(R.string.kaiqi));
                    mDialog.setNegative(mContext.getString(R.string.cancelkaiqi));
                    mDialog.setDesc(mContext.getString(R.string.first_tongzhi));
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                requestPermission(mContext);
                            } else if (which == DialogInterface.BUTTON_NEGATIVE && mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                        }
                    });
                }
                mDialog.show();
            }


        } else {
            QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_GO_LOGIN);
            BusProvider.getInstance().post(event);
            dismiss();
        }
        TogetherStatistic.statisticReaderUpdateRemind(mBookId + "", mChapterId + "");
    }

    /**
     * Sends a one-element list holding mBookId. mIsChangeCall chooses add or delete. The flag and
     * the toggle change only in a success callback, so a failed request leaves both as they were
     * and shows the server's error text. A JSONException is only printed, with no toast.
     */
    private void updateNotice() {
        ArrayList<Long> bookIds = new ArrayList<>();
        bookIds.add(mBookId);
        if (!mIsChangeCall) {
            try {
                QDBookUpdateNoticeManager.getInstance().addUpdateNotice(mContext, bookIds, null, new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                    @Override
                    public void onUpdateNoticeSuccess(JSONObject json) {
                        mIsChangeCall = true;
                        mUpdateNoticeButton.setToggleOn();
                        QDToast.showAtCenter(mContext.getApplicationContext(), R.string.kaiqi_gengxin_tixing, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onUpdateNoticeError(String error, int errorCode) {
                        QDToast.showAtCenter(mContext.getApplicationContext(), error, Toast.LENGTH_SHORT);
                    }
                });

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                QDBookUpdateNoticeManager.getInstance().delUpdateNotice(mContext, bookIds, null, new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                    @Override
                    public void onUpdateNoticeSuccess(JSONObject json) {
                        mIsChangeCall = false;
                        mUpdateNoticeButton.setToggleOff();
                        QDToast.showAtCenter(mContext.getApplicationContext(), R.string.quxiao_gengxin_tixing, Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onUpdateNoticeError(String error, int errorCode) {
                        QDToast.showAtCenter(mContext.getApplicationContext(), error, Toast.LENGTH_SHORT);
                    }
                });
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The whole-sale guard repeats the one in getView, which matters if this is reached while the
     * book data has changed. The statistic is sent before the login check, and a logged-out user
     * gets the quick-login event rather than EVENT_GO_LOGIN.
     */
    private void onSubscribeAutoClick() {
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        if (book != null && book.isWholeSale())
            return;

        TogetherStatistic.statisticReaderSubscriptions(mBookId + "", mChapterId + "");
        if (!QDUserManager.getInstance().isLogin()) {
            QDReaderEvent event = new QDReaderEvent(QDReaderEvent.EVENT_GO_QUICK_LOGIN);
            BusProvider.getInstance().post(event);
            dismiss();
        } else {
            setAutoBuyViews();
        }
    }

    /**
     * Rechecks login and JingPai. In either case it forces the flag to false without touching the
     * toggle or posting anything. Otherwise it flips the flag and the toggle, then posts menu
     * event 209 with the parameter true no matter which way the toggle moved.
     */
    private void setAutoBuyViews() {
        if (!QDUserManager.getInstance().isLogin()) {
            mIsSubscribeAuto = false;
            return;
        }

        if (mIsJingPai) {
            mIsSubscribeAuto = false;
            return;
        }

        if (!mIsSubscribeAuto) {
            mIsSubscribeAuto = true;
            mSubscribeAutoButton.setToggleOn();
        } else {
            mIsSubscribeAuto = false;
            mSubscribeAutoButton.setToggleOff();
        }

        QDMenuEvent event = new QDMenuEvent(209);
        event.setParams(new Object[]{true});
        BusProvider.getInstance().post(event);
    }

    /**
     * Inverts the stored value, writes it to Hawk, then posts menu event 308 carrying the new
     * value and updates the toggle. Example: a missing key reads as true, so the first click
     * stores false and turns the toggle off.
     */
    private void onVolumeSwitchPageClick() {
        Boolean isVolumeSwitchPage = Hawk.get("volume_switch_page", true);
        QDMenuEvent menuEvent = new QDMenuEvent(308);
        if (isVolumeSwitchPage) {
            Hawk.put("volume_switch_page", false);
            menuEvent.setParams(new Object[]{false});
            BusProvider.getInstance().post(menuEvent);
            mVolumeButton.setToggleOff();
        } else {
            Hawk.put("volume_switch_page", true);
            menuEvent.setParams(new Object[]{true});
            BusProvider.getInstance().post(menuEvent);
            mVolumeButton.setToggleOn();
        }
    }

    /**
     * Saves and reports only when bindEffect reports a change, so clicking the effect that is
     * already selected does nothing. For an ad book, bindEffect returns true without updating
     * mCurrentEffect. The previously current effect is then saved, while the statistic uses the
     * clicked one.
     */
    private void onEffectClick(int click) {
        mNextEffect = click;
        if (bindEffect()) {
            int flipType = mCurrentEffect;
            QDReaderUserSetting.getInstance().setSettingPageSwitch(flipType);
            TogetherStatistic.statisticReaderPagerStyle(mBookId + "", mChapterId + "", getStatisticEffectId(click) + "");
        }
    }

    /**
     * Maps EFFECT_NO to 0, EFFECT_SIMULATION to 1 and EFFECT_INDEX_SCROLL_FLIP to 2. Every other
     * value, including EFFECT_HORIZONTAL_SWITCH and EFFECT_VERTICAL_SLIDING, also yields 0.
     */
    public static int getStatisticEffectId(int effectId) {
        switch (effectId) {
            case EFFECT_NO:
                return 0;
            case EFFECT_INDEX_SCROLL_FLIP:
                return 2;
            case EFFECT_SIMULATION:
                return 1;
        }
        return 0;
    }

    /**
     * Maps FONT_SIMPIFIED to 1 and FONT_TRADITIONAL to 2. Any other value gives -1.
     */
    public static int getStatisticFontId(int fontId) {
        switch (fontId) {
            case FONT_SIMPIFIED:
                return 1;
            case FONT_TRADITIONAL:
                return 2;
        }
        return -1;
    }

    /**
     * Saves and reports only when bindFont sees a new value. The setting receives the constant as
     * text, for example "1" for traditional.
     */
    private void onFontClick(int click) {
        mNextFont = click;

        if (bindFont()) {
            int fontType = mCurrentFont;
            QDReaderUserSetting.getInstance().setSettingBig5(fontType + "");
            TogetherStatistic.statisticReaderFont("" + getStatisticFontId(click));
        }

    }


    /**
     * Paints a button as selected or not for the day or night theme. Text colour follows both
     * flags. A selected button always gets the day-named selected drawable, whose fill is then
     * recoloured to the theme's primary colour, even at night. An unselected button gets the day
     * or night unselected drawable as chosen.
     */
    private void setStatus(TextView textView, boolean status) {
        boolean isNightTheme = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        int resId = isNightTheme ? (status ? R.drawable.round_bg_15_ff6188_night : R.drawable.round_bg_15_f7f6f7_night) : (status ? R.drawable.round_bg_15_ff6188 : R.drawable.round_bg_15_f7f6f7);
        int colorId = isNightTheme ? (status ? R.color.color6_night : R.color.color2_night) : (status ? R.color.color6 : R.color.color2);

        textView.setTextColor(textView.getResources().getColor(colorId));
        String primary1 = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;

        textView.setBackground(null);
        if (resId == R.drawable.round_bg_15_ff6188 || resId == R.drawable.round_bg_15_ff6188_night) {
            // selected state is tinted with the theme's primary color
            textView.setBackgroundResource(R.drawable.round_bg_15_ff6188);
            HxColorUtlis.updateShapeSolidColor(textView, primary1);
        } else {
            textView.setBackgroundResource(resId);
        }
    }


    /**
     * Returns false without repainting when the font has not changed. Any value other than the two
     * constants leaves both buttons unselected.
     */
    private boolean bindFont() {
        if (mNextFont == mCurrentFont)
            return false;
        mCurrentFont = mNextFont;
        switch (mCurrentFont) {

            case FONT_SIMPIFIED:
                setStatus(mSimplified, true);
                setStatus(mTraditional, false);
                break;
            case FONT_TRADITIONAL:
                setStatus(mSimplified, false);
                setStatus(mTraditional, true);
                break;
            default:
                setStatus(mSimplified, false);
                setStatus(mTraditional, false);
        }
        return true;
    }

    /**
     * For ad books, only the no-effect button is highlighted and the other two are hidden. It
     * returns true on every call and leaves mCurrentEffect alone. For other books the buttons are
     * made visible again before the change check, so a later non-ad bind restores them.
     */
    private boolean bindEffect() {
        if (ImgStrategyManager.getInstance().isADBook()) {
            setStatus(mNoEffectTv, true);
            mSimulationTv.setVisibility(View.INVISIBLE);
            mVerticalSiding.setVisibility(View.INVISIBLE);
            return true;
        }

        mSimulationTv.setVisibility(View.VISIBLE);
        mVerticalSiding.setVisibility(View.VISIBLE);
        if (mCurrentEffect == mNextEffect)
            return false;
        mCurrentEffect = mNextEffect;
        // Each case selects exactly one of the three buttons, except the default, which clears all
        // three.
        switch (mCurrentEffect) {
            case EFFECT_HORIZONTAL_SWITCH:
            case EFFECT_NO:
                setStatus(mNoEffectTv, true);
                setStatus(mSimulationTv, false);
                setStatus(mVerticalSiding, false);
                break;
            case EFFECT_VERTICAL_SLIDING:
            case EFFECT_INDEX_SCROLL_FLIP:
                setStatus(mNoEffectTv, false);
                setStatus(mSimulationTv, false);
                setStatus(mVerticalSiding, true);
                break;
            case EFFECT_SIMULATION:
                setStatus(mNoEffectTv, false);
                setStatus(mSimulationTv, true);
                setStatus(mVerticalSiding, false);
                break;
            default:
                setStatus(mNoEffectTv, false);
                setStatus(mSimulationTv, false);
                setStatus(mVerticalSiding, false);
        }
        return true;
    }

    /**
     * Queries the hidden op-check method and op constant through reflection. The result is true
     * only when the mode equals MODE_ALLOWED. Any caught lookup or invocation failure yields
     * false, which sends onNoticeUpdateClick to the permission prompt.
     */
    public boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are reached by reflection
            appOpsClass = Class.forName(AppOpsManager.class.getName());

            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // The field is static, so the object passed to get() is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.NoClassDefFoundError e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * VERSION_CODES.BASE is API level 1, so the first branch matches on every device and always
     * opens the general settings screen.
     */
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    /**
     * Skipped when logged out or for JingPai books, so the toggle stays off in those cases. The
     * status comes from the "data" object: a missing object or a status of 0 means off, and
     * anything else means on. Errors are ignored, which leaves the toggle off and mIsChangeCall
     * false.
     */
    private void initBookUpdateNotice(boolean isJingPai) {
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }

        if (isJingPai) {
            return;
        }
        QDBookUpdateNoticeManager.getInstance().getUpdateNotice(mContext, mBookId, "qd", new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
            @Override
            public void onUpdateNoticeSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                int status = data != null ? data.optInt("status") : 0;
                mIsChangeCall = status != 0;
                if (mIsChangeCall) {
                    mUpdateNoticeButton.setToggleOn();
                } else {
                    mUpdateNoticeButton.setToggleOff();
                }
            }

            @Override
            public void onUpdateNoticeError(String error, int errorCode) {

            }
        });
    }
}
