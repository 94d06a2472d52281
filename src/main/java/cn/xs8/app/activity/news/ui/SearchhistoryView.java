/*
 * Provides a search bar and a list of past keywords, kept as one comma-separated string under the
 * key "history" in the "network_url" preferences. The constructor inflates the layout, draws the
 * history through setUpSearch and wires the listeners. A search starts from the keyboard search
 * action, the search button or a tapped history row. Inside an Xs8_News_BaseOtherActivity the
 * keyword goes to the CallSearchResult callback; otherwise a result activity is started with the
 * keyword in the "value" extra. saveHistory prepends new keywords and hides the optional view
 * registered through setCancelView.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.HX_News_Search_Result;
import cn.xs8.app.activity.news.Xs8_News_BaseOtherActivity;
import cn.xs8.app.activity.news.Xs8_News_Search_Result;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.InputMethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索及搜索历史View
 */
public class SearchhistoryView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Receives keywords when the host is an Xs8_News_BaseOtherActivity; saveHistory resets it to
     * null after each save.
     */
    private CallSearchResult callSearchResultListener;
    private EditText mSearchEdit;
    private Context mContext;
    private ImageView mSearch_back;
    private ImageView iv_search;
    private TextView tv_clear;
    /**
     * View hidden on back key, outside tap or search; it stays null until setCancelView is called,
     * and the outside-tap handler uses it without a null check.
     */
    private View mView;
    private LinearLayout ll_other;
    private Activity mActivity;

    public SearchhistoryView(Context context) {
        this(context, null);
        mContext = context;
    }

    public SearchhistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    /**
     * Both shorter constructors delegate here, so init and initListener run exactly once for any
     * constructor used.
     */
    public SearchhistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // The widget fields are assigned in init, so init must run before initListener attaches
        // listeners to them.
        init();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.xs8_news_search_dialog, null);

        mSearchEdit = (EditText) view.findViewById(R.id.xs8_news_search_edit);

        mSearch_back = (ImageView) view.findViewById(R.id.xs8_news_nav_top_back);

        iv_search = (ImageView) view.findViewById(R.id.xs8_news_search_button);
        tv_clear = (TextView) view.findViewById(R.id.xs8_news_search_log_clear);
        ll_other = (LinearLayout) view.findViewById(R.id.xs8_news_dialog_content_other);

        // The view must be added before setUpSearch, which finds the history containers through
        // this view's own findViewById.
        addView(view);
        setUpSearch();
    }

    /**
     * 监听事件
     */
    private void initListener() {
        mSearchEdit.setOnEditorActionListener(this);  // 设置键盘事件
        mSearch_back.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        ll_other.setOnClickListener(this);
        mSearchEdit.setOnClickListener(this);
        // The back key is consumed only while the cancel view is visible, so it first closes the
        // search panel and a later press reaches the activity.
        mSearchEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 当按了返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mView != null && mView.getVisibility() == VISIBLE) {
                        mView.setVisibility(GONE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 软键盘的搜索事件
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions return false and keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The host's type selects the flow: the callback flow inside
            // Xs8_News_BaseOtherActivity, otherwise a new result activity.
            if (mContext instanceof Xs8_News_BaseOtherActivity) {

                if (mSearchEdit != null && !mSearchEdit.getText().toString().isEmpty()) {
                    // The callback is called before saveHistory, since saveHistory clears the
                    // listener reference.
                    callSearchResultListener.callSearchResult(v.getText().toString());
                    saveHistory("history", v.getText().toString());
                    setUpSearch();
                } else {
                    ToastUtil.showToast("请输入关键字");
                }


            } else {
                searchResult(v.getText().toString());
            }

            // Any search action is consumed, even when the empty-keyword toast is shown.
            return true;
        }

        return false;
    }

    /**
     * 按钮们点击事件
     */
    @Override
    public void onClick(View v) {
        // History rows share one id and are told apart by the keyword stored as their tag in
        // getHisView.
        if (v.getId() == R.id.xs8_news_search_log_item) {
            //搜索 点击历史搜索
            String keyword = (String) v.getTag();
            if (mContext instanceof Xs8_News_BaseOtherActivity) {
                callSearchResultListener.callSearchResult(keyword);
                if (mView != null && mView.getVisibility() == VISIBLE) {
                    mView.setVisibility(GONE);
                }
            } else {

                Intent intent = new Intent();
                // The same TAG test as in searchResult chooses which result activity opens.
                if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687 || AppConfig.TAG == 16711686) {
                    intent.setClass(getContext(), HX_News_Search_Result.class);
                } else {
                    intent.setClass(getContext(), Xs8_News_Search_Result.class);
                }
                intent.putExtra("mold", 0);
                intent.putExtra("value", keyword);
                // NEW_TASK is added because the intent is started from the view's context, which
                // need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }

        } else if (v.getId() == R.id.xs8_news_search_log_clear) {
            //清理搜索历史
            SharedPreferences sp = getContext().getSharedPreferences("network_url", Context.MODE_PRIVATE);
            // An empty string makes getHis return an empty list, because its filter drops the
            // single empty piece from split.
            sp.edit().putString("history", "").commit();

            setUpSearch();

        } else if (v.getId() == R.id.xs8_news_search_button) {
            //搜索 开始搜索
            if (mContext instanceof Xs8_News_BaseOtherActivity) {

                if (mSearchEdit != null && !mSearchEdit.getText().toString().isEmpty()) {
                    callSearchResultListener.callSearchResult(mSearchEdit.getText().toString());
                    saveHistory("history", mSearchEdit.getText().toString());
                    // Unlike the keyboard path, this branch does not call setUpSearch, so the list
                    // shown is not redrawn here.
                    InputMethodUtil.ipputHide(mView, mContext);

                } else {
                    ToastUtil.showToast("请输入关键字");
                }


            } else {
                searchResult(mSearchEdit.getText().toString());
            }

        } else if (v.getId() == R.id.xs8_news_dialog_content_other) {
            //取消搜索
            mView.setVisibility(GONE);
            InputMethodUtil.ipputHide(mView, mContext);

        } else if (v.getId() == R.id.xs8_news_nav_top_back) {
            //点击返回按钮 逻辑两种，需要特判
            if (mContext instanceof Xs8_News_BaseOtherActivity) {
                ((Xs8_News_BaseOtherActivity) mContext).finish();
                // The back button finishes only an Xs8_News_BaseOtherActivity host; in other hosts
                // this branch does nothing.
                ActivityAnimation.animation_2out((Xs8_News_BaseOtherActivity) mContext);
            }
        }
    }

    /**
     * 检查当前网络
     */
    public boolean checkNetwork() {
        // Shows a toast and returns false when there is no connection, so callers can simply stop.
        boolean isNetConnect = Network.IsHaveInternet();  // 网络
        if (isNetConnect == true) {

            return true;
        } else {
            ToastUtil.showToast("请打开网络再试");
            return false;
        }

    }

    /**
     * 搜索结果
     *
     * @param searchTitle 搜索关键字
     */
    private void searchResult(String searchTitle) {
        if (checkNetwork()) {
            if (searchTitle != null && !searchTitle.equals("")) {
                // History is saved before the activity starts, and the box is cleared afterwards
                // so the next search starts empty.
                saveHistory("history", searchTitle);
                Intent intent = new Intent();
                if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687 || AppConfig.TAG == 16711686) {
                    intent.setClass(getContext(), HX_News_Search_Result.class);
                } else {
                    intent.setClass(getContext(), Xs8_News_Search_Result.class);
                }
                intent.putExtra("mold", 0);
                intent.putExtra("value", searchTitle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                mSearchEdit.getText().clear();
            } else {
                ToastUtil.showToast("请输入关键字");
            }
        }
    }

    /**
     * 设置搜索的历史
     */
    public void setUpSearch() {
        List<String> listHis = getHis();
        // An empty history shows the empty-state view, clears old rows and hides the list
        // container.
        if (listHis.size() == 0) {
            findViewById(R.id.xs8_news_search_log_no).setVisibility(View.VISIBLE);
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.xs8_news_search_hist_content);
            viewGroup.removeAllViews();
            findViewById(R.id.xs8_news_search_hist_content_s).setVisibility(View.GONE);
        } else {
            findViewById(R.id.xs8_news_search_log_no).setVisibility(View.GONE);
            findViewById(R.id.xs8_news_search_hist_content_s).setVisibility(View.VISIBLE);
            ViewGroup viewGroup = (ViewGroup) findViewById(R.id.xs8_news_search_hist_content);
            // Rows are removed before they are added, so repeated calls rebuild the list in the
            // stored order with the newest first.
            viewGroup.removeAllViews();
            for (int i = 0; i < listHis.size(); i++) {
                final View v = getHisView(listHis.get(i));
                viewGroup.addView(v);
            }
        }
    }

    /**
     * 取得搜索历史
     */
    public List<String> getHis() {
        SharedPreferences sp1 = getContext().getSharedPreferences("network_url", Context.MODE_PRIVATE);
        String searchhistory = sp1.getString("history", "");
        // Entries are split on commas, so a keyword that contains a comma is read back as several
        // entries.
        String[] temp = searchhistory.split(",");
        List<String> listHis = new ArrayList<String>();
        for (int i = 0; i < temp.length; i++) {
            // The trailing comma written by saveHistory leaves an empty last piece, and this check
            // skips it.
            if (temp[i] != null && !temp[i].equals("")) {
                listHis.add(temp[i]);
            }

        }
        return listHis;
    }

    /**
     * 设置历史View
     */
    public View getHisView(String string) {
        View findBookLetterRowView = null;
        findBookLetterRowView = LayoutInflater.from(mContext).inflate(R.layout.xs8_news_search_his_item, null);
        // Each row sends clicks to this view's onClick, which reads the keyword back from the tag.
        findBookLetterRowView.setOnClickListener(this);
        TextView name = (TextView) findBookLetterRowView.findViewById(R.id.xs8_news_table_item_txt_text);
        name.setText(string);
        // The tag holds the full keyword that the history-item branch of onClick reads.
        findBookLetterRowView.setTag(string);
        return findBookLetterRowView;
    }

    /**
     * 保存历史
     */
    private void saveHistory(String field, String seach) {
        // Saving also closes the search panel, so every successful search hides it.
        if (mView != null && mView.getVisibility() == VISIBLE) {
            mView.setVisibility(GONE);
        }
        if (callSearchResultListener != null) {
            callSearchResultListener = null;
        }

        SharedPreferences sp = getContext().getSharedPreferences("network_url", Context.MODE_PRIVATE);
        // Each entry is stored followed by a comma; prefixing a comma lets the contains test match
        // whole entries only, so with "a,bc," the keyword "bc" matches ",bc," and "b" does not.
        String longhistory = sp.getString(field, "");
        // 按完整条目判断是否已存在
        if (("," + longhistory).contains("," + seach + ",")) {

        } else {
            StringBuilder sb = new StringBuilder(longhistory);
            // New keywords go to the front, so "x" added to "a,bc," gives "x,a,bc,", and keywords
            // already stored keep their place.
            sb.insert(0, seach + ",");
            sp.edit().putString("history", sb.toString()).commit();
        }
    }

    /**
     * 设置搜索页面隐藏时要设为GONE的View
     */
    public void setCancelView(View view) {
        // This view is later hidden by back, outside tap, search and history selection.
        mView = view;
    }

    /**
     * 接口回调，当在别的页面时调用搜索时使用
     */
    public interface CallSearchResult {
        /**
         * Receives the raw keyword typed or tapped by the user.
         */
        void callSearchResult(String search);
    }

    public void setCallSearchResultListener(CallSearchResult callSearchResult) {
        callSearchResultListener = callSearchResult;
        // Setting a listener also shows the back button, whose click finishes an
        // Xs8_News_BaseOtherActivity host.
        mSearch_back.setVisibility(VISIBLE);
    }
}
