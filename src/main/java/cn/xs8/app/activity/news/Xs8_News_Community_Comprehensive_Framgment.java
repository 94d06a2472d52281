/*
 * Shows a paged list of general community comments in a pull-to-refresh list, fetching each page
 * with an asynchronous HTTP task and collecting the rows in comment_List, which the inner adapter
 * reads to draw each row. onRefresh resets to page 1 and onLoadMore requests the current pageNum.
 * Both are posted through a Handler and pass through loadDate, whose isLoad flag lets only one
 * request run at a time. The listener hands each result to onResult, which replaces or extends
 * comment_List, advances pageNum, stores totalPage and calls onLoad to clear isLoad and stop the
 * list's animations. Errors and empty pages go to isError.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.ReplyCommentDialog;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.Book_Comment_General;
import cn.xs8.app.content.Book_Comment_General_list;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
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

public class Xs8_News_Community_Comprehensive_Framgment extends Fragment
		implements XListView.IXListViewListener {
	protected XListView mBookListView;

	public static final int PAGESIZE = 10;

	LayoutInflater mInflater;
	CommentAdapter mAdapter;

	private Handler mHandler;
	public int totalPage = 0;
	/**
	 * pageNum is the next page to request, and totalPage is the page count last reported by the
	 * server.
	 */
	public int pageNum = 0;
	public TextView showErrorTextView;
	List<Book_Comment_General> comment_List = new ArrayList<Book_Comment_General>();
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	String mBid; // 书籍BID
	String bid = "";
	String pid = "";
	String uid = "";

	protected ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Xs8_Application.getImageDownloadConfig());

		mInflater = inflater;
		mHandler = new Handler();
		
		// Starting at 1 makes the first request fetch page 1, which replaces rather than appends
		// to the list in onResult.
		pageNum = 1;
		View mView = inflater.inflate(
				R.layout.xs8_news_bookcomments_frame, null);
		mBookListView = (XListView) mView
				.findViewById(R.id.xs8_news_book_comments_list);
		// Pull-to-load stays off until onResult has learned totalPage from the first response.
		mBookListView.setPullLoadEnable(false);
		mAdapter = new CommentAdapter();
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);
		Xs8_News_Community_Comprehensive_Framgment.this
				.setUserVisibleHint(true);
		showErrorTextView = (TextView) mView
				.findViewById(R.id.tv_show_connection_network_comments);

		mBookListView.startRefresh();
		return mView;
	}

	/**
	 * isTimeout is true for a failed request and false for a successful but empty page. While
	 * nothing is loaded, the message goes into the inline text view. Otherwise it is a toast, so
	 * rows already shown stay visible.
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
				showErrorTextView.setText("暂无综合社区信息");
			} else {
				ToastUtil.showToast("加载失败，请重试");
			}
		}
		onLoad();
	}

	public void setBid(String bid) {
		mBid = bid;
	}

	public boolean isLoad = false;

	/**
	 * isLoad is set before the task starts and cleared only by onLoad, so refresh or load-more
	 * calls made while a request is pending are dropped.
	 */
	public void loadDate() {
		if (!isLoad) {
			isLoad = true;
			if (getActivity() != null) {
				new HttpInterfaceTask(getActivity(), mCommentListener).execute(
						HttpInterface.TASK_COMMENT_GENERAL_STRING,

						String.valueOf(pageNum));
			}
		}
	}

	@Override
	public void onRefresh() {
		// Posting defers the page reset and load to the Handler's looper, created in onCreateView.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				pageNum = 1;
				loadDate();
			}
		});
	}

	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// With totalPage 3: at pageNum 3 it shows the last-page toast and still requests
				// page 3, and at pageNum 4 nothing is requested.
				if (pageNum <= totalPage) {

					if (pageNum == totalPage) {
						toast("已加载到最后一页了");
						mBookListView.setPullLoadEnable(true);
					}
					if (pageNum <= totalPage) {
						loadDate();
					}
				}
			}
		});
	}

	/**
	 * Clearing isLoad here is what allows the next loadDate call to send a request.
	 */
	protected void onLoad() {
		mBookListView.stopRefresh();
		mBookListView.stopLoadMore();
		mBookListView.setRefreshTime();
		isLoad = false;
	}

	public void onSucess() {

	}

	HttpInterfaceListener mCommentListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			// Ends the list's refresh state before the fragment processes the bean.
			mBookListView.completeRefesh();
			Xs8_News_Community_Comprehensive_Framgment.this.onResult(bean);
		}
	};

	public void onResult(BeanParent bean) {
		// The cast assumes the comment-list task always delivers a Book_Comment_General_list.
		Book_Comment_General_list bookCommentlistResult = (Book_Comment_General_list) bean;
		if (!bean.isErr()) {
			List<Book_Comment_General> list = FastJsonHelper.getListObject(
					bookCommentlistResult.getData(), Book_Comment_General.class);
			// A successful response with no rows is reported as "no data" rather than as a
			// failure.
			if (list == null || list.size() == 0) {
				isError(false);
			} else {
				// Page 1 replaces the list, so a refresh drops old rows, while later pages append.
				// Either way pageNum moves on by one, for example from 1 to 2.
				if (pageNum == 1) {
					comment_List.clear();
					comment_List.addAll(list);
					totalPage = bookCommentlistResult.getPage_num();
					pageNum++;
					showErrorTextView.setVisibility(View.GONE);
				} else {
					comment_List.addAll(list);
					pageNum++;
					totalPage = bookCommentlistResult.getPage_num();
					showErrorTextView.setVisibility(View.GONE);
				}
			}

			// Pull-to-load stays on only while the server reports at least as many pages as the
			// next page number; with totalPage 3 and pageNum 4 it turns off.
			if (totalPage >= pageNum) {
				mBookListView.setPullLoadEnable(true);
			} else {
				mBookListView.setPullLoadEnable(false);
			}
			onLoad();
		} else {
			// Error code -1 shows a timeout toast, and any other code shows the server's message.
			// isError(true) then shows the failure text or toast.
			if (bookCommentlistResult.getErr_code() == -1) {
				toast("连接超时");
			} else {
				toast(bookCommentlistResult.getErr_msg());
			}
			onLoad();
			isError(true);
		}

	}

	/**
	 * Reads comment_List directly, so its count and rows always reflect the fragment's current
	 * list.
	 */
	public class CommentAdapter extends BaseAdapter {

		class CommentTag {
			ImageView mImgPhoto;
			TextView mCommnetReplyCount, mCommentBookName, mUserName,
					mCommentTime, mComment;
		}

		private String userName;
		/**
		 * The drawables are captured from the username view of the first row inflated. They are
		 * reused to put the VIP icon back on any row, since each bind clears them first.
		 */
		Drawable[] mVip;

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// New rows look up their child views once and keep them in a CommentTag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xs8_news_comment_general_list_item, null);
				CommentTag tag = new CommentTag();
				tag.mImgPhoto = (ImageView) convertView
						.findViewById(R.id.xs8_news_comment_item_userav);
				tag.mComment = (TextView) convertView
						.findViewById(R.id.xs8_news_table_item_txt_text);
				tag.mCommentTime = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_commenttime);
				tag.mUserName = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_usernamve);
				tag.mCommnetReplyCount = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_commentcount);
				tag.mCommentBookName = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_bookname);
				mVip = tag.mUserName.getCompoundDrawables();
				convertView.setTag(tag);
			}
			final CommentTag tag = (CommentTag) convertView.getTag();
			final Book_Comment_General news = (Book_Comment_General) comment_List
					.get(position);
			bid = news.getBid();
			pid = news.getPlid();
			userName = news.getUsername();
			uid = news.getUid();

			// The avatar is requested only when a URL is returned for the uid.
			String  iconUrl = AppConfig.getUserAvatar(uid);
			if (iconUrl!=null) {
				imageLoader.displayImage(iconUrl,tag.mImgPhoto,GlobalValues.avatar);
			}

			// Removes emoticon tokens before HTML rendering. For example, "good[em:12:]" becomes
			// "good".
			String comment = news.getContent().replaceAll(
					"\\[em:(\\d+):\\]", "");
			tag.mComment.setText(Html.fromHtml(comment));
			// An empty username falls back to the author of the locally stored book, and then to
			// the uid.
			if (("").equals(news.getUsername())) {
				Book mBook = DataCenterHelper.getBook(getActivity(), bid);
				if (mBook != null) {
					tag.mUserName.setText(mBook.getAuthor());
				} else {
					tag.mUserName.setText(news.getUid());
				}
			} else {
				tag.mUserName.setText(news.getUsername());
			}
			// 清除前面的图标
			tag.mUserName.setCompoundDrawables(null, null, null, null);
			// 显示来自评论的书名
			tag.mCommentBookName.setVisibility(View.VISIBLE);
			tag.mCommentBookName.setText("来自《" + news.getTitle() + "》");
			// Only a non-null vip_level other than "0" gets the VIP icon.
			if (news.getVip_level() != null && !news.getVip_level().equals("0")) {
				tag.mUserName.setCompoundDrawables(mVip[0], mVip[1], mVip[2],
						mVip[3]);
			} else {
				tag.mUserName.setCompoundDrawables(null, null, null, null);
			}
			tag.mComment.setMaxLines(3);

			// The dateline is parsed as seconds and multiplied by 1000, because the formatter
			// expects milliseconds. A null or empty dateline is shown as it stands.
			if (news.getDateline() != null && !news.getDateline().equals("")) {
				long time = Long.valueOf(news.getDateline());
				String date = format.format(time * 1000);
				tag.mCommentTime.setText(date);
			} else {
				tag.mCommentTime.setText(news.getDateline());
			}
			// The reply control is shown only when the content is non-null and is not an empty
			// JSON array "[]" once spaces are removed.
			if (news.getContent() != null
					&& !news.getContent().replace(" ", "").equals("[]")) {
				tag.mCommnetReplyCount.setVisibility(View.VISIBLE);
				tag.mCommnetReplyCount.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// use this row's comment, not the last one bound
						ReplyCommentDialog rcd = new ReplyCommentDialog(
								getActivity(), news.getBid(), news.getPlid(),
								news.getUsername());
						rcd.setCanceledOnTouchOutside(true);
						rcd.show();

						rcd.setOnKeyListener(new DialogInterface.OnKeyListener() {

							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								// Returning true for every key consumes all key events. Only the
								// back key dismisses the dialog.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									dialog.dismiss();
								}
								return true;
							}
						});
					}
				});
				// A failed parse yields an empty list, so the size checks below never meet null.
				List<Book_Comment_List_Hot_New> mRep = FastJsonHelper
						.getListObject(news.getContent(),
								Book_Comment_List_Hot_New.class);
				if (mRep == null) {
					mRep = new ArrayList<Book_Comment_List_Hot_New>();
				}
				if (mRep.size() > 0) {
					String replyFirstContent = mRep.get(0).getContent_short()
							.replaceAll("\\[em:(\\d+):\\]", "");
				}
				if (mRep.size() > 1) {
					String replySecondContent = mRep.get(1).getContent_short()
							.replaceAll("\\[em:(\\d+):\\]", "");
				}
				if (mRep.size() > 2) {
					String replyThirdContent = mRep.get(2).getContent_short()
							.replaceAll("\\[em:(\\d+):\\]", "");
				}
			}

			return convertView;
		}
	}

	/**
	 * Skips the toast when the fragment is detached or its activity is finishing.
	 */
	public void toast(String msg) {
		if (getActivity() != null && !getActivity().isFinishing()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
