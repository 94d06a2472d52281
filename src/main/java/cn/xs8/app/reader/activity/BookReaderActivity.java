/*
 * Hosts the book reading screen. It reads a book id and an optional chapter id from the launching
 * intent, looks the book up, checks that its catalogue file exists, builds the views and the
 * settings dialog, and then builds a ReaderChapterProvider on a background thread (LoadBook) that
 * reports back through ReaderHandler messages on the main thread. A chapter the provider can
 * supply is shown at once in a BookPageView; otherwise it is fetched over HTTP through one of
 * three HttpInterfaceListener callbacks, and VIP chapters need a logged-in user. The page view
 * calls back through OnBookReadListener to preload neighbouring chapters with an RxJava use case,
 * to request a missing chapter, or to report the start or end of the book. The reading position is
 * written into the Book and saved through DataCenterHelper on pause, on destroy, on back and
 * before some menu and login actions.
 */
package cn.xs8.app.reader.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.BookRecommendActivity;
import cn.xs8.app.activity.news.ui.CommentDialog;
import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.activity.news.ui.RewardDialog;
import cn.xs8.app.activity.news.ui.ShareDialog;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookCatalogue;
import cn.xs8.app.dao.BookAgent;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.data.interactor.UseCase;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.CommentConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpDownloadM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.content.ChapterInfo;
import cn.xs8.app.reader.content.IntentReadbookInfo;
import cn.xs8.app.reader.i._ReaderChapterProviderI;
import cn.xs8.app.reader.interactor.PreloadChapterUseCase;
import cn.xs8.app.reader.setting.Setting;
import cn.xs8.app.reader.ui.BookPageView;
import cn.xs8.app.reader.ui.MyDrawerLayout;
import cn.xs8.app.reader.ui.MyExpandListChapter;
import cn.xs8.app.reader.ui.OnBookReadListener;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.ui.Xs8_AnimationUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.reader.util.CatalogueAnalysis;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.wrap.ReaderChapterProvider;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.Tools;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**功能描述：阅读界面
 */

@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class BookReaderActivity extends Activity implements View.OnClickListener,_ReaderChapterProviderI,AdapterView.OnItemClickListener{

	// Only changes the failure text that initLoadBook shows when no chapter was found.
	private boolean Debug = false;

	// Message codes handled in ReaderHandler.handleMessage. Posting one from the LoadBook thread
	// or from a network callback moves the work onto the main thread, where the handler was
	// created.
	private static final int MSG_INITLOAD_FINASH_DEBUG = 0x2000_1001;
	private static final int MSG_INITLOAD_FINASH = 0x2000_1004;
	private static final int MSG_INITLOAD_CHAPTERNOTCRC = 0x2000_1005;
	private static final int MSG_INITLOAD_READERVIP = 0x2000_1006;
	private static final int MSG_INITLOAD_READERNOVIP = 0x2000_1007;
	private static final int MSG_UPDATE = 0x2001_0004;
	private static final int MSG_DOWNLOAD_OK = 0x2000_2001;
	private static final int MSG_TIME_OUT = 0x2000_2002;
	private static final int MSG_ERROR_MSG = 0x2000_2003;
	private static final int MSG_OFFLINE = 0x2000_2004;
	private static final int MSG_NOT_LOGIN = 0x2000_2005;
	private static final int MSG_SHOW_TOAST = 0x2000_2006;
	private static final int MSG_REMODE_LOAGING = 0x2000_2007;

	// Sent by mGetChapterListener with the fetched ChapterInfo in msg.obj.
	private static final int MSG_REQUEST_NEW_CHAPTER = 0x2000_2010;

	// Set to true in initLoadBook once the page view is attached. Until then dispatchTouchEvent
	// passes events straight to the default handling and onTouchEvent ignores them.
	private boolean isInitLoadFinish = false;

	// These static flags outlive a single activity instance. init reloads the first two from
	// Setting every time it runs, and the first ACTION_UP after the help overlay appears clears
	// them.
	private static boolean isReaderFirstUse = true;
	private static boolean isReaderFirstUseGundong = false;
	private static boolean isClickGundong = false;

	// Assigned on the LoadBook worker thread. The main thread reads it only after a ReaderHandler
	// message from that thread has arrived.
	public ReaderChapterProvider mChapterProvider;

	// Parent of both the page view and the loading bar. showLoading re-adds the bar so that it
	// sits above the page view.
	FrameLayout mReaderContent;
	private MyDrawerLayout drawerLayout;
	public BookPageView mReaderPageView;

	View mReaderLoadingBar;

	private final int SEARCHER_CODE = 0x3000_0001;
	private final int BOOK_CHPTER_CORE = 0x3000_0002;
	private final int USER_LOGING_CODE = 0x3000_0003;
	private final int USER_TO_COMMENT = 0x3000_0004;
	private final int USER_TO_REWARD = 0x3000_0005;

	// ERROR_CODE decides what the retry button on the failure screen does: ERROR_NOT_CATALOGUE
	// fetches the catalogue again, and any other value re-runs the whole intent initialisation.
	private final int ERROR_NOERROR = 0x4000_0000;
	private final int ERROR_NOT_CATALOGUE = 0x4000_0001;
	private final int ERROR_NOT_SDCARD = 0x4000_0002;
	private int ERROR_CODE = ERROR_NOERROR;

	private boolean isResume = false;

	private boolean isUpdataShreadRun = false;

	String mBookTitle = "";

	// Created during construction, which happens on the main thread, so all messages are handled
	// there. The handler keeps a strong reference to this activity.
	ReaderHandler mHandler = new ReaderHandler(this);

	// Set on ACTION_DOWN in dispatchTouchEvent. onTouchEvent compares the ACTION_UP position
	// against these to tell a tap from a drag.
	private float mClickX = 0;
	private float mClickY = 0;

	// Filled by initContent: the screen centre and a radius of a quarter of the screen width. A
	// tap inside that circle opens the settings menu.
	int centerX = 0;
	int centerY = 0;
	int mR ;
	// Checked before startDownLoad is called; while it is true, the download button only shows a
	// toast.
	boolean isDownLoad = false;
	String  mDownLoadErrorMsg = "";
	
	/**
	 * 保持屏幕常亮*/
	private PowerManager powerManager = null;
	// Created in onCreate. It is acquired in onResume and released in onPause, so it is held only
	// while the screen is in the foreground.
	private PowerManager.WakeLock wakeLock = null;

	private AudioManager mAudioManager;

	// System-stream volume captured in onCreate. onResume sets that stream to 0, and onPause
	// restores this value.
	int vol = 0;

	Setting mSetting;

	Dialog mDialogGundong;

	// Set by the login dialog's cancel listener so that the dismiss listener which follows skips
	// its reload.
	boolean isCancel = false;

	//章节列表 列表侧滑
	List<BookCatalogue> list;
	// list is parsed from the catalogue file each time the drawer is opened. adapter stays null
	// until then, and while it is null updateExpandAdapter does nothing.
	MyExpandListChapter adapter;
	// IntentReadbookInfo uses Integer.MAX_VALUE to mark an absent id. With both ids present,
	// init(true) keeps the intent chapter; with no chapter id, init(false) resumes the saved
	// chapter. If the book id is missing but a chapter id is present, neither branch runs. The
	// failure screen's retry button also calls this method.
	private void getIntentGotoInit() {

		if(getIntent()!=null){
			mIntentReadbookInfo=IntentReadbookInfo.getInfo(getIntent());
			if(mIntentReadbookInfo.getBid()!=Integer.MAX_VALUE&&mIntentReadbookInfo.getTid()!=Integer.MAX_VALUE){
				init(true);
			}else if(mIntentReadbookInfo.getTid()==Integer.MAX_VALUE){
				init(false);
			}
		}else{
			initLoadingFaild("貌似程系统出错了!!!");
		}
	}

	private LoginDialog loginDialog;

	 
	// The Book record for this screen. init and LoadBook edit its reading fields, and saveBook
	// writes them back.
	Book book;

	public IntentReadbookInfo mIntentReadbookInfo;

	// Guards displayBookRecommend so that the recommendation screen is started at most once.
	boolean isEnd = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {



		isResume=false;


		// Window features must be requested before any content is set. setContentView first runs
		// later, in initView or initLoadingFaild.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		super.onCreate(savedInstanceState);

		 
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// Read before onResume mutes the stream, so onPause can restore the user's level.
		vol = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

		 

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Only created here, not held.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");

		mSetting = Setting.getInstance(getApplicationContext());

		// Runs last, so that mSetting, the audio manager and the wake lock already exist when init
		// uses them.
		getIntentGotoInit();
	}

	
	/**初始化
	 * @param hasTid 是否指定了章节
	 */
	public void init(boolean hasTid) {

		isReaderFirstUse = mSetting.isReaderFirstUse();
		isReaderFirstUseGundong = mSetting.isReaderFirstUseGundong();

		book = DataCenterHelper.getBook(getApplicationContext(), Integer.toString(mIntentReadbookInfo.getBid()));

		if(book==null){
			initLoadingFaild("亲，这本书不存在");
		}else{

			//读书统计
			BookAgent.onRead(this,book.getBid());
			
			// When the intent names a chapter that differs from the saved one, the saved chapter
			// is replaced and the position resets. For example, a saved "105" with intent chapter
			// 200 becomes mReadText "200" and mLastRead "0". The same chapter keeps its saved
			// position.
			if((book.getmReadText()==null||book.getmReadText().equals(""))&&hasTid){
				book.setmReadText(Integer.toString(mIntentReadbookInfo.getTid()));
				book.setmLastRead(Integer.toString(0));
			}else if(hasTid&&!book.getmReadText().equals(Integer.toString(mIntentReadbookInfo.getTid()))){
				book.setmReadText(Integer.toString(mIntentReadbookInfo.getTid()));
				book.setmLastRead(Integer.toString(0));
			}

			// checkFdirExists has already shown the failure layout and set ERROR_CODE, so
			// returning here leaves that screen up.
			if(!checkFdirExists(PathUtils.getBookCataloguePath(book.getBid()))){
				return;
			}

			mBookTitle = book.getTitle();

			// initView must run first, because initListeren looks up buttons inside the dialog
			// that initView creates.
			initView();

			initListeren();

			initContent();

			// Building the provider reads files, so it runs off the main thread. Its outcome comes
			// back through sendMessage.
			new Thread(new LoadBook(hasTid)).start();
			
		}

	}

	private void initView() {
		setContentView(R.layout.activity_reader);
		mReaderContent = (FrameLayout) findViewById(R.id.book_reader_content);
		mReaderLoadingBar = findViewById(R.id.book_reader_loading);
		// Starts the spinner's frame animation.
		Loading(mReaderLoadingBar,this);

		mPageInfoSetView = getLayoutInflater().inflate(
				R.layout.xs8_reader_set_ui, null);
		mPageInfoSetMenu = new AlertDialog.Builder(this).create();
		// This styled Dialog is the one kept. Its own setContentView inflates the panel layout, so
		// the panel fields below come from the dialog. mPageInfoSetView is a separate inflation of
		// the same layout.
		mPageInfoSetMenu = new Dialog(this, R.style.readbookmenusty);
		mPageInfoSetMenu.setContentView(R.layout.xs8_reader_set_ui);
		WindowManager.LayoutParams lay = mPageInfoSetMenu.getWindow()
				.getAttributes();
		// Makes the dialog full width and as tall as the screen below the status bar.
		setParams(lay);
		//设置侧滑菜单
		iniSlideChapter(mBookTitle,false);

		mPanelBackground = mPageInfoSetMenu
				.findViewById(R.id.reader_panel_background);
		mPanelFont = mPageInfoSetMenu.findViewById(R.id.reader_panel_font);
		
		mPanelSet = mPageInfoSetMenu.findViewById(R.id.reader_panel_set);
	}

	// Wires every control in the settings dialog to onClick. Buttons that may be hidden depend on
	// Tools.isEnterHejiBookShelf.
	private void initListeren() {
		mPageInfoSetMenu.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (BookReaderActivity.this == null
						|| BookReaderActivity.this.isFinishing()) {
					return false;
				} else {
					// Any key event dismisses the menu. Returning false still lets the dialog
					// apply its own key handling.
					dialog.dismiss();
				}
				return false;
			}
		});

		mPageInfoSetMenu
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						// If the background panel was open, it is animated out; otherwise it is
						// simply hidden, so the next opening starts with it closed.
						if (mLastPanel == mPanelBackground) {
							Xs8_AnimationUtil.startAnimationout(
									getBaseContext(), mPanelBackground);
						} else {
							mPanelBackground.setVisibility(View.INVISIBLE);
						}

					}
				});

		mPageInfoSetMenu.findViewById(R.id.reader_panel_close)
				.setOnClickListener(this);

		mPageInfoSetMenu.findViewById(R.id.reader_nav_back).setOnClickListener(
				this);

		if (book != null) {
			TextView title = (TextView) mPageInfoSetMenu
					.findViewById(R.id.reader_nav_top_title);
			title.setText(book.getTitle() != null ? book.getTitle() : "");
		}

		mPageInfoSetMenu.findViewById(R.id.reader_catalogue)
				.setOnClickListener(this);

		// When this check is true, the download, reader_nav_set, comment, reward and bookshop
		// entries are hidden instead of wired.
		if (Tools.isEnterHejiBookShelf()) {
			mPageInfoSetMenu.findViewById(R.id.reader_download).setVisibility(
					View.GONE);
		} else {
			mPageInfoSetMenu.findViewById(R.id.reader_download)
					.setOnClickListener(this);
		}

		if (Tools.isEnterHejiBookShelf()) {
			mPageInfoSetMenu.findViewById(R.id.reader_nav_set).setVisibility(
					View.GONE);
		} else {
			mPageInfoSetMenu.findViewById(R.id.reader_nav_set)
					.setOnClickListener(this);
		}

		mPageInfoSetMenu.findViewById(R.id.reader_nav_background)
				.setOnClickListener(this);

		if (Tools.isEnterHejiBookShelf()) {
			mPageInfoSetMenu.findViewById(R.id.reader_comment).setVisibility(
					View.GONE);
			mPageInfoSetMenu.findViewById(R.id.reader_reward).setVisibility(
					View.GONE);
			mPageInfoSetMenu.findViewById(R.id.reader_nav_bookshop)
					.setVisibility(View.GONE);
		} else {
			mPageInfoSetMenu.findViewById(R.id.reader_comment)
					.setOnClickListener(this);
			mPageInfoSetMenu.findViewById(R.id.reader_reward)
					.setOnClickListener(this);
			mPageInfoSetMenu.findViewById(R.id.reader_nav_bookshop)
					.setOnClickListener(this);
		}

		// Needs mPageInfoSetMenu to exist, because the seek bar lives inside the dialog.
		initSetBackLinght();
		mPageInfoSetMenu.findViewById(R.id.reader_fontsize_larger)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_fontsize_smaller)
				.setOnClickListener(this);

		mPageInfoSetMenu.findViewById(R.id.reader_backgroung_01)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_backgroung_02)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_backgroung_03)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_backgroung_04)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_backgroung_05)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_backgroung_pink)
				.setOnClickListener(this);

		mPageInfoSetMenu.findViewById(R.id.reader_linepadding_larger)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_linepadding_smaller)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.reader_linepadding_default)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.xs8_news_reader_fan)
				.setOnClickListener(this);
		mPageInfoSetMenu.findViewById(R.id.xs8_news_reader_jian)
				.setOnClickListener(this);

	}
	
	
	// Uses the display size. For example, on a 720x1280 screen the centre is (360,640) and mR is
	// 180.
	private void initContent() {
		Display mDisplay=getWindowManager().getDefaultDisplay();
		 centerX=mDisplay.getWidth()/2;
		 centerY=mDisplay.getHeight()/2;
		 mR=mDisplay.getWidth()/4;
	}

	// The height excludes the area above the visible frame's top. For example, 1920 pixels of
	// height with rect.top at 72 gives a dialog height of 1848.
	private void setParams(WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		Rect rect = new Rect();
		View view = this.getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);

		lay.height = dm.heightPixels - rect.top;// 高度占满窗体
		lay.width = dm.widthPixels;
	}

	LinearLayout chapter_linearLayout;
	LinearLayout chapter_slide_linearLayout;
	ExpandableListView chapter_slide_list;
	//侧滑菜单
	private void iniSlideChapter(String bookTitle,boolean isShowScrollBar) {
		drawerLayout = (MyDrawerLayout) findViewById(R.id.drawer_layout);
		chapter_linearLayout = (LinearLayout) findViewById(R.id.chapter_ll);
		chapter_slide_linearLayout = (LinearLayout) findViewById(R.id.chapter_slide);
		chapter_slide_list = (ExpandableListView) findViewById(R.id.left_drawer);
		chapter_slide_list.setVerticalScrollBarEnabled(isShowScrollBar);
		chapter_slide_list.setHorizontalScrollBarEnabled(isShowScrollBar);
		TextView tv_bookName = (TextView) findViewById(R.id.chapter_bookname);
		tv_bookName.setText(bookTitle);
	}
	
	// Replaces the whole content view. After this call, mReaderContent and the other reader views
	// are no longer on screen. The retry button's behaviour depends on ERROR_CODE.
	private void initLoadingFaild(String deital) {
		setContentView(R.layout.xs8_reader_loading_failed);
		findViewById(R.id.reader_init_faied_updata).setOnClickListener(this);
		findViewById(R.id.reader_init_faied_back).setOnClickListener(this);

		if (deital != null) {
			TextView textView = (TextView) findViewById(R.id.faied_deital_info);
			textView.setText(deital);
		}
	}

	// 初始化加载消息
	public void initLoadBook() {
			if (mChapterInfo == null) {
				initLoadingFaild(Debug ? "数据传入正确，但是没找到该章节" : "您要加载的章节不存在哦!!!");
				
				
			} else {
	
				if(book.getmLastRead()==null){
					book.setmLastRead("0");
				}
	
				mChapterInfo.setPosition(Integer.parseInt(book.getmLastRead()));
	
				// Any previous page view is finished and removed first, so re-initialising does
				// not stack two page views in the container.
				if(mReaderPageView!=null){
					mReaderPageView.finish();
					mReaderContent.removeView(mReaderPageView);
				}
				mReaderPageView = new BookPageView(getApplicationContext(), mChapterInfo,mChapterProvider);
				mReaderPageView.setOnBookReadListener(mBookReadListener);
	
				mReaderLoadingBar.setVisibility(View.GONE);
				mReaderContent.addView(mReaderPageView);
	
				// The paging direction comes from the stored GeneralUtil.getFanYe setting.
				mReaderPageView.setOrientation(GeneralUtil.getFanYe(this));
				isInitLoadFinish = true;
	
				// Shows the help overlay on first use and brings it above the page view.
				// dispatchTouchEvent hides it on the next ACTION_UP.
				if (isReaderFirstUse) {
					if (findViewById(R.id.inner_help_to_reader) != null) {
						findViewById(R.id.inner_help_to_reader).setVisibility(
								View.VISIBLE);
					}
					if (findViewById(R.id.inner_help_to_reader) != null) {
						findViewById(R.id.inner_help_to_reader).bringToFront();
					}
				}
				
			}
	}

	// Works in three states. Before loading finishes, it uses default handling. While the loading
	// bar is visible, it consumes every event so pages cannot be turned. Otherwise it records the
	// down point and swallows gestures while a help overlay is active.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isInitLoadFinish == false) {
			return super.dispatchTouchEvent(ev);
		}else if (!mReaderLoadingBar.isShown()) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				mClickX = ev.getX();
				mClickY = ev.getY();

				if (isReaderFirstUse || (isReaderFirstUseGundong && isClickGundong)) {
					return true;
				} else {
					break;
				}
			case MotionEvent.ACTION_MOVE:

				if (isReaderFirstUse || (isReaderFirstUseGundong &&  isClickGundong)) {
					return true;
				} else {
					break;
				}
			case MotionEvent.ACTION_UP:

				// The ACTION_UP that ends the first gesture hides the help overlay and stores the
				// flag as false through Setting, so the overlay does not return in later sessions.
				if (isReaderFirstUse) {
					findViewById(R.id.inner_help_to_reader).setVisibility(
							View.GONE);

					mSetting.setReaderFastUse(false);
					isReaderFirstUse = false;

					return true;
				} else if (isReaderFirstUseGundong && isClickGundong) {
					findViewById(R.id.inner_help_to_reader_gundong)
							.setVisibility(View.GONE);

					mSetting.setReaderFastUseGundong(false);
					isReaderFirstUseGundong = false;
					isClickGundong = false;

					return true;
				}

			}
			return super.dispatchTouchEvent(ev);
		}else{
			return true;
		}
	}

	/**
	 * 触屏监听中心点可以唤醒菜单
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(isInitLoadFinish == false){
			return false;
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:


			int deltaX = (int) (event.getX() - mClickX);
			int deltaY = (int) (event.getY() - mClickY);
			// Squared values avoid a square root. For example, with a slop of 16 the limit is 256;
			// a move of (10,12) gives 244, which still counts as a tap.
			int distance = deltaX * deltaX + deltaY * deltaY;

			ViewConfiguration vc = ViewConfiguration.get(this);
			int mTouchSlop = vc.getScaledTouchSlop();

			if (distance > mTouchSlop * mTouchSlop) {
				return true;
			}

			if (Math.sqrt((event.getX()-centerX)*(event.getX()-centerX)+(event.getY()-centerY)*(event.getY()-centerY))<mR) {

				if (mReaderPageView.isGundong()) {

					openOptionsMenu();

				} else {

					openOptionsMenu();
				}
			}


			return true;

		}

		return false;
	}

	// mDialogGundong must already exist, or the lookup throws a NullPointerException.
	private void updataGundongTime() {
		TextView times = (TextView) mDialogGundong
				.findViewById(R.id.gundong_time);
		times.setText("" + mReaderPageView.getGundongTIme());

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The framework only opens an options menu that has a visible item. This blank item lets
		// openOptionsMenu reach onMenuOpened.
		menu.add("");
		return super.onCreateOptionsMenu(menu);

	}



	View mPageInfoSetView;
	Dialog mPageInfoSetMenu;
	View mPanelSet;
	View mPanelFont;
	View mPanelBackground;
	// Tracks the panel that is open inside the dialog: either mPanelBackground or null.
	View mLastPanel;

	// mPageInfoSetMenu is created in initView, so normally the second branch runs: it resizes the
	// dialog, clears the open panel, shows the dialog, fades it in and syncs the controls.
	// Returning false stops the framework from showing its own menu panel.
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		// This is null until initView has run, for example when only the failure layout is
		// showing. In that case nothing opens.
		if (mPageInfoSetView != null) {

			if (mPageInfoSetMenu == null && BookReaderActivity.this != null
					&& !BookReaderActivity.this.isFinishing()) {

				mLastPanel = null;

				mPageInfoSetMenu = new AlertDialog.Builder(BookReaderActivity.this).setView(mPageInfoSetView).show();

				WindowManager.LayoutParams lay = mPageInfoSetMenu.getWindow()
						.getAttributes();
				setParams(lay);

				openMenuUpdata();

			} else {

				WindowManager.LayoutParams lay = mPageInfoSetMenu.getWindow()
						.getAttributes();
				setParams(lay);

				if (BookReaderActivity.this == null
						|| BookReaderActivity.this.isFinishing()) {

				} else {
					mLastPanel = null;
					mPageInfoSetMenu.show();

				}

				mPageInfoSetView.startAnimation(getSetInAnimation(250));

				openMenuUpdata();
			}
		}
		return false;

	}

	// Syncs the dialog's controls with the page view's current state. It is skipped until a page
	// view exists.
	private void openMenuUpdata() {

		if (mReaderPageView != null) {

			updataFanjian();

			updataGunping();

			updataFanye();

		}
	}

	// Re-applies the stored orientation, then checks whichever of the lr or tb controls matches
	// it.
	private void updataFanye() {

		if (mReaderPageView != null) {
			mReaderPageView.setOrientation(GeneralUtil.getFanYe(this));
			if (mReaderPageView.getOrientation() == BookPageView.ORIENTATION_HORIZONTAL) {
				Checkable checkable = (Checkable) mPageInfoSetMenu
						.findViewById(R.id.reader_readmode_lr);
				checkable.setChecked(true);

			} else {

				Checkable checkable = (Checkable) mPageInfoSetMenu
						.findViewById(R.id.reader_readmode_tb);
				checkable.setChecked(true);
			}

		}

	}

	// Handles clicks from the settings dialog, the catalogue entry and the failure screen,
	// switching on the view id. Each analytics call is wrapped in try/catch so an analytics error
	// cannot abort the click.
	@Override
	public void onClick(View v) {

		int i = v.getId();

		if (i == R.id.reader_panel_close) {

			closeMenu();

		} else if (i == R.id.reader_nav_back) {
			mPageInfoSetMenu.dismiss();
			// The position is saved before finishing, so the next launch resumes here.
			saveBook();
			
			finish();
			ActivityAnimation.animation_ReaderFinash(this);

		} else if (i == R.id.reader_nav_background) {

			// Toggles the background panel. It animates in, replacing whatever panel was open, or
			// animates out if it is already the open panel.
			if (mLastPanel != mPanelBackground) {
				Xs8_AnimationUtil.startAnimationDIn(getBaseContext(),
						mPanelBackground, mLastPanel);
				mLastPanel = mPanelBackground;

			} else {
				Xs8_AnimationUtil.startAnimationout(getBaseContext(),
						mLastPanel);
				mLastPanel = null;
			}

		} else if (i == R.id.reader_nav_set) {
			// This button opens a RewardDialog for the book, the same dialog as reader_reward. If
			// construction throws, the error is caught, rd stays null and nothing is shown.
			closeMenu();

			RewardDialog rd = null;
			try {
				rd = new RewardDialog(this, book.getBid());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (rd != null) {
				rd.setCanceledOnTouchOutside(true);
				if (BookReaderActivity.this == null
						|| BookReaderActivity.this.isFinishing()) {
					
				} else {
					rd.show();
				}
			}

		} else if (i == R.id.reader_fontsize_larger) {

			mReaderPageView.setFontLager();

			// After each step, the larger button is disabled at the maximum size and the smaller
			// button is re-enabled. The smaller branch mirrors this at the minimum.
			if (mReaderPageView.isFontSizeLagest()) {

				mPageInfoSetMenu
				.findViewById(R.id.reader_fontsize_larger).setClickable(false);
			}
			
			if (!mReaderPageView.isFontSizeSmallest()) {

				mPageInfoSetMenu
				.findViewById(R.id.reader_fontsize_smaller).setClickable(true);
			}
			
			try {
				MobclickAgent.onEvent(getBaseContext(), "font_set");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_fontsize_smaller) {

			if(mReaderPageView!=null){
				mReaderPageView.setFontSmaller();
			}
			
			if (!mReaderPageView.isFontSizeLagest()) {

				mPageInfoSetMenu
				.findViewById(R.id.reader_fontsize_larger).setClickable(true);
			}
			
			if (mReaderPageView.isFontSizeSmallest()) {

				mPageInfoSetMenu
				.findViewById(R.id.reader_fontsize_smaller).setClickable(false);
			}
			
			
			try {
				MobclickAgent.onEvent(getBaseContext(), "font_set");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.xs8_news_reader_fan) {
			// fajian toggles the state, so it is called only when the tapped option differs from
			// the current one. Otherwise a repeated tap would flip it back.
			if (!mReaderPageView.isFan()) {

				mReaderPageView.fajian();
				updataFanjian();

			}
		} else if (i == R.id.xs8_news_reader_jian) {
			if (mReaderPageView.isFan()) {

				mReaderPageView.fajian();
				updataFanjian();

			}

		} else if (i == R.id.reader_backgroung_01) {

			// The drawable id is stored in Setting first so the choice persists, and then applied
			// to the live page view. The night and pink options send no analytics event.
			mSetting.setUserBakcgroundId(R.drawable.xs8_news_reader_bg_01);
			if (mReaderPageView != null) {
				mReaderPageView.setBackground(getResources().getDrawable(
						R.drawable.xs8_news_reader_bg_01));
			}

			try {
				MobclickAgent.onEvent(getBaseContext(), "bg_01");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_backgroung_02) {

			mSetting.setUserBakcgroundId(R.drawable.xs8_news_reader_bg_02);
			if (mReaderPageView != null) {
				mReaderPageView.setBackground(getResources().getDrawable(
						R.drawable.xs8_news_reader_bg_02));
			}

			try {
				MobclickAgent.onEvent(getBaseContext(), "bg_02");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_backgroung_03) {

			mSetting.setUserBakcgroundId(R.drawable.ic_reader_bg_03);
			if (mReaderPageView != null) {
				mReaderPageView.setBackground(getResources().getDrawable(
						R.drawable.ic_reader_bg_03));
			}

			try {
				MobclickAgent.onEvent(getBaseContext(), "bg_03");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_backgroung_04) {

			mSetting.setUserBakcgroundId(R.drawable.ic_reader_bg_04);
			if (mReaderPageView != null) {
				mReaderPageView.setBackground(getResources().getDrawable(
						R.drawable.ic_reader_bg_04));
			}

			try {
				MobclickAgent.onEvent(getBaseContext(), "bg_04");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_backgroung_05) {

			mSetting.setUserBakcgroundId(R.drawable.reader_bg_night);
			if (mReaderPageView != null) {
				mReaderPageView.setBackground(getResources().getDrawable(
						R.drawable.reader_bg_night));
			}

		}  
		else if (i == R.id.reader_backgroung_pink) {

			mSetting.setUserBakcgroundId(R.drawable.ic_background_pink);
			if (mReaderPageView != null) {
				mReaderPageView.setBackground(getResources().getDrawable(
						R.drawable.ic_background_pink));
			}

		} else if (i == R.id.reader_catalogue) {
			closeMenu();
			// Opens the drawer, parses the catalogue file, and marks each entry whose chapter file
			// exists under either the book directory or the "limit" directory. If parsing throws
			// IOException, the drawer closes and a toast is shown. A new adapter is built on each
			// opening.
			drawerLayout.openDrawer(Gravity.LEFT);
			// 展示侧滑菜单列表
		File file = getCatalogues();
		try {
			list = CatalogueAnalysis.analysisInfos(file);
			if (null != list && list.size() > 0) {
				for (BookCatalogue bc : list) {
					File single = new File(PathUtils.getSingleChapterPath(book.getBid(), bc.getTid()));
					File limitSingle = new File(PathUtils.getSingleChapterPath("limit", bc.getTid()));
					if (single.exists() || limitSingle.exists()) {
						bc.setExsit(true);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			drawerLayout.closeDrawers();
			ToastUtil.showToast("目录加载失败");
			return;
		}
		if (null != chapter_slide_list) {
			chapter_slide_list.setVisibility(View.VISIBLE);
			adapter = new MyExpandListChapter(list, book.getBid(), book.getmReadText(),this);
			chapter_slide_list.setAdapter(adapter);
			chapter_slide_list.setGroupIndicator(null);
			updateExpandAdapter();
			chapter_slide_list.setOnChildClickListener(adapter);
			
			// Sets the drawer to 90% of the screen width; for example, 720 pixels gives 648.
			int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) chapter_slide_linearLayout.getLayoutParams();
			lp.width = width;
			chapter_slide_linearLayout.setLayoutParams(lp);
		}
		}
		
		
		
		else if (i == R.id.reader_download) {

			// The background panel is animated out first, so it is not left open behind the
			// download dialog.
			if(mLastPanel==mPanelBackground){
				Xs8_AnimationUtil.startAnimationout(
						getBaseContext(), mLastPanel);
			}

			if (!isDownLoad) {
				startDownLoad();

			} else {
				ToastUtil.showToast("亲当前正在下载哦");
			}
			try {
				MobclickAgent.onEvent(getBaseContext(), "download_in_reader");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_linepadding_larger) {
			// 设置行间距纵向变大，和横向没关系
			if (mReaderPageView != null) {
				mReaderPageView.setLinePaddingLarger();
			}

			try {
				MobclickAgent.onEvent(getBaseContext(), "line_padding");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_linepadding_default) {
			// 设置行间距为默认值
			if (mReaderPageView != null) {
				mReaderPageView.setLinePaddingDefault();
			}

			try {
				MobclickAgent.onEvent(getBaseContext(), "line_padding");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_linepadding_smaller) {
			// 设置行间距纵向变小，和横向没关系

			if (mReaderPageView != null) {
				mReaderPageView.setLinePaddingSmaller();
			}

			try {
				MobclickAgent.onEvent(getBaseContext(), "line_padding");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (i == R.id.reader_default) {

			if (mReaderPageView != null) {
				mReaderPageView.resetReader();
			}

		} else if (i == R.id.reader_init_faied_updata) {
			// ERROR_NOT_CATALOGUE fetches the catalogue again, and a successful fetch re-runs
			// init. Any other code repeats the whole intent initialisation.
			if (ERROR_CODE == ERROR_NOT_CATALOGUE) {
				loadCatalogue();
			} else {
				getIntentGotoInit();
			}

		} else if (i == R.id.reader_init_faied_back) {
			finish();
			ActivityAnimation.animation_ReaderFinash(this);

		} else if (i == R.id.reader_fanjian) {

			// Unlike the fan and jian radio buttons, this toggles unconditionally.
			if (mReaderPageView != null) {
				mReaderPageView.fajian();
			}
			updataFanjian();

		} else if (i == R.id.reader_nav_bookshop) {

			if(mLastPanel==mPanelBackground){
				Xs8_AnimationUtil.startAnimationout(
						getBaseContext(), mLastPanel);
			}
			
			// The reader_nav_bookshop button opens a ShareDialog for the book.
			ShareDialog sd = new ShareDialog(this, book);
			sd.setCanceledOnTouchOutside(true);
			sd.show();

		} else if (i == R.id.reader_comment) {
			closeMenu();

			if(mLastPanel==mPanelBackground){
				Xs8_AnimationUtil.startAnimationout(
						getBaseContext(), mLastPanel);
			}
			// The dialog is kept in the public field dialog. Its key listener dismisses it on
			// back.
			dialog = new CommentDialog(this, book.getBid());
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					}
					return false;
				}
			});
			dialog.show();

		} else if (i == R.id.reader_reward) {
			closeMenu();

			if(mLastPanel==mPanelBackground){
				Xs8_AnimationUtil.startAnimationout(
						getBaseContext(), mLastPanel);
			}
			RewardDialog rd = new RewardDialog(this, book.getBid());
			rd.setCanceledOnTouchOutside(true);
			rd.show();
		}
	}

	public CommentDialog dialog = null;

	ChapterInfo mLastChapterInfo;
	//书本已读完，推荐书本
	private void displayBookRecommend() {
		if(null != book){
			mLastChapterInfo = mReaderPageView.getCurrentChapter();
			if (AppConfig.TAG == 16711682 || AppConfig.TAG == 16711681) {
				if (!isEnd) {
					isEnd = true;
					startActivity(new Intent(BookReaderActivity.this, BookRecommendActivity.class).
							putExtra("BID", "" + mIntentReadbookInfo.getBid()).
							putExtra("NAME", book.getTitle()).
							putExtra("CID", mIntentReadbookInfo.getCid()));
					finish();
				}
			}
		}
	}



	// Closes the drawer and shows the chapter directly if the provider can supply it. Otherwise it
	// fetches the chapter as VIP or free with reset set to true, so the response replaces the
	// current chapter instead of being appended as the next one.
	public void jumpToChapter(int chapterId) {

		drawerLayout.closeDrawers();

		ChapterInfo chapterInfo = mChapterProvider.requestChapter(chapterId);
		if (chapterInfo != null) {
			mReaderPageView.resetChapter(chapterInfo);
		} else {
			if (mChapterProvider.isVipChapter(chapterId)) {
				requestVipChapter(String.valueOf(chapterId), "正在加载章节", true);
			} else {
				requestNewOnLineChapter(String.valueOf(chapterId), "正在加载章节", true, true);
			}
		}
	}
	
ChapterInfo mChapterInfo;
	
	//章节列表选中自动滚动
	private void updateExpandAdapter() {
		if(adapter == null){
			
		}else{
			saveBook();
			
			if(!"".equals(book.getmReadText())){
				int index = getTidPosition(list);
				int groupPos = index / 30;
				int childPos = index % 30;
				chapter_slide_list.expandGroup(groupPos);
				chapter_slide_list.setSelectedGroup(groupPos);
				chapter_slide_list.setSelectedChild(groupPos, childPos, true);
			}else{
				chapter_slide_list.expandGroup(0);
			}
			adapter.mBid = book.getBid();
			// Long.parseLong needs mReadText to hold a numeric chapter id.
			adapter.mTid = Long.parseLong(book.getmReadText());
			adapter.notifyDataSetChanged();
			
		}
	}
	
	// The checkbox mirrors isGundong, and its label switches between the stop text and the scroll
	// text.
	private void updataGunping() {

		CheckBox checkable = (CheckBox) mPageInfoSetMenu
				.findViewById(R.id.reader_gunping);
		if (checkable != null) {

			checkable.setChecked(mReaderPageView.isGundong());
			if (checkable.isChecked()) {
				checkable.setText("停止");
			} else {
				checkable.setText("滚动");
			}

		}

	}

	// Checks the fan or jian radio button to match the page view's isFan state.
	private void updataFanjian() {

		RadioGroup fanjian = (RadioGroup) mPageInfoSetMenu
				.findViewById(R.id.xs8_news_reader_fanjian);
		if (fanjian != null && mReaderPageView != null) {

			if (mReaderPageView.isFan()) {

				RadioButton button = (RadioButton) fanjian
						.findViewById(R.id.xs8_news_reader_fan);
				button.setChecked(true);

			} else {

				RadioButton button = (RadioButton) fanjian
						.findViewById(R.id.xs8_news_reader_jian);
				button.setChecked(true);
			}
		}
	}

	// The book named by GeneralUtil.getLimitBookId cannot be downloaded. For other books a
	// two-button dialog appears: the positive button starts a non-VIP download, and the negative
	// button opens downTip, which offers a VIP download.
	private void startDownLoad() {
		String bookId = GeneralUtil.getLimitBookId(this);
		if(null != bookId && book.getBid().equals(bookId)){
			ToastUtil.showToast("亲，限免章节不支持下载哦！请见谅！");
		}else{
			try {
				Xs8_News_ShowMessage_Dialog builder = new Xs8_News_ShowMessage_Dialog(
						this);

				builder.setMessage(CommentConfig.MSG_DOWNLOAD_MSG);
				builder.setCancelable(false);

				builder.setPositiveButton(CommentConfig.MSG_DOWMLOAD_FREE_BTN,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startDown(false);

								if(BookReaderActivity.this == null ||BookReaderActivity.this.isFinishing() ){
									
								}else{
									dialog.cancel();
								}
								
							}
						});
				builder.setNegativeButton(CommentConfig.MSG_DOWNLOAD_VIP_BTN,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								downTip();
								
								if(BookReaderActivity.this == null ||BookReaderActivity.this.isFinishing() ){
									
								}else{
									dialog.cancel();
								}
								
							}
						});
				builder.setTitle(CommentConfig.MSG_DOWNLOAD_TITLE);
				builder.setCanceledOnTouchOutside(true);
				builder.showDialog();

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	// Second dialog of the download flow. Its positive button downloads non-VIP chapters and its
	// negative button downloads VIP ones.
	private void downTip() {
		try {
			Xs8_News_ShowMessage_Dialog builder = new Xs8_News_ShowMessage_Dialog(
					this);

			builder.setMessage(CommentConfig.MSG_DOWNLOAD_VIP);
			builder.setCancelable(false);

			builder.setPositiveButton(CommentConfig.MSG_DOWMLOAD_FREE_BTN,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startDown(false);
							
							if(BookReaderActivity.this == null ||BookReaderActivity.this.isFinishing() ){
								
							}else{
								dialog.cancel();
							}
						}
					});
			builder.setNegativeButton(CommentConfig.MSG_DOWNLOAD_VIP_BTN,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startDown(true);

							if(BookReaderActivity.this == null ||BookReaderActivity.this.isFinishing() ){
								
							}else{
								dialog.cancel();
							}
						}
					});

			builder.setTitle(CommentConfig.MSG_DOWNLOAD_TITLE);
			builder.setCanceledOnTouchOutside(true);
			builder.showDialog();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	// Passes HttpDownloadM.downLoadBook one of three type codes: one for punch books, and for
	// other books one of two chosen by isDownVip. The toast is shown even if the call threw.
	private void startDown(boolean isDownVip) {

		if (!book.isPunchBook()) {
			try {
				HttpDownloadM.downLoadBook(book.getBid(), book.getTitle(),
						isDownVip ? 15794178
								: 15794177);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				HttpDownloadM.downLoadBook(book.getBid(), book.getTitle(),
						15794179);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ToastUtil.showToast("亲，后台下载，不影响您正常阅读");
	}

	// Id of the most recently requested chapter. Success listeners read the chapter back with
	// Integer.parseInt(requestTid), and reloadChapter and the login dialog reuse it to retry.
	private String requestTid = "";

	// On any error, sets ERROR_CODE to ERROR_NOT_CATALOGUE so the retry button fetches the
	// catalogue again. It toasts a timeout for -1 or the server timeout code, and a storage
	// message for -2. On success it re-runs init, with hasTid depending on whether the intent
	// carried a chapter id.
	protected HttpInterfaceListener mGetBookDirectoryListener=new HttpInterfaceListener() {
		
		@Override
		public void onResult(BeanParent _bp) {
			
			if (_bp.isErr()) {
				
				int err_code = _bp.getErr_code();
				
				if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
					showText("数据请求超时");
				}

				if (err_code == -2) {
					showText("sd卡不存在");
				}
				ERROR_CODE = ERROR_NOT_CATALOGUE;
			}else{
				ERROR_CODE = ERROR_NOERROR;
				init(mIntentReadbookInfo.getTid()!=Integer.MAX_VALUE);
			}
			
		}
	};
	
	
	
	// reset is set through setReset before each request and cleared after every result, so it
	// affects one response only. On success the chapter either becomes the initial chapter (no
	// page view yet), refreshes a preload, replaces the current chapter (reset), or is appended as
	// the next chapter.
	protected HttpInterfaceListener.BaseHttpListener mGetVipChapterListener = new HttpInterfaceListener.BaseHttpListener() {
		boolean reset = false;
		@Override
		public void onResult(BeanParent parent) {
			if (parent.isErr()) {

				mHandler.sendEmptyMessage(MSG_REMODE_LOAGING);

				if (parent.getErr_code()==-1) {
					
					showText(getString(R.string.toast_timeout));

				} else if(parent.getErr_code()==AppConfig.CODE_COIN_LESS){
					
					// Too few coins and not-VIP errors both open the payment dialog. Other errors
					// toast the server message and, before a page view exists, offer a VIP retry.
					toAlipay(getString(R.string.xs8_news_reader_tishi));

				}else if(parent.getErr_code()==AppConfig.CODE_USER_NOT_VIP||
						parent.getErr_code()==AppConfig.CODE_USER_NOT_VIP2){
					
					toAlipay("您当前还不是VIP哦，快去充值成为VIP吧");

				}else {
					if (parent.getErr_msg() != null) {
						showText(parent.getErr_msg());

					}
					if (mReaderPageView == null) {
						reloadingDialog(true);
					}

				}

			} else {
				ChapterInfo c = requestChapter(Integer.parseInt(requestTid));
				if (mReaderPageView == null) {
					mChapterInfo = c;
					sendMessage(MSG_INITLOAD_FINASH);
				} else {
					if (preload) {
						mReaderPageView.onPreloadChapterUpdate();
						preload = false;
					} else if (reset) {
						mReaderPageView.resetChapter(c);
					} else {
						mReaderPageView.updateNextChapter(c);
					}
					removeLoading();
				}
				showText("您正在阅读VIP章节");


			}
			reset = false;
		}
		@Override
		public HttpInterfaceListener setReset(boolean value) {
			this.reset = value;
			return this;
		}
	};


	/**
	 * 请求VIP章节，未登录时弹出登录框
	 * @param tid 章节id
	 * @param msg 提示信息
	 */
	public void requestVipChapter(String tid, String msg) {
		requestVipChapter(tid, msg, false);
	}
	// Without a network connection it only shows a toast. When logged in, it starts the VIP
	// request and shows the spinner. When not logged in, it saves the position, remembers the
	// chapter id and shows a login dialog, which is reused if it already exists, and retries once
	// that dialog closes.
	public void requestVipChapter(String tid, String msg, boolean reset) {

		if (Network.IsHaveInternet(this)) {

			if (GeneralUtil.isLogin(getApplicationContext())) {
				
				String uid = GeneralUtil.getUid(getApplicationContext());
				
				new HttpInterfaceTask(this, mGetVipChapterListener.setReset(reset)).execute(
						HttpInterface.TASK_BOOK_CHAPTER_GETVIP_STRING,
						book.getBid(), tid, uid, "2");
				
				if(this == null ||this.isFinishing() ){
					
				}else{
					showLoading();
				}
				
				requestTid = tid;

			} else {

				showText("亲，您当前未登录不可以下载VIP章节哦");
				mHandler.sendEmptyMessage(MSG_REMODE_LOAGING);

				closeMenu();
				saveBook();
				requestTid = tid;

				if (loginDialog == null) {
					loginDialog = new LoginDialog(this, LoginDialog.WHERE_DIALOG, book.getBid());
				}

				if(!isFinishing()){
					loginDialog.show();
				}

				// Dialog.cancel runs the cancel listener before dismissing, so isCancel is already
				// true here when the user backed out. After a real login it retries: it calls
				// init(true) with no page view, otherwise it requests the chapter as VIP or free
				// depending on the provider and the login state.
				loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Cleared so that the next login prompt builds a fresh dialog with fresh
						// listeners.
						if (loginDialog != null) {
							loginDialog = null;
						}

						if (isCancel) {
							isCancel= false;
						} else {
							if (mReaderPageView == null || requestTid == null) {
								init(true);
							} else {
								int tid = Integer.parseInt(requestTid);
								if (mChapterProvider.isVipChapter(tid) && GeneralUtil.isLogin(getApplicationContext())) {
									requestVipChapter(Integer.toString(tid), "正在加载章节,请稍后...");
								} else if (!mChapterProvider.isVipChapter(tid)) {
									requestOnLineChapter(Integer.toString(tid), "正在加载章节,请稍后...");
								} else {
									ToastUtil.showToast( "请登录后重试");
								}
							}
						}
					}
				});

				loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
						// Cancelling before any page was shown leaves nothing to read, so the
						// screen closes.
						if (mReaderPageView == null) {
							finish();
						}
					}
				});

			}

		} else {
			showText(getString(R.string.toast_please_opennet));

		}

	}


	/**
	 * 获取普通章节，不判断是否是vip
	 * @param tid 章节id
	 * @param msg 提示信息
	 */
	private void requestOnLineChapter(String tid, String msg) {

		if (Network.IsHaveInternet(this)) {

			if (tid.equals("0")) {
				tid = String.valueOf(mChapterProvider.getFirstChapterTid());
			}

			new HttpInterfaceTask(this, mGetChapterListener).execute(
					HttpInterface.TASK_BOOK_CHAPTER_GET_STRING, book.getBid(),
					tid);
			requestTid = tid;

			showLoading();

		} else {
			showText(getString(R.string.toast_please_opennet));
			requestTid = tid;

		}

	}

	/**
	 * 获取普通章节，不判断是否是vip
	 * @param tid 章节id
	 * @param msg 提示信息
	 */
	private void requestNewOnLineChapter(String tid, String msg, boolean tip, boolean reset) {

		if (Network.IsHaveInternet(this)) {

			if (tid.equals("0")) {
				tid = String.valueOf(mChapterProvider.getFirstChapterTid());
			}

			new HttpInterfaceTask(this, mGetNewChapterListener.setReset(reset)).execute(
					HttpInterface.TASK_BOOK_CHAPTER_GET_STRING, book.getBid(),
					tid);
			requestTid = tid;

			if (tip)
				showLoading();

		} else {
			showText(getString(R.string.toast_please_opennet));
			requestTid = tid;

		}

	}

	// Offers a retry dialog only before a page view exists. On success with a page view, the
	// chapter refreshes a preload, replaces the current chapter or is appended as the next one.
	// Without a page view, only the spinner is hidden. reset is cleared after every result.
	protected HttpInterfaceListener.BaseHttpListener mGetNewChapterListener = new HttpInterfaceListener.BaseHttpListener() {
		boolean reset = false;
		@Override
		public void onResult(BeanParent parent) {
			if (parent.isErr()) {

				mHandler.sendEmptyMessage(MSG_REMODE_LOAGING);

				if (parent.getErr_code() == -1) {

					showText(getString(R.string.toast_timeout));

				} else if (parent.getErr_msg() != null) {
					showText(parent.getErr_msg());
				}
				if (mReaderPageView == null)
					reloadingDialog(false);

			} else {

				ChapterInfo c = requestChapter(Integer.parseInt(requestTid));

				if (mReaderPageView != null) {
					if (preload) {
						mReaderPageView.onPreloadChapterUpdate();
						preload = false;
					} else if (reset) {
						mReaderPageView.resetChapter(c);
					} else {
						mReaderPageView.updateNextChapter(c);
					}
				}
				removeLoading();
			}
			reset = false;
		}

		@Override
		public HttpInterfaceListener setReset(boolean value) {
			this.reset = value;
			return this;
		}
	};


	// Used for the initial online load, for retries and for the login retry. Success with no page
	// view makes the chapter the initial one. With a page view, it hides the spinner and posts the
	// chapter in a MSG_REQUEST_NEW_CHAPTER message.
	protected HttpInterfaceListener mGetChapterListener =new HttpInterfaceListener() {

		@Override
		public void onResult(BeanParent parent) {
			if (parent.isErr()) {
				
				mHandler.sendEmptyMessage(MSG_REMODE_LOAGING);

				if (parent.getErr_code() == -1) {
					
					showText(getString(R.string.toast_timeout));

				} else if (parent.getErr_msg() != null) {
					showText(parent.getErr_msg());
				}
				// 阅读界面尚未加载时弹出重试对话框
				if (mReaderPageView == null)
					reloadingDialog(false);

			} else {

				ChapterInfo c = requestChapter(Integer.parseInt(requestTid));
				if (mReaderPageView == null) {
					mChapterInfo = c;
					sendMessage(MSG_INITLOAD_FINASH);
				} else {
					mHandler.sendEmptyMessage(MSG_REMODE_LOAGING);
					Message msg = Message.obtain();
					msg.what = MSG_REQUEST_NEW_CHAPTER;
					msg.obj = c;
					mHandler.sendMessage(msg);
				}

			}
		}
	};

	private void showLoading(){
		// Removing and then re-adding the bar puts it last in the FrameLayout, so it draws above
		// the page view. It then restarts its animation.
		mReaderContent.removeView(mReaderLoadingBar);
		mReaderContent.addView(mReaderLoadingBar);
		mReaderLoadingBar.setVisibility(View.VISIBLE);
		Loading(mReaderLoadingBar,this);
	}
	private void removeLoading(){
		mReaderLoadingBar.setVisibility(View.GONE);
	}
	
	
	// Results go to mGetBookDirectoryListener, which re-runs init on success.
	protected void loadCatalogue() {
		if (Network.IsHaveInternet(getApplicationContext())) {
			new HttpInterfaceTask(this, mGetBookDirectoryListener).execute(
					HttpInterface.TASK_BOOK_CHAPTER_LIST_STRING, book.getBid());
		} else {
			showText(getString(R.string.toast_please_opennet));
		}
	}

	Xs8_News_ShowMessage_Dialog loadCatalogue;
	// Cached payment dialog used by toAlipay.
	Xs8_News_ShowMessage_Dialog builder;
	// Builds a new retry dialog on every call. It cannot be cancelled, so the user must either
	// retry with the last requested chapter or close the screen.
	private void reloadingDialog(boolean isVip) {


		// Copied into a final local so the anonymous listener can capture it.
		final boolean is=isVip;


		Xs8_News_ShowMessage_Dialog builder = new Xs8_News_ShowMessage_Dialog(this);

		builder.setMessage("加载失败，是否重新加载?");
		builder.setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				reloadChapter(is);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		builder.setTitle("重新加载?");
		builder.setCanceledOnTouchOutside(false);
		builder.showDialog();

	}
	
	
	// The dialog is built once and cached in builder, so only the first call's msg is used. It is
	// shown only when not already showing, so repeated failures do not stack dialogs. Confirming
	// opens the payment screen and finishes; cancelling re-runs init(false) if nothing is on
	// screen yet.
	private void toAlipay(String msg){
		
		if (builder == null) {
		builder = new Xs8_News_ShowMessage_Dialog(this);
		
		builder.setMessage(msg);
		builder.setCancelable(false);
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ActivityM.toPay(BookReaderActivity.this);
								finish();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						if(mReaderPageView==null){
							init(false);
						}

						if (BookReaderActivity.this == null ||BookReaderActivity.this.isFinishing() ) {
							
						} else {
							dialog.cancel();
						}
					}
				});

		builder.setTitle("温馨提示：");
		builder.setCanceledOnTouchOutside(false);
		}
		
		if (!builder.isShowing()) {
			builder.showDialog();
		}




	}

	// Retries requestTid as VIP or as a free chapter.
	protected void reloadChapter(boolean isVip) {
		if (isVip) {
			requestVipChapter(requestTid, "正在加载章节");
		} else {
			requestOnLineChapter(requestTid, "正在加载章节");
		}
	}

	// Re-applies the immersive flags from onCreate, then dismisses the dialog, fades out and hides
	// the panel view, and resets the open panel. Errors are caught so closing never crashes the
	// screen.
	private void closeMenu() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LOW_PROFILE
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

		if (mPageInfoSetMenu.isShowing()) {
			try {
				if (BookReaderActivity.this == null
						|| BookReaderActivity.this.isFinishing()) {
					
				} else {
					mPageInfoSetMenu.dismiss();
				}
				mPageInfoSetView.startAnimation(getSetOutAnimation(250));
				mPageInfoSetView.setVisibility(View.GONE);
				mPanelBackground.setVisibility(View.INVISIBLE);
				mLastPanel = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {

		}

	}

	SeekBar mBackLinghtSet;

	// The seek bar runs from 0 to 255 to match the system brightness setting, and starts at the
	// current value (0 if unreadable). Writing Settings.System needs the WRITE_SETTINGS
	// permission.
	private void initSetBackLinght() {

		mBackLinghtSet = (SeekBar) mPageInfoSetMenu
				.findViewById(R.id.reader_backlight);

		mBackLinghtSet.setMax(255);

		int normal = Settings.System.getInt(getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 0);
		mBackLinghtSet.setProgress(normal);

		mBackLinghtSet
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						int tmpInt = 0;

						tmpInt = seekBar.getProgress();
						Settings.System.putInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, tmpInt);

						// The value is read back with -1 as the fallback and scaled to the
						// window's 0–1 range; for example, 128 gives about 0.502. Values of 0 and
						// -1 fall outside (0,1], so the window keeps its previous brightness.
						tmpInt = Settings.System.getInt(getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS, -1);
						WindowManager.LayoutParams wl = getWindow()
								.getAttributes();

						float tmpFloat = (float) tmpInt / 255;
						if (tmpFloat > 0 && tmpFloat <= 1) {
							wl.screenBrightness = tmpFloat;
						}
						getWindow().setAttributes(wl);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});

	}
	// Back closes the drawer if it is open; otherwise it finishes and saves. saveBook still works
	// after finish, because finish only schedules destruction. The volume keys turn pages and are
	// consumed. Exceptions fall through to the default key handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				
				if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.closeDrawers();
				} else {
					finish();
					saveBook();
					ActivityAnimation.animation_ReaderFinash(this);
				}

				return true;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mReaderPageView.animationToNext();

				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:

				mReaderPageView.animationToPre();

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {

		// Sets the system stream to 0, reports the resume to analytics, and acquires the wake
		// lock, which onPause releases.
		isResume=true;
		super.onResume();

		mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		wakeLock.acquire();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {

		super.onPause();
		// The wake lock release is inside the try, so any exception it throws is caught and
		// logged.
		mAudioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, vol, 0);
		try {
			isResume=false;
			
			saveBook();
			
			MobclickAgent.onPause(this);
			
			wakeLock.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Saves the position, finishes the page view, and unsubscribes the preload so that its onNext
	// cannot reach the finished view.
	@Override
	protected void onDestroy() {
		isResume=false;

		saveBook();

		if (mReaderPageView != null) {
			mReaderPageView.finish();
		}

		if (preloadChapterUseCase != null) {
			preloadChapterUseCase.unsubscribe();
		}
		super.onDestroy();
	}

	// Callable from any thread; the handler runs the matching case on the main thread.
	public void sendMessage(int id) {
		mHandler.sendEmptyMessage(id);
	}


	// Each chapter request first refreshes the drawer selection, which also saves the book, and
	// then delegates to the provider.
	@Override
	public ChapterInfo requestPreChapter(ChapterInfo currentChapterInfo) {
		if (adapter != null) {
			updateExpandAdapter();
		} 
		return mChapterProvider.requestPreChapter(currentChapterInfo);
	}

	@Override
	public ChapterInfo requestNextChapter(ChapterInfo currentChapterInfo) {
		if (adapter != null) {
			updateExpandAdapter();
		} 
		return mChapterProvider.requestNextChapter(currentChapterInfo);
	}

	public ChapterInfo requestChapter(int tid) {
		if (adapter != null) {
			updateExpandAdapter();
		} 
		return mChapterProvider.requestChapter(tid);
	}

	Animation inAnimation;
	Animation outAnimation;

	// The animation is created once and reused, and each call overwrites its duration. Fills are
	// off, so the view returns to its normal state when the animation ends.
	Animation getSetInAnimation(int time) {


		if (inAnimation != null) {

			inAnimation.setDuration(time);
			return inAnimation;
		}

		inAnimation = new AlphaAnimation(0, 1);//起始透明度, 结束透明度
		inAnimation.setDuration(time);

		inAnimation.setFillAfter(false);
		inAnimation.setFillBefore(false);

		
		return inAnimation;
	}

	Animation getSetOutAnimation(int time) {


		if (outAnimation != null) {
			outAnimation.setDuration(time);
			return outAnimation;
		}

		outAnimation = new AlphaAnimation(1,0);//起始透明度, 结束透明度
		outAnimation.setDuration(time);

		outAnimation.setFillAfter(false);
		outAnimation.setFillBefore(false);
		return outAnimation;
	}

	// Copies the current chapter id, position, chapter index, chapter count and time into the
	// book, then persists it. Nothing is saved until both the page view and the book exist, and
	// any error is caught.
	private void saveBook() {
		try {
			if (mReaderPageView != null && book != null) {
				ChapterInfo info = mReaderPageView.getCurrentChapter();
				book.setmLastRead(Integer.toString(mReaderPageView.getCurrentPosition()));
				book.setmReadText(Integer.toString(info.getChapter_id()));

				String index = "" + mChapterProvider.getCurrentChapter(info.getChapter_id());
				if (!TextUtils.isEmpty(index)) {
					book.setmReadChapterIndex(index);
				} else {
					book.setmReadChapterIndex("0");
				}

				String count = "" + mChapterProvider.getChapterCount();
				if (!TextUtils.isEmpty(index)) {
					book.setmMaxChapterCount(count);
				} else {
					book.setmMaxChapterCount("-1");
				}

				book.setmLastReadTime(Long.toString(System.currentTimeMillis()));
				Xs8_Log.log_v(this, "BookReaderActivity.saveBook()-->chapter_id" + info.getChapter_id()
						+ "getChapter_title:" + info.getChapter_title());
				DataCenterHelper.saveBook(getApplicationContext(), book);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The current preload subscription. Each onPreloadChapter call unsubscribes the old one before
	// starting a new one.
	UseCase preloadChapterUseCase;

	private boolean preload = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	}

	
	// Callbacks from BookPageView as the reader moves through chapters.
	private OnBookReadListener mBookReadListener = new OnBookReadListener() {
		@Override
		//预加载回调
		public void onPreloadChapter(String preChapterId, String nextChapterId) {

			if (preloadChapterUseCase != null) { //取消所有订阅，停止所有订阅者接收数据
				preloadChapterUseCase.unsubscribe();
			}

			String vipChapterId = null;  //预加载VIP章节Id
			StringBuilder freeChapterIds = new StringBuilder(); //多个预加载章节Id，拼接
			String uid = null;
			if (!TextUtils.isEmpty(preChapterId)) {
				if (!(mChapterProvider.isVipChapter(Integer.parseInt(preChapterId)))) {
					freeChapterIds.append(preChapterId).append(",");
				}
			}

			if (!TextUtils.isEmpty(nextChapterId)
					&& !(mChapterProvider.isVipChapter(Integer.parseInt(nextChapterId)))) { //不是vip章节
				freeChapterIds.append(nextChapterId).append(",");
			} else if (GeneralUtil.getPreload(getApplicationContext())) {
				vipChapterId = nextChapterId; //vip章节
			}
			if (freeChapterIds.length() > 0) {  //是否有章节列表Id
				freeChapterIds.deleteCharAt(freeChapterIds.length() - 1);  //去掉末尾的逗号
			}

			if (!TextUtils.isEmpty(vipChapterId) && GeneralUtil.isLogin(getApplicationContext()))  //VIP章节且已登录时传入uid
				uid = GeneralUtil.getUid(getApplicationContext());

			// Work runs on the io scheduler and results arrive on the main thread. Each onNext
			// tells the page view to refresh its preloaded chapters.
			preloadChapterUseCase = new PreloadChapterUseCase(getApplicationContext(), book.getBid(),
					freeChapterIds.toString(), vipChapterId, uid, Schedulers.io(), AndroidSchedulers.mainThread());
			preloadChapterUseCase.execute(new Subscriber() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(Object o) {
					mReaderPageView.onPreloadChapterUpdate();
				}
			});
		}

		@Override
		public void onRequestNewChapter(String chapterId,boolean isPre) {
			if(isPre){
				int preChapterId = BookReaderActivity.this.mChapterProvider.getPreChapterId(Integer.parseInt(chapterId)); 
				if (mChapterProvider.isVipChapter(preChapterId)) {
					BookReaderActivity.this.requestVipChapter(String.valueOf(preChapterId),"正在加载章节");
				} else {
					BookReaderActivity.this.requestNewOnLineChapter(String.valueOf(preChapterId), "正在加载章节", true, false);
				}
			}else{
				int nextChapterId = BookReaderActivity.this.mChapterProvider.getNextChapterId(Integer.parseInt(chapterId));
				if (mChapterProvider.isVipChapter(nextChapterId)) {

					BookReaderActivity.this.requestVipChapter(String.valueOf(nextChapterId),"正在加载章节",false);
				} else {
					BookReaderActivity.this.requestNewOnLineChapter(String.valueOf(nextChapterId), "正在加载章节", true, false);
				}
			}
		}

		@Override
		public void onLastPage(String chapterId) {

		}


		@Override
		public void onNotLastPage() {

		}

		// Toast shown when the reader reaches the start of the book.
		@Override
		public void onBookStart() {
			ToastUtil.showToast("已到达书籍开头");
		}

		@Override
		public void onBookEnd() {
			BookReaderActivity.this.displayBookRecommend();
		}
	};

	
	// Runs each message on the main thread by calling into the activity. It holds a strong
	// reference to the activity.
	static final class ReaderHandler extends Handler {
		BookReaderActivity activity;

		public ReaderHandler(BookReaderActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_INITLOAD_FINASH:
				activity.initLoadBook();
				break;
			case MSG_INITLOAD_FINASH_DEBUG:

				activity.initLoadBook();
				break;

			// Provider initialisation failed, so the retry button is set to fetch the catalogue
			// again.
			case MSG_INITLOAD_CHAPTERNOTCRC:
				activity.initLoadingFaild("加载书籍失败，是否重新加载");
				activity.ERROR_CODE = activity.ERROR_NOT_CATALOGUE;
				break;

			// The saved chapter is not available locally, so it is fetched over the network, as
			// VIP or free depending on what LoadBook decided.
			case MSG_INITLOAD_READERVIP:
				// 正在VIP加载章节
				activity.requestVipChapter(activity.book.getmReadText(),
						"正在VIP加载章节");
				break;
			case MSG_INITLOAD_READERNOVIP:
				// 正在加载章节
				activity.requestOnLineChapter(activity.book.getmReadText(),
						"正在加载章节");
				break;

			case MSG_SHOW_TOAST:
				if (msg.obj != null && msg.obj instanceof ToastData) {
					ToastData data = (ToastData) msg.obj;
					ToastUtil.showToast(data.toast);
				}
				break;
			case MSG_REMODE_LOAGING:

				// Skipped while the activity is finishing.
				if (activity != null && activity.isFinishing()) {
					
				} else {
					activity.removeLoading();
				}
				

				break;

			case MSG_DOWNLOAD_OK:

				ToastUtil.showToast("亲，下载完成了");

				break;

			case MSG_TIME_OUT:

				ToastUtil.showToast(activity.getString(R.string.toast_timeout));

				break;
			case MSG_ERROR_MSG:

				ToastUtil.showToast(activity.mDownLoadErrorMsg);
				break;

			case MSG_OFFLINE:

				ToastUtil.showToast("没有打开网络不能下载哦");

				break;

			case MSG_NOT_LOGIN:

				ToastUtil.showToast("下载VIP章节需要登录，当前未登录");

				break;

			case MSG_REQUEST_NEW_CHAPTER:

				if (msg.obj instanceof ChapterInfo) {
					ChapterInfo chapterInfo = (ChapterInfo) msg.obj;
				}

				break;
			}
		}
	}

	// Runs on a worker thread. It builds the provider and picks a start chapter: the intent
	// chapter, then the saved chapter unless it is empty or "0", then the first chapter with the
	// position reset. If the provider cannot supply that chapter, it asks the main thread to fetch
	// it.
	private class LoadBook implements Runnable{

		boolean hasTid;

		public LoadBook(boolean hasTid) {
			this.hasTid = hasTid;
		}

		@Override
		public void run() {
			try {
				mChapterProvider = new ReaderChapterProvider(BookReaderActivity.this, mIntentReadbookInfo.getBid());
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An IOException from the constructor leaves the provider null, which is handled the
			// same way as initOk failing.
			if (mChapterProvider == null || !mChapterProvider.initOk()) {
				sendMessage(MSG_INITLOAD_CHAPTERNOTCRC);
			} else {
				if (hasTid) {
					try {
						mChapterInfo = requestChapter(Integer.parseInt(book.getmReadText()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(!hasTid&&book!=null&&book.getmReadText()!=null&&!book.getmReadText().equals("")&&!book.getmReadText().equals("0")){
					try {
						mChapterInfo = requestChapter(Integer.parseInt(book.getmReadText()));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else{

					// With no usable saved chapter, reading starts at the first chapter at
					// position 0.
					int firstChapter = mChapterProvider.getFirstChapterTid();
					Xs8_Log.log_v(this,"BookReaderActivity.LoadBook.run()=============================firstChapter:"+firstChapter);
					book.setmReadText(Integer.toString(firstChapter));
					book.setmLastRead("0");

					mChapterInfo = mChapterProvider.requestChapter(firstChapter);
				}

				if (mChapterInfo != null) {
					sendMessage(MSG_INITLOAD_FINASH);
				} else if (book != null && book.getmReadText() != null && mChapterProvider.isExist(Integer.parseInt(book.getmReadText())) && (mChapterInfo = mChapterProvider.requestChapter(Integer.parseInt(book.getmReadText()))) != null) {
					sendMessage(MSG_INITLOAD_FINASH);
				} else {
					if (mChapterProvider.isVipChapter(Integer.parseInt(book.getmReadText()))) {
						sendMessage(MSG_INITLOAD_READERVIP);
					} else {

						sendMessage(MSG_INITLOAD_READERNOVIP);

					}

				}

			}
		}
	}

	// Wraps the toast text so that the handler can type-check msg.obj.
	static class ToastData{


		String toast = "";

		public ToastData(String data) {
			super();
			toast = data;
		}

	}

	//固定消息
	public void showText(String text) {
		Message msg = Message.obtain();
		msg.what=MSG_SHOW_TOAST;
		msg.obj=new ToastData(text);
		mHandler.sendMessage(msg);
	}




	// The spinner's background must be an AnimationDrawable, or the cast throws a
	// ClassCastException.
	public void Loading(View view,Context context) {
		ImageView mView = (ImageView)view.findViewById(R.id.inner_loading_cicle);
		AnimationDrawable anim = (AnimationDrawable) mView.getBackground();
		anim.start();
	}

	/**说明：获取目录文件，限免书籍使用limit目录
	 * 
	 * @return 目录文件
	 */
	private File getCatalogues(){
		File file = null;
		String bookId =	GeneralUtil.getLimitBookId(this);
		if (null != bookId && book.getBid().equals(bookId)) {
			file = new File(PathUtils.getBookCataloguePath("limit"));
		} else {
			file = new File(PathUtils.getBookCataloguePath(book.getBid()));
		}
		return file;
	}
	/**说明：通过tid来查找位置
	 * @param list 章节目录
	 * @return
	 */
	private int getTidPosition(List<BookCatalogue> list){

		if(null != list && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getTid() == Long.parseLong(book.getmReadText())) {
					return i;
				}
			}
		}
		return 0;
	}


	// Chooses the path the same way as getCatalogues. If the file is missing, it shows the failure
	// layout: with an SD card it asks the user to update the book and sets ERROR_NOT_CATALOGUE,
	// and without one it asks for a card and sets ERROR_NOT_SDCARD.
	private boolean checkFdirExists(String fdirStr) {

		File catalogue = null;
		String bookId =	GeneralUtil.getLimitBookId(this);
		if(null != bookId && book.getBid().equals(bookId)){
			catalogue = new File(PathUtils.getBookCataloguePath("limit"));
		}else{
			catalogue = new File(PathUtils.getBookCataloguePath(book.getBid()));
		}
		if (!catalogue.exists()) {

			if(FileUtil.hasSdcard()){
				initLoadingFaild("亲，加载该书籍失败,请到书架更新本书");
				ERROR_CODE  = ERROR_NOT_CATALOGUE;
			}else{
				initLoadingFaild("亲，请插入SD卡!!!");
				ERROR_CODE  = ERROR_NOT_SDCARD;
			}

			return false;
		}

		return true;

	}
}
