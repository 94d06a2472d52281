/*
 * Supplies the objects the native express ad module requests through the POFactory interface. It
 * builds its own objects in two getters: getNativeExpressADDelegate makes a c_2 from the context,
 * size, ids and listener. getNativeExpressADView wraps an NEADI delegate, such as one from that
 * first getter, in a d, together with the container, size, ids and the load and report JSON
 * parameters. Shared services such as config, update checks, logging, preloading, reporting,
 * Tangram loading and exposure checks are forwarded to the BasePOFactoryImpl held in
 * basePOFactory, which the constructor must set before any of them runs. The remaining ad-type
 * getters return null.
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
import com.qq.e.comm.plugin.nativeexpress.b.c_2;
import com.qq.e.comm.plugin.nativeexpress.b.d;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.tg.banner2.UnifiedBannerADListener;
import com.qq.e.tg.banner2.UnifiedBannerView;
import com.qq.e.tg.download.interfaces.ITGDC;
import com.qq.e.tg.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.tg.nativ.ADSize;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class NativeExpressPOFactoryImpl implements POFactory {

    /**
     * Receives every forwarded call below. It is package-private and not final, so code in this
     * package can replace it, and later calls then go to the new object.
     */
    BasePOFactoryImpl basePOFactory;

    public NativeExpressPOFactoryImpl() {
        // Throws ClassCastException at construction if getInstance returns anything other than a
        // BasePOFactoryImpl.
        basePOFactory = (BasePOFactoryImpl) BasePOFactoryImpl.getInstance();
    }

    @Override
    public ADPLI getAdPreloader() {
        return basePOFactory.getAdPreloader();
    }

    /**
     * Returns null because this factory builds no plain native delegate, so a caller must check
     * for null before use.
     */
    @Override
    public NADI getNativeADDelegate(Context context, String app_id, String placement_id, ADListener listener) {
        return null;
    }

    @Override
    public NUADI getNativeAdManagerDelegate(
            Context context, String app_id, String placement_id, ADListener listener) {
        return null;
    }

    @Override
    public void config(int type, String config, ADListener listener) {
        basePOFactory.config(type, config, listener);
    }

    @Override
    public void config(int type, String config) {
        // Passes null where the three-argument form passes a listener; otherwise it matches that
        // overload.
        basePOFactory.config(type, config, null);
    }

    @Override
    public void onGdtConfigUpdateDone() {
        GDTLogger.i("onGdtConfigUpdateDone function call");
        basePOFactory.onGdtConfigUpdateDone();
    }

    @Override
    public void onGdtConfigUpdateFailed() {
        // Only logs. Unlike onGdtConfigUpdateDone, the base is not told of the failure.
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
        // A new c_2 is made on every call, and no argument is checked here; each goes straight to
        // the c_2 constructor in the order received.
        return new c_2(context, adSize, app_id, placement_id, listener);
    }

    @Override
    public UIADI getUnifiedInterstitialADDelegate(Activity activity, String app_id,
                                                  String placement_id, UnifiedInterstitialADListener listener) {
        // Returns null because this factory builds no interstitial delegate.
        return null;
    }

    @Override
    public NEADVI getNativeExpressADView(NEADI adDelegate, Context context, ViewGroup container,
                                         ADSize adSize, String app_id, String placement_id, JSONObject loadAdParams,
                                         HashMap<String, JSONObject> reportParams) {
        // The delegate is passed in, not created, so the view works with whatever NEADI the caller
        // supplies. loadAdParams and reportParams are handed over as the same references, with no
        // copy made here.
        return new d(adDelegate, context, container, adSize, app_id, placement_id, loadAdParams, reportParams);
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
        // Forwards every type, including null, straight to the base; this factory adds no activity
        // delegate of its own.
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
