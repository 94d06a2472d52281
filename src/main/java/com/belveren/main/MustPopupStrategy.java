/*
 * Fetches must-popup settings and stores at most one item per tab position in WelfareState. The
 * response is parsed as ServerResponse<MustPopupInfo>. Only items with area id 0 or 3 and a
 * position of /bookshelf, /store, /welfare or /my are kept. mTabMark records which positions are
 * filled, so across repeated calls on the same instance the first item stored for a position wins.
 * Errors and non-zero codes leave WelfareState unchanged.
 */
package com.belveren.main;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.readerengine.gsonobject.MustPopupInfo;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.api.MustPopupApi;
import com.daltetix.common.gson.GsonWrap;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.util.ArrayList;

public class MustPopupStrategy {

    //每个位置只记录一次
    private int[] mTabMark = {0,0,0,0};

    /**
     * mTabMark is never reset, so a later call cannot replace a position that an earlier call
     * already filled.
     */
    public void getMustPopupInfo() {
        MustPopupApi.getMustPopupInfo(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp result) {
                // The TypeToken keeps the generic type so that Gson builds a MustPopupInfo for
                // data; the raw ServerResponse still needs the cast below.
                ServerResponse serverResponse = GsonWrap.buildGson().fromJson(result.getData(), new TypeToken<ServerResponse<MustPopupInfo>>() {}.getType());
                // A null body, a non-zero code or missing data ends processing silently.
                if (serverResponse == null || serverResponse.code != 0 || serverResponse.data == null) {
                    return;
                }
                ArrayList<MustPopupInfo.Item> items = ((MustPopupInfo) serverResponse.data).mPopupItems;
                if (items != null && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        MustPopupInfo.Item item = items.get(i);
                        // Example: area-0 items for /store, /store and /my store the first /store
                        // and the /my; the second /store finds mTabMark[1] at 1 and is skipped.
                        // Area ids other than 0 and 3 are ignored whatever their position.
                        if (item.mAreaId == 0 || item.mAreaId == 3) {//同一位置只取第一个
                            // Indexes 0 to 3 of mTabMark stand for /bookshelf, /store, /welfare
                            // and /my.
                            if ("/bookshelf".equals(item.mPositionName) && mTabMark[0] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[0]++;
                            } else if ("/store".equals(item.mPositionName) && mTabMark[1] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[1]++;
                            } else if ("/welfare".equals(item.mPositionName) && mTabMark[2] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[2]++;
                            } else if ("/my".equals(item.mPositionName) && mTabMark[3] == 0) {
                                WelfareState.getInstance().putMustPopupItem(item.mPositionName, item);
                                mTabMark[3]++;
                            }
                        }
                    }
                }
            }

            // Failures are ignored: nothing is stored and mTabMark is unchanged.
            @Override
            public void onError(QDHttpResp error) {

            }
        });
    }
}
