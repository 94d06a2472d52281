/*
 * Shows a dialog that lets the reader pick a batch of comic chapters, then pays for the unpaid
 * ones and queues the batch for download. The choices are the free chapters, the free plus already
 * paid chapters, the next 10, 30, 50 or 100 chapters from a start chapter, or all of them. The
 * constructor calls requestDir, which loads and sorts the chapter list into dataArray and
 * inquireArray, and then getComicBuyStatus, which adds the balance and each chapter's price and
 * paid state. startCalculateAndDisplay then builds the OrderItem totals, picks a default choice
 * and redraws. The order button runs buySomeChapter, startBuy, downloadStart and downloadRealStart
 * in that order. Network and downloader callbacks report back by sending Message codes to the
 * WeakReferenceHandler, and handleMessage applies them; isbuying and isDownLoading lock the dialog
 * while work is running.
 */
package com.daltetix.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.comic.entity.QDSectionBuyStatus;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.ComicBuyActivity;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;
import com.daltetix.comic2.ComicHelper;
import com.daltetix.statistic.BatchOrderStatistic;
import com.daltetix.util.DownLoadManagerUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDDialogUtils;
import com.belveren.api.ComicBookApi;
import com.belveren.api.SubscriptionApi;
import com.belveren.download2.ComicDownloader2;
import com.belveren.download2.DownloadListener;
import com.belveren.download2.DownloadUtil;
import com.belveren.entity.db.DownloadComicEntity;
import com.belveren.entity.net.ChapterList;
import com.belveren.entity.net.ComicChapter;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.belveren.source.ApiResponse;
import com.belveren.source.NetSource;
import com.belveren.util.ComicDataHelperUtils;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog passes itself to its WeakReferenceHandler as the Handler.Callback, so each Message
 * code sent to handler ends up in handleMessage below.
 */
public class ComicBatchOrderDialog extends QDBaseDialog implements Handler.Callback {
    private static final String Tag = "BatchOrder";
    /**
     * The Message codes are spread across the field list. Show_Toast carries its text in obj, and
     * Chapter_Download_Succ carries a chapter id in obj with arg2 set to 1. The other codes carry
     * no payload, apart from the two download-state codes, which carry an Integer status.
     */
    private static final int Message_Show_Toast = 1;
    private static final int Message_Order_Succ = 2;
    private static final int Message_Download_Finshed = 5;
    private static final int MESSAGE_REFRESH_DOWNLOAD_TEXTVIEW = 9;
    /**
     * When this is 1, setDefaultSelectionOld picks the 10-chapter or all option without looking at
     * local files.
     */
    private int mIsVip = 0;
    /**
     * Maps a chapter id to its index in dataArray. requestDir rebuilds it in the sorted order;
     * updateView and getStartChapter use it to look up a chapter by id.
     */
    private HashMap<Long, Integer> inquireArray = new HashMap();
    /**
     * The sorted chapter list. getComicBuyStatus attaches a QDSectionBuyStatus, holding the paid
     * flag and price, to each chapter the server lists.
     */
    private List<ComicChapter> dataArray = new ArrayList();
    /**
     * Chapter file names from the user's local book folder, with ".cc" and ".qd" removed.
     * isFreeLoaded refills it on every call.
     */
    private ArrayList<String> downLoadChapters = new ArrayList();
    /**
     * Chapters of the purchase in progress, keyed by id. onChapterStateChange removes each one as
     * it reports status 5 and counts it in mDownLoadSucCount.
     */
    private LongSparseArray<ComicChapter> mBuyChapterList = new LongSparseArray();
    /**
     * The ids chosen by filterData for the current user_selection. buySomeChapter reads them to
     * build the purchase.
     */
    private ArrayList<Long> mSelectedChapterIds = new ArrayList();
    /**
     * Both balances stay at -1 until the subscription info arrives. updateView treats a negative
     * balance as unknown: it shows " -- " and sets ERROR_BALANCE.
     */
    private int showBalance = -1;
    private int balance = -1;
    /**
     * Holds one of the Type_Selected_* values. At -1, or after reSet, setDefaultSelection chooses
     * a value on the next calculation.
     */
    private int user_selection = -1;
    private static final int Type_Selected_Free = 0;
    private static final int Type_Selected_Ordered_And_Free = 1;
    /**
     * The values of the 10, 30, 50 and 100 options are also the chapter counts that filterData
     * takes from the start chapter; 999 marks the all option.
     */
    private static final int Type_Selected_10 = 10;
    private static final int Type_Selected_30 = 30;
    private static final int Type_Selected_50 = 50;
    private static final int Type_Selected_100 = 100;
    private static final int Type_Selected_all = 999;
    private static final int Type_Selected_Default = -1;
    /**
     * Set by updateView to 0 or 1. It decides whether a click on the top button means
     * Type_Selected_Free or Type_Selected_Ordered_And_Free.
     */
    private int top_type = 0;
    private boolean mHasVIP = false;
    private RelativeLayout selection_type_Ordered_Btn;
    private RelativeLayout selection_type_10_Btn;
    private RelativeLayout selection_type_30_Btn;
    private RelativeLayout selection_type_50_Btn;
    private RelativeLayout selection_type_100_Btn;
    private RelativeLayout selection_type_all_Btn;
    private RelativeLayout selection_type_More_Btn;
    private View selection_type_Ordered_divider_space;
    private LinearLayout selectable_layout;
    private RelativeLayout order_download_layout;
    private TextView batch_order_tv;
    private ProgressBar batch_order_loading_Progress;
    private LinearLayout progress_layout;
    private TextView batch_order_fu_tv;
    private RelativeLayout batch_order_Btn;
    private LinearLayout batch_order_selections_layout;
    private TextView ordered_tip_tv;
    private TextView fee_10_tv;
    private TextView fee_30_tv;
    private TextView fee_50_tv;
    private TextView fee_100_tv;
    private TextView fee_all_tv;
    private TextView selection_more_tv;
    private TextView fee_30_tv_discount;
    private TextView selection_10_tip_tv;
    private TextView selection_30_tip_tv;
    private TextView selection_50_tip_tv;
    private TextView selection_100_tip_tv;
    private TextView zhekou_tv;
    private ImageView mSaleImgView;
    private String mSaleImgUrl;
    /**
     * Set by startBuy. It is cleared by the Order_Succ and Order_Fail messages; while set,
     * canOperiate blocks option clicks and refreshDownloadBtn keeps the order button disabled.
     */
    private boolean isbuying = false;
    private boolean downloadstatus = true;
    /**
     * Cleared when a subscription request starts and set when it answers, whether it succeeds or
     * fails. startCalculateAndDisplay does nothing while it is false.
     */
    private boolean unbuyInterfaceStatus = false;
    /**
     * The last book-level status reported by the downloader, or read from DownloadUtil.
     * refreshDownloadBtn switches to a progress label when it is 1 or 2.
     */
    private int mCoimcDownloadStatus = 0;
    /**
     * One of NOT_LOGIN, INSUFFICIENT_BALANCE, ENOUGH_BALANCE or ERROR_BALANCE. updateView computes
     * it and refreshDownloadBtn uses it to pick the order button's label.
     */
    private int mLocalStatus = 0;
    private static final int Message_Discount_Succ = 7;
    private static final int Message_Discount_Fail = 8;
    private static final int Message_Update_Finshed = 6;
    private static final int Message_Order_Fail = 3;
    private static final int Message_Chapter_Download_Succ = 4;
    private static final int MESSAGE_GET_DOWNLOAD_STATE_FINISH = 10;
    /**
     * Local states that combine the login state with the balance.
     */
    private static final int NOT_LOGIN = 101;
    private static final int INSUFFICIENT_BALANCE = 102;
    private static final int ENOUGH_BALANCE = 103;
    private static final int ERROR_BALANCE = 104;
    /**
     * Each of these three ids is -1 when the chapter list has no such chapter. getStartChapter and
     * getSelectionsInfo recompute startChapterId every time.
     */
    private long firstVipChapterId;
    private long startChapterId;
    private long lastFreeChapterId;
    /**
     * getSelectionsInfo rebuilds all seven OrderItem objects on each calculation. The click
     * handlers read their totalprice fields.
     */
    private OrderItem orderItem_10;
    private OrderItem orderItem_30;
    private OrderItem orderItem_50;
    private OrderItem orderItem_100;
    private OrderItem orderItem_all;
    private OrderItem itemFree;
    private OrderItem itemFreeAndOrdered;
    private TextView start_chapter_tip_tv;
    private CircleProgressBar charge_loading;
    private long mCpid;
    private long mCpbid;
    private BookItem mCurrentBookItem;
    private Context mContext;
    private DirectoryChangedListener directoryChangedListener;
    /**
     * Set after a successful price load. Until then updateView hides every fee label.
     */
    private boolean isLoaded = false;
    /**
     * When true, chargeSucc does not refresh the dialog.
     */
    public boolean isOtherCharge = false;
    private boolean isDownLoading = false;
    private long mSectionId;
    private long mComicBookId;
    /**
     * The total price of the current choice. updateView compares it with the balance, and
     * refreshDownloadBtn puts it into the button label.
     */
    private int selectedFee = 0;
    private TextView loading_fail_tv;
    private LinearLayout loading_layout;
    private LinearLayout batch_order_txt_layout;
    private ProgressBar loading_progressBar;
    private int mBuyCount = 0;
    private int mDownLoadSucCount = 0;
    /**
     * The time the last toast was shown. The Message_Show_Toast handler uses it to keep toasts at
     * least 2000 ms apart.
     */
    private long Toast_time_tag = 0L;
    /**
     * Set just before the dialog sends the user to login or recharge, so that onResume reloads all
     * data once on return.
     */
    private boolean resumeFromCharge = false;
    private WeakReferenceHandler handler;
    private String mPageId;
    /**
     * Dismissing the dialog unregisters mDownloadListener from ComicDownloader2 and clears the
     * field. startCalculateAndDisplay registers the listener again on the next calculation.
     */
    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            ComicDownloader2.getInstance().removeListener(ComicBatchOrderDialog.this.mDownloadListener);
            if (ComicBatchOrderDialog.this.mDownloadListener != null) {
                ComicBatchOrderDialog.this.mDownloadListener = null;
            }
        }
    };
    /**
     * Handles a click on one of the option buttons. It sets selectedFee and user_selection from
     * the matching OrderItem, then reruns filterData and updateView. Clicks are ignored while a
     * purchase or download is running.
     */
    private View.OnClickListener selected_onclick = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (canOperiate()) {
                switch(v.getId()) {
                    // Any view id not listed here falls back to the free-chapter option.
                    default:
                        selectedFee = itemFree.totalprice;
                        user_selection = 0;
                        break;
                    case R.id.selection_type_Ordered:
                        // The top button's meaning comes from top_type, set by the last
                        // updateView. Free chapters cost 0, so both branches set selectedFee to 0.
                        if(top_type == Type_Selected_Free){
                            selectedFee = itemFree.totalprice;
                            user_selection = 0;
                        }else if(top_type == Type_Selected_Ordered_And_Free){
                            selectedFee = itemFreeAndOrdered.totalprice;
                            user_selection = 1;
                        }
                        BatchOrderStatistic.Acg_CB3004(mComicBookId + "");
                        break;
                    case R.id.selection_type_10:
                        selectedFee = orderItem_10.totalprice;
                        user_selection = Type_Selected_10;
                        BatchOrderStatistic.Acg_CB3000(mComicBookId + "");
                        break;
                    case R.id.selection_type_30:
                        selectedFee = orderItem_30.totalprice;
                        user_selection = Type_Selected_30;
                        BatchOrderStatistic.Acg_CB3001(mComicBookId + "");
                        break;
                    case R.id.selection_type_50:
                        selectedFee = orderItem_50.totalprice;
                        user_selection = Type_Selected_50;
                        break;
                    case R.id.selection_type_100:
                        selectedFee = orderItem_100.totalprice;
                        user_selection = Type_Selected_100;
                        break;
                    case R.id.selection_type_all:
                        selectedFee = orderItem_all.totalprice;
                        user_selection = Type_Selected_all;
                        BatchOrderStatistic.Acg_CB3002(mComicBookId + "");
                        break;
                }

                // filterData must run before updateView, so that mSelectedChapterIds matches the
                // fee and label the user sees.
                filterData(user_selection);
                updateView();
            }

        }
    };
    /**
     * Handles the order button and the More button. The order button decides what to do by reading
     * its own label, so these comparisons must match the text refreshDownloadBtn writes.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch(v.getId()) {
                case R.id.batch_order_layout:
                    String order_text = ComicBatchOrderDialog.this.batch_order_tv.getText().toString();
                    if (order_text.equals(ComicBatchOrderDialog.this.mContext.getString(R.string.dengluxiazai))) {
                        ComicBatchOrderDialog.this.resumeFromCharge = true;
                        Navigator.openLogin(mContext, 99);
                    } else if (order_text.equals(String.format(ComicBatchOrderDialog.this.getString(R.string.batch_chongzhi2), new Object[]{String.valueOf(ComicBatchOrderDialog.this.selectedFee)}))) {
                        ComicBatchOrderDialog.this.resumeFromCharge = true;
                        BatchOrderStatistic.statisticGo2Charge(ComicBatchOrderDialog.this.mPageId, Long.toString(ComicBatchOrderDialog.this.mComicBookId));
                        ComicBatchOrderDialog.this.goCharge();
                    } else {
                        ComicBatchOrderDialog.this.buySomeChapter();
                    }
                    break;
                // Opens ComicBuyActivity for the book and chapter. A result is requested with code
                // 120 only when mContext is an Activity; the dialog closes either way.
                case R.id.selection_type_More:
                    Intent intent_buy = new Intent();
                    intent_buy.setClass(ComicBatchOrderDialog.this.mContext, ComicBuyActivity.class);
                    intent_buy.putExtra("QDBookId", ComicBatchOrderDialog.this.mComicBookId);
                    intent_buy.putExtra("ChapterId", ComicBatchOrderDialog.this.mSectionId);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).startActivityForResult(intent_buy, 120);
                    }
                    ComicBatchOrderDialog.this.dismiss();
                    BatchOrderStatistic.statisticCustomClick(ComicBatchOrderDialog.this.mPageId, mComicBookId + "");
            }

        }
    };

    /**
     * Starts loading the chapter list right away. The views are created later, when the base
     * dialog calls getView.
     */
    public ComicBatchOrderDialog(Context context, long bookId, long chapterId, String pageId) {
        super(context);
        this.mPageId = pageId;
        this.handler = new WeakReferenceHandler(this);
        this.mSectionId = chapterId;
        this.mComicBookId = bookId;
        this.mContext = context;
        this.requestDir();
        setTransparent(true);
    }

    /**
     * Puts the dialog into its loading state. The balance shows " -- ", the option area is hidden,
     * and the order button and charge spinner are turned off. getView and onResume call it before
     * data arrives.
     */
    private void initStatus() {
        String loading_fail = this.getString(R.string.batch_order_loading_fail) + "," + this.getString(R.string.batch_order_loading_refresh);
        SpannableString loading_fail_ss = new SpannableString(loading_fail);
        // The text appearance covers from character 7 to the end of the joined string, so the
        // styled part depends on the length of the first string resource.
        loading_fail_ss.setSpan(new TextAppearanceSpan(this.mContext, R.style.style_text_color_6194d1), 7, loading_fail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.loading_fail_tv.setText(loading_fail_ss);
        this.batch_order_fu_tv.setText(String.format(this.mContext.getString(R.string.batch_yue), new Object[]{" -- "}));
        this.loading_fail_tv.setVisibility(View.GONE);
        this.loading_progressBar.setVisibility(View.VISIBLE);
        this.selection_type_Ordered_Btn.setVisibility(View.INVISIBLE);
        this.selectable_layout.setVisibility(View.INVISIBLE);
        this.order_download_layout.setVisibility(View.VISIBLE);
        this.setBtnProgressVisibility(View.GONE);
        this.showLoadingView(true);
        this.batch_order_selections_layout.setVisibility(View.VISIBLE);
        this.batch_order_Btn.setEnabled(false);
        this.charge_loading.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the button's progress bar together with its container.
     */
    private void setBtnProgressVisibility(int visibility) {
        this.batch_order_loading_Progress.setVisibility(visibility);
        this.progress_layout.setVisibility(visibility);
    }

    /**
     * Inflates the layout and binds every view field. getView calls it first, because every other
     * method dereferences these fields.
     */
    private void initView() {
        this.mView = this.mInflater.inflate(R.layout.batch_order_comic_pop_layout, null);
        this.batch_order_selections_layout = this.mView.findViewById(R.id.batch_order_selections_layout);
        this.selection_type_Ordered_divider_space = this.mView.findViewById(R.id.selection_type_Ordered_divider_space);
        this.selectable_layout = this.mView.findViewById(R.id.selectable_selection_layout);
        this.selection_type_Ordered_Btn = this.mView.findViewById(R.id.selection_type_Ordered);
        this.selection_type_10_Btn = this.mView.findViewById(R.id.selection_type_10);
        this.selection_type_30_Btn = this.mView.findViewById(R.id.selection_type_30);
        this.selection_type_50_Btn = this.mView.findViewById(R.id.selection_type_50);
        this.selection_type_100_Btn = this.mView.findViewById(R.id.selection_type_100);
        this.selection_type_all_Btn = this.mView.findViewById(R.id.selection_type_all);
        this.selection_type_More_Btn = this.mView.findViewById(R.id.selection_type_More);
        this.start_chapter_tip_tv = this.mView.findViewById(R.id.start_chapter_tip_tv);
        this.zhekou_tv = this.mView.findViewById(R.id.zhekou_tv);
        this.ordered_tip_tv = this.mView.findViewById(R.id.selection_Ordered_tip_tv);
        this.fee_10_tv = this.mView.findViewById(R.id.selection_10_fee_tv);
        this.fee_30_tv = this.mView.findViewById(R.id.selection_30_fee_tv);
        this.fee_50_tv = this.mView.findViewById(R.id.selection_50_fee_tv);
        this.fee_100_tv = this.mView.findViewById(R.id.selection_100_fee_tv);
        this.fee_all_tv = this.mView.findViewById(R.id.selection_all_fee_tv);
        this.fee_30_tv_discount = this.mView.findViewById(R.id.selection_30_fee_tv_discount);
        this.selection_more_tv = this.mView.findViewById(R.id.selection_more_tip_tv);
        this.selection_10_tip_tv = this.mView.findViewById(R.id.selection_10_tip_tv);
        this.selection_30_tip_tv = this.mView.findViewById(R.id.selection_30_tip_tv);
        this.selection_50_tip_tv = this.mView.findViewById(R.id.selection_50_tip_tv);
        this.selection_100_tip_tv = this.mView.findViewById(R.id.selection_100_tip_tv);
        this.mSaleImgView = this.mView.findViewById(R.id.saleImg);
        this.order_download_layout = this.mView.findViewById(R.id.order_download_layout);
        this.batch_order_tv = this.mView.findViewById(R.id.batch_order_tv);
        this.batch_order_fu_tv = this.mView.findViewById(R.id.batch_order_fu_tv);
        this.batch_order_loading_Progress = this.mView.findViewById(R.id.batch_order_loading_Progress);
        this.progress_layout = this.mView.findViewById(R.id.progress_layout);
        this.batch_order_Btn = this.mView.findViewById(R.id.batch_order_layout);
        this.batch_order_txt_layout = this.mView.findViewById(R.id.batch_order_txt_layout);
        this.loading_layout = this.mView.findViewById(R.id.batch_order_loading_layout);
        this.loading_progressBar = this.mView.findViewById(R.id.batch_order_loading_progress);
        this.loading_fail_tv = this.mView.findViewById(R.id.batch_order_loading_fail_tv);
        this.charge_loading = this.mView.findViewById(R.id.charge_loading);
    }

    /**
     * The host must call this from its own onResume. It reloads only when the dialog itself sent
     * the user to login or recharge, and it clears the flag so the reload happens once.
     */
    public void onResume() {
        if (this.resumeFromCharge) {
            this.resumeFromCharge = false;
            this.initStatus();
            this.requestDir();
        }
    }

    private void setOnClickLintener() {
        this.loading_fail_tv.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        // All six option buttons share selected_onclick. The More button and the order button
        // share onClickListener.
        this.selection_type_Ordered_Btn.setOnClickListener(this.selected_onclick);
        this.selection_type_10_Btn.setOnClickListener(this.selected_onclick);
        this.selection_type_30_Btn.setOnClickListener(this.selected_onclick);
        this.selection_type_50_Btn.setOnClickListener(this.selected_onclick);
        this.selection_type_100_Btn.setOnClickListener(this.selected_onclick);
        this.selection_type_all_Btn.setOnClickListener(this.selected_onclick);
        this.selection_type_More_Btn.setOnClickListener(this.onClickListener);
        this.batch_order_Btn.setOnClickListener(this.onClickListener);
        this.setOnDismissListener(this.mOnDismissListener);
    }

    /**
     * Binding must come first: initStatus and setOnClickLintener both use the bound views.
     */
    protected View getView() {
        this.initView();
        this.initStatus();
        this.setOnClickLintener();
        return this.mView;
    }

    /**
     * Runs every state change that background callbacks report. It returns true for all codes, so
     * no message falls through to other handling.
     */
    public boolean handleMessage(Message msg) {
        boolean isDownSucc = false;
        switch(msg.what) {
            // If more than 2000 ms have passed since the last toast, it shows now; otherwise it
            // shows 2000 ms after this message arrives. Example: last toast at t=0 and a new one
            // at t=500, so the new one shows at t=2500 and the tag moves to that time.
            case Message_Show_Toast:
                final String message = (String)msg.obj;
                long time_tag = System.currentTimeMillis();
                if (time_tag - this.Toast_time_tag > 2000L) {
                    this.Toast_time_tag = time_tag;
                    QDToast.showAtCenter(this.mContext, message, Toast.LENGTH_LONG);
                } else {
                    this.handler.postDelayed(new Runnable() {
                        public void run() {
                            QDToast.showAtCenter(ComicBatchOrderDialog.this.mContext, message, Toast.LENGTH_LONG);
                            ComicBatchOrderDialog.this.Toast_time_tag = System.currentTimeMillis();
                        }
                    }, 2000L);
                }
                break;
            // Clears the buying flag and tells the listener the order went through, passing the
            // dialog's current chapter id rather than the purchased ids.
            case Message_Order_Succ:
                BatchOrderStatistic.statisticSubscribeSuccess(this.mPageId, mComicBookId + "", mSectionId + "");
                this.isbuying = false;
                if (this.directoryChangedListener != null) {
                    this.directoryChangedListener.onOrdered(this.mSectionId);
                }
                break;
            case Message_Order_Fail:
                this.isbuying = false;
                break;
            // arg2 is 1 when the chapter finished. Only then is the listener told which chapter
            // changed.
            case Message_Chapter_Download_Succ:
                long cid = (Long)msg.obj;
                if (msg.arg2 == 1) {
                    isDownSucc = true;
                }

                if (this.directoryChangedListener != null && isDownSucc == true) {
                    this.directoryChangedListener.onDownLoadChanged(cid);
                }
                break;
            // Ends a purchase or download cycle, whether it succeeded or failed. It notifies the
            // listener with id 0, unlocks the dialog, redraws the button and fetches the buy
            // status again so the prices reflect the purchase.
            case Message_Download_Finshed:
                if (this.directoryChangedListener != null) {
                    this.directoryChangedListener.onDownLoadChanged(0L);
                }

                this.isDownLoading = false;
                this.downloadstatus = true;
                this.setBtnProgressVisibility(View.GONE);
                this.refreshDownloadBtn(this.mCoimcDownloadStatus, this.mLocalStatus);
                this.getComicBuyStatus();
                break;
            case Message_Update_Finshed:
            case Message_Discount_Succ:
            case Message_Discount_Fail:
            default:
                break;
            // The listener and the DownloadUtil query both end here. Each stores the book-level
            // status and redraws the order button.
            case MESSAGE_REFRESH_DOWNLOAD_TEXTVIEW:
                int status = (Integer)msg.obj;
                this.mCoimcDownloadStatus = status;
                this.refreshDownloadBtn(this.mCoimcDownloadStatus, this.mLocalStatus);
                break;
            case MESSAGE_GET_DOWNLOAD_STATE_FINISH:
                int downloadStatus = (Integer)msg.obj;
                this.mCoimcDownloadStatus = downloadStatus;
                this.refreshDownloadBtn(this.mCoimcDownloadStatus, this.mLocalStatus);
        }

        return true;
    }

    public void setDirectoryChangedListener(DirectoryChangedListener directoryChangedListener) {
        this.directoryChangedListener = directoryChangedListener;
    }

    private String getString(int id) {
        return this.mContext.getString(id);
    }

    /**
     * Fetches the full chapter list on a new thread and handles it on the main thread. A null
     * response completes without a value, and a nonzero code is ignored, so in both cases nothing
     * changes.
     */
    private void requestDir() {
        Observable.create(new ObservableOnSubscribe<ServerResponse<ChapterList>>() {
            public void subscribe(ObservableEmitter<ServerResponse<ChapterList>> e) throws Exception {
                ServerResponse<ChapterList> response = ComicBookApi.getChapterFullList(ComicBatchOrderDialog.this.mComicBookId);
                if (response != null) {
                    e.onNext(response);
                }

                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ServerResponse<ChapterList>>() {
            public void accept(ServerResponse<ChapterList> chapterList) throws Exception {
                if (chapterList.code == 0) {
                    // The book item keeps the id, name and author. addComic may add it to the
                    // shelf, and downloadRealStart passes its BookName to the downloader.
                    ComicBatchOrderDialog.this.mCurrentBookItem = new BookItem();
                    if (chapterList.data != null) {
                        ComicBatchOrderDialog.this.mCurrentBookItem.QDBookId = chapterList.data.getBookId();
                        ComicBatchOrderDialog.this.mCurrentBookItem.BookName = chapterList.data.getBookName();
                        ComicBatchOrderDialog.this.mCurrentBookItem.Author = chapterList.data.getAuthorName();
                    }

                    if (chapterList.data == null) {
                        return;
                    }

                    ComicBatchOrderDialog.this.mCpid = chapterList.data.getCpid();
                    ComicBatchOrderDialog.this.mCpbid = chapterList.data.getCpbid();
                    // With a missing or empty chapter list, the earlier data is kept and the buy
                    // status is not fetched.
                    if (chapterList.data.getChapters() != null && chapterList.data.getChapters().size() > 0) {
                        ComicBatchOrderDialog.this.dataArray.clear();
                        ComicBatchOrderDialog.this.inquireArray.clear();
                        // Resets the derived state before the rescan, so values from an earlier
                        // load cannot leak into this one.
                        ComicBatchOrderDialog.this.mHasVIP = false;
                        ComicBatchOrderDialog.this.firstVipChapterId = -1L;
                        ComicBatchOrderDialog.this.startChapterId = -1L;
                        ComicBatchOrderDialog.this.lastFreeChapterId = -1L;
                        // Every index stored in inquireArray refers to this sorted order, not to
                        // the server's order.
                        List<ComicChapter> comicList = ComicHelper.getInstance().sortChapterList(chapterList.data.getChapters());

                        // One pass builds the lists and the three markers. Example: ids 11, 12,
                        // 13, 14 with VIP status 0, 0, 1, 1 give lastFreeChapterId 12,
                        // firstVipChapterId 13 and mHasVIP true. lastFreeChapterId is the last
                        // non-VIP chapter in the list, even if it comes after VIP chapters.
                        for(int i = 0; i < comicList.size(); ++i) {
                            ComicChapter chapterData = (ComicChapter)comicList.get(i);
                            if (chapterData.getVipStatus() != 1) {
                                ComicBatchOrderDialog.this.lastFreeChapterId = chapterData.getChapterId();
                            }

                            if (ComicBatchOrderDialog.this.firstVipChapterId == -1L && chapterData.getVipStatus() == 1) {
                                ComicBatchOrderDialog.this.firstVipChapterId = chapterData.getChapterId();
                            }

                            if (chapterData.getVipStatus() == 1) {
                                ComicBatchOrderDialog.this.mHasVIP = true;
                            }

                            ComicBatchOrderDialog.this.dataArray.add(chapterData);
                            ComicBatchOrderDialog.this.inquireArray.put(chapterData.getChapterId(), i);
                        }

                        // Hands the chapter list to ComicDataHelperUtils before the buy-status
                        // request starts.
                        ComicDataHelperUtils.addOrUpdateComicChaptetList(chapterList.data);
                        ComicBatchOrderDialog.this.getComicBuyStatus();
                    }
                }

            }
        });
    }

    /**
     * Requests the balance and the per-chapter price and paid state. Clearing unbuyInterfaceStatus
     * first holds back startCalculateAndDisplay until one of the callbacks below answers.
     */
    public void getComicBuyStatus() {
        this.showLoadingView(true);
        this.unbuyInterfaceStatus = false;
        SubscriptionApi.getSubscriptionInfo(this.mComicBookId, null, new QDHttpCallBack() {
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject json = qdHttpResp.getJson();
                // With code 0 and a data object, it records the balance, attaches the prices and
                // recalculates. With code 0 but no data object, neither branch runs and the dialog
                // stays in its loading state.
                if (json.optInt("code") == 0) {
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (jsonObject != null) {
                        ComicBatchOrderDialog.this.balance = jsonObject.optInt("balance");
                        JSONArray jsonArray = jsonObject.optJSONArray("chapterPriceList");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for(int i1 = 0; i1 < jsonArray.length(); ++i1) {
                                try {
                                    JSONObject statusJson = jsonArray.getJSONObject(i1);
                                    long chapterId = statusJson.optLong("chapterId");

                                    int buyStatus = statusJson.optInt("isAuthorize");
                                    int qdPrice = statusJson.optInt("price");

                                    // Each price entry is matched by id against the whole chapter
                                    // list. Chapters missing from the server list keep whatever
                                    // buy status they had before, possibly null.
                                    for (ComicChapter sectionInfo : ComicBatchOrderDialog.this.dataArray) {
                                        if (chapterId == sectionInfo.getChapterId()) {
                                            QDSectionBuyStatus status = new QDSectionBuyStatus(String.valueOf(chapterId), buyStatus);
                                            status.price = qdPrice;
                                            sectionInfo.setBuyStatus(status);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed entry is skipped, and the remaining entries are
                                    // still applied.
                                    e.printStackTrace();
                                }
                            }
                        }

                        ComicBatchOrderDialog.this.batch_order_selections_layout.setVisibility(View.VISIBLE);
                        ComicBatchOrderDialog.this.isLoaded = true;
                        ComicBatchOrderDialog.this.unbuyInterfaceStatus = true;
                        ComicBatchOrderDialog.this.startCalculateAndDisplay();
                    }
                } else {
                    // A nonzero code goes through the same path as a transport error.
                    this.onError(qdHttpResp);
                }

            }

            // Marks the request as answered and disables the order button. It shows a toast only
            // when the HTTP code is not 200, using the body's Message field or else the error
            // message. It then still recalculates, using whatever buy statuses and balance are
            // already stored.
            public void onError(QDHttpResp resp) {
                ComicBatchOrderDialog.this.unbuyInterfaceStatus = true;
                ComicBatchOrderDialog.this.loading_progressBar.setVisibility(View.GONE);
                ComicBatchOrderDialog.this.batch_order_selections_layout.setVisibility(View.VISIBLE);
                ComicBatchOrderDialog.this.batch_order_Btn.setEnabled(false);
                if (resp != null) {
                    String msg = "";
                    if (resp.getJson() != null) {
                        msg = resp.getJson().optString("Message");
                    }

                    if (resp.getCode() != 200) {
                        Message message = new Message();
                        if (TextUtils.isEmpty(msg)) {
                            msg = resp.getErrorMessage();
                        }

                        message.obj = msg;
                        // 1 is Message_Show_Toast, so the text goes through the toast throttle.
                        message.what = 1;
                        ComicBatchOrderDialog.this.handler.sendMessage(message);
                    }
                }

                ComicBatchOrderDialog.this.startCalculateAndDisplay();
            }
        });
    }

    /**
     * The order of steps matters. getSelectionsInfo computes the totals and enables the option
     * buttons; setUserSelection reads that enabled state; updateView draws the result. Only then
     * is the download listener registered.
     */
    private void startCalculateAndDisplay() {
        if (!this.unbuyInterfaceStatus) {
            Logger.d("BatchOrderDialog", "return startCalculateAndDisplay");
        } else {
            int shengyuChapters = this.getSelectionsInfo();
            this.setUserSelection(shengyuChapters);
            this.updateView();
            ComicDownloader2.getInstance().addListener(this.mDownloadListener);
        }

    }

    /**
     * Sends the exposure statistic after the base dialog is shown.
     */
    public void show() {
        super.show();
        BatchOrderStatistic.statisticExposure(this.mPageId, Long.toString(this.mComicBookId));
    }

    /**
     * Redraws the whole dialog from the current state. It shows the balance, sets the top button
     * text and top_type, shows the fee labels, works out mLocalStatus from the login state and
     * balance, and finally asks DownloadUtil for the book's stored download state.
     */
    public void updateView() {
        this.showBalance = this.balance;
        boolean isShowbalance = false;
        if (Navigator.isLogin(mContext) && balance >= 0) {
            isShowbalance = true;
        } else {
            isShowbalance = false;
        }
        String balanceString = String.format(this.mContext.getString(R.string.batch_yue), new Object[]{isShowbalance?String.valueOf(this.showBalance):" -- "});
        this.batch_order_fu_tv.setText(balanceString);
        if (!StringUtil.isBlank(this.mSaleImgUrl)) {
            this.mSaleImgView.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(this.mSaleImgView, this.mSaleImgUrl);
        } else {
            this.mSaleImgView.setVisibility(View.GONE);
        }

        // The free-files check scans local storage before it returns. With the last free chapter
        // stored and VIP chapters present, top_type is 1 for logged-in users and 0 otherwise. A
        // book with no VIP chapters always uses 0.
        if (this.isFreeLoaded()) {
            if (this.mHasVIP) {
                if (!Navigator.isLogin(this.mContext)) {
                    this.top_type = 0;
                    this.ordered_tip_tv.setText(this.getString(R.string.batch_free_chapters));
                } else {
                    this.top_type = 1;
                    this.ordered_tip_tv.setText(this.getString(R.string.batch_free_chapters_hasvip));
                }

                this.selection_type_Ordered_Btn.setVisibility(View.VISIBLE);
                this.selection_type_Ordered_divider_space.setVisibility(View.VISIBLE);
            } else {
                this.ordered_tip_tv.setText(this.getString(R.string.batch_free_chapters));
                this.selection_type_Ordered_Btn.setVisibility(View.VISIBLE);
                this.selection_type_Ordered_divider_space.setVisibility(View.GONE);
                this.top_type = 0;
            }
        } else {
            if (this.mHasVIP) {
                if (!Navigator.isLogin(this.mContext)) {
                    this.ordered_tip_tv.setText(this.getString(R.string.batch_free_hua));
                    this.top_type = 0;
                } else {
                    this.ordered_tip_tv.setText(this.getString(R.string.batch_free_chapters_hua_hasvip));
                    this.top_type = 1;
                }
            } else {
                this.ordered_tip_tv.setText(this.getString(R.string.batch_free_hua));
                this.top_type = 0;
            }

            this.selection_type_Ordered_Btn.setVisibility(View.VISIBLE);
            this.selection_type_Ordered_divider_space.setVisibility(View.VISIBLE);
        }

        // The list of paid options is shown only for books that have VIP chapters.
        if (this.mHasVIP) {
            this.selectable_layout.setVisibility(View.VISIBLE);
            Spanned start_tip = null;
            String start_name = this.mContext.getString(R.string.batch_start_defaultstring);
            // Uses the start chapter's name when startChapterId maps to an index from 1 up to the
            // list size minus 1. Index 0, a missing index or -1 keeps the default string.
            if (this.startChapterId != -1L) {
                Integer start_index = this.inquireArray.get(this.startChapterId);
                if (start_index != null && start_index > 0 && start_index < this.dataArray.size()) {
                    ComicChapter startItem = this.dataArray.get(this.inquireArray.get(this.startChapterId));
                    if (startItem != null) {
                        start_name = startItem.getChapterName();
                    }
                }
            }

            // Names longer than 10 characters are cut to 10 characters plus "...". For example, a
            // 14-character name shows its first 10 characters and then the dots.
            if (start_name.length() > 10) {
                start_name = start_name.substring(0, 10) + "...";
            }

            // API 24 and up use fromHtml with FROM_HTML_MODE_COMPACT. Older
            // versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // One template is used when the start is the chapter the dialog opened on, and
                // another when the start is the first VIP chapter.
                if (this.startChapterId == this.mSectionId) {
                    start_tip = Html.fromHtml(String.format(this.mContext.getString(R.string.batch_order_start_hua), new Object[]{"<font color=\"#A3a4a4\">" + this.mContext.getString(R.string.batch_order_start_chapter_cong) + " </font>", "<font color=\"#A3a4a4\"> " + start_name + " </font>"}), Html.FROM_HTML_MODE_COMPACT);
                } else {
                    start_tip = Html.fromHtml(String.format(this.mContext.getString(R.string.batch_order_start_hua_vip), new Object[]{"<font color=\"#A3a4a4\">" + this.mContext.getString(R.string.batch_order_start_chapter_cong) + " </font>", "<font color=\"#A3a4a4\"> " + start_name + " </font>"}), Html.FROM_HTML_MODE_COMPACT);
                }
            } else if (this.startChapterId == this.mSectionId) {
                start_tip = Html.fromHtml(String.format(this.mContext.getString(R.string.batch_order_start_hua), new Object[]{"<font color=\"#A3a4a4\">" + this.mContext.getString(R.string.batch_order_start_chapter_cong) + " </font>", "<font color=\"#A3a4a4\"> " + start_name + " </font>"}));
            } else {
                start_tip = Html.fromHtml(String.format(this.mContext.getString(R.string.batch_order_start_hua_vip), new Object[]{"<font color=\"#A3a4a4\">" + this.mContext.getString(R.string.batch_order_start_chapter_cong) + " </font>", "<font color=\"#A3a4a4\"> " + start_name + " </font>"}));
            }

            this.start_chapter_tip_tv.setText(start_tip);
            // A fee is shown only when its option is enabled, the OrderItem has the matching type,
            // its total is 0 or more and prices have loaded. Otherwise the label is hidden and set
            // to " -- ".
            if (this.fee_10_tv.isEnabled() && this.orderItem_10.type == 10 && this.orderItem_10.totalprice >= 0 && this.isLoaded) {
                this.fee_10_tv.setVisibility(View.VISIBLE);
                this.fee_10_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(this.orderItem_10.totalprice)}));
                this.fee_10_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuanqicoin_12, 0, 0, 0);
            } else {
                this.fee_10_tv.setVisibility(View.GONE);
                this.fee_10_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(" -- ")}));
                this.fee_10_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (this.fee_30_tv.isEnabled() && this.orderItem_30.type == 30 && this.orderItem_30.totalprice >= 0 && this.isLoaded) {
                this.fee_30_tv.setVisibility(View.VISIBLE);
                this.fee_30_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(this.orderItem_30.totalprice)}));
                this.fee_30_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuanqicoin_12, 0, 0, 0);
            } else {
                this.fee_30_tv.setVisibility(View.GONE);
                this.fee_30_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(" -- ")}));
                this.fee_30_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (this.fee_50_tv.isEnabled() && this.orderItem_50.type == 50 && this.orderItem_50.totalprice >= 0 && this.isLoaded) {
                this.fee_50_tv.setVisibility(View.VISIBLE);
                this.fee_50_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(this.orderItem_50.totalprice)}));
                this.fee_50_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuanqicoin_12, 0, 0, 0);
            } else {
                this.fee_50_tv.setVisibility(View.GONE);
                this.fee_50_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(" -- ")}));
                this.fee_50_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (this.fee_100_tv.isEnabled() && this.orderItem_100.type == 100 && this.orderItem_100.totalprice >= 0 && this.isLoaded) {
                this.fee_100_tv.setVisibility(View.VISIBLE);
                this.fee_100_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(this.orderItem_100.totalprice)}));
                this.fee_100_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuanqicoin_12, 0, 0, 0);
            } else {
                this.fee_100_tv.setVisibility(View.GONE);
                this.fee_100_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(" -- ")}));
                this.fee_100_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // The all option has no enabled check, so its fee shows whenever prices have loaded.
            if (this.orderItem_all.type == 999 && this.orderItem_all.totalprice >= 0 && this.isLoaded) {
                this.fee_all_tv.setVisibility(View.VISIBLE);
                this.fee_all_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(this.orderItem_all.totalprice)}));
            } else {
                this.fee_all_tv.setVisibility(View.GONE);
                this.fee_all_tv.setText(String.format(this.mContext.getString(R.string.batch_dian), new Object[]{String.valueOf(" -- ")}));
            }

            this.selection_more_tv.setText(this.mContext.getString(R.string.batch_order_more_selection));
        } else {
            this.selectable_layout.setVisibility(View.GONE);
        }

        // Runs after the sale image visibility set above, so the selected option decides the final
        // visibility.
        this.refreshSelectionButton();
        // Example: a logged-in user with balance 80 and selectedFee 120 gets INSUFFICIENT_BALANCE,
        // which shows a recharge label; with balance 200 the result is ENOUGH_BALANCE.
        if (Navigator.isLogin(mContext)) {
            if (this.balance >= 0) {
                if (this.showBalance < this.selectedFee) {
                    this.mLocalStatus = INSUFFICIENT_BALANCE;
                } else {
                    this.mLocalStatus = ENOUGH_BALANCE;
                }
            } else {
                this.mLocalStatus = ERROR_BALANCE;
            }
        } else {
            this.mLocalStatus = NOT_LOGIN;
        }

        this.showLoadingView(false);
        this.refreshDownloadBtn(this.mCoimcDownloadStatus, this.mLocalStatus);
        // Posts the stored-state query to the handler, so it runs after this redraw. A stored
        // record comes back as MESSAGE_GET_DOWNLOAD_STATE_FINISH; with no record, the current
        // status stays.
        this.handler.post(new Runnable() {
            public void run() {
                DownloadComicEntity downloadComicEntity = DownloadUtil.queryBookState(ComicBatchOrderDialog.this.mComicBookId);
                if (downloadComicEntity != null) {
                    Message message = new Message();
                    message.obj = downloadComicEntity.getStatus();
                    message.what = ComicBatchOrderDialog.MESSAGE_GET_DOWNLOAD_STATE_FINISH;
                    ComicBatchOrderDialog.this.handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * While the downloader status is 1 or 2, the button stays disabled and shows the downloader's
     * status text. Otherwise it is enabled unless a purchase or download is running, and its label
     * and colours come from localStatus. onClickListener dispatches on these labels.
     */
    private void refreshDownloadBtn(int downloadStatus, int localStatus) {
        Logger.d("789", "refreshDownloadBtn downloadStatus " + String.valueOf(downloadStatus));
        Logger.d("789", "refreshDownloadBtn localStatus " + String.valueOf(localStatus));
        if (downloadStatus != 1 && downloadStatus != 2) {
            if (!this.isDownLoading && !this.isbuying) {
                this.batch_order_Btn.setEnabled(true);
                this.setBtnProgressVisibility(View.GONE);
            } else {
                this.batch_order_Btn.setEnabled(false);
                this.setBtnProgressVisibility(View.VISIBLE);
            }

            switch(localStatus) {
                case NOT_LOGIN:
                    this.order_download_layout.setVisibility(View.VISIBLE);
                    this.batch_order_fu_tv.setVisibility(View.GONE);
                    // Free choices need no login, so they show the plain download label. Paid
                    // choices ask the user to log in first.
                    if (this.user_selection == Type_Selected_Free || this.user_selection == Type_Selected_Ordered_And_Free) {
                        this.batch_order_tv.setText(this.mContext.getString(R.string.batch_download));
                        this.batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                    } else {
                        this.batch_order_tv.setText(this.mContext.getString(R.string.dengluxiazai));
                        this.batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                    }
                    break;
                // A free choice has selectedFee 0, so with a balance of 0 or more it reaches
                // ENOUGH_BALANCE instead of this case.
                case INSUFFICIENT_BALANCE:
                    this.batch_order_fu_tv.setVisibility(View.VISIBLE);
                    this.order_download_layout.setVisibility(View.VISIBLE);
                    this.batch_order_tv.setText(String.format(this.getString(R.string.batch_chongzhi2), new Object[]{String.valueOf(this.selectedFee)}));
                    this.batch_order_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_text6));
                    this.batch_order_fu_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_text6));
                    this.batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_blue_selector);
                    break;
                case ENOUGH_BALANCE:
                    this.batch_order_fu_tv.setVisibility(View.VISIBLE);
                    if (this.user_selection == Type_Selected_Free || this.user_selection == Type_Selected_Ordered_And_Free) {
                        this.batch_order_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_1A1B1C));
                        this.batch_order_fu_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_661A1B1C));
                        this.batch_order_tv.setText(this.getString(R.string.batch_download));
                        this.batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                    } else {
                        this.batch_order_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_1A1B1C));
                        this.batch_order_fu_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_661A1B1C));
                        this.batch_order_tv.setText(String.format(this.getString(R.string.batch_order_download2), new Object[]{String.valueOf(this.selectedFee)}));
                        this.batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                    }
                    break;
                // The button is disabled here even though it was enabled above, because purchases
                // need a known balance.
                case ERROR_BALANCE:
                    this.batch_order_fu_tv.setVisibility(View.VISIBLE);
                    this.order_download_layout.setVisibility(View.VISIBLE);
                    this.batch_order_tv.setText(this.mContext.getString(R.string.xiazai));
                    this.batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                    this.batch_order_Btn.setEnabled(false);
                    break;
                default:
                    this.batch_order_fu_tv.setVisibility(View.GONE);
                    this.batch_order_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_1A1B1C));
                    this.batch_order_fu_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_661A1B1C));
                    this.batch_order_tv.setText(this.getString(R.string.batch_download));
                    this.batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
            }
        } else {
            this.batch_order_Btn.setEnabled(false);
            this.setBtnProgressVisibility(View.VISIBLE);
            this.batch_order_tv.setText(DownLoadManagerUtil.getDownStatuStr(this.mContext, downloadStatus));
        }

    }

    /**
     * Hides loading_layout whether loading is true or false. Passing true also resets the balance
     * text and disables the button; turning the button back on is left to refreshDownloadBtn.
     */
    private void showLoadingView(boolean loading) {
        this.loading_layout.setVisibility(View.GONE);
        if (loading) {
            this.batch_order_fu_tv.setText(String.format(this.mContext.getString(R.string.batch_yue), new Object[]{" -- "}));
            this.batch_order_Btn.setEnabled(false);
            this.order_download_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Enables each fixed-size option only when at least that many chapters follow the start.
     * Example: 42 chapters enable the 10 and 30 options and disable the 50 and 100 options.
     */
    private void refreshEnableButton(int chapterNum) {
        if (chapterNum < 10) {
            this.setSelection10BtnEnable(false);
            this.setSelection30BtnEnable(false);
            this.setSelection50BtnEnable(false);
            this.setSelection100BtnEnable(false);
        } else if (chapterNum < 30) {
            this.setSelection10BtnEnable(true);
            this.setSelection30BtnEnable(false);
            this.setSelection50BtnEnable(false);
            this.setSelection100BtnEnable(false);
        } else if (chapterNum < 50) {
            this.setSelection10BtnEnable(true);
            this.setSelection30BtnEnable(true);
            this.setSelection50BtnEnable(false);
            this.setSelection100BtnEnable(false);
        } else if (chapterNum < 100) {
            this.setSelection10BtnEnable(true);
            this.setSelection30BtnEnable(true);
            this.setSelection50BtnEnable(true);
            this.setSelection100BtnEnable(false);
        } else {
            this.setSelection10BtnEnable(true);
            this.setSelection30BtnEnable(true);
            this.setSelection50BtnEnable(true);
            this.setSelection100BtnEnable(true);
        }

    }

    /**
     * The button, its fee label and its tip share one enabled state. updateView checks the fee
     * label's isEnabled to decide whether to show a price.
     */
    private void setSelection10BtnEnable(boolean enable) {
        this.selection_type_10_Btn.setEnabled(enable);
        this.fee_10_tv.setEnabled(enable);
        this.selection_10_tip_tv.setEnabled(enable);
        if (enable) {
            this.fee_10_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_661A1B1C));
            this.selection_10_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_1A1B1C));
        } else {
            this.fee_10_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
            this.selection_10_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
        }

    }

    private void setSelection30BtnEnable(boolean enable) {
        this.selection_type_30_Btn.setEnabled(enable);
        this.fee_30_tv.setEnabled(enable);
        this.selection_30_tip_tv.setEnabled(enable);
        if (enable) {
            this.fee_30_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_661A1B1C));
            this.selection_30_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_1A1B1C));
        } else {
            this.fee_30_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
            this.selection_30_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
        }

    }

    private void setSelection50BtnEnable(boolean enable) {
        this.selection_type_50_Btn.setEnabled(enable);
        this.fee_50_tv.setEnabled(enable);
        this.selection_50_tip_tv.setEnabled(enable);
        if (enable) {
            this.fee_50_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_661A1B1C));
            this.selection_50_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_1A1B1C));
        } else {
            this.fee_50_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
            this.selection_50_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
        }

    }

    private void setSelection100BtnEnable(boolean enable) {
        this.selection_type_100_Btn.setEnabled(enable);
        this.fee_100_tv.setEnabled(enable);
        this.selection_100_tip_tv.setEnabled(enable);
        if (enable) {
            this.fee_100_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_661A1B1C));
            this.selection_100_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_1A1B1C));
        } else {
            this.fee_100_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
            this.selection_100_tip_tv.setTextColor(this.mContext.getResources().getColor(R.color.color_581A1B1C));
        }

    }

    /**
     * Marks exactly one option as selected. The sale image shows only for paid options when the
     * user is logged in. A value not listed here, such as -1, leaves the buttons unchanged.
     */
    private void refreshSelectionButton() {
        switch(this.user_selection) {
            case Type_Selected_Free://0
                this.selection_type_10_Btn.setSelected(false);
                this.selection_type_Ordered_Btn.setSelected(true);
                this.selection_type_30_Btn.setSelected(false);
                this.selection_type_50_Btn.setSelected(false);
                this.selection_type_100_Btn.setSelected(false);
                this.selection_type_all_Btn.setSelected(false);
                this.mSaleImgView.setVisibility(View.GONE);
                break;
            case Type_Selected_Ordered_And_Free://1
                this.selection_type_10_Btn.setSelected(false);
                this.selection_type_Ordered_Btn.setSelected(true);
                this.selection_type_30_Btn.setSelected(false);
                this.selection_type_50_Btn.setSelected(false);
                this.selection_type_100_Btn.setSelected(false);
                this.selection_type_all_Btn.setSelected(false);
                this.mSaleImgView.setVisibility(View.GONE);
                break;
            case Type_Selected_10://10
                this.selection_type_10_Btn.setSelected(true);
                this.selection_type_Ordered_Btn.setSelected(false);
                this.selection_type_30_Btn.setSelected(false);
                this.selection_type_50_Btn.setSelected(false);
                this.selection_type_100_Btn.setSelected(false);
                this.selection_type_all_Btn.setSelected(false);
                if (Navigator.isLogin(mContext)) {
                    this.mSaleImgView.setVisibility(View.VISIBLE);
                } else {
                    this.mSaleImgView.setVisibility(View.GONE);
                }
                break;
            case Type_Selected_30://30
                this.selection_type_10_Btn.setSelected(false);
                this.selection_type_Ordered_Btn.setSelected(false);
                this.selection_type_30_Btn.setSelected(true);
                this.selection_type_50_Btn.setSelected(false);
                this.selection_type_100_Btn.setSelected(false);
                this.selection_type_all_Btn.setSelected(false);
                if (Navigator.isLogin(mContext)) {
                    this.mSaleImgView.setVisibility(View.VISIBLE);
                } else {
                    this.mSaleImgView.setVisibility(View.GONE);
                }
                break;
            case Type_Selected_50://50
                this.selection_type_10_Btn.setSelected(false);
                this.selection_type_Ordered_Btn.setSelected(false);
                this.selection_type_30_Btn.setSelected(false);
                this.selection_type_50_Btn.setSelected(true);
                this.selection_type_100_Btn.setSelected(false);
                this.selection_type_all_Btn.setSelected(false);
                if (Navigator.isLogin(mContext)) {
                    this.mSaleImgView.setVisibility(View.VISIBLE);
                } else {
                    this.mSaleImgView.setVisibility(View.GONE);
                }
                break;
            case Type_Selected_100://100
                this.selection_type_10_Btn.setSelected(false);
                this.selection_type_Ordered_Btn.setSelected(false);
                this.selection_type_30_Btn.setSelected(false);
                this.selection_type_50_Btn.setSelected(false);
                this.selection_type_100_Btn.setSelected(true);
                this.selection_type_all_Btn.setSelected(false);
                if (Navigator.isLogin(mContext)) {
                    this.mSaleImgView.setVisibility(View.VISIBLE);
                } else {
                    this.mSaleImgView.setVisibility(View.GONE);
                }
                break;
            case Type_Selected_all://999
                this.selection_type_10_Btn.setSelected(false);
                this.selection_type_Ordered_Btn.setSelected(false);
                this.selection_type_30_Btn.setSelected(false);
                this.selection_type_50_Btn.setSelected(false);
                this.selection_type_100_Btn.setSelected(false);
                this.selection_type_all_Btn.setSelected(true);
                if (Navigator.isLogin(mContext)) {
                    this.mSaleImgView.setVisibility(View.VISIBLE);
                } else {
                    this.mSaleImgView.setVisibility(View.GONE);
                }
                break;
        }

    }


    /**
     * The start is the first VIP chapter, unless the chapter the dialog opened on is itself VIP,
     * in which case that chapter wins. With no VIP chapters the result is -1.
     */
    private long getStartChapter() {
        long startChapter = -1L;
        if (this.firstVipChapterId != -1L) {
            startChapter = this.firstVipChapterId;
        }

        // the current chapter is the start when it is a VIP chapter
        Integer index = this.inquireArray.get(this.mSectionId);
        ComicChapter start;
        if (index != null && index >= 0 && this.dataArray.size() > 0 && index < this.dataArray.size()) {
            start = this.dataArray.get(index);
            if (start != null && start.getVipStatus() == 1) {
                startChapter = start.getChapterId();
            }
        }

        return startChapter;
    }


    /**
     * Walks the sorted list once. j counts every chapter from the start onward, k counts the
     * unpaid VIP chapters among them, and totalfee adds up their prices. The totals are saved when
     * j reaches 10, 30, 50 and 100. It returns j, which decides which options can be chosen.
     */
    private int getSelectionsInfo() {
        int j = 0;
        int k = 0;
        int totalfee = 0;
        int count_free = 0;
        int count_free_and_order = 0;
        int count_10 = 0;
        int count_30 = 0;
        int count_50 = 0;
        int count_100 = 0;
        int count_all = 0;
        int price_10 = 0;
        int price_30 = 0;
        int price_50 = 0;
        int price_100 = 0;
        int price_all = 0;
        boolean hasStart = false;
        this.startChapterId = this.getStartChapter();

        for(int i = 0; i < this.dataArray.size(); ++i) {
            ComicChapter item = this.dataArray.get(i);
            // Once the start chapter is found, every later chapter counts. If startChapterId is -1
            // and no chapter matches, j stays 0 and all paid totals are 0.
            if (item.getChapterId() == this.startChapterId) {
                hasStart = true;
            }

            if (item.getVipStatus() != 1) {
                ++count_free;
            }

            // Counts chapters that can be downloaded without paying: non-VIP chapters, plus VIP
            // chapters already marked paid.
            if (item.getVipStatus() != 1 || item.getVipStatus() == 1 && item.getBuyStatus() != null && item.getBuyStatus().isSectionPaid()) {
                ++count_free_and_order;
            }

            if (hasStart) {
                ++j;
                // A VIP chapter with no buy status is counted neither as unpaid nor in the price.
                if (item.getVipStatus() == 1 && item.getBuyStatus() != null && !item.getBuyStatus().isSectionPaid()) {
                    totalfee += item.getBuyStatus() != null ? item.getBuyStatus().price : 0;
                    ++k;
                }
            }

            // These checks run after the increment, so each total includes the chapter that
            // brought j to that size.
            if (j == 10) {
                price_10 = totalfee;
                count_10 = k;
            }

            if (j == 30) {
                price_30 = totalfee;
                count_30 = k;
            }

            if (j == 50) {
                price_50 = totalfee;
                count_50 = k;
            }

            if (j == 100) {
                price_100 = totalfee;
                count_100 = k;
            }

            // The all option covers every chapter from the start to the end of the list.
            price_all = totalfee;
            count_all = k;
        }

        // A size the list never reached takes the full total. Example: 20 chapters from the start
        // keep the saved total for 10, while the 30, 50 and 100 options all get the totals for
        // those 20.
        if (j <= 10) {
            price_10 = totalfee;
            count_10 = k;
            price_30 = totalfee;
            count_30 = k;
            price_50 = totalfee;
            count_50 = k;
            price_100 = totalfee;
            count_100 = k;
        } else if (j <= 30) {
            price_30 = totalfee;
            count_30 = k;
            price_50 = totalfee;
            count_50 = k;
            price_100 = totalfee;
            count_100 = k;
        } else if (j <= 50) {
            price_50 = totalfee;
            count_50 = k;
            price_100 = totalfee;
            count_100 = k;
        } else if (j <= 100) {
            price_100 = totalfee;
            count_100 = k;
        }

        // The two free options cost nothing, and their type values match
        // Type_Selected_Ordered_And_Free and Type_Selected_Free.
        this.itemFreeAndOrdered = new OrderItem();
        this.itemFreeAndOrdered.totalcounts = count_free_and_order;
        this.itemFreeAndOrdered.totalprice = 0;
        this.itemFreeAndOrdered.type = 1;
        this.itemFree = new OrderItem();
        this.itemFree.totalcounts = count_free;
        this.itemFree.totalprice = 0;
        this.itemFree.type = 0;
        this.orderItem_10 = new OrderItem();
        this.orderItem_10.totalcounts = count_10;
        this.orderItem_10.totalprice = price_10;
        this.orderItem_10.type = 10;
        this.orderItem_30 = new OrderItem();
        this.orderItem_30.totalcounts = count_30;
        this.orderItem_30.totalprice = price_30;
        this.orderItem_30.type = 30;
        this.orderItem_50 = new OrderItem();
        this.orderItem_50.totalcounts = count_50;
        this.orderItem_50.totalprice = price_50;
        this.orderItem_50.type = 50;
        this.orderItem_100 = new OrderItem();
        this.orderItem_100.totalcounts = count_100;
        this.orderItem_100.totalprice = price_100;
        this.orderItem_100.type = 100;
        this.orderItem_all = new OrderItem();
        this.orderItem_all.totalcounts = count_all;
        this.orderItem_all.totalprice = price_all;
        this.orderItem_all.type = 999;
        // Must run before setUserSelection, because setDefaultSelection reads the buttons' enabled
        // state set here.
        this.refreshEnableButton(j);
        return j;
    }


    /**
     * type holds a Type_Selected value. totalcounts is the number of unpaid VIP chapters for paid
     * options, or of free chapters for the free options. totalprice is what the option costs.
     */
    private class OrderItem {
        public int type;
        public int totalcounts = 0;
        public int totalprice = 0;

        private OrderItem() {
        }
    }

    /**
     * Settles the choice first, then copies the matching price into selectedFee and rebuilds
     * mSelectedChapterIds. Any unknown choice is treated as the free option.
     */
    private void setUserSelection(int shengyuChapters) {
        this.setDefaultSelection(shengyuChapters);
        switch(this.user_selection) {
            case Type_Selected_Free://0
                this.selectedFee = this.itemFree.totalprice;
                break;
            case Type_Selected_Ordered_And_Free://1
                this.selectedFee = this.itemFreeAndOrdered.totalprice;
                break;
            case Type_Selected_10://10
                this.selectedFee = this.orderItem_10.totalprice;
                break;
            case Type_Selected_30://30
                this.selectedFee = this.orderItem_30.totalprice;
                break;
            case Type_Selected_50://50
                this.selectedFee = this.orderItem_50.totalprice;
                break;
            case Type_Selected_100://100
                this.selectedFee = this.orderItem_100.totalprice;
                break;
            case Type_Selected_all://999
                this.selectedFee = this.orderItem_all.totalprice;
                break;
            default:
                this.selectedFee = this.itemFree.totalprice;
        }

        this.filterData(this.user_selection);
    }

    /**
     * Keeps a previous paid choice if its button is still enabled; the all option is kept
     * unconditionally. Otherwise a default is chosen. Example: 50 was chosen but only 40 chapters
     * remain, so the 50 button is disabled and the choice falls back to the default.
     */
    private void setDefaultSelection(int shengyuChapters) {
        if (this.user_selection == Type_Selected_10 || this.user_selection == Type_Selected_30 || this.user_selection == Type_Selected_50 || this.user_selection == Type_Selected_100 || this.user_selection == Type_Selected_all) {
            if (this.user_selection == Type_Selected_10 && !this.selection_type_10_Btn.isEnabled()) {
                this.setDefaultSelectionOld(shengyuChapters);
            }

            if (this.user_selection == Type_Selected_30 && !this.selection_type_30_Btn.isEnabled()) {
                this.setDefaultSelectionOld(shengyuChapters);
            }

            if (this.user_selection == Type_Selected_50 && !this.selection_type_50_Btn.isEnabled()) {
                this.setDefaultSelectionOld(shengyuChapters);
            }

            if (this.user_selection == Type_Selected_100 && !this.selection_type_100_Btn.isEnabled()) {
                this.setDefaultSelectionOld(shengyuChapters);
            }
        } else {
            this.setDefaultSelectionOld(shengyuChapters);
        }

    }

    /**
     * Chooses the default. With mIsVip 1, or with the last free chapter stored and VIP chapters
     * present, it picks the all option under 10 remaining chapters and the 10 option otherwise.
     * Any other book with VIP chapters gets free plus paid, and a book without VIP chapters gets
     * free only.
     */
    private void setDefaultSelectionOld(int shengyuChapters) {
        if (this.mIsVip == 1) {
            if (shengyuChapters < 10) {
                this.user_selection = 999;
            } else {
                this.user_selection = Type_Selected_10;
            }
        } else if (this.isFreeLoaded()) {
            if (this.mHasVIP) {
                if (shengyuChapters < 10) {
                    this.user_selection = 999;
                } else {
                    this.user_selection = Type_Selected_10;
                }
            } else {
                this.user_selection = Type_Selected_Free;
            }
        } else if (this.mHasVIP) {
            this.user_selection = Type_Selected_Ordered_And_Free;
        } else {
            this.user_selection = Type_Selected_Free;
        }

    }

    // true when the last free chapter is already among the locally stored chapter files
    private boolean isFreeLoaded() {
        boolean load = false;

        try {
            // The folder scan is submitted to ThreadPool, and the caller waits on future.get(), so
            // every call blocks until the scan ends. Any exception leaves the result false.
            Future future = ThreadPool.getInstance(0).submit(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    boolean isload = false;
                    File dir = new File(QDPath.getBookUserPath(ComicBatchOrderDialog.this.mComicBookId, QDUserManager.getInstance().getQDUserId()));
                    ComicBatchOrderDialog.this.downLoadChapters.clear();
                    if (dir.exists()) {
                        String[] files = dir.list();
                        if (files != null) {

                            for(String f : files) {
                                // Removes ".cc" and ".qd" wherever they appear in the name; for
                                // example, "1234.cc" becomes "1234".
                                ComicBatchOrderDialog.this.downLoadChapters.add(f.replace(".cc", "").replace(".qd", ""));
                            }
                        }
                    }

                    // Compares against the decimal text of lastFreeChapterId, so a book with no
                    // free chapters looks for "-1".
                    if (dir.exists() && dir.list() != null && dir.list().length > 0 && ComicBatchOrderDialog.this.downLoadChapters.contains(String.valueOf(ComicBatchOrderDialog.this.lastFreeChapterId))) {
                        isload = true;
                    }

                    return Boolean.valueOf(isload);
                }
            });
            load = ((Boolean)future.get()).booleanValue();
            Logger.d("result:" + load);
        } catch (Exception e) {
            Logger.exception(e);
        }

        return load;
    }

    /**
     * Rebuilds mSelectedChapterIds for a choice. The fixed-size options and the all option take up
     * to N chapters in list order from the start chapter, paid or not. The free-plus-paid option
     * takes non-VIP and paid chapters, and every other value takes non-VIP chapters only.
     */
    private void filterData(int user_selection) {
        this.mSelectedChapterIds.clear();
        this.startChapterId = this.getStartChapter();
        int chapterCounts = -1;
        switch(user_selection) {
            case Type_Selected_Free:
                chapterCounts = -1;
                break;
            case Type_Selected_Ordered_And_Free:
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
            case Type_Selected_all:
                // The all option uses the list size as its count, so it takes every chapter from
                // the start to the end.
                if (this.dataArray != null) {
                    chapterCounts = this.dataArray.size();
                }
                break;
            default:
                chapterCounts = -1;
        }

        int j = 0;
        boolean hasStart = false;

        for(int i = 0; i < this.dataArray.size(); ++i) {
            ComicChapter item = this.dataArray.get(i);
            // Example: the 10 option with the start at index 3 of 8 chapters selects indexes 3 to
            // 7, which is fewer than 10 because the list ends.
            if (chapterCounts > 0) {
                if (j < chapterCounts) {
                    if (item.getChapterId() == this.startChapterId) {
                        hasStart = true;
                    }

                    if (hasStart) {
                        this.mSelectedChapterIds.add(item.getChapterId());
                        ++j;
                    }
                }
            } else if (user_selection == Type_Selected_Ordered_And_Free) {
                if (item.getVipStatus() != 1 || item.getVipStatus() == 1 && item.getBuyStatus() != null && item.getBuyStatus().isSectionPaid()) {
                    this.mSelectedChapterIds.add(item.getChapterId());
                    ++j;
                }
            } else {
                boolean isFree = item.getVipStatus() == 1 ? false : true;
                if (isFree) {
                    this.mSelectedChapterIds.add(item.getChapterId());
                    ++j;
                }
            }
        }

    }

    private void goCharge() {
        Navigator.openCharge();

    }

    /**
     * Collects the chosen chapters in sorted list order and adds up the price of the unpaid VIP
     * chapters among them. It stops early if the host activity is finishing, and shows a toast
     * instead when there is no network.
     */
    private void buySomeChapter() {
        Logger.e("buySomeChapter");
        if (this.mContext instanceof AppCompatActivity && ((AppCompatActivity)this.mContext).isFinishing()) {
            return;
        }

        if (!NetworkUtil.isNetworkReachable()) {
            Message message = new Message();
            message.obj = ErrorCode.getResultMessage(-10004);
            message.what = Message_Show_Toast;
            this.handler.sendMessage(message);
        } else {
            int total = 0;
            int count = 0;
            ArrayList<ComicChapter> chapters = new ArrayList();

            for(int i = 0; i < this.dataArray.size(); ++i) {
                ComicChapter item = this.dataArray.get(i);
                if (this.mSelectedChapterIds.contains(item.getChapterId())) {
                    ++count;
                    if (item.getVipStatus() == 1 && item.getBuyStatus() != null && !item.getBuyStatus().isSectionPaid()) {
                        total += item.getBuyStatus() != null ? item.getBuyStatus().price : 0;
                    }

                    chapters.add(item);
                }
            }

            int cou = count;
            // An empty selection, such as a paid option when no start chapter exists, shows a
            // toast asking the user to choose chapters.
            if (count == 0) {
                Message message = new Message();
                message.obj = this.mContext.getString(R.string.qing_xuanzhe_zhangjie);
                message.what = Message_Show_Toast;
                this.handler.sendMessage(message);
            } else {
                this.startBuy(3, chapters, total);
                // The chapter count is saved in settings only when more than one chapter is
                // chosen.
                if (cou > 1) {
                    QDConfig.getInstance().SetSetting("SettingLastBuyChapter", "" + cou);
                }

            }
        }
    }

    /**
     * Locks the dialog, records the chosen chapters in mBuyChapterList, and sends a purchase
     * request for the chapters that still need paying. The whole chosen list, free chapters
     * included, is then downloaded.
     */
    private void startBuy(final int type, @NonNull ArrayList<ComicChapter> BuyChapterList, final int price) {
        Logger.e("startBuy");
        if (!NetworkUtil.isNetworkReachable()) {
            Message message = new Message();
            message.obj = ErrorCode.getResultMessage(-10004);
            message.what = Message_Show_Toast;
            this.handler.sendMessage(message);
        } else {
            BatchOrderStatistic.statisticSubscribeStart(this.mPageId, mComicBookId + "", mSectionId + "");
            if (this.charge_loading.getVisibility() == View.VISIBLE) {
                this.charge_loading.setVisibility(View.GONE);
            }

            this.isbuying = true;
            this.batch_order_Btn.setEnabled(false);
            this.setBtnProgressVisibility(View.VISIBLE);
            // Resets the per-purchase tracking that onChapterStateChange uses.
            this.mBuyChapterList.clear();

            for (ComicChapter comicChapter : BuyChapterList) {
                this.mBuyChapterList.put(comicChapter.getChapterId(), comicChapter);
            }

            this.mDownLoadSucCount = 0;
            List<Long> ids = new ArrayList<>();

            // only unpaid VIP chapters with a positive price need to be bought
            for (ComicChapter item : BuyChapterList) {
                // A chapter is included only if it is VIP, has a buy status, is not yet paid and
                // has a price above 0.
                if (item.getVipStatus() == 1
                        && item.getBuyStatus() != null
                        && !item.getBuyStatus().isSectionPaid() && (item.getBuyStatus() != null ? item.getBuyStatus().price : 0) > 0) {
                    ids.add(item.getChapterId());
                }
            }

            if (ids.size() > 0) {
                // The response is handled on the main thread. Any nonzero code shows the server
                // message and sends Order_Fail and Download_Finshed, which unlock the dialog and
                // fetch the buy status again.
                NetSource.getBuyComicObservable(this.mComicBookId, ids)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ApiResponse<Object>>() {
                            @Override
                            public void accept(ApiResponse<Object> resp) throws Exception {
                                if (resp.code != 0) {
                                    Message toast_message = new Message();
                                    toast_message.what = Message_Show_Toast;
                                    toast_message.obj = resp.message;
                                    handler.sendMessage(toast_message);
                                    ComicBatchOrderDialog.this.handler.sendEmptyMessage(Message_Order_Fail);
                                    ComicBatchOrderDialog.this.handler.sendEmptyMessage(Message_Download_Finshed);
                                } else {
                                    ComicBatchOrderDialog.this.handler.sendEmptyMessage(Message_Order_Succ);
                                    addComic(mComicBookId);
                                    downloadStart(BuyChapterList);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            // A transport error resets the dialog the same way as a rejected
                            // order, but without a toast.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.exception(throwable);
                                ComicBatchOrderDialog.this.handler.sendEmptyMessage(Message_Order_Fail);
                                ComicBatchOrderDialog.this.handler.sendEmptyMessage(Message_Download_Finshed);
                            }
                        });
            } else {
                // Nothing is left to pay for, so the code reports success and goes straight to
                // downloading.
                this.handler.sendEmptyMessage(Message_Order_Succ);
                this.addComic(this.mComicBookId);
                this.downloadStart(BuyChapterList);
            }
        }
    }

    /**
     * Checks the connection before downloading. Without a network it shows a toast and ends the
     * cycle. On a non-Wi-Fi connection it asks the user first: button index 1 goes ahead, and any
     * other button ends the cycle. On Wi-Fi it downloads right away.
     */
    private void downloadStart(final List<ComicChapter> chapterList) {
        if (!NetworkUtil.isNetworkReachable()) {
            Message toast_message = new Message();
            toast_message.what = Message_Show_Toast;
            toast_message.obj = this.mContext.getResources().getString(R.string.no_network_msg);
            this.handler.sendMessage(toast_message);
            this.handler.sendEmptyMessage(Message_Download_Finshed);
        } else if (!NetworkUtil.isWifiAvailable()) {
            NoWifiDialog dialog = new NoWifiDialog(this.mContext, new EcyBaseDialog.ClickBtnCallBack() {
                public void onClickBtn(int btnIndex) {
                    if (btnIndex == 1) {
                        ComicBatchOrderDialog.this.downloadRealStart(chapterList);
                    } else {
                        ComicBatchOrderDialog.this.handler.sendEmptyMessage(Message_Download_Finshed);
                    }
                }

                public void onRefreshUI() {
                }
            });
            dialog.show();
            // Reports the shown dialog to VdsAgent under the first class type that
            // VdsAgent.isRightClass matches.
            boolean shown = false;
            if (VdsAgent.isRightClass("com/daltetix/ui/dialog/NoWifiDialog", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) (Object) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/daltetix/ui/dialog/NoWifiDialog", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/daltetix/ui/dialog/NoWifiDialog", "show", "()V", "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                shown = true;
            }
            if (!shown && VdsAgent.isRightClass("com/daltetix/ui/dialog/NoWifiDialog", "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
            }
        } else {
            this.downloadRealStart(chapterList);
        }

    }

    /**
     * Marks the download as running, shows the downloader's status-1 label and a toast, and hands
     * the chapters to ComicDownloader2 with the book name from mCurrentBookItem, which requestDir
     * set. Dismissing afterwards runs mOnDismissListener, which unregisters mDownloadListener from
     * ComicDownloader2.
     */
    private void downloadRealStart(List<ComicChapter> chapterList) {
        this.isDownLoading = true;
        this.mBuyCount = chapterList.size();
        if (this.mBuyCount > 0) {
            this.batch_order_Btn.setEnabled(false);
            this.setBtnProgressVisibility(View.VISIBLE);
            this.batch_order_tv.setText(DownLoadManagerUtil.getDownStatuStr(this.mContext, 1));
            String tip = this.mContext.getString(R.string.batch_order_downloading);
            Message message = new Message();
            message.obj = tip;
            message.what = Message_Show_Toast;
            this.handler.sendMessage(message);
            ComicDownloader2.getInstance().download(this.mComicBookId, this.mCurrentBookItem.BookName, this.mCpid, this.mCpbid, chapterList, false, this.mDownloadListener);
            this.dismiss();
        }

    }

    /**
     * Runs on the downloader's callback thread. It touches no views itself and forwards every
     * change through handler messages.
     */
    DownloadListener mDownloadListener = new DownloadListener() {
        public void onBookStateChange(long bid, int count, int chapterNum, int status) {
            if (bid == ComicBatchOrderDialog.this.mComicBookId) {
                // The field is updated here right away, so a repeat of the same status is not sent
                // again.
                if (ComicBatchOrderDialog.this.mCoimcDownloadStatus != status) {
                    Message messageRefreshTextView = new Message();
                    messageRefreshTextView.obj = status;
                    messageRefreshTextView.what = ComicBatchOrderDialog.MESSAGE_REFRESH_DOWNLOAD_TEXTVIEW;
                    ComicBatchOrderDialog.this.handler.sendMessage(messageRefreshTextView);
                    ComicBatchOrderDialog.this.mCoimcDownloadStatus = status;
                }

                // Status 5 for this book clears the purchase tracking, shows the success toast and
                // ends the cycle through Message_Download_Finshed.
                if (status == 5 && bid == ComicBatchOrderDialog.this.mComicBookId) {
                    ComicBatchOrderDialog.this.mBuyChapterList.clear();
                    String tip = ComicBatchOrderDialog.this.mContext.getString(R.string.batch_download_success);
                    Message finish = new Message();
                    finish.obj = tip;
                    finish.what = ComicBatchOrderDialog.Message_Show_Toast;
                    ComicBatchOrderDialog.this.handler.sendMessage(finish);
                    ComicBatchOrderDialog.this.handler.sendEmptyMessage(ComicBatchOrderDialog.Message_Download_Finshed);
                }
            }

        }

        public void onChapterStateChange(long bid, long cid, int count, int chapterNum, int status) {
            // Each chapter reporting status 5 is counted only if it belongs to the current
            // purchase, but the listener message is sent for every such chapter of this book.
            if (bid == ComicBatchOrderDialog.this.mComicBookId && status == 5) {
                ComicChapter item = (ComicChapter)ComicBatchOrderDialog.this.mBuyChapterList.get(cid);
                if (item != null) {
                    ComicBatchOrderDialog.this.mDownLoadSucCount++;
                    ComicBatchOrderDialog.this.mBuyChapterList.remove(cid);
                }

                Message messageChapterDownloadSucc = new Message();
                messageChapterDownloadSucc.arg2 = 1;
                messageChapterDownloadSucc.obj = cid;
                messageChapterDownloadSucc.what = ComicBatchOrderDialog.Message_Chapter_Download_Succ;
                ComicBatchOrderDialog.this.handler.sendMessage(messageChapterDownloadSucc);
            }

        }
    };

    /**
     * Prefers the shelf's own BookItem and falls back to the one built from the chapter list. The
     * item is marked as a comic, and it is added only when the book is not already on the shelf.
     */
    public void addComic(long comicId) {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(this.mComicBookId);
        if (item == null && this.mCurrentBookItem != null) {
            item = this.mCurrentBookItem;
        }

        if (item != null) {
            item.Type = "comic";
        }
        if (item != null && !QDBookManager.getInstance().isBookInShelf(this.mComicBookId)) {
            QDBookManager.getInstance().AddBook(item, false, false, null);
        }

    }

    /**
     * Shows the alert only when the user is not logged in. Confirming opens recharge when
     * isLessMoney is true, or else login when isLogin is true.
     */
    public void showAlert(String msg, final boolean isLessMoney, final boolean isLogin) {
        if (!Navigator.isLogin(mContext)) {
            QDDialogUtils.showAlert(this.mContext, this.mContext.getString(R.string.tishi), msg, this.mContext.getString(R.string.queren), (String)null, new DialogInterface.OnClickListener() {
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    if (isLessMoney) {
                        Navigator.openCharge();
                    } else if (isLogin) {
                        Navigator.openLogin(mContext, 99);
                    }

                }
            }, (DialogInterface.OnClickListener)null);
        }

    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Option clicks are allowed only when no purchase or download is running.
     */
    private boolean canOperiate() {
        return !this.isbuying && !this.isDownLoading;
    }

    public void onDestroy() {
    }

    /**
     * Points the dialog at another book and chapter and clears the choice, so the next calculation
     * picks a default. Call init afterwards to load the new data.
     */
    public void reSet(long bookid, long chapterid) {
        this.user_selection = -1;
        this.mComicBookId = bookid;
        this.mSectionId = chapterid;
    }

    public void init() {
        this.requestDir();
    }

    /**
     * After a recharge, if the dialog is showing and isOtherCharge is false, it shows the charge
     * spinner and fetches the buy status again after 5000 ms.
     */
    public void chargeSucc() {
        if (!this.isOtherCharge && this.isShowing()) {
            this.charge_loading.setVisibility(View.VISIBLE);
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    ComicBatchOrderDialog.this.getComicBuyStatus();
                }
            }, 5000L);
        }

    }

    /**
     * Callbacks to the host. onOrdered receives the dialog's chapter id after a successful order.
     * onDownLoadChanged receives each finished chapter's id, or 0 when a cycle ends.
     */
    public interface DirectoryChangedListener {
        void onOrdered(long chapterId);

        void onDownLoadChanged(long chapterId);
    }
}
