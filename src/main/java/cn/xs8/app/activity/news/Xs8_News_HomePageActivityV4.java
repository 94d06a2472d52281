/*
 * Home screen activity that pairs a four-page fragment pager with a rotating banner of ads.
 * onCreate links the pager to a tab strip, sets up the banner and then requests the ad list.
 * mGetAdListener fills the banner with one page and one dot per ad, or with a single placeholder
 * image when the request fails or returns nothing. The field position is the shared index of the
 * shown ad. The five-second handler timer and horizontal flings both move it with wrap-around and
 * recolor the matching dot, so points and the flipper's children must stay in headList order. A
 * tap on the banner opens the ad's URL through IntentWeb.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页
 */
public class Xs8_News_HomePageActivityV4 extends Xs8_News_BaseActivity implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, HomePageScrollViewExtend.OnScrollListener {

    ViewPager mBookSelfViewPager;
    GestureDetector detector;
    /**
     * position indexes headList, points and the flipper's children at once; it starts at 0 and
     * every move wraps within the list size.
     */
    int height, position = 0;
    ViewFlipper mHeadAdViewFlipper;
    ScrollableTabView mScrollableTabView;
    /**
     * Starts empty and is replaced by the parsed response; the timer, fling and tap code read its
     * size for wrap-around and lookup.
     */
    List<Home_Head_Ad> headList = new ArrayList<Home_Head_Ad>();
    /**
     * Index of the dot drawn black when the dots are built, and later the index of the ad last
     * tapped.
     */
    public int viewFlipperCurrentPosition = 0;
    /**
     * One dot per ad in headList order, replaced each time the banner is rebuilt with ads.
     */
    private ArrayList<ImageView> points = new ArrayList<ImageView>();
    private LinearLayout homead_linearLayout;
    /**
     * Message code matched by handleMessage and removed in onDestroy; the timer posts use the same
     * value as a literal 1.
     */
    private final int FLIP_MSG = 1;
    /**
     * Gates the timer loop: set once the first tick is queued, cleared in onDestroy so a tick that
     * still arrives does nothing.
     */
    private boolean mRunning = false;
    List<Fragment> mList;
    /**
     * Screen width in pixels from the default display; each tab takes a quarter of it.
     */
    int width;
    ScrollingTabsAdapter mScrollingTabsAdapter;
    View home_top_pager;
    private int statusHeight;
    private int dispWidth;
    float density;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs8_news_home_page_activity);
        mBookSelfViewPager = (ViewPager) findViewById(R.id.xs8_news_home_page_viewparger);
        mHeadAdViewFlipper = (ViewFlipper) findViewById(R.id.xs8_news_home_head_ad_viewparger);
        homead_linearLayout = (LinearLayout) findViewById(R.id.xs8_news_photo_linearLayout);
        mScrollableTabView = (ScrollableTabView) findViewById(R.id.xs8_news_home_page_scrollabletabview);
        home_top_pager = findViewById(R.id.idd);

        // Density converts dp to pixels: with density 3.0 the 24 dp value below becomes 72 pixels.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        dispWidth = dm.widthPixels;
        statusHeight = (int) (24 * density);

        setUpTable(65541);
        xs8_news_init();
        Utils.guide(this, R.layout.guide_home, "guidehome");
        setNavTitle(getString(R.string.xs8_news_user_premium));
        // Page order fixes which fragment sits under each tab: indexes 0 to 3 match the title
        // arrays in ScrollingTabsAdapter.
        mList = new ArrayList<Fragment>();
        mList.add(new Xs8_News_HomePage_Selection_Framgment());
        mList.add(new Xs8_News_HomePage_Free_Framgment());
        mList.add(new Xs8_News_HomePage_Popularity_framgment());
        mList.add(new Xs8_News_HomePage_Classify_framgment());
        Xs8_News_Adapter_FragmentViewPager adapter = new Xs8_News_Adapter_FragmentViewPager(getSupportFragmentManager(), mBookSelfViewPager, mList);
        mBookSelfViewPager.setAdapter(adapter);
        mBookSelfViewPager.setOnPageChangeListener(this);
        Display mDisplay = getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();
        // The strip and the pager are linked both ways: the strip gets the pager here, and
        // onPageSelected pushes page changes back to the strip.
        mScrollingTabsAdapter = new ScrollingTabsAdapter(this);
        mScrollableTabView.setAdapter(mScrollingTabsAdapter);
        mScrollableTabView.setViewPage(mBookSelfViewPager);
        // Both indexes start at 0, so the first dot drawn is the highlighted one and the timer
        // starts from the first ad.
        viewFlipperCurrentPosition = position;
        // The activity receives the gesture callbacks that the banner's touch listener feeds in.
        detector = new GestureDetector(this);
        // The banner starts empty; pages are added only by setViewFlipper, after a result or the
        // offline fallback.
        mHeadAdViewFlipper.removeAllViews();
        mHeadAdViewFlipper.setFlipInterval(5000);
        mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
        mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
        // Called last so the banner, the dots container and the detector exist before any result
        // is handled.
        loadData();
    }

    @Override
    public void setUpView() {

    }

    protected int getScreenHeight() {
        // Height of the laid-out content view; before the first layout pass it is 0.
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * The bean is cast to HomeAd, so the task for TASK_HOME_AD_STRING must deliver that type.
     */
    protected HttpInterfaceListener mGetAdListener = new HttpInterfaceListener() {
        @Override
        public void onResult(BeanParent bean) {
            HomeAd home_ad = (HomeAd) bean;
            if (home_ad.isErr()) {
                // Error code -1 gets a fixed timeout message and any other code shows the server's
                // text; both cases fall back to the placeholder image.
                if (home_ad.getErr_code()==-1){
                    ToastUtil.showToast("连接超时");
                }else {
                    ToastUtil.showToast(home_ad.getErr_msg());
                }
                setViewFlipper(false);
            } else {
                headList = FastJsonHelper.getListObject(home_ad.getAd(), Home_Head_Ad.class);
                // An empty ad list gets the placeholder too, and no timer is started.
                if (headList.isEmpty()) {
                    setViewFlipper(false);
                    return;
                }
                setViewFlipper(true);
                // First tick of the five-second rotation; handleMessage reposts itself while
                // mRunning stays true.
                Message msg = mHandler.obtainMessage(1);
                mHandler.sendMessageDelayed(msg, 5000);
                mRunning = true;
            }
        }
    };

    private Fragment getCurrentFragment() {
        // mList and the pager adapter must hold the same pages in the same order for this lookup
        // to match the shown page.
        return mList.get(mBookSelfViewPager.getCurrentItem());
    }

    /**
     * Finds the view with id scroll in the current page; returns null while the fragment has no
     * view.
     */
    private ObservableScrollView getCurrentScrollable() {
        Fragment fragment = getCurrentFragment();
        if (fragment == null) {
            return null;
        }
        View view = fragment.getView();
        if (view == null) {
            return null;
        }
        return (ObservableScrollView) view.findViewById(R.id.scroll);
    }

    /**
     * Adds one inflated page per ad, tagged with its list index so onSingleTapUp can map the shown
     * page back to headList.
     */
    private void setViewFlipperItem(int index) {
        for (int i = 0; i < headList.size(); i++) {
            View photo_view = LayoutInflater.from(this).inflate(R.layout.xs8_news_homead_viewflipper, null);
            ImageView im = (ImageView) photo_view.findViewById(R.id.xs8_news_photo_view_flipper_im);
            imageLoader.displayImage(headList.get(i).getPic(), im, GlobalValues.home_ad_opt);
            photo_view.setTag(i);
            mHeadAdViewFlipper.addView(photo_view);
        }
    }

    private void loadData() {
        // Offline, the placeholder is shown at once and no request is made; otherwise the result
        // arrives in mGetAdListener.
        if (Network.IsHaveInternet(this)) {
            new HttpInterfaceTask(this, mGetAdListener).execute(HttpInterface.TASK_HOME_AD_STRING);
        } else {
            setViewFlipper(false);
            ToastUtil.showToast("请打开网络重新加载");
        }
    }

    /**
     * Rebuilds the banner from scratch: true builds one page and one dot per ad, false shows a
     * single placeholder image and sets no touch handling or dots.
     */
    protected void setViewFlipper(boolean is) {
        mHeadAdViewFlipper.removeAllViews();
        if (is) {
            setViewFlipperItem(position);
            mHeadAdViewFlipper.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches go to the gesture detector whenever a list object exists, which
                    // routes taps and flings to this activity.
                    if (headList != null) {
                        return detector.onTouchEvent(event);
                    }
                    return false;
                }
            });
            // Long-clickable makes the flipper take the down event, so the later move and up
            // events still reach the detector even though onDown returns false.
            mHeadAdViewFlipper.setLongClickable(true);
            // A fresh list keeps indexes 0 to n-1 in line with the new pages; the dots are
            // appended to homead_linearLayout.
            points = new ArrayList<ImageView>();
            for (int i = 0; i < headList.size(); i++) {
                ImageView iv = new ImageView(this);
                if (i == viewFlipperCurrentPosition) {
                    iv.setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
                } else {
                    iv.setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
                }
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Dot size and margins are raw pixels, 15 by 15 with 6 on each side, not scaled by
                // density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                lp.setMargins(6, 6, 6, 6);
                iv.setLayoutParams(lp);
                homead_linearLayout.addView(iv);
                points.add(iv);
            }
        } else {
            // The fallback page uses the ad page layout but has no tag.
            View photo_view = LayoutInflater.from(this).inflate(R.layout.xs8_news_homead_viewflipper, null);
            ImageView im = (ImageView) photo_view.findViewById(R.id.xs8_news_photo_view_flipper_im);
            im.setImageResource(R.drawable.xs8_news_home_ad);
            mHeadAdViewFlipper.addView(photo_view);
        }
    }

    /**
     * Builds the tab buttons for the strip; each title depends on AppConfig.TAG and the tab
     * position.
     */
    public class ScrollingTabsAdapter implements TabAdapter {


        private final Activity activity;

        public ScrollingTabsAdapter(Activity act) {
            activity = act;
        }

        @Override
        public View getView(int position) {
            LayoutInflater inflater = activity.getLayoutInflater();
            Button tab = (Button) inflater.inflate(R.layout.xs8_news_bookself_tabs, null);
            // Four tabs span the screen: a width of 1080 gives 270 pixels each. If the inflated
            // button has no layout params, new ones are made at that width and full parent height.
            if (tab.getLayoutParams() != null) {
                tab.getLayoutParams().width = width / 4;
            } else {
                ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(width / 4, ViewGroup.LayoutParams.MATCH_PARENT);
                tab.setLayoutParams(mLayoutParams);
            }

            if(AppConfig.TAG == 16711685){
                // The set keeps distinct titles and the loop copies them back in list order, so
                // with four distinct titles position 0 gets the first and position 3 the last;
                // position 4 or more keeps the layout's own text.
                String[] mTitles = new String[]{"精选","男生","女生","人气"};
                Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
                String[] tabs_new = new String[tab_sets.size()];
                int cnt = 0;
                for(int i=0;i<mTitles.length;i++){
                    if(tab_sets.contains(mTitles[i])){
                        tabs_new[cnt] = mTitles[i];
                        cnt++;
                    }
                }
                if(position<tabs_new.length){
                    tab.setText(tabs_new[position]);
                }

            }else {
                // Same mapping with the other list; these titles follow the fragment order built
                // in onCreate.
                String[] mTitles = new String[]{"精选","免费","人气","分类"};
                Set<String> tab_sets = new HashSet<String>(Arrays.asList(mTitles));
                String[] tabs_new = new String[tab_sets.size()];
                int cnt = 0;
                for(int i=0;i<mTitles.length;i++){
                    if(tab_sets.contains(mTitles[i])){
                        tabs_new[cnt] = mTitles[i];
                        cnt++;
                    }
                }
                if(position<tabs_new.length){
                    tab.setText(tabs_new[position]);
                }

            }
            return tab;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the tab highlight to the page the pager settled on, so swipes and tab taps stay in
        // step.
        if (mScrollableTabView != null) {
            mScrollableTabView.selectTab(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removing queued FLIP_MSG drops the pending tick, and clearing mRunning makes a tick that
        // still arrives skip its work.
        mRunning = false;
        mHandler.removeMessages(FLIP_MSG);
        super.onDestroy();
    }

    /**
     * Rotation timer on the looper of the thread that creates the activity. Each tick whites out
     * the current dot, advances position with wrap-around (three ads: 0, 1, 2, 0), shows the next
     * page, blackens the new dot and posts the next tick five seconds later.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLIP_MSG:
                    if (mRunning) {
                        points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
                        if (position < headList.size() - 1) {
                            position++;
                        } else {
                            position = 0;
                        }
                        // Left animations are set again on each tick because a backward fling
                        // leaves the right ones installed.
                        mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
                                Xs8_News_HomePageActivityV4.this, R.anim.left_in));
                        mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
                                Xs8_News_HomePageActivityV4.this, R.anim.left_out));
                        mHeadAdViewFlipper.showNext();
                        points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
                        sendMessageDelayed(obtainMessage(1), 5000);
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // The shown page's tag is its headList index; the ad's URL is opened only when it is
        // non-empty. Returning false leaves the event unconsumed.
        viewFlipperCurrentPosition = (Integer) mHeadAdViewFlipper.getCurrentView().getTag();
        if (headList != null && headList.size() > 0) {
            Home_Head_Ad ad = headList.get(viewFlipperCurrentPosition);
            if (ad.getUrl() != null && !ad.getUrl().equals("")) {
                IntentWeb(ad.getUrl());
            }
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean flip = false;
        // Horizontal travel beyond 120 pixels flips the banner: a swipe from x 400 to x 250
        // travels 150 to the left and shows the next ad; the other direction shows the previous
        // one. Shorter swipes return false and change nothing.
        if (e1.getX() - e2.getX() > 120) {
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
            // Forward wrap matches the timer: with three ads, next from 2 is 0.
            if (position < headList.size() - 1) {
                position++;
            } else {
                position = 0;
            }
            mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.left_in));
            mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.left_out));
            mHeadAdViewFlipper.showNext();
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
            flip = true;
        } else if (e1.getX() - e2.getX() < -120) {
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
            // Backward wrap: from 0 with three ads goes to 2, with the right-side animations.
            if (position > 0) {
                position--;
            } else {
                position = headList.size() - 1;
            }
            mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.right_in));
            mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.right_out));
            mHeadAdViewFlipper.showPrevious();
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
            flip = true;
        }
        return flip;
    }

    /**
     * Sends an ad link either to the book cover screen, with a book id cut out of the URL, or to
     * the web page screen titled 公告; the choice depends on AppConfig.TAG and on the URL text.
     */
    public void IntentWeb(String url) {
        if (AppConfig.TAG == 16711681) {
            int starl = url.indexOf("m.novel.example");
            int end = url.indexOf("index.html");
            if (starl == -1) {
                Intent in = new Intent();
                in.putExtra("titleName", "公告");
                in.putExtra("myUrl", url);
                in.setClass(this, Xs8_News_UserInfo_DuiBa.class);
                startActivity(in);
            } else {
                String s = url.substring(starl).replaceAll("/", "").replaceAll("m.novel.example", "").replaceAll("index.html", "");
                Intent in = new Intent(this, Xs8_News_Corver.class);
                in.putExtra("bid", s);
                startActivity(in);
                ActivityAnimation.animation_2in(this);
            }
        } else {
            // Here any URL containing book is read as a book link.
            int starl = url.indexOf("book");
            if (starl == -1) {
                try {
                    Intent in = new Intent();
                    in.putExtra("titleName", "公告");
                    in.putExtra("myUrl", url);
                    in.setClass(this, Xs8_News_UserInfo_DuiBa.class);
                    startActivity(in);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String s = url.substring(starl).replaceAll("/", "").replaceAll("book", "").replaceAll("index\\.html", "");
                try {
                    // Only a numeric leftover launches the cover page. On a parse failure the
                    // link opens as a web page.
                    int aa = Integer.valueOf(s);
                    Intent in = new Intent(this, Xs8_News_Corver.class);
                    in.putExtra("bid", String.valueOf(aa));
                    startActivity(in);
                    ActivityAnimation.animation_2in(this);
                } catch (Exception e) {
                    Intent in = new Intent();
                    in.putExtra("titleName", "公告");
                    in.putExtra("myUrl", url);
                    in.setClass(this, Xs8_News_UserInfo_DuiBa.class);
                    startActivity(in);
                }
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
