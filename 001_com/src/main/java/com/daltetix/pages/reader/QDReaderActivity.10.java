package com.daltetix.pages.reader;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookFriendGroupInfo;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.CommonUtil;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.core.tool.FullScreenImmersiveUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.utils.TouchUtil;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.BookFriendGroupDialog;
import com.daltetix.bizdialog.MonthDialog;
import com.daltetix.bizdialog.RedBeanDialog;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.TicketInfo;
import com.daltetix.login.WeiXinUtil;
import com.daltetix.login.WeiXinUtilInstance;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.service.EyeService;
import com.daltetix.util.Navigator;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.widget.dialog.CenterDialog2;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.photo.utils.PermissionsUtils;
import java.util.List;

import skin.support.widget.SkinCompatSupportable;

/**
 * Reader screen. It hosts the engine view and opens the donate, month ticket, red bean, red packet
 * and book-friend entries, restoring full-screen state after each of its dialogs closes.
 */
public class QDReaderActivity extends BaseActivity implements Handler.Callback,
        AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {

    private QDBaseEngineView mEngineView;
    private WeakReferenceHandler mHandler;
    private BookFriendGroupDialog bookFriendGroupDialog;
    private MonthDialog mMonthDialog;
    private boolean mIsDialogShow;            //是否显示Dialog
    private BigRewardDialog mDonateDialog;
    private BookItem mBookItem;
    private long mQDBookId;
    private QDSuperReaderMenu2 mQDSuperReaderMenu2;
    private BatchOrderDialog mBatchOrderdialog;
    private QDPopupWindow mParaCommentPopWindow;
    private RedBeanDialog mRedBeanDialog;
    private boolean mIsJingPaiItem;


    /**
     * Estimates the pixel height of the paragraph-comment list for at most maxLine items; maxLine
     * caps items, not text lines. Each item adds its wrapped text height plus a fixed 42dp. A null
     * or empty list yields 42dp + 20dp for a single row.
     */
    private int measureContentTotalHeight(List<ParagraphCommentItem> superCommentItems, int maxLine) {
        AppMethodBeat.i(80557);
        int contentTotalHeight = 0;
        int width = DeviceUtil.getScreenWidthInPixels();
        DeviceUtil.getScreenHeightInPixels();

        int itemHeight = dip2px(42);
        int normalLineInterval = dip2px(20);
        int itemLineInterval = dip2px(3);

        int contentWidth = width - dip2px(15) * 2;
        // Text width is the screen width minus 15dp on each side, then minus 16dp of item padding
        // on each side.
        int itemContentWidth = contentWidth - dip2px(16) * 2;
        if (superCommentItems != null && superCommentItems.size() > 0) {
            float density = ApplicationContext.getInstance().getResources().getDisplayMetrics().density;
            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
            textPaint.density = density;
            textPaint.setTextSize(dip2px(14));
            int itemCount = superCommentItems.size();
            int start = 0;
            int textCount;
            int maxCount = maxLine;
            int measureLineCount;
            while (start < maxCount && start < itemCount) {
                ParagraphCommentItem superCommentItem = superCommentItems.get(start);
                if (superCommentItem != null) {
                    String text = superCommentItem.getContent();
                    int charNum = textPaint.breakText(text, true, itemContentWidth, null);
                    textCount = text == null ? 0 : text.length();

                    // Line count is estimated as total characters over the characters that fit on
                    // the first line. For example, 100 chars with 25 fitting gives 4 lines, so the
                    // height is 4 × font height + 3 × 3dp. Mixing wide and narrow characters makes
                    // this an approximation.
                    measureLineCount = (int) Math.ceil(textCount * 1.0f / charNum);
                    int itemContentHeight = (int) (measureLineCount * CommonUtil.getFontHeight(textPaint) + (measureLineCount - 1) * (itemLineInterval));
                    contentTotalHeight += itemContentHeight;
                }

                ++start;
            }
            // Null entries add no text height but still count toward the 42dp per item here.
            contentTotalHeight += itemHeight * Math.min(maxLine, itemCount);
        } else {
            contentTotalHeight = itemHeight + normalLineInterval;
        }
        AppMethodBeat.o(80557);
        return contentTotalHeight;
    }

    private void showExpandHeightAnimation(View view, boolean isOpen, float pivotX, float pivotY, float heightViewHeight, float contentTotalHeight, Animation.AnimationListener listener) {
        AppMethodBeat.i(80558);
        // Y scale starts at the ratio of the current height to the full content height and always
        // ends at 1. Duration scales with that distance: 100px of 400px gives 0.25 and 225ms. A
        // ratio above 1 still yields a positive duration through abs.
        float fromYScale = heightViewHeight / contentTotalHeight;
        int offsetDuration = Math.abs((int) ((1f - fromYScale) * 300));

        AlphaAnimation alphaAnimation = null;
        ScaleAnimation animation;
        if (isOpen) {
            alphaAnimation = new AlphaAnimation(0f, 1f);
            // Opening also grows the width from 10% and fades in. Closing keeps full width and
            // full opacity, so only the height changes.
            animation = new ScaleAnimation(0.1f, 1f, fromYScale, 1f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 1f);
            animation = new ScaleAnimation(1f, 1f, fromYScale, 1f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
        }

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(animation);
        set.setDuration(offsetDuration);
        set.setAnimationListener(listener);
        // Clearing first stops any running expand or collapse, so the new set starts from its own
        // initial values.
        view.clearAnimation();
        view.startAnimation(set);
        AppMethodBeat.o(80558);
    }

    /**
     * 是否全屏
     */
    private boolean isFullScreen() {
        AppMethodBeat.i(80559);
        // Only the setting value 1 means full screen.
        boolean isFullScreen = QDReaderUserSetting.getInstance().getSettingFullScreen() == 1;
        AppMethodBeat.o(80559);
        return isFullScreen;
    }


    private boolean isOrderDialogShow() {
        AppMethodBeat.i(80560);
        boolean isShow = false;
        if (mBatchOrderdialog != null && mBatchOrderdialog.isShowing()) {
            isShow = true;
        }
        AppMethodBeat.o(80560);
        return isShow;
    }

    private boolean isParaCommentDialogShow() {
        AppMethodBeat.i(80561);
        boolean isShow = false;
        if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
            isShow = true;
        }
        AppMethodBeat.o(80561);
        return isShow;
    }

    private void checkFullBookBuyInfo() {
        AppMethodBeat.i(80562);
        // Every early return calls AppMethodBeat.o with the same id as the opening i, so the trace
        // stays balanced; keep that pairing on any new exit.
        if (!isQDReader()) {
            AppMethodBeat.o(80562);
            return;
        }
        AppMethodBeat.o(80562);
    }


    private void reloadBook() {
        AppMethodBeat.i(80563);
        if (mBookItem != null) {
            // Only jingpai books are reloaded; for any other book this is a no-op. The old engine
            // view is paused and removed before init(), so the new one does not sit beside it.
            if (mBookItem.isJingPai()) {
                if (mEngineView != null) {
                    mEngineView.onPause();
                    removeEngineView();
                    init();
                } else {
                    init();
                }
            }
        }
        AppMethodBeat.o(80563);
    }


    /**
     * 打赏
     */
    private void onDonateClick() {
        AppMethodBeat.i(80564);
        // Teenager mode is checked before orientation, so its toast wins when both apply.
        // Publications additionally need the server-side donate switch to be non-zero.
        if(TeenagerManager.getInstance().isOpenTeenagerMode()){
            HXToast.showShortToast(getResources().getString(R.string.gift_disable_youth));
            AppMethodBeat.o(80564);
            return;
        }

        // 横屏阅读时不支持打赏
        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            HXToast.showShortToast(getResources().getString(R.string.horizontal_screen_reading_toast_gift));
            AppMethodBeat.o(80564);
            return;
        }

        // 出版，check服务端送礼入口开关
        if (mBookItem != null && mBookItem.isPublication() && CommonConfigManager.getInstance().getEnablePublishDonate() == 0) {
            HXToast.showShortToast(getResources().getString(R.string.gift_disable));
            AppMethodBeat.o(80564);
            return;
        }

        // The ticket-info request runs on the pool, and the dialog is created only after posting
        // back through mHandler. A non-200 response or a non-zero server code ends silently, with
        // no dialog and no toast.
        ThreadPool.getInstance(0).submit(() -> {
            AppMethodBeat.i(80588);
            String url = Host.getApiHost() + String.format("/api/v2/minicard/getTicketInfo?bookId=%1$s", mBookItem.QDBookId);
            QDHttpClient httpClient = new QDHttpClient.Builder()
                    .setLazyLoad(false)
                    .build();
            QDHttpResp resp = httpClient.get_2(url);
            if (resp != null && resp.getCode() == 200) {
                Gson gson = GsonWrap.buildGson();
                ServerResponse<TicketInfo> serverResponse = gson.fromJson(resp.getData(), new TypeToken<ServerResponse<TicketInfo>>() {
                }.getType());
                if (serverResponse.code == 0) {
                    TicketInfo ticketInfo = serverResponse.data;
                    mHandler.post(()-> {
                        AppMethodBeat.i(80589);
                        // Only an explicit donateEnable of 0 blocks the dialog; a missing data
                        // object still opens it.
                        if (ticketInfo != null && ticketInfo.donateEnable == 0) {
                            QDToast.showAtCenter(this, R.string.gift_disable, 0);
                            AppMethodBeat.o(80589);
                            return;
                        }
                        mIsDialogShow = true;
                        mDonateDialog = new BigRewardDialog(this, mBookItem.QDBookId);
                        mDonateDialog.showDialog();
                        mDonateDialog.setOnDismissListener(dialog -> {
                            AppMethodBeat.i(80590);
                            dialogDismissAction(true);
                            AppMethodBeat.o(80590);
                        });
                        AppMethodBeat.o(80589);
                    });
                }
            }
            AppMethodBeat.o(80588);
        });
        AppMethodBeat.o(80564);
    }

    /**
     * 书友入口
     */
    private void onBookFriendClick(final long chapterId) {
        AppMethodBeat.i(80565);
        if (!QDUserManager.getInstance().isLogin()){
            // The double-tap guard keeps a second login screen from opening; request code 100
            // identifies the login result.
            if (!TouchUtil.isFastDoubleTouch()) {
                Navigator.quickLogin(this, 100);
            }
            AppMethodBeat.o(80565);
            return;
        }

        BookFriendGroupInfo bookFriendGroupInfo = QDBookManager.getInstance().getBookFriendGroupInfo(mBookItem.QDBookId);
        if (bookFriendGroupInfo == null) {
            AppMethodBeat.o(80565);
            return;
        }

        // With both groups enabled, the user picks one from a dialog. With only one enabled,
        // WeChat is checked before QQ and opened directly. With neither flag set, nothing opens
        // and nothing is recorded.
        if (bookFriendGroupInfo.getIsShowQQGroup() == 1 && bookFriendGroupInfo.getIsShowWechatGroup() == 1) {
            showBookDialog(chapterId);
            TogetherStatistic.staticReaderFandomClick(mBookItem.QDBookId, chapterId, "all");
            AppMethodBeat.o(80565);
            return;
        } else if (bookFriendGroupInfo.getIsShowWechatGroup() == 1) {
            gotoWechatApplet();
            TogetherStatistic.staticReaderFandomClick(mBookItem.QDBookId, chapterId, "wechat");
            AppMethodBeat.o(80565);
            return;
        } else if (bookFriendGroupInfo.getIsShowQQGroup() == 1) {
            joinQQGroup(bookFriendGroupInfo.getKey());
            TogetherStatistic.staticReaderFandomClick(mBookItem.QDBookId, chapterId, "qq");
            AppMethodBeat.o(80565);
            return;
        }
        AppMethodBeat.o(80565);
    }

    private void gotoWechatApplet() {
        AppMethodBeat.i(80566);
        WeiXinUtilInstance weiXinUtil = new WeiXinUtilInstance();

        // A missing app and an unsupported version show the same toast.
        if (!weiXinUtil.isInstalled(MainApplication.getInstance())) {
            HXToast.showShortToast(getString(R.string.weixing_low_version));
            AppMethodBeat.o(80566);
            return;
        }

        if (!weiXinUtil.isVersionSupported(MainApplication.getInstance())) {
            HXToast.showShortToast(getString(R.string.weixing_low_version));
            AppMethodBeat.o(80566);
            return;
        }

        String key = "pages/fansChatGroup";
        key += "?userId=" + String.valueOf(QDUserManager.getInstance().getQDUserId());
        key += "&bookId=" + String.valueOf(mQDBookId);

        // 0 is used for the release host, 2 when Host reports a debug host.
        int environment = !Host.isDebugHost() ? 0 : 2;
        // 小程序原始id
        new WeiXinUtil().gotoApplet(this, "WECHAT_APPLET_ORIGIN_ID", key, environment);
        AppMethodBeat.o(80566);
    }

    private void showBookDialog(long chapterId) {
        AppMethodBeat.i(80567);
        // && binds tighter than ||, so isFinishing() is checked on every version, while
        // isDestroyed(), which needs API 17, is checked only from JELLY_BEAN_MR1 on. The month
        // ticket and red packet entries use the same check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            AppMethodBeat.o(80567);
            return;
        }

        mIsDialogShow = true;
        bookFriendGroupDialog = new BookFriendGroupDialog(this);
        bookFriendGroupDialog.setOnItemClick(new BookFriendGroupDialog.OnItemClick() {
            @Override
            public void onQQGroupClick() {
                AppMethodBeat.i(80406);
                BookFriendGroupInfo bookFriendGroupInfo = QDBookManager.getInstance().getBookFriendGroupInfo(mBookItem.QDBookId);
                if (bookFriendGroupInfo == null) {
                    AppMethodBeat.o(80406);
                    return;
                }

                joinQQGroup(bookFriendGroupInfo.getKey());
                TogetherStatistic.staticReaderFandomDialagClick(mBookItem.QDBookId, chapterId, "qq");
                AppMethodBeat.o(80406);
            }

            @Override
            public void onWechatClick() {
                AppMethodBeat.i(80407);
                gotoWechatApplet();
                TogetherStatistic.staticReaderFandomDialagClick(mBookItem.QDBookId, chapterId, "wechat");
                AppMethodBeat.o(80407);
            }
        });
        bookFriendGroupDialog.showDialog();
        bookFriendGroupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(80366);
                dialogDismissAction(true);
                AppMethodBeat.o(80366);
            }
        });

        TogetherStatistic.staticReaderFandomDialag(mBookItem.QDBookId, chapterId);
        AppMethodBeat.o(80567);
    }

    public boolean joinQQGroup(String key) {
        AppMethodBeat.i(80568);
        if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(this, "com.tencent.mobileqq")) {
            HXToast.showShortToast(getString(R.string.qq_not_exisits));
            AppMethodBeat.o(80568);
            return false;
        }
        Intent intent = new Intent();
        // The key is appended as-is, as the value of the already percent-encoded k parameter of
        // the inner url.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        // Returns false when QQ is not installed or no activity accepts the intent, and true once
        // the activity is started.
        try {
            startActivity(intent);
        } catch (Exception e) {
            AppMethodBeat.o(80568);
            return false;
        }
        AppMethodBeat.o(80568);
        return true;
    }


    /**
     * 月票
     */
    private void onMonthTicketClick() {
        AppMethodBeat.i(80569);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            AppMethodBeat.o(80569);
            return;
        }
        mIsDialogShow = true;
        mMonthDialog = new MonthDialog(this, mBookItem.QDBookId);
        mMonthDialog.showDialog();

        mMonthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(80636);
                dialogDismissAction(true);
                AppMethodBeat.o(80636);
            }
        });
        AppMethodBeat.o(80569);
    }

    /**
     * 红包
     */
    private void onHongBaoClick() {
        AppMethodBeat.i(80570);
        // The order of checks decides which case applies when several hold: destroyed or finishing
        // first, then landscape, then teenager mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing()) {
            AppMethodBeat.o(80570);
            return;
        }

        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            HXToast.showShortToast(getResources().getString(
                    R.string.horizontal_screen_reading_hongbao));
            AppMethodBeat.o(80570);
            return;
        }
        if(TeenagerManager.getInstance().isOpenTeenagerMode()){
            HXToast.showShortToast(getResources().getString(R.string.teenager_reading_hongbao));
            AppMethodBeat.o(80570);
            return;
        }

        String url = "/modal/redpacket/readingSheet?bookId=%s&bookName=%s";

        Navigator.to(QDReaderActivity.this, String.format(url, mBookItem.QDBookId, mBookItem.BookName));
        AppMethodBeat.o(80570);
    }

    /**
     * 红豆
     */
    private void onRedBeanClick() {
        AppMethodBeat.i(80571);
        // Red beans are refused for jingpai items before orientation is even checked.
        if (mIsJingPaiItem) {
            QDToast.showAtCenter(this, R.string.epub_redbean_not_support, 1);
            AppMethodBeat.o(80571);
            return;
        }

        if (QDReaderUserSetting.getInstance().getSettingScreenOrientation() != 1) {
            HXToast.showShortToast(getResources().getString(
                    R.string.horizontal_screen_reading_toast_red_bean));
            AppMethodBeat.o(80571);
            return;
        }
        mIsDialogShow = true;
        mRedBeanDialog = new RedBeanDialog(this, mBookItem.QDBookId);
        mRedBeanDialog.showDialog();

        mRedBeanDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppMethodBeat.i(80664);
                dialogDismissAction(true);
                AppMethodBeat.o(80664);
            }
        });
        AppMethodBeat.o(80571);
    }

    private void dialogDismissAction(boolean isReFresh) {
        AppMethodBeat.i(80572);
        // Re-hides the system bars when reading in full screen, except where DeviceUtil.isKitKat()
        // is true.
        if (isFullScreen() && !DeviceUtil.isKitKat()) {
            FullScreenImmersiveUtil.hideSystemUI(getWindow().getDecorView());
        }

        if (mEngineView != null) {
            mEngineView.setResumeFullScreen(true);
        }

        // The full-screen steps always run; isReFresh only controls the interaction bar refresh.
        if (isReFresh && mEngineView != null) {
            mEngineView.refreshInteractionBar();
        }
        AppMethodBeat.o(80572);
    }

    /**
     * 设置亮度
     */
    private void setBrightness(float brightness) {
        AppMethodBeat.i(80573);
        // Brightness 1 maps to no shade and 0 maps to 0.45. For example, 0.5 gives 0.225, passed
        // on as (int)(0.225 × 255) = 57 out of 255.
        setWindowAlpha((1 - brightness) * 0.45f);
        AppMethodBeat.o(80573);
    }


    private void setWindowAlpha(float alpha) {
        AppMethodBeat.i(80574);
        // The service is started on demand; if it cannot start, the shade is left unchanged.
        if (EyeService.getEyeService() == null ) {
            if (!EyeService.startEyeService()) {
                AppMethodBeat.o(80574);
                return;
            }
        }
        EyeService.setBackground((int) (alpha * 255));
        AppMethodBeat.o(80574);
    }

    private void showOverlayPermissionDialog(){
        AppMethodBeat.i(80575);
        new CenterDialog2(QDReaderActivity.this).setTitle(getString(R.string.overlay_title))
                .setDesc(getString(R.string.overlay_desc))
                .setNegative(getString(R.string.quxiao))
                .setPositive(getString(R.string.overlay_positive))
                .setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppMethodBeat.i(80643);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Request code 6010 identifies the overlay permission result. The menu is
                    // hidden and its reference dropped before leaving for the permission screen.
                    PermissionsUtils.requestOverlayPermission(QDReaderActivity.this, 6010);
                    if (mQDSuperReaderMenu2 != null) {
                        mQDSuperReaderMenu2.hide();
                        mQDSuperReaderMenu2 = null;
                    }
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    AppMethodBeat.o(80643);
                    return;
                }
                AppMethodBeat.o(80643);
            }
        }).show();
        AppMethodBeat.o(80575);
    }

    @Override
    public void applySkin() {
        AppMethodBeat.i(80576);
        setWindowBackground();

        AppMethodBeat.o(80576);
    }

    private void setWindowBackground() {
        AppMethodBeat.i(80577);
        // Night setting 1 selects read_bg_1; any other value selects read_bg_0.
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            getWindow().setBackgroundDrawableResource(R.color.read_bg_1);
        } else {
            getWindow().setBackgroundDrawableResource(R.color.read_bg_0);
        }
        AppMethodBeat.o(80577);
    }
}
