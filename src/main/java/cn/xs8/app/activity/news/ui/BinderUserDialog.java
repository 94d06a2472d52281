/*
 * Binds a third-party login (alipay, qq, sina or wechat, read from the launching intent) to an
 * existing account given by username and password. onCreate wraps the intent in an IntentWriteUser
 * that the bind request and its callback both read, so the dialog must be shown before toBinder
 * runs. A failure with code -1 offers a retry that calls toBinder again. On success the dialog
 * closes, the host activity finishes, and for the qq, sina and wechat types the user info screen
 * opens.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.content.IntentWriteUser;
import cn.xs8.app.reader.util.ActivityAnimation;

public class BinderUserDialog extends Dialog implements android.view.View.OnClickListener{
	    
	      IntentWriteUser  mWriteUser;
		  /**
		   * This callback runs when the bind request finishes. Error code -1 leads to a
		   * confirmation dialog; any other error shows the server's message.
		   */
		  protected HttpInterfaceListener mBinderUsrListener=new HttpInterfaceListener(){	
			@Override
			public void onResult(BeanParent bean) {
				User user=(User)bean;
	    		if(user.isErr()){
	    			if(user.getErr_code()==-1){  		
	    				// The confirm button re-sends the bind with whatever is currently in the
	    				// fields. The cancel button only closes the prompt.
	    				showDialog(activity,"温馨提示","绑定失败，是否继续绑定","确定", rebinderListener, "取消", clacelListenter,true);   					 		   				
	    			}else{
	    				showText(user.getErr_msg());
	    			}
	    		}else{
	    			showText("绑定账户成功");
	    			// The dialog is cancelled only while the activity is not finishing, but
	    			// activity.finish() below runs in every case.
	    			if(activity!=null&&!activity.isFinishing()){
	    				cancel();
	    			}
	    			activity.finish();
	    		   // The three checks are independent and do the same thing: open the user info
	    		   // screen with the default animation. For alipay the activity only finishes.
	    		   if("qq".equals(mWriteUser.getOutsite())){
	    			    ActivityM.toUserInfoActivity(activity);
					    ActivityAnimation.defaultAnimation(activity);
				   }
				   if("sina".equals(mWriteUser.getOutsite())){
					    ActivityM.toUserInfoActivity(activity);
					    ActivityAnimation.defaultAnimation(activity);
				   }
				   if("wechat".equals(mWriteUser.getOutsite())){
					    ActivityM.toUserInfoActivity(activity);
					    ActivityAnimation.defaultAnimation(activity);
				   }
		        }	   
			}			
		};
		DialogInterface.OnClickListener rebinderListener=new DialogInterface.OnClickListener() {	
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			toBinder();
    		}
    	};
    	DialogInterface.OnClickListener clacelListenter=new DialogInterface.OnClickListener(){
        	@Override
        	public void onClick(DialogInterface dialog, int which) {
        		    //取消时关闭当前dialog
        			if(activity!=null&&!activity.isFinishing()){
        				dialog.cancel();
        			}
        		    
        		}
        	};
		Intent  intent;
		Activity activity;
	    /**
	     * The context styles the dialog, while the activity is kept for finishing, for prompts and
	     * for the touch bounds test. The intent is parsed later, in onCreate.
	     */
	    public BinderUserDialog(Context context,Activity activity,Intent intent) {
	    	super(context,R.style.xs8_news_fullsreen_dialog);
	     	this.intent=intent;
	    	this.activity=activity;
	    	this.setContentView(R.layout.xs8_user_binder_float);
		}

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);    	
	    	// mWriteUser is created here rather than in the constructor. The bind listener and
	    	// toBinder both dereference it, so they need the dialog to have been created first.
	    	mWriteUser=new IntentWriteUser(intent);
	    	setupUI();
	    }
	    
		 public void setupUI(){
			 findViewById(R.id.user_login_btn).setOnClickListener(this);
		 }
			
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.user_login_btn) {
				  toBinder();
			}  
		}
		
		public void showText(String msg){
			Xs8_Application.showText(msg);
		}
		
		/**
		 * Both fields must be non-empty, and the username is checked first. Each type sends the
		 * same task with a null first argument and the external uid. Only alipay also passes the
		 * mobile and email from the intent; the others pass nulls. An outsite value matching none
		 * of the four sends nothing.
		 */
		public void toBinder(){
			EditText mUserName=(EditText)findViewById(R.id.user_username_btn);
		    EditText mPassword=(EditText)findViewById(R.id.user_password_btn);
			String username=mUserName.getText().toString();
			String password=mPassword.getText().toString();
			if(username!=null&&!username.equals("")){
				if(password!=null&&!password.equals("")){
		            if("alipay".equals(mWriteUser.getOutsite())){
		            	  new  HttpInterfaceTask(getContext(),mBinderUsrListener).setMessage("正在绑定...请稍后").execute(HttpInterface.TASK_USER_BINDER_USER_STRING,
		            			  null, username,password,mWriteUser.getOusite_uid(),"alipay",mWriteUser.getMobile(),mWriteUser.getEmail()); 
		              }else if("qq".equals(mWriteUser.getOutsite())){
						  new  HttpInterfaceTask(getContext(),mBinderUsrListener).setMessage("正在绑定...请稍后").execute(HttpInterface.TASK_USER_BINDER_USER_STRING,
								  null, username,password,mWriteUser.getOusite_uid(),"qq", null, null);
					  }else if("sina".equals(mWriteUser.getOutsite())){
						  new  HttpInterfaceTask(getContext(),mBinderUsrListener).setMessage("正在绑定...请稍后").execute(HttpInterface.TASK_USER_BINDER_USER_STRING,
								  null, username,password,mWriteUser.getOusite_uid(),"sina", null, null);
					  }else if("wechat".equals(mWriteUser.getOutsite())){
						  new  HttpInterfaceTask(getContext(),mBinderUsrListener).setMessage("正在绑定...请稍后").execute(HttpInterface.TASK_USER_BINDER_USER_STRING,
								  null, username,password,mWriteUser.getOusite_uid(),"wechat", null, null);
					  }
		           	 
					}else{
					   showText("请输入密码");
					}		
				}else{
				  showText("请输入用户名");
			    }
		}
	    
	    /**
	     * 按下事件落在窗口范围之外时直接消费掉，其余交给父类处理
	     */
	    @Override
	     public boolean onTouchEvent(MotionEvent event) {
		     // Returning true for an outside press consumes it before Dialog's own handling, so
		     // touching outside does not cancel this dialog. Every other event goes to the
		     // superclass.
		     if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutOfBounds(activity, event)) {
				return true;
		    }
		   return super.onTouchEvent(event);
	    }
	    /** 判断event 是否是out 的动效范围
	     * @param context
	     * @param event
	     * @return
	     */
	    private boolean isOutOfBounds(Activity context, MotionEvent event) {
	    	final int x = (int) event.getX();
		   	final int y = (int) event.getY();
		    // The bounds are the host activity's decor view size widened by the window touch slop.
		    // Example: with width 1080 and slop 16, x = 1100 exceeds 1096 and counts as outside,
		    // while x = 1090 does not.
		    final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		    final View decorView = context.getWindow().getDecorView();
		    return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
					|| (y > (decorView.getHeight() + slop));
        }
	    /**
		 * 显示用户提示的对话 框
		 * @param context 上下文
		 * @param title 标题
		 * @param message 消息
		 * @param positive 肯定的按钮内容
		 * @param posListener 肯定按钮的事件
		 */
		public void showDialog(Activity context,String title,String message,String positive,DialogInterface.OnClickListener posListener){
			// This form shows no negative button and stays cancelable.
			showDialog(context, title, message, positive, posListener,null,null,true);
		}
		/**
		 * 显示用户提示的对话 框
		 * @param context 上下文
		 * @param title 标题
		 * @param message 消息
		 * @param positive 肯定的按钮内容
		 * @param posListener 肯定按钮的事件
		 * @param Negative 否定按钮内容
		 * @param negListener 否定按钮事件
		 * @param bol 是否给用户机会否决这一行为
		 */
		public void showDialog(Activity context,
				String title,String message,String positive,DialogInterface.OnClickListener posListener,String Negative,DialogInterface.OnClickListener negListener,boolean bol){
			// Any exception while building or showing the prompt is printed and swallowed, so a
			// failed prompt does not propagate to the network callback.
			try {
				Xs8_News_ShowMessage_Dialog tDialog = new Xs8_News_ShowMessage_Dialog(context);
				tDialog.setTitle(title);
				tDialog.setMessage(message);
				if(positive!=null) tDialog.setPositiveButton(positive, posListener);
				if(Negative!=null) tDialog.setNegativeButton(Negative, negListener);
				tDialog.setCancelable(bol);
				tDialog.showDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
}
