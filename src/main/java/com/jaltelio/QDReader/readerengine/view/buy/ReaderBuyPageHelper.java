/*
 * Static checks on a VipChapter that decide which buy-page sections appear. A null chapter makes
 * every check return false.
 */
package com.jaltelio.QDReader.readerengine.view.buy;

import com.daltetix.http.model.subscribtion.VipChapter;

public class ReaderBuyPageHelper {
    public static boolean showCommonBuyLayout(VipChapter chapter) {
        return shouldShowAdStatus(chapter) || canShowCommonRechargeButtonGroup(chapter);
    }

    /**
     * Only ad status values 1, 2 and 4 show the ad section; every other value hides it.
     */
    public static boolean shouldShowAdStatus(VipChapter chapter) {
        if (chapter != null) {
            int adStatus = chapter.getAdStatus();
            return adStatus == 1 || adStatus == 2 || adStatus == 4;
        }
        return false;
    }

    /**
     * 获得首充免广告对应考拉币充值button
     */
    public static boolean canShowCommonRechargeButtonGroup(VipChapter chapter) {
        return isFirstRecharge(chapter);
    }

    /**
     * True only when getIsFirstRecharge returns exactly 1.
     */
    public static boolean isFirstRecharge(VipChapter chapter) {
        return chapter != null && chapter.getIsFirstRecharge() == 1;
    }
}
