/*
 * Runs the home page: a header carousel of ads (a ViewFlipper with a row of dot indicators) above
 * a tab bar and a ViewPager of four child fragments. onCreateView inflates the layout once and
 * calls checkNetWork, which either shows a retry panel or calls xs8_news_initData with a network
 * flag. That method wires the pager, tabs and flipper, then loads the ads from the server
 * (answered in mGetAdListener) or from ACache. Both load paths fill headList, call setViewFlipper,
 * and start mHandler's 5-second FLIP_MSG loop. The handler and onFling share `position` to keep
 * the black dot on the shown ad, and onSingleTapUp passes the shown ad's URL to IntentWeb, which
 * picks an activity by AppConfig.TAG.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_DuiBa;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_Pay;
import cn.xs8.app.activity.news.ui.FragmentViewpagerAdapter;
import cn.xs8.app.bookDataTest.ACache;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.HomeAd;
import cn.xs8.app.content.Home_Head_Ad;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.DialogUtil;
import cn.xs8.app.utils.WindowUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 主页
 */
public class Xs8_News_HomeFragment extends Fragment implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener {
    /**
     * Root view, inflated only on the first onCreateView and returned on later calls, so lookups
     * and the network check run once per fragment instance.
     */
    private View bookStoreView;
    private LinearLayout homead_linearLayout;
    ViewPager mBookSelfViewPager;
    /**
     * Static so the static showControl can reach it; showControl needs onCreateView to have run
     * first.
     */
    static AppBarLayout app_bar_layout;
    static View home_top_pager;
    ViewFlipper mHeadAdViewFlipper;
    GestureDetector detector;
    /**
     * Parsed ads; list index i matches both the flipper page tagged i and points.get(i).
     */
    List<Home_Head_Ad> headList = new ArrayList<>();
    /**
     * One dot per ad, in headList order; setViewFlipper rebuilds it each time ads load.
     */
    private ArrayList<ImageView> points = new ArrayList<>();
    List<Fragment> mList;
    //处理首页头部广告自动滚动
    private final int FLIP_MSG = 1;
    /**
     * Gate for the auto-scroll loop: set true once ads load, and mHandler only flips and reposts
     * while it is true.
     */
    private boolean mRunning = false;
    /**
     * Index of the dot drawn black when the dot row is built; onSingleTapUp also sets it from the
     * shown page's tag.
     */
    public int viewFlipperCurrentPosition = 0;
    static TabLayout tab_layout;
    /**
     * Index of the shown ad, moved by both mHandler and onFling with wrap-around, so the two stay
     * in step.
     */
    int position = 0;
    /**
     * Holder for the no-network retry panel, shown only when there is no network and no cached
     * data.
     */
    private RelativeLayout rl_addnonetwork;

    /**
     * Handles the home-ad response the same way as loadDatafromCache: error code -1 shows a
     * timeout toast, any other error shows the server message, and either error shows the
     * placeholder page. On success the ads are parsed and the carousel is built.
     */
    protected HttpInterfaceListener mGetAdListener = new HttpInterfaceListener() {
        public void onResult(BeanParent bean) {
            HomeAd home_ad = (HomeAd) bean;
            if (home_ad.isErr()) {
                if (home_ad.getErr_code() == -1) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(home_ad.getErr_msg());
                }
                setViewFlipper(false);
            } else {
                headList = FastJsonHelper.getListObject(home_ad.getAd(), Home_Head_Ad.class);
                setViewFlipper(true);
                // The first FLIP_MSG is posted 5000 ms later, and the handler reposts itself, so
                // this one message starts a loop that keeps running.
                Message msg = mHandler.obtainMessage(FLIP_MSG);
                mHandler.sendMessageDelayed(msg, 5000);
                mRunning = true;
            }
        }
    };

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (bookStoreView == null) {
            bookStoreView = inflater.inflate(R.layout.xs8_news_home_page_activity, null);
            // A view inflated with a null root has no parent, and this check detaches it from any
            // parent before it is returned.
            ViewGroup parent = (ViewGroup) bookStoreView.getParent();
            if (parent != null) {
                parent.removeView(bookStoreView);
            }
            app_bar_layout = (AppBarLayout) bookStoreView.findViewById(R.id.app_bar_layout);
            home_top_pager = bookStoreView.findViewById(R.id.idd);
            mHeadAdViewFlipper = (ViewFlipper) bookStoreView.findViewById(R.id.xs8_news_home_head_ad_viewparger);
            // With the flipper's own auto start off, the check below does not start it, which
            // leaves mHandler as the only driver of scrolling.
            mHeadAdViewFlipper.setAutoStart(false);
            homead_linearLayout = (LinearLayout) bookStoreView.findViewById(R.id.xs8_news_photo_linearLayout);
            tab_layout = (TabLayout) bookStoreView.findViewById(R.id.tab_layout);
            mBookSelfViewPager = (ViewPager) bookStoreView.findViewById(R.id.xs8_news_home_page_viewparger);
            //初始化数据
            rl_addnonetwork = (RelativeLayout) bookStoreView.findViewById(R.id.rl_addnonetwork);
            // Runs all data setup; because it sits inside the null check, it runs only on first
            // inflation.
            checkNetWork();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            home_top_pager.setFitsSystemWindows(true);
        }
        // 已设置自动轮循但尚未开始时，开始轮循
        if (mHeadAdViewFlipper != null && mHeadAdViewFlipper.isAutoStart() && !mHeadAdViewFlipper.isFlipping()) {
            mHeadAdViewFlipper.startFlipping();
        }
        return bookStoreView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogUtil.showReadingDialog(getActivity());
    }

    /**
     * Builds the four pages in a fixed order that must match the titles in setTitleMenu. hasNet
     * chooses between a server load and a cache load.
     */
    private void xs8_news_initData(boolean hasNet) {

        mList = new ArrayList<>();
        mList.add(new Xs8_News_Home_Selection_Framgment());
        mList.add(new Xs8_News_Home_Free_Framgment());
        // TAG 16711686 swaps the third page, and setTitleMenu applies the same test to the third
        // title.
        if (AppConfig.TAG == 16711686) {
            mList.add(new Xs8_News_Home_Finish_fragment());
        } else {
            mList.add(new Xs8_News_Home_Popularity_framgment());
        }
        mList.add(new Xs8_News_Home_Classify_framgment());
        // Uses the child fragment manager, so the pages are nested inside this fragment.
        FragmentViewpagerAdapter adapter = new FragmentViewpagerAdapter(getChildFragmentManager(), mBookSelfViewPager, mList);
        mBookSelfViewPager.setAdapter(adapter);
        // The three page callbacks below are empty. With an offscreen limit of 3 and four pages,
        // every page stays created once loaded.
        mBookSelfViewPager.addOnPageChangeListener(this);
        //预加载相邻页面
        mBookSelfViewPager.setOffscreenPageLimit(3);
        /**初始化标题栏*/
        setTitleMenu(adapter);
        // Copies the current index so the dot drawn black first matches the ad shown first.
        viewFlipperCurrentPosition = position;
        // Gestures reach this detector only through the touch listener installed in
        // setViewFlipper.
        detector = new GestureDetector(this);
        // Clears any old pages. For TAG values that loadData does not request, the flipper stays
        // empty.
        mHeadAdViewFlipper.removeAllViews();
        mHeadAdViewFlipper.setFlipInterval(5000);
        mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
        mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
        //初始化数据
        if (hasNet) {
            loadData();
        } else {
            loadDatafromCache();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * Re-shows the header area and app bar through the static references.
     */
    public static void showControl() {
        home_top_pager.setVisibility(View.VISIBLE);
        app_bar_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Offline path, reached only when checkNetWork found a non-empty cache. The cached string goes
     * through HttpInterface.nomalBean into a HomeAd, then gets the same error and success handling
     * as mGetAdListener.
     */
    private void loadDatafromCache() {
        ACache mCache = ACache.get(getActivity());
        String homeAdCache;
        // Uses the same key choice as checkNetWork, so it reads the entry that was found to be
        // non-empty.
        if (AppConfig.TAG == 16711681) {
            homeAdCache = mCache.getAsString("hx_homePage");
        } else {
            homeAdCache = mCache.getAsString("xs8_homePage");
        }
        HomeAd bean = new HomeAd();
        HomeAd bean1 = HttpInterface.nomalBean(bean, homeAdCache, HomeAd.class);
        HomeAd home_ad = bean1;
        if (home_ad.isErr()) {
            if (home_ad.getErr_code() == -1) {
                ToastUtil.showToast("数据请求超时");
            } else {
                ToastUtil.showToast(home_ad.getErr_msg());
            }
            setViewFlipper(false);
        } else {
            headList = FastJsonHelper.getListObject(home_ad.getAd(), Home_Head_Ad.class);
            setViewFlipper(true);
            Message msg = mHandler.obtainMessage(FLIP_MSG);
            mHandler.sendMessageDelayed(msg, 5000);
            mRunning = true;
        }
    }

    /**
     * Each FLIP_MSG whitens the current dot, moves position forward, shows the next page, blackens
     * the new dot and reposts. With 3 ads and position 2, position wraps to 0 and showNext wraps
     * the flipper to its first child, so the two still agree.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Requiring isAdded and mRunning lets a late message end the loop once the fragment is
            // detached.
            if (msg.what == FLIP_MSG && mRunning && isAdded()) { // 确保在做了清理后不在发送请求
                // While there are no dots (placeholder or no ads), nothing flips, but the repost
                // below keeps the loop alive.
                if (points != null && points.size() > 0) {
                    points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_white);// 滚动到第几个广告，图标跟着变化
                    if (position < headList.size() - 1) {
                        position++;
                    } else {
                        position = 0;
                    }
                    // The left animations are set again on each tick because a backward fling
                    // leaves the right animations in place.
                    mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_in));
                    mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.left_out));
                    mHeadAdViewFlipper.showNext();
                    points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
                }
                // Sits inside the guard, so the loop stops only when a message fails the check.
                sendMessageDelayed(obtainMessage(FLIP_MSG), 5000);
            }
        }
    };

    /**
     * Adds one page per ad in headList order and tags each page with its list index, which
     * onSingleTapUp reads to find the ad. Nothing is added without an attached activity.
     */
    private void setViewFlipperItem(int index) {
        if (getActivity() != null) {
            if (headList != null && headList.size() > 0) {
                for (int i = 0; i < headList.size(); i++) {
                    View photo_view = LayoutInflater.from(getActivity()).inflate(R.layout.xs8_news_homead_viewflipper, null);
                    ImageView im = (ImageView) photo_view.findViewById(R.id.xs8_news_photo_view_flipper_im);
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Configures the shared loader with the app's download config before each
                    // display call.
                    imageLoader.init(Xs8_Application.getImageDownloadConfig());
                    imageLoader.displayImage(headList.get(i).getPic(), im, GlobalValues.home_ad_opt);
                    photo_view.setTag(i);
                    mHeadAdViewFlipper.addView(photo_view);
                }
            }
        }
    }

    /** 检查网络状态后，进入View */
    private void checkNetWork() {
        // With no network: a non-empty cache entry (key chosen by TAG) sets up the page from the
        // cache, and an empty one shows a retry panel. With network, setup loads from the server.
        if (!Network.IsHaveInternet(getActivity())) {
            ACache mCache = ACache.get(getActivity());
            String homeAdCache;
            if (AppConfig.TAG == 16711681) {
                homeAdCache = mCache.getAsString("hx_homePage");
            } else {
                homeAdCache = mCache.getAsString("xs8_homePage");
            }
            if (!TextUtils.isEmpty(homeAdCache)) {
                rl_addnonetwork.setVisibility(View.GONE);
                xs8_news_initData(false);

            } else {
                rl_addnonetwork.setVisibility(View.VISIBLE);
                final View inflate = LayoutInflater.from(getActivity())
                        .inflate(R.layout.loading_no_network, null);
                rl_addnonetwork.addView(inflate);
                final Button btn_network = (Button) inflate
                        .findViewById(R.id.btn_network);
                btn_network.setText(getResources().getString(
                        R.string.btn_refresh));
                // The retry button shows loading text, then reruns this whole check after 1000 ms
                // on a main-thread Handler.
                btn_network.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        btn_network.setText("加载中...");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkNetWork();
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            // Also hides a panel left visible by an earlier offline attempt.
            rl_addnonetwork.setVisibility(View.GONE);
            xs8_news_initData(true);
        }
    }


    /**
     * Only TAG 16711682 or 16711681 issues the ad request; other TAG values with network load no
     * ads.
     */
    private void loadData() {
        if (Network.IsHaveInternet(getActivity())) {
            if (AppConfig.TAG == 16711682 || AppConfig.TAG == 16711681)
                new HttpInterfaceTask(getActivity(), mGetAdListener).execute(HttpInterface.TASK_HOME_AD_STRING);
        } else {
            // Network lost since checkNetWork: shows the placeholder and prompts to reconnect.
            setViewFlipper(false);
            ToastUtil.showToast("请打开网络重新加载");
        }
    }

    /**
     * 设置头部轮播广告
     */
    protected void setViewFlipper(boolean is) {
        // 清空控件
        mHeadAdViewFlipper.removeAllViewsInLayout();
        // Clears pages before rebuilding, so repeated loads do not stack. true builds ad pages,
        // gesture routing and dots; false adds a single placeholder page.
        mHeadAdViewFlipper.removeAllViews();
        if (is) {
            setViewFlipperItem(position);
            // Sends touches to the gesture detector and returns false when headList is null.
            mHeadAdViewFlipper.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return headList == null ? false : detector.onTouchEvent(event);
                }
            });
            // onDown returns false, so the detector leaves the down event unconsumed. Being
            // long-clickable lets the view's own onTouchEvent take it, so later move and up events
            // still arrive for fling and tap detection.
            mHeadAdViewFlipper.setLongClickable(true);
            // A fresh list keeps dot indices aligned with the new headList.
            points = new ArrayList<ImageView>();
            if (headList != null) {
                // 清空控件
                homead_linearLayout.removeAllViewsInLayout();
                // Dots are built only while attached; otherwise points stays empty and the handler
                // and onFling do nothing.
                if (getActivity() != null) {
                    for (int i = 0; i < headList.size(); i++) {
                        ImageView iv = new ImageView(getActivity());
                        if (i == viewFlipperCurrentPosition) {
                            iv.setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
                        } else {
                            iv.setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
                        }
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Each dot is 8dp square, with 2dp side margins and 4dp top and bottom
                        // margins.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowUtils.dp2px(getContext(), 8), WindowUtils.dp2px(getContext(), 8));
                        lp.setMargins(WindowUtils.dp2px(getContext(), 2), WindowUtils.dp2px(getContext(), 4), WindowUtils.dp2px(getContext(), 2), WindowUtils.dp2px(getContext(), 4));
                        iv.setLayoutParams(lp);
                        homead_linearLayout.addView(iv);
                        points.add(iv);
                    }
                }
            }
        } else {
            // Placeholder branch: one bundled image. points is not rebuilt here.
            View photo_view = LayoutInflater.from(getActivity()).inflate(R.layout.xs8_news_homead_viewflipper, null);
            ImageView im = (ImageView) photo_view.findViewById(R.id.xs8_news_photo_view_flipper_im);
            im.setImageResource(R.drawable.xs8_news_home_ad);
            mHeadAdViewFlipper.addView(photo_view);
        }
    }

    /**
     * 设置ToolBar的标题
     */
    private void setTitleMenu(FragmentViewpagerAdapter adapter) {

        // Title order matches mList: selection, free, then finished or popularity by TAG, then
        // categories.
        String[] mTitles = new String[]{"精选", "免费", AppConfig.TAG == 16711686 ? "完本" : "人气", "分类"};

        // setupWithViewPager makes one tab per adapter page; the four getTabAt calls rely on mList
        // always holding four fragments.
        tab_layout.setupWithViewPager(mBookSelfViewPager);
        tab_layout.getTabAt(0).setText(mTitles[0]);
        tab_layout.getTabAt(1).setText(mTitles[1]);
        tab_layout.getTabAt(2).setText(mTitles[2]);
        tab_layout.getTabAt(3).setText(mTitles[3]);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (headList != null && headList.size() > 0) {
            // Reads the tag of the page actually shown rather than `position`, so the tap opens
            // the ad on screen. An empty or null URL opens nothing.
            viewFlipperCurrentPosition = (Integer) mHeadAdViewFlipper.getCurrentView().getTag();
            Home_Head_Ad ad = headList.get(viewFlipperCurrentPosition);
            if (ad.getUrl() != null && !ad.getUrl().equals("")) {
                IntentWeb(ad.getUrl());
            }
        }
        // Returns false whether or not a page was opened.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Swipe distance is down-x minus up-x in pixels. For example, down at 400 and up at 250 gives
     * 150 > 120, which moves to the next ad. Below -120 moves to the previous ad, and anything in
     * between returns false. The handler's timer is not reset, so an auto flip may follow shortly.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        // Empty when no ads loaded (placeholder shown), so swipes do nothing.
        if (points.isEmpty()) {
            return result;
        }
        if ((e1.getX() - e2.getX()) > 120) {
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
            if (position < headList.size() - 1) {
                position++;
            } else {
                position = 0;
            }
            mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_in));
            mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.left_out));
            mHeadAdViewFlipper.showNext();
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
            result = true;
        } else if ((e1.getX() - e2.getX()) < -120) {
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_white);
            if (position > 0) {
                position--;
            } else {
                // Going back from the first ad wraps to the last, matching showPrevious wrapping
                // the flipper.
                position = headList.size() - 1;
            }
            // Backward swipes slide from the right; the next handler tick restores the left
            // animations.
            mHeadAdViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_in));
            mHeadAdViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.right_out));
            mHeadAdViewFlipper.showPrevious();
            points.get(position).setImageResource(R.drawable.xs8_news_homead_guide_dot_black);
            result = true;
        }
        return result;
    }

    //广告想要跳转的地址
    public void IntentWeb(String url) {
        // Routes an ad URL by TAG. Each branch opens a book cover (bid extra), a web page titled
        // "公告", or, where checked, the pay screen for URLs ending in "app_page_jump=pay".
        if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687) {
            if (!url.isEmpty() && url.endsWith("app_page_jump=pay")) {
                try {
                    // The analytics event sits in a try block, so a failure there does not block
                    // opening the pay screen.
                    MobclickAgent.onEvent(getActivity(), "pay_activity_home");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getContext().startActivity(new Intent(getContext(), Xs8_News_UserInfo_Pay.class));
            } else {
                // For these TAG values, a URL with the host marker is read as a
                // book page. Cutting from the marker and stripping "/", the marker and
                // "index.html" turns "<marker>/12345/index.html" into bid "12345".
                int start = url.indexOf("m.novel.example");
                int end = url.indexOf("index.html");

                // No marker in the URL means it is not treated as a book page, so it opens in the
                // web activity.
                if (start == -1) {
                    Intent intent = new Intent();
                    intent.putExtra("titleName", "公告");
                    intent.putExtra("myUrl", url);
                    intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
                    startActivity(intent);
                } else {
                    String s = url.substring(start).replaceAll("/", "").replaceAll("m.novel.example", "").replaceAll("index.html", "");
                    Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                    intent.putExtra("bid", s);
                    startActivity(intent);
                    // Plays the entry transition after launching the cover screen.
                    ActivityAnimation.animation_2in(getActivity());
                }
            }
        } else if (AppConfig.TAG == 16711686) {
            // A digits-only URL is the book id itself: "12345" opens the cover with bid "12345",
            // and anything else opens as a web page.
            if (Pattern.matches("^\\d+$", url)) {
                Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                intent.putExtra("bid", url);
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            } else {
                Intent intent = new Intent();
                intent.putExtra("titleName", "公告");
                intent.putExtra("myUrl", url);
                intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
                startActivity(intent);
            }
        } else {
            // Logs the URL before routing.
            Xs8_Log.log_e(this, url);
            if (!url.isEmpty() && url.endsWith("app_page_jump=pay")) {
                getContext().startActivity(new Intent(getContext(), Xs8_News_UserInfo_Pay.class));
            } else {
                int starl = url.indexOf("book");
                if (Pattern.matches(".*/book/\\d*/.*", url)) {
                    String s = url.substring(starl).replaceAll("/", "").replaceAll("book", "").replaceAll("index\\.html", "");
                    try {
                        // Parsing checks that only digits remain and normalises the id ("0678"
                        // becomes 678). An empty id or leftover text throws, and the catch logs it
                        // without opening anything.
                        int bid = Integer.valueOf(s);
                        Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                        intent.putExtra("bid", String.valueOf(bid));
                        startActivity(intent);
                        ActivityAnimation.animation_2in(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Xs8_Log.log_e(this, e.getMessage());
                    }
                } else {
                    // Any URL that is not a book link opens in the web activity, with start
                    // failures caught and printed.
                    try {
                        Intent intent = new Intent();
                        intent.putExtra("titleName", "公告");
                        intent.putExtra("myUrl", url);
                        intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
