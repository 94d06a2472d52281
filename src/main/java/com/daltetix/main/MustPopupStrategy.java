/*
 * Fetches the must-popup configuration and hands WelfareState at most one popup per tab. An item
 * is skipped if its md5 is already in the HXMustPopupInfo cache or its area is not 0 or 3. It then
 * prunes cached records whose stored time the server's currentTime has reached. mTabMark lives as
 * long as this instance, so on a repeat call, tabs already filled take no new item.
 */
package com.daltetix.main;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.core.config.HXMustPopupInfo;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.jaltelio.QDReader.readerengine.gsonobject.MustPopupInfo;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.api.MustPopupApi;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;
import java.util.Map;

public class MustPopupStrategy {

    /**
     * Slots in order: bookshelf, store, community, welfare, my; a nonzero slot means that tab
     * already got its item.
     */
    private int mTabMark[] = new int[]{0,0,0,0,0};

    public void getMustPopupInfo() {
        MustPopupApi.getMustPopupInfo(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp response) {
                ServerResponse<MustPopupInfo> serverResponse = GsonWrap.buildGson().fromJson(response.getData(), new TypeToken<ServerResponse<MustPopupInfo>>() {
                }.getType());
                if (serverResponse != null && serverResponse.code == 0 && serverResponse.data != null) {
                    MustPopupInfo info = serverResponse.data;
                    ArrayList<MustPopupInfo.Item> items = info.mPopupItems;

                    // Keys are item md5 values plus per-tab "_popup_time" keys. The values are
                    // parsed as numbers and compared with the server time.
                    Map<String, String> stringStringMap = HXMustPopupInfo.getInstance().GetHXMustPopupInfoSet();
                    if (items != null && items.size() > 0) {
                        for (int i = 0; i < items.size(); i++) {
                            MustPopupInfo.Item item = items.get(i);
                            //已记录过的弹框跳过
                            if(stringStringMap != null && stringStringMap.containsKey(item.md5)) {
                                continue;
                            }
                            //只处理区域0和3的弹框
                            if (item.mAreaId != 0 && item.mAreaId != 3) {
                                continue;
                            }
                            //按照每个tab最多弹一个
                            if ("/bookshelf".equals(item.mPositionName) && mTabMark[0] == 0) {
                                // In list order, the first qualifying item for a tab wins. Later
                                // items for the same tab, or for an unknown position, are ignored.
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[0]++;
                            } else if ("/store".equals(item.mPositionName) && mTabMark[1] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[1]++;
                            } else if ("/community".equals(item.mPositionName) && mTabMark[2] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[2]++;
                            } else if ("/welfare".equals(item.mPositionName) && mTabMark[3] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[3]++;
                            } else if ("/my".equals(item.mPositionName) && mTabMark[4] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[4]++;
                            }
                        }
                    }
                    try{
                        // Pruning needs a positive server time and a non-empty cache.
                        if(serverResponse.data == null || serverResponse.data.currentTime <= 0 || stringStringMap == null || stringStringMap.size() <= 0) {
                            return;
                        }
                        for (Map.Entry<String,String> entry : stringStringMap.entrySet()) {
                            //当前时间大于等于缓存记录的时间时清理该缓存
                            if(entry.getKey().equals("/bookshelf_popup_time") ||  entry.getKey().equals("/store_popup_time") || entry.getKey().equals("/community_popup_time")|| entry.getKey().equals("/welfare_popup_time") || entry.getKey().equals("/my_popup_time")) {
                                // Per-tab popup time records are never pruned here.
                                continue;
                            }
                            // Example: currentTime 1000 deletes an entry stored as "900" and keeps
                            // "1500". A non-numeric value throws, which ends pruning for the
                            // remaining entries.
                            if(serverResponse.data.currentTime >= Long.valueOf(entry.getValue())){
                                HXMustPopupInfo.getInstance().delHXMustPopupInfo(entry.getKey());
                            }
                        }
                    }catch (Exception e) {
                        CosXLog.i("MustPopupStrategy getMustPopupInfo Exception", e.getMessage());
                    }
                }
            }

            // A failed request leaves WelfareState and the cache unchanged.
            @Override
            public void onError(QDHttpResp response) {

            }
        });
    }
}
