/*
 * Shows a list of recommended books for the current user, cached in a local database and refreshed
 * from the network. On create it reads up to 100 cached rows. If the newest row is at least 30
 * minutes old, the cache is deleted and a refresh starts; if there are no rows, a network load
 * runs behind a loading dialog; otherwise the cache is shown with no network call. While
 * needToAutoRefreshTime is above zero, each successful load chains another that appends its books.
 * recommendInfoList mirrors what is written to the database, and recommendBookItems is what the
 * adapter displays.
 */
package com.belveren.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.R;
import com.daltetix.api.RecommendApi;
import com.daltetix.base.BaseActivity;
import com.daltetix.dialog.LoadingDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.tts.greendao.DaoManager;
import com.daltetix.tts.greendao.RecommendBookInfoDao;
import com.belveren.recommend.adapter.RecommendBookAdapter;
import com.belveren.recommend.adapter.RecommendBookItem;
import com.belveren.recommend.bean.RecommendBookInfo;
import com.belveren.recommend.bean.RecommendBookResponse;
import com.belveren.util.SPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

public class RecommendActivity extends BaseActivity implements View.OnClickListener, IRecommend, SkinCompatSupportable, OnRefreshListener {

    /**
     * Holds the number of books in the last full network batch; initbyDb places its 101 marker row
     * at that index.
     */
    public static final String KEY_SP_SHOW_VIEWED_POSITION = "key_sp_show_viewed_position";
    /**
     * Set true once the type-1 header row has been added, so later sessions never add it again.
     */
    public static final String KEY_SP_SHOW_RECOMMEND_HEADER = "key_sp_show_recommend_header";
    /**
     * Cache lifetime in seconds: 30 * 60 = 1800, checked against the newest cached row.
     */
    private final static int EXPIRED_SECEND = 30 * 60;
    /**
     * Upper bound on stored recommendations; addWithLimitSize evicts the last rows past it, and
     * initByResponse caps how many cached rows follow a new batch.
     */
    private final static int LIMITSIZE = 100;

    private View ivBack;
    private RecyclerView rvRecommend;
    private SmartRefreshLayout smartRefreshLayout;
    private RecommendRefreshHeader refreshHeader;

    /**
     * The instance handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    List<RecommendBookItem> recommendBookItems = new ArrayList<>();
    /**
     * In-memory copy of this user's database rows, newest first after a reload; updateDbData
     * writes every entry back.
     */
    List<RecommendBookInfo> recommendInfoList = new ArrayList<>();
    /**
     * Remaining chained loads after a successful refresh. Starting from 2, a fresh start makes
     * three requests in a row: the first rebuilds the list and the next two append. It is set to 0
     * once a valid cache is shown.
     */
    private int needToAutoRefreshTime = 2;
    private boolean ifShowRecommendHeader = false;
    private RecommendBookAdapter adapter;
    private LoadingDialog loadingDialog;
    private RecommendBookInfoDao recommendBookInfoDao;

    /**
     * Launches the screen; the bottom-enter transition is applied only when the caller is an
     * Activity, since overridePendingTransition needs one.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_bottom_enter,
                    R.anim.activity_stay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_book);
        initView();
        initListener();
        initData();
        TogetherStatistic.statisticRecommendPageExposure();
    }

    private void initView() {
        rvRecommend = findViewById(R.id.rv_recommend_book);
        ivBack = findViewById(R.id.iv_recommend_book_back);
        smartRefreshLayout = findViewById(R.id.smart_refresh_recommend);
        loadingDialog = new LoadingDialog(this);
        initRecyclerView();
    }

    /**
     * Refresh happens only by pulling, with load-more and overscroll drag off; the activity serves
     * as both the refresh listener and the adapter's IRecommend callback.
     */
    public void initRecyclerView() {
        refreshHeader = new RecommendRefreshHeader(this);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setRefreshHeader(refreshHeader);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableOverScrollDrag(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecommend.setLayoutManager(linearLayoutManager);
        adapter = new RecommendBookAdapter(recommendBookItems);
        adapter.setiRecommend(this);
        rvRecommend.setAdapter(adapter);

    }

    private void initListener() {
        ivBack.setOnClickListener(this);
    }


    private void initData() {
        ifShowRecommendHeader = SPUtil.getInstance().getBoolean(KEY_SP_SHOW_RECOMMEND_HEADER);
        recommendBookInfoDao = DaoManager.getInstance().getDao().getRecommendBookInfoDao();
        try {
            // Newest 100 rows for the current user id; a query failure leaves the list empty,
            // which falls through to a network load.
            recommendInfoList = recommendBookInfoDao.queryBuilder()
                    .where(RecommendBookInfoDao.Properties.UserId.eq(QDUserManager.getInstance().getQDUserId()))
                    .limit(100)
                    .orderDesc(RecommendBookInfoDao.Properties.Date).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recommendInfoList.size() > 0) {
            // Only the first, newest row's date decides expiry for the whole cache.
            if (checkIsExpired(recommendInfoList.get(0).getDate())) {
                clearDbData();
                recommendInfoList.clear();
                // autoRefresh goes through onRefresh(RefreshLayout), which marks the header as
                // shown, so an expired cache never gets the type-1 header row.
                smartRefreshLayout.autoRefresh();
            } else {
                // Cache reused: there are no chained loads, and later refreshes take the prepend
                // path in initByResponse.
                needToAutoRefreshTime = 0;
                initbyDb();
            }
        } else {
            loadingDialog.show();
            loadDataByNet();
        }
    }

    /**
     * Deletes row by row; an exception stops the loop and leaves the later rows in the database.
     */
    private void clearDbData() {
        try {
            for (RecommendBookInfo recommendBookInfo : recommendInfoList) {
                recommendBookInfoDao.delete(recommendBookInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: a stored position of 10 and 25 rows give 10 book rows, a 101 marker, 15 book rows,
     * then the 102 footer; a position of 0, or of 25 and beyond, adds no 101 marker.
     */
    private void initbyDb() {
        int position = SPUtil.getInstance().getInt(KEY_SP_SHOW_VIEWED_POSITION);
        for (int index = 0; index < recommendInfoList.size(); index++) {
            if (position != 0 && index == position) {
                RecommendBookItem bookItem = new RecommendBookItem(3);
                bookItem.setMsgType(101);
                recommendBookItems.add(bookItem);
            }
            RecommendBookInfo bookInfo = recommendInfoList.get(index);
            RecommendBookItem bookItem = new RecommendBookItem(2);
            bookItem.setRecommendBookInfo(bookInfo);
            recommendBookItems.add(bookItem);
        }
        RecommendBookItem bookItem = new RecommendBookItem(3);
        bookItem.setMsgType(102);
        recommendBookItems.add(bookItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null response or empty items change nothing here, yet the caller still reports success, so
     * a chained load continues.
     */
    private void initByResponse(RecommendBookResponse recommendBookResponse, boolean ignorePosition) {
        if (recommendBookResponse != null) {
            List<RecommendBookInfo> list = recommendBookResponse.getItems();
            if (list == null || list.size() == 0) {
                return;
            }
            for (RecommendBookInfo recommendBookInfo : list) {
                recommendBookInfo.setUserId(QDUserManager.getInstance().getQDUserId());//添加userId用于查询数据
            }
            // Chained loads only insert rows before the footer instead of rebuilding the list.
            if (ignorePosition) {
                initIgnoreViewedView(recommendBookResponse);
                return;
            }


            // Full rebuild order: new books first, then a 101 marker, then cached books, then the
            // 102 footer.
            recommendBookItems.clear();
            if (!ifShowRecommendHeader) {
                RecommendBookItem header = new RecommendBookItem(1);
                recommendBookItems.add(header);
                SPUtil.getInstance().put(KEY_SP_SHOW_RECOMMEND_HEADER, true);
            }

            for (RecommendBookInfo recommendBookInfo : list) {
                RecommendBookItem bookItem = new RecommendBookItem(2);
                bookItem.setRecommendBookInfo(recommendBookInfo);
                recommendBookItems.add(bookItem);
            }
            // Remembered so that a later cached start puts the 101 marker right after this batch.
            SPUtil.getInstance().put(KEY_SP_SHOW_VIEWED_POSITION, list.size());
            // Only user-started refreshes after the chain, with the counter at 0, get the marker;
            // list.size() > 0 always holds here because of the early return.
            if (needToAutoRefreshTime == 0 && list.size() > 0) {
                RecommendBookItem bookItem = new RecommendBookItem(3);
                bookItem.setMsgType(101);
                recommendBookItems.add(bookItem);
            }
            for (int i = 0; i < recommendInfoList.size(); i++) {
                // Keeps new plus cached rows within LIMITSIZE: with 30 new books, at most 70
                // cached rows are added, since the last allowed index gives 30 + 69 + 1 = 100.
                if (list.size() + i + 1 <= LIMITSIZE) {
                    RecommendBookInfo recommendBookInfo = recommendInfoList.get(i);
                    RecommendBookItem bookItem = new RecommendBookItem(2);
                    bookItem.setRecommendBookInfo(recommendBookInfo);
                    recommendBookItems.add(bookItem);
                } else {
                    break;
                }
            }


            // The footer is added during the chain even with no cached rows, so
            // initIgnoreViewedView has a last row to insert before.
            if (needToAutoRefreshTime > 0 || recommendInfoList.size() > 0) {
                RecommendBookItem bookItem = new RecommendBookItem(3);
                bookItem.setMsgType(102);
                recommendBookItems.add(bookItem);
            }

            // During the chain the batch is dated and appended; after the chain, addWithLimitSize
            // puts it at the front and evicts rows past 100.
            if (needToAutoRefreshTime > 0) {
                addDateIntoRecommendBookInfo(list);
                recommendInfoList.addAll(list);
            } else {
                addWithLimitSize(list);
            }
            updateDbData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * insertOrReplace rewrites every in-memory row each time, not only the new ones.
     */
    private void updateDbData() {
        for (RecommendBookInfo recommendBookInfo : recommendInfoList) {
            recommendBookInfoDao.insertOrReplace(recommendBookInfo);
        }
    }

    private void deleteDbData(RecommendBookInfo recommendBookInfo) {
        try {
            recommendBookInfoDao.delete(recommendBookInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addDateIntoRecommendBookInfo(List<RecommendBookInfo> list) {
        for (RecommendBookInfo recommendBookInfo : list) {
            recommendBookInfo.setDate(new Date());
        }
    }

    /**
     * Walks the batch backwards, inserting at index 0, so the batch keeps its order at the front.
     * Example: with 100 stored and 30 new, the last row is evicted 30 times, each eviction also
     * deleted from the database, which leaves 100.
     */
    private void addWithLimitSize(List<RecommendBookInfo> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (recommendInfoList.size() >= LIMITSIZE) {
                deleteDbData(recommendInfoList.remove(recommendInfoList.size() - 1));
            }
            list.get(i).setDate(new Date());
            recommendInfoList.add(0, list.get(i));
        }
    }

    /**
     * Each book goes before the current last row, the footer, and order is kept as the list grows;
     * with one row or none, the books are stored but not shown.
     */
    private void initIgnoreViewedView(RecommendBookResponse recommendBookResponse) {
        for (int i = 0; i < recommendBookResponse.getItems().size(); i++) {
            RecommendBookInfo recommendBookInfo = recommendBookResponse.getItems().get(i);
            RecommendBookItem recommendBookItem = new RecommendBookItem(2);
            recommendBookItem.setRecommendBookInfo(recommendBookInfo);
            if (recommendBookItems.size() > 1) {
                recommendBookItems.add(recommendBookItems.size() - 1, recommendBookItem);

            }
        }
        // Dates are set before appending so that updateDbData stores them.
        addDateIntoRecommendBookInfo(recommendBookResponse.getItems());
        recommendInfoList.addAll(recommendBookResponse.getItems());
        adapter.notifyDataSetChanged();
        updateDbData();
    }


    @Override
    public void applySkin() {
        int isNight = QDReaderUserSetting.getInstance().getSettingIsNight();
        // A night setting of 1 picks the night background; alpha is reset to fully opaque.
        getWindow().getDecorView().setBackgroundResource(isNight == 1 ? R.color.color_bg5_night : R.color.color_bg5);
        getWindow().getDecorView().setAlpha(1f);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_recommend_book_back:
                finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the slide-out-bottom exit replaces the default animation.
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    public void loadDataByNet() {
        loadDataByNet(false);
    }

    /**
     * When ignorePosition is true, a successful response appends through initIgnoreViewedView
     * instead of rebuilding the list.
     */
    public void loadDataByNet(boolean ignorePosition) {
        QDLog.e("recommend: start");
        RecommendApi.getRecommendBook(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp response) {
                JSONObject jsonObject = response.getJson();
                // A response with a nonzero code or no body closes the loading dialog and ends the
                // refresh as a failure.
                if (jsonObject != null && jsonObject.optInt("code") == 0) {
                    Gson gson = new Gson();
                    try {
                        // Only the data field is parsed; a malformed one ends the refresh as
                        // failed with a parse message, and no chained load follows.
                        RecommendBookResponse recommendBookResponse = gson.fromJson(jsonObject.optString("data"), RecommendBookResponse.class);
                        QDLog.e("recommend: end");
                        initByResponse(recommendBookResponse, ignorePosition);
                        // initByResponse runs first, so the rows are in place before the header
                        // shows the banner message as its reason.
                        finishRefreshWithReason(true, recommendBookResponse != null ? recommendBookResponse.getBannerMsg() : null);
                    } catch (JsonSyntaxException e) {
                        finishRefreshWithReason(false, "数据解析出错");
                        e.printStackTrace();
                    }
                } else {
                    finishRefreshWithReason(false, null);
                }
                // The dialog is shown only before the initial network load, so it is dismissed
                // only when it is actually showing.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(QDHttpResp error) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishRefresh(false);
                // This last call sets the header text to a network-error message and, since
                // success is false, starts no chained load.
                finishRefreshWithReason(false, "网络异常,请稍后重试");
            }
        });
    }

    @Override
    public void onRemove(RecommendBookInfo recommendBookInfo) {
        // Keeps memory and database in step; the list removal matches by the bean's equals.
        recommendInfoList.remove(recommendBookInfo);
        deleteDbData(recommendBookInfo);
    }

    @Override
    public void onRefresh() {
        rvRecommend.scrollToPosition(0);
        // Scrolls first so the header is visible when the programmatic refresh starts.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onRemoveHeader() {
        // Only the in-memory flag changes; the stored flag was already set when the header row was
        // added.
        ifShowRecommendHeader = true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull also suppresses the header row for this rebuild.
        ifShowRecommendHeader = true;
        loadDataByNet();
    }

    /**
     * The reason must be set before finishRefresh, because the header reads it in onFinish. On
     * success, while the counter is positive, it is decremented and an appending load follows:
     * going 2 → 1 → 0 gives two extra requests.
     */
    public void finishRefreshWithReason(boolean success, String reason) {
        refreshHeader.setReason(reason);
        smartRefreshLayout.finishRefresh(success);
        if (success && needToAutoRefreshTime > 0) {
            needToAutoRefreshTime--;
            loadDataByNet(true);
        }
    }


    /**
     * Computes whole seconds between now and the reference date. Example: a row saved 29 minutes
     * ago gives 1740, which is under 1800, so the cache is kept; at 30 minutes it expires.
     */
    private boolean checkIsExpired(Date referenceDate) {
        Date nowDate = new Date();
        int expiredSecond = (int) ((nowDate.getTime() - referenceDate.getTime()) / 1000);
        return expiredSecond >= EXPIRED_SECEND;
    }
}
