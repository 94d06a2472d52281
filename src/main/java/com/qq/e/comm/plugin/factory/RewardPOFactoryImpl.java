/*
 * Implements POFactory for the reward-video ad type. It builds its own objects for the
 * reward-video delegate, the reward order and two activity types. It forwards preloader, config,
 * update, logging, download, reporting, loader, trigger, exposure, binder and downloader requests
 * to a BasePOFactoryImpl held in a field. The native, express, native-manager, splash, banner and
 * interstitial getters return null. getActivityDelegate is the only branching method: it checks
 * two fixed type strings before falling back to the base factory. Each method that does work wraps
 * its body in matching AppMethodBeat.i and AppMethodBeat.o calls that share one id.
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
import com.qq.e.comm.plugin.tangramrewardvideo.a_2;
import com.qq.e.comm.plugin.tangramrewardvideo.c_2;
import com.qq.e.comm.plugin.tangramrewardvideo.d;
import com.qq.e.comm.plugin.tangramrewardvideo.h;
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

public class RewardPOFactoryImpl implements POFactory {
  /**
   * Set in the constructor and not reassigned in this class. Every method that does not build its
   * own object forwards through it.
   */
  BasePOFactoryImpl                basePOFactory;

  public RewardPOFactoryImpl() {
    AppMethodBeat.i(64057);
    // The cast expects getInstance to return a BasePOFactoryImpl, and the field is ready before
    // any other method runs.
    basePOFactory = (BasePOFactoryImpl) BasePOFactoryImpl.getInstance();
    AppMethodBeat.o(64057);
  }

  @Override
  public ADPLI getAdPreloader() {
    AppMethodBeat.i(64058);
    ADPLI adPreloader = basePOFactory.getAdPreloader();
    AppMethodBeat.o(64058);
    return adPreloader;
  }

  @Override
  public NADI getNativeADDelegate(Context context, String firstId, String secondId, ADListener adListener) {
    // This factory does not serve native ad requests and returns null for them. The express,
    // express-view and native-manager getters below do the same.
    return null;
  }

  @Override
  public NEADI getNativeExpressADDelegate(Context context, ADSize size, String firstId,
      String secondId, ADListener adListener) {
    return null;
  }

  @Override
  public NEADVI getNativeExpressADView(NEADI expressAd, Context context, ViewGroup viewGroup,
      ADSize size, String firstId, String secondId, JSONObject json,
      HashMap<String, JSONObject> map) {
    return null;
  }

  @Override
  public NUADI getNativeAdManagerDelegate(Context context, String posId, String posId2, ADListener adListener) {
    return null;
  }

  @Override
  public IEGRVADI gettangramrewardVideoADDelegate(Context context, String posId, String posId2, ADListener adListener) {
    AppMethodBeat.i(64059);
    // Each call builds a new c_2 from the context, both position ids and the listener. This c_2
    // comes from the reward-video package and is a different class from the one
    // NativeUnifiedPOFactoryImpl imports under the same simple name.
    c_2 delegate = new c_2(context, posId, posId2, adListener);
    AppMethodBeat.o(64059);
    return delegate;
  }

  @Override
  public void config(int type, String value, ADListener adListener) {
    AppMethodBeat.i(64060);
    basePOFactory.config(type, value, adListener);
    AppMethodBeat.o(64060);
  }

  @Override
  public void config(int type, String value) {
    AppMethodBeat.i(64061);
    // Passing a null listener makes the two-argument overload the same as the three-argument one
    // without a listener.
    basePOFactory.config(type, value, null);
    AppMethodBeat.o(64061);
  }

  @Override
  public void onGdtConfigUpdateDone() {
    AppMethodBeat.i(64062);
    GDTLogger.i("onGdtConfigUpdateDone function call");
    // The base factory hears only about successful updates. The failure handler below logs and
    // forwards nothing.
    basePOFactory.onGdtConfigUpdateDone();
    AppMethodBeat.o(64062);
  }

  @Override
  public void onGdtConfigUpdateFailed() {
    AppMethodBeat.i(64063);
    GDTLogger.i("onGdtConfigUpdateFailed function call");
    AppMethodBeat.o(64063);
  }

  @Override
  public void checkUpdate() {
    AppMethodBeat.i(64064);
    basePOFactory.checkUpdate();
    AppMethodBeat.o(64064);
  }

  @Override
  public LOG getLogger() {
    AppMethodBeat.i(64065);
    LOG logger = basePOFactory.getLogger();
    AppMethodBeat.o(64065);
    return logger;
  }

  @Override
  public SVSD getAPKDownloadServiceDelegate(Service service) {
    AppMethodBeat.i(64066);
    SVSD apkDownloadServiceDelegate = basePOFactory.getAPKDownloadServiceDelegate(service);
    AppMethodBeat.o(64066);
    return apkDownloadServiceDelegate;
  }

  @Override
  public WRI getWebReporterDelegate(String key, long value) {
    AppMethodBeat.i(64067);
    WRI webReporterDelegate = basePOFactory.getWebReporterDelegate(key, value);
    AppMethodBeat.o(64067);
    return webReporterDelegate;
  }

  @Override
  public TADLDI getTangramAdLoaderDelegate(Context context, String posId) {
    AppMethodBeat.i(64068);
    TADLDI tangramAdLoaderDelegate = basePOFactory.getTangramAdLoaderDelegate(context, posId);
    AppMethodBeat.o(64068);
    return tangramAdLoaderDelegate;
  }

  @Override
  public TGSPPI getTangramSplashPreloader() {
    // Splash preloading returns null here, as do the splash order and splash view getters.
    return null;
  }

  @Override
  public UTI getTangramAdTriggerDelegate() {
    AppMethodBeat.i(64069);
    UTI tangramAdTriggerDelegate = basePOFactory.getTangramAdTriggerDelegate();
    AppMethodBeat.o(64069);
    return tangramAdTriggerDelegate;
  }

  @Override
  public TGEPI getTangramExposureChecker(JSONObject json,
      WeakReference<TangramExposureCallback> callbackReference) {
    AppMethodBeat.i(64070);
    TGEPI tangramExposureChecker = basePOFactory.getTangramExposureChecker(json, callbackReference);
    AppMethodBeat.o(64070);
    return tangramExposureChecker;
  }

  @Override
  public SOI getSplashOrderDelegate() {
    return null;
  }

  @Override
  public void checkPreloadSplashMaterial() {
    AppMethodBeat.i(64071);
    basePOFactory.checkPreloadSplashMaterial();
    AppMethodBeat.o(64071);
  }

  @Override
  public TGRVOI getTangramRewardAdOrderImp(String firstId, String secondId) {
    AppMethodBeat.i(64072);
    // Each call builds a fresh h from the two ids, and nothing is cached. Repeated calls with the
    // same ids therefore give separate objects.
    h orderImp = new h(firstId, secondId);
    AppMethodBeat.o(64072);
    return orderImp;
  }

  @Override
  public IBinder getServerBinder() {
    AppMethodBeat.i(64073);
    IBinder serverBinder = basePOFactory.getServerBinder();
    AppMethodBeat.o(64073);
    return serverBinder;
  }

  @Override
  public TGSPVI getTangramSplashAdView(Context context, String firstId, String secondId) {
    return null;
  }

  @Override
  public ACTD getActivityDelegate(String type, Activity activity) {
    AppMethodBeat.i(64074);
    ACTD actd;
    // Comparing from the literal side means a null type does not throw and falls through to the
    // else branch. Matching is exact and case-sensitive: "tangramrewardVideo" gives a new d,
    // "tangramRewardPageAd" gives a new a_2, and "TangramRewardVideo" or any other value goes to
    // the base factory.
    if ("tangramrewardVideo".equals(type)) {
      actd = new d(activity);
      // AppMethodBeat.o is repeated in each branch so the exit mark is recorded on every path
      // before the single return.
      AppMethodBeat.o(64074);
    } else if ("tangramRewardPageAd".equals(type)) {
      actd = new a_2(activity);
      AppMethodBeat.o(64074);
    } else {
      // The base factory resolves unrecognised types, null included, so this method covers the
      // same types NativeUnifiedPOFactoryImpl does, plus the two above.
      actd = basePOFactory.getActivityDelegate(type, activity);
      AppMethodBeat.o(64074);
    }
    return actd;
  }

  @Override
  public UBVI getUnifiedBannerViewDelegate(UnifiedBannerView bannerView, Activity activity, String firstId, String secondId,
      UnifiedBannerADListener listener) {
    // Banner and interstitial delegates are not built here, and callers get null.
    return null;
  }

  @Override
  public UIADI getUnifiedInterstitialADDelegate(Activity activity, String firstId, String secondId,
      UnifiedInterstitialADListener listener) {
    return null;
  }

  @Override
  public ITGDC getTangramDownloaderConfigure() {
    AppMethodBeat.i(64075);
    // The result is held in a local so the exit mark comes before the return, as in the other
    // forwarding methods.
    ITGDC tangramDownloaderConfigure = basePOFactory.getTangramDownloaderConfigure();
    AppMethodBeat.o(64075);
    return tangramDownloaderConfigure;
  }
}
