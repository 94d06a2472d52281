/*
 * Shows the books of one shelf category as a grid or a list, with select-all and selection
 * counting when opened in edit or group-edit mode. onCreate reads the category id and edit flags
 * from the intent and builds the views, then asks the presenter for data. mPresenter is assigned
 * only in setPresenter, and loadData and refresh skip it while it is null. Presenter results come
 * back through updateListUI, which builds or reuses an adapter via BindView, or through
 * notifyDataSetChanged(list), which refreshes the existing adapter. Both methods split the items
 * by type, keep the subset chosen by mFilterType and recount the selection. The accumulated scroll
 * offset slides the header background up and fades in the title bar, and the event bus
 * registration made in initView is undone in onDestroy.
 */
package com.daltetix.pages.bookshelf;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.events.QDBookShelfEvent;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.pages.bookshelf.adapter.BookShelfBaseAdapter;
import com.daltetix.pages.bookshelf.adapter.BookShelfGridAdapter;
import com.daltetix.pages.bookshelf.adapter.BookShelfListAdapter;
import com.daltetix.ui.contract.IBookShelfContract;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.ui.presenter.BookShelfPresenter;
import com.daltetix.util.BookShelfInfo;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.view.BookShelfMaterialView;
import com.daltetix.view.BookShelfView;
import com.daltetix.view.topic.TopicTopView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

import skin.support.widget.SkinCompatSupportable;

public class BookShelfActivity extends BaseActivity implements View.OnClickListener, IBookShelfContract.View, SkinCompatSupportable {
    private BookShelfGridAdapter mBookShelfGridViewAdapter;
    private BookShelfListAdapter mBookShelfListAdapter;
    private TextView deleteTxt;
    private View btnBack;
    private TextView titleNameTxt;
    private BookShelfMaterialView mBookShelfList;
    private TextView selectAllTxt;
    /**
     * Items currently shown under the active filter; adapters receive this same list through
     * setData, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<BookShelfItem> mBookShelfItems = new ArrayList();
    /**
     * Checked single books, rebuilt from the items' checked flags by bindCount; group items are
     * never added.
     */
    private ArrayList<BookShelfItem> mBookShelfSelectItems = new ArrayList();
    private ArrayList<BookShelfItem> mBookShelfBookItems = new ArrayList();
    private ArrayList<BookShelfItem> mBookShelfComicItems = new ArrayList();
    /**
     * Size of mBookShelfItems after filtering; bindCount compares the checked count against it to
     * choose the select-all label.
     */
    private int mNowFilterAllCount = 0;
    private ActionDialog mBookShelfDeleteDialog;
    /**
     * Filter index from 0 to 2, compared with BookShelfView.SHOW_ONLINE_BOOK and SHOW_COMIC_BOOK;
     * any other value selects the default non-comic list.
     */
    private int mFilterType = 0;
    /**
     * Category requested through the intent, or -100 when the extra is missing; BindView turns on
     * group editing only for a non-zero id.
     */
    private int mCategoryId;
    private boolean mIsEdit;
    private boolean isGroupEdit = false;

    private View mTopView;
    private int mTitleColor;

    /**
     * Last values applied in setTitleStatus, so repeated scroll callbacks with the same result
     * skip touching the views; -1 acts as the starting value.
     */
    int lastTranY = -1;
    int lastColor = -1;
    private TopicTopView mTopBgView;

    /**
     * Scroll distances in pixels: the header background slides up by at most headerHeight, and the
     * title bar reaches full opacity after titleBarHeight.
     */
    private int headerHeight = DensityUtil.dp2px(230);
    private int titleBarHeight = DensityUtil.dp2px(60);
    /**
     * Sum of every dy reported by the list's scroll listener, used as the current scroll offset.
     */
    private int mLastScrollY = 0;

    private IBookShelfContract.Presenter mPresenter;
    /**
     * Wall-clock milliseconds taken at onCreate and reported once, on the first updateListUI, with
     * isRecord guarding against a second report.
     */
    private long startNs;
    private boolean isRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate, so the reported interval covers layout inflation and the
        // first data load as well.
        startNs = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);
        setFullScreen(this);

        setContentView(R.layout.bookshelf_activity);
        Intent intent = getIntent();
        mCategoryId = intent.getIntExtra("CategoryId", -100);
        mIsEdit = intent.getBooleanExtra("IsEdit", false);
        isGroupEdit = intent.getBooleanExtra("IsGroupEdit", false);
        // The presenter object is not kept here; mPresenter only changes through setPresenter.
        new BookShelfPresenter(this);
        initView();
        loadData();
    }

    private void loadData() {
        if (mPresenter != null) {
            // The first load passes 0 as the second argument, while refresh and onDeleteBook pass
            // 1.
            mPresenter.loadData(mCategoryId, 0, false);
        }
    }

    private void initView() {
        View status_bar_height = findViewById(R.id.status_bar_height);
        // On KitKat and later the spacer view is given the status bar height and made visible; on
        // older versions it keeps its layout values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = LightStatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            status_bar_height.setLayoutParams(layoutParams);
            status_bar_height.setVisibility(View.VISIBLE);
        }
        // Needed for handleReaderEvent to receive QDBookShelfEvent; onDestroy unregisters.
        BusProvider.getInstance().register(this);
        mFilterType = 0;
        mTopBgView = (TopicTopView) findViewById(R.id.top_bg);
        mTopBgView.setPage(10003);
        // Must run before any scroll callback, because setTitleStatus ORs mTitleColor into every
        // title bar color.
        initTitleColor();
        // Makes the header background follow the activity lifecycle; onDestroy removes the
        // observer again.
        getLifecycle().addObserver(mTopBgView);
        mTopView = findViewById(R.id.bookshelf_top);
        mBookShelfList = (BookShelfMaterialView) findViewById(R.id.bookshelf_booklist);
        mBookShelfList.setRefreshEnable(true);
        mBookShelfList.setOnRefreshListener(onRefreshListener);
        mBookShelfList.setEmptyText(getString(R.string.bookshelf_empty),R.drawable.ic_empty_icon,false);
        btnBack = findViewById(R.id.btnBack);
        titleNameTxt = (TextView) findViewById(R.id.titleNameTxt);
        selectAllTxt = (TextView) findViewById(R.id.selectAllTxt);
        deleteTxt = findViewById(R.id.delete);
        initOnClick();
        initScrollBg();
    }

    private void initScrollBg() {
        BookShelfMaterialView materialView = (BookShelfMaterialView) findViewById(R.id.bookshelf_booklist);
        materialView.getQDRecycleView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports only deltas, so the offset is kept as a running sum.
                mLastScrollY += dy;
                setTitleStatus(mLastScrollY);
            }
        });
    }

    private void setTitleStatus(int scrollY) {
        if (mTopBgView != null) {
            // The header moves up one pixel per scrolled pixel until headerHeight. With
            // headerHeight 690 px, scrollY 100 gives -100 and scrollY 900 gives -690.
            int tranY = 0 - Math.min(headerHeight, scrollY);
            if (tranY != lastTranY) {
                mTopBgView.setTranslationY(tranY);
                lastTranY = tranY;
            }
        }
        if (mTopView != null) {
            // Alpha grows linearly over titleBarHeight and sits in the top byte above the RGB-only
            // mTitleColor. With titleBarHeight 180 px and scrollY 90, 90*255/180 = 127, so alpha
            // is 0x7F; at 180 px or more it is 0xFF.
            int color = (Math.min(titleBarHeight, scrollY) * 255 / titleBarHeight) << 24 | mTitleColor;
            if (color != lastColor) {
                mTopView.setBackgroundColor(color);
                lastColor = color;
            }
        }
    }


    @Subscribe
    public void handleReaderEvent(QDBookShelfEvent qdBookShelfEvent) {
        // Only event id 1001, the filter selection, is handled; other shelf events are ignored.
        if (qdBookShelfEvent.getEventId() == 1001) {
            showFilterBookShelf(qdBookShelfEvent.getmSelectedIndex());
        }
    }

    private void showFilterBookShelf(int selectIndex) {
        // An index outside 0 to 2 falls back to 0, the default list.
        if (selectIndex < 0 || selectIndex > 2) {
            selectIndex = 0;
        }
        // The list adapter is preferred when both exist; the same order is used in every method
        // that dispatches to an adapter.
        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.setFilterSelected(selectIndex);
        } else if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.setFilterSelected(selectIndex);
        }
        mFilterType = selectIndex;
        // Filtering happens when the reloaded data comes back in notifyDataSetChanged(list) or
        // updateListUI, which read mFilterType.
        this.refresh();

    }

    private void initOnClick() {
        deleteTxt.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        selectAllTxt.setOnClickListener(this);
    }

    /**
     * Toggles select-all, using the label text as the current state: it checks every single book,
     * or unchecks every item.
     */
    private void selectAllBook() {
        mBookShelfSelectItems.clear();
        if (selectAllTxt.getText().toString().equals(getString(R.string.quanxuan))) {
            selectAllTxt.setText(getString(R.string.quxiao_quanxuan));

            // Group items are skipped, so select-all marks only single books.
            for (int i = 0; i < mBookShelfItems.size(); i++) {
                if (mBookShelfItems.get(i).isSingleBook()) {
                    mBookShelfItems.get(i).setChecked(true);
                    mBookShelfSelectItems.add(mBookShelfItems.get(i));
                }
            }
            if (mBookShelfListAdapter != null) {
                mBookShelfListAdapter.notifyDataSetChanged();
            } else if (mBookShelfGridViewAdapter != null) {
                mBookShelfGridViewAdapter.notifyDataSetChanged();
            }
        } else {
            selectAllTxt.setText(getString(R.string.quanxuan));
            mBookShelfSelectItems.clear();
            for (int i = 0; i < mBookShelfItems.size(); i++) {
                mBookShelfItems.get(i).setChecked(false);
            }
            if (mBookShelfListAdapter != null) {
                mBookShelfListAdapter.notifyDataSetChanged();
            } else if (mBookShelfGridViewAdapter != null) {
                mBookShelfGridViewAdapter.notifyDataSetChanged();
            }

        }
        // Rebuilds mBookShelfSelectItems from the checked flags and updates the label and delete
        // button, whatever was added above.
        bindCount();
    }

    private void refreshUI() {
        setResult(RESULT_OK);
        finish();
    }

    //绑定总数
    private void bindCount() {
        selectAllTxt.setVisibility(View.VISIBLE);
        // Outside both edit modes only the visibility of selectAllTxt changes.
        if (mIsEdit || isGroupEdit) {
            mBookShelfSelectItems.clear();
            int checkedCount = 0;
            for (int i = 0; i < mBookShelfItems.size(); i++) {
                BookShelfItem bookShelfItem = mBookShelfItems.get(i);
                if (bookShelfItem.isSingleBook() && bookShelfItem.isChecked()) {
                    checkedCount++;
                    mBookShelfSelectItems.add(bookShelfItem);
                }
            }
            if (checkedCount == mNowFilterAllCount) {
                selectAllTxt.setText(getString(R.string.quxiao_quanxuan));
            } else {
                selectAllTxt.setText(getString(R.string.quanxuan));
            }

            if (mNowFilterAllCount == 0) {
                selectAllTxt.setText(getString(R.string.quanxuan));
            }
            bindBottomButtons();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete:
                break;
            case R.id.btnBack:
                // Back button and back key both finish with RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.selectAllTxt:
                selectAllBook();
                break;
            default:
                break;
        }
    }

    /**
     * Queues a download only for single books of type "qd"; groups and other types are left out
     * and produce a notice. An empty input gets its own toast. Example: two "qd" books and one
     * group give two ids, show the notice, then start the download.
     */
    private void batchDownloadBooks(ArrayList<BookShelfItem> bookShelfItems) {
        if (bookShelfItems.size() == 0) {
            QDToast.showAtCenter(BookShelfActivity.this, getString(R.string.bookshelf_batch_download_notify_txt2), Toast.LENGTH_SHORT);
            return;
        }
        ArrayList<Long> downList = new ArrayList();
        boolean hasOther = false;
        boolean hasGroup = false;
        for (int i = 0; i < bookShelfItems.size(); i++) {
            BookShelfItem shelfItem = bookShelfItems.get(i);
            if (shelfItem.isSingleBook() && shelfItem.getBookItem().Type.equalsIgnoreCase("qd")) {
                downList.add(shelfItem.getBookItem().QDBookId);
            } else if (!hasOther)
                hasOther = true;

            if (!hasGroup && !shelfItem.isSingleBook()) {
                hasGroup = true;
            }
        }

        if (downList.size() == 0) {
            if (hasGroup || hasOther) {
                QDToast.showAtCenter(BookShelfActivity.this, getString(R.string.bookshelf_batch_download_notify_txt), Toast.LENGTH_SHORT);
                return;
            }

        } else {
            if (hasGroup || hasOther) {
                QDToast.showAtCenter(BookShelfActivity.this, getString(R.string.bookshelf_batch_download_notify_txt), Toast.LENGTH_SHORT);
            }
            // The download starts only when at least one id was collected, followed by a rebind of
            // the adapter data.
            QDBookDownloadManager.getInstance().downloadBook(arrayListToIntArray(downList), false, true);
            notifyDataSetChanged();
        }
    }

    private void refreshDownloadState(long qdBookId) {

        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.refreshDownloadState(qdBookId);
        } else if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.refreshDownloadState(qdBookId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
        getLifecycle().removeObserver(mTopBgView);
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Unboxes each Long into a primitive array in list order; a null element would throw on
     * unboxing.
     */
    private long[] arrayListToIntArray(ArrayList<Long> list) {
        long[] ret = new long[list.size()];
        for (int i = 0; i < list.size(); i++) {
            ret[i] = list.get(i);
        }
        return ret;
    }


    /**
     * Pushes the current filtered list to whichever adapter exists and recomputes its filler
     * height: the list adapter uses layout 1 with one column, the grid uses layout 0 with its own
     * column count. Nothing happens before BindView has created an adapter.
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

    public void bindBottomButtons() {
        // Delete stays disabled at 30% alpha while the download manager reports any download.
        // Otherwise it follows the selection size.
        selectAllTxt.setVisibility(View.VISIBLE);

        if (QDBookDownloadManager.getInstance().hasDownLoad()) {
            deleteTxt.setEnabled(false);
            deleteTxt.setAlpha(0.3f);
        } else {
            if (mBookShelfSelectItems == null || mBookShelfSelectItems.size() <= 0) {// 编辑状态下，至少选择一本
                deleteTxt.setEnabled(false);
                deleteTxt.setAlpha(0.3f);
            } else {
                deleteTxt.setEnabled(true);
                deleteTxt.setAlpha(1.0f);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here, so the activity always finishes with RESULT_CANCELED; other keys
        // take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapter callbacks; only stopDownload, onSelectBook and onDeleteBook act, the rest are left
     * empty.
     */
    private BookShelfBaseAdapter.BookShelfBaseAdapterCallBack mBookShelfBaseAdapterCallBack = new BookShelfBaseAdapter.BookShelfBaseAdapterCallBack() {

        @Override
        public void stopDownload() {
            bindBottomButtons();
        }

        @Override
        public void editModeChange(boolean editMode) {

        }

        @Override
        public void onClickMore() {

        }

        @Override
        public void onDownload() {

        }

        @Override
        public void onMoveToTop() {

        }

        @Override
        public void onSelectBook(long qdBookId, boolean isChecked) {
            // The id and flag are ignored; bindCount recounts from every item's checked flag.
            bindCount();
        }

        @Override
        public void onDeleteBook(long qdBookId) {
            // Ids of zero or less are ignored; otherwise the category is reloaded with mode 1.
            if (qdBookId <= 0) {
                return;
            }
            if (mPresenter != null) {
                mPresenter.loadData(mCategoryId, 1, false);
            }
        }
    };

    private EcyBaseDialog.ClickBtnCallBack mCallBack = new EcyBaseDialog.ClickBtnCallBack() {
        @Override
        public void onRefreshUI() {
            // Ends the screen with RESULT_OK, the same as refreshUI.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onClickBtn(int index) {

        }
    };

    @Override
    public void updateListUI(ArrayList<BookShelfItem> rdBookShelfItems, BookShortageItemList bookShortageItemList) {
        // The page-load report is sent once per activity instance, on the first data delivery.
        if (!isRecord) {
            DataRecordUtils.reportPageData(this, true, true, startNs);
            isRecord = true;
        }
        //TODO 是否清除数据
        if (mBookShelfItems != null && mBookShelfItems.size() > 0) {
            mBookShelfItems.clear();
        }
        if (mBookShelfBookItems.size() > 0) {
            mBookShelfBookItems.clear();
        }
        if (mBookShelfComicItems.size() > 0) {
            mBookShelfComicItems.clear();
        }
        ArrayList<BookShelfItem> defaultBookshelfItems = new ArrayList<>();
        int allnum = 0;
        int allbooknum = 0;
        int allComicNum = 0;
        // Items without a book item are skipped entirely. The default filter shows every type but
        // "comic", "qd" included; the other filters show only "qd" books or only comics. allnum
        // counts every item that has a book item, comics included.
        for (BookShelfItem item : rdBookShelfItems) {
            //分别放三个不同类型的列表
            if (item.getBookItem() != null) {
                allnum++;
            }
            if (item.getBookItem() != null && "qd".equalsIgnoreCase(item.getBookItem().Type)) {
                allbooknum++;
                mBookShelfBookItems.add(item);
            }
            if (item.getBookItem() != null && "comic".equalsIgnoreCase(item.getBookItem().Type)) {
                allComicNum++;
                mBookShelfComicItems.add(item);
            }
            if (item.getBookItem() != null && !"comic".equalsIgnoreCase(item.getBookItem().Type)) {
                defaultBookshelfItems.add(item);
            }
        }
        BookShelfInfo.getInstance().setAllNum(allnum);
        BookShelfInfo.getInstance().setAllBookNum(allbooknum);
        BookShelfInfo.getInstance().setAllComicNum(allComicNum);
        // ArrayList.addAll copies element references, so clearing the subset lists on the next
        // update does not empty the displayed list.
        mBookShelfItems.addAll(mFilterType == BookShelfView.SHOW_ONLINE_BOOK ? mBookShelfBookItems
                : mFilterType == BookShelfView.SHOW_COMIC_BOOK ? mBookShelfComicItems : defaultBookshelfItems);
        mNowFilterAllCount = mBookShelfItems.size();
        // BindView creates or reuses an adapter and attaches it to the list; bindCount then syncs
        // the selection with the new items.
        BindView();
        bindCount();
    }

    @Override
    public void notifyDataSetChanged(ArrayList<BookShelfItem> rdBookShelfItems) {
        //TODO 是否清除数据
        if (mBookShelfItems != null && mBookShelfItems.size() > 0) {
            mBookShelfItems.clear();
        }
        if (mBookShelfBookItems.size() > 0) {
            mBookShelfBookItems.clear();
        }
        if (mBookShelfComicItems.size() > 0) {
            mBookShelfComicItems.clear();
        }
        ArrayList<BookShelfItem> defaultBookshelfItems = new ArrayList<>();
        int allnum = 0;
        int allbooknum = 0;
        int allComicNum = 0;
        for (BookShelfItem item : rdBookShelfItems) {
            //分别放三个不同类型的列表
            if (item.getBookItem() != null) {
                allnum++;
            }
            if (item.getBookItem() != null && "qd".equalsIgnoreCase(item.getBookItem().Type)) {
                allbooknum++;
                mBookShelfBookItems.add(item);
            }
            if (item.getBookItem() != null && "comic".equalsIgnoreCase(item.getBookItem().Type)) {
                allComicNum++;
                mBookShelfComicItems.add(item);
            }
            if (item.getBookItem() != null && !"comic".equalsIgnoreCase(item.getBookItem().Type)) {
                defaultBookshelfItems.add(item);
            }
        }
        BookShelfInfo.getInstance().setAllNum(allnum);
        BookShelfInfo.getInstance().setAllBookNum(allbooknum);
        BookShelfInfo.getInstance().setAllComicNum(allComicNum);

        mBookShelfItems.addAll(mFilterType == BookShelfView.SHOW_ONLINE_BOOK ? mBookShelfBookItems
                : mFilterType == BookShelfView.SHOW_COMIC_BOOK ? mBookShelfComicItems : defaultBookshelfItems);
        mNowFilterAllCount = mBookShelfItems.size();
        // The no-argument overload passes the refilled list to the current adapter.
        notifyDataSetChanged();
        bindCount();
    }

    @Override
    public void updateBookShortage(BookShortageItemList bookShortageItemList) {

    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh only hides the indicator; the reload path is refresh().
            mBookShelfList.setRefreshing(false);

        }
    };

    /**
     * Chooses grid or list from the SettingReadXListType setting, with 0 (the default) meaning
     * grid. A value that is not a number makes Integer.valueOf throw NumberFormatException. Each
     * adapter is created once and reused on later calls.
     */
    private void BindView() {

        int columnNum = 2;
        int position = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
        if (position == 0) {
            if (mBookShelfGridViewAdapter == null) {
                mBookShelfGridViewAdapter = new BookShelfGridAdapter(this, mIsEdit, false, columnNum);
                mBookShelfGridViewAdapter.setBookShelfBaseAdapterCallBack(mBookShelfBaseAdapterCallBack);
            }
            // Group editing is forced on only for non-zero categories, which includes the -100
            // default.
            if (mCategoryId != 0) {
                if (isGroupEdit) {
                    mBookShelfGridViewAdapter.setIsEdit(isGroupEdit);
                }
            }

            mBookShelfGridViewAdapter.setData(mBookShelfItems);
            mBookShelfGridViewAdapter.setTianChongViewHeight(getTianChongViewHeight(position, mBookShelfItems.size(), mBookShelfGridViewAdapter.getColumnNum()));
            mBookShelfList.setRowCount(mBookShelfGridViewAdapter.getColumnNum());
            // Header and footer rows, and position size+1, span every column; books take one cell.
            // With 5 items and 2 columns, position 6 is full width.
            mBookShelfList.getLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mBookShelfItems != null && position == mBookShelfItems.size() + 1) {
                        return mBookShelfGridViewAdapter.getColumnNum();
                    } else {
                        if (mBookShelfGridViewAdapter != null) {
                            if (mBookShelfGridViewAdapter.isHeader(position) || mBookShelfGridViewAdapter.isFooter(position)) {
                                return mBookShelfGridViewAdapter.getColumnNum();
                            }
                        }
                    }
                    return 1;
                }
            });
            mBookShelfList.setAdapter(mBookShelfGridViewAdapter);
        } else {
            if (mBookShelfListAdapter == null) {
                mBookShelfListAdapter = new BookShelfListAdapter(this, mIsEdit, false, false, columnNum);
                mBookShelfListAdapter.setBookShelfBaseAdapterCallBack(mBookShelfBaseAdapterCallBack);
            }
            if (mCategoryId != 0) {
                if (isGroupEdit) {
                    mBookShelfListAdapter.setIsEdit(isGroupEdit);
                }
            }

            mBookShelfListAdapter.setData(mBookShelfItems);
            mBookShelfListAdapter.setTianChongViewHeight(getTianChongViewHeight(position, mBookShelfItems.size(), 1));
            mBookShelfList.setRowCount(1);
            mBookShelfList.setAdapter(mBookShelfListAdapter);
        }
    }

    /**
     * Returns screen height minus 44 dp and 50 dp minus the space the items use. The grid uses
     * ceil(count/columns) rows of 180 dp; the list uses count*128 dp - 20 dp. At density 1 on an
     * 800 px screen, 5 grid items in 2 columns give 3 rows (540), so 706 - 540 = 166. The result
     * goes negative when the items are taller than the screen.
     */
    private int getTianChongViewHeight(int position, int count, int columnNum) {
        int tianchongViewHeightInPx = CommonUtil.getScreenHeightInPixels(this) - DpUtil.dp2px(44) - DpUtil.dp2px(50);
        int bookHeightInPx = 0;
        if (position == 0) {
            int row;
            if (count % columnNum == 0) {
                row = count / columnNum;
            } else {
                row = count / columnNum + 1;
            }
            if (row > 0) {
                bookHeightInPx = row * DpUtil.dp2px(180);
            } else {
                // Reached only with 0 rows, so the item height is -20 dp and the filler grows by
                // 20 dp.
                bookHeightInPx = row * DpUtil.dp2px(180) - DpUtil.dp2px(20);
            }
        } else {
            bookHeightInPx = count * DpUtil.dp2px(128) - DpUtil.dp2px(20);
        }
        int tianchongViewHeight = tianchongViewHeightInPx - bookHeightInPx;
        return tianchongViewHeight;
    }

    public void refresh() {
        if (mPresenter != null) {
            // Reloads the category this screen was opened with.
            mPresenter.loadData(mCategoryId, 1, false);
        }
        // Stops the spinner at once, without waiting for the reload to finish.
        mBookShelfList.setRefreshing(false);
    }

    public void setPresenter(IBookShelfContract.Presenter presenter) {
        // A null presenter is ignored, so a previous presenter is kept.
        if (presenter != null) {
            this.mPresenter = presenter;
        }
    }

    @Override
    public void applySkin() {
        initTitleColor();
        setTitleStatus(mLastScrollY);
    }

    private void initTitleColor() {
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            // Night mode is active when the setting equals 1. The mask drops the color's alpha so
            // that setTitleStatus supplies the only alpha byte.
            mTitleColor = ContextCompat.getColor(getApplicationContext(), R.color.secondaryBgColor1_night) & 0xFFFFFF;
        } else {
            mTitleColor = ContextCompat.getColor(getApplicationContext(), R.color.secondaryBgColor1) & 0xFFFFFF;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes the focus change to the Matrix trace library's AppMethodBeat.
        AppMethodBeat.at(this, hasFocus);
    }

}
