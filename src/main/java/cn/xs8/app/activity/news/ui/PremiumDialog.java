/*
 * Lets the user claim a one-time coin gift by confirming a phone number by SMS. The get button
 * checks the number and asks the server for a code; when the reply status is "1" it starts a
 * 30-second button countdown. The confirm button sends user name, uid, device id, app version,
 * phone and code to the present-coin task. When the reply says the gift was granted or was already
 * claimed on this device, saveIsPresentCoin records it and the PriorityListener refreshes. Every
 * present-coin reply ends by dismissing the dialog.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PremiumDialog extends Dialog implements View.OnClickListener {
    private Activity ctx;
    private EditText phone;
    private EditText code;

    /**
     * Loaded once in the constructor from local storage; while it is null, the confirm button does
     * nothing.
     */
    private User mUserInfo;
	private String uid;
    private String pnum;
    private String smscode;

    /**
     * Called after the gift state is saved, so the caller can redraw from the new value.
     */
    private PriorityListener listener;
    
    /**
     * One timer created in the constructor and restarted on each successful code request.
     */
    private TimeCount time;
    private Button premiumget;

    protected HttpInterfaceListener mMobileVerListener = new HttpInterfaceListener()
    {
        public void onResult(BeanParent bean) {

            User user = (User) bean;

            if(user.isErr()){
            	// -1 shows the timeout toast; any other error shows the server's message.
            	if(user.getErr_code()==-1){
            		ToastUtil.showToast(ctx.getString(R.string.toast_timeout));
            	}
            	else{
            		ToastUtil.showToast(user.getErr_msg());
            	}

            }else{

            	// Only status "1" counts as sent and starts the countdown; any other status asks
            	// the user to try again.
            	if(user.getStatus().equals("1")){

            		 ToastUtil.showToast("验证码已发送");
            		 time.start();

            	}else{
            		 ToastUtil.showToast("验证码获取失败,请重新获取");
            	}
            	
            }
        }
    };
    protected HttpInterfaceListener mPresentCoinListener = new HttpInterfaceListener()
    {
        public void onResult(BeanParent bean) {

            User user = (User) bean;

            if(user.isErr()){
            	
            	if(user.getErr_code()==-1){

            		ToastUtil.showToast("网络连接超时，请重试");
            	}else if (user.getErr_code() == AppConfig.CODE_COIN_ZS) {
                    ToastUtil.showToast("领取失败，此设备已领取过" + AppConfig.COBIN_NAME);
                    GeneralUtil.saveIsPresentCoin(ctx, "1");
                    listener.refreshPriorityUI();
                } else{
                	ToastUtil.showToast(user.getErr_msg());
                }

            }else{

            	// A status other than "1" also means the gift was already claimed, so both
            	// branches save the flag and refresh.
            	if(user.getStatus().equals("1")){

            		ToastUtil.showToast("恭喜您成功领取" + AppConfig.COBIN_NAME);
            		MobclickAgent.onEvent(ctx, "present_coin");

                }else{
                    ToastUtil.showToast("领取失败，此设备已领取过" + AppConfig.COBIN_NAME);
                }
            	
            	GeneralUtil.saveIsPresentCoin(ctx, "1");
                listener.refreshPriorityUI();
            }
            
            // Runs for every reply, whether it is an error or a success.
            PremiumDialog.this.dismiss();
        }
    };


	public PremiumDialog(Activity context, PriorityListener listener) {
        super(context, R.style.xs8_news_fullsreen_dialog);
        setContentView(R.layout.xs8_news_userinfo_premium_sms);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        this.ctx = context;
        this.listener = listener;
        uid = GeneralUtil.getUid(context);
        mUserInfo = DataCenterHelper.getUserInfo(ctx,uid);
        // 30000 ms in steps of 1000 ms.
        time = new TimeCount(30000, 1000);
        premiumget = (Button)findViewById(R.id.xs8_news_userinfo_premium_get);

        initview();
    }

    private void initview() {
        phone = (EditText) findViewById(R.id.xs8_news_userinfo_premium_num);
        code = (EditText) findViewById(R.id.xs8_news_userinfo_premium_code);

        if (findViewById(R.id.xs8_news_userinfo_premium_get) != null)
            findViewById(R.id.xs8_news_userinfo_premium_get).setOnClickListener(this);
        if (findViewById(R.id.xs8_news_userinfo_premium_yes) != null)
            findViewById(R.id.xs8_news_userinfo_premium_yes).setOnClickListener(this);
        if (findViewById(R.id.xs8_news_userinfo_premium_cancel) != null)
            findViewById(R.id.xs8_news_userinfo_premium_cancel).setOnClickListener(this);

    }
    
	public void onClick(View v) {
        if (v.getId() == R.id.xs8_news_userinfo_premium_get) {
        	// Not trimmed, so a number with spaces around it fails the pattern check.
        	pnum = phone.getText().toString();

			 if (pnum == null || pnum.equals("")) {
				 ToastUtil.showToast(ctx.getString(R.string.please_input_mobile));
			}else{
				// Example: "13812345678" matches: a leading 1, then 3 from the class, then the
				// nine digits 812345678.
				Pattern p = Pattern.compile("^1[3|4|5|7|8][0-9]{9}$"); //验证手机号 
				Matcher m = p.matcher(pnum);
				
				if(m.matches()){
					 new HttpInterfaceTask(ctx, mMobileVerListener).execute(new String[] { HttpInterface.TASK_TASK_SYS_MOBILE_VERIFY_STRING,uid,pnum});
				}else{
					 ToastUtil.showToast("手机号不正确，请检查重试...");
				}
			}

        } else if (v.getId() == R.id.xs8_news_userinfo_premium_yes) {
        	// Read again at confirm time, so the gift request uses whatever the field holds now.
        	pnum = phone.getText().toString();
        	smscode = code.getText().toString();

			 if (smscode == null || smscode.equals("")) {
				 ToastUtil.showToast(ctx.getString(R.string.xs8_news_userinfo_premium_code));
			}else{

				// On these emulator model names the claim is marked as done locally and no request
				// is sent.
				if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk")) {
					ToastUtil.showToast("模拟器无法领取!");
					GeneralUtil.saveIsPresentCoin(ctx, "1");
				} else {
					if(mUserInfo != null)				
						 Present_coin(mUserInfo);
				}

			}
        	
        	
        } else if (v.getId() == R.id.xs8_news_userinfo_premium_cancel) {
            cancel();
        }
    }
    
    /**
     * The server arguments are, in order: task, user name, uid, device id, app version, phone and
     * SMS code.
     */
    public void Present_coin(User user){
    	
    	if(user != null){

            new HttpInterfaceTask(ctx ,mPresentCoinListener)
                    .execute(new String[] {HttpInterface.TASK_SYS_PRESENT_CION_STRING, user.getUsername(), String.valueOf(user.getUid()),Xs8_Application.getDeviceId_2(),String.valueOf(AppConfig.SYS_VERSION), pnum,smscode});
    	
    	}
    	
    }

    
    //倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
        	premiumget.setText("重新获取");
        	premiumget.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
        	premiumget.setClickable(false);//防止重复点击
        	// Shows whole seconds left, rounded down: 29999 ms left shows "29" followed by a tab
        	// and the seconds unit.
        	premiumget.setText(millisUntilFinished / 1000 +"\t秒");
        }
    }
    
    /**
     * Lets the caller refresh its UI after this dialog saves the gift-claimed flag.
     */
    public interface PriorityListener {
        public void refreshPriorityUI();
    }
    
    
}
