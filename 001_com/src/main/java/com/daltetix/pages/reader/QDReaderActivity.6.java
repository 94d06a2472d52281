package com.daltetix.pages.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.network.traceroute.QDNetUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.paragraph.CommentDialog;
import com.daltetix.pages.recommend.dialog.RecommendDialogManager;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.share.ShareTo;
import com.daltetix.util.CommentUtil;
import com.daltetix.util.Navigator;
import com.daltetix.widget.dialog.CenterDialog;
import com.sososeen09.actioncall.ActionCall;
import com.sososeen09.actioncall.Checker;
import com.sososeen09.actioncall.TargetAction;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.util.ActivityUtil;
import java.util.Locale;

import skin.support.widget.SkinCompatSupportable;

/**
 * Reader screen that routes paragraph comments, author-comment replies, buying, sharing and exit
 * to dialogs or other pages. It also receives callbacks from the author-comment and batch-order
 * dialogs.
 */
public class QDReaderActivity extends BaseActivity implements Handler.Callback
        , AuthorCommentDialog.AuthorCommentListener
        , BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {
    private WeakReferenceHandler mHandler;
    private BookItem mBookItem;
    private long mQDBookId;
    private boolean mIsDialogShow;//狀態標记是否有Dialog存在,若有记得在关闭Dialog的地方修改状态
    private BatchOrderDialog mBatchOrderdialog;
    private BindPhoneDelegate bindPhoneDelegate;
    private RecommendDialogManager mRecommendDialogManager;
    private int mEmotionABTestType;
    private QDBaseEngineView mEngineView;
    private ActionDialog mLimitFreeAlertDialog;

    /**
     * Holds the last known bind result. Once true, later paragraph and author-comment actions skip
     * the server call. Nothing in this class sets it back to false.
     */
    private boolean isBindPhone;
    private long mCurrentChapterId;

    /**
     * Asks the server whether the phone is bound, unless a bind was already seen. A failed
     * response or a non-zero code still opens the dialog. Only an explicit false "isBind" shows
     * the bind prompt. A transport error only shows a toast, and no dialog opens.
     */
    private void checkBindPhoneAndOpenParagraphDialog(final long chapterId, final QDParaItem paraItem) {
        if (!isBindPhone) {
            //检验绑定手机
            UserApi.getIsUserBindPhone(this, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (!resp.isSuccess()) {
                        openParagraphDialog(chapterId, paraItem);
                        return;
                    }
                    int code = resp.getJson().optInt("code", -1);
                    if (code != 0) {
                        openParagraphDialog(chapterId, paraItem);
                        return;
                    }
                    //    {"data": {"isBind": true}, "code": 0}
                    if (!resp.getJson().optJSONObject("data").optBoolean("isBind")) {
                        new CenterDialog(QDReaderActivity.this)
                                .setTitle(getResources().getString(R.string.binding_phone_tips))
                                .setNegative(getResources().getString(R.string.quxiao))
                                .setPositive(getResources().getString(R.string.bind_phone))
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            Navigator.to(QDReaderActivity.this, UserApi.getBindPhoneUrl());
                                        }
                                    }
                                })
                                .show();
                    } else {
                        // Remembered, so the next paragraph comment skips the server call.
                        isBindPhone = true;
                        openParagraphDialog(chapterId, paraItem);
                    }
                }

                @Override
                public void onError(QDHttpResp resp) {
                    QDToast.showAtCenter(QDReaderActivity.this, resp.getErrorMessage(), Toast.LENGTH_SHORT);
                }
            });
        } else {
            openParagraphDialog(chapterId, paraItem);
        }
    }

    /**
     * runOnUiThread runs the body at once on the main thread and posts it otherwise, so the HTTP
     * callback can call this from any thread.
     */
    private void openParagraphDialog(final long chapterId, final QDParaItem paraItem) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openParagraphDialogInMain(chapterId, paraItem);
            }
        });
    }

    /**
     * Builds and shows the paragraph comment dialog, then pins the screen to portrait.
     */
    private void openParagraphDialogInMain(final long chapterId, final QDParaItem item) {
        String mChapterName = CommentUtil.getSelectStringForParagraphComment(mQDBookId, chapterId, item);
        CommentDialog dialog = new CommentDialog(this);
        dialog.setCommentInfo(mQDBookId, 1, chapterId, item.getParaNo(), 0, 0, 2, mChapterName
                , item.isHasOwnSend(), item.getParaCount(), item.getParaEmotionId(), mEmotionABTestType,false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                QDReaderActivity.access$2500(QDReaderActivity.this);
            }
        });
        dialog.setListener(new CommentDialog.CommentListener() {
            @Override
            public void onCommentSuccess(long bookId, long chapterId, int paragraphId, int count, boolean hasOwnSend, int paragraphEmotionId) {
                // Results for any book other than the one open here are dropped.
                if (bookId != mQDBookId) {
                    return;
                }
                // The engine event is posted through mHandler, so it runs after the dialog
                // callback has returned.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        QDReaderEvent event = new QDReaderEvent(166);
                        // The receiver reads these by position: chapter, paragraph, count,
                        // own-send flag, emotion id.
                        event.setParams(new Object[]{
                                chapterId, paragraphId, count, hasOwnSend, paragraphEmotionId
                        });
                        QDReaderActivity.access$2700(QDReaderActivity.this, event);
                    }
                });
            }
        });
        dialog.showDialog();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Leaves the reader, first letting the recommend manager try its exit dialog. If
     * readRecommendOnExit returns false, no dialog is shown and the reader leaves at once.
     * Otherwise the exit callback leaves once the dialog reports it could not be shown.
     */
    private void checkGoToBookCase(final long chapterId) {
        // The exit callback is registered before readRecommendOnExit is asked. That way a show
        // failure reported during that call still reaches goToBookCase.
        mRecommendDialogManager.setOnExitCallback(new RecommendDialogManager.OnExitDialogShowFailCallback() {
            @Override
            public void exit() {
                goToBookCase(chapterId);
            }
        });
        if (mRecommendDialogManager == null) {
            goToBookCase(chapterId);
        } else if (!mRecommendDialogManager.readRecommendOnExit()) {
            goToBookCase(chapterId);
        }
    }

    /**
     * The restore settings are written on a pool thread, so finish() does not wait for the write.
     */
    private void goToBookCase(final long chapterId) {
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDConfig.getInstance().SetSetting("restore_book", "");
                QDConfig.getInstance().SetSetting("restore_auto_scroll", "0");
            }
        });

        TogetherStatistic.statisticReaderBack("" + mQDBookId, "" + chapterId);

        finish();
    }

    private void goToBuy(final long chapterId, int paragraphId, String chapterName) {
        if (mBookItem == null) {
            return;
        }
        // In full screen, except on KitKat, the system bars are shown before the dialog opens. The
        // dismiss listener in showBatchOrderDialog hides them again.
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        showBatchOrderDialog(chapterId);
    }

    /**
     * At most one limit-free alert exists at a time. The field blocks a second one and is cleared
     * on dismiss, so a later call can show it again.
     */
    private void showLimitAlertDialog(final long chapterId) {
        if (mLimitFreeAlertDialog != null)
            return;

        mLimitFreeAlertDialog = new ActionDialog(this);
        mLimitFreeAlertDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showBatchOrderDialog(chapterId);
                } else {
                    // No dismiss is attempted once the activity is destroyed.
                    if (ActivityUtil.checkActivityDestroyed(QDReaderActivity.this))
                        return;
                    dialog.dismiss();
                }
            }
        });
        mLimitFreeAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mLimitFreeAlertDialog = null;
            }
        });
        mLimitFreeAlertDialog.setTipsText(getResources().getString(R.string.limitfree_remind_text));
        mLimitFreeAlertDialog.setPositiveText(getResources().getString(R.string.dingyue_xiazai));
        mLimitFreeAlertDialog.setNegativeText(getResources().getString(R.string.quxiao));
        mLimitFreeAlertDialog.show();

    }

    private void showBatchOrderDialog(long chapterId) {
        // Dialogs are not shown from a destroyed or finishing activity. isDestroyed only exists
        // from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            return;
        }
        mBatchOrderdialog = new BatchOrderDialog(QDReaderActivity.this
                , mQDBookId, chapterId, "B");
        mBatchOrderdialog.setDirectoryChangedListener(this);
        mBatchOrderdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reverses the showSystemUI done before opening, and lets the engine return to
                // full screen.
                if (isFullScreen() && !DeviceUtil.isKitKat())
                    FullScreenImmersiveUtil.hideSystemUI(getWindow().getDecorView());
                if (mEngineView != null)
                    mEngineView.setResumeFullScreen(true);
            }
        });
        mBatchOrderdialog.show();
    }

    /**
     * Called by the batch-order dialog after chapters are bought. The chapter is reloaded so the
     * bought content shows.
     */
    @Override
    public void onOrdered(long chapterId) {
        if (mEngineView != null) {
            mEngineView.refreshChapter(chapterId);
        }
    }

    /**
     * Sharing needs a login. Without one, the login page opens with request code 99 and nothing is
     * shared.
     */
    private void goToShare() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (mBookItem == null) {
            return;
        }
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        // ShareTo.bookId is static state and must be set before shareBook is called.
        ShareTo.bookId = mQDBookId;
        ShareTo.shareBook(this, mBookItem.QDBookId, mBookItem.Type, null);
    }

    private void goToShare(QDBookMarkItem item) {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.openLogin(this, 99);
            return;
        }
        if (mBookItem == null) {
            return;
        }
        if (isFullScreen() && !DeviceUtil.isKitKat())
            FullScreenImmersiveUtil.showSystemUI(this);
        mIsDialogShow = true;
        // The bookmark's selected content goes in the image-url argument and its description in
        // the note text.
        String newImageUrl = item.MarkSelectedContent;
        String bookMark = item.Description;
        ShareTo.shareNote(this, mBookItem.QDBookId, mBookItem.BookName, newImageUrl, bookMark);
    }

    private void goToLastPage() {
        if (mBookItem == null) {
            return;
        }
        Navigator.openBookLastPage(this, mBookItem.QDBookId, mBookItem.BookStatus, "qd");
    }

    /**
     * Starts this activity again at the given chapter with "ReTry" set, carrying "AlgInfo" over
     * from the current intent.
     */
    private void goToReTry(long chapterId) {
        if (mBookItem == null) {
            return;
        }
        Intent intent = new Intent(this, QDReaderActivity.class);
        intent.putExtra("ChapterId", chapterId);
        intent.putExtra("QDBookId", mBookItem.QDBookId);
        intent.putExtra("ReTry", true);
        intent.putExtra("AlgInfo", getIntent().getStringExtra("AlgInfo"));
        startActivity(intent);
    }

    private void goToBookDes() {
        Navigator.openBookDetail(this, mBookItem.QDBookId);
    }


    private void goToAuthorDetail(String authorId) {
        Navigator.to(this, String.format(Locale.getDefault(), "/author/%1$s", authorId));
    }

    /**
     * The checker guards the navigation. When the user is not logged in, doAction opens quick
     * login instead.
     */
    private void goToDecorateReader() {
        ActionCall.getInstance().addTargetAction(new TargetAction() {
            @Override
            public void action() {
                Navigator.to(QDReaderActivity.this, String.format(Locale.getDefault(), "/decorate?tab=reader"));
            }
        }).addConditionAction(new Checker() {
            @Override
            public boolean check() {
                return QDUserManager.getInstance().isLogin();
            }

            @Override
            public void doAction() {
                Navigator.quickLogin(QDReaderActivity.this, 0);
            }
        }).goAhead();
    }

    private void goToQuickLogin() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(this, 99);
        }
    }

    private void goToAuthorCommentDetail(long commentId) {
        TogetherStatistic.staticChapterEndCommentCountClick(mQDBookId, mCurrentChapterId, commentId);
        Navigator.to(this, String.format(Locale.getDefault(), "/book/%1$s/%2$s/authorComment/%3$s", mQDBookId, mCurrentChapterId, commentId));
    }

    /**
     * params holds, by position, the paragraph id and comment id as Long, the parent comment id as
     * String and the type as Integer. The casts below throw ClassCastException if any other boxed
     * type is passed, for example an Integer where a Long is expected.
     */
    private void showAuthorCommentDialog(final Object[] params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long paragraphId = (long) params[0];
                long commentId = (long) params[1];
                String parentCommentId = (String) params[2];
                int authorcommentType = (int) params[3];
                AuthorCommentDialog dialog = new AuthorCommentDialog(QDReaderActivity.this);
                dialog.setCommentInfo(mQDBookId, mCurrentChapterId, paragraphId, 1, "", 0, commentId, parentCommentId, authorcommentType);
                dialog.setListener(QDReaderActivity.this);
                dialog.showDialog();
            }
        });
    }

    /**
     * The network is checked first. A logged-out user goes to quick login. A logged-in user whose
     * bind state is unknown triggers the server check. Responses are handled as in the paragraph
     * path, except that accepting the bind prompt also starts bindPhoneDelegate listening.
     */
    private void CheckBindPhoneOrShowAuthorCommentDialog(final Object[] params) {
        if (!QDNetUtil.isNetworkConnected(this)) {
            QDToast.showAtCenter(this, R.string.network_error_check_and_retry, Toast.LENGTH_SHORT);
            return;
        }
        // params[0] must be a Long here as well.
        long paragraphId = (long) params[0];
        TogetherStatistic.staticChapterEndCommentReplyClick(mQDBookId, mCurrentChapterId, paragraphId);
        if (isBindPhone) {
            showAuthorCommentDialog(params);
        } else if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(this, 99);
        } else {

            final QDReaderActivity context = this;
            //检验绑定手机
            UserApi.getIsUserBindPhone(this, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp resp) {
                    if (!resp.isSuccess()) {
                        showAuthorCommentDialog(params);
                        return;
                    }
                    int code = resp.getJson().optInt("code", -1);
                    if (code != 0) {
                        showAuthorCommentDialog(params);
                        return;
                    }
                    //    {"data": {"isBind": true}, "code": 0}
                    if (!resp.getJson().optJSONObject("data").optBoolean("isBind")) {
                        new CenterDialog(context)
                                .setTitle(getResources().getString(R.string.binding_phone_tips))
                                .setNegative(getResources().getString(R.string.quxiao))
                                .setPositive(getResources().getString(R.string.bind_phone))
                                .setOnClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            //开始监听
                                            bindPhoneDelegate.listen();
                                            Navigator.to(context, UserApi.getBindPhoneUrl());
                                        }
                                    }
                                })
                                .show();
                    } else {
                        showAuthorCommentDialog(params);
                        isBindPhone = true;
                    }
                }

                @Override
                public void onError(QDHttpResp resp) {
                    QDToast.showAtCenter(context, resp.getErrorMessage(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    @Override
    public void onAuthorCommentSuccess(long paragraphId, long commentId, int authorComments) {
        mEngineView.refreshChapterExtraInfo(commentId, 1, false);
    }

}
