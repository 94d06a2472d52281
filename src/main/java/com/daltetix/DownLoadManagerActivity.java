/*
 * Lists the downloaded comics and lets the user pick and delete them. bindData posts a job on the
 * handler that reloads entities from DownloadUtil into the adapter's list and syncs one info item
 * per book id in the adapter's map, then sends a message whose handling runs bindView to attach
 * the adapter and register the download listener. Download state callbacks are turned into handler
 * messages that copy fresh state into the map entry and redraw that single row. Edit mode is
 * tracked in mType, and selection lives in the map entries' checked flags, mirrored by
 * isSelectedAll.
 */
package com.daltetix;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.entity.ComicDownLoadAndManagerInfoItem;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.daltetix.adapter.DownLoadManagerAdapter;
import com.daltetix.base.BaseActivity;
import com.daltetix.ui.ReadXCheckBox;
import com.belveren.download2.ComicDownloader2;
import com.belveren.download2.DownloadListener;
import com.belveren.download2.DownloadUtil;
import com.belveren.entity.db.DownloadComicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下漫畫管理界面
 */

public class DownLoadManagerActivity extends BaseActivity implements Handler.Callback {

    /**
     * Message codes dispatched in handleMessage; one marks the end of a data load, the other
     * carries a book's new download state.
     */
    private static final int MESSAGE_BIND_DATA_OVER = 1;
    private static final int MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE = 2;
    /**
     * Built with this activity as its callback, so every posted message ends up in handleMessage;
     * it must exist before bindData runs.
     */
    private WeakReferenceHandler handler;
    public static final int NORMAL = 0;
    public static final int Edit = 2;
    /**
     * Either NORMAL or Edit; onClick checks it so the edit and cancel buttons act only from the
     * opposite state.
     */
    private int mType = NORMAL;
    private QDOverScrollRefreshLayout mDownloadManagerBookList;
    private DownLoadManagerAdapter adapter;
    private ImageView mEditImg;
    private TextView cancelEdit;
    private LinearLayout mainBottomLayout;
    private LinearLayout delete_layout;
    private LinearLayout selectAll_layout;
    private ReadXCheckBox selectAllCheckBox;
    /**
     * Decides whether the select-all button clears or sets every check; recomputed by
     * refreshSelectStatus after each checkbox tap.
     */
    private boolean isSelectedAll = false;
    private TextView selectAllTxt;
    private View shandow;
    /**
     * Scratch list for deleteDownloadedBook, cleared at the start of each delete; removal from the
     * adapter list happens after the loop because removing from a list inside its for-each loop
     * throws ConcurrentModificationException.
     */
    private List<DownloadComicEntity> mDeletedCoimcItems = new ArrayList<DownloadComicEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.down_load_manager_layout);
        // The handler comes first because bindData posts to it; initView and newAdapter must run
        // before exitEditState, since changeDisplay touches both the views and the adapter.
        handler = new WeakReferenceHandler(this);
        initView();
        newAdapter();
        exitEditState();
        bindData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity comes to the foreground; on first start this follows the
        // bindData call in onCreate, so data loads twice.
        Refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
                DownloadComicEntity item = (DownloadComicEntity) msg.obj;
                // The queried entity may be null, and books with no map entry yet are skipped, as
                // are all updates before the adapter exists.
                if (item != null && adapter != null && adapter.getMap().get(item.getBookId()) != null) {
                    adapter.getMap().get(item.getBookId()).bookId = item.getBookId();
                    adapter.getMap().get(item.getBookId()).total = item.getTotal();
                    adapter.getMap().get(item.getBookId()).succ = item.getDone();
                    adapter.getMap().get(item.getBookId()).status = item.getStatus();
                    adapter.getMap().get(item.getBookId()).size = item.getSize();
                    Logger.d("DownLoadManagerActivity", "要刷新的数据: bookId = " + adapter.getMap().get(item.getBookId()).bookId + ",total = " + adapter.getMap().get(item.getBookId()).total + ",succ = " + adapter.getMap().get(item.getBookId()).succ + ",status = " + adapter.getMap().get(item.getBookId()).status);
                    // Only the row at the entry's stored position is redrawn, not the whole list.
                    refreshItemView(item.getBookId());
                }
                break;
        }
        return true;
    }

    /**
     * The callback arguments are only logged; the full state is re-read with queryBookState and
     * handed to the handler, so the adapter is updated on the handler's looper.
     */
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onBookStateChange(long bookId, int total, int succ, int status) {
            Logger.d("DownLoadManagerActivity", "onBookStateChange: bookId = " + bookId + ",total = " + total + ",succ = " + succ + ",status = " + status);
            Message messageRefreshTextView = new Message();
            DownloadComicEntity object = DownloadUtil.queryBookState(bookId);
            messageRefreshTextView.obj = object;
            messageRefreshTextView.what = MESSAGE_BOOK_DOWNLOAD_STATUS_CHANGE;
            handler.sendMessage(messageRefreshTextView);
        }

        @Override
        public void onChapterStateChange(long bookId, long chapterId, int total, int succ, int status) {
        }
    };

    private void initView() {
        mEditImg = (ImageView) findViewById(R.id.editImg);
        cancelEdit = (TextView) findViewById(R.id.cancelEdit);
        mainBottomLayout = (LinearLayout) findViewById(R.id.mainBottomLayout);
        selectAll_layout = (LinearLayout) findViewById(R.id.selectAll_layout);
        delete_layout = (LinearLayout) findViewById(R.id.delete_layout);
        selectAllTxt = (TextView) findViewById(R.id.selectAllTxt);
        shandow = findViewById(R.id.shandow);
        mDownloadManagerBookList = (QDOverScrollRefreshLayout) findViewById(R.id.download_manager_booklist);
        selectAllCheckBox = (ReadXCheckBox) findViewById(R.id.cbx_selectAll);
        // The checkbox is display-only; taps on the whole selectAll_layout row drive selection
        // instead.
        selectAllCheckBox.setEnabled(false);
        findViewById(R.id.backImg).setOnClickListener(onClickListener);
        mEditImg.setOnClickListener(onClickListener);
        cancelEdit.setOnClickListener(onClickListener);
        selectAll_layout.setOnClickListener(onClickListener);
        delete_layout.setOnClickListener(onClickListener);
        mDownloadManagerBookList.setOnRefreshListener(onRefreshListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // The click is first passed to the VdsAgent instrumentation, then dispatched by view
            // id.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.backImg:
                    finish();
                    break;
                case R.id.editImg:
                    if (mType == NORMAL) gotoEditState();
                    break;
                case R.id.cancelEdit:
                    if (mType == Edit) exitEditState();
                    break;
                case R.id.selectAll_layout:
                    selectAllBook();
                    break;
                case R.id.delete_layout:
                    deleteDownloadedBook();
                    break;
            }

        }
    };
    /**
     * Pull-to-refresh goes through the same reload path as onResume.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            Refresh();
        }
    };

    private void bindData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is replaced outright, while map entries are updated in place or
                // created; since the checked flag is never touched, a book ticked before a refresh
                // stays ticked. For example, book 42 already mapped with succ 3 gets succ 5 from
                // getDone and keeps its check, while a new book 77 gets a fresh item.
                if (adapter.getCoimcItems().size() > 0) adapter.getCoimcItems().clear();
                adapter.getCoimcItems().addAll(DownloadUtil.getAllComic());
                for (DownloadComicEntity downloadComicEntity : adapter.getCoimcItems()) {
                    if (adapter != null && adapter.getMap().get(downloadComicEntity.getBookId()) != null) {
                        adapter.getMap().get(downloadComicEntity.getBookId()).bookId = downloadComicEntity.getBookId();
                        adapter.getMap().get(downloadComicEntity.getBookId()).total = downloadComicEntity.getTotal();
                        adapter.getMap().get(downloadComicEntity.getBookId()).succ = downloadComicEntity.getDone();
                        adapter.getMap().get(downloadComicEntity.getBookId()).status = downloadComicEntity.getStatus();
                        adapter.getMap().get(downloadComicEntity.getBookId()).size = downloadComicEntity.getSize();
                    } else {
                        if (adapter != null) {
                            ComicDownLoadAndManagerInfoItem mItem = new ComicDownLoadAndManagerInfoItem();
                            mItem.bookId = downloadComicEntity.getBookId();
                            mItem.total = downloadComicEntity.getTotal();
                            mItem.succ = downloadComicEntity.getDone();
                            mItem.status = downloadComicEntity.getStatus();
                            mItem.size = downloadComicEntity.getSize();
                            adapter.getMap().put(downloadComicEntity.getBookId(), mItem);
                        }
                    }
                }

                // Binding runs as a separate message only after the list and map are in sync.
                handler.sendEmptyMessage(MESSAGE_BIND_DATA_OVER);
            }
        });
    }

    private void newAdapter() {
        // Created lazily, so the call in bindView reuses the same adapter for the activity's
        // lifetime.
        if (adapter == null) {
            adapter = new DownLoadManagerAdapter(this);
        }
    }

    private void bindView() {
        // Sets the placeholder text and icon the list shows when no comics are downloaded.
        mDownloadManagerBookList.setEmptyText(getString(R.string.empty_download_coimc), R.drawable.empty_content_icon, true);
        newAdapter();
        mDownloadManagerBookList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setSomeThingClickedCallBack(someThingClickedCallBack);
        // Download updates start arriving only after the first bind, when map entries exist for
        // them.
        ComicDownloader2.getInstance().addListener(mDownloadListener);
    }

    private void refreshItemView(long bookid) {
        // The row position is read from the map item itself, so the item must know where it sits
        // in the list.
        if (adapter != null && adapter.getMap().get(bookid) != null){
            Logger.d("DownLoadManagerActivity", "要刷新位置: position = " + adapter.getMap().get(bookid).getPosition());
            adapter.notifyContentItemChanged(adapter.getMap().get(bookid).getPosition());
        }
    }

    private DownLoadManagerAdapter.SomeThingClickedCallBack someThingClickedCallBack = new DownLoadManagerAdapter.SomeThingClickedCallBack() {
        @Override
        public void onCheckBoxClicked(long bookId) {
            // Any single checkbox tap re-derives the select-all state from all rows.
            refreshSelectStatus();
        }
    };


    private void refreshSelectStatus() {
        // Each pass sets true and the loop stops at the first unchecked book, e.g. checked,
        // checked, unchecked ends false on the third; with an empty list the loop never runs and
        // the previous value stays. Every listed book is assumed to have a map entry, which
        // bindData guarantees.
        for (DownloadComicEntity downloadComicEntity : adapter.getCoimcItems()) {

            isSelectedAll = true;
            if (!(adapter.getMap().get(downloadComicEntity.getBookId()).isChecked())) {
                isSelectedAll = false;
                break;
            }
        }

        // The label flips between the cancel-select-all and select-all strings to match the next
        // action.
        if (isSelectedAll) {
            selectAllTxt.setText(getString(R.string.quxiao_quanxuan));
            selectAllCheckBox.setCheck(true);
        } else {
            selectAllTxt.setText(getString(R.string.quanxuan));
            selectAllCheckBox.setCheck(false);
        }
    }

    private void selectAllBook() {
        // Inverts as a whole: when all are selected every book is unchecked, otherwise every book
        // is checked even if some already were.
        if (isSelectedAll) {
            for (DownloadComicEntity downloadComicEntity : adapter.getCoimcItems()) {
                adapter.getMap().get(downloadComicEntity.getBookId()).setChecked(false);
            }
            isSelectedAll = false;
            selectAllCheckBox.setCheck(false);
        } else {
            for (DownloadComicEntity downloadComicEntity : adapter.getCoimcItems()) {
                adapter.getMap().get(downloadComicEntity.getBookId()).setChecked(true);
            }
            isSelectedAll = true;
            selectAllCheckBox.setCheck(true);
        }
        // A full redraw so every visible checkbox matches its new flag.
        adapter.notifyDataSetChanged();
    }

    private void deleteDownloadedBook() {
        mDeletedCoimcItems.clear();
        for (DownloadComicEntity downloadComicEntity : adapter.getCoimcItems()) {
            // Each checked book is deleted through the downloader, queued for list removal and
            // dropped from the map at once.
            if (adapter.getMap().get(downloadComicEntity.getBookId()).isChecked()) {
                Logger.d("DownLoadManagerActivity", "删除" + Long.toString(downloadComicEntity.getBookId()));
                ComicDownloader2.getInstance().delete(downloadComicEntity.getBookId());
                mDeletedCoimcItems.add(downloadComicEntity);
                adapter.getMap().remove(downloadComicEntity.getBookId());
            }
        }
        // The list is trimmed here; map entries for deleted books were removed in the loop.
        adapter.getCoimcItems().removeAll(mDeletedCoimcItems);
        // Reset first so that when every book was deleted the empty loop in refreshSelectStatus
        // leaves false and the label reads select-all.
        isSelectedAll = false;
        refreshSelectStatus();
        // With nothing left to manage, edit mode is closed and the bottom panel hidden.
        if (adapter.getCoimcItems().size() == 0) exitEditState();
        adapter.notifyDataSetChanged();
    }


    public void gotoEditState() {
        mType = Edit;
        changeDisplay(mType);
    }

    public void exitEditState() {
        mType = NORMAL;
        changeDisplay(mType);
    }

    /**
     * Any value other than Edit falls into the normal display branch.
     */
    private void changeDisplay(int type) {
        switch (type) {

            case Edit:
                // Edit mode swaps the edit icon for the cancel text, puts the adapter into edit
                // mode and shows the delete/select-all panel with its shadow.
                mEditImg.setVisibility(View.GONE);
                cancelEdit.setVisibility(View.VISIBLE);
                adapter.setIsEdit(true);
                adapter.notifyDataSetChanged();
                showLayoutBottomPanel();
                break;

            default:
                mEditImg.setVisibility(View.VISIBLE);
                cancelEdit.setVisibility(View.GONE);
                adapter.setIsEdit(false);
                adapter.notifyDataSetChanged();
                hideLayoutBottomPanel();
                break;
        }
    }

    private void hideLayoutBottomPanel() {
        mainBottomLayout.setVisibility(View.GONE);
        shandow.setVisibility(View.GONE);
    }

    private void showLayoutBottomPanel() {
        mainBottomLayout.setVisibility(View.VISIBLE);
        shandow.setVisibility(View.VISIBLE);
    }

    /**
     * A public entry point that simply reloads through bindData.
     */
    public void Refresh() {
        bindData();
    }
}
