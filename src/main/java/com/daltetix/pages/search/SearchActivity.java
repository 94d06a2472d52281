/*
 * Hosts a search screen: a text field above a three-page ViewPager holding a keyword page (0), an
 * associate-suggestion page (1) and a result page (2). Typing drives the pager. Clearing the text
 * returns to page 0, other text feeds the suggestion page and shows page 1, and a submitted search
 * refills the result page and shows page 2. Child views send requests through a
 * WeakReferenceHandler, and handleMessage receives them to fill the field, start a search or set
 * the hint. onCreate must call initView before configViewPager and configEditText, because both
 * use the views and handler it creates.
 */
package com.daltetix.pages.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerAdapter;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.pages.search.view.SearchAssociateView;
import com.daltetix.pages.search.view.SearchKeyView;
import com.daltetix.pages.search.view.SearchResultView;
import com.daltetix.util.QDSearchSetting;
import com.daltetix.util.QDSoftInputUtil;
import com.daltetix.util.apm.DataRecordUtils;
import com.daltetix.view.QDNoScrollViewPager;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

import skin.support.widget.SkinCompatSupportable;

public class SearchActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, SkinCompatSupportable {
    public static final int ITEM_TYPE_WORDS = 4;
    public static final int ITEM_TYPE_LATEST = 3;
    public static final int ITEM_TYPE_POPULAR = 2;
    public static final int ITEM_TYPE_AUTO = 1;
    /**
     * Latest text typed or searched. It is set by the TextWatcher and by search(), and it is
     * passed to the suggestion and result pages.
     */
    public String mKeyWord = "";
    private ImageView mBtnSearch;
    private EditText mSearchEditText;
    private ImageView mSearchClearButton;
    private WeakReferenceHandler mHandler;
    public long mBookListId;
    private TextView mCancelTextView;
    protected SearchKeyView mSearchKeyView;
    protected SearchAssociateView mSearchAssociateView;
    protected SearchResultView mSearchResultView;
    private QDNoScrollViewPager mViewPager;
    private int mPageIndex = 0;//当前搜索页面索引，0->关键词页面 1->联想页面 2->搜索结果页面
    private ArrayList<View> mViewArray;
    public String mFromSource = "";
    /**
     * Content type handed to the keyword and suggestion pages and stored with each search-history
     * entry.
     */
    public int mSearchContentType = 3;//搜索的类型
    private int mOrigin = 1;
    private boolean isRecord;
    /**
     * Wall-clock milliseconds taken in onCreate, reported once in handleMessage case 2 together
     * with isRecord.
     */
    private long startNs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppMethodBeat.i(71597);
        // The start time is taken before super.onCreate, so the page-data report includes the base
        // activity's setup.
        startNs = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);
        TogetherStatistic.statisticSearchHot();
        Intent intent = getIntent();
        mOrigin = intent.getIntExtra("origin", 1);
        mBookListId = intent.getLongExtra("booklistId", 0);
        initView();
        configViewPager();
        configEditText();
        QDSoftInputUtil.openKeyboard(mSearchEditText, this);

        AppMethodBeat.o(71597);

    }

    public int getOrigin() {
        return mOrigin;
    }

    private void initView() {
        AppMethodBeat.i(71598);
        setContentView(R.layout.activity_search);

        mBtnSearch = findViewById(R.id.iv_search);
        mBtnSearch.setOnClickListener(this);
        mSearchEditText = findViewById(R.id.edit_search);
        mSearchClearButton = findViewById(R.id.iv_cancel);
        mSearchClearButton.setOnClickListener(this);
        mCancelTextView = findViewById(R.id.tv_cancel);
        mCancelTextView.setOnClickListener(this);
        mViewPager = findViewById(R.id.mViewPager);
        // The handler is created here, before configViewPager, because SearchKeyView is
        // constructed with it and posts its requests back to handleMessage.
        mHandler = new WeakReferenceHandler(this);
        mSearchClearButton.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);
        AppMethodBeat.o(71598);

    }

    private void configViewPager() {
        AppMethodBeat.i(71599);
        mViewArray = new ArrayList<>();
        mSearchKeyView = new SearchKeyView(this, mFromSource, mHandler);
        mSearchKeyView.setSearchContentType(mSearchContentType);
        mSearchKeyView.setOrigin(mOrigin);
        // Page order in mViewArray fixes the indexes used by goToView: keyword 0, suggestions 1,
        // results 2.
        mSearchKeyView.loadData();
        mViewArray.add(mSearchKeyView);
        mSearchAssociateView = new SearchAssociateView(this, mFromSource);
        mSearchAssociateView.setSearchContentType(mSearchContentType);
        mSearchAssociateView.setOrigin(mOrigin);
        mSearchAssociateView.setKeyWord(mKeyWord);
        mViewArray.add(mSearchAssociateView);
        mSearchResultView = new SearchResultView(this, mFromSource);
        mSearchResultView.setKeyWord(mKeyWord);
        mSearchResultView.setOrigin(mOrigin);
        mSearchResultView.init();
        mViewArray.add(mSearchResultView);
        QDViewPagerAdapter adapter = new QDViewPagerAdapter(mViewArray);
        mViewPager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every page alive, so switching pages never
        // rebuilds them or loses their data.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                AppMethodBeat.i(71564);
                View view = mViewArray.get(position);
                // The keyword page reloads each time it is selected, for example after the field
                // is cleared and goToView(0) runs.
                if (position == 0) {
                    ((SearchKeyView) view).loadData();
                }
                AppMethodBeat.o(71564);
            }
        });
        AppMethodBeat.o(71599);

    }

    private void configEditText() {
        AppMethodBeat.i(71600);
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                AppMethodBeat.i(71502);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSearchEditText.setFocusable(true);
                    mSearchEditText.setCursorVisible(true);
                    if (mSearchEditText.getText().toString().length() > 0) {
                        mSearchClearButton.setVisibility(View.VISIBLE);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchEditText.setFocusable(true);
                    mSearchEditText.setCursorVisible(true);
                }
                AppMethodBeat.o(71502);
                // Returning false lets the EditText still handle the touch itself, so the cursor
                // and keyboard behave normally.
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppMethodBeat.i(71563);
                // A lone space typed into an empty field is dropped. setText("") re-enters this
                // method with empty text, which takes the s.length() == 0 branch and shows page 0.
                if (before == 0 && " ".equals(s.toString())) {
                    mSearchEditText.setText("");
                    AppMethodBeat.o(71563);
                    return;
                }
                mSearchClearButton.setVisibility(View.VISIBLE);
                mKeyWord = s.toString();

                // Empty text, whether cleared by hand or by the clear button, wipes both the
                // result and suggestion pages before returning to the keyword page.
                if (s.length() == 0) {
                    mSearchClearButton.setVisibility(View.GONE);
                    if (mSearchResultView != null)
                        mSearchResultView.clearData();
                    if (mSearchAssociateView != null)
                        mSearchAssociateView.clearData();
                    goToView(0);
                } else {
                    if (mSearchAssociateView != null) {
                        mSearchAssociateView.setKeyWord(mKeyWord);
                        mSearchAssociateView.onTextChanged(mKeyWord);
                        goToView(1);
                    }
                }
                AppMethodBeat.o(71563);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                AppMethodBeat.i(71562);
                // Besides the keyboard's search key, the Enter key is accepted. It arrives as
                // actionId 0, the shared value of IME_ACTION_UNSPECIFIED and IME_NULL.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    goSearch();
                    AppMethodBeat.o(71562);
                    return true;
                }
                AppMethodBeat.o(71562);
                return false;
            }
        });
        AppMethodBeat.o(71600);

    }

    public void goToView(int index) {
        AppMethodBeat.i(71601);
        // The result page's tab indicator is hidden whenever that page is shown.
        if (index == 2) {
            mSearchResultView.mViewPagerIndicator.setVisibility(View.GONE);
        }
        mPageIndex = index;
        mViewPager.setCurrentItem(index, true);
        AppMethodBeat.o(71601);

    }

    public void goSearch() {
        AppMethodBeat.i(71602);
        TogetherStatistic.statisticSearchAssociateSearchClick(mKeyWord);
        // An empty field falls back to the hint, which handleMessage case 2 may have set to a
        // suggested term. When the hint is still the default R.string.edit_search prompt, the
        // empty text is passed on and search() shows the "enter a keyword" toast.
        String keyword = mSearchEditText.getText().toString();
        String searchTab = mSearchEditText.getHint().toString();
        if (keyword == null || keyword.length() == 0) {
            if (!searchTab.equals(getText(R.string.edit_search))) {
                TogetherStatistic.statisticSearchhotPostsearch(searchTab);
                search(searchTab);
            } else {
                search(keyword);
            }
        } else {
            search(keyword);
        }
        AppMethodBeat.o(71602);

    }

    public void search(String keyword) {
        AppMethodBeat.i(71603);
        mKeyWord = keyword;
        // Network is checked before the keyword, so an empty keyword while offline shows only the
        // network toast. In both failure cases mKeyWord is still overwritten and the page does not
        // change.
        if (!NetworkUtil.isNetworkReachable()) {
            QDToast.showAtCenter(this, getResources().getString(R.string
                    .text_network_problem), Toast.LENGTH_SHORT);
        } else if (keyword.length() == 0) {
            QDToast.showAtCenter(this, getResources().getString(R.string.text_write_search_key),
                    Toast.LENGTH_SHORT);
        } else {
            // The keyboard is hidden and focus cleared first, so the cursor is gone when the
            // result page appears.
            QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
            clearFocus();
            goToView(2);
            if (mSearchResultView != null) {
                // Old results are cleared before the new keyword is set and the query sent, so
                // stale items never sit under the new term.
                mSearchResultView.clearData();
                mSearchResultView.setKeyWord(mKeyWord);
                mSearchResultView.search(mKeyWord);
            }
            if (keyword.length() > 0) {
                // Every successful search is added to the history kept by QDSearchSetting under
                // the current content type.
                QDSearchSetting.getInstance().addSearchKey(keyword, mSearchContentType);
            }
        }
        AppMethodBeat.o(71603);

    }

    public void clearFocus() {
        AppMethodBeat.i(71604);
        if (mSearchEditText != null) {
            mSearchEditText.clearFocus();
            mSearchEditText.setCursorVisible(false);
        }

        AppMethodBeat.o(71604);
    }

    @Override
    public void onClick(View v) {
        AppMethodBeat.i(71605);
        // The cancel text closes the screen, the search icon submits like the keyboard search key,
        // and the clear icon empties the field. Emptying it triggers the TextWatcher's empty-text
        // branch.
        if (v.getId() == R.id.tv_cancel) {
            QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
            finish();
        } else if (v.getId() == R.id.iv_search) {
            goSearch();
        } else if (v.getId() == R.id.iv_cancel) {
            mSearchEditText.setText("");
            mSearchClearButton.setVisibility(View.GONE);
        }
        AppMethodBeat.o(71605);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        AppMethodBeat.i(71606);
        // On each ACTION_DOWN, QDSoftInputUtil decides from the focused view and touch point
        // whether to close the keyboard. The event is passed on to super either way.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (QDSoftInputUtil.isShouldHideSoftInput(v, ev)) {
                QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
            }
        }
        boolean bValue = super.dispatchTouchEvent(ev);
        AppMethodBeat.o(71606);
        return bValue;

    }

    @Override
    public boolean handleMessage(Message msg) {
        AppMethodBeat.i(71607);
        switch (msg.what) {
            // A keyword picked from a child page. setText fires the TextWatcher, which briefly
            // shows page 1, and search() then moves to page 2.
            case 0:
                String keyword = (String) msg.obj;
                mSearchEditText.setText(keyword);
                clearFocus();
                search(keyword);
                QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
                break;
            // Same as case 0 but without the explicit focus clearing and keyboard hiding here.
            // search() still does both when it runs the query.
            case 1:
                keyword = (String) msg.obj;
                mSearchEditText.setText(keyword);
                search(keyword);
                break;
            // A hint term from a child page. The first such message also sends the page-load
            // report timed from startNs, and isRecord stops it from being sent again.
            case 2:
                String searchTab = (String) msg.obj;
                mSearchEditText.setHint(searchTab);

                if (!isRecord) {
                    DataRecordUtils.reportPageData(this, true, true, startNs);
                    isRecord = true;
                }
                break;
        }
        AppMethodBeat.o(71607);
        // Returning false leaves the message unmarked as handled. Unknown what values do nothing.
        return false;
    }

    @Override
    public void applySkin() {
        AppMethodBeat.i(71608);
        // A setting value of 1 selects the night background colour, and any other value selects
        // the day colour.
        int theme = QDReaderUserSetting.getInstance().getSettingIsNight();
        getWindow().getDecorView().setBackgroundResource(theme != 1 ? R.color
                .secondaryBgColor1 : R.color.secondaryBgColor1_night);

        getWindow().getDecorView().setAlpha(1f);
        AppMethodBeat.o(71608);

    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(71609);
        // If an overlay containing R.id.backView is showing, Back removes that overlay's
        // container, the parent of backView, from its own parent instead of closing the screen.
        if (findViewById(R.id.backView) != null) {
            View backView = findViewById(R.id.backView);
            ((ViewGroup) backView.getParent().getParent()).removeView((View) backView.getParent
                    ());
        } else {
            super.onBackPressed();
        }
        AppMethodBeat.o(71609);

    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(71610);
        super.onDestroy();
        // Clearing the shared exposure set lets items be reported again the next time a search
        // screen opens.
        SearchStatisticUtil.clear();
        AppMethodBeat.o(71610);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
