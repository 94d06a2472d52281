/*
 * Shows a paged, pull-to-refresh list of books the current user has commented on. Each page is
 * requested by loadDate through an HttpInterfaceTask, whose listener hands the reply to onResult.
 * onResult replaces or extends comment_List, advances pageNum and switches pull-to-load on or off.
 * When a reply reports an error, UseBackUpUrl rewrites the shared static comment URL to the next
 * backup entry and retries. Once the entries run out, it restores that URL and shows an error. The
 * isLoad flag keeps requests from overlapping: loadDate sets it, and onLoad clears it after each
 * outcome.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.XListView;
import cn.xs8.app.activity.news.ui.XListView.IXListViewListener;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book_Comment_General_list;
import cn.xs8.app.content.CommentBook;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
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

import java.util.ArrayList;
import java.util.List;

public class Xs8_News_userinfo_MyCommentBook extends Activity  implements IXListViewListener{
	// 默认页大小
	public static final int PAGESIZE = 10;
	private ImageView back;
	private TextView title;
	CommentAdapter mAdapter;
	/**
	 * The total reported by the server's getTotal(); it is compared both with the list size, to
	 * decide pull-to-load, and with pageNum, to decide whether another page exists.
	 */
	public int totalItems  = 0;
	/**
	 * The 1-based number of the next page to request; each non-empty successful page increments
	 * it.
	 */
	public int pageNum = 0;
	List<CommentBook> comment_List = new ArrayList<CommentBook>();
	protected XListView mBookListView;
	protected ImageLoader imageLoader;
	String bid = "";
	String pid = "";
	String uid = "";
	String mBid;
	private Handler mHandler;
	BackUpUrlManager manager;
	private String[] host_url;
	/**
	 * Index into host_url of the backup entry currently in use; it is reset to 0 only when the
	 * entries run out or the activity is destroyed.
	 */
	private int urlIndex = 0;
	public TextView showErrorTextView;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		// The shared loader is initialised here, before the adapter asks it to display covers.
		imageLoader.init(Xs8_Application.getImageDownloadConfig());
		mHandler = new Handler();
		pageNum = 1;
		setContentView(R.layout.xs8_news_userinfo_mycomments);
		mBookListView = (XListView)findViewById(R.id.xs8_news_userinfo_comments_list);
		back  = (ImageView)findViewById(R.id.xs8_news_nav_top_back);
		title = (TextView)findViewById(R.id.xs8_news_nav_top_title);
		title.setText("我评论过的小说");
		mBookListView.setPullLoadEnable(false);
		mAdapter = new CommentAdapter(this);
		mBookListView.setAdapter(mAdapter);
		mBookListView.setXListViewListener(this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Xs8_News_userinfo_MyCommentBook.this.finish();
			}
		});
		initBackUpUrl();
		showErrorTextView = (TextView) findViewById(R.id.tv_show_connection_network_comments);
		// Starts the list's refresh. Refresh callbacks arrive in onRefresh, which requests page 1.
		mBookListView.startRefresh();
		
	}
	
	private void initBackUpUrl() {
		manager = BackUpUrlManager.getInstance();
		manager.init();
		// May yield null; UseBackUpUrl treats that the same as having no entries left.
		host_url = manager.getBackUrls("pinglun");
	}
	
	/**
	 * 显示加载错误
	 *
	 * @param mState
	 */
	public void isError(boolean mState) {
		// True means the request failed; false means the server returned no items. An empty list
		// shows the message in place, while a non-empty list keeps its rows and shows a toast
		// instead.
		if (mState) {
			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("加载失败，请下拉刷新");
			} else {
				ToastUtil.showToast("加载失败，请下拉刷新");
			}
		} else {
			if (comment_List.size() == 0) {
				showErrorTextView.setVisibility(View.VISIBLE);
				showErrorTextView.setText("暂无评论的书");
			} else {
				ToastUtil.showToast("加载失败，请重试");
			}
		}
		// Stops both list indicators and clears isLoad, so the next pull can issue a request.
		onLoad();
	}
	
	public void setBid(String bid) {
		this.mBid = bid;
	}
	public class CommentAdapter extends BaseAdapter {
		private Context context;
		
		public CommentAdapter(Context context) {
			this.context = context;
		}
		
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
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentBookTag holder;
			// A recycled row already carries its holder as a tag, so the view lookups run only
			// when a row is first inflated.
			if(convertView == null){
				holder =  new CommentBookTag();
				convertView = getLayoutInflater().inflate(R.layout.xs8_news_userinfo_mycomm_books_item, null);
				holder.bookAuthor = (TextView)convertView.findViewById(R.id.userinfo_mycommentbook_item_author);
				holder.bookIcon = (ImageView)convertView.findViewById(R.id.userinfo_mycommentbook_item_cover);
				holder.bookName = (TextView)convertView.findViewById(R.id.userinfo_mycommentbook_item_name);
				holder.contentView = (View)convertView.findViewById(R.id.userinfo_mycommentbook_item_view);
				holder.bookCommentConut = (TextView)convertView.findViewById(R.id.userinfo_mycommentbook_item_commentcount);
				convertView.setTag(holder);
			}else{
				holder = (CommentBookTag) convertView.getTag();
			}
			final CommentBook commentbook = comment_List.get(position);
			String author_name = null;
			if (TextUtils.isEmpty(commentbook.getAuthor())) {
				author_name = "作者：未知";
			} else {
				author_name = "作者:" + commentbook.getAuthor();
			}
			holder.bookAuthor.setText(author_name);
			
			String book_name = null;
			if (TextUtils.isEmpty(commentbook.getBookname())) {
				book_name = "未获得标题";
			} else {
				book_name = commentbook.getBookname();
			}
			holder.bookName.setText(book_name);
			// The cover URL is built from the book id alone. Failures from the loader are caught
			// so one bad cover does not break the row.
			String pic_url = AppConfig.getCoverUrl(commentbook.getBid());
			try {
				ImageLoader.getInstance().displayImage(pic_url,holder.bookIcon, GlobalValues.options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.bookIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Xs8_News_userinfo_MyCommentBook.this,
					Xs8_News_Corver.class);
					intent.putExtra("bid", commentbook.getBid());
					startActivity(intent);
					ActivityAnimation
					.animation_2in(Xs8_News_userinfo_MyCommentBook.this);
				}
			});
			
			holder.bookCommentConut.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Xs8_News_userinfo_MyCommentBook.this,
					Xs8_News_userinfo_MyComments.class);
					intent.putExtra("bid", commentbook.getBid());
					// CLEAR_TOP removes any activities above an existing instance of the comments
					// screen instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ActivityAnimation.animation_2in(Xs8_News_userinfo_MyCommentBook.this);
				}
			});
			
			
			// Even and odd positions get different backgrounds, giving the list alternating row
			// colours.
			if (position % 2 == 0) {
				holder.contentView.setBackgroundColor(getResources().getColor(
						R.color.xs8_listitem_bg_nomal));
				} else {
					holder.contentView.setBackgroundColor(getResources().getColor(
							R.color.xs8_listitem_bg_select));
				}
			return convertView;
		}
		class CommentBookTag{
			ImageView bookIcon;
			TextView bookName;
			TextView bookAuthor;
			TextView bookCommentConut;
			View contentView;
		}
		
	}
	public void  loadDate() {
		// Ignores the call while a request is outstanding; isLoad stays true until onLoad runs.
		if (!isLoad) {
			isLoad = true;
			new HttpInterfaceTask(this, mCommentBookListener).execute(
				HttpInterface.TASK_COMMENT_BOOK_STRING,
				GeneralUtil.getUid(Xs8_Application.getGlobeContext()),
				String.valueOf(pageNum),
				String.valueOf(PAGESIZE));
		}
	}
	
	@Override
	public void onRefresh() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// 刷新从第一页开始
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
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Compares the next page number with totalItems. For example, with totalItems 3
				// and pageNum 2, page 2 is requested. With pageNum 3, the code shows a last-page
				// toast and disables pull-to-load without requesting anything.
				if(pageNum<=totalItems){
					if (pageNum == totalItems) {
						toast("已加载到最后一页了");
						mBookListView.setPullLoadEnable(false);
					}

					 if (pageNum < totalItems) {
						loadDate();
					}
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
	
	public boolean isLoad = false;
	
	public void onResult(BeanParent result) {
		Book_Comment_General_list bookCommentlistResult = (Book_Comment_General_list) result;
		// Only a non-error reply is parsed; an error reply goes straight to the backup-URL retry.
		if (!result.isErr()) {
			List<CommentBook> datas = FastJsonHelper.getListObject(
				bookCommentlistResult.getData(), CommentBook.class);
			if(datas!=null && datas.size()!= 0){
				// Page 1 replaces the old rows, so a refresh does not duplicate them; later pages
				// append.
				if (pageNum == 1) {
						comment_List.clear();
						comment_List.addAll(datas);
						totalItems = bookCommentlistResult.getTotal();
						pageNum += 1;
						showErrorTextView.setVisibility(View.GONE);
					} else if (pageNum != 1) {
						comment_List.addAll(datas);
						pageNum += 1;
						totalItems = bookCommentlistResult.getTotal();
					showErrorTextView.setVisibility(View.GONE);
					}
			}else{
				// An empty or unparsable page shows the no-data state but does not advance
				// pageNum.
				isError(false);
			}
			// Pull-to-load stays on while fewer rows are held than the reported total. For
			// example, with a total of 25 and 10 rows held, it is enabled.
			if(totalItems > comment_List.size()){
				mBookListView.setPullLoadEnable(true);
			}else{
				mBookListView.setPullLoadEnable(false);
			}
			onLoad();
		} else {
			// urlIndex is pre-incremented, so the first failure passes 1 and the retry starts at
			// the second entry of host_url.
			UseBackUpUrl(++urlIndex);
		}
	}
	
	HttpInterfaceListener mCommentBookListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent result) {
			Xs8_News_userinfo_MyCommentBook.this.onResult(result);
		}

	};

	private void backUpError() {
		isError(true);
		urlIndex = 0;
		// Puts the comment URL back to its stored value, because the static field may still point
		// at a backup.
		UrlsUtil.reStoreUrlForKey("pinglun");
		onLoad();
	}
	
	/**
	 * 使用备用Url重试一次
	 * 
	 * @param index
	 */
	private void UseBackUpUrl(int index) {
		if (host_url == null) {
			backUpError();
		} else if (index < host_url.length) {
			// Overwrites a static URL that other code reads too. The entry has its double quotes
			// stripped and is prefixed with PRE_URL.
			UrlsUtil.URL_PINGLUN = UrlsUtil.PRE_URL + host_url[index].replace("\"", "");
			// The failed request left isLoad true; without clearing it here, loadDate would skip
			// the retry.
			isLoad = false;
			loadDate();
		} else {
			backUpError();
		}
	}
	
	@Override
	protected void onDestroy() {
		// 还原备用Url
		urlIndex = 0;
		UrlsUtil.reStoreUrlForKey("pinglun");
		super.onDestroy();
	}
    
    public void toast(String strinfo) {
        Toast.makeText(this, strinfo, Toast.LENGTH_SHORT)
                .show();
    }
	
}
