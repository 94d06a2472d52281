/*
 * Serves as the common base for the app's screens. In onCreate it sets the theme, status bar tint,
 * optional swipe-back and an optional network watcher, and onDestroy tears them down. Many public
 * methods build an Intent for another screen (browser, book detail, reader, login, book lists) and
 * start it, some with fixed request codes so callers can match results in onActivityResult.
 * Subclasses change behaviour by overriding hook methods such as getFlingBackFeature,
 * getSlidrPosition, getTranslucentStatus, getWindowBackgroundNullStatus and
 * registerNetworkChangeListener, which onCreate reads once. The vote dialog, the night overlay
 * view and the global message client are held in fields so lifecycle callbacks can pause, resume
 * or release them.
 */
package com.jaltelio.QDReader;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.components.api.LotteryCallback;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.component.entity.ShowBookDetailItem;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.component.report.CmfuTracker;
import com.jaltelio.QDReader.component.report.CmfuTrackerArgsItem;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.util.SystemBarTintUtil;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttp;
import com.jaltelio.QDReader.other.AdInitializer;
import com.jaltelio.QDReader.other.AppNavigator;
import com.jaltelio.QDReader.service.ConnectListener;
import com.daltetix.receiver.NetworkStateChangeReceiver;
import com.jaltelio.QDReader.util.ReportHelper;
import com.jaltelio.QDReader.view.GiftTipCallback;
import com.jaltelio.QDReader.view.GiftTipView;
import com.jaltelio.QDReader.view.LotteryView;
import com.daltetix.view.MsgGlobalClient;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.view.dialog.VoteDialog;
import com.jaltelio.QDReader.webview.engine.ProtocolConstants;
import com.daltetix.webview.common.ui.BrowserActivity;
import com.daltetix.login.LoginActivity;
import com.daltetix.pages.NotFoundPageActivity;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.pages.reader.QDReaderActivity;
import com.daltetix.pages.shortage.BookShortageActivity;
import com.daltetix.util.FastClickUtil;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.widget.interaction.InteractionType;
import com.jaltelio.QDReader.widget.slidr.SlidrConfigBuilder;
import com.jaltelio.QDReader.widget.slidr.SlidrInterface;
import com.jaltelio.QDReader.widget.slidr.SlidrListener;
import com.jaltelio.QDReader.widget.slidr.SlidrPosition;
import com.jaltelio.QDReader.widget.slidr.Slidr;
import com.tencent.stat.StatService;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BaseActivity extends FragmentActivity {
	/**
	 * Holds the night flag last written by setNightDayTheme: 1 means the dim overlay is shown, 0
	 * means it is removed.
	 */
	public int mTheme;
	/**
	 * Broadcast action sent from onCreate when a logged-in user's old reading records are not yet
	 * marked as uploaded in QDConfig.
	 */
	public static final String ACTION_UPLOAD_OLD_READ_RECORD = "com.jaltelio.QDReader.ACTION_UPLOAD_OLD_READ_RECORD";
	/**
	 * Stays null unless onCreate took the translucent status path, so every use must null-check
	 * it, as setStatusBarVisiable does.
	 */
	public SystemBarTintUtil mTintUtil;
	/**
	 * Cached application theme id from the manifest; -1 means not read yet, and checkThemeStatus
	 * fills it before getTranslucentStatus reuses it.
	 */
	public int mThemeResId = -1;
	/**
	 * Event names already sent through the once-only path of CmfuTracker; the list belongs to this
	 * activity instance, so a new screen can send the same name again.
	 */
	private ArrayList<String> mCmfuTracterOne = new ArrayList<String>();
	protected static boolean mIsInDiscuss = false;
	/**
	 * Non-null only when getFlingBackFeature returned true in onCreate;
	 * disallowSlidrInterceptTouchEvent relies on that null check.
	 */
	SlidrInterface slidrInterface;
	SlidrListener mSlidrListener = new BaseSlidrListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before the superclass creates anything.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// The theme has to be applied before any content view is inflated, so this runs before
		// subclass onCreate code that follows super.onCreate.
		checkThemeStatus();
		// FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older devices keep the default
		// opaque status bar and mTintUtil stays null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (getTranslucentStatus()) {
				setTranslucentStatus(true);
				// The helper is created after the window flag is set; setTranslucentStatus skipped
				// the tint because mTintUtil was still null, so the tint is switched on here.
				mTintUtil = new SystemBarTintUtil(this);
				mTintUtil.setStatusBarDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.top_navigation_bg_shape));
				mTintUtil.setStatusBarTint(true);
			}
		}
		// Swipe-back is attached only when a subclass enables it; the drag must start within 32 dp
		// of the chosen edge and uses a 0.8 threshold.
		if (getFlingBackFeature()) {
			slidrInterface = Slidr.attach(this, new SlidrConfigBuilder()
					.position(getSlidrPosition())
					.listener(mSlidrListener)
					.threshold(.8f)
					.edgeSize(DpUtil.dp2px(this, 32.0f))
					.build());
		}
		// The default hook returns null, so no receiver is registered; onDestroy unregisters only
		// when networkChangeReceiver was created here.
		ConnectListener connectListener = registerNetworkChangeListener();
		if (connectListener != null && connectListener instanceof ConnectListener) {
			networkChangeReceiver = new NetworkStateChangeReceiver();
			networkChangeReceiver.setStateToConnectedListener(connectListener);
			this.registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}

		// The setting is stored as a string and parsed with Integer.valueOf, so its default "0"
		// gives 0 and the broadcast is sent on every create until another value is stored. A
		// non-numeric stored value would throw NumberFormatException. isLogin can also show a
		// toast here.
		if (isLogin() && (Integer.valueOf(QDConfig.getInstance().GetSetting("UploadOldReadRecordSuccess", "0"))) == 0) {
			Intent intent = new Intent(ACTION_UPLOAD_OLD_READ_RECORD);
			ApplicationContext.getInstance().getApplicationContext().sendBroadcast(intent);
		}
		// The splash screen is matched by simple class name, so any class named SplashActivity
		// gets no message client; onResume and onPause repeat the same check.
		if (!"SplashActivity".equals(getClass().getSimpleName())) {
			mMsgGlobalClient = new MsgGlobalClient(this);
		}
	}

	/**
	 * Returns true only when the top activity of the most recent task is MainGroupActivity,
	 * compared by full class name; false when no task info is returned.
	 */
	protected boolean isMainGroupActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);

		if (task != null && task.size() > 0) {
			// check is some other activity the same task
			ComponentName cpn = task.get(0).topActivity;
			QDLog.e("cpn.getClassName()", cpn.getClassName());
			if ("com.jaltelio.QDReader.MainGroupActivity".equals(cpn.getClassName())) {
				// same task
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Released and cleared so a later openVote builds a fresh dialog instead of reusing one
		// tied to this activity.
		if (interactionDialog != null) {
			interactionDialog.release();
			interactionDialog = null;
		}

		// QDToast.toastList is static, so destroying any activity clears the toasts recorded for
		// all of them.
		if (!QDToast.toastList.isEmpty()) {
			QDToast.toastList.clear();
		}

		QDHttp.init(this);

		// The null check mirrors the condition in onCreate; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		if (networkChangeReceiver != null) {
			networkChangeReceiver.removeStateToConnectedListener();
			unregisterReceiver(networkChangeReceiver);
		}
		// Ad resources tied to this activity are released first, then the initializer's state is
		// cleared.
		AdInitializer.release(this);
		AdInitializer.clear();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Non-null only when registerNetworkChangeListener returned a listener during onCreate.
	 */
	private NetworkStateChangeReceiver networkChangeReceiver;

	/**
	 * 注册无网时动态监听网络
	 */
	protected ConnectListener registerNetworkChangeListener() {
		// Default of no listener means no connectivity broadcast receiver; subclasses return a
		// ConnectListener to be told about connectivity changes.
		return null;
	}

	/**
	 * Edge the swipe-back drag starts from; read only when getFlingBackFeature is true.
	 */
	protected SlidrPosition getSlidrPosition() {
		return SlidrPosition.LEFT;
	}

	/**
	 * Returns false only when the cached manifest theme is one of the two non-transparent styles;
	 * any exception leaves the default true. It compares the manifest theme, not the style set by
	 * checkThemeStatus, e.g. a manifest QDNoTransparentTheme gives false and onCreate skips the
	 * tint.
	 */
	protected boolean getTranslucentStatus() {
		boolean translucentNavi = true;
		try {
			int theme = mThemeResId;
			if (theme != -1) {
				//已经赋值
				theme = mThemeResId;
			} else {
				// info.theme is the application-level theme from the manifest, 0 when none is
				// declared.
				ApplicationInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
				theme = info.theme;
				mThemeResId = theme;
			}
			if (theme == R.style.QDNoTransparentTheme || theme == R.style.QDNoTransparentNoBackgroundTheme)
				translucentNavi = false;
		} catch (Exception e) {}
		return translucentNavi;
	}

	/**
	 * The default true makes checkThemeStatus pick the style without a window background;
	 * returning false keeps it.
	 */
	protected boolean getWindowBackgroundNullStatus() {
		return true;
	}

	/**
	 * Every manifest theme other than QDTransparentTheme is replaced by one of two non-transparent
	 * styles; if the package lookup throws, QDNoTransparentTheme is applied.
	 */
	private void checkThemeStatus() {
		try {
			int theme = mThemeResId;
			if (theme != -1) {
				//已经赋值
				theme = mThemeResId;
			} else {
				ApplicationInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).applicationInfo;
				theme = info.theme;
				mThemeResId = theme;
			}
			// Example: manifest theme 0 with the default hook gives
			// QDNoTransparentNoBackgroundTheme; QDTransparentTheme leaves the window theme
			// untouched.
			if (theme != R.style.QDTransparentTheme)
			{
				if(getWindowBackgroundNullStatus())
					setTheme(R.style.QDNoTransparentNoBackgroundTheme);
				else
					setTheme(R.style.QDNoTransparentTheme);
			}
		} catch (Exception e) {
			setTheme(R.style.QDNoTransparentTheme);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the vote dialog's state in step with the activity; onPause does the reverse.
		if (interactionDialog != null) {
			interactionDialog.resume();
		}

		if (!"SplashActivity".equals(getClass().getSimpleName()) && mMsgGlobalClient != null) {
			mMsgGlobalClient.onResume();
		}

		//腾讯统计:启动应用
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (interactionDialog != null) {
			interactionDialog.pause();
		}

		if (!"SplashActivity".equals(getClass().getSimpleName()) && mMsgGlobalClient != null) {
			mMsgGlobalClient.onPause();
		}

		//腾讯统计:结束应用
		StatService.onPause(this);

	}

	/**
	 * Does nothing when onCreate did not create the tint helper.
	 */
	public void setStatusBarVisiable(boolean isVisiable) {
		if (mTintUtil != null) {
			mTintUtil.setStatusBarTint(isVisiable);
		}
	}

	/**
	 * -1 stands for no current book; this class reports no position and sendPosition below ignores
	 * its input.
	 */
	public long getPositionBookid() {
		return -1;
	}


	public long getPositionChapterid() {
		return -1;
	}

	public void sendPosition(String position) {
	}

	/**
	 * Sets or clears only FLAG_TRANSLUCENT_STATUS with OR or AND-NOT, keeping other window flags,
	 * then writes the attributes back so the window applies them.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

		// During onCreate mTintUtil is still null here, so this branch acts only on later calls.
		if (mTintUtil != null) {
			if (on) {
				mTintUtil.setStatusBarTint(true);
			} else {
				mTintUtil.setStatusBarTint(false);
			}
		}
	}

	/**
	 * Default false: no swipe-back unless a subclass overrides.
	 */
	protected boolean getFlingBackFeature() {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends without automatic login marking and without extra arguments.
	 */
	public void CmfuTracker(String name, boolean isOne) {
		CmfuTracker(name, isOne, false);
	}

	/**
	 * With isOne true the name is stored before sending, so a second call with the same name
	 * returns early; e.g. CmfuTracker("a", true) twice sends one event, while isOne false forwards
	 * every call.
	 */
	public void CmfuTracker(String name, boolean isOne, boolean needAutoSetLogin, CmfuTrackerArgsItem... input) {
		if (isOne && mCmfuTracterOne.contains(name))
			return;
		if (isOne)
			mCmfuTracterOne.add(name);

		CmfuTracker.CmfuTracker(name, needAutoSetLogin, input);
	}

	/**
	 * 获取灌水统计时候的男生/女生
	 */
	public String CmfuTrackerGBString(int sex) {
		// Any value other than 0 maps to "girl", e.g. 1 or -1.
		return sex == 0 ? "boy" : "girl";
	}

	@SuppressWarnings("ResourceType")
	public Drawable getAttrDrawable(int resId) {
		// Resolves one attribute against the current theme; the TypedArray is recycled in finally
		// even if reading throws, and getDrawable gives null for an undefined attribute.
		TypedArray ta = obtainStyledAttributes(new int[]{resId});
		try {
			return ta.getDrawable(0);
		} finally {
			ta.recycle();
		}
	}

	@SuppressWarnings("ResourceType")
	public int getAttrColor(int resId) {
		// Falls back to 0, a fully transparent color, when the attribute is not defined.
		TypedArray ta = obtainStyledAttributes(new int[]{resId});
		try {
			return ta.getColor(0, 0);
		} finally {
			ta.recycle();
		}
	}

	public void Login() {

		// Request code 100 lets the caller's onActivityResult see the login result; the screen
		// slides in from the bottom.
		Intent i = new Intent();
		i.setClass(this, LoginActivity.class);
		startActivityForResult(i, 100);
		overridePendingTransition(R.anim.activity_bottom_enter, 0);
	}

	@SuppressWarnings("ResourceType")
	public void openReadingActivity(Intent intent) {
		// Replaces any target already in the intent but keeps its extras; the reader result
		// arrives with request code 4002.
		intent.setClass(this, QDReaderActivity.class);
		startActivityForResult(intent, 4002);
	}

	@SuppressWarnings("ResourceType")
	public boolean isLogin() {
		// The toast appears whenever SettingLoginOut holds "LoginFailed", yet the returned value
		// depends only on QDUserManager, so every login check can show it.
		if ("LoginFailed".equals(QDConfig.getInstance().GetSetting("SettingLoginOut", "0")))
			QDToast.show(this, ErrorCode.getResultMessage(-20030), false, DensityUtil.getTag(this));
		return QDUserManager.getInstance().isLogin();
	}

	@SuppressWarnings("ResourceType")
	public void openUrl(String url, String source) {
		// Null does nothing. Links whose lowercase form starts with the app scheme prefix go to
		// AppNavigator with the source tag; any other link goes to the system as ACTION_VIEW, and
		// a missing handler is only logged.
		if (url != null) {
			if (url.toLowerCase().startsWith(ProtocolConstants.SCHEME_PREFIX)) {
				AppNavigator.openUri(this, Uri.parse(url), source);
			} else {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					startActivity(it);
				} catch (ActivityNotFoundException ex) {
					QDLog.exception(ex);
				}
			}
		}
	}

	@SuppressWarnings("ResourceType")
	public void openUrl(String url) {
		// Same routing as the two-argument overload, without a source tag.
		if (url != null) {
			if (url.toLowerCase().startsWith(ProtocolConstants.SCHEME_PREFIX)) {
				AppNavigator.openUri(this, Uri.parse(url));
			} else {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW);
					it.setData(Uri.parse(url));
					startActivity(it);
				} catch (ActivityNotFoundException ex) {
					QDLog.exception(ex);
				}
			}
		}
	}

	public void openVote(String uri, long bookId, String from) {
		// Passing "qd" means this path always reaches the dialog branch of the four-String
		// overload.
		openVote(uri, bookId, from, "qd");
	}

	public void openVote(String uri, long bookId, String from, InteractionType type) {
		// A dialog is built only when none exists or the current one is hidden, so a repeat call
		// while one is visible keeps the old dialog and url; the type is set only when non-null.
		if (interactionDialog == null || !interactionDialog.isShowing()) {
			interactionDialog = new VoteDialog(this, bookId, from);
			interactionDialog.setUrl(uri);
			if (type != null)
				interactionDialog.setInteractionType(type);
		}
	}

	/**
	 * Vote dialog kept across calls and driven by onResume, onPause and onDestroy.
	 */
	private VoteDialog interactionDialog;

	public void openVote(String uri, long bookId, String from, String source) {
		// A null source throws NullPointerException; any source other than "qd" shows vote_error
		// for 5000 and opens nothing.
		if (!source.equals("qd")) {
			QDToast.show(getBaseContext(), getString(R.string.vote_error), 5000);
		} else if (interactionDialog == null || !interactionDialog.isShowing()) {
			interactionDialog = new VoteDialog(this, bookId, from);
			interactionDialog.setUrl(uri);
		}
	}

	/**
	 * 打开内部链接
	 */

	@SuppressWarnings("ResourceType")
	public void openInternalUrl(String url) {
		// The browser gets the address in the "Url" extra; a null url opens nothing.
		if (url != null) {
			Intent i = new Intent();
			i.setClass(this, BrowserActivity.class);
			i.putExtra("Url", url);
			startActivity(i);
		}
	}

	/**
	 * 打开图书详情
	 */

	@SuppressWarnings("ResourceType")
	public void openBookDetail(long mBookId) {
		// Nothing opens when FastClickUtil reports a rapid repeat; the id goes through
		// ShowBookDetailItem and its mQDBookId is sent as "QDBookId".
		if (!FastClickUtil.isFastClick()) {
			ShowBookDetailItem bookInfoItem = new ShowBookDetailItem(mBookId);
			Intent i = new Intent();
			i.setClass(this, BookDetailActivity.class);
			i.putExtra("QDBookId", bookInfoItem.mQDBookId);
			startActivity(i);
		}
	}

	/**
	 * 打开内部链接
	 */

	@SuppressWarnings("ResourceType")
	public void openInternalUrl(String url, int requestCode) {
		if (url != null) {
			Intent i = new Intent();
			i.setClass(this, BrowserActivity.class);
			i.putExtra("Url", url);
			// The caller's request code routes the browser result back to its onActivityResult.
			startActivityForResult(i, requestCode);
		}
	}

	/**
	 * 打开内部链接
	 */

	@SuppressWarnings("ResourceType")
	public void openInternalUrl(String url, boolean isShowBottom) {
		// Delegates with the share menu off.
		openInternalUrl(url, isShowBottom, false);
	}

	/**
	 * 打开内部链接
	 */

	@SuppressWarnings("ResourceType")
	public void openInternalUrl(String url, boolean isShowBottom, boolean isShowShare) {
		if (url != null) {
			Intent i = new Intent();
			i.setClass(this, BrowserActivity.class);
			i.putExtra("Url", url);
			i.putExtra("isShowBottom", isShowBottom);
			i.putExtra("isShowShare", isShowShare);
			startActivity(i);
		}
	}

	/**
	 * 打开内部链接
	 */

	@SuppressWarnings("ResourceType")
	public void openInternalUrl(String url, boolean isShowTop, boolean isShowBottom, boolean isShowShare,
								boolean isNeedRefresh) {
		// Unlike the other overloads this also sends isShowTop; the refresh flag travels as
		// "isShowRefresh" in every variant.
		if (url != null) {
			Intent i = new Intent();
			i.setClass(this, BrowserActivity.class);
			i.putExtra("Url", url);
			i.putExtra("isShowTop", isShowTop);
			i.putExtra("isShowBottom", isShowBottom);
			i.putExtra("isShowShare", isShowShare);
			i.putExtra("isShowRefresh", isNeedRefresh);
			startActivity(i);
		}
	}

	/**
	 * 打开内部链接
	 */

	@SuppressWarnings("ResourceType")
	public void openInternalUrl(String url, boolean isShowBottom, boolean isShowShare, boolean isNeedRefresh) {
		if (url != null) {
			Intent i = new Intent();
			i.setClass(this, BrowserActivity.class);
			i.putExtra("Url", url);
			i.putExtra("isShowBottom", isShowBottom);
			i.putExtra("isShowShare", isShowShare);
			i.putExtra("isShowRefresh", isNeedRefresh);
			startActivity(i);
		}
	}

	/**
	 * 打开内部链接
	 */

	@SuppressWarnings("ResourceType")
	public void openInternalUrl(String url, boolean isShowBottom, boolean isShowShare, boolean isNeedRefresh, int requestCode) {
		if (url != null) {
			Intent i = new Intent();
			i.setClass(this, BrowserActivity.class);
			i.putExtra("Url", url);
			i.putExtra("isShowBottom", isShowBottom);
			i.putExtra("isShowShare", isShowShare);
			i.putExtra("isShowRefresh", isNeedRefresh);
			startActivityForResult(i, requestCode);
		}
	}

	/**
	 * Adds the isCheckIn flag to the extras the other variants send.
	 */
	public void openInternalUrl(boolean isCheckIn, String url, boolean isShowBottomView, boolean isShowShareMenu, boolean isShowRefresh) {
		if (url != null) {
			Intent i = new Intent();
			i.setClass(this, BrowserActivity.class);
			i.putExtra("Url", url);
			i.putExtra("isShowBottom", isShowBottomView);
			i.putExtra("isShowShare", isShowShareMenu);
			i.putExtra("isShowRefresh", isShowRefresh);
			i.putExtra("isCheckIn", isCheckIn);
			startActivity(i);
		}
	}

	public void goToH5ShuPingInteraction(long mBookId) {
		Intent i = new Intent(this, BrowserActivity.class);
		// The page address is built by Urls from the book id.
		i.putExtra("Url", Urls.getH5ShuPingPageUrl(mBookId));
		startActivity(i);
	}

	/**
	 * 推荐书单页面
	 */
	public void openQDRecomBookListMineActivity() {
		// Guarded against rapid repeat taps like the book detail launchers.
		if (!FastClickUtil.isFastClick()) {
			startActivity(new Intent(this, QDRecomBookListMineActivity.class));
		}
	}

	public void goToCharge(int yuanbao) {
		// A user who is not logged in gets the login screen via startActivity, so unlike Login()
		// no result comes back to this activity.
		if (isLogin()) {
			// The recharge screen reads the signed-in account itself.
			QDReChargeUtil.startYWPay();
		} else {
			Intent i = new Intent();
			i.setClass(this, LoginActivity.class);
			startActivity(i);
		}
	}

	public void charge() {
		// -1 is the amount passed when no specific amount applies.
		goToCharge(-1);
	}

	@SuppressWarnings("ResourceType")
	public void showBookDetail(ShowBookDetailItem item) {
		if (!FastClickUtil.isFastClick()) {
			Intent i = new Intent();
			i.setClass(this, BookDetailActivity.class);
			i.putExtra("QDBookId", item.mQDBookId);
			startActivity(i);
		}
	}

	/**
	 * @param from 统计用，确定哪个模块跳转过来的
	 */
	@SuppressWarnings("ResourceType")
	public void showBookDetail(ShowBookDetailItem item, String from) {
		if (!FastClickUtil.isFastClick()) {
			Intent i = new Intent();
			i.setClass(this, BookDetailActivity.class);
			i.putExtra("QDBookId", item.mQDBookId);
			// ClickFrom is added only for a non-empty value, so null and "" send nothing.
			if (!TextUtils.isEmpty(from)) {
				i.putExtra("ClickFrom", from);
			}
			startActivity(i);
		}
	}

	@SuppressWarnings("ResourceType")
	public void showBookDetail(QDImageView imageView, View view, ShowBookDetailItem item) {
		if (!FastClickUtil.isFastClick()) {
			Intent i = new Intent();
			i.setClass(this, BookDetailActivity.class);
			i.putExtra("QDBookId", item.mQDBookId);
			startActivity(i);
		}
	}

	/**
	 * 打开编辑页
	 *
	 * @param bookId     书籍ID
	 * @param booklistId 书单ID
	 * @param recomWord  推荐语
	 */
	public void showBooklistEditBook(long bookId, long booklistId, String recomWord) {
		// The book-list editor uses recomBookListType to choose its mode, 3 here and 1 for adding
		// a book, and every launch of it uses request code 213.
		Intent i = new Intent();
		i.setClass(this, QDRecomBookListEditOrAddBookActivity.class);
		i.putExtra("recomBookListType", 3);
		i.putExtra("QDBookID", bookId);
		i.putExtra("BooklistId", booklistId);
		i.putExtra("recomWord", recomWord);
		startActivityForResult(i, 213);
	}

	public void showBooklistAddBook(long mBookId, long mBooklistId) {
		Intent i = new Intent();
		i.setClass(this, QDRecomBookListEditOrAddBookActivity.class);
		i.putExtra("recomBookListType", 1);
		i.putExtra("QDBookID", mBookId);
		i.putExtra("BooklistId", mBooklistId);
		startActivityForResult(i, 213);
	}


	public void showBooklistAddBookFromShowBookActivity(long mBookId, long mBooklistId, boolean isCreateBookList) {
		Intent i = new Intent();
		i.setClass(this, QDRecomBookListEditOrAddBookActivity.class);
		i.putExtra("recomBookListType", 1);
		i.putExtra("QDBookID", mBookId);
		i.putExtra("BooklistId", mBooklistId);
		// openFrom is 101, the same value showBooklistDetailFromShouChang sends to the detail
		// screen.
		i.putExtra("openFrom", 101);
		i.putExtra("CreateBookListSuccess", isCreateBookList);
		startActivityForResult(i, 213);
	}


	public void showBooklistAddBookFromShowBookActivity(long mBookId, long mBooklistId) {
		showBooklistAddBookFromShowBookActivity(mBookId, mBooklistId, false);
	}

	public void showBooklistDetail(long mBooklistId, boolean isCreateBookList, boolean isCreateBookInList) {
		Intent i = new Intent();
		// The book-list detail screen always returns under request code 214.
		i.setClass(this, RecomBookListDetailActivity.class);
		i.putExtra("RecomBookListId", mBooklistId);
		i.putExtra("CreateBookListSuccess", isCreateBookList);
		i.putExtra("CreateBookInListSuccess", isCreateBookInList);
		startActivityForResult(i, 214);
	}

	public void showBooklistDetail(long mBooklistId) {
		showBooklistDetail(mBooklistId, false, false);
	}


	public void showBooklistDetailFromShouChang(long mBooklistId) {
		Intent i = new Intent();
		i.setClass(this, RecomBookListDetailActivity.class);
		i.putExtra("RecomBookListId", mBooklistId);
		i.putExtra("openFrom", 101);
		startActivityForResult(i, 214);
	}

	public void showCreatBooklist() {
		// 0 is passed as the book id when no book is preselected.
		showCreatBooklist(0);
	}

	public void showCreatBooklist(long mBookId) {
		// Creation uses type 0 with request code 215; showEditBooklist opens the same screen with
		// type 2 and code 216.
		Intent i = new Intent();
		i.setClass(this, CreateRecomBookListActivity.class);
		i.putExtra("recomBookListType", 0);
		i.putExtra("QDBookID", mBookId);
		startActivityForResult(i, 215);
	}

	public void showEditBooklist(long id, String listName, String recommendation) {
		Intent i = new Intent();
		i.setClass(this, CreateRecomBookListActivity.class);
		i.putExtra("recomBookListType", 2);
		i.putExtra("BooklistId", id);
		i.putExtra("BookListName", listName);
		i.putExtra("recommendation", recommendation);
		startActivityForResult(i, 216);
	}


	/**
	 * 启动某个丢失的图免书
	 */
	public void showLostBook() {
		Intent i = new Intent();
		i.setClass(this, NotFoundPageActivity.class);
		startActivity(i);
	}

	/**
	 * 切换状态
	 */
	public void setNightDayTheme() {
		// Any stored value other than 1 flips to 1 and 1 flips to 0; the new value is saved before
		// the overlay changes, e.g. stored 0 becomes 1 and the overlay is added.
		mTheme = QDReaderUserSetting.getInstance().getSettingIsNight();
		mTheme = mTheme == 1 ? 0 : 1;
		QDReaderUserSetting.getInstance().setSettingIsNight(mTheme);

		setNight(mTheme);
	}

	/**
	 * 跳转到迷糊榜
	 */
	public void goToMiMeiList(long mQDBookId) {
		Intent i = new Intent();
		i.setClass(this, FansListActivity.class);
		i.putExtra("QDBookId", mQDBookId);
		startActivity(i);
	}

	/**
	 * 跳转到书荒榜
	 */
	public void goToShuHuangiList() {
		Intent i = new Intent();
		i.setClass(this, BookShortageActivity.class);
		startActivity(i);
	}

	/**
	 * Created once on first use and shared by setNight and resetNight.
	 */
	private View nightView;

	private void setNight(int theme) {
		// 切换完主题，更改日夜间模式设置
		ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
		if (theme == 1) {
			if (nightView == null) {
				nightView = new View(this);
				// ARGB black with alpha 0xb6, about 71% opaque.
				nightView.setBackgroundColor(0xb6000000);
			}
			// Adding a view that already has a parent throws IllegalStateException, so repeated
			// night calls add it only once.
			if (nightView.getParent() == null) {
				contentView.addView(nightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else {
			if (nightView != null)
				contentView.removeView(nightView);
		}
	}

	public void setCheckInLotteryNewView(final TextView mShakeText, String from, final LotteryCallback lotteryCallback) {
		// Skipped while finishing; the popup is full screen and focusable, and the window is
		// touched only by DismissWindowTask 200 ms later.
		if (!isFinishing()) {
			final LotteryView lotteryView = new LotteryView(getBaseContext());
			lotteryView.setFrom(from);
			if (mShakeText != null) {
				lotteryView.setShakeView(mShakeText);
			} else {
				lotteryView.setShakeView(null);
			}
			lotteryView.setLotteryCallBack(lotteryCallback);

			final PopupWindow pop = new PopupWindow(lotteryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			lotteryView.setPopupWindow(pop);
			pop.setOutsideTouchable(false);
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new DismissWindowTask(this, pop), 200);
		}
	}

	public void openGiftTip(String from, String tip, int newRank, GiftTipCallback giftTipCallback, String playerName, String form, int pos, boolean isNewPlayer) {
		// Unlike the lottery popup there is no isFinishing check here; the popup is handed to
		// GiftTipDismissTask with isNewPlayer after 300 ms.
		GiftTipView giftTipView = new GiftTipView(getBaseContext(), from, tip, newRank, giftTipCallback, playerName, form, pos);

		final PopupWindow pop = new PopupWindow(giftTipView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		giftTipView.setPopupWindow(pop);
		Handler handler = new Handler();
		handler.postDelayed(new GiftTipDismissTask(this, isNewPlayer, pop), 300);
	}

	public void openReport(String bookId, String chapterId) {
		// Skipped while the activity is finishing.
		if (!isFinishing()) {
			// chapterId must be a decimal long string; anything else makes parseLong throw
			// NumberFormatException.
			new ReportHelper(this).report(bookId, Long.parseLong(chapterId));
		}
	}

	public void openBookListReport(long mBookListId) {
		if (!isFinishing()) {
			// Skipped while the activity is finishing.
			new ReportHelper(this).report(mBookListId);
		}
	}

	/**
	 * Removing and re-adding the overlay puts it back as the topmost decor child, so views added
	 * since stay dimmed; acts only when night is stored as 1 and the overlay exists.
	 */
	protected void resetNight() {
		if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
			ViewGroup contentView = (ViewGroup) getWindow().getDecorView();
			if (nightView != null) {
				contentView.removeView(nightView);
				contentView.addView(nightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}
	}

	public void disallowSlidrInterceptTouchEvent(boolean disallow) {
		if (slidrInterface != null) {
			// lock(true) suspends the swipe-back drag and lock(false) restores it; nothing happens
			// when swipe-back was not attached.
			slidrInterface.lock(disallow);
		}
	}

	public void LoginOut(DialogInterface.OnClickListener listener) {
		// Shows only a confirmation; the caller's listener and a null second listener are passed
		// on, and this method does not log out itself.
		ConfirmDialog.show(this, getResources().getString(R.string.tuichu), getString(R.string.tuichu_denglu), getResources().getString(R.string.queren),
				getResources().getString(R.string.quxiao), listener, null);
	}

	/**
	 * Created in onCreate for every activity except SplashActivity, where it stays null.
	 */
	private MsgGlobalClient mMsgGlobalClient;
}
