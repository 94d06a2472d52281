/*
 * Shows a bottom sheet where the user picks a run of a book's chapters, prices the pick, buys what
 * still needs buying and hands the chapters to a downloader, with progress shown on the main
 * button. The constructor builds the views, registers on the event bus and with BookDownloader,
 * then loadData asks ChapterLoader for the chapter list. That list comes back as a
 * ChapterLoadEvent, after which loadDataFromNet fetches VipChapters on a worker thread and posts
 * back through mHandler to build the batch grid and redraw. The order button runs buySomeChapter,
 * then startDownloadOrBuy, then either buy on a worker thread or download directly; progress
 * returns through BookDownloadListener or QDBookDownloadCallback. Most getters read the shared
 * mVipChapters, so they report false or 0 until a price fetch succeeds, and dismiss must undo what
 * the constructor and show registered.
 */
package com.daltetix.pages.chapterdownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BuyApi;
import com.jaltelio.QDReader.component.api.LimitFreeTicketApi;
import com.jaltelio.QDReader.component.bll.callback.QDBookDownloadCallback;
import com.jaltelio.QDReader.component.bll.manager.QDBookDownloadManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookCouponInfo;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BuyResult;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.entity.UseCouponResult;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.core.tool.NetworkUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.api.ChargeApi;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.utils.DiscountUtils;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.view.PriceRemindView;
import com.jaltelio.QDReader.readerengine.view.buy.QuickChargeView;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.api.url.HelpAPI;
import com.daltetix.event.BuyChapterEvent;
import com.daltetix.event.ChapterLoadEvent;
import com.daltetix.event.ChargeEvent;
import com.daltetix.http.model.subscribtion.ChapterInfoItem;
import com.daltetix.http.model.subscribtion.PriceInfoBean;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.daltetix.http.model.subscribtion.VipChapters;
import com.daltetix.http.model.subscribtion.WholeInfoBean;
import com.daltetix.login.LoginEvent;
import com.daltetix.login.teenager.TeenagerLimitDialog;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.chapterdownload.adapter.BatchGirdAdapter;
import com.daltetix.util.BookUtil;
import com.daltetix.util.FastClickUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDStringUtil;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.event.ShowBookEvent;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import com.ixlefen.library.widgets.svgimageview.HxSvgProgressView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The grid's item clicks pick a batch, and this class is the click listener for every fixed
 * button, including those in views inflated later from stubs. The selection is held in
 * mSelectType, mSelectedChapters and mSelectedPrice, which refreshSelectState and setUserSelection
 * keep in step.
 */
public class BatchOrderDialog extends YBottomSheet implements View.OnClickListener, BatchGirdAdapter.OnItemClickListener {
    /**
     * Receives whole-book download events for books where isJingPaiBookByQDBookId is true; the
     * constructor skips BookDownloader for those books. It is registered in show and unregistered
     * in dismiss, and each method first drops events whose book id differs from mBookId.
     */
    private QDBookDownloadCallback mDownloadCallback = new QDBookDownloadCallback() {

        protected void beginDownLoad(long qdbookID) {
            if (qdbookID != mBookId) {
                return;
            }
            Logger.d("BatchOrderDialogForFullBook", "下载回调：beginDownLoad    qdbookid = " + qdbookID);
            mIsDownLoading = true;
        }

        protected void downLoadChapterList(long qdbookID, int progress) {
            if (qdbookID != mBookId) {
                return;
            }
            Logger.d("BatchOrderDialogForFullBook", "下载回调：downLoadChapterList    qdbookid = " + qdbookID + "    progress = " + progress);
            // The progress value goes straight into the percent format string, unlike
            // onChapterDownloadSucc, which works a percentage out from counts.
            mBatchOrderTxv.setText(String.format(mContext.getString(R.string.batch_download_persent), progress));
        }

        protected void downLoadFinish(long qdbookID) {
            if (qdbookID != mBookId) {
                return;
            }
            Logger.d("BatchOrderDialogForFullBook", "下载回调：downLoadFinish    qdbookid = " + qdbookID);
            // Passes 0 instead of a chapter id, the same call onDownloadFinished makes once a
            // whole BookDownloader run ends.
            notifyChapterDownload(0);
            mIsDownLoading = false;
            mBatchOrderTxv.setText(mContext.getString(R.string.batch_download));
            QDToast.showAtCenter(mContext, getString(R.string.xiazaichenggong), Toast.LENGTH_SHORT);
            // The current visibility of the quick charge view and the first recharge banner is
            // passed back in, so only the enabled state changes now that mIsDownLoading is false.
            setBatchOrderBtn(mQuickChargeView.getVisibility() == View.VISIBLE, mRlFirstRecharge.getVisibility() == View.VISIBLE);
            // Re-fetches prices so that chapters bought or downloaded in this run are reflected in
            // the batch totals and the button text.
            loadDataFromNet(false);
        }

        protected void downloadError(long qdbookID, int result, String msg) {
            if (qdbookID != mBookId) {
                return;
            }
            Logger.d("BatchOrderDialogForFullBook", "下载回调：downloadError    qdbookid = " + qdbookID + "    msg = " + msg);
        }

        protected void updateListFinish(long qdbookID, int result) {
            if (qdbookID != mBookId) {
                return;
            }
            Logger.d("BatchOrderDialogForFullBook", "下载回调：updateListFinish    qdbookid = " + qdbookID + "    code = " + result);
        }
    };

    /**
     * Chapter that batch ranges count from. After the chapter list loads it is the current chapter
     * if the list contains it, otherwise the first VIP chapter; if neither exists it keeps its
     * earlier value, and getStartChapterId reports -1 while it is null.
     */
    private ChapterItem mStartChapter;

    private PriceRemindView mPriceRemindView;

    private TextView mLoadingFailTv;

    private HxSvgProgressView mLoadingProgressBar;

    private View mLoadingView;

    private RelativeLayout mBatchOrderLayout;

    private View mEmptyContainer;

    private TextView mTopSelectionTv;

    private TextView mTopSelectionSubTv;

    private TextView mBatchOrderTxv;

    private RelativeLayout mTopSelectionBtn;

    private TextView mStartChapterTipTv;

    private ViewStub mViewStubVoucherMember;

    private RecyclerView mDownloadGrid;
    private BatchGirdAdapter mBatchAdapter;

    /**
     * Batch options shown in the grid, rebuilt by DownloadUtil.getSelectInfo. onItemClick treats
     * the last entry as the custom range option.
     */
    private List<BatchInfoBean> mBatchList = new ArrayList<>();
    /**
     * Every chapter from the loader, in loader order. DownloadUtil.resolveUnBuyChapter receives it
     * together with each fresh VipChapters, and whole-book purchases download it as a whole.
     */
    private List<ChapterItem> mDataList = new ArrayList<>();
    /**
     * Subset of mDataList for the current mSelectType, recomputed by filterData. Price tips, the
     * seven-day toast and chapter purchases all read it.
     */
    private List<ChapterItem> mSelectedChapters = new ArrayList<>();
    /**
     * Server pricing, user and book info. It stays null until the first successful loadDataFromNet
     * and is replaced on each later success.
     */
    private VipChapters mVipChapters;
    private long mBookId = -1;
    private long mChapterId = -1;
    /**
     * Type of the chosen batch. Values 0 and 1 mark the top button (onFreeOrderedClick sets 1),
     * and startDownloadOrBuy downloads without buying when it is at most 1; other values are
     * matched against BatchInfoBean.type.
     */
    private int mSelectType = 0;
    /**
     * Price of the chosen batch, or the whole-book price for whole-sale books; updateSelectPrice
     * resets it to 0 before each recomputation.
     */
    private int mSelectedPrice = 0;
    private String mPageId;
    private Activity mContext;

    /**
     * Set to true as soon as any loaded chapter has IsVip 1, and nothing in this class sets it
     * back to false. It decides whether the batch grid and the start-chapter tip are shown.
     */
    private boolean mHasVIP = false;

    private LinearLayout mSelectableLayout;
    private SubscribeInfoDialog subscribeInfoDialog;

    private QuickChargeView mQuickChargeView;
    /**
     * Cleared before each price fetch and set once the worker starts it; startCalculateAndDisplay
     * does nothing while it is false.
     */
    private boolean isLoadChapterPrice = false;

    /**
     * Keeps the limit-free prompt to one showing per dialog, although checkLimitFree runs after
     * every successful price fetch.
     */
    private boolean isLimitFreeShowed = false;
    private View mLimitFreeView;
    /**
     * Set while a charge is being followed by a price reload, so setBatchOrderBtn keeps the order
     * button disabled; both outcomes of loadDataFromNet clear it.
     */
    private boolean isQuickCharging = false;
    private boolean mIsDownLoading = false;

    private BookCouponInfo mBookCoupon;
    private ChapterLoader mChapterLoader;
    /**
     * Worker-thread results that touch views are posted through this handler, as are the
     * chargeSuccess delay and the directory listener calls.
     */
    private WeakReferenceHandler mHandler;
    private View mRlFirstRecharge;
    private TextView mTvFirstRecharge;
    private View mContentView;
    private TextView mLimitFreeTipTv;
    private TextView mLimitFreePositiveTv;
    private TextView mLimitFreeNegativeTv;
    private View mVoucherMemberLayout;
    private TextView mSubscribeInfoTv;
    private View mRootView;
    /**
     * True from the moment buy starts until the purchase call returns, so setBatchOrderBtn keeps
     * the order button disabled during a purchase.
     */
    private boolean isBuying = false;
    private BookDownloadListener mBookDownloadListener;
    private DirectoryChangedListener mDirectoryChangedListener;
    /**
     * Lets BatchGirdAdapter ask about membership, publish state and first recharge while binding
     * cells; each answer is read from the latest mVipChapters at call time.
     */
    BatchGirdAdapter.DataCallBack dataCallBack = new BatchGirdAdapter.DataCallBack() {
        @Override
        public boolean isMember() {
            return BatchOrderDialog.this.isMember();
        }

        public boolean isSuperMember() {
            return BatchOrderDialog.this.isSuperMember();
        }

		public boolean isHighVip() {
            return BatchOrderDialog.this.isHighVip();
        }

		public boolean isPublish() {
            return BatchOrderDialog.this.isPublish();
        }

        @Override
        public boolean isFirstRecharge() {
            return BatchOrderDialog.this.isFirstRecharge();
        }
    };

    /**
     * The context must be an Activity, because the cast throws otherwise. initView has to run
     * before loadData, which toggles the loading views. The isDownloading check follows listener
     * registration, so a download already running for this book keeps the button disabled from the
     * start.
     */
    public BatchOrderDialog(Context context, long bookId, long chapterId, String pageId) {
        super(context);
        mPageId = pageId;
        this.mChapterId = chapterId;
        this.mBookId = bookId;
        this.mContext = (Activity) context;
        mChapterLoader = new ChapterLoader(mBookId);
        mHandler = new WeakReferenceHandler(null);
        initView();
        BusProvider.getInstance().register(this);
        // Books for which isJingPaiBookByQDBookId is true are downloaded through
        // QDBookDownloadManager, so their progress arrives through mDownloadCallback and not
        // BookDownloader.
        if (!QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)) {
            BookDownloader.getInstance().addListener(bookId, getDownloadListener());
        }
        mIsDownLoading = BookDownloader.getInstance().isDownloading(bookId);
        loadData();
    }


    /**
     * Only showing the dialog registers mDownloadCallback, and dismiss unregisters it, so
     * whole-book progress is tracked just while the sheet is on screen.
     */
    public void show() {
        super.show();
        TogetherStatistic.statisticPay(mBookId + "");
        QDDialogUtil.setDimAmount(getWindow());
        mDownloadCallback.regist(getContext());
        TogetherStatistic.statisticDownloadcardShow();
        TogetherStatistic.statisticBatchdownloadchapter();
    }

    /**
     * Reverses every registration made in the constructor and in show. removeListener gets the
     * same cached listener that was added, and for books that skipped BookDownloader there is
     * nothing to remove.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        mChapterLoader.onDestroy();
        BusProvider.getInstance().unregister(this);
        BookDownloader.getInstance().removeListener(mBookId, getDownloadListener());
        mDownloadCallback.unRegist(getContext());
        if (subscribeInfoDialog != null) {
            subscribeInfoDialog.destroy();
        }
    }

    /**
     * Inflates the sheet and wires its views. Voucher and limit-free views stay as stubs until
     * they are needed; the grid and the order button start out inactive until prices arrive.
     */
    private void initView() {
        mRootView = mContext.getLayoutInflater().inflate(R.layout.new_batch_order_pop_layout2, null);
        mContentView = mRootView.findViewById(R.id.content);
        mTopSelectionBtn = (RelativeLayout) mRootView.findViewById(R.id.selection_type_Ordered);

        mTopSelectionTv = (TextView) mRootView.findViewById(R.id.selection_Ordered_tip_tv);
        mTopSelectionSubTv = (TextView) mRootView.findViewById(R.id.selection_Ordered_fee_tv);

        mSelectableLayout = (LinearLayout) mRootView.findViewById(R.id.selectable_selection_layout);
        mStartChapterTipTv = mRootView.findViewById(R.id.start_chapter_tip_tv);
        mSubscribeInfoTv = (TextView) mRootView.findViewById(R.id.subscribe_info_tv);
        mSubscribeInfoTv.setOnClickListener(this);

        mDownloadGrid = mRootView.findViewById(R.id.download_grid);
        mBatchAdapter = new BatchGirdAdapter(mContext, mBatchList);
        mBatchAdapter.setmDataCallBack(dataCallBack);
        // Three batch cells per row, with spacing taken from a dimension resource.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        int spacing = mContext.getResources().getDimensionPixelSize(R.dimen.xlength_4);
        mDownloadGrid.addItemDecoration(new SpaceItemDecoration(spacing));
        mDownloadGrid.setLayoutManager(gridLayoutManager);
        mDownloadGrid.setAdapter(mBatchAdapter);

        mViewStubVoucherMember = (ViewStub) mRootView.findViewById(R.id.view_stub_voucher_member);

        mBatchOrderTxv = (TextView) mRootView.findViewById(R.id.batch_order_tv);
        mBatchOrderLayout = (RelativeLayout)mRootView.findViewById(R.id.batch_order_layout);

        mQuickChargeView = mRootView.findViewById(R.id.quick_charge_view);
        mQuickChargeView.setLLBalanceVisible(false);
        mEmptyContainer = mRootView.findViewById(R.id.empty_container);
        mLoadingView = mRootView.findViewById(R.id.batch_order_loading_layout);
        mLoadingProgressBar = mRootView.findViewById(R.id.batch_order_loading_progress);
        mLoadingFailTv = (TextView) mRootView.findViewById(R.id.batch_order_loading_fail_tv);

        mRlFirstRecharge = mRootView.findViewById(R.id.rl_first_recharge);
        mTvFirstRecharge = (TextView) mRootView.findViewById(R.id.tv_first_charge_center);
        mRlFirstRecharge.setOnClickListener(this);

        // INVISIBLE keeps the grid's space while it is empty. updateView later shows or hides it
        // depending on mHasVIP, and setBatchOrderBtn re-enables the button.
        mSelectableLayout.setVisibility(View.INVISIBLE);
        mBatchOrderLayout.setEnabled(false);
        mBatchAdapter.setOnItemClickListener(this);
        mTopSelectionBtn.setOnClickListener(this);
        mBatchOrderLayout.setOnClickListener(this);
        mRootView.findViewById(R.id.empty_retry_btn).setOnClickListener(this);
        mPriceRemindView = mRootView.findViewById(R.id.price_remind);
        // The help icon on the price view opens the member-rights help page.
        mPriceRemindView.setOnQuestionButtonClickListener(v -> Navigator.to(v.getContext(), HelpAPI.getUrlMemberRight()));
        String singleColor = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        String[] mLinear = ThemeManager.getInstance().getCurrentTheme(mContext).primaryLinear1;
        mLoadingProgressBar.setSingleColor(singleColor);
        // The button background and the first recharge banner take the current theme's gradient,
        // and the spinner takes its single primary color.
        HxColorUtlis.updateShapeGradientColor(mRootView.findViewById(R.id.batch_order_txt_layout), mLinear);
        HxColorUtlis.updateShapeGradientColor(mRlFirstRecharge, mLinear);
        setContentView(mRootView);
    }

    /**
     * The positive and negative ids belong to the inflated limit-free view, and the two remind ids
     * belong to the inflated voucher layout; all of them share this listener, so their ids must
     * stay distinct from the sheet's own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_info_tv:
                showSubscribeInfo();
                break;
            case R.id.selection_type_Ordered:
                onFreeOrderedClick();
                break;
            case R.id.batch_order_layout:
                onDownloadBtnClick();
                break;
            case R.id.empty_retry_btn:
                onLoadFailedClick();
                break;
            case R.id.positive:
                onLimitFreePositiveClick();
                break;
            case R.id.negative:
                dismiss();
                break;
            case R.id.rl_first_recharge:
                //充钱啊
                QDReChargeUtil.startYWPay();
                TogetherStatistic.statisticBatchdownloadchapterRecharge();
                break;
            case R.id.tv_use_voucher_remind:
                // mBookCoupon stays null until loadLimitFreeTicket succeeds, so a tap that comes
                // earlier only records the statistic.
                if (mBookCoupon != null) {
                    Navigator.to(mContext, mBookCoupon.data.mCouponUrl);
                }
                TogetherStatistic.statisticDownloadcardFreeticketBtnClick();
                break;
            case R.id.tv_open_member_remind:
                Navigator.openMembershipPage(getContext(), mBookId, "downloadcard");
                // Records the statistic matching the text checkInflateVoucherAndMemberRemind
                // chose: the free-read one for published or finished books, the discount one
                // otherwise.
                if (isPublish() || isBookEnd()) {
                    TogetherStatistic.statisticDownloadcardJoinmembershipfreeBtnClick();
                } else {
                    TogetherStatistic.statisticDownloadcardJoinmembershipDiscountBtnClick();
                }
                break;
        }
    }

    /**
     * Created on first use and reused after that; dismiss destroys it.
     */
    private void showSubscribeInfo() {
        if (subscribeInfoDialog == null){
            subscribeInfoDialog = new SubscribeInfoDialog(mContext);
        }
        subscribeInfoDialog.show();
    }

    /**
     * Redeems a coupon on a worker thread. A null result shows a generic failure toast and a
     * non-zero code shows the server message. On success it posts ShowBookEvent 1 with the expiry
     * time and then ShowBookEvent 2, and on the handler it hides the voucher row and closes the
     * sheet. Nothing happens if no coupon info has loaded.
     */
    private void exchangeTicket(final String couponId, final String detailId, String bookId) {
        if (mBookCoupon == null) {
            return;
        }
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {

                UseCouponResult result = LimitFreeTicketApi.userCoupon(couponId, detailId, bookId, 1);
                if (result == null) {
                    QDToast.showAtCenter(mContext.getApplicationContext(), getString(R.string.limitfree_exchange_failed), Toast.LENGTH_SHORT);
                    return;
                }

                if (result.getCode() != 0) {
                    QDToast.showAtCenter(mContext.getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
                    return;
                }

                long time = result.getData().getLimitExpiredTime();
                BusProvider.getInstance().post(new ShowBookEvent(1, time));

                BusProvider.getInstance().post(new ShowBookEvent(2));

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideVoucher();
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * A guest is sent to quick login instead. A later LoginEvent with code 1 reloads the data, so
     * the user comes back to a refreshed sheet.
     */
    private void onDownloadBtnClick() {
        if (!QDUserManager.getInstance().isLogin()) {
            Navigator.quickLogin(mContext, 99);
            return;
        }
        buySomeChapter();
    }

    /**
     * 点击免费已订购
     */
    private void onFreeOrderedClick() {
        // Choosing the top button sets type 1. filterData and updateSelectPrice then treat it as a
        // batch with no match in mBatchList, which leaves the top button selected.
        mSelectType = 1;
        refreshSelectState(mSelectType);
    }

    private void onLoadFailedClick() {
        loadData();
    }

    /**
     * Shows the spinner and starts the chapter load, whose result comes back as a
     * ChapterLoadEvent. The coupon fetch runs alongside it; both feed
     * checkInflateVoucherAndMemberRemind, which waits for mVipChapters.
     */
    private void loadData() {
        showLoadingView(true);
        mChapterLoader.load();
        loadLimitFreeTicket();
    }

    /**
     * Hides the prompt and draws the price views that startCalculateAndDisplay skipped while the
     * prompt was covering the content.
     */
    private void onLimitFreePositiveClick() {
        hideLimitFree();
        updateView();
    }

    /**
     * Applies the clicked batch's type. The last cell also opens the custom purchase page and
     * closes this sheet.
     */
    @Override
    public void onItemClick(View view, int position) {
        mSelectType = mBatchList.get(position).type;
        refreshSelectState(mSelectType);
        if (position == mBatchList.size() - 1) {
            startCustomBuyActivity();
        }
    }

    /**
     * filterData must come first, so that updateView's countdown check and show890Toast's scan
     * read chapters matching the new type, and so that updateSelectPrice has set mSelectedPrice
     * before updateView draws it.
     */
    private void refreshSelectState(int selectType) {
        filterData(selectType);
        updateSelectPrice();
        updateView();
        show890Toast();
    }

    /**
     * Opens the purchase page for the same book and chapter, then closes this sheet.
     */
    private void startCustomBuyActivity() {
        Navigator.openBuy(mContext, mBookId, mChapterId, 120);
        dismiss();
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

    /**
     * Skips guests. A result is kept only when it is non-null with code 0, and it is stored and
     * applied on the handler, so mBookCoupon is only ever written there.
     */
    private void loadLimitFreeTicket() {
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }
        ThreadPool.getInstance(1).submit(new MyRunnable(new MyRunnable.MyInterface() {
            @Override
            public void doSomething() {
                final BookCouponInfo couponInfo = LimitFreeTicketApi.getBookCouponInfo(mBookId);
                if (couponInfo != null && couponInfo.code == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBookCoupon = couponInfo;
                            checkInflateVoucherAndMemberRemind();
                        }
                    });
                }
            }
        }));
    }

    /**
     * Called when a BookDownloader run for this book ends. With sum 10 and succCount 10 it shows
     * the success text (the member variant adds that unsubscribed chapters are readable only
     * during membership); with sum 10 and succCount 8 it shows the failure text formatted with 8.
     * It then resets the button and re-fetches prices.
     */
    private void onDownloadFinished(int sum, int succCount) {
        notifyChapterDownload(0);
        mIsDownLoading = false;
        mBatchOrderTxv.setText(mContext.getString(R.string.batch_download));
        String downloadFailedTip = String.format(mContext.getString(R.string.batch_order_download_failed_xiazai_zhang), succCount);
        String tipMsg = sum == succCount ? (isMember() ? String.format("          已成功下载%1$d章\n未订阅章节仅限会员期畅读", succCount)
                : String.format(mContext.getString(R.string.batch_order_download_sucess_xiazai_zhang_1), succCount)) : downloadFailedTip;
        HXToast.showShortToast(tipMsg);
        setBatchOrderBtn(mQuickChargeView.getVisibility() == View.VISIBLE, mRlFirstRecharge.getVisibility() == View.VISIBLE);
        loadDataFromNet(false);
    }

    /**
     * Turns counts into a whole percentage: progress 3 of sum 8 gives 300 / 8 = 37. Only when
     * state is 1 is the directory listener told about that chapter.
     */
    private void onChapterDownloadSucc(long chapterId, int sum, int progress, int state) {
        boolean done = state == 1;
        int persent = progress * 100 / sum;
        mBatchOrderTxv.setText(String.format(mContext.getString(R.string.batch_download_persent), persent));
        if (!done) {
            return;
        }

        notifyChapterDownload(chapterId);
    }

    private void onLoadChapterError() {
        QDToast.showAtCenter(mContext, getString(R.string.huoqu_shuji_xinxi_shibai), Toast.LENGTH_SHORT);
        showError(getString(R.string.huoqu_shuji_xinxi_shibai));
    }

    /**
     * Walks the list once, keeping the first VIP chapter, the chapter whose id equals mChapterId,
     * and whether any VIP chapter exists. For chapters c1 (free), c2 (VIP) and c3 (VIP) with
     * mChapterId = c3, the start is c3; if mChapterId is absent, the start is c2. The price fetch
     * follows because batch building needs both the list and the prices.
     */
    private void onLoadChapterSuccess(List<ChapterItem> list) {
        mDataList.clear();
        ChapterItem startVipChapterItem = null;
        ChapterItem startChapterItem = null;
        for (int i = 0; i < list.size(); i++) {
            ChapterItem chapter = list.get(i);
            if (startVipChapterItem == null && chapter.IsVip == 1) { //第一个vip章节
                startVipChapterItem = chapter;
            }

            if (startChapterItem == null && chapter.ChapterId == mChapterId) { //当前章节
                startChapterItem = chapter;
            }

            if (chapter.IsVip == 1) {
                mHasVIP = true;
            }
            mDataList.add(chapter);
        }

        setStartChapterItem(startChapterItem, startVipChapterItem);
        loadDataFromNet(false);
    }

    /**
     * Fetches prices and user info on a worker thread. Failure shows the server message, or a
     * network message, in the error view. Success stores the data, builds the batches, continues
     * the purchase when isChargePopUp is set (as after a charge), checks the limit-free prompt and
     * clears isQuickCharging.
     */
    private void loadDataFromNet(final boolean isChargePopUp) {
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
                            String msg = mContext.getResources().getString(R.string.text_network_problem);
                            if (vipChapters != null && !TextUtils.isEmpty(vipChapters.getMsg())) {
                                msg = vipChapters.getMsg();
                            }
                            QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                            showError(msg);
                        }
                    });
                    return;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipChapters = vipChapters;
                        // DownloadUtil.resolveUnBuyChapter receives the fetched data and mDataList
                        // before getSelectInfo reads mDataList to build the batches.
                        DownloadUtil.resolveUnBuyChapter(mBookId, vipChapters, mDataList);
                        startCalculateAndDisplay();
                        if (isChargePopUp) {
                            buySomeChapter();
                        }
                        checkLimitFree();
                        isQuickCharging = false;
                    }
                });
            }
        });
    }

    /**
     * Shows the limit-free prompt once, only when the fetched book info passes BookUtil.isFreeBook
     * for its limit flag and expiry time.
     */
    private void checkLimitFree() {
        if (isLimitFreeShowed) {
            return;
        }

        if (mVipChapters != null &&
                mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null &&
                BookUtil.isFreeBook(mVipChapters.getData().getBookInfo().getIsLimitBook(), mVipChapters.getData().getBookInfo().getLimitExpiredTime())) {
            showLimitFree();
        }
    }

    /**
     * This helper and the ones after it return false, or an empty value, whenever mVipChapters or
     * the nested part they read is missing, so calling them before the first successful fetch is
     * harmless.
     */
    private boolean isMember() {
        return mVipChapters != null && mVipChapters.getData() != null
                && mVipChapters.getData().getUserInfo() != null && mVipChapters.getData().getUserInfo().getIsMember() == 1;
    }

    private boolean isSuperMember() {
        return mVipChapters != null && mVipChapters.getData() != null
                && mVipChapters.getData().getUserInfo() != null && mVipChapters.getData().getUserInfo().isSuperMember == 1;
    }

    private boolean isHighVip() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getUserInfo() != null &&
                mVipChapters.getData().getUserInfo().getUserType() >= 7;
    }

    private boolean isPublish() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null
                && mVipChapters.getData().getBookInfo().getIsPublish() == 1;
    }

    private boolean isBookEnd() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null
                && BookUtil.isBookEnd(mVipChapters.getData().getBookInfo().getBookStatus());
    }

    private boolean isWholeSale() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getBookInfo() != null
                && mVipChapters.getData().getBookInfo().getWholeSale() == 1;
    }

    private boolean isFirstRecharge() {
        return mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getIsFirstRecharge() == 1;
    }

    private String getRechargeExtShow() {
        if (mVipChapters != null && mVipChapters.getData() != null) {
            return mVipChapters.getData().getRechargeExtShow();
        }
        return "";
    }

    /**
     * Runs after the coupon fetch and on every updateView, and does nothing until prices exist. A
     * member with no coupon info gets the whole layout hidden. Otherwise the voucher row shows
     * when a coupon is held, and the member row offers a discount or free reading depending on the
     * book.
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
        if (mVoucherMemberLayout == null) {
            // A ViewStub can be inflated only once, so the inflated layout is cached and reused on
            // every later call.
            mVoucherMemberLayout = mViewStubVoucherMember.inflate();
        }
        TextView tvUseVoucherRemind = (TextView) mVoucherMemberLayout.findViewById(R.id.tv_use_voucher_remind);
        TextView tvOpenMemberRemind = (TextView) mVoucherMemberLayout.findViewById(R.id.tv_open_member_remind);
        View llOpenMemberLayout = mVoucherMemberLayout.findViewById(R.id.ll_open_member_remind);
        HxSvgImageView mGotoVoucherImg = (HxSvgImageView) mVoucherMemberLayout.findViewById(R.id.iv_goto_voucher);
        tvUseVoucherRemind.setOnClickListener(this);
        tvOpenMemberRemind.setOnClickListener(this);

        if (mBookCoupon == null) {
            tvUseVoucherRemind.setVisibility(View.GONE);
            mGotoVoucherImg.setVisibility(View.GONE);
        } else {
            QDReaderUserSetting.getInstance().getSettingIsNight();
            tvUseVoucherRemind.setVisibility(View.VISIBLE);
            tvUseVoucherRemind.setText(mBookCoupon.data.mCouponText);
            String primary1 = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
            // Coupon type 1 is drawn in the theme's primary color; any other type uses the color3
            // resource, with a gray arrow.
            tvUseVoucherRemind.setTextColor(mBookCoupon.data.mCouponType == 1 ? Color.parseColor(primary1) : mContext.getResources().getColor(R.color.color3));
            mGotoVoucherImg.setSingleColor(mBookCoupon.data.mCouponType == 1 ? primary1 : "#9B9B9B");
            tvOpenMemberRemind.setTextColor(Color.parseColor(primary1));
            HxSvgImageView iconMember = (HxSvgImageView) mVoucherMemberLayout.findViewById(R.id.icon_member_remind);
            iconMember.setSingleColor(primary1);
            if (mBookCoupon.data.hasCoupon == 1) {
                tvUseVoucherRemind.setVisibility(View.VISIBLE);
                mGotoVoucherImg.setVisibility(View.VISIBLE);
            } else {
                tvUseVoucherRemind.setVisibility(View.GONE);
                mGotoVoucherImg.setVisibility(View.GONE);
            }
            TogetherStatistic.statisticDownloadcardFreeticketShow();
        }

        // For a non-member with a non-zero total price outside the member-offline group, books
        // where isMaleChannelTypeBook is true, and unpublished unfinished books, get the discount
        // offer (hidden for high VIP users), while the remaining books get the free-read offer.
        // Otherwise the whole layout is hidden when there is no coupon, or only the member row
        // when there is one.
        if (!isMember && getTotalPrice() != 0 && !CommonConfigManager.getInstance().isMemberOfflineGroup()) {
            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
            boolean isMemberBook = bookItem != null && bookItem.isMaleChannelTypeBook();
            if (isMemberBook || !isPublish() && !isBookEnd()) {
                if (isHighVip) {
                    llOpenMemberLayout.setVisibility(View.GONE);
                } else {
                    tvOpenMemberRemind.setText(R.string.member_read_discount_75);
                    TogetherStatistic.statisticDownloadcardJoinmembershipDiscountBtnShow();
                }
            } else {
                tvOpenMemberRemind.setText(R.string.member_read_free_6);
                TogetherStatistic.statisticDownloadcardJoinmembershipfreeBtnShow();
            }
        } else if (mBookCoupon == null) {
            mVoucherMemberLayout.setVisibility(View.GONE);
        } else {
            llOpenMemberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called after a coupon is redeemed; it hides only the voucher text and arrow and leaves the
     * member row as it was.
     */
    private void hideVoucher() {
        if (mVoucherMemberLayout != null) {
            TextView tvUseVoucherRemind = (TextView) mVoucherMemberLayout.findViewById(R.id.tv_use_voucher_remind);
            ImageView imageView = (ImageView) mVoucherMemberLayout.findViewById(R.id.iv_goto_voucher);
            if (tvUseVoucherRemind != null) {
                tvUseVoucherRemind.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until a price fetch has started. It rebuilds mBatchList from the start chapter
     * and reapplies the selection, and it leaves the screen alone while the limit-free prompt is
     * visible, because onLimitFreePositiveClick calls updateView afterwards.
     */
    private void startCalculateAndDisplay() {
        if (!isLoadChapterPrice) {
            return;
        }
        DownloadUtil.getSelectInfo(getStartChapterId(), mBatchList, mDataList);
        mBatchAdapter.setData(mBatchList);
        setUserSelection();
        if (mLimitFreeView != null && mLimitFreeView.getVisibility() == View.VISIBLE) {
            return;
        }

        updateView();
    }

    /**
     * Redraws the top button, grid, bottom bar, remind layout and price view from the current
     * state, then hides the spinner. Whole-sale books hide the grid and are priced with
     * getWholePrice; other books show the grid only when VIP chapters exist and use
     * mSelectedPrice.
     */
    public void updateView() {
        boolean islogin = QDUserManager.getInstance().isLogin();
        int balance = getBalance();
        setTopChaptersItemInfo(mHasVIP);
        if (isWholeSale()) {
            mSelectableLayout.setVisibility(View.GONE);
            setBottomView(islogin, balance, getWholePrice());
        } else {
            setStartTextView(mHasVIP);
            mSelectableLayout.setVisibility(mHasVIP ? View.VISIBLE : View.GONE);
            mBatchAdapter.notifyDataSetChanged();
            setBottomView(islogin, balance, mSelectedPrice);
        }
        checkInflateVoucherAndMemberRemind();
        mPriceRemindView.setActualPrice(mSelectedPrice, mBookId);
        if (mVipChapters != null) {
            UserInfoBean userInfo = mVipChapters.getData().getUserInfo();
            mPriceRemindView.setBookInfoBean(mVipChapters.getData().getBookInfo());
            mPriceRemindView.setBasicUserInfo(userInfo, mBookId);
            if (userInfo != null) {
                // Counts selected chapters with a positive publishCountdown. With 3 selected, all
                // counting down, and a price of 30, the unlock tips are shown. One chapter without
                // a countdown, or a price of 0, hides them; an empty selection with a positive
                // price also shows them, because 0 equals 0.
                int subscribeChapterCount = 0;
                for (ChapterItem chapterItem : mSelectedChapters) {
                    if (chapterItem.publishCountdown > 0) {
                        subscribeChapterCount++;
                    }
                }
                if (mSelectedPrice > 0 && (subscribeChapterCount == mSelectedChapters.size())) {
                    mPriceRemindView.show48ChapterBalance();
                    mPriceRemindView.setTips(mVipChapters.getData().chapterUnlockStr);
                } else {
                    mPriceRemindView.hideTips();
                }
            }
        }

        // The crown drawable is added only for members and is never taken off here.
        if (isMember()) {
            ViewUtils.setCrownBtnDrawable(mBatchOrderTxv);
        }
        showLoadingView(false);
    }

    /**
     * Applies only to super members reading a book whose isMemberSerialBook is 1. It scans the
     * selection against the server's chapter items, and at the first selected chapter with
     * publishTimeIn7Day set it shows the toast (unless FastClickUtil reports a rapid repeat) and
     * stops scanning.
     */
    private void show890Toast() {
        //超级会员下载会员连载书时，所选章节含7天内更新章节则提示：含7天内更新章节，需付费下载
        if (mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getUserInfo() != null
                && mVipChapters.getData().getBookInfo() != null && mVipChapters.getData().getChapterInfo() != null
                && mVipChapters.getData().getChapterInfo().getItems() != null
                && mVipChapters.getData().getUserInfo().isSuperMember == 1 && mVipChapters.getData().getBookInfo().isMemberSerialBook == 1) {
            List<ChapterInfoItem> mServerChapters = mVipChapters.getData().getChapterInfo().getItems();
            List<ChapterItem> mSelectChapters = mSelectedChapters;
            for (int j = mSelectChapters.size() - 1; j >= 0; j--) {
                long selectId = mSelectChapters.get(j).ChapterId;
                for (int i = mServerChapters.size() - 1; i >= 0; i--) {
                    if (selectId == mServerChapters.get(i).getChapterId()
                            && mServerChapters.get(i).publishTimeIn7Day == 1) {
                        if (!FastClickUtil.isFastClick()) {
                            HXToast.showShortToast("含7天内更新章节，需付费下载");
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * The first recharge banner takes the place of the quick charge view when the user has a first
     * recharge offer, is logged in, has a balance below the price, and a largest first recharge
     * amount text exists. The order button is then shown only if neither of those views is
     * visible, and its label comes from getBatchOrderString.
     */
    private void setBottomView(boolean islogin, int balance, int price) {
        String maxFirstRechargeStr = ChargeApi.maxFirstRecharge(ChargeApi.mAmounts);
        if (isFirstRecharge() && balance < price && islogin && !TextUtils.isEmpty(maxFirstRechargeStr)) {
            mRlFirstRecharge.setVisibility(View.VISIBLE);
            mQuickChargeView.setVisibility(View.GONE);
            mTvFirstRecharge.setText(maxFirstRechargeStr);
        } else {
            mRlFirstRecharge.setVisibility(View.GONE);
            setQuickChargeView(islogin, balance, price);
        }
        setBatchOrderBtn(mQuickChargeView.getVisibility() == View.VISIBLE, mRlFirstRecharge.getVisibility() == View.VISIBLE);
        String txvStr = getBatchOrderString(islogin, balance, price, mSelectType);
        if (TextUtils.equals(txvStr, getString(R.string.dingyue_xiazai))) {
          TogetherStatistic.statisticDownloadcardSubscribeBtnShow();
        }
        mBatchOrderTxv.setText(txvStr);
    }

    /**
     * Chooses the button label. Guests get a login label. Logged-in members reading a book that is
     * not isMaleChannelTypeBook and is published or finished get subscribe-download (super member)
     * or free download. Whole-sale books get subscribe-download. Otherwise, a balance of 50
     * against a price of 80 gives xiazai, and a balance of 100 gives dingyue_xiazai.
     */
    private String getBatchOrderString(boolean islogin, int balance, int price, int selectType) {
        String btn = "";
        if (!islogin) {
            btn = mContext.getString(isWholeSale() ? R.string.dengludingyue : R.string.dengluxiazai);
        } else {
            boolean isMaleChannelTypeBook = BookUtil.isMaleChannelTypeBook(mBookId);
            if (!isMaleChannelTypeBook && isMember() && (isPublish() || isBookEnd())) { //非男频的出版或完结书籍，会员下载
                if (isSuperMember()) {
                    btn = getString(R.string.dingyue_xiazai);
                } else {
                    btn = getString(R.string.download_free);
                }
            } else if (isWholeSale()) { //如果是整本，全本订阅
                btn = getString(R.string.dingyue_xiazai);
			} else {
                if (balance < price || balance < 0) {
                    btn = mContext.getString(R.string.xiazai);
                } else {
                    btn = getString(R.string.dingyue_xiazai);
                }
            }
        }
        return btn;
    }

    /**
     * The order button is hidden whenever the quick charge view or the first recharge banner is
     * shown in its place. It is enabled only while no download, purchase or charge reload is in
     * progress.
     */
    private void setBatchOrderBtn(boolean isQuickChargeViewShow, boolean isFirstRechargeViewShow) {
        mBatchOrderLayout.setVisibility(isQuickChargeViewShow || isFirstRechargeViewShow ? View.GONE : View.VISIBLE);
        mBatchOrderLayout.setEnabled(!mIsDownLoading && !isBuying && !isQuickCharging);
    }

    /**
     * Hides the view for guests or before prices arrive; otherwise it hands balance and price to
     * the view and leaves its visibility unchanged here.
     */
    private void setQuickChargeView(boolean islogin, int balance, int price) {
        if (!islogin || mVipChapters == null) {
            mQuickChargeView.setVisibility(View.GONE);
            return;
        }

        mQuickChargeView.setBuyPrice(balance, price);
    }

    /**
     * 获取购买整本价格
     */
    private int getWholePrice() {
        int price = 0;
        if (mVipChapters != null) {
            WholeInfoBean wholeInfoBean = mVipChapters.getData().getWholeInfo();
            if (wholeInfoBean != null && wholeInfoBean.getIsAuthorize() == 0) {
                PriceInfoBean priceInfoBean = wholeInfoBean.getPriceInfo();
                if (priceInfoBean != null) {
                    Logger.e("whole sale origin price:" + priceInfoBean.getOriginalPrice() + "  price: " + priceInfoBean.getPrice()
                            + "  disCount: " + priceInfoBean.getDiscount());
                    if (DiscountUtils.hasDiscount(priceInfoBean.getDiscount())) {
                        price = priceInfoBean.getPrice();
                    } else {
                        price = priceInfoBean.getOriginalPrice();
                    }

                }
            }
        }
        return price;
    }

    /**
     * The whole-book price, or the chapter info's total price, or 0.
     * checkInflateVoucherAndMemberRemind uses this to decide whether any membership offer is
     * relevant.
     */
    private int getTotalPrice() {
        int price = 0;
        if (isWholeSale()) {
            WholeInfoBean bean = mVipChapters.getData().getWholeInfo();
            if (bean != null && bean.getPriceInfo() != null) {
                price = bean.getPriceInfo().getPrice();
            }
        } else {
            if (mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getChapterInfo() != null) {
                price = mVipChapters.getData().getChapterInfo().getTotalPrice();
            }
        }
        return price;
    }

    /**
     * Starts at 100. Whole-sale books take the whole-book discount; otherwise it takes the
     * discount of the first chapter item with a non-zero price and price info.
     */
    private int getDiscount() {
        int discount = 100;
        if (isWholeSale()) {
            WholeInfoBean wholeInfoBean = mVipChapters.getData().getWholeInfo();
            if (wholeInfoBean != null && wholeInfoBean.getPriceInfo() != null) {
                discount = wholeInfoBean.getPriceInfo().getDiscount();
            }
        } else {
            if (mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getChapterInfo() != null) {
                List<ChapterInfoItem> cachePriceInfoItems = mVipChapters.getData().getChapterInfo().getItems();
                if (cachePriceInfoItems != null) {
                    for (ChapterInfoItem infoItem : cachePriceInfoItems) {
                        if (infoItem.getPrice() != 0) {
                            PriceInfoBean priceInfoBean = infoItem.getPriceInfo();
                            if (priceInfoBean != null) {
                                discount = priceInfoBean.getDiscount();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return discount;
    }

    /**
     * Sets the top button text. Whole-sale books show the whole-book title, with the price when a
     * local book record exists, and the price view's subscribe info stays visible. Otherwise the
     * text depends on VIP presence and membership, and the subscribe info is hidden when VIP
     * chapters exist.
     */
    private void setTopChaptersItemInfo(boolean hasVIP) {
        if (isWholeSale()) {
            mTopSelectionTv.setText(R.string.text_whole_book);
            BookItem item = QDBookManager.getInstance().getBookByQDBookId(mBookId);
            if (item != null) {
                mTopSelectionSubTv.setText(String.format(getString(R.string.vip_chapter_money), getWholePrice()));
            }
            if (mPriceRemindView != null) {
                mPriceRemindView.getSubscribeIntoTv().setVisibility(View.VISIBLE);
            }
            return;
        }

        String chaptersString = getString(hasVIP ? (isMember() ? R.string.batch_free_chapters_hasvip_member : R.string.batch_free_chapters_hasvip) : R.string.batch_free_chapters);
        mTopSelectionTv.setText(chaptersString);
        if (mPriceRemindView != null) {
            mPriceRemindView.getSubscribeIntoTv().setVisibility(hasVIP ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Shown only when VIP chapters exist. A name longer than 10 characters is cut to its first 10
     * plus "...", so a 14-character name shows 10 characters. The "current chapter" word is
     * highlighted when the start is the opened chapter, and the "VIP chapter" word otherwise.
     */
    private void setStartTextView(boolean hasVIP) {
        if (!hasVIP) {
            return;
        }
        String start_chapter_subscribe_tip = "";
        ChapterItem startChapterItem = mStartChapter;
        if (startChapterItem == null) {
            start_chapter_subscribe_tip = mContext.getString(R.string.batch_start_defaultstring);
        } else {
            start_chapter_subscribe_tip = startChapterItem.ChapterName;
        }

        if (start_chapter_subscribe_tip.length() > 10) {
            start_chapter_subscribe_tip = start_chapter_subscribe_tip.substring(0, 10) + "...";
        }
        String primary1 = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
        if (startChapterItem != null && startChapterItem.ChapterId == mChapterId) {
            QDStringUtil.setForegroundColorSpan(String.format(mContext.getString(R.string.batch_order_start_index_chapter), mContext.getString(R.string.current_chapter), start_chapter_subscribe_tip),
                    mContext.getString(R.string.current_chapter), mStartChapterTipTv, Color.parseColor(primary1));
        } else {
            QDStringUtil.setForegroundColorSpan(String.format(mContext.getString(R.string.batch_order_start_index_chapter), mContext.getString(R.string.vip_chapter), start_chapter_subscribe_tip),
                    mContext.getString(R.string.vip_chapter), mStartChapterTipTv, Color.parseColor(primary1));
        }

    }

    /**
     * true shows the spinner inside the loading container and hides the content; false shows the
     * content and removes the loading container. The empty container is only INVISIBLE during
     * loading, so it keeps its space.
     */
    private void showLoadingView(boolean isShow) {
        mLoadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mContentView.setVisibility(!isShow ? View.VISIBLE : View.GONE);
        mEmptyContainer.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        mLoadingProgressBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Reuses the loading container to show the message and retry button, with the spinner hidden
     * and the content INVISIBLE; the retry button calls loadData, which shows the spinner again.
     */
    private void showError(String message) {
        mContentView.setVisibility(View.INVISIBLE);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingFailTv.setText(message);
        mEmptyContainer.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * Balance from the latest fetch, or 0 before one succeeds.
     */
    private int getBalance() {
        if (mVipChapters != null && mVipChapters.getData() != null && mVipChapters.getData().getUserInfo() != null) {
            return mVipChapters.getData().getUserInfo().getBalance();
        }
        return 0;
    }

    /**
     * -1 stands for "no start chapter" when DownloadUtil builds and filters batches.
     */
    private long getStartChapterId() {
        ChapterItem startChapterItem = mStartChapter;
        if (startChapterItem == null) {
            return -1;
        }
        return startChapterItem.ChapterId;
    }

    /**
     * Prefers the opened chapter, then the first VIP chapter. If both are null the previous start
     * is kept, which matters when a reload returns a list without either.
     */
    private void setStartChapterItem(ChapterItem chapterItem, ChapterItem vipItem) {
        if (chapterItem != null) {
            mStartChapter = chapterItem;
            return;
        }
        if (vipItem != null) {
            mStartChapter = vipItem;
        }
    }

    /**
     * Marks the top button for types 0 and 1, then recomputes the price and the selected chapters
     * for the type already chosen.
     */
    private void setUserSelection() {
        setDefaultSelection();
        updateSelectPrice();
        filterData(mSelectType);
    }

    /**
     * Clears the top button, then marks the batch whose type equals mSelectType and takes its
     * total price. If no batch matches, or the book is whole-sale, the top button is marked again;
     * without a match, mSelectedPrice stays 0.
     */
    private void updateSelectPrice() {
        mTopSelectionBtn.setSelected(false);
        updateTopSelectionBtnStyle();

        int flag = 0;
        mSelectedPrice = 0;
        if (isWholeSale()) {
            mSelectedPrice = getWholePrice();
        } else {
            for (BatchInfoBean batchInfoBean : mBatchList) {
                if (mSelectType == batchInfoBean.type) {
                    flag = 1;
                    mSelectedPrice = batchInfoBean.totalPrice;
                    batchInfoBean.selected = true;
                } else {
                    batchInfoBean.selected = false;
                }
            }
        }
        if (flag == 0) {
            mTopSelectionBtn.setSelected(true);
            updateTopSelectionBtnStyle();
        }

        mBatchAdapter.setIsMember(isMember());
        mBatchAdapter.notifyDataSetChanged();


        TogetherStatistic.statisticBatchdownloadchapterActions(mBatchList.size() + "", mSelectedPrice + "");
    }

    /**
     * Types 0 and 1 mean the top button, so it starts out selected for them.
     */
    private void setDefaultSelection() {
        if (mSelectType == 0 || mSelectType == 1) {
            mTopSelectionBtn.setSelected(true);
            updateTopSelectionBtnStyle();
        }
    }

    /**
     * The background is cleared first so the resource is reapplied each time; the selected state
     * adds a 1dp stroke in the theme's primary color.
     */
    private void updateTopSelectionBtnStyle() {
        mTopSelectionBtn.setBackground(null);
        if (mTopSelectionBtn.isSelected()) {
            mTopSelectionBtn.setBackgroundResource(R.drawable.batch_order_item_selected);
            String singleColor = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
            HxColorUtlis.updateStrokeColor(mTopSelectionBtn, DPUtil.dip2px(1), singleColor);
        } else {
            mTopSelectionBtn.setBackgroundResource(R.drawable.batch_order_item_nomal);
        }

    }

    /**
     * Rebuilds the selection from scratch for the type, counted from the start chapter.
     */
    private void filterData(int type) {
        mSelectedChapters.clear();
        DownloadUtil.filterData(type, getStartChapterId(), mDataList, mSelectedChapters);
    }

    /**
     * Stops when the activity is finishing, when a non-whole-sale book has nothing selected, or
     * when the network is unreachable, showing a toast in the last two cases. Whole-sale books
     * take every loaded chapter at the whole price; otherwise the selection is priced by
     * DownloadUtil.getTotalPrice.
     */
    private void buySomeChapter() {
        if (mContext.isFinishing()) {
            return;
        }
        String txt = "";
        if (!isWholeSale() && mSelectedChapters.size() == 0) {
            txt = mContext.getString(R.string.qing_xuanzhe_zhangjie);
            QDToast.showAtCenter(mContext.getApplicationContext(), txt, Toast.LENGTH_SHORT);
            return;
        }
        if (!NetworkUtil.isNetworkReachable()) {
            txt = ErrorCode.getResultMessage(-10004);
            QDToast.showAtCenter(mContext.getApplicationContext(), txt, Toast.LENGTH_SHORT);
            return;
        }

        List<ChapterItem> toDownList = null;
        int price = 0;
        if (isWholeSale()) {
            price = getWholePrice();
            toDownList = mDataList;
            startDownloadOrBuy(toDownList, price);
        } else {
            price = DownloadUtil.getTotalPrice(mSelectedChapters);
            // A copy, so that changing the selection while a purchase runs cannot alter the list
            // being bought and downloaded.
            toDownList = new ArrayList<>(mSelectedChapters);
            startDownloadOrBuy(toDownList, price);
        }
        if (mSelectType == 0) {
            TogetherStatistic.statisticBatchdownloadchapterFreedownload(mSelectedChapters.size() + "");
        } else {
            TogetherStatistic.statisticBatchdownloadchapterSubscribe(mSelectedChapters.size() + "", price + "");
        }
        TogetherStatistic.statisticDownloadcardSubscribeBtnClick();
    }

    /**
     * Adds the book to the shelf and disables the button before deciding. Whole-sale books with an
     * authorized transaction download without buying, while other whole-sale books buy the whole
     * book. For chapters, type 0 or 1, or an empty buy list, downloads directly, and anything else
     * buys buyList first.
     */
    private void startDownloadOrBuy(List<ChapterItem> toDownLoadChapterList, int price) {
        addBookToShelf();
        QDChapterManager.getInstance(mBookId, true).downloadChapterContentByBatchOrder(-10000, false, false, null);
        mBatchOrderLayout.setEnabled(false);
        List<String> buyList = DownloadUtil.getBuyList(toDownLoadChapterList);
        boolean isAuthorizedTransaction = false;
        WholeInfoBean wholeInfoBean = mVipChapters.getData().getWholeInfo();
        if (wholeInfoBean != null) {
            isAuthorizedTransaction = wholeInfoBean.getIsAuthorize() == 1;
        }

        if (isWholeSale()) {
            if (isAuthorizedTransaction) {
                download(toDownLoadChapterList);
                return;//授权交易则直接下载书籍无需调用购买接口
            }
        } else if (mSelectType <= 1 || buyList.size() < 1) { //无需购买直接下载
            download(toDownLoadChapterList);
            return;
        }

        buy(toDownLoadChapterList, price, buyList);
    }

    /**
     * isBuying keeps the button disabled for any redraw during the call. The purchase API is
     * chosen by whole-sale state, and the success or error path continues on the worker thread,
     * where it posts BuyChapterEvent 1 before downloading.
     */
    private void buy(final List<ChapterItem> toDownLoadChapterList, final int price, final List<String> buyList) {
        isBuying = true;
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                BuyResult result = null;
                if (isWholeSale()) {
                    result = BuyApi.buyWholeBook(mBookId);
                } else {
                    result = BuyApi.buyVipChapter(mBookId, buyList);
                }

                isBuying = false;
                if (result != null && result.getCode() == 0) {
                    BusProvider.getInstance().post(new BuyChapterEvent(1));
                    onBuySuccess(toDownLoadChapterList, price);
                } else {
                    onBuyError(toDownLoadChapterList, result);
                }
            }
        });
    }

    /**
     * Shows the server message, or a default one. Code -99819 closes the sheet and opens
     * TeenagerLimitDialog. Otherwise the chapters that did not need buying are still downloaded:
     * of 5 selected with 2 needing purchase, 3 are downloaded.
     */
    private void onBuyError(List<ChapterItem> toDownLoadChapterList, BuyResult result) {
        String resultMsg = "";
        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            resultMsg = result.getMsg();
        } else {
            resultMsg = ErrorCode.getResultMessage(-10004);
        }

        if (result != null && result.getCode() == -99819) {
            dismiss();
            TeenagerLimitDialog.show(mContext);
            return;
        }

        QDToast.showAtCenter(mContext, resultMsg, Toast.LENGTH_SHORT);

        List<ChapterItem> downloadList = new ArrayList<>();
        for (ChapterItem item : toDownLoadChapterList) {
            if (!item.needBuy) {
                downloadList.add(item);
            }
        }

        if (downloadList.size() > 0) {
            download(downloadList);
        }

    }

    /**
     * Downloads the bought chapters, lowers the locally shown balance, and posts QDReaderEvent 305
     * whose params are the chapter ids in list order.
     */
    private void onBuySuccess(List<ChapterItem> toDownLoadChapterList, int price) {
        download(toDownLoadChapterList);
        updateBalance(price);
        QDReaderEvent event = new QDReaderEvent(305);
        Object[] params = new Object[toDownLoadChapterList.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = toDownLoadChapterList.get(i).ChapterId;
        }
        event.setParams(params);
        BusProvider.getInstance().post(event);
    }

    /**
     * isNeedOrdered is worked out before the download starts. It is true for books where
     * isJingPaiBookByQDBookId is false, and for the others only when the opened chapter is not
     * downloaded yet. Those books download as a whole book; the rest need a non-empty list, or the
     * method toasts and returns before any state changes.
     */
    private void download(List<ChapterItem> toDownLoadChapterList) {
        boolean isNeedOrdered = !QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId) || !QDEpubChapterManager.getInstance(mBookId).isChapterDownload(mChapterId);
        if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)) {
            QDBookDownloadManager.getInstance().downloadEpubBook(mBookId, true, false);
        } else {
            if (toDownLoadChapterList == null || toDownLoadChapterList.size() < 1) {
                String txt = mContext.getString(R.string.qing_xuanzhe_zhangjie);
                QDToast.showAtCenter(mContext, txt, Toast.LENGTH_SHORT);
                return;
            }

            BookDownloader.getInstance().download(mBookId, toDownLoadChapterList);
        }
        mIsDownLoading = true;
        // Runs on the handler because download can be reached from the purchase worker thread; it
        // resets the label to 0% and disables the button while mIsDownLoading is set.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isNeedOrdered) {
                    onOrder();
                }
                mBatchOrderTxv.setText(String.format(mContext.getString(R.string.batch_download_persent), 0));
                mBatchOrderLayout.setEnabled(!mIsDownLoading);
            }
        });
    }

    /**
     * Adds the book only when a local record exists and the book is not yet on the shelf.
     */
    private void addBookToShelf() {
        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        if (bookItem != null && !QDBookManager.getInstance().isBookInShelf(mBookId)) {
            QDBookManager.getInstance().AddBook(bookItem, false, false, null);
        }
    }

    /**
     * Changes the cached balance only when both it and the remainder are positive. A balance of
     * 100 with a price of 30 stores and shows 70; a balance of 30 with a price of 30 leaves both
     * unchanged.
     */
    private void updateBalance(int price) {
        int balance = getBalance();
        int restBl = balance - price;
        if (restBl > 0 && balance > 0) {
            mVipChapters.getData().getUserInfo().setBalance(restBl);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPriceRemindView.updateBalance(balance - price);
                }
            });
        }
    }

    /**
     * Shows the sheet's content again; nothing happens if the prompt was never inflated.
     */
    private void hideLimitFree() {
        if (mLimitFreeView == null) {
            return;
        }

        mLimitFreeView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the content with the prompt and records that it has been shown, so checkLimitFree
     * will not show it again.
     */
    private void showLimitFree() {
        initLimitFreeView();
        mLimitFreeView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        isLimitFreeShowed = true;
    }

    /**
     * Inflates the prompt once; after inflation the stub id no longer resolves, and the non-null
     * mLimitFreeView check returns before the lookup.
     */
    private void initLimitFreeView() {
        if (mLimitFreeView != null) {
            return;
        }

        ViewStub vs = (ViewStub) mRootView.findViewById(R.id.limit_free_stub);
        if (vs != null) {
            mLimitFreeView = vs.inflate();

            mLimitFreeTipTv = (TextView) mLimitFreeView.findViewById(R.id.tips);
            mLimitFreePositiveTv = (TextView) mLimitFreeView.findViewById(R.id.positive);
            mLimitFreeNegativeTv = (TextView) mLimitFreeView.findViewById(R.id.negative);


            mLimitFreeTipTv.setText(mContext.getResources().getString(R.string.limitfree_remind_text));
            mLimitFreePositiveTv.setText(mContext.getResources().getString(R.string.dingyue_xiazai));
            String singleColor = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
            mLimitFreePositiveTv.setTextColor(Color.parseColor(singleColor));
            mLimitFreeNegativeTv.setText(mContext.getResources().getString(R.string.quxiao));
            mLimitFreePositiveTv.setOnClickListener(this);
            mLimitFreeNegativeTv.setOnClickListener(this);
        }
    }

    /**
     * With no thread mode given, this runs on the posting thread; chargeSuccess moves the
     * follow-up work onto the handler.
     */
    @Subscribe
    public void handleEvent(ChargeEvent event) {
        if (event.getCode() == 0) {
            chargeSuccess();
        }
    }

    /**
     * A successful login reloads everything, since prices, balance and membership depend on the
     * user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(LoginEvent event) {
        if (event.code == 1) {
            loadData();
        }
    }

    /**
     * Code 0 is a load failure; codes 1 and 2 both carry the chapter list in the event data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ChapterLoadEvent event) {
        if (event.code == 0) {
            onLoadChapterError();
        } else if (event.code == 1 || event.code == 2) {
            onLoadChapterSuccess((List<ChapterItem>) event.getData());
        }
    }

    /**
     * Priority 10 in POSTING mode lets this subscriber cancel event 3, so lower-priority
     * subscribers do not also redeem the coupon. Every ShowBookEvent that arrives here, including
     * events 1 and 2 posted by exchangeTicket, closes the sheet if it is showing.
     */
    @Subscribe(priority = 10, threadMode = ThreadMode.POSTING)
    public void handleShowBookEvent(ShowBookEvent event) {
        if (event.getEventId() == 3) {
            exchangeTicket(event.getCounponId(), event.getDetailId(), event.getBookId());
            BusProvider.getInstance().cancelEventDelivery(event);
        }
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored when the sheet is hidden. isQuickCharging keeps the button disabled until the reload
     * finishes, and the reload runs 500 ms later with isChargePopUp set, so the purchase continues
     * with the new balance.
     */
    private void chargeSuccess() {
        if (!isShowing()) {
            return;
        }
        isQuickCharging = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //充值成功后重新拉取价格信息并继续购买
                loadDataFromNet(true);
            }
        }, 500);
    }

    /**
     * Created once and cached, so the instance given to addListener in the constructor is the same
     * one dismiss removes.
     */
    private BookDownloadListener getDownloadListener() {
        if (mBookDownloadListener == null) {
            mBookDownloadListener = new BookDownloadListener() {
                // A finished run for this book updates the whole sheet; events for other books are
                // dropped.
                @Override
                public void onBookStateChange(long bookId, int sum, int succCount, int state) {
                    if (bookId != mBookId) {
                        return;
                    }
                    onDownloadFinished(sum, succCount);
                }

                @Override
                public void onChapterStateChange(long bookId, long chapterId, int sum, int progress, int state) {
                    if (bookId != mBookId) {
                        return;
                    }
                    onChapterDownloadSucc(chapterId, sum, progress, state);
                }
            };
        }
        return mBookDownloadListener;
    }

    /**
     * Reports the opened chapter, not the downloaded ones, as ordered.
     */
    private void onOrder() {
        notifyChapterOrdered(mChapterId);
    }

    public void setDirectoryChangedListener(DirectoryChangedListener listener) {
        mDirectoryChangedListener = listener;
    }

    /**
     * Posted through the handler so the listener is called the same way whether the notification
     * comes from a worker thread or a download callback.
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

    /**
     * Chapter id 0 is passed after a whole run ends, and a real id after each completed chapter.
     */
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
     * Lets the caller refresh its chapter directory: onOrdered fires when a download begins and
     * isNeedOrdered holds, and onDownLoadChanged fires per finished chapter or with 0 after a
     * whole run.
     */
    public interface DirectoryChangedListener {
        void onOrdered(long chapterId);

        void onDownLoadChanged(long chapterId);
    }
}
