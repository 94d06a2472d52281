/*
 * Shows a paged list of the current user's comments, across all books when the intent has no "bid"
 * extra, otherwise for that one book. A refresh resets pageNum to 1 and calls loadDate, whose
 * HttpInterfaceTask reports through mCommentListener to onResult. onResult fills comment_List,
 * which the inner CommentAdapter reads directly, then advances pageNum and switches pull-to-load
 * on or off. An error response makes onResult retry the same page on the next backup "pinglun"
 * host via UseBackUpUrl; backUpError and onDestroy restore the default URL. isLoad blocks
 * overlapping requests and is cleared by onLoad, or by UseBackUpUrl just before a retry.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book_Comment_General;
import cn.xs8.app.content.Book_Comment_General_list;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.BackUpUrlManager;
import cn.xs8.app.reader.util.UrlsUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的书评
 * 
 */
public class Xs8_News_userinfo_MyComments extends Activity implements
		XListView.IXListViewListener {
	public static final int PAGESIZE = 10;
	protected XListView mBookListView;
	/**
	 * totalPage is copied from the server's page_num on every successful page; pageNum starts at 1
	 * in onCreate and is the next page to request.
	 */
	public int totalPage = 0;
	public int pageNum = 0;
	private List<Book_Comment_General> comment_List;
	private CommentAdapter mAdapter;
	private Handler mHandler;
	protected ImageLoader imageLoader;
	public TextView showErrorTextView;
	private ImageView back;
	private String mBid = "";
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private int urlIndex = 0;// 记录备用url地址的下标
	private String[] host_url;// 配置项 地址url数组
	BackUpUrlManager manager;

	public Xs8_News_userinfo_MyComments() {
		comment_List = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, so this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Xs8_Application.getImageDownloadConfig());
		mHandler = new Handler();
		this.pageNum = 1;
		setContentView(R.layout.xs8_news_userinfo_mycomments);
		mBookListView = (XListView) findViewById(R.id.xs8_news_userinfo_comments_list);
		back = (ImageView) findViewById(R.id.xs8_news_nav_top_back);
		// Pull-to-load stays off until onResult learns from page_num that another page exists.
		mBookListView.setPullLoadEnable(false);

		mAdapter = new CommentAdapter(this);
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The backup hosts are read before the first load, so they are ready if the first response
		// is an error.
		initBackUpUrl();

		mBid = this.getIntent().getStringExtra("bid");
		showErrorTextView = (TextView) this
				.findViewById(R.id.tv_show_connection_network_comments);
		// The first page is requested only through the list's refresh callback, so mBid and
		// showErrorTextView are assigned before this call.
		mBookListView.startRefresh();
	}

	/**
	 * 初始化 备用地址
	 */
	private void initBackUpUrl() {
		manager = BackUpUrlManager.getInstance();
		manager.init();
		// 评论 备用url地址数组
		host_url = manager.getBackUrls("pinglun");
	}

	/**
	 * 所有备用地址都无法访问
	 */
	private void backUpError() {
		// Called once every backup host has failed; resetting urlIndex and the stored URL makes
		// the next refresh start again from the default host.
		isError(true);
		urlIndex = 0;
		UrlsUtil.reStoreUrlForKey("pinglun");
		onLoad();
	}

	/**
	 * 循环 使用 备用地址
	 * 
	 * @param index
	 *            当前的下标
	 */
	private void UseBackUpUrl(int index) {
		// urlIndex is pre-incremented by the caller, so the first retry uses host_url[1]; with
		// three hosts the retries use indices 1 and 2, and the third error gives index 3 and ends
		// in backUpError.
		if (host_url == null) { // 有可能没有从服务器拿到备用地址
			backUpError();
		} else if (index < host_url.length) {
			// The host entry has its double quotes stripped before PRE_URL is prepended; pageNum
			// is left unchanged, so the retry asks for the same page.
			UrlsUtil.URL_PINGLUN = UrlsUtil.PRE_URL
					+ host_url[index].replace("\"", "");
			// isLoad is still true from the failed request, and loadDate would reject the retry
			// without this reset.
			isLoad = false;
			loadDate();
		} else {
			backUpError();
		}
	}

	public boolean isLoad = false;

	/**
	 * Passing true means every host failed; false means the server returned no items. With an
	 * empty list the message goes into the placeholder text; otherwise a toast is shown, so rows
	 * already loaded stay on screen.
	 */
	public void isError(boolean isTimeout) {
		if (isTimeout) {
			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
		} else {
			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无我的帖子");
			} else {
				ToastUtil.showToast("加载失败，请重试");
			}
		}
		onLoad();
	}

	/**
	 * Without a bid it sends the uid and page number; with a bid it also sends the bid. Both
	 * requests report back to mCommentListener.
	 */
	public void loadDate() {
		if (isLoad) {
			return;
		}
		isLoad = true;
		if (TextUtils.isEmpty(mBid)) {
			new HttpInterfaceTask(this, mCommentListener)
					.execute(HttpInterface.TASK_COMMENT_POST_STRING,
							GeneralUtil.getUid(Xs8_Application
									.getGlobeContext()), String.valueOf(pageNum));
		} else {
			new HttpInterfaceTask(this, mCommentListener)
					.execute(HttpInterface.TASK_USERINFO_BOOK_COMMENTS_STRING,
							GeneralUtil.getUid(Xs8_Application
									.getGlobeContext()), mBid, String
									.valueOf(pageNum));
		}
	}

	@Override
	public void onRefresh() {
		// If a load is already running, only the refresh indicator is stopped. Otherwise pageNum 1
		// makes onResult replace the list instead of appending to it.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isLoad) {
					mBookListView.stopRefresh();
					return;
				}
				pageNum = 1;
				loadDate();
			}
		});
	}

	@Override
	public void onLoadMore() {
		// Example with totalPage 3: pageNum 2 or 3 loads that page, pageNum 4 shows the last-page
		// toast and turns pull-to-load off, and pageNum 5 or more does nothing.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// pageNum is the next page to request, because each success adds one. A new page
				// loads only while pageNum <= totalPage.
				if (pageNum <= totalPage + 1) {
					if (pageNum > totalPage) {
						toast("已加载到最后一页了");
						mBookListView.setPullLoadEnable(false);
					}
					if (pageNum <= totalPage) {
						loadDate();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// URL_PINGLUN is static, so a backup host chosen here would otherwise stay in effect after
		// this screen closes.
		urlIndex = 0;
		UrlsUtil.reStoreUrlForKey("pinglun");
		super.onDestroy();
	}

	/**
	 * Ends both list indicators and releases the isLoad guard, so every path that finishes a
	 * request has to end here.
	 */
	protected void onLoad() {
		mBookListView.stopRefresh();
		mBookListView.stopLoadMore();
		mBookListView.setRefreshTime();
		isLoad = false;
	}

	HttpInterfaceListener mCommentListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			Xs8_News_userinfo_MyComments.this.onResult(bean);
		}
	};

	public void onSucess() {

	}

	public void onResult(BeanParent bean) {
		// The cast runs before isErr is checked, so every response delivered here must be a
		// Book_Comment_General_list.
		Book_Comment_General_list bookCommentlistResult = (Book_Comment_General_list) bean;
		if (!bean.isErr()) {

			List<Book_Comment_General> list = FastJsonHelper.getListObject(
					bookCommentlistResult.getData(), Book_Comment_General.class);
			// An empty or unparsable page leaves pageNum unchanged and goes to isError(false).
			if (list == null || list.size() == 0) {
				isError(false);
			} else {
				// Page 1 replaces the list and later pages append to it; both then advance
				// pageNum. Example: page 1 of 3 leaves pageNum 2.
				if (pageNum == 1) {
					comment_List.clear();
					comment_List.addAll(list);
					totalPage = bookCommentlistResult.getPage_num();
					pageNum += 1;
					showErrorTextView.setVisibility(View.GONE);
				} else if (pageNum != 1) {
					comment_List.addAll(list);
					pageNum += 1;
					totalPage = bookCommentlistResult.getPage_num();
					showErrorTextView.setVisibility(View.GONE);
				}
			}

			mAdapter.notifyDataSetChanged();
			// With totalPage 3 and pageNum now 3, pull-to-load stays on.
			if (totalPage >= pageNum) {
				mBookListView.setPullLoadEnable(true);
			} else {
				mBookListView.setPullLoadEnable(false);
			}
			onLoad();
		} else {
			// 有错误 使用备用地址重试
			UseBackUpUrl(++urlIndex);
		}
	}

	/**
	 * Reads the activity's comment_List live, so notifyDataSetChanged after each change to that
	 * list is enough to update the rows.
	 */
	public class CommentAdapter extends BaseAdapter {
		Drawable[] mVip;

		class CommentTag {
			TextView mCommentContent;
			TextView mCommentTime;
			TextView mCommentBook;
			View contentView;
		}

		private Context context;

		public CommentAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return comment_List.size();
		}

		@Override
		public Object getItem(int position) {
			return comment_List.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void updateCommentList() {

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Row views are looked up once when a row is inflated and kept in a CommentTag, so
			// recycled rows reuse them.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.xs8_news_userinfo_mycomments_item, null);
				CommentTag tag = new CommentTag();
				tag.mCommentContent = (TextView) convertView
						.findViewById(R.id.xs8_news_userinfo_comment_content);
				tag.mCommentTime = (TextView) convertView
						.findViewById(R.id.xs8_news_userinfo_comment_time);
				tag.mCommentBook = (TextView) convertView
						.findViewById(R.id.xs8_news_userinfo_comment_bookname);
				tag.contentView = convertView
						.findViewById(R.id.xs8_news_userinfo_comment_view);
				convertView.setTag(tag);
			}
			CommentTag tag = (CommentTag) convertView.getTag();
			final Book_Comment_General news;
			news = comment_List.get(position);
			// Emoticon markers of the form [em:digits:] are removed before the HTML is rendered;
			// for example "good[em:12:]" becomes "good".
			String comment = news.getContent().replaceAll("\\[em:(\\d+):\\]",
					"");
			tag.mCommentContent.setText(Html.fromHtml(comment));
			// The all-books request and the single-book request fill different name fields, title
			// and bookname, so the row picks the one that matches mBid.
			if (TextUtils.isEmpty(mBid)) {
				tag.mCommentBook.setText(("《" + news.getTitle()
						+ "》").trim());
			} else {
				tag.mCommentBook.setText(("《" + news.getBookname()
						+ "》").trim());
			}

			// dateline holds seconds and is multiplied by 1000 to get the milliseconds
			// SimpleDateFormat expects; text that is not a number makes Long.valueOf throw
			// NumberFormatException.
			if (news.getDateline() != null && !news.getDateline().equals("")) {
				long time = Long.valueOf(news.getDateline());
				String timeText = format.format(time * 1000);
				tag.mCommentTime.setText(timeText);
			} else {
				tag.mCommentTime.setText(news.getDateline());
			}

			// Even and odd rows alternate between the two list background colours.
			if (position % 2 == 0) {
				tag.contentView.setBackgroundColor(getResources().getColor(
						R.color.xs8_listitem_bg_nomal));
			} else {
				tag.contentView.setBackgroundColor(getResources().getColor(
						R.color.xs8_listitem_bg_select));
			}

			// A new listener is set on each bind so it captures this row's item, even when the
			// view is recycled.
			tag.mCommentBook.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Xs8_News_userinfo_MyComments.this,
							Xs8_News_Corver.class);
					intent.putExtra("bid", news.getBid());
					startActivity(intent);
					ActivityAnimation
							.animation_2in(Xs8_News_userinfo_MyComments.this);
				}
			});
			return convertView;
		}

	}

	public void toast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
