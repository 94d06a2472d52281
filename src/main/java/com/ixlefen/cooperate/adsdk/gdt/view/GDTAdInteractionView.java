/*
 * Loads and shows a GDT unified interstitial ad for one selected strategy, and passes its
 * lifecycle events to an IInteractionadListener and to AdReportUtil. showInteractionAd checks its
 * inputs, builds an SDK listener that captures the position, strategy and bid, stores the new ad
 * in a field, starts loading, and then sends a request report. When the SDK calls back, a received
 * ad is shown and a response report is sent. Exposure and click events send paired reports plus
 * onCallBack codes, and a load failure becomes an ErrorBean passed to onFail.
 */
package com.ixlefen.cooperate.adsdk.gdt.view;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;
import com.qq.e.tg.interstitial2.UnifiedInterstitialAD;
import com.qq.e.tg.interstitial2.UnifiedInterstitialADListener;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.cooperate.adsdk.gdt.model.GDTAdContextInfo;
import com.ixlefen.cooperate.adsdk.interf.IInteractionadListener;
import com.ixlefen.cooperate.adsdk.log.AdLogUtils;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.ErrorBean;
import com.ixlefen.cooperate.adsdk.util.AdReportUtil;
import com.ixlefen.cooperate.adsdk.util.AdStrategyUtil;

import java.util.Map;

public class GDTAdInteractionView {
    /**
     * The receive callback reads this field, not a local variable, so it acts on whichever ad was
     * stored last. Each call to showInteractionAd replaces it.
     */
    private UnifiedInterstitialAD mUnifiedInterstitialAD;

    /**
     * 展示插屏
     */
    public void showInteractionAd(final Activity activity, String appId, final String bid, final AdSelectStrategyBean adSelectStrategyBean, final IInteractionadListener iInteractionadListener) {
        AppMethodBeat.i(32822);
        // Any of these three failures stops the call before an ad is created or any report is
        // sent. The caller's listener, if present, gets onFail with a context built from a null
        // strategy.
        if (activity == null || TextUtils.isEmpty(appId) || !AdStrategyUtil.isAdSelectStrategyLegal(adSelectStrategyBean)) {
            if (iInteractionadListener != null) {
                GDTAdContextInfo adContextInfo = new GDTAdContextInfo(null);
                iInteractionadListener.onFail(new ErrorBean("GDTAdInteractionView.showInteractionAd() -> "
                        + "activity被销毁||appId == null||没有可用策略", adContextInfo));
            }
            AppMethodBeat.o(32822);
            return;
        }
        // These reads run only after the legality check has passed. posId is the SDK placement id,
        // while adPosition is the internal id used as the report key.
        final long adPosition = adSelectStrategyBean.getAdPositionBean().getId();
        final String posId = adSelectStrategyBean.getSelectedStrategy().getPosition();
        final AdConfigDataResponse.AdPositionBean.StrategyBean strategyBean = adSelectStrategyBean.getSelectedStrategy();

        AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> "
                + "start, AppId = " + appId, adSelectStrategyBean);

        // The callbacks capture this call's activity, bid, strategy and listener, so every event
        // reports against the same position and strategy.
        UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                AppMethodBeat.i(32815);
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> onADReceive()", adSelectStrategyBean);
                // The ad is shown only while the activity is not finishing, but the response
                // report below is sent either way.
                if (!activity.isFinishing()) {
                    mUnifiedInterstitialAD.show();
                }

                //响应
                AdReportUtil.doResponseReport(adPosition, strategyBean, bid, null);
                AppMethodBeat.o(32815);
            }

            // Video caching produces no log, report or callback. The opened and left-application
            // events are only logged.
            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError error) {
                AppMethodBeat.i(32816);
                String adErrorMsg = "";
                // With a null SDK error, the log and ErrorBean carry no code or message, and no
                // error code is set.
                if (error != null) {
                    adErrorMsg = "code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg();
                }
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> "
                        + "error : " + adErrorMsg, adSelectStrategyBean);
                if (iInteractionadListener != null) {
                    ErrorBean errorBean = new ErrorBean("GDTAdInteractionView.showInteractionAd() -> "
                            + "onNoAD() error : " + adErrorMsg, new GDTAdContextInfo(adSelectStrategyBean.getSelectedStrategy()));
                    if (error != null) {
                        errorBean.setErrorCode(error.getErrorCode());
                    }
                    iInteractionadListener.onFail(errorBean);
                }
                AppMethodBeat.o(32816);
            }

            @Override
            public void onADOpened() {
                AppMethodBeat.i(32817);
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> onADOpened()", adSelectStrategyBean);
                AppMethodBeat.o(32817);
            }

            @Override
            public void onADExposure() {
                AppMethodBeat.i(32818);
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> onADExposure()", adSelectStrategyBean);
                //展现
                final Map<String, String> showReportMap = AdReportUtil.getShowReportDataMap(adPosition, strategyBean, null, bid);
                // One map feeds both the show report (stat type 3233) and the show callback report
                // (7777), and then the caller gets onCallBack(1).
                AdReportUtil.doShowReport("" + adPosition, showReportMap);
                AdReportUtil.doShowCallbackReport("" + adPosition, showReportMap);
                if (iInteractionadListener != null) {
                    iInteractionadListener.onCallBack(1);
                }
                AppMethodBeat.o(32818);
            }

            @Override
            public void onADClicked() {
                AppMethodBeat.i(32819);
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> onADClicked()", adSelectStrategyBean);
                // Click handling mirrors exposure: one map for the click report (2333) and the
                // click callback report (8888), then onCallBack(2).
                final Map<String, String> clickReportMap = AdReportUtil.getClickReportDataMap(adPosition, strategyBean, null, bid);
                //点击2333
                AdReportUtil.doClickReport("" + adPosition, clickReportMap);
                AdReportUtil.doClickCallbackReport("" + adPosition, clickReportMap);
                if (iInteractionadListener != null) {
                    iInteractionadListener.onCallBack(2);
                }
                AppMethodBeat.o(32819);
            }
            @Override
            public void onADLeftApplication() {
                AppMethodBeat.i(32820);
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> onADLeftApplication()", adSelectStrategyBean);
                AppMethodBeat.o(32820);
            }

            @Override
            public void onADClosed() {
                AppMethodBeat.i(32821);
                AdLogUtils.logInfo("YWAD.GDTAdAdapter", "GDTAdInteractionView.showInteractionAd() -> onADClosed()", adSelectStrategyBean);
                if (iInteractionadListener != null) {
                    // Closing sends no report, only onCallBack(3).
                    iInteractionadListener.onCallBack(3);
                }
                AppMethodBeat.o(32821);
            }
        };

        // The field is set before loadAD so that onADReceive can call show on it. The request
        // report is sent after loading has been started.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, appId,
                posId, adListener);
        mUnifiedInterstitialAD.loadAD();

        //请求
        AdReportUtil.doRequestReport(adPosition, strategyBean, bid);

        AppMethodBeat.o(32822);
    }
}
