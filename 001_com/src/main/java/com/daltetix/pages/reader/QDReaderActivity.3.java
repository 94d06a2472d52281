package com.daltetix.pages.reader;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookFriendGroupInfo;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.callback.IReaderEngineRedirectListener;
import com.jaltelio.QDReader.readerengine.entity.QDSpannableStringBuilder;
import com.jaltelio.QDReader.readerengine.view.QDBaseEngineView;
import com.jaltelio.QDReader.readerengine.view.QDSuperEngineView;
import com.jaltelio.QDReader.readerengine.view.menu.QDSuperReaderMenu2;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.author.AuthorCommentDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.BatchOrderDialog;
import com.daltetix.screenshot.ScreenShotObserver;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

public class QDReaderActivity extends BaseActivity implements Handler.Callback, AuthorCommentDialog.AuthorCommentListener, BatchOrderDialog.DirectoryChangedListener, ScreenShotObserver, SkinCompatSupportable {

    private FrameLayout mRootView;
    private QDBaseEngineView mEngineView;
    private  BookItem mBookItem;
    private long mBookId;
    private long mQDBookId;

    private boolean mHasChapters = false;

    private int mBatteryPercent;
    private boolean mIsCharging;
    private boolean mIsJingPaiItem;

    private Intent mIntent;
    private WeakReferenceHandler mHandler;
    private QDSuperReaderMenu2 mQDSuperReaderMenu2;
    private BindPhoneDelegate bindPhoneDelegate;

    private class QDRedirectListener implements IReaderEngineRedirectListener {

        @Override
        public boolean showAddShelfDialog(long bookId) {
            AppMethodBeat.i(80420);
            boolean booleanvalue = QDReaderActivity.this.showAddShelfDialog(bookId);
            AppMethodBeat.o(80420);
            return booleanvalue;
        }

    }


    /**
     * Resolves the book from the intent. A missing extra reads as -1, so "BookId" wins when
     * present and "QDBookId" is only the fallback lookup. Returns false when neither finds a
     * stored book, leaving mEngineView untouched.
     */
    private boolean checkBookExists() {
        AppMethodBeat.i(80460);
        // Every early return must call AppMethodBeat.o with the same id as the matching i, as in
        // each method here, or the trace pairs go unbalanced.
        mBookId = mIntent.getLongExtra("BookId", -1);
        mQDBookId = mIntent.getLongExtra("QDBookId", -1);
        if (mBookId == -1) {
            mBookItem = QDBookManager.getInstance().getBookByQDBookId(mQDBookId);
            if (mBookItem != null) {
                mBookId = mBookItem.BookId;
            }
        } else {
            mBookItem = QDBookManager.getInstance().getBookById(mBookId);
        }

        if (mBookItem == null) {
            AppMethodBeat.o(80460);
            return false;
        }

        if (mBookItem.isOffline()) {
            QDToast.showAtCenter(this, R.string.book_offline_toast2, Toast.LENGTH_SHORT);
        }
        mIsJingPaiItem = mBookItem.isJingPai();

        TBBrowserHistoryBook.addBookToBrowserHistory(mBookItem);

        // Both ids are taken from the stored item, so a stale or -1 extra never survives past this
        // point.
        mQDBookId = mBookItem.QDBookId;
        mBookId = mBookItem.BookId;

        // The engine view is built once; on a later call it only receives the reloaded book item.
        if (mEngineView == null) {
            createReaderEngineView();
        } else {
            mEngineView.setBookItem(mBookItem);
        }
        AppMethodBeat.o(80460);
        return true;
    }

    /**
     * Picks how chapters become available. Jingpai books with a QDBookId signal 623 at once. "qd"
     * books load their chapter list off the main thread. Any other book with a positive BookId
     * also signals 623. A null item does nothing.
     */
    private void checkChaptersExists() {
        AppMethodBeat.i(80461);
        if (mBookItem == null) {
            AppMethodBeat.o(80461);
            return;
        }

        if (mBookItem.QDBookId > 0 && mBookItem.isJingPai()) {
            mHandler.sendEmptyMessage(623);
        } else if (mBookItem.QDBookId > 0 && "qd".equalsIgnoreCase(mBookItem.Type)) {
            ThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    AppMethodBeat.i(80633);
                    // Runs on a ThreadPool worker, so mHasChapters is written from this thread and
                    // the downloads are posted back through mHandler.
                    ArrayList<ChapterItem> chapterItems = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
                    if (chapterItems == null || chapterItems.size() == 0) {
                        // With no local chapter list, 623 is not sent here; the full update
                        // (second and third flags true) has to supply chapters first.
                        mHasChapters = false;
                        QDLog.d("getChapterList Log", "没有章节列表, 全量更新");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                AppMethodBeat.i(80421);
                                QDBookDownloadManager.getInstance().updateBook(mQDBookId, true, true);
                                AppMethodBeat.o(80421);
                            }
                        });

                    } else {
                        mHasChapters = true;
                        mHandler.sendEmptyMessage(623);
                        // The update is immediate only when the reader sits on the last known
                        // chapter, where new chapters matter at once; otherwise it waits 2000 ms.
                        if (checkChapterPosition()) {
                            QDLog.d("getChapterList Log", "有章节列表, 并当前是最后一章, 立即增量更新");
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(80390);
                                    // The view is checked again because this runs later on the
                                    // handler thread.
                                    if (mEngineView != null) {
                                        QDBookDownloadManager.getInstance().updateBook(mQDBookId, false, false);
                                    }
                                    AppMethodBeat.o(80390);
                                }
                            });
                        } else {
                            QDLog.d("getChapterList Log", "有章节列表, 不是最后一章, 2秒后增量更新");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppMethodBeat.i(80408);
                                    if (mEngineView != null) {
                                        QDBookDownloadManager.getInstance().updateBook(mQDBookId, false, false);
                                    }
                                    AppMethodBeat.o(80408);
                                }
                            }, 2000);
                        }

                    }
                    AppMethodBeat.o(80633);
                }
            });
        } else if (mBookItem.BookId > 0) {
            mHandler.sendEmptyMessage(623);
        }
        AppMethodBeat.o(80461);
    }

    /**
     * True only when the book's Position equals the ChapterId of the last chapter in the list. A
     * null or empty list, or a null book item, gives false.
     */
    private boolean checkChapterPosition() {
        AppMethodBeat.i(80462);
        boolean booleanvalue = false;
        ArrayList<ChapterItem> chapterItems = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (chapterItems != null && chapterItems.size() > 0) {
            int chapterSize = chapterItems.size();
            if (mBookItem != null && mBookItem.Position == chapterItems.get(chapterSize - 1).ChapterId) {
                booleanvalue = true;
            }
        }
        AppMethodBeat.o(80462);
        return booleanvalue;
    }

    /**
     * Same rule as checkChapterPosition: true only when Position matches the last chapter's
     * ChapterId.
     */
    private boolean checkChapterItemExist() {
        AppMethodBeat.i(80463);
        boolean booleanvalue = false;
        ArrayList<ChapterItem> chapterItems = QDChapterManager.getInstance(mQDBookId, true).getChapterList();
        if (chapterItems != null && chapterItems.size() > 0) {
            int chapterSize = chapterItems.size();
            if (mBookItem != null && mBookItem.Position == chapterItems.get(chapterSize - 1).ChapterId) {
                booleanvalue = true;
            }
        }
        AppMethodBeat.o(80463);
        return booleanvalue;
    }

    /**
     * Fetches the group info for mQDBookId. Network errors are ignored, and parse failures only
     * print a stack trace, so a failure just leaves no group info stored.
     */
    private void getBookFriendGroupInfo() {
        AppMethodBeat.i(80464);
        String url = BookApi.getFriendGroupInfo(mQDBookId);
        QDHttpClient clientBuilder = new QDHttpClient.Builder().build();
        clientBuilder.get(this.toString(), url, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp reps) {
                AppMethodBeat.i(80368);
                JSONObject json = reps.getJson();
                if (json != null) {
                    try {
                        createBookFriendGroupInfo(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                AppMethodBeat.o(80368);
            }

            @Override
            public void onError(QDHttpResp reps) {

            }
        });
        AppMethodBeat.o(80464);
    }

    /**
     * Parsing runs in beforeSuccess, not onSuccess. Every failure reaches the handler as message
     * 622, with the code in arg1 and the text in obj.
     */
    private void getBookInfo() {
        AppMethodBeat.i(80465);
        String bookUrl = BookApi.getBookInfoUrl(mQDBookId);

        QDHttpClient clientBuilder = new QDHttpClient.Builder().build();
        clientBuilder.get(this.toString(), bookUrl, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp reps) {
            }

            @Override
            public void onError(QDHttpResp reps) {
                AppMethodBeat.i(80403);
                Message msg = new Message();
                msg.what = 622;
                // Transport errors pass the client's own message and code through unchanged.
                msg.obj = reps.getErrorMessage();
                msg.arg1 = reps.getCode();
                mHandler.sendMessage(msg);
                AppMethodBeat.o(80403);
            }

            @Override
            public void beforeSuccess(QDHttpResp reps) {
                AppMethodBeat.i(80402);
                JSONObject json = reps.getJson();
                if (json != null) {
                    try {
                        // Any exception from createBookInfo, including a ClassCastException from a
                        // non-object chapter entry, is reported as -20007.
                        createBookInfo(json);
                    } catch (Exception e) {
                        Logger.exception(e);
                        Message msg = new Message();
                        msg.what = 622;
                        msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20007)";
                        msg.arg1 = -20007;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 622;
                    msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20002)";
                    msg.arg1 = -20002;
                    mHandler.sendMessage(msg);
                }
                AppMethodBeat.o(80402);
            }
        });
        AppMethodBeat.o(80465);
    }



    /**
     * Stores group info only when the response code is 0, "data" is present and at least one of
     * isShowQQGroup and isShowWechatGroup equals 1.
     */
    private void createBookFriendGroupInfo(JSONObject json) {
        AppMethodBeat.i(80466);
        if (json == null || json.optInt("code") != 0) {
            AppMethodBeat.o(80466);
            return;
        }
        JSONObject infoJson = json.optJSONObject("data");
        if (infoJson == null) {
            AppMethodBeat.o(80466);
            return;
        }
        try {
            BookFriendGroupInfo groupInfo = new BookFriendGroupInfo();
            // getInt and getString throw when a key is missing; the catch below then drops the
            // whole record, so partial info is never stored.
            groupInfo.setIsShowQQGroup(infoJson.getInt("isShowQQGroup"));
            groupInfo.setIsShowWechatGroup(infoJson.getInt("isShowWechatGroup"));
            groupInfo.setKey(infoJson.getString("keyForAndroid"));
            groupInfo.setQqGroupNumber(infoJson.getString("qqGroupNumber"));
            groupInfo.setTitle(infoJson.getString("title"));

            if (groupInfo.getIsShowQQGroup() == 1 || groupInfo.getIsShowWechatGroup() == 1) {
                QDBookManager.getInstance().addBookFriendGroupInfo(mQDBookId, groupInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(80466);
    }

    /**
     * Turns the book info response into a stored book and chapter list. It sends 621 only when
     * every step succeeds and 622 with a code on the first failure.
     */
    private void createBookInfo(JSONObject json) {
        AppMethodBeat.i(80467);

        if (json == null || json.optInt("code") != 0) {
            Message msg = new Message();
            msg.what = 622;
            int code = 0;
            if (json == null) {
                code = -20002;
            } else {
                code = json.optInt("code");
            }
            // The text carries the server's code, or -20002 when there is no JSON, but arg1 is
            // -20002 in both cases.
            msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + code + ")";
            msg.arg1 = -20002;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        JSONObject bookItemJson = json.optJSONObject("data");
        if (bookItemJson == null) {
            Message msg = new Message();
            msg.what = 622;
            msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20002)";
            msg.arg1 = -20002;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        BookItem bookItem = new BookItem(bookItemJson);
        // A jingpai book needs a login. This 622 carries arg1 401 and no obj text.
        if (bookItem.isJingPai() && !QDUserManager.getInstance().isLogin()) {
            Message msg = new Message();
            msg.what = 622;
            msg.arg1 = 401;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        if (!QDBookManager.getInstance().AddBook(bookItem, true, null)) {
            Message msg = new Message();
            msg.what = 622;
            msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20004)";
            msg.arg1 = -20004;
            mHandler.sendMessage(msg);
            AppMethodBeat.o(80467);
            return;
        }

        // mBookItem is replaced only after AddBook has succeeded.
        mBookItem = bookItem;
        TBBrowserHistoryBook.addBookToBrowserHistory(mBookItem);

        // Only non-jingpai books carry chapters here. An absent or empty "Chapters" array stores
        // nothing and still counts as success.
        if (!bookItem.isJingPai()) {
            ArrayList<ChapterItem> chapters = new ArrayList<ChapterItem>();
            ArrayList<VolumeItem> volumes = new ArrayList<VolumeItem>();

            JSONArray chapterArray = bookItemJson.optJSONArray("Chapters");
            if (chapterArray != null && chapterArray.length() > 0) {
                for (int i = 0; i < chapterArray.length(); i++) {
                    ChapterItem chapterItem = new ChapterItem((JSONObject) chapterArray.opt(i));
                    chapters.add(chapterItem);
                }

                // Volumes are optional and are read only when chapters exist.
                JSONArray volumeArray = bookItemJson.optJSONArray("Volumes");
                if (volumeArray != null) {
                    for (int i = 0; i < volumeArray.length(); i++) {
                        VolumeItem volumeItem = new VolumeItem(volumeArray.optJSONObject(i));
                        volumes.add(volumeItem);
                    }
                }

                // Chapters are stored under mQDBookId, the id this activity requested, not
                // bookItem.QDBookId. Any nonzero result fails with -20070.
                if (QDChapterManager.getInstance(mQDBookId, true).addChapterList(chapters, volumes) != 0) {
                    Message msg = new Message();
                    msg.what = 622;
                    msg.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(-20070)";
                    msg.arg1 = -20070;
                    mHandler.sendMessage(msg);
                    AppMethodBeat.o(80467);
                    return;
                }
            }
        }

        // 621 is sent before initReadTimeReward runs.
        mHandler.sendEmptyMessage(621);
        initReadTimeReward();
        AppMethodBeat.o(80467);
    }

    /**
     * Builds the engine view for mBookItem and wires its listeners. The cast below holds because
     * the view was just created as QDSuperEngineView.
     */
    private void createReaderEngineView() {
        AppMethodBeat.i(80468);
        initRecommendDialogManager();
        mEngineView = new QDSuperEngineView(this, mBookItem);
        mEngineView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEngineView.setOnLoadingFinishListener(new QDLoadingFinishListener());
        mEngineView.setRedirectListener(new QDRedirectListener());

        String algInfo = mIntent.getStringExtra("AlgInfo");
        mEngineView.setAlgInfo(algInfo);
        mEngineView.setRootView(mRootView);
        mEngineView.setBatteryPercent(mBatteryPercent, mIsCharging);

        ((QDSuperEngineView)mEngineView).setOnMenuShowListener(new QDSuperEngineView.OnMenuShowListener() {
            @Override
            public void onMenuShow(View menuView, boolean isShow) {
                AppMethodBeat.i(80369);
                // The popup is shown only for QDSuperReaderMenu2 menus, and the menu is kept for
                // the inflate calls that use it as a parent.
                if(menuView instanceof QDSuperReaderMenu2) {
                    mQDSuperReaderMenu2 = (QDSuperReaderMenu2) menuView;
                    showPopWindow(mQDSuperReaderMenu2);

                }
                AppMethodBeat.o(80369);
            }

            @Override
            public Dialog getAutoScrollMenu() {
                AppMethodBeat.i(80370);
                AutoScrollSettingDialog dialog = new AutoScrollSettingDialog(QDReaderActivity.this);
                AppMethodBeat.o(80370);
                return dialog;
            }
        });

        // The delegate is created and listening at most once per activity, even if the view is
        // rebuilt.
        if (null == bindPhoneDelegate) {
            bindPhoneDelegate = new BindPhoneDelegate();
            bindPhoneDelegate.listen();
        }
        AppMethodBeat.o(80468);
    }

    private View initPopWindowViewNew() {
        AppMethodBeat.i(80469);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int layoutid = R.layout.pop_auto_scroll_remind;

        // The menu only provides layout params; attachToRoot is false, so the view is not added to
        // it.
        View contentView = layoutInflater.inflate(layoutid, mQDSuperReaderMenu2, false);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_pop_title);
        TextView tvAutoScroll = (TextView) contentView.findViewById(R.id.tv_pop_auto_scroll);
        TextView landscape = (TextView) contentView.findViewById(R.id.tv_landscape);
        TextView multiTouchText = (TextView) contentView.findViewById(R.id.tv_pop_bookmark);
        String color = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;

        View relativeLayout = contentView.findViewById(R.id.pop_bg_all);
        // Color.parseColor throws IllegalArgumentException if the theme's primary1 is not a valid
        // color string.
        relativeLayout.setBackgroundColor(Color.parseColor(color));

        QDSpannableStringBuilder title = new QDSpannableStringBuilder();
        title.setText("红袖上新功能啦！")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 3, 6);
        tvTitle.setText(title);

        QDSpannableStringBuilder multiTouch = new QDSpannableStringBuilder();
        multiTouch.setText("横屏阅读，自由切换")
        .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        landscape.setText(multiTouch);

        QDSpannableStringBuilder autoScroll = new QDSpannableStringBuilder();
        autoScroll.setText("自动阅读，体验更棒")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        tvAutoScroll.setText(autoScroll);

        QDSpannableStringBuilder bookmark = new QDSpannableStringBuilder();
        bookmark.setText("添加书签，标记精彩")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        multiTouchText.setText(bookmark);
        AppMethodBeat.o(80469);
        return contentView;
    }

    /**
     * Older layout: only the title and landscape lines are filled, with the same span ranges as
     * initPopWindowViewNew.
     */
    private View initPopWindowViewOld() {
        AppMethodBeat.i(80470);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        int layoutid = R.layout.pop_auto_scroll_remind_old;
        View contentView = layoutInflater.inflate(layoutid, mQDSuperReaderMenu2, false);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_pop_title);
        TextView landscape = (TextView) contentView.findViewById(R.id.tv_landscape);

        QDSpannableStringBuilder title = new QDSpannableStringBuilder();
        title.setText("红袖上新功能啦！")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 3, 6);
        tvTitle.setText(title);

        QDSpannableStringBuilder multiTouch = new QDSpannableStringBuilder();
        multiTouch.setText("横屏阅读，自由切换")
                .addSpan(new AbsoluteSizeSpan(DpUtil.dp2px(16), false), 0, 4);
        landscape.setText(multiTouch);
        AppMethodBeat.o(80470);
        return contentView;
    }


}
