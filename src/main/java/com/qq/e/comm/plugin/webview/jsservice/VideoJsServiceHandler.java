/*
 * Base handler for video and browser ad pages: handleAction branches on the action name and
 * forwards each JS call to a hook method, most of which do nothing here and are meant for
 * subclasses. getAdInfo returns a copy of the ad description, and getSceneConfig and isViewable
 * supply default replies. Actions whose params fail to parse reply with code -2, except
 * animationPlay, which only logs; hook actions and unknown names reply with a null body. The
 * service name comes from the constructor, falling back to "videoService".
 */
package com.qq.e.comm.plugin.webview.jsservice;

import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.plugin.stat.StatTracer;
import com.qq.e.comm.plugin.util.JsonUtil;
import com.qq.e.comm.plugin.webview.unjs.UnJsBridge;
import com.qq.e.comm.plugin.webview.unjs.handler.AbsJsServiceHandler;
import com.qq.e.comm.util.GDTLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoJsServiceHandler extends AbsJsServiceHandler {

  private final String serviceName;
  /**
   * Visible to subclasses; getAdInfo dereferences it, so it must be non-null when that action
   * runs.
   */
  protected final JSONObject adInfo;

  public VideoJsServiceHandler(String serviceName, JSONObject adInfo) {
    this.adInfo = adInfo;
    this.serviceName = serviceName;
  }

  @Override
  public JsResponse<String> handleAction(UnJsBridge bridge, View webView, String service,
      String action, String params, String cbId) {
    String antiSpam;
    int jumpType;
    int lpType;
    int clickArea;
    // Switching on a String requires action to be non-null.
    switch (action) {
      case "getBrowserAdInfo":
      case "getVideoAdInfo":
        // Both action names get the same ad-info reply.
        return getAdInfo();
      case "onVideoClose":
        onVideoClose();
        break;

      case "onVideoMute":
        onVideoMute();
        break;

      case "onVideoClick":
        GDTLogger.d("TangramJsServiceHandler onVideoClick success");
        onVideoClick();
        break;

      case "animationPlay":
        try {
          JSONObject object = new JSONObject(params);
          // A parse failure here is only logged and still ends in the null-body response.
          onAnimationPlay(object);
        } catch (JSONException e) {
          e.printStackTrace();
          GDTLogger.e("XqJsServiceHandler animationPlay parse error", e);
        }
        break;

      case "replayVideo":
        onReplayVideo();
        break;

      case "reportClick":
        try {
          JSONObject object = new JSONObject(params);
          // actType 2 marks a click reported by the page; handleClickWithoutReport uses 3 and 4.
          onReportClick(2, object);
        } catch (JSONException e) {
          e.printStackTrace();
          GDTLogger.e("XqJsServiceHandler reportClickParams parse error", e);
          return new JsResponse<>(-2, "params parse error");
        }
        break;

      case "reportExposure":
        onReportExposure();
        break;

      case "onClickWithoutReport":
        try {
          JSONObject object = new JSONObject(params);
          handleClickWithoutReport(object);
        } catch (JSONException e) {
          e.printStackTrace();
          GDTLogger.e("XqJsServiceHandler onClickWithoutReport parse error", e);
          return new JsResponse<>(-2, "params parse error");
        }
        break;

      case "isViewable":
        return isViewable();

      case "onBrowserBack":
        onBrowserBack();
        break;

      case "dialogShow":
        onDialogShow();
        break;

      case "dialogClose":
        onDialogClose();
        break;

      case "onClick":
        try {
          JSONObject paramsObj = new JSONObject(params);
          antiSpam = paramsObj.optString("antiSpam");
          // Absent numeric fields default to -1 and a missing antiSpam to "".
          jumpType = paramsObj.optInt("jumpType", -1);
          lpType = paramsObj.optInt("lpType", -1);
          clickArea = paramsObj.optInt("clickArea", -1);
        } catch (JSONException e) {
          e.printStackTrace();
          GDTLogger.e("XqJsServiceHandler antiSpan opt error", e);
          return new JsResponse<>(-2, "params parse error");
        }

        GDTLogger.d("TangramJsServiceHandler onClick success, jumpType is " + jumpType
            + ", lpType is " + lpType);
        onAntiSpamClick(antiSpam, jumpType, lpType, clickArea);
        break;

        case "onClickLoadOneMoreAd":
          onClickLoadOneMoreAd();
          break;

        case "getSceneConfig":
          return handleGetSceneConfig();
        default:
            break;
    }

    // Hook actions and unrecognized names both reply with a null body.
    return new JsResponse<String>(null);
  }

  @Override
  public String getServiceName() {
    return TextUtils.isEmpty(serviceName) ? "videoService" : serviceName;
  }

  @SuppressWarnings("ConstantConditions")
  public JsResponse<String> getAdInfo() {
    JSONObject jsonObj = new JSONObject();
    try {
      // 复制一份adinfo，删除其中大json对象
      JSONObject copy = new JSONObject(adInfo.toString());
      copy.remove("canvas_json");

      // The reply has the shape {"code":0,"data":{"adInfo":{...}}}.
      JSONObject data = new JSONObject();
      jsonObj.putOpt("code", 0);
      data.putOpt("adInfo", copy);
      jsonObj.putOpt("data", data);
    } catch (JSONException e) {
      e.printStackTrace();
      GDTLogger.e("XqJsServiceHandler json putout error:", e);
      StatTracer.trackEvent(21082, new JSONObject(), new JSONObject());
      // On failure only onAdInfoError fires; onAdInfoReady runs only after the reply is built.
      onAdInfoError();
      return new JsResponse<String>(null);
    }
    onAdInfoReady();
    return new JsResponse<String>(jsonObj.toString());
  }

  public void onAdInfoReady() {
    // be override
  }

  public void onAdInfoError() {
    // be override
  }

  public void onReplayVideo() {

  }

  public void onAntiSpamClick(String antiSpam, int jumpType, int lpType, int clickArea) {

  }

  public void onVideoMute() {

  }

  public void onVideoClose() {

  }

  public void onVideoClick() {

  }

  public void onAnimationPlay(JSONObject object) {

  }

  public void onReportExposure() {

  }

  private void handleClickWithoutReport(JSONObject object) {
    int actionType = 0;
    try {
      // getInt throws when the key is missing or not numeric, leaving actionType at 0.
      actionType = object.getInt("actionType");
    } catch (JSONException e) {
      e.printStackTrace();
      GDTLogger.e("handle handleClickWithoutReport parmas error:");
    }
    // actionType 1 reports actType 4; any other value, including the 0 fallback, reports actType
    // 3.
    switch (actionType) {
      case 1:
        onReportClick(4, null);
        break;
      default:
        onReportClick(3, null);
    }
  }

  public void onReportClick(int actType, JSONObject param) {

  }

  /**
   * Default reply {"res":-1,...} for handlers that do not track visibility; subclasses override
   * it.
   */
  public JsResponse<String> isViewable() {
    JSONObject obj = new JSONObject();
    try {
      obj.put("res", -1);
      obj.put("msg", "this webview handler doesn't achieve this action");
    } catch (JSONException e) {
      e.printStackTrace();
      GDTLogger.e("tangramJsHandler json putout error:", e);
      return new JsResponse<String>("some error happen in getWebVisibilityChange function");
    }
    return new JsResponse<String>(obj.toString());
  }

  public void onBrowserBack() {

  }

  public void onDialogShow() {

  }

  public void onDialogClose() {

  }

  public void onClickLoadOneMoreAd() {
  }

  private JsResponse<String> handleGetSceneConfig() {
    JSONObject sceneConfig = getSceneConfig();
    // The default empty config gives a null body, so only a subclass returning fields yields a
    // reply.
    return JsonUtil.isNotEmpty(sceneConfig) ? new JsResponse<String>(sceneConfig.toString())
        : new JsResponse<String>(null);
  }

  public JSONObject getSceneConfig() {
    return new JSONObject();
  }
}
