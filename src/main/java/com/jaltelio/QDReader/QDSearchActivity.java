/*
 * Runs a book search screen over a two-page pager: page 0 is the SearchKeyView and page 1 the
 * SearchResultView. Intent extras set the caller source, the search target and a booklist id, and
 * a KeyWord extra or the BookStoreFilter source starts a search straight away. performSearch
 * checks the key and builds the query URL from typeParams or baseUrl plus the key and sortOrder.
 * It then moves to page 1, hands the URL to the result view and stores non-empty keys in search
 * history. Back, from the button or the key, returns from results to page 0 and clears the input;
 * otherwise it finishes the screen.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.BookPagerAdapter;
import com.jaltelio.QDReader.components.api.Urls;
import com.daltetix.util.QDSearchSetting;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.component.report.QDBeaconReport;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.daltetix.util.QDSoftInputUtil;
import com.daltetix.view.QDNoScrollViewPager;
import com.jaltelio.QDReader.view.SearchKeyView;
import com.jaltelio.QDReader.view.SearchResultView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class QDSearchActivity extends BaseActivity implements View.OnClickListener {

    public EditText searchInput;
    SearchKeyView searchKeyView;
    SearchResultView resultView;
    public JSONObject resultJson;
    private View backButton;
    private ImageView searchButton;
    ImageView clearButton;
    private QDNoScrollViewPager viewPager;
    ArrayList<View> pageViews;
    private BookPagerAdapter pagerAdapter;
    View underline;
    ViewGroup.LayoutParams layoutParams;
    /**
     * Set by performSearch before the empty check, so it holds the latest key even when an empty
     * key is refused.
     */
    public String keyword = "";
    public String clickSource = "";
    /**
     * When this is empty, search URLs come from Urls.getBookStoreSearchUrl with typeParams;
     * otherwise the key and order are appended to this value.
     */
    public String baseUrl = "";
    /**
     * Changed only through showPage; back handling reads it to choose between returning to page 0
     * and finishing.
     */
    private int currentPage = 0;
    public int searchMode = 0;
    public String typeParams = "0";
    /**
     * Appended to every search URL as the order parameter.
     */
    public int sortOrder = -1;
    private int searchTarget = 0;
    private long booklistId = 0;

    /**
     * 用于搜索资源的activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qd_search_activity);

        // Overrides the field default before initViews, because a search may start inside
        // initViews and reads typeParams.
        typeParams = "type=-1";
        initViews();
        CmfuTracker("hx_P_search", false);
        QDBeaconReport.report(true, -1, -1, null, "hx_P_search_BeaconReport");// 埋点
        // The caller receives RESULT_OK even if the user leaves without searching.
        setResult(RESULT_OK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When request 213 comes back with RESULT_OK, this screen passes RESULT_OK on and closes
        // as well.
        if (requestCode == 213) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.backBtn);
        searchInput = (EditText) findViewById(R.id.booksview_activity_search_edittext);
        underline = findViewById(R.id.edit_text_bottom_line);
        searchButton = (ImageView) findViewById(R.id.booksview_search_btn);
        clearButton = (ImageView) findViewById(R.id.mCancelImageView);
        // 初始化 ViewPager
        viewPager = (QDNoScrollViewPager) findViewById(R.id.mViewPager);
        // With empty input the clear button is made INVISIBLE, which keeps its layout space.
        updateClearButton();
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent.hasExtra("ClickFrom"))
            clickSource = intent.getStringExtra("ClickFrom");

        if (intent.hasExtra("searchForWhat")){//由调用方告知搜索内容
            searchTarget = intent.getIntExtra("searchForWhat", 0);
            QDLog.d("QDSearchActivity searchForWhat", String.valueOf(searchTarget));
        }

        if (intent.hasExtra("BooklistId")){
            booklistId = intent.getLongExtra("BooklistId", 0);
        }

        // setupPages must follow the extras reads, because the result view receives searchTarget
        // and booklistId when it is created. It must also precede the searches below, which need
        // the pager and the result view.
        setupPages();
        setListeners();

        if (intent.hasExtra("KeyWord")) {
            QDSoftInputUtil.hideSoftInput(this, searchInput);
            // A KeyWord extra searches at once in mode 1, then shows the key in the input.
            keyword = intent.getStringExtra("KeyWord");
            searchMode = 1;
            performSearch(keyword);
            searchInput.setText(keyword);
        } else {
            // The BookStoreFilter source also searches at once, even with an empty keyword, which
            // performSearch lets through for this source.
            if (clickSource.equals("BookStoreFilter")) {
                searchMode = 1;
                performSearch(keyword);
                if (!TextUtils.isEmpty(keyword))
                    searchInput.setText(keyword);
            }
        }
    }

    private void setListeners() {

        searchInput.setOnTouchListener(new SearchTouchListener(this));

        searchInput.addTextChangedListener(new SearchTextWatcher(this));

        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    private void setupPages() {
        pageViews = new ArrayList<View>();

        searchKeyView = new SearchKeyView(this);
        searchKeyView.init();
        pageViews.add(searchKeyView);

        resultView = new SearchResultView(this);
        resultView.setSearchForWhat(searchTarget);
        resultView.setBooklistId(booklistId);
        pageViews.add(resultView);

        pagerAdapter = new BookPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new SearchPageChangeListener(this));
    }

    public void showPage(int index) {
        currentPage = index;
        viewPager.setCurrentItem(index, true);
    }

    public void performSearch(String key) {
        keyword = key;
        // An empty key is refused with a hint toast, except for the BookStoreFilter source, which
        // may search with no key.
        if (keyword.length() == 0 && !clickSource.equals("BookStoreFilter")) {
            QDToast.show(this, getResources().getString(R.string.bookstore_sousuo_hint), Toast.LENGTH_SHORT, DensityUtil.getToastOffset(this));
            return;
        }

        // 关闭输入键盘和Cursor
        searchInput.setCursorVisible(false);
        QDSoftInputUtil.hideSoftInput(this, searchInput);
        clearSearchFocus();

        // For the key "a b" with no baseUrl, the query part is type=-1&key=a+b&order=-1, encoded
        // so spaces and ampersands cannot break the query; an empty key drops the key parameter.
        String url;

        // 获得拼起来的 URL
        if (0 == baseUrl.length())
            url = TextUtils.isEmpty(keyword) ? Urls.getBookStoreSearchUrl(typeParams + "&order=" + sortOrder)
                    : Urls.getBookStoreSearchUrl(typeParams + "&key=" + URLEncoder.encode(keyword) + "&order=" + sortOrder);
        else
            url = TextUtils.isEmpty(keyword) ? baseUrl + "&order=" + sortOrder : baseUrl + "&key=" + URLEncoder.encode(keyword) + "&order=" + sortOrder;

        // 搜索结果
        showPage(1);
        // The result view loads the URL only if setupPages has created it.
        if(resultView != null)
            resultView.search(url);

        // Only non-empty keys are saved to history, under the common content type.
        if (key.length() > 0)
            QDSearchSetting.getInstance().addSearchKey(key, QDSearchSetting.SEARCH_CONTENT_TYPE_COMMON);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) { // 回退按钮
            // From the results page, back returns to the key page and clears the input; from the
            // key page it closes the screen. onKeyDown repeats this for the hardware key.
            if (currentPage == 1) {
                showPage(0);
                if (searchInput.getText().toString().length() > 0) {
                    searchInput.setText("");
                }
            } else {
                finish();
            }
        } else if (v.getId() == R.id.booksview_search_btn) {
            // 执行搜索
            String key = searchInput.getText().toString();
            // A button search always runs in mode 1 and tells the result view so before searching.
            searchMode = 1;
            if(resultView != null)
                resultView.setType(searchMode);
            performSearch(key);

        } else if (v.getId() == R.id.mCancelImageView) {
            // Clearing resets the mode to 0 and leaves the results page.
            searchInput.setText("");
            searchMode = 0;
            if (currentPage == 1)
                showPage(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial touch-down is checked, and the event is always passed on to super, so
        // the tap still reaches its target after the keyboard hides.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (QDSoftInputUtil.isShouldHideSoftInput(v, ev)) {
                // 点击空白区域时，隐藏键盘
                QDSoftInputUtil.hideSoftInput(this, searchInput);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 安卓返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is reported as handled whichever branch runs; other keys go to the
                // default handling.
                result = true;
                if (currentPage == 1) {
                    showPage(0);
                    if (searchInput.getText().toString().length() > 0) {
                        searchInput.setText("");
                    }
                } else {
                    finish();
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新清除按钮状态
     */
    public void updateClearButton() {
        // Does nothing until both views are bound.
        if (clearButton != null && searchInput != null) {
            if (searchInput.getText().toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void clearSearchFocus() {
        if (searchInput != null) {
            searchInput.clearFocus();
            searchInput.setCursorVisible(false);
        }
    }
}
