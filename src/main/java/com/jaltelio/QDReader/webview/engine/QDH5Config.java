/*
 * Holds the switches and endpoints for offline H5 pages and routes work on them: setPlugin passes
 * a plugin to ActionUrlProcess, speedUpAjax queues a background prefetch of a pkgid URL through
 * AjaxSpeedUpManager, replaceUrlHost points debug URLs at the config host, and loadAjaxRouterMap
 * loads the router table for OFFLINE_PKGID. All state is public static fields that these methods
 * read at call time.
 */
package com.jaltelio.QDReader.webview.engine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.jaltelio.QDReader.webview.engine.webview.engine.PluginInfo;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.WebViewThreadPool;

public class QDH5Config {

  public static String NET_CONFIG_HOST = "https://app.books.example";
  public static String NET_CONFIG_PATH = "/offline/offline_config.json";
  public static String NET_ROUTER_PATH = "/views/router.json";

  /**
   * 默认host
   */
  public static String DEFINE_HOST = ".books.example/";
  public static int OFFLINE_PKGID = 1;

  public static boolean USE_OFFLINE_H5 = true;//是否使用离线包
  /**
   * Copied from USE_OFFLINE_H5 once, at class load; changing USE_OFFLINE_H5 later does not change
   * this flag.
   */
  public static boolean SUPPORT_AJAX_SPEEDUP = USE_OFFLINE_H5;//是否支持请求拦截并执行

  public static String ACTION_URL_SHEMA = "qdhwreader";

  public static boolean DIR_SUPPORT_SD = false;//是否支持SD卡缓存
  public static boolean IS_OFFLINE_UPDATE_REQUEST = true;//是否请求线上H5
  public static boolean IS_H5_DEBUG = true;//离线开发后门
  public static String ZIP_VER = "";//后门zip版本号

  public static void setPlugin(PluginInfo plugin) {
    if (plugin != null) {
      ActionUrlProcess.setPlugin(plugin);
    }
  }

    public static void speedUpAjax(final String url) {
        if (OfflineUrlUtils.isContainPkgId(url) && QDH5Config.SUPPORT_AJAX_SPEEDUP) {
            // Both spellings of the package id parameter are stripped, so the lookup key is the
            // bare page URL.
            final OfflineUrlItem item = OfflineUrlUtils.getUrlPath(OfflineUrlUtils.removeParams(url, new String[]{"pkgid", "pkgId"}));
            WebViewThreadPool.getInstance(0).submit(new Runnable() {
                @Override
                public void run() {
                    AjaxSpeedUpManager.getInstance().speedUpAjaxRequest(item);
                }
            });
        }
    }

    public static String replaceUrlHost(String url, boolean roleInOfflineWebview){
        if(QDH5Config.IS_H5_DEBUG){
          if (TextUtils.isEmpty(url)) {
            return "";
          }
          if ((OfflineUrlUtils.isContainPkgId(url) && url.startsWith("http")) || roleInOfflineWebview) {
            String urlHost = Uri.parse(url).getHost();
            String configHost = Uri.parse(QDH5Config.NET_CONFIG_HOST).getHost();
            if (!TextUtils.isEmpty(urlHost) && !urlHost.equals(configHost)) {
              url = url.replace(urlHost, configHost);
              Log.d("debug model offline","host replace end, now="+url);
            }
          }
        }
        return url;
      }

    public static int loadAjaxRouterMap(Context context){
        if(context != null){
            // The package id is passed as text, "1" for the default OFFLINE_PKGID; a null context
            // skips loading and yields 0.
            return AjaxSpeedUpManager.getInstance().loadAjaxRequestRouter(context, QDH5Config.NET_ROUTER_PATH, "" + OFFLINE_PKGID);
        }
        return 0;
    }
}
