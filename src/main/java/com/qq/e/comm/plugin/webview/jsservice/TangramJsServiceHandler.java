/*
 * Serves JavaScript calls for the "tangramOpenApi" service by parsing the params string into JSON,
 * reading bridgeName, and branching on the action name to click handling, device info, preloading,
 * SDK version, mini-program launch, market download or authorization. Results go back two ways:
 * through bridge.callback with cbId and a status (0 for success, 1 for missing input or failure, 3
 * when params fail to parse), and through the returned JsResponse. Most callback payloads are
 * built by buildResponse. The adInfo given at construction is read only by the market download
 * path.
 */
package com.qq.e.comm.plugin.webview.jsservice;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.pi.TangramAuthorizeListener;
import com.qq.e.comm.plugin.base.global.PluginGlobals;
import com.qq.e.comm.plugin.base.ad.model.ClickRequestParams;
import com.qq.e.comm.plugin.base.ad.model.DeviceInfoCollector;
import com.qq.e.comm.plugin.base.ad.clickcomponent.download.MarketDownloadHelper;
import com.qq.e.comm.plugin.base.ad.click.ClickHelper;
import com.qq.e.comm.plugin.util.ExecutorPool;
import com.qq.e.comm.plugin.util.JsonUtil;
import com.qq.e.comm.plugin.util.MiniProgramParamsBuilder;
import com.qq.e.comm.plugin.webview.unjs.UnJsBridge;
import com.qq.e.comm.plugin.webview.unjs.handler.AbsJsServiceHandler;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.tg.preload.AdPreloader;

import org.json.JSONException;
import org.json.JSONObject;

public class TangramJsServiceHandler extends AbsJsServiceHandler {
  /**
   * Ad description fixed at construction; only jumpToMarketDownload uses it, and the JS params are
   * never merged into it.
   */
  private JSONObject adInfo;

  public TangramJsServiceHandler(JSONObject adInfo) {
    this.adInfo = adInfo;
  }

  @Override
  public String getServiceName() {
    return "tangramOpenApi";
  }

  @Override
  public JsResponse<String> handleAction(final UnJsBridge bridge, View view, String service,
      final String action, String params, final String cbId) {
    JSONObject object = null;
    try {
      // Null or empty params become an empty object so parameterless actions such as getSDKVersion
      // still run; malformed JSON leaves object null.
      object = (TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    if (object == null) {
      // A parse failure returns here without touching the bridge, so the page's callback for cbId
      // never fires.
      return new JsResponse<>("13");
    } else {
      // optString gives "" when the key is absent, and this name is passed to every callback
      // below.
      final String bridgeName = object.optString("bridgeName");
      final String value;
      if ("doClick".equals(action)) {
        try {
          // The raw params string is parsed again here, so an empty params string throws and the
          // action reports status 3 plus a 1000 response.
          JSONObject object1 = new JSONObject(params);
          JSONObject adData = object1.optJSONObject("adData");
          value = GDTADManager.getInstance().getAppStatus().getAPPID();
          String posId = object1.optString("posId");
          // The current thread id is passed as a string; adData is null when the key is absent.
          ClickRequestParams clickReqParams = new ClickRequestParams(value,
              posId,
              Thread.currentThread().getId() + "", null, false, adData);
          // Status 0 is reported once handleClick returns, whatever it did with the click.
          ClickHelper.handleClick(view, clickReqParams.build(), null, null, 0, -1);
          if (bridge != null) {
            // With an empty key the payload is only the action, for example
            // {"code":0,"data":{"action":"doClick"}}.
            bridge.callback(cbId, bridgeName, 0, buildResponse(action, 0, "", ""), 0);
          }
        } catch (JSONException e) {
          e.printStackTrace();
          if (bridge != null) {
            bridge.callback(cbId, bridgeName, 3, "", 0);
          }
          return new JsResponse<>(1000, "handle action failed");
        }
      } else if ("getDeviceInfo".equals(action)) {
        try {
          DeviceInfoCollector collector = new DeviceInfoCollector();
          JSONObject deviceInfo = collector.getDeviceInfo(0);
          // A null result returns 1000 without invoking the bridge callback.
          if (deviceInfo == null) {
            return new JsResponse<>(1000, "deviceInfo is null");
          } else {
            if (bridge != null) {
              bridge.callback(cbId, bridgeName, 0,
                  buildResponse(action, 0, "deviceInfo", deviceInfo.toString()), 0);
            }

            // The same device JSON is both sent through the callback and returned directly.
            return new JsResponse<>(0, deviceInfo.toString());
          }
        } catch (Exception e) {
          e.printStackTrace();
          return new JsResponse<>(1000, "Unsupported action");
        }
      } else if ("preloadAfterAdLoaded".equals(action)) {
        try {
          JSONObject object1 = new JSONObject(params);
          JSONObject adData = object1.optJSONObject("adData");
          value = GDTADManager.getInstance().getAppStatus().getAPPID();
          String posId = object1.optString("posId");
          // Both a non-empty adData and a non-empty posId are required; otherwise status 1 is
          // reported and null is returned.
          if (JsonUtil.isNotEmpty(adData) && !TextUtils.isEmpty(posId)) {
            // adData is handed to the preloader as its serialized string.
            AdPreloader.getInstance().preloadAfterAdLoaded(GDTADManager.getInstance().getAppContext(), value, adData.toString(), posId);
            if (bridge != null) {
              bridge.callback(cbId, bridgeName, 0, buildResponse(action, 0, "", ""), 0);
            }
          } else {
            if (bridge != null) {
              bridge.callback(cbId, bridgeName, 1, "", 0);
            }
            return null;
          }
        } catch (JSONException e) {
          GDTLogger.e("TangramJsHandler handleAction exception.", e);
          e.printStackTrace();
          if (bridge != null) {
            bridge.callback(cbId, bridgeName, 3, "", 0);
          }
          return new JsResponse<>(1000, "handle action failed");
        }
      } else if ("getSDKVersion".equals(action)) {
        value = SDKStatus.getSDKBuildVersion();
        if (bridge != null) {
          bridge.callback(cbId, bridgeName, 0, buildResponse(action, 0, "version", value), 0);
        }
      } else {
        // Each remaining action is handled by a helper that makes its own callback and returns its
        // own JsResponse.
        if ("preloadWXMiniProgram".equals(action)) {
          return launchMiniProgram(bridge, action, object, cbId, bridgeName, true);
        }

        if ("jumpToWXMiniProgram".equals(action)) {
          return launchMiniProgram(bridge, action, object, cbId, bridgeName, false);
        }

        if ("jumpToMarketDownload".equals(action)) {
          return downloadFromMarket(bridge, cbId, bridgeName,
              GDTADManager.getInstance().getAppContext(), this.adInfo);
        }

        if ("authorize".equals(action)) {
          return this.authorize(action, bridge, cbId, bridgeName);
        }

        return new JsResponse<>(1000, "Unsupported action");
      }

      // Reached only by doClick, a successful preloadAfterAdLoaded and getSDKVersion.
      return new JsResponse<>(0, "handle action success");
    }
  }

  /**
   * Wraps a result as {"code":code,"data":{"action":action,key:value}}; for example
   * ("getSDKVersion",0,"version","x") gives
   * {"code":0,"data":{"action":"getSDKVersion","version":"x"}}, and an empty key omits the extra
   * field.
   */
  private String buildResponse(String action, int code, String responseKey, String responseValue) {
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("code", code);
      JSONObject jsonData = new JSONObject();
      // data is attached before it is filled; later puts still show because the outer object holds
      // the same instance.
      jsonObject.put("data", jsonData);
      jsonData.put("action", action);
      if (!TextUtils.isEmpty(responseKey)) {
        jsonData.put(responseKey, responseValue);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject.toString();
  }

  /**
   * Needs a bridge and non-empty params; builds launch info from the params and opens the mini
   * program, passing preloadType when preloading and a fixed 3 when jumping.
   */
  private JsResponse<String> launchMiniProgram(UnJsBridge bridge, String action, JSONObject params,
      String cbId, String bridgeName, boolean preload) {
    if (bridge == null) {
      GDTLogger.d("TangramJsHandler getAdInfo exception: bridge is null");
      return new JsResponse<>(1000, "bridge is null");
    } else if (!JsonUtil.isNotEmpty(params)) {
      bridge.callback(cbId, bridgeName, 1, "", 0);
      return new JsResponse<>(1000, "paramsObj is null");
    } else {
      JSONObject launchInfo = this.buildMiniProgramParams(params);
      if (!JsonUtil.isNotEmpty(launchInfo)) {
        GDTLogger.d("TangramJsHandler getLaunchInfo exception");
        bridge.callback(cbId, bridgeName, 1, "", 0);
        return new JsResponse<>(1000, "launchInfo is null");
      } else {
        // The code returned by openMiniProgram is reported inside the payload, while the callback
        // status itself stays 0.
        int code = MiniProgramParamsBuilder.openMiniProgram(launchInfo, null, "",
            preload ? params.optInt("preloadType") : 3, false);
        bridge.callback(cbId, bridgeName, 0,
            buildResponse(action, code, "", ""), 0);
        return new JsResponse<>(0, "bridge is null");
      }
    }
  }

  /**
   * Maps the JS keys wxAppId, userName, path, traceData and token onto the snake_case keys used
   * for launching; absent keys become "", which putOpt still stores, and empty params yield null.
   */
  private JSONObject buildMiniProgramParams(JSONObject params) {
    JSONObject launchInfo = null;
    if (JsonUtil.isNotEmpty(params)) {
      String wxAppId = params.optString("wxAppId");
      String userName = params.optString("userName");
      String path = params.optString("path");
      String traceData = params.optString("traceData");
      String token = params.optString("token");
      JSONObject info = new JSONObject();

      try {
        info.putOpt("ad_trace_data", traceData);
        info.putOpt("wx_appid", wxAppId);
        info.putOpt("username", userName);
        info.putOpt("path", path);
        info.putOpt("token", token);
        launchInfo = info;
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return launchInfo;
  }

  /**
   * Starts a download from the constructor's adInfo rather than the call's params, and forwards
   * the helper's JSON as the raw payload without buildResponse.
   */
  private JsResponse<String> downloadFromMarket(UnJsBridge bridge, String cbId, String bridgeName,
      Context context, JSONObject adInfo) {
    GDTLogger.d("TangramJsHandler marketDownload invoke start");
    if (bridge == null) {
      GDTLogger.d("TangramJsHandler getAdInfo exception: bridge is null");
      return new JsResponse<>(1000, "bridge is null");
    } else if (context == null || !JsonUtil.isNotEmpty(adInfo)) {
      bridge.callback(cbId, bridgeName, 1, "", 0);
      return new JsResponse<>(1000, "context or adInfo is null");
    } else {
      JSONObject resultObj = MarketDownloadHelper.startMarketDownload(context, adInfo);
      if (!JsonUtil.isNotEmpty(resultObj)) {
        bridge.callback(cbId, bridgeName, 1, "", 0);
        return new JsResponse<>(1000, "marketResult is null");
      } else {
        bridge.callback(cbId, bridgeName, 0, resultObj.toString(), 0);
        return new JsResponse<>(0, "market download success");
      }
    }
  }

  /**
   * Rejects old SDK versions synchronously, then does the work on ExecutorPool and returns success
   * at once; the real outcome arrives later through the callback.
   */
  private JsResponse<String> authorize(final String action, final UnJsBridge bridge, final String cbId, final String bridgeName) {
    GDTLogger.d("TangramJsHandler authorize invoke start");
    if (bridge == null) {
      GDTLogger.d("TangramJsHandler authorize exception: bridge is null");
      return new JsResponse<>(1000, "bridge is null");
    } else if (SDKStatus.getSDKVersionCode() < 310) {
      GDTLogger.d("TangramJsHandler authorize exception: unsupport sdk version");
      bridge.callback(cbId, bridgeName, 1, "", 0);
      return new JsResponse<>(1000, "unsupport sdk version");
    } else {
      ExecutorPool.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          // The listener is looked up when the task runs, not when authorize is called.
          TangramAuthorizeListener listener = PluginGlobals.getInstance().getAuthorizeListener();
          if (listener == null) {
            GDTLogger.d("TangramJsHandler authorize exception: unimplemented authorize listener");
            bridge.callback(cbId, bridgeName, 1, "", 0);
          } else {
            listener.authorize(new TangramAuthorizeListener.AuthCallBack() {
              public void onSuccess(JSONObject jsonObject) {
                // A null or empty result is reported as "" under the "authorize" key.
                bridge.callback(cbId, bridgeName, 0,
                    TangramJsServiceHandler.this.buildResponse(action, 0, "authorize",
                        JsonUtil.isNotEmpty(jsonObject) ? jsonObject.toString() : ""), 0);
              }

              public void onFailed() {
                bridge.callback(cbId, bridgeName, 1, "", 0);
              }
            });
          }
        }
      });
      return new JsResponse<>(0, "authorize success");
    }
  }
}
