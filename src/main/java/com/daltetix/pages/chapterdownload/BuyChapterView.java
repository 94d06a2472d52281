/*
 * Shows a book's chapters in 20-chapter groups so the user can tick chapters, see the price, then
 * buy and download them in one batch. The local chapter list builds shared ChapterViewItem objects
 * and groups them. A server call then fills in prices and which chapters still need buying.
 * Checkbox and group handlers change each item's isSelected flag and then call setPriceCount to
 * refresh the price bar. The buy button calls buySomeChapter, then startBuy, which calls the buy
 * API and starts one download per chapter. Each finished download reports back through CallBack to
 * downLoadEnd, which tracks progress and reloads prices once the batch is empty.
 */
package com.daltetix.pages.chapterdownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.welvitec.framework.widget.HXToast;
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
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.widget.loadingview.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.DiscountUtils;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.view.PriceRemindView;
import com.jaltelio.QDReader.readerengine.view.buy.QuickChargeView;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.api.url.HelpAPI;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.http.model.subscribtion.BookInfoBean;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.daltetix.login.teenager.TeenagerLimitDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.statistic.BatchSubscriptionPageStatistic;
import com.daltetix.ui.ReadXCheckBox;
import com.daltetix.util.FastClickUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * A view that must be created with a BuyActivity as its context. It handles its own Handler
 * messages and scroll states, and expects onDestroy to be called so the download callback it
 * registers is removed.
 */
public class BuyChapterView extends RelativeLayout implements Handler.Callback, AbsListView.OnScrollListener {
    /**
     * The three message codes handleMessage switches on: refresh the adapter, show a throttled
     * toast from a String obj, and open the teenager limit dialog.
     */
    private static final int Message_Notify_Adapter = 0;
    private static final int Message_Show_Toast = 1;
    private static final int Message_Show_Teen_Limit = 2;
    private ImageView btnBack;
    private TextView mTitleTxv;
    private View emptyView;
    private PriceRemindView mPriceRemindView;
    private final TextView mTvSubscribeDownload;
    private final View mLlSubscribeDownload;
    private QuickChargeView mQuickChargeView;
    private ExpandableListView lstBooklist;
    private TextView btnFilter;
    private CircleProgressBar chargeProgressBar;
    private LinearLayout buyLayoutBottom;
    private LinearLayout error_view;
    private Context mContext;
    private TextView qd_loading_view_error_text;
    private TextView qd_loading_view_error_btn;
    private TextView qd_loading_view_error_setting_btn;
    /**
     * Whole-book price from the server's chapterInfo.totalPrice. setPriceCount and buySomeChapter
     * use it instead of the per-chapter sum when wholeSale is 1.
     */
    private int totalPrice = 0;
    /**
     * Groups shown by the adapter. Each group's list holds the same ChapterViewItem instances as
     * dataArray, so a selection made through a group is seen when dataArray is summed.
     */
    private ArrayList<GroupItem> mData = new ArrayList<GroupItem>();
    /**
     * Flat list of every chapter except id -10000, in server order. Prices, totals and purchases
     * are all computed from this list.
     */
    private ArrayList<ChapterViewItem> dataArray = new ArrayList<ChapterViewItem>();
    /**
     * Chapter ids that already have a local file under the book's user folder, with the .cc or .qd
     * suffix removed.
     */
    private ArrayList<String> downLoadChapters = new ArrayList<String>();
    private ArrayList<VolumeItem> mVolumes = new ArrayList<VolumeItem>();
    /**
     * Chapters of the running batch that have not yet reported a download result. downLoadEnd
     * removes each item, and the batch counts as finished when this list is empty.
     */
    private ArrayList<ChapterViewItem> mBuyChapterList = new ArrayList<ChapterViewItem>();
    private boolean isAllSelected = false;
    private boolean initData = false;
    private boolean setFirst = false;
    private boolean isScrolling = false;
    private boolean isOtherCharge = false;
    /**
     * Stays true while every download in the batch succeeds. Any failure sets it false, which
     * picks the failure summary toast at the end.
     */
    private boolean downloadstatus = true;
    /**
     * Set true once the end-of-batch summary has run and reset by beginDown, so the summary is
     * shown once per batch.
     */
    private boolean mHasStoped = false;
    /**
     * True from the start of a purchase until the batch ends or is abandoned. While it is set,
     * updateView neither recomputes the price nor re-enables the filter button.
     */
    private boolean isbuying = false;
    /**
     * Number of chapters in the batch when it started, used as the denominator of the progress
     * percentage shown in downLoadEnd.
     */
    private int mBuyCount = 0;
    private int mDownLoadSucCount = 0;
    private int firstid_position = -1;
    /**
     * Sum of the selected chapters' prices, written by setPriceCount when logged in. The buy
     * button compares it with the balance to choose between charging and buying.
     */
    private int selectedFee = -1;
    private int popindex = 0;
    /**
     * Time in milliseconds of the last toast shown right away. handleMessage uses it to delay
     * toasts that come within one second of each other.
     */
    private long Toast_time_tag = 0;
    private boolean mHasVip = false;
    /**
     * Server text shown as a tip when every selected chapter is a 48-hour chapter.
     */
    private String tipsStr = null;
    protected boolean isMTMBook;
    // 是否支持整本精品
    protected int wholeSale;
    private String mAlgInfo;
    private BuyActivity mActivity;
    private WeakReferenceHandler handler;
    int color_type1;
    int color_type2;
    /**
     * Ids of chapters the server flags with publishTimeIn7Day equal to 1. show890Toast matches
     * selected chapters against this list.
     */
    private List<Long> publishTimeIn7DayIds = new ArrayList<>();
    private ChapterAdapter mAdapter;
    private UserInfoBean mUserInfoBean;
    private BookInfoBean mBookInfoBean;
    private Animation mShowAnimation;
    private Animation mHideAnimation;
    private long mCurrentBookId = -1L;
    private long mCurrentChapterId = -1L;
    private int mChapterCurrentIndex = -1;
    /**
     * Scroll target used after the first price load. It is set to the current chapter's group
     * count plus 4; for example, a current chapter in the third group gives 7.
     */
    private int mCurrentGroupIndex = 0;
    /**
     * Set when a successfully downloaded chapter counts as member-free. It switches the
     * end-of-batch toast to the member wording once, then is cleared.
     */
    private boolean mHasMemberFreeChapter = false;
    private boolean mIsShowAnimation = false;

    /**
     * Selects or clears every chapter through selectAll.
     */
    ReadXCheckBox.OnCheckedChangeListener allChcekListener = new ReadXCheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(ReadXCheckBox cbx, boolean isCheck) {
            selectAll(isCheck);
        }
    };

    /**
     * Builds the layout, wires all listeners, registers the download callback and starts the first
     * chapter list load. The button text depends on whether a user is logged in.
     */
    public BuyChapterView(Context context, long bookId, long chapterId) {
        super(context);

        mContext = context;
        // The cast means this view can only be created from a BuyActivity. Any other Context
        // throws ClassCastException here.
        mActivity = (BuyActivity) context;
        handler = new WeakReferenceHandler(this);
        mCurrentBookId = bookId;
        mCurrentChapterId = chapterId;
        // The chapter index is only looked up when both ids are positive, so the default -1 book
        // and chapter ids leave mChapterCurrentIndex at -1.
        if (mCurrentBookId > 0 && mCurrentChapterId > 0) {
            mChapterCurrentIndex = QDChapterManager.getInstance(mCurrentBookId).getChapterIndexByChapterId(mCurrentChapterId);
        }
        color_type1 = mActivity.getResources().getColor(R.color.color2);
        color_type2 = mActivity.getResources().getColor(R.color.color4);
        LayoutInflater.from(mActivity).inflate(R.layout.buy_chapter_view, this, true);
        btnBack = findViewById(R.id.buy_back);
        mTitleTxv = findViewById(R.id.title);
        emptyView = (View) findViewById(R.id.emptyView);
        mPriceRemindView = findViewById(R.id.price_remind);
        mPriceRemindView.setOnQuestionButtonClickListener(new PriceRemindView.OnQuestionButtonClickListener() {
            @Override
            public void onClickQuestion(View view) {
                Navigator.to(getContext(), HelpAPI.getUrlMemberRight());
            }
        });
        mTvSubscribeDownload = findViewById(R.id.tv_subscribe_download);
        mLlSubscribeDownload = findViewById(R.id.ll_subscribe_download_layout);
        mLlSubscribeDownload.setOnClickListener(onClickListener);
        HxColorUtlis.updateShapeGradientColor(mLlSubscribeDownload, ThemeManager.getInstance().getCurrentTheme(context).primaryLinear1);
        mQuickChargeView = findViewById(R.id.quick_charge_view);
        mQuickChargeView.setLLBalanceVisible(false);
        lstBooklist = (ExpandableListView) findViewById(R.id.lstBooklist);
        lstBooklist.setBackgroundColor(SkinCompatResources.getColor(mActivity, R.color.secondaryBgColor1));
        lstBooklist.setGroupIndicator(null);
        lstBooklist.setOnGroupClickListener(lstBooklistGroupListener);
        lstBooklist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A tap on a chapter row toggles its checkbox only while the subscribe button is
                // clickable. startBuy turns that off for the whole batch, so the selection is
                // frozen during a purchase.
                if (mLlSubscribeDownload.isClickable()) {
                    ChapterHolder holder = (ChapterHolder) v.getTag();
                    holder.cbx.setCheckAnimation(!holder.cbx.isCheck());
                }
                return true;
            }
        });

        btnFilter = (TextView) findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(onClickListener);

        btnBack.setOnClickListener(onClickListener);
        btnFilter.setClickable(false);
        hideBottomOrderProcessBar();

        // Registered here and removed in onDestroy. Without that call the callback keeps receiving
        // book-list updates for this view.
        mQDBookDownloadCallback.regist(mContext);

        chargeProgressBar = (CircleProgressBar) findViewById(R.id.charge_progressbar);
        buyLayoutBottom = (LinearLayout) findViewById(R.id.buy_chapter_price_bottom);
        error_view = (LinearLayout) findViewById(R.id.error_view);
        qd_loading_view_error_text = (TextView) findViewById(R.id.qd_loading_view_error_text);
        qd_loading_view_error_btn = (TextView) findViewById(R.id.qd_loading_view_error_btn);
        qd_loading_view_error_setting_btn = (TextView) findViewById(R.id.qd_loading_view_error_setting_btn);

        // The error panel offers a shortcut to the system settings screen, next to a retry button.
        // Its text is the message for code -10004, which is the same code startBuy treats as no
        // network.
        qd_loading_view_error_setting_btn.setVisibility(VISIBLE);
        qd_loading_view_error_setting_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(
                        Settings.ACTION_SETTINGS);
                mActivity.startActivity(it);
            }
        });
        qd_loading_view_error_text.setText(ErrorCode.getResultMessage(-10004));
        qd_loading_view_error_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry does nothing while offline, so repeated taps cannot queue list loads that
                // would fail.
                if (!NetworkUtil.isNetworkAvailable(mActivity)) {
                    return;
                }
                loadChapterList(true);
            }
        });
        // The first load passes true, while reloads from the download callback pass false. Both
        // values go straight to ChapterInstance.getChapterList.
        loadChapterList(true);
        if (!QDUserManager.getInstance().isLogin()) {
            mTvSubscribeDownload.setText(getResources().getString(R.string.login_batch_download));
        } else {
            mTvSubscribeDownload.setText(getResources().getString(R.string.xiazai));
        }

        BatchSubscriptionPageStatistic.Acg_P_ording(String.valueOf(mActivity.qdbookid));
    }

    /**
     * Clears the selection of every chapter. Each branch of the switch leaves isSelected false,
     * whatever poindex is. An empty list returns at once.
     */
    private void filterData(int poindex) {
        if (dataArray.size() == 0)
            return;
        for (int i = 0; i < dataArray.size(); i++) {
            ChapterViewItem item = dataArray.get(i);
            item.isSelected = false;

            switch (poindex) {
                case SHOW_TYPE_FREE:
                    if (!item.isVip)
                        item.isSelected = false;
                    break;
                case SHOW_TYPE_ORDERED:
                    if (item.isVip && !item.needBuy)
                        item.isSelected = false;
                    break;
                case SHOW_TYPE_ALL:
                default:
                    item.isSelected = false;
                    break;
            }
        }
    }

    /**
     * Must be paired with construction. It removes the registered download callback and clears the
     * ChapterInstance callback, so later list results do not reach this view.
     */
    public void onDestroy(Context context) {
        mQDBookDownloadCallback.unRegist(context);
        ChapterInstance.getInstance().setCallback(null);
    }

    private static final int SHOW_TYPE_ALL = 0;
    private static final int SHOW_TYPE_FREE = 1;
    private static final int SHOW_TYPE_ORDERED = 2;

    private static final String TAG = "BuyChapterView";

    /**
     * Only updateListFinish acts; the other download events are ignored here.
     */
    private QDBookDownloadCallback mQDBookDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void beginDownLoad(long bookId) {

        }

        @Override
        protected void downLoadFinish(long bookId) {

        }

        @Override
        protected void downLoadChapterList(long bookId, int chapterCount) {

        }

        @Override
        protected void downloadError(long bookId, int errCode, String msg) {

        }

        @Override
        protected void updateListFinish(long bookId, int state) {
            // Events for other books are dropped, because the callback is registered for every
            // download.
            if (bookId != mActivity.qdbookid)
                return;

            // A state of 0 reloads the chapter list without the initial flag. State -20020 is
            // ignored without any message, and any other state shows the load-failure toast and
            // hides the list.
            if (state == 0) {
                loadChapterList(false);
            } else if (state != -20020) {
                loadError();
            }
        }

    };

    /**
     * Shows the failure toast through the handler and hides the list. emptyView is left as it was.
     */
    private void loadError() {
        Message message = new Message();
        message.what = Message_Show_Toast;
        message.obj = mActivity
                .getString(R.string.huoqu_shuji_xinxi_shibai);
        handler.sendMessage(message);

        lstBooklist.setVisibility(View.GONE);
    }

    /**
     * Requests the chapter list and, on success, rebuilds dataArray, downLoadChapters, mVolumes
     * and the 20-chapter groups. It then posts to the handler a step that swaps mData, sets up the
     * adapter and starts the server price load.
     */
    private void loadChapterList(final boolean binitList) {

        showBottomOrderProcessBar();
        ChapterInstance.getInstance().getChapterList(mActivity.qdbookid,
                binitList, new ChapterInstance.ChaptersCallback() {
                    @Override
                    public void onSuccess(ArrayList<ChapterItem> data) {
                        // The lists are cleared before refilling, so each reload replaces the
                        // previous contents rather than appending to them.
                        dataArray.clear();
                        downLoadChapters.clear();
                        mVolumes.clear();
                        TBVolume tbVolume = new TBVolume(mActivity.qdbookid, QDUserManager.getInstance().getQDUserId());
                        mVolumes = tbVolume.GetVolumes();
                        final File file = new File(QDPath.getBookUserPath(mActivity.qdbookid, QDUserManager.getInstance().getQDUserId()));
                        // Any file in the book's user folder counts as downloaded. For example,
                        // "12345.qd" or "12345.cc" both add id "12345". If the folder is missing,
                        // no chapter is marked downloaded.
                        if (file.exists()) {
                            String[] fileName = file.list();
                            for (String path : fileName) {
                                path = path.replace(".cc", "");
                                path = path.replace(".qd", "");
                                downLoadChapters.add(path);
                            }
                        }

                        int i = 0, length = data.size();
                        while (i < length) {
                            ChapterViewItem cItem = new ChapterViewItem();
                            ChapterItem item = data.get(i);
                            // A chapter with IsVip equal to 1 starts as needBuy. The server reply
                            // in loadDataFromNet later clears needBuy for chapters that do not
                            // need buying. Free chapters keep needBuy false and price 0.
                            if (item.IsVip == 1) {
                                mHasVip = true;
                                cItem.isVip = true;
                            }
                            cItem.time = item.getUpdateTimeStr();
                            cItem.id = String.valueOf(item.ChapterId);
                            cItem.name = item.ChapterName;
                            cItem.isDownLoad = downLoadChapters.contains(cItem.id);
                            cItem.VolumeCode = item.VolumeCode;
                            if (cItem.isVip) {
                                cItem.needBuy = true;
                            }
                            if (!cItem.isDownLoad && 0 == item.IsVip) {
                                cItem.isSelected = false;
                            }
                            if (item.ChapterId == mCurrentChapterId) {
                                cItem.isCurrentChapter = true;
                            } else {
                                cItem.isCurrentChapter = false;
                            }

                            // Chapter id -10000 is skipped, so it never shows up in groups, totals
                            // or purchases.
                            if (item.ChapterId != -10000) {
                                dataArray.add(cItem);
                            }
                            i++;
                        }
                        final ArrayList<GroupItem> dd = new ArrayList<GroupItem>();
                        final int size = dataArray.size();

                        // Chapters are split into groups of 20 in order, with the remainder in the
                        // last group. For example, 45 chapters give groups of 20, 20 and 5, and
                        // getGroupView labels them 1-20, 21-40 and 41-45.
                        int count = size % 20;
                        if (count == 0) {
                            count = 20;
                        }
                        GroupItem item = null;
                        for (int p = 0; p < size; p++) {
                            if (item == null) {
                                item = new GroupItem();

                                item.isAllDownLoad = true;
                                dd.add(item);
                            } else if (item.list.size() == 20 && p >= count) {
                                item = new GroupItem();
                                item.isAllDownLoad = true;
                                dd.add(item);
                            }

                            ChapterViewItem itemTmp = dataArray.get(p);
                            if (!itemTmp.isDownLoad) {
                                item.isAllDownLoad = false;
                            }
                            // Only the first current chapter in a group marks it.
                            // mCurrentGroupIndex is the number of groups created so far plus 4.
                            if (itemTmp.isCurrentChapter && !item.isCurrentChapter) {
                                mCurrentGroupIndex = dd.size() + 4;
                                item.isCurrentChapter = true;
                            }
                            item.list.add(itemTmp);
                        }
                        // mData and the list widgets change only inside this handler runnable. The
                        // chapter list itself is built in the callback above.
                        handler.post(new Runnable() {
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
                                    lstBooklist.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                } else {
                                    lstBooklist.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                                handler.sendEmptyMessage(Message_Notify_Adapter);
                                // The price request runs after every successful list load, so
                                // prices and needBuy flags are refreshed each time the chapter
                                // list changes.
                                loadDataFromNet(true);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // On failure dataArray and the groups keep their previous contents; only a
                        // toast is sent.
                        Message message = new Message();
                        message.what = Message_Show_Toast;
                        message.obj = getResources().getString(R.string.huoqu_shuji_xinxi_shibai);
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Scrolls to the chapter found by getCurrentChapterPosition. An empty dataArray shows
     * emptyView instead of the list.
     */
    private void initFirst() {
        if (mAdapter == null) {
            mAdapter = new ChapterAdapter();
            lstBooklist.setAdapter(mAdapter);
        }

        if (dataArray != null && dataArray.size() > 0) {
            lstBooklist.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            int index = getCurrentChapterPosition();
            //滚动到上次定位到的章节
            lstBooklist.setSelection(index);
        } else {
            lstBooklist.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        handler.sendEmptyMessage(Message_Notify_Adapter);
    }

    /**
     * Returns the flat index of the activity's chapterid in dataArray. If it is not found, it
     * falls back to one before firstid_position when setFirst is set. For example, 5 gives 4 and 0
     * stays 0. It returns -1 when neither applies.
     */
    private int getCurrentChapterPosition() {
        for (int i = 0; i < dataArray.size(); i++) {
            if (dataArray.get(i).id.equals(String.valueOf(mActivity.chapterid))) {
                return i;
            }
        }

        // firstid_position must be inside dataArray and not -1 for the fallback to apply.
        if (setFirst && this.firstid_position < dataArray.size() && firstid_position != -1) {
            int c = firstid_position;
            if (c - 1 >= 0) c = c - 1;
            if (c < dataArray.size()) {
                return c;
            }
        }

        return -1;
    }

    /**
     * Asks the server for this book's VIP chapter prices and the user's and book's info. It writes
     * prices, needBuy, is48Chapter, totalPrice, wholeSale and the info beans onto the existing
     * items, then refreshes the list and price bar. isFirst controls the first-load scroll.
     */
    public void loadDataFromNet(boolean isFirst) {
        BuyApi.getAllVipChapterInfo(getContext(), mActivity.qdbookid, new QDHttpCallBack() {
            @Override
            public void beforeSuccess(QDHttpResp resp) {
                super.beforeSuccess(resp);
                if (resp.getJson() == null) {
                    return;
                }
                JSONObject dataJson = resp.getJson().optJSONObject("data");
                if (dataJson == null) {
                    return;
                }
                // Response data is only applied when the local chapter list is already loaded,
                // because prices are written onto existing dataArray items.
                if (dataArray != null && dataArray.size() > 0) {
                    JSONObject chapterJson = dataJson.optJSONObject("chapterInfo");
                    JSONObject userInfo = dataJson.optJSONObject("userInfo");
                    JSONObject bookInfoJson = dataJson.optJSONObject("bookInfo");
                    tipsStr = dataJson.optString("chapterUnlockStr");
                    // Both info objects must be present before either bean is replaced. The UI
                    // update is posted to the view so it runs on the main looper.
                    if (userInfo != null && bookInfoJson != null) {
                        mUserInfoBean = GsonWrap.buildGson().fromJson(userInfo.toString(), UserInfoBean.class);
                        mBookInfoBean = GsonWrap.buildGson().fromJson(bookInfoJson.toString(), BookInfoBean.class);
                        post(() -> {
                            mAdapter.notifyDataSetChanged();
                            mPriceRemindView.setBasicUserInfo(mUserInfoBean, mActivity.qdbookid);
                            mPriceRemindView.setBookInfoBean(mBookInfoBean);
                            if (mUserInfoBean != null && mUserInfoBean.isMember()) {
                                ViewUtils.setCrownBtnDrawable(mTvSubscribeDownload);
                            }
                        });
                    }
                    // A missing wholeSale value falls back to 0, which means chapters are bought
                    // one by one.
                    if (bookInfoJson != null) {
                        wholeSale = bookInfoJson.optInt("wholeSale", 0);
                    }
                    if (chapterJson == null) {
                        return;
                    }
                    JSONArray itemJsonArray = chapterJson.optJSONArray("items");
                    totalPrice = chapterJson.optInt("totalPrice");
                    // A chapterInfo without an items array marks every chapter as not needing
                    // purchase.
                    if (itemJsonArray == null) {
                        for (int i = 0; i < dataArray.size(); i++) {
                            dataArray.get(i).needBuy = false;
                        }
                        return;
                    }
                    int count = itemJsonArray.length();
                    ArrayList<NeedBuyItem> needBuyList = new ArrayList<NeedBuyItem>();
                    // Only items with isAuthorize equal to 0 count as still needing purchase.
                    // publishTimeIn7Day is recorded for every item, whether authorized or not.
                    for (int i = 0; i < count; i++) {
                        JSONObject itemJson = itemJsonArray.optJSONObject(i);
                        NeedBuyItem needBuyItem = new NeedBuyItem(itemJson);
                        if (needBuyItem.isAuthorize == 0) {
                            needBuyList.add(needBuyItem);
                        }
                        if (needBuyItem.publishTimeIn7Day == 1) {
                            publishTimeIn7DayIds.add(Long.parseLong(needBuyItem.id));
                        }
                    }
                    // Matching is done by string id against every item. For example, with 500
                    // chapters and 300 unpaid items this compares up to 150000 pairs.
                    for (int i = 0; i < dataArray.size(); i++) {
                        ChapterViewItem cItem = dataArray.get(i);
                        boolean has = false;
                        int index = -1;
                        for (int j = 0; j < needBuyList.size(); j++) {
                            NeedBuyItem needBuyItem = needBuyList.get(j);
                            // Server ids are matched by exact id. If several needBuy items
                            // match, the last one in the list supplies the price.
                            if (cItem.id.equals(needBuyItem.id)) {
                                index = j;
                                has = true;
                            }
                        }
                        // Chapters missing from the unpaid list get needBuy false. For free
                        // chapters that have no server item, that keeps their earlier needBuy
                        // false.
                        if (has) {
                            //要购买
                            cItem.needBuy = true;
                            if (index >= 0) {
                                NeedBuyItem needBuyItem = needBuyList.get(index);
                                cItem.price = needBuyItem.price;
                                cItem.originPrice = needBuyItem.originPrice;
                                cItem.needBuy = true;
                                cItem.is48Chapter = false;
                                // Any non-zero publishCountdown marks the chapter as a 48-hour
                                // chapter. setPriceCount uses that to exclude the free balance.
                                if (needBuyItem.publishCountdown != 0) {
                                    cItem.is48Chapter = true;
                                }
                                // A chapter that is downloaded but still has a positive price
                                // loses its local .qd file and its downloaded mark. It then shows
                                // as not downloaded and can be bought again. Failures are only
                                // logged.
                                if (cItem.isDownLoad && cItem.price > 0) {
                                    try {
                                        File chapterFile = new File(QDPath.getBookUserPath(mActivity.qdbookid, QDUserManager.getInstance().getQDUserId()) + cItem.id + ".qd");
                                        chapterFile.delete();
                                        cItem.isDownLoad = false;
                                        downLoadChapters.remove(cItem.id);
                                    } catch (Exception e) {
                                        QDLog.exception(e);
                                    }
                                }
                            }
                        } else {
                            cItem.needBuy = false;
                        }
                    }

                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                // The first-load progress bar is hidden on failure too. updateView still
                // recomputes the price from whatever data is already present.
                if (isFirst) {
                    hideBottomOrderProcessBar();
                }
                //如果信息加载失败
                updateView();

                Message message = new Message();
                message.obj = resp.getErrorMessage();
                message.what = Message_Show_Toast;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                if (resp.getJson() == null) {
                    return;
                }
                // A missing code is read as -1 and is handled as an error, showing the server msg
                // field as a toast.
                int result = resp.getJson().optInt("code", -1);
                if (result == 0) {
                    // Only the first load scrolls to mCurrentGroupIndex, so later reloads after
                    // charging or downloading keep the user's scroll position.
                    if (isFirst) {
                        hideBottomOrderProcessBar();
                        lstBooklist.smoothScrollToPosition(mCurrentGroupIndex);
                    }
                    if (mData != null && mData.size() > 0) {
                        lstBooklist.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        lstBooklist.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (mAdapter == null) {
                        mAdapter = new ChapterAdapter();
                        lstBooklist.setAdapter(mAdapter);
                    }
                    for (GroupItem item1 : mData) {
                        int count = item1.list.size();
                        for (ChapterViewItem item2 : item1.list) {
                            int price = item2.price;
                        }
                    }
                    // The price bar and filter button are refreshed first, then the adapter
                    // through the handler. That handler step is skipped while the list is
                    // scrolling.
                    updateView();
                    handler.sendEmptyMessage(Message_Notify_Adapter);
                    if (!initData) {
                        initData = true;
                    }
                } else {
                    Message message = new Message();
                    message.what = Message_Show_Toast;
                    message.obj = resp.getJson().optString("msg");
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Skipped during a purchase so the price bar and filter button are not re-enabled while
     * downloads are still running.
     */
    private void updateView() {
        if (!isbuying) {
            btnFilter.setClickable(true);
            setPriceCount();
        }
    }

    /**
     * Handles the back, select-all and subscribe-and-download buttons.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buy_back:
                    mActivity.finish();
                    break;
                case R.id.btn_filter:
                    // The select-all flag flips on each tap, and the button label shows the next
                    // action.
                    isAllSelected = !isAllSelected;
                    if (isAllSelected) {
                        BatchSubscriptionPageStatistic.Acg_J04(String.valueOf(mActivity.qdbookid));
                    }
                    btnFilter
                            .setText(isAllSelected ? mActivity.getString(R.string.quxiao_quanxuan)
                                    : mActivity.getString(R.string.quanxuan));

                    if (isAllSelected) {
                        selectAll(isAllSelected);
                    } else {

                        // Deselecting clears every chapter through filterData rather than
                        // selectAll(false), so no seven-day toast check runs.
                        filterData(SHOW_TYPE_ALL);
                    }
                    if (mAdapter != null) {
                        handler.sendEmptyMessage(Message_Notify_Adapter);
                        setPriceCount();
                    }
                    break;
                case R.id.ll_subscribe_download_layout:
                    // Logged-out users are sent to login with request code 99 instead of buying.
                    if (!QDUserManager.getInstance().isLogin()) {
                        Navigator.openLogin(mActivity, 99);
                    } else {
                        // When the balance is below selectedFee, the charge screen opens instead.
                        // If mUserInfoBean has not loaded yet, the purchase goes ahead without a
                        // balance check.
                        if (mUserInfoBean != null && mUserInfoBean.getBalance() < selectedFee) {
                            Navigator.openCharge();
                            BatchSubscriptionPageStatistic.Acg_J05(String.valueOf(mActivity.qdbookid));
                        } else {
                            buySomeChapter();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sets every chapter in every group to the given state. The adapter refresh and price update
     * only happen once an adapter exists. The seven-day toast check then runs over all chapters.
     */
    private void selectAll(boolean select) {
        for (GroupItem item : mData) {
            for (ChapterViewItem itemTmp : item.list) {
                itemTmp.isSelected = select;
            }
        }
        if (mAdapter != null) {
            handler.sendEmptyMessage(Message_Notify_Adapter);
            setPriceCount();
        }
        show890Toast(dataArray);
    }

    /**
     * Checks the network and any running book download, sums the selected chapters, then picks the
     * purchase type. Nothing selected shows a toast. If nothing needs buying, or chapters are
     * bought one by one, it uses type 3. Whole-book sales require every chapter to be selected and
     * use type 1 with totalPrice.
     */
    public void buySomeChapter() {
        if (mActivity.isFinishing())
            return;

        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            Message message = new Message();
            message.what = Message_Show_Toast;
            message.obj = ErrorCode.getResultMessage(-10004);
            handler.sendMessage(message);
            chargeProgressBar.setVisibility(View.GONE);
            return;
        }

        long[] bookids = new long[1];
        bookids[0] = mActivity.qdbookid;

        // Returns early while the whole book is downloading, without setting isbuying, so the
        // selection stays editable.
        if (QDBookDownloadManager.getInstance().isDownLoading(bookids)) {
            QDToast.showAtCenter(mActivity.getApplicationContext(), mActivity.getString(R.string.book_is_download), Toast.LENGTH_LONG);
            return;
        }

        BatchSubscriptionPageStatistic.Acg_J02(String.valueOf(mActivity.qdbookid));

        // isbuying is set before summing, so each early return below must reset it.
        isbuying = true;
        int price = 0;
        int count = 0;
        ArrayList<ChapterViewItem> temp = new ArrayList<ChapterViewItem>();
        // Only chapters that need buying add to the price. For example, ticking free chapter A and
        // paid chapters B at 10 and C at 15 gives count 3 and price 25.
        for (ChapterViewItem item : dataArray) {
            if (item.isSelected) {
                count++;
                if (item.needBuy)
                    price += item.price;
                temp.add(item);
            }
        }
        int buyPrice = price;
        if (count == 0) {
            Message message = new Message();
            message.obj = getStr(R.string.qing_xuanzhe_zhangjie);
            message.what = Message_Show_Toast;
            handler.sendMessage(message);
            isbuying = false;
            chargeProgressBar.setVisibility(View.GONE);
            isbuying = false;
            return;
        }

        boolean isALLvip = false;
        // If nothing selected needs buying, startBuy only downloads the chapters.
        if (buyPrice == 0) {
            startBuy(3, temp, price);
            return;
        }

        // A whole-book sale with only part of the book selected shows the whole-book dialog and
        // stops. The charged price is then totalPrice rather than the per-chapter sum.
        if (wholeSale == 1) {
            isALLvip = count == dataArray.size() ? true : false;
            if (!isALLvip) {
                showBuyAllChapterDialog();
                chargeProgressBar.setVisibility(View.GONE);
                isbuying = false;
                return;
            }
            price = totalPrice;
        }
        //整本购买
        if (wholeSale == 1) {
            startBuy(1, temp, price);
        } else {
            startBuy(3, temp, price);
        }

        // For batches of more than one chapter, the size is saved under SettingLastBuyChapter as a
        // string.
        if (count > 1) {
            QDConfig.getInstance().SetSetting("SettingLastBuyChapter", "" + count);
        }
    }

    /**
     * Must run before a batch's downloads report back. It clears mHasStoped so that downLoadEnd
     * shows the summary and resets state when the batch ends.
     */
    private void beginDown() {
        mHasStoped = false;
        mTvSubscribeDownload.setText(getStr(R.string.download_dengdai));
    }

    /**
     * Locks the selection controls, records the batch in mBuyChapterList, mBuyCount and
     * mDownLoadSucCount, and buys the chapters marked needBuy. On success it downloads every
     * chapter in list. On failure it downloads only the chapters that need no purchase. If none
     * need buying, it skips the API and just downloads.
     */
    private void startBuy(int buytype, ArrayList<ChapterViewItem> list, int price) {
        if (!NetworkUtil.isNetworkAvailable(mActivity)) {
            Message message = new Message();
            message.obj = ErrorCode.getResultMessage(-10004);
            message.what = Message_Show_Toast;
            handler.sendMessage(message);
            isbuying = false;
            chargeProgressBar.setVisibility(View.GONE);
            return;
        }
        // These controls are unlocked again either in downLoadEnd when the batch empties, or in
        // the error path when nothing is left to download.
        btnFilter.setClickable(false);
        mLlSubscribeDownload.setEnabled(false);
        mLlSubscribeDownload.setClickable(false);

        QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(-10000L, false, false, null);
        // The batch list holds the same item objects as dataArray, so downLoadEnd can update them
        // in place.
        mBuyChapterList.clear();
        mBuyChapterList.addAll(list);
        mBuyCount = list.size();
        mDownLoadSucCount = 0;

        // Only chapters marked needBuy are sent to the buy API. The others are still downloaded
        // once the purchase has gone through.
        StringBuilder ids = new StringBuilder();
        ArrayList<String> buyIds = new ArrayList<>();
        for (ChapterViewItem item : list) {
            if (item.needBuy) {
                ids.append(item.id).append(",");
                buyIds.add(item.id);
            }
        }
        String chapterid = ids.toString();
        // The trimmed comma-joined string is not passed to the API; buyIds is sent instead.
        if (chapterid.length() > 0) {
            chapterid = chapterid.substring(0, chapterid.length() - 1);
            BuyApi.buyVipChapter(getContext(), mActivity.qdbookid,
                    buyIds, buytype, mAlgInfo, new BuyApi.BuyListener() {
                        @Override
                        public void onSuccess(String response) {
                            // On success the chapter id goes back to the caller with RESULT_OK,
                            // and the book is added to the shelf before downloads start.
                            setResultTag();
                            chargeProgressBar.setVisibility(View.GONE);
                            addBookToShelf();
                            beginDown();

                            // Each chapter gets its own CallBack, so results come back to
                            // downLoadEnd one item at a time.
                            Object[] bookIds = new Object[list.size()];
                            int i = 0;
                            for (ChapterViewItem item : list) {
                                long chapterId = Long.parseLong(item.id);
                                CallBack callBack = new CallBack(BuyChapterView.this, item);
                                QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(chapterId, false, false, callBack);
                                bookIds[i] = chapterId;
                                i++;
                            }

                            // Event 305 carries the list of downloaded chapter ids as Long
                            // objects.
                            QDReaderEvent event = new QDReaderEvent(305);
                            event.setParams(bookIds);
                            BusProvider.getInstance().post(event);

                            // The balance shown is lowered locally by price, without a server
                            // reload, and only when the result stays above zero. For example, 100
                            // minus 30 shows 70, while 30 minus 30 leaves the display unchanged.
                            if (mUserInfoBean != null && mUserInfoBean.getBalance() - price > 0) {
                                mUserInfoBean.setBalance(mUserInfoBean.getBalance() - price);
                                mPriceRemindView.setBasicUserInfo(mUserInfoBean, mActivity.qdbookid);
                                mPriceRemindView.setBookInfoBean(mBookInfoBean);
                            }
                            BatchSubscriptionPageStatistic.Acg_J03(String.valueOf(mActivity.qdbookid));
                        }

                        @Override
                        public void onError(int status, String message) {
                            chargeProgressBar.setVisibility(View.GONE);

                            // On a failed purchase, chapters that do not need buying still
                            // download. Paid ones are dropped from mBuyChapterList so the batch
                            // can end without them.
                            boolean downloading = false;
                            boolean isBuy = false;
                            for (ChapterViewItem item : list) {
                                if (!item.needBuy) {
                                    long chapterId = Long.parseLong(item.id);
                                    CallBack callBack = new CallBack(BuyChapterView.this, item);
                                    QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(chapterId, false, false, callBack);
                                    downloading = true;
                                    isBuy = true;
                                } else {
                                    mBuyChapterList.remove(item);
                                }
                            }

                            // With nothing left to download, the controls are unlocked here,
                            // because downLoadEnd will never run for this batch.
                            if (downloading) {
                                beginDown();
                            } else {
                                isbuying = false;
                                downloadstatus = true;
                                btnFilter.setClickable(true);
                                mLlSubscribeDownload.setEnabled(true);
                                mLlSubscribeDownload.setClickable(true);
                                mTvSubscribeDownload.setText(getStr(R.string.batch_download));
                            }
                            if (isBuy) {
                                addBookToShelf();
                            }

                            // Status -10004 shows the network message, -99819 opens the teenager
                            // limit dialog, and other negative statuses show either the
                            // charge-error text once after a charge or the server message.
                            // Non-negative statuses show no message.
                            if (status == -10004) {
                                Message toastMessage = new Message();
                                toastMessage.what = Message_Show_Toast;
                                toastMessage.obj = ErrorCode.getResultMessage(-10004);
                                handler.sendMessage(toastMessage);
                            } else if (status == -99819) {//批量购买的时候提示：未成年人任务限制
                                Message msg = Message.obtain();
                                msg.what = Message_Show_Teen_Limit;
                                handler.sendMessage(msg);
                            } else if (status < 0) {
                                if (isaftercharge) {
                                    String mess = mActivity.getString(R.string.batch_order_charge_error);
                                    Message messages = new Message();
                                    messages.what = Message_Show_Toast;
                                    messages.obj = mess;
                                    handler.sendMessage(messages);
                                    isaftercharge = false;
                                } else {
                                    QDToast.showAtCenter(mActivity.getApplicationContext(), message, Toast.LENGTH_LONG);
                                }
                            }
                        }
                    });
        } else {
            // With nothing to buy, the result is set without a chapter id before the downloads are
            // queued.
            mActivity.setResult(Activity.RESULT_OK, new Intent());
            beginDown();
            for (ChapterViewItem item : list) {
                CallBack callBack = new CallBack(this, item);
                long chapterId = Long.parseLong(item.id);
                QDChapterManager.getInstance(mActivity.qdbookid, true).downloadChapterContentByBatchOrder(chapterId, false, false, callBack);
            }
            addBookToShelf();
        }
    }

    /**
     * Sends the activity's current chapter id back to the caller as extra "chapterid".
     */
    private void setResultTag() {
        Intent it = new Intent();
        it.putExtra("chapterid", mActivity.chapterid);
        mActivity.setResult(Activity.RESULT_OK, it);
    }

    /**
     * Adds the book only when the book manager knows it and it is not already on the shelf.
     */
    private void addBookToShelf() {
        BookItem item = null;
        item = QDBookManager.getInstance()
                .getBookByQDBookId(mActivity.qdbookid);
        if (item != null && !QDBookManager.getInstance().isBookInShelf(mActivity.qdbookid)) {
            QDBookManager.getInstance().AddBook(item, false, false, null);
        }
    }

    /**
     * One chapter row. The same instance lives in dataArray, in one GroupItem list and, during a
     * batch, in mBuyChapterList.
     */
    private class ChapterViewItem {
        public String id;
        public String name;
        public String time;
        public boolean isDownLoad;
        public int price;
        public int originPrice;
        public boolean isVip;
        public boolean needBuy;
        public boolean isSelected;
        public String VolumeCode;
        public boolean isCurrentChapter;
        //是否是48h章节
        public boolean is48Chapter;

    }

    /**
     * One chapter entry parsed from the server's items array.
     */
    private class NeedBuyItem {
        public String id;
        public int price;
        public int isAuthorize;
        // 原价
        public int originPrice;
        public long publishTime;
        public long publishCountdown;
        public int publishTimeIn7Day;

        /**
         * Missing numeric fields read as 0. priceInfo.originalPrice supplies originPrice, and
         * publishTime and publishCountdown are read as ints and widened to long.
         */
        public NeedBuyItem(JSONObject json) {
            id = json.optString("chapterId");
            price = json.optInt("price");
            isAuthorize = json.optInt("isAuthorize");

            JSONObject priceInfo = json.optJSONObject("priceInfo");

            originPrice = priceInfo.optInt("originalPrice");

            publishTime = json.optInt("publishTime");

            publishCountdown = json.optInt("publishCountdown");

            publishTimeIn7Day = json.optInt("publishTimeIn7Day");
        }
    }

    /**
     * Cached child-row views, kept as the row's tag so recycled rows skip findViewById.
     */
    private static class ChapterHolder {
        public TextView chapterName;
        public TextView chapterTip;
        public TextView price;
        public ReadXCheckBox cbx;
        public View hasDownload;
        public View line;
    }

    private static class GroupHolder {
        public AppCompatImageView txtGroupIcon;
        public ReadXCheckBox cbx;
        public TextView chapterName;
        public View line_bottom;
        public RelativeLayout rootBg;
        public View groupIconLayout;
    }

    /**
     * A block of up to 20 consecutive chapters, shown as one expandable group.
     */
    private class GroupItem {
        public ArrayList<ChapterViewItem> list = new ArrayList<ChapterViewItem>();
        public int totalPrice;
        public boolean isAllDownLoad = false;
        public boolean isCurrentChapter = false;

        @Override
        public String toString() {
            return "list.size(): " + list.size() + ";totalPrice: " + totalPrice + ";isAllDownLoad: " + isAllDownLoad;
        }

        /**
         * True when every chapter in the group is selected. An empty group counts as selected.
         */
        public boolean isSelected() {
            for (ChapterViewItem itemTmp : list) {
                if (!itemTmp.isSelected) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Like isSelected, but an unselected chapter is ignored when it is downloaded and costs 0.
         * For example, a group with one such chapter unticked and all others ticked returns true.
         */
        public boolean isAllSelected() {
            for (ChapterViewItem itemTmp : list) {
                if (!itemTmp.isSelected && (itemTmp.price > 0 || !itemTmp.isDownLoad)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * True when no chapter in the group needs buying. Whole-book handling only applies to
         * groups where this is false.
         */
        public boolean isAllFree() {
            for (ChapterViewItem itemTmp : list) {
                if (itemTmp.needBuy) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Adapter over mData. Group and child ids are just positions and hasStableIds is false, so the
     * list rebinds rows by position after each data change.
     */
    private class ChapterAdapter extends BaseExpandableListAdapter {

        /**
         * Returns the position rather than the chapter item. Item lookups go through mData
         * directly.
         */
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Rows are recycled through the ChapterHolder tag, so every field below must be set on
            // each bind or it keeps values from another chapter.
            ChapterHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.buy_chapter_chapter_item, parent, false);
                holder = new ChapterHolder();

                holder.cbx = (ReadXCheckBox) convertView
                        .findViewById(R.id.cbxChapterSelect);
                holder.chapterName = (TextView) convertView.findViewById(R.id.txtChapterName);
                holder.chapterTip = (TextView) convertView.findViewById(R.id.txtChapterTip);
                holder.price = (TextView) convertView
                        .findViewById(R.id.txtChapterPrice);
                holder.hasDownload = convertView.findViewById(R.id.chapterunLock);
                holder.line = convertView.findViewById(R.id.line);

                convertView.setTag(holder);
            } else {
                holder = (ChapterHolder) convertView.getTag();
            }

            //最后一个的分割线不显示
            int lastPosition = mData.get(groupPosition).list.size() - 1;
            // The divider is hidden for the last chapter of each group.
            if (childPosition == lastPosition) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
            final ChapterViewItem item = mData.get(groupPosition).list.get(childPosition);
            holder.chapterName.setText(item.name);

            // The old listener is removed before setCheck, so binding a recycled row does not fire
            // the previous chapter's listener and change its selection.
            holder.cbx.setOnCheckedChangeListener(null);
            // Free chapters show the free label. Chapters still to buy show a price: members see
            // originPrice struck through, non-members see price. Other chapters show the
            // subscribed label.
            if (!item.isVip) {
                holder.chapterTip.setText(getResources().getString(R.string.mianfei));
                holder.chapterTip.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            } else if (item.needBuy) {
                holder.chapterTip.setText((isMember() ? item.originPrice : item.price) + getStr(R.string.yuanqibi));
                if (isMember()) {
                    holder.chapterTip.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    // The strike-through is removed for super members whose userType is below 7
                    // when the book is published, so originPrice shows as a plain number.
                    if (isSuperMember() && !isHighVip() && isPublish()) {
                        holder.chapterTip.setPaintFlags(holder.chapterTip.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)); //清除删除线
                    }
                } else {
                    holder.chapterTip.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                }
            } else {
                holder.chapterTip.setText(getResources().getString(R.string.yidingyue));
                holder.chapterTip.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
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

            // Checkboxes follow the subscribe button's clickable state, so they are disabled
            // during a purchase.
            if (mLlSubscribeDownload.isClickable()) {
                holder.cbx.setEnabled(true);
            } else {
                holder.cbx.setEnabled(false);
            }

            // In whole-book mode, ticking a paid chapter selects the whole book through
            // changeWholeBuy. Otherwise only this item changes. The price bar is then updated and
            // the select-all label recomputed.
            holder.cbx.setOnCheckedChangeListener(new ReadXCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ReadXCheckBox cbx, boolean isCheck) {
                    //需要整本支持精品购买  && 选中项支持精品项
                    if (wholeSale == 1 && item.needBuy) {
                        changeWholeBuy(isCheck);
                    } else {
                        item.isSelected = isCheck;
                    }
                    if (isCheck) {
                        show890Toast(item);
                    }
                    setPriceCount();

                    // Select-all here uses GroupItem.isSelected, so it needs every chapter ticked,
                    // including downloaded free ones.
                    isAllSelected = true;
                    for (GroupItem selectItem : mData) {
                        if (!selectItem.isSelected()) {
                            isAllSelected = false;
                        }
                    }
                    btnFilter.setText(isAllSelected ? mActivity.getString(R.string.quxiao_quanxuan)
                            : mActivity.getString(R.string.quanxuan));
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return mData.get(groupPosition).list.size();
        }

        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        public int getGroupCount() {
            return mData.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            final GroupHolder holder;
            // Group rows are recycled through GroupHolder, in the same way as the chapter rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.buy_chapter_group_item, parent, false);
                holder = new GroupHolder();
                holder.rootBg = (RelativeLayout) convertView.findViewById(R.id.root_bg);
                holder.cbx = (ReadXCheckBox) convertView.findViewById(R.id.cbxBatchSelect);
                holder.chapterName = (TextView) convertView.findViewById(R.id.txtGroupName);
                holder.txtGroupIcon = (AppCompatImageView) convertView.findViewById(R.id.txtGroupIcon);
                holder.groupIconLayout = (View) convertView.findViewById(R.id.group_icon_layout);
                holder.line_bottom = (View) convertView.findViewById(R.id.line_bottom);

                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // The arrow shows the expanded state at bind time. The arrow click below reads the
            // same isExpanded captured for this bind.
            if (isExpanded) {
                holder.txtGroupIcon.setImageResource(R.drawable.ic_icon_login_arrows_up);
            } else {
                holder.txtGroupIcon.setImageResource(R.drawable.ic_icon_login_arrows_down);
            }

            // Expand and collapse only happen through this arrow area, because onGroupClick always
            // consumes the row click.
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
                // The label is worked out from the group position, which relies on every group
                // before the last holding exactly 20 chapters. For example, group 1 with 20
                // chapters shows 21 to 40.
                int startIndex = groupPosition * 20;
                int endIndex = startIndex + item.list.size();
                holder.chapterName.setText(String.format(
                        getStr(R.string.zhangjiefanwei), startIndex + 1,
                        endIndex));

                holder.rootBg.setVisibility(View.GONE);
                holder.rootBg.clearAnimation();
                Log.d(TAG, "getGroupView isCurrentChapter:" + item.isCurrentChapter);
                // The highlight plays for the group holding the current chapter, and the flag is
                // cleared so later binds of that group do not replay it.
                if (item.isCurrentChapter) {
                    Log.d(TAG, "getGroupView setVisibility:111111111");
                    holder.rootBg.setVisibility(View.VISIBLE);
                    setShowAnimation(holder, 500);
                    item.isCurrentChapter = false;
                }
            }
            // As with child rows, the listener is removed before setCheck so a recycled group view
            // does not act on stale state.
            holder.cbx.setOnCheckedChangeListener(null);
            if (item.isSelected()) {
                holder.cbx.setCheck(true);
            } else {
                holder.cbx.setCheck(false);
            }
            holder.cbx.setVisibility(View.VISIBLE);
            // In whole-book mode, a group that still has something to buy selects or clears the
            // whole book. Otherwise every chapter in the group is set.
            holder.cbx.setOnCheckedChangeListener(new ReadXCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ReadXCheckBox cbx, boolean isCheck) {
                    //需要整本购买  && 选中项为精品项
                    if (wholeSale == 1 && !item.isAllFree()) {
                        changeWholeBuy(isCheck);
                    } else {
                        for (ChapterViewItem itemTmp : item.list) {
                            itemTmp.isSelected = isCheck;
                        }
                    }
                    setPriceCount();

                    // Unlike the chapter checkbox, select-all here uses isAllSelected, which
                    // ignores downloaded free chapters.
                    isAllSelected = true;
                    for (GroupItem selectItem : mData) {
                        if (!selectItem.isAllSelected()) {
                            isAllSelected = false;
                        }
                    }
                    btnFilter.setText(isAllSelected ? mActivity.getString(R.string.quxiao_quanxuan)
                            : mActivity.getString(R.string.quanxuan));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        /**
         * Fades the highlight in from 0.1 to full alpha over duration ms. One second after it
         * ends, setHideAnimation fades it out over 1500 ms. fillAfter keeps the final alpha
         * between the two steps.
         */
        private void setShowAnimation(final GroupHolder holder, final int duration) {
            Log.d(TAG, "setShowAnimation start");
            if (holder == null || holder.rootBg == null || duration < 0) {
                Log.d(TAG, "setShowAnimation null");
                return;
            }
            // mShowAnimation is never cleared, so the fade-in plays at most once for the life of
            // this view.
            if (mShowAnimation != null) {
                Log.d(TAG, "setShowAnimation mShowAnimation is not null");
                return;
            }
            mShowAnimation = new AlphaAnimation(0.1f, 1.0f);
            mShowAnimation.setDuration(duration);
            mShowAnimation.setFillAfter(true);
            mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG, "setShowAnimation onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "setShowAnimation onAnimationEnd");
                    // The fade-out is posted through the handler, so it still runs even if the row
                    // has been rebound in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setHideAnimation(holder, 1500);
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d(TAG, "setShowAnimation onAnimationRepeat");
                }
            });
            holder.rootBg.startAnimation(mShowAnimation);
        }

        /**
         * Fades the highlight from full alpha to transparent. Because mHideAnimation is kept, this
         * also runs at most once.
         */
        private void setHideAnimation(final GroupHolder holder, final int duration) {
            Log.d(TAG, "setHideAnimation start");
            if (holder == null || holder.rootBg == null || duration < 0) {
                return;
            }
            if (mHideAnimation != null) {
                return;
            }
            mHideAnimation = new AlphaAnimation(1.0f, 0.0f);
            mHideAnimation.setDuration(duration);
            mHideAnimation.setFillAfter(true);
            mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG, "setHideAnimation onAnimationStart");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG, "setHideAnimation onAnimationEnd");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d(TAG, "setHideAnimation onAnimationRepeat");
                }
            });
            holder.rootBg.startAnimation(mHideAnimation);
        }

        public boolean hasStableIds() {
            return false;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            if (mData.get(groupPosition).list.get(childPosition).isDownLoad)
                return true;

            return true;
        }
    }

    /**
     * Row taps on a group toggle its selection instead of expanding it. Returning true stops
     * ExpandableListView from expanding or collapsing the group.
     */
    ExpandableListView.OnGroupClickListener lstBooklistGroupListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Taps are ignored during a purchase, while the subscribe button is not clickable.
            if (!mLlSubscribeDownload.isClickable()) {
                return true;
            }
            GroupHolder holder = (GroupHolder) v.getTag();

            // getGroupView always makes the checkbox visible, so this branch handles bound rows
            // and the checkbox animation drives the selection. A whole-book group goes through
            // changeWholeBuy instead.
            if (holder.cbx.getVisibility() == View.VISIBLE) {
                final GroupItem item = mData.get(groupPosition);
                //需要整本购买  && 选中项为精品项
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
                    show890Toast(mData.get(groupPosition).list);
                }
            } else {
                // When the checkbox is hidden, selection is toggled directly from isAllSelected.
                // When selecting, downloaded chapters with price 0 are skipped.
                final GroupItem item = mData.get(groupPosition);
                boolean isALLVip = item.isAllSelected();
                //需要整本购买  && 选中项为精品项
                if (wholeSale == 1 && !item.isAllFree()) {
                    changeWholeBuy(!isALLVip);
                } else {
                    for (ChapterViewItem itemTmp : item.list) {
                        if (isALLVip) {
                            itemTmp.isSelected = false;
                        } else {
                            if (itemTmp.price > 0 || !itemTmp.isDownLoad) {
                                itemTmp.isSelected = true;
                            } else {
                                continue;
                            }
                        }
                    }
                }

                setPriceCount();
                mAdapter.notifyDataSetChanged();

            }
            return true;
        }
    };

    /**
     * Turns a discount of 1 to 99 into formatted text using its tens and ones digits. For example,
     * 80 gives tens 8 with the whole-number format, and 85 gives 8 and 5 with the decimal format.
     * Anything else returns an empty string.
     */
    private String formatNumToDiscount(int num) {
        String dis = "";
        if (num < 1 || num > 99)
            return dis;
        int a = num / 10;
        int b = num % 10;
        if (b == 0) {
            dis = String.format(getResources().getString(R.string.format_discount_integer), a);
        } else {
            dis = String.format(getResources().getString(R.string.format_discount_decimals), a, b);
        }
        return dis;
    }

    /**
     * Sums the selection and updates the price bar, the button text and the choice between the buy
     * button and quick charge. It is called after every selection change and after each price
     * load.
     */
    private void setPriceCount() {
        boolean isAllFree = true;
        int count = 0;
        int price = 0;
        int buyCount = 0;
        int originPrice = 0;
        int count48 = 0;
        // For example, selecting free chapter A and paid chapters B at 10 and C at 15 gives count
        // 3, buyCount 2 and price 25. originPrice sums the two originPrices.
        for (ChapterViewItem item : dataArray) {
            if (item.isSelected) {
                count++;
                if (item.needBuy) {
                    buyCount++;
                    price += item.price;
                    originPrice += item.originPrice;
                }
                if (item.needBuy) {
                    isAllFree = false;
                }
                if (item.is48Chapter) {
                    count48++;
                }
            }
        }
        int actualPrice;
        // The price shown is totalPrice in whole-book mode when anything selected needs buying,
        // with negatives shown as 0. Otherwise it is the per-chapter sum.
        if (wholeSale == 1 && !isAllFree) {
            actualPrice = totalPrice;
            if (actualPrice <= 0) {
                actualPrice = 0;
            }
        } else {
            actualPrice = price;
        }
        // Logged-out users only see the price and a login-or-download label. selectedFee and the
        // balance checks are left untouched.
        if (!QDUserManager.getInstance().isLogin()) {
            mPriceRemindView.setActualPrice(actualPrice, mActivity.qdbookid);
            mLlSubscribeDownload.setEnabled(true);
            if (buyCount > 0) {
                mTvSubscribeDownload.setText(R.string.login_batch_download);
            } else {
                mTvSubscribeDownload.setText(R.string.xiazai);
            }
        } else {
            // selectedFee takes the per-chapter sum even in whole-book mode, and the buy button
            // compares that sum with the balance.
            selectedFee = price;
            if (count > 0) {
                mLlSubscribeDownload.setEnabled(true);
                if (buyCount == 0) {
                    mTvSubscribeDownload.setText(R.string.xiazai);
                } else {
                    mTvSubscribeDownload.setText(R.string.dingyue_xiazai);
                }
            } else {
                mTvSubscribeDownload.setText(R.string.xiazai);
            }
            mPriceRemindView.setActualPrice(actualPrice, mActivity.qdbookid);
            // The original price is shown when the user has a VIP or member discount.
            boolean hasDiscount = mUserInfoBean != null
                    && (DiscountUtils.hasDiscount(mUserInfoBean.getVipDiscount())
                    || DiscountUtils.hasDiscount(mUserInfoBean.getMemberDiscount()));
            mPriceRemindView.showOriginChapterPrice(hasDiscount, originPrice);
            // Without user info the buy button is always shown, because no balance is known yet.
            if (mUserInfoBean == null) {
                mTvSubscribeDownload.setVisibility(View.VISIBLE);
                mQuickChargeView.setVisibility(View.GONE);
                mLlSubscribeDownload.setVisibility(View.VISIBLE);
                return;
            }
            int balance = mUserInfoBean.getBalance();
            mPriceRemindView.hideTips();
            // 选中的全部是48h章节时，可用余额不含免费余额
            if (count > 0 && count == count48) {
                balance = mUserInfoBean.getBalance() - mUserInfoBean.getFreeBalance();
                mPriceRemindView.show48ChapterBalance();
                mPriceRemindView.setTips(tipsStr);
            }
            // If the per-chapter sum is above the usable balance, quick charge replaces the buy
            // button. For example, a price of 25 against a balance of 20 shows quick charge with
            // 20 and 25.
            if (price > balance) {
                mQuickChargeView.setVisibility(View.VISIBLE);
                mTvSubscribeDownload.setVisibility(View.GONE);
                mQuickChargeView.setBuyPrice(balance, price);
                mLlSubscribeDownload.setVisibility(View.GONE);
                if (mUserInfoBean.getBalance() == -1) {
                    mTvSubscribeDownload.setText(R.string.xiazai);
                }
            } else {
                mTvSubscribeDownload.setVisibility(View.VISIBLE);
                mQuickChargeView.setVisibility(View.GONE);
                mLlSubscribeDownload.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads strings from the activity's resources.
     */
    private String getStr(int id) {
        return mActivity.getString(id);
    }

    /**
     * Reloads prices and balance without the first-load scroll.
     */
    public void chargeSucc() {
        loadDataFromNet(false);
    }

    /**
     * Called once per chapter of a batch through CallBack. It records success or failure and
     * updates the item. When mBuyChapterList empties, it shows a summary once, unlocks the
     * controls and reloads prices. Otherwise it shows progress.
     */
    public void downLoadEnd(boolean isSuc, ChapterViewItem item) {
        // Removing the item first means the empty check below counts this result.
        mBuyChapterList.remove(item);
        if (isSuc) {
            mDownLoadSucCount++;
            item.needBuy = false;
            item.isDownLoad = true;
            item.isSelected = false;
            handler.sendEmptyMessage(Message_Notify_Adapter);
        } else {
            downloadstatus = false;
        }

        // For a member, a VIP chapter with a positive originPrice that no longer needs buying
        // switches the summary to the member text.
        if (!mHasMemberFreeChapter && mUserInfoBean != null) {
            if (item != null && mUserInfoBean.isMember == 1 && item.isVip
                    && item.originPrice > 0 && !item.needBuy) {
                mHasMemberFreeChapter = true;
            }
        }

        // This summary only runs while mHasStoped is false, and it sets mHasStoped true. A later
        // batch needs beginDown to reset the flag before its results arrive.
        if (mBuyChapterList.size() == 0) {
            isAllSelected = false;
            btnFilter.setText(getStr(R.string.quanxuan));
            // All batch state is reset here, and loadDataFromNet(false) refreshes prices without
            // moving the list.
            if (!mHasStoped) {
                Message message = new Message();
                message.what = Message_Show_Toast;
                if (downloadstatus) {
                    int webMessageId = R.string.batch_order_download_sucess_xiazai_zhang_1;
                    if (mHasMemberFreeChapter) {
                        mHasMemberFreeChapter = false;
                        String description = "          已成功下载%1$d章\n未订阅章节仅限会员期畅读";
                        message.obj = String.format(description, mDownLoadSucCount);
                    } else {
                        message.obj = String.format(mActivity.getString(webMessageId), mDownLoadSucCount);
                    }
                } else {
                    message.obj = String.format(mActivity.getString(R.string.batch_order_download_failed_xiazai_zhang), mDownLoadSucCount);
                }
                handler.sendMessage(message);
                popindex = 0;
                isbuying = false;
                mHasStoped = true;
                downloadstatus = true;
                btnFilter.setClickable(true);
                mLlSubscribeDownload.setClickable(true);
                mTvSubscribeDownload.setText(getStr(R.string.xiazai));
                hideBottomOrderProcessBar();
                loadDataFromNet(false);
            }
        } else {
            // Progress uses integer division. For example, 3 successes out of mBuyCount 8 shows
            // 37.
            mTvSubscribeDownload.setText(String.format(getStr(R.string.batch_download_persent), (mDownLoadSucCount * 100 / mBuyCount)));
        }
    }

    /**
     * Forwards a chapter download result to the view. It holds only weak references, so a pending
     * download does not keep the view or item alive. Results that arrive after either is collected
     * are dropped.
     */
    private static class CallBack implements GetChapterContentCallBack {
        private WeakReference<BuyChapterView> mView;
        private WeakReference<ChapterViewItem> mItem;

        public CallBack(BuyChapterView buyChapterView, ChapterViewItem item) {
            mView = new WeakReference<BuyChapterView>(buyChapterView);
            mItem = new WeakReference<ChapterViewItem>(item);
        }

        public void onLoading() {

        }

        public void onError(String errMsg, int errCode) {
            end(false);
        }

        public void onSuccess(boolean state) {
            end(true);
        }

        public void onPaging(final ChapterContentItem ci, long chapterId) {

        }

        @Override
        public void onBuy(String errMsg, long errCode) {
            end(false);
        }

        /**
         * onError and onBuy report failure and onSuccess reports success. Loading and paging
         * events do nothing.
         */
        private void end(boolean state) {
            BuyChapterView buyView = mView.get();
            ChapterViewItem item = mItem.get();
            if (mView.get() != null && item != null) {
                buyView.downLoadEnd(state, item);
            }
        }

    }

    /**
     * Stored and passed on to the buy API in startBuy.
     */
    public void setAlgInfo(String algInfo) {
        mAlgInfo = algInfo;
    }

    /**
     * When true, the next negative buy error shows the charge-error text instead of the server
     * message, and the flag is then cleared.
     */
    private boolean isaftercharge = false;

    private void hideBottomOrderProcessBar() {
    }

    private void showBottomOrderProcessBar() {
    }

    /**
     * While touch scrolling or flinging, isScrolling blocks adapter refreshes in handleMessage.
     * Reaching the top, or a position whose first visible item plus visible count is past
     * dataArray.size, clears it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指在屏幕上滑动
                isScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指可能还在屏幕上滑动
                isScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 停止滚动的状态
                isScrolling = false;
                break;
            default:
                isScrolling = true;
                break;
        }

        int firstVisible = view.getFirstVisiblePosition();
        int visibleCount = view.getChildCount();
        // For example, first visible 0 clears isScrolling even during a fling, so refreshes resume
        // at the top.
        if (firstVisible == 0 || firstVisible + visibleCount > dataArray.size()) {
            isScrolling = false;
        }
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    /**
     * Shows the whole-book purchase alert with a single dismiss button.
     */
    private void showBuyAllChapterDialog() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        QDDialogUtils.showAlert(mActivity, getResources().getString(R.string.zhengben_goumai),
                getResources().getString(R.string.chuantong_goumai_fangshi), null,
                getResources().getString(R.string.wozhidaole), null, onClickListener);
    }

    //改变整本精品等选择
    private void changeWholeBuy(boolean isCheck) {
        if (isCheck) {
            changeWholeBuySelItem(isCheck);
            showBuyAllChapterDialog();
        } else {
            changeWholeBuySelItem(isCheck);
        }
    }

    /**
     * Selecting marks every chapter, including free ones. Clearing unmarks only chapters that need
     * buying, so free chapters the user ticked stay selected.
     */
    private void changeWholeBuySelItem(boolean isCheck) {
        if (isCheck) {
            for (ChapterViewItem item : dataArray) {
                item.isSelected = isCheck;
            }
        } else {
            for (ChapterViewItem item : dataArray) {
                if (item.needBuy) {
                    item.isSelected = isCheck;
                }
            }
        }
    }


    /**
     * Runs the three message codes. Refreshes are dropped rather than deferred while scrolling.
     * Returning false lets the handler continue its normal dispatch.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Message_Notify_Adapter:
                // A refresh dropped during scrolling is not retried here. A later message or a
                // direct notifyDataSetChanged is needed to show the change.
                if (!isScrolling) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case Message_Show_Toast:
                String toastText = (String) msg.obj;
                // A toast within 1000 ms of the last one is reposted one second later through
                // HXToast and does not update the timestamp. For example, two toasts 300 ms apart
                // show at 0 and about 1300 ms.
                long delta = System.currentTimeMillis() - Toast_time_tag;
                if (delta > 1000) {
                    Toast_time_tag = System.currentTimeMillis();
                    QDToast.showAtCenter(mActivity.getApplicationContext(), toastText, Toast.LENGTH_LONG);
                } else {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            HXToast.showLongToast(toastText);
                        }
                    }, 1000);
                }
                break;

            case Message_Show_Teen_Limit:
                TeenagerLimitDialog.show(mActivity);
                break;
        }
        // false is returned for every code, including ones that were handled.
        return false;
    }

    /**
     * Wraps a single chapter so the list version handles it.
     */
    private void show890Toast(ChapterViewItem item) {
        List<ChapterViewItem> list = new ArrayList<>();
        list.add(item);
        show890Toast(list);
    }

    /**
     * Only runs when both info beans are loaded. It shows at most one toast per call, and none
     * during a fast repeat click, when any chapter in the list, checked from the end, is in
     * publishTimeIn7DayIds.
     */
    private void show890Toast(List<ChapterViewItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (mUserInfoBean == null || mBookInfoBean == null) {
            return;
        }
        // Each chapter id is parsed from its string form and compared with the unboxed seven-day
        // ids.
        if (mUserInfoBean.isSuperMember == 1 && mBookInfoBean.isMemberSerialBook == 1) { //超级会员身份和会员聚合书籍才进行提示
            for (int i = list.size() - 1; i >= 0; i--) {
                for (Long aLong : publishTimeIn7DayIds) {
                    if (aLong == Long.parseLong(list.get(i).id)) {
                        if (FastClickUtil.isFastClick()) {
                            return;
                        }
                        HXToast.showShortToast("含7天内更新章节，需付费下载");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each of these four checks returns false while the matching bean has not loaded.
     */
    private boolean isMember() {
        return mUserInfoBean != null && mUserInfoBean.isMember();
    }

    /**
     * Counts a userType of 7 or more.
     */
    private boolean isHighVip() {
        return mUserInfoBean != null && mUserInfoBean.userType >= 7;
    }

    private boolean isPublish() {
        return mBookInfoBean != null && mBookInfoBean.getIsPublish() == 1;
    }

    private boolean isSuperMember() {
        return mUserInfoBean != null && mUserInfoBean.isSuperMember == 1;
    }

}
