/*
 * Shows a pull-to-refresh list of recommended books that is cached per user in a local database
 * and kept to at most LIMITSIZE rows. The React Native host calls startFromRN, which runs
 * refreshData: it shows cached rows and refreshes them once they are 30 minutes old, or loads from
 * the network when the cache is empty. Each successful response is merged into recommendInfoList
 * (the rows mirrored to the database) and recommendBookItems (the rows the adapter shows). Then a
 * background task saves the list. On a first launch with an empty cache, two more fetches follow
 * the first and are appended. The adapter calls back through IRecommend to remove rows or to start
 * a refresh.
 */
package com.daltetix.pages.recommend;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.R;
import com.belveren.recommend.RecommendRefreshHeader;
import com.daltetix.api.RecommendApi;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.recommend.adapter.RecommendBookAdapter;
import com.daltetix.pages.recommend.adapter.RecommendBookItem;
import com.daltetix.pages.recommend.bean.RecommendBookInfo;
import com.daltetix.pages.recommend.bean.RecommendBookResponse;
import com.daltetix.pages.recommend.bean.RecommendTagInfo;
import com.daltetix.rn.IRNViewLifecycle;
import com.daltetix.tts.greendao.DaoManager;
import com.daltetix.tts.greendao.RecommendBookInfoDao;
import com.daltetix.util.SPUtil;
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
 * 推荐页
 */
public class RecommendView extends RelativeLayout implements IRecommend, IRNViewLifecycle, OnRefreshListener, SkinCompatSupportable {
	public static final String KEY_SP_SHOW_RECOMMEND_HEADER = "key_sp_show_recommend_header";
	/**
	 * Holds the number of items in the last non-append network response. loadDataFromDb puts the
	 * marker item after that many cached rows.
	 */
	public static final String KEY_SP_SHOW_VIEWED_POSITION = "key_sp_show_viewed_position";
	/**
	 * 30 * 60 = 1800 seconds. checkIsExpired compares the age of the newest cached row against
	 * this.
	 */
	private static final int EXPIRED_SECEND = 30 * 60;//30分钟过期
	/**
	 * Caps the database query, the rows shown after a merge, and the length of recommendInfoList
	 * once addWithLimitSize trims it.
	 */
	private static final int LIMITSIZE = 100;


	private LoadingDialog mLoadingDialog;
	private View mNetworkErrorView;
	private View mRecommendRoot;

	private RecommendBookAdapter adapter;
	private RecommendBookInfoDao recommendBookInfoDao;
	/**
	 * Display rows handed to the adapter when it is built. Every change to this list is followed
	 * by notifyDataSetChanged.
	 */
	List<RecommendBookItem> recommendBookItems = new ArrayList<>();

	/**
	 * Book rows for the current user, newest first, in the order saved to the database. The list
	 * stays as it was if the query in refreshData throws.
	 */
	List<RecommendBookInfo> recommendInfoList = new ArrayList<>();
	/**
	 * Rows deleted from the database. A save still running from an earlier list does not write
	 * them back.
	 */
	private final Set<RecommendBookInfo> removedInfos = new HashSet<>();
	private RecyclerView rvRecommend;
	private SmartRefreshLayout smartRefreshLayout;
	private RecommendRefreshHeader refreshHeader;
	/**
	 * Counts the appended fetches still to run after a successful fetch. refreshData sets it to 0
	 * when cached rows exist, so only an empty cache starts the chain.
	 */
	private int needToAutoRefreshTime = 2;//自动刷新2次
	//是否展示过推荐的头部
	private boolean ifShowRecommendHeader = false;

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

	/**
	 * 初始化
	 */

	private void initView() {
		// inflate with a non-null root attaches the layout to this view and returns that root, so
		// mRecommendRoot is this view itself.
		mRecommendRoot = LayoutInflater.from(getContext()).inflate(R.layout.activity_recommend_book_new, this);
		rvRecommend = (RecyclerView) findViewById(R.id.rv_recommend_book);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_recommend);
		findViewById(R.id.rl_recommend_book_title).setVisibility(View.GONE);
		initRecyclerView();
	}

	private void initRecyclerView() {
		refreshHeader = new RecommendRefreshHeader(getContext());

		// Only pull-down refresh is used. There is no paging at the bottom.
		smartRefreshLayout.setEnableLoadMore(false);
		smartRefreshLayout.setEnableRefresh(true);
		smartRefreshLayout.setRefreshHeader(refreshHeader);
		smartRefreshLayout.setOnRefreshListener(this);
		smartRefreshLayout.setEnableOverScrollDrag(false);

		//竖排布局
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvRecommend.setLayoutManager(linearLayoutManager);


		adapter = new RecommendBookAdapter(recommendBookItems);
		adapter.setiRecommend(this);
		rvRecommend.setAdapter(adapter);

	}


	private void refreshData() {
		ifShowRecommendHeader = SPUtil.getInstance().getBoolean(KEY_SP_SHOW_RECOMMEND_HEADER);
		recommendBookInfoDao = DaoManager.getInstance().getDao().getRecommendBookInfoDao();
		//读取数据库中的数据
		try {
			// Reads at most LIMITSIZE rows for the current user id, newest date first, so the row
			// at index 0 decides expiry.
			recommendInfoList = recommendBookInfoDao.queryBuilder().where(RecommendBookInfoDao.Properties.UserId.eq(QDUserManager.getInstance().getQDUserId())).limit(LIMITSIZE).orderDesc(RecommendBookInfoDao.Properties.Date).list();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Cached rows are shown only when the adapter is still empty. A later startFromRN then
		// keeps the rows already on screen and only checks expiry.
		if (recommendInfoList.size() > 0) {
			needToAutoRefreshTime = 0;
			//先将数据库的数据展示出来
			//先判断adapter里的数据是不是已经有了，有了，就不用读数据库了
			if (adapter.getData().size() == 0)
				loadDataFromDb();
			//判断数据有没有过期，过期再刷新
			if (checkIsExpired(recommendInfoList.get(0).getDate())) {
				// autoRefresh runs onRefresh(RefreshLayout), which marks the header as shown
				// before fetching.
				smartRefreshLayout.autoRefresh();
			}
		} else {
			//数据库无数据，就展示正在加载，再从网络拉取
			showLoading();
			// This path skips the refresh listener, so ifShowRecommendHeader keeps its stored
			// value and a first run can add the header row.
			loadDataByNet();
		}

	}


	/**
	 * 读取db中的数据，按日期倒排，展示100条
	 */
	private void loadDataFromDb() {
		// Worked example: position 10 and 30 cached rows give 10 book rows, then the type-3 item
		// with msg type 101, then 20 rows, then the type-3 item with msg type 102. A position of
		// 0, or one at or past the list size, adds no marker.
		int position = SPUtil.getInstance().getInt(KEY_SP_SHOW_VIEWED_POSITION);
		recommendBookItems.clear();
		for (int i = 0; i < recommendInfoList.size(); i++) {
			if (position != 0 && i == position) {
				RecommendBookItem recommendBookItem = new RecommendBookItem(3);
				recommendBookItem.setMsgType(101);
				recommendBookItems.add(recommendBookItem);
			}
			RecommendBookInfo recommendBookInfo = recommendInfoList.get(i);
			RecommendBookItem recommendBookItem = new RecommendBookItem(2);
			recommendBookItem.setRecommendBookInfo(recommendBookInfo);
			recommendBookItems.add(recommendBookItem);
		}
		RecommendBookItem recommendBookItem = new RecommendBookItem(3);
		recommendBookItem.setMsgType(102);
		recommendBookItems.add(recommendBookItem);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 根据网络返回数据进行初始化--
	 */
	private void initByResponse(RecommendBookResponse response, boolean ifDirectAppend) {
		// Merges a response. An append goes to initIgnoreViewedView. Otherwise the display list is
		// rebuilt as: optional header, new items, marker, as many cached rows as fit, then footer.
		// A null response or an empty item list changes nothing.
		if (response != null) {
			List<RecommendBookInfo> items = response.getItems();
			if (items == null || items.size() == 0)
				return;
			for (RecommendBookInfo recommendBookInfo : items) {
				//给加上当前用户的id
				recommendBookInfo.setUserId(QDUserManager.getInstance().getQDUserId());
			}
			if (ifDirectAppend) {
				//直接追加到列表中
				initIgnoreViewedView(response);
				return;
			}
			// From here the list is rebuilt, so anything appended before is replaced by the merged
			// rows.
			recommendBookItems.clear();
			//判断是不是展示过推荐头
			if (!ifShowRecommendHeader) {
				RecommendBookItem recommendBookItem = new RecommendBookItem(1);
				recommendBookItems.add(recommendBookItem);
				//更新sp
				SPUtil.getInstance().put(KEY_SP_SHOW_RECOMMEND_HEADER, true);
			}
			//添加这一次拉取的数据
			for (RecommendBookInfo recommendBookInfo : items) {
				RecommendBookItem recommendBookItem = new RecommendBookItem(2);
				List<RecommendTagInfo> tags = recommendBookInfo.getTag();
				// Joins tag ids and names with commas and no trailing comma. Tags (1,"a") and
				// (2,"b") give "1,2" and "a,b".
				if(tags!=null&&tags.size()>0){
					StringBuilder tagNames = new StringBuilder();
					StringBuilder tagIds = new StringBuilder();
					for(int i=0;i<tags.size();i++){
						RecommendTagInfo recommendTagInfo = tags.get(i);
						if(i==tags.size()-1){
							tagIds.append(recommendTagInfo.getTagId());
							tagNames.append(recommendTagInfo.getTagName());
						}else{
							tagIds.append(recommendTagInfo.getTagId());
							tagIds.append(",");
							tagNames.append(recommendTagInfo.getTagName());
							tagNames.append(",");
						}
					}
					recommendBookInfo.set_innerTagIds(tagIds.toString());
					recommendBookInfo.set_innerTags(tagNames.toString());
				}
				recommendBookItem.setRecommendBookInfo(recommendBookInfo);
				recommendBookItems.add(recommendBookItem);
			}
			//更新云端数据展示存一半的key
			SPUtil.getInstance().put(KEY_SP_SHOW_VIEWED_POSITION, items.size());
			//自动刷新已结束时，在本次数据后插入已看位置的提示
			if (needToAutoRefreshTime == 0 && items.size() > 0) {
				// The marker follows the new items only after the chained fetches are done. During
				// the first-launch chain no marker is added.
				RecommendBookItem recommendBookItem = new RecommendBookItem(3);
				recommendBookItem.setMsgType(101);
				recommendBookItems.add(recommendBookItem);
			}
			//添加数据库中的内容，上一次看到一半的数据,当然需要加上本次推荐的剩余空间
			for (int i = 0; i < recommendInfoList.size(); i++) {
				// Adds cached rows until the total reaches LIMITSIZE. With 10 new items, i runs
				// from 0 to 89, so 90 cached rows are added.
				if (items.size() + i + 1 > LIMITSIZE) {
					break;
				}
				RecommendBookInfo recommendBookInfo = recommendInfoList.get(i);
				RecommendBookItem recommendBookItem = new RecommendBookItem(2);
				recommendBookItem.setRecommendBookInfo(recommendBookInfo);
				recommendBookItems.add(recommendBookItem);
			}
			//添加一个底部吧
			if (needToAutoRefreshTime > 0 || recommendInfoList.size() > 0) {
				// A footer is added while chained fetches remain, or when cached rows exist.
				RecommendBookItem recommendBookItem = new RecommendBookItem(3);
				recommendBookItem.setMsgType(102);
				recommendBookItems.add(recommendBookItem);
			}

			// During the first-launch chain, new items are appended untrimmed. Otherwise they go
			// to the front and older rows are dropped.
			if (needToAutoRefreshTime > 0) {
				//说明是刚启动，是自动下拉刷新
				addDateIntoRecommendBookInfo(items);
				recommendInfoList.addAll(items);
			} else {
				addWithLimitSize(items);
			}
			// Saving happens after recommendInfoList has been updated, so the snapshot holds the
			// merged rows.
			updateDbData();
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * 这个是更新数据库数据的
	 */
	private synchronized void updateDbData() {
		//直接保存数据
		// The pool thread saves a copy of the list taken now, so later changes on the UI thread
		// do not disturb it.
		final List<RecommendBookInfo> snapshot = new ArrayList<>(recommendInfoList);
		// Each row is checked against removedInfos under the same lock that deleteDbData holds. A
		// row deleted before its turn is skipped, even by a task queued before the delete.
		// removedInfos is never cleared here.
		ThreadPool.getInstance(2).submit(new Runnable() {
			@Override
			public void run() {
				//在异步线程进行存储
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
	 * 这个是删除数据库数据的
	 */
	private void deleteDbData(RecommendBookInfo recommendBookInfo) {
		// Marking the row and deleting it under one lock means a running save cannot insert this
		// row between the two steps.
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
	 * 为了排序给每个添加一个日期，越大月晚
	 */
	private void addDateIntoRecommendBookInfo(List<RecommendBookInfo> recommendBookInfos) {

		// Each item gets the current time, so rows sort after older cached rows when read back
		// newest first.
		for (RecommendBookInfo recommendBookInfo : recommendBookInfos) {
			recommendBookInfo.setDate(new Date());
		}

	}

	/**
	 * 插入的时候只能有100条数据
	 */
	private void addWithLimitSize(List<RecommendBookInfo> recommendBookInfos) {
		// Goes from the last new item to the first and inserts each at index 0, so the response
		// order is kept at the front. Once the list holds LIMITSIZE rows, each insert first
		// removes and deletes the last row. For example, 100 rows plus 10 new ones drop 10 rows.
		for (int i = recommendBookInfos.size() - 1; i >= 0; i--) {
			if (recommendInfoList.size() >= LIMITSIZE) {
				deleteDbData(recommendInfoList.remove(recommendInfoList.size() - 1));
			}
			recommendBookInfos.get(i).setDate(new Date());
			recommendInfoList.add(0, recommendBookInfos.get(i));
		}
	}

	/**
	 * 不需要之前的看了一半的数据
	 */
	private void initIgnoreViewedView(RecommendBookResponse response) {

		// Each item goes just above the last display item (the footer). It is skipped when the
		// list has one item or fewer, but is still stored below.
		for (int i = 0; i < response.getItems().size(); i++) {
			RecommendBookInfo recommendBookInfo = response.getItems().get(i);
			RecommendBookItem recommendBookItem = new RecommendBookItem(2);
			recommendBookItem.setRecommendBookInfo(recommendBookInfo);
			if (recommendBookItems.size() > 1) {
				//加在底部的小msg上面
				recommendBookItems.add(recommendBookItems.size() - 1, recommendBookItem);
			}
		}
		addDateIntoRecommendBookInfo(response.getItems());
		recommendInfoList.addAll(response.getItems());
		adapter.notifyDataSetChanged();
		updateDbData();
	}

	@Override
	public void applySkin() {
		// A night setting of 1 picks the night background color. Any other value picks the day
		// color.
		int skinId = QDReaderUserSetting.getInstance().getSettingIsNight();
		int resId = (skinId == 1) ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1;
		mRecommendRoot.setBackgroundResource(resId);
		mRecommendRoot.setAlpha(1.0f);
	}

	/**
	 * 从网络拉取推荐数据
	 */
	public void loadDataByNet() {
		loadDataByNet(false);
	}

	public void loadDataByNet(boolean ifDirectAppend) {
		QDLog.e("recommend: start");
		// On success, initByResponse runs before finishRefreshWithReason, so the list is merged
		// before any chained append fetch is started.
		RecommendApi.getRecommendBook(new QDHttpCallBack() {
			@Override
			public void onSuccess(QDHttpResp result) {
				// A missing body or a nonzero code ends the refresh as a failure and dismisses the
				// loading dialog.
				JSONObject json = result.getJson();
				if (json != null) {
					int code = json.optInt("code");
					if (code == 0) {
						Gson gson = new Gson();
						try {
							RecommendBookResponse response = gson.fromJson(json.optString("data"), RecommendBookResponse.class);
							QDLog.e("recommend: end");
							if (response != null) {
								// The banner message from the response becomes the refresh
								// header's reason text.
								initByResponse(response, ifDirectAppend);
								//结束刷新
								finishRefreshWithReason(true, response.getBannerMsg());
							} else {
								finishRefreshWithReason(false, "数据解析出错");
							}
						} catch (JsonSyntaxException e) {
							finishRefreshWithReason(false, "数据解析出错");
							e.printStackTrace();
						}

					}
				}
				// A parse failure with code 0 is already handled above, so this block covers only
				// a missing body or a nonzero code. The error page appears only when no cached
				// rows exist.
				if (json == null || json.optInt("code") != 0) {
					finishRefreshWithReason(false, null);
					if (recommendInfoList == null || recommendInfoList.size() == 0) {
						showNetworkErrorPage();
					}
				}
				dismissLoading();

			}

			@Override
			public void onError(QDHttpResp error) {
				// A failed request never continues the chain, because finishRefreshWithReason only
				// chains on success.
				smartRefreshLayout.finishRefresh();
				smartRefreshLayout.finishRefresh(false);
				finishRefreshWithReason(false, "网络异常,请稍后重试");
				if (recommendInfoList == null || recommendInfoList.size() == 0) {
					showNetworkErrorPage();
				}
				dismissLoading();
			}
		});
	}


	/**
	 * 从列表中移除一项，并且从数据库中找到相应的数据删除
	 */
	@Override
	public void onRemove(RecommendBookInfo recommendBookInfo) {
		// Removes the row from the stored list and the database. The display list is left as it
		// is.
		recommendInfoList.remove(recommendBookInfo);
		deleteDbData(recommendBookInfo);
	}

	/**
	 * 点击列表中的提示项触发刷新
	 */
	@Override
	public void onRefresh() {
		// The flag stops onRefresh(RefreshLayout) from sending the pull-refresh statistic for this
		// refresh. That method clears the flag again.
		triggerRefreshByRecommendMsg = true;
		rvRecommend.scrollToPosition(0);
		smartRefreshLayout.autoRefresh();
	}

	/**
	 * 移除推荐页头部
	 */
	@Override
	public void onRemoveHeader() {
		ifShowRecommendHeader = true;
	}

	/**
	 * 触发下拉刷新
	 */
	@Override
	public void onRefresh(RefreshLayout refreshLayout) {
		// Every pull refresh marks the header as shown, so later rebuilds add no header row.
		ifShowRecommendHeader = true;
		loadDataByNet();
		if (!triggerRefreshByRecommendMsg) {
			//说明是点的刷新，才上报
			TogetherStatistic.statisticRecommendPageRefreshClick("top", "adult");
		}
		triggerRefreshByRecommendMsg = false;
	}

	@Override
	public void stopFromRN() {

	}


	@Override
	public void startFromRN() {
		TogetherStatistic.statisticRecommendPageExposure("adult");
		refreshData();
	}

	@Override
	public void requestLayout() {
		// After the normal request, a pass is posted that measures and lays out this view at its
		// current exact size and bounds.
		super.requestLayout();
		post(measureAndLayout);
	}

	// 补充measure&layout流程
	private final Runnable measureAndLayout = () -> {
		measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(),
						MeasureSpec.EXACTLY));
		layout(getLeft(), getTop(), getRight(), getBottom());
	};

	/**
	 * 结束刷新的过程中有可能需要重新拉去一次数据，由needToAutoRefreshTime控制
	 */
	private void finishRefreshWithReason(boolean succeed, String reason) {
		// On first launch with an empty cache, three fetches run in total: the value goes from 2
		// to 1 to 0. Each success chains loadDataByNet(true) while the value is above 0.
		refreshHeader.setReason(reason);
		smartRefreshLayout.finishRefresh(succeed);
		if (succeed && needToAutoRefreshTime > 0) {
			needToAutoRefreshTime--;
			loadDataByNet(true);
		}
	}

	private boolean triggerRefreshByRecommendMsg = false;

	/**
	 * 判断是否过期
	 */
	private boolean checkIsExpired(Date oldestDate) {
		// For example, a row saved 29 minutes ago is 1740 seconds old and not expired. At 30
		// minutes it reaches 1800 and is expired.
		int differentSecond = (int) ((new Date().getTime() - oldestDate.getTime()) / 1000);
		if (differentSecond >= EXPIRED_SECEND) {
			return true;
		}
		return false;
	}

	private void showNetworkErrorPage() {
		// The stub is inflated only once. After that the stored view is reused and just shown
		// again.
		if (mNetworkErrorView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.vs_network_error_container);
			if (stub != null) {
				mNetworkErrorView = stub.inflate();
				if (mNetworkErrorView != null) {
					int skinId = QDReaderUserSetting.getInstance().getSettingIsNight();
					int resId = (skinId == 1) ? R.color.secondaryBgColor1_night : R.color.secondaryBgColor1;
					mNetworkErrorView.setBackgroundColor(getResources().getColor(resId));
					mNetworkErrorView.setPadding(0, DpUtil.dp2px(80.0f), 0, 0);
					// Retry hides the error page and fetches again without the loading dialog.
					mNetworkErrorView.findViewById(R.id.btn_retry).setOnClickListener((View v) -> {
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
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void showLoading() {
		// The dialog is created once and only when an Activity is found. Without one, nothing is
		// shown.
		Activity activity = ReactUtils.getActivity(this.getContext());
		if (activity != null && mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(activity);
		}
		if (mLoadingDialog != null) {
			mLoadingDialog.show();
		}
	}
}
