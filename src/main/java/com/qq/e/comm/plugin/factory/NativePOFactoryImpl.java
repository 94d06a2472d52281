/*
 * Supplies the objects the native ad module requests through the POFactory interface. Its one
 * object of its own is the b_2 built in getNativeADDelegate from the context, ids and listener.
 * Config, update checks, logging, preloading, the download service, reporting, Tangram loading and
 * triggering, exposure checks, activity delegates, downloader settings and the server binder are
 * forwarded to the BasePOFactoryImpl taken in the constructor. Every other ad-type getter returns
 * null. Because each forwarding method reads basePOFactory when called, the constructor must have
 * set it before any of them runs.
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
import com.qq.e.comm.plugin.nativeexpress.b.b_2;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.tg.banner2.UnifiedBannerADListener;
import com.qq.e.tg.banner2.UnifiedBannerView;
import com.qq.e.tg.download.interfaces.ITGDC;
import com.qq.e.tg.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.tg.nativ.ADSize;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class NativePOFactoryImpl implements POFactory {

    /**
     * Receives every forwarded call below. It is package-private and not final, so a later
     * assignment from this package redirects all subsequent calls.
     */
    BasePOFactoryImpl basePOFactory;

    public NativePOFactoryImpl() {
        // Throws ClassCastException if getInstance returns anything other than a
        // BasePOFactoryImpl, so no factory is made in that case.
        basePOFactory = (BasePOFactoryImpl) BasePOFactoryImpl.getInstance();
    }

    @Override
    public ADPLI getAdPreloader() {
        return basePOFactory.getAdPreloader();
    }

    @Override
    public NADI getNativeADDelegate(Context context, String app_id, String placement_id, ADListener listener) {
        // Builds a new b_2 on each call, with no caching and no argument checks here.
        return new b_2(context, app_id, placement_id, listener);
    }

    @Override
    public NUADI getNativeAdManagerDelegate(
            Context context, String app_id, String placement_id, ADListener listener) {
        // Returns null even though getNativeADDelegate builds a native delegate; the manager form
        // has no builder in this factory.
        return null;
    }

    @Override
    public void config(int type, String config, ADListener listener) {
        basePOFactory.config(type, config, listener);
    }

    @Override
    public void config(int type, String config) {
        // Passes null where the three-argument form passes a listener.
        basePOFactory.config(type, config, null);
    }

    @Override
    public void onGdtConfigUpdateDone() {
        GDTLogger.i("onGdtConfigUpdateDone function call");
        basePOFactory.onGdtConfigUpdateDone();
    }

    @Override
    public void onGdtConfigUpdateFailed() {
        // Only logs; unlike onGdtConfigUpdateDone, nothing reaches the base.
        GDTLogger.i("onGdtConfigUpdateFailed function call");
        // not deal with this exception now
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
    public NEADI getNativeExpressADDelegate(Context context, ADSize adSize, String app_id,
                                            String placement_id, ADListener listener) {
        // Returns null, as do the interstitial and express view getters below, so a caller must
        // check for null before use.
        return null;
    }

    @Override
    public UIADI getUnifiedInterstitialADDelegate(Activity activity, String app_id,
                                                  String placement_id, UnifiedInterstitialADListener listener) {
        return null;
    }

    @Override
    public NEADVI getNativeExpressADView(NEADI adDelegate, Context context, ViewGroup container,
                                         ADSize adSize, String app_id, String placement_id, JSONObject loadAdParams,
                                         HashMap<String, JSONObject> reportParams) {
        return null;
    }

    @Override
    public SVSD getAPKDownloadServiceDelegate(Service service) {
        return basePOFactory.getAPKDownloadServiceDelegate(service);
    }

    @Override
    public WRI getWebReporterDelegate(String app_id, long eid) {
        return basePOFactory.getWebReporterDelegate(app_id, eid);
    }

    @Override
    public TADLDI getTangramAdLoaderDelegate(Context context, String app_id) {
        return basePOFactory.getTangramAdLoaderDelegate(context, app_id);
    }

    @Override
    public UTI getTangramAdTriggerDelegate() {
        return basePOFactory.getTangramAdTriggerDelegate();
    }

    @Override
    public UBVI getUnifiedBannerViewDelegate(UnifiedBannerView bannerView, Activity activity, String app_id, String
            placement_id, UnifiedBannerADListener listener) {
        return null;
    }

    @Override
    public IEGRVADI gettangramrewardVideoADDelegate(Context context, String app_id, String placement_id, ADListener listener) {
        return null;
    }

    @Override
    public TGSPVI getTangramSplashAdView(Context context, String app_id, String placementId) {
        return null;
    }

    @Override
    public TGEPI getTangramExposureChecker(JSONObject tagPosInfo, WeakReference<TangramExposureCallback> callback) {
        return basePOFactory.getTangramExposureChecker(tagPosInfo, callback);
    }

    @Override
    public TGSPPI getTangramSplashPreloader() {
        return null;
    }

    @Override
    public void checkPreloadSplashMaterial() {
        basePOFactory.checkPreloadSplashMaterial();
    }

    @Override
    public IBinder getServerBinder() {
        return basePOFactory.getServerBinder();
    }

    @Override
    public ACTD getActivityDelegate(String type, Activity activity) {
        // Forwards every type, including null, to the base without checking it here.
        return basePOFactory.getActivityDelegate(type, activity);
    }

    @Override
    public SOI getSplashOrderDelegate() {
        return null;
    }

    @Override
    public ITGDC getTangramDownloaderConfigure() {
        return basePOFactory.getTangramDownloaderConfigure();
    }

    @Override
    public TGRVOI getTangramRewardAdOrderImp(String posId, String traceId) {
        // Returns null without reading posId or traceId.
        return null;
    }
}
