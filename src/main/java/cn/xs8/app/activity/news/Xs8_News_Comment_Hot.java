/*
 * Loads pinned comments for one book into a pull-to-refresh list, where the user can expand, reply
 * to or open each comment. A refresh is posted to the Handler, which resets pageNum to 1 and sends
 * a comment request carrying mBid, pageNum and PAGESIZE. The isLoad flag blocks a second request
 * until onLoad clears it. The listener passes the response to onResult, which a subclass may
 * override; onResult fills comment_List, advances pageNum and records totalPage. CommentAdapter
 * renders comment_List, so each change to the list is followed by notifyDataSetChanged.
 */
package cn.xs8.app.activity.news;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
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
import cn.xs8.app.reader.ui.ToastUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The lint check suppressed here is the one about SimpleDateFormat built without an explicit
 * Locale, which the format field below does.
 */
@SuppressLint("SimpleDateFormat")
public class Xs8_News_Comment_Hot extends Fragment implements
		XListView.IXListViewListener {

	/**
	 * Sent with every request as the number of comments per page.
	 */
	public static final int PAGESIZE = 10;

	protected ImageLoader imageLoader;

	CommentAdapter mAdapter;

	String mBid;

	protected XListView mBookListView;

	private Handler mHandler;

	LayoutInflater mInflater;
	
	public TextView showErrorTextView;

	/**
	 * totalPage is the page count reported by the server; pageNum is the 1-based page the next
	 * request asks for, and it goes up by one after each page that parses.
	 */
	public int totalPage = 0;
	public int pageNum = 0;

	/**
	 * Backs the adapter: it is replaced when page 1 arrives and appended to for later pages.
	 */
	List<Book_Comment_List_Hot_New> comment_List = new ArrayList<Book_Comment_List_Hot_New>();

	/**
	 * Turns a comment's timeline into yyyy-MM-dd text; getView is its only user.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * True from the moment a request is sent until onLoad runs. Each result branch calls onLoad; a
	 * branch that skipped it would block every later refresh.
	 */
	private boolean isLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		// The shared loader is given the app's download settings before getView asks it for any
		// avatar.
		imageLoader.init(Xs8_Application.getImageDownloadConfig());

		mInflater = inflater;
		pageNum = 1;
		mHandler = new Handler();
		View mView = inflater.inflate(R.layout.xs8_news_bookcomments_frame,
				null);
		mBookListView = (XListView) mView
				.findViewById(R.id.xs8_news_book_comments_list);
		// Pull-up loading starts off; this class never turns it on, and only the subclass enables
		// it.
		mBookListView.setPullLoadEnable(false);
		mAdapter = new CommentAdapter();
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);
		setUserVisibleHint(true);
		showErrorTextView = (TextView) mView.findViewById(R.id.tv_show_connection_network_comments);
		mBookListView.startRefresh();
		return mView;
	}

	/**
	 * isTimeout true means the request or its parse failed, and false means the page held no
	 * usable list. Either way, an empty list shows the message in showErrorTextView, while a list
	 * that already has rows keeps them and only shows a toast.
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
				showErrorTextView.setText("暂无置顶评论");
			} else {
				showErrorTextView.setVisibility(View.GONE);
				ToastUtil.showToast("加载失败，请重试");
			}
		}
	}


	/**
	 * Must be called before the first load, because mBid is sent as the book id in every request.
	 */
	public void setBid(String bid) {
		mBid = bid;
	}
	/**
	 * Sets isLoad before sending, so a refresh and a load-more that arrive close together produce
	 * one request.
	 */
	private void loadDate() {
		if (!isLoad) {
			isLoad = true;
		if (getActivity() != null) {
				new HttpInterfaceTask(getActivity(), mCommentListener)
						.execute(new String[] {
								HttpInterface.TASK_BOOK_COMMENT_STRING, mBid,
						String.valueOf(pageNum), String.valueOf(PAGESIZE) });
		} else {
			// With no host activity no task can be started, so onLoad releases the flag and stops
			// the list indicators instead.
			onLoad();
		}
	}
	}
	@Override
	public void onRefresh() {
		// Posting runs the reset and load on the Handler's thread after the current callback
		// returns, instead of inside the list's gesture handling.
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
				// Once pageNum passes the last known page, the user is told and pull-up loading is
				// turned off. A request is made only while pageNum is at most totalPage.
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
	 * Ends both the refresh and the load-more indicators and clears isLoad, which lets the next
	 * request through.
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
	 * completeRefesh runs before dispatch. The call goes through the overridable onResult, so
	 * Xs8_News_Comment_News handles its own responses through this same listener.
	 */
	HttpInterfaceListener mCommentListener = new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent bean) {
			mBookListView.completeRefesh();
			Xs8_News_Comment_Hot.this.onResult(bean);
		}
	};

	/**
	 * Parses the bean's list into a BookListItem, then parses its hot part into comment rows. For
	 * example, on a first page with rows, comment_List is replaced, totalPage is set from
	 * getPage_num and pageNum moves from 1 to 2.
	 */
	public void onResult(BeanParent bean) {
		if (!bean.isErr()) {
			Book_Comment_List list = (Book_Comment_List) bean;
			Book_Comment_List.BookListItem items = FastJsonHelper.getObject(list.getList(),
					Book_Comment_List.BookListItem.class);
			if (items != null) {
				items.getNews(list.getList());
			}
			// An unparseable list on the first page shows the failure message; on a later page it
			// only ends the load.
			if (items == null) {
				if (pageNum == 1) {
					isError(true);
				}
				onLoad();
			} else {

				List<Book_Comment_List_Hot_New> mList = FastJsonHelper
						.getListObject(items.getHot(),
								Book_Comment_List_Hot_New.class);

				// No hot list means nothing to show, so isError(false) shows the empty text when
				// comment_List has no rows.
				if (mList == null) {
					isError(false);
					mBookListView.setVisibility(View.VISIBLE);
					onLoad();
				} else {
					if (pageNum == 1) {
						comment_List.clear();
						comment_List.addAll(mList);
						totalPage = list.getPage_num();
						pageNum++;
						showErrorTextView.setVisibility(View.GONE);
					} else if (pageNum != 1) {
						comment_List.addAll(mList);
						pageNum++;
						totalPage = list.getPage_num();
						showErrorTextView.setVisibility(View.GONE);
					}


					if (pageNum==1) {
						totalPage = list.getPage_num();
					}
					// The hot list stays single-page here whatever totalPage says.
					mBookListView.setPullLoadEnable(false);
					mAdapter.notifyDataSetChanged();
					onLoad();
				}

		}
		}	else {
				// A bean flagged as an error is treated like a failure, with the same message as a
				// parse failure.
				isError(true);
				onLoad();
			}
		}

	/**
	 * Casts the host, so it works only when the fragment sits in an Xs8_News_Comment; toast
	 * depends on it.
	 */
	public Xs8_News_Comment getSelfActivity() {
		return ((Xs8_News_Comment) getActivity());
	}

	/**
	 * Renders one row per entry of comment_List, reading the list directly, so its size is always
	 * the current row count.
	 */
	public class CommentAdapter  extends  BaseAdapter{

		/**
		 * Holder kept in the row's tag so a recycled row skips the findViewById calls.
		 */
		class CommentTag

		{

			TextView mCommnetSp;
			TextView mComment;
			TextView mCommentTime;
			ImageView mUserPhoto;
			TextView mUserName;
			View mReplyContent;
			TextView mCommnetReply01;
			TextView mCommnetReply02;
			TextView mCommnetReply03;
			LinearLayout mItemContent;
			View line;
		}

		/**
		 * Toggles one comment between collapsed and expanded. The state starts at the value passed
		 * in and flips on each click: from true it collapses to 3 lines, from false it expands to
		 * unlimited lines.
		 */
		class MyClick implements View.OnClickListener{

			TextView mComment;
			TextView mCommnetSp;
			boolean isZhankai=false;
			public MyClick(TextView mComment,TextView mCommnetSp,boolean isZhankai){
				this.mComment=mComment;
				this.mCommnetSp=mCommnetSp;
				this.isZhankai=isZhankai;
			}
			@Override
			public void onClick(View v) {

				if(isZhankai){
					isZhankai=!isZhankai?true:false;
					mCommnetSp.setText("展开全部");
					mComment.setMaxLines(3);
				}else{
					isZhankai=!isZhankai?true:false;
					mCommnetSp.setText("收起");
					mComment.setMaxLines(Integer.MAX_VALUE);
				}
			}
		}
		/**
		 * The username's left, top, right and bottom drawables captured from a freshly inflated
		 * row, reused to mark VIP users on any row.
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
			// Every row reports id 0, so row ids cannot tell items apart.
			return 0;
		}
		public void updateCommentList() {

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflation and lookups happen only for a new row; recycled rows reuse the holder
			// stored below.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.xs8_news_comment_list_item, null);
				final CommentTag tag = new CommentTag();
				tag.mComment = (TextView) convertView
						.findViewById(R.id.xs8_news_table_item_txt_text);
				tag.mCommentTime = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_commenttime);
				tag.mUserName = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_usernamve);

				tag.mCommnetSp = (TextView) convertView
						.findViewById(R.id.xs8_news_table_item_txt_textsp);

				tag.mReplyContent = convertView
						.findViewById(R.id.xs8_news_comment_item_commentreplay_content);
				tag.mCommnetReply01 = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_commentreplay_item1);
				tag.mCommnetReply02 = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_commentreplay_item2);
				tag.mCommnetReply03 = (TextView) convertView
						.findViewById(R.id.xs8_news_comment_item_commentreplay_item3);
				tag.mUserPhoto = (ImageView) convertView
						.findViewById(R.id.xs8_news_comment_item_userav);
				tag.mItemContent = (LinearLayout) convertView
						.findViewById(R.id.xs8_news_comment_item_content);
				tag.line=convertView.findViewById(R.id.view_line);
				// Read before any binding has cleared the drawables, because binding a non-VIP row
				// sets them all to null.
				mVip = tag.mUserName.getCompoundDrawables();

				// This listener is replaced each time a comment is bound, so every comment shown
				// starts collapsed. The toggle switches between 3 lines and unlimited lines.
				tag.mCommnetSp.setOnClickListener(new View.OnClickListener() {

					boolean isZhankai=false;
					@Override
					public void onClick(View v) {
						if(isZhankai){
							isZhankai=!isZhankai?true:false;
							tag.mCommnetSp.setText("展开全部");
							tag.mComment.setMaxLines(3);
						}else{
							isZhankai=!isZhankai?true:false;
							tag.mCommnetSp.setText("收起");
							tag.mComment.setMaxLines(Integer.MAX_VALUE);
						}
					}
				});
				convertView.setTag(tag);
			}
			// Everything below runs for new and recycled rows alike, so each field that varies per
			// comment must be set on every pass.
			CommentTag tag = (CommentTag) convertView.getTag();
			final Book_Comment_List_Hot_New news = comment_List.get(position);
			String comment = news.getContent_short();
			String uid = news.getUid();
			// The avatar is requested only when a URL can be built for the uid.
			String iconUrl = AppConfig.getUserAvatar(uid);
			if (iconUrl != null) {
				imageLoader.displayImage(iconUrl, tag.mUserPhoto,
						GlobalValues.avatar);
			}

			// Strips emoticon tokens, so "good[em:12:]" becomes "good"; the remaining text is
			// rendered as HTML.
			comment = comment.replaceAll("\\[em:(\\d+):\\]" , "");

			tag.mComment.setText(Html.fromHtml(comment));
			tag.mUserName.setText(news.getUsername());

			// A null VIP level or level "9" shows no badge; any other value shows the drawables in
			// mVip.
			if (news.getVip_level() == null || news.getVip_level().equals("9")) {
				tag.mUserName.setCompoundDrawables(null, null, null, null);
			} else {
				tag.mUserName.setCompoundDrawables(mVip[0], mVip[1], mVip[2],
						mVip[3]);
			}

			// The threshold counts characters of the rendered text after the HTML and token
			// stripping, not of the raw string.
			if(tag.mComment.getText().length()>70){
				tag.mCommnetSp.setVisibility(View.VISIBLE);
				tag.mCommnetSp.setText("展开全部");
			}
			else
			{
				tag.mCommnetSp.setVisibility(View.GONE);
			}
			// Resetting to 3 lines and installing a new MyClick with false means a recycled row
			// never keeps another comment's expanded state.
			tag.mComment.setMaxLines(3);
			tag.mCommnetSp.setOnClickListener(new MyClick(tag.mComment, tag.mCommnetSp, false));
			// Tapping the comment text opens a reply dialog, while tapping elsewhere in the item
			// content opens the detail screen.
			openCommentDialog(tag.mComment, news);
			openDetailInfo(tag.mItemContent, news);
			// A null or empty timeline is shown as it is; otherwise it must be a number, because
			// Long.valueOf throws on anything else.
			if(news.getTimeline() == null || news.getTimeline().equals("")){
				tag.mCommentTime.setText(news.getTimeline());
			}else {
                long time = Long.valueOf(news.getTimeline());
				// The timeline is in seconds, so it is multiplied by 1000 to get milliseconds;
				// "100" becomes 100000 ms.
				final String date=format.format(time*1000);
                tag.mCommentTime.setText(date);
            }


			// The replies field holds JSON text; null, or an empty array even with spaces such as
			// "[ ]", hides the reply area and its divider.
			if(news.getReplys()==null){
				tag.line.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
			}else  if(news.getReplys().replace(" ", "").equals("[]")){
				tag.line.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
				tag.mReplyContent.setVisibility(View.GONE);
			}else{
				tag.mReplyContent.setVisibility(View.VISIBLE);

				List<Book_Comment_List_Hot_New> mRep = FastJsonHelper.getListObject(news.getReplys(), Book_Comment_List_Hot_New.class);
				// All three reply rows are hidden first so a recycled row does not show replies
				// from another comment.
				tag.mCommnetReply01.setVisibility(View.GONE);
				tag.mCommnetReply02.setVisibility(View.GONE);
				tag.mCommnetReply03.setVisibility(View.GONE);

				// The first two replies are shown as a colored username, a colon and the stripped
				// text, each limited to 2 lines.
				if(mRep.size()>0){
					tag.line.setVisibility(View.VISIBLE);
					comment =mRep.get(0).getContent_short();
					comment = comment.replaceAll("\\[em:(\\d+):\\]" , "");
					tag.mCommnetReply01.setVisibility(View.VISIBLE);
					tag.mCommnetReply01.setText(Html.fromHtml(Custom_Ui_Control.getNormalColorString(mRep.get(0).getUsername(), "#33CBCB")+":"+comment));
					tag.mCommnetReply01.setMaxLines(2);
				}
				if(mRep.size()>1){
					comment = mRep.get(1).getContent_short();
					comment = comment.replaceAll("\\[em:(\\d+):\\]" , "");
					tag.mCommnetReply02.setVisibility(View.VISIBLE);
					tag.mCommnetReply02.setText(Html.fromHtml(Custom_Ui_Control.getNormalColorString(mRep.get(1).getUsername(), "#33CBCB")+":"+comment));
					tag.mCommnetReply02.setMaxLines(2);
				}
				// When there are more than two replies, the third row only becomes visible; no
				// text is set on it here.
				if(mRep.size()>2)
				 tag.mCommnetReply03.setVisibility(View.VISIBLE);

			}
			return convertView;

		}

		// 打开评论对话框
		private void openCommentDialog(View mCommentDialogShow, final Book_Comment_List_Hot_New news) {
			// The dialog gets the book id, the comment id and the author's name.
			mCommentDialogShow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ReplyCommentDialog rcd = new ReplyCommentDialog(getActivity(), mBid, news.getId(), news.getUsername());
					rcd.setCanceledOnTouchOutside(true);
					rcd.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							// Back closes the dialog and consumes the key; other keys go on to the
							// default handling.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								dialog.dismiss();
								return true;
							}
							return false;
						}
					});
					rcd.show();
				}
			});
		}
	
	//打开评论详情
	private void openDetailInfo(View mCommentReplyShow, final Book_Comment_List_Hot_New news) {
		mCommentReplyShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The book id is written into the comment before it is parcelled, so the detail
				// screen receives both.
				news.setBid(mBid);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(getActivity(), Xs8_News_CommentDetailActivity.class);
				bundle.putParcelable("replyComment", news);
				intent.putExtras(bundle);
				// The detail activity is started in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			}
		});
	}
		
	}


	/**
	 * Shows a short toast on the host, using getSelfActivity's cast.
	 */
	public void toast(String msg) {
		Toast.makeText(getSelfActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
}
