/*
 * Shows the bookshelf items of one category in an edit screen where the user selects books and
 * deletes them, then closes with a result code for the caller. onCreate reads the category and
 * edit flags from the intent, builds the presenter and views, and asks for data. The presenter
 * answers through updateListUI or notifyDataSetChanged(list). These split the items by book type,
 * keep the slice matching mFilterType in mBookShelfItems, bind it to a grid or list adapter, and
 * recount the selection. Vertical scrolling slides the top background up and fades in the title
 * bar colour; applySkin recomputes that colour for night mode.
 */
package com.daltetix;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.events.QDBookShelfEvent;
import com.jaltelio.QDReader.component.report.BookShelfStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.daltetix.base.BaseActivity;
import com.daltetix.ui.adapter.BookShelfBaseAdapter;
import com.daltetix.ui.adapter.BookShelfGridAdapter;
import com.daltetix.ui.adapter.BookShelfListAdapter;
import com.daltetix.ui.contract.IBookShelfContract;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.ui.presenter.BookShelfPresenter;
import com.daltetix.util.BookShelfInfo;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.view.BookShelfMaterialView;
import com.daltetix.view.BookShelfView;
import com.belveren.topic.TopicTopView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import skin.support.widget.SkinCompatSupportable;

/**
 * Acts as the contract's view for the presenter, as the click handler for the back, select-all and
 * delete controls, and as a skin-aware widget whose applySkin re-tints the title bar.
 */
public class BookShelfActivity extends BaseActivity implements View.OnClickListener, IBookShelfContract.View, SkinCompatSupportable {

    private View btnBack;
    private TextView titleNameTxt;
    /**
     * Wraps the pull-to-refresh layout and the RecyclerView; BindView sets its adapter and, for
     * the grid, its span lookup.
     */
    private BookShelfMaterialView mBookShelfList;
    /**
     * 书架-书籍列表
     **/
    private BookShelfGridAdapter mBookShelfGridViewAdapter;
    /**
     * Code that pushes data or notifications to an adapter checks this list adapter first and
     * falls back to the grid adapter.
     */
    private BookShelfListAdapter mBookShelfListAdapter;
    /**
     * Passed to the adapter constructors, and together with isGroupEdit it decides whether
     * bindCount tracks the selection at all.
     */
    private boolean mIsEdit;
    /**
     * Passed to every presenter load; a non-zero value combined with isGroupEdit forces the
     * adapter into edit mode in BindView.
     */
    private int mCategoryId;
    /**
     * The filtered items on screen. The same list instance is cleared and refilled in place and
     * handed to setData on each bind.
     */
    private ArrayList<BookShelfItem> mBookShelfItems = new ArrayList<>();
    /**
     * Rebuilt by bindCount from the checked flags and holds only single books; deleteBook reads it
     * to decide what to remove.
     */
    private ArrayList<BookShelfItem> mBookShelfSelectItems = new ArrayList<>();
    /**
     * Partitions filled on each load: items of type "qd" here, items of type "comic" in the next
     * list.
     */
    private ArrayList<BookShelfItem> mBookShelfBookItems = new ArrayList<>();
    private ArrayList<BookShelfItem> mBookShelfComicItems = new ArrayList<>();
    private TextView selectAllTxt;
    private TextView deleteTxt;
    // 当前分类下面的所有书的数量
    private int mNowFilterAllCount = 0;
    private ActionDialog mBookShelfDeleteDialog;
    private int mFilterType = 0;//书籍选择
    /**
     * Read from the intent; like mIsEdit it enables selection tracking, and with a non-zero
     * category it also switches the adapter into edit mode.
     */
    private boolean isGroupEdit = false;
    private IBookShelfContract.Presenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(this);
        setContentView(R.layout.bookshelf_activity);
        Intent intent = getIntent();
        // -100 is the category used when the extra is missing.
        mCategoryId = intent.getIntExtra("CategoryId", -100);
        mIsEdit = intent.getBooleanExtra("IsEdit", false);
        isGroupEdit = intent.getBooleanExtra("IsGroupEdit", false);
        // The returned object is not kept; mPresenter is only assigned through setPresenter, and
        // loadData and refresh do nothing while it is null.
        new BookShelfPresenter(this);
        // Views are set up before loading so the list view and buttons exist when results reach
        // updateListUI.
        initView();
        loadData();
    }

    private void loadData() {
        boolean fromCache = false;
        if (mPresenter != null) {
            // fromCache is always false here; the initial load passes 0 as the second argument,
            // while refresh and onDeleteBook pass 1.
            mPresenter.loadData(mCategoryId, 0, fromCache);
        }
    }

    private TopicTopView mTopBgView;
    private View mTopView;

    private void initView() {
        View view = findViewById(R.id.status_bar_height);
        // On KitKat and later the spacer view is sized to the status bar height; on older versions
        // it keeps its layout defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusbarHeight = LightStatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusbarHeight);
            view.setLayoutParams(p);
            view.setVisibility(View.VISIBLE);
        }
        // Registration lets handleReaderEvent receive bookshelf events; onDestroy unregisters.
        BusProvider.getInstance().register(this);
        mFilterType = 0;
        mTopBgView = (TopicTopView) findViewById(R.id.top_bg);
        mTopBgView.setPage(10003);
        // mTitleColor must be set before the first scroll callback reaches setTitleStatus.
        initTitleColor();
        getLifecycle().addObserver(mTopBgView);
        mTopView = findViewById(R.id.bookshelf_top);
        mBookShelfList = (BookShelfMaterialView) findViewById(R.id.bookshelf_booklist);
        mBookShelfList.setRefreshEnable(true);
        // This listener only stops the spinner, so pulling to refresh does not reload anything.
        mBookShelfList.setOnRefreshListener(onRefreshListener);
        mBookShelfList.setEmptyText(getString(R.string.bookshelf_empty), R.drawable.ic_empty_icon, false);
        btnBack = findViewById(R.id.btnBack);
        titleNameTxt = (TextView) findViewById(R.id.titleNameTxt);
        selectAllTxt = (TextView) findViewById(R.id.selectAllTxt);
        deleteTxt = (TextView) findViewById(R.id.delete);
        initOnClick();
        initScrollBg();
    }

    private void initScrollBg() {
        // Looks up the same view that initView stored in mBookShelfList and attaches the scroll
        // tracker to its RecyclerView.
        RecyclerView recyclerView = ((BookShelfMaterialView) findViewById(R.id.bookshelf_booklist)).getQDRecycleView();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // mLastScrollY is a running sum of scroll deltas rather than a queried offset, and
                // reloading data does not reset it.
                mLastScrollY += dy;
                setTitleStatus(mLastScrollY);
            }
        });
    }

    /**
     * h caps how far the top background slides up, and h1 is the scroll distance over which the
     * title bar goes from transparent to opaque.
     */
    private int h = DensityUtil.dp2px(230);
    private int h1 = DensityUtil.dp2px(60);

    private int mLastScrollY = 0;

    /**
     * Example with h1 = 180 px: scrollY 90 gives alpha 90*255/180 = 127, so the bar colour is
     * mTitleColor at half opacity. From 180 px on, alpha stays at 255. The background moves by
     * -min(h, scrollY), e.g. -90 px, and is clamped at -h.
     */
    private void setTitleStatus(int scrollY) {
        if (mTopBgView != null) {
            int transY = 0 - Math.min(h, scrollY);
            if (transY != lastTranY) {//避免相同值设置
                mTopBgView.setTranslationY(transY);
                lastTranY = transY;
            }
        }
        if (mTopView != null) {
            int alpha = Math.min(h1, scrollY) * 255 / h1;
            // The alpha can be ORed in because initTitleColor has already masked the alpha bits
            // out of mTitleColor.
            int color = (alpha << 24) | mTitleColor;
            if (color != lastColor) {//避免相同值设置
                mTopView.setBackgroundColor(color);
                lastColor = color;
            }
        }

    }

    /**
     * The -1 start values make the first computed translation of 0 differ from the cache, so the
     * first call always applies it.
     */
    int lastTranY = -1;
    int lastColor = -1;

    @Subscribe
    public void handleReaderEvent(QDBookShelfEvent event) {
        // Only event id 1001, a filter change, is handled; other ids are ignored.
        switch (event.getEventId()) {
            case 1001:
                showFilterBookShelf(event.getmSelectedIndex());
                break;
        }
    }

    private void showFilterBookShelf(int selectIndex) {
        int mSelectedIndex = selectIndex;
        // Indices outside 0..2 fall back to 0.
        if (mSelectedIndex < 0 || mSelectedIndex > 2) {
            mSelectedIndex = 0;
        }
        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.setFilterSelected((mSelectedIndex));
        } else if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.setFilterSelected(mSelectedIndex);
        }
        // mFilterType is set before refresh so the reloaded data is sliced by the new filter in
        // updateListUI or notifyDataSetChanged.
        mFilterType = mSelectedIndex;
        refresh();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mBookShelfList.setRefreshing(false);
        }
    };

    /**
     * -1 is the value of RESULT_OK, so onRefreshUI closes the screen with the same result as a
     * successful delete.
     */
    private EcyBaseDialog.ClickBtnCallBack mCallBack = new EcyBaseDialog.ClickBtnCallBack() {
        @Override
        public void onRefreshUI() {
            setResult(-1);
            finish();
        }

        @Override
        public void onClickBtn(int index) {

        }
    };


    private void initOnClick() {
        deleteTxt.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        selectAllTxt.setOnClickListener(this);
    }

    /**
     * 全选
     */
    private void selectAllBook() {
        // The select-all state is read from the button's current label, so the label strings and
        // this comparison must stay in step. Selecting all checks only single books and skips
        // groups. Clearing unchecks every item. bindCount then rebuilds the selection list from
        // the checked flags and resets the label.
        mBookShelfSelectItems.clear();
        if (selectAllTxt.getText().toString().equals(getString(R.string.quanxuan))) {
            selectAllTxt.setText(getString(R.string.quxiao_quanxuan));
            for (int i = 0; i < mBookShelfItems.size(); i++) {
                if (mBookShelfItems.get(i).isSingleBook()) {
                    mBookShelfItems.get(i).setChecked(true);
                    mBookShelfSelectItems.add(mBookShelfItems.get(i));
                }
            }

            if (mBookShelfListAdapter != null)
                mBookShelfListAdapter.notifyDataSetChanged();
            else if (mBookShelfGridViewAdapter != null)
                mBookShelfGridViewAdapter.notifyDataSetChanged();
        } else {
            selectAllTxt.setText(getString(R.string.quanxuan));
            mBookShelfSelectItems.clear();
            for (int i = 0; i < mBookShelfItems.size(); i++) {
                mBookShelfItems.get(i).setChecked(false);
            }
            if (mBookShelfListAdapter != null)
                mBookShelfListAdapter.notifyDataSetChanged();
            else if (mBookShelfGridViewAdapter != null)
                mBookShelfGridViewAdapter.notifyDataSetChanged();
        }
        bindCount();
    }

    private void deleteBook() {
        // An empty selection only shows a toast; no dialog is opened.
        if (mBookShelfSelectItems.size() == 0) {
            QDToast.showAtCenter(this, getString(R.string.bookshelf_select_book_txt), Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is built once and reused; only the tips text with the current selection count
        // is refreshed on each show.
        if (mBookShelfDeleteDialog == null) {
            mBookShelfDeleteDialog = new ActionDialog(this);
            mBookShelfDeleteDialog.setNegativeText(getString(R.string.quxiao_text));
            mBookShelfDeleteDialog.setPositiveText(getString(R.string.delete));
            mBookShelfDeleteDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Only the positive button deletes; any other button does nothing here.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        deleteBooks();
                    }
                }
            });
        }
        mBookShelfDeleteDialog.setTipsText(String.format(getString(R.string.delete_books_readx), mBookShelfSelectItems.size()));
        mBookShelfDeleteDialog.show();
        BookShelfStatistic.statisticBookShelfDeleteClick();
    }

    /**
     * Collects each selected item's BookId and QDBookId into two parallel lists; a group item adds
     * every child book it contains.
     */
    private void deleteBooks() {
        ArrayList<Long> delBookIdList = new ArrayList<>();
        ArrayList<Long> delQDBookIdList = new ArrayList<>();
        BookShelfItem bookShelfItem = null;
        BookItem book;
        for (int i = 0; i < mBookShelfSelectItems.size(); i++) {
            bookShelfItem = mBookShelfSelectItems.get(i);
            if (bookShelfItem.isSingleBook()) {
                book = bookShelfItem.getBookItem();
                delBookIdList.add(bookShelfItem.getBookItem().BookId);
                delQDBookIdList.add(book.QDBookId);
            } else {
                for (int j = 0; j < bookShelfItem.getBookItems().size(); j++) {
                    BookItem mBookItem = (BookItem) bookShelfItem.getBookItems().get(j);
                    delBookIdList.add(mBookItem.BookId);
                    delQDBookIdList.add(mBookItem.QDBookId);
                }
            }
        }

        // On success the screen closes with RESULT_OK through refreshUI; on failure a toast is
        // shown and the screen stays open.
        boolean result = deleteBook(delBookIdList, delQDBookIdList);
        Log.d("989", "deleteBook: result = " + result);
        if (result) {
            QDToast.showAtCenter(this, getString(R.string.delete_success), Toast.LENGTH_SHORT);
            refreshUI();
        } else {
            QDToast.showAtCenter(this, getString(R.string.delete_fail), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Deletes by BookId first. Only if that reports success is each QDBookId's cached pages (all
     * page types) cleared and its chapter manager instance removed, so a failed delete leaves
     * those caches untouched.
     */
    private boolean deleteBook(ArrayList<Long> delSingleBookIdList, ArrayList<Long> delQDBookIdList) {
        boolean isDelSucc = QDBookManager.getInstance().DeleteBook(delSingleBookIdList);
        if (isDelSucc) {
            long mBookId;
            for (int i = 0; i < delQDBookIdList.size(); i++) {
                mBookId = delQDBookIdList.get(i);
                QDRichPageCache.getInstance().clearPageCache(mBookId, QDRichPageType.PAGE_TYPE_ALL);
                QDChapterManager.removeInstance(mBookId);
            }
        }
        return isDelSucc;
    }

    private void refreshUI() {
        // RESULT_OK here and RESULT_CANCELED on the back paths let the caller tell a deletion
        // from a plain exit.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 初始化显示书籍数目
     **/
    private void bindCount() {
        // Does nothing beyond showing the button unless one of the edit flags is set. Example: 5
        // items shown and 5 checked gives selectCount == mNowFilterAllCount, so the label offers
        // to cancel select-all; with 4 checked it offers select-all. With 0 items, 0 == 0 would
        // pick the cancel label, so the next check overrides it back to select-all.
        selectAllTxt.setVisibility(View.VISIBLE);
        int selectCount = 0;
        if (mIsEdit || isGroupEdit) {
            mBookShelfSelectItems.clear();
            for (int i = 0; i < mBookShelfItems.size(); i++) {
                BookShelfItem item = mBookShelfItems.get(i);
                if (item.isSingleBook()) {
                    if (item.isChecked()) {
                        selectCount += 1;
                        mBookShelfSelectItems.add(item);
                    }
                }
            }
            if (selectCount == mNowFilterAllCount) {
                selectAllTxt.setText(getString(R.string.quxiao_quanxuan));
            } else {
                selectAllTxt.setText(getString(R.string.quanxuan));
            }
            if (mNowFilterAllCount == 0) {
                selectAllTxt.setText(getString(R.string.quanxuan));
            }
            // Refreshes the delete button now that the selection list has been rebuilt.
            bindBottomButtons();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.delete) {
            deleteBook();
        } else if (view.getId() == R.id.btnBack) {
            // 0 is the value of RESULT_CANCELED, which tells the caller nothing was deleted.
            setResult(0);
            finish();
        } else if (view.getId() == R.id.selectAllTxt) {
            selectAllBook();
        }
    }

    /**
     * Only single items of type "qd" are queued. Any other item, group or other type, sets a flag
     * that shows a notice toast. Example: 2 "qd" books and 1 comic selected queues 2 ids, shows
     * the toast and starts the download. If nothing could be queued, the toast is shown and the
     * method returns.
     */
    private void batchDownloadBooks(ArrayList<BookShelfItem> mSelectItems) {
        if (mSelectItems.size() == 0) { //没有勾选书籍
            QDToast.showAtCenter(this, getString(R.string.bookshelf_batch_download_notify_txt2), Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<Long> qdBookIdList = new ArrayList<Long>();
        BookItem book;
        BookShelfItem bt;
        boolean isTypeQDGroup = false;
        boolean isTypeOtherGroup = false;
        for (int i = 0; i < mSelectItems.size(); i++) {
            bt = mSelectItems.get(i);
            if (bt.isSingleBook() && bt.getBookItem().Type.equalsIgnoreCase("qd")) {
                book = bt.getBookItem();
                qdBookIdList.add(book.QDBookId);
            } else {
                if (!isTypeOtherGroup)
                    isTypeOtherGroup = true;
            }

            // isTypeQDGroup is set by any group item; such items also set isTypeOtherGroup through
            // the else branch above.
            if (!isTypeQDGroup && !bt.isSingleBook())
                isTypeQDGroup = true;
        }
        if (qdBookIdList.size() == 0) {
            if (isTypeQDGroup || isTypeOtherGroup) {
                QDToast.showAtCenter(this, getString(R.string.bookshelf_batch_download_notify_txt), Toast.LENGTH_SHORT);
                return;
            }
        } else {
            if (isTypeQDGroup || isTypeOtherGroup)
                QDToast.showAtCenter(this, getString(R.string.bookshelf_batch_download_notify_txt), Toast.LENGTH_SHORT);
            QDBookDownloadManager.getInstance().downloadBook(arrayListToIntArray(qdBookIdList), false, true);
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新书籍的下载状态
     */
    private void refreshDownloadState(long qdBookId) {
        // Forwards a single book's download-state change to whichever adapter exists, checking the
        // list adapter first.
        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.refreshDownloadState(qdBookId);
        } else if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.refreshDownloadState(qdBookId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is detached and cleared so later callbacks that check mPresenter do not
        // start a load.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        getLifecycle().removeObserver(mTopBgView);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Unboxes each Long into a long[] of the same length and order for the download manager.
     */
    private long[] arrayListToIntArray(ArrayList<Long> qdBookIdList) {
        long[] res = new long[qdBookIdList.size()];
        for (int i = 0; i < qdBookIdList.size(); i++) {
            res[i] = qdBookIdList.get(i);
        }
        return res;
    }

    private BookShelfBaseAdapter.BookShelfBaseAdapterCallBack mBookShelfBaseAdapterCallBack = new BookShelfBaseAdapter.BookShelfBaseAdapterCallBack() {

        @Override
        public void editModeChange(boolean isEditMode) {

        }

        // Re-derives the selection and the button states from the adapter's checked flags after
        // each tap.
        @Override
        public void onSelectBook(long bookId, boolean isChecked) {
            bindCount();
        }

        @Override
        public void onMoveToTop() {

        }

        @Override
        public void onDownload() {

        }

        @Override
        public void onDeleteBook(long bookId) {
            // Ids of zero or less are ignored; otherwise the category is reloaded with the same
            // arguments as refresh.
            if (bookId <= 0) {
                return;
            }
            if (mPresenter != null)
                mPresenter.loadData(mCategoryId, 1, false);
        }

        @Override
        public void stopDownload() {
            bindBottomButtons();
        }

        @Override
        public void onClickMore() {

        }
    };

    /**
     * Rebinds the current items to an existing adapter and recomputes its filler height: one
     * column for the list, the adapter's column count for the grid. Unlike BindView it never
     * creates an adapter, so nothing is shown if neither exists yet.
     */
    private void notifyDataSetChanged() {
        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.setData(mBookShelfItems);
            mBookShelfListAdapter.setTianChongViewHeight(getTianChongViewHeight(1, mBookShelfItems.size(), 1));
            mBookShelfListAdapter.notifyDataSetChanged();
        } else if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.setData(mBookShelfItems);
            mBookShelfGridViewAdapter.setTianChongViewHeight(getTianChongViewHeight(0, mBookShelfItems.size(), mBookShelfGridViewAdapter.getColumnNum()));
            mBookShelfGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delete is dimmed to 0.3 alpha and disabled while the download manager reports a download, or
     * when nothing is selected; otherwise it is fully enabled.
     */
    public void bindBottomButtons() {
        selectAllTxt.setVisibility(View.VISIBLE);
        if (QDBookDownloadManager.getInstance().hasDownLoad()) {
            deleteTxt.setEnabled(false);
            deleteTxt.setAlpha(0.3f);
        } else if (mBookShelfSelectItems == null || mBookShelfSelectItems.size() <= 0) {
            deleteTxt.setEnabled(false);
            deleteTxt.setAlpha(0.3f);
        } else {
            deleteTxt.setEnabled(true);
            deleteTxt.setAlpha(1.0f);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the result is always set to 0 before finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0);//返回值
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新书架列表
     **/
    @Override
    public void updateListUI(ArrayList<BookShelfItem> arrayList, BookShortageItemList bookShortageItemList) {
        // Example: a "qd" book A, a comic B, a book C of another type, and an item whose
        // getBookItem() is null. Totals become all 3, books 1, comics 1. SHOW_ONLINE_BOOK shows
        // [A], SHOW_COMIC_BOOK shows [B], and any other filter shows [A, C]. The null item is
        // dropped. bookShortageItemList is not used.
        if (mBookShelfItems != null && mBookShelfItems.size() > 0) {
            mBookShelfItems.clear();
        }
        if (mBookShelfBookItems.size() > 0) {
            mBookShelfBookItems.clear();
        }
        if (mBookShelfComicItems.size() > 0) {
            mBookShelfComicItems.clear();
        }
        ArrayList<BookShelfItem> mBookShelfOtherItems = new ArrayList<>();
        int allBookNum = 0;
        int allBook = 0;
        int allComic = 0;
        for (BookShelfItem item : arrayList) {
            if (item.getBookItem() != null) {
                allBookNum++;
            }
            if (item.getBookItem() != null && "qd".equalsIgnoreCase(item.getBookItem().Type)) {
                allBook++;
                mBookShelfBookItems.add(item);
            }
            if (item.getBookItem() != null && "comic".equalsIgnoreCase(item.getBookItem().Type)) {
                allComic++;
                mBookShelfComicItems.add(item);
            }
            if (item.getBookItem() != null && !"comic".equalsIgnoreCase(item.getBookItem().Type)) {
                mBookShelfOtherItems.add(item);
            }
        }
        // Totals are published before filtering, so they count the whole category whatever the
        // current filter is.
        BookShelfInfo.getInstance().setAllNum(allBookNum);
        BookShelfInfo.getInstance().setAllBookNum(allBook);
        BookShelfInfo.getInstance().setAllComicNum(allComic);
        // Any filter value other than the two constants shows every non-comic item.
        mBookShelfItems.addAll(mFilterType == BookShelfView.SHOW_ONLINE_BOOK ? mBookShelfBookItems
                : mFilterType == BookShelfView.SHOW_COMIC_BOOK ? mBookShelfComicItems : mBookShelfOtherItems);
        // bindCount compares the checked count against this total to choose the select-all label.
        mNowFilterAllCount = mBookShelfItems.size();
        // BindView creates or reuses the adapter for the configured layout, and bindCount then
        // rebuilds the selection.
        BindView();
        bindCount();

    }

    @Override
    public void notifyDataSetChanged(ArrayList<BookShelfItem> arrayList) {
        // Classifies items exactly like updateListUI but refreshes the existing adapter instead of
        // rebinding. Changes to the slicing rules have to be made in both methods.
        if (mBookShelfItems != null && mBookShelfItems.size() > 0) {
            mBookShelfItems.clear();
        }
        if (mBookShelfBookItems.size() > 0) {
            mBookShelfBookItems.clear();
        }
        if (mBookShelfComicItems.size() > 0) {
            mBookShelfComicItems.clear();
        }
        ArrayList<BookShelfItem> mBookShelfOtherItems = new ArrayList<>();
        int allBookNum = 0;
        int allBook = 0;
        int allComic = 0;
        for (BookShelfItem item : arrayList) {
            if (item.getBookItem() != null) {
                allBookNum++;
            }
            if (item.getBookItem() != null && "qd".equalsIgnoreCase(item.getBookItem().Type)) {
                allBook++;
                mBookShelfBookItems.add(item);
            }
            if (item.getBookItem() != null && "comic".equalsIgnoreCase(item.getBookItem().Type)) {
                allComic++;
                mBookShelfComicItems.add(item);
            }
            if (item.getBookItem() != null && !"comic".equalsIgnoreCase(item.getBookItem().Type)) {
                mBookShelfOtherItems.add(item);
            }
        }
        BookShelfInfo.getInstance().setAllNum(allBookNum);
        BookShelfInfo.getInstance().setAllBookNum(allBook);
        BookShelfInfo.getInstance().setAllComicNum(allComic);
        mBookShelfItems.addAll(mFilterType == BookShelfView.SHOW_ONLINE_BOOK ? mBookShelfBookItems
                : mFilterType == BookShelfView.SHOW_COMIC_BOOK ? mBookShelfComicItems : mBookShelfOtherItems);
        mNowFilterAllCount = mBookShelfItems.size();
        notifyDataSetChanged();
        bindCount();
    }

    /**
     * 书架页面书籍列表初始化绑定数据
     **/
    private void BindView() {
        // The layout setting is stored as a string: "0" selects the grid and any other number
        // selects the list. A value that is not numeric makes Integer.valueOf throw.
        int listType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
        if (listType == 0)//表示的是九宫格列表
        {
            // The adapter is created once and reused on later binds, so constructor arguments
            // apply only on the first load.
            if (mBookShelfGridViewAdapter == null) {
                mBookShelfGridViewAdapter = new BookShelfGridAdapter(this, mIsEdit, false, 2);
                mBookShelfGridViewAdapter.setBookShelfBaseAdapterCallBack(mBookShelfBaseAdapterCallBack);
            }
            if (mCategoryId != 0) {
                if (isGroupEdit) {
                    mBookShelfGridViewAdapter.setIsEdit(isGroupEdit);
                }
            }

            mBookShelfGridViewAdapter.setData(mBookShelfItems);
            mBookShelfGridViewAdapter.setTianChongViewHeight(getTianChongViewHeight(listType, mBookShelfItems.size(), mBookShelfGridViewAdapter.getColumnNum()));
            mBookShelfList.setRowCount(mBookShelfGridViewAdapter.getColumnNum());
            mBookShelfList.getLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {
                    // The position one past the item count, for example 13 for 12 items, and any
                    // header or footer span the full row; every other cell takes one column.
                    if (mBookShelfItems != null && position == mBookShelfItems.size() + 1)//位于最底部并且占满一行
                    {
                        return mBookShelfGridViewAdapter.getColumnNum();
                    } else if (mBookShelfGridViewAdapter != null)
                        return (mBookShelfGridViewAdapter.isHeader(position) || mBookShelfGridViewAdapter.isFooter(position)) ? mBookShelfGridViewAdapter.getColumnNum() : 1;
                    else
                        return 1;
                }
            });
            mBookShelfList.setAdapter(mBookShelfGridViewAdapter);
        } else //表示的是列表
        {
            if (mBookShelfListAdapter == null) {
                mBookShelfListAdapter = new BookShelfListAdapter(this, mIsEdit, false, false, 2);
                mBookShelfListAdapter.setBookShelfBaseAdapterCallBack(mBookShelfBaseAdapterCallBack);
            }
            if (mCategoryId != 0) {
                if (isGroupEdit) {
                    mBookShelfListAdapter.setIsEdit(isGroupEdit);
                }
            }
            mBookShelfListAdapter.setData(mBookShelfItems);
            mBookShelfListAdapter.setTianChongViewHeight(getTianChongViewHeight(listType, mBookShelfItems.size(), 1));
            mBookShelfList.setRowCount(1);
            mBookShelfList.setAdapter(mBookShelfListAdapter);
        }
    }

    private int getTianChongViewHeight(int listType, int dataSize, int columnNum) {
        // Returns the space left under the content: screen height minus 44 dp and 50 dp, minus the
        // estimated content height, and the result is negative when the content is taller. Example
        // at 3 px per dp on a 1920 px screen: 1920-132-150 = 1638. Seven grid items in 3 columns
        // give rows = 7/3+1 = 3, so 3*540 = 1620 and the filler is 18 px.
        int actionBtnHeight = CommonUtil.getScreenHeightInPixels(this) - DpUtil.dp2px(44) - DpUtil.dp2px(50);
        int itemHeight;
        if (listType == 0) {
            int row;
            if (dataSize % columnNum == 0) {
                row = dataSize / columnNum;
            } else {
                row = (dataSize / columnNum) + 1;
            }
            if (row > 0) {
                itemHeight = row * DpUtil.dp2px(180);
            } else {
                // With no rows this gives -20 dp, so an empty grid gets a filler 20 dp taller than
                // the free space.
                itemHeight = row * DpUtil.dp2px(180) - DpUtil.dp2px(20);
            }
        } else {
            // List rows are estimated at 128 dp each, less 20 dp.
            itemHeight = dataSize * DpUtil.dp2px(128) - DpUtil.dp2px(20);
        }
        return actionBtnHeight - itemHeight;
    }

    /**
     * Reloads the category with the second argument 1 and hides the pull-to-refresh spinner
     * without waiting for the result.
     */
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.loadData(mCategoryId, 1, false);
        }

        mBookShelfList.setRefreshing(false);
    }

    @Override
    public void setPresenter(IBookShelfContract.Presenter presenter) {
        // A null presenter is ignored, so an existing one is kept.
        if (presenter != null)
            mPresenter = presenter;
    }

    @Override
    public void updateBookShortage(BookShortageItemList bookShortageItemList) {

    }

    @Override
    public void applySkin() {
        // Recomputes the day or night title colour and reapplies the current scroll state so the
        // bar is repainted in the new colour.
        initTitleColor();
        setTitleStatus(mLastScrollY);
    }

    private void initTitleColor() {
        // A night setting of 1 picks the night colour; masking with 0xFFFFFF drops the resource's
        // alpha so setTitleStatus controls opacity.
        boolean night = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (night) {
            mTitleColor = 0xFFFFFF & ContextCompat.getColor(getApplicationContext(), R.color.color_bg5_night);
        } else {
            mTitleColor = 0xFFFFFF & ContextCompat.getColor(getApplicationContext(), R.color.color_bg5);
        }
    }

    /**
     * RGB only, alpha bits zero; written by initTitleColor and read by setTitleStatus.
     */
    private int mTitleColor;
}
