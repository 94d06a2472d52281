/*
 * Shows one recommended book list, picked by an id from the launching intent, and offers share,
 * collect and report to other readers, or edit, delete and add-book to its owner. onCreate reads
 * the intent before it inflates the views, then wires the listeners and asks BookListApi for the
 * detail with a callback object that holds this activity. Ownership is decided by comparing the
 * list's user id with the logged-in user id, and that result chooses both the bottom panel buttons
 * and the more-menu items. Child screens started for a result trigger a reload when they return
 * RESULT_OK. On finish, a bus event is posted when the screen was opened after a successful
 * creation.
 */
package com.jaltelio.QDReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.app.R;
import com.daltetix.util.FastClickUtil;
import com.jaltelio.QDReader.adapter.BookListDetailAdapter;
import com.jaltelio.QDReader.component.api.BookListApi;
import com.jaltelio.QDReader.components.entity.BookListInfo;
import com.jaltelio.QDReader.components.entity.BookListItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.other.ShareHelper;
import com.jaltelio.QDReader.view.ActionMenuDialog;
import com.daltetix.webview.QDRefreshRecyclerView;
import com.jaltelio.QDReader.view.dialog.SharePanel;
import com.jaltelio.QDReader.widget.OnSuspendPanelClickListener;
import com.jaltelio.QDReader.widget.QDSuspendPanel;

public class RecomBookListDetailActivity extends BaseActivity {

    // 打开活动的场景
    private int openFrom = 102;

    // 书单ID
    long bookListId;

    // 是否从创建活动里跳转过来的
    private boolean createBookListSuccess = false;
    /**
     * Read from the intent's "CreateBookInListSuccess" extra; together with createBookListSuccess
     * it decides whether finish posts the result event.
     */
    private boolean createBookInListSuccess = false;
    /**
     * finish posts the event only while this is false.
     */
    private boolean resultSent = false;

    // 书单对象
    BookListInfo bookList;

    // TitleBar
    private TextView titleView;
    private TextView backButton;
    private ImageView moreButton;

    // RecyclerView
    private QDRefreshRecyclerView recyclerView;
    private BookListDetailAdapter adapter;
    private QDSuspendPanel bottomPanel;

    private SharePanel sharePanel;
    private ActionMenuDialog moreMenu;

    // Handler
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setContentView(R.layout.recom_book_list_detail_activity_layout);

        initViews();
        initListeners();

        loadBookList(true);
		// Created on the main thread inside onCreate, so anything posted to it runs on the UI
		// thread.
		handler = new Handler();

        // The tracking event carries the book list id as a decimal string.
        CmfuTracker.CmfuTracker("hx_P_booklistdetail", false,
                new CmfuTrackerArgsItem(20161023 , Long.toString(bookListId)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 211 (search) and 212 (add from shelf) match the launches below; for these
        // and for 213 and 216, only RESULT_OK reloads the list, and any other result is ignored.
        if (requestCode == 211 && resultCode == Activity.RESULT_OK)
            this.loadBookList(true);
        if (requestCode == 212 && resultCode == Activity.RESULT_OK)
            this.loadBookList(true);
        if (requestCode == 213 && resultCode == Activity.RESULT_OK)
            this.loadBookList(true);
        if (requestCode == 216 && resultCode == Activity.RESULT_OK)
            this.loadBookList(true);

    }

    /**
     * Passes the inverse of addHits to the API, so every call in this class, all with true, sends
     * false.
     */
    public void loadBookList(boolean addHits) {

        BookListApi.getBookListDetail(this, bookListId, !addHits, new DetailLoadCallback(this));
    }

    final void updateAdapter() {

        // initViews has already built an adapter, so normally the else branch runs; the first
        // branch rebuilds one and also attaches the click listener.
        if (this.adapter == null) {
            this.adapter = new BookListDetailAdapter(this);
            adapter.setClickListener(this.clickListener);
            adapter.setBookList(bookList);
            adapter.setOpenFrom(this.openFrom);
            this.recyclerView.setAdapter(adapter);
        } else {
            adapter.setBookList(bookList);
            adapter.setOpenFrom(this.openFrom);
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews() {

        titleView = (TextView) findViewById(R.id.tvTitle);
        backButton = (TextView) findViewById(R.id.tvBackBtn);
        moreButton = (ImageView) findViewById(R.id.tvMoreBtn);
        backButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        this.recyclerView = (QDRefreshRecyclerView) findViewById(R.id.qdRefreshViewDetail);
        // The adapter is built here, before initListeners runs, so initListeners can attach the
        // click listener to it.
        this.adapter = new BookListDetailAdapter(this);
        this.adapter.setOpenFrom(this.openFrom);
        this.recyclerView.setAdapter(adapter);

        bottomPanel = (QDSuspendPanel) findViewById(R.id.layoutBottomPanel);
        // Stays hidden until updateBottomPanel runs with a loaded list.
        bottomPanel.setVisibility(View.GONE);
    }

    final void updateBottomPanel() {

        // Does nothing until the list has loaded.
        if (bottomPanel != null && bookList != null) {

            if (this.isOwnBookList()) {

                // Owner view: the left button shares and the second button adds books; the right
                // button is hidden.
                Spanned titleLeft = Html.fromHtml("<font color='#4a4a4a'>"+getString(R.string.fenxiang)+"</font>");
                Spanned titleRight = Html.fromHtml("<font color='#4a4a4a'>"+getString(R.string.jiashu)+"</font>");

                bottomPanel.setButtonContent(titleLeft, this.getResources().getDrawable(R.drawable.readx_booklistshare),
                        titleRight, this.getResources().getDrawable(R.drawable.readx_addbook),
                        null, null);

                bottomPanel.setBtnRightVisible(false);
                bottomPanel.setVisibility(View.VISIBLE);

            } else {

                Spanned titleLeft = Html.fromHtml("<font color='#4a4a4a'>"+getString(R.string.fenxiang)+"</font>");
                Spanned titleCenter = null;

                // collectStatus 1 shows the red "collected" label with the count and disables the
                // button, so the list cannot be collected twice; any other value shows the plain
                // label with the button enabled.
                if (bookList.collectStatus == 1) {
                    titleCenter = Html.fromHtml("<font color='#ff3955'>"
                            + String.format(getString(R.string.yishoucang2), bookList.collectCount)
                            + "</font>");
                    bottomPanel.setButtonContent(titleLeft, getResources().getDrawable(R.drawable.readx_booklistshare),
                            titleCenter, getResources().getDrawable(R.drawable.booklist_like_red),
                            null, null);
                    bottomPanel.setBtnCenterEnable(false);

                } else {
                    titleCenter = Html.fromHtml("<font color='#4a4a4a'>"
                            + String.format(getString(R.string.shouchangtag2), bookList.collectCount)
                            + "</font>");
                    bottomPanel.setButtonContent(titleLeft, getResources().getDrawable(R.drawable.readx_booklistshare),
                            titleCenter, getResources().getDrawable(R.drawable.booklist_like),
                            null, null);
                    bottomPanel.setBtnCenterEnable(true);

                }

                bottomPanel.setBtnRightVisible(false);
                bottomPanel.setVisibility(View.VISIBLE);
            }
            
            // When sharing is switched off in cloud config, the share button is hidden in both the
            // owner and the non-owner layout.
            if (!CloudConfig.getInstance().isShareEnabled()) {
            		bottomPanel.setBtnLeftVisible(false);
            }

        }

    }

    /**
     * Field initializers run during construction, before onCreate, so both listeners already exist
     * when initViews and initListeners use them.
     */
    OnSuspendPanelClickListener suspendPanelListener = new SuspendPanelListener(this);

    View.OnClickListener clickListener = new DetailClickListener(this);

    private void initListeners() {

        // Needs recyclerView and bottomPanel from initViews, so it must be called after initViews.
        this.recyclerView.setOnRefreshListener(new DetailRefreshListener(this));

        if (this.adapter != null) {
            this.adapter.setClickListener(this.clickListener);
        }

        this.bottomPanel.setOnQDSuspendPanelClickListener(this.suspendPanelListener);
    }

    private void postResultEvent() {

        // Posts a BookListEvent with code 502 on the shared bus.
        BookListEvent event = new BookListEvent(502);
        BusProvider.getInstance().post(event);
    }

    private void readIntent() {

        Intent intent = this.getIntent();

        if (intent != null) {
            // A missing id leaves 0, and a missing "openFrom" keeps 102.
            this.bookListId = intent.getLongExtra("RecomBookListId", 0);
            this.openFrom = intent.getIntExtra("openFrom", 102);
            this.createBookInListSuccess = intent.getBooleanExtra("CreateBookInListSuccess",
                    false);
            this.createBookListSuccess = intent.getBooleanExtra("CreateBookListSuccess",
                    false);
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The event goes out only when the screen came from a successful creation of a list or of
        // a book in a list.
        if (!this.resultSent) {
            if (this.createBookInListSuccess || this.createBookListSuccess) {
                this.postResultEvent();
            }
        }
    }

    final boolean isOwnBookList() {
        // Returns false while bookList has not loaded, so owner-only options stay hidden until
        // then.
        return bookList != null && bookList.userId == QDUserManager.getInstance().getQDUserId();
    }

    final void showMoreMenu() {
        if (this.bookList != null) {
            
            // The dialog is reused, so its items are cleared first; without that, each show would
            // add the items again.
            if (this.moreMenu == null) {
                this.moreMenu = new ActionMenuDialog(this);
            } else {
                this.moreMenu.clearItems();
            }

            
            // The owner gets edit and delete; anyone else gets only report.
            if (this.isOwnBookList()) {
                this.moreMenu.addItem(getString(R.string.recombooklist_edit_text), R.drawable.edit_booklist_icon);
                this.moreMenu.addItem(getString(R.string.recombooklist_delete_text), R.drawable.readx_delete);
                this.moreMenu.setOnItemClickListener(new EditDeleteMenuListener(this));
            } else {
            		this.moreMenu.addItem(getString(R.string.report), R.drawable.booklist_report);
                this.moreMenu.setOnItemClickListener(new ReportMenuListener(this));
            }
            // The menu is anchored to the more button in the title bar.
            this.moreMenu.show(findViewById(R.id.tvMoreBtn), false);
        }
    }

    public void openSearch() {

        // Skipped on rapid repeat taps, so the search screen is not started twice.
        if (!FastClickUtil.isFastClick()) {

            Intent intent = new Intent();
            intent.setClass(this, QDSearchActivity.class);

            intent.putExtra("searchForWhat", 1);
            intent.putExtra("BooklistId", this.bookListId);

            // A RESULT_OK return with code 211 reloads the list in onActivityResult.
            this.startActivityForResult(intent, 211);
        }
    }

    public void openAddBookFromShelf() {

        if (!FastClickUtil.isFastClick()) {

            Intent intent = new Intent();
            intent.setClass(RecomBookListDetailActivity.this,
                    QDRecomBookListAddBookFormBookShelfActivity.class);
            intent.putExtra("BooklistId", bookListId);

            // A RESULT_OK return with code 212 reloads the list.
            this.startActivityForResult(intent, 212);
        }
    }

    final void shareBookList() {
        if (this.bookList != null) {
            // The share title is the format string filled with the list title; a null or empty
            // description is sent as "".
            String title = String.format(getString(R.string.share_booklist_title), bookList.title);
            String intro = bookList.description;
            String cover = bookList.getCoverUrl();
            String url = bookList.getShareUrl();

            ShareHelper.share(RecomBookListDetailActivity.this,
                    title,
                    StringUtil.isEmpty(intro) ? "" : intro, cover, url, 6);
        }
    }

    public void showSharePanel() {
        // A new panel is made on each call, so dismissSharePanel only reaches the most recent one.
        sharePanel = new SharePanel(this);
        sharePanel.setClickListener(clickListener);
        sharePanel.show();
    }

    public void dismissSharePanel() {
        if (sharePanel!=null && sharePanel.isShowing()) {
            sharePanel.dismiss();
        }
    }


    private void addBook(long id) {
        BookListApi.addBookToList(this, bookListId, id, new AddBookCallback(this));
    }

    private void runBackgroundTask(BookListItem item) {
        // The share work runs on pool 0 of QDThreadPool, off the UI thread.
        QDThreadPool.getInstance(0).submit(new ShareTask(this, item));
    }

    final void deleteBookList() {
		// The delete API takes the id as a string.
		BookListApi.deleteBookList(this, Long.toString(bookListId), new DeleteBookListCallback(this));
    }

    final void toggleCollect() {
        BookListApi.collectBookList(this, bookListId, new CollectCallback(this));
    }

    final void finishWithResult() {

        // The result is set before finish so that the caller receives RESULT_OK.
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

}
