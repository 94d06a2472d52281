/*
 * Classifies a monthly plan by a substring of its product id; a null item or empty id gives false,
 * and any id matching the trial check also matches the contract check.
 */
package com.daltetix.pages.pay;

import android.text.TextUtils;

import com.ixlefen.pay.core.entity.PayMonthGearItem;

public class PayMonthGearItemUtils {
    public static boolean isContractMonth(PayMonthGearItem payMonthGearItem) {
        return (payMonthGearItem == null || TextUtils.isEmpty(payMonthGearItem.getProductId()) || !payMonthGearItem.getProductId().contains("continue")) ? false : true;
    }

    public static boolean isTrailAndContractMonth(PayMonthGearItem payMonthGearItem) {
        return (payMonthGearItem == null || TextUtils.isEmpty(payMonthGearItem.getProductId()) || !payMonthGearItem.getProductId().contains("continue.7daytrial")) ? false : true;
    }
}
