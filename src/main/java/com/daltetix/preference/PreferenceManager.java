/*
 * Decides, through local checks and then a server request, whether to open the preference-setting
 * page. Every other outcome is reported through PreferenceDialogCallback. The singleton keeps two
 * flags. needShowPreference lets a caller veto the page before the server replies.
 * hasExecutedPreferenceTask blocks later runs, but only once the page has been opened.
 */
package com.daltetix.preference;

import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.MainApplication;
import com.daltetix.http.model.HttpResult;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.preference.PreferenceListBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.DeviceReportStrategy;
import com.daltetix.util.AbTestUtil;
import com.daltetix.util.DeepLinkUtil;
import com.daltetix.util.Navigator;

public class PreferenceManager {

    public final static String SIGN_TAG = "com.welvitec.preference_dialog";
    private static PreferenceManager instance;
    //控制首页是否需要显示PreferenceRecommendBookDialog对话框
    private boolean needShowPreference = true;
    //用于标记是否做了PreferenceSetting判断
    private boolean hasExecutedPreferenceTask = false;

    private PreferenceManager() {
    }

    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    public void executePreferenceTask(final FragmentManager manager, final PreferenceDialogCallback preferenceDialogCallback) {
        // Returns without calling onComplete, so a repeated call after the page opened leaves that
        // callback unanswered.
        if (hasExecutedPreferenceTask) {
            return;
        }

        // Like the check above, this exit does not call onComplete.
        if (DeepLinkUtil.useClipBoard(MainApplication.getInstance().getApplicationContext())) {
            return;
        }
        // The key is getYWGuid() followed by preferenceOpen. A true value is copied to the global
        // preferenceOpen key, so the global check below also exits on later runs.
        if (QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid() + "preferenceOpen", "false").toLowerCase().equals("true")) {
            QDConfig.getInstance().SetSetting("preferenceOpen", "true");
            preferenceDialogCallback.onComplete();
            return;
        }
        // Only new devices with no global preferenceOpen flag and no stored DealChannelAdInfo
        // reach the request.
        if (!DeviceReportStrategy.isNewDevice()) {
            preferenceDialogCallback.onComplete();
            return;
        }
        if (QDConfig.getInstance().GetSetting("preferenceOpen", "false").toLowerCase().equals("true")) {
            preferenceDialogCallback.onComplete();
            return;
        }

        if (!TextUtils.isEmpty(QDConfig.getInstance().GetSetting("DealChannelAdInfo", ""))) {
            preferenceDialogCallback.onComplete();
            return;
        }
        // The callback gets onComplete on every outcome of the request except the one where the
        // page opens.
        RetrofitManager.getInstance().getService(HomeService.class).getPreferenceList().subscribe(new ReadxSubscriber<PreferenceListBean>() {
            @Override
            protected void onSuccess(PreferenceListBean result) {
                // The page opens only if showing is still allowed, isChannelAd is false and
                // userList is non-null and empty. One entry in userList leads to onComplete
                // instead.
                if (getNeedShowPreference() && !AbTestUtil.isChannelAd && result != null && result.userList != null && result.userList.size() == 0) {
                    // The flag is set only on this path, so any earlier exit leaves the next call
                    // free to run all checks again.
                    hasExecutedPreferenceTask = true;
                    Navigator.to(MainApplication.getInstance().getApplicationContext(), "/modal/perference/setting");
                    QDConfig.getInstance().SetSetting("preferenceOpen", "true");
                } else {
                    preferenceDialogCallback.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                preferenceDialogCallback.onComplete();
            }

            @Override
            protected void onBizError(HttpResult<PreferenceListBean> bizResult) {
                super.onBizError(bizResult);
                preferenceDialogCallback.onComplete();
            }
        });
    }

    public PreferenceRecommendBookDialog showPreferenceRecommendBookDialog(FragmentManager manager) {
        PreferenceRecommendBookDialog dialog = new PreferenceRecommendBookDialog();
        // commitAllowingStateLoss also commits after the activity's state is saved, in which case
        // the added dialog can be lost on restore.
        manager.beginTransaction().add(dialog, SIGN_TAG).commitAllowingStateLoss();
        return dialog;
    }

    public void setNeedShowPreference(boolean needShowPreference) {
        this.needShowPreference = needShowPreference;
    }

    public boolean getNeedShowPreference() {
        return this.needShowPreference;
    }

    public interface PreferenceDialogCallback {
        void onComplete();
    }
}
