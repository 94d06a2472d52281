/*
 * Hosts the book reader screen: it resolves the book named by the launching intent from the local
 * book store, or fetches its info and chapter list over HTTP when it is not stored, then builds a
 * ReaderView and attaches it to the root layout. Loading steps hand off through the MessageHandler
 * by message code: 618 re-runs content handling, 619 reports a failed info fetch, 620 shows the
 * reader, and 8001 drives a repeating heartbeat. This keeps the view work on the handler's thread.
 * Lifecycle callbacks forward to readerView and switch receivers, the screen timeout and read-time
 * tracking on and off. ReaderEvent posts from the event bus are routed to buying, directory, note,
 * sharing and settings screens. The fields bookItem, positionBookId and readerView are shared by
 * all these paths and are rebuilt when a new intent names a different book.
 */
package com.jaltelio.QDReader;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.api.BookApi;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.components.event.EventMessage;
import com.jaltelio.QDReader.components.event.ReaderEvent;
import com.jaltelio.QDReader.components.book.BookCacheManager;
import com.jaltelio.QDReader.components.book.BookManager2;
import com.jaltelio.QDReader.components.book.ChapterManager;
import com.jaltelio.QDReader.components.book.QDBookDownloadCallback;
import com.jaltelio.QDReader.components.book.QDBookDownloadManager;
import com.jaltelio.QDReader.components.entity.BookInfo;
import com.jaltelio.QDReader.components.entity.BookInfoEntity;
import com.jaltelio.QDReader.components.entity.ChapterInfo;
import com.jaltelio.QDReader.components.entity.NoteInfo;
import com.jaltelio.QDReader.components.entity.VolumeInfo;
import com.jaltelio.QDReader.components.setting.CloudConfig;
import com.jaltelio.QDReader.components.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.components.sqlite.UserDataStore;
import com.jaltelio.QDReader.components.user.QDUserManager;
import com.jaltelio.QDReader.core.MessageHandler;
import com.jaltelio.QDReader.core.storage.SdCardUtil;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.report.ActionReporter;
import com.jaltelio.QDReader.core.report.AnalyticsEvent;
import com.jaltelio.QDReader.core.report.BeaconReporter;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.util.EventBus;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.readerengine.view.QDHitAreaHelpView;
import com.jaltelio.QDReader.readerengine.view.ReaderView;
import com.jaltelio.QDReader.readerengine.view.ReaderViewImpl;
import com.jaltelio.QDReader.readerengine.view.dialog.LoadingDialog;
import com.jaltelio.QDReader.readstat.ReadStatLogProvider;
import com.jaltelio.QDReader.readstat.ReadStatNetProvider;
import com.jaltelio.QDReader.readstat.ReadStatUserProvider;
import com.jaltelio.QDReader.service.RemoteNotifyHelp;
import com.jaltelio.QDReader.util.ReportHelper;
import com.jaltelio.QDReader.util.ThemeManager;
import com.jaltelio.QDReader.util.ToastUtil;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.view.dialog.VoteDialog;
import com.jaltelio.QDReader.webview.ui.QDBrowserActivity;
import com.jaltelio.QDReader.widget.QDPopupWindow;
import com.jaltelio.QDReader.widget.QDToast;
import com.ixlefen.sdk.DateUtil;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDReaderActivity extends BaseActivity implements Handler.Callback {
    /**
     * Request code used by openBuy; it is the only code onActivityResult handles itself,
     * refreshing the chapter id the buy screen returns.
     */
    private static final int REQUEST_CODE_BATCH_ORDER = 120;
    /**
     * Request code used by openSettings; results for it reach only readerView.onActivityResult.
     */
    private static final int REQUEST_CODE_SETTINGS = 1019;

    /**
     * Registered in onCreate before loadBook starts any download and unregistered in onDestroy.
     */
    private QDBookDownloadCallback downloadCallback = new ReaderDownloadCallback(this);
    private Intent intent;
    /**
     * Created in onCreate before loadBook, because the loading paths send messages to it and post
     * delayed runnables on it.
     */
    MessageHandler handler;
    /**
     * Null until checkBookExists or handleBookInfo resolves the book; most actions below return
     * early while it is null.
     */
    BookInfo bookItem;
    ReaderView readerView;
    /**
     * The book's remote id (bookItem.qdBookId once resolved), used to key ChapterManager and the
     * download manager; bookId holds the local store id.
     */
    long positionBookId;
    /**
     * True when a cached chapter list already exists and the reader is shown at once; false when
     * the list must first be downloaded.
     */
    boolean downloading;
    /**
     * Cleared by loadBook and set by showReaderView after init, so message 619 can choose between
     * a first show and a reload.
     */
    private boolean contentLoaded;
    private long bookId;
    LoadingDialog loadingDialog;
    private QDPopupWindow popupWindow;
    private VoteDialog chapterPanel;
    private RelativeLayout rootLayout;
    /**
     * True between onPause and onResume; message 619 skips the lost-book redirect while the screen
     * is in the background.
     */
    private boolean paused;
    /**
     * Makes reportReaderShow send its beacon at most once per activity instance.
     */
    private boolean readerShowReported;
    /**
     * When set, the next onResume clears it and dismisses popupWindow.
     */
    private boolean popupPending;
    RemoteNotifyHelp remoteNotifyHelp;
    /**
     * System screen-off timeout captured before this screen changes it, written back in onPause; 0
     * means the read failed and onResume tries again.
     */
    private int savedScreenOffTimeout;
    /**
     * Handed to readerView in showReaderView before init.
     */
    int batteryPercent;
    /**
     * Set on every resume; startTime below is the onCreate timestamp that the log lines subtract
     * to print elapsed milliseconds.
     */
    private long resumeTime = 0;
    private long startTime = 0;
    private String fromSource = "";

    /**
     * Battery receiver lives from onResume to onPause; the cloud-config receiver is registered in
     * onStart and unregistered in onPause; the pay receiver lives from onStart to onDestroy.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
    BroadcastReceiver cloudConfigReceiver = new CloudConfigReceiver(this);
    private BroadcastReceiver payReceiver = new PayReceiver(this);

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for the codes it handles and false otherwise, so unknown messages fall
        // through to default handling.
        switch (msg.what) {
            // Sent by handleBookInfo after the fetched book and chapters are stored, so content
            // handling runs again now that bookItem is set.
            case 618:
                handleBookContent();
                return true;
            case 619:
                if (loadingDialog != null)
                    loadingDialog.dismiss();

                // Without a book there is nothing to show, so the error text carried in msg.obj is
                // toasted and the screen closes.
                if (bookItem == null) {
                    QDToast.Show(this, (String) msg.obj, Toast.LENGTH_SHORT, DensityUtil.getTopOffset(this));
                    finish();
                    return true;
                }

                if (readerView == null)
                    createReaderView();

                // A first show builds and initialises the view; if content was already shown, the
                // existing view reloads instead.
                if (!contentLoaded)
                    showReaderView();
                else
                    readerView.reload();

                // A book marked offline sends the reader to the lost-book screen, but only while
                // this screen is in the foreground.
                if (!paused && bookItem != null && bookItem.isOffline()) {
                    showLostBookAndFinish();
                }

                reportReaderShow(false, "");
                return true;
            // Sent by handleBookContent when chapters are cached locally or the book is local; it
            // reports the show with isAutoSubscribe true.
            case 620:
                if (readerView == null)
                    createReaderView();

                showReaderView();
                reportReaderShow(true, "");
                return true;
            case 621: {
                QDToast.Show(this, getString(R.string.init_textread_error), false, DensityUtil.getTopOffset(this));
                return true;
            }
            // Heartbeat: each run reposts itself 180000 ms (three minutes) later; onPause removes
            // the pending one and onResume starts it again.
            case 8001: {
                DateUtil.heartbeat();
                if (handler != null)
                    handler.sendEmptyMessageDelayed(8001, 180000L);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QDLog.e("QDReaderActivity onCreate");
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        handler = new MessageHandler(this);
        // Window flags and orientation are applied from user settings before the layout is
        // inflated.
        applyFullscreen();
        applyOrientation();

        setContentView(R.layout.textread_activity_layout);

        intent = getIntent();
        // getStringExtra returns null when the extra is absent, so fromSource can be null here
        // despite its empty default.
        fromSource = getIntent().getStringExtra("from");
        rootLayout = (RelativeLayout) findViewById(R.id.qd_reader_layoutRoot);
        loadingDialog = new LoadingDialog(this, R.style.loadingDialog);
        showLoadingTitle();
        // Captures the system timeout before onResume applies the reader's own lock-time setting.
        savedScreenOffTimeout = readScreenOffTimeout();
        initLoadingBackground();

        downloadCallback.register(this);
        EventBus.getInstance().register(this);
        loadBook();
        //日志上报
        AnalyticsEvent event = new AnalyticsEvent(20161017, String.valueOf(positionBookId));
        ActionReporter.report("", false, event);
        ActionReporter.reportPage("", false, event);
        BeaconReporter.report(true, -1L, -1L, null, "hx_P_read_BeaconReport");
        // Queues ReaderBackgroundTask on the thread pool, so it runs alongside the loading started
        // above.
        runInBackground();
    }

    //正在阅读书籍的id
    @Override
    public long getPositionBookid() {
        // Before resolution this is the intent's value, or -1 if the extra was missing.
        return positionBookId;
    }

    //正在阅读章节的id
    @Override
    public long getPositionChapterid() {
        // bookItem.position holds the id of the chapter being read; -1 means no book is loaded.
        return bookItem != null ? bookItem.position : -1;
    }

    /**
     * Setting value 1 turns on fullscreen; any other value clears the flag.
     */
    private void applyFullscreen() {
        if (QDReaderUserSetting.getInstance().getFullScreen() == 1)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Setting value 2 locks landscape; every other value locks portrait.
     */
    private void applyOrientation() {
        if (QDReaderUserSetting.getInstance().getScreenOrientation() == 2)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected boolean getTranslucentStatus() {
        return false;
    }

    @Override
    protected boolean getFlingBackFeature() {
        return false;
    }

    private void showLoadingTitle() {
        if (loadingDialog != null)
            loadingDialog.setLoadingText(getString(R.string.loading_title));
    }

    /**
     * Clears contentLoaded so the next show is a full init. A stored book continues synchronously;
     * otherwise an HTTP request is made and loading continues in its callback.
     */
    private void loadBook() {
        contentLoaded = false;

        if (checkBookExists())
            handleBookContent();
        else
            requestBookInfo();
    }

    /**
     * Picks the root background shown while loading: night mode uses a solid colour, otherwise the
     * stored background type selects a tiled drawable, a custom colour (-999) or a solid colour
     * (-1). Unknown types fall back to readbg1. Event 130 calls this again.
     */
    private void initLoadingBackground() {
        QDLog.e("QDReaderActivity initLoadingBackground = " + (System.currentTimeMillis() - startTime));
        if (QDReaderUserSetting.getInstance().getNightMode() == 1)
            rootLayout.setBackgroundColor(Color.parseColor(""));
        else {
            int type = QDReaderUserSetting.getInstance().getBackgroundType();
            // 背景类型 2 和 5 统一改为类型 1
            if (type == 2 || type == 5) {
                type = 1;
                QDReaderUserSetting.getInstance().setBackgroundType(1);
            }

            try {
                switch (type) {
                    case 1:
                        rootLayout.setBackgroundResource(R.drawable.readbg1_repeat);
                        break;
                    case 4:
                        rootLayout.setBackgroundResource(R.drawable.readbg4_repeat);
                        break;
                    case 7:
                        rootLayout.setBackgroundResource(R.drawable.readbg7_repeat);
                        break;
                    case 8:
                        rootLayout.setBackgroundResource(R.drawable.readbg8_repeat);
                        rootLayout.setBackgroundColor(Color.parseColor(""));
                        break;
                    case -999:
                        rootLayout.setBackgroundColor(QDReaderUserSetting.getInstance().getBackgroundColor());
                        break;
                    case -1:
                        rootLayout.setBackgroundColor(Color.parseColor(""));
                        break;
                    default:
                        rootLayout.setBackgroundResource(R.drawable.readbg1);
                        break;
                }
            } catch (OutOfMemoryError oom) {
                QDLog.exception(oom);
            }
        }
    }

    /**
     * Only applies when the reader view does not paint its own background.
     */
    final void updateBackgroundColor() {
        if (readerView != null && !readerView.hasBackground())
            rootLayout.setBackgroundColor(Color.parseColor(""));
    }

    /**
     * Looks the book up by the local "BookId" extra, or, when that is -1, by the remote id read
     * into positionBookId. Example: BookId -1 and a remote id of 500 call getBookByQDBookId(500);
     * a match with local id 12 sets bookId to 12. Both ids are then re-read from bookItem so they
     * agree. Returns false when neither lookup finds the book.
     */
    private boolean checkBookExists() {
        QDLog.e("QDReaderActivity checkBookExists = " + (System.currentTimeMillis() - startTime));
        bookId = intent.getLongExtra("BookId", -1);
        positionBookId = intent.getLongExtra("", -1);

        if (bookId == -1) {
            bookItem = BookManager2.getInstance().getBookByQDBookId(positionBookId);
            if (bookItem != null)
                bookId = bookItem.id;
        } else
            bookItem = BookManager2.getInstance().getBook(bookId);
        if (bookItem == null)
            return false;

        positionBookId = bookItem.qdBookId;
        bookId = bookItem.id;
        // The first resolution builds the view; a reload after onNewIntent rebinds the existing
        // view to the book.
        if (readerView == null)
            createReaderView();
        else
            readerView.setBookItem(bookItem);

        return true;
    }

    /**
     * For remote books (positive qdBookId of the matching type), an empty chapter cache starts a
     * chapter-list download and sends no show message from here. A non-empty cache sends 620 at
     * once. The list is then refreshed in the background if the reader is on the last cached
     * chapter, or DelayedDownloadRunnable is scheduled 2000 ms later. Other books with a positive
     * local id are shown directly; anything else does nothing.
     */
    private void handleBookContent() {
        if (bookItem == null) {
            return;
        }
        if (bookItem.qdBookId > 0 && "".equalsIgnoreCase(bookItem.type)) {
            ArrayList<ChapterInfo> chapters = ChapterManager.getInstance(positionBookId).getChapterList();
            if (chapters == null || chapters.size() == 0) {
                downloading = false;
                QDBookDownloadManager.getInstance().downloadChapterList(positionBookId, true);
            } else {
                downloading = true;
                handler.sendEmptyMessage(620);
                if (isCurrentChapterDownloaded()) {
                    if (readerView != null)
                        QDBookDownloadManager.getInstance().downloadChapterList(positionBookId, false);
                } else {
                    handler.postDelayed(new DelayedDownloadRunnable(this), 2000);
                }
            }
        } else if (bookItem.id > 0)
            handler.sendEmptyMessage(620);
    }

    /**
     * True only when the reading position equals the id of the last chapter in the cached list.
     * Example: chapter ids 10, 11, 12 with position 12 give true; position 11 gives false. A null
     * or empty list gives false.
     */
    private boolean isCurrentChapterDownloaded() {
        boolean downloaded = false;
        ArrayList<ChapterInfo> chapters = ChapterManager.getInstance(positionBookId).getChapterList();
        if (chapters != null && chapters.size() > 0) {
            int count = chapters.size();
            if (bookItem != null && bookItem.position == chapters.get(count - 1).id)
                downloaded = true;
        }

        return downloaded;
    }

    private void requestBookInfo() {
        // Only the remote id is known when the book is not stored locally.
        String url = Urls.getBookInfoUrl(positionBookId);

        QDHttp http = new QDHttp();
        http.get(this, url, new BookInfoResponseCallback(this));
    }

    /**
     * Each failure sends 619 with a toast text ending in a code. Codes are the server's Result
     * value, or -20002 for a null result or missing Data, -20004 when the book store rejects the
     * book, and -20070 when chapters fail to save. Example: Result 3 shows "(3)", while arg1 stays
     * -20002.
     */
    private void handleBookInfo(JSONObject result) {
        if (result == null || result.optInt("Result") != 0) {
            Message message = new Message();
            message.what = 619;
            int code = result == null ? -20002 : result.optInt("Result");
            message.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + code + ")";
            message.arg1 = -20002;
            handler.sendMessage(message);
            return;
        }

        JSONObject data = result.optJSONObject("Data");
        if (data == null) {
            Message message = new Message();
            message.what = 619;
            message.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + -20002 + ")";
            message.arg1 = -20002;
            handler.sendMessage(message);
            return;
        }

        BookInfo bookInfo = new BookInfo(data);
        // addBook returns 0 on success; any other value is treated as failure.
        if (BookManager2.getInstance().addBook(bookInfo, true) != 0) {
            Message message = new Message();
            message.what = 619;
            message.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + -20004 + ")";
            message.arg1 = -20004;
            handler.sendMessage(message);
            return;
        }

        // bookItem is set only after the store accepted the book, so an earlier failure leaves it
        // null and message 619 closes the screen.
        bookItem = bookInfo;
        ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        ArrayList<VolumeInfo> volumes = new ArrayList<VolumeInfo>();
        JSONArray chapterArray = data.optJSONArray("Chapters");
        // Chapters and volumes are parsed and saved only when the chapter array is non-empty; an
        // empty array still reaches 618, where the empty cache triggers a chapter-list download.
        if (chapterArray != null && chapterArray.length() > 0) {
            for (int i = 0; i < chapterArray.length(); i++)
                chapters.add(new ChapterInfo((JSONObject) chapterArray.opt(i)));

            JSONArray volumesArray = data.optJSONArray("Volumes");
            if (volumesArray != null) {
                for (int i = 0; i < volumesArray.length(); i++) {
                    JSONObject object = volumesArray.optJSONObject(i);
                    volumes.add(new VolumeInfo(object));
                }
            }

            if (ChapterManager.getInstance(positionBookId).saveChapters(chapters, volumes) != 0) {
                Message message = new Message();
                message.what = 619;
                message.obj = getString(R.string.dakaishujishibai_qingchongshi) + "(" + -20070 + ")";
                message.arg1 = -20070;
                handler.sendMessage(message);
                return;
            }
        }

        // Success posts 618 back to the handler instead of calling handleBookContent directly.
        handler.sendEmptyMessage(618);
    }

    /**
     * Builds the view for the current bookItem and wires its listeners, but does not attach it;
     * showReaderView adds it to rootLayout.
     */
    private void createReaderView() {
        readerView = new ReaderViewImpl(this, bookItem);
        readerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        readerView.setOnLoadingFinishListener(new ReaderLoadingFinishListener(this));
        readerView.setRedirectListener(new ReaderRedirectListener(this));
        String algInfo = intent.getStringExtra("");
        readerView.setAlgInfo(algInfo);
        readerView.setRootView(rootLayout);
    }

    /**
     * Clears the root layout before adding the view. The intent and battery level are set before
     * init, because init runs with them.
     */
    private void showReaderView() {
        rootLayout.removeAllViews();
        if (readerView != null) {
            readerView.setIntent(intent);
            readerView.setBatteryPercent(batteryPercent);
            readerView.init();
            contentLoaded = true;
        }

        rootLayout.addView(readerView);
    }

    /**
     * Dropping the reference makes the next checkBookExists build a fresh view for the new book.
     */
    private void removeReaderView() {
        if (readerView != null)
            readerView = null;
        rootLayout.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        resumeTime = System.currentTimeMillis();
        if (!checkSdCard())
            return;

        // Retries the system timeout read if it failed at creation, so onPause has a value to
        // restore.
        if (savedScreenOffTimeout == 0)
            savedScreenOffTimeout = readScreenOffTimeout();
        // May overwrite the system screen-off timeout; onPause writes the saved value back.
        applyScreenTimeout(QDReaderUserSetting.getInstance().getScreenLockTime());
        registerReceiverSafely(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (readerView != null)
            readerView.onActivityResume();
        if (chapterPanel != null)
            chapterPanel.resume();

        if (popupPending) {
            popupPending = false;
            if (popupWindow != null)
                popupWindow.dismiss();
        }

        // Read-time tracking and the heartbeat only run once a reader view exists.
        if (readerView != null) {
            DateUtil.resume();
            if (handler != null)
                handler.sendEmptyMessageDelayed(8001, 180000L);
        }
        QDLog.e("QDReaderActivity onResume = " + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (!checkSdCard())
            return;

        setScreenOffTimeout(savedScreenOffTimeout);

        unregisterReceiverSafely(batteryReceiver);
        unregisterReceiverSafely(cloudConfigReceiver);

        if (readerView != null)
            readerView.onActivityPause();
        if (chapterPanel != null)
            chapterPanel.pause();

        // Stops read-time tracking and cancels the pending heartbeat; onResume starts both again.
        if (readerView != null) {
            DateUtil.pause();
            if (handler != null)
                handler.removeMessages(8001);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (readerView != null) {
            readerView.onActivityStart();
            DateUtil.init(getApplication(), new ReadStatUserProvider(), new ReadStatNetProvider(),
                    new ReadStatLogProvider(), AppConfig.getInstance().getChannelId());
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jaltelio.QDReader.ACTION_CLOUD_CONFIG_COMPLETED");
        registerReceiverSafely(cloudConfigReceiver, filter);

        IntentFilter payFilter = new IntentFilter();
        payFilter.addAction("android.intent.action.QQWALLET_PAY");
        payFilter.addAction("android.intent.action.ALIPAY");
        payFilter.addAction("android.intent.action.WEIXIN_PAY");
        registerReceiverSafely(payReceiver, payFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (readerView != null)
            readerView.onActivityStop();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiverSafely(payReceiver);
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (CloudConfig.getInstance().isReadAwardEnabled()) {
            RemoteNotifyHelp help = new RemoteNotifyHelp(getApplicationContext());
            help.addNotify(Integer.valueOf(RemoteNotifyHelp.RemoteNotify.TYPE_READAWARD.getValue()));
        }

        if (readerView != null) {
            readerView.onActivityDestroy();
        }

        downloadCallback.unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (chapterPanel != null) {
            chapterPanel.destroy();
        }
        // The last read time is saved before initReadNotify, which reads it back, so its stored
        // time is non-zero at that point.
        long lastReadTime = System.currentTimeMillis();
        QDConfig.getInstance().SetSetting("SettingLastReadTime", String.valueOf(lastReadTime));
        initReadNotify();

        EventBus.getInstance().unregister(this);
        super.onDestroy();
        DateUtil.release();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (readerView != null)
            readerView.onActivityConfigurationChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (readerView != null)
            readerView.onActivityMenu();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (readerView != null)
            handled = readerView.onKeyDown(keyCode, event);
        if (handled)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        if (readerView == null)
            result = super.dispatchKeyEvent(event);
        else if (readerView.dispatchKeyEvent(event))
            result = true;
        else
            result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (readerView != null)
            readerView.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_BATCH_ORDER: {
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        long chapterId = data.getLongExtra("chapterid", -1);
                        if (chapterId != -1) {
                            QDLog.d("QDReaderActivity    REQUEST_CODE_BATCH_ORDER:refresh");
                            refreshChapter(chapterId);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }

        this.intent = intent;
        fromSource = intent.getStringExtra("from");

        if (this.intent.getLongExtra("", -1) != positionBookId) {
            if (readerView != null)
                readerView.reset();
            removeReaderView();
            showLoadingTitle();
            loadBook();
        } else if (this.intent.getLongExtra("ChapterId", -1) == 0) {
            if (readerView != null)
                readerView.reset();
            showLoadingTitle();
            loadBook();
        } else if (readerView != null) {
            if (this.intent.getBooleanExtra("", false)) {
                showLoadingTitle();
                loadBook();
            } else {
                readerView.onActivityNewIntent(intent);
            }
        }
    }

    /**
     * Returns 0 when the setting cannot be read; onResume treats 0 as "not yet captured".
     */
    private int readScreenOffTimeout() {
        int result = 0;
        try {
            result = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
            QDLog.exception(e);
        }
        return result;
    }

    /**
     * Writing system settings can throw without the write-settings permission; the exception is
     * logged and the timeout stays unchanged.
     */
    private void setScreenOffTimeout(int value) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, value);
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Lock-time setting: 0 clears keep-screen-on and 1 sets it, neither touching the system
     * timeout; 2, 5 and 10 set that many minutes. Example: 5 writes 300000 ms. Any other value
     * writes 120000 ms.
     */
    private void applyScreenTimeout(int value) {
        switch (value) {
            case 0:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 1:
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                break;
            case 2:
                setScreenOffTimeout(120000);
                break;
            case 5:
                setScreenOffTimeout(300000);
                break;
            case 10:
                setScreenOffTimeout(600000);
                break;
            default:
                setScreenOffTimeout(120000);
                break;
        }
    }

    /**
     * Finishes the screen when storage is unavailable and returns false, so lifecycle callers stop
     * early.
     */
    private boolean checkSdCard() {
        boolean result = false;
        if (!SdCardUtil.isAvailable()) {
            QDToast.Show(this, getResources().getString(R.string.sd_error), Toast.LENGTH_SHORT, DensityUtil.getTopOffset(this));
            finish();
        } else
            result = true;

        return result;
    }

    /**
     * Opens the chapter directory for remote books under request code 1000, with a slide
     * animation.
     */
    private void openDirectory(boolean shouldGotoCurrentPos, boolean fromShow) {
        if (bookItem == null)
            return;


        Intent intent = new Intent(this, QDDirectoryActivity.class);
        intent.putExtra("", bookItem.qdBookId);
        intent.putExtra("", bookItem.bookStatus);
        intent.putExtra("CategoryId", bookItem.categoryId);
        intent.putExtra("GoToBookmark", shouldGotoCurrentPos);
        intent.putExtra("IsLandScape", fromShow);
        startActivityForResult(intent, 1000);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Copies the chapter titles into an ArrayList because intents carry string lists, not arrays;
     * local books use request code 1001 and the local bookId.
     */
    private void openLocalDirectory(String[] DirectoryList, int ChapterIndex, boolean shouldGotoCurrentPos, boolean fromShow) {
        if (bookItem == null)
            return;


        ArrayList<String> directoryList = new ArrayList<String>();
        Collections.addAll(directoryList, DirectoryList);
        Intent intent = new Intent(this, QDLocalDirectoryActivity.class);
        intent.putExtra("ChapterIndex", ChapterIndex);
        intent.putExtra("BookId", bookId);
        intent.putStringArrayListExtra("DirectoryList", directoryList);
        intent.putExtra("GoToBookmark", shouldGotoCurrentPos);
        intent.putExtra("IsLandScape", fromShow);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Opens the note editor with the selected text, note text and chapter under request code 1006.
     */
    private void openNote(NoteInfo note, long chapterId) {
        if (bookItem == null)
            return;

        Intent intent = new Intent(this, QDReaderNoteActivity.class);
        intent.putExtra("selectStr", note.selectedText);
        intent.putExtra("noteStr", note.noteText);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("", bookItem.qdBookId);
        startActivityForResult(intent, 1006);
        overridePendingTransition(R.anim.activity_visible, R.anim.activity_gone);
    }

    /**
     * Opens the book's request page in the in-app browser under request code 1011.
     */
    private void openBrowser(String requestPage) {
        if (bookItem == null)
            return;

        Intent intent = new Intent(QDReaderActivity.this, QDBrowserActivity.class);
        intent.putExtra("Url", Urls.getBookRequestUrl(bookItem.qdBookId));
        intent.putExtra("bookName", bookItem.bookName);
        intent.putExtra("", bookItem.qdBookId);
        intent.putExtra("requestPage", requestPage);
        startActivityForResult(intent, 1011);
    }

    /**
     * When the launching intent carries "BackToShelf", the main screen is opened with MainScreen 1
     * before this screen finishes; otherwise it just finishes.
     */
    final void backToShelf() {
        if (getIntent() != null && getIntent().hasExtra("BackToShelf")) {
            Intent intent = new Intent();
            intent.setClass(QDReaderActivity.this, MainGroupActivity.class);
            intent.putExtra("MainScreen", 1);
            startActivity(intent);
        }

        AnalyticsEvent event = new AnalyticsEvent(20161017, String.valueOf(positionBookId));
        finish();
    }

    private void openFontSettings() {
        Intent intent = new Intent(QDReaderActivity.this, FontActivity.class);
        startActivityForResult(intent, 1009);
    }

    /**
     * Uses REQUEST_CODE_BATCH_ORDER, so the buy screen's result is routed to refreshChapter
     * through onActivityResult.
     */
    private void openBuy(long chapterId, int pageIndex, String option) {
        if (bookItem == null)
            return;

        Intent intent = new Intent();
        intent.setClass(QDReaderActivity.this, BuyActivity.class);
        intent.putExtra("", positionBookId);
        intent.putExtra("ChapterId", chapterId);
        startActivityForResult(intent, REQUEST_CODE_BATCH_ORDER);
    }

    private void openBookInfo() {
        if (bookItem == null)
            return;

        ShareHelper.shareBook(this, bookItem.qdBookId);
    }

    /**
     * A logged-out user is sent to login and the share is abandoned; it must be triggered again
     * after login.
     */
    private void shareNote(NoteInfo note) {
        if (!isLogin()) {
            Login();
            return;
        }

        if (bookItem == null)
            return;

        String content = note.selectedText;
        String fromWhere = note.noteText;
        ShareHelper.shareNote(this, bookItem.qdBookId, bookItem.bookName, content, fromWhere);
    }

    /**
     * Offline books go to the lost-book screen and this screen closes; others open the book page
     * in the browser under request code 203.
     */
    private void openBookPage() {
        if (bookItem == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("", bookItem.qdBookId);
        intent.putExtra("BookId", bookItem.id);
        intent.putExtra("QDBookName", bookItem.bookName);
        intent.putExtra("BookType", bookItem.type);
        if (bookItem.isOffline()) {
            intent.setClass(QDReaderActivity.this, ShowLostBookActivity.class);
            startActivity(intent);
            finish();
        } else {
            intent.setClass(QDReaderActivity.this, QDBrowserActivity.class);
            intent.putExtra("Url", Urls.getBookPageUrl(bookItem.qdBookId));
            startActivityForResult(intent, 203);
        }
    }

    /**
     * Relaunches this activity with the given chapter id.
     */
    private void restartReader(long chapterId) {
        if (bookItem == null)
            return;

        Intent intent = new Intent(QDReaderActivity.this, QDReaderActivity.class);
        intent.putExtra("ChapterId", chapterId);
        intent.putExtra("", bookItem.qdBookId);
        intent.putExtra("", true);
        intent.putExtra("", getIntent().getStringExtra(""));
        startActivity(intent);
    }

    final void showLostBookAndFinish() {
        Intent intent = new Intent();
        intent.setClass(QDReaderActivity.this, ShowLostBookActivity.class);
        startActivity(intent);
        finish();
    }

    private void openFeedback() {
        Intent intent = new Intent();
        intent.setClass(QDReaderActivity.this, SubmitFeedBackActivity.class);
        startActivity(intent);
    }

    private void openMore() {
        Intent intent = new Intent(this, MoreActivity.class);
        startActivityForResult(intent, 3);
    }

    /**
     * Wraps the current book for the detail screen; unlike most actions it does not check bookItem
     * for null first.
     */
    private void openCurrentBookDetail() {
        BookCacheManager.getInstance().setFrom("");
        showBookDetail(null, null, new BookInfoEntity(bookItem));
    }

    private void handleEmptyEvent() {
    }

    /**
     * A new dialog is created only when none is showing, replacing the old reference; whichever
     * instance is held then gets the resume, pause and destroy calls.
     */
    private void showBookmarkDialog(String text) {
        if (bookItem != null && (chapterPanel == null || !chapterPanel.isDialogShowing())) {
            chapterPanel = new VoteDialog(this, bookItem.qdBookId, bookItem.bookName);
            chapterPanel.setListener(new VoteDialogListener(this));
            chapterPanel.show(text);
        }
    }

    /**
     * Shown once: the saved flag is set right away, so even if the delayed show never runs, the
     * help will not appear again. The reader menu is hidden first, and the popup is shown 100 ms
     * later through ShowHitAreaRunnable. It needs readerView to be non-null.
     */
    private void showHitAreaHelp() {
        if (QDReaderUserSetting.getInstance().getHitAreaHelpShown() == 1 || isFinishing())
            return;

        QDHitAreaHelpView view = new QDHitAreaHelpView(this);
        view.setTag("Reader");

        QDPopupWindow helpWindow = new QDPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        helpWindow.setFocusable(true);
        helpWindow.setBackgroundDrawable(new BitmapDrawable());
        helpWindow.setOutsideTouchable(false);
        helpWindow.setTouchInterceptor(new HitAreaTouchInterceptor(this, helpWindow, view));
        readerView.hideMenu();

        handler.postDelayed(new ShowHitAreaRunnable(this, helpWindow), 100);

        QDReaderUserSetting.getInstance().setHitAreaHelpShown(1);
    }


    /**
     * Returns true when it shows the add-to-shelf confirm dialog, meaning the caller should wait
     * for the dialog's listeners; it returns false when the book is absent, already shelved or of
     * another type.
     */
    final boolean checkAddToShelf() {
        if (bookItem == null)
            return false;

        if ("".equalsIgnoreCase(bookItem.type) && !BookManager2.getInstance().isInShelf(bookItem.qdBookId)) {
            AnalyticsEvent event = new AnalyticsEvent(20161017, String.valueOf(positionBookId));
            ConfirmDialog.show(QDReaderActivity.this, getString(R.string.shifou_jiaru_shujia), getString(R.string.txt_three), getResources().getString(R.string.jiaru_shujia), getResources().getString(R.string.buyongle), new AddToShelfConfirmListener(this), new AddToShelfCancelListener(this));
            ActionReporter.report("", false, event);
            return true;
        } else
            return false;
    }

    private void onLoginRequired() {
    }

    private void onBuyDone() {
    }

    private void onChargeDone() {
    }

    /**
     * Logged-out users are handed to onLoginRequired instead of sending the refresh request.
     */
    public void refreshBook() {
        if (bookItem == null)
            return;

        AnalyticsEvent event = new AnalyticsEvent(20161017, String.valueOf(positionBookId));
        if (!isLogin()) {
            onLoginRequired();
        } else {
            BookApi.requestBookRefresh(this, bookItem.qdBookId, new BookRefreshCallback(this));
        }
    }

    private void onBookRefresh(JSONObject result) {
    }

    private void runInBackground() {
        QDThreadPool.getInstance(1).submit(new ReaderBackgroundTask(this));
    }

    /*长时间未阅读通知机制，向推送管理器添加一条长时间未阅读通知*/
    private void initReadNotify() {
        // Only when the stored opt-out flag is "0" is the flag set to "2" and the notice queued,
        // so the long-absence notice is scheduled once. Later destroys see "2" and skip.
        String time = QDConfig.getInstance().GetSetting("SettingLastReadTime", "0");
        long lastReadTime = Long.parseLong(time);
        QDLog.e("initReadNotify lastReadTime:" + lastReadTime);
        String noNotify = QDConfig.getInstance().GetSetting("SettingNoReadNotify", "0");
        if (lastReadTime != 0 && noNotify.equals("0")) {

            if (remoteNotifyHelp == null) {
                remoteNotifyHelp = new RemoteNotifyHelp(this);
            }
            QDConfig.getInstance().SetSetting("SettingNoReadNotify", "2");
            showRemoteNotify(RemoteNotifyHelp.RemoteNotify.TYPE_NO_READ_SEVENTH.getValue());
        }
    }

    /**
     * Logged in and on the first step: a missing stored flag shows mode 0, and "0" shows mode 1.
     * Logged in on a later available step: only "0" shows mode 0. Logged out on the first step:
     * "0" is stored for the current user id, and the popup shows unless SettingNewTaskPopWindow is
     * "1".
     */
    private void checkNewUserTask() {
        if (readerView == null || readerView.isNewUserTaskHidden()) {
            return;
        }
        JSONObject jsonObject = CloudConfig.getInstance().getNewUserTaskConfig();

        if (jsonObject == null || jsonObject.optInt("IsCompleted") == 1)
            return;

        if (isLogin()) {
            if (readerView.canShowNewUserTask()) {
                if (readerView.isNewUserTaskFirstStep() && readerView.isNewUserTaskAvailable()) {
                    String isoff = UserDataStore.getValue(QDUserManager.getInstance().getUserId(), "SettingUserNewTask");
                    if (isoff == null)
                        showNewUserTask(0, true);
                    else if ("0".equals(isoff))
                        showNewUserTask(1, true);
                } else if (readerView.isNewUserTaskAvailable()) {
                    String isoff = UserDataStore.getValue(QDUserManager.getInstance().getUserId(), "SettingUserNewTask");
                    if ("0".equals(isoff))
                        showNewUserTask(0, true);
                }
            }
        } else {
            if (readerView.canShowNewUserTask() && readerView.isNewUserTaskFirstStep() && readerView.isNewUserTaskAvailable()) {
                UserDataStore.setValue(QDUserManager.getInstance().getUserId(), "SettingUserNewTask", "0");
                String showNewTask = QDConfig.getInstance().GetSetting("SettingNewTaskPopWindow", "0");
                if (!"1".equals(showNewTask))
                    showNewTaskPopup();
            }
        }
    }

    private void showNewUserTask(int mode, boolean has_charge) {
    }

    private void showNewTaskPopup() {
    }

    /**
     * Creates the notify helper on first use; sendRemoteNotify below shares the same instance but
     * adds notices by key.
     */
    private void showRemoteNotify(Integer... notifyType) {
        if (remoteNotifyHelp == null)
            remoteNotifyHelp = new RemoteNotifyHelp(this);
        remoteNotifyHelp.addNotify(notifyType);
    }

    final void sendRemoteNotify(String notifyType) {
        if (remoteNotifyHelp == null)
            remoteNotifyHelp = new RemoteNotifyHelp(this);
        remoteNotifyHelp.addNotifyByKey(notifyType);
    }

    /**
     * The beacon fires on the first show only; later 619 or 620 messages leave the flag set and
     * send nothing.
     */
    private void reportReaderShow(boolean isAutoSubscribe, String price) {
        if (!readerShowReported) {
            BeaconReporter.report(isAutoSubscribe, -1L, -1L, price, "DEV_ReaderShow");
            readerShowReported = true;
        }
    }

    /**
     * Catches IllegalArgumentException so a failed registration is logged instead of crashing the
     * lifecycle callback.
     */
    private void registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter) {
        try {
            registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            QDLog.exception(e);
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; catching it
     * lets lifecycle callbacks unregister without tracking state.
     */
    private void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                QDLog.exception(e);
            }
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void handleReaderEvent(ReaderEvent event) {
        try {
            Object[] params = event.getParams();
            switch (event.getType()) {
                case 12: {
                    int pageIndex = (Integer) params[0];
                    String buyOption = (String) params[1];
                    long chapterId = event.getChapterId();
                    // During a limit-free period the user is asked to confirm first; the continue
                    // listener carries the chapter, page and option so the purchase can resume.
                    if (ChapterManager.getInstance(positionBookId).isLimitFree()) {
                        ConfirmDialog.showWithTitleColor(this, false,
                                getResources().getString(R.string.zhongyao_remind_title),
                                ThemeManager.getInstance().getColor(this, R.attr.top_nav_background),
                                getResources().getString(R.string.limitfree_remind_text),
                                getResources().getString(R.string.quxiao_text), new LimitFreeCancelListener(this),
                                getResources().getString(R.string.jixu_text),
                                new LimitFreeContinueListener(this, chapterId, pageIndex, buyOption));
                        break;
                    }
                    openBuy(chapterId, pageIndex, buyOption);
                    break;
                }

                case 101:
                    openMore();
                    break;

                case 102:
                    backToShelf();
                    break;

                case 103:
                    openCurrentBookDetail();
                    break;

                case 104:
                    openFontSettings();
                    break;

                case 105:
                    openBookInfo();
                    break;

                case 106:
                    shareNote((NoteInfo) params[0]);
                    break;

                case 107:
                    openBookPage();
                    break;

                case 108:
                    restartReader(event.getChapterId());
                    break;

                case 109:
                    openFeedback();
                    break;

                case 110:
                    String notifyKey = (String) params[0];
                    // The charge screen opens with type 107 whatever key the event carries.
                    String type = "107";
                    goToCharge(Integer.parseInt(type));
                    break;
                case 111:
                    handleEmptyEvent();
                    break;

                case 113:
                    String option = (String) params[0];
                    // A matching option opens the request page in the browser; any other string is
                    // shown as the vote dialog's text.
                    if (option.equals("")) {
                        openBrowser(option);
                    } else {
                        showBookmarkDialog(option);
                    }
                    break;

                case 114:
                    openNote((NoteInfo) params[0], event.getChapterId());
                    break;

                case 115:
                    // Boxed values are unboxed by the casts; a null entry throws and is caught
                    // below.
                    openDirectory((boolean) params[0],
                            (boolean) params[1]);
                    break;

                case 116:
                    openLocalDirectory((String[]) params[0], (int) params[1],
                            (boolean) params[2], (boolean) params[3]);
                    break;

                case 117:
                    Login();
                    break;

                case 118:
                    onLoginRequired();
                    break;

                case 119:
                    onBuyDone();
                    break;

                case 121:
                    showHitAreaHelp();
                    break;

                case 122:
                    refreshBook();
                    break;

                case 123:
                    onChargeDone();
                    break;

                case 124:
                    checkNewUserTask();
                    break;

                case 125:
                    showRemoteNotify(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_BALANCE_SEVENTH.getValue());
                    break;

                case 126:
                    sendRemoteNotify(RemoteNotifyHelp.RemoteNotify.TYPE_NEWUSER_NO_BALANCE_SEVENTH.getKey());
                    break;

                case 127:
                    ToastUtil.show(this, (String) params[0], false);
                    break;

                case 128:
                    // Read-time recording is guarded on the view, like the init, pause and resume
                    // calls.
                    if (readerView != null)
                        DateUtil.record();
                    break;

                case 130:
                    initLoadingBackground();
                    break;

                case 131:
                    openSettings((boolean) params[0]);
                    break;

                case 132: {
                    new ReportHelper(this).report(positionBookId, event.getChapterId());
                    break;
                }
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * readerStyle is passed as "isQDReader" to the settings screen, opened under
     * REQUEST_CODE_SETTINGS.
     */
    private void openSettings(boolean readerStyle) {
        Intent intent = new Intent(QDReaderActivity.this,
                QDReaderSettingActivity.class);
        intent.putExtra("isQDReader", readerStyle);
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void dispatchEvent(EventMessage eventMessage) {
        EventBus.getInstance().post(eventMessage);
    }

    final void onBatchOrderCharged(String option) {
        QDLog.d("QDReaderActivity    batchorder:afterCharge");
        // A non-numeric option throws NumberFormatException back to the caller.
        int pageIndex = Integer.parseInt(option);
    }

    public void refreshChapter(long chapterId) {
        // Without a reader view the refresh is skipped.
        if (readerView != null)
            readerView.refreshChapter(chapterId);
    }

}
