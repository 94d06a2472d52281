package com.daltetix.pages.reader;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.welvitec.framework.utlis.ImageUtils;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.report.BookReportManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.readerengine.callback.ILoadingFinishListener;
import com.jaltelio.QDReader.readerengine.callback.IReaderEngineRedirectListener;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichLineItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.bizdialog.HotTipsPopWindow;
import com.daltetix.event.ActivityCloseEvent;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.recommend.dialog.RecommendDialogManager;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.screenshot.ScreenShotShareDialog;
import com.daltetix.tts.TTSController;
import com.daltetix.util.SPUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.hibridge.HiBridge;
import com.ixlefen.hibridge.base.HBEventHandler;
import com.ixlefen.hibridge.impl.IHBTarget;
import com.ixlefen.hibridge.impl.OnEventResult;
import com.ixlefen.library.widgets.util.ActivityUtil;
import com.ixlefen.readtimestatisticssdk.ReadTimeSDK;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatSupportable;

/**
 * Reader screen: orientation rules, the one-time hot-comment tip, read-time recording per chapter
 * and the screenshot share.
 */
public class QDReaderActivity extends BaseActivity implements Handler.Callback,
        AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener
        , ScreenShotObserver, SkinCompatSupportable {

    private TextView bookName;

    private QDBaseEngineView mEngineView;

    private BookItem mBookItem;

    private long mLastChapterID;

    private long mCurrentChapterId;

    private ReadTimeSDK mReadTimeSDK;
    /**
     * The VIP flag of the current chapter as passed to the read-time recorder, or -1 when the
     * chapter was not found.
     */
    private int mIsVip;

    private HotTipsPopWindow mHotPop; // 热门评论引导气泡

    private RecommendDialogManager mRecommendDialogManager;

    private FrameLayout mRootView;

    @Override
    protected void initScreenConfiguration() {
    }


    /**
     * 跟随系统方向时，听书中或精排书仍锁定竖屏
     */
    private void switchOrientationLock() {
        AppMethodBeat.i(80579);
        // orientation_follow defaults to false, so unless it was set, the reader stays portrait.
        boolean isReaderOrientation = Hawk.get("orientation_follow", false);
        if (isReaderOrientation) {
            // With no book loaded there is nothing to force, so the system orientation is
            // followed.
            if (mBookItem == null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                // Any non-zero mIsSpeak counts as listening. Listening or a JingPai book keeps
                // portrait even when the setting follows the system.
                if (TTSController.mIsSpeak != 0 || mBookItem.isJingPai()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        AppMethodBeat.o(80579);
    }


    private boolean isInteractionDialogShow() {
        return false;
    }


    private void cancelAlarmCommon(String msg) {

    }

    private void goToFeedBack() {

    }

    private void goToOffline() {

    }

    private void goToHongBaoDiscussActivity() {

    }

    private void goToSendHongBaoActivity() {

    }

    private void goToPasswordRedPacketActivity(long rewardId) {

    }

    private void goToInteraction(String reviewIdStr) {

    }

    private DetailMoreDialog mDetailMoreDialog;

    public DetailMoreDialog getDetailMoreDialog() {
        return mDetailMoreDialog;
    }

    private void loadHotTips() {
        AppMethodBeat.i(80578);
        // The hot-comment tip appears at most once, gated by a persisted flag that is written only
        // when a tip is actually shown.
        if (SPUtil.getInstance().getBoolean("com.welvitec.app.showHotTips", false)) {
            AppMethodBeat.o(80578);
            return;
        }
        if (mEngineView != null && mEngineView.getController() != null) {
            QDRichPageItem curPage = mEngineView.getController().getCurrentPage();
            if (curPage == null) {
                AppMethodBeat.o(80578);
                return;
            }
            // Only content pages carry paragraph comment counts, so other page types never show
            // the tip.
            if (curPage.getPageType() != QDRichPageType.PAGE_TYPE_CONTENT) {
                AppMethodBeat.o(80578);
                return;
            }
            List<QDRichLineItem> richLineItems = curPage.getRichLineItems();
            if (richLineItems == null || richLineItems.size() == 0) {
                AppMethodBeat.o(80578);
                return;
            }
            for (QDRichLineItem item : richLineItems) {
                if (item.getParagraphCommentCountItem() != null && item.getParagraphCommentCountItem().isIfHotComment()) {
                    RectF rectf = item.getChapterCommentCountTipRectF();
                    // A hot comment without a tip rectangle is passed over, and the loop moves on
                    // to the next line.
                    if (rectf != null && QDReaderUserSetting.getInstance().getSettingScreenOrientation() == 1) {
                        mHotPop = new HotTipsPopWindow(QDReaderActivity.this);
                        // The shown flag is stored before the popup is displayed. If showing
                        // fails, the tip is still never offered again.
                        SPUtil.getInstance().put("com.welvitec.app.showHotTips", true);
                        mHotPop.showAutoLocation(getWindow(), getWindow().getDecorView(), rectf);
                        // On one manufacturer's devices the system UI is left visible on the
                        // popup.
                        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER))
                            FullScreenImmersiveUtil.hideSystemUI(mHotPop.getContentView());
                        // Only the first qualifying line gets a popup.
                        break;
                    }
                }
            }
        }
        AppMethodBeat.o(80578);
    }

    private void showSentenceCommentListPopWindow(long rectId, RectF rectF, QDBookMarkItem bookMarkItem) {

    }

    private void goToMoreSetting(boolean isNightTheme, boolean isTTS, long bookId) {

    }

    private void goToNoteActivity(QDBookMarkItem bookMarkItem, long packageType) {

    }

    private void goToSentenceCommentEditActivity(long rectId, QDBookMarkItem bookMarkItem) {

    }

    private void goToEpubDirectory(boolean isBookShelf, boolean isPost) {

    }

    private void goToReplySentenceCommentActivity(QDBookMarkItem bookMarkItem, long replyId, long rectId, String replyName, String content) {

    }

    private void goToShareParagraph(String bookMarkItem) {

    }

    private void goToReplyParagraphCommentActivity(long replyId, QDParaItem paraItem, long rectId, String replyName) {

    }

    private void goToShareSentence(QDBookMarkItem bookMarkItem) {

    }

    private void initAlarm(Integer... values) {

    }

    private void showDrawLineHelpPopWindow() {

    }

    private void startReadNotify() {

    }

    private void stopReadNotify() {

    }


    private class QDRedirectListener implements IReaderEngineRedirectListener {


        @Override
        public boolean showAddShelfDialog(long bookId) {
            AppMethodBeat.i(80420);
            // Delegates the add-to-shelf decision to the activity and returns its result to the
            // engine.
            boolean result = QDReaderActivity.access$3800(QDReaderActivity.this, bookId);
            AppMethodBeat.o(80420);
            return result;
        }
    }

    private class QDLoadingFinishListener implements ILoadingFinishListener {


        @Override
        public void onLoadingShow(String msg) {
            AppMethodBeat.i(80626);
            showLoadingDialog();
            AppMethodBeat.o(80626);
        }

        @Override
        public void onLoadingFinish() {
            AppMethodBeat.i(80627);
            dismissLoadingDialog();
            // This activity step runs only on Lollipop and later. The one after it runs on every
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                QDReaderActivity.access$2800(QDReaderActivity.this);
            }
            QDReaderActivity.access$2900(QDReaderActivity.this);

            if(mBookItem !=null && null != mEngineView){
                Logger.d("ReadTime_report_data","onLoadingFinish");
                if (null != mEngineView.getController()) {
                    // The chapter change is reported only while auto-scroll is off, and it must be
                    // compared before mCurrentChapterId is overwritten below, or no change would
                    // ever be seen.
                    if (mEngineView.getCurrentChapterId() != mCurrentChapterId && 
                            !mEngineView.getController().ismIsAutoScroll()) {
                        QDReaderActivity.access$2400(QDReaderActivity.this, mEngineView.getCurrentChapterId());
                    }
                }
                // From here on, the engine's current chapter is the reference for the next load.
                mCurrentChapterId = mEngineView.getCurrentChapterId();
                long bookId = mBookItem.QDBookId;
                ChapterItem chapterItem = QDChapterManager.getInstance(bookId, true).getChapterByChapterId(mCurrentChapterId);
                if (chapterItem != null) {
                    mIsVip = chapterItem.IsVip;
                } else {
                    // The chapter lookup can miss, for example before the chapter list is loaded;
                    // -1 then goes to the recorder as the VIP flag.
                    mIsVip = -1;
                }
                // The first finished load builds the read-time recorder and starts it. Later loads
                // restart the record and flip the chapter only when the chapter differs from
                // mLastChapterID, so reloading the same chapter records nothing new.
                if (mReadTimeSDK == null) {
                    mReadTimeSDK = new ReadTimeSDK.Builder()
                            .userID(QDUserManager.getInstance().getQDUserId())
                            .bookID(bookId)
                            .bookName(mBookItem.BookName)
                            .bookType(mBookItem.getReadBookType())
                            .chapterID(mCurrentChapterId)
                            .chapterVIP(mIsVip)
                            .unlockStatus(BookReportManager.UNLOCK_STATUS_DEFAULT)
                            .unlockReason(BookReportManager.UNLOCK_REASON_DEFAULT)
                            .build();
                    QDReaderActivity.access$3200(QDReaderActivity.this, true);
                    mReadTimeSDK.startRecord();
                    // mLastChapterID is read again from the engine view rather than copied from
                    // mCurrentChapterId. Both are taken in the same call, so they match unless the
                    // engine changes the chapter in between.
                    mLastChapterID = mEngineView.getCurrentChapterId();
                    QDReaderActivity.access$3400(QDReaderActivity.this, bookId, mCurrentChapterId, mIsVip,mBookItem.isJingPai());
                } else {
                    Logger.d("QDReaderActivity", "mReadTimeSDK setReadTimeUnlockInfo" + " mCurrentChapterId:" + mCurrentChapterId + ",mLastChapterID:" + mLastChapterID);
                    if (mCurrentChapterId != mLastChapterID) {
                        QDReaderActivity.access$3500(QDReaderActivity.this);
                        mReadTimeSDK.startRecord();
                        mReadTimeSDK.flipChapter(mCurrentChapterId, mIsVip, BookReportManager.UNLOCK_STATUS_DEFAULT, BookReportManager.UNLOCK_REASON_DEFAULT);
                        mLastChapterID = mEngineView.getCurrentChapterId();
                        QDReaderActivity.access$3400(QDReaderActivity.this, bookId, mCurrentChapterId, mIsVip,mBookItem.isJingPai());
                    }
                }
            }
            AppMethodBeat.o(80627);
        }
    }

    public void initReadTimeReward() {
    }


    public void initRecommendDialogManager() {
        AppMethodBeat.i(80580);
        if (mBookItem != null) {
            mRecommendDialogManager = new RecommendDialogManager(mBookItem.QDBookId, getSupportFragmentManager());
            mRecommendDialogManager.readRecommendOnReadTime();
        }
        AppMethodBeat.o(80580);
    }

    @Override
    public String getRoutePath() {
        AppMethodBeat.i(80581);
        // Builds a route like "/QDReaderActivity/12345" from the simple class name and mQDBookId.
        // On Android File.separator is "/".
        String path = File.separator + getClass().getSimpleName() +
                File.separator + mQDBookId;
        AppMethodBeat.o(80581);
        return path;
    }

    private long mQDBookId;
    public  boolean isBookEnd() {
        AppMethodBeat.i(80582);
        if (null != mEngineView && null != mEngineView.getController()) {
            boolean result = mEngineView.getController().isBookEnd();
            AppMethodBeat.o(80582);
            return result;
        }
        AppMethodBeat.o(80582);
        // False whenever the engine view or its controller is absent, so callers cannot tell "not
        // at the end" from "not ready".
        return false;
    }

    @Override
    public void onChangeScreenShot(String screePath) {
        AppMethodBeat.i(80583);
        if (ActivityManager.getTopActivity() instanceof QDReaderActivity) {
            // Waits one second before reading the screenshot file, and only when this reader is
            // the top activity.
            mRootView.postDelayed(() -> {
                AppMethodBeat.i(80586);
                ImageUtils.requestBitmap(QDReaderActivity.this, screePath, (type, bitmap) -> {
                    AppMethodBeat.i(80587);
                    try {
                        ShareItem shareItem = new ShareItem();
                        shareItem.ShareType = 15;
                        shareItem.ShareShowType = 101;
                        ScreenShotShareDialog shareDialog = new ScreenShotShareDialog(QDReaderActivity.this, mQDBookId);
                        shareDialog.showDialog();
                        TogetherStatistic.statistichReaderToolShare1("screenshot");
                        if(bitmap != null){
                            shareDialog.setMiddleImage(bitmap);
                        }else{
                            Bitmap engineViewBitmap = Bitmap.createBitmap(mRootView.getWidth(), mRootView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(engineViewBitmap);
                            mRootView.draw(canvas);
                            shareDialog.setMiddleImage(engineViewBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppMethodBeat.o(80587);
                });
                AppMethodBeat.o(80586);
            }, 1000L);
        }
        AppMethodBeat.o(80583);
    }

    /**
     * Dismisses only a dialog that is showing and whose context activity is not destroyed. Null is
     * ignored and any exception is logged and swallowed.
     */
    private void securityDismissDialog(Dialog dialog) {
        AppMethodBeat.i(80584);
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    boolean isDestroy = ActivityUtil.checkActivityDestroyed(dialog.getContext());
                    if (!isDestroy) {
                        dialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppMethodBeat.o(80584);
    }

    /**
     * Each call adds a new handler for "closeMemberShipDialog". When the event arrives, an
     * ActivityCloseEvent is posted on the bus.
     */
    private void registerMemberShipDialogEvent() {
        AppMethodBeat.i(80585);
        HBEventHandler memberHandler = new HBEventHandler();
        memberHandler.result(this ,new OnEventResult(){
            @Override
            public void onEventResult(Map<String, String> params, IHBTarget target) {
                AppMethodBeat.i(80425);
                Log.d("QDReaderActivity", "closeMemberShipDialog");
                ActivityCloseEvent activityCloseEvent = new ActivityCloseEvent();
                BusProvider.getInstance().post(activityCloseEvent);
                AppMethodBeat.o(80425);
            }
         });
        HiBridge.getInstance().addEventHandler(memberHandler, "closeMemberShipDialog");
        AppMethodBeat.o(80585);
    }

    @Override
    public void onDownLoadChanged(long id) {

    }


}
