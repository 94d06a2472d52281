/*
 * Implements POFactory for the native-unified ad type. The only ad object it builds itself comes
 * from getNativeAdManagerDelegate, which creates a fresh c_2 from its arguments. Config, update,
 * logging, download, reporting, loader, trigger, exposure, activity and binder requests go
 * straight to a BasePOFactoryImpl held in a field. The other ad-type getters (native, express,
 * reward, splash, banner and interstitial) return null, so callers must expect null from them.
 * Each method that does work brackets it with AppMethodBeat.i and AppMethodBeat.o using a
 * per-method id, and the class keeps no state beyond the base factory reference.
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
import com.qq.e.comm.plugin.e.c_2;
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

public class NativeUnifiedPOFactoryImpl implements POFactory {
  /**
   * Receives every forwarded call. It is set in the constructor and this class does not reassign
   * it.
   */
  BasePOFactoryImpl                basePOFactory;

  public NativeUnifiedPOFactoryImpl() {
    // AppMethodBeat.i and AppMethodBeat.o mark method entry and exit for tracing, and each pair in
    // this class shares one id. Because o has to run before the method returns, results are first
    // stored in a local variable.
    AppMethodBeat.i(64159);
    // The cast expects getInstance to return a BasePOFactoryImpl. The field is filled here, before
    // any forwarding method can be called on this object.
    basePOFactory = (BasePOFactoryImpl) BasePOFactoryImpl.getInstance();
    AppMethodBeat.o(64159);
  }
  @Override
  public ADPLI getAdPreloader() {
    AppMethodBeat.i(64160);
    ADPLI adPreloader = basePOFactory.getAdPreloader();
    AppMethodBeat.o(64160);
    return adPreloader;
  }

  @Override
  public NADI getNativeADDelegate(Context context, String firstId, String secondId, ADListener listener) {
    // This factory does not build plain native ads, so the caller receives null.
    return null;
  }

  @Override
  public NEADI getNativeExpressADDelegate(Context context, ADSize size, String firstId, String secondId,
      ADListener listener) {
    return null;
  }

  @Override
  public NEADVI getNativeExpressADView(NEADI expressAd, Context context, ViewGroup viewGroup, ADSize size, String firstId,
      String secondId, JSONObject json, HashMap<String, JSONObject> map) {
    return null;
  }

  @Override
  public NUADI getNativeAdManagerDelegate(Context context, String posID, String secondId, ADListener listener) {
    AppMethodBeat.i(64161);
    // This is the one ad object this factory creates. Each call builds a new c_2 from the caller's
    // context, both ids and the listener, so two calls yield two separate delegates.
    c_2 delegate = new c_2(context, posID, secondId, listener);
    AppMethodBeat.o(64161);
    return delegate;
  }

  @Override
  public IEGRVADI gettangramrewardVideoADDelegate(Context context, String firstId, String secondId, ADListener listener) {
    return null;
  }

  @Override
  public TGRVOI getTangramRewardAdOrderImp(String firstId, String secondId) {
    return null;
  }

  @Override
  public void config(int type, String value, ADListener listener) {
    AppMethodBeat.i(64162);
    basePOFactory.config(type, value, listener);
    AppMethodBeat.o(64162);
  }

  @Override
  public void config(int type, String value) {
    AppMethodBeat.i(64163);
    // The two-argument form equals the three-argument form with a null listener, so both reach the
    // same base config call.
    basePOFactory.config(type, value, null);
    AppMethodBeat.o(64163);
  }

  @Override
  public void onGdtConfigUpdateDone() {
    AppMethodBeat.i(64164);
    // Logs the call, then lets the base factory react to the finished config update.
    GDTLogger.i("onGdtConfigUpdateDone function call");
    basePOFactory.onGdtConfigUpdateDone();
    AppMethodBeat.o(64164);
  }

  @Override
  public void onGdtConfigUpdateFailed() {
    AppMethodBeat.i(64165);
    // Only logs. Unlike the success path, this method forwards nothing to the base factory.
    GDTLogger.i("onGdtConfigUpdateFailed function call");
    AppMethodBeat.o(64165);
  }

  @Override
  public void checkUpdate() {
    AppMethodBeat.i(64166);
    basePOFactory.checkUpdate();
    AppMethodBeat.o(64166);
  }

  @Override
  public LOG getLogger() {
    AppMethodBeat.i(64167);
    LOG logger = basePOFactory.getLogger();
    AppMethodBeat.o(64167);
    return logger;
  }

  @Override
  public SVSD getAPKDownloadServiceDelegate(Service service) {
    AppMethodBeat.i(64168);
    SVSD apkDownloadServiceDelegate = basePOFactory.getAPKDownloadServiceDelegate(service);
    AppMethodBeat.o(64168);
    return apkDownloadServiceDelegate;
  }

  @Override
  public WRI getWebReporterDelegate(String key, long value) {
    AppMethodBeat.i(64169);
    WRI webReporterDelegate = basePOFactory.getWebReporterDelegate(key, value);
    AppMethodBeat.o(64169);
    return webReporterDelegate;
  }

  @Override
  public TADLDI getTangramAdLoaderDelegate(Context context, String posId) {
    AppMethodBeat.i(64170);
    TADLDI tangramAdLoaderDelegate = basePOFactory.getTangramAdLoaderDelegate(context, posId);
    AppMethodBeat.o(64170);
    return tangramAdLoaderDelegate;
  }

  @Override
  public TGSPPI getTangramSplashPreloader() {
    // Splash preloading returns null here, as do the splash order, splash view, banner and
    // interstitial getters further down.
    return null;
  }

  @Override
  public UTI getTangramAdTriggerDelegate() {
    AppMethodBeat.i(64171);
    UTI tangramAdTriggerDelegate = basePOFactory.getTangramAdTriggerDelegate();
    AppMethodBeat.o(64171);
    return tangramAdTriggerDelegate;
 }

  @Override
  public TGEPI getTangramExposureChecker(JSONObject json, WeakReference<TangramExposureCallback> callbackReference) {
    AppMethodBeat.i(64172);
    TGEPI tangramExposureChecker = basePOFactory.getTangramExposureChecker(json, callbackReference);
    AppMethodBeat.o(64172);
    return tangramExposureChecker;
  }

  @Override
  public SOI getSplashOrderDelegate() {
    return null;
  }

  @Override
  public void checkPreloadSplashMaterial() {
    AppMethodBeat.i(64173);
    basePOFactory.checkPreloadSplashMaterial();
    AppMethodBeat.o(64173);
  }

  @Override
  public IBinder getServerBinder() {
    AppMethodBeat.i(64174);
    IBinder serverBinder = basePOFactory.getServerBinder();
    AppMethodBeat.o(64174);
    return serverBinder;
  }

  @Override
  public TGSPVI getTangramSplashAdView(Context context, String firstId, String secondId) {
    return null;
  }

  @Override
  public ACTD getActivityDelegate(String type, Activity activity) {
    AppMethodBeat.i(64175);
    // The base factory resolves activity delegates entirely, and this factory adds no activity
    // type of its own. RewardPOFactoryImpl, by contrast, handles two types itself.
    ACTD activityDelegate = basePOFactory.getActivityDelegate(type, activity);
    AppMethodBeat.o(64175);
    return activityDelegate;
  }

  @Override
  public UBVI getUnifiedBannerViewDelegate(UnifiedBannerView unifiedBannerView, Activity activity, String firstId,
      String secondId, UnifiedBannerADListener unifiedBannerADListener) {
    return null;
  }

  @Override
  public UIADI getUnifiedInterstitialADDelegate(Activity activity, String firstId, String secondId,
      UnifiedInterstitialADListener unifiedInterstitialADListener) {
    return null;
  }

  @Override
  public ITGDC getTangramDownloaderConfigure() {
    AppMethodBeat.i(64176);
    // As in the other pass-throughs, the result is kept in a local so the exit mark runs before it
    // is returned.
    ITGDC tangramDownloaderConfigure = basePOFactory.getTangramDownloaderConfigure();
    AppMethodBeat.o(64176);
    return tangramDownloaderConfigure;
  }
}
