/*
 * Shows a vertical list of recommended books for the current user, backed by a database cache of
 * at most 100 entries and refreshed from the network. On creation it reads the cache. An empty
 * cache starts a direct load behind a loading dialog. A cache whose newest entry is at least 30
 * minutes old is deleted and a pull refresh starts. Any other cache is shown as is. Each response
 * becomes adapter rows in initByResponse, and while needToAutoRefreshTime is above zero each
 * successful load chains another whose books are inserted before the trailing tip. The in-memory
 * cache list and the row list are shared by every load, removal and database write.
 */
package com.daltetix.pages.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.daltetix.R;
import com.belveren.recommend.RecommendRefreshHeader;
import com.daltetix.api.RecommendApi;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.recommend.adapter.RecommendBookAdapter;
import com.daltetix.pages.recommend.adapter.RecommendBookItem;
import com.daltetix.pages.recommend.bean.RecommendBookInfo;
import com.daltetix.pages.recommend.bean.RecommendBookResponse;
import com.daltetix.tts.greendao.DaoManager;
import com.daltetix.tts.greendao.RecommendBookInfoDao;
import com.daltetix.util.SPUtil;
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

public class RecommendActivity extends BaseActivity implements View.OnClickListener, IRecommend, OnRefreshListener, SkinCompatSupportable {

    /**
     * Persisted flag, stored once a header row has been inserted; while it is false, the next
     * rebuilding response puts a header row at the top.
     */
    public static final String KEY_SP_SHOW_RECOMMEND_HEADER = "key_sp_show_recommend_header";
    /**
     * Persisted size of the latest rebuilding batch; on the next launch, initbyDb places the
     * divider row before the cached entry at this index.
     */
    public static final String KEY_SP_SHOW_VIEWED_POSITION = "key_sp_show_viewed_position";
    private static final int EXPIRED_SECEND = 30 * 60; //30分钟过期时间
    private static final int LIMITSIZE = 100; //最大缓存数目 超过后覆盖以前的逻辑
    private RecyclerView rvRecommend;
    private View ivBack;

    /**
     * Adapter rows: type 1 is the header, type 2 a book, and type 3 a message row whose msgType is
     * 101 for the divider and 102 for the trailing tip.
     */
    List<RecommendBookItem> recommendBookItems = new ArrayList<>();
    private RecommendBookAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RecommendRefreshHeader refreshHeader;
    private LoadingDialog loadingDialog;
    private RecommendBookInfoDao recommendBookInfoDao;
    /**
     * In-memory copy of the cached books; updateDbData writes these entries back and onRemove
     * deletes from them, so they must stay in step with the database.
     */
    List<RecommendBookInfo> recommendInfoList = new ArrayList<>();
    /**
     * Number of follow-up loads finishRefreshWithReason may still chain; it also decides whether a
     * divider is added and whether new books are appended or prepended with eviction.
     */
    private int needToAutoRefreshTime = 2;
    //判断是否展示过刷新头
    private boolean ifShowRecommendHeader = false;

    /**
     * Applies the bottom slide-in transition only when given an Activity, because
     * overridePendingTransition is an Activity method.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RecommendActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_stay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_book);
        // Views, the adapter and the loading dialog must exist before initData, which may show the
        // dialog or trigger a refresh right away.
        initView();
        initListener();
        initData();

        TogetherStatistic.statisticRecommendPageExposure("adult");
    }

    private void initView() {
        rvRecommend = findViewById(R.id.rv_recommend_book);
        ivBack = findViewById(R.id.iv_recommend_book_back);
        smartRefreshLayout = findViewById(R.id.smart_refresh_recommend);
        loadingDialog = new LoadingDialog(this);
        initRecyclerView();

    }

    /**
     * This activity is the refresh listener, so a pull or autoRefresh lands in
     * onRefresh(RefreshLayout); load-more is off, so new books only arrive through refresh.
     */
    public void initRecyclerView() {
        refreshHeader = new RecommendRefreshHeader(this);
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setRefreshHeader(refreshHeader);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableOverScrollDrag(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecommend.setLayoutManager(layoutManager);

        adapter = new RecommendBookAdapter(recommendBookItems);
        // Handing the adapter this activity as its IRecommend is how removals and refresh requests
        // come back here.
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
            // Ordering by date descending makes index 0 the newest entry, which the expiry check
            // uses; if the query throws, the list stays empty and the network path runs.
            recommendInfoList = recommendBookInfoDao.queryBuilder().where(RecommendBookInfoDao.Properties.UserId.eq(QDUserManager.getInstance().getQDUserId())).limit(LIMITSIZE).orderDesc(RecommendBookInfoDao.Properties.Date).list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recommendInfoList.size() > 0) {
            // Deleting and clearing before autoRefresh means the response is shown without old
            // rows, and needToAutoRefreshTime stays at 2, so follow-up loads still run.
            if (checkIsExpired(recommendInfoList.get(0).getDate())) {
                //已过期
                clearDbData();
                recommendInfoList.clear();
                smartRefreshLayout.autoRefresh();
            } else {
                // Zero stops chained loads and makes later responses insert a divider and evict
                // old entries through addWithLimitSize.
                needToAutoRefreshTime = 0;
                //未过期用db数据
                initbyDb();
            }

        } else {
            // This is a direct load, not autoRefresh, so onRefresh(RefreshLayout) is skipped and
            // ifShowRecommendHeader keeps its stored value, which lets a header row appear.
            loadingDialog.show();
            loadDataByNet();
        }
    }

    /**
     * Deletes only the entries in the in-memory list, and the caller clears that list afterwards;
     * one failing delete skips the remaining deletes, and the exception is only printed.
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

    private void initbyDb() {
        int viewedPosition = SPUtil.getInstance().getInt(KEY_SP_SHOW_VIEWED_POSITION);
        for (int i = 0; i < recommendInfoList.size(); i++) {

            // Example: viewedPosition 3 with 5 cached books yields book0, book1, book2, divider,
            // book3, book4, then the tip; a position of 0 or past the list adds no divider.
            if (viewedPosition != 0 && i == viewedPosition) {
                //如果有已经浏览的分边界 添加刷新分割线
                RecommendBookItem refreshItem = new RecommendBookItem(3);
                refreshItem.setMsgType(101); //todo : constant
                recommendBookItems.add(refreshItem);
            }
            RecommendBookInfo info = recommendInfoList.get(i);
            RecommendBookItem item = new RecommendBookItem(2);
            item.setRecommendBookInfo(info);
            recommendBookItems.add(item);
        }
        //添加没请求到新书的提示
        RecommendBookItem item = new RecommendBookItem(3);
        item.setMsgType(102);
        recommendBookItems.add(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null response or an empty item list changes nothing; every book gets the current user id
     * first, so rows saved later match the user filter in initData.
     */
    private void initByResponse(RecommendBookResponse recommendBookResponse, boolean ignoreViewedView) {
        if (recommendBookResponse == null) {
            return;
        }
        List<RecommendBookInfo> bookInfoList = recommendBookResponse.getItems();
        if (bookInfoList == null || bookInfoList.size() == 0) {
            return;
        }
        for (RecommendBookInfo recommendBookInfo : bookInfoList) {
            recommendBookInfo.setUserId(QDUserManager.getInstance().getQDUserId());
        }
        //忽略已经展示过这一栏
        if (ignoreViewedView) {
            initIgnoreViewedView(recommendBookResponse);
            return;
        }

        // A full rebuild, in this order: optional header, new books, optional divider, cached
        // books, optional tip.
        recommendBookItems.clear();
        //是否需要插入刷新头
        if (!ifShowRecommendHeader) {
            RecommendBookItem headerItem = new RecommendBookItem(1);
            recommendBookItems.add(headerItem);
            SPUtil.getInstance().put(KEY_SP_SHOW_RECOMMEND_HEADER, true);
        }
        for (RecommendBookInfo info : bookInfoList) {
            RecommendBookItem item = new RecommendBookItem(2);
            item.setRecommendBookInfo(info);
            recommendBookItems.add(item);
        }
        SPUtil.getInstance().put(KEY_SP_SHOW_VIEWED_POSITION, bookInfoList.size());
        //添加刷新分割线
        if (needToAutoRefreshTime == 0) {
            if (bookInfoList.size() > 0 ) {
                RecommendBookItem refreshItem = new RecommendBookItem(3);
                refreshItem.setMsgType(101);
                recommendBookItems.add(refreshItem);
            }
        }
        for (int i = 0; i < recommendInfoList.size(); i++) {
            // Caps the shown books at 100. With 10 new books the loop stops at i = 90, so 90
            // cached rows follow the 10 new ones.
            if (bookInfoList.size() + i + 1 > LIMITSIZE) {
                break;
            }
            RecommendBookInfo info = recommendInfoList.get(i);
            RecommendBookItem item = new RecommendBookItem(2);
            item.setRecommendBookInfo(info);
            recommendBookItems.add(item);
        }

        //添加没请求到新书提示
        if (needToAutoRefreshTime > 0 || recommendInfoList.size() > 0) {
            RecommendBookItem item = new RecommendBookItem(3);
            item.setMsgType(102);
            recommendBookItems.add(item);
        }
        // While follow-ups remain, books are stamped and appended with no size check; otherwise
        // addWithLimitSize puts them at the head and evicts past 100.
        if (needToAutoRefreshTime > 0) {
            addDateIntoRecommendBookInfo(bookInfoList);
            recommendInfoList.addAll(bookInfoList);
        } else {
            addWithLimitSize(bookInfoList);
        }
        updateDbData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Called after each change to the cache list; unlike the delete helpers it has no try/catch,
     * so a failing write propagates to the caller.
     */
    private void updateDbData() {
        for (RecommendBookInfo recommendBookInfo : recommendInfoList) {
            recommendBookInfoDao.insertOrReplace(recommendBookInfo);
        }
    }

    /**
     * Failures are only printed, so callers continue as if the delete succeeded.
     */
    private void deleteDbData(RecommendBookInfo recommendBookInfo) {
        try {
            recommendBookInfoDao.delete(recommendBookInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each book gets its own current timestamp, and the newest of these later decides expiry in
     * initData.
     */
    private void addDateIntoRecommendBookInfo(List<RecommendBookInfo> bookInfoList) {
        for (RecommendBookInfo recommendBookInfo : bookInfoList) {
            recommendBookInfo.setDate(new Date());
        }
    }

    private void addWithLimitSize(List<RecommendBookInfo> bookInfoList) {
        // Walking backwards while inserting at index 0 keeps the response order at the head. At
        // 100 entries, each insert first drops the oldest tail entry from the list and the
        // database, so adding 10 books evicts 10.
        for (int i = bookInfoList.size() - 1; i >= 0; i--) {
            if (recommendInfoList.size() >= LIMITSIZE) {
                //超过了最大缓存数目
                deleteDbData(recommendInfoList.remove(recommendInfoList.size() - 1));
            }
            bookInfoList.get(i).setDate(new Date());
            recommendInfoList.add(0, bookInfoList.get(i));
        }
    }

    /**
     * Each new book is inserted just before the last row, which is the trailing tip, so they keep
     * the response order. Nothing is inserted if there is at most one row.
     */
    private void initIgnoreViewedView(RecommendBookResponse recommendBookResponse) {
        for (int i = 0; i < recommendBookResponse.getItems().size(); i++) {
            RecommendBookInfo info = recommendBookResponse.getItems().get(i);
            RecommendBookItem item = new RecommendBookItem(2);
            item.setRecommendBookInfo(info);
            if (recommendBookItems.size() > 1) {
                recommendBookItems.add(recommendBookItems.size() - 1, item);
            }
        }
        // Appended without the 100-entry eviction that addWithLimitSize applies.
        addDateIntoRecommendBookInfo(recommendBookResponse.getItems());
        recommendInfoList.addAll(recommendBookResponse.getItems());
        adapter.notifyDataSetChanged();
        updateDbData();
    }

    @Override
    public void applySkin() {
        // Only a value of 1 selects the night background; any other value uses the day color.
        int isDark = QDReaderUserSetting.getInstance().getSettingIsNight();
        if (isDark == 1) {
            getWindow().getDecorView().setBackgroundResource(R.color.secondaryBgColor1_night);
        } else {
            getWindow().getDecorView().setBackgroundResource(R.color.secondaryBgColor1);
        }
        getWindow().getDecorView().setAlpha(1f);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_recommend_book_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_bottom);
    }

    public void loadDataByNet() {
        loadDataByNet(false);
    }

    public void loadDataByNet(boolean ignoreViewedView) {
        // Success with a missing body or a nonzero code skips parsing, closes the loading dialog and
        // ends the refresh as a failure.
        QDLog.e("recommend: start");
        RecommendApi.getRecommendBook(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject jsonObject = qdHttpResp.getJson();
                if (jsonObject != null && jsonObject.optInt("code") == 0) {
                    Gson gson = new Gson();
                    try {
                        RecommendBookResponse mApiResponse = (gson.fromJson(jsonObject.optString("data"), RecommendBookResponse.class));
                        QDLog.e("recommend: end");
                        initByResponse(mApiResponse, ignoreViewedView);
                        // Success only means a response object was parsed, even one with no items,
                        // so an empty reply still uses up a follow-up load; the banner message
                        // becomes the header's reason.
                        finishRefreshWithReason(mApiResponse != null, mApiResponse != null ? mApiResponse.getBannerMsg() : "数据解析出错");
                    } catch (JsonSyntaxException e) {
                        finishRefreshWithReason(false, "数据解析出错");
                        e.printStackTrace();
                    }
                } else {
                    finishRefreshWithReason(false, null);
                }
                // Closed after the rows are built, on both the success and the failure branch.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishRefresh(false);
                // A failed request never chains a follow-up load, because only a success lowers
                // the counter and reloads.
                finishRefreshWithReason(false, "网络异常,请稍后重试");
            }
        });
    }

    @Override
    public void onRemove(RecommendBookInfo recommendBookInfo) {
        // Drops the book from the cache list and the database; the adapter rows are not touched
        // here.
        recommendInfoList.remove(recommendBookInfo);
        deleteDbData(recommendBookInfo);
    }

    @Override
    public void onRefresh() {
        // Scrolling to the top first brings the refresh header into view; autoRefresh then reaches
        // onRefresh(RefreshLayout).
        rvRecommend.scrollToPosition(0);
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void onRemoveHeader() {
        // Kept only in memory; the persisted flag is written only when initByResponse inserts a
        // header row.
        ifShowRecommendHeader = true;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Set before loading, so no refresh through the header ever adds a header row.
        ifShowRecommendHeader = true;
        loadDataByNet();
    }

    /**
     * Example: starting from 2, the first success lowers the counter to 1 and loads again in
     * append mode, the second lowers it to 0 and loads again, and the third stops, for three
     * requests in all.
     */
    public void finishRefreshWithReason(boolean success, String reason) {
        refreshHeader.setReason(reason);
        smartRefreshLayout.finishRefresh(success);
        if (success) {
            if (needToAutoRefreshTime > 0) {
                --needToAutoRefreshTime;
                loadDataByNet(true);
            }
        }

    }

    /**
     * Example: an entry 31 minutes old gives 1860 seconds, which is not below 1800, so it is
     * expired; a future date gives a negative value and counts as fresh.
     */
    private boolean checkIsExpired(Date date) {
        long curtime = new Date().getTime();
        long exprTime = date.getTime();
        if ((int) ((curtime - exprTime) / 1000) >= EXPIRED_SECEND) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
