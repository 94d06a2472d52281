/*
 * Decides what the launch screen shows, then hands off to MainTabActivity. After runtime
 * permissions are granted, or straight away below Android M, it goes fullscreen and sets
 * Constant.password from the device id. It then compares the last-entered version with the current
 * one: a match shows a cached ad with a countdown, anything else shows a four-page guide in a
 * ViewPager. The ad on screen is the one getSplashAdListener saved to the "config"
 * SharedPreferences on an earlier launch, and each online launch fetches and saves the next one.
 * The image-load callbacks start the countdown and wire ad clicks, and a skip, a cancel, a load
 * failure or the delayed handler each end in gotoBookShelf.
 */
package cn.xs8.app.activity.news;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.adapter.SplashAdapter;
import cn.xs8.app.activity.news.fragment.MiYueSplashEndFragment;
import cn.xs8.app.activity.news.fragment.RBSplashEndFragment;
import cn.xs8.app.activity.news.fragment.SplashEndFragment;
import cn.xs8.app.activity.news.fragment.SplashPagerFragment;
import cn.xs8.app.activity.news.ui.CountDownTimerView;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.SplashAd;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.CommentConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.AppConstant;
import cn.xs8.app.utils.DialogUtil;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * As the CountDownTimerView's cancel listener, this activity receives onCancel and then moves on
 * to the bookshelf.
 */
public class Xs8_News_SplashActivity extends FragmentActivity implements
		CountDownTimerView.OnCancelListener {
	private static final String TAG = "Xs8_News_SplashActivity";

	private CountDownTimerView mTimeCount;
	private ImageView mWelImage;
	private ImageView mDefaultImage;
	private ViewGroup mLinearLayout = null;
	private ImageView[] imageViews = null;

	/**
	 * The save* values are read from preferences before any fetch, so they always describe the ad
	 * fetched on an earlier launch.
	 */
	private String saveBid;
	private String saveImageUrl;
	private String savePic;
	private String saveTime;

	/**
	 * The m* values come from the current fetch and are only written back to preferences, never
	 * displayed in this run.
	 */
	private String mBid;
	private String mImageUrl = null;
	private String mPic;
	private String mTime;
	/**
	 * Read from the "jump" preference; the value "pay" makes an ad tap open the pay screen.
	 */
	private String jumpPay;

	private ViewGroup mViewGroup = null;
	private ViewPager mViewPager = null;
	/**
	 * Sent to Xs8_News_Corver as the "SplashActivity" extra when an ad with a book id is tapped.
	 */
	private String SplashTag = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set here; setUpByVersion chooses one after permissions resolve, so the
		// window stays blank while the permission prompt is up.
		applyPermisstion();
	}

	private void applyPermisstion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			 // RxPermissions emits a single Boolean for the whole request, true only when all five
			 // permissions are granted.
			 RxPermissions.getInstance(this).request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
					Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
					Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
				@Override
				public void call(Boolean aBoolean) {
					if (aBoolean) {
						initSetBaseInfo();
						setUpByVersion();
					} else {
						DialogUtil.showDialog(Xs8_News_SplashActivity.this, "权限获取失败", "软件需要获取必要的权限以保证正常使用", "授予权限", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Tries the system settings' app-details screen by explicit
								// component, then falls back to the implicit action if that
								// component is missing. The activity finishes either way, so the
								// app must be relaunched after granting.
								Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
								String pkg = "com.android.settings";
								String cls = "com.android.settings.applications.InstalledAppDetails";
								i.setComponent(new ComponentName(pkg, cls));
								i.setData(Uri.parse("package:" + getPackageName()));
								try {
									startActivity(i);
								} catch (ActivityNotFoundException e) {
									i.setComponent(null);
									startActivity(i);
								}
								finish();

							}
						}, "退出应用", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The exit button only acts while the activity is not already
								// finishing.
								if (Xs8_News_SplashActivity.this != null && !Xs8_News_SplashActivity.this.isFinishing()) {
									dialog.cancel();
									finish();
								}
							}
						}, false);
					}
				}
			});
		} else {
			initSetBaseInfo();
			setUpByVersion();
		}
	}

	private void initSetBaseInfo() {
			// 沉浸式全屏
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			// Immersive-sticky hides the status and navigation bars, which reappear only briefly
			// after a swipe.
			View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(uiOptions);

			// 每次进程序获取一次电话的IMEI，也就是手机的IMEI号。
			TelephonyManager tm = Xs8_Application.getTelephonyManager();
			// Only ids longer than 8 characters are used, cut to their first 8 (for example
			// "1234567890" becomes "12345678"). A null id or one of 8 or fewer characters falls
			// back to CommentConfig.XSPDPDPDP.
			String deviceId = tm.getDeviceId();
			if (deviceId != null && deviceId.length() > 8) {
				deviceId = deviceId.substring(0, 8);
				Constant.password = deviceId.getBytes();
			} else {
				Constant.password = CommentConfig.XSPDPDPDP;
			}
	}

	private void setUpByVersion() {
		// Equal versions take the ad path; any other value, such as on first install or after an
		// upgrade, takes the guide path.
		if (GeneralUtil.getLatestEnter(this).equals(AppConstant.getVersion(this))) {

			// 以前存在过书架
			GeneralUtil.saveIsFirstEnterBookshelf(this, "false");
			SharedPreferences sp = getSharedPreferences("config",
					Context.MODE_PRIVATE);
			saveBid = sp.getString("newBid", "");
			saveImageUrl = sp.getString("newImageUrl", "");
			savePic = sp.getString("newPic", "");
			// With no saved time the default "3" gives the countdown (3 + 1) * 1000 = 4000 ms.
			saveTime = sp.getString("newTime", "3");
			jumpPay = sp.getString("jump", "");
			// Online, the cached ad is shown while the next ad is fetched in parallel. Offline, a
			// plain splash is shown and the bookshelf opens after 1200 ms.
			if (Xs8_Application.isHaveInternet()) {
				showCountTime();
				new HttpInterfaceTask(Xs8_News_SplashActivity.this, getSplashAdListener)
						.execute(HttpInterface.TASK_SPLASH_GET_AD);
			} else {
				setContentView(R.layout.xs8_news_splash);
				MyHandler();
			}
		} else {
			// 第一次进入书架，显示3个引导页和1个结束页
			// 获取广告数据，供下次启动使用
			if (Xs8_Application.isHaveInternet()) {
				// The guide path still fetches an ad so the next launch has one cached.
				new HttpInterfaceTask(Xs8_News_SplashActivity.this, getSplashAdListener)
						.execute(HttpInterface.TASK_SPLASH_GET_AD);
			}
			initFirstEnterView();
		}
	}

	public void showCountTime() {

		setContentView(R.layout.xs8_news_splash);

		mWelImage = (ImageView) findViewById(R.id.activity_main);
		mDefaultImage = (ImageView) findViewById(R.id.activity_main_image);
		mTimeCount = (CountDownTimerView) findViewById(R.id.time_text);
		mTimeCount.setOnCancelListener(this);

		// isDigitsOnly screens out non-numeric values before Integer.valueOf; for example "5"
		// gives 6000 ms.
		if (!TextUtils.isEmpty(saveTime) && TextUtils.isDigitsOnly(saveTime)) { // 判断是否是数字（有效的）
			int i = Integer.valueOf(saveTime);
			mTimeCount.setTotalMills((i + 1) * 1000);
		}

		mTimeCount.setOnClickListener(new View.OnClickListener() { // 计时点击事件

					@Override
					public void onClick(View v) {
						try {
							// Tapping the countdown skips the ad; if cancelling throws, the
							// bookshelf is opened directly instead.
							mTimeCount.cancleWithOnfinish(true);
						} catch (Exception e) {
							gotoBookShelf();
						}
					}
				});

		// 判断是否有图片
		if (!TextUtils.isEmpty(savePic)) {
			// From here the imageLoader callbacks drive the screen; the countdown is not started
			// until the image arrives.
			mWelImage.setVisibility(View.VISIBLE);
			mDefaultImage.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(
					savePic, // 广告图片地址
					mWelImage, // 要进行图片加载的ImageView
					GlobalValues.welspash, // 显示配置
					imageLoader);
		} else {

			mDefaultImage.setVisibility(View.VISIBLE);
			mWelImage.setVisibility(View.GONE);
			// 延时进入书架
			MyHandler();
		}
	}

	private void MyHandler() {
		// The Handler is created on the UI thread, so gotoBookShelf runs there 1200 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				gotoBookShelf();
			}
		}, 1200);
	}

	private void gotoBookShelf() {

		// 跳转到书架主页
		Intent intent = new Intent();
		intent.setClass(this, MainTabActivity.class);
		// CLEAR_TOP removes any activities above an existing MainTabActivity in the task instead
		// of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		ActivityAnimation.animation_2in(Xs8_News_SplashActivity.this);
		finish();
	}

	/**
	 * While the ad loads the countdown is hidden. A failure skips straight to the bookshelf, and
	 * only a completed load shows and starts the countdown and makes the image tappable.
	 */
	private ImageLoadingListener imageLoader = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			mTimeCount.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			gotoBookShelf();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mTimeCount.setVisibility(View.VISIBLE);
			mTimeCount.start();
			// 设置图片点击事件
			mWelImage.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked in order: a "pay" jump, then an in-app book id, then an external
					// link. Every branch leaves this screen.
					if (!jumpPay.isEmpty() && jumpPay.equals("pay")) {
						try{
							MobclickAgent.onEvent(Xs8_News_SplashActivity.this, "pay_activity_splash");
						}catch (Exception e){
							e.printStackTrace();
						}

						// MainTabActivity is started first so the pay screen sits on top of it,
						// and backing out of pay lands on the main tabs.
						Intent intent = new Intent(Xs8_News_SplashActivity.this, MainTabActivity.class);
						startActivity(intent);
						Intent intentPay = new Intent(Xs8_News_SplashActivity.this, Xs8_News_UserInfo_Pay.class);
						startActivity(intentPay);
						mTimeCount.cancleWithOnfinish(false);
						finish();
					} else if (!TextUtils.isEmpty(saveBid)) { // 判断站内
						// The book screen is opened with the book id, and no MainTabActivity is
						// started beneath it on this branch.
						Intent intent = new Intent(Xs8_News_SplashActivity.this,
								Xs8_News_Corver.class);
						intent.putExtra("bid", saveBid);
						intent.putExtra("SplashActivity", SplashTag);
						startActivity(intent);
						mTimeCount.cancleWithOnfinish(false);
						ActivityAnimation.animation_2in(Xs8_News_SplashActivity.this);
						finish();
					} else if (TextUtils.isEmpty(saveBid)
							&& !TextUtils.isEmpty(saveImageUrl)) { // 判断站外图片
						// The main tabs go under the browser intent, so returning from the
						// external link lands on them.
						Intent intent = new Intent(Xs8_News_SplashActivity.this,MainTabActivity.class);
						startActivity(intent);
						Uri uri = Uri.parse(saveImageUrl);
						intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						mTimeCount.cancleWithOnfinish(false);
						ActivityAnimation.animation_2in(Xs8_News_SplashActivity.this);
						finish();
					} else if (TextUtils.isEmpty(saveBid)
							&& TextUtils.isEmpty(saveImageUrl)) {
						gotoBookShelf();
					}
				}
			});
			// The default image is hidden only once the ad image has actually loaded.
			mDefaultImage.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	@Override
	public void onCancel() {
		gotoBookShelf();
	}

	@Override
	protected void onStart() {
		// Runs on every start, not only the first, and uses the application context; these tasks
		// take no listener here.
		super.onStart();
		if (Network.IsHaveInternet()) {
			// 获取金额SMS短信的价格
			new HttpInterfaceTask(getApplicationContext())
					.execute(HttpInterface.TASK_SMS_PRICE_STRING);
			// 仅部分渠道请求URL
			if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711686
					|| AppConfig.TAG == 16711687) {
				new HttpInterfaceTask(getApplicationContext())
						.execute(HttpInterface.TASK_URL_STRING);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning without calling super keeps the framework from starting its back handling,
			// so the splash cannot be left with back.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 数据请求监听 ，获取开屏启动广告 */
	HttpInterfaceListener getSplashAdListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent result) {
			// The cast relies on TASK_SPLASH_GET_AD producing a SplashAd. On error nothing is
			// written, so the previously cached ad stays in place.
			SplashAd splashAd = (SplashAd) result;
			if (splashAd.isErr()) {
				int err_code = splashAd.getErr_code();
				if (err_code != -1 && err_code == AppConfig.CODE_TIMEOUT_ONSER) {
				}
			} else {
				// 需要进行初始化的参数
				mBid = splashAd.getBid();
				mImageUrl = splashAd.getUrl();
				mPic = splashAd.getPic();
				mTime = splashAd.getTime();
				String jump = splashAd.getJump();

				// 保存广告信息，供下次启动使用
				SharedPreferences settings = getSharedPreferences("config",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("newBid", mBid);
				editor.putString("newImageUrl", mImageUrl);
				editor.putString("newPic", mPic);
				editor.putString("newTime", mTime);
				editor.putString("jump", jump);
				// commit writes synchronously. The current screen already read the old values, so
				// these take effect on the next launch.
				editor.commit();
			}
		}
	};

	// 以下为引导页面--------------------------------------------------
	private ArrayList<Fragment> mSplashPagers = new ArrayList<>(4);

	/** 引导页和结束页都是Fragment */
	private void initFirstEnterView() {

		// Marks the bookshelf as a first entry and deletes the "limit" file under the download
		// directory.
		GeneralUtil.saveIsFirstEnterBookshelf(this, "true");
		FileUtil.delFile(AppConfig.getDownloadAt() + "limit");

		// Clearing first keeps the list at four pages if this runs again.
		mSplashPagers.clear();

		mSplashPagers.add(SplashPagerFragment.instance(new SplashPagerFragment.SplashItem(R.drawable.splash_1_bg, R.drawable.splash_1_body, R.drawable.splash_1_text)));
		mSplashPagers.add(SplashPagerFragment.instance(new SplashPagerFragment.SplashItem(R.drawable.splash_2_bg, R.drawable.splash_2_body, R.drawable.splash_2_text)));
		mSplashPagers.add(SplashPagerFragment.instance(new SplashPagerFragment.SplashItem(R.drawable.splash_3_bg, R.drawable.splash_3_body, R.drawable.splash_3_text)));
		// The end page is chosen by AppConfig.TAG; all other values get SplashEndFragment.
		if (AppConfig.TAG == 16711686) // 渠道专用结束页
			mSplashPagers.add(RBSplashEndFragment.instance());
		else if (AppConfig.TAG == 16711687) // 渠道专用结束页
			mSplashPagers.add(MiYueSplashEndFragment.instance());
		else
			mSplashPagers.add(SplashEndFragment.instance());

		mViewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_loading, null);
		mLinearLayout = (ViewGroup) mViewGroup.findViewById(R.id.acitvity_loading_ll);
		mViewPager = (ViewPager) mViewGroup.findViewById(R.id.activity_loading_vp);

		// One indicator dot is made per page, each with a 40 px left margin, and only the first
		// starts as selected.
		imageViews = new ImageView[mSplashPagers.size()];
		for (int i = 0; i < mSplashPagers.size(); i++) {
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.setMargins(40, 0, 0, 0);

			ImageView mImageView = new ImageView(this);
			mImageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));

			imageViews[i] = mImageView;

			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.corner_splash_select);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.corner_splash_normal);
			}

			mLinearLayout.addView(imageViews[i], mLayoutParams);
		}

		setContentView(mViewGroup);
		mViewPager.setAdapter(new SplashAdapter(getSupportFragmentManager(), mSplashPagers));
		// The listener must be created after setAdapter, because its field initializer reads the
		// adapter's page count.
		mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Keeps the indicator dots in step with the current ViewPager page.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		int mPageWidth = getWindowManager().getDefaultDisplay().getWidth();
		/**
		 * For example, a 1080 px wide display with four pages gives 4320.
		 */
		int mTotalScrollWidth = mPageWidth * mViewPager.getAdapter().getCount();

		// 选择第几个页面
		@Override
		public void onPageSelected(int position) {
			// The selected position gets the select drawable and every other dot gets the normal
			// one; for example, position 2 leaves dots 0, 1 and 3 normal.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position]
						.setBackgroundResource(R.drawable.corner_splash_select);
				if (position != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.corner_splash_normal);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {}
	}

}
