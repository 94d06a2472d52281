/*
 * Binds a VipChapter to the ad-unlock section of a reader purchase page and inflates that section
 * from a ViewStub the first time it is needed. convert uses the chapter's ad status to decide
 * visibility, text, dimming and clickability, and stores the chapter. onClick later reads the
 * stored chapter, builds an ADRequestParams and gives any installed ADClickInterceptor the first
 * chance before posting a QDReaderEvent or showing a toast. In real-flip mode the clickable ad
 * view is added to or removed from a list that the caller owns.
 */
package com.jaltelio.QDReader.readerengine.view.buy.holder;

import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.view.buy.handler.ADClickInterceptor;
import com.jaltelio.QDReader.readerengine.view.buy.handler.ADRequestParams;
import com.daltetix.http.model.subscribtion.VipChapter;

import java.util.List;

public class ReaderADAdapter extends BaseReaderAdapter<VipChapter, ViewStub> implements View.OnClickListener {
    private final boolean mIsRealFlip;
    private View mAdRoot;
    /**
     * Chapter id of the last show statistic; it starts at 0, so any nonzero chapter id is reported
     * on its first bind.
     */
    private long mLastQDChapterId;
    private VipChapter mVipChapter;
    /**
     * Caller-owned list of views that take clicks in real-flip mode; when it is null it is left
     * alone.
     */
    private final List<View> mRealFlipClickViews;

    private ADClickInterceptor mADClickInterceptor;

    public ReaderADAdapter(boolean isRealFlip, List<View> realFlipClickViews) {
        mIsRealFlip = isRealFlip;
        mRealFlipClickViews = realFlipClickViews;
    }

    @Override
    public void convert(ViewStub holder, VipChapter bean) {
        // Setting this on every call only has an effect until the stub is inflated.
        holder.setLayoutResource(R.layout.v5_text_read_buy_ad);
        // Stored even when null, so onClick always acts on the latest bind and ignores clicks
        // after a null bean.
        mVipChapter = bean;
        if (bean == null) {
            return;
        }
        // Hides the ad when the balance covers the price and getIsFirstRecharge() is 1. For
        // example, balance 50 and price 30 with flag 1 hides it, while flag 0 falls through to the
        // status check.
        if (VipChapter.getAvailableBalance(bean)
                >= VipChapter.getActualPrice(bean)
                && bean.getIsFirstRecharge() == 1) {
            if (mAdRoot != null) {
                mAdRoot.setVisibility(View.GONE);
            }
            return;
        }
        int adStatus = bean.getAdStatus();
        if (VipChapter.shouldShowAdStatus(bean)) {
            int settingIsNight = QDReaderUserSetting.getInstance().getSettingIsNight();
            // A ViewStub can be inflated only once, so the inflated root is cached and reused on
            // later binds.
            if (mAdRoot == null) {
                mAdRoot = holder.inflate();
            }
            mAdRoot.setVisibility(View.VISIBLE);
            View ad = mAdRoot.findViewById(R.id.rl_ad);
            TextView adCenter = mAdRoot.findViewById(R.id.tv_ad_center);
            TextView adBottom = mAdRoot.findViewById(R.id.tv_ad_center_bottom);

            // Full opacity only for status 1 in day mode; any other status, or night mode, dims to
            // 0.5. For example, status 1 at night gives 0.5.
            ad.setAlpha((adStatus != 1 || settingIsNight == 1) ? 0.5F : 1.0F);
            adCenter.setAlpha(adStatus != 1 || settingIsNight == 1 ? 0.5F : 1.0F);
            if (adStatus == 4) {
                adBottom.setVisibility(View.GONE);
            } else {
                adBottom.setVisibility(View.VISIBLE);
                if (adStatus == 1) {
                    adBottom.setText(R.string.ad_limit_time_free);
                } else {
                    // Any status other than 1 and 4 formats adUnlockMaxNum into the text, so a
                    // value of 3 shows the max-times string with 3.
                    adBottom.setText(adBottom.getContext().getString(R.string.ad_unlock_max_times, mVipChapter.adUnlockMaxNum));
                }
                adBottom.setAlpha((adStatus != 1 || settingIsNight == 1) ? 0.5F : 1.0F);
            }
            // Only statuses 1 and 4 are clickable. The contains check keeps the shared list free
            // of duplicates across rebinds, and other statuses remove the view again.
            if (adStatus == 1 || adStatus == 4) {
                ad.setOnClickListener(this);
                if (mIsRealFlip && mRealFlipClickViews != null) {
                    if (!mRealFlipClickViews.contains(ad)) {
                        mRealFlipClickViews.add(ad);
                    }
                }
            } else {
                ad.setOnClickListener(null);
                if (mIsRealFlip && mRealFlipClickViews != null) {
                    mRealFlipClickViews.remove(ad);
                }
            }
            // Reports a show statistic (position 10, type 0) once per chapter; rebinding the same
            // chapter id does not report again.
            if (mVipChapter.getChapterInfo() != null
                    && mVipChapter.getChapterInfo().getChapterId() != mLastQDChapterId) {
                mLastQDChapterId = mVipChapter.getChapterInfo().getChapterId();
                togetherStatisticInfo(mVipChapter, 10, 0);
            }
        } else if (mAdRoot != null) {
            mAdRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Expects getBookInfo() to be non-null whenever the chapter is non-null.
     */
    private void togetherStatisticInfo(VipChapter selectedVipChapterItem, int position, int type) {
        if (selectedVipChapterItem != null) {
            long bookId = selectedVipChapterItem.getBookInfo().getBookId();
            TogetherStatistic.statisticShowVipChapterInfo(bookId, VipChapter.getChapterId(selectedVipChapterItem),
                    position, type);
        }
    }

    private void togetherStatisticClick(VipChapter selectedVipChapterItem, int position, int type) {
        if (selectedVipChapterItem != null) {
            long bookId = selectedVipChapterItem.getBookInfo().getBookId();
            TogetherStatistic.statisticClickVipChapterInfo(bookId, VipChapter.getChapterId(selectedVipChapterItem),
                    position, type);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_ad) {
            if (mVipChapter != null) {
                // The status is read at click time from the last bound chapter rather than
                // captured at bind time, so a rebind changes what the click does.
                int adStatus = mVipChapter.getAdStatus();
                ADRequestParams params = new ADRequestParams(VipChapter.getQDBookId(mVipChapter),
                        VipChapter.getChapterId(mVipChapter), adStatus, mVipChapter.getAdUnlockType());
                // Set after construction: the constructor's default play time of 10 is replaced by
                // the chapter's value, and the max count is copied over.
                params.minPlayDuration = mVipChapter.adVideoPlayMinTime;
                params.adUnlockMaxNum = mVipChapter.adUnlockMaxNum;
                // An interceptor that returns true ends handling here; false, or no interceptor,
                // falls through to the default below.
                if (mADClickInterceptor != null && mADClickInterceptor.handleClick(params, mVipChapter.adUnlockToastStr)) {
                    return;
                }
                if (adStatus == 1) {
                    try {
                        // Default for status 1: posts event code 170 with the chapter id and
                        // params on the bus; any exception from posting is only logged.
                        QDReaderEvent event = new QDReaderEvent(170);
                        event.setChapterId(VipChapter.getChapterId(mVipChapter));
                        event.setParams(new Object[]{params});
                        BusProvider.getInstance().post(event);
                    } catch (Exception e) {
                        Log.e("watch ad", e.getMessage());
                    }
                } else if (adStatus == 4) {
                    HXToast.showShortToast(mVipChapter.adUnlockToastStr);
                }
            }
        }
    }

    /**
     * Replaces any earlier interceptor; passing null restores the default click handling.
     */
    public void setADClickInterceptor(ADClickInterceptor adClickInterceptor) {
        this.mADClickInterceptor = adClickInterceptor;
    }
}
