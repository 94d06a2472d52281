/*
 * Shows the search start page: up to ten saved history keywords and a set of hot keywords, and
 * turns taps on them into Handler messages for the owner. History is read at once from
 * QDSearchSetting for the current content type. Hot keywords are requested through the presenter
 * only when origin is 1, and its callbacks end in bindView, which refreshes the header holder and
 * the adapter. A server recommendation is posted once. Messages are sent only when a handler was
 * passed in.
 */
package com.daltetix.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.adapter.SearchKeyViewAdapter;
import com.daltetix.gsonobject.SearchKeyItems;
import com.daltetix.presenter.ISearchKey;
import com.daltetix.presenter.SearchKeyPresenter;
import com.daltetix.util.QDSearchSetting;
import com.daltetix.viewholder.SearchKeyHeadViewHolder;

import java.util.ArrayList;

public class SearchKeyView extends LinearLayout implements View.OnClickListener, ISearchKey.View {


    public QDRefreshLayout mHistoryView;
    private Context mContext;

    public View mView;

    private TextView mClear;
    /**
     * Values of Message.what sent to mHandler; obj carries the keyword text.
     */
    public static final int SEARCH_MESSAGE_HOTWORD_CLICK = 0;
    public static final int SEARCH_MESSAGE_HISTORYWORD_CLICK = 1;
    public static final int SEARCH_MESSAGE_RECOMMOND = 2;

    private SearchKeyViewAdapter mSearchKeyViewAdapter;
    private ArrayList<String> mHistoryKeys = new ArrayList<>();
    private ArrayList<String> mHotyKeys = new ArrayList<>();
    public int mSearchContentType = 0;
    private String mFromSource;
    /**
     * Null when the view is built through the two-argument constructor, and then taps and the
     * recommendation send nothing.
     */
    private WeakReferenceHandler mHandler;
    private String mRecommand;//热门关键词推荐词
    /**
     * Set to false after the first recommendation is sent.
     */
    private boolean mShowOnce = true;//推荐词只弹一次
    private SearchKeyPresenter mPresenter;
    /**
     * Defaults to 1, the only origin for which hot keywords are requested.
     */
    private int mOrigin = 1;
    /**
     * Replaced on every bindView and null until the first one, so clearing history before then
     * does not hide the header.
     */
    SearchKeyHeadViewHolder mHolder;

    public View.OnClickListener onHotViewClickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Message message = new Message();
            // Casts the tapped view to TextView; its trimmed text becomes the message object.
            TextView textView = (TextView) v;
            message.obj = textView.getText().toString().trim();
            message.what = SEARCH_MESSAGE_HOTWORD_CLICK;
            if (mHandler != null)
                mHandler.sendMessage(message);
        }
    };

    /**
     * 搜索类型origin
     */
    public void setOrigin(int origin) {
        this.mOrigin = origin;
    }

    public SearchKeyView(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;

        init();
    }

    public SearchKeyView(Context context, String fromSource, WeakReferenceHandler handler) {
        super(context);
        mContext = context;
        mHandler = handler;
        mFromSource = fromSource;

        init();
    }

    private void init() {
        new SearchKeyPresenter(mContext, this);
        mView = LayoutInflater.from(mContext).inflate(R.layout.search_key_view, this, true);

        mHistoryView = mView.findViewById(R.id.recycler_view);
        mClear = mView.findViewById(R.id.tv_delete);
        mClear.setOnClickListener(this);

        mSearchKeyViewAdapter = new SearchKeyViewAdapter(mContext);
        mHistoryView.setAdapter(mSearchKeyViewAdapter);
        mHistoryView.setRefreshEnable(false);
        //去掉滑动时的阴影
        mHistoryView.getQDRecycleView().setOverScrollMode(OVER_SCROLL_NEVER);
        mSearchKeyViewAdapter.setCommonListener(this);
    }

    public void setSearchContentType(int type) {
        mSearchContentType = type;
        // Also selects which history set requestHistoryKeysData reads, so set it before loadData.
        if (null != mSearchKeyViewAdapter)
            mSearchKeyViewAdapter.setSearchContentType(mSearchContentType);
    }

    //加载历史关键词和热门关键词
    public void loadData() {
        // Hot keywords from the previous load are dropped first; for origin 1 they come back only
        // after the presenter answers.
        mHotyKeys.clear();

        requestHistoryKeysData();
        if (mOrigin == 1) {
            requestHotKeysData();
        } else {
            mHotyKeys.clear();
            bindView(mHotyKeys);
        }
    }

    private void clearHistoryKeys() {
        // Clears stored history for the current content type, hides the header at once, then
        // reloads the list from storage.
        QDSearchSetting.getInstance().clearSearchKeys(mSearchContentType);
        if (mHolder != null) {
            mHolder.setHistoryHeaderShow(false);
        }
        requestHistoryKeysData();
    }

    private void requestHistoryKeysData() {
        String[] items = QDSearchSetting.getInstance().getSearchKeys(mSearchContentType);
        mHistoryKeys.clear();
        if (items != null && items.length > 0) {
            int len = items.length;
            for (int i = 0, size = len; i < size; i++) {
                String item = items[i];
                if (!TextUtils.isEmpty(item)) {
                    // Empty entries are skipped without being counted, and at most ten are kept;
                    // for example, twelve stored keys with one empty gives the first ten non-empty
                    // keys.
                    if (mHistoryKeys.size() < 10)
                        mHistoryKeys.add(item);
                }
            }
        }
        mSearchKeyViewAdapter.setSearchHistoryData(mHistoryKeys);
    }
    /**
     * 请求热关键词
     */
    private void requestHotKeysData() {
        mPresenter.loadData(mSearchContentType);
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_delete:
                clearHistoryKeys();
                break;
            case R.id.ll_search_history:
                // History rows carry their keyword as the view tag.
                final String tag = (String) view.getTag();
                if (mHandler != null) {
                    Message message = new Message();
                    message.what = SEARCH_MESSAGE_HISTORYWORD_CLICK;
                    message.obj = tag;
                    mHandler.sendMessage(message);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(ISearchKey.Presenter presenter) {
        mPresenter = (SearchKeyPresenter) presenter;
    }

    @Override
    public void onLoadSuccess(SearchKeyItems item) {
        mHotyKeys.clear();
        if (null != item) {

            // mRecommand is updated on every response, but the message goes out only on the first
            // response that arrives while a handler is set.
            if (null != item.mRecommond) {
                mRecommand = item.mRecommond;
                if (mHandler != null && mShowOnce) {//推荐词只弹一次
                    mShowOnce = false;
                    Message recommandMessage = new Message();
                    recommandMessage.what = SEARCH_MESSAGE_RECOMMOND;
                    recommandMessage.obj = mRecommand;
                    mHandler.sendMessage(recommandMessage);
                }
            }

            if (null != item.mHot && item.mHot.size() > 0) {
                mHotyKeys.addAll(item.mHot);
            }
        }
        bindView(mHotyKeys);
    }

    @Override
    public void onLoadFailed(String msg) {
        // On failure, the hot area is shown empty and history stays.
        mHotyKeys.clear();
        bindView(mHotyKeys);
    }

    @Override
    public void bindView(ArrayList<String> hotyKeys) {
        // A new holder is bound to the already inflated mView on every call, and the history
        // header shows only when mHistoryKeys has entries.
        mHolder = new SearchKeyHeadViewHolder(mView);
        mHolder.setHotKeyListener(onHotViewClickListener);
        mHolder.bindHotKeysView(hotyKeys, false);
        if (mHistoryKeys.size() > 0) {
            mHolder.setHistoryHeaderShow(true);
        } else {
            mHolder.setHistoryHeaderShow(false);
        }

        if (mSearchKeyViewAdapter == null)
            return;
        mSearchKeyViewAdapter.setHotKeysData(hotyKeys);

        mSearchKeyViewAdapter.notifyDataSetChanged();
    }
}
