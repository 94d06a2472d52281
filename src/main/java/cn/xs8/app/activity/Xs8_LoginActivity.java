/*
 * Adds QQ sign-in and one-tap quick login to the base login screen. onCreate attaches click
 * handling to the QQ and quick-login buttons only when the layout contains them, then creates the
 * QQ SDK client and wraps the launching intent. onClick lets the parent handle its buttons first,
 * then routes the two extra ones. A QQ login passes the returned openid to OutLoginM. A quick
 * login posts a request whose User result reaches mQuickLoginListener and, on success,
 * quick_login_ok_to_do, which may close the screen depending on the stored uid and the parent's
 * userfor extra.
 */
package cn.xs8.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.User;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.content.IntentAlipay;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.dcsdk.core.api.ApiHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

public class Xs8_LoginActivity extends Xs8_LoginParent{
    public final static  int REQUEST_CODE_BINDER_ALIPAY = 1024*1024+1;
    private static final String SCOPE = "all";
    /**
     * Created in onCreate; login_qq checks its session to choose between starting a login and
     * logging out.
     */
    private Tencent mTencent;
    /**
     * Parsed QQ login response; its openid is what gets handed to the external-site login.
     */
    private QQBean.Complete mQqResult = null;
    OutLoginM mOutLoginM;
    IntentAlipay mAlipay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A listener is attached only when the view exists, so layouts without a QQ button still
        // work with this class.
        if(findViewById(R.id.user_qq_longin_commit_btn)!=null){
            findViewById(R.id.user_qq_longin_commit_btn).setOnClickListener(this);
        }
        if(findViewById(R.id.user_quick_longin_commit_btn)!=null){
            findViewById(R.id.user_quick_longin_commit_btn).setOnClickListener(this);
        }
        mTencent = Tencent.createInstance(AppConfig.getQQID(), this);
        mAlipay = new IntentAlipay(getIntent());
	}
	
	
	@Override
	public void onClick(View v) {
		// Parent handling runs first so the shared login, register and forgot-password buttons
		// still respond.
		super.onClick(v);
        int id = v.getId();
        if(id==R.id.user_qq_longin_commit_btn){
            login_qq();
        }else if(id==R.id.user_quick_longin_commit_btn){
                // Offline, no request is sent and a toast asks the user to turn the network on.
                if(Xs8_Application.isHaveInternet()){
                    quickLogin();
                }else{
                    showText("请打开网络重试");
                }
        }
	}

    private void quickLogin(){
        // Quick login sends no user name or password: apart from the task key and the "android"
        // tag, every argument is null. The task shows the progress message and delivers its result
        // to mQuickLoginListener.
        new HttpInterfaceTask(this, mQuickLoginListener).setMessage("正在登录...请稍后").execute(HttpInterface.TASK_QUICK_LOGIN_STRING, null, "android", null, null, null, null);
    }
    private void login_qq(){
        // With no valid session a login is started; with a valid one the click logs out instead.
        if (!mTencent.isSessionValid())
        {
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(Object values) {
                    Xs8_Log.log_w(this,values.toString());
                    // The response's string form is parsed as JSON into QQBean.Complete, and a new
                    // OutLoginM tagged "qq" carries its openid into the site login, replacing any
                    // earlier instance.
                    mQqResult = FastJsonHelper.getObject(values.toString(), QQBean.Complete.class);
                    mOutLoginM = new OutLoginM(Xs8_LoginActivity.this, "qq");
                    mOutLoginM.outSiteLoging(mQqResult.getOpenid());
                }
            };

            mTencent.login(this, SCOPE, listener);
        } else {
            mTencent.logout(this);
        }
    }
    /**
     * Adapter for the SDK callbacks: onComplete forwards to doComplete, which does nothing unless
     * overridden, errors show the SDK's detail text, and cancellation is ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete(response);
        }

        protected void doComplete(Object values) {

        }

        @Override
        public void onError(UiError e) {
            showText(e.errorDetail);
        }

        @Override
        public void onCancel() {

        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The bean is cast to User, so the quick-login task must deliver a User. An err_code of -1 is
     * reported as a network timeout; any other error shows the server's message.
     */
    protected HttpInterfaceListener mQuickLoginListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            User user=(User)bean;
            if(user.isErr()){					//逻辑错误
                if(user.getErr_code()==-1){
                    showText("网络连接超时，请重试");
                }else{
                    showText(user.getErr_msg());
                }
            }else{								//登录成功
                quick_login_ok_to_do(user);
            }
        }

    };
    /**
     * Records a login_ok analytics event, where a failure only prints a stack trace. It then shows
     * either a dialog containing raw_pass or a welcome toast.
     */
    protected void quick_login_ok_to_do(User user) {
        String uid = GeneralUtil.getUid(getApplicationContext());
        final String userId=String.valueOf(user.getUid());
        try {
            MobclickAgent.onEvent(getBaseContext(), "login_ok");
            ApiHandler.saveCustomEvent(getBaseContext(),"login_ok","");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog cannot be cancelled, so the uid check and any finish happen only after the
        // user presses the confirm button.
        if(user.getRaw_pass()!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您好!"+user.getUsername()+"\n请牢记您的密码，您的密码为:"+user.getRaw_pass()+"\n请尽快修改修改密码,您可以在其他设备上使用您的用户名和密码登录,")
                    .setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // The screen closes only when the stored uid equals the logged-in uid.
                            // Without a "user" extra it simply finishes; otherwise it first opens
                            // user info with the default animation. A null or different stored uid
                            // leaves this screen open.
                            if(uid!=null && userId.equals(uid)){	//如果登陆用户跟看内容的用户一致就直接跳转到对应的activity
                                if(userfor==null){
                                    finish();
                                }else{
                                    ActivityM.toUserInfoActivity(Xs8_LoginActivity.this);
                                    ActivityAnimation.defaultAnimation(Xs8_LoginActivity.this);
                                    finish();
                                }
                            }
                        }
                    });
            builder.setTitle("温馨提示");
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            showText("您好!"+user.getUsername()+"，欢迎回来");
            // Same rule as in the dialog button, applied at once because no dialog is shown.
            if(uid!=null && userId.equals(uid)){	//如果登陆用户跟看内容的用户一致就直接跳转到对应的activity
                if(userfor==null){
                    finish();
                }else{
                    ActivityM.toUserInfoActivity(Xs8_LoginActivity.this);
                    ActivityAnimation.defaultAnimation(Xs8_LoginActivity.this);
                    finish();
                }
            }
        }

    }
}
