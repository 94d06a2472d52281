/*
 * Eagerly created singleton holding app-wide configuration from two sources. refreshConfig starts
 * a network request for CommonConfig, retried up to twice, whose success handler overwrites the
 * fields and persists two of them with Hawk. It also submits a thread-pool task that loads
 * HXAppConfig and replaces the fan levels, guide URL and membership only when the response has
 * them. The two run independently, so the callback can fire before the pool task ends, and getters
 * return older values until each finishes. Persisted values let isDontRecordExitPageNewUser and
 * isPostAppLog answer before any refresh succeeds in this process.
 */
package com.jaltelio.QDReader.component.config;

import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.HxAppConfigApi;
import com.jaltelio.QDReader.component.entity.HXAppConfig;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.config.CommonConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonConfigManager {
    public static final String SEC_WEBSOCKET_PROTOCOL = "v1.push.reader.example";
    public static final String TAG = "CommonConfigManager";
    private static final CommonConfigManager ourInstance = new CommonConfigManager();
    /**
     * Hawk storage key; renaming it would drop the stored value, and the getter would fall back to
     * false.
     */
    private static final String KEY_DONT_RECORD_EXIT_PAGE_NEW_USER = "com.welvitec.app.dontRecordExitPageNewUser";
    private static final String KEY_ENABLEAPPLOG = "com.welvitec.app.enableAppLog";
    public HXAppConfig.DataBean.MemberShipBean mMemberShip;
    private int mMemberOfflineGroup;
    private boolean dontRecordExitPage = false;
    private boolean dontRecordExitPageNewUser = false;
    private List<String> signCheckNoticeList = new ArrayList<>();
    private List<String> mWebSocketUrlList;
    private CommonConfig.GiftImage mGiftImage;
    private int enablePublishDonate;
    private int enablePublishComment;
    private String membershipGuideUrl;
    /**
     * -1 means not yet received in this process, which makes isPostAppLog fall back to the value
     * persisted by a previous run.
     */
    private int enableAppLog = -1;
    /**
     * Volatile because the pool thread replaces the whole map; readers then see either the old map
     * or a fully built new one.
     */
    public volatile Map<Integer, HXAppConfig.DataBean.FansLevelBean> mFansLevelMap = new HashMap<>();

    private CommonConfigManager() {
        // Restores the value persisted by the last successful refresh, or false if none was
        // stored.
        dontRecordExitPageNewUser = Hawk.get(KEY_DONT_RECORD_EXIT_PAGE_NEW_USER, false);
    }

    public static CommonConfigManager getInstance() {
        return ourInstance;
    }

    public boolean isMemberOfflineGroup() {
        // Only the exact value 1 counts as true; 0, 2 or any other value gives false.
        return mMemberOfflineGroup == 1;
    }

    public boolean isDontRecordExitPage() {
        return dontRecordExitPage;
    }

    public boolean isDontRecordExitPageNewUser() {
        return dontRecordExitPageNewUser;
    }

    public List<String> getSignCheckNoticeList() {
        return signCheckNoticeList;
    }

    public void setSignCheckNoticeList(List<String> signCheckNoticeList) {
        this.signCheckNoticeList = signCheckNoticeList;
    }

    public void setWebSocketUrl(List<String> urls) {
        this.mWebSocketUrlList = urls;
    }

    public List<String> getWebSocketUrl() {
        return mWebSocketUrlList;
    }

    public int getEnablePublishDonate() {
        return enablePublishDonate;
    }

    public int getEnablePublishComment() {
        return enablePublishComment;
    }

    public String getMembershipGuideUrl() {
        return membershipGuideUrl;
    }

    /**
     * configCallback is invoked on success, so it must be non-null.
     */
    public void refreshConfig(final RefreshConfigCallback configCallback) {
        //获取CommonConfig
        RetrofitManager.getInstance()
                .getService(HomeService.class)
                .getCommonConfig()
                .retry(2)
                .subscribe(new ReadxSubscriber<CommonConfig>() {
                    @Override
                    protected void onSuccess(CommonConfig commonConfig) {

                        mMemberOfflineGroup = commonConfig.memberOfflineGroup;
                        dontRecordExitPage = commonConfig.dontRecordExitPage;
                        dontRecordExitPageNewUser = commonConfig.dontRecordExitPageNewUser;
                        signCheckNoticeList = commonConfig.checkNoticeList;

                        // Replaced only when both the info and its list are present; otherwise the
                        // previously set URLs are kept.
                        if (commonConfig.websocketInfo != null && commonConfig.websocketInfo.urlList != null) {
                            mWebSocketUrlList = commonConfig.websocketInfo.urlList;
                        }

                        mGiftImage = commonConfig.giftImgInfo;
                        enablePublishDonate = commonConfig.enablePublishDonate;
                        enablePublishComment = commonConfig.enablePublishComment;
                        enableAppLog = commonConfig.enableAppLog;
                        // Persisted so that isPostAppLog has a value on the next start before any
                        // refresh completes.
                        Hawk.put(KEY_ENABLEAPPLOG, enableAppLog);
                        configCallback.refreshSuccess();
                        Hawk.put(KEY_DONT_RECORD_EXIT_PAGE_NEW_USER, dontRecordExitPageNewUser);
                        Logger.e(TAG, "memberOfflineGroup: " + mMemberOfflineGroup);
                        Logger.e(TAG, "dontRecordExitPage: " + dontRecordExitPage);
                        Logger.e(TAG, "dontRecordExitPageNewUser: " + dontRecordExitPageNewUser);
                    }

                    @Override
                    protected void onBizError(HttpResult<CommonConfig> result) {
                        // On a business error no field changes and the callback is not called;
                        // only a log line is added to the base handling.
                        super.onBizError(result);
                        Logger.e(TAG, String.format("onBizError: %s(%s)", result.msg, result.code));
                    }
                });

        //应用会员级别配置
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                HXAppConfig commonConfig = HxAppConfigApi.getHxAppConfig();
                // A code of 0 is treated as success; any other code, or a null response, leaves
                // all three fields unchanged.
                if (commonConfig != null && commonConfig.getCode() == 0) {
                    // A null or empty list keeps the previous map, so an incomplete response does
                    // not clear the known levels.
                    if (commonConfig.getData().getFanslevel() != null && commonConfig.getData().getFanslevel().size() > 0) {
                        Map<Integer, HXAppConfig.DataBean.FansLevelBean> fansLevelMap = new HashMap<>();
                        for (HXAppConfig.DataBean.FansLevelBean fansLevel : commonConfig.getData().getFanslevel()) {
                            // Null entries are skipped; if two entries share a fanslevel, the
                            // later one wins.
                            if (fansLevel == null) {
                                continue;
                            }
                            fansLevelMap.put(fansLevel.fanslevel, fansLevel);
                        }
                        // Assigned only after the map is fully built, so readers never see it half
                        // filled.
                        mFansLevelMap = fansLevelMap;
                    }
                    if (commonConfig.getData().getMembershipGuideUrl() != null) {
                        membershipGuideUrl = commonConfig.getData().getMembershipGuideUrl();
                    }
                    if (commonConfig.getData().getMembership() != null) {
                        mMemberShip = commonConfig.getData().getMembership();
                    }

                }
            }
        });

    }

    public CommonConfig.GiftImage getmGiftImage() {
        return mGiftImage;
    }

    public boolean isPostAppLog() {
        // Example: before any refresh in this process, a stored 1 gives true, and a missing key
        // reads as 0 and gives false. After a refresh, only enableAppLog == 1 counts.
        if (enableAppLog == -1) {
            return 1 == Hawk.get(KEY_ENABLEAPPLOG, 0);
        } else {
            return enableAppLog == 1;
        }
    }

    public interface RefreshConfigCallback {
        void refreshSuccess();

        void refreshFail();
    }
}
