/*
 * Holds one process-wide record of new-user benefit state: an end time for a limited free period,
 * three status codes for a gift, a freshman task and a daily task, and a slogan string. The single
 * instance is built lazily on the first getInstance call, and every caller shares and mutates the
 * same fields through the setters. Each status reads as available only while it is 0. clear puts
 * every field back to the state the constructor leaves.
 */
package com.jaltelio.QDReader.component.entity.NewUserTraining;

import com.jaltelio.QDReader.component.R;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

public class NewUserTrainingInfoItem {
    public final static int RESULTCODE_MISMATCH = 20000009;

    private long limitedFreeEndTime;
    private int giftStatus;
    private int freshmanTaskStatus;
    private int dailyTaskStatus;
    private String slogan;

    /**
     * Seeds the slogan from a string resource, so the application context must be ready before the
     * first getInstance call.
     */
    private NewUserTrainingInfoItem() {
        slogan = ApplicationContext.getInstance().getString(R.string.xinren_zhuanxiang_fuli);
    }

    /**
     * The holder class is initialised only when getInstance first reads it, and JVM class
     * initialisation runs that construction once even with concurrent callers.
     */
    private static class NewUserTrainingInfoItemHolder {
        private final static NewUserTrainingInfoItem sInstance = new NewUserTrainingInfoItem();
    }

    public static NewUserTrainingInfoItem getInstance() {
        return NewUserTrainingInfoItemHolder.sInstance;
    }

    public long getLimitedFreeEndTime() {
        return limitedFreeEndTime;
    }

    public void setLimitedFreeEndTime(long limitedFreeEndTime) {
        this.limitedFreeEndTime = limitedFreeEndTime;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /**
     * Fields start at 0, so a fresh or cleared instance reports the freshman task, daily task and
     * gift all as available. Any nonzero code, such as 1, reports unavailable.
     */
    public boolean isFreshmanTaskAvailable() {
        return freshmanTaskStatus == 0;
    }

    public void setFreshmanTaskStatus(int freshmanTaskStatus) {
        this.freshmanTaskStatus = freshmanTaskStatus;
    }

    public boolean isDailyTaskAvailable() {
        return dailyTaskStatus == 0;
    }

    public void setDailyTaskStatus(int dailyTaskStatus) {
        this.dailyTaskStatus = dailyTaskStatus;
    }

    public boolean isGiftAvailable() {
        return giftStatus == 0;
    }

    public void setGiftStatus(int giftStatus) {
        this.giftStatus = giftStatus;
    }

    public void clear() {
        limitedFreeEndTime = 0;
        giftStatus = 0;
        freshmanTaskStatus = 0;
        dailyTaskStatus = 0;
        slogan = ApplicationContext.getInstance().getString(R.string.xinren_zhuanxiang_fuli);
    }
}
