/*
 * Routes ad requests coming from reader events. handle reads the first element of the event array;
 * if it is an ADRequestParams, adUnlockType 1 opens the ad player screen, and any other type asks
 * ADUnlockManager for an image-ad unlock. One image-ad callback is created and registered on first
 * use; it reopens the request gate and passes the result to the host callback. onDestroy
 * unregisters it. A click statistic is recorded unless an image-ad request is dropped by the gate.
 */
package com.daltetix.pages.reader;

import android.app.Activity;

import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.readerengine.view.buy.handler.ADRequestParams;
import com.daltetix.R;
import com.daltetix.ads.ADUnlockManager;
import com.daltetix.pages.ad.ADPlayerActivity;

public class ADWatchEventHelper {

    private final Activity mHost;
    private final ADUnlockManager.Callback mHostCallback;
    private ADUnlockManager.Callback mInnerImgADUnlockCallback = null;
    /**
     * Gate for image-ad unlocks: it is closed when a request is sent and reopened only by the
     * unlock callback, so repeated taps while one is pending send nothing.
     */
    private boolean mCanRequestAD = true;

    public ADWatchEventHelper(Activity mHost, ADUnlockManager.Callback hostAdCallback){
        this.mHost = mHost;
        this.mHostCallback = hostAdCallback;
    }

    public void handle(Object[] obj){
        if(obj == null || obj.length < 1) return;
        Object param = obj[0];

        if(param instanceof ADRequestParams){
            ADRequestParams p = (ADRequestParams) param;
            if(p.adUnlockType == 1){
                ADPlayerActivity.launch(mHost, p.qdBookId, p.chapterId, p.minPlayDuration, p.adUnlockMaxNum);
                mHost.overridePendingTransition(R.anim.center_alpha_heavy, 0);
            } else {
                if(!mCanRequestAD) return;
                mCanRequestAD = false;
                // Lazy creation keeps a single registration for the helper's lifetime, no matter
                // how many image-ad requests are made.
                if(mInnerImgADUnlockCallback == null) {
                    mInnerImgADUnlockCallback = getAdUnlockCallBack();
                    ADUnlockManager.getInstance().registerCallback(mInnerImgADUnlockCallback);
                }
                ADUnlockManager.getInstance().unlockImgAd(p.qdBookId, p.chapterId, 2);
            }
            TogetherStatistic.statisticAdClick(p.qdBookId + "", p.chapterId + "");
        }
    }

    /**
     * 解锁图片广告的回调
     */
    private ADUnlockManager.Callback getAdUnlockCallBack(){
        return (adSuccess, qdBookId, chapterId, adUnlockType) -> {
            mCanRequestAD = true;
            if(mHostCallback != null){
                mHostCallback.onUnlockResult(adSuccess, qdBookId, chapterId, adUnlockType);
            }
        };
    }

    /**
     * 生命周期等动作
     */
    public void onDestroy(){
        if(mInnerImgADUnlockCallback != null){
            ADUnlockManager.getInstance().removeCallBack(mInnerImgADUnlockCallback);
        }
    }
}
