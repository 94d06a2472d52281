/*
 * Implements POFactory by supplying its own APK download service delegate and downloader
 * configuration, and forwarding a subset of requests to the BasePOFactoryImpl fetched in the
 * constructor. The forwarded requests are config, logging, activity, web reporting, Tangram loader
 * and trigger, exposure, splash material and binder. The ad delegate and view factories return
 * null without consulting the base: native, express, interstitial, splash order and view, banner
 * and reward. Both config update notifications are logged first, but only the success notification
 * is passed on to the base.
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
import com.qq.e.comm.plugin.apkDownloader.a.b.a_2;
import com.qq.e.comm.plugin.apkDownloader.k;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.tg.banner2.UnifiedBannerADListener;
import com.qq.e.tg.banner2.UnifiedBannerView;
import com.qq.e.tg.download.interfaces.ITGDC;
import com.qq.e.tg.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.tg.nativ.ADSize;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class GDTApkDownloaderPOFactoryImpl implements POFactory {
    BasePOFactoryImpl basePOFactory;
    
    public GDTApkDownloaderPOFactoryImpl() {
        // The cast requires getInstance to return a BasePOFactoryImpl; otherwise constructing this
        // factory throws ClassCastException.
        basePOFactory = (BasePOFactoryImpl)BasePOFactoryImpl.getInstance();
    }

	@Override
	public ADPLI getAdPreloader() {
		return basePOFactory.getAdPreloader();
	}

	@Override
	public void config(int type, String data, ADListener listener) {
		basePOFactory.config(type, data, listener);
	}

	@Override
	public void config(int type, String data) {
	    // A null listener is supplied here, so both config overloads end up in the base's
	    // three-argument config rather than its two-argument one.
	    basePOFactory.config(type, data, null);
	}

	@Override
	public void onGdtConfigUpdateDone() {
		GDTLogger.i("onGdtConfigUpdateDone function call");
		basePOFactory.onGdtConfigUpdateDone();
	}

	@Override
	public void onGdtConfigUpdateFailed() {
		// Failure is only logged; unlike onGdtConfigUpdateDone, the base factory is never told
		// about it.
		GDTLogger.i("onGdtConfigUpdateFailed function call");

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
	public SVSD getAPKDownloadServiceDelegate(Service service) {
		// A new k wrapping the given service is built on each call, replacing the base factory's
		// download service delegate.
		return new k(service);
	}

	@Override
	public NADI getNativeADDelegate(Context context, String appId,
			String placementId, ADListener listener) {
		return null;
	}

	@Override
	public NUADI getNativeAdManagerDelegate(Context context, String appId,
			String placementId, ADListener listener) {
		return null;
	}

	@Override
	public NEADI getNativeExpressADDelegate(Context context, ADSize adSize,
			String appId, String placementId, ADListener listener) {
		return null;
	}

	@Override
	public NEADVI getNativeExpressADView(NEADI neadi, Context context,
			ViewGroup container, ADSize adSize, String appId,
			String placementId, JSONObject adData,
			HashMap<String, JSONObject> cookies) {
		return null;
	}

	@Override
	public UIADI getUnifiedInterstitialADDelegate(Activity activity,
			String appId, String placementId,
			UnifiedInterstitialADListener listener) {
		return null;
	}

	@Override
	public SOI getSplashOrderDelegate() {
		return null;
	}

	@Override
	public ACTD getActivityDelegate(String type, Activity activity) {
		// No keys are intercepted here, so every activity type, whatever its value, is resolved by
		// the base factory.
		return basePOFactory.getActivityDelegate(type, activity);
	}

	@Override
	public WRI getWebReporterDelegate(String str, long sleepTime) {
		return basePOFactory.getWebReporterDelegate(str, sleepTime);
	}

	@Override
	public TGRVOI getTangramRewardAdOrderImp(String appId, String id) {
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
	public TGSPVI getTangramSplashAdView(Context context, String posId,
			String traceId) {
		return null;
	}

	@Override
	public TGSPPI getTangramSplashPreloader() {
		return null;
	}

    @Override
    public ITGDC getTangramDownloaderConfigure() {
        // The downloader configuration comes from the static a_2.a() call instead of
        // basePOFactory.
        return a_2.a();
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
		return null;
	}

	@Override
	public IBinder getServerBinder() {
		return basePOFactory.getServerBinder();
	}

	@Override
	public IEGRVADI gettangramrewardVideoADDelegate(Context context, String appId, String posId, ADListener listener) {
		// Reward video delegates are not available from this factory; callers always receive null.
		return null;
	}
}
