/*
 * Opens the app's share dialog from two bridge routes, one for a book list and one for a medal,
 * after copying query values into a ShareItem. Before showing the dialog, each handler registers
 * an activity-result listener, but only if the current activity implements
 * HxActivityResultListener. That listener completes the already returned result by request code:
 * PLUGIN_SHARE_CODE gives success and PLUGIN_SHARE_FAILURE_CODE gives an error. It removes itself
 * after its first callback, so every share registers a new one.
 */
package com.daltetix.bridge.plugins;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.daltetix.MainApplication;
import com.daltetix.base.HxActivityResultListener;
import com.daltetix.login.ActivityResultListener;
import com.daltetix.login.share.ShareItem;
import com.daltetix.share.ShareDialog;
import com.daltetix.util.CommonUtils;
import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBPlugin;
import com.ixlefen.hibridge.model.HBRouteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SharePlugin implements IHBPlugin {
    private static final String TAG = "SharePlugin";
    private Map<String, HBInvocation> invocationMap = new HashMap<>();

    /**
     * The share type used by share(); shareMedal sets its own type number directly.
     */
    public static final int SHARE_TYPE_RECOM_BOOK_LIST = 6;
    /**
     * Request codes the listeners compare against; resultCode and data are never read.
     */
    public static final int PLUGIN_SHARE_CODE = 6011;
    public static final int PLUGIN_SHARE_FAILURE_CODE = 6012;

    private void generateInvocation(String key, String forwardMethodName) {
        invocationMap.put(key, new HBInvocation(this, forwardMethodName));
    }

    @Override
    public Map<String, HBInvocation> mapping() {
        generateInvocation("/share/booklist", "share");
        generateInvocation("/share/shareMedal", "shareMedal");
        return invocationMap;
    }

    /**
     * Returns an empty result without showing anything when the query is null or "url" is empty.
     * Other fields may be null and are copied as they are. The result gets data only when the
     * registered listener later sees a matching request code.
     */
    private HBInvokeResult shareMedal(HBRouteInfo info) {
        final HBInvokeResult hbInvokeResult = new HBInvokeResult();
        final Map<String, Integer> resultMap = new HashMap<>();
        resultMap.put("status", 0);
        Map<String, String> query = info.getQuery();
        if (query == null) {
            return hbInvokeResult;
        }

        String title = query.get("title");
        String imageUrl = query.get("imageUrl");
        String medalName = query.get("medalName");
        String time = query.get("time");
        String headImage = query.get("headImage");
        String nickName = query.get("nickName");
        String desc = query.get("desc");
        String url = query.get("url");
        String channels = query.get("channels");

        if (TextUtils.isEmpty(url)) {
            return hbInvokeResult;
        }

        resultMap.put("status", 1);
        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = 13;
        shareItem.ShareShowType = 101;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = desc;
        shareItem.ImageUrl = imageUrl;
        shareItem.MedalName = medalName;
        shareItem.AuthorName = nickName;
        shareItem.Avatar = headImage;
        shareItem.Time = time;
        // A null or empty channel list is stored as "" rather than null.
        shareItem.shareOption = TextUtils.isEmpty(channels) ? "" : channels;
        final Activity activity = MainApplication.getInstance().getActivity();
        // If the activity does not implement this interface, the dialog is still shown, but no
        // listener will ever complete the result.
        if (activity instanceof HxActivityResultListener) {
            ((HxActivityResultListener) activity).setActivityResultListener(new ActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == PLUGIN_SHARE_CODE) {
                        hbInvokeResult.setResultData("");
                    } else if (requestCode == PLUGIN_SHARE_FAILURE_CODE) {
                        hbInvokeResult.onError(new Throwable("分享失败，请稍后再试"));
                    }
                    ((HxActivityResultListener) activity).removeActivityResultListener();
                    // The listener unregisters itself on any request code, even one that matches
                    // neither constant.
                    return false;
                }
            });
        }
        if (activity != null) {
            new ShareDialog(activity, shareItem, false).show();
        }
        return hbInvokeResult;
    }


    /**
     * Reads each query value through CommonUtils.getValue with the given fallback. It splits
     * "coverBookIdList" on commas without trimming, so "12,34" gives ["12","34"]. "id" is parsed
     * as a long, falling back to "-1".
     */
    private HBInvokeResult share(HBRouteInfo info) {
        Log.d(TAG, "share");
        final HBInvokeResult hbInvokeResult = new HBInvokeResult();

        Map<String, String> query = info.getQuery();
        //分享url地址
        final String url = CommonUtils.getValue(query, "url", "");
        String title = CommonUtils.getValue(query, "title", "");
        String desc = CommonUtils.getValue(query, "desc", "");
        String imageUrl = CommonUtils.getValue(query, "imageUrl", "");
        String channels = CommonUtils.getValue(query, "channels", "");
        String coverBookIdList = CommonUtils.getValue(query, "coverBookIdList", "");
        ArrayList<String> urls = new ArrayList<String>();
        if (!TextUtils.isEmpty(coverBookIdList)) {
            String[] split = coverBookIdList.split(",");
            for (String id : split) {
                urls.add(id);
            }
        }

        //书单或书评单id
        String strId = CommonUtils.getValue(query, "id", "-1");
        // A non-numeric or out-of-range id throws NumberFormatException here, before the url check
        // below runs.
        final long id = Long.parseLong(strId);

        //保护下
        if (TextUtils.isEmpty(url)) {
            return hbInvokeResult;
        }

        ShareItem shareItem = new ShareItem();
        shareItem.ShareType = SHARE_TYPE_RECOM_BOOK_LIST;
        shareItem.BookListId = id;
        shareItem.BookListUrls = urls;
        shareItem.Url = url;
        shareItem.Title = title;
        shareItem.Description = desc;
        shareItem.ImageUrl = imageUrl;
        shareItem.shareOption = channels;

        //注册监听分享请求
        final Activity activity = MainApplication.getInstance().getActivity();
        if (activity instanceof HxActivityResultListener) {
            ((HxActivityResultListener) activity).setActivityResultListener(new ActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode == PLUGIN_SHARE_CODE) {
                        Map<String, Integer> resultMap = new HashMap<>();
                        resultMap.put("status", 1);
                        // Success is reported as {"status": 1}, while shareMedal reports an empty
                        // string.
                        hbInvokeResult.setResultData(resultMap);
                    } else if (requestCode == PLUGIN_SHARE_FAILURE_CODE) {
                        // Failure reaches the caller through onError, not through result data.
                        hbInvokeResult.onError(new Throwable("分享失败，请稍后再试"));
                    }
                    ((HxActivityResultListener) activity).removeActivityResultListener();
                    return false;
                }
            });
        }
        //弹出分享对话框
        if (activity != null) {
            // With no current activity, nothing is shown and the result stays empty, although the
            // listener step is also skipped.
            new ShareDialog(activity, shareItem, false).show();
        }
        return hbInvokeResult;
    }
}
