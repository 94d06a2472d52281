/*
 * Builds a home screen with a rotating banner of ads fetched over the network, a four-tab pager of
 * fragments, and a header that collapses as the user drags. A touch-interception listener moves
 * the whole content container up or down, clamped between 0 and minus the flexible space, fading
 * the banner as it goes and snapping fully open or closed on release. Once the ads load, a Handler
 * message re-posts itself every 5 seconds to advance the banner. Swipes on the banner do the same
 * by hand. Both share the `position` index and the `points` dot list, and onPause, onResume and
 * onDestroy cancel or restart that message chain. Tapping an ad passes its URL to IntentWeb, which
 * opens either a book page or a web page.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.comment.R;

import cn.xs8.app.activity.news.ui.HomePageScrollViewExtend;
import cn.xs8.app.activity.news.ui.ScrollableTabView;
import cn.xs8.app.activity.news.ui.TabAdapter;
import cn.xs8.app.activity.news.ui.Xs8_News_Adapter_FragmentViewPager;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.HomeAd;
import cn.xs8.app.content.Home_Head_Ad;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.Utils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The activity is itself the pager's page listener and the gesture listener for the banner's
 * GestureDetector, so onFling and onSingleTapUp below handle banner touches.
 */
public class Xs8_News_HomePageActivity extends Xs8_News_BaseActivity implements
		ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener,
		HomePageScrollViewExtend.OnScrollListener {

	/**
	 * Holds one inflated child per ad, each tagged with its index in headList.
	 */
	ViewFlipper mHeadAdViewFlipper;
	View home_top_pager;
	/**
	 * Replaced as a whole by the parsed list when the ad request succeeds. It stays empty
	 * otherwise.
	 */
	List<Home_Head_Ad> headList = new ArrayList<Home_Head_Ad>();
	/** 当前轮滚广告位索引 */

	public int viewFlipperCurrentPosition = 0;
	private LinearLayout homead_linearLayout;
	/**
	 * One dot per ad, in the same order as headList. An empty list means no ads were loaded, which
	 * blocks flings and auto-advance.
	 */
	private ArrayList<ImageView> points = new ArrayList<ImageView>();

	/**
	 * Index of the ad currently shown. It is shared by the auto-advance handler and onFling, and
	 * wraps at both ends.
	 */
	int position = 0;
	TouchInterceptionFrameLayout mInterceptionLayout;
	FrameLayout topWrapper;
	View mBookSelfOpera;
	View bottomBar;
	ViewPager mBookSelfViewPager;
	/**
	 * Order must match the tab titles in ScrollingTabsAdapter, because the pager index selects
	 * both.
	 */
	List<Fragment> mList;
	ScrollingTabsAdapter mScrollingTabsAdapter;
	ScrollableTabView mScrollableTabView;
	int width;

	int height;
	float density;

	private int dispWidth;
	Animation ani;

	GestureDetector detector;

	ViewConfiguration vc;

	private int mSlop;

	/**
	 * Measured from topWrapper after the first layout. It is 0 until the posted Runnable in
	 * onCreate runs.
	 */
	private int mFlexibleSpaceHeight;

	private int mTabHeight;

	/**
	 * True once the current gesture has been claimed for moving the header. Later horizontal
	 * motion is then not handed back to the pager. Cleared on release.
	 */
	private boolean mScrolled;

	/**
	 * Keeps interception on for the rest of a gesture once the header has started moving, even
	 * after it reaches a limit.
	 */
	private boolean mTrans;

	private int statusHeight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xs8_news_home_page_activity);
		mBookSelfViewPager = (ViewPager) findViewById(R.id.xs8_news_home_page_viewparger);
		mHeadAdViewFlipper = (ViewFlipper) findViewById(R.id.xs8_news_home_head_ad_viewparger);
		homead_linearLayout = (LinearLayout) findViewById(R.id.xs8_news_photo_linearLayout);
		mScrollableTabView = (ScrollableTabView) findViewById(R.id.xs8_news_home_page_scrollabletabview);
		home_top_pager = findViewById(R.id.idd);

		mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.content_container);
		topWrapper = (FrameLayout) findViewById(R.id.top_wrapper);
		
		bottomBar = findViewById(R.id.xs8_news_boofself_nev_bottom_namal);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;

		dispWidth = dm.widthPixels;

		// Status bar height approximated as 24 dp. For example, density 3.0 gives 72 px.
		statusHeight = (int) (24 * density);

		setUpTable(65541);

		xs8_news_init();

		Utils.guide(this, R.layout.guide_home, "guidehome");
		setNavTitle(getString(R.string.xs8_news_user_premium));

		// List index equals tab and pager position: 0 selection, 1 free, 2 popularity, 3 classify.
		mList = new ArrayList<Fragment>();
		mList.add(new Xs8_News_HomePage_Selection_Framgment());
		mList.add(new Xs8_News_HomePage_Free_Framgment());
		mList.add(new Xs8_News_HomePage_Popularity_framgment());
		mList.add(new Xs8_News_HomePage_Classify_framgment());

		Xs8_News_Adapter_FragmentViewPager mBookselfFragmentViewPager = new Xs8_News_Adapter_FragmentViewPager(
				this.getSupportFragmentManager(), mBookSelfViewPager, mList);
		mBookSelfViewPager.setAdapter(mBookselfFragmentViewPager);
		mBookSelfViewPager.setOnPageChangeListener(this);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Screen width in pixels. Each tab button takes a quarter of it.
		width = mDisplay.getWidth();

		mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
		mScrollableTabView.setAdapter(mScrollingTabsAdapter);
		mScrollableTabView.setViewPage(mBookSelfViewPager);
		// `position` is still 0 here, so the first dot starts highlighted.
		viewFlipperCurrentPosition = position;

		// Fed only by the banner's touch listener, set up in setViewFlipper.
		detector = new GestureDetector(this);

		mHeadAdViewFlipper.removeAllViews();
		mHeadAdViewFlipper.setFlipInterval(5000);
		mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_in));
		mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				this, R.anim.left_out));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeadAdViewFlipper
				.getLayoutParams();

		// Banner height is two fifths of the screen width, e.g. 1080 px wide gives 432 px. The
		// pager wrapper's bottom margin gets the same value until the posted Runnable replaces it
		// with the tab height.
		params.height = dispWidth *2/5;
		
				((FrameLayout.LayoutParams) findViewById(R.id.pager_wrapper)
				.getLayoutParams()).setMargins(0, 0, 0, dispWidth*2/5);

		// The request completes asynchronously, and mGetAdListener fills the banner later.
		loadData();
		
		vc = ViewConfiguration.get(this);

		mSlop = vc.getScaledTouchSlop();

		mInterceptionLayout
				.setScrollInterceptionListener(mInterceptionListener);
		// Posted so the heights read below come from a finished layout. Before layout, getHeight
		// returns 0.
		mInterceptionLayout.post(new Runnable() {
			@Override
			public void run() {
				mTabHeight = mScrollableTabView.getHeight();
				mFlexibleSpaceHeight = topWrapper.getHeight();
				int bottomLayoutHeight = bottomBar.getHeight();

				((FrameLayout.LayoutParams) findViewById(R.id.pager_wrapper)
						.getLayoutParams()).bottomMargin = mTabHeight;
				findViewById(R.id.pager_wrapper).setPadding(0,
						mFlexibleSpaceHeight, 0, 0);
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(
						R.id.home_page_parent).getLayoutParams();
				// The parent is made taller than the screen by the amount the header can collapse,
				// and the bottom bar is shifted up by that same amount so it stays on screen. For
				// example, on KitKat with content 1800, flexible 600, status 72 and tab 120, the
				// height is 2208 and the bar sits at -408.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					lp.height = getScreenHeight() + mFlexibleSpaceHeight
							- statusHeight - mTabHeight;
					mInterceptionLayout.requestLayout();
					bottomBar.setTranslationY(-mFlexibleSpaceHeight
							+ statusHeight + mTabHeight);
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					lp.height = getScreenHeight() + mFlexibleSpaceHeight;
					mInterceptionLayout.requestLayout();
					bottomBar.setTranslationY(-mFlexibleSpaceHeight);
				} else {
					lp.height = getScreenHeight() + mFlexibleSpaceHeight - statusHeight;
					mInterceptionLayout.requestLayout();
					ViewHelper.setTranslationY(bottomBar,
							-mFlexibleSpaceHeight);
				}

				mBookSelfViewPager.requestLayout();
				// Re-applies the container's current translation, which is 0 at start.
				updateFlexibleSpace();
			}
		});

	}
	
	/**
	 * Height of the window's content frame. It is 0 until that view has been laid out.
	 */
	protected int getScreenHeight() {
		return findViewById(android.R.id.content).getHeight();
	}
	
	/**
	 * Reads the container's translation through ViewHelper and writes it back.
	 */
	private void updateFlexibleSpace() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			updateFlexibleSpace(ViewHelper.getTranslationY(mInterceptionLayout));
		} else {
			updateFlexibleSpace(ViewHelper.getTranslationY(mInterceptionLayout));
		}
	}

	private void updateFlexibleSpace(float translationY) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ViewHelper.setTranslationY(mInterceptionLayout, translationY);
		} else {
			ViewHelper.setTranslationY(mInterceptionLayout, translationY);
		}
	}

	/**
	 * Finds the view with id `scroll` inside the current page's fragment. Returns null when the
	 * fragment's view has not been created yet.
	 */
	private ObservableScrollView getCurrentScrollable() {
		ObservableScrollView view = null;
		Fragment fragment = getCurrentFragment();
		if (fragment == null) {
			return null;
		}
		View fragmentView = fragment.getView();
		if (fragmentView == null) {
			return null;
		}
		view = (ObservableScrollView) fragmentView.findViewById(R.id.scroll);
		return view;
	}

	private Fragment getCurrentFragment() {

		// ViewPager's current item indexes mList directly, so the two must stay the same length
		// and order.
		return mList.get(mBookSelfViewPager.getCurrentItem());

	}

	private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {

		@Override
		public boolean shouldInterceptTouchEvent(MotionEvent ev,
				boolean moving, float diffX, float diffY) {
			// An unclaimed gesture that moves sideways beyond the touch slop and more sideways
			// than vertically goes to the pager. For example, diffX 30, diffY 5 and slop 16 return
			// false.
			if (!mScrolled && mSlop < Math.abs(diffX)
					&& Math.abs(diffY) < Math.abs(diffX)) {
				return false;
			}

			ObservableScrollView scrollable = getCurrentScrollable();

			if (scrollable == null) {
				mScrolled = false;
				return false;
			}

			// If interceptionLayout can move, it should intercept.
			// And once it begins to move, horizontal scroll shouldn't work any
			// longer.
			int flexibleSpace = 0;

			// flexibleSpace is the furthest the container may move up. On KitKat it also subtracts
			// the status height, matching the layout math in onCreate.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				flexibleSpace = mFlexibleSpaceHeight - mTabHeight - statusHeight;
			} else {
				flexibleSpace = mFlexibleSpaceHeight - mTabHeight;
			}

			int translationY = 0;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				translationY = (int) ViewHelper
						.getTranslationY(mInterceptionLayout);
			} else {
				translationY = (int) ViewHelper
						.getTranslationY(mInterceptionLayout);
			}
			// A move counts as vertical only when |diffY| exceeds |diffX| by more than 10 px. The
			// sign of diffY then picks the branch.
			boolean scrollingUp = 0 < diffY
					&& Math.abs(diffY) > Math.abs(diffX) + 10f;
			boolean scrollingDown = diffY < 0
					&& Math.abs(diffY) > Math.abs(diffX) + 10f;

			if (scrollingUp) {
				// With positive diffY, the header is claimed only when partly collapsed and the
				// list is at its top, so the header expands before the list scrolls.
				if (translationY < 0 && scrollable.getScrollY() <= 0.1) {
					mScrolled = true;
					mTrans = true;
					return true;
				}
			} else if (scrollingDown) {
				// With negative diffY, the header is claimed while it can still move further up.
				if (-flexibleSpace < translationY) {
					mScrolled = true;
					mTrans = true;
					return true;
				}
			}
			// While the header is between its limits, or this gesture already moved it, the
			// gesture stays with the container.
			if (translationY > -flexibleSpace && translationY < 0) {
				mScrolled = true;
				mTrans = true;
				return true;
			} else if (mTrans) {
				mScrolled = true;
				mTrans = true;
				return true;
			} else {
				mScrolled = false;
				mTrans = false;
				return false;
			}

		}

		private float hY;

		@Override
		public void onDownMotionEvent(MotionEvent ev) {
			// Raw Y at touch-down. On release it is compared with the final raw Y to choose the
			// snap direction.
			hY = ev.getRawY();
		}

		@Override
		public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
			float translationY = 0;
			int flexibleSpace = 0;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				flexibleSpace = mFlexibleSpaceHeight - mTabHeight - statusHeight;
				// ScrollUtils.getFloat clamps to [-flexibleSpace, 0]. For example, translation
				// -100 and diffY -50 with flexibleSpace 400 give -150.
				translationY = ScrollUtils.getFloat(
						ViewHelper.getTranslationY(mInterceptionLayout)
								+ diffY, -flexibleSpace, 0);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				flexibleSpace = mFlexibleSpaceHeight - mTabHeight;
				translationY = ScrollUtils.getFloat(
						ViewHelper.getTranslationY(mInterceptionLayout)
								+ diffY, -flexibleSpace, 0);
			} else {
				flexibleSpace = mFlexibleSpaceHeight - mTabHeight;
				translationY = ScrollUtils.getFloat(
						ViewHelper.getTranslationY(mInterceptionLayout)
								+ diffY, -flexibleSpace, 0);
			}

			updateFlexibleSpace(translationY);
			// Alpha falls with the square of the collapsed fraction. For example, translation -200
			// with flexibleSpace 400 gives 1 - 0.25 = 0.75, and a fully collapsed header gives 0.
			ViewHelper
					.setAlpha(
							home_top_pager,
							(float) (1 - Math.pow(
									Math.abs(translationY) / flexibleSpace, 2)));

		}

		@Override
		public void onUpOrCancelMotionEvent(MotionEvent ev) {
			// Lets the next gesture start unclaimed.
			mScrolled = false;

			int flexibleSpace = 0;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				flexibleSpace = mFlexibleSpaceHeight - mTabHeight - statusHeight;
			} else {
				flexibleSpace = mFlexibleSpaceHeight - mTabHeight;
			}
			// 得到在y轴上滑到的距离
			float cY = ev.getRawY() - hY;
			// Snapping uses net travel since touch-down, not the last move. Any net upward travel
			// collapses fully in 120 ms and any net downward travel reopens fully. Zero travel
			// leaves the header where it is.
			if (cY < 0) {// 上滑效果，自动贴在顶部
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator animator;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					animator = ObjectAnimator
							.ofFloat(mInterceptionLayout, "translationY",
									new float[] { -flexibleSpace });
				} else {
					animator = ObjectAnimator
							.ofFloat(mInterceptionLayout, "translationY",
									new float[] { -flexibleSpace });
				}
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(
						home_top_pager, "alpha", new float[] { 0 });
				// The interpolator and duration are set on the translation animator only. The
				// alpha animator keeps its own defaults inside the set.
				animator.setInterpolator(new DecelerateInterpolator());
				animator.setDuration(120);
				animatorSet.playTogether(animator, animator1);
				animatorSet.start();
			} else if (cY > 0) {// 下滑，自动滑回到起始位置
				AnimatorSet animatorSet = new AnimatorSet();
				ObjectAnimator animator;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					animator = ObjectAnimator.ofFloat(mInterceptionLayout,
							"translationY", new float[] { 0 });
				} else {
					animator = ObjectAnimator.ofFloat(mInterceptionLayout,
							"translationY", new float[] { 0 });
				}
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(
						home_top_pager, "alpha", new float[] { 1 });
				animator.setInterpolator(new DecelerateInterpolator());
				animator.setDuration(120);
				animatorSet.playTogether(animator, animator1);
				animatorSet.start();
			}
			
			// Cleared so the next gesture decides interception afresh.
			mTrans = false;
		}
	};

	
	/**
	 * On error it shows a toast (error code -1 gives the timeout text) and a placeholder image. On
	 * success it parses the ad list, builds the banner, starts the 5-second auto-advance chain and
	 * sets mRunning so onResume can restart it.
	 */
	protected HttpInterfaceListener mGetAdListener = new HttpInterfaceListener() {
		@Override
		public void onResult(BeanParent bean) {
			HomeAd home_ad = (HomeAd) bean;
			if (home_ad.isErr()) {
				if (home_ad.getErr_code() == -1) {
					ToastUtil.showToast("连接超时");
				} else {
					ToastUtil.showToast(home_ad.getErr_msg());
				}
				setViewFlipper(false);
			} else {
				headList = FastJsonHelper.getListObject(home_ad.getAd(),
						Home_Head_Ad.class);
				setViewFlipper(true);
				Message msg = mHandler.obtainMessage(FLIP_MSG);
				mHandler.sendMessageDelayed(msg, 5000);
				mRunning = true;
			}
		}
	};

	/**
	 * Inflates one banner child per ad in list order. Each child's tag is its index, which
	 * onSingleTapUp uses to find the ad again.
	 */
	private void setViewFlipperItem(int position) {
		for (int i = 0; i < headList.size(); i++) {
			View photo_view = LayoutInflater.from(this).inflate(
					R.layout.xs8_news_homead_viewflipper, null);
			ImageView im = (ImageView) photo_view
					.findViewById(R.id.xs8_news_photo_view_flipper_im);
			imageLoader.displayImage(headList.get(i).getPic(), im,
					GlobalValues.home_ad_opt);
			photo_view.setTag(i);
			mHeadAdViewFlipper.addView(photo_view);
		}
	}

	/**
	 * Without a connection, it skips the request and shows the placeholder and a prompt to enable
	 * the network.
	 */
	private void loadData() {
		if (Network.IsHaveInternet(this)) {
			new HttpInterfaceTask(this, mGetAdListener)
					.execute(HttpInterface.TASK_HOME_AD_STRING);
		} else {
			setViewFlipper(false);
			ToastUtil.showToast("请打开网络重新加载");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Clears the banner's children first. On success it adds the ad views, a touch listener and a
	 * fresh dot list; otherwise it adds one placeholder child.
	 */
	protected void setViewFlipper(boolean isLoadSucc) {
		mHeadAdViewFlipper.removeAllViews();
		if (isLoadSucc) {
			setViewFlipperItem(position);
			mHeadAdViewFlipper.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (headList == null) {
						return false;
					}

					// Forwarding to the detector makes onFling and onSingleTapUp on this activity
					// run for banner touches.
					return detector.onTouchEvent(event);

				}

			});

			mHeadAdViewFlipper.setLongClickable(true);
			points = new ArrayList<ImageView>();
			for (int i = 0; i < headList.size(); i++) {
				ImageView iv = new ImageView(this);
				if (i == viewFlipperCurrentPosition) {
					iv.setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
				} else {
					iv.setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
				}
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Dot size and margins are raw pixels, not scaled by density.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						15, 15);
				lp.setMargins(6, 6, 6, 6);
				iv.setLayoutParams(lp);

				homead_linearLayout.addView(iv);
				points.add(iv);
			}
		} else {
			View photo_view = LayoutInflater.from(this).inflate(
					R.layout.xs8_news_homead_viewflipper, null);
			ImageView im = (ImageView) photo_view
					.findViewById(R.id.xs8_news_photo_view_flipper_im);
			im.setImageResource(R.drawable.xs8_news_home_ad);
			mHeadAdViewFlipper.addView(photo_view);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Removing pending messages before re-posting keeps a single auto-advance chain running.
		if (mRunning) {
			mHandler.removeMessages(FLIP_MSG);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FLIP_MSG), 5000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-advance while the screen is hidden. mRunning stays true so onResume can
		// restart it.
		mHandler.removeMessages(FLIP_MSG);
	}

	@Override
	protected void onDestroy() {
		// With mRunning false, the handler ignores any message that still arrives.
		mRunning = false;
		mHandler.removeMessages(FLIP_MSG);
		super.onDestroy();
	}

	@Override
	public void onPageSelected(int position) {
		if (mScrollableTabView != null) {
			// Keeps the highlighted tab in step when the user swipes between pages.
			mScrollableTabView.selectTab(position);
		}
	}

	@Override
	public void setUpView() {

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Maps the shown child's tag back to its ad and opens the ad's URL when it is non-empty.
	 * Always returns false.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (mHeadAdViewFlipper.getCurrentView() == null) {
			return false;
		}
		viewFlipperCurrentPosition = (Integer) mHeadAdViewFlipper
				.getCurrentView().getTag();
		if (headList != null && headList.size() > 0) {
			Home_Head_Ad ad = headList.get(viewFlipperCurrentPosition);

			if (ad.getUrl() == null || ad.getUrl().equals("")) {

			} else {
				IntentWeb(ad.getUrl());
			}
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (points.isEmpty()) {
			return false;
		}
		// Needs more than 120 px of horizontal travel. Moving left (from x 500 to x 300 is 200)
		// shows the next ad; moving right shows the previous one.
		if (e1.getX() - e2.getX() > 120) {

			points.get(position).setImageResource(
					R.drawable.xs8_news_homead_guide_dot_white);
			// Wraps forward. With 3 ads, position 2 becomes 0.
			if (position < headList.size() - 1) {
				position++;
			} else {
				position = 0;
			}
			mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					this, R.anim.left_in));
			mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.left_out));
			mHeadAdViewFlipper.showNext();

			points.get(position).setImageResource(
					R.drawable.xs8_news_homead_guide_dot_black);
		} else if (e1.getX() - e2.getX() < -120) {

			points.get(position).setImageResource(
					R.drawable.xs8_news_homead_guide_dot_white);

			// Wraps backward. Position 0 becomes the last index.
			if (position > 0) {
				position--;
			} else {
				position = headList.size() - 1;
			}

			mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					this, R.anim.right_in));
			mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.right_out));
			mHeadAdViewFlipper.showPrevious();

			points.get(position).setImageResource(
					R.drawable.xs8_news_homead_guide_dot_black);
		} else {
			// Shorter swipes are not consumed.
			return false;
		}
		return true;
	}

	/**
	 * The chosen branch depends on AppConfig.TAG. URLs that match the book pattern open the cover
	 * page with a book id; all other URLs open as a web page titled with the announcement text.
	 */
	public void IntentWeb(String url) {
		if (AppConfig.TAG == 16711681) {
			int start = url.indexOf("m.reader.example");
			int end = url.indexOf("index.html");
			if (start == -1) {
				Intent intent = new Intent();
				intent.putExtra("titleName", "公告");
				intent.putExtra("myUrl", url);
				intent.setClass(this, Xs8_News_UserInfo_DuiBa.class);
				startActivity(intent);

			} else {
				String s = url.substring(start).replaceAll("/", "")
						.replaceAll("m.reader.example", "")
						.replaceAll("index.html", "");
				Intent intent = new Intent(this, Xs8_News_Corver.class);
				intent.putExtra("bid", s);
				startActivity(intent);
				ActivityAnimation.animation_2in(Xs8_News_HomePageActivity.this);
			}
		} else {
			int starl = url.indexOf("book");
			if (starl == -1) {
				try {
					Intent intent = new Intent();
					intent.putExtra("titleName", "公告");
					intent.putExtra("myUrl", url);
					intent.setClass(this, Xs8_News_UserInfo_DuiBa.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				String s = url.substring(starl).replaceAll("/", "")
						.replaceAll("book", "").replaceAll("index\\.html", "");
				try {
					// Parsing normalises the id, e.g. "007" → "7". A non-numeric id throws and the
					// link opens as a web page.
					int integer = Integer.valueOf(s);
					Intent intent = new Intent(this, Xs8_News_Corver.class);
					intent.putExtra("bid", String.valueOf(integer));
					startActivity(intent);
					ActivityAnimation
							.animation_2in(Xs8_News_HomePageActivity.this);
				} catch (Exception e) {
					Intent intent = new Intent();
					intent.putExtra("titleName", "公告");
					intent.putExtra("myUrl", url);
					intent.setClass(this, Xs8_News_UserInfo_DuiBa.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * The only message code the handler acts on.
	 */
	private final int FLIP_MSG = 1;

	/**
	 * Becomes true once ads load and false in onDestroy. Only the Handler, onResume and onDestroy
	 * read it.
	 */
	private boolean mRunning = false;

	/**
	 * Each message advances the banner by one ad, moves the highlighted dot and posts the next
	 * message 5 s later. The chain ends when mRunning is false or no dots exist.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == FLIP_MSG) {
				if (mRunning && !points.isEmpty()) {
					points.get(position).setImageResource(
							R.drawable.xs8_news_homead_guide_dot_white);
					// Wraps forward the same way as onFling.
					if (position < headList.size() - 1) {
						position++;
					} else {

						position = 0;
					}
					mHeadAdViewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(Xs8_News_HomePageActivity.this,
									R.anim.left_in));
					mHeadAdViewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(Xs8_News_HomePageActivity.this,
									R.anim.left_out));
					mHeadAdViewFlipper.showNext();
					points.get(position).setImageResource(
							R.drawable.xs8_news_homead_guide_dot_black);
					// A manual fling does not reset this timer, so an automatic advance can follow
					// a swipe in less than 5 s.
					this.sendMessageDelayed(obtainMessage(FLIP_MSG), 5000);
				}
			}
		}
	};

	/**
	 * Builds one Button per tab from a layout, each a quarter of the screen width wide.
	 */
	public class ScrollingTabsAdapter implements TabAdapter {

		private final Activity activity;

		public ScrollingTabsAdapter(Activity act) {
			activity = act;
		}

		@Override
		public View getView(int position) {

			LayoutInflater inflater = activity.getLayoutInflater();
			Button tab = (Button) inflater.inflate(
					R.layout.xs8_news_bookself_tabs, null);

			if (tab.getLayoutParams() != null) {

				tab.getLayoutParams().width = width / 4;
			} else {
				ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
						width / 4, ViewGroup.LayoutParams.MATCH_PARENT);
				tab.setLayoutParams(mLayoutParams);
			}
			// The title set depends on AppConfig.TAG. The set-and-copy loop keeps the titles in
			// their listed order. A position past the last title leaves the inflated button's own
			// text.
			if (AppConfig.TAG == 16711685) {
				String[] mTitles = { "精选", "男生", "女生", "人气" };

				Set<String> tab_sets = new HashSet<String>(Arrays
						.asList(mTitles));
				String[] tabs_new = new String[tab_sets.size()];
				int cnt = 0;
				for (int i = 0; i < mTitles.length; i++) {
					if (tab_sets.contains(mTitles[i])) {
						tabs_new[cnt] = mTitles[i];
						cnt++;
					}
				}
				if (position < tabs_new.length) {
					tab.setText(tabs_new[position]);
				}

				return tab;
			} else {
				String[] mTitles = { "精选", "免费", "人气", "分类" };
				Set<String> tab_sets = new HashSet<String>(Arrays
						.asList(mTitles));
				String[] tabs_new = new String[tab_sets.size()];
				int cnt = 0;
				for (int i = 0; i < mTitles.length; i++) {
					if (tab_sets.contains(mTitles[i])) {
						tabs_new[cnt] = mTitles[i];
						cnt++;
					}
				}
				if (position < tabs_new.length) {
					tab.setText(tabs_new[position]);
				}
				return tab;
			}
		}
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public void onScroll(int scrollY) {
		Math.max(scrollY, mScrollableTabView.getTop());
	}
	
}
