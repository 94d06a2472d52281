/*
 * Shows a dialog that lets a reader either download a comic's free chapters or buy the whole comic
 * and download all of it, with price, balance and download progress. Building the dialog starts
 * two requests in parallel: the chapter list and the subscription info. Each request sets its own
 * done flag, and the view is filled in only after both succeed. The main button's label comes from
 * login state, from the balance compared with the selected fee, and from the downloader's status.
 * A click on the button chooses login, top-up, purchase or download by comparing that label with
 * the same strings. Purchase and downloader callbacks post Messages to a handler whose
 * handleMessage clears busy flags, shows spaced-out toasts and notifies a
 * DirectoryChangedListener.
 */
package com.daltetix.ui.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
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
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.ecyview.SVGTextView;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.progressbar.CircleProgressBar;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.util.apputils.StringUtil;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Dialog subclass that is also the callback of its own WeakReferenceHandler, so every Message sent
 * through handler below is processed in handleMessage.
 */
public class ComicAllSectionBatchOrderDialog extends QDBaseDialog implements Handler.Callback {
    private Context mContext;
    private String mComicId;
    private String mSectionId;
    private int mIsVip = 0;
    private long mCurrentChapterId = 0;
    /**
     * Full chapter list from the last successful fetch; it is cleared and refilled only when a
     * response contains at least one chapter.
     */
    private List<ComicChapter> mAllChapterList = new ArrayList<>();
    /**
     * Subset of mAllChapterList whose VIP status is anything but 1; this is the list the free
     * download option hands to the downloader.
     */
    private List<ComicChapter> mFreeChapterList = new ArrayList<>();
    private ArrayList<Long> mSelectedChapterIds = new ArrayList<>();
    private DirectoryChangedListener directoryChangedListener;

    /**
     * Values stored in user_selection: -1 until the first full load, 0 for the free-chapter
     * download, 999 for buying the whole comic.
     */
    private static final int Type_Selected_Default = -1;
    private static final int Type_Selected_Free = 0;
    private static final int Type_Selected_all = 999;

    private long mCpid;
    private long mCpbid;

    private String mComicBookName;

    private int Price = 0;

    // 限免相关字段
    private boolean isMTMBook;
    private int MTMActivityType;
    private String MTMTip;
    private int MTMTotalRebatePrice = -1;
    private int MTMTotalFixPrice = -1;

    /**
     * Balance copied at each updateView; -1 means no balance has been received yet, which is shown
     * as " -- ".
     */
    private int showBalance = -1;
    private int balance = -1;
    private int freeBalance = 0;
    private int wholeSale;
    private int top_type = 0;
    /**
     * Cached id of the first chapter with VIP status 1. The value -1 makes updateView search
     * mAllChapterList again, which is why init resets it.
     */
    private long firstVipChapterId = -1;
    private int user_selection = -1;
    private int isAutoBuy;
    private boolean mHasVIP = false;
    /**
     * True from the start of a purchase until Message_Order_Succ or Message_Order_Fail is handled;
     * while set, selection clicks are ignored and the button stays disabled.
     */
    private boolean isbuying = false;
    private boolean downloadstatus = true;
    private boolean unbuyInterfaceStatus = false;
    private boolean isLoaded = false;
    public boolean isOtherCharge = false;
    /**
     * Set only when a non-empty chapter list is handed to the downloader, and cleared when
     * Message_Download_Finshed is handled.
     */
    private boolean isDownLoading = false;
    private boolean isContainsTimeLimitedChapters = false;
    /**
     * Done flags of the two parallel requests in getAllBookPrice; startCalculateAndDisplay fills
     * in the view only when both are true.
     */
    private boolean getChapterFullListOver = false;
    private boolean getAuthorizeOver = false;

    private String lastFreeChapterId;
    private String firstVipChapterName;
    private long firstUnAuthorizeVipChapterId;
    private String startChapterId;
    private String mSaleImgUrl;

    private RelativeLayout batch_order_Btn;
    private LinearLayout batch_order_txt_layout;
    private LinearLayout batch_order_selections_layout;
    private RelativeLayout selection_zhengben_Ordered_Btn;
    private SVGTextView selection_zhengben_Ordered_tv;
    private TextView selection_zhengben_Ordered_tip_tv;
    private RelativeLayout selection_type_Ordered_Btn;
    private View selection_type_Ordered_divider_space;
    private SVGTextView selection_Ordered_fee_tv;
    private TextView ordered_tip_tv;
    private TextView start_chapter_tip_tv;
    private TextView batch_order_tv;
    private TextView batch_order_fu_tv;
    private TextView zhekou_tv;
    private ProgressBar batch_order_loading_Progress;
    private LinearLayout progress_layout;
    private RelativeLayout order_download_layout;
    private ImageView mSaleImgView;

    private LinearLayout loading_layout;
    private ProgressBar loading_progressBar;
    private TextView loading_fail_tv;

    private CircleProgressBar charge_loading;

    /**
     * Fee compared with the balance to pick the button state, and shown in the top-up and buy
     * labels; setUserSelection sets it to 0 for the free option.
     */
    private int selectedFee = 0;
    /**
     * Whole-comic price from the subscription info, forced to 0 when isAuthorize is 1 so the
     * option shows no cost for an authorized comic.
     */
    private int mAllBookPrice = 0;
    private int isAuthorize = 0;

    /**
     * Local states passed to refreshDownloadBtn, whose switch uses the literal values 101 to 104,
     * so these numbers must keep matching those cases.
     */
    private static final int INSUFFICIENT_BALANCE = 102;
    private static final int ENOUGH_BALANCE = 103;
    private static final int NOT_LOGIN = 101;
    private static final int ERROR_BALANCE = 104;

    private static final String Tag = "BatchOrder";
    //Message.what
    private int mBuyCount = 0;
    /**
     * Message.what codes handled in handleMessage; senders include the purchase observable, the
     * download listener and the download-state query.
     */
    private static final int Message_Show_Toast = 1;
    private static final int Message_Order_Succ = 2;
    private static final int Message_Order_Fail = 3;
    private static final int Message_Chapter_Download_Succ = 4;
    private static final int Message_Download_Finshed = 5;
    private static final int Message_Update_Finshed = 6;
    private static final int Message_Discount_Succ = 7;
    private static final int Message_Discount_Fail = 8;
    private static final int MESSAGE_REFRESH_DOWNLOAD_TEXTVIEW = 9;
    private static final int MESSAGE_GET_DOWNLOAD_STATE_FINISH = 10;
    /**
     * Time in milliseconds of the last toast shown, used by handleMessage to keep toasts at least
     * 2000 ms apart.
     */
    private long Toast_time_tag = 0;
    private WeakReferenceHandler handler;

    /**
     * Set when a click sends the user to login or top-up, so that onResume knows to reset the view
     * and fetch prices again.
     */
    private boolean resumeFromCharge = false;

    private String mPageId;
    /**
     * Last download status reported for this comic by the downloader or the stored-state query; 0
     * until one arrives.
     */
    private int mCoimcDownloadStatus = 0;
    /**
     * Last NOT_LOGIN, INSUFFICIENT_BALANCE, ENOUGH_BALANCE or ERROR_BALANCE value computed by
     * updateView, reused when only the download status changes.
     */
    private int mLocalStatus = 0;

    /**
     * The handler is created before getAllBookPrice because the fetch's error path sends its toast
     * message through it.
     */
    public ComicAllSectionBatchOrderDialog(Context context, String comicId, String sectionId, String pageId) {
        super(context);
        mPageId = pageId;
        handler = new WeakReferenceHandler(this);
        mSectionId = sectionId;
        mComicId = comicId;
        mContext = context;
        getAllBookPrice();
        setTransparent(true);
    }

    /**
     * Same as the other constructor but presets mCpid and mCpbid; a successful chapter-list fetch
     * overwrites both with the server's values.
     */
    public ComicAllSectionBatchOrderDialog(Context context, String comicId, long cpbid, long cpid, String sectionId, String pageId) {
        super(context);
        mPageId = pageId;
        handler = new WeakReferenceHandler(this);
        mSectionId = sectionId;
        mComicId = comicId;
        mContext = context;
        mCpid = cpid;
        mCpbid = cpbid;
        getAllBookPrice();
        setTransparent(true);
    }

    /**
     * Puts the views into their loading state: balance shown as " -- ", selections visible, main
     * button disabled with its spinner hidden, and charge spinner hidden. Used on first build and
     * again in onResume before prices are fetched again.
     */
    private void initStatus() {
        String loading_fail = getString(R.string.batch_order_loading_fail) + "," + getString(R.string.batch_order_loading_refresh);
        SpannableString loading_fail_ss = new SpannableString(loading_fail);
        loading_fail_ss.setSpan(new TextAppearanceSpan(mContext, R.style.style_text_color_6194d1), 7, loading_fail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loading_fail_tv.setText(loading_fail);
        batch_order_fu_tv.setText(String.format(mContext.getString(R.string.batch_yue), " -- "));
        loading_fail_tv.setVisibility(View.GONE);
        loading_progressBar.setVisibility(View.VISIBLE);
        order_download_layout.setVisibility(View.VISIBLE);
        setBtnProgressVisibility(View.GONE);
        showLoadingView(true);
        batch_order_selections_layout.setVisibility(View.VISIBLE);
        batch_order_Btn.setEnabled(false);
        charge_loading.setVisibility(View.GONE);
    }

    /**
     * Shows or hides the button spinner together with its container so the two never disagree.
     */
    private void setBtnProgressVisibility(int visibility) {
        batch_order_loading_Progress.setVisibility(visibility);
        progress_layout.setVisibility(visibility);
    }

    /**
     * Inflates the layout and binds every view; must run before initStatus, which writes to these
     * views.
     */
    private void initView() {
        mView = mInflater.inflate(R.layout.batch_order_all_comic_pop_layout, null);
        batch_order_selections_layout = (LinearLayout) mView.findViewById(R.id.batch_order_selections_layout);
        selection_type_Ordered_divider_space = mView.findViewById(R.id.selection_type_Ordered_divider_space);
        selection_Ordered_fee_tv = (SVGTextView) mView.findViewById(R.id.selection_Ordered_fee_tv);
        selection_zhengben_Ordered_tv = ((SVGTextView) mView.findViewById(R.id.selection_zhengben_Ordered_tv));
        selection_type_Ordered_Btn = (RelativeLayout) mView.findViewById(R.id.selection_type_Ordered);
        selection_zhengben_Ordered_Btn = (RelativeLayout) mView.findViewById(R.id.selection_zhengben_Ordered);
        start_chapter_tip_tv = (TextView) mView.findViewById(R.id.start_chapter_tip_tv);
        zhekou_tv = (TextView) mView.findViewById(R.id.zhekou_tv);
        ordered_tip_tv = (TextView) mView.findViewById(R.id.selection_Ordered_tip_tv);
        selection_zhengben_Ordered_tip_tv = (TextView) mView.findViewById(R.id.selection_zhengben_Ordered_tip_tv);
        mSaleImgView = (ImageView) mView.findViewById(R.id.saleImg);
        order_download_layout = (RelativeLayout) mView.findViewById(R.id.order_download_layout);
        batch_order_tv = (TextView) mView.findViewById(R.id.batch_order_tv);
        batch_order_fu_tv = (TextView) mView.findViewById(R.id.batch_order_fu_tv);
        batch_order_loading_Progress = (ProgressBar) mView.findViewById(R.id.batch_order_loading_Progress);
        progress_layout = (LinearLayout) mView.findViewById(R.id.progress_layout);
        batch_order_Btn = (RelativeLayout) mView.findViewById(R.id.batch_order_layout);
        batch_order_txt_layout = (LinearLayout) mView.findViewById(R.id.batch_order_txt_layout);
        loading_layout = (LinearLayout) mView.findViewById(R.id.batch_order_loading_layout);
        loading_progressBar = (ProgressBar) mView.findViewById(R.id.batch_order_loading_progress);
        loading_fail_tv = (TextView) mView.findViewById(R.id.batch_order_loading_fail_tv);
        charge_loading = (CircleProgressBar) mView.findViewById(R.id.charge_loading);

        // The free-download option starts selected, so a choice is visible before user_selection
        // is set.
        selection_type_Ordered_Btn.setSelected(true);
        // Dismissing unregisters the download listener that startCalculateAndDisplay registers.
        setOnDismissListener(mOnDismissListener);
    }

    /**
     * Called by the host when it resumes. Only after a login or top-up started from this dialog
     * does it reset the view and fetch prices and balance again; the flag is cleared first so that
     * a later resume does nothing.
     */
    public void onResume() {
        if (resumeFromCharge) {
            resumeFromCharge = false;
            initStatus();
            getAllBookPrice();
        }
    }

    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            ComicDownloader2.getInstance().removeListener(mDownloadListener);
        }
    };

    private void setOnClickLintener() {
        loading_fail_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        selection_type_Ordered_Btn.setOnClickListener(selected_onclick);
        selection_zhengben_Ordered_Btn.setOnClickListener(selected_onclick);
        batch_order_Btn.setOnClickListener(onClickListener);
    }

    /**
     * Selection clicks are ignored while a purchase or download is running; otherwise they store
     * the chosen option, log a statistic and redraw through updateView.
     */
    private View.OnClickListener selected_onclick = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (!canOperiate()) {
                return;
            }
            if (v.getId() == R.id.selection_zhengben_Ordered) {
                user_selection = Type_Selected_all;
                BatchOrderStatistic.Acg_CB3005("" + mComicId);
            }
            if (v.getId() == R.id.selection_type_Ordered) {
                user_selection = Type_Selected_Free;
                BatchOrderStatistic.Acg_CB3004("" + mComicId);
            }
            updateView();
        }
    };

    /**
     * The button's action is chosen by its current label: the login-to-download text opens login,
     * the top-up text built from selectedFee opens top-up, and any other text buys or downloads.
     * The comparison only matches while refreshDownloadBtn and this code format the same strings
     * with the same selectedFee.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.batch_order_layout:
                    String order_text = batch_order_tv.getText().toString();
                    if(order_text.equals(mContext.getString(R.string.dengluxiazai))) {
                        resumeFromCharge = true;
                        // resumeFromCharge is set before leaving the dialog so that onResume
                        // refreshes it on return.
                        Navigator.openLogin(mContext, 99);
                    } else if(order_text.equals(String.format(getString(R.string.batch_chongzhi2),String.valueOf(selectedFee)))) {
                        resumeFromCharge = true;
                        BatchOrderStatistic.statisticGo2Charge(mPageId, "" + mComicId);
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
     * Called by the base dialog to obtain its content view; views are bound, put into the loading
     * state and wired to clicks, in that order.
     */
    @Override
    protected View getView() {
        initView();
        initStatus();
        setOnClickLintener();
        return mView;
    }

    /**
     * Runs each Message posted by purchase, download and fetch callbacks, so flag changes and view
     * updates happen on the handler's thread. Always returns true to mark the message as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Message_Show_Toast:
                final String message = (String) msg.obj;
                // A toast closer than 2000 ms to the last one is delayed by 2000 ms instead of
                // dropped. For example, after a toast at t=0 a new message at t=500 is shown at
                // t=2500, and the tag becomes 2500.
                long timeTag = System.currentTimeMillis();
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
            case Message_Order_Succ:
                BatchOrderStatistic.statisticSubscribeSuccess(mPageId, "" + mComicId, "" + mSectionId);
                // Purchase done: the busy flag is cleared and the listener is told, with
                // mSectionId parsed as a long, so mSectionId must hold a number or parseLong
                // throws.
                isbuying = false;
                if (directoryChangedListener != null)
                    directoryChangedListener.onOrdered(Long.parseLong(mSectionId));
                break;
            case Message_Order_Fail:
                isbuying = false;
                break;
            case Message_Chapter_Download_Succ:
                long chapterId = (long) msg.obj;
                boolean is_to_delete;
                // Only messages with arg2 set to 1 notify the listener; mDownloadListener always
                // sets it, so every finished chapter is reported.
                if (msg.arg2 == 1) {
                    is_to_delete = true;
                } else {
                    is_to_delete = false;
                }
                if (directoryChangedListener != null && is_to_delete)
                    directoryChangedListener.onDownLoadChanged(chapterId);

                break;
            // End of a download or of a failed purchase: busy flags are cleared, the button is
            // re-enabled, and prices and balance are fetched again so that labels reflect the new
            // state. The listener receives 0 instead of a chapter id.
            case Message_Download_Finshed:
                if (directoryChangedListener != null)
                    directoryChangedListener.onDownLoadChanged(0);
                isDownLoading = false;
                downloadstatus = true;
                setBtnProgressVisibility(View.GONE);
                batch_order_Btn.setEnabled(true);
                getAllBookPrice();
                break;
            // Both download-status messages store the status and redraw the button together with
            // the last local status.
            case MESSAGE_REFRESH_DOWNLOAD_TEXTVIEW:
                int status_1 = (int) msg.obj;
                mCoimcDownloadStatus = status_1;
                refreshDownloadBtn(mCoimcDownloadStatus, mLocalStatus);
                break;
            case MESSAGE_GET_DOWNLOAD_STATE_FINISH:
                int status_2 = (int) msg.obj;
                mCoimcDownloadStatus = status_2;
                refreshDownloadBtn(mCoimcDownloadStatus, mLocalStatus);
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
     * Starts two independent requests. The chapter list is fetched on a new thread and handled on
     * the main thread, while the subscription info comes back through a callback. Each success
     * sets its own done flag and calls startCalculateAndDisplay, so whichever request finishes
     * second fills in the view.
     */
    private void getAllBookPrice() {
        Observable.create(new ObservableOnSubscribe<ServerResponse<ChapterList>>() {
            @Override
            public void subscribe(ObservableEmitter<ServerResponse<ChapterList>> e) throws Exception {
                ServerResponse<ChapterList> response = ComicBookApi.getChapterFullList(Long.parseLong(mComicId));
                // A null response emits nothing, so onComplete alone leaves the lists and flags
                // untouched.
                if (response != null) {
                    e.onNext(response);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServerResponse<ChapterList>>() {
                    @Override
                    public void accept(ServerResponse<ChapterList> chapterList) throws Exception {
                        // Non-zero codes and empty chapter lists change nothing, so the view keeps
                        // whatever state it already had.
                        if (chapterList.code == 0) {
                            mCpid = chapterList.data.getCpid();
                            mCpbid = chapterList.data.getCpbid();
                            mComicBookName = chapterList.data.getBookName();
                            if (!(chapterList.data.getChapters() == null || chapterList.data.getChapters().size() <= 0)) {
                                mAllChapterList.clear();
                                mFreeChapterList.clear();
                                mAllChapterList.addAll(chapterList.data.getChapters());
                                for (ComicChapter comicChapter : mAllChapterList) {
                                    // Any chapter whose VIP status is not exactly 1 counts as
                                    // free, including chapters with other status values.
                                    if (comicChapter.getVipStatus() != 1) {
                                        mFreeChapterList.add(comicChapter);
                                    }
                                }
                                getChapterFullListOver = true;

                                startCalculateAndDisplay();
                                // The list is also saved through ComicDataHelperUtils after the
                                // view has been drawn.
                                ComicDataHelperUtils.addOrUpdateComicChaptetList(chapterList.data);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("getChapterFullList " + throwable);
                    }
                });


        SubscriptionApi.getSubscriptionInfo(Long.parseLong(mComicId), null, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp qdHttpResp) {
                JSONObject json = qdHttpResp.getJson();
                // A non-zero code is handled exactly like a network error; a zero code without a
                // data object changes nothing.
                if (json.optInt("code") == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (data != null) {
                        balance = data.optInt("balance");
                        isAuthorize = data.optInt("isAuthorize");
                        // With isAuthorize at 1, the whole-comic option shows 0 and startBuy later
                        // skips the purchase request.
                        if (isAuthorize == 1) {
                            mAllBookPrice = 0;
                        } else {
                            mAllBookPrice = data.optInt("price");
                        }
                        batch_order_selections_layout.setVisibility(View.VISIBLE);
                        isLoaded = true;


                        unbuyInterfaceStatus = true;
                        getAuthorizeOver = true;
                        startCalculateAndDisplay();
                    }
                } else {
                    onError(qdHttpResp);
                }
            }

            @Override
            public void onError(QDHttpResp httpResp) {
                // On failure the selections stay visible but the button is disabled.
                // getAuthorizeOver stays false, so startCalculateAndDisplay here only registers
                // the download listener.
                unbuyInterfaceStatus = true;
                loading_progressBar.setVisibility(View.GONE);
                batch_order_selections_layout.setVisibility(View.VISIBLE);
                batch_order_Btn.setEnabled(false);
                if (httpResp != null) {
                    String msg = "";
                    if (httpResp.getJson() != null) {
                        msg = httpResp.getJson().optString("Message");
                    }
                    // A toast is shown only when the HTTP code is not 200; the server's "Message"
                    // field is preferred over the client's error text.
                    if (httpResp.getCode() != 200) {
                        Message message = new Message();
                        message.obj = TextUtils.isEmpty(msg) ? httpResp.getErrorMessage() : msg;
                        message.what = Message_Show_Toast;
                        handler.sendMessage(message);
                    }
                }
                startCalculateAndDisplay();
            }
        });
    }


    /**
     * Puts the view back into loading and marks the subscription info as not yet received;
     * chargeSucc calls it five seconds after a top-up.
     */
    public void getComicBuyStatus() {
        showLoadingView(true);
        unbuyInterfaceStatus = false;
    }

    /**
     * Fills in the view only after both requests of getAllBookPrice have succeeded, resetting the
     * selection to the free option before drawing. The download listener is registered on every
     * call, whether or not loading has finished.
     */
    private void startCalculateAndDisplay() {

        if (getAuthorizeOver && getChapterFullListOver) {
            setUserSelection();
            updateView();
        }
        ComicDownloader2.getInstance().addListener(mDownloadListener);
    }

    /**
     * True when MTMActivityType is 1; show then does nothing, so neither the dialog nor its
     * exposure statistic appears.
     */
    private boolean isLimitedFree(){
        return MTMActivityType==1;
    }

    @Override
    public void show() {
        if(!isLimitedFree()){
            super.show();
            BatchOrderStatistic.statisticExposure(mPageId, "" + mComicId);
        }
    }

    /**
     * Redraws everything from the fetched data: balance, sale image, whole-comic price,
     * first-VIP-chapter tip, selection buttons and, through mLocalStatus, the main button. It then
     * queues a query of the comic's stored download state, whose result redraws the button again.
     */
    public void updateView() {

        showBalance = balance;
        // The balance number is shown only when logged in and after a balance has been received;
        // otherwise " -- " is shown.
        boolean isShowbalance = Navigator.isLogin(mContext) && balance >= 0 ? true : false;
        String balanceString = String.format(mContext.getString(R.string.batch_yue), isShowbalance ? String.valueOf(showBalance) : " -- ");
        batch_order_fu_tv.setText(balanceString);
        // 显示活动图片
        if(!StringUtil.isBlank(mSaleImgUrl)) {
            mSaleImgView.setVisibility(View.VISIBLE);
            GlideLoaderUtil.load(mSaleImgView, mSaleImgUrl);
        } else {
            mSaleImgView.setVisibility(View.GONE);
        }

        selection_zhengben_Ordered_tv.setText(String.format(mContext.getString(R.string.batch_dian), String.valueOf(mAllBookPrice)));
        selection_zhengben_Ordered_tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yuanqicoin_12, 0, 0, 0);
        selection_zhengben_Ordered_tip_tv.setText(mContext.getString(R.string.batch_all_comic_book));

        String  start_name = firstVipChapterName;
        // The first chapter with VIP status 1 is found once and cached. With no such chapter, the
        // tip uses firstVipChapterName as it stands, which may be null.
        if(firstVipChapterId == -1) {
            for (ComicChapter comicChapter : mAllChapterList) {
                if (firstVipChapterId == -1 && comicChapter.getVipStatus() == 1) {
                    firstVipChapterId = comicChapter.getChapterId();
                    firstVipChapterName = comicChapter.getChapterName();
                    start_name = firstVipChapterName;
                    break;
                }
            }
        }

        // Names longer than 10 characters are cut to 10 followed by "..."; a 14-character name
        // becomes its first 10 characters plus "...".
        if(!TextUtils.isEmpty(start_name) && start_name.length() > 10) {
            start_name = start_name.substring(0,10) + "...";
        }
        Spanned start_tip;
        // From API 24 the flag form of Html.fromHtml is used, and earlier versions use the
        // one-argument form; both wrap the prefix and the chapter name in grey font tags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            start_tip = Html.fromHtml(String.format(mContext.getString(R.string.batch_order_start_hua_vip),"<font color=\"#A3a4a4\">" + mContext.getString(R.string.batch_order_start_chapter_cong) + " </font>","<font color=\"#A3a4a4\"> " + start_name + " </font>"), Html.FROM_HTML_MODE_COMPACT);
        } else{
            start_tip = Html.fromHtml(String.format(mContext.getString(R.string.batch_order_start_hua_vip),"<font color=\"#A3a4a4\">" + mContext.getString(R.string.batch_order_start_chapter_cong) + " </font>","<font color=\"#A3a4a4\"> " + start_name + " </font>"));
        }
        start_chapter_tip_tv.setText(start_tip);
        refreshSelectionButton();

        if (Navigator.isLogin(mContext)) {
            batch_order_fu_tv.setVisibility(View.VISIBLE);
            // The balance compared with selectedFee decides the state. With a balance of 50 and a
            // fee of 80 the state is INSUFFICIENT_BALANCE; with fee 0 for the free option, any
            // non-negative balance gives ENOUGH_BALANCE. A negative balance means none was
            // received and gives ERROR_BALANCE.
            if (balance >= 0) {
                if (showBalance < selectedFee)
                    mLocalStatus = INSUFFICIENT_BALANCE; // 余额不足
                else {
                    mLocalStatus = ENOUGH_BALANCE;

                }
            } else {

                mLocalStatus = ERROR_BALANCE;

            }
        } else {

            mLocalStatus = NOT_LOGIN;

        }
        showLoadingView(false);
        refreshDownloadBtn(mCoimcDownloadStatus, mLocalStatus);
        // The state query is queued on the handler rather than run immediately. A stored entity
        // leads to MESSAGE_GET_DOWNLOAD_STATE_FINISH, and no entity leaves the button as just
        // drawn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadComicEntity downloadComicEntity = DownloadUtil.queryBookState(Long.parseLong(mComicId));
                if (downloadComicEntity != null) {
                    Message message = new Message();
                    message.obj = downloadComicEntity.getStatus();
                    message.what = MESSAGE_GET_DOWNLOAD_STATE_FINISH;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Decides the main button from the downloader status first and the local status second.
     * Download status 1 or 2 overrides everything: the button is disabled, shows the downloader's
     * text, and the local status is ignored.
     */
    private void refreshDownloadBtn(int downloadStatus, int localStatus) {
        Logger.d("789", "refreshDownloadBtn downloadStatus " + String.valueOf(downloadStatus));
        Logger.d("789", "refreshDownloadBtn localStatus " + String.valueOf(localStatus));

        if (downloadStatus == 1 || downloadStatus == 2) {
            batch_order_Btn.setEnabled(false);
            setBtnProgressVisibility(View.VISIBLE);
            batch_order_tv.setText(DownLoadManagerUtil.getDownStatuStr(mContext, downloadStatus));
            return;
        } else if (isDownLoading || isbuying) {
            batch_order_Btn.setEnabled(false);
            setBtnProgressVisibility(View.VISIBLE);
        } else {
            batch_order_Btn.setEnabled(true);
            setBtnProgressVisibility(View.GONE);
        }

        switch (localStatus) {
            // Not logged in: the free option still offers a plain download, while the whole-comic
            // option shows the login text that the click handler matches to open login.
            case 101:   // 没有登录
                order_download_layout.setVisibility(View.VISIBLE);
                if(user_selection == Type_Selected_Free) {
                    batch_order_tv.setText(mContext.getString(R.string.batch_download));
                    batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                } else {
                    batch_order_tv.setText(mContext.getString(R.string.dengluxiazai));
                    batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                }
                batch_order_fu_tv.setVisibility(View.GONE);
                break;
            // The top-up label includes selectedFee, and the click handler rebuilds the same
            // string to recognise it.
            case 102:   // 余额不足
                order_download_layout.setVisibility(View.VISIBLE);

                batch_order_tv.setText(String.format(getString(R.string.batch_chongzhi2),String.valueOf(selectedFee)));

                batch_order_tv.setTextColor(mContext.getResources().getColor(R.color.color_text6));
                batch_order_fu_tv.setTextColor(mContext.getResources().getColor(R.color.color_text6));
                batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_blue_selector);

                break;
            // Enough balance: the free option shows the download text, and the whole-comic option
            // shows the buy-and-download text with selectedFee.
            case 103:   // 余额充足
                if (user_selection == Type_Selected_Free) {
                    order_download_layout.setVisibility(View.VISIBLE);
                    batch_order_tv.setTextColor(mContext.getResources().getColor(R.color.color_1A1B1C));
                    batch_order_fu_tv.setTextColor(mContext.getResources().getColor(R.color.color_661A1B1C));
                    batch_order_tv.setText(getString(R.string.batch_download));
                    batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);

                } else {
                    order_download_layout.setVisibility(View.VISIBLE);
                    batch_order_tv.setTextColor(mContext.getResources().getColor(R.color.color_1A1B1C));
                    batch_order_fu_tv.setTextColor(mContext.getResources().getColor(R.color.color_661A1B1C));
                    batch_order_tv.setText(String.format(getString(R.string.batch_order_download2),String.valueOf(selectedFee)));
                    batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                }
                break;

            // Balance not received: the button shows download text but stays disabled, overriding
            // the enabling done above.
            case 104:   // 余额获取失败
                order_download_layout.setVisibility(View.VISIBLE);
                batch_order_tv.setText(mContext.getString(R.string.xiazai));
                batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                batch_order_Btn.setEnabled(false);
                break;
            // Reached only for a status other than 101 to 104, including the initial value 0.
            default:
                batch_order_tv.setTextColor(mContext.getResources().getColor(R.color.color_1A1B1C));
                batch_order_fu_tv.setTextColor(mContext.getResources().getColor(R.color.color_661A1B1C));
                batch_order_tv.setText(getString(R.string.batch_download));
                batch_order_Btn.setBackgroundResource(R.drawable.batch_order_download_button_selector);
                break;
        }
    }


    /**
     * Mirrors user_selection onto the two option buttons; -1 leaves them as they are.
     */
    private void refreshSelectionButton() {
        switch (user_selection){
            case Type_Selected_Free:
                selection_type_Ordered_Btn.setSelected(true);
                selection_zhengben_Ordered_Btn.setSelected(false);
                break;
            case Type_Selected_all:
                selection_type_Ordered_Btn.setSelected(false);
                selection_zhengben_Ordered_Btn.setSelected(true);
                break;
        }
    }

    /**
     * The separate loading layout is always hidden. Passing true resets the balance text and
     * disables the button; passing false changes nothing else.
     */
    private void showLoadingView(boolean loading) {
        loading_layout.setVisibility(View.GONE);

        if (loading) {
            batch_order_fu_tv.setText(String.format(mContext.getString(R.string.batch_yue), " -- "));
            batch_order_Btn.setEnabled(false);
            order_download_layout.setVisibility(View.VISIBLE);
        }
    }

    // 默认选中免费章节下载
    private void setUserSelection() {
        // The switch sees the free option just assigned, so selectedFee is set to 0 here.
        user_selection = Type_Selected_Free;
        switch (user_selection) {
            case Type_Selected_Free:
                selectedFee = 0;
                break;
            case Type_Selected_all:
                selectedFee = mAllBookPrice;
                break;
        }
    }

    /**
     * Entry point of the button's buy-or-download action. Nothing happens while the hosting
     * activity is finishing, and without a network only a toast is shown. The whole-comic option
     * goes through startBuy; the free option goes straight to downloading the free chapters.
     */
    private void buySomeChapter() {
        Logger.e("buySomeChapter");

        if ((mContext instanceof AppCompatActivity) && ((AppCompatActivity) mContext).isFinishing()) {
            return;
        }
        if (!NetworkUtil.isNetworkReachable()) {
            Message message = new Message();
            message.obj = ErrorCode.getResultMessage(-10004);
            message.what = Message_Show_Toast;
            handler.sendMessage(message);
            return;
        } else {
            if (user_selection == Type_Selected_all)
                startBuy(1);
            if (user_selection == Type_Selected_Free) {
                downloadStart(mFreeChapterList);
            }
        }
    }

    /**
     * Marks a purchase as running, disables the button and shows its spinner. For type 1 it then
     * either downloads everything at once when the comic is already authorized, or requests the
     * purchase first.
     */
    private void startBuy(int type) {
        Logger.e("startBuy");

        if (!NetworkUtil.isNetworkReachable()) {
            Message message = new Message();
            message.obj = ErrorCode.getResultMessage(-10004);
            message.what = Message_Show_Toast;
            handler.sendMessage(message);
            return;
        }
        BatchOrderStatistic.statisticSubscribeStart(mPageId, "" + mComicId, "" + mSectionId);
        isbuying = true;
        batch_order_Btn.setEnabled(false);
        setBtnProgressVisibility(View.VISIBLE);
        if (type == 1) {
            // 已有权限时直接下载全部章节
            if (isAuthorize == 1) {
                handler.sendEmptyMessage(Message_Order_Succ);
                addComic(mComicId);
                downloadStart(mAllChapterList);
                return;
            }
            // The purchase response is handled on the main thread; success posts
            // Message_Order_Succ, adds the comic to the shelf and downloads every chapter.
            NetSource.getBuyComicObservable(Long.parseLong(mComicId), null)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResponse<Object>>() {
                @Override
                public void accept(ApiResponse<Object> resp) throws Exception {
                    // A failed purchase shows the server message, ends the purchase and reuses the
                    // download-finished path to restore the button and reload prices.
                    if (resp.code != 0) {
                        Message toast_message = new Message();
                        toast_message.what = Message_Show_Toast;
                        toast_message.obj = resp.message;
                        handler.sendMessage(toast_message);

                        // 购买失败 提示操作
                        handler.sendEmptyMessage(Message_Order_Fail);
                        handler.sendEmptyMessage(Message_Download_Finshed);
                        return;
                    } else {
                        handler.sendEmptyMessage(Message_Order_Succ);
                        addComic(mComicId);
                        downloadStart(mAllChapterList);
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Errors take the same path as a rejected purchase, but without a toast.
                    handler.sendEmptyMessage(Message_Order_Fail);
                    handler.sendEmptyMessage(Message_Download_Finshed);
                }
            });
        }
    }

    /**
     * Checks the connection before downloading. Without a network, a toast is shown and
     * Message_Download_Finshed restores the button. Off Wi-Fi, a confirmation dialog asks first:
     * choice 1 downloads, and any other choice ends as a finished download would. On Wi-Fi the
     * download starts directly.
     */
    private void downloadStart(final List<ComicChapter> chapterList) {

            if(!NetworkUtil.isNetworkReachable()) {
                Message toast_message = new Message();
                toast_message.what = Message_Show_Toast;
                toast_message.obj = mContext.getResources().getString(R.string.no_network_msg);
                handler.sendMessage(toast_message);
                // 下载失败 提示操作
                handler.sendEmptyMessage(Message_Download_Finshed);
            } else if (!NetworkUtil.isWifiAvailable()) {
                NoWifiDialog dialog = new NoWifiDialog(mContext, new EcyBaseDialog.ClickBtnCallBack() {
                    @Override
                    public void onClickBtn(int index) {
                        if (index == 1) {
                            downloadRealStart(chapterList);
                        } else {
                            handler.sendEmptyMessage(Message_Download_Finshed);
                        }
                    }

                    @Override
                    public void onRefreshUI() {

                    }
                });

                dialog.show();
                // Each VdsAgent.isRightClass test matches the dialog against one type and passes
                // it to the matching VdsAgent hook; once a test matches, shown skips the remaining
                // ones.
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
                downloadRealStart(chapterList);
            }
    }

    private void downloadRealStart(List<ComicChapter> chapterList) {
        // isDownLoading is set only when there is something to download. With an empty list,
        // nothing is downloaded and the dialog stays open.
        mBuyCount = chapterList.size();
        if (mBuyCount > 0) {
            isDownLoading = true;
            batch_order_Btn.setEnabled(false);
            setBtnProgressVisibility(View.VISIBLE);
            batch_order_tv.setText(DownLoadManagerUtil.getDownStatuStr(mContext, 1));
            String tip = mContext.getString(R.string.batch_order_downloading);
            Message message = new Message();
            message.obj = tip;
            message.what = Message_Show_Toast;
            handler.sendMessage(message);
            // The downloader reports book and chapter progress to mDownloadListener, which turns
            // events for this comic into handler messages.
            ComicDownloader2.getInstance().download(Long.parseLong(mComicId), mComicBookName, mCpid, mCpbid, chapterList, false, mDownloadListener);
            // Dismissing runs mOnDismissListener, which removes mDownloadListener through
            // removeListener.
            dismiss();
        }
    }

    /**
     * Filters downloader events down to this comic. Book-level changes send
     * MESSAGE_REFRESH_DOWNLOAD_TEXTVIEW only when the status differs from the cached one, and the
     * cache is updated at once, so repeated events with the same status send nothing.
     */
    DownloadListener mDownloadListener = new DownloadListener() {
        @Override
        public void onBookStateChange(long bookId, int completeCount, int successCount, int status) {
            if (bookId == Long.parseLong(mComicId)) {
                if (mCoimcDownloadStatus != status) {
                    Message message = new Message();
                    message.obj = status;
                    message.what = MESSAGE_REFRESH_DOWNLOAD_TEXTVIEW;
                    handler.sendMessage(message);
                    mCoimcDownloadStatus = status;
                }
                // Status 5 is the value on which the code shows the download-success toast and
                // ends the download through Message_Download_Finshed.
                if (status == 5) {
                    Log.d("789", "全本订阅-全书下载成功");
                    if (bookId == Long.parseLong(mComicId)) {
                        String tip = mContext.getString(R.string.batch_download_success);
                        Message message = new Message();
                        message.obj = tip;
                        message.what = Message_Show_Toast;
                        handler.sendMessage(message);
                        handler.sendEmptyMessage(Message_Download_Finshed);
                    }
                }
            }
        }

        @Override
        public void onChapterStateChange(long bookId, long chapterId, int completeCount, int successCount, int status) {
            if (bookId == Long.parseLong(mComicId) && status == 5) {
                Log.d("789", Long.toString(chapterId) + "话下载成功" + ", 全本订阅");
                Message message = new Message();
                message.arg2 = 1;
                message.obj = chapterId;
                message.what = Message_Chapter_Download_Succ;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Looks up the book for mComicId, sets its Type to "comic", and adds it to the shelf when it
     * is not already there. If the book manager has no item, nothing is added.
     */
    public void addComic(String comicId) {
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(Long.parseLong(mComicId));
        if (item != null) {
            item.Type = "comic";
        }
        if (item != null && !QDBookManager.getInstance().isBookInShelf(Long.parseLong(mComicId))) {
            QDBookManager.getInstance().AddBook(item, false, false, null);
        }
    }

    /**
     * Shows an alert only when the user is not logged in; confirming opens top-up when isLessMoney
     * is true, otherwise login when isLogin is true.
     */
    public void showAlert(String msg, final boolean isLessMoney, final boolean isLogin) {
        if (!Navigator.isLogin(mContext)) {
            QDDialogUtils.showAlert(mContext, mContext.getString(R.string.tishi), msg, mContext.getString(R.string.queren), null, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    if (isLessMoney) {
                        Navigator.openCharge();
                    } else if (isLogin) {
                        Navigator.openLogin(mContext, 99);
                    }
                }
            }, null);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Selection changes are allowed only when neither a purchase nor a download is running.
     */
    private boolean canOperiate() {
        return !isbuying && !isDownLoading;
    }

    public void onDestroy() {

    }

    /**
     * Only swaps the ids; chapters and prices for the new comic are fetched by init.
     */
    public void reSet(long id, long secionId) {
        mComicId = Long.toString(id);
        mSectionId = Long.toString(secionId);
    }

    /**
     * Clears the cached first VIP chapter so that updateView searches the new list, then starts
     * both requests again.
     */
    public void init() {
        firstVipChapterId = -1;
        firstVipChapterName = null;
        getAllBookPrice();
    }

    /**
     * After a top-up, when isOtherCharge is false and the dialog is showing, shows the charge
     * spinner and, five seconds later, returns the dialog to loading through getComicBuyStatus.
     */
    public void chargeSucc() {
        if (!isOtherCharge && isShowing()) {
            charge_loading.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getComicBuyStatus();
                }
            }, 5000);

        }
    }

    /**
     * Receives purchase and download changes from handleMessage. onOrdered gets mSectionId parsed
     * as a long after a purchase. onDownLoadChanged gets each finished chapter id, and 0 when a
     * download ends or a purchase fails.
     */
    public interface DirectoryChangedListener {

        void onOrdered(long chapterId);

        void onDownLoadChanged(long chapterId);
    }
}
