/*
 * Builds the bookshelf screen: it inflates the bookshelf layout and wires the top-bar buttons
 * (search, history, more menu) and a floating activity image in the bottom-right corner. It keeps
 * those in step with night mode, teenager mode and user-info changes. Scrolling the book list
 * feeds a running offset into setTitleStatus, which slides the top background up by at most
 * titleHeight pixels. The host drives lifecycle through onResume/onPause/onDestroy and
 * inBookShel/outBookShel, which toggle mHasFocus; onResume and onPause act only while it is true.
 * Shelf reloads and view-type changes are sent as handler messages, and Hawk flags remember which
 * menu hints were already seen.
 */
package com.daltetix.rn.reactviews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.welvitec.framework.utlis.ImageUtils;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.BookShelfStatistic;
import com.jaltelio.QDReader.component.report.MTACustomStatistic;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.webview.engine.ActionUrlProcess;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.ActInfo;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.teenager.TeenagerObservable;
import com.daltetix.login.teenager.TeenagerObserver;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bookshelf.tip.HistoryTipView;
import com.daltetix.util.BookShelfSwitchDayNightUtil;
import com.daltetix.util.LightStatusBarUtils;
import com.daltetix.util.Navigator;
import com.daltetix.view.BookShelfMaterialView;
import com.daltetix.view.BookShelfView;
import com.daltetix.view.QDMorePopup;
import com.daltetix.view.topic.TopicTopView;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.util.ActivityUtil;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import skin.support.SkinCompatManager;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserver;

/**
 * Acts as its own handler callback, click listener for the top bar, teenager-mode observer,
 * user-info callback and skin observer; the three registrations made in init/initView are removed
 * again in onDestroy. Every early return calls AppMethodBeat.o with the same id as the matching
 * AppMethodBeat.i, so trace enter/exit pairs stay balanced.
 */
public class RNMainBookShelfView extends RelativeLayout implements Handler.Callback, View.OnClickListener, TeenagerObserver, QDUserManager.UserInfoChangedCallback, SkinObserver {

    private View mBookShelfMainView;
    private BookShelfView mBookShelfView;
    private Activity mActivity;
    private View topOffsetView;
    /**
     * Message ids for handler; the view-type id is one above the refresh id so handleMessage can
     * tell them apart.
     */
    private static final int BOOKSHELF_REFRESH = 666;
    private static final int BOOKSHELF_CHANGE_VIEWTYPE = BOOKSHELF_REFRESH + 1;
    /**
     * Hawk keys whose stored true means the hint was already seen; a missing key reads as false,
     * so a hint shows on a fresh install.
     */
    private static final String KEY_SHOWED_MEMU_REDDOT = "com.welvitec.app.mian.top_memu_reddot_showed";
    private static final String KEY_SHOWED_MEMU_SORT_REDDOT = "com.welvitec.app.mian.top_memu_sort_reddot_showed";
    private static final String KEY_SHOWED_MEMU_TIPS = "com.welvitec.app.mian.top_memu_tips_showed";
    private View mTopView;
    private ImageView bookshelf_top_history;
    private ImageView bookshelf_top_more;
    private ImageView bookshelf_top_search;
    private ImageView mIvActivity;
    private View mTipsView;
    private View mMemuReddot;
    private TopicTopView mTopBgView;
    private QDMorePopup popupWindow;
    private ActInfo mActInfo;
    private boolean isNight;
    private View mTipsButtonCancel;

    /**
     * 用于是否需要获取history history
     */
    private boolean mRequestLoginOnHistory;
    /**
     * Starts empty so the click handler and the exposure statistic do nothing until
     * getActivityImage gets a successful response carrying a URL.
     */
    private String mJumpUrl = "";
    private String mAdId;
    /**
     * Starts true; outBookShel clears it and inBookShel sets it again, which gates onResume and
     * onPause.
     */
    private boolean mHasFocus = true;
    /**
     * Last translation applied to mTopBgView; the -1 start means the first setTitleStatus call (dy
     * 0) always applies.
     */
    int lastTranY = -1;
    /**
     * Upper bound, in pixels, of how far the top background slides up.
     */
    private int titleHeight = DensityUtil.dp2px(230);//标题高度
    /**
     * Background colour with the alpha byte cleared, set by initTitleColor.
     */
    private int mTitleColor;
    /**
     * Running sum of scroll dy values; for example scrolling down 100 then 50 and up 30 leaves
     * 120.
     */
    private int mLastScrollY = 0;
    /**
     * 历史记录提示框
     */
    private QDPopupWindow mPopWindow;

    /**
     * Both constructors run init, so the view works whether it is built in code or inflated from
     * XML.
     */
    public RNMainBookShelfView(Context context) {
        super(context);
        AppMethodBeat.i(67749);
        init();
        AppMethodBeat.o(67749);
    }

    public RNMainBookShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(67750);
        init();
        AppMethodBeat.o(67750);
    }

    /**
     * Builds the view hierarchy first, then registers for user-info changes; onDestroy
     * unregisters.
     */
    public void init() {
        AppMethodBeat.i(67751);
        initView();
        QDUserManager.getInstance().registerUserInfoChanged(this);
        AppMethodBeat.o(67751);
    }

    private void initView() {
        AppMethodBeat.i(67752);
        isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        // Inflates with this view as the attached parent, so the returned view is this layout
        // itself.
        mBookShelfMainView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf, this, true);
        topOffsetView = mBookShelfMainView.findViewById(R.id.topOffsetView);
        // From KitKat on, topOffsetView takes the status bar height so the content starts below
        // the status bar; the LinearLayout params assume its parent is a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = LightStatusBarUtils.getStatusBarHeight(getContext());
            topOffsetView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
            topOffsetView.setVisibility(VISIBLE);
        }
        mBookShelfView = (BookShelfView) mBookShelfMainView.findViewById(R.id.mBookShelfView);
        mTopView = mBookShelfMainView.findViewById(R.id.title);
        mTopBgView = mBookShelfMainView.findViewById(R.id.top_bg);
        mTopBgView.setPage(10003);
        bookshelf_top_search = mBookShelfMainView.findViewById(R.id.bookshelf_top_search);
        bookshelf_top_more = mBookShelfMainView.findViewById(R.id.bookshelf_top_more);
        bookshelf_top_history = mBookShelfMainView.findViewById(R.id.bookshelf_top_history);
        mTipsView = mBookShelfMainView.findViewById(R.id.lin_tips);
        // The menu tip is hidden and marked as seen at once, so it never appears from this path.
        mTipsView.setVisibility(GONE);
        Hawk.put(KEY_SHOWED_MEMU_TIPS, true);
        mMemuReddot = mBookShelfMainView.findViewById(R.id.memu_reddot);
        // The red dot on the more button stays visible until that button has been tapped once,
        // which stores the flag.
        mMemuReddot.setVisibility(Hawk.get(KEY_SHOWED_MEMU_REDDOT, false) ? GONE : VISIBLE);
        mTipsButtonCancel = mBookShelfMainView.findViewById(R.id.tips_img_cancel);
        mIvActivity = mBookShelfMainView.findViewById(R.id.iv_activity);
        mIvActivity.setOnClickListener(this);
        bookshelf_top_more.setOnClickListener(this);
        bookshelf_top_history.setOnClickListener(this);
        bookshelf_top_search.setOnClickListener(this);
        mTipsButtonCancel.setOnClickListener(this);
        // Teenager mode hides history, search and the activity image; onTeenagerStatusChanged
        // applies the same rule later.
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            bookshelf_top_history.setVisibility(GONE);
            bookshelf_top_search.setVisibility(GONE);
            mIvActivity.setVisibility(GONE);
        }
        if (mBookShelfView != null) {
            // First load uses argument 0, while later reloads through handleMessage and
            // onTeenagerStatusChanged use 1.
            mBookShelfView.refresh(0);
            // Any shelf UI change calls requestLayout, which this class overrides to also post an
            // immediate measure and layout.
            mBookShelfView.setUiChangeListener(new BookShelfView.UiChangeListener() {
                @Override
                public void uiChange() {
                    AppMethodBeat.i(67738);
                    requestLayout();
                    AppMethodBeat.o(67738);
                }
            });
        }

        SkinCompatManager.getInstance().addObserver(this);
        //初始化title颜色和滑动监听
        initScrollBg();
        // Starts the asynchronous fetch of the floating activity image; the result arrives in its
        // callback.
        getActivityImage();

        TeenagerObservable.getInstance().addObserver(this);
        AppMethodBeat.o(67752);
    }


    /**
     * 初始化列表滑动监听，顶部背景随滑动平移
     */
    private void initScrollBg() {
        // Sets the starting colour, then hooks the book list's scroll events. The cast assumes the
        // view with id bookshelf_booklist is a BookShelfMaterialView.
        AppMethodBeat.i(67753);
        initTitleColor();//刚刚进app的时候颜色
        RecyclerView rv = ((BookShelfMaterialView) findViewById(R.id.bookshelf_booklist)).getQDRecycleView();
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                AppMethodBeat.i(67744);
                super.onScrollStateChanged(recyclerView, newState);
                AppMethodBeat.o(67744);
            }

            // Each scroll also checks night mode, catching a switch that happened while the skin
            // observer was not notified.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                AppMethodBeat.i(67745);
                super.onScrolled(recyclerView, dx, dy);
                //用于检查日夜间模式改变
                checkNight();
                mLastScrollY += dy;
                setTitleStatus(mLastScrollY);
                AppMethodBeat.o(67745);
            }
        });
        AppMethodBeat.o(67753);
    }

    /**
     * Translation is the negated smaller of titleHeight and y: with titleHeight 690 px, y 150
     * gives -150 and y 1000 gives -690. A negative running sum such as -20 yields +20.
     */
    private void setTitleStatus(int y) {
        AppMethodBeat.i(67754);
        if (mTopBgView != null) {
            //0- 0-230  -230
            int dy = 0 - Math.min(titleHeight, y);
            // Skips setTranslationY when the value has not changed, which is the common case once
            // the cap is reached.
            if (dy != lastTranY) {
                mTopBgView.setTranslationY(dy);
                lastTranY = dy;
            }
        }
        AppMethodBeat.o(67754);
    }

    /**
     * Dispatches on the clicked view's id; ids not listed fall through to the closing trace call.
     */
    @Override
    public void onClick(View v) {
        AppMethodBeat.i(67755);
        int viewId = v.getId();
        if (viewId == R.id.iv_activity) {
            if (getContext() == null) {
                AppMethodBeat.o(67755);
                return;
            }
            // Nothing happens while mJumpUrl is empty. Values starting with "/" or "http" (which
            // also covers "https") go to Navigator; anything else is parsed as a Uri for
            // ActionUrlProcess.
            if (!TextUtils.isEmpty(mJumpUrl)) {
                if (mJumpUrl.startsWith("/") || mJumpUrl.startsWith("http")) {
                    Navigator.to(getContext(), mJumpUrl);
                } else {
                    Uri parseUri = Uri.parse(mJumpUrl);
                    ActionUrlProcess.process(getContext(), parseUri);
                }
                // The ad click is recorded only when the server also supplied an ad id.
                if (!TextUtils.isEmpty(mAdId)) {
                    TogetherStatistic.statisticClickFloatingWindowAD(mJumpUrl, mAdId);
                }
            }
        } else if (viewId == R.id.bookshelf_top_more) {
            showMoreSetDialog();
            hideMemuTips();
            mMemuReddot.setVisibility(GONE);
            Hawk.put(KEY_SHOWED_MEMU_REDDOT, true);
            TogetherStatistic.statisticBookshelfSetting();
        } else if (viewId == R.id.bookshelf_top_history) {
            // When logged out, login is started and the flag is set; onResume opens history once
            // the user returns logged in.
            if (!QDUserManager.getInstance().isLogin()) {
                Navigator.quickLogin(getContext(), 0);
                mRequestLoginOnHistory = true;
                AppMethodBeat.o(67755);
                return;
            }
            Navigator.showBrowserHistoryActivity(getContext());
            TogetherStatistic.statisticBookshelfRecordsClick();
        } else if (viewId == R.id.bookshelf_top_search) {
            Navigator.search(getContext());
            TogetherStatistic.statisticClickBookshelfSearch();
        } else if (viewId == R.id.tips_img_cancel) {
            hideMemuTips();
        }
        AppMethodBeat.o(67755);
    }

    /**
     * Stores the seen flag as well, so hiding survives a restart.
     */
    private void hideMemuTips() {
        AppMethodBeat.i(67756);
        mTipsView.setVisibility(GONE);
        Hawk.put(KEY_SHOWED_MEMU_TIPS, true);
        AppMethodBeat.o(67756);
    }

    /**
     * Measures at the current size with EXACTLY specs and lays out at the current bounds, so child
     * changes show without waiting for the next layout pass.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            AppMethodBeat.i(67739);
            measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
            AppMethodBeat.o(67739);
        }
    };

    /**
     * 子view改变后立即重新测量和布局，让改变立即显示不延迟
     */
    @Override
    public void requestLayout() {
        // Each call posts another run of measureAndLayout to the view's message queue, after the
        // normal request.
        AppMethodBeat.i(67757);
        super.requestLayout();
        post(measureAndLayout);
        AppMethodBeat.o(67757);
    }

    /**
     * Built around this view, which implements Handler.Callback; refresh and the view-type menu
     * item post their work through it.
     */
    private final WeakReferenceHandler handler = new WeakReferenceHandler(this);

    /**
     * The reload message is sent before the activity check, so it is queued even when the activity
     * is finishing. Only the ad exposure statistic depends on a live activity.
     */
    public void refresh() {
        AppMethodBeat.i(67758);
        handler.sendEmptyMessage(BOOKSHELF_REFRESH);
        Activity currentActivity = ReactUtils.getActivity(getContext());
        // isDestroyed exists only from API 17, hence the version guard inside the condition.
        if (currentActivity == null ||
                currentActivity.isFinishing() ||
                (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed())) {
            AppMethodBeat.o(67758);
            return;
        }

        if (!TextUtils.isEmpty(mJumpUrl)) {
            if (!TextUtils.isEmpty(mAdId)) {
                TogetherStatistic.statisticShowFloatingWindowAD(mJumpUrl, mAdId);
            }
        }
        AppMethodBeat.o(67758);
    }

    /**
     * The popup is created once and reused; clearMap empties it before the three items are added
     * again, so entries don't pile up. Item order fixes the clickItem indexes: 0 batch manage, 1
     * sort order, 2 list or wall display.
     */
    private void showMoreSetDialog() {
        AppMethodBeat.i(67759);
        if (popupWindow == null) {
            popupWindow = new QDMorePopup(getContext());
        } else {
            popupWindow.clearMap();
        }
        popupWindow.addItem(getContext().getString(R.string.piliangguanli), R.drawable.ic_icon_bookrack_manage_img);
        // The sort item carries a red dot while isShowMemuSortDot is true; onDismiss stores the
        // flag, so the dot shows until the popup is first dismissed.
        popupWindow.addItem(BookShelfSwitchDayNightUtil.getBookShelfSortType(ApplicationContext.getInstance()), new QDMorePopup.ItemModel(BookShelfSwitchDayNightUtil.getBookShelfSortType(ApplicationContext.getInstance()), R.drawable.icon_mian_bookshelf_sort_time, isShowMemuSortDot()));
        popupWindow.addItem(BookShelfSwitchDayNightUtil.getListWall(getContext()), popupWindow.getListWallIcon());
        popupWindow.setListener(new QDMorePopup.Listener() {
            @Override
            public void clickItem(int index) {
                AppMethodBeat.i(67740);
                switch (index) {
                    // 批量管理
                    case 0:
                        Navigator.gotoBookShelfActivity(getContext());
                        BookShelfStatistic.statisticBookShelfEditClick();
                        break;
                    case 1:
                        // changeSortType flips the stored setting first, then this listener tells
                        // the shelf to re-sort.
                        changeSortType(new BookShelfView.BookShelfMenuListener() {
                            @Override
                            public void changeSortType() {
                                AppMethodBeat.i(67747);
                                mBookShelfView.changeSortType();
                                AppMethodBeat.o(67747);
                            }

                            @Override
                            public void changeViewType() {

                            }

                            @Override
                            public void changeDisplayType() {

                            }
                        });
                        break;
                    case 2:
                        if (mBookShelfView != null) {
                            // The shelf calls back changeViewType, which posts
                            // BOOKSHELF_CHANGE_VIEWTYPE so the switch runs from handleMessage.
                            mBookShelfView.changeShowBookType(new BookShelfView.BookShelfMenuListener() {
                                @Override
                                public void changeSortType() {
                                }

                                @Override
                                public void changeViewType() {
                                    AppMethodBeat.i(67784);
                                    handler.sendEmptyMessage(BOOKSHELF_CHANGE_VIEWTYPE);
                                    AppMethodBeat.o(67784);
                                }

                                @Override
                                public void changeDisplayType() {

                                }
                            });
                        }
                        break;
                }
                AppMethodBeat.o(67740);
            }

            @Override
            public void onDismiss() {
                AppMethodBeat.i(67741);
                Hawk.put(KEY_SHOWED_MEMU_SORT_REDDOT, true);
                AppMethodBeat.o(67741);
            }
        });
        if (topOffsetView.getVisibility() == View.GONE)
            popupWindow.showPopupWindow(bookshelf_top_more, false, 10);
        else
            popupWindow.showPopupWindow(bookshelf_top_more, false, 10);
        AppMethodBeat.o(67759);
    }

    /**
     * Toggles the stored sort type between "0" and "1": 0 becomes 1 (logged as readingtime), any
     * other number becomes 0 (logged as updatetime). For example "0" then "1" then "0" on three
     * calls. A non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    private void changeSortType(BookShelfView.BookShelfMenuListener changeSortTypeListener) {
        AppMethodBeat.i(67760);
        int type = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSortType", "0"));
        if (type == 0) {
            type = 1;
            TogetherStatistic.statisticBookshelfSortby("readingtime");
        } else {
            type = 0;
            TogetherStatistic.statisticBookshelfSortby("updatetime");
        }
        QDConfig.getInstance().SetSetting("SettingSortType",
                String.valueOf(type));
        if (changeSortTypeListener != null)
            changeSortTypeListener.changeSortType();
        AppMethodBeat.o(67760);
    }

    /**
     * Runs each message's shelf action only when mBookShelfView exists. Per the Handler.Callback
     * contract, returning false lets the handler's own handleMessage see the message too.
     */
    @Override
    public boolean handleMessage(Message msg) {
        AppMethodBeat.i(67761);
        switch (msg.what) {
            case BOOKSHELF_REFRESH:
                if (mBookShelfView != null) {
                    mBookShelfView.refresh(1);
                }
                break;
            case BOOKSHELF_CHANGE_VIEWTYPE:
                if (mBookShelfView != null) {
                    mBookShelfView.changeViewType();
                }
                break;
        }
        AppMethodBeat.o(67761);
        return false;
    }

    /**
     * Does nothing while the shelf is out of focus. A pending history request is consumed once and
     * cleared even when login did not succeed, so it cannot fire on a later resume.
     */
    public void onResume() {
        AppMethodBeat.i(67762);
        if (mHasFocus) {
            if (mRequestLoginOnHistory) {
                if (QDUserManager.getInstance().isLogin()) {
                    Navigator.showBrowserHistoryActivity(getContext());
                }
                mRequestLoginOnHistory = false;
            }
            refresh();
            refreshBookShelfWhenResume();
            // Sort type 0 is reported as updatetime and any other value as readingtime, matching
            // changeSortType.
            if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSortType", "0")) == 0) {
                TogetherStatistic.statisticBookShelfExposure("updatetime");
            } else {
                TogetherStatistic.statisticBookShelfExposure("readingtime");
            }
        }
        AppMethodBeat.o(67762);
    }

    /**
     * Pauses the top background only when focused; outBookShel already paused it otherwise.
     */
    public void onPause() {
        AppMethodBeat.i(67763);
        if (mHasFocus) {
            mTopBgView.onPause();
        }
        AppMethodBeat.o(67763);
    }

    /**
     * Dismisses the history tip, tears down the shelf and removes the three observers registered
     * in init and initView.
     */
    public void onDestroy() {
        AppMethodBeat.i(67764);
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
        mBookShelfView.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(this);
        QDUserManager.getInstance().unRegisterUserInfoChanged(this);
        TeenagerObservable.getInstance().deleteObserver(this);
        AppMethodBeat.o(67764);
    }

    /**
     * 获取右下角活动窗
     */
    private void getActivityImage() {
        // Called at start-up and on every user-info change. Errors are ignored, leaving the
        // previous mActInfo, mJumpUrl and mAdId in place.
        AppMethodBeat.i(67765);
        BookApi.getBookShelfAct(new QDHttpCallBack() {
            @Override
            public void onError(QDHttpResp resp) {

            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                AppMethodBeat.i(67737);
                String requestData = resp.getData();
                ServerResponse response = GsonWrap.buildGson().fromJson(requestData,
                        new TypeToken<ServerResponse<ActInfo>>() {
                        }.getType());
                // A response code of 0 counts as success; the fields are stored before the
                // activity check, so a later adjustIvImage can still use them.
                if (response != null && response.code == 0) {
                    //成功
                    mActInfo = ((ActInfo) response.data);
                    mJumpUrl = ((ActInfo) response.data).mJumpUrl;
                    mAdId = ((ActInfo) response.data).mAdId;
                    Activity activity = ReactUtils.getActivity(getContext());
                    if (activity == null ||
                            activity.isFinishing() ||
                            (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                        AppMethodBeat.o(67737);
                        return;
                    }
                    // Views are touched only after the activity is confirmed alive; then the image
                    // is placed and loaded and the exposure is logged.
                    adjustIvImage();
                    if (!TextUtils.isEmpty(mJumpUrl)) {
                        if (!TextUtils.isEmpty(mAdId)) {
                            TogetherStatistic.statisticShowFloatingWindowAD(mJumpUrl, mAdId);
                        }
                    }
                }
                AppMethodBeat.o(67737);
            }
        });
        AppMethodBeat.o(67765);
    }

    /**
     * 初始化标题栏颜色
     */
    private void initTitleColor() {
        // Masking with 0x00ffffff clears the alpha byte, so an opaque 0xFFRRGGBB becomes
        // 0x00RRGGBB.
        AppMethodBeat.i(67766);
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;//用户设置
        if (isNight) {//是否为夜间模式
            mTitleColor = ContextCompat.getColor(getContext(), R.color.primaryBgColor1_night) & 0x00ffffff;
        } else {
            mTitleColor = ContextCompat.getColor(getContext(), R.color.primaryBgColor1) & 0x00ffffff;
        }
        AppMethodBeat.o(67766);
    }

    /**
     * Skin change notifications are routed to the no-argument updateSkin.
     */
    @Override
    public void updateSkin(SkinObservable observable, Object o) {
        AppMethodBeat.i(67767);
        updateSkin();
        AppMethodBeat.o(67767);
    }

    /**
     * 日夜间模式切换后刷新界面
     */
    public void updateSkin() {
        // Caches the new night flag so checkNight stops re-triggering, recomputes the colour,
        // reapplies the current translation and reloads the activity image.
        AppMethodBeat.i(67768);
        isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;
        initTitleColor();
        setTitleStatus(mLastScrollY);
        adjustIvImage();
        AppMethodBeat.o(67768);
    }

    //检查日间模式
    private void checkNight() {
        // Compares the stored setting with the cached isNight and refreshes only on a mismatch;
        // called while scrolling and from inBookShel.
        AppMethodBeat.i(67769);
        boolean isNightNow = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;
        if (isNightNow != isNight) {
            updateSkin();
        }
        AppMethodBeat.o(67769);
    }

    /**
     * 调整活动窗口的位置并加载图片
     */
    private void adjustIvImage() {
        // The existing margins are copied, the bottom margin is set to the tab height plus 16
        // (passed through dip2px, so treated as dp; a tab height of 50 gives 66 dp) and the right
        // margin to 16 dp.
        AppMethodBeat.i(67770);
        MarginLayoutParams oldLp = new MarginLayoutParams(mIvActivity.getLayoutParams());

        oldLp.bottomMargin = DPUtil.dip2px(ThemeManager.getInstance().getTabHeight(getContext()) + 16);
        oldLp.rightMargin = DPUtil.dip2px(16);
        // New RelativeLayout params built from margins carry no rules, so the bottom-right
        // alignment is added again.
        LayoutParams lp = new LayoutParams(oldLp);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mIvActivity.setLayoutParams(lp);
        // The layout update always runs; the image load runs only for a live activity and a loaded
        // mActInfo.
        Activity activity = ReactUtils.getActivity(getContext());
        if (activity == null ||
                activity.isFinishing() ||
                (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            AppMethodBeat.o(67770);
            return;
        }
        if (mActInfo != null) {
            String url;
            boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;//用户设置
            url = mActInfo.mImageUrl;
            if (ActivityUtil.checkActivityDestroyed(activity)) {
                AppMethodBeat.o(67770);
                return;
            }
            try {
                if (!TextUtils.isEmpty(url)) {
                    // Visibility is decided in the listener: a failed load hides the image, and a
                    // ready one shows it unless teenager mode is on. Returning false lets Glide go
                    // on to set the image into the target.
                    ImageUtils.displayImage(url,
                            mIvActivity,
                            new RequestListener() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                    AppMethodBeat.i(67742);
                                    mIvActivity.setVisibility(View.GONE);
                                    AppMethodBeat.o(67742);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Object resource, Object model,
                                                               Target target, DataSource dataSource, boolean isFirstResource) {
                                    AppMethodBeat.i(67743);
                                    mIvActivity.setVisibility(TeenagerManager.getInstance().isOpenTeenagerMode() ? View.GONE : View.VISIBLE);
                                    AppMethodBeat.o(67743);
                                    return false;
                                }
                            });
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
                MTACustomStatistic.statisticGlideAssertNotDestroyed(activity);
            }
        }
        AppMethodBeat.o(67770);
    }

    /**
     * Ends early when the stored setting is "true" (set once showHistoryTip runs) or when the
     * browse history table holds no books.
     */
    public void checkShowBookHistoryTip() {
        AppMethodBeat.i(67771);
        if ("true".equals(QDConfig.getInstance().GetSetting("isShowHistoryTip", ""))) {
            AppMethodBeat.o(67771);
            return;
        } else if (TBBrowserHistoryBook.getBookList().size() <= 0) {
            AppMethodBeat.o(67771);
            return;
        }
        AppMethodBeat.o(67771);
    }

    // 显示历史记录tab提示
    private void showHistoryTip() {
        // The work is posted to the history button so its on-screen rectangle is measured before
        // the popup is placed. Both click paths dismiss mPopWindow, which is assigned before the
        // popup is shown.
        AppMethodBeat.i(67772);
        final View view = findViewById(R.id.bookshelf_top_history);
        view.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(67729);
                QDConfig.getInstance().SetSetting("isShowHistoryTip", "true");
                final HistoryTipView historyTipView = new HistoryTipView(view.getContext());
                int height = DpUtil.dp2px(40);
                int width = DpUtil.dp2px(186);
                ViewGroup.LayoutParams contentParams = historyTipView
                        .getContentLayout().getLayoutParams();
                contentParams.height = DpUtil.dp2px(32);
                String gestureTip = view.getResources().getString(
                        R.string.history_tip);
                historyTipView.setTabText(gestureTip);
                historyTipView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AppMethodBeat.i(67786);
                        mPopWindow.dismiss();
                        AppMethodBeat.o(67786);
                    }
                });
                historyTipView.setListener(new HistoryTipView.TabClickListener() {

                    @Override
                    public void onSingleTabClick(View v) {
                        AppMethodBeat.i(67748);
                        mPopWindow.dismiss();
                        AppMethodBeat.o(67748);
                    }
                });
                mPopWindow = new QDPopupWindow(historyTipView, width,
                        height);

                mPopWindow.setFocusable(false);
                // On older Android releases, setOutsideTouchable dismisses on outside touches only
                // when a background drawable is set.
                mPopWindow.setBackgroundDrawable(new BitmapDrawable());
                mPopWindow.setOutsideTouchable(true);
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                historyTipView.setArrow(1);
                int bottomOffset = DpUtil.dp2px(3);
                // Local x holds the vertical offset and y the horizontal one, and showAtLocation
                // receives them in that swapped order. For example, rect.bottom 200 and a 3 dp
                // offset of 9 px give 191; rect.left 900 and a width of 558 px give 621.
                int x = rect.bottom - bottomOffset;
                int ownWidth = width;
                int y = rect.left - ownWidth / 2;
                mPopWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, y, x);
                AppMethodBeat.o(67729);
            }
        });
        AppMethodBeat.o(67772);
    }

    /**
     * Any exception from dismiss is printed and swallowed, so this is harmless when the tip was
     * never shown.
     */
    private void hideHistoryTip() {
        AppMethodBeat.i(67773);
        try {
            if (mPopWindow != null) mPopWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppMethodBeat.o(67773);
    }

    private void refreshBookShelfWhenResume() {
        AppMethodBeat.i(67774);
        if (mBookShelfView != null) {
            mBookShelfView.onResume();
        }
        AppMethodBeat.o(67774);
    }

    @Override
    public void onChanged(String key, String value) {
        AppMethodBeat.i(67775);
        getActivityImage();
        AppMethodBeat.o(67775);
    }

    /**
     * 进书架
     */
    public void inBookShel(){
        // Restores focus and resumes the top background and shelf, then logs exposure, queues a
        // reload and catches up on night mode. Unlike onResume, it does not look at a pending
        // history request.
        AppMethodBeat.i(67776);
        mHasFocus = true;
        mTopBgView.onResume();
        refreshBookShelfWhenResume();
        if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingSortType", "0")) == 0) {
            TogetherStatistic.statisticBookShelfExposure("updatetime");
        } else {
            TogetherStatistic.statisticBookShelfExposure("readingtime");
        }
        refresh();
        checkNight();
        AppMethodBeat.o(67776);
    }

    /**
     * 出书架
     */
    public void outBookShel(){
        // Only clears focus and pauses the top background; the shelf itself is left as it is.
        AppMethodBeat.i(67777);
        mHasFocus = false;
        mTopBgView.onPause();
        AppMethodBeat.o(67777);
    }

    @Override
    public void onTeenagerStatusChanged(int status, boolean needRefresh) {
        // Leaving teenager mode makes the activity image visible even when no image has loaded.
        // With needRefresh, the stored BookShortageGetTime2 value is reset to "0" before the shelf
        // reloads.
        AppMethodBeat.i(67778);
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            if (bookshelf_top_history != null) {
                bookshelf_top_history.setVisibility(GONE);
            }

            if (bookshelf_top_search != null) {
                bookshelf_top_search.setVisibility(GONE);
            }

            if (mIvActivity != null) {
                mIvActivity.setVisibility(GONE);
            }

        } else {
            if (bookshelf_top_history != null) {
                bookshelf_top_history.setVisibility(VISIBLE);
            }

            if (bookshelf_top_search != null) {
                bookshelf_top_search.setVisibility(VISIBLE);
            }

            if (mIvActivity != null) {
                mIvActivity.setVisibility(VISIBLE);
            }
        }
        if (needRefresh) {
            QDConfig.getInstance().SetSetting("BookShortageGetTime2", "0");
            mBookShelfView.refresh(1);
        }
        AppMethodBeat.o(67778);
    }

    private boolean isShowMemuSortDot() {
        // True until the more popup has been dismissed once, which stores
        // KEY_SHOWED_MEMU_SORT_REDDOT.
        AppMethodBeat.i(67779);
        boolean isShowMemuSortDot = !Hawk.get(KEY_SHOWED_MEMU_SORT_REDDOT, false);
        AppMethodBeat.o(67779);
        return isShowMemuSortDot;
    }
}
