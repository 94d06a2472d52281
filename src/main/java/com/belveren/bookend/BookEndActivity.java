/*
 * Shows the end-of-book screen for the book id and status passed in the intent, and lets the user
 * subscribe to update notices for that book. A DataLoader fetches the page data and ticket info,
 * and results arrive as BookEndEvent codes in handleEvent. handleEvent binds them into
 * BookEndView, shows a toast on failure, or reloads. The update toggle is driven by
 * QDBookUpdateNoticeManager: it starts off and changes only from the success callback of a get,
 * add or delete request. If the loaded book info is marked offline, a one-time empty view replaces
 * the content.
 */
package com.belveren.bookend;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookUpdateNoticeManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.LastInfo;
import com.jaltelio.QDReader.component.entity.TicketInfo;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.belveren.bookshelf.view.ToggleButtonView2;
import com.belveren.event.BookEndEvent;
import com.daltetix.util.BookUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书末页
 */

public class BookEndActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "QDBookId" extra; stays 0 when that extra is absent and is then used as-is in
     * every request.
     */
    private long mBookId;
    /**
     * Null when no "bookStatus" extra is given; it is passed unchanged to BookUtil.isBookEnd.
     */
    private String mBookStatus;
    private BookEndView mBookEndView;
    private View mBackShelfView;
    private ToggleButtonView2 mToggleButton;
    private View mLayoutUpdate;
    private DataLoader mDataLoader;
    private View mBackView;
    /**
     * Set from the loaded book info's isOffline flag, where 1 means offline; keeps its previous
     * value when a response has no book info.
     */
    private boolean isOffline;
    /**
     * Holds the inflated offline view; being non-null also means showOfflinePage has already
     * inflated it.
     */
    private View mEmptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_end_activity);

        // Extras must be read first, because initView and the DataLoader both use mBookId, and
        // initView also checks mBookStatus.
        handleIntent();
        initView();

        mDataLoader = new DataLoader(this, mBookId);
        mDataLoader.loadData();

        EventBus.getDefault().register(this);

        TogetherStatistic.statisticLastPage(mBookId + "");

        // The book is marked as visited only after initView, so the first-visit check in initView
        // still sees the earlier state on this visit.
        if (QDUserManager.getInstance().isLogin()) {
            QDUserManager.getInstance().setBookEndNotFirst(mBookId);
        }
        initUpdateNotify();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mBookEndView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the finished activity stops receiving
        // BookEndEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            // The bottom button logs a back-to-shelf statistic and navigates by route to the
            // bookshelf; this activity is not finished here.
            case R.id.bookend_bottom_btn_layout:
                TogetherStatistic.statisticBookEndBackToShelf(mBookId);
                Navigator.to(this, "/bookshelf");
                break;
        }
    }

    @Subscribe
    public void handleEvent(BookEndEvent event) {
        // Code 100 carries LastInfo from a successful load, 101 an error message, 102 asks for a
        // fresh load and 103 carries TicketInfo; other codes are ignored. The casts assume each
        // code arrives with the matching data type.
        switch (event.code) {
            case 100:
                onLoadSucc((LastInfo) event.data);
                break;
            case 101:
                onLoadFailed(event.msg);
                break;
            case 102:
                mDataLoader.loadData();
                break;
            case 103:
                onLoadTicketSucc((TicketInfo) event.data);
                break;
        }
    }

    private void handleIntent() {
        Intent intent = this.getIntent();
        if (intent != null && intent.hasExtra("QDBookId")) {
            mBookId = intent.getLongExtra("QDBookId", 0);
        }
        if (intent != null && intent.hasExtra("bookStatus")) {
            mBookStatus = intent.getStringExtra("bookStatus");
        }
    }

    private void initView() {
        mBackView = findViewById(R.id.btnBack);
        mBackView.setOnClickListener(this);

        mBookEndView = (BookEndView) findViewById(R.id.book_end_view);
        mBackShelfView = findViewById(R.id.bookend_bottom_btn_layout);
        mBackShelfView.setOnClickListener(this);

        mToggleButton = (ToggleButtonView2) findViewById(R.id.tb_update);
        mLayoutUpdate = findViewById(R.id.ll_update);

        // The book is auto-subscribed only on a logged-in user's first visit to a book that has
        // not ended. In both branches the toggle starts off, and only openUpdateNotify's success
        // callback turns it on.
        if (!BookUtil.isBookEnd(mBookStatus)
                && QDUserManager.getInstance().isLogin()
                && QDUserManager.getInstance().getBookEndFirst(mBookId)) {
            mToggleButton.setToggleOff();
            openUpdateNotify();
        } else {
            mToggleButton.setToggleOff();
        }
        // The listener is attached after the initial setToggleOff calls, so those calls cannot
        // reach onUpdateNotifyChange.
        mToggleButton.setOnToggleChanged(new ToggleButtonView2.OnToggleChanged1() {
            @Override
            public void onToggle(boolean on) {
                onUpdateNotifyChange(on);
            }
        });

        //已完本、出版或精排的书不显示更新提醒
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        // The row is hidden when the status says the book has ended, or when the shelf holds this
        // book and it is a publication or JingPai. A book not on the shelf is judged by status
        // alone. Example: status not ended and bookItem null leave hide false, so the row shows.
        boolean hide = BookUtil.isBookEnd(mBookStatus);
        if (bookItem != null && (hide || bookItem.isPublication() || bookItem.isJingPai())) {
            hide = true;
        }
        mLayoutUpdate.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    private void onLoadSucc(LastInfo info) {
        mBookEndView.bindData(mBookId, info);
        mBookEndView.setRefreshing(false);
        if (info.getBookInfo() != null) {
            isOffline = info.getBookInfo().getIsOffline() == 1;
        }
        // Once offline, the content is swapped for the empty view; nothing here makes the hidden
        // views visible again after a later load.
        if (isOffline) {
            showOfflinePage();
        }

    }

    private void onLoadFailed(String msg) {
        // Shows the server or network message at the screen center and stops the refresh
        // indicator.
        QDToast.showAtCenter(this, msg, Toast.LENGTH_SHORT);
        mBookEndView.setRefreshing(false);
    }

    private void onLoadTicketSucc(TicketInfo info) {
        mBookEndView.bindTicket(info);
    }

    //==============可订阅======================
    private void onUpdateNotifyChange(boolean isOpen) {
        // Logged-out users are sent to quick login instead; no request is made and the toggle is
        // not reset here.
        if (!QDUserManager.getInstance().isLogin()) {
            //非登录用户跳转登录
            Navigator.quickLogin(this, 0);
        } else if (isOpen) {
            openUpdateNotify();
        } else {
            closeUpdateNotify();
        }
    }

    private void openUpdateNotify() {
        try {
            // The manager takes a list, so the single book id is wrapped in a one-element list.
            ArrayList<Long> bookIds = new ArrayList<Long>(1);
            bookIds.add(mBookId);
            QDBookUpdateNoticeManager.getInstance().addUpdateNotice(this, bookIds, null, new
                    QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                        @Override
                        public void onUpdateNoticeSuccess(JSONObject response) {
                            // Only a successful add turns the toggle on; the error callback is
                            // empty, so a failed request leaves the toggle as it was.
                            mToggleButton.setToggleOn();
                        }

                        @Override
                        public void onUpdateNoticeError(String msg, int code) {

                        }
                    });
        } catch (JSONException e) {
            // A JSONException while building the request is only printed, and the toggle is left
            // unchanged.
            e.printStackTrace();
        }
    }

    private void closeUpdateNotify() {
        try {
            ArrayList<Long> bookIds = new ArrayList<Long>(1);
            bookIds.add(mBookId);
            QDBookUpdateNoticeManager.getInstance().delUpdateNotice(this, bookIds, null, new
                    QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                        @Override
                        public void onUpdateNoticeSuccess(JSONObject response) {
                            // Only a successful delete turns the toggle off; errors leave it as it
                            // was.
                            mToggleButton.setToggleOff();
                        }

                        @Override
                        public void onUpdateNoticeError(String msg, int code) {

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initUpdateNotify() {
        QDBookUpdateNoticeManager.getInstance().getUpdateNotice(this, mBookId, "qd", new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {

            @Override
            public void onUpdateNoticeSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A missing "data" object counts as status 0. Any non-zero status turns the toggle
                // on, while 0 leaves it in its initial off state. Example: {"data":{"status":1}}
                // switches it on.
                int status = data != null ? data.optInt("status") : 0;
                if (status != 0) {
                    mToggleButton.setToggleOn();
                }
            }

            @Override
            public void onUpdateNoticeError(String msg, int code) {

            }
        });
    }

    private void showOfflinePage() {
        // Inflation runs once; a repeat call returns here before hiding any views again.
        if (mEmptyView != null) return;
        ViewStub stub = (ViewStub) findViewById(R.id.empty_stub);
        // After inflation the stub is removed from the hierarchy, so a later lookup would return
        // null; this check covers that case.
        if (stub != null) {
            mEmptyView = stub.inflate();
            if (mEmptyView != null) {
                ((ImageView) mEmptyView.findViewById(R.id.empty_content_icon_icon)).setImageResource(R.drawable.ic_bookmark_empty);
                ((TextView) mEmptyView.findViewById(R.id.empty_content_icon_text)).setText(R.string.book_offline);
                // Moves the icon and text 80dp down and sets a background color on the empty view.
                mEmptyView.setPadding(0, DpUtil.dp2px(80), 0, 0);
                mEmptyView.setBackgroundResource(R.color.color_bg5);
            }
        }
        // The content, the toggle and its label are hidden even when the stub was not found.
        findViewById(R.id.book_end_view).setVisibility(View.GONE);
        findViewById(R.id.tb_update).setVisibility(View.GONE);
        findViewById(R.id.tv_update).setVisibility(View.GONE);
    }

}
