/*
 * Shows an author's circle posts as a paged list, with a box for posting a comment and a button
 * for following the author. Pull-to-refresh and pull-up loading both go through loadDate, which
 * sends one list request at a time. mGetAuthorFridensListener then replaces or extends
 * author_list, moves pageNum and totalPage on, and calls onLoad to stop the list indicators and
 * clear isLoad. Posting and following first check the network, then open a LoginDialog if no user
 * id is stored, and only then send their request.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.AuthorRing;
import cn.xs8.app.content.AuthorRingComment;
import cn.xs8.app.content.AuthorRingList;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.ConcernAdd;
import cn.xs8.app.content.UserReward_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 显示作者圈子信息
 */
@SuppressLint("SimpleDateFormat")
public class Xs8_News_AuthorFriends extends Activity implements XListView.IXListViewListener {
	private TextView authorfridens_title, authorfridens_add;
	private EditText authorfridens_et;
	private Button authorfridens_btn;
	private AuthorFridensAdapter mAdapter;
	private XListView mListView;
	private int totalPage = 0; // 总页数
	/**
	 * Set to 1 in onCreate and onRefresh, and incremented after each list response that parsed;
	 * page 1 replaces the list, later pages append.
	 */
	private int pageNum = 0; // 当前页数
	private static final int PAGESIZE = 10;
	private List<AuthorRing> author_list = new ArrayList<AuthorRing>();
	private TextView showErrorTextView; // 加载信息异常提示语
	/*
	 * intent 传参数
	 */
	private String title = "";
	private String authorId = "";
	/**
	 * "0" sends the list request without user id and name; any other value, including null when
	 * the bundle has no "from" key, sends both.
	 */
	private String from = "0"; // control the refresh server interface
	/*
	 * 存放评论内容参数
	 */
	private String content;
	private ImageView back;
	private Handler mHandler;

	LoginDialog loginDialog = null;
	/**
	 * 发布评论监听
	 */
	protected HttpInterfaceListener mPushCommentListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			mListView.completeRefesh();
			AuthorRingComment comment = (AuthorRingComment) bean;
			if (comment.isErr()) {
				// An error code of -1 is reported as a timeout; any other code shows the server's
				// own message.
				if (comment.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(comment.getErr_msg());
				}
				// Shows the failure inline when nothing is listed yet, otherwise as a toast.
				isError(true);
			} else {
				authorfridens_et.setText("");
				toast("评论成功!");
			}

		}

	};
	/**
	 * 关注作者监听者
	 */
	protected HttpInterfaceListener mAddConcernListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			ConcernAdd concernAdd = (ConcernAdd) bean;
			if (concernAdd.isErr()) {
				if (concernAdd.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(concernAdd.getErr_msg());
				}
			} else {
				toast("关注成功!");
			}

		}
	};
	/**
	 * Blocks overlapping list requests: loadDate sets it and only onLoad clears it, so every path
	 * after a request must reach onLoad.
	 */
	private boolean isLoad = false;

	/*
	 * 初始化作者圈子list信息
	 */
	protected HttpInterfaceListener mGetAuthorFridensListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {

			AuthorRingList alist = (AuthorRingList) bean;
			if (alist.isErr()) {
				onLoad();
				isError(true);
			} else {
				List<AuthorRing> list = FastJsonHelper.getListObject(alist.getList(), AuthorRing.class);
				// An unparsable list leaves author_list and pageNum unchanged, but the code still
				// falls through to the pull-load check and onLoad.
				if (list == null) {
					isError(false);
				} else {
					if (pageNum == 1) {
						author_list.clear();
						author_list.addAll(list);
						// 获得总数
						int totalNum = Integer.parseInt(TextUtils.isEmpty(alist.getTotalNum()) ? "0" : alist
								.getTotalNum());
						// For example, a total of 25 gives 25 / 10 + 1 = 3 pages, and a total of 0
						// gives 1.
						totalPage = totalNum / PAGESIZE + 1;
						pageNum++;
					} else if (pageNum != 1) {
						author_list.addAll(list);
						pageNum++;
					}
				}
				// 设置是否能够加载
				if (totalPage >= pageNum) {
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
				}
				mAdapter.notifyDataSetChanged();

				onLoad();
			}

		}
	};
	/**
	 * 取消关注监听
	 */
	protected HttpInterfaceListener mCancleFriendsListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			UserReward_Log userCancern = (UserReward_Log) bean;
			if (userCancern.isErr()) {
				if (userCancern.getErr_code() == -1) {
					toast("数据请求超时");
				} else {
					toast(userCancern.getErr_msg());
				}
				isError(true);
			} else {
				// A successful cancel only redraws the rows; author_list is not changed here.
				mAdapter.notifyDataSetChanged();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xs8_news_authorfridens);
		// Set before init so the first response is treated as page 1, which clears the list and
		// computes totalPage.
		pageNum = 1;
		showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_failed);
		getInitData();// 获得intent的值
		init();
	}

	private void getInitData() {
		// Without the "params" bundle the defaults stay: an empty title and author id, and from
		// "0".
		Bundle b = getIntent().getBundleExtra("params");
		if (b != null) {
			title = b.getString("title");
			authorId = b.getString("authorId");
			from = b.getString("from");
		}
	}

	private void init() {

		authorfridens_title = (TextView) findViewById(R.id.xs8_news_authorfridens_title);
		authorfridens_title.setText(title);

		authorfridens_et = (EditText) findViewById(R.id.xs8_news_authorfridens_et);
		authorfridens_btn = (Button) findViewById(R.id.xs8_news_authorfridens_btn);

		mListView = (XListView) findViewById(R.id.xs8_news_authorfridens_lv);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mAdapter = new AuthorFridensAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		// 加号
		authorfridens_add = (TextView) findViewById(R.id.xs8_news_authorfridens_add);
		// 返回控件
		back = (ImageView) findViewById(R.id.xs8_news_authorfridens_back);
		// 第一次加载

		mListView.startRefresh();

		/*
		 * 关注作者好友
		 */
		authorfridens_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Network.IsHaveInternet(Xs8_News_AuthorFriends.this)) {
					if (GeneralUtil.getUid(Xs8_News_AuthorFriends.this) == null) {
						// Keeps a second login dialog from stacking on one that is already
						// showing.
						if (loginDialog == null || !loginDialog.isShowing()) {
							loginDialog = new LoginDialog(Xs8_News_AuthorFriends.this, 0, null);
							loginDialog.setCanceledOnTouchOutside(true);
							loginDialog.show();
						}
					} else {
						// Arguments are positional: the task key, then user id, user name and
						// author id.
						new HttpInterfaceTask(Xs8_News_AuthorFriends.this, mAddConcernListener)
								.execute(new String[] {
										HttpInterface.TASK_CONCERN_AUTHOR_ADD_STRING,
										GeneralUtil.getUid(Xs8_News_AuthorFriends.this),
										GeneralUtil.getUserName(Xs8_News_AuthorFriends.this), authorId });
					}
				} else {
					toast("请检查网络");
				}

			}
		});
		/*
		 * 返回
		 */
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*
		 * 发布评论条件
		 */

		authorfridens_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimmed, so input made only of whitespace counts as empty and is rejected below.
				content = authorfridens_et.getText().toString().trim();
				if (Network.IsHaveInternet(Xs8_News_AuthorFriends.this)) {
					if (GeneralUtil.getUid(Xs8_News_AuthorFriends.this) == null) {
						if (loginDialog == null || !loginDialog.isShowing()) {
							loginDialog = new LoginDialog(Xs8_News_AuthorFriends.this, 0, null);
							loginDialog.setCanceledOnTouchOutside(true);
							loginDialog.show();
						}
					} else if (TextUtils.isEmpty(content)) {
						toast("评论内容不能为空");
					} else {
						new HttpInterfaceTask(Xs8_News_AuthorFriends.this, mPushCommentListener)
								.execute(new String[] {
										HttpInterface.TASK_AUTHOR_RING_COMMENT_STRING,
										GeneralUtil.getUid(Xs8_News_AuthorFriends.this), content, authorId });

					}
				} else {
					toast("请检查网络");
				}

			}
		});

	}

	/*
	 * 加载数据
	 */
	private void loadDate() {
		if (!isLoad) {
			isLoad = true;
			showErrorTextView.setVisibility(View.GONE);
			// When offline, isLoad is still cleared by the delayed onLoad after 1.5 seconds;
			// without that, every later load would be ignored.
			if (Xs8_Application.isHaveInternet()) {
				if ("0".equals(from)) {
					// The last two slots are passed as null so the argument array keeps the same
					// shape as the signed-in request.
					new HttpInterfaceTask(this, mGetAuthorFridensListener).execute(new String[] {
							HttpInterface.TASK_AUTHOR_RING_STRING, authorId, String.valueOf(pageNum),
							String.valueOf(PAGESIZE), null, null });
				} else {
					new HttpInterfaceTask(this, mGetAuthorFridensListener).execute(new String[] {
							HttpInterface.TASK_AUTHOR_RING_STRING, authorId, String.valueOf(pageNum),
							String.valueOf(PAGESIZE), GeneralUtil.getUid(this), GeneralUtil.getUserName(this) });
				}
			} else {
				toast("请联网重试 ！");
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						onLoad();
					}
				}, 1500L);

			}
		}

	}

	@Override
	public void onRefresh() {
		// Runs later on the handler's thread and checks isLoad again, so a refresh that arrives
		// during a load is dropped rather than resetting pageNum mid-request.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isLoad) {
					pageNum = 1;
					loadDate();
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Has no isLoad check of its own; loadDate drops the call if a request is already in
		// flight.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// pageNum is the next page to fetch. Past totalPage nothing is requested
				// and pull-up loading is switched off. A request goes out only while pageNum is
				// at most totalPage.
				if (pageNum > totalPage) {
					toast("已加载到最后一页了");
					mListView.setPullLoadEnable(false);
				} else {
					loadDate();
				}
			}
		});
	}

	/**
	 * Ends one load cycle: stops both list indicators, stamps the refresh time and allows the next
	 * request.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime();
		isLoad = false;
	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * true gives the "load failed, pull to refresh" text; false gives the "content abnormal or
	 * lost" text. Either goes in the inline view when the list is empty, or in a toast otherwise.
	 */
	public void isError(boolean isTimeout) {
		if (isTimeout) {
			if (author_list.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
		} else {
			if (author_list.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("该作者圈子信息内容出现异常或丢失");
			} else {
				ToastUtil.showToast("加载失败，请重试");
			}
		}

	}

	/*
	 * 作者圈子信息适配器
	 */
	public class AuthorFridensAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(Xs8_News_AuthorFriends.this);
		/**
		 * One holder field is reused and reassigned on every getView call, so it only refers to
		 * the row currently being bound.
		 */
		private ViewHolder viewHolder;

		@Override
		public int getCount() {
			// author_list is created at its declaration and not reassigned in this class, so its
			// size is what gets returned.
			return author_list == null ? 1 : author_list.size();
		}

		@Override
		public Object getItem(int position) {
			return author_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated without a parent, so the item layout's root layout parameters are not
				// applied against the list.
				convertView = mInflater.inflate(R.layout.xs8_news_authorfriends_item, null);
				viewHolder = new ViewHolder();
				viewHolder.author_tv = (TextView) convertView.findViewById(R.id.xs8_news_author_item_name);
				viewHolder.content_tv = (TextView) convertView.findViewById(R.id.xs8_news_author_item_content);
				viewHolder.author_head_im = (ImageView) convertView.findViewById(R.id.xs8_news_author_item_im);
				viewHolder.time_tv = (TextView) convertView.findViewById(R.id.xs8_news_author_item_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// If binding throws, the trace is printed and a recycled row keeps the texts it showed
			// before.
			try {

				AuthorRing authorRing = author_list.get(position);
				// A post with no name is shown with the placeholder "未知" (unknown).
				viewHolder.author_tv.setText(TextUtils.isEmpty(authorRing.getName()) ? "未知" : authorRing.getName());
				viewHolder.content_tv.setText(authorRing.getContent());
				viewHolder.time_tv.setText(authorRing.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			TextView author_tv, content_tv, time_tv;
			ImageView author_head_im;
		}
	}
}
