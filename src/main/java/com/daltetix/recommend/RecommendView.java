/*
 * Shows a pull-to-refresh list of recommended books for the current user inside a React Native
 * page, backed by a greenDAO table. startFromRN calls refreshData, which reads up to 100 cached
 * rows, newest first. It then either shows them, refreshing when the newest is 30 minutes old or
 * more, or shows a loading dialog and fetches from the network. Each fetch ends in initByResponse,
 * which rebuilds recommendBookItems (the rows the adapter renders), merges the new books into
 * recommendInfoList and queues a copy of that list for writing on a pool thread. Deletions are
 * recorded in removedInfos so a queued write does not restore them.
 */
package com.daltetix.recommend;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.R;
import com.daltetix.api.RecommendApi;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.rn.IRNViewLifecycle;
import com.daltetix.tts.greendao.DaoManager;
import com.daltetix.tts.greendao.RecommendBookInfoDao;
import com.belveren.recommend.IRecommend;
import com.belveren.recommend.RecommendRefreshHeader;
import com.belveren.recommend.adapter.RecommendBookAdapter;
import com.belveren.recommend.adapter.RecommendBookItem;
import com.belveren.recommend.bean.RecommendBookInfo;
import com.belveren.recommend.bean.RecommendBookResponse;
import com.belveren.recommend.bean.RecommendTagInfo;
import com.belveren.util.SPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

/**
 * 精品推荐
 */
public class RecommendView extends RelativeLayout implements OnRefreshListener, IRecommend, IRNViewLifecycle, SkinCompatSupportable {

    /**
     * Rows the adapter renders; the adapter holds this same instance, so it is only cleared and
     * refilled in place. Type 2 rows carry a book, type 1 is the header row, and type 3 rows are
     * markers with msgType 101 or 102.
     */
    List<RecommendBookItem> recommendBookItems = new ArrayList<>();
    private RecyclerView rvRecommend;
    private RecommendBookAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private RecommendRefreshHeader refreshHeader;
    /**
     * Book data behind the list, newest first, and the list updateDbData copies for writing.
     * refreshData replaces it with the query result; if the query throws, the previous contents
     * stay.
     */
    List<RecommendBookInfo> recommendInfoList = new ArrayList<>();
    /**
     * Rows deleted from the database. A write still running from an earlier copy does not put
     * them back.
     */
    private final Set<RecommendBookInfo> removedInfos = new HashSet<>();
    /**
     * Assigned only in refreshData, so refreshData must run before any database write or delete.
     */
    private RecommendBookInfoDao recommendBookInfoDao;
    /**
     * 60 * 30 = 1800 seconds, the age at which the newest cached row counts as expired.
     */
    private final static int EXPIRED_SECEND = 60 * 30;
    /**
     * Starts at 2 and is set to 0 when the cache has rows. While above 0, each successful fetch
     * lowers it by one and starts another fetch with isRefreshFirstTime true, so an empty cache
     * leads to three requests (2 → 1 → 0). It also selects how initByResponse merges rows.
     */
    private int needToAutoRefreshTime = 2;
    /**
     * Caps the rows read from the table, the older rows initByResponse appends after new ones, and
     * the size addWithLimitSize keeps.
     */
    private static final int LIMITSIZE = 100;

    private View mRecommendRoot;
    private LoadingDialog mLoadingDialog;
    private View mNetworkErrorView;

    /**
     * Stored as true once the header row has been added, so later views skip it.
     */
    public static final String KEY_SP_SHOW_RECOMMEND_HEADER = "key_sp_show_recommend_header";
    /**
     * Number of books in the latest full response; loadDataFromDb places the 101 marker at this
     * index.
     */
    public static final String KEY_SP_SHOW_VIEWED_POSITION = "key_sp_show_viewed_position";
    //是否展示过recommend的头Item
    private boolean ifShowRecommendHeader = false;

    /**
     * Chains to the three-argument constructor, which builds the whole view.
     */
    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this view as root, the layout is attached to it and the call returns the root, so
        // mRecommendRoot is this view and applySkin colors it.
        mRecommendRoot = LayoutInflater.from(getContext()).inflate(R.layout.activity_recommend_book, this);
        rvRecommend = findViewById(R.id.rv_recommend_book);
        smartRefreshLayout = findViewById(R.id.smart_refresh_recommend);
        //由于该页面使用在rn中，所以标题由rn部分实现
        findViewById(R.id.rl_recommend_book_title).setVisibility(GONE);
        initRecyclerView();
    }

    /**
     * Only pull-down refresh is enabled; pulling calls onRefresh(RefreshLayout) through the
     * listener set here.
     */
    private void initRecyclerView() {
        refreshHeader = new RecommendRefreshHeader(getContext());
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setRefreshHeader(refreshHeader);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setEnableOverScrollDrag(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecommend.setLayoutManager(linearLayoutManager);
        // The adapter gets the field instance itself, which is why the item list is never
        // reassigned.
        adapter = new RecommendBookAdapter(recommendBookItems);
        adapter.setiRecommend(this);
        rvRecommend.setAdapter(adapter);
    }

    /**
     * Runs on every startFromRN, re-reading the header flag and the current user's cached rows,
     * then choosing between showing the cache and a first network load.
     */
    private void refreshData() {
        //用于判断是否展示顶部Item
        ifShowRecommendHeader = SPUtil.getInstance().getBoolean(KEY_SP_SHOW_RECOMMEND_HEADER);
        recommendBookInfoDao = DaoManager.getInstance().getDao().getRecommendBookInfoDao();
        try {
            recommendInfoList = recommendBookInfoDao.queryBuilder()
                    .where(RecommendBookInfoDao.Properties.UserId.eq(QDUserManager.getInstance().getQDUserId()))
                    .limit(LIMITSIZE)
                    .orderDesc(RecommendBookInfoDao.Properties.Date)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A nonempty cache cancels the startup fetch countdown and makes later responses go
        // through addWithLimitSize.
        if (recommendInfoList.size() > 0) {
            //有缓存数据 第一次进入不需要触发更新事件
            needToAutoRefreshTime = 0;
            // Rows already on screen are kept when the page starts again; only an empty adapter is
            // filled from the table.
            if (adapter.getData().size() == 0) {
                loadDataFromDb();
            }
            // Index 0 is the newest row because of orderDesc. A row saved 40 minutes ago gives
            // 2400 ≥ 1800 seconds, so the header refresh starts and the listener fetches.
            if (checkIsExpired(recommendInfoList.get(0).getDate())) {
                smartRefreshLayout.autoRefresh();
            }
        } else {
            //用户数据库无数据
            showLoading();
            loadDataByNet();
        }
    }

    /**
     * Rebuilds the rows from recommendInfoList with a 101 marker before the saved index and a 102
     * marker at the end. With index 5 and 8 rows: books 0–4, marker, books 5–7, marker. An index
     * of 0, or one at or past the row count, adds no 101 marker.
     */
    private void loadDataFromDb() {
        int viewedPosition = SPUtil.getInstance().getInt(KEY_SP_SHOW_VIEWED_POSITION);
        recommendBookItems.clear();
        for (int i = 0; i < recommendInfoList.size(); i++) {
            if (viewedPosition != 0 && i == viewedPosition) {
                RecommendBookItem adItem = new RecommendBookItem(3);
                adItem.setMsgType(101);
                recommendBookItems.add(adItem);
            }
            RecommendBookInfo recommendBookInfo = recommendInfoList.get(i);
            RecommendBookItem recommendBookItem = new RecommendBookItem(2);
            recommendBookItem.setRecommendBookInfo(recommendBookInfo);
            recommendBookItems.add(recommendBookItem);
        }
        RecommendBookItem botItem = new RecommendBookItem(3);
        botItem.setMsgType(102);
        recommendBookItems.add(botItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * isRefreshFirstTime hands the items to initIgnoreViewedView instead of rebuilding. A null
     * response or one with no items returns before anything changes, and the caller still ends the
     * refresh.
     */
    private void initByResponse(RecommendBookResponse recommendBookResponse, boolean isRefreshFirstTime) {
        if(recommendBookResponse == null) return;
        List<RecommendBookInfo> recommendBookInfoList = recommendBookResponse.getItems();
        if (recommendBookInfoList == null || recommendBookInfoList.size() == 0) {
            return;
        }
        //为数据添加用户的ID
        for (RecommendBookInfo recommendBookInfo : recommendBookInfoList) {
            // Each fetched row is tagged with the current user id so refreshData's query finds it.
            recommendBookInfo.setUserId(QDUserManager.getInstance().getQDUserId());
        }

        //刷新第一次进入页面拉取数据的
        if (isRefreshFirstTime) {
            initIgnoreViewedView(recommendBookResponse);
            return;
        }

        //清空数据
        recommendBookItems.clear();

        // Pull-to-refresh sets this field to true before fetching, so only other fetches can add
        // the header row.
        if (!ifShowRecommendHeader) {
            //添加头部item
            RecommendBookItem recommendBookItem = new RecommendBookItem(1);
            recommendBookItems.add(recommendBookItem);
            SPUtil.getInstance().put(KEY_SP_SHOW_RECOMMEND_HEADER, true);
        }

        //添加网络请求下来的数据到item中
        for (RecommendBookInfo recommendBookInfo : recommendBookInfoList) {

            RecommendBookItem normalItem = new RecommendBookItem(2);

            // Tags are joined in order into comma lists: tags (7, "A") and (9, "B") give ids "7,9"
            // and names "A,B", with no trailing comma.
            List<RecommendTagInfo> tagInfos = recommendBookInfo.getTag();
            if (tagInfos != null && tagInfos.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder buffer = new StringBuilder();
                for (int i = 0; i < tagInfos.size(); i++) {
                    RecommendTagInfo tagInfo = tagInfos.get(i);
                    if (i == tagInfos.size() - 1) {
                        buffer.append(tagInfo.getTagId());
                        stringBuilder.append(tagInfo.getTagName());
                    } else {
                        buffer.append(tagInfo.getTagId());
                        buffer.append(",");
                        stringBuilder.append(tagInfo.getTagName());
                        stringBuilder.append(",");
                    }

                }
                recommendBookInfo.set_innerTagIds(buffer.toString());
                recommendBookInfo.set_innerTags(stringBuilder.toString());
            }

            normalItem.setRecommendBookInfo(recommendBookInfo);
            recommendBookItems.add(normalItem);
        }

        //刷新头部之后 将当前展示的数据位置存入sp  下次再刷新之前第一时间展示
        SPUtil.getInstance().put(KEY_SP_SHOW_VIEWED_POSITION, recommendBookInfoList.size());


        //有缓存数据时 在新数据之后添加topItem
        if (needToAutoRefreshTime == 0 && recommendBookInfoList.size() > 0) {
            RecommendBookItem adItem2 = new RecommendBookItem(3);
            adItem2.setMsgType(101);
            recommendBookItems.add(adItem2);
        }

        //添加之前存储的数据显示在后面
        for (int i = 0; i < recommendInfoList.size(); i++) {
            if (recommendBookInfoList.size() + i + 1 > LIMITSIZE) {
                break;
            }
            RecommendBookInfo remindInfo = recommendInfoList.get(i);
            RecommendBookItem normalItem = new RecommendBookItem(2);
            normalItem.setRecommendBookInfo(remindInfo);
            recommendBookItems.add(normalItem);
        }
        //添加底部Item,在未刷新或者数据库有数据的情况下
        if (needToAutoRefreshTime > 0 || recommendInfoList.size() > 0) {
            RecommendBookItem topItem = new RecommendBookItem(3);
            topItem.setMsgType(102);
            recommendBookItems.add(topItem);
        }

        // During the countdown the new rows are stamped and appended after the older ones;
        // otherwise addWithLimitSize puts them first and evicts the oldest.
        if (needToAutoRefreshTime > 0) {
            addDateIntoRecommendBookInfo(recommendBookInfoList);
            recommendInfoList.addAll(recommendBookInfoList);
        } else {
            addWithLimitSize(recommendBookInfoList);
        }
        // The write is queued before the adapter is notified and runs later on another thread.
        updateDbData();
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新数据库
     */
    private synchronized void updateDbData() {
        // The write runs later on a pool thread and reads a copy of recommendInfoList taken when
        // the task is submitted. synchronized only covers submitting the task.
        final List<RecommendBookInfo> snapshot = new ArrayList<>(recommendInfoList);
        // Rows are checked against removedInfos one at a time under its lock, so a row deleted
        // before its turn is skipped, matched by RecommendBookInfo's equals and hashCode.
        ThreadPool.getInstance(2).submit(new Runnable() {
            @Override
            public void run() {
                for (RecommendBookInfo recommendBookInfo : snapshot) {
                    synchronized (removedInfos) {
                        if (!removedInfos.contains(recommendBookInfo)) {
                            recommendBookInfoDao.insertOrReplace(recommendBookInfo);
                        }
                    }
                }
            }
        });

    }

    /**
     * 从数据库中删除数据
     */
    private void deleteDbData(RecommendBookInfo recommendBookInfo) {
        // Marking and deleting under the writer's lock means a pending write cannot re-insert the
        // row between the two steps. The set is never cleared, so the row stays excluded from this
        // view's later writes.
        synchronized (removedInfos) {
            removedInfos.add(recommendBookInfo);
            try {
                recommendBookInfoDao.delete(recommendBookInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加时间戳
     */
    private void addDateIntoRecommendBookInfo(List<RecommendBookInfo> recommendBookInfoList) {
        // Each row gets the current time, which places it in refreshData's newest-first query.
        for (RecommendBookInfo recommendBookInfo : recommendBookInfoList) {

            recommendBookInfo.setDate(new Date());
        }
    }

    /**
     * 限制之前存储数据库最新数据条数
     */
    private void addWithLimitSize(List<RecommendBookInfo> recommendBookInfoList) {
        // Walking backwards and inserting at index 0 keeps the response order at the head. With
        // 100 cached rows and 3 new ones, each step removes and deletes the last row before
        // inserting, so the list stays at 100.
        for (int i = recommendBookInfoList.size() - 1; i >= 0; i--) {
            //当数据库中数据超过该数值 删除队尾数据
            if (recommendInfoList.size() >= LIMITSIZE) {
                deleteDbData(recommendInfoList.remove(recommendInfoList.size() - 1));
            }
            RecommendBookInfo recommendBookInfo = recommendBookInfoList.get(i);
            recommendBookInfo.setDate(new Date());
            recommendInfoList.add(0, recommendBookInfoList.get(i));
        }
    }

    /**
     * 忽略上次退出的数据
     */
    private void initIgnoreViewedView(RecommendBookResponse recommendBookResponse) {
        // Walks forwards and inserts each item just before the last entry, the bottom tip, so the
        // response keeps its order. With one item or fewer nothing is shown, but the data is still
        // stored.
        for (int i = 0; i < recommendBookResponse.getItems().size(); i++) {
            RecommendBookInfo recommendBookInfo = recommendBookResponse.getItems().get(i);
            RecommendBookItem normalItem = new RecommendBookItem(2);
            normalItem.setRecommendBookInfo(recommendBookInfo);
            //插入到bottomTips之前
            if (recommendBookItems.size() > 1) {
                recommendBookItems.add(recommendBookItems.size() - 1, normalItem);
            }
        }
        // The rows are then stamped and appended after the existing data, shown, and queued for
        // writing.
        addDateIntoRecommendBookInfo(recommendBookResponse.getItems());
        recommendInfoList.addAll(recommendBookResponse.getItems());
        adapter.notifyDataSetChanged();
        updateDbData();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 皮肤切换
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void applySkin() {
        // A setting of 1 means night mode; any other value uses the day color.
        int nightMode = QDReaderUserSetting.getInstance().getSettingIsNight();
        final int resId;
        if (nightMode == 1) {
            resId = R.color.color_bg5_night;
        } else {
            resId = R.color.color_bg5;
        }
        mRecommendRoot.setBackgroundResource(resId);
        mRecommendRoot.setAlpha(1);
    }

    /**
     * 网络请求数据
     */
    public void loadDataByNet() {
        loadDataByNet(false);
    }

    /**
     * isRefreshFirstTime is only passed on to initByResponse; the callback captures it.
     */
    public void loadDataByNet(boolean isRefreshFirstTime) {
        QDLog.e("recommend: start");
        RecommendApi.getRecommendBook(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject jsonObject = qdHttpResp.getJson();
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code");
                    // For code 0 the "data" string is parsed; the header shows the response's
                    // banner message on success, or a parse-error text when parsing yields null or
                    // throws.
                    if (code == 0) {
                        Gson gson = new Gson();
                        try {
                            RecommendBookResponse recommendBookResponse = gson.fromJson(jsonObject.optString("data"), RecommendBookResponse.class);
                            QDLog.e("recommend: end");
                            initByResponse(recommendBookResponse, isRefreshFirstTime);
                            finishRefreshWithReason(recommendBookResponse != null, recommendBookResponse != null ? recommendBookResponse.getBannerMsg() : "数据解析出错");
                        } catch (JsonSyntaxException e) {
                            finishRefreshWithReason(false,"数据解析出错");
                            e.printStackTrace();
                        }
                    }
                }
                // A missing body or nonzero code ends the refresh as failed with no reason, and
                // the error page appears only when nothing is cached. A parse failure with code 0
                // does not reach this branch.
                if (jsonObject == null || jsonObject.optInt("code") != 0) {
                    finishRefreshWithReason(false, null);
                    if(recommendInfoList == null || recommendInfoList.size() == 0) {
                        showNetworkErrorPage();
                    }
                }
                // Reached on every success callback, so a shown dialog closes whatever the code.
                dismissLoading();
            }

            @Override
            public void onError(QDHttpResp qdHttpResp) {
                // The refresh ends as failed, with a network-error reason set on the header by
                // finishRefreshWithReason.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishRefresh(false);
                finishRefreshWithReason(false,"网络异常,请稍后重试");
                if(recommendInfoList == null || recommendInfoList.size() == 0) {
                    showNetworkErrorPage();
                }
                dismissLoading();
            }
        });
    }

    /**
     * 删除当前的Item
     */
    @Override
    public void onRemove(RecommendBookInfo recommendBookInfo) {
        // Only the cached list and the table change; recommendBookItems is left untouched here.
        recommendInfoList.remove(recommendBookInfo);
        deleteDbData(recommendBookInfo);
    }

    /**
     * 刷新当前页面
     */
    @Override
    public void onRefresh() {
        // Scrolls to the top first, then autoRefresh drives onRefresh(RefreshLayout) and its
        // fetch.
        rvRecommend.scrollToPosition(0);
        smartRefreshLayout.autoRefresh();
    }

    /**
     * 删除头部
     */
    @Override
    public void onRemoveHeader() {
        // Only the in-memory flag; the stored key was already set when the header row was added.
        ifShowRecommendHeader = true;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //刷新之后不再展示头部
        ifShowRecommendHeader = true;
        // Plain fetch with isRefreshFirstTime false, so the response rebuilds the whole list.
        loadDataByNet();
    }

    @Override
    public void startFromRN() {
        // Each start records an exposure and re-reads the cache.
        TogetherStatistic.statisticRecommendPageExposure();
        refreshData();
    }

    @Override
    public void stopFromRN() {

    }

    @Override
    public void requestLayout() {
        // After the normal request, an exact measure and layout at the current size and position
        // are posted to run on the main thread's next turn.
        super.requestLayout();
        post(measureAndLayout);
    }

    /**
     * Both specs repeat the current width and height with EXACTLY, so the view keeps its size
     * while its children are measured and laid out again.
     */
    private final Runnable measureAndLayout = () -> {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    /**
     * 接口请求结束之后结束刷新
     */
    private void finishRefreshWithReason(boolean succuss, String  stringId) {
        // The reason text is set before finishing so the header can show it.
        refreshHeader.setReason(stringId);
        smartRefreshLayout.finishRefresh(succuss);
        //最一开始进入页面会触发两次刷新，只有成功的请求才算数
        if (succuss) {
            if (needToAutoRefreshTime > 0) {
                needToAutoRefreshTime--;
                loadDataByNet(true);
            }
        }
    }

    /**
     * 检查数据是否过期
     * 返回true 过期
     * 返回false 没有过期
     */
    private boolean checkIsExpired(Date lastDate) {
        Date currentDate = new Date();
        // Milliseconds divided by 1000 and truncated: 1,799,000 ms gives 1799, under 1800, so not
        // expired.
        int diffSecond = (int) ((currentDate.getTime() - lastDate.getTime()) / 1000);
        return diffSecond < EXPIRED_SECEND ? false : true;
    }

    private void showNetworkErrorPage() {
        // The stub is inflated once and the view reused; later calls only make it visible.
        if (mNetworkErrorView == null) {
            ViewStub vs = findViewById(R.id.vs_network_error_container);
            if (vs != null) {
                mNetworkErrorView = vs.inflate();
                if(mNetworkErrorView != null){
                    final boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
                    int color = getResources().getColor(isNightMode ? R.color.color_bg5_night : R.color.color_bg5);
                    mNetworkErrorView.setBackgroundColor(color);
                    mNetworkErrorView.setPadding(0, DpUtil.dp2px(80), 0, 0);
                    // Retry hides the page and fetches again without the loading dialog.
                    mNetworkErrorView.findViewById(R.id.btn_retry).setOnClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        mNetworkErrorView.setVisibility(View.GONE);
                        loadDataByNet();
                    });
                }
            }
        }
        if (mNetworkErrorView != null) {
            mNetworkErrorView.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        // The checks let both callbacks call this even when no dialog was created.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // Without an Activity no dialog is created and nothing is shown while loading.
        Activity activity = ReactUtils.getActivity(getContext());
        if (activity != null && mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(activity);
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }
}
