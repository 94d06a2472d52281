package com.daltetix.pages.reader;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ParagraphCommentCountItem;
import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.member.RemindMemberManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.StringUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.ReaderStatistic;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.ads.gdt.AdApi;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.entity.QDRichPageCacheItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDBookSentencesItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDParaItem;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.ads.ADUnlockManager;
import com.daltetix.api.url.HelpAPI;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.DetailMoreDialog;
import com.daltetix.flutter.mixstack.HxFlutterManager;
import com.daltetix.http.model.ads.ChannelAdsStrategyConfig;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.pages.pay.QuickPayActivity;
import com.daltetix.pages.welfare.ReadXDialogManager;
import com.daltetix.pages.welfare.dialog.WelfareDialogTips;
import com.daltetix.report.Report;
import com.daltetix.screenshot.ScreenShotObserver;
import com.daltetix.tts.TTSCatalogActivity;
import com.daltetix.tts.util.TTSFileUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.ReadXThemeUtils;
import com.sososeen09.actioncall.ActionCall;
import com.sososeen09.actioncall.Checker;
import com.sososeen09.actioncall.TargetAction;
import com.ixlefen.library.widgets.util.ActivityUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.Subscribe;

import skin.support.widget.SkinCompatSupportable;

public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener,
        BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {
    private ADWatchEventHelper mADWatchEventHelper;
    private long mBookId;
    private BookItem mBookItem;
    private long mCurrentChapterId;
    private ChannelAdsStrategyConfig.StrategyConfig mCurrentStrategyConfig;
    private DetailMoreDialog mDetailMoreDialog;
    private QDBaseEngineView mEngineView;
    private WeakReferenceHandler mHandler;
    private boolean mIsDialogShow;
    private QDPopupWindow mParaCommentPopWindow;
    private long mQDBookId;
    private QDSuperReaderMenu2 mQDSuperReaderMenu2;
    private WelfareDialogTips mWelfareDialog;
    private boolean loginByBuy;
    private int mEmotionABTestType;

    /**
     * Subscriber for reader events. It branches on the event id, and each branch reads its params
     * by position with unchecked casts. A wrong type, a missing index or a null field throws, and
     * the outer catch logs and drops the event.
     */
    @Subscribe
    public void handleReaderEvent(QDReaderEvent event) {
        // Event delivery must not fail on one bad event, so every branch is wrapped here. A
        // "return" inside a branch only ends handling of that event.
        try {
            Object[] params = event.getParams();
            int id = event.getEventId();
            // Ids are tested in order and only one branch runs. An id not listed falls through and
            // nothing happens.
            if (id == 102) {
                checkGoToBookCase(event.getChapterId());
            } else if (id == 103) {
                goToBookDes();
            } else if (id == 166) {
                onRefreshParagraphCommentEvent(params);
            } else if (id == 167) {
                onRefreshChapterEvent(params);
            } else if (id == 12) {
                int currentPay = (Integer) params[0];
                String payTip = (String) params[1];
                goToBuy(event.getChapterId(), currentPay, payTip);
            } else if (id == 113) {
                String type = (String) params[0];
                // Unknown type strings are ignored. A null type throws and is logged by the outer
                // catch.
                if (type.equals("hd")) {
                    onRedBeanClick();
                } else if (type.equals("ds")) {
                    onDonateClick();
                } else if (type.equals("yp")) {
                    onMonthTicketClick();
                } else if (type.equals("hb")) {
                    onHongBaoClick();
                }
            } else if (id == 121) {
                // Delivered on whichever thread posted the event, so the screen-status handler is
                // moved onto the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onGetReaderScreenStatus();
                    }
                });
            } else if (id == 128 || id == 142 || id == 147 || id == 148 || id == 149) {
                // nothing to do for these events
            } else if (id == 141) {
                // Only a single-param event is handled. Any other size is ignored without logging.
                if (params.length == 1) {
                    try {
                        long chapterId = event.getChapterId();
                        QDParaItem paraItem = (QDParaItem) params[0];
                        if (paraItem != null) {
                            QDRichPageCacheItem cacheItem = QDRichPageCache.getInstance().get(chapterId, mQDBookId);
                            if (cacheItem != null) {
                                String originChapterContent = cacheItem.getOriginChapterConent();
                                if (originChapterContent != null) {
                                    // Cuts the paragraph out of the raw chapter text by its start
                                    // and end offsets. For example, start 10 and end 25 yields 15
                                    // characters. Offsets outside the text throw, and the inner
                                    // catch logs and skips sharing.
                                    goToShareParagraph(originChapterContent.substring(paraItem.getParaStartIndex(),
                                            paraItem.getParaEndIndex()));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            } else if (id == 143) {
                QDBookMarkItem bookMarkItem = null;
                // Any open paragraph-comment popup is closed first, so it does not stay over the
                // edit screen.
                if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
                    mParaCommentPopWindow.dismiss();
                }
                if (params != null && params.length > 0) {
                    bookMarkItem = (QDBookMarkItem) params[0];
                }
                // bookMarkItem stays null when the event has no params, and null is passed on as
                // is.
                goToSentenceCommentEditActivity(event.getChapterId(), bookMarkItem);
            } else if (id == 144) {
                // Needs exactly two params: the anchor rectangle, then the bookmark.
                if (params.length == 2) {
                    try {
                        showSentenceCommentListPopWindow(event.getChapterId(), (RectF) params[0], (QDBookMarkItem) params[1]);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            } else if (id == 145) {
                goToShareSentence((QDBookMarkItem) params[0]);
            } else if (id == 146) {
                if (mParaCommentPopWindow != null && mParaCommentPopWindow.isShowing()) {
                    mParaCommentPopWindow.dismiss();
                }
                QDParaItem paraItem = null;
                if (params != null && params.length > 0) {
                    paraItem = (QDParaItem) params[0];
                }
                checkLoginAndOpenParagraphCommentDialog(event.getChapterId(), paraItem);
            } else if (id == 150) {
                // Only 1 selects the "true" theme flag. Every other value counts as false.
                int theme = (Integer) params[0];
                ReadXThemeUtils.setAppTheme(theme == 1);
                ReadXThemeUtils.sendRNChangeTheme(theme == 1);
                //flutter主题改变同步
                String themeJson = ThemeManager.getInstance().getCurrentThemeByStgring(MainApplication.getInstance().getApplicationContext());
                Gson gson = new Gson();
                Map<String, Object> map = new HashMap<>();
                // The current theme JSON is parsed into a Map by Gson and sent to Flutter under
                // the "theme" key.
                map.put("theme", gson.fromJson(themeJson, Map.class));
                HxFlutterManager.getInstance().sendFlutterMessage("theme.channel", "theme.changed", map, null);

                // The menu is restyled after the app-wide theme change so it matches the new
                // theme.
                if (mQDSuperReaderMenu2 != null) {
                    mQDSuperReaderMenu2.refreshStyle();
                }
            } else if (id == 151) {
                mHandler.sendEmptyMessage(1027);
            } else if (id == 152) {
                boolean showAddDialog = false;
                if (params != null && params.length > 0) {
                    showAddDialog = (Boolean) params[0];
                }
                goToChapterCommentDialog(event.getChapterId(), showAddDialog);
            } else if (id == 153) {
                // The flag is set before any dialog work. It is cleared only by the new dialog's
                // dismiss listener.
                mIsDialogShow = true;
                if (mDetailMoreDialog != null && mDetailMoreDialog.isShowing()) {
                    // On a destroyed activity the old dialog is not dismissed and no new one is
                    // created.
                    if (ActivityUtil.checkActivityDestroyed(this)) {
                        return;
                    }
                    mDetailMoreDialog.dismiss();
                }
                ((Boolean) params[0]).booleanValue();
                mDetailMoreDialog = new DetailMoreDialog(this, mQDBookId);
                mDetailMoreDialog.setChapterId(mEngineView.getChapterId());
                // Five share targets. The first Item argument is the item id, followed by its icon
                // and label.
                List<DetailMoreDialog.Item> shareItems1 = new ArrayList<>(10);
                shareItems1.add(new DetailMoreDialog.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
                shareItems1.add(new DetailMoreDialog.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
                shareItems1.add(new DetailMoreDialog.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
                shareItems1.add(new DetailMoreDialog.Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
                shareItems1.add(new DetailMoreDialog.Item(4, R.drawable.ic_qzone, R.string.share_to_qzone));
                mDetailMoreDialog.setDataList1(shareItems1);
                mDetailMoreDialog.setSource(2);
                mDetailMoreDialog.showDialog();
                TogetherStatistic.statistichReaderToolShare1("button");
                TogetherStatistic.statistichReaderToolShare();
                // The listener is attached after showDialog(). It clears mIsDialogShow whenever
                // this dialog closes.
                mDetailMoreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mIsDialogShow = false;
                    }
                });
            } else if (id == 154) {
                // At least two params are required. With fewer, no dialog appears and no answer
                // event is posted.
                if (params == null || params.length <= 1) {
                    return;
                }
                // One answer event carries the same chapter and params back. Its id is set by
                // outcome: 155 when ignored or on failed receipt, 156 on success, 157 when no
                // dialog could be made.
                final QDReaderEvent backEvent = new QDReaderEvent(155);
                backEvent.setChapterId(event.getChapterId());
                backEvent.setParams(params);

                mWelfareDialog = ReadXDialogManager.createWelfareDialog(this, new WelfareDialogTips.WelfareCallback() {
                    @Override
                    public void ignore() {
                        backEvent.setEventId(155);
                        postEvent(backEvent);
                    }

                    @Override
                    public void received(boolean isSuccess, String message) {
                        backEvent.setEventId(isSuccess ? 156 : 155);
                        postEvent(backEvent);
                    }
                }, WelfareDialogTips.Type.BUY_CHAPTER);

                // A null dialog means nothing will call back. 157 is posted right away so the
                // sender still gets an answer.
                if (mWelfareDialog == null) {
                    backEvent.setEventId(157);
                    postEvent(backEvent);
                }
            } else if (id == 174) {
                openMemberPage(false);
            } else if (id == 189) {
                Navigator.to(this, "/my/upgraded/membership");
            } else if (id == 190) {
                Navigator.to(this, "/my/creditread");
            } else if (id == 191) {
                if (!TextUtils.isEmpty(event.getActivityUrl())) {
                    Navigator.to(this, event.getActivityUrl());
                }
            } else if (id == 192) {
                onBookFriendClick(event.getChapterId());
            } else if (id == 193) {
                // Refresh is deferred through mHandler instead of running inside event delivery.
                mHandler.post(() -> {
                    if (mEngineView != null) {
                        mEngineView.refreshScreen();
                    }
                });
            } else if (id == 194 || id == 195) {
                goToAuthorDetail((String) params[0]);
            } else if (id == 196) {
                CheckBindPhoneOrShowAuthorCommentDialog(params);
            } else if (id == 197) {
                Long commentId = ((Long) params[0]).longValue();
                int type = (Integer) params[1];
                interactAuthorComment(this, commentId, type);
            } else if (id == 198) {
                goToAuthorCommentDetail((Long) params[0]);
            } else if (id == 199) {
                goToDecorateReader();
            } else if (id == 200) {
                goToQuickLogin();
            } else if (id == 300) {
                // Refresh runs 500 ms later for the chapter id carried by this event.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshChapterState(event.getChapterId());
                    }
                }, 500);
            } else if (id == 105) {
                goToShare();
            } else if (id == 106) {
                goToShare((QDBookMarkItem) params[0]);
            } else if (id == 107) {
                goToLastPage();
            } else if (id == 108) {
                goToReTry(event.getChapterId());
            } else if (id == 109) {
                goToFeedBack();
            } else if (id == 110) {
                goToCharge();
            } else if (id == 115) {
                boolean first = (Boolean) params[0];
                boolean second = (Boolean) params[1];
                if (mBookItem != null && mBookItem.isJingPai()) {
                    goToDirectory(first, second);
                } else {
                    goToDirectory(first, second);
                }
            } else if (id == 116 || id == 117) {
                // The flag is reset on every event, so a value from an earlier event never carries
                // over. It is true only when the first param says so.
                loginByBuy = false;
                if (params != null && params.length > 0) {
                    loginByBuy = (Boolean) params[0];
                }
                Navigator.quickLogin(this, 98, !QDChapterManager.getInstance(mBookItem.QDBookId).isChannelGirl());
            } else if (id == 130) {
                initLoadingBackground();
            } else if (id == 131) {
                goToMoreSetting((Boolean) params[0], (Boolean) params[1], event.getChapterId());
            } else if (id == 132) {
                Report.reDirectToH5Report(this, 3, 4, String.valueOf(mBookId),
                        "", String.valueOf(mCurrentChapterId), 1, "");
            } else if (id == 133) {
                goToChapterCommentActivity(event.getChapterId(), false);
                TogetherStatistic.statisticReaderGotoview(String.valueOf(mQDBookId), String.valueOf(event.getChapterId()));
                ReaderStatistic.statisticReaderChapterCommentFromLastPage("" + mQDBookId, "" + event.getChapterId());
            } else if (id == 135) {
                boolean showAddDialog = false;
                if (params != null && params.length > 0) {
                    showAddDialog = (Boolean) params[0];
                }
                goToChapterCommentActivity(event.getChapterId(), showAddDialog);
            } else if (id == 136 || id == 137) {
                // nothing to do for these events
            } else if (id == 138) {
                if (params.length >= 2) {
                    try {
                        // isHotComment is true only when a third param exists and is a
                        // ParagraphCommentCountItem. instanceof already excludes null.
                        boolean isHotComment = params.length > 2 && params[2] != null && params[2] instanceof ParagraphCommentCountItem
                                ? ((ParagraphCommentCountItem) params[2]).isIfHotComment() : false;
                        // The A/B type is kept in a field before the popup is built, so later code
                        // sees the value from the latest event.
                        mEmotionABTestType = event.getEmotionABTestType();
                        prepareAndShowParagraphCommentListPopWindow(mEmotionABTestType, event.getChapterId(), (RectF) params[0], (QDParaItem) params[1], isHotComment);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
            } else if (id == 139) {
                // An empty default plus the blank check means no param, or a blank URL, opens
                // nothing.
                String url = "";
                if (params != null && params.length > 0) {
                    url = (String) params[0];
                }
                if (!StringUtil.isBlank(url)) {
                    Navigator.openInternalUrl(this, url);
                }
            } else if (id == 160) {
                setBrightness((Float) params[0]);
            } else if (id == 161) {
                showOverlayPermissionDialog();
            } else if (id == 162) {
                if (mEngineView != null) {
                    mEngineView.refreshScreen();
                }
            } else if (id == 163) {
                QDBaseController controller = mEngineView.getController();
                if (controller == null) {
                    return;
                }
                // Books for which isJingPaiBookByQDBookId is true never open the TTS screen.
                if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mQDBookId)) {
                    return;
                }
                QDRichPageItem qdRichPageItem = controller.getCurrentPage();
                ArrayList<QDBookSentencesItem> sentencesItems = qdRichPageItem.getSentencesItems();
                if (sentencesItems != null) {
                    // first sentence of the current page that still has readable text
                    String str = null;
                    // Setting i to size ends the loop at the first sentence with readable text. If
                    // none is readable, str ends as the last sentence. If the list is empty, str
                    // stays null.
                    for (int i = 0; i < sentencesItems.size(); i++) {
                        str = sentencesItems.get(i).getSentenceContent();
                        if (TTSFileUtil.filterWords(str).length() != 0) {
                            i = sentencesItems.size();
                        }
                    }
                    QDRichPageItem qdpageItem;
                    // Pages are walked in cache order up to the current page. Readable sentences
                    // on earlier pages are counted. For example, earlier pages with 3 and 4
                    // readable sentences give 7. If no page matches the current index, every page
                    // is counted.
                    Vector<QDRichPageItem> pageItems = QDRichPageCache.getInstance().get(mEngineView.getCurrentChapterId(), mQDBookId).getPageItems();
                    // count readable sentences on the pages before the current one
                    int ttsTextNumber = 0;
                    for (int i = 0; i < pageItems.size(); i++) {
                        qdpageItem = pageItems.get(i);
                        if (qdpageItem.getPageIndex() != qdRichPageItem.getPageIndex()) {
                            ArrayList<QDBookSentencesItem> mList = qdpageItem.getSentencesItems();
                            for (int j = 0; j < mList.size(); j++) {
                                if (!(TTSFileUtil.filterWords(mList.get(j).getSentenceContent()).length() == 0)) {
                                    ttsTextNumber++;
                                }
                            }
                        } else {
                            // Setting i to size stops the walk at the current page, so later pages
                            // are never counted.
                            i = pageItems.size();
                        }
                    }
                    Intent intent = new Intent(this, TTSCatalogActivity.class);
                    // Start text and count are sent only when the page index is above 1. Otherwise
                    // the TTS screen gets only the book and the chapter.
                    if (qdRichPageItem.getPageIndex() > 1) {
                        intent.putExtra("TTSText", str);
                        intent.putExtra("TTSTextNumber", ttsTextNumber);
                    }
                    intent.putExtra("QDBookId", mQDBookId);
                    intent.putExtra("ChapterId", mEngineView.getCurrentChapterId());
                    startActivity(intent);
                }
            } else if (id == 170) {
                // The helper is created once and reused. Its callback jumps to the returned
                // chapter only on a QDSuperEngineView, then asks for more image ads.
                if (mADWatchEventHelper == null) {
                    mADWatchEventHelper = new ADWatchEventHelper(this, new ADUnlockManager.Callback() {
                        @Override
                        public void onUnlockResult(boolean result, long bookId, long chapterId, int unlockType) {
                            if (mEngineView instanceof QDSuperEngineView) {
                                ((QDSuperEngineView) mEngineView).goToChapter(chapterId, true);
                                ImgStrategyManager.getInstance().getImgAdWhenNotEnough();
                            }
                        }
                    });
                }
                mADWatchEventHelper.handle(params);
            } else if (id == 171) {
                showLoadingDialog();
            } else if (id == 172) {
                dismissLoadingDialog();
            } else if (id == 179) {
                Navigator.openLogin(this, 99, !QDChapterManager.getInstance(mBookItem.QDBookId).isChannelGirl());
            } else if (id == 180) {
                if (params != null && params.length >= 1) {
                    // Casting Object to long unboxes through Long. A boxed Integer here throws
                    // ClassCastException, which is logged.
                    long version = (long) params[0];
                    // After 3 s the version is recorded and the screen redrawn. The view is
                    // null-checked because it may be gone by then.
                    mHandler.postDelayed(() -> {
                        RemindMemberManager.getInstance().setHasRemindMember(version);
                        if (mEngineView != null) {
                            mEngineView.refreshScreen();
                        }
                    }, 3000);
                }
            } else if (id == 181) {
                Navigator.to(this, HelpAPI.getUrlMemberRight());
            } else if (id == 182) {
                if (!TextUtils.isEmpty(event.getFreeTicketUrl())) {
                    Navigator.to(this, event.getFreeTicketUrl());
                }
            } else if (id == 183) {
                if (params != null && params.length > 0) {
                    String url = (String) params[0];
                    // A running auto-scroll shows its dialog first. Navigation to a non-empty URL
                    // happens either way.
                    if (mEngineView instanceof QDSuperEngineView && ((QDSuperEngineView) mEngineView).isAutoScrollFlip()) {
                        ((QDSuperEngineView) mEngineView).showAutoScrollDialog();
                    }
                    if (!TextUtils.isEmpty(url)) {
                        Navigator.to(this, url);
                    }
                }
            } else if (id == 184) {
                if (params != null && params.length > 0) {
                    ChannelAdsStrategyConfig.StrategyConfig strategyConfig = (ChannelAdsStrategyConfig.StrategyConfig) params[0];
                    // The auto-scroll state is read before menu event 221 is posted when
                    // auto-scroll is on. The callbacks below use that earlier state.
                    boolean finalAutoScrollFlipBefore = false;
                    if (mEngineView instanceof QDSuperEngineView) {
                        finalAutoScrollFlipBefore = ((QDSuperEngineView) mEngineView).isAutoScrollFlip();
                        if (finalAutoScrollFlipBefore) {
                            postEvent(new QDMenuEvent(221));
                        }
                    }
                    // A final copy is needed because the anonymous classes below capture it.
                    final boolean finalAutoScrollFlipBefore2 = finalAutoScrollFlipBefore;
                    // The purchase runs through ActionCall, gated by check(). When the user is not
                    // logged in, doAction() opens quick login instead.
                    ActionCall.getInstance().addTargetAction(new TargetAction() {
                        @Override
                        public void action() {
                            AdApi.bugAdForFree(strategyConfig.id, new AdApi.CallBack() {
                                @Override
                                public void onBuyStatus(boolean success, int code, String message) {
                                    // Outcomes: a failed call shows the message. Code 0 and -33015
                                    // both drop the channel's images and reposition the page.
                                    // -33013 opens quick pay. Any other code only shows the
                                    // message.
                                    if (!success) {
                                        QDToast.showAtCenter(getApplicationContext(), message, 1);
                                    } else if (code == 0) {
                                        QDToast.showAtCenter(QDReaderActivity.this, getString(R.string.img_ad_buy_success), 1);
                                        ImgStrategyManager.getInstance().removeAllImg(strategyConfig.id);
                                        // In scroll-flip mode, with auto-scroll off before, the
                                        // view moves to the next page. Otherwise it re-lays out at
                                        // the current position.
                                        if (ImgStrategyManager.getInstance().isScrollFlip() && !finalAutoScrollFlipBefore2) {
                                            ((QDSuperEngineView) mEngineView).nextPageWhenScrollFlip();
                                        } else {
                                            ((QDSuperEngineView) mEngineView).goToPosition();
                                        }
                                        // Runs only after removeAllImg for this config, in both
                                        // cleanup paths.
                                        ImgStrategyManager.getInstance().setChannelFree(false);
                                    } else if (code == -33013) {
                                        // not enough balance: open quick pay
                                        Intent payIntent = new Intent(getApplicationContext(), QuickPayActivity.class);
                                        payIntent.putExtra("ywKey", QDUserManager.getInstance().getYWKey());
                                        // The guid is turned into a String by concatenation before
                                        // it goes into the intent.
                                        payIntent.putExtra("ywGuid", "" + QDUserManager.getInstance().getYWGuid());
                                        payIntent.putExtra("amount", strategyConfig.adFreeAmount);
                                        payIntent.putExtra("ywAmount", strategyConfig.adFreeYwAmount);
                                        startActivity(payIntent);
                                        // The config is stored only on this quick-pay path.
                                        mCurrentStrategyConfig = strategyConfig;
                                    } else if (code == -33015) {
                                        QDToast.showAtCenter(getApplicationContext(), message, 1);
                                        ImgStrategyManager.getInstance().removeAllImg(strategyConfig.id);
                                        if (ImgStrategyManager.getInstance().isScrollFlip() && !finalAutoScrollFlipBefore2) {
                                            ((QDSuperEngineView) mEngineView).nextPageWhenScrollFlip();
                                        } else {
                                            ((QDSuperEngineView) mEngineView).goToPosition();
                                        }
                                        ImgStrategyManager.getInstance().setChannelFree(false);
                                    } else {
                                        QDToast.showAtCenter(getApplicationContext(), message, 1);
                                    }
                                }
                            });
                        }
                    }).addConditionAction(new Checker() {
                        @Override
                        public boolean check() {
                            return QDUserManager.getInstance().isLogin();
                        }

                        @Override
                        public void doAction() {
                            Navigator.quickLogin(QDReaderActivity.this, 99);
                        }
                    }).goAhead();
                }
            } else if (id == 185) {
                switchOrientationLock();
            }
        } catch (Exception e) {
            // Last-resort catch: any exception from a branch is logged and the event is dropped.
            Logger.exception(e);
        }
    }

}
