/*
 * Runs a bottom-sheet dialog in which the user picks a range of chapters of one book, sees the
 * price against their balance, buys any chapters that still need buying and then starts the
 * download. The constructor builds the views, registers on the event bus and with the downloader,
 * and starts loading. The chapter list comes back as a ChapterLoadEvent, which fixes the start
 * chapter and triggers a pool-thread fetch of VIP pricing. That result is handed back through
 * mHandler, fills the batch options and redraws the view. The order button leads through
 * buySomeChapter and startDownloadOrBuy to either buy or download, and download progress comes
 * back through BookDownloadListener or QDBookDownloadCallback. Most methods share mVipChapters,
 * mDataList, mSelectedChapters, mSelectType and the busy flags, and dismiss must undo what the
 * constructor and show registered.
 */
package com.belveren.download;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.LimitFreeTicketApi;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookCouponInfo;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BuyResult;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.UseCouponResult;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.utils.DiscountUtils;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.view.PriceRemindView;
import com.jaltelio.QDReader.readerengine.view.buy.QuickChargeView;
import com.daltetix.R;
import com.daltetix.http.model.subscribtion.ChapterInfoItem;
import com.daltetix.http.model.subscribtion.PriceInfoBean;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.daltetix.http.model.subscribtion.VipChapters;
import com.daltetix.http.model.subscribtion.WholeInfoBean;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.url.HelpUrl;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDStringUtil;
import com.belveren.download.adapter.BatchGirdAdapter;
import com.belveren.event.BuyChapterEvent;
import com.belveren.event.ChapterLoadEvent;
import com.belveren.event.ChargeEvent;
import com.belveren.util.BookUtil;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.event.ShowBookEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for its own view clicks and for taps on the batch-option grid; both kinds of input end
 * in refreshSelectState or in the buy and download path.
 */
public class BatchOrderDialog extends YBottomSheet implements View.OnClickListener, BatchGirdAdapter.OnItemClickListener {

    private static final String TAG = "BatchOrderDialog";
    /**
     * The constructor casts the given Context to Activity, so building this dialog from any other
     * Context throws ClassCastException.
     */
    private Activity mContext;

    private View mRootView;

    private View mContentView;

    /**
     * The -1 defaults are replaced in the constructor; mChapterId is the chapter the reader is on
     * and is preferred as the start of the batch.
     */
    private long mBookId = -1;
    private long mChapterId = -1;
    private String mPageId;


    private RelativeLayout mTopSelectionBtn;
    private TextView mTopSelectionTv;
    private TextView mTopSelectionSubTv;

    private TextView mStartChapterTipTv;

    private RecyclerView mDownloadGrid;
    private BatchGirdAdapter mBatchAdapter;

    private ViewStub mViewStubVoucherMember;
    private View mVoucherMemberLayout;

    private TextView mBatchOrderTxv;
    private RelativeLayout mBatchOrderLayout;

    private QuickChargeView mQuickChargeView;

    private View mEmptyContainer;
    private View mLoadingView;
    private ProgressBar mLoadingProgressBar;
    private TextView mLoadingFailTv;
    private LinearLayout mSelectableLayout;

    private View mRlFirstRecharge;
    private TextView mTvFirstRecharge;

    private PriceRemindView mPriceRemindView;

    /**
     * A value of 0 or 1 means the top option is selected, and startDownloadOrBuy then only
     * downloads; other values match a BatchInfoBean.type in mBatchList, and mSelectedPrice holds
     * that option's totalPrice.
     */
    private int mSelectType = 0;
    private int mSelectedPrice = 0;

    /**
     * The same list object is handed to the adapter and is refilled by DownloadUtil.getSelectInfo;
     * its last entry opens the custom buy screen instead of selecting a range.
     */
    private List<BatchInfoBean> mBatchList = new ArrayList<>();

    /**
     * mDataList holds every chapter from the loader; mSelectedChapters is the subset that
     * filterData picks for the current option and start chapter.
     */
    private List<ChapterItem> mDataList = new ArrayList<>();
    private List<ChapterItem> mSelectedChapters = new ArrayList<>();

    /**
     * The current chapter if the loader returned it, otherwise the first VIP chapter; while it is
     * null, getStartChapterId reports -1.
     */
    private ChapterItem mStartChapter;
    private VipChapters mVipChapters;

    /**
     * Set to true in onLoadChapterSuccess when any chapter has IsVip == 1, and never set back to
     * false, so once true it stays true for the dialog's life.
     */
    private boolean mHasVIP = false;

    /**
     * Cleared when a price request is queued and set once the pool task starts;
     * startCalculateAndDisplay does nothing while it is false.
     */
    private boolean isLoadChapterPrice = false;
    /**
     * Keeps the limit-free panel to a single showing per dialog, even though every successful
     * price reload calls checkLimitFree.
     */
    private boolean isLimitFreeShowed = false;
    /**
     * These three flags, together with mIsDownLoading, decide whether setBatchOrderBtn enables the
     * order button.
     */
    private boolean isQuickCharging = false;
    private boolean mIsDownLoading = false;
    private boolean isBuying = false; // 正在支付的状态

    /**
     * Stays null unless the coupon API answers with code 0; exchangeTicket and the voucher click
     * both need it to be non-null.
     */
    private BookCouponInfo mBookCoupon;

    private View mLimitFreeView;
    private TextView mLimitFreeTipTv;
    private TextView mLimitFreePositiveTv;
    private TextView mLimitFreeNegativeTv;

    /**
     * Created lazily by getDownloadListener so that addListener and removeListener receive the
     * same object.
     */
    private BookDownloadListener mBookDownloadListener;
    private ChapterLoader mChapterLoader;
    /**
     * Carries results from pool threads back before any view is touched.
     */
    private WeakReferenceHandler mHandler;

    /**
     * initView must run before loadData, because loadData at once toggles the loading views that
     * initView looks up.
     */
    public BatchOrderDialog(Context context, long bookId, long chapterId, String pageId) {
        super(context);
        mPageId = pageId;
        mChapterId = chapterId;
        mBookId = bookId;
        mContext = (Activity) context;
        mChapterLoader = new ChapterLoader(mBookId);
        mHandler = new WeakReferenceHandler(null);
        initView();
        BusProvider.getInstance().register(this);

        // Epub-type books are downloaded through QDBookDownloadManager and report through
        // mDownloadCallback, so only other books listen to BookDownloader.
        if (!QDBookManager.getInstance().isJingPaiBookByQDBookId(bookId))
            BookDownloader.getInstance().addListener(mBookId, getDownloadListener());

        // Picks up a download already running for this book, so the order button starts out
        // disabled instead of allowing a second batch.
        mIsDownLoading = BookDownloader.getInstance().isDownloading(mBookId);
        loadData();
    }

    /**
     * Registers mDownloadCallback here, and dismiss unregisters it, so the epub download callback
     * is only live while the dialog is in use.
     */
    @Override
    public void show() {
        super.show();
        TogetherStatistic.statisticPay(mBookId + "");
        QDDialogUtil.setDimAmount(getWindow());
        mDownloadCallback.regist(getContext());

        TogetherStatistic.statisticDownloadcardShow();
    }

    /**
     * Releases everything the constructor and show set up: the chapter loader, the event-bus
     * subscription, the downloader listener and the download callback.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mChapterLoader.onDestroy();
        BusProvider.getInstance().unregister(this);
        BookDownloader.getInstance().removeListener(mBookId, getDownloadListener());
        mDownloadCallback.unRegist(getContext());
    }

    /**
     * Builds the layout once; the option grid and the order button stay hidden or disabled until
     * prices arrive and updateView decides what to show.
     */
    private void initView() {
        mRootView = mContext.getLayoutInflater().inflate(R.layout.new_batch_order_pop_layout2, null);
        mContentView = mRootView.findViewById(R.id.content);

        mTopSelectionBtn = mRootView.findViewById(R.id.selection_type_Ordered);
        mTopSelectionTv = mRootView.findViewById(R.id.selection_Ordered_tip_tv);
        mTopSelectionSubTv = mRootView.findViewById(R.id.selection_Ordered_fee_tv);
        mSelectableLayout = mRootView.findViewById(R.id.selectable_selection_layout);

        mStartChapterTipTv = mRootView.findViewById(R.id.start_chapter_tip_tv);

        mDownloadGrid = (RecyclerView) mRootView.findViewById(R.id.download_grid);

        mBatchAdapter = new BatchGirdAdapter(mContext, mBatchList);

        // The grid shows the batch options three per row, with spacing read from a dimension
        // resource.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);

        int style = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_4);

        mDownloadGrid.addItemDecoration(new SpaceItemDecoration(style));

        mDownloadGrid.setLayoutManager(mLayoutManager);
        mDownloadGrid.setAdapter(mBatchAdapter);

        // The voucher and member row is inflated lazily in checkInflateVoucherAndMemberRemind, and
        // only when there is something to show.
        mViewStubVoucherMember = (ViewStub) mRootView.findViewById(R.id.view_stub_voucher_member);


        mBatchOrderTxv = (TextView) mRootView.findViewById(R.id.batch_order_tv);
        mBatchOrderLayout = mRootView.findViewById(R.id.batch_order_layout);
        mQuickChargeView = mRootView.findViewById(R.id.quick_charge_view);
        mQuickChargeView.setLLBalanceVisible(false);

        mEmptyContainer = mRootView.findViewById(R.id.empty_container);
        mLoadingView = mRootView.findViewById(R.id.batch_order_loading_layout);
        mLoadingProgressBar = mRootView.findViewById(R.id.batch_order_loading_progress);
        mLoadingFailTv = (TextView) mRootView.findViewById(R.id.batch_order_loading_fail_tv);

        mRlFirstRecharge = mRootView.findViewById(R.id.rl_first_recharge);
        mTvFirstRecharge = (TextView) mRootView.findViewById(R.id.tv_first_charge_center);
        mRlFirstRecharge.setOnClickListener(this);

        // INVISIBLE rather than GONE, so the layout keeps its space until updateView chooses
        // VISIBLE or GONE.
        mSelectableLayout.setVisibility(View.INVISIBLE);
        mBatchOrderLayout.setEnabled(false);

        mBatchAdapter.setOnItemClickListener(this);

        mTopSelectionBtn.setOnClickListener(this);
        mBatchOrderLayout.setOnClickListener(this);
        mRootView.findViewById(R.id.empty_retry_btn).setOnClickListener(this);
        mPriceRemindView = mRootView.findViewById(R.id.price_remind);
        // The question button on the price reminder opens the member-rights help page.
        mPriceRemindView.setOnQuestionButtonClickListener(view -> Navigator.to(view.getContext(), HelpUrl.getUrlMemberRight()));

        setContentView(mRootView);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The positive and negative ids belong to the limit-free panel, and the two remind ids to
        // the voucher row; both are inflated later and route their clicks back here.
        switch (v.getId()) {
            case R.id.selection_type_Ordered:  //免费选定
                onFreeOrderedClick();
                break;
            case R.id.empty_retry_btn: {
                onLoadFailedClick();
            }
            break;
            case R.id.batch_order_layout:  //批量订阅按钮
                onDownloadBtnClick();
                break;
            case R.id.negative:
                dismiss();
                break;
            case R.id.positive:
                onLimitFreePositiveClick();
                break;
            case R.id.rl_first_recharge:
                // The first-recharge banner, shown by setBottomView, starts the recharge flow; a
                // successful charge arrives later as a ChargeEvent.
                QDReChargeUtil.startYWPay();
                break;
            case R.id.tv_use_voucher_remind:{
                //使用限免兑换券
                if (mBookCoupon != null) {
                    Navigator.to(mContext, mBookCoupon.data.mCouponUrl);
                    dismiss();
                }
                TogetherStatistic.statisticDownloadcardFreeticketBtnClick();
            }
            break;
            case R.id.tv_open_member_remind:{
                Navigator.openMembershipPage(getContext(), mBookId);
                // Counts the click as the free-membership offer for published or finished books
                // and as the discount offer otherwise.
                if (isPublish() || isBookEnd()) {
                    TogetherStatistic.statisticDownloadcardJoinmembershipfreeBtnClick();
                } else {
                    TogetherStatistic.statisticDownloadcardJoinmembershipDiscountBtnClick();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Redeems one limit-free coupon on pool thread 0, as triggered by a ShowBookEvent with id 3;
     * it does nothing if no coupon info was loaded. On success it posts ShowBookEvent ids 1 (with
     * the new expiry time) and 2, then hides the voucher and closes the dialog through mHandler. A
     * null result shows a generic failure message, and a non-zero code shows the server message.
     */
    private void exchangeTicket(final String couponId, final String detailId,final String bookId) {
        if (mBookCoupon == null) {
            return;
        }

        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                UseCouponResult useCouponResult = LimitFreeTicketApi.userCoupon(couponId, detailId,bookId, 1);
                if (useCouponResult == null) {
                    QDToast.showAtCenter(mContext, getString(R.string.limitfree_exchange_failed), Toast.LENGTH_SHORT);
                } else {
                    if (useCouponResult.getCode() != 0) {
                        QDToast.showAtCenter(mContext, useCouponResult.getMsg(), Toast.LENGTH_SHORT);
                    } else {
                        long newTime = useCouponResult.getData().getLimitExpiredTime();
                        BusProvider.getInstance().post(new ShowBookEvent(1, newTime));
                        BusProvider.getInstance().post(new ShowBookEvent(2));

                        // Hiding the voucher and dismissing touch views, so they go through
                        // mHandler rather than running on the pool thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hideVoucher();
                                dismiss();
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * A logged-out user is sent to quick login with request code 99; a later LoginEvent with code
     * 1 reloads everything through loadData.
     */
    private void onDownloadBtnClick() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mContext,99);
        } else {
            buySomeChapter();
        }
    }

    /**
     * Type 1 matches no grid option, so updateSelectPrice marks the top option as selected and its
     * price becomes 0.
     */
    private void onFreeOrderedClick() {
        mSelectType = 1;
        refreshSelectState(mSelectType);
    }

    private void onLoadFailedClick() {
        loadData();
    }

    /**
     * Starts two independent loads: the chapter list, whose result arrives as a ChapterLoadEvent,
     * and the coupon info. They can finish in either order.
     */
    private void loadData() {
        showLoadingView(true);
        mChapterLoader.load();
        loadLimitFreeTicket();
    }

    /**
     * Leaves the limit-free panel and draws the content that startCalculateAndDisplay held back
     * while the panel was showing.
     */
    private void onLimitFreePositiveClick() {
        hideLimitFree();
        updateView();
    }

    /**
     * The selection is applied first; when the tapped item is the last one, the custom buy screen
     * opens and the dialog closes.
     */
    @Override
    public void onItemClick(View view, int pos) {
        mSelectType = mBatchList.get(pos).type;
        refreshSelectState(mSelectType);

        if (pos == mBatchList.size() - 1) {
            startCustomBuyActivity();
        }
    }

    /**
     * filterData must run before updateSelectPrice and updateView, because updateView counts
     * mSelectedChapters for the price reminder.
     */
    private void refreshSelectState(int selectType) {
        filterData(selectType);
        updateSelectPrice();
        updateView();
    }

    private void startCustomBuyActivity() {
        // Opens the full buy screen at the reader's chapter with request code 120, and closes this
        // dialog.
        Navigator.openBuy(mContext, mBookId, mChapterId, 120);
        dismiss();
    }

    private String getString(int batchStatusBlank) {
        return mContext.getString(batchStatusBlank);
    }

    /**
     * Skipped for logged-out users; runs on pool thread 1. If prices have not arrived yet,
     * checkInflateVoucherAndMemberRemind returns early, and the later updateView call shows the
     * voucher.
     */
    private void loadLimitFreeTicket() {
        if (!QDUserManager.getInstance().isLogin()) return;
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                final BookCouponInfo bookCouponInfo = LimitFreeTicketApi.getBookCouponInfo(mBookId);
                if (bookCouponInfo != null && bookCouponInfo.code == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBookCoupon = bookCouponInfo;
                            checkInflateVoucherAndMemberRemind();
                        }
                    });
                }
            }
        });
    }


    /**
     * The chapter id 0 tells the directory listener that the whole batch changed. The message uses
     * the success text only when every chapter arrived, for example 20 of 20, and the failure text
     * for 18 of 20, with totalCount shown in both. Prices are then reloaded so that bought
     * chapters are reflected.
     */
    private void onDownloadFinished(int hasDownCount, int totalCount) {
        notifyChapterDownload(0);
        mIsDownLoading = false;
        mBatchOrderTxv.setText(mContext.getString(R.string.batch_download));
        String message;
        if (hasDownCount == totalCount) {
            message = String.format(mContext.getString(R.string.batch_order_download_sucess_xiazai_zhang), totalCount);
        } else {
            message = String.format(mContext.getString(R.string.batch_order_download_failed_xiazai_zhang), totalCount);
        }
        QDToast.showAtCenter(mContext, message, Toast.LENGTH_SHORT);
        setBatchOrderBtn(mQuickChargeView.getVisibility() == View.VISIBLE, mRlFirstRecharge.getVisibility() == View.VISIBLE);
        loadDataFromNet(false);
    }

    /**
     * progress is turned into a percentage by integer division, for example 3 done of 8 gives 300
     * / 8 = 37. Only state 1 also notifies the listener about that chapter.
     */
    private void onChapterDownloadSucc(long chapterId, int chapterTotal,int progress, int state) {
        boolean isNotify = false;
        if (state == 1) {
            isNotify = true;
        }
        progress = progress * 100 / chapterTotal;
        mBatchOrderTxv.setText(String.format(mContext.getString(R.string.batch_download_persent), progress));

        if (!isNotify) return;

        notifyChapterDownload(chapterId);

    }


    private void onLoadChapterError() {
        QDToast.showAtCenter(mContext, getString(R.string.huoqu_shuji_xinxi_shibai), Toast.LENGTH_SHORT);
        showError(getString(R.string.huoqu_shuji_xinxi_shibai));
    }

    /**
     * One pass copies the chapters and records the first VIP chapter and the reader's chapter. For
     * example, with chapters 1 to 20, VIP from 11 and the reader on 5, the start is 5; if the
     * reader's id is not in the list, the start is 11.
     */
    private void onLoadChapterSuccess(List<ChapterItem> data) {
        mDataList.clear();
        ChapterItem currentItem = null;
        ChapterItem hasLockChapter = null;
        for (int i = 0; i < data.size(); i++) {
            ChapterItem item = data.get(i);
            if (hasLockChapter == null && item.IsVip == 1) {
                hasLockChapter = item;
            }
            if (currentItem == null && item.ChapterId == mChapterId) {
                currentItem = item;
            }
            if (item.IsVip == 1) {
                mHasVIP = true;
            }
            mDataList.add(item);
        }
        setStartChapterItem(currentItem, hasLockChapter);
        loadDataFromNet(false);
    }

    /**
     * isNeedBuy is true only after a successful charge, so that the purchase continues on its own
     * once fresh prices arrive. The fetch runs on pool thread 0. On failure it shows the server
     * message, or a network-problem text when there is none. On success it stores the data,
     * rebuilds the options and checks the limit-free state.
     */
    private void loadDataFromNet(final boolean isNeedBuy) {
        isLoadChapterPrice = false;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                isLoadChapterPrice = true;
                final VipChapters vipChapters = BuyApi.getAllVipChapterInfo2(mContext, mBookId);
                if (vipChapters == null || vipChapters.getCode() != 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            isQuickCharging = false;
                            mLoadingProgressBar.setVisibility(View.GONE);
                            String msg = vipChapters != null && !TextUtils.isEmpty(vipChapters.getMsg()) ? vipChapters.getMsg() : mContext.getResources().getString(R.string.text_network_problem);
                            QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                            showError(msg);
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mVipChapters = vipChapters;
                            // Runs before startCalculateAndDisplay, so the batch options are
                            // computed from mDataList after it has been matched against the fresh
                            // server data.
                            DownloadUtil.resolveUnBuyChapter(mBookId, vipChapters, mDataList);
                            startCalculateAndDisplay();
                            if (isNeedBuy) {
                                buySomeChapter();
                            }
                            checkLimitFree();
                            // Cleared in both branches, so the order button is no longer held
                            // disabled after the reload that chargeSuccess started.
                            isQuickCharging = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows the limit-free panel at most once, and only when book info is present and
     * BookUtil.isFreeBook accepts the book's limit flag and expiry time.
     */
    private void checkLimitFree() {
        if (!isLimitFreeShowed && mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null) {
            if (BookUtil.isFreeBook(mVipChapters.getData().getBookInfo().getIsLimitBook(), mVipChapters.getData().getBookInfo().getLimitExpiredTime())) {
                showLimitFree();
            }
        }
    }

    /**
     * This and the helpers below guard every step of the mVipChapters chain, so before prices load
     * they answer false, 0 or an empty string instead of throwing.
     */
    private boolean isMember() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getUserInfo() != null && mVipChapters.getData().getUserInfo().getIsMember() == 1;
    }

    /**
     * A user type of 7 or more counts as high VIP, which hides the membership-discount offer.
     */
    private boolean isHighVip() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getUserInfo() != null && mVipChapters.getData().getUserInfo().getUserType() >= 7;
    }

    private boolean isPublish() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null && mVipChapters.getData().getBookInfo().getIsPublish() == 1;
    }

    private boolean isBookEnd() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null && BookUtil.isBookEnd(mVipChapters.getData().getBookInfo().getBookStatus());
    }

    private boolean isFirstRecharge() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getIsFirstRecharge() == 1;
    }

    private String getRechargeExtShow() {
        return mVipChapters != null && mVipChapters.getData() != null ? mVipChapters.getData().getRechargeExtShow() : "";
    }

    /**
     * Members with no coupon get the whole row hidden. Everyone else gets the stub inflated once,
     * with the coupon text shown when a coupon exists. The membership offer appears only for
     * non-members when the total price is not 0: male-channel books and books that are neither
     * published nor finished get the discount text, unless the user is high VIP; the rest get the
     * free text.
     */
    private void checkInflateVoucherAndMemberRemind() {
        if (mVipChapters == null) {
            return;
        }

        boolean isMember = isMember();
        if (isMember && mBookCoupon == null) {
            if (mVoucherMemberLayout != null) {
                mVoucherMemberLayout.setVisibility(View.GONE);
            }
            return;
        }

        boolean isHighVip = isHighVip();
        // A ViewStub can only be inflated once, so the inflated layout is kept and reused on every
        // later call.
        if (mVoucherMemberLayout == null) {
          mVoucherMemberLayout =  mViewStubVoucherMember.inflate();
        }

        TextView tvUseVoucher = (TextView) mVoucherMemberLayout.findViewById(R.id.tv_use_voucher_remind);
        TextView tvOpenMember = (TextView) mVoucherMemberLayout.findViewById(R.id.tv_open_member_remind);
        View llOpenMember  = mVoucherMemberLayout.findViewById(R.id.ll_open_member_remind);
        ImageView ivGotoVoucher = (ImageView) mVoucherMemberLayout.findViewById(R.id.iv_goto_voucher);
        tvUseVoucher.setOnClickListener(this);
        tvOpenMember.setOnClickListener(this);


        if (mBookCoupon == null) {
            tvUseVoucher.setVisibility(View.GONE);
            ivGotoVoucher.setVisibility(View.GONE);
        } else {
            boolean isNight = false;
            // A night setting of 1 switches the coupon text to the night colour resources.
            int settingIsNight = QDReaderUserSetting.getInstance().getSettingIsNight();
            if (settingIsNight == 1) {
                isNight = true;
            }

            tvUseVoucher.setVisibility(View.VISIBLE);
            tvUseVoucher.setText(mBookCoupon.data.mCouponText);

            int textColorRes;//颜色
            // Coupon type 1 gets the primary colour and the red arrow; every other type gets the
            // secondary grey text colour and the grey arrow.
            if(mBookCoupon.data.mCouponType == 1){
                textColorRes = isNight?R.color.primary1_night:R.color.primary1;
                tvUseVoucher.setTextColor(mContext.getResources().getColor(textColorRes));
            }else{
                textColorRes = isNight ?R.color.color_text3_night : R.color.color_text3;
                tvUseVoucher.setTextColor(mContext.getResources().getColor(textColorRes));
            }

            //图标颜色
            if (mBookCoupon.data.mCouponType == 1) {
                ivGotoVoucher.setImageResource(R.drawable.ic_arrow_right_red);
            } else {
                ivGotoVoucher.setImageResource(R.drawable.ic_arrow_right_grey);
            }
            TogetherStatistic.statisticDownloadcardFreeticketShow();
        }

        // A total price of 0 means nothing is left to pay, so the membership offer is hidden even
        // for non-members.
        if (!isMember && getTotalPrice() != 0) {
            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
            boolean isMale = bookItem != null && bookItem.isMaleChannelTypeBook();
            if (isMale || (!isPublish() && !isBookEnd())) {
                if(isHighVip){
                    llOpenMember.setVisibility(View.GONE);
                }else{
                    tvOpenMember.setText(R.string.member_read_discount_75);
                    TogetherStatistic.statisticDownloadcardJoinmembershipDiscountBtnShow();
                }
            } else {
                tvOpenMember.setText(R.string.member_read_free_6);
                TogetherStatistic.statisticDownloadcardJoinmembershipfreeBtnShow();
            }
        } else {
            llOpenMember.setVisibility(View.GONE);
        }

    }


    /**
     * Only the coupon text and arrow are hidden; the membership part of the row stays as it was.
     */
    private void hideVoucher() {
        if (mVoucherMemberLayout == null) {
            return;
        }
        TextView tvUseVoucher = (TextView) mVoucherMemberLayout.findViewById(R.id.tv_use_voucher_remind);
        ImageView ivGotoVoucher = (ImageView) mVoucherMemberLayout.findViewById(R.id.iv_goto_voucher);
        if (tvUseVoucher != null) {
            tvUseVoucher.setVisibility(View.GONE);
            ivGotoVoucher.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the options from the current start chapter and reapplies the selection. While the
     * limit-free panel is visible, the redraw is put off until the user taps its positive button.
     */
    private void startCalculateAndDisplay() {
        if (!isLoadChapterPrice) return;
        DownloadUtil.getSelectInfo(getStartChapterId(), mBatchList, mDataList);

        mBatchAdapter.setData(mBatchList);

        setUserSelection();

        if (mLimitFreeView != null && mLimitFreeView.getVisibility() == View.VISIBLE) {
            return;
        }
        updateView();

    }

    /**
     * Whole-book sale hides the range options and prices the whole book. Otherwise the options
     * show only if the book has VIP chapters, and the price is the selected option's price. The
     * price reminder shows the unlock tip only when the price is above 0 and every selected
     * chapter has a publish countdown, for example 3 selected and all 3 counting down. The method
     * ends by leaving the loading state.
     */
    public void updateView() {
        boolean isLogin = QDUserManager.getInstance().isLogin();
        int balance = getBalance();

        setTopChaptersItemInfo(mHasVIP);

        if (isWholeSale()) {
            mSelectableLayout.setVisibility(View.GONE);
            setBottomView(isLogin, balance, getWholePrice());
        } else {
            setStartTextView(mHasVIP);
            mSelectableLayout.setVisibility(mHasVIP ? View.VISIBLE : View.GONE);
            mBatchAdapter.notifyDataSetChanged();
            setBottomView(isLogin, balance, mSelectedPrice);
        }

        checkInflateVoucherAndMemberRemind();

        mPriceRemindView.setActualPrice(mSelectedPrice, mBookId);
        if (mVipChapters != null) {
            UserInfoBean userInfoBean = mVipChapters.getData().getUserInfo();
            mPriceRemindView.setBasicUserInfo(userInfoBean, mBookId);

            if (userInfoBean != null) {
                int unlockCount = 0;
                for (ChapterItem selectedChapter : mSelectedChapters) {
                    if (selectedChapter.publishCountdown > 0) {
                        unlockCount++;
                    }
                }
                // An empty selection also gives an unlock count equal to the size, since both are
                // 0, so the tip then depends only on mSelectedPrice being above 0.
                if (mSelectedPrice > 0 && unlockCount == mSelectedChapters.size()) {
                    mPriceRemindView.show48ChapterBalance();
                    mPriceRemindView.setTips(mVipChapters.getData().chapterUnlockStr);
                } else {
                    mPriceRemindView.hideTips();
                }
            }
        }

        if (isMember()) {
            ViewUtils.setCrownBtnDrawable(mBatchOrderTxv);
        }
        showLoadingView(false);
    }

    /**
     * The first-recharge banner replaces quick charge when it is the user's first recharge, the
     * user is logged in and the balance is below the price, for example a balance of 50 against a
     * price of 120. The order button is hidden whenever either charge view is showing.
     */
    private void setBottomView(boolean isLogin, int balance, int price) {
        if (isFirstRecharge() && balance < price && isLogin) {
            mRlFirstRecharge.setVisibility(View.VISIBLE);
            mQuickChargeView.setVisibility(View.GONE);
            mTvFirstRecharge.setText(getRechargeExtShow());
        } else {
            mRlFirstRecharge.setVisibility(View.GONE);
            setQuickChargeView(isLogin, balance, price);
        }
        setBatchOrderBtn(mQuickChargeView.getVisibility() == View.VISIBLE, mRlFirstRecharge.getVisibility() == View.VISIBLE);
        String batchOrderString = getBatchOrderString(isLogin, balance, price, mSelectType);
        if (TextUtils.equals(batchOrderString, getString(R.string.dingyue_xiazai))) {
            TogetherStatistic.statisticDownloadcardSubscribeBtnShow();
        }
        mBatchOrderTxv.setText(batchOrderString);
    }

    /**
     * Checks run in order: logged out, then a free download for members on non-male-channel books
     * that are published or finished, then whole-book sale, then whether the balance covers the
     * price. For example, a balance of 120 and a price of 120 gives the subscribe-and-download
     * text.
     */
    private String getBatchOrderString(boolean isLogin, int balance, int price, int selectType) {
        if (!isLogin) {
            return mContext.getString(isWholeSale() ? R.string.dengludingyue : R.string.dengluxiazai);
        } else {
            boolean isMaleTypeBook = BookUtil.isMaleChannelTypeBook(mBookId);
            if (!isMaleTypeBook && isMember() && (isPublish() || isBookEnd())) {
                return getString(R.string.download_free);
            }
            if (isWholeSale()) return getString(R.string.dingyue_xiazai);
            if (balance >= price && balance >= 0) {
                return getString(R.string.dingyue_xiazai);
            }
            return mContext.getString(R.string.xiazai);
        }
    }

    /**
     * The button is hidden while a charge view is offered, and it is disabled during a download, a
     * purchase or a charge reload.
     */
    private void setBatchOrderBtn(boolean quickChargeVisibility, boolean firstChargeVisibility) {
        mBatchOrderLayout.setVisibility(quickChargeVisibility || firstChargeVisibility ? View.GONE : View.VISIBLE);
        mBatchOrderLayout.setEnabled(!mIsDownLoading && !isBuying && !isQuickCharging);
    }

    /**
     * When the user is logged in and prices are loaded, the quick-charge view gets the balance and
     * the price; setBottomView then reads its visibility to decide whether the order button shows.
     */
    private void setQuickChargeView(boolean isLogin, int balance, int price) {
        if (!isLogin || mVipChapters == null) {
            mQuickChargeView.setVisibility(View.GONE);
            return;
        }
        mQuickChargeView.setBuyPrice(balance, price);
    }

    private boolean isWholeSale() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null && mVipChapters.getData().getBookInfo().getWholeSale() == 1;
    }

    /**
     * Gives 0 once the whole book is authorized, for example already bought. Otherwise it gives
     * the discounted price when DiscountUtils.hasDiscount accepts the discount, and the original
     * price when it does not.
     */
    private int getWholePrice() {
        if (mVipChapters != null) {
            WholeInfoBean wholeInfo = mVipChapters.getData().getWholeInfo();
            if (wholeInfo != null && wholeInfo.getIsAuthorize() == 0) {
                PriceInfoBean priceInfoBean = wholeInfo.getPriceInfo();
                if (priceInfoBean != null) {
                    Logger.e("whole sale origin price:" + priceInfoBean.getOriginalPrice() + "  price: " + priceInfoBean.getPrice() + "  disCount: " + priceInfoBean.getDiscount());
                    return DiscountUtils.hasDiscount(priceInfoBean.getDiscount()) ? priceInfoBean.getPrice() : priceInfoBean.getOriginalPrice();
                }
            }
        }
        return 0;
    }

    /**
     * The unlock total used to decide whether the membership offer is worth showing: the
     * whole-book price when sold whole, otherwise the chapter info total.
     */
    private int getTotalPrice() {
        if (isWholeSale()) {
            WholeInfoBean wholeInfo = mVipChapters.getData().getWholeInfo();
            if (wholeInfo != null && wholeInfo.getPriceInfo() != null) {
                return wholeInfo.getPriceInfo().getPrice();
            }
        } else if (mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getChapterInfo() != null) {
            return mVipChapters.getData().getChapterInfo().getTotalPrice();
        }
        return 0;
    }

    /**
     * Starts at 100. In chapter mode it returns the discount of the first item with a non-zero
     * price that has price info; if there is none, 100 stays.
     */
    private int getDiscount() {
        int discount = 100;
        if (isWholeSale()) {
            WholeInfoBean wholeInfo = mVipChapters.getData().getWholeInfo();
            if (wholeInfo != null && wholeInfo.getPriceInfo() != null) {
                discount = wholeInfo.getPriceInfo().getDiscount();
            }
        } else if (mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getChapterInfo() != null) {
            List<ChapterInfoItem> items = mVipChapters.getData().getChapterInfo().getItems();
            if (items != null) {
                for (ChapterInfoItem item : items) {
                    if (item.getPrice() != 0) {
                        PriceInfoBean priceInfo = item.getPriceInfo();
                        if (priceInfo != null) {
                            return priceInfo.getDiscount();
                        }
                    }
                }
            }
        }
        return discount;
    }

    /**
     * The fee line appears in whole-book mode only when the book is known locally; in chapter mode
     * only the label changes, depending on whether the book has VIP chapters.
     */
    private void setTopChaptersItemInfo(boolean hasVIP) {
        if (isWholeSale()) {
            mTopSelectionTv.setText(R.string.text_whole_book);
            if (QDBookManager.getInstance().getBookByQDBookId(mBookId) != null) {
                mTopSelectionSubTv.setText(String.format(getString(R.string.vip_chapter_money), getWholePrice()));
            }
        } else {
            String move2free = getString(R.string.batch_free_chapters);
            if (hasVIP) move2free = getString(R.string.batch_free_chapters_hasvip);
            mTopSelectionTv.setText(move2free);
        }
    }

    /**
     * Names longer than 10 characters are cut to 10 plus "...". The highlighted word is the
     * current-chapter label when the start is the reader's chapter, and the VIP-chapter label
     * otherwise.
     */
    private void setStartTextView(boolean hasVIP) {
        if (!hasVIP) return;
        ChapterItem startChapter = mStartChapter;
        String startChapterName = startChapter == null ? mContext.getString(R.string.batch_start_defaultstring) : startChapter.ChapterName;
        if (startChapterName.length() > 10) {
            startChapterName = startChapterName.substring(0, 10) + "...";
        }

        if (startChapter != null && startChapter.ChapterId == mChapterId) {
            QDStringUtil.setForegroundColorSpan(String.format(mContext.getString(R.string.batch_order_start_index_chapter),
                    mContext.getString(R.string.current_chapter), startChapterName), mContext.getString(R.string.current_chapter), mStartChapterTipTv);
        } else {
            QDStringUtil.setForegroundColorSpan(String.format(mContext.getString(R.string.batch_order_start_index_chapter),
                    mContext.getString(R.string.vip_chapter), startChapterName), mContext.getString(R.string.vip_chapter), mStartChapterTipTv);
        }
    }


    /**
     * Switches between the loading area and the content; the progress bar uses INVISIBLE when
     * hidden.
     */
    private void showLoadingView(boolean isShow) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mContentView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mEmptyContainer.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        mLoadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reuses the loading area to show the message, hides the spinner and shows the container that
     * holds the retry button.
     */
    private void showError(String message) {
        mContentView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingFailTv.setText(message);
        mEmptyContainer.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    private long getStartChapterId() {
        return mStartChapter == null ? -1 : mStartChapter.ChapterId;
    }

    /**
     * When neither chapter was found, the previous start chapter is left unchanged.
     */
    private void setStartChapterItem(ChapterItem currentItem, ChapterItem lockChapter) {
        if (currentItem != null) {
            mStartChapter = currentItem;
            return;
        }
        if (lockChapter != null) {
            mStartChapter = lockChapter;
        }
    }

    /**
     * Marks the default option first, then prices the current type, then refilters the chapters
     * for the rebuilt option list.
     */
    private void setUserSelection() {
        setDefaultSelection();
        updateSelectPrice();
        filterData(mSelectType);
    }

    /**
     * The top option stays selected when no grid option has mSelectType, for example types 0 or 1.
     * In whole-book mode it is always selected, since the grid loop does not run there.
     */
    private void updateSelectPrice() {
        boolean bAnySelected = false;
        mTopSelectionBtn.setSelected(false);
        mSelectedPrice = 0;
        if (isWholeSale()) {
            mSelectedPrice = getWholePrice();
        } else {
            for (BatchInfoBean batchInfoBean : mBatchList) {
                if (mSelectType == batchInfoBean.type) {
                    bAnySelected = true;
                    mSelectedPrice = batchInfoBean.totalPrice;
                    batchInfoBean.selected = true;
                } else {
                    batchInfoBean.selected = false;
                }
            }
        }
        if (!bAnySelected) {
            mTopSelectionBtn.setSelected(true);
        }

        mBatchAdapter.setIsMember(isMember());
        mBatchAdapter.notifyDataSetChanged();
    }

    /**
     * Types 0 and 1 both stand for the top option.
     */
    private void setDefaultSelection() {
        if (mSelectType == 0 || mSelectType == 1) {
            mTopSelectionBtn.setSelected(true);
        }
    }

    /**
     * The old selection is cleared first, so DownloadUtil only adds chapters for the new type and
     * start chapter.
     */
    private void filterData(int selectType) {
        mSelectedChapters.clear();

        DownloadUtil.filterData(selectType, getStartChapterId(), mDataList, mSelectedChapters);
    }


    /**
     * The guards run in order: a finishing activity, an empty selection outside whole-book mode,
     * then no network, which shows the message for code -10004. Whole-book mode acts on every
     * chapter, while chapter mode acts on the selection and prices it through DownloadUtil.
     */
    private void buySomeChapter() {
        if (((Activity) mContext).isFinishing()) return;
        if (!isWholeSale() && mSelectedChapters.size() == 0) {
            String noSelectedRes = mContext.getString(R.string.qing_xuanzhe_zhangjie);
            QDToast.showAtCenter(mContext, noSelectedRes, Toast.LENGTH_SHORT);
            return;
        }
        if (!NetworkUtil.isNetworkReachable()) {
            String noNetRes = ErrorCode.getResultMessage(-10004);
            QDToast.showAtCenter(mContext, noNetRes, Toast.LENGTH_SHORT);
            return;
        }
        int price = 0;
        if (isWholeSale()) {
            price = getWholePrice();
            startDownloadOrBuy(mDataList, price);
        } else {
            price = DownloadUtil.getTotalPrice(mSelectedChapters);
            startDownloadOrBuy(mSelectedChapters, price);
        }
        TogetherStatistic.statisticDownloadcardSubscribeBtnClick();
    }

    /**
     * Adds the book to the shelf, asks for chapter content, disables the button and collects the
     * ids still to buy. An authorized whole book, the top option, or an empty buy list lead
     * straight to download; everything else leads to buy.
     */
    private void startDownloadOrBuy(@NonNull List<ChapterItem> dataList, int price) {
        addBookToShelf();
        QDChapterManager.getInstance(mBookId, true).downloadChapterContentByBatchOrder(-10000L, false, false, null);

        mBatchOrderLayout.setEnabled(false);
        List<String> buyIds = DownloadUtil.getBuyList(dataList);
        boolean isWholeAuthed = false;
        WholeInfoBean wholeInfo = mVipChapters.getData().getWholeInfo();
        if (wholeInfo != null) {
            isWholeAuthed = wholeInfo.getIsAuthorize() == 1;
        }
        if (isWholeSale()) {
            if (isWholeAuthed) {
                download(dataList);
                return;
            }
        } else if (mSelectType <= 1 || buyIds.size() < 1) {
            download(dataList);
            return;
        }
        buy(dataList, price, buyIds);
    }

    /**
     * Marks a purchase in progress and runs it on pool thread 0, buying the whole book or only the
     * listed chapters. isBuying is cleared before the result is handled. Success posts
     * BuyChapterEvent 1, then downloads and lowers the shown balance.
     */
    private void buy(@NonNull final List<ChapterItem> dataList, final int price, final List<String> buyIds) {
        isBuying = true;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                BuyResult buyResult = null;
                if (isWholeSale()) {
                    buyResult = BuyApi.buyWholeBook(mBookId);
                } else {
                    buyResult = BuyApi.buyVipChapter(mBookId, buyIds);
                }
                isBuying = false;
                if (buyResult == null || buyResult.getCode() != 0) {
                    onBuyError(dataList, buyResult);
                } else {
                    BusProvider.getInstance().post(new BuyChapterEvent(1));
                    onBuySuccess(dataList, price);
                }
            }
        });
    }

    /**
     * After a failed purchase it still downloads the chapters that need no buying, for example the
     * 4 free ones out of 10 selected. The message comes from the server, or from the code -10004
     * text when there is none.
     */
    private void onBuyError(List<ChapterItem> dataList, BuyResult buyResult) {
        String msg;
        if (buyResult != null && !TextUtils.isEmpty(buyResult.getMsg())) {
            msg = buyResult.getMsg();
        } else {
            msg = ErrorCode.getResultMessage(-10004);
        }
        QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
        List<ChapterItem> freeList = new ArrayList<>();
        for (ChapterItem item : dataList) {
            if (!item.needBuy) {
                freeList.add(item);
            }
        }
        if (freeList.size() > 0) {
            download(freeList);
        }
    }

    private void onBuySuccess(@NonNull List<ChapterItem> dataList, int price) {
        download(dataList);
        updateBalance(price);
    }

    /**
     * Epub-type books download as a whole through QDBookDownloadManager, and other books download
     * the given list through BookDownloader, which refuses an empty list. isFirst ends up false
     * only for an epub book whose reader chapter is already downloaded; in every other case the
     * listener is told the chapter was ordered.
     */
    private void download(List<ChapterItem> dataList) {
        boolean isFirst = QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)
                && QDEpubChapterManager.getInstance(mBookId).isChapterDownload(mChapterId);
        isFirst = !isFirst;
        if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)) {
            QDBookDownloadManager.getInstance().downloadEpubBook(mBookId, true, false);
        } else {
            if (dataList == null || dataList.size() < 1) {
                String noSelectedRes = mContext.getString(R.string.qing_xuanzhe_zhangjie);
                QDToast.showAtCenter(mContext, noSelectedRes, Toast.LENGTH_SHORT);
                return;
            }
            BookDownloader.getInstance().download(mBookId, dataList);
        }
        mIsDownLoading = true;
        boolean finalIsFirst = isFirst;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finalIsFirst) onOrder();
                mBatchOrderTxv.setText(String.format(mContext.getString(R.string.batch_download_persent), 0));
                // The button shows 0% and stays disabled until a finish callback clears
                // mIsDownLoading.
                mBatchOrderLayout.setEnabled(!mIsDownLoading);
            }
        });
    }

    /**
     * Only a book already known locally and not yet on the shelf is added.
     */
    private void addBookToShelf() {
        BookItem book = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        if (book != null && !QDBookManager.getInstance().isBookInShelf(mBookId)) {
            QDBookManager.getInstance().AddBook(book, false, false);
        }
    }

    /**
     * The new balance is written back only when both the old and the new balance are above 0. For
     * example, 500 minus 120 stores and shows 380, while a price of 500 or more leaves everything
     * as it was.
     */
    private void updateBalance(int price) {
        final int balance = getBalance();
        final int newBalance = balance - price;
        if (newBalance <= 0 || balance <= 0) return;
        mVipChapters.getData().getUserInfo().setBalance(newBalance);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPriceRemindView.updateBalance(balance - price);
            }
        });
    }

    /**
     * Treats missing data as a balance of 0.
     */
    private int getBalance() {
        return mVipChapters == null || mVipChapters.getData() == null || mVipChapters.getData().getUserInfo() == null ? 0 : mVipChapters.getData().getUserInfo().getBalance();
    }

    private void hideLimitFree() {
        if (mLimitFreeView == null) {
            return;
        }
        mLimitFreeView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the content for the limit-free panel and records that it has been shown.
     */
    private void showLimitFree() {
        initLimitFreeView();
        mLimitFreeView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        isLimitFreeShowed = true;
    }

    /**
     * The stub inflates only once; its positive button hides the panel and its negative button
     * closes the dialog, both through onClick.
     */
    private void initLimitFreeView() {
        if (mLimitFreeView != null) return;
        ViewStub viewStub = (ViewStub) mRootView.findViewById(R.id.limit_free_stub);
        if (viewStub != null) {
            mLimitFreeView = viewStub.inflate();
            mLimitFreeTipTv = (TextView) mLimitFreeView.findViewById(R.id.tips);
            mLimitFreePositiveTv = (TextView) mLimitFreeView.findViewById(R.id.positive);
            mLimitFreeNegativeTv = (TextView) mLimitFreeView.findViewById(R.id.negative);
            mLimitFreeTipTv.setText(mContext.getResources().getString(R.string.limitfree_remind_text));
            mLimitFreePositiveTv.setText(mContext.getResources().getString(R.string.dingyue_xiazai));
            mLimitFreeNegativeTv.setText(mContext.getResources().getString(R.string.quxiao));
            mLimitFreePositiveTv.setOnClickListener(this);
            mLimitFreeNegativeTv.setOnClickListener(this);
        }
    }

    /**
     * Without a thread mode this runs on the posting thread, which is why chargeSuccess only
     * touches views through mHandler.
     */
    @Subscribe
    public void handleEvent(ChargeEvent event) {
        if (event.getCode() == 0) {
            chargeSuccess();
        }
    }

    /**
     * Code 1 reloads chapters, coupon and prices, for example after the quick login started by the
     * order button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(LoginEvent event) {
        if (event.code == 1) {
            loadData();
        }
    }

    /**
     * Code 0 means the chapter list failed; codes 1 and 2 both carry the list as event data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ChapterLoadEvent event) {
        if (event.code == 0) {
            onLoadChapterError();
        } else if (event.code == 1 || event.code == 2) {
            List<ChapterItem> data = (List<ChapterItem>) event.getData();
            onLoadChapterSuccess(data);
        }
    }

    /**
     * Only event id 3 asks for a coupon exchange; ids 1 and 2 are what exchangeTicket posts
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShowBookEvent(ShowBookEvent event) {
        if(event.getEventId() == 3){
            exchangeTicket(event.getCounponId(),event.getDetailId(),event.getBookId());
        }
    }

    /**
     * Ignored once the dialog is closed. The flag keeps the button disabled while, after 500 ms,
     * prices reload with isNeedBuy true so that the purchase continues by itself.
     */
    private void chargeSuccess() {
        if (!isShowing()) {
            return;
        }

        isQuickCharging = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDataFromNet(true);
            }
        }, 500);
    }

    /**
     * Both callbacks drop events for other books; a book-state change is taken as the end of the
     * whole download.
     */
    private BookDownloadListener getDownloadListener() {
        if (mBookDownloadListener == null) {
            mBookDownloadListener = new BookDownloadListener() {


                @Override
                public void onBookStateChange(long qdBookId, int hasDownCount, int totalCount, int state) {
                    if (qdBookId != mBookId) return;
                    onDownloadFinished(hasDownCount, totalCount);
                }

                @Override
                public void onChapterStateChange(long qdBookId, long qdChapterId, int chapterTotal,int progress, int state) {
                    if (qdBookId != mBookId) return;
                    onChapterDownloadSucc(qdChapterId,  chapterTotal,progress, state);
                }
            };
        }
        return mBookDownloadListener;
    }

    /**
     * Reports the reader's chapter as ordered, not each chapter in the batch.
     */
    private void onOrder() {
        notifyChapterOrdered(mChapterId);
    }

    /**
     * Optional; while it is null, order and download changes are simply not reported.
     */
    private DirectoryChangedListener mDirectoryChangedListener;

    public void setDirectoryChangedListener(DirectoryChangedListener directoryChangedListener) {
        mDirectoryChangedListener = directoryChangedListener;
    }

    /**
     * Delivered through mHandler, so the listener is called outside the pool threads that buy or
     * download.
     */
    private void notifyChapterOrdered(final long chapterId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDirectoryChangedListener != null) {
                    mDirectoryChangedListener.onOrdered(chapterId);
                }
            }
        });
    }

    private void notifyChapterDownload(final long chapterId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDirectoryChangedListener != null) {
                    mDirectoryChangedListener.onDownLoadChanged(chapterId);
                }
            }
        });
    }

    /**
     * A chapter id of 0 in onDownLoadChanged marks the end of a whole download rather than a
     * single chapter.
     */
    public interface DirectoryChangedListener {
        void onDownLoadChanged(long chapterId);

        void onOrdered(long chapterId);
    }

    /**
     * Progress reporting for epub-type books; it is registered in show, unregistered in dismiss
     * and ignores other books.
     */
    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback() {
        @Override
        protected void updateListFinish(long qdbookid, int code) {
            if(qdbookid != mBookId){
                return;
            }
            Logger.d("BatchOrderDialogForFullBook" , "下载回调：updateListFinish" + "    qdbookid = " + qdbookid+ "    code = " + code);

        }

        @Override
        protected void downLoadChapterList(long qdbookid, int progress) {
            if(qdbookid != mBookId){
                return;
            }
            Logger.d("BatchOrderDialogForFullBook" , "下载回调：downLoadChapterList" + "    qdbookid = " + qdbookid+ "    progress = " + progress);

            // The progress value is shown directly as the percentage on the order button.
            mBatchOrderTxv.setText(String.format(mContext.getString(R.string.batch_download_persent), progress));
        }

        @Override
        protected void downLoadFinish(long qdbookid) {
            if(qdbookid != mBookId){
                return;
            }
            Logger.d("BatchOrderDialogForFullBook" , "下载回调：downLoadFinish" + "    qdbookid = " + qdbookid);

            // Mirrors onDownloadFinished, but always shows the plain success message, since no
            // downloaded count is given.
            notifyChapterDownload(0);
            mIsDownLoading = false;
            mBatchOrderTxv.setText(mContext.getString(R.string.batch_download));
            QDToast.showAtCenter(mContext, getString(R.string.xiazaichenggong), Toast.LENGTH_SHORT);
            setBatchOrderBtn(mQuickChargeView.getVisibility() == View.VISIBLE, mRlFirstRecharge.getVisibility() == View.VISIBLE);
            loadDataFromNet(false);
        }

        @Override
        protected void beginDownLoad(long qdbookid) {
            if(qdbookid != mBookId){
                return;
            }
            Logger.d("BatchOrderDialogForFullBook" , "下载回调：beginDownLoad" + "    qdbookid = " + qdbookid);

            // Marks a download as running, so the next setBatchOrderBtn call disables the order
            // button.
            mIsDownLoading = true;
        }

        @Override
        protected void downloadError(long qdbookid, int errorType, String message) {
            if(qdbookid != mBookId){
                return;
            }
            Logger.d("BatchOrderDialogForFullBook" , "下载回调：downloadError" + "    qdbookid = " + qdbookid + "    msg = " + message);

        }
    };
}
