/*
 * Search results screen with four tabs, each a SearchResultChildBookView with its own site value
 * from 1 to 4 and its own sort label, held in a pager under a tab indicator. A query enters
 * through search, which clears every tab, picks the tab that matches the content type and starts
 * its search. Switching tabs clears all tabs again and lets the newly selected one load with the
 * current keyword. Tabs report empty or non-empty results through a shared callback that hides or
 * shows the indicator. The public init must run after construction and before search, since it
 * creates the tabs.
 */
package com.daltetix.view;

import android.content.ContentValues;
import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerAdapter;
import com.daltetix.R;
import com.daltetix.presenter.SearchResultPresenter;
import com.daltetix.widget.ViewPagerIndicator;
import com.belveren.search.SearchStatisticUtil;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * 搜索结果页显示结果View
 */
public class SearchResultView extends LinearLayout implements ViewPager.OnPageChangeListener, SkinCompatSupportable {
    public ViewPagerIndicator mViewPagerIndicator;
    private QDNoScrollViewPager mViewPager;
    private ArrayList<View> mViewList;
    private ArrayList<String> mTitleList;
    protected SearchResultPresenter mPresenter;
    private SearchResultBaseChildView mCurrentPage;
    private SearchResultChildBookView mSearchResultDefaultView;
    private SearchResultChildBookView mSearchResultPopularView;
    private SearchResultChildBookView mSearchResultLatestView;
    private SearchResultChildBookView mSearchResultWordsView;
    private String mKeyWord;
    private Context mContext;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    /**
     * Shared by all four tabs: whichever tab binds last decides whether the indicator is visible,
     * so an empty tab hides it.
     */
    SearchResultBaseChildView.PagerIndicatorCallback mPagerIndicatorCallback = new SearchResultBaseChildView.PagerIndicatorCallback() {
        @Override
        public void onShow(boolean show) {
            if (mViewPagerIndicator != null) {
                if (show) {
                    mViewPagerIndicator.setVisibility(VISIBLE);
                } else {
                    mViewPagerIndicator.setVisibility(GONE);
                }
            }
        }
    };
    private int mCurrentIndex = 0;
    /**
     * One-based tab selector used by search, matching the order in which init adds the tabs: 1
     * default, 2 popular, 3 latest, 4 words.
     */
    private int mContentType = 1;
    private int mOrigin = 1;

    public String mFromSource = "";

    /**
     * The skin background helper is created after the layout is inflated; applySkin does nothing
     * until it exists.
     */
    public SearchResultView(Context context) {
        super(context);
        init(context);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(null, 0);
    }

    public SearchResultView(Context context, String fromSource) {
        super(context);
        mFromSource = fromSource;
        init(context);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(null, 0);
    }


    /**
     * Only inflates the layout and looks up the pager and indicator; the tabs themselves are built
     * later by the public init.
     */
    private void init(final Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.search_view_result, this, true);
        mViewPager = (QDNoScrollViewPager) findViewById(R.id.viewpager);
        mViewPagerIndicator = (ViewPagerIndicator) findViewById(R.id.viewpager_tabView);
        mViewPagerIndicator.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.color_bg5));
        mViewList = new ArrayList<>();
        mTitleList = new ArrayList<>();

    }

    /**
     * Builds the four tabs in a fixed order. That order defines the mapping used by search
     * (content type minus one) and by onPageSelected (page index). The keyword should be set
     * beforehand, since each tab copies mKeyWord here.
     */
    public void init() {
        mSearchResultDefaultView = new SearchResultChildBookView(getContext(), mFromSource);
        mSearchResultDefaultView.setKeyWord(mKeyWord);
        mSearchResultDefaultView.setSearchContentType(1);
        mSearchResultDefaultView.setPagerIndicatorCallback(mPagerIndicatorCallback);
        mSearchResultDefaultView.setSortType(mContext.getString(R.string.text_default));
        mViewList.add(mSearchResultDefaultView);
        mTitleList.add(mContext.getString(R.string.text_default));

        mSearchResultPopularView = new SearchResultChildBookView(getContext(), mFromSource);
        mSearchResultPopularView.setKeyWord(mKeyWord);
        mSearchResultPopularView.setSearchContentType(2);
        mSearchResultPopularView.setPagerIndicatorCallback(mPagerIndicatorCallback);
        mSearchResultPopularView.setSortType(mContext.getString(R.string.text_popular));
        mViewList.add(mSearchResultPopularView);
        mTitleList.add(mContext.getString(R.string.text_popular));

        mSearchResultLatestView = new SearchResultChildBookView(getContext(), mFromSource);
        mSearchResultLatestView.setKeyWord(mKeyWord);
        mSearchResultLatestView.setSearchContentType(3);
        mSearchResultLatestView.setPagerIndicatorCallback(mPagerIndicatorCallback);
        mSearchResultLatestView.setSortType(mContext.getString(R.string.text_latest));
        mViewList.add(mSearchResultLatestView);
        mTitleList.add(mContext.getString(R.string.text_latest));

        mSearchResultWordsView = new SearchResultChildBookView(getContext(), mFromSource);
        mSearchResultWordsView.setKeyWord(mKeyWord);
        mSearchResultWordsView.setSearchContentType(4);
        mSearchResultWordsView.setPagerIndicatorCallback(mPagerIndicatorCallback);
        mSearchResultWordsView.setSortType(mContext.getString(R.string.text_words));
        mViewList.add(mSearchResultWordsView);
        mTitleList.add(mContext.getString(R.string.text_words));

        QDViewPagerAdapter mAdapter = new QDViewPagerAdapter(mViewList);
        mAdapter.setPageTitles(mTitleList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 4 keeps all three other pages alive beside the current one, so tabs keep
        // their lists while not shown.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(this);
        mViewPagerIndicator.setItemClickListener(new ViewPagerIndicator.ItemClickListener() {
            @Override
            public void onClick(int index) {
                // Jumps to the page without animation; the tap is counted and the search
                // statistics are cleared.
                mViewPager.setCurrentItem(index, false);
                TogetherStatistic.statisticHeadClick(mKeyWord);
                SearchStatisticUtil.clear();
            }
        });
        mViewPagerIndicator.bindViewPager(mViewPager);

    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void setSearchContentType(int type) {
        mContentType = type;
    }

    public void setOrigin(int origin) {
        mOrigin = origin;
    }

    /**
     * Example: with mContentType 3 the latest tab is chosen, given the keyword and origin,
     * searched from page 1 because clearData reset its page, and the pager moves to index 2. A
     * content type outside 1 to 4 leaves mCurrentPage as it was; if no tab was ever chosen,
     * nothing is searched.
     */
    public void search(final String keyWord) {
        clearData();
        ContentValues params = new ContentValues();
        params.put(SearchResultBaseChildView.COMMON_KEY_WORD, keyWord);
        mKeyWord = keyWord;

        checkCurrentPage(mContentType);
        if (mCurrentPage != null) {
            mCurrentPage.setKeyWord(mKeyWord);
            mCurrentPage.setOrigin(mOrigin);
            mCurrentPage.searchBookStore(params, false, false);
            // If this moves the pager to another page, onPageSelected runs, clears all tabs again
            // and calls checkInit on the new one.
            mViewPager.setCurrentItem(mContentType - 1);
        }
    }

    /**
     * Values outside 1 to 4 leave mCurrentPage unchanged.
     */
    private void checkCurrentPage(int contentType) {
        switch (contentType) {
            case 1:
                mCurrentPage = mSearchResultDefaultView;
                break;
            case 2:
                mCurrentPage = mSearchResultPopularView;
                break;
            case 3:
                mCurrentPage = mSearchResultLatestView;
                break;
            case 4:
                mCurrentPage = mSearchResultWordsView;
                break;
        }
    }

    /**
     * Tabs are null until init runs, hence the checks; each tab drops the keyword from its stored
     * params and resets its page to 1.
     */
    public synchronized void clearData() {
        if (mSearchResultDefaultView != null) {
            mSearchResultDefaultView.clearData();
        }

        if (mSearchResultPopularView != null) {
            mSearchResultPopularView.clearData();
        }

        if (mSearchResultLatestView != null) {
            mSearchResultLatestView.clearData();
        }
        if (mSearchResultWordsView != null) {
            mSearchResultWordsView.clearData();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int index) {
        // Every page change clears all tabs, including the one being left, then builds fresh
        // params that hold the current keyword.
        clearData();
        mCurrentIndex = index;
        ContentValues params = new ContentValues();
        params.put(SearchResultBaseChildView.COMMON_KEY_WORD, mKeyWord);
        if (index == 0) {
            mCurrentPage = mSearchResultDefaultView;
        } else if (index == 1) {
            mCurrentPage = mSearchResultPopularView;
        } else if (index == 2) {
            mCurrentPage = mSearchResultLatestView;
        } else if (index == 3) {
            mCurrentPage = mSearchResultWordsView;
        }
        if (mCurrentPage != null) {
            // checkInit searches only while the tab's isInit is false; when it does, these params
            // become the tab's stored params.
            mCurrentPage.checkInit(params);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void applySkin() {
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }
}
