/*
 * Shows keyword search results as four tabs: a no-scroll ViewPager of SearchResultChildBookView
 * pages with a ViewPagerIndicator tab strip bound to it. The constructors inflate the layout and
 * create empty lists, and the public init() must then build the pages, the adapter and the
 * listeners; any keyword set before init() is copied into every page. search() clears every page,
 * picks the page for mContentType and starts a bookstore query there. onPageSelected also clears
 * all pages and then asks the newly selected page to load through checkInit. Pages can show or
 * hide the tab strip through one shared callback.
 */
package com.daltetix.pages.search.view;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerAdapter;
import com.daltetix.R;
import com.daltetix.pages.search.SearchStatisticUtil;
import com.daltetix.pages.search.presenter.SearchResultPresenter;
import com.daltetix.view.QDNoScrollViewPager;
import com.daltetix.widget.ViewPagerIndicator;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class SearchResultView extends LinearLayout implements ViewPager.OnPageChangeListener, SkinCompatSupportable {
    private QDNoScrollViewPager mViewPager;
    private SearchResultChildBookView mSearchResultDefaultView;
    private SearchResultChildBookView mSearchResultPopularView;
    private SearchResultChildBookView mSearchResultLatestView;
    private SearchResultChildBookView mSearchResultWordsView;
    public ViewPagerIndicator mViewPagerIndicator;
    private ArrayList<View> mViewList;
    private ArrayList<String> mTitleList;
    private String mKeyWord;
    private int mCurrentIndex;
    private Context mContext;
    public String mFromSource = "";
    private SearchResultBaseChildView mCurrentPage;
    /**
     * All four pages share this callback. GONE, unlike INVISIBLE, also frees the strip's layout
     * space, and the null check covers a call made before the indicator is found.
     */
    SearchResultBaseChildView.PagerIndicatorCallback mPagerIndicatorCallback = new SearchResultBaseChildView.PagerIndicatorCallback() {
        @Override
        public void onShow(boolean show) {
            if (mViewPagerIndicator != null) {
                if (show) {
                    mViewPagerIndicator.setVisibility(View.VISIBLE);
                } else {
                    mViewPagerIndicator.setVisibility(View.GONE);
                }
            }
        }
    };
    /**
     * Content type used by the next search(): values 1 to 4 select the default, popular, latest
     * and words pages, which sit at pager indexes 0 to 3.
     */
    private int mContentType = 1;
    /**
     * Passed to the current page on each search().
     */
    private int mOrigin = 1;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;

    /**
     * mFromSource stays "", so every page built by init() gets an empty source. The background
     * helper loads with null attributes because this view is created in code, not from XML.
     */
    public SearchResultView(Context context) {
        super(context);
        init(context);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(null, 0);
    }

    /**
     * fromSource must be stored before the public init() runs, because that is where it is handed
     * to each page.
     */
    public SearchResultView(Context context, String fromSource) {
        super(context);
        mFromSource = fromSource;
        init(context);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(null, 0);
    }

    protected SearchResultPresenter mPresenter;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout, so
     * findViewById below finds the pager and the indicator. The tab strip's background comes from
     * the current skin's color.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.search_view_result, this, true);
        mViewPager = findViewById(R.id.viewpager);
        mViewPagerIndicator = findViewById(R.id.viewpager_tabView);
        mViewPagerIndicator.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.primaryBgColor1));
        mViewList = new ArrayList<>();
        mTitleList = new ArrayList<>();
    }

    /**
     * Builds the pages in the order default, popular, latest, words, so list index i holds content
     * type i+1 and its title. Each page gets the keyword as it stands now, its content type, the
     * indicator callback and a sort label equal to its tab title.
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

        QDViewPagerAdapter adapter = new QDViewPagerAdapter(mViewList);
        adapter.setPageTitles(mTitleList);
        mViewPager.setAdapter(adapter);

        // A limit of 4 keeps every one of the four pages alive, so switching tabs does not destroy
        // a page's views or results.
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.addOnPageChangeListener(this);
        // A tab tap jumps without animation. It then records a head click and a tab click, passing
        // the tapped tab's title for both title arguments, and clears SearchStatisticUtil.
        mViewPagerIndicator.setItemClickListener(new ViewPagerIndicator.ItemClickListener() {
            @Override
            public void onClick(int index) {
                mViewPager.setCurrentItem(index, false);
                TogetherStatistic.statisticHeadClick(mKeyWord);
                TogetherStatistic.statisticSearchresultTabClick(mKeyWord, mTitleList.get(index), mTitleList.get(index));
                SearchStatisticUtil.clear();
            }
        });
        mViewPagerIndicator.bindViewPager(mViewPager);
    }

    public void setKeyWord(String key){
        mKeyWord = key;
    }

    public void setSearchContentType(int type){
        mContentType = type;
    }

    public void setOrigin(int origin){
        mOrigin = origin;
    }

    /**
     * Clearing every page first removes results from the previous keyword. The ContentValues
     * carries the query under "keyword". Example: with mContentType 3, checkCurrentPage picks the
     * latest page, which queries the bookstore, and the pager moves to index 2. If the type is not
     * 1 to 4, the page chosen by an earlier call is searched instead; if no page was ever chosen,
     * nothing happens.
     */
    public void search(String key){
        clearData();

        ContentValues contentValues = new ContentValues();
        contentValues.put("keyword", key);
        mKeyWord = key;

        checkCurrentPage(mContentType);

        if(mCurrentPage != null){
            mCurrentPage.setKeyWord(mKeyWord);
            mCurrentPage.setOrigin(mOrigin);
            mCurrentPage.searchBookStore(contentValues, false, false);
            // content types start at 1, pager pages at 0
            mViewPager.setCurrentItem(mContentType - 1);
        }
    }

    /**
     * Types 2 to 4 also send their own statistic with the keyword, while type 1 sends none. Any
     * other value leaves mCurrentPage unchanged.
     */
    private void checkCurrentPage(int type){
        switch (type){
            case 1:
                mCurrentPage = mSearchResultDefaultView;
                break;
            case 2:
                mCurrentPage = mSearchResultPopularView;
                TogetherStatistic.statisticSearchResultHot(mKeyWord);
                break;
            case 3:
                mCurrentPage = mSearchResultLatestView;
                TogetherStatistic.statisticSearchResultUpdate(mKeyWord);
                break;
            case 4:
                mCurrentPage = mSearchResultWordsView;
                TogetherStatistic.statisticSearchResultChapternum(mKeyWord);
                break;
        }
    }

    /**
     * Each page is null-checked, so a call made before init() has built the pages does nothing.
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Fires on a swipe, a tab tap or setCurrentItem. It clears all pages, remembers the index and
     * picks the page with the same per-page statistics as checkCurrentPage. It then passes the
     * keyword to checkInit so that page can load. A position outside 0 to 3 keeps the previous
     * page.
     */
    @Override
    public void onPageSelected(int position) {
        clearData();

        mCurrentIndex = position;
        ContentValues contentValues = new ContentValues();
        contentValues.put("keyword", mKeyWord);
        if (position == 0) {
            mCurrentPage = mSearchResultDefaultView;
        } else if (position == 1) {
            mCurrentPage = mSearchResultPopularView;
            TogetherStatistic.statisticSearchResultHot(mKeyWord);
        } else if (position == 2) {
            mCurrentPage = mSearchResultLatestView;
            TogetherStatistic.statisticSearchResultUpdate(mKeyWord);
        }  else if (position == 3) {
            mCurrentPage = mSearchResultWordsView;
            TogetherStatistic.statisticSearchResultChapternum(mKeyWord);
        }

        if(mCurrentPage != null) {
            mCurrentPage.checkInit(contentValues);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called on a skin change to reapply the skin's background to this view.
     */
    @Override
    public void applySkin() {
        if(mBackgroundTintHelper != null){
            mBackgroundTintHelper.applySkin();
        }
    }
}
