/*
 * Shows a paged list of comment entries for works, built from the books the user read most
 * recently, and opens a work's comments when a row is tapped. onRefresh and onLoadMore post onto
 * the main-thread Handler, set or check pageNum, and call loadDate. loadDate joins the book ids
 * into one request run by HttpInterfaceTask. mCommentListener passes the reply to onResult, which
 * fills comment_List, updates totalPage and pageNum, and turns pull-to-load on or off. Every path
 * ends in onLoad, which stops the list indicators and clears isLoad so the next request can start.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
import cn.xs8.app.content.Book_Comment_Works;
import cn.xs8.app.content.Book_Comment_Works_list;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Xs8_News_Community_Works_framgment extends Fragment implements
		XListView.IXListViewListener {

	/**
	 * Page size for this list; the request itself sends only the ids and the page number.
	 */
	public static final int PAGESIZE = 10;
	CommentAdapter mAdapter;
	String mBid;
	private Handler mHandler;
	protected ImageLoader imageLoader;
	LayoutInflater mInflater;

	public TextView showErrorTextView;

	/**
	 * Page count from the last successful reply; zero until the first result arrives.
	 */
	public int totalPage = 0;

	/**
	 * Page to request next: onResult increments it after each page it adds, so after page 1 loads
	 * it holds 2.
	 */
	public int pageNum = 0;

	protected XListView mBookListView;
	/**
	 * Backing list shared by the adapter, the item click handler and isError, which checks whether
	 * it is empty.
	 */
	List<Book_Comment_Works> comment_List = new ArrayList<Book_Comment_Works>();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Rewritten by getView for every row drawn, so they hold the ids of whichever row was bound
	 * last.
	 */
	String bid = "";
	String uid = "";
	// 当前类是否加载属性
	public boolean isLoad = false;

	/**
	 * completeRefesh runs on the list before the fragment handles the bean, for both success and
	 * error replies.
	 */
	HttpInterfaceListener mCommentListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			mBookListView.completeRefesh();
			Xs8_News_Community_Works_framgment.this.onResult(bean);
		}
	};

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		imageLoader = ImageLoader.getInstance();
		// Re-initialised each time the view is created, before any row can call displayImage.
		imageLoader.init(Xs8_Application.getImageDownloadConfig());
		mInflater = inflater;
		pageNum = 1;
		View mView = inflater.inflate(R.layout.xs8_news_bookcomments_frame,
				null);
		mBookListView = (XListView) mView
				.findViewById(R.id.xs8_news_book_comments_list);
		// Pull-to-load stays off until onResult learns that more pages exist.
		mBookListView.setPullLoadEnable(false);
		mAdapter = new CommentAdapter();
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);
		mBookListView.setItemsCanFocus(true);
		mHandler = new Handler();
		setUserVisibleHint(true);
		showErrorTextView = (TextView) mView
				.findViewById(R.id.tv_show_connection_network_comments);

		mBookListView.startRefresh();

		mBookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// 列表带有下拉头，位置需减一
				Book_Comment_Works news = comment_List.get(position - 1);

				// Only the work's bid is passed on; form_reader false marks the screen as opened
				// from this list rather than from the reader.
				Intent intent = new Intent(getActivity(),
						Xs8_News_Comment.class);
				intent.putExtra("bid", news.getBid());
				intent.putExtra("form_reader", false);
				startActivity(intent);

			}
		});

		return mView;
	}

	public void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 网络请求判断error显示。
	 * 
	 * @param bool
	 *            超时true。
	 */
	public void isError(boolean bool) {

		if (bool) {

			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}

		} else {
			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无作品信息");
			} else {
				ToastUtil.showToast("加载失败，请重试");
			}
		}
		onLoad();
	}

	public void setBid(String bid) {
		this.mBid = bid;
	}

	/**
	 * Needs an attached activity and at least one locally stored book; with no books it goes
	 * straight to isError(false) without any network call.
	 */
	public void loadDate() {

		// isLoad blocks overlapping requests. It is set here and cleared in onLoad, which
		// every result path reaches through onResult or isError, or below when no activity is attached.
		if (isLoad == false) {
			/**
			 * 全局确认是否加载过了
			 */
			isLoad = true;
			// isLoad is already true at this point, so it is cleared before returning here.
			if (getActivity() == null) {
				isLoad = false;
				return;
			}
			ArrayList<Book> bookList = DataCenterHelper
					.getAllBookByLastRead(Xs8_Application.getGlobeContext());
			StringBuffer sb = new StringBuffer();
			if (bookList != null && bookList.size() > 0) {
				for (int i = 0; i < bookList.size(); i++) {
					Book book = bookList.get(i);
					String bid = book.getBid();
					sb.append(bid);
					sb.append(",");
				}
				// Drops the trailing comma, so bids 12 and 34 become "12,34".
				sb.deleteCharAt(sb.length() - 1);
				new HttpInterfaceTask(getActivity(), mCommentListener)
						.execute(new String[] {
								HttpInterface.TASK_COMMENT_WORKS_STRING,
								sb.toString(), String.valueOf(pageNum) });
			} else {
				isError(false);
			}
		}

	}

	/**
	 * 下拉刷新
	 * 
	 * @see cn.xs8.app.activity.news.ui.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {

				// 和加载下一页的条件一样，只需要将页数置1即可。
				pageNum = 1;
				loadDate();
			}
		});
	}

	/**
	 * 上拉加载
	 * 
	 * @see cn.xs8.app.activity.news.ui.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Loads only while pageNum is below totalPage. When they are equal, the user is
				// told the end was reached and pull-to-load is switched off. With totalPage 0,
				// nothing happens.
				if (pageNum <= totalPage) {

					if (pageNum == totalPage) {
						toast("已加载到最后一页了");
						mBookListView.setPullLoadEnable(false);
					}
					if (pageNum < totalPage) {
						loadDate();
					}

				}
			}
		});

	}

	/**
	 * Called after each request, successful or not, so the list's refresh and load-more indicators
	 * stop and isLoad is reset.
	 */
	protected void onLoad() {
		mBookListView.stopRefresh();
		mBookListView.stopLoadMore();
		mBookListView.setRefreshTime();
		isLoad = false;
	}

	public void onSucess() {

	}

	/**
	 * 接口回调
	 * 
	 * @param bean
	 */
	public void onResult(BeanParent bean) {

		// The cast assumes the task for TASK_COMMENT_WORKS_STRING always delivers a
		// Book_Comment_Works_list.
		Book_Comment_Works_list bookCommentlistResult = (Book_Comment_Works_list) bean;
		if (!bean.isErr()) {// 成功
			List<Book_Comment_Works> list = FastJsonHelper.getListObject(
					bookCommentlistResult.getData(), Book_Comment_Works.class);
			// An empty page is treated like an empty result: isError(false) shows the empty
			// message only if comment_List has no rows yet.
			if (list == null || list.size() == 0) {
				isError(false);
			} else {

				// Page 1 replaces the rows and later pages append. Both branches take totalPage
				// from the reply and advance pageNum.
				if (pageNum == 1) {// 刷新
					comment_List.clear();
					comment_List.addAll(list);
					totalPage = bookCommentlistResult.getPage_num();
					pageNum++;
					showErrorTextView.setVisibility(View.GONE);

				} else if (pageNum != 1) {
					comment_List.addAll(list);
					totalPage = bookCommentlistResult.getPage_num();
					pageNum++;
					showErrorTextView.setVisibility(View.GONE);

				}
				mAdapter.notifyDataSetChanged();

			}

			// Uses the already advanced pageNum: with totalPage 3, after page 1 pageNum is 2 and 3
			// > 2 enables the pull; after page 2 it is 3 and the pull is disabled.
			if (totalPage > pageNum) {
				mBookListView.setPullLoadEnable(true);
			} else {

				mBookListView.setPullLoadEnable(false);
			}
			onLoad();

		} else {// 失败
			// Error code -1 is reported as a connection timeout; other codes show the server's
			// message. Then isError(true) shows the failure message.
			if (((Book_Comment_Works_list) bookCommentlistResult).getErr_code() == -1) {
				toast("连接超时");
			} else {
				toast(((Book_Comment_Works_list) bookCommentlistResult)
						.getErr_msg());
			}
			onLoad();
			isError(true);
		}
	}

	/**
	 * Reads comment_List directly, so it must be notified after each change made in onResult.
	 */
	public class CommentAdapter extends BaseAdapter {
		public void updateCommentList() {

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

		/**
		 * Holds the row's child views, found once when the row is inflated and reused when the row
		 * is recycled.
		 */
		class CommentTag {
			ImageView mIcon;
			TextView mComment;
			TextView mCommentTime;
			TextView mUserName;
			/** 用户头像 */
			ImageView mImgPhoto;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentTag tag;

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xs8_news_comment_works_list_item, null);
				tag = new CommentTag();
				tag.mImgPhoto = (ImageView) convertView
						.findViewById(R.id.xs8_news_comment_item_userav);
				tag.mIcon = (ImageView) convertView
						.findViewById(R.id.xs8_news_boofself_book_list_item_icon);
				tag.mComment = (TextView) convertView
						.findViewById(R.id.xs8_news_table_item_txt_text);
				tag.mCommentTime = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_commenttime);
				tag.mUserName = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_usernamve);
				convertView.setTag(tag);
			}
			// Read back here so that recycled rows, which skip the inflate branch, still get their
			// holder.
			tag = (CommentTag) convertView.getTag();

			final Book_Comment_Works news = comment_List.get(position);

			bid = news.getBid();
			uid = news.getUid();
			String iconUrl = AppConfig.getUserAvatar(uid);

			// The default cover is set first, so a recycled row does not keep the previous work's
			// cover while the new one loads.
			tag.mIcon.setImageResource(R.drawable.covericon);
			String iconUrl1 = AppConfig.getCoverUrl(bid);
			try {
				ImageLoader.getInstance().displayImage(iconUrl1, tag.mIcon,
						GlobalValues.options);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 头像
			if (iconUrl != null) {
				imageLoader.displayImage(iconUrl, tag.mImgPhoto,
						GlobalValues.avatar);
			}
			String comment = news.getContent();
			// Strips emoticon tokens before HTML rendering, e.g. "nice[em:12:]" becomes "nice";
			// null content becomes an empty string.
			String newcomment = comment == null ? "" : comment.replaceAll("\\[em:(\\d+):\\]", "");
			tag.mComment.setText(Html.fromHtml(newcomment));
			// The count is shown in brackets, so 5 appears as "(5)".
			tag.mCommentTime.setText("(" + news.getNum() + ")");
			tag.mUserName.setText(news.getTitle());
			tag.mComment.setMaxLines(3);

			// Content that is "[]" once spaces are removed counts as an empty list and is not
			// parsed.
			if (news.getContent() != null
					&& !news.getContent().replace(" ", "").equals("[]")) {
				String responseString = news.getContent();
				List<Book_Comment_List_Hot_New> mRep = FastJsonHelper
						.getListObject(responseString,
								Book_Comment_List_Hot_New.class);

				if (mRep.size() > 0) {
					Book_Comment_List_Hot_New listHotNew1 = mRep.get(0);
					String contents1 = listHotNew1.getContent_short();
					contents1 = contents1.replaceAll("\\[em:(\\d+):\\]", "");

				}
				if (mRep.size() > 1) {
					Book_Comment_List_Hot_New listHotNew2 = mRep.get(1);
					String contents2 = listHotNew2.getContent_short();
					contents2 = contents2.replaceAll("\\[em:(\\d+):\\]", "");

				}
				if (mRep.size() > 2) {
					Book_Comment_List_Hot_New listHotNew3 = mRep.get(2);
					String contents3 = listHotNew3.getContent_short();
					contents3 = contents3.replaceAll("\\[em:(\\d+):\\]", "");

				}
			}
			return convertView;
		}
	}

}
