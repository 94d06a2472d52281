/*
 * Plain data holder for one book's ad settings, grouped into insert, solid-bottom, VIP and
 * operation configs. Insert and bottom configs each come in free and paid variants. All fields are
 * public and any may be null. The model has no logic beyond toString methods for logging, and
 * every nested config is printed through its own toString.
 */
package com.jaltelio.QDReader.readerengine.ads;

public class BookAdConfigModel {
    /**
     * The only plain field; toString prints it in single quotes.
     */
    public String bookid;
    //---------插入
    //免费书籍用户插入流程概率试验
    public InsertADConfig mFreeInsertAdConfig;
    //付费用户插入流程概率试验
    public InsertADConfig mPaidfreeInsertAdConfig;

    //-----------贴底
    //免费用户贴底流程概率试验
    public SolidBottomADConfig mFreeBottomAdConfig;
    //付费用户贴底流程概率试验
    public SolidBottomADConfig mPaidBottomAdConfig;
    //-----------VIP相关
    public VipADConfig mVipADConfig;
    //-----------点击、换一操作等
    public ADOperation mInsertOperation;
    /**
     * Insert and bottom operations share the ADOperation type, so each holds its own click-area
     * and slide-trigger values.
     */
    public ADOperation mBottomOperation;

    /**
     * 插入广告用户试验配置
     */
    public static class InsertADConfig {
        //策略Id
        public int id;
        //策略名称
        public String position;
        //插入类广告、是否开启vip引导
        public int showVipGuide;
        //插入频率
        public int frequency;
        //广告首章
        public int adStartChapter;
        //广告标题
        public String adTitle;

        /**
         * position is printed in single quotes but adTitle is not, so a null title shows as the
         * bare word null.
         */
        @Override
        public String toString() {
            return "InsertADConfig{" +
                    "id=" + id +
                    ", position='" + position + '\'' +
                    ", showVipGuide=" + showVipGuide +
                    ", frequency=" + frequency +
                    ", adStartChapter=" + adStartChapter +
                    ", adTitle=" + adTitle +
                    '}';
        }
    }

    /**
     * Bottom-anchored ad settings, chosen per user type through mFreeBottomAdConfig or
     * mPaidBottomAdConfig.
     */
    public static class SolidBottomADConfig {
        //策略Id
        public int id;
        //策略名称
        public String position;
        //贴底类广告刷新方式
        public int adUpdateType;
        //广告首章
        public int adStartChapter;
        //广告刷新频率
        public int adUpdateFrequency;

        @Override
        public String toString() {
            return "SolidBottomADConfig{" +
                    "id=" + id +
                    ", position='" + position + '\'' +
                    ", adUpdateType=" + adUpdateType +
                    ", adStartChapter=" + adStartChapter +
                    ", adUpdateFrequency=" + adUpdateFrequency +
                    '}';
        }
    }

    //VIP相关配置
    public static class VipADConfig {
        /**
         * Unlike the other fields here, vipStatus carries no comment of its own.
         */
        public int vipStatus;
        //vip到期时间
        public int endTime;
        //免费章节提示浮层开关
        public boolean freeChapterToast;
        //收费章节提示浮层开关
        public boolean chargeChapterToast;
        //vip引导文案
        public String vipGuide;

        @Override
        public String toString() {
            return "VipADConfig{" +
                    "vipStatus=" + vipStatus +
                    ", endTime=" + endTime +
                    ", freeChapterToast=" + freeChapterToast +
                    ", chargeChapterToast=" + chargeChapterToast +
                    ", vipGuide=" + vipGuide +
                    '}';
        }
    }

    //其它相关配置
    public static class ADOperation {
        //广告点击区域
        public int clickArea;
        //翻页滑动触发广告点击
        public int slideTriggerClick;

        @Override
        public String toString() {
            // The label reads InsertOperation for both mInsertOperation and mBottomOperation, so
            // in the outer toString only the field name tells them apart.
            return "InsertOperation{" +
                    "clickArea=" + clickArea +
                    ", slideTriggerClick=" + slideTriggerClick +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Each nested config is printed through its own toString, or as the text null when absent,
        // so a partly filled model logs without throwing. The bottom configs appear under the
        // labels mFreeBottomAAdConfig and mPaidBottomAAdConfig, so log searches must use those
        // labels rather than the field names.
        return "BookAdConfigModel{" +
                "bookid='" + bookid + '\'' +
                ", mFreeInsertAdConfig=" + (mFreeInsertAdConfig == null ? "null" : mFreeInsertAdConfig.toString()) +
                ", mPaidfreeInsertAdConfig=" + (mPaidfreeInsertAdConfig == null ? "null" : mPaidfreeInsertAdConfig.toString()) +
                ", mFreeBottomAAdConfig=" + (mFreeBottomAdConfig == null ? "null" : mFreeBottomAdConfig.toString()) +
                ", mPaidBottomAAdConfig=" + (mPaidBottomAdConfig == null ? "null" : mPaidBottomAdConfig.toString()) +
                ", mVipADConfig=" + (mVipADConfig == null ? "null" : mVipADConfig.toString()) +
                ", mInsertOperation=" + (mInsertOperation == null ? "null" : mInsertOperation.toString()) +
                ", mBottomOperation=" + (mBottomOperation == null ? "null" : mBottomOperation.toString()) +
                '}';
    }
}
