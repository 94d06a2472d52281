/*
 * Shared base for the app's screens: onCreate sets up the image loader, fixes the orientation,
 * drops the title bar, inflates the subclass layout from getLayout and then attaches whatever
 * navigation views that layout contains to the single onClick handler. Subclasses use the helpers
 * for titles, dialogs, toasts, the web store and the reader. intentToReader either opens the
 * reader directly or, when the stored book is flagged for update and the network is up, first
 * fetches the chapter list. The bookid and booktid fields carry the ids to
 * getBookBookDirectoryListener, which calls intentToReader again. isResume tracks whether the
 * screen is between onResume and onPause.
 */
package cn.xs8.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.Xs8_News_BookShop;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.CommentConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.activity.BookReaderActivity;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public abstract class Xs8_BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Book and chapter ids saved by intentToReader so the asynchronous chapter-list listener can
	 * reopen the reader with them.
	 */
	String bookid;
	String booktid;
	protected ImageLoader imageLoader;
	DisplayImageOptions options = GlobalValues.options;

	/**
	 * Filled only by onResume, which adds this activity on every resume.
	 */
	ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.imageLoader = ImageLoader.getInstance();
		// Runs for every subclass screen, since each one passes through this onCreate.
		this.imageLoader.init(Xs8_Application.getImageDownloadConfig());
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, and wf_init and every findViewById
		// need the layout set here, otherwise lookups return null.
		setContentView(getLayout());
		nav_bottom_nomal = getResources().getColor(R.color.nav_bottom_normal);
		nav_bottom_press = getResources().getColor(R.color.nav_bottom_click);
		// Wiring failures are only printed, so a navigation problem does not abort creation.
		try {
			wf_init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Layout resource inflated by onCreate; everything after setContentView looks views up in it,
	 * so subclasses must return a valid layout.
	 */
	protected abstract int getLayout();
	

	/**
	 * True from onResume until onPause or onDestroy; read through isResume().
	 */
	private boolean isResume = false;
	/**
	 * Shows or hides the nav_bottom_back view and routes its clicks to onClick, where it finishes
	 * with a slide-in-left animation; does nothing if the layout lacks that view.
	 */
	protected void showTopNavBack(boolean isVisibility){
		if (findViewById(R.id.nav_bottom_back) != null){
			 View top_back =findViewById(R.id.nav_bottom_back);
			 top_back.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
			((View) top_back).setOnClickListener(this);
		}
	}
	
	
	/**显示刷新按钮**/
	protected void showTopNavRef(boolean isVisibility){
		if(findViewById(R.id.refresh) !=null){
			View refresh = findViewById(R.id.refresh);
			refresh.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
			refresh.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Xs8_Log.log_v(this, "onClick");
		// Only the top back, top bookshop and nav_bottom_back ids act; the other listed ids return
		// without action, and unlisted ids fall through so a subclass override can handle them
		// after calling super.
		int i = v.getId();
		if (i == R.id.nav_top_back) {
			finish();
			ActivityAnimation.defaultAnimation(this);
			return;
		} else if (i == R.id.nav_top_bookshop) {// 顶部书城
			// Records the selected tab in shared config before opening the store index URL.
			CommentConfig.CURRENT_TAB = -252706813;
			intentToWeb(AppConfig.getBookShopIndex());
			return;
		} else if (i == R.id.nav_top_mybookself) {// 顶部书架
			return;
		} else if (i == R.id.nav_bottom_home) {

			return;
		} else if (i == R.id.nav_bottom_bookshop) {
			return;
		} else if (i == R.id.nav_bottom_bookself) {
			return;
		} else if (i == R.id.nav_bottom_user) {
			return;
		} else if (i == R.id.nav_bottom_more) {
			return;
		} else if (i == R.id.nav_bottom_back) {
			finish();
			ActivityAnimation.animation_SlideInLeft(this);
			return;
		}

	}

	/**
	 * 初始化页面
	 */
	void wf_init() {
		// Layouts differ per subclass, so each id is null-checked before a listener is attached.
		if (findViewById(R.id.nav_top_back) != null)
			findViewById(R.id.nav_top_back).setOnClickListener(this);
		
		if (findViewById(R.id.nav_top_bookshop) != null)
			findViewById(R.id.nav_top_bookshop)
					.setOnClickListener(this);
		
		if(findViewById(R.id.nav_top_title) != null)
			findViewById(R.id.nav_top_title).setOnClickListener(this);
		if (findViewById(R.id.nav_top_mybookself) != null)
			findViewById(R.id.nav_top_mybookself)
					.setOnClickListener(this);
		if (findViewById(R.id.nav_bottom_home) != null) {
			findViewById(R.id.nav_bottom_home).setOnClickListener(this);
			init_nav_bottom();
		}
		if (findViewById(R.id.nav_bottom_bookshop) != null)
			findViewById(R.id.nav_bottom_bookshop)
					.setOnClickListener(this);
		if (findViewById(R.id.nav_bottom_bookself) != null)
			findViewById(R.id.nav_bottom_bookself)
					.setOnClickListener(this);
		if (findViewById(R.id.nav_bottom_user) != null)
			findViewById(R.id.nav_bottom_user).setOnClickListener(this);
		if (findViewById(R.id.nav_bottom_more) != null)
			findViewById(R.id.nav_bottom_more)
					.setOnClickListener(this);
		if (findViewById(R.id.nav_bottom_back) != null)
			findViewById(R.id.nav_bottom_back).setOnClickListener(this);
	}


	/**
	 * Defaults overwritten in onCreate with the nav_bottom_normal and nav_bottom_click colour
	 * resources.
	 */
	int nav_bottom_nomal = 0xff008800;
	int nav_bottom_press = 0xff007700;

	private void init_nav_bottom() {

	}

	/**
	 * 查询用户是否已经登录
	 * 
	 * @return boolean 是否已登录
	 */
	protected boolean isLogined() {
		// A null or empty uid means logged out; any other value counts as logged in.
		String uid = GeneralUtil.getUid(this.getApplicationContext());
		Xs8_Log.log_v(this, "MainActivity.isLogined()");
		if (null == uid || uid.equals("")) {
			return false;
		} else {
			return true;
		}

	}

	public void intentToWeb(String url) {
		// Without connectivity only a toast is shown and nothing is started.
		if (Network.IsHaveInternet(getApplicationContext())) {
			// A URL already ending in ?client_auth= passes unchanged; the punch URL also gets the
			// device id, e.g. punch URL P becomes P?device_id=<id>&client_auth=, and any other URL
			// just gets ?client_auth= appended.
			if (!url.endsWith("?client_auth=")) {
				if (url.equals(AppConfig.getUrlPunch())) {
					TelephonyManager tm = (TelephonyManager) this
							.getSystemService(Context.TELEPHONY_SERVICE);
					url += "?device_id=" + tm.getDeviceId() + "&client_auth=";
				} else {
					url += "?client_auth=";
				}
			}

			Intent intent = new Intent();
			intent.setClass(this, Xs8_News_BookShop.class);
			intent.putExtra("url", url);
			startActivity(intent);
			ActivityAnimation.defaultAnimation(this);
		} else {
			showText(getString(R.string.toast_please_opennet));
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the default transition; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityAnimation.defaultAnimation(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		isResume = false;
		super.onPause();
		try {
			// Analytics failures are only printed so the lifecycle call still completes.
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Resets isDoubleCilck on each resume.
		isDoubleCilck = false;
		activities.add(this);
		isResume = true;
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		isResume = false;
		super.onDestroy();
	}

	/**
	 * 消息提示
	 * 
	 * @param text
	 */
	public void showText(String text) {
		Xs8_Application.showText(text);
	}

	Handler mBaseHandler = new Handler();
	boolean isDoubleCilck = false;
	
	/**
	 * Handles the chapter-list fetch started by intentToReader: error -1 or the server timeout
	 * code shows a timeout toast, -2 shows the SD card message, other errors show nothing. On
	 * success it stores a Book holding only the saved bookid and reopens the reader with bookid
	 * and booktid.
	 */
	HttpInterfaceListener getBookBookDirectoryListener = new HttpInterfaceListener() {
		
		@Override
		public void onResult(BeanParent bean) {
			BeanParent _bp = (BeanParent) bean;
			if (_bp.isErr()) {
				int err_code = _bp.getErr_code();
				if (err_code == -1
						|| err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("连接超时");
				}
				if (err_code == -2) {
					showText("sd卡不存在");
				}
			}else {
				Book book = new Book();
				book.setBid(bookid);
				DataCenterHelper.updateBook(getApplicationContext(), book);
				intentToReader(bookid, booktid);
			}
		}
	};

	/**
	 * 显示对话框dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param positive
	 * @param positiveListener
	 */
	public void showDialog(Activity context, String title, String message,
			String positive, DialogInterface.OnClickListener positiveListener) {
		// Single-button form: no negative button and the dialog is cancelable.
		showDialog(context, title, message, positive, positiveListener, null,
				null, true);
	}



	public void showDialog(Activity context, String title, String message,
			String positive, DialogInterface.OnClickListener positiveListener,
			String Negative, DialogInterface.OnClickListener negativeListener,
			boolean isCanceCancel) {
		// Buttons are added only for non-null labels; any exception while building or showing is
		// printed and no dialog appears.
		try {
			Xs8_News_ShowMessage_Dialog tDialog = new Xs8_News_ShowMessage_Dialog(context);
			tDialog.setTitle(title);
			tDialog.setMessage(message);
			if (positive != null) {
				tDialog.setPositiveButton(positive, positiveListener);
			}
			if (Negative != null) {
				tDialog.setNegativeButton(Negative, negativeListener);
			}
			tDialog.setCancelable(isCanceCancel);
			tDialog.showDialog();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setNavTitle(String title) {
		// Writes the same title to whichever of the two title views the layout has, possibly both.
		if (findViewById(R.id.nav_top_leftname) != null) {
			TextView t = (TextView) findViewById(R.id.nav_top_leftname);
			t.setText(title);
		}
		if (findViewById(R.id.nav_top_title) != null) {
			TextView t = (TextView) findViewById(R.id.nav_top_title);
			t.setText(title);
		}
	}
	
	public void toBookShelf(String bookId,String chapterId){
		
	}

	protected void intentToReader(String bookId, String chapterId) {
		bookid = bookId;
		this.booktid = chapterId;
		// When checkBookList is true the chapter list is fetched first and the listener calls back
		// here afterwards.
		if(checkBookList(bookId)){
			new HttpInterfaceTask(getApplicationContext(), getBookBookDirectoryListener).execute(
					HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, bookId);
		} else {
			String chapter = chapterId;
			// A null, empty or "0" chapter becomes Integer.MAX_VALUE, e.g. "0" is sent as
			// 2147483647.
			if (chapterId == null || chapterId.equals("") || chapterId.equals("0")) {
				chapter = String.valueOf(Integer.MAX_VALUE);
			}
			// Both ids must parse as int here; a non-numeric id throws NumberFormatException.
			IntentReadbookInfo info = new IntentReadbookInfo(Integer.valueOf(bookId), Integer.valueOf(chapter), null);
			Intent intent = new Intent(getApplicationContext(), BookReaderActivity.class);
			info.writeToIntent(intent);
			startActivity(intent);
			ActivityAnimation.animation_RoReader(this);
		}
	}
	
	/**
	 * True only when the network is available and the stored book has its update flag set.
	 */
	private boolean checkBookList(String bookId){
		Book book = DataCenterHelper.getBook(getApplicationContext(), bookId);
		if(Network.IsHaveInternet() && book.ismIsUpdate()){
			return true;
		}
		return false;
		
	}

	public boolean isResume() {
		return isResume;
	}

}
