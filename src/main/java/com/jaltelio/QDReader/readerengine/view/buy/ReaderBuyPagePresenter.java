/*
 * Presenter for the reader buy page. attachView must run first, because it stores the view and
 * book id and creates the main-thread Handler that dettachView and the countdown depend on.
 * loadLimitFreeTicket caches the user's coupon info for the book and asks the view to inflate the
 * voucher and member remind. exchangeTicket only proceeds once that info is cached. The publish
 * countdown, seeded by resetPublishCountdown, ticks once a minute through the Handler, updates the
 * tip text and posts a reader event when it reaches zero. The ad section is bound through a lazily
 * created ReaderADAdapter.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.utils.DiscountUtils;
import com.jaltelio.QDReader.readerengine.view.PriceRemindView;
import com.jaltelio.QDReader.readerengine.view.buy.handler.ADClickInterceptor;
import com.jaltelio.QDReader.readerengine.view.buy.holder.BaseReaderAdapter;
import com.jaltelio.QDReader.readerengine.view.buy.holder.ReaderADAdapter;
import com.daltetix.common.TimeFormatUtils;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.coupon.CouponService;
import com.daltetix.http.model.coupon.UseCouponBody;
import com.daltetix.http.model.coupon.UseCouponResult;
import com.daltetix.http.model.coupon.UserBookCouponInfo;
import com.daltetix.http.model.subscribtion.VipChapter;
import com.daltetix.login.user.QDUserManager;
import com.ixlefen.library.widgets.event.ShowBookEvent;

import java.util.List;

public class ReaderBuyPagePresenter {
    private final boolean mIsRealFlip;
    private final List<View> mClickViews;
    private IReaderBuyPageView mBuyPageView;
    private Handler mHandler;

    private Runnable mRefresh48Down;
    private long mPublishCountdown;
    private long mQDBookId;

    private UserBookCouponInfo mBookCoupon;

    private BaseReaderAdapter<VipChapter, ViewStub> mBaseReaderAdapter;

    /**
     * isRealFlip and clickViews are passed unchanged to the ReaderADAdapter created in
     * checkInflateAdLayout. The no-argument constructor passes false and null.
     */
    public ReaderBuyPagePresenter(boolean isRealFlip, List<View> clickViews) {
        mIsRealFlip = isRealFlip;
        mClickViews = clickViews;
    }

    public ReaderBuyPagePresenter() {
        this(false, null);
    }

    public void attachView(IReaderBuyPageView buyPageView, long qDBookId) {
        mBuyPageView = buyPageView;
        mQDBookId = qDBookId;
        mHandler = new Handler(Looper.getMainLooper());
        QDLog.e("QDBuyPageView", "attachView");
    }

    /**
     * Zeroes the countdown and removes every pending Handler task, including a scheduled countdown
     * tick. mHandler is only created in attachView, so this needs attachView to have run first.
     */
    public void dettachView() {
        mPublishCountdown = 0;
        mHandler.removeCallbacksAndMessages(null);
        QDLog.e("QDBuyPageView", "dettach");
    }

    /**
     * Does nothing until loadLimitFreeTicket has stored coupon info. The coupon id sent is the
     * argument, not a value taken from mBookCoupon.
     */
    public void exchangeTicket(String couponId, String bookId, String chapterId) {
        if (mBookCoupon == null) {
            return;
        }
        UseCouponBody body = UseCouponBody.create(couponId, bookId, chapterId, 1);
        RetrofitManager.getInstance().getService(CouponService.class).useCoupon(body)
                .subscribe(new ReadxSubscriber<UseCouponResult>() {

                    @Override
                    protected void onSuccess(UseCouponResult useCouponResult) {
                        // The expiry time returned by the server is broadcast on the bus in a
                        // ShowBookEvent before the view is notified.
                        long limitExpiredTime = useCouponResult.limitExpiredTime;
                        BusProvider.getInstance().post(new ShowBookEvent(1, limitExpiredTime));

                        if (mBuyPageView != null) {
                            mBuyPageView.exchangeTicketSuccess();
                        }
                    }

                    @Override
                    protected void onBizError(HttpResult<UseCouponResult> errResult) {
                        super.onBizError(errResult);
                        // A business error shows the server's message, while a network failure
                        // shows a fixed string resource.
                        HXToast.showShortToast(errResult.msg);
                    }

                    @Override
                    protected void onHttpError(Throwable e) {
                        super.onHttpError(e);
                        HXToast.showShortToast(R.string.limitfree_exchange_failed);
                    }
                });
    }

    /**
     * Only runs for a logged-in user. Only onSuccess assigns mBookCoupon, so on any other outcome
     * the previous value, possibly null, stays.
     */
    public void loadLimitFreeTicket() {
        if (QDUserManager.getInstance().isLogin()) {
            RetrofitManager.getInstance().getService(CouponService.class).getBookCouponInfo(mQDBookId)
                    .subscribe(new ReadxSubscriber<UserBookCouponInfo>() {

                        @Override
                        protected void onSuccess(UserBookCouponInfo userBookCouponInfo) {
                            mBookCoupon = userBookCouponInfo;
                            if (mBuyPageView != null) {
                                mBuyPageView.checkInflateVoucherAndMemberRemind();
                            }
                        }
                    });
        }
    }

    public UserBookCouponInfo getBookCoupon() {
        return mBookCoupon;
    }

    /**
     * Each call first cancels the pending tick so ticks never stack. Then, if time is left, it
     * shows the tip (txtviewUnLockTxt used as a format string taking the converted remaining
     * time), subtracts one minute with a floor of 0, and schedules the next call a minute later.
     * For example, starting at 150,000 ms the ticks show 150,000, 90,000 and 30,000, leaving 0.
     * The next call then posts event 187 with the book and chapter ids. Nothing happens at all
     * when no view is attached or the text is empty.
     */
    public void refresh48Chapter(String txtviewUnLockTxt, long chapterId, CountDownCallback callback) {
        if (mBuyPageView != null && !TextUtils.isEmpty(txtviewUnLockTxt)) {
            if (mRefresh48Down != null) {
                mHandler.removeCallbacks(mRefresh48Down);
            }

            if (mPublishCountdown > 0) {
                mRefresh48Down = new Refresh48DownRunnable(txtviewUnLockTxt, chapterId, callback);
                mBuyPageView.set48ChapterTips(String.format(txtviewUnLockTxt, TimeFormatUtils.convertCountDownTimeToMinute(mPublishCountdown)));
                mPublishCountdown -= 60000l;
                if (mPublishCountdown < 0) {
                    mPublishCountdown = 0;
                }
                mHandler.postDelayed(mRefresh48Down, 60000l);
            } else {
                QDReaderEvent qdReaderEvent = new QDReaderEvent(187);
                qdReaderEvent.setChapterId(chapterId);
                qdReaderEvent.setParams(new Object[]{mQDBookId, chapterId});
                BusProvider.getInstance().post(qdReaderEvent);
            }

            // The callback gets the value after the decrement, so it reads 0 both on the last tick
            // and on the call that posts the event.
            if (callback != null) {
                callback.onCountDown(mPublishCountdown);
            }
        }
    }

    public void refresh48Chapter(String txtviewUnLockTxt, long chapterId) {
        refresh48Chapter(txtviewUnLockTxt, chapterId, null);
    }

    /**
     * The adapter is created once and reused on later calls. The click interceptor is replaced on
     * each call before the chapter is bound into the stub.
     */
    public void checkInflateAdLayout(ViewStub container, VipChapter vipChapter, ADClickInterceptor clickInterceptor) {
        if (mBaseReaderAdapter == null) {
            mBaseReaderAdapter = new ReaderADAdapter(mIsRealFlip, mClickViews);
        }
        ((ReaderADAdapter) mBaseReaderAdapter).setADClickInterceptor(clickInterceptor);
        mBaseReaderAdapter.convert(container, vipChapter);

    }

    /**
     * Clicks are ignored until checkInflateAdLayout has created the adapter.
     */
    public void onRealFlipClick(View view) {
        if (mBaseReaderAdapter != null) {
            ((ReaderADAdapter) mBaseReaderAdapter).onClick(view);
        }
    }

    /**
     * The actual price is always set. The original price is shown when either the VIP or the
     * member discount applies. The 48-chapter balance appears only when the chapter info has a
     * positive publishCountdown. The tips are hidden only when the chapter info is missing. When
     * chapter info exists with a countdown of 0, neither of those two calls is made.
     */
    public void setPriceRemindViewData(PriceRemindView priceRemindView, VipChapter vipChapter) {
        priceRemindView.setActualPrice(VipChapter.getActualPrice(vipChapter), mQDBookId);
        if (vipChapter != null && vipChapter.getUserInfo() != null) {
            priceRemindView.showOriginChapterPrice(DiscountUtils.hasDiscount(vipChapter.getUserInfo().getVipDiscount())
                    || DiscountUtils.hasDiscount(vipChapter.getUserInfo().getMemberDiscount()), VipChapter.getOriginPrice(vipChapter));
            priceRemindView.setBasicUserInfo(vipChapter.getUserInfo(), mQDBookId);
            if (vipChapter.getChapterInfo() != null) {
                if (vipChapter.getChapterInfo().publishCountdown > 0) {
                    priceRemindView.show48ChapterBalance();
                }
            } else {
                priceRemindView.hideTips();
            }
        }
    }

    /**
     * Sets the starting milliseconds for refresh48Chapter. If this is left at 0, the next
     * refresh48Chapter call goes straight to posting the unlock event.
     */
    public void resetPublishCountdown(long publishCountdown){
        mPublishCountdown = publishCountdown;
    }

    /**
     * Receives the remaining milliseconds after each countdown step.
     */
    public interface CountDownCallback {
        void onCountDown(long lastMiniSecond);
    }

    /**
     * Holds the arguments of the scheduled call, so each tick re-enters refresh48Chapter with the
     * same text, chapter and callback.
     */
    private class Refresh48DownRunnable implements Runnable {
        private final String txtviewUnLockTxt;
        private final long chapterId;
        private final CountDownCallback countDownCallback;

        public Refresh48DownRunnable(String txtviewUnLockTxt, long chapterId, CountDownCallback countDownCallback) {
            this.txtviewUnLockTxt = txtviewUnLockTxt;
            this.chapterId = chapterId;
            this.countDownCallback = countDownCallback;
        }

        @Override
        public void run() {
            refresh48Chapter(txtviewUnLockTxt, chapterId, countDownCallback);
        }
    }
}
