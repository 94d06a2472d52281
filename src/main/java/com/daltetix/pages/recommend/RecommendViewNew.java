/*
 * Shows a pull-to-refresh list of book recommendations inside a React Native host: a header block
 * cached in SharedPreferences for the current user and day, followed by a feed of book groups
 * stored per user in a greenDAO table. startFromRN reloads local data and decides whether the
 * header, the feed or both must be fetched, while pulling down and the adapter's refresh callback
 * fetch only the feed. A successful response replaces recommendTopData and splits the feed into
 * groups of at most eight books, which are written to the database on a background pool and merged
 * with the stored history. setAdapterData then rebuilds the flat row list from these fields. The
 * adapter can also ask, through a callback, to remove one book from a stored group, which rewrites
 * that row.
 */
package com.daltetix.pages.recommend;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.R;
import com.belveren.recommend.RecommendRefreshHeader;
import com.daltetix.api.RecommendApi;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.recommend.adapter.RecommendBookAdapterNew;
import com.daltetix.pages.recommend.adapter.RecommendBookItem;
import com.daltetix.pages.recommend.bean.RecommendBookInfoV2;
import com.daltetix.pages.recommend.bean.RecommendBookResponseInfo;
import com.daltetix.pages.recommend.bean.RecommendBookResponseV2;
import com.daltetix.pages.recommend.bean.RecommendBooks;
import com.daltetix.rn.IRNViewLifecycle;
import com.daltetix.tts.greendao.DaoManager;
import com.daltetix.tts.greendao.RecommendBooksDao;
import com.daltetix.util.SPUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import oicq.wlogin_sdk.tools.MD5;

import org.json.JSONObject;

import skin.support.widget.SkinCompatSupportable;

/**
 * Holds three pieces of state that setAdapterData turns into rows: recommendTopData for the
 * header, recommendBottomHistoryData for stored feed groups and recommendBottomNetData for groups
 * from the latest response.
 */
public class RecommendViewNew extends RelativeLayout implements IRNViewLifecycle, OnRefreshListener, SkinCompatSupportable {
    private static final String TAG = "RecommendViewNew";
    private Context mContext;
    /**
     * Header block; replaced by a valid SharedPreferences copy in initLocalData or by a fresh
     * response in processTopRecommendNetData, and otherwise left as it was.
     */
    private RecommendBooks recommendTopData;
    /**
     * Stored feed groups, oldest first. After setAdapterData runs, it also carries the latest
     * response groups appended at the end, which is how the update callback can find newly fetched
     * groups by MD5 key.
     */
    private List<RecommendBooks> recommendBottomHistoryData = new ArrayList<>();
    /**
     * Groups built from the latest response, in response order. The list is recreated on each
     * response that reaches processBottomRecommendNetData and is emptied when its groups move into
     * an empty history.
     */
    private List<RecommendBooks> recommendBottomNetData = new ArrayList<>();
    /**
     * Caps both the database query and the number of history groups kept after setAdapterData.
     */
    private static final int LIMITSIZE = 9;
    /**
     * Feed age in seconds (30 minutes) at or beyond which initAdapterData refetches the feed.
     */
    private static final int EXPIRED_SECEND = 60 * 30;
    /**
     * SharedPreferences key whose JSON value initLocalData reads as the cached header block.
     */
    public static final String KEY_SP_TOP_RECOMMEND_BOOKS = "key_sp_top_recommend_books";
    /**
     * Flat row list that setAdapterData clears and refills before handing it to the adapter in
     * notifyDataChanged.
     */
    private List<RecommendBookItem> adapterDataSource = new ArrayList<>();
    private RecommendBookAdapterNew adapter;
    private RecyclerView rvRecommend;
    private SmartRefreshLayout smartRefreshLayout;
    private View mRecommendRoot;
    /**
     * Also displays the reason text set by finishRefreshWithReason.
     */
    private RecommendRefreshHeader refreshHeader;

    /**
     * Created on the first showLoading that finds an Activity, then reused.
     */
    private LoadingDialog mLoadingDialog;
    public RecommendViewNew(Context context) {
        this(context, null);
    }

    public RecommendViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated and the list is wired before any
     * lifecycle call arrives.
     */
    public RecommendViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflating with this view as root attaches the layout to it, and the returned view is this
     * RelativeLayout, whose background applySkin later sets.
     */
    private void initView() {
        mRecommendRoot = LayoutInflater.from(getContext()).inflate(R.layout.activity_recommend_book, this);
        rvRecommend = findViewById(R.id.rv_recommend_book);
        smartRefreshLayout = findViewById(R.id.smart_refresh_recommend);
        initRecyclerView();
    }

    /**
     * Only pull-down refresh is enabled; loading more at the bottom is off, so new feed arrives
     * only through a refresh. The two adapter callbacks are the fields defined near the end of the
     * class.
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
        adapter = new RecommendBookAdapterNew(mContext);
        adapter.setRefreshCallback(refreshCallback);
        adapter.setUpdateBottomDbDataCallback(updateBottomDbDataCallback);
        rvRecommend.setAdapter(adapter);
    }

    /**
     * Fetches only the feed (request type 3); the header changes only if the response still
     * carries one.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        Logger.e(TAG, "onRefresh!");
        addBotomNetData();
        TogetherStatistic.statisticRecommendPageRefreshClick("top","adult");
    }

    /**
     * Shared by pull-to-refresh and the adapter's refresh callback; it always asks for the feed
     * only.
     */
    private void addBotomNetData(){
        initNetData(3, true);
    }

    /**
     * A full reload through initAdapterData happens only when the in-memory header needs a fetch:
     * on the first start (header still null), after the day changes, or after the user id changes.
     * A stale feed alone does not reload here; pulling down does.
     */
    @Override
    public void startFromRN() {
        Logger.e(TAG, "startFromRN");
        if (checkTopDataIsRequest()) {
            initAdapterData();
            Logger.e(TAG, "update recommendTopData!");
        }
        // These checkers are static, so each start resets them for every instance.
        mOnceFourChecker.reset();
        mOnceEightChecker.reset();
        mOnceOneChecker.reset();
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
        TogetherStatistic.statisticRecommendPageExposure("adult");

    }

    @Override
    public void stopFromRN() {
    }

    @Override
    public void applySkin() {
        // A setting value of 1 picks the night background; any other value picks the day one.
        int currentSystemNightState = QDReaderUserSetting.getInstance().getSettingIsNight();
        mRecommendRoot.setBackgroundResource(currentSystemNightState == 1 ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1);
    }

    /**
     * Besides the normal request, posts a manual measure and layout at the current bounds, so
     * child changes such as new rows are laid out even when the hosting parent runs no layout pass
     * for this view.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        post(measureAndLayout);
    }

    /**
     * EXACTLY specs equal to the current width and height keep this view's size, so the pass only
     * re-measures and places the children.
     */
    private final Runnable measureAndLayout = () -> {
        measure(View.MeasureSpec.makeMeasureSpec(getWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(),
                        View.MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    /**
     * The reason is set before finishing, so the header shows it with the result. Initial loads
     * call this too, not only pulls.
     */
    private void finishRefreshWithReason(boolean isSuccess, String reason) {
        refreshHeader.setReason(reason);
        smartRefreshLayout.finishRefresh(isSuccess);
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The dialog needs an Activity; when ReactUtils finds none and no dialog exists yet, nothing
     * is shown.
     */
    private void showLoading() {
        Activity activity = ReactUtils.getActivity(getContext());
        if (activity != null && mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(activity);
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * Reloads local data, then picks what to fetch. Example: a header saved today for this user
     * and a stored group 40 minutes old (2400 s, at least 1800) gives type 3; both fresh skips the
     * network and builds rows from local data directly.
     */
    private void initAdapterData() {
        Logger.e(TAG, "initAdapterData start!");
        initLocalData();
        boolean isRequestTopData = checkTopDataIsRequest();
        boolean isRequestBottomData;
        // No stored groups means the feed must be fetched.
        if (recommendBottomHistoryData == null || recommendBottomHistoryData.size() == 0) {
            isRequestBottomData = true;

        } else {
            // Element 0 is, after initLocalData's reverse, the oldest of the up to nine groups
            // loaded, so its date decides expiry.
            isRequestBottomData = checkIsExpired(recommendBottomHistoryData.get(0).getDate(), EXPIRED_SECEND);
        }
        Logger.e(TAG, "isRequestTopData:" + isRequestTopData + ",isRequestBottomData:" + isRequestBottomData);
        if (isRequestTopData || isRequestBottomData) {
            // 1：全部，2：仅顶部，3：仅底部
            int requestType = 1;
            // When both need a fetch, the default 1 stays.
            if (isRequestTopData && !isRequestBottomData) {
                requestType = 2;
            } else if (!isRequestTopData && isRequestBottomData) {
                requestType = 3;
            }
            initNetData(requestType, false);
        } else {
            setAdapterData();
        }
    }

    /**
     * Rebuilds every row in this order: the header row, then the latest response groups followed
     * by a "last viewed here, tap to refresh" marker (msgType 101), then stored groups newest
     * first followed by a "reached the bottom, tap to refresh" marker (msgType 102).
     */
    private void setAdapterData() {
        adapterDataSource.clear();
        RecommendBookItem recommendBookItem = new RecommendBookItem(4);
        recommendBookItem.setRecommendBooks(recommendTopData);
        adapterDataSource.add(recommendBookItem);
        int sizeNum = 0;

        // sizeNum counts groups across both sections, so response groups use up part of the
        // history quota below.
        if (recommendBottomNetData != null && recommendBottomNetData.size() > 0) {
            sizeNum = 0;
            for (RecommendBooks recommendBooks : recommendBottomNetData) {
                sizeNum++;
                addBottomDataSource(recommendBooks.getBooksJsonStr(), recommendBooks.getMd5Key());
            }
            RecommendBookItem TitleBook = new RecommendBookItem(3);
            TitleBook.setMsgType(101);
            TitleBook.setMessage("上次浏览到这里，点击刷新");
            adapterDataSource.add(TitleBook);
        }
        if (recommendBottomHistoryData != null && recommendBottomHistoryData.size() != 0) {
            // Reversed to newest first for display; it is reversed back after trimming so the
            // field stays oldest first.
            Collections.reverse(recommendBottomHistoryData);

            for (RecommendBooks recommendBooks : recommendBottomHistoryData) {
                // Breaks only once sizeNum exceeds LIMITSIZE, so up to ten groups show in total.
                // Example: 3 response groups and 9 stored ones: sizeNum runs from 3 to 9 while
                // adding, so 7 stored groups appear and the loop stops at 10.
                if (sizeNum > LIMITSIZE) {
                    break;
                }
                sizeNum++;
                addBottomDataSource(recommendBooks.getBooksJsonStr(), recommendBooks.getMd5Key());
            }
            // While the list is newest first, keeping its first LIMITSIZE entries keeps the newest
            // nine.
            if (recommendBottomHistoryData.size() > LIMITSIZE) {
                recommendBottomHistoryData = recommendBottomHistoryData.subList(0, LIMITSIZE);
            }
            Collections.reverse(recommendBottomHistoryData);
            RecommendBookItem recommendBookLast = new RecommendBookItem(3);
            recommendBookLast.setMsgType(102);

            recommendBookLast.setMessage("到底啦，点击刷新");
            adapterDataSource.add(recommendBookLast);
        }
        // Rows are published before the concat below, which changes only the history list and not
        // the rows.
        notifyDataChanged();
        //concat all data
        if (recommendBottomHistoryData != null) {
            // Appends the response groups after history, so history holds older groups followed by
            // the newest ones and the update callback can locate any shown group by MD5 key.
            if (recommendBottomNetData != null && recommendBottomNetData.size() > 0) {
                recommendBottomHistoryData.addAll(recommendBottomNetData);
            }
        }
        Logger.e(TAG, "setAdapter!");
        if (adapterDataSource != null) {
            adapterDataSource.size();
        }
    }

    /**
     * Expands one stored group into rows, reading books from the end: the last four go, highest
     * index first, into one list row (type 5); the rest become single-book rows (type 2) in
     * descending index order, added before that list row. Example with 8 books (indices 0 to 7):
     * single rows 3, 2, 1, 0, then a list row holding 7, 6, 5, 4. With four or fewer books only
     * the list row is added.
     */
    private void addBottomDataSource(String booksJsonStr, String md5Key) {
        if(TextUtils.isEmpty(booksJsonStr)){
            return;
        }
        TypeToken<List<RecommendBookInfoV2>> typeToken = new TypeToken<List<RecommendBookInfoV2>>() {
        };
        // Gson parse exceptions are not caught in this method; on the network path the caller's
        // JsonSyntaxException handler receives them.
        List<RecommendBookInfoV2> bottomBooksData = GsonWrap.buildGson().fromJson(booksJsonStr, typeToken.getType());
        if (bottomBooksData != null && bottomBooksData.size() != 0) {
            List<RecommendBookInfoV2> bookList = new ArrayList<>();
            int sizeNum = bottomBooksData.size();
            Logger.e(TAG, "recommendBookInfoV2BottomList sizeNum:" + sizeNum);
            for (int i = sizeNum - 1; i >= 0; i--) {
                if (i >= sizeNum - 1 - 3) {
                    bookList.add(bottomBooksData.get(i));
                } else {
                    RecommendBookItem recommendBookItem = new RecommendBookItem(2);
                    // The key ties each row back to its stored group, which the update callback
                    // looks up.
                    if (md5Key != null) {
                        recommendBookItem.setMd5Key(md5Key);
                    }
                    recommendBookItem.setRecommendBookInfoV2(bottomBooksData.get(i));
                    adapterDataSource.add(recommendBookItem);
                }

            }
            if (bookList.size() > 0) {
                RecommendBookItem recommendBookItemBookList = new RecommendBookItem(5);
                if (md5Key != null) {
                    recommendBookItemBookList.setMd5Key(md5Key);
                }
                recommendBookItemBookList.setRecommendBookInfoV2List(bookList);
                adapterDataSource.add(recommendBookItemBookList);
            }
        }
    }

    /**
     * Publishes the rows, jumps back to the first row and posts the manual relayout so the new
     * rows get measured.
     */
    private void notifyDataChanged() {
        if (adapter != null) {
            adapter.setDataSource(adapterDataSource);
            adapter.notifyDataSetChanged();
        }
        if (rvRecommend != null) {
            rvRecommend.scrollToPosition(0);
        }
        post(measureAndLayout);
    }

    /**
     * Persists the response groups and, when there is no history yet, turns them into history.
     * Groups are inserted in reverse response order, and the list is reversed back afterwards so
     * display order is unchanged. Once moved, the response list is emptied, so setAdapterData
     * shows these groups only as history, with the bottom marker and no "last viewed" marker.
     */
    private void initHistoryAndNetData() {
        if (recommendBottomNetData == null || recommendBottomNetData.size() == 0) {
            return;
        }
        Collections.reverse(recommendBottomNetData);
        for (RecommendBooks recommendBooks : recommendBottomNetData) {
            insertDbData(recommendBooks);
        }
        Collections.reverse(recommendBottomNetData);
        if (recommendBottomHistoryData == null || recommendBottomHistoryData.size() == 0) {
            if (recommendBottomNetData != null && recommendBottomNetData.size() > 0)
                recommendBottomHistoryData.addAll(recommendBottomNetData);//所有本地数据
            recommendBottomNetData.clear();
        }

    }

    /**
     * Queues the insert on the pool and returns at once, so the row may not exist yet when the
     * caller moves on. The try covers only submitting the task.
     */
    private synchronized void insertDbData(final RecommendBooks recommendBooks) {
        try {
            ThreadPool.getInstance(2).submit(new Runnable() {
                @Override
                public void run() {
                    DaoManager.getInstance().getDao().getRecommendBooksDao().insert(recommendBooks);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Works like insertDbData, but insertOrReplace overwrites an existing row with the same
     * primary key, so an edited group replaces its stored copy instead of adding another row.
     */
    private synchronized void updateDbData(final RecommendBooks recommendBooks) {
        try {
            ThreadPool.getInstance(2).submit(new Runnable() {
                @Override
                public void run() {
                    Logger.e(TAG, GsonWrap.buildGson().toJson(recommendBooks));
                    Logger.e(TAG, GsonWrap.buildGson().toJson(recommendBooks.getMd5Key()));
                    DaoManager.getInstance().getDao().getRecommendBooksDao().insertOrReplace(recommendBooks);
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Loads the cached header and the stored feed groups for the current user.
     */
    private void initLocalData() {
        try {
            String topSpDataJson = SPUtil.getInstance().getString(KEY_SP_TOP_RECOMMEND_BOOKS);
            if (!TextUtils.isEmpty(topSpDataJson)) {
                RecommendBooks recommendITopData = GsonWrap.buildGson().fromJson(topSpDataJson, RecommendBooks.class);
                // The cached header is accepted only if its user id matches the current user and
                // its date is today; otherwise recommendTopData keeps what it held, and
                // checkTopDataIsRequest later decides whether to fetch.
                if (recommendITopData != null && recommendITopData.getUserId() == QDUserManager.getInstance().getQDUserId() && DateUtils.isToday(recommendITopData.getDate().getTime())) {
                    recommendTopData = recommendITopData;
                }
            }
            // Reads only this user's newest nine groups, then puts them oldest first. Any exception
            // here is logged, and fields not yet reassigned keep their earlier values.
            recommendBottomHistoryData = DaoManager.getInstance().getDao().getRecommendBooksDao().queryBuilder().where(RecommendBooksDao.Properties.UserId.eq(QDUserManager.getInstance().getQDUserId())).limit(LIMITSIZE).orderDesc(RecommendBooksDao.Properties.Date).list();
            if (recommendBottomHistoryData == null || recommendBottomHistoryData.size() == 0) {
                Logger.e(TAG, "initLocalData recommendBottomLocalData is null!");
            } else {
                Collections.reverse(recommendBottomHistoryData);
                Logger.e(TAG, "initLocalData recommendBottomLocalData:" + recommendBottomHistoryData.size());

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "initLocalData Exception:" + e.getMessage());
        }
    }


    /**
     * Every branch finishes the refresh: errors, non-zero codes, null bodies and parse failures
     * with a failure reason, and a parsed response inside processBottomRecommendNetData.
     */
    private void initNetData(int requestType, final boolean isNeedFinishRefresh) {
        showLoading();
        QDLog.e("initNetData start!");
        RecommendApi.getRecommendBookV2(new QDHttpCallBack() {
            @Override
            public void onError(QDHttpResp qdHttpResp) {
                finishRefreshWithReason(false, "网络异常,请稍后重试");
                dismissLoading();
            }

            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                // 处理数据
                JSONObject respJson = qdHttpResp.getJson();
                // A non-zero code or a null body finishes the refresh as failed. The loading
                // dialog is dismissed on every path that reaches the end.
                if (null != respJson && respJson.optInt("code") == 0) {
                    try {
                        RecommendBookResponseV2 responseData = GsonWrap.buildGson().fromJson(respJson.optString("data"), RecommendBookResponseV2.class);
                        if (responseData != null) {
                            // Updates the data fields first, then rebuilds rows from them; a JSON
                            // error raised while expanding stored groups into rows also lands in
                            // the catch below.
                            initNetResponseData(responseData);
                            setAdapterData();
                        } else {
                            finishRefreshWithReason(false, "数据解析出错");
                        }
                    } catch (JsonSyntaxException e) {
                        finishRefreshWithReason(false, "数据解析出错");
                        e.printStackTrace();
                    }
                } else {
                    if (respJson == null) {
                        finishRefreshWithReason(false, "返回数据为null");
                        Logger.d(TAG, "loadDataByNet json is null!");
                    } else {
                        finishRefreshWithReason(false, "网络异常,请稍后重试");
                    }
                }
                dismissLoading();
            }
        }, requestType);
    }

    /**
     * Header and feed are handled independently, so a missing header leaves the previous header in
     * place while the feed is still processed.
     */
    private void initNetResponseData(RecommendBookResponseV2 responseData) {
        if (responseData == null) {
            Logger.e(TAG, "initNetResponseData response is null!");
            finishRefreshWithReason(false, "response数据解析出错");
            return;
        }
        processTopRecommendNetData(responseData.getHeaderInfo());
        processBottomRecommendNetData(responseData.getFlowInfo());
    }

    /**
     * An absent or empty header leaves recommendTopData untouched. Otherwise each header book gets
     * its short tag, and the list is kept as JSON in a new RecommendBooks stamped with the current
     * user and time, which checkTopDataIsRequest accepts for the rest of that day.
     */
    private void processTopRecommendNetData(RecommendBookResponseInfo responseHeaderInfo) {
        if (responseHeaderInfo == null || responseHeaderInfo.getItems() == null || responseHeaderInfo.getItems().size() == 0) {
            Logger.e(TAG, "processTopRecommendNetData responseHeaderInfo or item is null!");
            return;
        }
        Logger.e(TAG, "processTopRecommendNetData responseHeaderInfo size:" + responseHeaderInfo.getItems().size());
        List<RecommendBookInfoV2> recommendBookInfoV2List = responseHeaderInfo.getItems();
        for (int i =0 ;i < recommendBookInfoV2List.size();i++) {
            recommendBookInfoV2List.get(i).setShortTagStr(getTagStr(recommendBookInfoV2List.get(i).getTag()));
        }
        recommendTopData = new RecommendBooks();
        recommendTopData.setUserId(QDUserManager.getInstance().getQDUserId());
        recommendTopData.setDate(new Date());
        recommendTopData.setTitle(responseHeaderInfo.getTitle());
        recommendTopData.setBooksJsonStr(GsonWrap.buildGson().toJson(recommendBookInfoV2List));
    }

    /**
     * Resetting first means a response without feed items leaves no response groups, while history
     * stays as it was. This method finishes the refresh, with the feed title as the header text on
     * success.
     */
    private void processBottomRecommendNetData(RecommendBookResponseInfo responseFlowInfo) {
        recommendBottomNetData = new ArrayList<>();
        if (responseFlowInfo == null) {
            finishRefreshWithReason(false, "flowInfo数据解析出错");
            Logger.e(TAG, "processBottomRecommendNetData responseFlowInfo is null or empty!");
            return;
        }
        List<RecommendBookInfoV2> recommendBookInfoV2List = responseFlowInfo.getItems();
        if (recommendBookInfoV2List == null || recommendBookInfoV2List.isEmpty()) {
            finishRefreshWithReason(false, "flowInfo数据解析出错");
            Logger.e(TAG, "processBottomRecommendNetData recommendBookInfoV2List is null or empty!");
            return;
        }
        Logger.e(TAG, "processBottomRecommendNetData recommendBookInfoV2List size:" + recommendBookInfoV2List.size());
        finishRefreshWithReason(true, responseFlowInfo.getTitle());
        int sizeNum = recommendBookInfoV2List.size();
        List<RecommendBookInfoV2> listData = new ArrayList<>();
        // Splits into groups of eight, at most three groups; books past index 23 are dropped.
        // Example: 20 books give groups 0–7, 8–15 and 16–19; 9 books give 0–7 and a one-book group
        // 8.
        if (sizeNum > 8) {
            listData = recommendBookInfoV2List.subList(0, 8);
            initBookTagStr(listData);
            listData = recommendBookInfoV2List.subList(8, sizeNum > 16 ? 16 : sizeNum);
            initBookTagStr(listData);

            if (sizeNum > 16) {
                listData = recommendBookInfoV2List.subList(16, sizeNum > 24 ? 24 : sizeNum);
                initBookTagStr(listData);
            }
        } else {
            initBookTagStr(recommendBookInfoV2List);
        }
        // Runs after all groups are built, so they are persisted and merged together.
        initHistoryAndNetData();
    }

    /**
     * Only the last four books of each group get a short tag, matching the four that
     * addBottomDataSource puts into the list row; the group is then converted and appended to
     * recommendBottomNetData.
     */
    private void initBookTagStr(List<RecommendBookInfoV2> recommendBookInfoV2List) {
        if (recommendBookInfoV2List != null && recommendBookInfoV2List.size() > 0) {
            int sizeNum = recommendBookInfoV2List.size();
            for (int i = sizeNum - 1; i >= 0; i--) {
                // Example with 8 books: 8 - 1 - 3 = 4, so indices 7 down to 4 are tagged.
                if (i >= sizeNum - 1 - 3) {
                    recommendBookInfoV2List.get(i).setShortTagStr(getTagStr(recommendBookInfoV2List.get(i).getTag()));
                    Logger.e(TAG, "setShortTagStr:" + getTagStr(recommendBookInfoV2List.get(i).getTag()));
                }
            }
        }
        recommendBottomNetData.add(recommendV2ToRecommendBooks(recommendBookInfoV2List));//下边数据
    }

    /**
     * The MD5 of the serialized book list becomes the group key, so two groups with the same books
     * in the same order get the same key. A null or empty list yields a RecommendBooks with none
     * of these fields set.
     */
    private RecommendBooks recommendV2ToRecommendBooks(List<RecommendBookInfoV2> recommendBookInfoV2BottomList) {
        RecommendBooks recommendBooks = new RecommendBooks();
        if (recommendBookInfoV2BottomList != null && !recommendBookInfoV2BottomList.isEmpty()) {
            String bookListJson = GsonWrap.buildGson().toJson(recommendBookInfoV2BottomList);
            String md5Str = MD5.toMD5(bookListJson);
            recommendBooks.setTitle("");
            recommendBooks.setUserId(QDUserManager.getInstance().getQDUserId());
            recommendBooks.setType(2);
            recommendBooks.setDate(new Date());
            recommendBooks.setCount(recommendBookInfoV2BottomList.size());
            recommendBooks.setMd5Key(md5Str);
            recommendBooks.setBooksJsonStr(bookListJson);
        }
        return recommendBooks;
    }

    /**
     * True when there is no header, its book JSON is empty, its date is not today, or it belongs
     * to another user id.
     */
    private boolean checkTopDataIsRequest() {
        if (recommendTopData == null || TextUtils.isEmpty(recommendTopData.getBooksJsonStr()) || !DateUtils.isToday(recommendTopData.getDate().getTime()) || QDUserManager.getInstance().getQDUserId() != recommendTopData.getUserId()) {
            return true;
        }
        return false;
    }


    /**
     * A null date counts as not expired. Example: saved at 10:00 and checked at 10:31 gives 1860
     * seconds, at least 1800, so expired; at 10:29 it is 1740 and still fresh.
     */
    private boolean checkIsExpired(Date Date, int secend) {
        if (Date == null) {
            return false;
        }
        long dateLong = Date.getTime();
        long nowDate = new Date().getTime();
        int different = (int) ((nowDate - dateLong) / 1000);
        if (different >= secend) {
            return true;
        }
        return false;
    }


    /**
     * Lets adapter rows trigger the same feed-only fetch as pulling down.
     */
    RefreshCallback refreshCallback = new RefreshCallback() {
        @Override
        public void refresh() {
            Logger.e(TAG, "refreshCallback!");
            addBotomNetData();
        }

    };
    /**
     * Removes one book from its stored group: finds the group in history by the row's MD5 key,
     * parses its JSON, drops the book with the same book id, writes the JSON back into the
     * in-memory group and replaces the database row in the background. An empty history or a row
     * without a key changes nothing.
     */
    UpdateBottomDbDataCallback updateBottomDbDataCallback = new UpdateBottomDbDataCallback() {
        @Override
        public void updateDbToData(RecommendBookItem recommendBookInfoItem) {
            if (recommendBottomHistoryData == null || recommendBottomHistoryData.size() == 0) {
                return;
            }
            if(TextUtils.isEmpty(recommendBookInfoItem.getMd5Key())){
                return;
            }
            RecommendBooks recommendBooks = new RecommendBooks();
            int index;
            // Stops at the first match; index then holds the group's position and is reused below
            // for the write-back.
            for (index = 0; index < recommendBottomHistoryData.size(); index++) {
                if (recommendBottomHistoryData.get(index).getMd5Key().equals(recommendBookInfoItem.getMd5Key())) {
                    recommendBooks = recommendBottomHistoryData.get(index);
                    break;
                }
            }
            if (recommendBooks == null || TextUtils.isEmpty(recommendBooks.getBooksJsonStr())) {
                return;
            }
            TypeToken<List<RecommendBookInfoV2>> typeToken = new TypeToken<List<RecommendBookInfoV2>>() {
            };
            List<RecommendBookInfoV2> bottomBooksData = GsonWrap.buildGson().fromJson(recommendBooks.getBooksJsonStr(), typeToken.getType());
            if (bottomBooksData == null || bottomBooksData.size() == 0) {
                Logger.e(TAG, "recommendBookInfoV2BottomList is null or empty!");
                return;
            }
            Logger.e(TAG, "getRecommendBookInfoV2 getBookName:" + recommendBookInfoItem.getRecommendBookInfoV2().getBookName());
            // Removes only the first book whose id matches.
            for (int i = 0; i < bottomBooksData.size(); i++) {
                if (bottomBooksData.get(i).getBookId() == recommendBookInfoItem.getRecommendBookInfoV2().getBookId()) {
                    bottomBooksData.remove(i);
                    break;
                }
            }
            // Only the JSON changes; the group's date is untouched, so it keeps its place in the
            // date order.
            recommendBottomHistoryData.get(index).setBooksJsonStr(GsonWrap.buildGson().toJson(bottomBooksData));
            updateDbData(recommendBottomHistoryData.get(index));
        }
    };
    /**
     * Implemented by refreshCallback and handed to the adapter.
     */
    public interface RefreshCallback{
        void refresh();
    }
    /**
     * Implemented by updateBottomDbDataCallback and handed to the adapter.
     */
    public interface UpdateBottomDbDataCallback {
        void updateDbToData(RecommendBookItem recommendBookItem);
    }
    /**
     * Static, so shared by every instance of this view; startFromRN resets all three.
     */
    public static OnceChecker mOnceFourChecker = new OnceChecker<>();
    public static OnceChecker mOnceOneChecker = new OnceChecker<>();
    public static OnceChecker mOnceEightChecker = new OnceChecker<>();
    //优先拼接前两个不同的两字标签；否则取一个不超过两字的标签（遇到第二个则拼接），或返回遇到的第一个更长的标签
    public  String getTagStr(List<String> tagNameList) {
        // Examples: ["AB","CD"] returns "AB CD" from the first pass; ["AB","CDE"] leaves "AB"
        // after the first pass, then the second pass skips "AB" and returns "CDE"; ["A","CDE"]
        // returns "CDE"; ["A","B"] returns "A B"; a null or empty list returns an empty string.
        String resultTag = "";
        if (tagNameList == null || tagNameList.size() == 0) {
            return resultTag;
        }
        // Empty tags and repeats of the current result are skipped, so ["AB","AB"] ends with just
        // "AB".
        for (String tag : tagNameList) {
            if(TextUtils.isEmpty(tag)|| tag.equals(resultTag)){
                continue;
            }
            if ( tag.length() == 2) {
                if (TextUtils.isEmpty(resultTag)) {
                    resultTag = tag;
                } else {
                    return resultTag + " " + tag;
                }
            }
        }
        // Second pass; resultTag now holds at most one two-character tag, which the equality check
        // skips.
        for (String tag : tagNameList) {
            if ( TextUtils.isEmpty(tag)|| tag.equals(resultTag)) {
                continue;
            }
            if (tag.length() <= 2) {
                if (TextUtils.isEmpty(resultTag)) {
                    resultTag = tag;
                } else {
                    return resultTag + " " + tag;
                }
            } else if (tag.length() == 3 || tag.length() == 4) {
                return tag;
            } else {
                return tag;
            }

        }
        return resultTag;
    }
}
