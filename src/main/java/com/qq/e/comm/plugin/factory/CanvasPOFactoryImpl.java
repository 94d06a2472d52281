/*
 * Implements POFactory by handing nearly every request to the BasePOFactoryImpl obtained once in
 * the constructor. Delegates, configuration calls, update notifications, logger, preloader and
 * binder all come from that one base object. This factory's own behavior shows in two ways.
 * getActivityDelegate builds its own delegates for two exact keys before falling back to the base.
 * The native ad, reward-order and unified banner requests return null instead of asking the base,
 * so callers must check for null on those paths.
 */
package com.qq.e.comm.plugin.factory;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.IBinder;
import android.view.ViewGroup;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.pi.ACTD;
import com.qq.e.comm.pi.ADPLI;
import com.qq.e.comm.pi.IEGRVADI;
import com.qq.e.comm.pi.LOG;
import com.qq.e.comm.pi.NADI;
import com.qq.e.comm.pi.NEADI;
import com.qq.e.comm.pi.NEADVI;
import com.qq.e.comm.pi.NUADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.pi.SOI;
import com.qq.e.comm.pi.SVSD;
import com.qq.e.comm.pi.TADLDI;
import com.qq.e.comm.pi.TGEPI;
import com.qq.e.comm.pi.TGRVOI;
import com.qq.e.comm.pi.TGSPPI;
import com.qq.e.comm.pi.TGSPVI;
import com.qq.e.comm.pi.TangramExposureCallback;
import com.qq.e.comm.pi.UBVI;
import com.qq.e.comm.pi.UIADI;
import com.qq.e.comm.pi.UTI;
import com.qq.e.comm.pi.WRI;
import com.qq.e.comm.plugin.b.d;
import com.qq.e.comm.plugin.b.g;
import com.qq.e.tg.banner2.UnifiedBannerADListener;
import com.qq.e.tg.banner2.UnifiedBannerView;
import com.qq.e.tg.download.interfaces.ITGDC;
import com.qq.e.tg.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.tg.nativ.ADSize;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class CanvasPOFactoryImpl implements POFactory {
    /**
     * Forwarding target for almost every method below; it is assigned only in the constructor and
     * is never replaced afterward.
     */
    BasePOFactoryImpl basePOFactory;
    
    public CanvasPOFactoryImpl() {
        // The cast requires getInstance to hand back a BasePOFactoryImpl; any other POFactory
        // would make construction fail with a ClassCastException.
        basePOFactory = (BasePOFactoryImpl)BasePOFactoryImpl.getInstance();
    }

    @Override
    public NADI getNativeADDelegate(Context context, String appId, String placementId,
            ADListener listener) {
        // Native ad delegates are not served here: callers always get null, even though the base
        // factory exposes the same method.
        return null;
    }

    @Override
    public NUADI getNativeAdManagerDelegate(Context context, String appId, String placementId,
            ADListener listener) {
        return basePOFactory.getNativeAdManagerDelegate(context, appId, placementId, listener);
    }

    @Override
    public NEADI getNativeExpressADDelegate(Context context, ADSize adSize, String appId,
            String placementId, ADListener listener) {
        return basePOFactory.getNativeExpressADDelegate(context, adSize, appId, placementId, listener);
    }

    @Override
    public NEADVI getNativeExpressADView(NEADI neadi, Context context, ViewGroup container,
            ADSize adSize, String appId, String placementId, JSONObject adData,
            HashMap<String, JSONObject> cookies) {
        return basePOFactory.getNativeExpressADView(neadi, context, container, adSize, appId, placementId, adData, cookies);
    }

    @Override
    public UIADI getUnifiedInterstitialADDelegate(Activity activity, String appId,
            String placementId, UnifiedInterstitialADListener listener) {
        return basePOFactory.getUnifiedInterstitialADDelegate(activity, appId, placementId, listener);
    }

    @Override
    public SVSD getAPKDownloadServiceDelegate(Service service) {
        return basePOFactory.getAPKDownloadServiceDelegate(service);
    }

    @Override
    public ACTD getActivityDelegate(String key, Activity activity) {
        // The literal's equals is used, so a null key simply fails both tests and reaches the base
        // factory without a NullPointerException. Matching is exact and case-sensitive. For
        // example, "gdtCanvas" yields a new d, "halfScreen" a new g, and "GDTCanvas" or any other
        // key is passed to the base. A fresh delegate is created on every call; nothing is cached.
        if("gdtCanvas".equals(key)){
            return new d(activity);
        }
        if("halfScreen".equals(key)){
            return new g(activity);
        }
        return basePOFactory.getActivityDelegate(key, activity);
    }

    @Override
    public WRI getWebReporterDelegate(String str, long sleepTime) {
        return basePOFactory.getWebReporterDelegate(str, sleepTime);
    }

    @Override
    public SOI getSplashOrderDelegate() {
        return basePOFactory.getSplashOrderDelegate();
    }

    @Override
    public TGRVOI getTangramRewardAdOrderImp(String appId, String id) {
        // Reward order objects are not provided by this factory; the result is always null.
        return null;
    }

    @Override
    public TADLDI getTangramAdLoaderDelegate(Context ctx, String placementId) {
        return basePOFactory.getTangramAdLoaderDelegate(ctx, placementId);
    }

    @Override
    public UTI getTangramAdTriggerDelegate() {
        return basePOFactory.getTangramAdTriggerDelegate();
    }

    @Override
    public TGSPVI getTangramSplashAdView(Context context, String posId, String traceId) {
        return basePOFactory.getTangramSplashAdView(context, posId, traceId);
    }

    @Override
    public TGSPPI getTangramSplashPreloader() {
        return basePOFactory.getTangramSplashPreloader();
    }

    @Override
    public void config(int type, String data) {
        // Each config overload forwards to its matching base overload, so the two-argument form
        // never supplies a listener of its own.
        basePOFactory.config(type, data);
    }

    @Override
    public void config(int type, String data, ADListener listener) {
        basePOFactory.config(type, data, listener);
    }

    @Override
    public void onGdtConfigUpdateDone() {
        basePOFactory.onGdtConfigUpdateDone();
    }

    @Override
    public void onGdtConfigUpdateFailed() {
        basePOFactory.onGdtConfigUpdateFailed();
    }

    @Override
    public void checkUpdate() {
        basePOFactory.checkUpdate();
    }

    @Override
    public LOG getLogger() {
        return basePOFactory.getLogger();
    }
    
    @Override
    public ADPLI getAdPreloader() {
    	return basePOFactory.getAdPreloader();
    }

    @Override
    public ITGDC getTangramDownloaderConfigure() {
        return basePOFactory.getTangramDownloaderConfigure();
    }

    @Override
    public TGEPI getTangramExposureChecker(JSONObject adInfo,
            WeakReference<TangramExposureCallback> callbackRef) {
        return basePOFactory.getTangramExposureChecker(adInfo, callbackRef);
    }

	@Override
	public void checkPreloadSplashMaterial() {
		basePOFactory.checkPreloadSplashMaterial();
		
	}

	@Override
	public UBVI getUnifiedBannerViewDelegate(UnifiedBannerView bv, Activity activity,
			String appId, String posId, UnifiedBannerADListener l) {
		// No banner delegate is created here; callers receive null regardless of the arguments.
		return null;
	}

	@Override
	public IBinder getServerBinder() {
		return basePOFactory.getServerBinder();
	}

	@Override
    public IEGRVADI gettangramrewardVideoADDelegate(Context context, String appId, String posId, ADListener listener) {
        // Reward video delegates, unlike the reward order above, are still taken from the base
        // factory.
        return basePOFactory.gettangramrewardVideoADDelegate(context, appId, posId, listener);
    }
}
