/*
 * A reader page view that hosts a native ad supplied by ImgStrategyManager, with a membership
 * button. Construction inflates the layout and adds top padding on notched screens. It then
 * registers the cached native ad into the AdLayout through refreshAd and applies the configured
 * button text. The listeners handed to the ad SDK clear the manager's insert-ad parameters once
 * the ad shows or its video starts playing. Tapping the membership button posts an open-member
 * event and reports it with the book id set through setbookid.
 */
package com.jaltelio.QDReader.readerengine.view.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.ads.ImgQDRichPageItem;
import com.jaltelio.QDReader.readerengine.ads.ImgStrategyManager;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageItem;
import com.jaltelio.QDReader.readerengine.manager.QDDrawStateManager;
import com.ixlefen.cooperate.adsdk.core.ad.NativeAd;
import com.ixlefen.cooperate.adsdk.interf.INativeAdShowListener;
import com.ixlefen.cooperate.adsdk.interf.INativeVideoAdListener;
import com.ixlefen.cooperate.adsdk.model.AdContextInfo;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.model.NativeVideoAdInfo;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

public class HXInsertADView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "HXInsertADView";
    private View gotoVip;
    private QDRichPageItem mQDRichPageItem;
    /**
     * Set only through setbookid; if it is never set, the membership click report carries 0.
     */
    private long mQDbookid;
    private TextView mADTextDis;
    private AdLayout mAdlaout;
    private RelativeLayout mWrapperADView;
    private TextView mTxGoTo;

    public HXInsertADView(Context context) {
        super(context);
        initView(context);
    }

    public HXInsertADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hx_install_ad_content, this);

        //异形屏时顶部增加偏移
        if (QDDrawStateManager.getInstance().isAbnormalScreen()) {
            // Adds the abnormal-screen offset, taken as dp, to the existing top padding; an offset
            // of 24 adds 24dp.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DpUtil.dp2px(QDDrawStateManager.getInstance().getAbnormalOffset()), view.getPaddingRight(), view.getPaddingBottom());
        }
        gotoVip = view.findViewById(R.id.gotoVip);
        mAdlaout = findViewById(R.id.adlaout);
        mWrapperADView = findViewById(R.id.all_adview);
        mTxGoTo = findViewById(R.id.tv_action_button);

        gotoVip.setOnClickListener(this);
        mADTextDis = findViewById(R.id.tv_ad_strategy_title);
        refreshAd();
        if (ImgStrategyManager.getInstance().getVipADConfig() != null &&
                !TextUtils.isEmpty(ImgStrategyManager.getInstance().getVipADConfig().vipGuide)) {
            mTxGoTo.setText(ImgStrategyManager.getInstance().getVipADConfig().vipGuide);
        }
    }

    public void refreshAd() {
        // Registers only when both the insert-ad parameters and a native ad are available;
        // otherwise the AdLayout is left as it was.
        if (ImgStrategyManager.getInstance().getInsertAdParamWrapper() != null) {
            NativeAd nativeAd = ImgStrategyManager.getInstance().getNativeAd();
            CosXLog.d(TAG, "refreshAd nativeAd " + nativeAd);
            if (nativeAd != null) {
                nativeAd.registerAdView(mAdlaout, ImgStrategyManager.getInstance().getInsertAdParamWrapper(),
                        mINativeAdShowListener, mViedoAdlistener);
            }
        }
    }

    /**
     * Once the ad is shown, the manager's stored insert-ad parameters are cleared, tying those
     * parameters to this display; the other callbacks take no action.
     */
    INativeAdShowListener mINativeAdShowListener = new INativeAdShowListener() {

        @Override
        public void onShow(AdContextInfo adContextInfo) {
            ImgStrategyManager.getInstance().clearInsertAdParamWrapperData();
        }

        @Override
        public void onADStatusChanged() {

        }

        @Override
        public void onClick() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFail(ErrorBean errorBean) {

       }

        @Override
        public void onExposed() {

        }
    };

    INativeVideoAdListener mViedoAdlistener = new INativeVideoAdListener() {
        @Override
        public void onVideoLoaded(NativeVideoAdInfo nativeVideoAdInfo) {

        }

        // Video ads clear the same parameters when playback starts, matching what onShow does.
        @Override
        public void onVideoStartPlay() {
            ImgStrategyManager.getInstance().clearInsertAdParamWrapperData();
        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoFail(ErrorBean errorBean) {

        }
    };

    /**
     * INVISIBLE keeps the button's space in the layout, so the ad does not move when the button is
     * hidden or shown again.
     */
    public void hideGotoVipBtn() {
        if (gotoVip != null) {
            gotoVip.setVisibility(INVISIBLE);
        }
    }

    public void showGotoVipBtn() {
        if (gotoVip != null) {
            gotoVip.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gotoVip) {
            BusProvider.getInstance().post(new QDReaderEvent(QDReaderEvent.EVENT_OPEN_NEW_MEMBER_PAGE));
            // The click report carries the stored book id as a string and null for its last two
            // fields.
            TogetherStatistic.staticADEvent(
                    "hx_A_adreader_membership",
                    "A",
                    "adreader",
                    "reader",
                    String.valueOf(mQDbookid),
                    "membership",
                    null, null);
        }
    }

    /**
     * Stores the page item and makes the view visible; loading the ad is left to refreshAd.
     */
    public void refreshView(ImgQDRichPageItem mQDRichPageItem, boolean refreshFlag) {
        this.mQDRichPageItem = mQDRichPageItem;
        setVisibility(View.VISIBLE);
    }

    public QDRichPageItem getQDRichPageItem() {
        return mQDRichPageItem;
    }

    public void setQDRichPageItem(QDRichPageItem mQDRichPageItem) {
        this.mQDRichPageItem = mQDRichPageItem;
    }

    public void setbookid(long QDbookid) {
        this.mQDbookid = QDbookid;
    }
}
