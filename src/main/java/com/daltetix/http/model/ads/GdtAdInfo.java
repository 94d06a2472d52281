/*
 * Models the ad response returned by fetchImgAds and fetchVideoAds as a tree. GdtAdInfo holds a
 * cookie, a return code and a list of GdtPosAdsInfo entries; each entry holds its own code,
 * message and list of ads, and each GdtPosAdInfo groups display, app, destination and report data.
 * @SerializedName maps the snake_case JSON keys onto camelCase fields, while fields without it use
 * their own name as the key. checkDataValid decides whether a parsed response is usable by looking
 * only at the first entry. GdtPosAdsInfo also carries a timestamp and reporting flags that callers
 * set after parsing.
 */
package com.daltetix.http.model.ads;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Every field is private, with a getter and no setter, so values arrive only through Gson
 * reflection; keys missing from the JSON leave objects null and numbers 0. Java serialization
 * walks this whole tree, so each nested type must implement Serializable, and a field of a
 * non-serializable type would throw NotSerializableException.
 */
public class GdtAdInfo implements Serializable{
    @SerializedName("gdt_cookie")
    private String gdtCookie;
    @SerializedName("pos_ads_info")
    private List<GdtPosAdsInfo> posAdsInfo;
    /**
     * This top-level return code is separate from each entry's own ret. checkDataValid reads
     * neither, so a nonzero code with ads present still counts as valid.
     */
    private int ret;

    public String getGdtCookie() {
        return gdtCookie;
    }

    public int getRet() {
        return ret;
    }

    public List<GdtPosAdsInfo> getPosAdsInfo() {
        return posAdsInfo;
    }

    /**
     * Returns true only when the response is non-null, has at least one GdtPosAdsInfo, and that
     * first one is non-null with a non-empty ads list. Every other case returns false instead of
     * throwing.
     */
    public static boolean checkDataValid(GdtAdInfo gdtAdInfo) {
        if (gdtAdInfo == null) {
            return false;
        }
        // A null list short-circuits before size() is called, and the size() > 0 check keeps
        // get(0) from throwing IndexOutOfBoundsException on an empty list.
        if (gdtAdInfo.getPosAdsInfo() != null && gdtAdInfo.getPosAdsInfo().size() > 0) {
            // Later entries are ignored: for entries [A, B] where A has an empty ads list and B
            // has three ads, the result is false.
            GdtPosAdsInfo adsInfo = gdtAdInfo.getPosAdsInfo().get(0);
            if (adsInfo == null) {
                return false;
            }
            return adsInfo.isDataValid();
        }
        return false;
    }

    public static class GdtPosAdsInfo implements Serializable  {
        private String msg;
        @SerializedName("pos_id")
        private String posId;
        private int ret;
        @SerializedName("ads_info")
        private List<GdtPosAdInfo> adsInfo;

        /**记录被曝光的最后一个广告信息被成功下载的时间*/
        private long mTimeMills = 0L;
        /**是否曝光广告 广告被成功下载并被安装*/
        private boolean mHasReportApkInstallComplete = false;
        /**是否上报了广告被视频被曝光事件*/
        private boolean mHasReportVideoExposure = false;

        public String getMsg() {
            return msg;
        }

        public String getPosId() {
            return posId;
        }

        public int getRet() {
            return ret;
        }

        public List<GdtPosAdInfo> getAdsInfo() {
            return adsInfo;
        }

        /**
         * Stores the value as given, with no check on units or order. A getter result of 0, the
         * initial value, means either no call has stored a time yet or a caller stored 0.
         */
        public void setLastDownloadCompleteTime(long mTimeMills) {
            this.mTimeMills = mTimeMills;
        }

        public long getLastDownloadCompleteTimeMills() {
            return mTimeMills;
        }

        /**
         * Starts false, and nothing in this class resets it, so once set true it stays true for
         * this object unless false is passed back in.
         */
        public void setHasReportApkInstallComplete(boolean hasReportApkInstallComplete) {
            mHasReportApkInstallComplete = hasReportApkInstallComplete;
        }

        public boolean hasReportApkInstallComplete() {
            return mHasReportApkInstallComplete;
        }

        /**
         * Tracked independently of the install flag; setting one leaves the other unchanged.
         */
        public void setHasReportVideoExposure(boolean hasReportVideoExposure) {
            this.mHasReportVideoExposure = hasReportVideoExposure;
        }

        public boolean hasReportVideoExposure() {
            return mHasReportVideoExposure;
        }

        /**
         * True only when the ads list exists and has at least one element. It does not check that
         * element for null or for any display, app or report data.
         */
        public boolean isDataValid() {
            return adsInfo != null && adsInfo.size() > 0;
        }

        public static class GdtPosAdInfo implements Serializable {

            /**
             * Named values for productType. Nothing enforces them, so any other integer in
             * product_type is kept as read.
             */
            public final static int PRODUCT_APP_ANDROID = 12;
            public final static int PRODUCT_APP_IOS = 19;
            public final static int PRODUCT_WEB_JINGONG = 25;
            public final static int PRODUCT_WEB = 1000;
            public final static int PRODUCT_OTHER = 1000;


            /**
             * Stays 0 when product_type is absent, which matches none of the constants above.
             */
            @SerializedName("product_type")
            private int productType;
            /**
             * Each of these nested objects is null when its key is absent, so chained calls such
             * as getDisplayInfo().getBasicInfo().getImg() need a null check at every step.
             */
            @SerializedName("display_info")
            private GdtAdDisplayInfo displayInfo;
            @SerializedName("app_info")
            private AppBasicInfo appInfo;
            @SerializedName("dest_info")
            private GdtAdDestInfo destInfo;
            @SerializedName("report_info")
            private GdtAdReportInfo reportInfo;

            public AppBasicInfo getAppInfo() {
                return appInfo;
            }

            public GdtAdDestInfo getDestInfo() {
                return destInfo;
            }

            public GdtAdDisplayInfo getDisplayInfo() {
                return displayInfo;
            }

            public int getProductType() {
                return productType;
            }

            public GdtAdReportInfo getReportInfo() {
                return reportInfo;
            }

            /**
             * Holds the tracking URLs as plain strings exactly as received, with no parsing here,
             * plus the trace identifiers in traceInfo.
             */
            public static class GdtAdReportInfo implements Serializable {
                @SerializedName("click_url")
                private String clickUrl;
                @SerializedName("exposure_url")
                private String exposureUrl;
                @SerializedName("effect_url")
                private String effectUrl;
                @SerializedName("negative_feedback_url")
                private String negativeFeedbackUrl;
                @SerializedName("landing_page_report_url")
                private String landingPageReportUrl;
                @SerializedName("video_report_url")
                private String videoReportUrl;
                @SerializedName("trace_info")
                private GdtAdTraceInfo traceInfo;

                public String getClickUrl() {
                    return clickUrl;
                }

                public String getEffectUrl() {
                    return effectUrl;
                }

                public String getExposureUrl() {
                    return exposureUrl;
                }

                public String getLandingPageReportUrl() {
                    return landingPageReportUrl;
                }

                public String getNegativeFeedbackUrl() {
                    return negativeFeedbackUrl;
                }

                public String getVideoReportUrl() {
                    return videoReportUrl;
                }

                public GdtAdTraceInfo getTraceInfo() {
                    return traceInfo;
                }

                public static class GdtAdTraceInfo implements Serializable {
                    private String traceid;
                    private String aid;
                    private String via;
                    @SerializedName("noco_id")
                    private String nocoId;

                    @SerializedName("product_id")
                    private String productId;

                    public String getAid() {
                        return aid;
                    }

                    public String getNocoId() {
                        return nocoId;
                    }

                    public String getProductId() {
                        return productId;
                    }

                    public String getTraceid() {
                        return traceid;
                    }

                    public String getVia() {
                        return via;
                    }
                }
            }

            /**
             * buttonInfo is a list, so an ad may carry several custom buttons, none, or a null
             * list when button_info is absent. The three int fields default to 0.
             */
            public static class GdtAdDisplayInfo implements Serializable {
                @SerializedName("advertiser_info")
                private AdvertiserInfo advertiserInfo;
                @SerializedName("basic_info")
                private GdtAdBasicInfo basicInfo;
                @SerializedName("button_info")
                private List<GdtAdButtonInfo> buttonInfo;
                @SerializedName("video_info")
                private GdtAdVideoInfo videoInfo;
                @SerializedName("animation_effect")
                private int animationEffect;
                @SerializedName("pattern_type")
                private int patternType;
                @SerializedName("creative_size")
                private int creativeSize;

                public AdvertiserInfo getAdvertiserInfo() {
                    return advertiserInfo;
                }

                public int getAnimationEffect() {
                    return animationEffect;
                }

                public GdtAdBasicInfo getBasicInfo() {
                    return basicInfo;
                }

                public int getCreativeSize() {
                    return creativeSize;
                }

                public int getPatternType() {
                    return patternType;
                }

                public GdtAdVideoInfo getVideoInfo() {
                    return videoInfo;
                }

                public List<GdtAdButtonInfo> getButtonInfo() {
                    return buttonInfo;
                }

                /**
                 * 自定义按钮信息
                 */
                public static class GdtAdButtonInfo implements Serializable{
                    /**
                     * These public fields are read directly rather than through getters. pos is 0
                     * when the JSON omits it, so an absent value cannot be told apart from 0.
                     */
                    public int pos;

                    public String txt;

                    private String url;
                }

                /**
                 * mediaDuration stays 0 when media_duration is absent, so a missing duration
                 * cannot be told apart from a zero one.
                 */
                public static class GdtAdVideoInfo implements Serializable {
                    @SerializedName("media_duration")
                    private int mediaDuration;
                    @SerializedName("tencent_video_id")
                    private String tencentVideoId;
                    @SerializedName("video_url")
                    private String videoUrl;

                    public int getMediaDuration() {
                        return mediaDuration;
                    }

                    public String getTencentVideoId() {
                        return tencentVideoId;
                    }

                    public String getVideoUrl() {
                        return videoUrl;
                    }
                }

                /**
                 * picWidth and picHeight are 0 when absent. A ratio such as picWidth / picHeight
                 * therefore throws ArithmeticException in int math for a 640 by 0 image unless the
                 * height is checked first.
                 */
                public static class GdtAdBasicInfo implements Serializable{
                    private String desc;
                    private String img;
                    @SerializedName("img_s")
                    private String imgS;
                    @SerializedName("pic_width")
                    private int picWidth;
                    @SerializedName("pic_height")
                    private int picHeight;
                    private String txt;

                    public String getDesc() {
                        return desc;
                    }

                    public String getImg() {
                        return img;
                    }

                    public String getImgS() {
                        return imgS;
                    }

                    public int getPicHeight() {
                        return picHeight;
                    }

                    public int getPicWidth() {
                        return picWidth;
                    }

                    public String getTxt() {
                        return txt;
                    }
                }

                public static class AdvertiserInfo implements Serializable{
                    @SerializedName("advertiser_id")
                    private String advertiserId;
                    @SerializedName("corporation_name")
                    private String corporationName;
                    @SerializedName("corporate_logo")
                    private String corporateLogo;
                    @SerializedName("corporate_image_name")
                    private String corporateImageName;

                    public String getAdvertiserId() {
                        return advertiserId;
                    }

                    public String getCorporateImageName() {
                        return corporateImageName;
                    }

                    public String getCorporateLogo() {
                        return corporateLogo;
                    }

                    public String getCorporationName() {
                        return corporationName;
                    }
                }
            }

            /**
             * destType and destUrlDisplayType are raw ints with no named constants here.
             * canvasJson is declared as a String, so canvas_json must arrive as a JSON string; if
             * it arrived as an object, Gson would fail to parse the whole response.
             */
            public static class GdtAdDestInfo implements Serializable{
                @SerializedName("dest_type")
                private int destType;
                @SerializedName("landing_page")
                private String landingPage;
                @SerializedName("canvas_json")
                private String canvasJson;
                @SerializedName("dest_url_display_type")
                private int destUrlDisplayType;

                public String getCanvasJson() {
                    return canvasJson;
                }

                public int getDestType() {
                    return destType;
                }

                public int getDestUrlDisplayType() {
                    return destUrlDisplayType;
                }

                public String getLandingPage() {
                    return landingPage;
                }
            }

            /**
             * Several field names differ from their JSON keys, such as appId from android_app_id,
             * versionCode from app_package_version and apkUrl from pkg_url, so match server data
             * by key rather than by field name.
             */
            public static class AppBasicInfo implements Serializable{
                @SerializedName("android_app_id")
                private String appId;
                @SerializedName("app_logo_url")
                private String logoUrl;
                @SerializedName("app_name")
                private String appName;
                @SerializedName("app_package_name")
                private String packageName;
                /**
                 * Kept as a String, so a numeric comparison needs parsing first.
                 */
                @SerializedName("app_package_version")
                private String versionCode;
                @SerializedName("app_score_num")
                private int scoreNum;
                @SerializedName("channel_id")
                private String channelId;

                @SerializedName("customized_invoke_url")
                private String customizedInvokeUrl;

                /*下载次数*/
                @SerializedName("download_num")
                private String downloadNum;

                @SerializedName("pkg_download_schema")
                private String pkgDownloadSchema;

                @SerializedName("pkg_url")
                private String apkUrl;

                public String getAppId() {
                    return appId;
                }

                public String getLogoUrl() {
                    return logoUrl;
                }

                public String getAppName() {
                    return appName;
                }

                public String getPackageName() {
                    return packageName;
                }

                public String getVersionCode() {
                    return versionCode;
                }

                public int getScoreNum() {
                    return scoreNum;
                }

                public String getChannelId() {
                    return channelId;
                }

                public String getCustomizedInvokeUrl() {
                    return customizedInvokeUrl;
                }

                /**
                 * Returned as received in string form, so parse it before any arithmetic.
                 */
                public String getDownloadNum() {
                    return downloadNum;
                }

                public String getPkgDownloadSchema() {
                    return pkgDownloadSchema;
                }

                public String getApkUrl() {
                    return apkUrl;
                }
            }
        }
    }
}
