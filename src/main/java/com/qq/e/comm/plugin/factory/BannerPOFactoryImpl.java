/*
 * Supplies the plugin objects for the banner ad path by forwarding most POFactory calls to a
 * BasePOFactoryImpl instance obtained once at construction, and builds only the unified banner
 * view delegate itself. The factories for native, native-express, splash, reward-video and
 * interstitial ads return null. So only the banner delegate and the shared services work through
 * this class: config, logging, download service, web reporting, the Tangram loader, trigger,
 * exposure checker and downloader configuration, activity delegates and the server binder. Each
 * traced method brackets its work with AppMethodBeat.i and AppMethodBeat.o calls that share one
 * numeric id, so the tracer records its entry and exit as a pair.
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
import com.qq.e.comm.plugin.nativeexpress.a.c_2;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.tg.banner2.UnifiedBannerADListener;
import com.qq.e.tg.banner2.UnifiedBannerView;
import com.qq.e.tg.download.interfaces.ITGDC;
import com.qq.e.tg.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.tg.nativ.ADSize;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class BannerPOFactoryImpl implements POFactory {
    /**
     * Shared backend for every forwarded call. It is package-private and assigned only in the
     * constructor, so each forwarding method relies on construction having completed.
     */
    BasePOFactoryImpl basePOFactory;

    public BannerPOFactoryImpl() {
        AppMethodBeat.i(64039);
        // The cast throws ClassCastException if getInstance returns some other POFactory type, so
        // construction fails outright rather than leaving the field unusable.
        this.basePOFactory = (BasePOFactoryImpl) BasePOFactoryImpl.getInstance();
        AppMethodBeat.o(64039);
    }

    public ADPLI getAdPreloader() {
        AppMethodBeat.i(64040);
        ADPLI adPreloader = this.basePOFactory.getAdPreloader();
        AppMethodBeat.o(64040);
        return adPreloader;
    }

    public void config(int code, String value, ADListener listener) {
        AppMethodBeat.i(64041);
        this.basePOFactory.config(code, value, listener);
        AppMethodBeat.o(64041);
    }

    /**
     * Behaves like the three-argument overload called with a null listener.
     */
    public void config(int code, String value) {
        AppMethodBeat.i(64042);
        this.basePOFactory.config(code, value, null);
        AppMethodBeat.o(64042);
    }

    /**
     * The call is logged before it is forwarded, so the log entry appears even if the base factory
     * throws.
     */
    public void onGdtConfigUpdateDone() {
        AppMethodBeat.i(64043);
        GDTLogger.i("onGdtConfigUpdateDone function call");
        this.basePOFactory.onGdtConfigUpdateDone();
        AppMethodBeat.o(64043);
    }

    /**
     * Unlike onGdtConfigUpdateDone, a failed update is only logged and is not passed on to the
     * base factory.
     */
    public void onGdtConfigUpdateFailed() {
        AppMethodBeat.i(64044);
        GDTLogger.i("onGdtConfigUpdateFailed function call");
        AppMethodBeat.o(64044);
    }

    public void checkUpdate() {
        AppMethodBeat.i(64045);
        this.basePOFactory.checkUpdate();
        AppMethodBeat.o(64045);
    }

    public LOG getLogger() {
        AppMethodBeat.i(64046);
        LOG logger = this.basePOFactory.getLogger();
        AppMethodBeat.o(64046);
        return logger;
    }

    /**
     * Returns null with no tracing. This and the other null-returning getters, through
     * getUnifiedInterstitialADDelegate, mean this factory never produces those ad types, so
     * callers must cope with a null result.
     */
    public NADI getNativeADDelegate(Context context, String appId, String posId, ADListener listener) {
        return null;
    }

    public NUADI getNativeAdManagerDelegate(Context context, String appId, String posId, ADListener listener) {
        return null;
    }

    public NEADI getNativeExpressADDelegate(Context context, ADSize adSize, String appId, String posId, ADListener listener) {
        return null;
    }

    public NEADVI getNativeExpressADView(NEADI neadi, Context context, ViewGroup viewGroup, ADSize adSize, String appId, String posId, JSONObject jsonObject, HashMap<String, JSONObject> hashMap) {
        return null;
    }

    public SOI getSplashOrderDelegate() {
        return null;
    }

    public IEGRVADI gettangramrewardVideoADDelegate(Context context, String appId, String posId, ADListener listener) {
        return null;
    }

    public TGRVOI getTangramRewardAdOrderImp(String appId, String posId) {
        return null;
    }

    public TGSPVI getTangramSplashAdView(Context context, String appId, String posId) {
        return null;
    }

    public TGSPPI getTangramSplashPreloader() {
        return null;
    }

    public UIADI getUnifiedInterstitialADDelegate(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        return null;
    }

    /**
     * The only factory method that builds its own object. It creates a new c_2 from the given
     * view, activity, ids and listener on every call, with no caching, so two calls yield two
     * separate delegates.
     */
    public UBVI getUnifiedBannerViewDelegate(UnifiedBannerView bannerView, Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        AppMethodBeat.i(64047);
        c_2 bannerViewDelegate = new c_2(bannerView, activity, appId, posId, listener);
        AppMethodBeat.o(64047);
        return bannerViewDelegate;
    }

    public SVSD getAPKDownloadServiceDelegate(Service service) {
        AppMethodBeat.i(64048);
        SVSD apkDownloadServiceDelegate = this.basePOFactory.getAPKDownloadServiceDelegate(service);
        AppMethodBeat.o(64048);
        return apkDownloadServiceDelegate;
    }

    /**
     * Both arguments are passed through unchanged; this layer adds only the trace bracket around
     * the base factory's result.
     */
    public WRI getWebReporterDelegate(String value, long number) {
        AppMethodBeat.i(64049);
        WRI webReporterDelegate = this.basePOFactory.getWebReporterDelegate(value, number);
        AppMethodBeat.o(64049);
        return webReporterDelegate;
    }

    public TADLDI getTangramAdLoaderDelegate(Context context, String value) {
        AppMethodBeat.i(64050);
        TADLDI tangramAdLoaderDelegate = this.basePOFactory.getTangramAdLoaderDelegate(context, value);
        AppMethodBeat.o(64050);
        return tangramAdLoaderDelegate;
    }

    public UTI getTangramAdTriggerDelegate() {
        AppMethodBeat.i(64051);
        UTI tangramAdTriggerDelegate = this.basePOFactory.getTangramAdTriggerDelegate();
        AppMethodBeat.o(64051);
        return tangramAdTriggerDelegate;
    }

    /**
     * The callback arrives already wrapped in a WeakReference and is handed on as is, so this
     * factory holds no strong reference to it.
     */
    public TGEPI getTangramExposureChecker(JSONObject jsonObject, WeakReference<TangramExposureCallback> callbackReference) {
        AppMethodBeat.i(64052);
        TGEPI tangramExposureChecker = this.basePOFactory.getTangramExposureChecker(jsonObject, callbackReference);
        AppMethodBeat.o(64052);
        return tangramExposureChecker;
    }

    public void checkPreloadSplashMaterial() {
        AppMethodBeat.i(64053);
        this.basePOFactory.checkPreloadSplashMaterial();
        AppMethodBeat.o(64053);
    }

    public IBinder getServerBinder() {
        AppMethodBeat.i(64054);
        IBinder serverBinder = this.basePOFactory.getServerBinder();
        AppMethodBeat.o(64054);
        return serverBinder;
    }

    /**
     * The name and activity go straight to the base factory, which decides which activity
     * delegate, if any, to return.
     */
    public ACTD getActivityDelegate(String name, Activity activity) {
        AppMethodBeat.i(64055);
        ACTD activityDelegate = this.basePOFactory.getActivityDelegate(name, activity);
        AppMethodBeat.o(64055);
        return activityDelegate;
    }

    public ITGDC getTangramDownloaderConfigure() {
        AppMethodBeat.i(64056);
        ITGDC tangramDownloaderConfigure = this.basePOFactory.getTangramDownloaderConfigure();
        AppMethodBeat.o(64056);
        return tangramDownloaderConfigure;
    }
}
