/*
 * Shows the signed-in user's comment history as a paged pull-to-refresh list. loadDate requests
 * one page of PAGESIZE items for pageNum, and the isLoad flag allows only one request at a time
 * until onLoad clears it. The listener parses each page: page 1 replaces the list and records the
 * total page count, later pages append, and pageNum then advances. onRefresh restarts at page 1,
 * and onLoadMore requests the next page while pages remain. CommentAdapter draws each entry's
 * title, HTML content and date.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_CommentLog;
import cn.xs8.app.content.UserComment_Log;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Xs8_News_UserInfo_Comments_Log extends
		Xs8_News_BaseOtherActivity implements XListView.IXListViewListener {

	/**
	 * Number of comments requested per page.
	 */
	private static final int PAGESIZE = 10;

	private CommentAdapter mAdapter;
	private XListView mListView;
	private Handler mHandler;

	private TextView showErrorTextView;

	/**
	 * Total pages reported with the first page; while it is 0, onLoadMore does nothing.
	 */
	private int totalPage = 0;
	/**
	 * Next page to request, not the last one loaded; it becomes 2 once page 1 arrives.
	 */
	private int pageNum = 0;
	private List<Data_CommentLog> comments_Log = new ArrayList<Data_CommentLog>();
	int[] widght = { 1, 1, 1 };
	String[] widght_s = { "充值金额", "兑换" + AppConfig.COBIN_NAME, "时间", };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = 1;
		init();
	}

	private void init() {
		setNavTitle(this.getString(R.string.user_comment));
		mListView = (XListView) findViewById(R.id.xListView);
		// Load-more stays off until a response shows there are more pages.
		mListView.setPullLoadEnable(false);
		mAdapter = new CommentAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);

		mHandler = new Handler();

		loadDate();

		showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_failed_pay);
	}

	/**
	 * 加载失败或无数据时提示用户
	 * 
	 * @param isTimeout
	 */
	public void isError(boolean isTimeout) {
		// A timeout (true) or a missing list (false) fills the inline message only when nothing is
		// loaded yet; when items are already shown, it uses a toast instead.
		if (isTimeout) {
			if (comments_Log.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
		} else {
			if (comments_Log.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无我的评论");
			} else {
				ToastUtil.showToast("加载失败，请重试");
			}
		}
	}

	/**
	 * Set when a request starts and cleared only in onLoad, which blocks overlapping loads.
	 */
	private boolean isLoad = false;

	private void loadDate() {
		if (!isLoad) {
			isLoad = true;
			if (Xs8_Application.isHaveInternet()) {
				// Parameters: task name, uid, page number, page size; for example page 2 with size
				// 10.
				new HttpInterfaceTask(this, mGetUserCommentsLogListener)
						.execute(new String[] {
								HttpInterface.TASK_USER_COMMENT_LOG_STRING,
								GeneralUtil.getUid(this),
								String.valueOf(pageNum), String.valueOf(PAGESIZE) });
			} else {
				toast("请联网重试 ！");
				// Without network, onLoad runs after 1.5 seconds to stop the refresh indicators
				// and clear isLoad.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				}, 1500);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A refresh that arrives while a load is running is dropped; otherwise pageNum is
				// reset to 1 so the response replaces the list.
				if (!isLoad) {
					pageNum = 1;
					loadDate();
				}
			}
		});
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (totalPage > 0) {
					// Example: with totalPage 3, after pages 1 to 3 arrive pageNum is 4, so the
					// end message shows and load-more is turned off.
					if (pageNum > totalPage) {
						showText("已加载到最后一页了");
						mListView.setPullLoadEnable(false);
					}
					if (pageNum <= totalPage)
						loadDate();
				}
			}
		});
	}

	/**
	 * 加载更新界面
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
		isLoad = false;
	}

	/**
	 * 获取评论的Listener
	 */
	protected HttpInterfaceListener mGetUserCommentsLogListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			mListView.completeRefesh();
			UserComment_Log userComments = (UserComment_Log) bean;
			if (userComments.isErr()) {
				// A -1 code shows a timeout message and any other code shows the server's message;
				// both then unlock loading and report the failure.
				if (userComments.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(userComments.getErr_msg());
				}
				onLoad(); // 释放加载界面
				isError(true);
			} else {
				List<Data_CommentLog> list_comments = FastJsonHelper
						.getListObject(userComments.getData(),
								Data_CommentLog.class); // 解析出list
				// A null parse result counts as no data and leaves the list and pageNum unchanged.
				if (list_comments != null) { // 列表不为空时
					showErrorTextView.setVisibility(View.GONE);
					if (pageNum == 1) { // 如果第一页时
						comments_Log.clear();
						comments_Log.addAll(list_comments);
						totalPage = userComments.getPage_num();
						pageNum++;
					} else if (pageNum != 1) { // 加载下一页时
						comments_Log.addAll(list_comments);
						pageNum++;
					}
				} else { // 如果列表为空时
					isError(false);
				}
				// Example: with totalPage 2, after page 1 pageNum is 2 and load-more is on; after
				// page 2 pageNum is 3 and it turns off.
				if (totalPage >= pageNum) { // 根据加载的总页数判断底部是否显示加载字样
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();
				onLoad(); // 释放加载界面
			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_log;
	}

	public class CommentAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private OneView oneView;
		private Data_CommentLog comment;

		public CommentAdapter() {
			mInflater = LayoutInflater
					.from(Xs8_News_UserInfo_Comments_Log.this);
		}

		@Override
		public int getCount() {
			return comments_Log == null ? 0 : 0 + comments_Log.size();
		}

		@Override
		public Object getItem(int position) {
			return comments_Log.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated and its TextViews cached in a tag; recycled rows reuse
			// that tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xs8_news_userinfo_comments_item, null);
				oneView = new OneView();
				oneView.title = (TextView) convertView
						.findViewById(R.id.book_name);
				oneView.content = (TextView) convertView
						.findViewById(R.id.content);
				oneView.dateline = (TextView) convertView
						.findViewById(R.id.dateline);
				convertView.setTag(oneView);
			} else {
				oneView = (OneView) convertView.getTag();
			}
			comment = comments_Log.get(position);
			if (comment != null) {
				// A null or empty title shows a placeholder and blank content; otherwise spaces
				// are stripped from the title and the content is rendered as HTML.
				if(comment.getTitle()==null||comment.getTitle().equals("")){
					oneView.title.setText("该书已下架");
					oneView.content.setText("");
				}else{
					oneView.title.setText(comment.getTitle().replaceAll(" ", ""));
					oneView.content.setText(Html.fromHtml(comment.getContent()));
				}
				// dateline is parsed as seconds since the epoch and multiplied by 1000 to get
				// milliseconds; for example, 86400 formats as the day after the epoch in the
				// device time zone.
				long time = Long.valueOf(comment.getDateline());

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new java.util.Date(time * 1000));

				oneView.dateline.setText(date);
			}
			return convertView;
		}

		private class OneView {
			TextView title;
			TextView content;
			TextView dateline;

		}
	}
}
