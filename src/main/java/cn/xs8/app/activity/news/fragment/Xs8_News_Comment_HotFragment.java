/*
 * Loads one book's pinned comments from the server and shows them in a pull-to-refresh XListView.
 * A refresh posts through mHandler to loadDate, which starts an HttpInterfaceTask;
 * mCommentListener ends the list's refresh and hands the bean to onResult, which fills
 * comment_List, updates pageNum/totalPage and the status text, then calls onLoad to clear the
 * isLoad guard. When the response is an error, onResult moves to the next host in host_url through
 * UseBackUpUrl and retries; backUpError ends the retries. mBid goes into every request and every
 * reply dialog, so setBid should come before the first load.
 */
package cn.xs8.app.activity.news.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.Xs8_News_Comment;
import cn.xs8.app.activity.news.Xs8_News_CommentDetailActivity;
import cn.xs8.app.activity.news.ui.Custom_Ui_Control;
import cn.xs8.app.activity.news.ui.ReplyCommentDialog;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book_Comment_List;
import cn.xs8.app.content.Book_Comment_List_Hot_New;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.util.BackUpUrlManager;
import cn.xs8.app.reader.util.UrlsUtil;
import cn.xs8.app.utils.TextUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/***
 * 评论——置顶
 */
@SuppressLint("SimpleDateFormat")
public class Xs8_News_Comment_HotFragment extends Fragment implements XListView.IXListViewListener  {

	/**
	 * Sent as the page-size argument of each request.
	 */
	public static final int PAGESIZE = 10;
	/**
	 * totalPage comes from the server's page_num; pageNum is the next page to request and is
	 * raised by one after each page that parses.
	 */
	public int totalPage = 0;
	public int pageNum = 0;

	protected ImageLoader imageLoader;
	/**
	 * Backs the adapter: the first page replaces its contents and later pages append.
	 */
	List<Book_Comment_List_Hot_New> comment_List = new ArrayList<Book_Comment_List_Hot_New>();
	/**
	 * Formats second-based timelines after they are multiplied by 1000 into milliseconds.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	LayoutInflater mInflater;
	CommentAdapter mAdapter;
	protected XListView mBookListView;

	private static final int DATA_ERROR = 1;
	private static final int DATA_EMPTY = 2;
	private static final int DATA_NORMAL = 3;

	/**
	 * True while a request is in flight; loadDate sets it, while onLoad and UseBackUpUrl clear it.
	 */
	private boolean isLoad = false;
	String mBid;

	private Handler mHandler;

	/**
	 * The subclass overrides onResult, so this same listener serves both tabs.
	 */
	HttpInterfaceListener mCommentListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			mBookListView.completeRefesh();
			Xs8_News_Comment_HotFragment.this.onResult(bean);
		}

	};

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(Xs8_Application.getImageDownloadConfig());
		mInflater = inflater;
		// Starting at 1 makes the first result replace the list rather than append to it.
		pageNum = 1;
		mHandler = new Handler();

		@SuppressLint("InflateParams")
		View mView = inflater.inflate(R.layout.xs8_news_bookcomments_frame, null);
		mBookListView = (XListView) mView.findViewById(R.id.xs8_news_book_comments_list);
		// Pull-load starts off; only the news subclass turns it back on.
		mBookListView.setPullLoadEnable(false);

		mAdapter = new CommentAdapter();
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);
		setUserVisibleHint(true);
		// host_url must be ready before the first request can fail.
		initBackUpUrl();
		// Must be found before any result reaches displayEmptyView.
		showErrorTextView = (TextView) mView.findViewById(R.id.tv_show_connection_network_comments);
		mBookListView.startRefresh();
		return mView;
	}

	/**
	 * host_url holds the alternate "pinglun" hosts; urlHotIndex and urlNewIndex count failures for
	 * the hot and news tabs and index into host_url.
	 */
	BackUpUrlManager manager;
	public String[] host_url;
	public int urlHotIndex = 0;
	public int urlNewIndex = 0;

	public void initBackUpUrl() {
		manager = BackUpUrlManager.getInstance();
		manager.init();
		host_url = manager.getBackUrls("pinglun");
	}

	public TextView showErrorTextView;

	/**
	 * A flag other than the three constants leaves the status text unchanged.
	 */
	public void displayEmptyView(int flag) {
		switch (flag) {
		case DATA_ERROR:
			showErrorTextView.setVisibility(View.VISIBLE);
			showErrorTextView.setText("加载失败，请下拉刷新");
			break;
		case DATA_EMPTY:
			showErrorTextView.setVisibility(View.VISIBLE);
			showErrorTextView.setText("暂无置顶评论");
			break;
		case DATA_NORMAL:
			showErrorTextView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void setBid(String bid) {
		this.mBid = bid;
	}

	/**
	 * A second call while a request is in flight returns at once; a detached fragment only resets
	 * the list state through onLoad.
	 */
	private void loadDate() {
		if (!isLoad) {
			isLoad = true;
		} else {
			return;
		}

		if (getActivity() == null) {
			onLoad();
			return;
		}

		HttpInterfaceTask mTask = new HttpInterfaceTask(getActivity(), mCommentListener);
		mTask.execute(
				new String[] { HttpInterface.TASK_BOOK_COMMENT_STRING, mBid, String.valueOf(pageNum), String.valueOf(PAGESIZE) });
	}

	/**
	 * Resetting pageNum to 1 makes onResult replace the list.
	 */
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				pageNum = 1;
				loadDate();
			}
		});
	}

	/**
	 * pageNum beyond totalPage + 1 (e.g. 5 with totalPage 3) does nothing, not even the toast.
	 */
	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Loads only while pageNum <= totalPage. Once it passes totalPage it shows a toast
				// and turns pull-load off instead; e.g. totalPage 3 with pageNum 4 sends no
				// request.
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

	/**
	 * Every result path ends here, so the next loadDate is not blocked.
	 */
	protected void onLoad() {
		mBookListView.stopRefresh();
		mBookListView.stopLoadMore();
		mBookListView.setRefreshTime();
		isLoad = false;
	}

	/**
	 * Resets both retry counters and passes the "pinglun" key to UrlsUtil.reStoreUrlForKey after
	 * UseBackUpUrl may have rewritten URL_PINGLUN.
	 */
	@Override
	public void onDestroy() {
		urlHotIndex = 0;
		urlNewIndex = 0;
		UrlsUtil.reStoreUrlForKey("pinglun");
		super.onDestroy();
	}

	public class CommentAdapter extends BaseAdapter {

		/**
		 * Left, top, right and bottom drawables of the username view, taken from each newly
		 * inflated row and reused to show or hide the badge.
		 */
		Drawable[] mVip;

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
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.xs8_news_comment_list_item, null);
				final CommentTag tag = new CommentTag();
				tag.mComment = (TextView) convertView.findViewById(R.id.xs8_news_table_item_txt_text);
				tag.mCommentTime = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_commenttime);
				tag.mUserName = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_usernamve);
				tag.mCommnetSp = (TextView) convertView.findViewById(R.id.xs8_news_table_item_txt_textsp);
				tag.mReplyContent = (View) convertView.findViewById(R.id.xs8_news_comment_item_commentreplay_content);
				tag.mCommnetReply01 = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_commentreplay_item1);
				tag.mReply01Time = (TextView) convertView.findViewById(R.id.xs8_news_commentreplay_item1_time);
				tag.mReply02Time = (TextView) convertView.findViewById(R.id.xs8_news_commentreplay_item2_time);
				tag.mCommnetReply02 = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_commentreplay_item2);
				tag.mCommnetReply03 = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_commentreplay_item3);
				tag.mUserPhoto = (ImageView) convertView.findViewById(R.id.xs8_news_comment_item_userav);
				tag.mItemContent = (LinearLayout) convertView.findViewById(R.id.xs8_news_comment_item_content);
				tag.line = (View) convertView.findViewById(R.id.view_line);

				// Read before any bind clears the drawables, so it holds the layout's own badge.
				mVip = tag.mUserName.getCompoundDrawables();

				// getView sets a fresh MyClick on every bind, which replaces this listener.
				View.OnClickListener mClick = new View.OnClickListener() {
					boolean isZhankai = false;

					@Override
					public void onClick(View v) {
						if (isZhankai) {
							isZhankai = !isZhankai;
							tag.mCommnetSp.setText("展开全部");
							tag.mComment.setMaxLines(3);
						} else {
							isZhankai = !isZhankai;
							tag.mCommnetSp.setText("收起");
							tag.mComment.setMaxLines(Integer.MAX_VALUE);
						}
					}
				};

				tag.mCommnetSp.setOnClickListener(mClick);
				convertView.setTag(tag);
			}
			CommentTag tag = (CommentTag) convertView.getTag();
			// 设置数据
			Book_Comment_List_Hot_New news = comment_List.get(position);
			final String comment = news.getContent_short();

			String uid = news.getUid();
			// When the avatar URL is null, no image is loaded, so a recycled row keeps its earlier
			// image.
			String iconUrl = AppConfig.getUserAvatar(uid);
			if (iconUrl != null) {
				imageLoader.displayImage(iconUrl, tag.mUserPhoto, GlobalValues.avatar);
			}

			TextUtil.replace(getActivity(), comment, tag.mComment);
			tag.mUserName.setText(news.getUsername());

			// With this TAG value, levels "1", "2" and "10" get the badge; otherwise any non-null
			// level except "9" does. A null level never gets it.
			if (AppConfig.TAG == 16711682) {
				if (news.getVip_level() != null && (news.getVip_level().equals("1") || news.getVip_level().equals("2")
						|| news.getVip_level().equals("10"))) {
					tag.mUserName.setCompoundDrawables(mVip[0], mVip[1], mVip[2], mVip[3]);
				} else {
					tag.mUserName.setCompoundDrawables(null, null, null, null);
				}
			} else {
				if (news.getVip_level() != null && !news.getVip_level().equals("9")) {
					tag.mUserName.setCompoundDrawables(mVip[0], mVip[1], mVip[2], mVip[3]);
				} else {
					tag.mUserName.setCompoundDrawables(null, null, null, null);
				}
			}

			// Reads the text TextUtil.replace just set, so it must follow that call. Rows over 50
			// characters get the toggle; the new MyClick starts collapsed to match the 3-line
			// limit.
			if (tag.mComment.getText().length() > 50) {
				tag.mCommnetSp.setVisibility(View.VISIBLE);
				tag.mCommnetSp.setText("展开全部");
			} else {
				tag.mCommnetSp.setVisibility(View.GONE);
			}
			tag.mComment.setMaxLines(3);
			tag.mCommnetSp.setOnClickListener(new MyClick(tag.mComment, tag.mCommnetSp, false));

			// Handlers are set again on each bind so a recycled row acts on its current comment.
			openCommentDialog(tag.mComment, news);
			openDetailInfo(tag.mItemContent, news);

			// The timeline is in seconds; a non-numeric value makes Long.valueOf throw
			// NumberFormatException, while null or empty is shown as it is.
			if (news.getTimeline() != null && !news.getTimeline().equals("")) {
				long time = Long.valueOf(news.getTimeline());
				final String formattedTime = format.format(time * 1000);
				tag.mCommentTime.setText(formattedTime);
			} else {
				tag.mCommentTime.setText(news.getTimeline());
			}

			// Null or "[]" (spaces ignored) hides the reply block and line and returns early.
			final String replys = news.getReplys();
			if (replys == null) {
				tag.line.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
				return convertView;
			} else if (replys.replace(" ", "").equals("[]")) {
				tag.line.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
				return convertView;
			}
			tag.mReplyContent.setVisibility(View.VISIBLE);

			// The first two replies get a colored name and a time; a third only makes
			// mCommnetReply03 visible, and its text is not set here.
			List<Book_Comment_List_Hot_New> mRep = FastJsonHelper.getListObject(news.getReplys(), Book_Comment_List_Hot_New.class);
			// Hidden first so a recycled row does not keep replies from its last comment.
			tag.mCommnetReply01.setVisibility(View.GONE);
			tag.mCommnetReply02.setVisibility(View.GONE);
			tag.mCommnetReply03.setVisibility(View.GONE);
			tag.mReply01Time.setVisibility(View.GONE);
			tag.mReply02Time.setVisibility(View.GONE);

			if (mRep.size() > 0) {
				tag.line.setVisibility(View.VISIBLE);
				String comment1 = mRep.get(0).getContent_short();
				long time = Long.valueOf(mRep.get(0).getTimeline());
				final String timeline = format.format(time * 1000);

				tag.mCommnetReply01.setVisibility(View.VISIBLE);
				tag.mReply01Time.setVisibility(View.VISIBLE);
				TextUtil.replace(getActivity(),
						Custom_Ui_Control.getNormalColorString(mRep.get(0).getUsername(), "#33CBCB") + ":" + comment1,
						tag.mCommnetReply01);
				tag.mReply01Time.setText(timeline);
				tag.mCommnetReply01.setMaxLines(2);
			}
			if (mRep.size() > 1) {
				String comment1 = mRep.get(1).getContent_short();
				long time = Long.valueOf(mRep.get(1).getTimeline());
				final String timeline = format.format(time * 1000);

				tag.mCommnetReply02.setVisibility(View.VISIBLE);
				tag.mReply02Time.setVisibility(View.VISIBLE);
				TextUtil.replace(getActivity(),
						Custom_Ui_Control.getNormalColorString(mRep.get(1).getUsername(), "#33CBCB") + ":" + comment1,
						tag.mCommnetReply02);
				tag.mReply02Time.setText(timeline);
				tag.mCommnetReply02.setMaxLines(2);

			}
			if (mRep.size() > 2) {
				tag.mCommnetReply03.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Back dismisses the dialog and consumes the key; touching outside also cancels it.
		 */
		private void openCommentDialog(View mCommentDialogShow, final Book_Comment_List_Hot_New news) {
			// 打开评论回复弹窗
			mCommentDialogShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReplyCommentDialog rcd = new ReplyCommentDialog(getActivity(), mBid, news.getId(), news.getUsername());
					rcd.setCanceledOnTouchOutside(true);
					rcd.show();
					rcd.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								return true;
							}

							return false;
						}

					});
				}
			});
		}

		/**
		 * Stores mBid on the item before it is passed as the "replyComment" parcelable to the
		 * detail activity.
		 */
		private void openDetailInfo(View mCommentReplyShow, final Book_Comment_List_Hot_New news) {
			mCommentReplyShow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					news.setBid(mBid);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(getActivity(), Xs8_News_CommentDetailActivity.class);
					bundle.putParcelable("replyComment", news);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			});
		}

		/**
		 * Toggle state is kept per listener, and each bind makes a new one that starts collapsed.
		 */
		class MyClick implements View.OnClickListener {
			boolean isZhankai = false;
			TextView mComment;
			TextView mCommnetSp;

			public MyClick(TextView mComment, TextView mCommnetSp, boolean isZhankai) {
				this.mComment = mComment;
				this.mCommnetSp = mCommnetSp;
				this.isZhankai = isZhankai;
			}

			@Override
			public void onClick(View v) {
				if (isZhankai) {
					isZhankai = !isZhankai;
					mCommnetSp.setText("展开全部");
					mComment.setMaxLines(3);
				} else {
					isZhankai = !isZhankai;
					mCommnetSp.setText("收起");
					mComment.setMaxLines(Integer.MAX_VALUE);
				}
			}
		}

		class CommentTag {
			TextView mComment;
			TextView mCommentTime;
			TextView mUserName;
			TextView mCommnetSp;

			View mReplyContent;

			TextView mCommnetReply01;
			TextView mCommnetReply02;
			TextView mCommnetReply03;

			TextView mReply01Time;
			TextView mReply02Time;
			ImageView mUserPhoto;
			LinearLayout mItemContent;
			View line;
		}
	}

	/**
	 * Throws ClassCastException if the host activity is not Xs8_News_Comment.
	 */
	public Xs8_News_Comment getSelfActivity() {
		return (Xs8_News_Comment) getActivity();
	}

	public void toast(String msg) {
		Toast.makeText(getSelfActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public void onSucess() {

	}

	/**
	 * Parses the hot list from the response's list payload. A null hot list hides the status text.
	 * Page 1 replaces the list and shows the empty message when there are no items; later pages
	 * append. Pull-load stays off here.
	 */
	public void onResult(BeanParent bean) {
		if (!bean.isErr()) {
			Book_Comment_List list = ((Book_Comment_List) bean);
			Book_Comment_List.BookListItem items = FastJsonHelper.getObject(list.getList(), Book_Comment_List.BookListItem.class);
			if (null != items) {
				items.getNews(list.getList());
				List<Book_Comment_List_Hot_New> mList = FastJsonHelper.getListObject(items.getHot(),
						Book_Comment_List_Hot_New.class);
				if (mList == null) {
					displayEmptyView(DATA_NORMAL);
					onLoad();
				} else {
					if (pageNum == 1) {
						comment_List.clear();
						comment_List.addAll(mList);
						totalPage = list.getPage_num();
						pageNum++;
						displayEmptyView(mList.isEmpty() ? DATA_EMPTY : DATA_NORMAL);
					} else {
						comment_List.addAll(mList);
						pageNum++;
						totalPage = list.getPage_num();
						displayEmptyView(DATA_NORMAL);
					}
					if (pageNum == 1) {
						totalPage = list.getPage_num();
					}
					mBookListView.setPullLoadEnable(false);
					mAdapter.notifyDataSetChanged();
					onLoad();
				}
			} else {
				if (pageNum == 1) {
					displayEmptyView(DATA_EMPTY);
				} else {
					displayEmptyView(DATA_NORMAL);
				}
				onLoad();
				return;
			}
		} else {
			// Each failure moves to the next host: from 0 the first retry uses host_url[1].
			urlHotIndex++;
			UseBackUpUrl(urlHotIndex, 0);
		}
	}

	/**
	 * Rewrites URL_PINGLUN as PRE_URL plus the host with quotes stripped, clears isLoad so
	 * loadDate is not blocked, and retries the same pageNum. With two hosts, index 1 retries and
	 * index 2 calls backUpError.
	 */
	public void UseBackUpUrl(int index, int key) {
		if (null == host_url) {
			backUpError(key);
			return;
		} else if (index < host_url.length) {
			UrlsUtil.URL_PINGLUN = UrlsUtil.PRE_URL + host_url[index].replace("\"", "");
			isLoad = false;
			loadDate();
		} else {
			backUpError(key);
		}
	}

	/**
	 * Key 0 resets the hot counter and key 1 the news counter, so the next failure starts the host
	 * list again.
	 */
	private void backUpError(int key) {
		if (key == 0) {
			urlHotIndex = 0;
		} else if (key == 1) {
			urlNewIndex = 0;
		}
		UrlsUtil.reStoreUrlForKey("pinglun");
		displayEmptyView(DATA_ERROR);
		onLoad();
		return;
	}
}
