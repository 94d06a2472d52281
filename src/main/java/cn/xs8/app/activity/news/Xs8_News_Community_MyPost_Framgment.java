/*
 * Lists the current user's posts page by page in a pull-to-refresh list. A refresh or load-more
 * from the list requests page pageNum for the user's uid. The response arrives through
 * mCommentListener in onResult, which replaces comment_List (page 1) or appends to it, advances
 * pageNum and stores totalPage; CommentAdapter then renders comment_List. isLoad allows one
 * request at a time: loadDate sets it and only onLoad clears it. A refresh asked for meanwhile is
 * kept in pendingRefresh and rerun after the result.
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
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Xs8_News_Community_MyPost_Framgment extends Fragment implements XListView.IXListViewListener{
	protected ImageLoader imageLoader;
	CommentAdapter mAdapter;
	protected XListView mBookListView;
	private Handler	 mHandler;
	public static final int PAGESIZE 		= 10;
	public  int totalPage 					= 0;
	public  int pageNum= 0;
	public  TextView showErrorTextView;
	LayoutInflater mInflater;
	List<Book_Comment_General> comment_List  = new ArrayList<Book_Comment_General>();
	 @SuppressLint("SimpleDateFormat")
	SimpleDateFormat format  = new SimpleDateFormat("yyyy-MM-dd");
	 String mBid;
	 String bid="";
	 String pid = "";
	 String uid = "";
	 private String userName ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 imageLoader = ImageLoader.getInstance();
		 // The loader is initialised with the application's download config each time the view is
		 // created, before any row calls displayImage.
		 imageLoader.init(Xs8_Application.getImageDownloadConfig());
		mInflater = inflater;
		mHandler = new Handler();
		pageNum = 1;
		View mView = inflater.inflate(R.layout.xs8_news_bookcomments_frame, null);
		mBookListView = (XListView) mView.findViewById(R.id.xs8_news_book_comments_list);
		// Pull-to-load stays off until onResult learns from the server that more pages exist.
		mBookListView.setPullLoadEnable(false);
		mAdapter = new CommentAdapter();
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);
		this.setUserVisibleHint(true);
		
		showErrorTextView  = (TextView) mView.findViewById(R.id.tv_show_connection_network_comments);
		mBookListView.startRefresh();
		return mView;
	}
	/**
	 * Shows the load error, either in the empty view or as a toast.
	 * @param isTimeout whether the request failed
	 */
	public void isError(boolean isTimeout){
		// With an empty list the message goes into the empty view, since there are no rows to stay
		// on screen; otherwise a toast is shown and the loaded rows stay visible.
		if (isTimeout){
			
			if (comment_List.size()==0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			}else{
				
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
			
		}else if(comment_List.size()==0){
			showErrorTextView.setVisibility(View.VISIBLE);
			showErrorTextView.setText("暂无我的帖子");
		}else{
			ToastUtil.showToast("加载失败，请重试");
		}
		// Ends the list's refresh or load-more animation and clears isLoad, so the next pull can
		// send a request.
		onLoad();
	}
	public void setBid(String bid){
		mBid = bid;
	}
	/**
	 * Requests the current page of the user's posts.
	 */
	public	void loadDate() {
		// Drops the call while a request is in flight; onRefresh records a deferred refresh
		// instead, but onLoadMore's request is simply lost.
		if (!isLoad) {
			if (getActivity() == null) {
				return;
			}else{
				isLoad =true;
				// The result is delivered to mCommentListener, which runs onResult and any
				// deferred refresh.
				HttpInterfaceTask ft = new HttpInterfaceTask(getActivity(), mCommentListener);
				ft.execute(HttpInterface.TASK_COMMENT_POST_STRING,GeneralUtil.getUid(Xs8_Application.getGlobeContext()),String.valueOf(pageNum));
			}
		}
	}
	@Override
	public void onRefresh() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A refresh during a load is not dropped: the flag makes mCommentListener
					// rerun it once the current result has been handled.
					if (isLoad) {
						pendingRefresh = true;
						return;
					}
					// Restarting at page 1 makes onResult clear comment_List instead of appending.
					pageNum = 1;
					loadDate();				}
			});
	}
	@Override
	public void onLoadMore() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// When the next page is past totalPage, the user is told the last page is reached,
				// and pull-to-load is turned off without a request.
				if (pageNum <= totalPage) {
					loadDate();
				} else {
					toast("已加载到最后一页了");
					mBookListView.setPullLoadEnable(false);
				}
			}
		});
	}
	
	protected void onLoad() {
		mBookListView.stopRefresh();
		mBookListView.stopLoadMore();
		mBookListView.setRefreshTime();
		isLoad = false;
	}
	public void onSucess() {

	}
	/**
	 * Set in loadDate and cleared only in onLoad; every result path in onResult reaches onLoad, so
	 * the flag cannot stay set after a response.
	 */
	public boolean isLoad = false;
	private boolean pendingRefresh = false;
	HttpInterfaceListener mCommentListener = new HttpInterfaceListener(){
		@Override
		public void onResult(BeanParent bean) {
			mBookListView.completeRefesh();
			Xs8_News_Community_MyPost_Framgment.this.onResult(bean);
			// This check runs after onResult has called onLoad, so isLoad is already false and the
			// rerun refresh goes through instead of being deferred again.
			if (pendingRefresh) {
				pendingRefresh = false;
				onRefresh();
			}
		}

	};
	public void onResult(BeanParent bean) {
			Book_Comment_General_list bookCommentlistResult =(Book_Comment_General_list) bean;
			if (!bean.isErr()) {
				List<Book_Comment_General> list  =FastJsonHelper.getListObject(bookCommentlistResult.getData(), Book_Comment_General.class);
				// An empty page leaves comment_List unchanged; isError(false) shows the no-posts
				// text only if nothing has been loaded yet.
				if (list==null||list.size()==0) {
					isError(false);
				}else {
					// Example: page 1 returns 10 posts with page_num 3, so the list is replaced,
					// pageNum becomes 2 and totalPage 3; later pages are appended and pageNum
					// moves on by one each time.
					if (pageNum == 1) {
						comment_List.clear();
						comment_List.addAll(list);
						totalPage = bookCommentlistResult.getPage_num();
						pageNum++;
						showErrorTextView.setVisibility(View.GONE);	
					} else if (pageNum != 1) {
						comment_List.addAll(list);
						pageNum++;
						totalPage = bookCommentlistResult.getPage_num();
						showErrorTextView.setVisibility(View.GONE);
					}
				}
			
				// Pull-to-load stays on only while the next page to request is within totalPage.
				// For example, with totalPage 2, loading page 1 leaves pageNum at 2, so it is
				// enabled.
				if (totalPage >= pageNum) {
					mBookListView.setPullLoadEnable(true);
				} else {
					mBookListView.setPullLoadEnable(false);
				}
				onLoad();
				}else{
					// An err_code of -1 gets a fixed timeout toast; any other code shows the
					// server's err_msg.
					if (bookCommentlistResult.getErr_code() == -1) {
						toast("连接超时");
					} else {
						toast(bookCommentlistResult.getErr_msg());
					}
					onLoad();
					// isError(true) then adds either the empty-view error or a second toast,
					// depending on whether rows are already loaded.
					isError(true);
				}
		}
	
	public void toast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	public class CommentAdapter extends  BaseAdapter{

		
		/**
		 * Holds the username view's compound drawables from the layout, taken before they are
		 * cleared, so VIP rows can restore the badge later.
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
			// Every item reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xs8_news_comment_post_list_item, null);
				CommentTag tag = new CommentTag();
				tag.mImgPhoto = (ImageView) convertView.findViewById(R.id.xs8_news_comment_item_userav);
				tag.mComment = (TextView) convertView.findViewById(R.id.xs8_news_table_item_txt_text);
				tag.mCommentTime = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_commenttime);
				tag.mUserName = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_usernamve);
				tag.mCommnetReplyCount = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_commentcount);
				tag.mCommentBookName = (TextView) convertView.findViewById(R.id.xs8_news_comment_item_bookname);
				// Taken only when a view is first inflated, while the layout's drawables are still
				// on the view; recycled views have had them cleared.
				mVip = tag.mUserName.getCompoundDrawables();
				convertView.setTag(tag);
			}

			// 现在我们创建了 ContentHolde 节点, 我们就可以使用它了
			CommentTag tag = (CommentTag) convertView.getTag();
			final Book_Comment_General news =comment_List.get(position);
			// These fragment fields are overwritten by each bound row, so they hold whichever row
			// was bound last.
			bid = news.getBid();
			pid = news.getPlid();
			userName = news.getUsername();
			uid = news.getUid();
			String iconUrl  = AppConfig.getUserAvatar(uid);
			if (iconUrl!=null) {
				imageLoader.displayImage(iconUrl, tag.mImgPhoto, GlobalValues.avatar);
			}
			// Emoticon tokens are removed before HTML rendering, e.g. "nice[em:12:]" becomes
			// "nice".
			String comment = news.getContent().replaceAll("\\[em:(\\d+):\\]", "");
			tag.mComment.setText(Html.fromHtml(comment));
			
			
			// An empty username falls back to the author of the locally stored book for this bid,
			// or to the raw uid if that book is not found.
			if ("".equals(news.getUsername())) {
				Book mBook =  DataCenterHelper.getBook(getActivity(), bid);
				if (mBook!=null) {
					tag.mUserName.setText(mBook.getAuthor());
				}else{
					tag.mUserName.setText(news.getUid());
				}
				
			} else {
				tag.mUserName.setText(news.getUsername());
			}
			
			// Drawables are cleared on every bind because views are recycled; a VIP row's badge
			// must not carry over to the next row.
			tag.mUserName.setCompoundDrawables(null, null, null, null);
			tag.mCommentBookName.setVisibility(View.VISIBLE);
			tag.mCommentBookName.setText("来自《"+news.getTitle()+"》");
			//VIP 
			if (news.getVip_level()!=null&&!news.getVip_level().equals("0")) {
				tag.mUserName.setCompoundDrawables(mVip[0], mVip[1], mVip[2], mVip[3]);
			} else {
				tag.mUserName.setCompoundDrawables(null, null, null, null);
			}
			
			tag.mComment.setMaxLines(3);
			//时间
			if (news.getDateline()!=null&&!news.getDateline().equals("")) {
				// The dateline is in seconds and is multiplied by 1000 to get milliseconds for the
				// formatter, e.g. 90 becomes 90000; a non-numeric value makes Long.valueOf throw
				// NumberFormatException.
				long time = Long.valueOf(news.getDateline());
				String  dateText= format.format(time*1000L);
				tag.mCommentTime.setText(dateText);
			}else{
				// A null or empty dateline is set directly, leaving the time field blank.
				tag.mCommentTime.setText(news.getDateline());
			}

			// Spaces are removed before the check, so content such as "[ ]" counts as an empty
			// JSON array; only other content shows and wires the reply control.
			if (news.getContent()!=null&&!news.getContent().replace(" ", "").equals("[]")) {
				tag.mCommnetReplyCount.setVisibility(View.VISIBLE);
				tag.mCommnetReplyCount.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The dialog gets the row's own bid, plid and username from the final
						// news, not the shared fragment fields.
						ReplyCommentDialog rcd = new ReplyCommentDialog(getActivity(),news.getBid(),news.getPlid(),news.getUsername());
						rcd.setCanceledOnTouchOutside(true);
						rcd.show();
						rcd.setOnKeyListener(new DialogInterface.OnKeyListener() {
							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								boolean flag = false;
								switch (keyCode) {
								// Back dismisses the dialog and consumes the key; any other key
								// returns false and passes through.
								case KeyEvent.KEYCODE_BACK:
									dialog.dismiss();
									flag = true;
									break;

								default:
									break;
								}
								return flag;
							}
						});
					}
				});
				List<Book_Comment_List_Hot_New> mRep = FastJsonHelper.getListObject(news.getContent(), Book_Comment_List_Hot_New.class);
				if (mRep.size()>0) {
					String content_short = mRep.get(0).getContent_short().replaceAll("\\[em:(\\d+):\\]", "");
				}
				if (mRep.size()>1) {
					String content_short = mRep.get(1).getContent_short().replaceAll("\\[em:(\\d+):\\]", "");
				}
				if (mRep.size()>2) {
					String content_short = mRep.get(2).getContent_short().replaceAll("\\[em:(\\d+):\\]", "");
				}
		  }
			
			return convertView;
		}
		public void updateCommentList(){
			
		}
		/**
		 * View holder stored as the row's tag, so findViewById runs only when a row is first
		 * inflated.
		 */
		class CommentTag {
			ImageView mImgPhoto;
			TextView mComment;
			TextView mCommentTime;
			TextView mUserName;
			TextView mCommnetReplyCount;
			TextView mCommentBookName;
		}
	 }
}
