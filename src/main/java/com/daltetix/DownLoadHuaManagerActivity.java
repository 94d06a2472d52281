/*
 * Shows the per-chapter download progress of one comic book, whose id comes from the "ComicBookId"
 * intent extra. Loading goes through bindData, which posts work to the handler: it refills the
 * adapter's chapter list from DownloadUtil.getChapters and keeps a chapterId-keyed map of progress
 * items in step with it. It then sends MESSAGE_BIND_DATA_OVER so bindView attaches the adapter and
 * registers the download listener. Listener callbacks come back through the same handler as
 * MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE, which updates one map entry and redraws its row. onResume
 * and pull-to-refresh rerun the load, and onDestroy unregisters the listener.
 */
package com.daltetix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.ComicDownLoadAndManagerInfoItem;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.daltetix.adapter.DownLoadHuaManagerAdapter;
import com.daltetix.base.BaseActivity;
import com.daltetix.util.Navigator;
import com.belveren.download2.ComicDownloader2;
import com.belveren.download2.DownloadListener;
import com.belveren.download2.DownloadUtil;
import com.belveren.entity.db.DownloadChapterEntity;

/**
 * The activity is its own Handler.Callback, so every message sent through the handler field ends
 * up in handleMessage.
 */
public class DownLoadHuaManagerActivity extends BaseActivity implements Handler.Callback {
    /**
     * Created in onCreate and shared by the load Runnable and the download listener, so it must
     * exist before bindData or any listener callback runs.
     */
    private WeakReferenceHandler handler;
    private final static int MESSAGE_BIND_DATA_OVER = 1;
    private final static int MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE = 2;
    private QDOverScrollRefreshLayout mDownloadManagerChapterList;
    private DownLoadHuaManagerAdapter adapter;
    /**
     * Stays 0 when the intent has no extra, and bindData loads nothing unless it is positive.
     */
    private long mComicBookId;
    private LinearLayout mainBottomLayout;
    private View shandow;
    private final static String TAG = "DownLoadManagerActivityHua";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_load_hua_manager_layout);
        // With a missing extra the id is 0, MESSAGE_BIND_DATA_OVER is never sent, and bindView
        // never runs, so the list is never attached.
        mComicBookId = getIntent().getLongExtra("ComicBookId", 0);
        handler = new WeakReferenceHandler(this);
        initView();
        // The adapter must exist before bindData, because the posted Runnable reads
        // adapter.getChapterItems() without a null check.
        newAdapter();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the first launch posts the load twice.
        Refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listener callbacks send to the handler, so the listener is removed here to stop updates
        // after the screen closes.
        ComicDownloader2.getInstance().removeListener(mDownloadListener);
        if (mDownloadListener != null) {
            mDownloadListener = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_BIND_DATA_OVER:
                bindView();
                break;
            case MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE:
                ComicDownLoadAndManagerInfoItem item = (ComicDownLoadAndManagerInfoItem) msg.obj;
                // Only chapters already in the map are updated. A chapter the listener reports
                // before the next bindData adds it is dropped without effect.
                if (item != null && adapter != null && adapter.getMap().get(item.chapterId) != null) {
                    ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).bookId = item.bookId;
                    ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).chapterId = item.chapterId;
                    ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).total = item.total;
                    ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).succ = item.succ;
                    ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).status = item.status;
                    Logger.d(TAG, "要刷新的数据: bookId = " + ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).bookId + ",total = " + ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).total + ",succ = " + ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).succ + ",status = " + ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(item.chapterId)).status);
                    // The row is found through the stored item's position rather than by
                    // rebuilding the whole list.
                    refreshItemView(item.chapterId);
                }
            default:
                break;
        }
        return true;
    }

    private void initView() {
        mainBottomLayout = (LinearLayout) findViewById(R.id.mainBottomLayout);
        shandow = findViewById(R.id.shandow);
        mDownloadManagerChapterList = (QDOverScrollRefreshLayout) findViewById(R.id.download_hua_manager_booklist);
        findViewById(R.id.backImg).setOnClickListener(onClickListener);
        findViewById(R.id.mainBottomLayout).setOnClickListener(onClickListener);
        mDownloadManagerChapterList.setOnRefreshListener(onRefreshListener);

    }

    private void bindData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared before the refill so that repeated refreshes do not stack
                // duplicate rows.
                if (adapter.getChapterItems().size() > 0) {
                    adapter.getChapterItems().clear();
                }
                if (mComicBookId > 0) {
                    adapter.getChapterItems().addAll(DownloadUtil.getChapters(mComicBookId));
                    // An existing map entry is changed in place, so any holder of that same item
                    // object sees the new values. Otherwise a new entry is added. Entries for
                    // chapters no longer returned stay in the map.
                    for (DownloadChapterEntity downloadChapterEntity : adapter.getChapterItems()) {
                        if (adapter != null && adapter.getMap().get(downloadChapterEntity.getChapterId()) != null) {
                            ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(downloadChapterEntity.getChapterId())).bookId = downloadChapterEntity.getBookId();
                            ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(downloadChapterEntity.getChapterId())).chapterId = downloadChapterEntity.getChapterId();
                            ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(downloadChapterEntity.getChapterId())).total = downloadChapterEntity.getPageSize();
                            ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(downloadChapterEntity.getChapterId())).succ = downloadChapterEntity.getDownloadPageSize();
                            ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(downloadChapterEntity.getChapterId())).status = downloadChapterEntity.getStatus();
                        } else {
                            if (adapter != null) {
                                ComicDownLoadAndManagerInfoItem item = new ComicDownLoadAndManagerInfoItem();
                                item.bookId = downloadChapterEntity.getBookId();
                                item.chapterId = downloadChapterEntity.getChapterId();
                                item.total = downloadChapterEntity.getPageSize();
                                item.succ = downloadChapterEntity.getDownloadPageSize();
                                item.status = downloadChapterEntity.getStatus();
                                adapter.getMap().put(downloadChapterEntity.getChapterId(), item);
                            }
                        }
                    }
                    // This is only reached for a positive book id, so bindView depends on a valid
                    // id.
                    handler.sendEmptyMessage(MESSAGE_BIND_DATA_OVER);
                }
            }
        });
    }

    private void newAdapter() {
        // The adapter is created once and reused; bindView calls this again only as a guard.
        if (adapter == null) {
            adapter = new DownLoadHuaManagerAdapter(this);
        }
    }

    private void bindView() {
        // The empty text and icon show when getChapters returned no chapters for the book.
        mDownloadManagerChapterList.setEmptyText(getString(R.string.empty_download_hua_coimc), R.drawable.empty_content_icon, true);
        newAdapter();
        mDownloadManagerChapterList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        showLayoutBottomPanel();
        // The listener is registered only after the first bind, so progress updates start once the
        // map is filled. It runs again each time a load finishes.
        ComicDownloader2.getInstance().addListener(mDownloadListener);
    }

    /**
     * Book-level changes are ignored. Only chapter changes reach the screen.
     */
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onBookStateChange(long bookId, int total, int succ, int status) {

        }

        @Override
        public void onChapterStateChange(long bookId, long chapterId, int total, int succ, int status) {
            Logger.d(TAG, "onChapterStateChange: bookId = " + bookId + ",chapterId = " + chapterId + ",total = " + total + ",succ = " + succ + ",status = " + status);

            // Each callback gets a fresh item carrying its values to handleMessage, which copies
            // them into the map's own entry instead of storing this object.
            ComicDownLoadAndManagerInfoItem item = new ComicDownLoadAndManagerInfoItem();
            item.bookId = bookId;
            item.chapterId = chapterId;
            item.total = total;
            item.succ = succ;
            item.status = status;
            // Handing the item off through the handler moves the update to the handler's thread
            // instead of touching the adapter from the downloader's calling thread.
            Message messageRefreshTextView = new Message();
            messageRefreshTextView.obj = item;
            messageRefreshTextView.what = MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE;
            handler.sendMessage(messageRefreshTextView);
        }
    };

    /**
     * For example, if the map item for chapterId 42 reports position 3, only content item 3 is
     * notified.
     */
    private void refreshItemView(long chapterId) {

        if (adapter != null && adapter.getMap().get(chapterId) != null) {
            Logger.d("DownLoadManagerActivity", "要刷新位置: position = " + ((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(chapterId)).getPosition());
            adapter.notifyContentItemChanged(((ComicDownLoadAndManagerInfoItem) adapter.getMap().get(chapterId)).getPosition());
        }

    }

    /**
     * A single listener serves both clickable views and tells them apart by view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.backImg:
                    finish();
                    break;
                case R.id.mainBottomLayout:
                    // The bottom panel opens the buy screen for this same book id.
                    Navigator.openComicBuyActivity(DownLoadHuaManagerActivity.this, mComicBookId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A pull gesture reruns the full load, the same as onResume.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Refresh();
        }
    };

    /**
     * Called from bindView, so the bottom panel and its shadow appear only after the first
     * successful load.
     */
    private void showLayoutBottomPanel() {
        mainBottomLayout.setVisibility(View.VISIBLE);
        shandow.setVisibility(View.VISIBLE);
    }

    /**
     * Reruns bindData. Each call clears and reloads the chapter list and ends by registering the
     * listener again.
     */
    public void Refresh() {
        bindData();
    }
}
