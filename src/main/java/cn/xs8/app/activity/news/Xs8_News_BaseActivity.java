/*
 * Base for the news-section pages: onCreate locks orientation, drops the title bar, sets up the
 * image loader, reports a statistics hit and reads whether the page came from the reader.
 * Subclasses build views in setUpView and wire the navigation bars with setNavTitle, regThis and
 * setUpTable. intentToReader opens a book in BookReaderActivity, but first fetches book info or
 * the chapter list when the catalogue file or the stored book is missing or an update is flagged.
 * The two listeners finish those requests and re-enter intentToReader with the tid and cid it
 * saved in mTid and mCid.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.BookAgent;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public abstract class Xs8_News_BaseActivity extends FragmentActivity implements View.OnClickListener {

	public static final String INTENT = "SplashActivity";

	public static final String INITENT_ISFORM_READER = "form_reader";

	public static String LODING = "正在加载";

	/**
	 * ImageLoader.getInstance returns the library's single shared loader, and setBase initializes
	 * it each time a page is created.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/** 是否从阅读器进入 */
	boolean isFromReader = false;
	
	/**
	 * These hold the chapter arguments of the last intentToReader call. The asynchronous listeners
	 * resume with them once a request returns.
	 */
	private String mTid;
	private String mCid;
	public static final String INTTENT_BID = "bid";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here: setBase requests FEATURE_NO_TITLE, which the platform accepts only
		// before content is added. Subclasses must therefore call setContentView after this super
		// call.
		setBase();
		setStatistics();
		setOtherInfo();
	}
	
	private void setBase(){
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		imageLoader.init(Xs8_Application.getImageDownloadConfig());
	}
	private void setStatistics(){
		Xs8_Log.log_e("CurrentPage", getClass().getSimpleName());
		// Only these two values of AppConfig.TAG send a statistics event, with "1" and "2"
		// respectively. Any other value sends nothing.
		if(AppConfig.TAG == 16711682) {
			BookAgent.send(getApplication(), "1");
		} else if(AppConfig.TAG == 16711681) {
			BookAgent.send(getApplication(), "2");
		}
	}
	
	private void setOtherInfo(){
		// Defaults to false when whoever started the page did not set the extra.
		isFromReader = getIntent().getBooleanExtra(INITENT_ISFORM_READER, false);
	}
	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setNavTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.xs8_news_nav_top_title);
		// The title view is optional, so pages without a top bar can still call this. Any failure
		// while wiring the back button is ignored.
		if(null!=tvTitle) tvTitle.setText(title);
		try {
			setBackClick();
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化
	 */
	public void xs8_news_init() {
		setUpView();
	}
	

	/**
	 * Each page implements this to find and wire its views, and it is reached through
	 * xs8_news_init.
	 */
	public abstract void setUpView();

	/** setUpTable codes: the bottom-bar entry a page belongs to. */
	public static final int TABLE_USER = 0x00010001;
	public static final int TABLE_SEARCH = 0x00010002;
	public static final int TABLE_HOME = 0x00010005;

	/** This page handles the taps on the view with this id (see onClick). */
	public void regThis(int id) {
		// Ids missing from the current layout are ignored, so a page can register bottom-bar ids
		// it does not have.
		View v = findViewById(id);
		if (v != null) {
			v.setOnClickListener(this);
		}
	}

	/** Marks the bottom-bar entry of this page (TABLE_HOME, TABLE_SEARCH or TABLE_USER) as selected. */
	public void setUpTable(int table) {
		// An entry is selected only when its code matches, so any other code, for example 0,
		// deselects all three.
		select(R.id.xs8_news_nav_bottom_home, table == TABLE_HOME);
		select(R.id.xs8_news_nav_bottom_search, table == TABLE_SEARCH);
		select(R.id.xs8_news_nav_bottom_user, table == TABLE_USER);
	}

	private void select(int id, boolean selected) {
		View v = findViewById(id);
		if (v != null) {
			v.setSelected(selected);
		}
	}

	/** Layout of a block in a page's column: full width, with the normal top margin. */
	public LinearLayout.LayoutParams getMargParam() {
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = getResources().getDimensionPixelSize(R.dimen.xs8_news_margin_namal);
		return param;
	}

	/**
	 * The bottom bar: back closes the page, home, search, bookshelf and user open that tab of the
	 * main screen, more opens the more page.
	 */
	@Override
	public void onClick(View v) {
		// The tab indexes passed to toTab are home 0, search 1, bookshelf 2 and user 3. Ids not
		// listed here do nothing.
		int id = v.getId();
		if (id == R.id.xs8_news_nav_bottom_back) {
			finish();
			ActivityAnimation.animation_2out(this);
		} else if (id == R.id.xs8_news_nav_bottom_home) {
			toTab(0);
		} else if (id == R.id.xs8_news_nav_bottom_search) {
			toTab(1);
		} else if (id == R.id.xs8_news_nav_bottom_bookself) {
			toTab(2);
		} else if (id == R.id.xs8_news_nav_bottom_user) {
			toTab(3);
		} else if (id == R.id.xs8_news_nav_bottom_more) {
			startActivity(new Intent(this, Xs8_News_More.class));
		}
	}

	private void toTab(int index) {
		Intent intent = new Intent(this, MainTabActivity.class);
		intent.putExtra("index", index);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainTabActivity in the
		// task, so pages opened from it do not pile up behind the tab screen. The index extra
		// picks the tab.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 返回事件
	 */
	public void setBackClick() {
		ImageView ivBack = (ImageView) findViewById(R.id.xs8_news_nav_top_back);
		if(ivBack != null) {
			ivBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					ActivityAnimation.animation_2out(Xs8_News_BaseActivity.this);
				}
			});
		}
	}
	
	@Override
	public ComponentName getComponentName() {
		return super.getComponentName();
	}
	
	/**是否登录*/
	protected boolean isLogined() {
		// A user counts as logged in when a non-empty uid is stored, and both null and "" give
		// false.
		String uid = GeneralUtil.getUid(getApplicationContext());
		return !TextUtils.isEmpty(uid);
	}
	
	public void showText(String msg) {
		Xs8_Application.showText(msg);
	}
	
	public void showDialog(
			Activity context,
			String title,
			String message,
			String positive,
			DialogInterface.OnClickListener posListener) {

		// This short form sets no negative button and leaves the dialog cancelable.
		showDialog(context, title, message, positive, posListener, null,
				null, true);
	}

	public void showDialog(
			Activity context,
			String title,
			String message,
			String positive,
			DialogInterface.OnClickListener posListener,
			String Negative,
			DialogInterface.OnClickListener negListener,
			boolean cancelable) {

		Xs8_News_ShowMessage_Dialog tDialog = new Xs8_News_ShowMessage_Dialog(
				context);
		tDialog.setTitle(title);
		tDialog.setMessage(message);
		// A null label skips setting that button, and the same applies to the negative label
		// below.
		if (null != positive)
			tDialog.setPositiveButton(positive, posListener);
		
		if (null != Negative)
			tDialog.setNegativeButton(Negative, negListener);
		
		tDialog.setCancelable(cancelable);
		tDialog.setLayoutCheckBoxIsVisible(View.GONE);// 不默认显示
		// Showing a dialog on a finishing activity can fail with a window error, so in that case
		// the dialog is built but not shown.
		if (context != null && !context.isFinishing()) {
			tDialog.showDialog();
		}
	}

	public Activity getContext() {
		return this;
	}
	
	/** Task默认弹出提示框*/
	public HttpInterfaceTask getTask() {
		return new HttpInterfaceTask(this);
	}
	
	/**
	 * Finishes a chapter-list request. On success it marks the book as updated and re-enters
	 * intentToReader with the saved mTid and mCid. Error codes other than the timeout codes, -2
	 * and CODE_CHAPTERNULL show nothing.
	 */
	protected HttpInterfaceListener mGetBookDirectoryListener = new HttpInterfaceListener() {
		
		@Override
		public void onResult(BeanParent result) {
			Book book = (Book) result;
			if(book.isErr()) {
				int errCode = book.getErr_code();
				if(errCode == -1 || errCode == AppConfig.CODE_TIMEOUT_ONSER) {
					ToastUtil.showToast("数据请求超时");
				}
				if(errCode == -2) {
					ToastUtil.showToast("sd卡不存在");
				}
				if(errCode == AppConfig.CODE_CHAPTERNULL){
					ToastUtil.showToast("这本书出错了，看看其他书吧！");
				}
			}else{
				// 设置书籍已经更新
				DataCenterHelper.setBookUpdate(getApplicationContext(), book.getBid());
				intentToReader(book.getBid(), mTid, mCid);
			}
		}
	};
	/**
	 * On success this requests the chapter list only when no catalogue file exists yet. If the
	 * file is already there, it re-enters intentToReader with the last stored tid and cid.
	 */
	protected HttpInterfaceListener mGetBookInfoListener = new HttpInterfaceListener() {
		
		@Override
		public void onResult(BeanParent result) {
			Book book = (Book) result;
			if(book.isErr()) {
				int errCode = book.getErr_code();
				if(errCode == -1 || errCode == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("数据请求超时");
				}
				if(errCode == -2) {
					showText("sd卡不存在");
				}
			}else{
				// This path always uses the book's own bid, without the limit-book substitution
				// done in intentToReader.
				String filePath = PathUtils.getBookCataloguePath(book.getBid());
				File file = new File(filePath);
				if(!file.exists()) {
					HttpInterfaceTask task = new HttpInterfaceTask(getApplicationContext(), mGetBookDirectoryListener);
					task.setMessage("正在努力加载");
					task.execute(HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, book.getBid());
				} else {
					intentToReader(book.getBid(), mTid, mCid);
				}
			}
		}
	};
	
	/**
	 * 跳转到阅读界面
	 * @param bid
	 */
	protected void intentToReader(String bid, String tid) {
		intentToReader(bid, tid, null);
	}

	protected void intentToReader(String bid, String tid, String cid) {
		
		Xs8_Log.log_v(this, String.format("最新章节：bid:%s, tid:%s", bid, tid));
		
		// A null, empty or "0" tid is replaced by Integer.MAX_VALUE, so "0" becomes "2147483647".
		if(tid == null || tid.equals("") || "0".equals(tid)) {
			tid = String.valueOf(Integer.MAX_VALUE);
		}
	
		//判断本地有无目录
		File file;
		String limitBookId = GeneralUtil.getLimitBookId(Xs8_News_BaseActivity.this);
		// Only the book whose bid equals the stored limit book id reads its catalogue from the
		// shared "limit" path instead of its own.
		if(limitBookId != null && bid.equals(limitBookId)) {
			file = new File(PathUtils.getBookCataloguePath("limit"));
		} else {
			file = new File(PathUtils.getBookCataloguePath(bid));
		}
		
		Book book = DataCenterHelper.getBook(Xs8_News_BaseActivity.this, bid);
		// These are saved before any request starts, so the listeners can pass the same tid and
		// cid back in.
		mTid =tid;
		mCid = cid;
		//有目录且当前书存在，进阅读器
		if(file.exists() && book != null) {
			
			// A flagged update with a connection refetches the chapter list first, and
			// mGetBookDirectoryListener then re-enters this method. The inner check repeats the
			// test with this activity and only toasts if that fails.
			if(book.ismIsUpdate() && Network.IsHaveInternet()) {
				if(!Network.IsHaveInternet(Xs8_News_BaseActivity.this)){
					ToastUtil.showToast("请打开网络重试");
				}
				else{
					// 请求章节
					String type = HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING;
					HttpInterfaceTask task = new HttpInterfaceTask(Xs8_News_BaseActivity.this, mGetBookDirectoryListener);
					task.setMessage("正在努力加载");
					task.execute(type, bid);
				}
			}else{
				// bid and tid must be decimal integer strings here, because Integer.valueOf throws
				// NumberFormatException otherwise.
				IntentReadbookInfo info = new IntentReadbookInfo(
						Integer.valueOf(bid), Integer.valueOf(tid), cid);
				Intent intentBook =  new Intent(getApplicationContext(), BookReaderActivity.class);
				info.writeToIntent(intentBook);
				startActivity(intentBook);
				ActivityAnimation.animation_RoReader(Xs8_News_BaseActivity.this);
				
			}
		}else{
			// An unknown book is first added to the store and its info is fetched, and
			// mGetBookInfoListener then loads the chapter list if needed. A stored book without a
			// catalogue file gets its chapter list directly. Both paths need a connection and
			// otherwise only show a toast.
			if(book == null) {
				
				if(Network.IsHaveInternet(Xs8_News_BaseActivity.this)){
					// 还没加入书架的书
					
					DataCenterHelper.addBook(Xs8_News_BaseActivity.this, bid);
					// 请求书籍信息
					String type = HttpInterface.TASK_BOOK_INFO_STRING;
					HttpInterfaceTask task = new HttpInterfaceTask(Xs8_News_BaseActivity.this, mGetBookInfoListener);
					task.execute(type, bid);
					
				} else {
					ToastUtil.showToast( "请打开网络重试");
				}
				
			} else {
				if(Network.IsHaveInternet(Xs8_News_BaseActivity.this)){
					// 已加入书架的书
					String type = HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING;
					HttpInterfaceTask task = new HttpInterfaceTask(Xs8_News_BaseActivity.this, mGetBookDirectoryListener);
					task.setMessage("正在努力加载");
					task.execute(type, bid);
				} else {
					ToastUtil.showToast("请打开网络重试");
				}
			}
		}
	}
	
	/**
	 * 检测网络
	 */
	public boolean checkNetwork(){
		// When offline this shows a retry prompt and returns false, so callers can simply return
		// on false.
		if(Network.IsHaveInternet()){
			return true;
		}
		ToastUtil.showToast( "请打开网络再试");
		return false;
	}
	
    @Override
    public void onPause() {
    	super.onPause();
		// Exceptions from the analytics and push calls are printed and swallowed so they cannot
		// break the lifecycle callback.
		try {
			MobclickAgent.onPause(this);
			XGPushManager.onActivityStoped(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
    protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
			// This start call pairs with the stop call in onPause and has the same exception
			// guard.
			XGPushManager.onActivityStarted(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
