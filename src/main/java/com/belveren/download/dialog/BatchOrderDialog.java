/*
 * Bottom-sheet dialog that lets a reader pick a range of chapters in one book, compares the
 * range's price with the user's balance, then buys the paid chapters and downloads every selected
 * chapter. The constructor loads the chapter list through ChapterInstance into dataArray and
 * inquireArray, then loadDataFromNet fetches price, balance, book flags and which chapters are
 * still unbought. startCalculateAndDisplay builds the batch options (getSelectedInfo), applies the
 * current choice (updateSelectPrice, filterData) and redraws (updateView). The buy button leads to
 * login, to charging, or to buySomeChapter and startBuy, whose per-chapter download callbacks
 * report to downLoadEnd. Callback results reach the views as Messages in handleMessage, and the
 * flags isBuying, isDownLoading and quickCharging block clicks while work is running.
 */
package com.belveren.download.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.bll.callback.GetChapterContentCallBack;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterContentItem;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.QDReaderActivity;
import com.daltetix.R;
import com.daltetix.other.ChapterInstance;
import com.daltetix.statistic.BatchOrderStatistic;
import com.daltetix.ui.dialog.ActionDialog;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;
import com.daltetix.util.QDStringUtil;
import com.daltetix.view.QuickChargeView;
import com.belveren.download.BatchInfoBean;
import com.belveren.download.BuyActivity;
import com.belveren.download.SpaceItemDecoration;
import com.belveren.download.adapter.BatchGirdAdapter;
import com.belveren.event.ChargeEvent;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.dialog.YBottomSheet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchOrderDialog extends YBottomSheet implements Handler.Callback {
    private static final String TAG = "BatchOrderDialog";

    /**
     * Values for Message.what, all handled in handleMessage; toast senders put the text in obj,
     * and download progress uses arg1 for the percent and arg2 for success.
     */
    private static final int Message_Show_Toast = 1;
    private static final int Message_Order_Succ = 2;
    private static final int Message_Order_Fail = 3;
    private static final int Message_Download_Succ = 4;
    private static final int Message_Download_Finshed = 5;
    private static final int Message_Update_Finshed = 6;
    private static final int Message_SHOW_LIMITFREE = 7;

    /**
     * Selection types, compared with userSelectItem. Each BatchInfoBean carries one of them in its
     * type field, so userSelectItem == item.type marks a grid cell as chosen. startBuy treats any
     * value above Type_Selected_Ordered_And_Free as a paid range, so the two free types must stay
     * the lowest.
     */
    private static final int Type_Selected_Free = 0;
    private static final int Type_Selected_Ordered_And_Free = 1;
    private static final int Type_Selected_10 = 10;
    private static final int Type_Selected_30 = 30;
    private static final int Type_Selected_50 = 50;
    private static final int Type_Selected_100 = 100;
    private static final int Type_Selected_all = 9999;
    private static final int Type_Selected_custom = 10000;

    /**
     * Lets the host refresh its own chapter state: onDownLoadChanged receives a chapter id after
     * each successful download and 0 once a whole batch ends; onOrdered receives the current
     * chapter id after an order succeeds.
     */
    public interface DirectoryChangedListener {
        void onDownLoadChanged(long chapterId);

        void onOrdered(long chapterId);
    }

    private Activity mContext;
    /**
     * Built with this dialog as its Handler.Callback, so every message and posted runnable is
     * handled in handleMessage or run through this handler.
     */
    private WeakReferenceHandler handler;
    private long mBookId = -1;
    private long mChapterId = -1;
    /**
     * IsVip of the chapter the dialog was opened on, taken while scanning the chapter list.
     */
    private int mIsVip = 0;
    /**
     * Grid entries rebuilt by getSelectedInfo. The adapter is built on this same list, and its
     * last entry is always the custom option, which the item click listener relies on to open
     * BuyActivity.
     */
    private ArrayList<BatchInfoBean> batchList = new ArrayList<>();
    /**
     * Chapter id to index in dataArray, so a chapter can be found by id without a scan; cleared
     * and refilled together with dataArray.
     */
    private LongSparseArray<Integer> inquireArray = new LongSparseArray<>();
    /**
     * Chapters in the order ChapterInstance returns them. Their needBuy flags are updated by
     * resolveUnBuyChapter after the server call and by downLoadEnd after a download.
     */
    private ArrayList<ChapterItem> dataArray = new ArrayList<>();
    private ArrayList<String> downLoadChapters = new ArrayList<>();
    private BatchGirdAdapter mBatchAdapter;
    private LinearLayout selectable_layout;
    private LinearLayout batch_order_selections_layout;
    private TextView start_chapter_tip_tv;
    private RecyclerView downloadGrid;
    private LinearLayout loading_layout;
    private RelativeLayout selection_type_Ordered_Btn;
    private TextView ordered_tip_tv;
    private TextView ordered_tip_fee_tv;
    private RelativeLayout batchOrderLayout;
    private TextView batchOrderTxv;
    private TextView userBalanceTxv;
    private QuickChargeView quickChargeView;
    private RelativeLayout load_layout;
    private CircleProgressBar charge_loading;
    private View mMainView;
    @Deprecated
    private ProgressBar batch_order_loading_Progress;
    private ProgressBar loading_progressBar;
    private TextView loading_fail_tv;
    @Deprecated
    private LinearLayout progress_layout;
    private int isAutoBuy;
    private BatchInfoBean itemFreeAndOrdered;
    private BatchInfoBean itemFree;
    private BatchInfoBean BatchInfoBean10;
    private BatchInfoBean BatchInfoBean30;
    private BatchInfoBean BatchInfoBean50;
    private BatchInfoBean BatchInfoBean100;
    private BatchInfoBean BatchInfoBeanAll;
    private BatchInfoBean BatchInfoBeanCustom;

    // 本本全购原价
    private int Price = 0;

    /**
     * showBalance is the balance as displayed; startBuy lowers it after a purchase. balance stays
     * -1 until the server returns userInfo, and -1 makes updateView hide the quick charge view and
     * disable the buy button.
     */
    private int showBalance = -1;
    private int balance = -1;
    /**
     * One of the Type_Selected_* values; 0 selects free chapters by default. reSet puts -1 here,
     * which matches no bean.
     */
    private int userSelectItem = 0;
    private int topType = 0;
    private boolean mHasVIP = false;
    private boolean isBuying = false;

    /**
     * Stays true unless some chapter of the current batch fails; chooses the success or failure
     * summary toast and is reset when the batch finishes.
     */
    private boolean downloadStatus = true;
    /**
     * Gate for startCalculateAndDisplay: cleared when a server request starts and set when it
     * succeeds or fails, so options are not computed from half-loaded data.
     */
    private boolean unBuyInterfaceStatus = false;
    private boolean isLoaded = false;
    /**
     * Set by chargeSuccess; when the reload after charging reaches the end of updateView,
     * Message_Update_Finshed sees it and resumes the purchase, then clears it.
     */
    private boolean quickCharging = false;
    /**
     * When true, chargeSuccess ignores charge events, so no reload or automatic purchase follows.
     */
    public boolean isOtherCharge = false;
    private boolean isDownLoading = false;
    private String mPageId;
    /**
     * Chapters of the running batch still awaiting a download result; downLoadEnd removes each one
     * and ends the batch once the list is empty.
     */
    private ArrayList<ChapterItem> mBuyChapterList = new ArrayList<ChapterItem>();
    /**
     * Chapter ids chosen by filterData; buySomeChapter takes every chapter of dataArray whose id
     * is in here.
     */
    private ArrayList<Long> mSelectedChapterIds = new ArrayList<Long>();
    /**
     * totalPrice of the selected bean, compared with the balance in updateView and shown on the
     * buy button.
     */
    private int selectedFee = 0;
    /**
     * Size of the batch passed to startBuy; divisor of the progress percent in downLoadEnd.
     */
    private int mBuyCount = 0;
    private int mDownLoadSucCount = 0;
    /**
     * Time of the last toast shown, used to space toasts at least 2000 ms apart.
     */
    private long Toast_time_tag = 0;
    /**
     * Set before leaving for login or charging, so onResume reloads everything only after those
     * trips.
     */
    private boolean resumeFromAction = false;
    private DirectoryChangedListener directoryChangedListener;
    /**
     * startChapterId is the first chapter of every range (see getStartChapter); firstVipChapterId
     * is the first chapter with IsVip == 1; both are -1 when not found.
     */
    private long startChapterId;
    private long firstVipChapterId;
    private long lastFreeChapterId;
    private ActionDialog limitFreeDialog;
    /**
     * Filled from bookInfo of the server reply. wholeSale == 1 makes buySomeChapter sell the whole
     * book at Price, and isLimitBook == 1 triggers the limit-free prompt after loading.
     */
    private int wholeSale;
    private int isLimitBook;
    private long limitExpiredTime;
    /**
     * Set once the user answers the limit-free prompt so it is not shown again; dismiss clears it.
     */
    private boolean hasShowEd;
    private boolean isContainsTimeLimitedChapters = false;

    /**
     * Order matters: initView creates the views that initStatus and setOnClickListener use, and
     * loadChapterList starts the load chain last. The context is cast to Activity, so passing any
     * other Context throws ClassCastException.
     */
    public BatchOrderDialog(Context context, long qdBookId, long chapterId, String pageId) {
        super(context);
        mPageId = pageId;
        handler = new WeakReferenceHandler(BatchOrderDialog.this);
        mChapterId = chapterId;
        mBookId = qdBookId;
        mContext = (Activity) context;
        ChapterInstance.getInstance().regist(context);
        initView();
        initStatus();
        setOnClickListener();
        loadChapterList(true);

    }

    /**
     * Puts every view into the loading state with the buy button disabled; used at creation and
     * again by onResume after login or charging before reloading.
     */
    private void initStatus() {
        String loading_fail = getString(R.string.batch_order_loading_fail) + "," + getString(R.string.batch_order_loading_refresh);
        SpannableString loading_fail_ss = new SpannableString(loading_fail);
        loading_fail_ss.setSpan(new TextAppearanceSpan(mContext, R.style.style_text_color_6194d1), 7, loading_fail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loading_fail_tv.setText(loading_fail_ss);
        loading_fail_tv.setVisibility(View.GONE);
        loading_progressBar.setVisibility(View.VISIBLE);
        selection_type_Ordered_Btn.setVisibility(View.INVISIBLE);
        selectable_layout.setVisibility(View.INVISIBLE);
        quickChargeView.setVisibility(View.GONE);
        load_layout.setVisibility(View.VISIBLE);
        setBtnProgressVisibility(View.GONE);
        showLoadingView(true);
        batch_order_selections_layout.setVisibility(View.VISIBLE);
        batchOrderLayout.setEnabled(false);
        charge_loading.setVisibility(View.GONE);
    }

    @Deprecated
    private void setBtnProgressVisibility(int visibility) {
    }

    /**
     * Inflates the layout and looks up the views. The adapter is given batchList itself, so later
     * clear and add calls on that list appear after notifyDataSetChanged; the grid shows three
     * columns with spacing taken from the xlength_4 dimension.
     */
    private void initView() {

        mMainView = mContext.getLayoutInflater().inflate(R.layout.new_batch_order_pop_layout, null);
        batch_order_selections_layout = (LinearLayout) mMainView.findViewById(R.id.batch_order_selections_layout);
        selection_type_Ordered_Btn = (RelativeLayout) mMainView.findViewById(R.id.selection_type_Ordered);
        ordered_tip_tv = (TextView) mMainView.findViewById(R.id.selection_Ordered_tip_tv);
        ordered_tip_fee_tv = (TextView) mMainView.findViewById(R.id.selection_Ordered_fee_tv);
        selectable_layout = (LinearLayout) mMainView.findViewById(R.id.selectable_selection_layout);
        start_chapter_tip_tv = (TextView) mMainView.findViewById(R.id.start_chapter_tip_tv);
        downloadGrid = (RecyclerView) mMainView.findViewById(R.id.download_grid);
        quickChargeView = (QuickChargeView) mMainView.findViewById(R.id.quick_charge_view);
        load_layout = (RelativeLayout) mMainView.findViewById(R.id.order_download_layout);
        userBalanceTxv = (TextView) mMainView.findViewById(R.id.batch_user_balance);
        batchOrderTxv = (TextView) mMainView.findViewById(R.id.batch_order_tv);
        batch_order_loading_Progress = (ProgressBar) mMainView.findViewById(R.id.batch_order_loading_Progress);
        progress_layout = (LinearLayout) mMainView.findViewById(R.id.progress_layout);
        batchOrderLayout = (RelativeLayout) mMainView.findViewById(R.id.batch_order_layout);
        loading_layout = (LinearLayout) mMainView.findViewById(R.id.batch_order_loading_layout);
        loading_progressBar = (ProgressBar) mMainView.findViewById(R.id.batch_order_loading_progress);
        loading_fail_tv = (TextView) mMainView.findViewById(R.id.batch_order_loading_fail_tv);
        charge_loading = (CircleProgressBar) mMainView.findViewById(R.id.charge_loading);

        mBatchAdapter = new BatchGirdAdapter(mContext, batchList);
        GridLayoutManager mgr = new GridLayoutManager(mContext, 3);
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_4);
        downloadGrid.addItemDecoration(new SpaceItemDecoration(space));
        downloadGrid.setLayoutManager(mgr);
        downloadGrid.setAdapter(mBatchAdapter);
    }

    /**
     * Must be called by the host; reloads only when this dialog sent the user to login or
     * charging.
     */
    public void onResume() {
        if (resumeFromAction) {
            resumeFromAction = false;
            initStatus();
            loadChapterList(true);
        }
    }

    /**
     * filterData must run before updateSelectPrice sets selectedFee, and updateView needs that fee
     * to choose between the buy button and the quick charge view.
     */
    private void refreshSelectState(int position) {
        filterData(userSelectItem);
        updateSelectPrice();
        updateView();
    }

    /**
     * Wires the retry text, the top button, the grid and the buy button, and sets the inflated
     * view as the sheet content.
     */
    private void setOnClickListener() {
        loading_fail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChapterList(true);
            }
        });

        selection_type_Ordered_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top button always selects type 1, Type_Selected_Ordered_And_Free.
                if (canOperiate()) {
                    userSelectItem = 1;
                    refreshSelectState(-1);
                }
            }
        });

        mBatchAdapter.setOnItemClickListener(new BatchGirdAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are ignored while a purchase, download or charge is running.
                if (!canOperiate()) {
                    return;
                }

                userSelectItem = batchList.get(position).type;
                refreshSelectState(position);

                // The last grid entry is the custom bean; it is still marked selected before
                // BuyActivity opens and this dialog closes.
                if (position == batchList.size() - 1) {
                    startCustomBuyActivity();
                }
            }
        });

        batchOrderLayout.setOnClickListener(onClickListener);

        setContentView(mMainView);
    }

    /**
     * Hands the book and current chapter to BuyActivity; the result returns to the host Activity
     * under request code 120, and this dialog is dismissed.
     */
    private void startCustomBuyActivity() {
        Intent intent_buy = new Intent();
        intent_buy.setClass(mContext, BuyActivity.class);
        intent_buy.putExtra("QDBookId", (long) mBookId);
        intent_buy.putExtra("ChapterId", (long) mChapterId);
        mContext.startActivityForResult(intent_buy, 120);
        dismiss();
    }

    /**
     * Chooses the action by comparing the button text with the login label and with the charge
     * label formatted with selectedFee, so those strings must match what updateView writes; any
     * other text starts buySomeChapter.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.batch_order_layout:
                    String order_text = batchOrderTxv.getText().toString();
                    if (order_text.equals(mContext.getString(R.string.dengluxiazai))) {
                        resumeFromAction = true;
                        Navigator.quickLogin(mContext, 99);
                    } else if (order_text.equals(String.format(getString(R.string.batch_chongzhi2), String.valueOf(selectedFee)))) {
                        resumeFromAction = true;
                        BatchOrderStatistic.statisticGo2Charge(mPageId, mBookId + "");
                        Navigator.openCharge();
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
     * Runs every message on the handler's thread, where the views may be touched, and always
     * returns true so no other handling follows.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Message_Show_Toast:
                final String message = (String) msg.obj;
                final long timeTag = System.currentTimeMillis();
                // Spaces toasts: one arriving within 2000 ms of the last is delayed by 2000 ms.
                // Example: a toast at t = 0 shows at once; one at t = 500 shows at about t = 2500
                // and moves the tag there.
                if (timeTag - Toast_time_tag > 2000) {
                    Toast_time_tag = timeTag;
                    QDToast.showAtCenter(mContext, message, Toast.LENGTH_LONG);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            QDToast.showAtCenter(mContext, message, Toast.LENGTH_LONG);
                            Toast_time_tag = System.currentTimeMillis();
                        }
                    }, 2000);
                }
                break;
            // Clears isBuying so clicks work again and tells the host the current chapter was
            // ordered.
            case Message_Order_Succ:
                BatchOrderStatistic.statisticSubscribeSuccess(mPageId, mBookId + "", mChapterId + "");
                isBuying = false;
                if (directoryChangedListener != null) {
                    directoryChangedListener.onOrdered(mChapterId);
                }
                break;
            case Message_Order_Fail:
                isBuying = false;
                break;
            // arg1 holds the percent of successful downloads, arg2 is 1 on success; the host is
            // told only about successes, while the button shows progress either way.
            case Message_Download_Succ:
                ChapterItem item = (ChapterItem) msg.obj;
                boolean isSuccess = msg.arg2 == 1;
                if (directoryChangedListener != null && isSuccess) {
                    directoryChangedListener.onDownLoadChanged(item.ChapterId);
                }
                final int present = msg.arg1;
                batchOrderTxv.setText(String.format(mContext.getString(R.string.batch_download_persent), present));
                break;
            // Clears the download flags, restores the download label and reloads server data so
            // needBuy flags and prices reflect the purchase; chapter id 0 tells the host the batch
            // ended.
            case Message_Download_Finshed:
                if (directoryChangedListener != null) {
                    directoryChangedListener.onDownLoadChanged(0);
                }
                isDownLoading = false;
                downloadStatus = true;
                setBtnProgressVisibility(View.GONE);
                batchOrderTxv.setText(mContext.getString(R.string.batch_download));
                loadDataFromNet(true);
                break;
            // Sent at the end of every updateView; a purchase resumes only when a quick charge
            // reload set quickCharging, and clearing it here keeps later updates from buying
            // again.
            case Message_Update_Finshed:

                if (quickCharging) {
                    buySomeChapter();
                }
                quickCharging = false;
                break;
            // Hides this sheet while the prompt is up; the positive button shows the sheet again
            // and the negative one closes it. The prompt is built once and reused until dismiss
            // drops it.
            case Message_SHOW_LIMITFREE:
                if (!hasShowEd) {
                    hide();
                    if (limitFreeDialog == null) {
                        limitFreeDialog = new ActionDialog(mContext);
                        limitFreeDialog.setTipsText(mContext.getResources().getString(R.string.limitfree_remind_text));
                        limitFreeDialog.setPositiveText(mContext.getResources().getString(R.string.dingyue_xiazai));
                        limitFreeDialog.setNegativeText(mContext.getResources().getString(R.string.quxiao));
                        limitFreeDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hasShowEd = true;
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    dialog.dismiss();
                                    show();
                                } else {
                                    dialog.dismiss();
                                    dismiss();
                                }
                            }
                        });
                    }
                    limitFreeDialog.show();
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setDirectoryChangedListener(DirectoryChangedListener directoryChangedListener) {
        this.directoryChangedListener = directoryChangedListener;
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * isInit is passed on to ChapterInstance. On success the chapter arrays and ids are rebuilt
     * and loadDataFromNet follows; on failure only a toast is shown and the loading state stays.
     */
    private void loadChapterList(final boolean isInit) {
        ChapterInstance.getInstance().getChapterList(mBookId, isInit, new ChapterInstance.ChaptersCallback() {
            @Override
            public void onSuccess(ArrayList<ChapterItem> list) {
                dataArray.clear();
                inquireArray.clear();

                firstVipChapterId = -1;
                startChapterId = -1;
                lastFreeChapterId = -1;
                // Single pass: for chapters [A free, B vip, C vip], lastFreeChapterId ends as A
                // and firstVipChapterId as B, and any VIP chapter sets mHasVIP.
                for (int i = 0; i < list.size(); i++) {
                    ChapterItem item = list.get(i);
                    if (mChapterId == item.ChapterId) {
                        mIsVip = item.IsVip;
                    }
                    if (item.IsVip != 1) {
                        lastFreeChapterId = item.ChapterId;
                    }
                    if (firstVipChapterId == -1 && item.IsVip == 1) {
                        firstVipChapterId = item.ChapterId;
                    }
                    if (item.IsVip == 1) {
                        mHasVIP = true;
                    }
                    dataArray.add(item);
                    // The index stored is the position in list, which matches dataArray because
                    // each item is appended in the same order.
                    inquireArray.put(item.ChapterId, i);
                }
                loadDataFromNet(true);
            }

            @Override
            public void onError() {
                Message message = new Message();
                message.what = Message_Show_Toast;
                message.obj = getString(R.string.huoqu_shuji_xinxi_shibai);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Clears the gate first so nothing is computed from old data until the request ends.
     * beforeSuccess stores price, balance and book flags and lets resolveUnBuyChapter mark
     * unbought chapters, only when the reply code is 0 and the chapter list is not empty;
     * onSuccess then only triggers the computation.
     */
    public void loadDataFromNet(final boolean isFirst) {
        showLoadingView(true);
        unBuyInterfaceStatus = false;
        BuyApi.getAllVipChapterInfo(mContext, mBookId, new QDHttpCallBack() {

            @Override
            public void beforeSuccess(QDHttpResp resp) {
                super.beforeSuccess(resp);
                JSONObject json = resp.getJson();
                if (json != null) {
                    int resultCode = json.optInt("code");
                    if ((resultCode == 0)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null && dataArray != null && dataArray.size() > 0) {
                            Price = data.optInt("price", 0);
                            JSONObject userInfo = data.optJSONObject("userInfo");
                            if (userInfo != null) {
                                balance = userInfo.optInt("balance");
                            }
                            JSONObject bookInfo = data.optJSONObject("bookInfo");
                            if (bookInfo != null) {
                                wholeSale = bookInfo.optInt("wholeSale", 0);
                                isLimitBook = bookInfo.optInt("isLimitBook");
                                limitExpiredTime = bookInfo.optLong("limitExpiredTime");
                            }
                            ChapterInstance.getInstance().resolveUnBuyChapter(mBookId, resp.getData(), dataArray);

                        }
                    }
                }
            }

            @Override
            public void onError(QDHttpResp resp) {
                // Drops any pending automatic purchase and still opens the gate, so options are
                // computed from whatever data is present. A toast appears only when the HTTP code
                // is not 200, using the server msg or a network error text when msg is empty.
                quickCharging = false;
                unBuyInterfaceStatus = true;
                loading_progressBar.setVisibility(View.GONE);
                batch_order_selections_layout.setVisibility(View.VISIBLE);
                batchOrderLayout.setEnabled(false);
                if (resp != null) {
                    String msg = "";
                    if (resp.getJson() != null) {
                        msg = resp.getJson().optString("msg");
                    }
                    if (resp.getCode() != 200) {
                        Message message = new Message();
                        if (TextUtils.isEmpty(msg)) {
                            msg = mContext.getResources().getString(R.string.reader_net_work_error_toast);
                        }
                        message.obj = msg;
                        message.what = Message_Show_Toast;
                        handler.sendMessage(message);
                    }
                }
                startCalculateAndDisplay();
            }

            @Override
            public void onSuccess(QDHttpResp resp) {
                JSONObject json = resp.getJson();
                if (json != null) {
                    int resultCode = json.optInt("code");
                    if ((resultCode == 0)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            batch_order_selections_layout.setVisibility(View.VISIBLE);
                            isLoaded = true;
                            unBuyInterfaceStatus = true;
                            startCalculateAndDisplay();
                            // Books with isLimitBook == 1 get the limit-free prompt, except when
                            // the page id is "B".
                            if (isLimitBook == 1 && !"B".equals(mPageId)) {
                                handler.sendEmptyMessage(Message_SHOW_LIMITFREE);
                            }
                        }
                    } else {
                        // A reply with a nonzero code goes through the same error path.
                        onError(resp);
                    }
                }
            }

        });
    }

    /**
     * Runs only after the server request ended. getSelectedInfo returns the number of chapters
     * from the start chapter on, which feeds setUserSelection before updateView redraws.
     */
    private void startCalculateAndDisplay() {
        if (!unBuyInterfaceStatus) {
            Logger.d(TAG, "return startCalculateAndDisplay");
            return;
        } else {
            int shengYuChapters = getSelectedInfo();
            setUserSelection(shengYuChapters);
            updateView();
        }
    }

    @Override
    public void show() {
        super.show();
        BatchOrderStatistic.statisticExposure(mPageId, mBookId + "");
        TogetherStatistic.statisticPay(mBookId + "");
    }

    /**
     * Picks the bottom control: not logged in shows an enabled login button; logged in with
     * unknown balance (-1) shows a disabled download label; balance below selectedFee shows the
     * quick charge view instead of the buy button. Example: balance 50, fee 80 shows quick charge;
     * balance 100, fee 80 shows the buy button with 80.
     */
    public void updateView() {

        showBalance = balance;

        boolean isLogin = QDUserManager.getInstance().isLogin();
        boolean isShowBalance = QDUserManager.getInstance().isLogin() && balance >= 0;

        final String balanceString = String.format(mContext.getString(R.string.batch_yue), isShowBalance ? String.valueOf(showBalance) : " -- ");
        userBalanceTxv.setText(balanceString);
        userBalanceTxv.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        setTopChaptersItemInfo();

        if (mHasVIP) {
            selectable_layout.setVisibility(View.VISIBLE);
            setStartTextView();
            if (mBatchAdapter != null) {
                mBatchAdapter.notifyDataSetChanged();
            }
        } else {
            selectable_layout.setVisibility(View.GONE);
        }

        // With a known balance the quick charge view gets the balance and fee; visibility is
        // decided below.
        if (balance != -1) {
            quickChargeView.setBuyPrice(showBalance, selectedFee);
        } else {
            quickChargeView.setVisibility(View.GONE);
        }

        if (isLogin) {
            if (balance >= 0) {
                if (showBalance < selectedFee) {
                    quickChargeView.setBuyPrice(balance, selectedFee);
                    quickChargeView.setVisibility(View.VISIBLE);
                    batchOrderLayout.setVisibility(View.GONE);
                } else {
                    // The free selections show a plain download label; any priced range shows its
                    // fee on the button.
                    switch (userSelectItem) {
                        case Type_Selected_Free:
                        case Type_Selected_Ordered_And_Free:
                            batchOrderTxv.setText(getString(R.string.batch_download));
                            break;
                        default:
                            batchOrderTxv.setText(String.format(getString(R.string.batch_order_download2), String.valueOf(selectedFee)));
                            break;
                    }
                    batchOrderLayout.setVisibility(View.VISIBLE);
                    load_layout.setVisibility(View.VISIBLE);
                    quickChargeView.setVisibility(View.GONE);

                }
                // The button stays disabled while any purchase, download or charge is running.
                if (isDownLoading || isBuying || quickCharging) {
                    batchOrderLayout.setEnabled(false);
                } else {
                    batchOrderLayout.setEnabled(true);
                }

            } else {
                load_layout.setVisibility(View.VISIBLE);
                quickChargeView.setVisibility(View.GONE);
                batchOrderTxv.setText(mContext.getString(R.string.xiazai));
                batchOrderLayout.setEnabled(false);
            }
        } else {
            batchOrderTxv.setText(mContext.getString(R.string.dengluxiazai));
            load_layout.setVisibility(View.VISIBLE);
            quickChargeView.setVisibility(View.GONE);
            batchOrderLayout.setEnabled(true);
        }
        // Always sent so a pending quick charge purchase can resume once the views match the new
        // balance.
        handler.sendEmptyMessage(Message_Update_Finshed);
        showLoadingView(false);
    }

    /**
     * Only the label differs with mHasVIP; the top button is shown in both cases.
     */
    private void setTopChaptersItemInfo() {
        if (mHasVIP) {
            ordered_tip_tv.setText(getString(R.string.batch_free_chapters_hasvip));
            selection_type_Ordered_Btn.setVisibility(View.VISIBLE);
            topType = 1;
        } else {
            ordered_tip_tv.setText(getString(R.string.batch_free_chapters));
            selection_type_Ordered_Btn.setVisibility(View.VISIBLE);
            topType = 0;
        }
    }

    /**
     * Shows where ranges begin: the start chapter's name, cut to 10 characters plus "..." (a
     * 14-character name keeps its first 10), or a default string if the id is not found. The
     * highlighted prefix says current chapter when the range starts at mChapterId, else VIP
     * chapter.
     */
    private void setStartTextView() {
        String start_name = mContext.getString(R.string.batch_start_defaultstring);
        if (startChapterId >= 0) {
            Integer start_index = inquireArray.get(startChapterId);
            if (start_index != null && start_index >= 0 && start_index < dataArray.size()) {
                ChapterItem startItem = dataArray.get(inquireArray.get(startChapterId));
                if (startItem != null) {
                    start_name = startItem.ChapterName;
                }
            }
        }
        if (start_name.length() > 10) {
            start_name = start_name.substring(0, 10) + "...";
        }
        if (startChapterId == mChapterId) {
            QDStringUtil.setForegroundColorSpan(String.format(mContext.getString(R.string.batch_order_start_index_chapter), mContext.getString(R.string.current_chapter), start_name), mContext.getString(R.string.current_chapter), start_chapter_tip_tv);
        } else {
            QDStringUtil.setForegroundColorSpan(String.format(mContext.getString(R.string.batch_order_start_index_chapter), mContext.getString(R.string.vip_chapter), start_name), mContext.getString(R.string.vip_chapter), start_chapter_tip_tv);
        }
    }

    /**
     * loading_layout is always hidden; true disables the buy button and hides quick charge, while
     * false changes nothing else and leaves the layout to updateView.
     */
    private void showLoadingView(boolean status) {
        loading_layout.setVisibility(View.GONE);
        if (status) {
            quickChargeView.setVisibility(View.GONE);
            batchOrderLayout.setEnabled(false);
            load_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ranges start at the current chapter when it is VIP, else at the first VIP chapter. Example
     * with chapters [1 free, 2 vip, 3 vip]: current 3 gives 3, current 1 gives 2; a book without
     * VIP chapters gives -1.
     */
    private long getStartChapter() {
        long temp = -1;
        if (firstVipChapterId != -1) {
            temp = firstVipChapterId;
        }
        Integer index = inquireArray.get(mChapterId);
        if (index != null && index >= 0 && dataArray.size() > 0 && index < dataArray.size()) {
            ChapterItem start = dataArray.get(index);
            if (start != null && start.IsVip == 1) {
                temp = start.ChapterId;
            }
        }
        return temp;
    }

    /**
     * One pass over dataArray. From the start chapter on, startedCount and countSinceStart grow
     * together and totalfee adds the Price of chapters that still needBuy. When startedCount
     * reaches 10, 30, 50 or 100 the running fee and count are saved for that range; the all range
     * ends with everything from the start.
     */
    private int getSelectedInfo() {
        int startedCount = 0;
        int countSinceStart = 0;
        int totalfee = 0;
        int count_free = 0, count_free_and_order = 0;
        int count_10 = 0, count_30 = 0, count_50 = 0, count_100 = 0, count_all = 0;

        int price_10 = 0, price_30 = 0, price_50 = 0, price_100 = 0, price_all = 0;
        boolean hasStart = false;

        startChapterId = getStartChapter();
        for (int i = 0; i < dataArray.size(); i++) {
            ChapterItem item = dataArray.get(i);
            if (item.ChapterId == startChapterId) {
                hasStart = true;
            }

            // count_free counts non-VIP chapters; count_free_and_order also counts VIP chapters
            // that no longer need buying.
            boolean free = item.IsVip != 1;
            if (free) {
                count_free++;
            }
            free = item.IsVip != 1 || !item.needBuy;
            if (free) {
                count_free_and_order++;
            }

            if (hasStart) {
                startedCount++;
                if (item.needBuy) {
                    totalfee += item.Price;
                }
                countSinceStart++;
            }

            if (startedCount == 10) {
                price_10 = totalfee;
                count_10 = countSinceStart;
            }
            if (startedCount == 30) {
                price_30 = totalfee;
                count_30 = countSinceStart;
            }
            if (startedCount == 50) {
                price_50 = totalfee;
                count_50 = countSinceStart;
            }
            if (startedCount == 100) {
                price_100 = totalfee;
                count_100 = countSinceStart;
            }

            price_all = totalfee;
            count_all = countSinceStart;
        }

        // Ranges longer than the remaining chapters get the full remainder. Example: 25 chapters
        // from the start keep the 10 range saved at the tenth, while 30, 50 and 100 all get the 25
        // chapters and the whole fee.
        if (startedCount <= 10) {
            price_10 = totalfee;
            count_10 = countSinceStart;

            price_30 = totalfee;
            count_30 = countSinceStart;

            price_50 = totalfee;
            count_50 = countSinceStart;

            price_100 = totalfee;
            count_100 = countSinceStart;
        } else if (startedCount <= 30) {
            price_30 = totalfee;
            count_30 = countSinceStart;

            price_50 = totalfee;
            count_50 = countSinceStart;

            price_100 = totalfee;
            count_100 = countSinceStart;
        } else if (startedCount <= 50) {
            price_50 = totalfee;
            count_50 = countSinceStart;

            price_100 = totalfee;
            count_100 = countSinceStart;
        } else if (startedCount <= 100) {
            price_100 = totalfee;
            count_100 = countSinceStart;
        }

        // Only the ranged, all and custom beans go into the grid; the two free beans are kept in
        // fields and back the top button.
        if (batchList != null) {
            batchList.clear();
        }

        itemFreeAndOrdered = new BatchInfoBean();
        itemFreeAndOrdered.totalCounts = count_free_and_order;
        itemFreeAndOrdered.totalPrice = 0;
        itemFreeAndOrdered.type = Type_Selected_Ordered_And_Free;

        itemFree = new BatchInfoBean();
        itemFree.totalCounts = count_free;
        itemFree.totalPrice = 0;
        itemFree.type = Type_Selected_Free;

        BatchInfoBean10 = new BatchInfoBean();
        BatchInfoBean10.totalCounts = count_10;
        BatchInfoBean10.totalPrice = price_10;
        BatchInfoBean10.type = Type_Selected_10;
        // A range is enabled only when at least that many chapters remain from the start chapter.
        if (startedCount < 10) {
            BatchInfoBean10.enable = false;
        } else {
            BatchInfoBean10.enable = true;
        }
        batchList.add(BatchInfoBean10);

        BatchInfoBean30 = new BatchInfoBean();
        BatchInfoBean30.totalCounts = count_30;
        BatchInfoBean30.totalPrice = price_30;
        BatchInfoBean30.type = Type_Selected_30;
        if (startedCount < 30) {
            BatchInfoBean30.enable = false;
        } else {
            BatchInfoBean30.enable = true;
        }
        batchList.add(BatchInfoBean30);

        BatchInfoBean50 = new BatchInfoBean();
        BatchInfoBean50.totalCounts = count_50;
        BatchInfoBean50.totalPrice = price_50;
        BatchInfoBean50.type = Type_Selected_50;
        if (startedCount < 50) {
            BatchInfoBean50.enable = false;
        } else {
            BatchInfoBean50.enable = true;
        }
        batchList.add(BatchInfoBean50);

        BatchInfoBean100 = new BatchInfoBean();
        BatchInfoBean100.totalCounts = count_100;
        BatchInfoBean100.totalPrice = price_100;
        BatchInfoBean100.type = Type_Selected_100;
        if (startedCount < 100) {
            BatchInfoBean100.enable = false;
        } else {
            BatchInfoBean100.enable = true;
        }
        batchList.add(BatchInfoBean100);

        // Covers every chapter from the start chapter to the end of the book.
        BatchInfoBeanAll = new BatchInfoBean();
        BatchInfoBeanAll.totalCounts = count_all;
        BatchInfoBeanAll.totalPrice = price_all;
        BatchInfoBeanAll.type = Type_Selected_all;
        batchList.add(BatchInfoBeanAll);

        // Carries no counts or price and must stay last, since the click listener opens
        // BuyActivity for the last position.
        BatchInfoBeanCustom = new BatchInfoBean();
        BatchInfoBeanCustom.type = Type_Selected_custom;

        batchList.add(BatchInfoBeanCustom);

        if (mBatchAdapter != null) {
            mBatchAdapter.setData(batchList);
        }
        // 0 when there is no start chapter, since hasStart never becomes true.
        return startedCount;
    }

    /**
     * Keeps or restores the selection, sets the fee and marks of the selected bean, then fills the
     * chapter id list for that choice.
     */
    private void setUserSelection(int shengyuChapters) {
        setDefaultSelection(shengyuChapters);
        updateSelectPrice();
        filterData(userSelectItem);
    }

    /**
     * The fee starts at itemFree.totalPrice, which is 0, and takes the price of the bean whose
     * type equals userSelectItem. When no grid bean matches, as for the free types or -1, the top
     * button is marked selected instead.
     */
    private void updateSelectPrice() {
        selection_type_Ordered_Btn.setSelected(false);
        boolean hasFind = false;
        selectedFee = itemFree.totalPrice;
        for (BatchInfoBean item : batchList) {
            if (userSelectItem == item.type) {
                selectedFee = item.totalPrice;
                item.selected = true;

                int position = batchList.indexOf(item);
                Log.e("dev_user", "select position = " + position);

                hasFind = true;
            } else {
                item.selected = false;
            }
        }

        if (!hasFind) {
            selection_type_Ordered_Btn.setSelected(true);
        }

        mBatchAdapter.notifyDataSetChanged();
    }

    /**
     * A ranged or all choice survives the reload unchanged; other choices fall back to the default
     * logic below.
     */
    private void setDefaultSelection(int shengyuChapters) {
        if (userSelectItem == Type_Selected_10 || userSelectItem == Type_Selected_30 || userSelectItem == Type_Selected_50 || userSelectItem == Type_Selected_100 || userSelectItem == Type_Selected_all) {
            return;
        } else {
            setDefaultSelectionOld(shengyuChapters);
        }
    }

    /**
     * 默认选择逻辑
     *
     * @param shengyuChapters
     */
    private void setDefaultSelectionOld(int shengyuChapters) {

        // The free types have no grid cell, so the top button shows them as selected.
        if (userSelectItem == Type_Selected_Ordered_And_Free || userSelectItem == Type_Selected_Free) {
            selection_type_Ordered_Btn.setSelected(true);
        }
    }

    /**
     * Ranged choices take up to chapterCounts chapters starting at startChapterId; example: 10
     * requested from index 5 of 8 chapters selects only 3. Any other value, including custom and
     * -1, selects free chapters: those with needBuy false when logged in, or non-VIP ones when
     * not.
     */
    private void filterData(int user_selection) {
        mSelectedChapterIds.clear();
        int chapterCounts = -1;
        startChapterId = getStartChapter();
        switch (user_selection) {
            case Type_Selected_Ordered_And_Free:
                chapterCounts = -1;
                break;
            case Type_Selected_Free:
                chapterCounts = -1;
                break;
            case Type_Selected_10:
                chapterCounts = 10;
                break;
            case Type_Selected_30:
                chapterCounts = 30;
                break;
            case Type_Selected_50:
                chapterCounts = 50;
                break;
            case Type_Selected_100:
                chapterCounts = 100;
                break;
            // The whole list length works as a cap that the loop never reaches, so all chapters
            // from the start are taken.
            case Type_Selected_all:
                if (dataArray != null) {
                    chapterCounts = dataArray.size();
                }
                break;
            default:
                chapterCounts = -1;
                break;
        }
        int j = 0;
        boolean hasStart = false;
        isContainsTimeLimitedChapters = false;
        for (int i = 0; i < dataArray.size(); i++) {
            ChapterItem item = dataArray.get(i);
            if (chapterCounts > 0) {
                if (j < chapterCounts) {
                    if (item.ChapterId == startChapterId) {
                        hasStart = true;
                    }
                    if (hasStart) {
                        mSelectedChapterIds.add(item.ChapterId);
                        j++;
                    }
                }
            } else {
                boolean isFreeChapter = QDUserManager.getInstance().isLogin() ? !item.needBuy : item.IsVip != 1;
                if (isFreeChapter) {
                    mSelectedChapterIds.add(item.ChapterId);
                    j++;
                }
            }

        }
    }

    /**
     * Re-checks the network, then gathers the selected chapters in book order with the sum of
     * their Price where needBuy. No selection shows a toast; a zero total goes straight to
     * startBuy with type 3. Whole-sale books must have every chapter selected, else an explanation
     * dialog opens, and then the whole-book Price replaces the sum.
     */
    private void buySomeChapter() {
        Logger.e("buySomeChapter");
        if (!mContext.isFinishing()) {
            if (!NetworkUtil.isNetworkReachable()) {
                Message message = new Message();
                message.obj = ErrorCode.getResultMessage(-10004);
                message.what = Message_Show_Toast;
                handler.sendMessage(message);
                return;
            }

            int total = 0;
            int count = 0;
            ArrayList<ChapterItem> chapters = new ArrayList<>();
            for (int i = 0; i < dataArray.size(); i++) {
                ChapterItem item = dataArray.get(i);
                if (mSelectedChapterIds.contains(item.ChapterId)) {
                    count++;
                    if (item.needBuy) {
                        total += item.Price;
                    }
                    chapters.add(item);
                }
            }
            int selectedCount = count;
            if (count == 0) {
                Message message = new Message();
                message.obj = mContext.getString(R.string.qing_xuanzhe_zhangjie);
                message.what = Message_Show_Toast;
                handler.sendMessage(message);
            } else if (total == 0) {
                startBuy(3, chapters, total);
            } else {
                if (wholeSale == 1) {
                    if (selectedCount != dataArray.size()) {
                        showBuyAllChapterDialog();
                        return;
                    }
                    total = Price;
                }

                if (wholeSale == 1) {
                    startBuy(1, chapters, total);
                } else {
                    startBuy(3, chapters, total);
                }
                // Batches of more than one chapter store their size under SettingLastBuyChapter.
                if (selectedCount > 1) {
                    QDConfig.getInstance().SetSetting("SettingLastBuyChapter", "" + selectedCount);
                }
            }
        }
    }

    /**
     * Marks a purchase as running and copies the batch into mBuyChapterList, which downLoadEnd
     * empties. Ids of chapters that still needBuy are collected; when there are any and the choice
     * is a paid range the server buy runs, otherwise every chapter is downloaded directly and
     * success is reported.
     */
    private void startBuy(final int type, @NonNull final ArrayList<ChapterItem> BuyChapterList, final int price) {
        Logger.e("startBuy");
        if (!NetworkUtil.isNetworkReachable()) {
            Message message = new Message();
            message.obj = ErrorCode.getResultMessage(-10004);
            message.what = Message_Show_Toast;
            handler.sendMessage(message);
            return;
        }

        QDChapterManager.getInstance(mBookId, true).downloadChapterContentByBatchOrder(-10000, false, false, null);
        BatchOrderStatistic.statisticSubscribeStart(mPageId, mBookId + "", mChapterId + "");
        if (charge_loading.getVisibility() == View.VISIBLE) {
            charge_loading.setVisibility(View.GONE);
        }
        isBuying = true;
        batchOrderLayout.setEnabled(false);
        mBuyChapterList.clear();
        mBuyChapterList.addAll(BuyChapterList);
        mBuyCount = BuyChapterList.size();
        mDownLoadSucCount = 0;
        StringBuilder sb = new StringBuilder();
        ArrayList<String> array = new ArrayList<>();
        Iterator<ChapterItem> iterator = BuyChapterList.iterator();
        while (iterator.hasNext()) {
            ChapterItem item = iterator.next();
            if (item.needBuy) {
                sb.append(item.ChapterId).append(",");
                array.add("" + item.ChapterId);
            }
        }
        String list = sb.toString();
        if (list.length() > 0 && userSelectItem > Type_Selected_Ordered_And_Free) {
            list.substring(0, list.length() - 1);
            BuyApi.BuyListener buyListener = new BuyApi.BuyListener() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonobj = new JSONObject(json);
                        Logger.d(jsonobj.toString());
                    } catch (JSONException e) {
                        Logger.exception(e);
                    }
                    handler.sendEmptyMessage(Message_Order_Succ);
                    addBookToShelf();
                    isDownLoading = true;
                    for (ChapterItem item : BuyChapterList) {
                        long chapterId = item.ChapterId;
                        boolean isSkipDownload = false;
                        if (mContext instanceof QDReaderActivity) {
                            if (chapterId == mChapterId) {
                                isSkipDownload = true;
                            } else {
                                isSkipDownload = false;
                            }
                        }
                        final CallBack callback = new CallBack(BatchOrderDialog.this, item);
                        QDChapterManager.getInstance(mBookId, true).downloadChapterContentByBatchOrder(chapterId, false, isSkipDownload, callback);
                    }
                    // The shown balance drops only when the result stays positive and the real
                    // balance is above 0. Example: 100 with price 30 becomes 70; a price of 100
                    // leaves 100.
                    if (showBalance - price > 0) {
                        if (balance > 0) {
                            showBalance = showBalance - price;
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    Iterator<ChapterItem> iterator = BuyChapterList.iterator();
                    boolean needAdd = false;
                    boolean down = false;
                    while (iterator.hasNext()) {
                        ChapterItem item = iterator.next();
                        if (!item.needBuy) {
                            needAdd = true;
                            final CallBack callback = new CallBack(BatchOrderDialog.this, item);
                            QDChapterManager.getInstance(mBookId, true).downloadChapterContentByBatchOrder(item.ChapterId, false, false, callback);
                            down = true;
                        } else {
                            mBuyChapterList.remove(item);
                        }
                    }
                    if (down) {
                        isDownLoading = true;
                    } else {
                        batchOrderLayout.setEnabled(true);
                        setBtnProgressVisibility(View.GONE);
                    }
                    if (needAdd) {
                        addBookToShelf();
                    }
                    Message message = new Message();
                    message.what = Message_Order_Fail;
                    message.obj = msg;
                    handler.sendMessage(message);
                    if (code == -2) {
                        showAlert(msg, false, true);
                    } else if (code == -4) {
                        showAlert(msg, true, false);
                    } else if (code == -10004) {
                        Message toast_message = new Message();
                        toast_message.what = Message_Show_Toast;
                        toast_message.obj = ErrorCode.getResultMessage(-10004);
                        handler.sendMessage(toast_message);
                    }

                }
            };
            // Whole-sale books are bought as one item instead of the chapter id list.
            if (wholeSale == 1) {
                BuyApi.buyFullVipBook(mContext, mBookId, 2, null, buyListener);
            } else {
                BuyApi.buyVipChapter(mContext, mBookId, array, type, null, buyListener);
            }
        } else {
            // Nothing to buy, or a free selection: every chapter is downloaded as is and the order
            // is reported as done.
            isDownLoading = true;
            for (ChapterItem item : BuyChapterList) {
                final CallBack callback = new CallBack(BatchOrderDialog.this, item);
                QDChapterManager.getInstance(mBookId, true).downloadChapterContentByBatchOrder(item.ChapterId, false, false, callback);
            }
            addBookToShelf();
            handler.sendEmptyMessage(Message_Order_Succ);
        }
    }

    /**
     * The confirm button opens charging when isLessMoney is set, otherwise login when isLogin is
     * set; nothing is shown once the Activity is finishing.
     */
    public void showAlert(String msg, final boolean isLessMoney, final boolean isLogin) {
        if (!mContext.isFinishing()) {
            QDDialogUtils.showAlert(mContext, mContext.getString(R.string.tishi), msg, mContext.getString(R.string.queren), null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (isLessMoney) {
                        Navigator.openCharge();
                    } else if (isLogin) {
                        Navigator.quickLogin(mContext, 99);
                    }
                }
            }, null);
        }
    }

    /**
     * Holds the dialog and chapter only weakly so pending downloads do not keep them alive.
     * Success, error and onBuy all end in end, with onBuy counted as a failure.
     */
    private class CallBack implements GetChapterContentCallBack {

        private WeakReference<BatchOrderDialog> mView;
        private WeakReference<ChapterItem> mItem;

        public CallBack(BatchOrderDialog view, ChapterItem item) {
            mView = new WeakReference<BatchOrderDialog>(view);
            mItem = new WeakReference<ChapterItem>(item);
        }

        @Override
        public void onLoading() {

        }

        @Override
        public void onPaging(ChapterContentItem item, long chapterId) {

        }

        @Override
        public void onSuccess(boolean isCache) {
            end(true);
        }

        @Override
        public void onError(String err, int errCode) {
            end(false);
        }

        @Override
        public void onBuy(String json, long chapterId) {
            end(false);
        }

        private void end(boolean success) {
            BatchOrderDialog view = mView.get();
            ChapterItem item = mItem.get();
            // If either reference has been collected the result is dropped and that chapter stays
            // in mBuyChapterList.
            if (mView.get() != null && item != null) {
                view.downLoadEnd(success, item);
            }
        }
    }

    /**
     * The percent counts successes only: 3 of 4 gives 75, and a failure leaves it unchanged. A
     * success marks the chapter bought and downloaded and drops it from the selection, so a
     * repeated tap does not buy it again. Once the pending list is empty, a summary toast and the
     * finish message follow.
     */
    public void downLoadEnd(boolean success, ChapterItem item) {
        mBuyChapterList.remove(item);
        if (success) {
            mDownLoadSucCount++;
            item.needBuy = false;
            item.isDownLoad = true;
            mSelectedChapterIds.remove(item.ChapterId);
        } else {
            downloadStatus = false;
        }
        Message message = new Message();
        message.arg1 = mDownLoadSucCount * 100 / mBuyCount;
        message.arg2 = success ? 1 : 0;
        message.obj = item;
        message.what = Message_Download_Succ;
        handler.sendMessage(message);
        if (mBuyChapterList.size() == 0) {
            String tip;
            if (downloadStatus) {
                tip = String.format(mContext.getString(R.string.batch_order_download_sucess_xiazai_zhang), mDownLoadSucCount);
            } else {
                tip = String.format(mContext.getString(R.string.batch_order_download_failed_xiazai_zhang), mDownLoadSucCount);
            }
            Message finish = new Message();
            finish.obj = tip;
            finish.what = Message_Show_Toast;
            handler.sendMessage(finish);
            handler.sendEmptyMessage(Message_Download_Finshed);
        }
    }


    /**
     * Tells the user this book can only be bought whole; the button just closes the dialog.
     */
    private void showBuyAllChapterDialog() {
        android.content.DialogInterface.OnClickListener listener = new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        };
        QDDialogUtils.showAlert(mContext, getString(R.string.zhengben_goumai), getString(R.string.chuantong_goumai_fangshi), getString(R.string.wozhidaole), null, listener, null);
    }


    /**
     * Adds the book only when the manager knows it and it is not already on the shelf.
     */
    private void addBookToShelf() {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        if (item != null && !QDBookManager.getInstance().isBookInShelf(mBookId)) {
            QDBookManager.getInstance().AddBook(item, false, false);
        }
    }

    /**
     * Also closes the limit-free prompt and clears hasShowEd, so the prompt can appear again the
     * next time the sheet loads.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (limitFreeDialog != null) {
            if (limitFreeDialog.isShowing()) {
                limitFreeDialog.dismiss();
            }
            limitFreeDialog = null;
        }
        hasShowEd = false;
    }

    private boolean canOperiate() {
        return !isBuying && !isDownLoading && !quickCharging;
    }

    /**
     * Must be called by the host to undo the regist done in the constructor.
     */
    public void onDestroy() {
        ChapterInstance.getInstance().unRegist(mContext);
    }

    /**
     * -1 matches no type, so the next computation selects the top button with fee 0 and filterData
     * picks free chapters; no reload starts until init is called.
     */
    public void reSet(long bookid, long chapterid) {
        userSelectItem = -1;
        mBookId = bookid;
        mChapterId = chapterid;
    }

    public void init() {
        loadChapterList(true);
    }

    /**
     * Only a charge event with code 0 counts as a successful charge.
     */
    @Subscribe
    public void handleEvent(ChargeEvent event) {
        if (event.getCode() == 0) {
            chargeSuccess();
        }
    }

    /**
     * Reacts only while this sheet is showing and the charge was its own; after 500 ms it reloads
     * balance and prices, and quickCharging makes the end of updateView start the purchase.
     */
    public void chargeSuccess() {
        if (!isOtherCharge && isShowing()) {
            quickCharging = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDataFromNet(false);
                }
            }, 500);

        }

    }

}
