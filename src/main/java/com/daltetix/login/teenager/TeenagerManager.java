/*
 * Keeps each user's teen-mode status in Hawk storage, refreshes it from the YWLogin service and
 * drives the TeenagerHelper screens that open, close and appeal the mode. openTeenagerMode and
 * loadTeenagerConfig fetch the server status and store it with saveTeenagerStatus, which also
 * calls start on the time-limit controller. The first then opens the mode screen, and the second
 * notifies TeenagerObservable. TeenagerCallBackImpl receives status changes from those screens,
 * stores them, notifies observers and, when the mode turns on, starts a phone-binding check. The
 * shared theme colours and the bridge feed the parameters and agreement text given to those
 * screens, and checkEnablePay gates payments while the mode is on.
 */
package com.daltetix.login.teenager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import com.welvitec.framework.RunTimeManager;
import com.welvitec.framework.widget.HXToast;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.cosxlog.CosXLog;
import com.daltetix.login.LoginUtil;
import com.daltetix.login.R;
import com.daltetix.login.ServerUrl;
import com.daltetix.login.user.QDUserManager;
import com.sina.weibo.sdk.utils.LogUtil;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.model.YWTeenagerStatusModel;
import com.ixlefen.ywlogin.ui.teenager.TeenagerAppealActivity;
import com.ixlefen.ywlogin.ui.teenager.TeenagerCallBack;
import com.ixlefen.ywlogin.ui.teenager.TeenagerConfig;
import com.ixlefen.ywlogin.ui.teenager.TeenagerHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 青少年使用回调（ 开启、关闭 ）
 */
public class TeenagerManager {

    private static final String TAG = "TeenagerManager";

    /**
     * The status is stored per user, with the user id placed in front of this suffix. For example,
     * user 123 is stored under "123com.welvitec.app.teenager_status".
     */
    public static final String KEY_TEENAGER_STATUS = "com.welvitec.app.teenager_status";

    /**
     * 青少年模式单次上限
     */
    public static final int TEEN_MODE_ONCE_MAX_LIMIT = 5000;

    /**
     * 青少年模式状态
     */
    public final static int SATATUS_TEENAGER_UNOPENED = 0;
    /**
     * The appeal state still counts as teen mode being on in isOpenTeenagerMode.
     */
    public final static int SATATUS_TEENAGER_OPENED = 1;
    public final static int SATATUS_TEENAGER_APPEAL = 2;

    /**
     * Created on the first getInstance call and shared by the callback class and
     * TeenagerObservable.
     */
    private static TeenagerManager instance;
    /**
     * Public and static so TeenagerMangerBridgeImpl reads the current colour each time it draws
     * its links; setThemeColor replaces both values.
     */
    public static String mNormalColor = "#ff6188";
    public static String mDisableColor = "#80ff6188";
    private ITeenagerMangerBridge mBridge;

    public static TeenagerManager getInstance() {
        if (instance == null) {
            instance = new TeenagerManager();
        }
        return instance;
    }

    private TeenagerManager() {}

    private int getTeenagerStatus() {
        // A user with nothing stored reads as unopened, and because the key includes the user id,
        // switching accounts reads a different entry.
        return Hawk.get(QDUserManager.getInstance().getQDUserId() + KEY_TEENAGER_STATUS, SATATUS_TEENAGER_UNOPENED);
    }

    public boolean isOpenTeenagerMode() {
        int status = getTeenagerStatus();
        // 判断是否是青少年模式
        if (status == SATATUS_TEENAGER_OPENED || status == SATATUS_TEENAGER_APPEAL) {
            return true;
        }
        return false;
    }

    public void saveTeenagerStatus(int status) {
        Hawk.put(QDUserManager.getInstance().getQDUserId() + KEY_TEENAGER_STATUS, status);
        // Every save, including one that stores an unchanged status, calls start on the time-limit
        // controller.
        TeenagerTimeLimitController.getInstance().start();
    }

    public void openTeenagerMode(final Activity context) {
        // User id 0 is treated as logged out: observers are told the mode is unopened and no
        // request is made.
        if(QDUserManager.getInstance().getQDUserId() == 0) {
            TeenagerObservable.getInstance().notifyOnChangeTheme(SATATUS_TEENAGER_UNOPENED,false);
            return;
        }
        YWLogin.getTeenagerStatus(QDUserManager.getInstance().getQDUserId() + "", QDUserManager.getInstance().getYWKey(), new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel teenagerStatus) {
                // A null model ends the flow silently, so no screen opens and no status is stored.
                if (teenagerStatus == null) {
                    return;
                }
                saveTeenagerStatus(teenagerStatus.status);
                ContentValues values = getParameter(context);
                // The status is read back from storage after saving, so the screen receives the
                // value the server just returned.
                values.put("teenagerStatus", getTeenagerStatus());
                TeenagerHelper.commonMode(context, values, new TeenagerCallBackImpl(context, mBridge));
            }
        });
    }

    /**
     * Builds the key-value bundle that the TeenagerHelper screens and TeenagerConfig read: user
     * credentials, the night-mode flag, the current theme colours and a description string for
     * each status.
     */
    private ContentValues getParameter(Context context) {
        ContentValues values = new ContentValues();
        values.put("ywguid", QDUserManager.getInstance().getQDUserId());
        values.put("ywkey", QDUserManager.getInstance().getYWKey());
        values.put("darkMode", RunTimeManager.instance().isNight());
        values.put("themeNormalColor", mNormalColor);
        values.put("disableColor",mDisableColor);
        values.put("teenagerUnopenedDesc", context.getResources().getString(R.string.teenager_content_close));
        values.put("teenagerOpenedDesc", context.getResources().getString(R.string.teenager_content_open));
        values.put("teenagerAppealDesc", context.getResources().getString(R.string.teenager_content_open));
        return values;
    }

    public void changeArgb(String result) {
        Color.parseColor(result);
    }

    //设置 回调设置  默认设置客户端 可重载
    public void setBridge(ITeenagerMangerBridge bridge) {
        // The bridge is captured when each TeenagerCallBackImpl is created, so setting it later
        // does not affect callbacks already handed out.
        mBridge = bridge;
    }

    public ITeenagerMangerBridge getBridge() {
        return mBridge;
    }

    public void closeTeenagerMode(final Activity context) {
        ContentValues values = getParameter(context);
        TeenagerHelper.closePasswordMode(context, values, new TeenagerCallBackImpl(context, mBridge));
    }

    /**
     * Lets the caller supply its own callback instead of one built from the current bridge.
     */
    public void closeTeenagerMode(final Activity context, TeenagerCallBackImpl callBack) {
        ContentValues values = getParameter(context);
        TeenagerHelper.closePasswordMode(context, values, callBack);
    }

    public void loadTeenagerConfig() {
        if (QDUserManager.getInstance().getQDUserId() == 0) {
            TeenagerObservable.getInstance().notifyOnChangeTheme(SATATUS_TEENAGER_UNOPENED, false);
            return;
        }
        YWLogin.getTeenagerStatus(QDUserManager.getInstance().getQDUserId() + "", QDUserManager.getInstance().getYWKey(), new DefaultYWCallback() {
            @Override
            public void onTeenagerStatus(YWTeenagerStatusModel statusModel) {
                if (statusModel == null) {
                    return;
                }
                saveTeenagerStatus(statusModel.status);
                // fromPwd is false here because the change comes from a server refresh; the
                // callback class passes true for changes reported by the mode screens.
                TeenagerObservable.getInstance().notifyOnChangeTheme(statusModel.status, false);
                LogUtil.d("Teenager", "Teenager status : " + statusModel.status);
            }
        });
    }

    /**
     * 设置青少年模式主题色，统一管理
     */
    public void setThemeColor(String normalColor, String disableColor) {
        mNormalColor = normalColor;
        mDisableColor = disableColor;
    }

    /**
     * Receives results from the TeenagerHelper screens and holds the activity weakly, so the
     * asynchronous phone-binding calls do not keep a closed activity alive.
     */
    static class TeenagerCallBackImpl implements TeenagerCallBack {
        private WeakReference<Activity> mWeakRefAct;
        private ITeenagerMangerBridge mBridge;

        public TeenagerCallBackImpl(Activity activity, ITeenagerMangerBridge bridge) {
            mWeakRefAct = new WeakReference<>(activity);
            this.mBridge = bridge;
        }

        @Override
        public void onTeenagerBack(int status) {

        }

        @Override
        public void onTeenagerToLogin() {
        }

        @Override
        public void onTeenagerStatusChanged(int status) {
            // Storing and notifying only on a real change avoids a second theme update when the
            // screen reports the status already saved; the toasts below still run every time.
            if (TeenagerManager.getInstance().getTeenagerStatus() != status) {
                TeenagerManager.getInstance().saveTeenagerStatus(status);
                TeenagerObservable.getInstance().notifyOnChangeTheme(status, true);
            }

            // 开启模式 检测手机号是否绑定
            if (status == SATATUS_TEENAGER_OPENED) {
                // The binding check takes its credentials from the QDConfig settings.
                YWLogin.phoneIsBind(QDConfig.getInstance().GetSetting("SettingYWGuid", ""), QDConfig.getInstance().GetSetting("SettingYWKey", ""), new DefaultYWCallback() {

                    @Override
                    public void onPhoneIsBind(boolean isBind) {
                        super.onPhoneIsBind(isBind);
                        CosXLog.i("HXLogTag_Login", "onTeenagerStatusChanged onPhoneIsBind | isBind: "+ isBind );
                        // When the phone is already bound, or the activity is gone and no binding
                        // screen can be shown, only the mode-on toast appears.
                        if (isBind || mWeakRefAct == null || mWeakRefAct.get() == null) {
                            HXToast.showShortToast(R.string.teenager_toast_open);
                            return;
                        }

                        LoginUtil.bindPhoneNumber(mWeakRefAct.get(), new DefaultYWCallback() {
                            @Override
                            public void onPhoneAutoBind() {
                                super.onPhoneAutoBind();
                                CosXLog.i("HXLogTag_Login", "onTeenagerStatusChanged onPhoneAutoBind" );
                                HXToast.showShortToast(R.string.user_bind_success);
                            }

                            @Override
                            public void onError(int status, String message) {
                                super.onError(status, message);
                                CosXLog.e("HXLogTag_Login", "onTeenagerStatusChanged onError | code: "+ status +" msg:" + message );
                            }

                            @Override
                            public void onPhoneAutoBindCancel(int errorCode, String type) {
                                super.onPhoneAutoBindCancel(errorCode, type);
                                CosXLog.e("HXLogTag_Login", "onTeenagerStatusChanged onPhoneAutoBindCancel | code: "+ errorCode  +" msg:" + type );
                            }

                        });
                    }

                });
            } else if (status == SATATUS_TEENAGER_UNOPENED) {
                HXToast.showShortToast(R.string.teenager_toast_close);
            }

        }

        @Override
        public SpannableStringBuilder buildAgreement() {
            // Without a bridge the agreement text is null.
            return mBridge != null ? mBridge.buildYoungerAgreement() : null;
        }
    }

    /**
     * Reports on callBack whether a payment may go ahead: outside teen mode it is allowed, above
     * the single-payment cap it is refused locally, and otherwise the server decides.
     */
    public void checkEnablePay(final TeenagerPayEnableParam param, final ITeenagerPayEnable callBack) {
        if (callBack == null) {
            return;
        }
        if (!isOpenTeenagerMode()) {
            callBack.onPayEnable(true);
            return;
        }
        // The cap uses strictly greater than, so a count of 5000 still goes to the server while
        // 5001 is refused without a request.
        if (param.count > TeenagerManager.TEEN_MODE_ONCE_MAX_LIMIT) {
            callBack.onPayEnable(false);
            return;
        }
        // The request runs on the io scheduler and the answer is delivered on the main thread;
        // only a response code of 0 allows the payment.
        Flowable.just(1).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer integer) throws Exception {
                QDHttpClient httpClient = new QDHttpClient.Builder().build();
                String url = ServerUrl.TEENAGER_PAY_LIMIT + param.toUrl();
                JSONObject json = httpClient.get(url).getJson();
                CosXLog.i(TAG, "checkEnablePay | json: "+ json.toString(4) );
                return json.optInt("code") == 0;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean enable) {
                                   callBack.onPayEnable(enable);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                CosXLog.e(TAG, "checkEnablePay | error: "+ throwable.getMessage() );
                                // Any exception thrown while requesting or reading the response is
                                // reported as not allowed.
                                callBack.onPayEnable(false);
                            }
                        });
    }

    /**
     * 点击忘记密码
     */
    public void goYoungerModeResetPassword(Activity act) {
        // Does nothing for a logged-out user; otherwise opens the appeal screen with the usual
        // parameters plus the stored status.
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }
        ContentValues values = getParameter(act);
        values.put("teenagerStatus", TeenagerManager.getInstance().getTeenagerStatus());
        TeenagerAppealActivity.start(act, new TeenagerConfig(values));
    }

    /**
     * 校验密码正确与否
     */
    public void checkTeenagerPwd(String pwd, DefaultYWCallback callback) {
        // When nobody is logged in the callback is never invoked, so callers should not wait on
        // it.
        if (!QDUserManager.getInstance().isLogin()) {
            return;
        }
        long userId = QDUserManager.getInstance().getYWGuid();
        String userKey = QDUserManager.getInstance().getYWKey();
        YWLogin.checkTeenagerPwd(String.valueOf(userId), userKey, pwd, callback);
    }
}
