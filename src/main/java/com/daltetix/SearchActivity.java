/*
 * Runs a search screen built around one text field and a three-page pager: page 0 shows suggested
 * keys, page 1 shows associations for the typed text, and page 2 shows results. Typing moves
 * between pages 0 and 1. The search icon, the keyboard action and messages sent to the handler
 * given to the key view all lead to search. search checks the network and an empty key, moves to
 * page 2, reloads the results and records the key in history. mKeyWord is shared state, rewritten
 * both by typing and by search.
 */
package com.daltetix;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.framework.widget.viewpager.QDViewPagerAdapter;
import com.daltetix.base.BaseActivity;
import com.daltetix.util.QDSearchSetting;
import com.daltetix.util.QDSoftInputUtil;
import com.daltetix.view.QDNoScrollViewPager;
import com.daltetix.view.SearchAssociateView;
import com.daltetix.view.SearchKeyView;
import com.daltetix.view.SearchResultView;
import com.belveren.search.SearchStatisticUtil;

import java.util.ArrayList;

import skin.support.widget.SkinCompatSupportable;

public class SearchActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, SkinCompatSupportable {
    /**
     * Of these constants, this class itself only uses ITEM_TYPE_LATEST, as the default content
     * type.
     */
    public static final int ITEM_TYPE_AUTO = 1;
    public static final int ITEM_TYPE_POPULAR = 2;
    public static final int ITEM_TYPE_LATEST = 3;
    public static final int ITEM_TYPE_WORDS = 4;
    /**
     * Starts empty, so the association and result views are created with an empty key before any
     * typing.
     */
    public String mKeyWord = "";
    private ImageView mBtnSearch;
    private EditText mSearchEditText;
    /**
     * Page last requested through goToView: 0 keys, 1 associations, 2 results.
     */
    private int mPageIndex = 0;
    private ImageView mSearchClearButton;
    private TextView mCancelTextView;
    /**
     * Built with this activity, which implements Handler.Callback through handleMessage; only
     * SearchKeyView receives it.
     */
    private WeakReferenceHandler mHandler;

    private QDNoScrollViewPager mViewPager;
    private ArrayList<View> mViewArray;

    public String mFromSource = "";

    protected SearchKeyView mSearchKeyView;
    protected SearchResultView mSearchResultView;
    protected SearchAssociateView mSearchAssociateView;

    /**
     * Passed to the key and association views and used as the category when a searched key is
     * saved to history.
     */
    public int mSearchContentType = ITEM_TYPE_LATEST;
    public long mBookListId;
    /**
     * Taken from the "origin" extra, defaulting to 1 when the extra is absent.
     */
    private int mOrigin = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TogetherStatistic.statisticSearch();
        Intent intent = getIntent();
        mOrigin = intent.getIntExtra("origin",1);
        // Defaults to 0 when the "booklistId" extra is missing.
        mBookListId = intent.getLongExtra("booklistId",0);
        // Extras are read first because each page copies mOrigin when built, and the text
        // listeners are attached after the pager exists because they switch its pages.
        initView();
        configViewPager();
        configEditText();
        QDSoftInputUtil.openKeyboard(mSearchEditText, this);
    }

    public int getOrigin() {
        return mOrigin;
    }

    private void initView() {
        setContentView(R.layout.activity_search);
        mBtnSearch = findViewById(R.id.iv_search);
        mBtnSearch.setOnClickListener(this);
        mSearchEditText = findViewById(R.id.edit_search);
        mSearchClearButton = findViewById(R.id.iv_cancel);
        mSearchClearButton.setOnClickListener(this);
        mCancelTextView = findViewById(R.id.tv_cancel);
        mCancelTextView.setOnClickListener(this);
        mViewPager = findViewById(R.id.mViewPager);
        mHandler = new WeakReferenceHandler(this);

        mSearchClearButton.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);

    }

    private void configViewPager() {
        mViewArray = new ArrayList<>();

        // Page 0 loads immediately and reloads whenever it is selected again.
        mSearchKeyView = new SearchKeyView(this, mFromSource, mHandler);
        mSearchKeyView.setSearchContentType(mSearchContentType);
        mSearchKeyView.setOrigin(mOrigin);
        mSearchKeyView.loadData();
        mViewArray.add(mSearchKeyView);

        // Page 1 receives every non-empty text as it is typed.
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


        QDViewPagerAdapter mAdapter = new QDViewPagerAdapter(mViewArray);
        mViewPager.setAdapter(mAdapter);
        // With three pages, a limit of 3 lets the pager keep all of them instead of destroying
        // pages that are not adjacent to the current one.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int index) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Only page 0 refreshes on selection, for example after the text is cleared.
                View view = mViewArray.get(index);
                if (index == 0) {
                    SearchKeyView searchView = (SearchKeyView) view;
                    searchView.loadData();
                }
            }

        });

    }

    private void configEditText() {
        // Returns false so the field still handles the touch itself; the listener only restores
        // the focusability and cursor that clearFocus removed, and on release shows the clear
        // button again if text is present.
        mSearchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mSearchEditText.setFocusable(true);
                    mSearchEditText.setCursorVisible(true);
                    if (mSearchEditText.getText().toString().length() > 0) {
                        mSearchClearButton.setVisibility(View.VISIBLE);
                    }
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mSearchEditText.setFocusable(true);
                    mSearchEditText.setCursorVisible(true);
                }
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single space typed into an empty field is dropped: before is 0 and the whole
                // text is " ", so the field is reset to "", which fires this callback again with
                // empty text and sends the pager to page 0. Typing "a " keeps both characters.
                if (before == 0 && " ".equals(s.toString())) {
                    mSearchEditText.setText("");
                } else {
                    mSearchClearButton.setVisibility(View.VISIBLE);
                    mKeyWord = s.toString();
                    // Empty text hides the clear button, wipes results and associations and
                    // returns to page 0. Text set programmatically by handleMessage also passes
                    // through here and reaches page 1 before search moves on to page 2.
                    if (s.length() == 0) {
                        mSearchClearButton.setVisibility(View.GONE);
                        if (mSearchResultView != null) {
                            mSearchResultView.clearData();
                        }
                        if (mSearchAssociateView != null) {
                            mSearchAssociateView.clearData();
                        }
                        goToView(0);
                    } else {
                        if (mSearchAssociateView != null) {
                            mSearchAssociateView.setKeyWord(mKeyWord);
                            mSearchAssociateView.onTextChanged(mKeyWord);
                            goToView(1);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchEditText.setOnEditorActionListener((v, actionId, event) -> {
            // IME_ACTION_UNSPECIFIED is accepted too, so an Enter key without a search action also
            // searches; returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                goSearch();
                return true;
            }
            return false;
        });
    }

    public void goToView(int index) {
        // Every move to the results page also hides the results view's indicator. The page change
        // is animated.
        if (index == 2) {
            mSearchResultView.mViewPagerIndicator.setVisibility(View.GONE);
        }
        mPageIndex = index;
        mViewPager.setCurrentItem(mPageIndex, true);

    }

    /**
     * An empty field whose hint differs from the default R.string.edit_search text searches the
     * hint, which message 2 can set. An empty field with the default hint passes "" to search,
     * which then shows the enter-a-key toast.
     */
    public void goSearch() {
        String result = mSearchEditText.getText().toString();
        String hintResult = mSearchEditText.getHint().toString();
        if (result == null || result.length() == 0) {
            if (!hintResult.equals(getText(R.string.edit_search))) {//hint不是默认文字时，用hint进行搜索
                search(hintResult);
            } else {
                search(result);
            }
        } else {
            search(result);
        }
    }

    public void search(String key) {
        // mKeyWord is updated before the checks, so it keeps a rejected key as well. The network
        // is checked before emptiness: "abc" while offline shows only the network toast and is not
        // saved to history.
        mKeyWord = key;
        if (!NetworkUtil.isNetworkReachable()) {
            QDToast.showAtCenter(this, getResources().getString(R.string.text_network_problem), Toast.LENGTH_SHORT);
        } else {
            if (key.length() == 0) {
                QDToast.showAtCenter(this, getResources().getString(R.string.text_write_search_key), Toast.LENGTH_SHORT);
            } else {
                // Keyboard and focus are dropped before switching to results, and the result view
                // is cleared before it gets the new key and searches.
                QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
                clearFocus();
                goToView(2);
                if (mSearchResultView != null) {
                    mSearchResultView.clearData();
                    mSearchResultView.setKeyWord(mKeyWord);
                    mSearchResultView.search(mKeyWord);
                }
                if (key.length() > 0) {
                    QDSearchSetting.getInstance().addSearchKey(key, mSearchContentType);
                }
            }
        }
    }

    /**
     * Hides the cursor; the touch listener turns it back on at the next tap.
     */
    public void clearFocus() {
        if (mSearchEditText != null) {
            mSearchEditText.clearFocus();
            mSearchEditText.setCursorVisible(false);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Passes the click to the instrumentation agent before the click is handled.
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.tv_cancel) {
            QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
            finish();
        } else if (view.getId() == R.id.iv_search) {
            goSearch();
        } else if (view.getId() == R.id.iv_cancel) {
            // Clearing the text also fires the text watcher, which empties both result lists and
            // returns to page 0.
            mSearchEditText.setText("");
            mSearchClearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events are checked, and the keyboard hides when the utility judges the
        // touch to be outside the focused view; super always runs, so normal dispatch continues.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (QDSoftInputUtil.isShouldHideSoftInput(v, ev)) {
                QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 0 fills the field, searches, clears focus and hides the keyboard. Code 1 fills the
        // field and searches. Code 2 only replaces the hint that goSearch uses on an empty field.
        // Returning false lets the Handler's own handleMessage run as well.
        switch (msg.what) {
            case 0:
                String text = (String) msg.obj;
                mSearchEditText.setText(text);
                clearFocus();
                search(text);
                QDSoftInputUtil.hideSoftInput(this, mSearchEditText);
                break;
            case 1:
                String txt = (String) msg.obj;
                mSearchEditText.setText(txt);
                search(txt);
                break;
            case 2:
                String hintTxt = (String) msg.obj;
                mSearchEditText.setHint(hintTxt);
                break;
        }

        return false;
    }

    @Override
    public void applySkin() {
        int isNightReader = QDReaderUserSetting.getInstance().getSettingIsNight();
        // Only a night setting of 1 selects the night background; any other value uses the day
        // color.
        if (isNightReader == 1)
            getWindow().getDecorView().setBackgroundResource(R.color.color_bg5_night);
        else
            getWindow().getDecorView().setBackgroundResource(R.color.color_bg5);

        // Alpha is reset to fully opaque on every skin change.
        getWindow().getDecorView().setAlpha(1f);
    }

    /**
     * 如果backView正在显示，先移除它所在的父布局，否则正常返回
     */
    @Override
    public void onBackPressed() {

        if (findViewById(R.id.backView) != null) {
            View view = findViewById(R.id.backView);
            ((ViewGroup) view.getParent().getParent()).removeView((View) view.getParent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the search statistics state when the screen is destroyed.
        SearchStatisticUtil.clear();
    }
}
