/*
 * Shows the search start page: up to ten stored history keywords for the current content type and
 * a list of hot keywords fetched through the presenter. User actions reach the host through the
 * WeakReferenceHandler passed in, as Messages whose what is one of the SEARCH_MESSAGE constants
 * and whose obj is the keyword. loadData drives a refresh: history is read synchronously from
 * QDSearchSetting, while hot keywords arrive later in onLoadSuccess or onLoadFailed, and both
 * paths end in bindView. A recommendation from the first successful load is sent to the handler
 * once per view.
 */
package com.daltetix.pages.search.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.daltetix.R;
import com.daltetix.pages.search.adapter.SearchKeyViewAdapter;
import com.daltetix.pages.search.bean.SearchKeyItems;
import com.daltetix.pages.search.presenter.ISearchKey;
import com.daltetix.pages.search.presenter.SearchKeyPresenter;
import com.daltetix.pages.search.viewholder.SearchKeyHeadViewHolder;
import com.daltetix.util.QDSearchSetting;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;

/**
 * 搜索热词
 */
public class SearchKeyView extends LinearLayout implements View.OnClickListener,ISearchKey.View{

    public View mView;
    public QDRefreshLayout mHistoryView;
    private TextView mClear;
    /**
     * Stays null until the first bindView, so header updates before that are skipped.
     */
    SearchKeyHeadViewHolder mHolder;
    private ArrayList<String> mHistoryKeys = new ArrayList<>();
    private ArrayList<String> mHotyKeys = new ArrayList<>();
    public int mSearchContentType = 0;
    private Context mContext;
    private WeakReferenceHandler mHandler;
    private SearchKeyViewAdapter mSearchKeyViewAdapter;
    private SearchKeyPresenter mPresenter;
    /**
     * Cleared after the first recommendation is sent, so later loads update mRecommand without
     * sending another message.
     */
    private boolean mShowOnce = true;
    private String mRecommand;
    /**
     * Defaults to 1, the only value for which hot keywords are requested.
     */
    private int mOrigin = 1;
    private String mFromSource;

    public static final int SEARCH_MESSAGE_HOTWORD_CLICK = 0;
    public static final int SEARCH_MESSAGE_HISTORYWORD_CLICK = 1;
    public static final int SEARCH_MESSAGE_RECOMMOND = 2;

    public SearchKeyView(final Context context, String fromSource, final WeakReferenceHandler handler) {
        super(context);

        AppMethodBeat.i(71540);
        this.mContext = context;
        this.mHandler = handler;
        this.mFromSource = fromSource;
        init();
        AppMethodBeat.o(71540);
    }

    public SearchKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppMethodBeat.i(71541);
        this.mContext = context;
        init();
        AppMethodBeat.o(71541);
    }

    public void setOrigin(int origin) {
        mOrigin = origin;
    }

    private void init() {
        AppMethodBeat.i(71542);
        // The presenter instance is not kept here; mPresenter is set only in setPresenter, and
        // loadData with mOrigin 1 needs it.
        new SearchKeyPresenter(mContext, this);

        mView = LayoutInflater.from(mContext).inflate(R.layout.search_key_view, this, true);
        mHistoryView = mView.findViewById(R.id.recycler_view);
        mClear = mView.findViewById(R.id.tv_delete);
        mClear.setOnClickListener(this);

        mSearchKeyViewAdapter = new SearchKeyViewAdapter(mContext);
        mHistoryView.setAdapter(mSearchKeyViewAdapter);
        mHistoryView.setRefreshEnable(false);
        mHistoryView.getQDRecycleView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This view is the adapter's click listener, so history item clicks and the clear button
        // are both routed through onClick below.
        mSearchKeyViewAdapter.setCommonListener(this);
        AppMethodBeat.o(71542);
    }

    /**
     * The type selects which stored history list is read and cleared, so it should be set before
     * loadData.
     */
    public void setSearchContentType(int type) {
        AppMethodBeat.i(71543);
        mSearchContentType = type;
        if(mSearchKeyViewAdapter != null){
            mSearchKeyViewAdapter.setSearchContentType(type);
        }
        AppMethodBeat.o(71543);
    }

    /**
     * 加载历史数据和热词数据
     */
    public void loadData(){
        AppMethodBeat.i(71544);
        mHotyKeys.clear();
        requestHistoryKeysData();
        // For origin 1 the hot keywords come later through the presenter callbacks; any other
        // origin binds an empty hot list right away.
        if (mOrigin == 1) {
            requestHotKeysData();
        } else {//如果从内部搜索过来，没有热词
            mHotyKeys.clear();
            bindView(mHotyKeys);
        }
        AppMethodBeat.o(71544);
    }

    private void clearHistoryKeys(){//清空搜索记录
        AppMethodBeat.i(71545);
        QDSearchSetting.getInstance().clearSearchKeys(mSearchContentType);
        if(mHolder != null){
            mHolder.setHistoryHeaderShow(false);
        }
        // Re-reading the now cleared storage empties mHistoryKeys and pushes the empty list to the
        // adapter.
        requestHistoryKeysData();
        AppMethodBeat.o(71545);
    }

    private void requestHistoryKeysData() {
        AppMethodBeat.i(71546);
        String[] searchKeys = QDSearchSetting.getInstance()
                .getSearchKeys(mSearchContentType);
        mHistoryKeys.clear();
        if(searchKeys != null){
            for(String item : searchKeys) {
                // Empty entries are skipped and they do not count toward the limit: with 15 stored
                // keys, two of them empty, the first ten non-empty ones are kept.
                if(!TextUtils.isEmpty(item) && mHistoryKeys.size() < 10){//只显示10个历史
                    mHistoryKeys.add(item);
                }
            }
        }
        mSearchKeyViewAdapter.setSearchHistoryData(mHistoryKeys);
        AppMethodBeat.o(71546);
    }

    private void requestHotKeysData() {
        AppMethodBeat.i(71547);
        mPresenter.loadData(mSearchContentType);
        AppMethodBeat.o(71547);
    }

    @Override
    public void onClick(View view) {
        AppMethodBeat.i(71548);
        switch (view.getId()){
            case R.id.ll_search_history:
                // The history item view carries its keyword as its tag; the statistic below is
                // recorded even when no handler was supplied.
                String keyword = (String)view.getTag();
                if (mHandler != null) {
                    Message msg = new Message();
                    msg.what = SEARCH_MESSAGE_HISTORYWORD_CLICK;
                    msg.obj = keyword;
                    mHandler.sendMessage(msg);
                }
                TogetherStatistic.statisticSearchhotHistorywordsClick(keyword);
                break;
            case R.id.tv_delete:
                clearHistoryKeys();
                break;
        }
        AppMethodBeat.o(71548);
    }

    @Override
    public void setPresenter(ISearchKey.Presenter presenter) {
        // The cast fails with ClassCastException for any other ISearchKey.Presenter
        // implementation.
        mPresenter = (SearchKeyPresenter)presenter;
    }

    @Override
    public void onLoadSuccess(SearchKeyItems sideKeysItems) {
        AppMethodBeat.i(71549);
        mHotyKeys.clear();
        if(sideKeysItems != null) {
            // A non-null recommendation is stored on every success, but it is sent to the handler
            // only while mShowOnce is still true.
            if(sideKeysItems.mRecommond != null) {
                mRecommand = sideKeysItems.mRecommond;
                if (mHandler != null && mShowOnce){
                    mShowOnce = false;
                    Message message = new  Message();
                    message.what = SEARCH_MESSAGE_RECOMMOND;
                    message.obj = mRecommand;
                    mHandler.sendMessage(message);
                }
            }
            if(sideKeysItems.mHot != null && sideKeysItems.mHot.size() > 0) {
                mHotyKeys.addAll(sideKeysItems.mHot);
            }
        }
        bindView(mHotyKeys);
        AppMethodBeat.o(71549);
    }

    /**
     * 获取热词失败，隐藏热词列表。
     */
    @Override
    public void onLoadFailed(String s) {
        AppMethodBeat.i(71550);
        mHotyKeys.clear();
        // Binding an empty list hides the hot keywords while the history stays as it was.
        bindView(mHotyKeys);
        AppMethodBeat.o(71550);
    }

    @Override
    public void bindView(ArrayList<String> mKeys) {
        AppMethodBeat.i(71551);
        // The header holder is rebuilt over mView on each bind, and the history header visibility
        // follows the current mHistoryKeys count.
        mHolder = new SearchKeyHeadViewHolder(mView);
        mHolder.setHotKeyListener(onHotViewClickListener);
        mHolder.bindHotKeysView(mKeys, false);
        if(this.mHistoryKeys.size() > 0){
            mHolder.setHistoryHeaderShow(true);
        } else {
            mHolder.setHistoryHeaderShow(false);
        }

        // The header is updated even if the adapter is missing; only the list data update is
        // skipped.
        if (mSearchKeyViewAdapter == null) {
            AppMethodBeat.o(71551);
            return;
        }
        mSearchKeyViewAdapter.setHotKeysData(mKeys);
        mSearchKeyViewAdapter.notifyDataSetChanged();
        AppMethodBeat.o(71551);
    }

    /**
     * Assumes every hot keyword view it is attached to is a TextView; the trimmed text is both the
     * message payload and the statistic value.
     */
    public View.OnClickListener onHotViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            AppMethodBeat.i(71537);
            Message msg = new Message();
            final String hotWord = ((TextView) v).getText().toString().trim();
            msg.obj = hotWord;
            msg.what = SEARCH_MESSAGE_HOTWORD_CLICK;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
            TogetherStatistic.statisticSearchhotHotwordsClick(hotWord);
            AppMethodBeat.o(71537);
        }
    };
}
