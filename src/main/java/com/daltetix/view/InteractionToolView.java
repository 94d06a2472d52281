/*
 * Builds the reader's interaction panel: a title above a paging area that holds a month-ticket
 * content view for non-comic books and no page for comic books. show and onClick pick a page. Each
 * page change, by code or by swipe, goes through changeOtherView, which sets the title and resizes
 * the pager. requestData checks login and network, marks the month view as loading and asks
 * InteractionApi for month-ticket and gift info through one shared callback. That callback passes
 * month-ticket results and errors to the month view and reports ticket totals to the registered
 * OnToolViewCallBack. The host must call onResume to trigger a fresh request.
 */
package com.daltetix.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.InteractionApi;
import com.jaltelio.QDReader.component.bll.callback.VoteCallBack;
import com.jaltelio.QDReader.component.entity.BaseInteractionInfo;
import com.jaltelio.QDReader.component.entity.MonthTicketInteractionInfo;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPager;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.adapter.QDViewpagerAdapter;
import com.daltetix.base.BaseActivity;
import com.daltetix.statistic.InteractionStatistic;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

public class InteractionToolView extends RelativeLayout implements View.OnClickListener,
        ViewPager.OnPageChangeListener {

    /**
     * Page states passed through setContentViewState to the month view's setPageState; LOADING is
     * negative so it never clashes with OK (0) or the positive error codes.
     */
    public static final int INTERACTION_OK = 0;
    public static final int INTERACTION_LOADING = -1;
    public static final int INTERACTION_ERROR_NO_LOGIN = 1;
    public static final int INTERACTION_ERROR_NO_NETWORK = 2;
    public static final int INTERACTION_ERROR_USER_LOCK = 3;
    public static final int INTERACTION_ERROR_TOAST = 4;

    /**
     * Pager positions used by show, onClick and changeOtherView to choose a page, its title and
     * its height.
     */
    private static final int INDEX_MONTH = 0;
    private static final int INDEX_GIFT = 1;

    /**
     * For a page at offset position, its first registered child moves by width × 1.2 × position
     * and each following child by half the shift before it. Example: width 1000 and position 0.5
     * give shifts of 600, 300, then 150.
     */
    private static final float PARALLAX_COEFFICIENT = 1.2f;
    private static final float DISTANCE_COEFFICIENT = 0.5f;

    private long mBookId;
    private long chapterId;
    private String mBookType;

    private String mPageId;
    private int reviewId;

    private BaseActivity mActivity;

    private QDViewPager mViewPager;
    private InteractionMonthContentView mMonthView;
    private QDViewpagerAdapter mViewPagerAdapter;

    /**
     * Pages handed to the adapter; the sparse array maps a page's root view id to the ids of the
     * children the parallax transformer moves, in order.
     */
    private ArrayList<View> mContentViewList = new ArrayList<>();
    private SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<>();

    private TextView mTitle;

    private OnToolViewCallBack callBack;

    private LayoutInflater mInflater;

    /**
     * Set to -1 by every constructor overload that takes no roleId.
     */
    private long mDefultRoleId;

    /**
     * Fields are assigned before init() because initView reads mBookType, mBookId, chapterId and
     * mPageId.
     */
    public InteractionToolView(Context context, AttributeSet attrs, int defStyleAttr,
                               long bookId, long chapterId, String pageId, String booktype, long roleId) {
        super(context, attrs, defStyleAttr);
        this.mBookId = bookId;
        this.mBookType = booktype;
        this.chapterId = chapterId;
        this.mDefultRoleId = roleId;
        this.mPageId = pageId;
        init();
    }

    public InteractionToolView(Context context, long bookId, long chapterId, String pageId, String booktype) {
        this(context, null, bookId, chapterId, pageId, booktype);
    }

    public InteractionToolView(Context context, AttributeSet attrs, long bookId, long chapterId, String pageId, String booktype) {
        this(context, attrs, 0, bookId, chapterId, pageId, booktype, -1);
    }

    public InteractionToolView(Context context, long bookId, long chapterId, String pageId, String booktype, long roleId) {
        this(context, null, 0, bookId, chapterId, pageId, booktype, roleId);
    }

    private void init() {
        // The context must be a BaseActivity, or this cast throws ClassCastException; requestData
        // later calls isLogin on it.
        mActivity = (BaseActivity) getContext();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        initListener();
    }

    private void initView() {
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        // Both layouts must contain R.id.title and R.id.interaction_view_pager, because the
        // results of findViewById are used without null checks.
        if ("comic".equalsIgnoreCase(mBookType)) {
            mInflater.inflate(R.layout.interaction_tool_comic_layout, this, true);
        } else {
            mInflater.inflate(R.layout.interaction_tool_layout, this, true);
        }
        mTitle = findViewById(R.id.title);
        mViewPager = findViewById(R.id.interaction_view_pager);
        mViewPager.setOffscreenPageLimit(2);

        // Created for every book type, because setStatus, setOnToolViewCallBack, requestData and
        // the vote callback all call it without null checks.
        mMonthView = new InteractionMonthContentView(mActivity, null, 2, mBookId, chapterId, mPageId);


        //漫画付费互动屏蔽
        if (!"comic".equalsIgnoreCase(mBookType)) {
            mContentViewList.add(mMonthView);
            // Registers the month view's children so the transformer can find them by the page's
            // root id.
            mLayoutViewIdsMap.put(mMonthView.getRootViewId(), mMonthView.getChildViewIds());
        }

        mViewPagerAdapter = new QDViewpagerAdapter(mContentViewList);
        mViewPager.setAdapter(mViewPagerAdapter);

        // Passing true draws pages in reverse order while the transformer shifts their children.
        mViewPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
    }


    private void initListener() {
        mViewPager.addOnPageChangeListener(this);
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the page switch.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.interaction_month:
                showContentView(INDEX_MONTH);
                break;
            case R.id.interaction_gift:
                showContentView(INDEX_GIFT);
                break;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach changeOtherView here, so the title and height follow the page that is
        // selected.
        changeOtherView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Updates the ids that later statistics and requests use; mBookType and mPageId keep their
     * constructor values.
     */
    public void setStatus(long bookId, String bookName, int reviewId, long chapterId) {
        this.mBookId = bookId;
        this.reviewId = reviewId;
        this.chapterId = chapterId;
        mMonthView.setBookData(mBookId, bookName);
        mViewPager.setVisibility(View.VISIBLE);
    }

    public void setOnToolViewCallBack(OnToolViewCallBack callBack) {
        this.callBack = callBack;
        mMonthView.setCallBack(callBack);
    }

    /**
     * Type 1 opens gifts and type 2 opens month tickets, each after logging its exposure; any
     * other type does nothing.
     */
    public void show(int type) {
        switch (type) {
            case 1:
                InteractionStatistic.statisticGiftExposure(mPageId, mBookId + "", chapterId + "");
                showContentView(INDEX_GIFT);
                break;
            case 2:
                InteractionStatistic.statisticMonthExposure(mPageId, mBookId + "", chapterId + "");
                showContentView(INDEX_MONTH);
                break;
        }
    }

    private void showContentView(int index) {
        mViewPager.setVisibility(View.VISIBLE);

        mViewPager.setCurrentItem(index, true);


        // Reads back the current item rather than using index, because the pager clamps to its
        // page count. With only the month page, asking for index 1 leaves item 0 shown, so the
        // month title and height are applied.
        changeOtherView(mViewPager.getCurrentItem());

        mViewPager.invalidate();
    }

    private void changeOtherView(int index) {

        // Reuses the pager's own params and sets them back to trigger a relayout; an index outside
        // both cases keeps the old height.
        ViewGroup.LayoutParams lp = mViewPager.getLayoutParams();
        switch (index) {
            case INDEX_MONTH:
                mTitle.setText(R.string.yuepiao);
                lp.height = CommonUtil.dip2px(getContext(), 255);
                break;
            case INDEX_GIFT:
                mTitle.setText(R.string.liwu);
                lp.height = CommonUtil.dip2px(getContext(), 329);
                break;
        }
        mViewPager.setLayoutParams(lp);
    }

    public void requestData(boolean isUseCache) {
        // Login is checked before network, and either failure shows its state without sending a
        // request.
        if (!mActivity.isLogin()) {
            setContentViewState(INTERACTION_ERROR_NO_LOGIN);
            return;
        } else if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            setContentViewState(INTERACTION_ERROR_NO_NETWORK);
            return;
        }
        setContentViewState(INTERACTION_LOADING);

        // Both requests report to the same voteCallBack; the results are told apart by their type
        // field.
        InteractionApi.getMonthTicketInfo(getContext(), mBookId, voteCallBack);

        InteractionApi.getGiftInfo(getContext(), mBookId, mBookType, voteCallBack);
    }

    /**
     * The error code chooses the handling: -1 and unknown codes show the server message, and -2
     * shows the no-login state.
     */
    private VoteCallBack voteCallBack = new VoteCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(int errorCode, int type, QDHttpResp httpResp) {
            switch (errorCode) {
                case -1:
                    setErrorMessage(type, httpResp.getErrorMessage());
                    break;
                case -2:
                    setContentViewState(INTERACTION_ERROR_NO_LOGIN);
                    break;
                default:
                    // Unlike case -1, unknown codes with no response are dropped silently.
                    if (httpResp == null) {
                        return;
                    }
                    setErrorMessage(type, httpResp.getErrorMessage());
                    break;
            }
        }

        @Override
        public void onGetInteractionInfoSuccess(BaseInteractionInfo interactionInfo) {
            refreshData(interactionInfo);
        }
    };

    private void refreshData(BaseInteractionInfo info) {
        // Only type 2 is handled; results of any other type, gift info included, change nothing
        // here. The cast relies on type 2 always arriving as a MonthTicketInteractionInfo.
        int type = info.type;
        switch (type) {
            case 2:  //票
                MonthTicketInteractionInfo monthTicketInfo = (MonthTicketInteractionInfo) info;
                // The month view gets the available count, while the host callback gets the total
                // count.
                mMonthView.setData(monthTicketInfo.availableTicketCount, info);
                if (callBack != null) {
                    callBack.ticketChange(monthTicketInfo.type, monthTicketInfo.totalTicketCount);
                }
                break;
        }
    }

    private void setErrorMessage(int type, String msg) {
        switch (type) {
            case 2:  //月票
                // The page state is set before the message, so the error layout is showing when
                // the text is applied.
                mMonthView.setPageState(2);
                mMonthView.setErrorActionMessage(msg);
                break;
        }
    }

    public void setContentViewState(int state) {
        mMonthView.setPageState(state);
    }

    private class ParallaxTransformer implements ViewPager.PageTransformer {

        private float parallaxCoefficient;
        private float distanceCoefficient;

        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View view, float position) {
            // cutDown starts at the page's full scaled width and halves after each child, so
            // deeper children lag more.
            float cutDown = view.getWidth() * parallaxCoefficient;
            int[] index = mLayoutViewIdsMap.get(view.getId());
            // Pages with no registered child ids are left unmoved.
            if (index != null) {
                for (int id : index) {
                    View v = view.findViewById(id);
                    if (v != null) {
                        v.setTranslationX(cutDown * position);
                    }
                    cutDown = cutDown * distanceCoefficient;
                }
            }

        }
    }

    /**
     * Each resume asks for fresh data; onPause and onDestroy do nothing.
     */
    public void onResume() {
        requestData(false);
    }

    public void onPause() {

    }

    public void onDestroy() {
    }

    /**
     * ticketChange is the only method called in this class; the same instance is also given to the
     * month view.
     */
    public interface OnToolViewCallBack {
        void ticketChange(int type, int ticketNum);

        void onRefresh();

        void onVoteMonthResult();

        void onSendGiftResult();
    }

}
