/*
 * Gson model holding a single flag mapped from the hasNewPrize key.
 */
package com.daltetix.pages.welfare;

import com.google.gson.annotations.SerializedName;

public class WelfareHasPrizeObject {

    @SerializedName("hasNewPrize")
    public boolean hasNewPrize;

}
