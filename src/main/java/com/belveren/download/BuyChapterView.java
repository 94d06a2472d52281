package com.belveren.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.appcompat.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.db.TBVolume;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.VolumeItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.widget.loadingview.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.other.ChapterInstance;
import com.daltetix.statistic.BatchSubscriptionPageStatistic;
import com.daltetix.ui.ReadXCheckBox;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;
import com.daltetix.view.QuickChargeView;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * Hosts the whole batch-purchase screen inside the activity given to the constructor; it is its
 * own Handler.Callback, so toasts and adapter refreshes queued from network and download callbacks
 * are processed in handleMessage.
 */
public class BuyChapterView extends RelativeLayout implements Handler.Callback, AbsListView.OnScrollListener {
    private static final String TAG = "BuyChapterView";
    /**
     * Filter types for filterData; only SHOW_TYPE_ALL is passed by the code here.
     */
    private static final int SHOW_TYPE_ALL = 0;
    private static final int SHOW_TYPE_FREE = 1;
    private static final int SHOW_TYPE_ORDERED = 2;
    /**
     * Message codes for handleMessage: 0 refreshes the adapter, 1 shows the String in msg.obj as a
     * toast.
     */
    private static final int Message_Notify_Adapter = 0;
    private static final int Message_Show_Toast = 1;
    private BuyActivity mActivity;
    private WeakReferenceHandler handler;
    /**
     * Whole-book price from the server's chapterInfo; shown and charged instead of the per-chapter
     * sum when wholeSale is 1.
     */
    private int totalPrice = 0;
    /**
     * Groups backing the expandable list, rebuilt from dataArray on each successful chapter-list
     * load.
     */
    private ArrayList<GroupItem> mData = new ArrayList<GroupItem>();
    /**
     * Flat chapter list in book order; each item is also referenced from exactly one group in
     * mData.
     */
    private ArrayList<ChapterViewItem> dataArray = new ArrayList<ChapterViewItem>();
    /**
     * Chapter ids derived from file names in the user's folder for this book, used to flag
     * chapters as already downloaded.
     */
    private ArrayList<String> downLoadChapters = new ArrayList<String>();
    private ArrayList<VolumeItem> mVolumes = new ArrayList<VolumeItem>();
    /**
     * Chapters whose download results are still outstanding; downLoadEnd removes each one as it
     * reports, and an empty list marks the batch as finished.
     */
    private ArrayList<ChapterViewItem> mBuyChapterList = new ArrayList<ChapterViewItem>();
    protected boolean isMTMBook;
    /**
     * A value of 1 switches selection and pricing to whole-book mode; any other value keeps
     * per-chapter buying.
     */
    protected int wholeSale;
    /**
     * Stays -1 until the server reports a balance; updateView only shows it once it is zero or
     * more.
     */
    protected int userBalance = -1;
    private ImageView btnBack;
    private TextView mUserBalanceTxv;
    private TextView mTitleTxv;
    private View emptyView;
    private TextView btnFilter;
    private TextView buyChapterBuyBtn;
    private TextView buyChapterCountTxv;
    private TextView buyChapterPriceTxv;
    private ExpandableListView lstBooklist;
    private ChapterAdapter mAdapter;
    /**
     * Mirrors the select-all button text; recomputed after every checkbox change and reset when a
     * batch finishes.
     */
    private boolean isAllSelected = false;
    private boolean initData = false;
    private boolean setFirst = false;
    private boolean isScrolling = false;
    private boolean isOtherCharge = false;
    /**
     * Cleared by any failed chapter download in a batch so the closing toast reports failure, and
     * set back to true afterwards.
     */
    private boolean downloadstatus = true;
    /**
     * Guards downLoadEnd so the closing toast and reset run once per batch; beginDown clears it at
     * the start of each batch.
     */
    private boolean mHasStoped = false;
    /**
     * True from the start of buySomeChapter until the batch ends or is abandoned; while set,
     * updateView leaves the filter button and price summary alone.
     */
    private boolean isbuying = false;
    /**
     * mBuyCount is the batch size when it starts and mDownLoadSucCount counts successful
     * downloads; together they give the progress percentage.
     */
    private int mBuyCount = 0;
    private int mDownLoadSucCount = 0;
    private int firstid_position = -1;
    /**
     * Sum of prices of selected chapters that still need buying, set by setPriceCount only while
     * logged in; the download button opens charging when the balance is below it.
     */
    private int selectedFee = -1;
    private int popindex = 0;
    /**
     * Time in milliseconds of the last toast shown immediately, used to space toasts apart.
     */
    private long Toast_time_tag = 0;
    private boolean mHasVip = false;
    int color_type1;
    int color_type2;
    /**
     * Passed unchanged to BuyApi.buyVipChapter on each purchase; set through setAlgInfo.
     */
    private String mAlgInfo;
    /**
     * Selects or clears every chapter through selectAll, which also refreshes totals once the
     * adapter exists.
     */
    ReadXCheckBox.OnCheckedChangeListener allChcekListener = new ReadXCheckBox.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(ReadXCheckBox buttonView,
                                     boolean isChecked) {
            selectAll(isChecked);
        }
    };
    private CircleProgressBar chargeProgressBar;
    private LinearLayout buyLayoutBottom;
    /**
     * Receives book download events; only updateListFinish acts, and only for the book this screen
     * shows.
     */
    private QDBookDownloadCallback mQDBookDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void beginDownLoad(long qdbookid) {
        }

        @Override
        protected void downLoadChapterList(long qdbookid, int count) {
        }

        @Override
        protected void downloadError(long qdbookid, int status, String msg) {
        }

        @Override
        protected void downLoadFinish(long qdbookid) {
        }

        @Override
        protected void updateListFinish(long qdbookid, int status) {
            if (qdbookid == mActivity.qdbookid) {
                // Status 0 reloads the chapter list without the init flag; -20020 is ignored, and
                // any other status hides the list with a toast.
                if (status == 0) {
                    loadChapterList(false);
                } else if (status != -20020) {
                    loadError();
                }
            }
        }
    };
    private boolean isaftercharge = false;
    private TextView qd_loading_view_error_text;
    private LinearLayout error_view;
    private TextView qd_loading_view_error_setting_btn;
    private TextView qd_loading_view_error_btn;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buy_back:
                    mActivity.finish();
                    break;
                // Toggles select-all. Turning it on selects every chapter; turning it off calls
                // filterData with SHOW_TYPE_ALL, which clears every selection.
                case R.id.btn_filter:

                    isAllSelected = !isAllSelected;

                    if (isAllSelected) {
                        BatchSubscriptionPageStatistic.Acg_J04(String.valueOf(mActivity.qdbookid));
                    }
                    btnFilter.setText(isAllSelected ? mActivity.getString(R.string.quxiao_quanxuan) : mActivity.getString(R.string.quanxuan));
                    if (isAllSelected) {
                        selectAll(isAllSelected);
                    } else {
                        filterData(SHOW_TYPE_ALL);
                    }
                    // Refresh and totals only run once the adapter exists, that is after the first
                    // chapter list has loaded.
                    if (mAdapter != null) {
                        handler.sendEmptyMessage(Message_Notify_Adapter);
                        setPriceCount();
                    }
                    break;
                // Logged-out users go to login first; a balance below selectedFee opens charging,
                // for example a balance of 50 with 80 selected; otherwise buying starts.
                case R.id.download_button:
                    if (!QDUserManager.getInstance().isLogin()) {
                        Navigator.openLogin(mActivity, 99);
                    } else if (userBalance < selectedFee) {
                        Navigator.openCharge();
                        BatchSubscriptionPageStatistic.Acg_J05(String.valueOf(mActivity.qdbookid));
                    } else {
                        buySomeChapter();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles taps on a group header while purchases are allowed and always returns true, so the
     * list never expands or collapses from a header tap; expanding is done through the arrow area
     * bound in getGroupView.
     */
    ExpandableListView.OnGroupClickListener lstBooklistGroupListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (buyChapterBuyBtn.isClickable()) {
                GroupHolder holder = (GroupHolder) v.getTag();
                // getGroupView always makes the checkbox visible, so this branch toggles the
                // checkbox; in whole-book mode a group with paid chapters changes the whole book
                // instead.
                if (holder.cbx.getVisibility() == View.VISIBLE) {
                    GroupItem item = mData.get(groupPosition);
                    if (wholeSale == 1 && !item.isAllFree()) {
                        changeWholeBuy(!holder.cbx.isCheck());
                        setPriceCount();
                        mAdapter.notifyDataSetChanged();
                        return true;
                    }
                    if (holder.cbx.isCheck()) {
                        holder.cbx.setCheckAnimation(false);
                    } else {
                        holder.cbx.setCheckAnimation(true);
                    }
                } else {
                    // Fallback for a hidden checkbox: selection is flipped directly on the
                    // chapters, using the lenient isAllSelected test to decide the direction.
                    GroupItem item = mData.get(groupPosition);
                    boolean isAllSel = item.isAllSelected();
                    if (wholeSale == 1 && !item.isAllFree()) {
                        changeWholeBuy(!isAllSel);
                    } else {
                        for (ChapterViewItem chapter : item.list) {
                            // If the group already counts as fully selected, every chapter in it
                            // is cleared.
                            if (isAllSel) {
                                chapter.isSelected = false;
                                continue;
                            }
                            // downloaded free chapters are left unselected
                            if (chapter.price <= 0 && chapter.isDownLoad) {
                                continue;
                            }
                            chapter.isSelected = true;
                        }
                    }
                    setPriceCount();
                    mAdapter.notifyDataSetChanged();
                }
            }
            return true;
        }
    };

    /**
     * Expects a BuyActivity as its context; inflates, binds listeners and starts loading all at
     * once.
     */
    public BuyChapterView(Context context) {
        super(context);
        mActivity = (BuyActivity) context;
        handler = new WeakReferenceHandler(this);
        color_type1 = mActivity.getResources().getColor(R.color.color_text2);
        color_type2 = mActivity.getResources().getColor(R.color.color_text4);
        LayoutInflater.from(mActivity).inflate(R.layout.buy_chapter_view, this, true);
        btnBack = (ImageView) findViewById(R.id.buy_back);
        mTitleTxv = (TextView) findViewById(R.id.title);
        mUserBalanceTxv = (TextView) findViewById(R.id.login_user_balance);
        buyChapterBuyBtn = (TextView) findViewById(R.id.download_button);
        buyChapterBuyBtn.setOnClickListener(onClickListener);
        buyChapterCountTxv = (TextView) findViewById(R.id.select_chapters_counts);
        buyChapterPriceTxv = (TextView) findViewById(R.id.select_chapters_prices);
        emptyView = findViewById(R.id.emptyView);
        mQuickChargeView = (QuickChargeView) findViewById(R.id.quick_charge_view);
        lstBooklist = (ExpandableListView) findViewById(R.id.lstBooklist);
        lstBooklist.setBackgroundColor(SkinCompatResources.getColor(mActivity, R.color.color_bg5));
        lstBooklist.setGroupIndicator(null);
        lstBooklist.setOnGroupClickListener(lstBooklistGroupListener);
        // Toggles the row checkbox only while the buy button is clickable, which startBuy turns
        // off for the length of a batch.
        lstBooklist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (buyChapterBuyBtn.isClickable()) {
                    ChapterHolder holder = (ChapterHolder) v.getTag();
                    holder.cbx.setCheckAnimation(!holder.cbx.isCheck());
                }
                return true;
            }
        });

        btnFilter = (TextView) findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(onClickListener);
        btnBack.setOnClickListener(onClickListener);
        // The filter stays disabled until updateView runs after prices have loaded.
        btnFilter.setClickable(false);
        hideBottomOrderProcessBar();
        // Registration here must be paired with onDestroy, which unregisters it.
        mQDBookDownloadCallback.regist(context);
        chargeProgressBar = (CircleProgressBar) findViewById(R.id.charge_progressbar);
        buyLayoutBottom = (LinearLayout) findViewById(R.id.buy_chapter_price_bottom);
        error_view = (LinearLayout) findViewById(R.id.error_view);
        qd_loading_view_error_text = findViewById(R.id.qd_loading_view_error_text);
        qd_loading_view_error_btn = findViewById(R.id.qd_loading_view_error_btn);
        qd_loading_view_error_setting_btn = findViewById(R.id.qd_loading_view_error_setting_btn);
        qd_loading_view_error_setting_btn.setVisibility(View.VISIBLE);
        qd_loading_view_error_setting_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                mActivity.startActivity(intent);
            }
        });
        // The error panel is pre-filled with ErrorCode's message for -10004; its retry button
        // reloads only when a network is available.
        qd_loading_view_error_text.setText(ErrorCode.getResultMessage(-10004));

        qd_loading_view_error_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkAvailable(mActivity)) {
                    loadChapterList(true);
                }
            }
        });
        // Loading starts during construction, so the listeners and views above must already be in
        // place.
        loadChapterList(true);
        // The initial button text reflects login state; setPriceCount replaces it once selections
        // and prices are known.
        if (!QDUserManager.getInstance().isLogin()) {
            buyChapterBuyBtn.setText(getResources().getString(R.string.login_batch_download));
        } else {
            buyChapterBuyBtn.setText(getResources().getString(R.string.xiazai));
        }
        BatchSubscriptionPageStatistic.Acg_P_ording(String.valueOf(mActivity.qdbookid));
    }

    /**
     * Every branch ends with the item unselected, so any type clears the whole selection; the
     * adapter is not refreshed here, callers do that.
     */
    private void filterData(int type) {
        if (dataArray.size() == 0) {
            return;
        }
        for (int i = 0; i < dataArray.size(); i++) {
            ChapterViewItem item = dataArray.get(i);
            item.isSelected = false;
            switch (type) {
                case 0:
                    item.isSelected = false;
                    break;
                case 1:
                    if (!item.isVip) {
                        item.isSelected = false;
                    }
                    break;
                case 2:
                    if (item.isVip && !item.needBuy) {
                        item.isSelected = false;
                    }
                    break;
            }
        }
    }

    private void showBottomOrderProcessBar() {
    }

    private void hideBottomOrderProcessBar() {
    }

    /**
     * Undoes the regist call made in the constructor; pass the same context.
     */
    public void onDestroy(Context ctx) {
        mQDBookDownloadCallback.unRegist(ctx);
    }

    /**
     * Reports a failed list update through a toast and hides the list; the empty view is left as
     * it was.
     */
    private void loadError() {
        Message msg = new Message();
        msg.what = Message_Show_Toast;
        msg.obj = mActivity.getString(R.string.huoqu_shuji_xinxi_shibai);
        handler.sendMessage(msg);
        lstBooklist.setVisibility(GONE);
    }

    /**
     * Fetches the chapter list through ChapterInstance, rebuilds dataArray and the download flags,
     * groups the chapters and posts the swap of mData through the handler, then asks the server
     * for prices; isInit is passed to getChapterList unchanged.
     */
    private void loadChapterList(final boolean isInit) {
        showBottomOrderProcessBar();
        ChapterInstance.getInstance().getChapterList(mActivity.qdbookid, isInit, new ChapterInstance.ChaptersCallback() {
            @Override
            public void onSuccess(final ArrayList<ChapterItem> items) {

                // Selections are lost on reload because every chapter gets a fresh
                // ChapterViewItem.
                dataArray.clear();
                downLoadChapters.clear();
                mVolumes.clear();
                // mVolumes is replaced from the local volume table for the current user.
                TBVolume tb = new TBVolume(mActivity.qdbookid, QDUserManager.getInstance().getQDUserId());
                mVolumes = tb.GetVolumes();

                // A chapter counts as downloaded when a file named after its id with a .cc or .qd
                // extension exists in the user's folder; for example 1024.qd yields id 1024.
                File dir = new File(QDPath.getBookUserPath(mActivity.qdbookid, QDUserManager.getInstance().getQDUserId()));
                if (dir.exists()) {
                    String[] files = dir.list();
                    for (String f : files) {
                        downLoadChapters.add(f.replace(".cc", "").replace(".qd", ""));
                    }
                }
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ChapterViewItem item = new ChapterViewItem();
                    ChapterItem cc = items.get(i);
                    // Only chapters flagged IsVip == 1 start as needing purchase; loadDataFromNet
                    // later sets needBuy from the server reply.
                    if (cc.IsVip == 1) {
                        mHasVip = true;
                        item.isVip = true;
                    }
                    item.time = cc.UpdateTimeStr;
                    item.id = String.valueOf(cc.ChapterId);
                    item.name = cc.ChapterName;
                    item.isDownLoad = downLoadChapters.contains(item.id);

                    item.VolumeCode = cc.VolumeCode;
                    if (item.isVip) {
                        item.needBuy = true;
                    }
                    if (!item.isDownLoad && cc.IsVip == 0) {
                        item.isSelected = false;
                    }
                    // Chapters with id -10000 are kept out of dataArray, so they are never shown,
                    // priced or bought.
                    if (cc.ChapterId != -10000) {
                        dataArray.add(item);
                    }
                }

                // group chapters by 20; the first group takes the remainder
                final int index = dataArray.size();
                final ArrayList<GroupItem> dd = new ArrayList<GroupItem>();
                int firstCount = index % 20;
                if (firstCount == 0) {
                    firstCount = 20;
                }
                GroupItem group = null;
                // A new group starts only when the current one holds 20 items and i is at least
                // firstCount; since firstCount is at most 20, the size check decides. For 45
                // chapters firstCount is 5, yet the first group still fills to 20 before i reaches
                // 20, giving groups of 20, 20 and 5.
                for (int i = 0; i < index; i++) {
                    if (group == null
                            || (group.list.size() == 20 && i >= firstCount)) {
                        group = new GroupItem();
                        // isAllDownLoad starts true and is cleared by the first chapter in the
                        // group that has no local file.
                        group.isAllDownLoad = true;
                        dd.add(group);
                    }
                    final ChapterViewItem item = dataArray.get(i);
                    if (!item.isDownLoad) {
                        group.isAllDownLoad = false;
                    }
                    group.list.add(item);
                }
                // The new groups replace mData in one posted step; then the list or empty view is
                // shown and the price request follows.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        mData.clear();
                        if (dd != null) {
                            mData.addAll(dd);
                        }
                        if (mAdapter == null) {
                            mAdapter = new ChapterAdapter();
                            lstBooklist.setAdapter(mAdapter);
                        }
                        if (mData != null && mData.size() > 0) {
                            lstBooklist.setVisibility(VISIBLE);
                            emptyView.setVisibility(GONE);
                        } else {
                            lstBooklist.setVisibility(GONE);
                            emptyView.setVisibility(VISIBLE);
                        }
                        // The refresh goes through the handler, so it is skipped while the list is
                        // scrolling.
                        handler.sendEmptyMessage(Message_Notify_Adapter);
                        loadDataFromNet(true);
                    }
                });
            }

            @Override
            public void onError() {
                Message msg = new Message();
                msg.what = Message_Show_Toast;
                msg.obj = getResources().getString(R.string.huoqu_shuji_xinxi_shibai);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Ensures an adapter exists, shows the list or the empty view depending on dataArray, and
     * scrolls to the current chapter's position.
     */
    private void initFirst() {
        if (mAdapter == null) {
            mAdapter = new ChapterAdapter();
            lstBooklist.setAdapter(mAdapter);
        }
        if (dataArray != null && dataArray.size() > 0) {
            lstBooklist.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            int psoition = getCurrentChapterPosition();
            lstBooklist.setSelection(psoition);
        } else {
            lstBooklist.setVisibility(GONE);
            emptyView.setVisibility(VISIBLE);
        }
        handler.sendEmptyMessage(Message_Notify_Adapter);
    }

    /**
     * Returns the index in dataArray of the activity's current chapter id. If it is absent and
     * setFirst is set with a valid firstid_position, the entry before that position is returned,
     * or the position itself when it is 0; otherwise -1.
     */
    private int getCurrentChapterPosition() {
        int position = -1;
        for (int i = 0; i < dataArray.size(); i++) {
            ChapterViewItem item = dataArray.get(i);
            if (item.id.equals(String.valueOf(mActivity.chapterid))) {
                position = i;
                return position;
            }
        }
        if (setFirst && firstid_position < dataArray.size()
                && firstid_position != -1) {
            if (firstid_position - 1 >= 0) {
                position = firstid_position - 1;
            } else {
                position = firstid_position;
            }
            if (position < dataArray.size()) {
                return position;
            }
        }
        return -1;
    }

    /**
     * Requests the balance, whole-book flag, total price and the list of chapter prices.
     * beforeSuccess applies them to the chapter items, and onSuccess then refreshes the views when
     * the reply code is 0 or toasts the server message otherwise; isFirst only decides whether the
     * bottom process bar is hidden.
     */
    public void loadDataFromNet(final boolean isFirst) {
        BuyApi.getAllVipChapterInfo(getContext(), mActivity.qdbookid, new QDHttpCallBack() {
            @Override
            public void beforeSuccess(final QDHttpResp httpResp) {
                super.beforeSuccess(httpResp);
                if (httpResp.getJson() == null) {
                    return;
                }
                JSONObject jData = httpResp.getJson().optJSONObject("data");
                // Nothing changes when the reply lacks data or no chapters are loaded yet, so
                // prices only take effect after loadChapterList has filled dataArray.
                if (jData == null || dataArray == null || dataArray.size() <= 0) {
                    return;
                }
                JSONObject chapterInfoObj = jData.optJSONObject("chapterInfo");
                JSONObject jUserInfo = jData.optJSONObject("userInfo");

                if (jUserInfo != null) {
                    // optInt gives 0 when balance is missing, so the shown balance becomes 0
                    // rather than staying unknown.
                    userBalance = jUserInfo.optInt("balance");
                }
                JSONObject bookinfoobj = jData.optJSONObject("bookInfo");
                if (bookinfoobj != null) {
                    wholeSale = bookinfoobj.optInt("wholeSale", 0);
                }

                // No items array means nothing is left to buy, so every chapter is marked as not
                // needing purchase.
                JSONArray array = chapterInfoObj.optJSONArray("items");
                totalPrice = chapterInfoObj.optInt("totalPrice");
                if (array == null) {
                    for (int i = 0; i < dataArray.size(); i++) {
                        ChapterViewItem item = dataArray.get(i);
                        item.needBuy = false;
                    }
                } else {
                    int size = array.length();
                    ArrayList<NeedBuyItem> data = new ArrayList<NeedBuyItem>();
                    for (int i = 0; i < size; i++) {
                        JSONObject jObj = array.optJSONObject(i);
                        NeedBuyItem item = new NeedBuyItem(jObj);
                        // Only entries with isAuthorize equal to 0 are kept; a chapter with no
                        // kept entry ends up with needBuy false.
                        if (item.isAuthorize == 0) {
                            data.add(item);
                        }
                    }

                    // Each chapter is compared against every kept entry, so the work grows with
                    // chapters times entries.
                    for (int i = 0; i < dataArray.size(); i++) {
                        boolean hasFound = false;
                        NeedBuyItem obj_temp = null;
                        int temp = -1;
                        ChapterViewItem item = dataArray.get(i);
                        for (int j = 0; j < data.size(); j++) {
                            NeedBuyItem obj = data.get(j);
                            // Matching is by exact id. If several server items match, the last
                            // one in the list supplies the price.
                            if (item.id.equals(obj.id)) {
                                hasFound = true;
                                obj_temp = obj;
                                temp = j;
                            }
                        }
                        if (hasFound) {
                            item.needBuy = true;
                            if (temp >= 0) {
                                obj_temp = data.get(temp);
                                // The price comes from the matching entry, for example 12 for a
                                // chapter listed at 12; chapters without a match keep their
                                // previous price, which is 0 for freshly loaded items.
                                item.price = obj_temp.price;

                                item.needBuy = true;

                                // a paid chapter still needs buying, so its local copy is dropped
                                if (item.isDownLoad && item.price > 0) {
                                    // Deleting the .qd copy and clearing isDownLoad lets the
                                    // chapter be selected as a paid download; only the .qd file is
                                    // removed. Any exception is logged.
                                    try {
                                        File cc = new File(QDPath.getBookUserPath(mActivity.qdbookid, QDUserManager.getInstance().getQDUserId()) + item.id + ".qd");
                                        cc.delete();
                                        item.isDownLoad = false;
                                        downLoadChapters.remove(item.id);
                                    } catch (Exception e) {
                                        QDLog.exception(e);
                                    }
                                }
                            }
                        } else {
                            item.needBuy = false;
                        }
                    }


                }
            }

            @Override
            public void onError(QDHttpResp errorResp) {
                // On failure the views are still refreshed with whatever balance and prices are
                // held, and the error text is toasted.
                if (isFirst) {
                    hideBottomOrderProcessBar();
                }
                updateView();
                Message msg = new Message();
                msg.obj = errorResp.getErrorMessage();
                msg.what = Message_Show_Toast;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(QDHttpResp httpResp) {
                if (httpResp.getJson() != null) {
                    int Result = httpResp.getJson().optInt("code", -1);

                    // A non-zero code shows the server message and leaves the views untouched.
                    if (Result != 0) {
                        Message msg = new Message();
                        msg.what = Message_Show_Toast;
                        msg.obj = httpResp.getJson().optString("message");
                        handler.sendMessage(msg);
                    } else {

                        if (isFirst) {
                            hideBottomOrderProcessBar();
                        }

                        // The list or empty view follows mData, which holds the groups built by
                        // the last chapter-list load.
                        if (mData != null && mData.size() > 0) {
                            lstBooklist.setVisibility(VISIBLE);
                            emptyView.setVisibility(GONE);
                        } else {
                            lstBooklist.setVisibility(GONE);
                            emptyView.setVisibility(VISIBLE);
                        }
                        if (mAdapter == null) {
                            mAdapter = new ChapterAdapter();
                            lstBooklist.setAdapter(mAdapter);
                        }
                        int totalCount = 0;
                        int totalPrice = 0;
                        for (GroupItem g : mData) {
                            totalCount += g.list.size();
                            for (ChapterViewItem i : g.list) {
                                totalPrice += i.price;
                            }
                        }

                        // updateView shows the balance and, unless a batch is running, recomputes
                        // the price summary with the new prices.
                        updateView();
                        handler.sendEmptyMessage(Message_Notify_Adapter);
                        if (!initData) {
                            initData = true;
                        }
                    }
                }
            }
        });

    }


    private void updateView() {

        // A balance of -1 means no reply yet, so the label keeps its previous text.
        if (userBalance >= 0) {
            mUserBalanceTxv.setText(String.format(getStr(R.string.batch_order_yue_txt), String.valueOf(userBalance)));
        }

        // During a purchase the filter stays disabled and the bottom summary is left alone.
        if (!isbuying) {
            btnFilter.setClickable(true);
            setPriceCount();
        }

    }

    /**
     * Sets every chapter in every group; the refresh and price update run only once the adapter
     * exists.
     */
    private void selectAll(boolean isSelect) {
        for (GroupItem g : mData) {
            for (ChapterViewItem i : g.list) {
                i.isSelected = isSelect;
            }
        }
        if (mAdapter != null) {
            handler.sendEmptyMessage(Message_Notify_Adapter);
            setPriceCount();
        }
    }

    /**
     * Collects the selected chapters from dataArray, sums the prices of those that still need
     * buying and passes them to startBuy with type 3, or type 1 in whole-book mode.
     */
    public void buySomeChapter() {

        // Nothing is done once the activity is finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(mActivity) == false) {
            Message msg = new Message();
            msg.what = Message_Show_Toast;
            msg.obj = ErrorCode.getResultMessage(-10004);

            handler.sendMessage(msg);
            chargeProgressBar.setVisibility(GONE);
            return;
        } else {
            long[] downloadIds = {mActivity.qdbookid};
            // A batch is refused while the download manager reports this book as downloading;
            // isbuying is still false at that point.
            boolean downLoading = QDBookDownloadManager.getInstance().isDownLoading(downloadIds);
            if (downLoading) {
                QDToast.showAtCenter(mActivity, mActivity.getString(R.string.book_is_download), Toast.LENGTH_LONG);
                return;
            }
            BatchSubscriptionPageStatistic.Acg_J02(String.valueOf(mActivity.qdbookid));
            isbuying = true;
            int cou = 0;
            int total = 0;
            int count = 0;
            ArrayList<ChapterViewItem> buyChapterList = new ArrayList<ChapterViewItem>();
            for (ChapterViewItem tt : dataArray) {
                if (tt.isSelected) {

                    count++;
                    if (tt.needBuy) {
                        total += tt.price;
                    }
                    buyChapterList.add(tt);
                }
            }
            cou = count;
            // An empty selection is rejected with a toast and the buying flag cleared again.
            if (cou == 0) {
                Message msg = new Message();
                msg.obj = getStr(R.string.qing_xuanzhe_zhangjie);
                msg.what = Message_Show_Toast;
                handler.sendMessage(msg);
                isbuying = false;
                chargeProgressBar.setVisibility(GONE);
                isbuying = false;
                return;
            }
            // When every selected chapter is free or already owned, startBuy is still called; it
            // skips the purchase request and only downloads.
            if (total == 0) {
                startBuy(3, buyChapterList, total);
            } else {
                // whole-book sale can only be bought with every chapter selected
                if (wholeSale == 1) {
                    // Partial selections are refused with the whole-book dialog; with all chapters
                    // selected the server's totalPrice replaces the summed total, for example a
                    // sum of 300 becomes a totalPrice of 250.
                    if (cou != dataArray.size()) {
                        showBuyAllChapterDialog();
                        chargeProgressBar.setVisibility(GONE);
                        isbuying = false;
                        return;
                    }
                    total = totalPrice;
                }

                if (wholeSale == 1) {
                    startBuy(1, buyChapterList, total);
                } else {
                    startBuy(3, buyChapterList, total);
                }


                // The selection size is saved as SettingLastBuyChapter only when more than one
                // chapter was picked and something had to be paid.
                if (cou > 1) {
                    QDConfig.getInstance().SetSetting("SettingLastBuyChapter", "" + cou);
                }
            }
        }
    }

    /**
     * Marks a new batch as running so downLoadEnd reports it once, and shows the waiting text on
     * the button.
     */
    private void beginDown() {
        mHasStoped = false;
        buyChapterBuyBtn.setText(getStr(R.string.download_dengdai));
    }

    /**
     * Locks the selection controls and records the batch in mBuyChapterList and mBuyCount, then
     * either buys the paid chapters and downloads the whole selection, or downloads directly when
     * nothing needs buying; price only adjusts the shown balance after a purchase.
     */
    private void startBuy(final int type, final ArrayList<ChapterViewItem> buyChapterList, final int price) {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            Message msg = new Message();
            msg.obj = ErrorCode.getResultMessage(-10004);
            msg.what = Message_Show_Toast;
            handler.sendMessage(msg);
            isbuying = false;
            chargeProgressBar.setVisibility(GONE);
        } else {
            // Controls stay disabled until downLoadEnd closes the batch, or until a failed
            // purchase finds no free chapter to download.
            btnFilter.setClickable(false);
            buyChapterBuyBtn.setEnabled(false);
            buyChapterBuyBtn.setClickable(false);
            // The manager is called with chapter id -10000 and no callback before any real chapter
            // is queued.
            QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(-10000, false, false, null);
            mBuyChapterList.clear();
            mBuyChapterList.addAll(buyChapterList);
            mBuyCount = buyChapterList.size();
            mDownLoadSucCount = 0;
            // For chapters 12 and 13 the builder gives 12,13, after the last comma is trimmed; the
            // request sends the id list, and the string only decides whether a purchase is needed.
            StringBuilder builder = new StringBuilder();
            ArrayList<String> array = new ArrayList<String>();
            for (ChapterViewItem item : buyChapterList) {
                if (item.needBuy) {
                    builder.append(item.id).append(",");
                    array.add(item.id);
                }
            }
            String list = builder.toString();

            if (list.length() > 0) {
                list = list.substring(0, list.length() - 1);
                BuyApi.buyVipChapter(getContext(), mActivity.qdbookid, array, type, mAlgInfo, new BuyApi.BuyListener() {
                    // After a successful purchase every selected chapter, free or paid, is queued
                    // with its own CallBack so that downLoadEnd sees each result.
                    @Override
                    public void onSuccess(String data) {
                        setResultTag();
                        chargeProgressBar.setVisibility(GONE);
                        addBookToShelf();
                        beginDown();
                        for (ChapterViewItem item : buyChapterList) {
                            long chapterId = Long.parseLong(item.id);
                            CallBack callback = new CallBack(BuyChapterView.this, item);
                            QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(chapterId, false, false, callback);
                        }
                        // The shown balance is lowered locally only when it stays above zero, for
                        // example 100 minus 30 shows 70, while 30 minus 30 keeps 30 until the
                        // refresh at the end of the batch.
                        if (userBalance - price > 0) {
                            userBalance = userBalance - price;
                            mUserBalanceTxv.setText(String.format(getStr(R.string.batch_order_yue_txt), String.valueOf(userBalance)));
                        }

                        BatchSubscriptionPageStatistic.Acg_J03(String.valueOf(mActivity.qdbookid));
                    }

                    // Paid chapters are dropped from mBuyChapterList so that only the free
                    // downloads have to report for the batch to end; when no chapter is free, the
                    // controls are unlocked right here.
                    @Override
                    public void onError(int code, String msg) {
                        chargeProgressBar.setVisibility(GONE);
                        boolean isFree = false;
                        boolean needAdd = false;
                        // free chapters are still downloaded when the purchase fails
                        for (ChapterViewItem item : buyChapterList) {
                            if (!item.needBuy) {
                                isFree = true;
                                needAdd = true;
                                long chapterId = Long.parseLong(item.id);
                                CallBack callback = new CallBack(BuyChapterView.this, item);
                                QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(chapterId, false, false, callback);
                            } else {
                                mBuyChapterList.remove(item);
                            }
                        }
                        if (isFree) {
                            beginDown();
                        } else {
                            isbuying = false;
                            downloadstatus = true;
                            btnFilter.setClickable(true);
                            buyChapterBuyBtn.setEnabled(true);
                            buyChapterBuyBtn.setClickable(true);
                            buyChapterBuyBtn.setText(getStr(R.string.batch_download));
                        }
                        if (needAdd) {
                            addBookToShelf();
                        }

                        // -10004 shows ErrorCode's message for it; other negative codes show the
                        // API's message, or a charge-specific text when isaftercharge is set; zero
                        // or positive codes show nothing.
                        if (code == -10004) {
                            Message message = new Message();
                            message.what = Message_Show_Toast;
                            message.obj = ErrorCode.getResultMessage(-10004);
                            handler.sendMessage(message);
                        } else if (code < 0) {
                            if (isaftercharge) {
                                String errormsg = mActivity.getString(R.string.batch_order_charge_error);
                                Message message = new Message();
                                message.what = Message_Show_Toast;
                                message.obj = errormsg;
                                handler.sendMessage(message);
                                isaftercharge = false;
                            } else {
                                QDToast.showAtCenter(mActivity, msg, Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
            } else {
                // No purchase is needed: the activity result is set without a chapter id and the
                // downloads start at once.
                mActivity.setResult(Activity.RESULT_OK, new Intent());
                beginDown();
                for (ChapterViewItem item : buyChapterList) {
                    CallBack callback = new CallBack(this, item);
                    long id = Long.parseLong(item.id);
                    QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(id, false, false, callback);

                }
                addBookToShelf();
            }
        }
    }

    /**
     * Returns the current chapter id to the caller with RESULT_OK.
     */
    private void setResultTag() {
        Intent intent_refreshchapter = new Intent();
        intent_refreshchapter.putExtra("chapterid", mActivity.chapterid);
        mActivity.setResult(Activity.RESULT_OK, intent_refreshchapter);
    }

    /**
     * Adds the book to the shelf only if QDBookManager knows it and it is not already there.
     */
    private void addBookToShelf() {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(mActivity.qdbookid);
        if (item != null && !QDBookManager.getInstance().isBookInShelf(mActivity.qdbookid)) {
            QDBookManager.getInstance().AddBook(item, false, false);
        }
    }

    /**
     * Splits a value from 1 to 99 into tens and units for a discount label: 80 gives the integer
     * format with 8, 85 the decimal format with 8 and 5; anything outside that range gives an
     * empty string.
     */
    private String formatNumToDiscount(int num) {
        String numStr = "";
        if (num >= 1 && num <= 99) {

            int first = num / 10;
            int second = num % 10;

            if (second == 0) {
                numStr = String.format(getResources().getString(R.string.format_discount_integer), first);
            } else {
                numStr = String.format(getResources().getString(R.string.format_discount_decimals), first, second);
            }
        }
        return numStr;
    }

    /**
     * Recomputes the selected count and the price of selected chapters still needing purchase from
     * dataArray, then sets the button text, price line and quick-charge view; logged-out users
     * only get the count and a login or plain download label, and selectedFee is updated only when
     * logged in.
     */
    private void setPriceCount() {

        int selectChapterPrices = 0, selectChapterCounts = 0, needBuyChapters = 0;
        boolean isFree = true;
        for (ChapterViewItem tt : dataArray) {
            if (tt.isSelected) {
                selectChapterCounts++;
                if (tt.needBuy) {
                    needBuyChapters++;
                    selectChapterPrices += tt.price;
                }
                if (tt.needBuy) {
                    isFree = false;
                }
            }
        }
        if (!QDUserManager.getInstance().isLogin()) {
            buyChapterCountTxv.setText(String.valueOf(selectChapterCounts));
            buyChapterBuyBtn.setEnabled(true);
            if (needBuyChapters > 0) {
                buyChapterBuyBtn.setText(R.string.login_batch_download);
            } else {
                buyChapterBuyBtn.setText(R.string.xiazai);
            }
        } else {
            selectedFee = selectChapterPrices;
            buyChapterCountTxv.setText(String.valueOf(selectChapterCounts));
            if (selectChapterCounts > 0) {
                buyChapterBuyBtn.setEnabled(true);
                if (needBuyChapters == 0) {
                    buyChapterBuyBtn.setText(R.string.xiazai);
                } else {
                    buyChapterBuyBtn.setText(R.string.dingyue_xiazai);
                }
            } else {
                buyChapterBuyBtn.setText(R.string.xiazai);
            }
            // Whole-book mode shows the server total once any selected chapter needs buying, and
            // an empty price line when that total is 0 or less.
            if (wholeSale == 1 && !isFree) {
                if (totalPrice <= 0) {
                    buyChapterPriceTxv.setText("");
                } else {
                    buyChapterPriceTxv.setText(String.format(getResources().getString(R.string.batch_order_price_txt), String.valueOf(totalPrice)));
                }
            } else {
                buyChapterPriceTxv.setText(String.format(getResources().getString(R.string.batch_order_price_txt), String.valueOf(selectChapterPrices)));
            }
            // The quick-charge view replaces the button when the selected price exceeds the
            // balance, for example 80 against 50; while the balance is still -1, even a total of 0
            // exceeds it.
            if (selectChapterPrices > userBalance) {
                mQuickChargeView.setVisibility(VISIBLE);
                buyChapterBuyBtn.setVisibility(GONE);
                mQuickChargeView.setBuyPrice(userBalance, selectChapterPrices);
                if (userBalance == -1) {
                    buyChapterBuyBtn.setText(R.string.xiazai);
                }
            } else {
                buyChapterBuyBtn.setVisibility(VISIBLE);
                mQuickChargeView.setVisibility(GONE);
            }
        }
    }

    private QuickChargeView mQuickChargeView;


    /**
     * Adapter over mData; getGroup and getChild return positions, and row views read chapter state
     * straight from the shared items.
     */
    private class ChapterAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {

            return mData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mData.get(groupPosition).list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Recycles the header view, binds the expand arrow, range label and group checkbox, and
         * installs a fresh checkbox listener on each bind.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

            final GroupHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.buy_chapter_group_item, parent, false);
                holder = new GroupHolder();
                holder.cbx = (ReadXCheckBox) convertView.findViewById(R.id.cbxBatchSelect);
                holder.chapterName = (TextView) convertView.findViewById(R.id.txtGroupName);
                holder.txtGroupIcon = (AppCompatImageView) convertView.findViewById(R.id.txtGroupIcon);
                holder.groupIconLayout = convertView.findViewById(R.id.group_icon_layout);
                holder.line_bottom = convertView.findViewById(R.id.line_bottom);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            if (isExpanded) {
                holder.txtGroupIcon.setImageResource(R.drawable.ic_icon_login_arrows_up);
            } else
                holder.txtGroupIcon.setImageResource(R.drawable.ic_icon_login_arrows_down);

            // Taps on the arrow area expand or collapse explicitly, because the header click
            // handler consumes taps.
            holder.groupIconLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        holder.txtGroupIcon.setImageResource(R.drawable.ic_icon_login_arrows_up);
                        lstBooklist.collapseGroup(groupPosition);
                    } else {
                        holder.txtGroupIcon.setImageResource(R.drawable.ic_icon_login_arrows_down);
                        lstBooklist.expandGroup(groupPosition);
                    }

                }
            });
            final GroupItem item = mData.get(groupPosition);
            if (item.list != null && item.list.size() > 0) {

                // Labels count 20 chapters per earlier group, matching the grouping: with 45
                // chapters the second group reads 21 to 40 and the third 41 to 45.
                holder.chapterName.setText(String.format(getStr(R.string.zhangjiefanwei), groupPosition * 20 + 1, groupPosition * 20 + item.list.size()));
            }

            // The old listener is removed before setting the state, so binding a recycled view
            // does not run the previous group's selection logic.
            holder.cbx.setOnCheckedChangeListener(null);
            // The box uses the strict isSelected test, so a group with an unselected downloaded
            // free chapter shows unchecked even though select-all counts it as selected.
            if (item.isSelected()) {
                holder.cbx.setCheck(true);
            } else {
                holder.cbx.setCheck(false);
            }
            holder.cbx.setVisibility(View.VISIBLE);
            holder.cbx.setOnCheckedChangeListener(new ReadXCheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(ReadXCheckBox buttonView, boolean isChecked) {

                    // In whole-book mode a group containing any paid chapter changes the selection
                    // of the entire book.
                    if (wholeSale == 1 && !item.isAllFree()) {
                        changeWholeBuy(isChecked);
                    } else {
                        for (ChapterViewItem i : item.list) {
                            i.isSelected = isChecked;
                        }
                    }
                    setPriceCount();
                    // Select-all is recomputed with the lenient isAllSelected test after every
                    // group toggle.
                    isAllSelected = true;
                    for (GroupItem g : mData) {
                        if (!g.isAllSelected()) {
                            isAllSelected = false;
                        }
                    }
                    btnFilter.setText(isAllSelected ? mActivity.getString(R.string.quxiao_quanxuan) : mActivity.getString(R.string.quanxuan));

                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            ChapterViewItem item = mData.get(groupPosition).list.get(childPosition);
            if (item.isDownLoad) {

            }
            return true;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ChapterHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.buy_chapter_chapter_item, parent, false);
                holder = new ChapterHolder();
                holder.cbx = (ReadXCheckBox) convertView.findViewById(R.id.cbxChapterSelect);
                holder.chapterName = (TextView) convertView.findViewById(R.id.txtChapterName);
                holder.chapterTip = (TextView) convertView.findViewById(R.id.txtChapterTip);
                holder.price = (TextView) convertView.findViewById(R.id.txtChapterPrice);
                holder.hasDownload = convertView.findViewById(R.id.chapterunLock);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ChapterHolder) convertView.getTag();
            }
            // The divider is hidden under the last chapter of a group.
            if (childPosition == mData.get(groupPosition).list.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            final ChapterViewItem item = mData.get(groupPosition).list.get(childPosition);
            holder.chapterName.setText(item.name);

            holder.cbx.setOnCheckedChangeListener(null);
            // Tip text: the free label for non-VIP chapters, the price for VIP chapters still
            // needing purchase, otherwise the already-bought label.
            if (!item.isVip) {
                holder.chapterTip.setText(getResources().getString((R.string.mianfei)));
            } else if (item.needBuy) {
                holder.chapterTip.setText(item.price + getStr(R.string.yuanqibi));
            } else {
                holder.chapterTip.setText(getResources().getString(R.string.yidingyue));
            }

            if (wholeSale == 1) {
                holder.price.setVisibility(GONE);
            }
            holder.price.setText(item.price + getStr(R.string.yuanqibi));

            if (item.isSelected) {
                holder.cbx.setCheck(true);
            } else {
                holder.cbx.setCheck(false);

            }

            // Whatever the download or price state, the checkbox is shown and the price and
            // downloaded marker are hidden.
            if (item.isDownLoad) {
                holder.cbx.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.GONE);
                holder.hasDownload.setVisibility(View.GONE);
            } else if (item.price == 0) {
                holder.cbx.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.GONE);
                holder.hasDownload.setVisibility(View.GONE);
            } else {
                holder.cbx.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.GONE);
                holder.hasDownload.setVisibility(View.GONE);
            }
            // Checkboxes are disabled while a batch runs, since startBuy makes the buy button
            // unclickable.
            if (buyChapterBuyBtn.isClickable()) {
                holder.cbx.setEnabled(true);
            } else {
                holder.cbx.setEnabled(false);
            }

            holder.cbx.setOnCheckedChangeListener(new ReadXCheckBox.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(ReadXCheckBox buttonView, boolean isChecked) {

                    // In whole-book mode toggling any paid chapter changes every chapter.
                    if (wholeSale == 1 && item.needBuy) {
                        changeWholeBuy(isChecked);
                    } else {
                        item.isSelected = isChecked;
                    }
                    setPriceCount();
                    // Select-all is recomputed over every group after each chapter toggle.
                    isAllSelected = true;
                    for (GroupItem g : mData) {
                        if (!g.isAllSelected()) {
                            isAllSelected = false;
                        }
                    }
                    btnFilter.setText(isAllSelected ? mActivity.getString(R.string.quxiao_quanxuan) : mActivity.getString(R.string.quanxuan));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /*
     * 更改太厚整本买
     */
    private void changeWholeBuy(boolean isChecked) {
        // Checking selects every chapter and shows the whole-book dialog; unchecking clears only
        // chapters that need buying, leaving free and owned ones as they were.
        if (isChecked) {
            changeWholeBuySelItem(isChecked);
            showBuyAllChapterDialog();
        } else {
            changeWholeBuySelItem(isChecked);
        }
    }

    private void changeWholeBuySelItem(boolean isChecked) {
        if (isChecked) {
            for (ChapterViewItem item : dataArray) {
                item.isSelected = isChecked;
            }
        } else {
            for (ChapterViewItem item : dataArray) {
                if (item.needBuy) {
                    item.isSelected = isChecked;
                }
            }
        }
    }

    /**
     * Cached view references for a group row, stored as the row view's tag.
     */
    private static class GroupHolder {
        public ReadXCheckBox cbx;
        public TextView chapterName;
        public View cbxBatchCountLayout;
        public View groupIconLayout;
        public AppCompatImageView txtGroupIcon;
        public View line_bottom;
    }

    private static class ChapterHolder {

        public ReadXCheckBox cbx;
        public TextView chapterName;
        public View line;
        public TextView chapterTip;
        public TextView price;
        public View hasDownload;

    }

    /**
     * Returns false for every message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Message_Show_Toast:
                final String message = (String) msg.obj;
                // toasts closer than a second apart are delayed
                final long timeTag = System.currentTimeMillis();
                // Toasts within one second of the last immediate one are shown one second later
                // without moving the time mark: after a toast at 0 ms, ones at 500 and 700 ms
                // appear at about 1500 and 1700 ms.
                if (timeTag - Toast_time_tag > 1000) {
                    Toast_time_tag = timeTag;
                    QDToast.showAtCenter(mActivity, message, Toast.LENGTH_LONG);
                } else {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            QDToast.showAtCenter(mActivity, message, Toast.LENGTH_LONG);

                        }
                    }, 1000);
                }
                break;
            case Message_Notify_Adapter:
                // Refresh requests arriving while isScrolling is true are dropped, not queued.
                if (!isScrolling) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Touch scrolling and flinging count as scrolling and idle does not; at the top, or when first
     * plus visible count passes the number of chapters, scrolling is treated as finished so
     * refreshes go through.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            isScrolling = true;
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isScrolling = false;
        } else {
            isScrolling = true;
        }
        int first = view.getFirstVisiblePosition();
        int count = view.getChildCount();
        if (first == 0 || first + count > dataArray.size()) {
            isScrolling = false;
        }
    }

    /**
     * @param view             The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount   the number of items in the list adaptor
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * A run of consecutive chapters; its checks walk the shared items each time rather than
     * caching results.
     */
    private class GroupItem {
        public ArrayList<ChapterViewItem> list = new ArrayList<ChapterViewItem>();
        public int totalPrice;
        public boolean isAllDownLoad = false;

        @Override
        public String toString() {
            return "list.size(): " + list.size() + ";"
                    + "totalPrice: " + totalPrice + ";"
                    + "isAllDownLoad: " + isAllDownLoad;
        }

        /**
         * Strict test: every chapter must be selected; an empty group counts as selected.
         */
        public boolean isSelected() {
            for (ChapterViewItem i : list) {
                if (!i.isSelected) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Lenient test: downloaded chapters with no price count as selected, so they need not be
         * picked.
         */
        public boolean isAllSelected() {
            for (ChapterViewItem i : list) {
                if (!(i.isSelected || (i.price <= 0 && i.isDownLoad))) {
                    return false;
                }
            }
            return true;
        }

        /**
         * True when no chapter in the group needs buying; an empty group counts as free.
         */
        public boolean isAllFree() {
            for (ChapterViewItem i : list) {
                if (i.needBuy) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Forwards one chapter's download outcome to downLoadEnd, holding the view and item weakly so
     * a pending download does not keep them alive; if either is gone the result is dropped.
     */
    private static class CallBack implements GetChapterContentCallBack {

        private WeakReference<BuyChapterView> mView;
        private WeakReference<ChapterViewItem> mItem;

        public CallBack(BuyChapterView view, ChapterViewItem item) {
            mView = new WeakReference<BuyChapterView>(view);
            mItem = new WeakReference<ChapterViewItem>(item);
        }


        @Override
        public void onLoading() {

        }


        @Override
        public void onPaging(ChapterContentItem chapterItem, long nextid) {

        }


        @Override
        public void onSuccess(boolean isLoadNext) {
            end(true);
        }


        @Override
        public void onError(String msg, int code) {
            end(false);
        }

        /**
         * A buy prompt during download counts as a failed download.
         */
        @Override
        public void onBuy(String msg, long chapterId) {
            end(false);
        }


        private void end(boolean isSucceed) {
            BuyChapterView view = mView.get();
            ChapterViewItem item = mItem.get();
            if (mView.get() == null || item == null) {
                return;
            }
            view.downLoadEnd(isSucceed, item);
        }

    }

    /**
     * Re-fetches balance and prices after charging, without the first-load handling.
     */
    public void chargeSucc() {
        this.loadDataFromNet(false);
    }

    public void downLoadEnd(boolean isSucceed, ChapterViewItem item) {
        // Each finished chapter leaves the pending list; success also marks it owned, downloaded
        // and unselected.
        mBuyChapterList.remove(item);
        if (isSucceed) {
            mDownLoadSucCount++;
            item.needBuy = false;
            item.isDownLoad = true;
            item.isSelected = false;
            handler.sendEmptyMessage(Message_Notify_Adapter);
        } else {
            downloadstatus = false;
        }
        // When nothing is pending, the batch is closed once: a success or failure toast with the
        // success count, controls unlocked, then fresh prices from the server.
        if (mBuyChapterList.size() == 0) {
            isAllSelected = false;
            btnFilter.setText(getStr(R.string.quanxuan));
            if (!mHasStoped) {
                Message msg = new Message();
                msg.what = Message_Show_Toast;
                if (downloadstatus) {
                    msg.obj = String.format(mActivity.getString(R.string.batch_order_download_sucess_xiazai_zhang), mDownLoadSucCount);
                } else {
                    msg.obj = String.format(mActivity.getString(R.string.batch_order_download_failed_xiazai_zhang), mDownLoadSucCount);
                }
                handler.sendMessage(msg);
                popindex = 0;
                isbuying = false;
                mHasStoped = true;
                downloadstatus = true;
                btnFilter.setClickable(true);
                buyChapterBuyBtn.setClickable(true);
                buyChapterBuyBtn.setText(getStr(R.string.xiazai));
                hideBottomOrderProcessBar();
                loadDataFromNet(false);
            }
        } else {
            // Progress is successes over the batch size, for example 3 of 8 gives 37 percent by
            // integer division.
            int pro = mDownLoadSucCount * 100 / mBuyCount;
            buyChapterBuyBtn.setText(String.format(getStr(R.string.batch_download_persent), pro));
        }
    }


    /**
     * One chapter row; id is the chapter id as a string and is parsed back to a long for
     * downloads, and needBuy starts from the VIP flag before the server list sets it.
     */
    private static class ChapterViewItem {
        public String id;
        public String name;
        public String time;
        public boolean isSelected;
        public boolean isDownLoad;
        public boolean isVip;
        public String VolumeCode;
        public int price;
        public boolean needBuy;
    }

    private String getStr(int resId) {
        return mActivity.getString(resId);
    }

    /**
     * Missing fields become an empty id and zero price and isAuthorize, since optString and optInt
     * fall back to those values.
     */
    private class NeedBuyItem {
        public String id;
        public int price;
        public int isAuthorize;

        public NeedBuyItem(JSONObject obj) {
            id = obj.optString("chapterId");
            price = obj.optInt("price");
            isAuthorize = obj.optInt("isAuthorize");
        }
    }

    /**
     * Shows an alert with a single dismiss button; it does not change the selection.
     */
    private void showBuyAllChapterDialog() {
        DialogInterface.OnClickListener singleListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        };
        QDDialogUtils.showAlert(mActivity, getResources().getString(R.string.zhengben_goumai),
                getResources().getString(R.string.chuantong_goumai_fangshi), null,
                getResources().getString(R.string.wozhidaole), null, singleListener);
    }

    /*
     * 传递算法信息
     * */
    public void setAlgInfo(String algInfo) {
        // Stored for the next purchase request; a value set after startBuy has sent its request
        // does not affect that request.
        mAlgInfo = algInfo;
    }
}
