/*
 * Coordinates login for the app through a lazily created singleton. QQ login goes through an
 * IQQLoginProcess built on first use: sendQQLoginRequest starts it from an Activity,
 * onQQLoginResult hands it the activity result, and release destroys it so the next call builds a
 * fresh one. logout is static and resets the session, the book stores and the configs. submitTask
 * runs a LoginRunnable on the shared thread pool.
 */
package com.jaltelio.QDReader.components.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jaltelio.QDReader.components.StringRes;
import com.jaltelio.QDReader.components.api.AccountConfig;
import com.jaltelio.QDReader.components.api.ApiSettings;
import com.jaltelio.QDReader.components.book.BookManager;
import com.jaltelio.QDReader.components.book.BookManager2;
import com.jaltelio.QDReader.components.entity.AreaCode;
import com.jaltelio.QDReader.components.setting.CloudConfig;
import com.jaltelio.QDReader.components.user.qq.QQLoginProcessImpl;
import com.jaltelio.QDReader.core.ApplicationContext;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.CookieHelper;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.tracking.BeaconReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QDLoginManager
{
    /**
     * sendQQLoginRequest and onQQLoginResult report a process that could not be created through
     * onError with code -9999.
     */
    public static interface QQLoginCallBack
    {

        public abstract void onError(String s, int i);

        public abstract void onIsQQInstalled(boolean flag);

        public abstract void onSuccess(String s);

        public abstract void onTencentException(String s, int i);
    }


    private static QDLoginManager instance = null;
    private Context context;
    private long loginTime;
    /**
     * Set by initQQLoginProcess and cleared by release, so it is null both before first use and
     * after release.
     */
    private IQQLoginProcess qqLoginProcess;
    private String token;

    /**
     * Holds the application-wide context rather than a caller's, so the singleton keeps no
     * Activity alive.
     */
    public QDLoginManager()
    {
        loginTime = 0L;
        context = ApplicationContext.getInstance();
    }

    public static synchronized QDLoginManager getInstance()
    {
        if(instance == null)
            instance = new QDLoginManager();
        return instance;
    }

    /**
     * Builds one AreaCode per element, and a null or empty array gives an empty list. Missing keys
     * read as empty strings through optString. A section of exactly "hot" becomes a fixed marker
     * character, and any other section is upper-cased, so "c" becomes "C".
     */
    public static List<AreaCode> parseAreaCodeList(JSONArray jsonarray)
    {
        ArrayList<AreaCode> arraylist = new ArrayList<>();
        if(jsonarray != null && jsonarray.length() > 0)
        {
            for(int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonobject = jsonarray.optJSONObject(i);
                AreaCode areacode = new AreaCode();
                areacode.setCode(jsonobject.optString("code"));
                areacode.setChineseName(jsonobject.optString("chineseName"));
                String section = jsonobject.optString("section");
                if("hot".equals(section))
                    areacode.setSection("\u2606");
                else
                    areacode.setSection(section.toUpperCase());
                arraylist.add(areacode);
            }

        }
        return arraylist;
    }

    /**
     * Clears the cookie and the token before sending the broadcast, so receivers already see no
     * session. It then empties both book stores and marks each config expired just before
     * reloading it.
     */
    public static void logout(Context context)
    {
        CookieHelper.getInstance().setCookie(null);
        QDUserManager.getInstance().saveUserToken(null);
        Intent intent = new Intent("com.jaltelio.QDReader.ACTION_LOGIN_OUT_COMPLETE");
        ApplicationContext.getInstance().getApplicationContext().sendBroadcast(intent);
        BookManager2.getInstance().clearBooks();
        BookManager2.getInstance().clearCategories();
        BookManager2.getInstance().reloadBooks();
        BookManager.getInstance().clear();
        ApiSettings.setCloudConfigExpired(true);
        CloudConfig.getInstance().reload(context, null);
        ApiSettings.setAccountConfigExpired(true);
        AccountConfig.getInstance().reload(context, null);
    }

    public void submitTask(Context context1, String s, LoginCallback logincallback)
    {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. LoginRunnable receives the handler with the manager, the string and the
        // callback.
        Handler handler = new Handler();
        QDThreadPool.getInstance(0).submit(new LoginRunnable(this, s, handler, logincallback));
    }

    public long getLoginTime()
    {
        return loginTime;
    }

    public void setToken(String s)
    {
        token = s;
    }

    public void logLoginEvent(boolean flag, long l, long l1, String s)
    {
        BeaconReporter.report(flag, l, l1, s, "DEV_LOGIN");
    }

    /**
     * If the constructor throws, the field stays null, and the next call tries again.
     */
    private void initQQLoginProcess()
    {
        if(qqLoginProcess == null) {
            try
            {
                qqLoginProcess = new QQLoginProcessImpl();
            }
            catch(Exception exception)
            {
                QDLog.exception(exception);
            }
        }
    }

    public void sendQQLoginRequest(Activity activity, QQLoginCallBack qqlogincallback)
    {
        initQQLoginProcess();
        // A null process means creation failed, so the failure reaches the caller through onError
        // instead of an exception.
        if(qqLoginProcess == null)
            qqlogincallback.onError(activity.getString(StringRes.init_fail), -9999);
        else
            qqLoginProcess.sendLoginRequest(activity, String.valueOf(AppConfig.getInstance().getAppId()), qqlogincallback);
    }

    public void onQQLoginResult(int requestCode, int resultCode, Intent intent, QQLoginCallBack qqlogincallback)
    {
        // Uses the stored application context, not an Activity, for both the error string and
        // loginByQQ.
        initQQLoginProcess();
        if(qqLoginProcess == null)
            qqlogincallback.onError(context.getString(StringRes.init_fail), -9999);
        else
            qqLoginProcess.loginByQQ(context, requestCode, resultCode, intent, qqlogincallback);
    }

    public void release()
    {
        if(qqLoginProcess != null)
        {
            qqLoginProcess.onDestroy();
            qqLoginProcess = null;
        }
    }

}
