/*
 * Wraps a reward-video ad whose real work is done by a delegate that is built asynchronously. The
 * constructor checks its arguments and the manifest declarations, runs SDK initialization on
 * GDTADManager.INIT_EXECUTOR, and then posts creation of the delegate to the main thread. Failures
 * reach the listener through reportError, also on the main thread. A loadAD call made before the
 * delegate is ready is recorded in loadPending and replayed once coreReady is set. The other
 * public methods forward to the delegate, or log and return a default while it is null.
 * ADListenerAdapter turns numbered ADEvent types into listener callbacks.
 */
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.SdkHelper;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.IEGRVADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import java.util.Locale;

public class IEGRewardVideoAD {

    private IEGRewardVideoADListener listener;
    /**
     * Set only when all four constructor arguments pass the check; loadAD refuses to run
     * otherwise.
     */
    private volatile boolean paramsValid;
    /**
     * Set only after the manifest check passes, so loadAD also refuses to run when that check
     * failed.
     */
    private volatile boolean initStarted;
    IEGRVADI delegate;
    /**
     * coreReady and loadPending are volatile because loadAD may run on any thread, while the init
     * task reads and writes them on the main thread.
     */
    volatile boolean coreReady;
    volatile boolean loadPending;
    private LoadAdParams loadAdParams;

    public IEGRewardVideoAD(final Context context,
                            final String appID, final String posID, final IEGRewardVideoADListener listener) {
        // On this path listener stays null, so a later reportError delivers nothing; the problem
        // appears only in the log.
        if (context == null || TextUtils.isEmpty(appID) || TextUtils.isEmpty(posID) || listener == null) {
            GDTLogger.e(String.format("RewardVideoAD Constructor params error, context=%s, appID=%s,"
                    + " posID=%s, IEGRewardVideoADListener=%s", context, appID, posID, listener));
            return;
        }
        this.listener = listener;
        paramsValid = true;
        if (!SdkHelper.isDeclaredInManifest(context)) { // 检查清单中的声明
            GDTLogger.e("Required Activity/Service/Permission Not Declared in AndroidManifest.xml");
            // listener is already assigned here, so onError is delivered with code 4002.
            reportError(4002); // 清单声明缺失时错误码为4002
            return;
        }
        initStarted = true;
        // initWith runs off the main thread; only the POFactory lookup happens here, and building
        // the delegate is posted to the main looper.
        GDTADManager.INIT_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                if (GDTADManager.getInstance().initWith(context, appID)) {
                    try {
                        final POFactory poFactory = GDTADManager.getInstance().getPM().getPOFactory();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (poFactory == null) {
                                        reportError(2001);// 视频广告初始化失败，错误码为2001
                                        return;
                                    }
                                    delegate = poFactory.getIEGRewardVideoADDelegate(context, appID, posID,
                                            new ADListenerAdapter(listener));
                                    // coreReady is set only after the delegate assignment
                                    // succeeds; if that call throws, coreReady stays false and
                                    // later loadAD calls only set loadPending.
                                    coreReady = true;
                                    // Replays a load that was requested early; loadAD now sees
                                    // coreReady true and forwards to the delegate.
                                    if (loadPending) {
                                        loadAD();
                                    }
                                } catch (Throwable e) { // 捕获初始化异常
                                    GDTLogger.e("Exception while init Core", e);
                                    reportError(2001);
                                }
                            }

                        });
                    } catch (Throwable e) {
                        GDTLogger.e("Exception while init Reward Video AD Core", e);
                        reportError(2001);// 视频广告初始化失败，错误码为2001
                    }
                } else {
                    reportError(2001);// 视频广告初始化失败，错误码为2001
                }
            }

        });
    }

    /**
     * The callback is always posted, so onError arrives asynchronously on the main thread even
     * when the caller is already on it.
     */
    final void reportError(final int errorCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(SdkHelper.toAdError(errorCode));
                }
            }

        });
    }


    /**
     * 获取广告的eCPM
     *
     * @return eCPM 广告未加载时返回-1
     */
    public int getECPM() {
        if (delegate != null) {
            return delegate.getECPM();
        } else {
            GDTLogger.e("please invoke getECPM method after callback \"onADLoad\" ");
        }
        // -1 means no delegate exists yet, that is, before initialization has produced one.
        return -1;
    }

    /**
     * 获取广告的eCPM Level
     *
     * @return eCPM Level 广告未加载时返回null
     */
    public String getECPMLevel() {
        if (delegate != null) {
            return delegate.getECPMLevel();
        } else {
            GDTLogger.e("please invoke getECPMLevel method after callback \"onADLoad\" ");
        }
        return null;
    }

    /**
     * 获取视频广告到期时间TimeStamp
     */
    public long getExpireTimestamp() {
        if (delegate != null) {
            return delegate.getExpireTimestamp();
        } else {
            GDTLogger.e("please invoke getExpireTimestamp method after callback \"onADLoad\" ");
        }
        // 0 stands for "no delegate", not a real expiry time.
        return 0;
    }

    /**
     * 广告是否已经展示过
     *
     * @return true 此广告已经展示，反之则没有展示过
     */
    public boolean hasShown() {
        if (delegate != null) {
            return delegate.hasShown();
        } else {
            GDTLogger.e("please invoke hasShown method after callback \"onADLoad\" ");
        }
        return false;
    }

    /**
     * 加载广告
     */
    public void loadAD() {
        // For example, if the manifest check failed, initStarted is false and this call only logs;
        // no onError follows.
        if (!paramsValid || !initStarted) {
            GDTLogger.e("AD init Params OR Context error, details in logs produced while init RewardVideoAD");
            return;
        }
        // Several early calls collapse into one pending flag, so only a single load is replayed.
        if (!coreReady) {
            // 初始化未完成时先记录，完成后再加载
            loadPending = true;
            return;
        }
        // coreReady can be true while delegate is null if the factory returned null, so the null
        // check is still needed.
        if (delegate != null) {
            // The params stored at this moment are passed on; for a replayed load, that is
            // whatever value is present when the replay runs.
            delegate.setLoadAdParams(loadAdParams);
            delegate.loadAD();
        } else {
            GDTLogger.e("RewardVideo AD Init error, see more logs");
        }
    }

    /**
     * 主动展示广告
     */
    public void showAD() {
        if (delegate != null) {
            delegate.showAD();
        } else {
            GDTLogger.e("please invoke showAD method after callback \"onADLoad\" ");
        }
    }

    /**
     * 自定义广告视频的关闭弹窗的提示信息
     *
     * @param content      弹窗文字提示语，需能以一个整数参数格式化
     * @param subContent   第二段副标题弹窗文字提示语
     * @param taskDescribe 底部任务文字描述
     * @throws Exception content格式错误时抛出
     */
    public void setCloseDialogTips(String content, String subContent, String taskDescribe) throws Exception {
        // The check runs before the delegate check, so a bad format throws even before onADLoad.
        // For example, "%d seconds left" formats with 1 and passes, while "%q" throws. A null
        // content also throws, and that exception is rethrown under the same message.
        try {
            Locale locale = Locale.getDefault();
            //尝试格式化弹窗提示语
            String.format(locale, content, 1);
        } catch (Exception e) {
            //如果格式化字符串异常，代表传入的content格式错误，抛异常给开发者
            throw new Exception("UnknownFormatConversionException");
        }
        if (delegate != null) {
            delegate.setCloseDialogTips(content, subContent, taskDescribe);
        } else {
            GDTLogger.e("please invoke setCloseDialogTips method after callback \"onADLoad\" ");
        }
    }

    /**
     * 设置奖励视频左上角的提示
     *
     * @param topTips         左上角提示语，需能以一个整数参数格式化
     * @param callToActionTip 左上角按钮文字，需能以一个整数参数格式化
     * @throws Exception 参数格式错误时抛出
     */
    public void setLeftTopTips(String topTips, String callToActionTip) throws Exception {
        try {
            Locale locale = Locale.getDefault();
            //尝试格式化此视频左上角的用户引导语
            String.format(locale, topTips, 1);
            // Both strings must format with the integer 1; the first failure aborts the call, and
            // nothing is forwarded.
            String.format(locale, callToActionTip, 1);
        } catch (Exception e) {
            //如果格式化字符串异常，代表传入的参数格式错误，抛异常给开发者
            throw new Exception("UnknownFormatConversionException");
        }
        if (delegate != null) {
            delegate.setLeftTopTips(topTips, callToActionTip);
        } else {
            GDTLogger.e("please invoke setLeftTopTips method after callback \"onADLoad\" ");
        }
    }

    /**
     * 非必需，设置广告拉取时候特定的广告参数
     */
    public void setLoadAdParams(LoadAdParams loadAdParams) {
        // The value is only stored here; it takes effect at the next forwarded loadAD.
        this.loadAdParams = loadAdParams;
    }

    /**
     * The numbered constants must match the type codes carried by ADEvent; the delegate receives
     * this adapter when it is created in the constructor.
     */
    public static class ADListenerAdapter implements ADListener {
        public static final int EVENT_TYPE_ON_AD_LOADED = 1;
        public static final int EVENT_TYPE_ON_VIDEO_CACHED = 2;
        public static final int EVENT_TYPE_ON_AD_SHOW = 3;
        public static final int EVENT_TYPE_ON_AD_EXPOSE = 4;
        public static final int EVENT_TYPE_ON_REWARD = 5;
        public static final int EVENT_TYPE_ON_AD_CLICK = 6;
        public static final int EVENT_TYPE_ON_VIDEO_COMPLETE = 7;
        public static final int EVENT_TYPE_ON_AD_CLOSE = 8;
        public static final int EVENT_TYPE_ON_ERROR = 9;
        public IEGRewardVideoADListener adListener;

        public ADListenerAdapter(IEGRewardVideoADListener adListener) {
            this.adListener = adListener;
        }

        @Override
        public void onADEvent(ADEvent adEvent) {
            // Types without a matching case reach default and are ignored.
            switch (adEvent.getType()) {
                case EVENT_TYPE_ON_AD_LOADED:
                    adListener.onADLoad();
                    break;
                case EVENT_TYPE_ON_VIDEO_CACHED:
                    adListener.onVideoCached();
                    break;
                case EVENT_TYPE_ON_AD_SHOW:
                    adListener.onADShow();
                    break;
                case EVENT_TYPE_ON_AD_EXPOSE:
                    adListener.onADExpose();
                    break;
                case EVENT_TYPE_ON_REWARD:
                    adListener.onReward();
                    break;
                case EVENT_TYPE_ON_AD_CLICK:
                    adListener.onADClick();
                    break;
                case EVENT_TYPE_ON_VIDEO_COMPLETE:
                    adListener.onVideoComplete();
                    break;
                case EVENT_TYPE_ON_AD_CLOSE:
                    adListener.onADClose();
                    break;
                case EVENT_TYPE_ON_ERROR:
                    // An error event is forwarded only when it carries exactly one Integer
                    // parameter; any other shape is dropped without a callback. The case then
                    // continues into default, which only breaks.
                    if (adEvent.getParas().length == 1
                            && adEvent.getParas()[0] instanceof Integer) {
                        adListener.onError(SdkHelper.toAdError((Integer) (adEvent.getParas()[0])));
                    }
                default:
                    break;
            }
        }

    }
}
