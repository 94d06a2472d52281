/*
 * Shows a monthly-ticket voting dialog for one book, and shows a login dialog instead when no user
 * id is stored. startShow first fetches the user's ticket count. getUserTicketsListener opens the
 * dialog only when that count is nonzero, and writes the count into userTickets. On commit, check
 * compares the entered number against that displayed count. If it passes, a vote request goes out,
 * and getBallotResultListener reports the result and dismisses the dialog on success.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_Corver_Balloy_Explain;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserTicket;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

public class BallotDialog extends Dialog implements android.view.View.OnClickListener{

	private TextView userTickets;
	private EditText ticketNum;
	private String mBid;
	private Activity ctx;
	private String uid;
	/**
	 * The uid is read once here, so a login that happens after construction is not seen by this
	 * instance. The window spans the full width and wraps its height.
	 */
	public BallotDialog(final Activity context,String bid) {
		super(context, R.style.xs8_news_fullsreen_dialog);
		this.setContentView(R.layout.xs8_news_dialog_ballot);
		this.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);	
		mBid = bid;
		ctx = context;
		uid = GeneralUtil.getUid(ctx);
		initView();
	}

	/**
	 * Each click target is null-checked, so a layout that lacks one of them still inflates without
	 * failing.
	 */
	private void initView() {
		View othor = findViewById(R.id.xs8_news_dialog_content_other);
		if(null != othor){
			othor.setOnClickListener(this);
		}
		userTickets = (TextView) findViewById(R.id.xs8_news_user_ticket);
		ticketNum = (EditText) findViewById(R.id.xs8_news_dialog_tickets);
		View commit = findViewById(R.id.xs8_news_dialog_commit);
		if(null != commit){
			commit.setOnClickListener(this);
		}
		View ballot_explain = findViewById(R.id.xs8_news_dialog_ballot_explain);
		if(null != ballot_explain){
			ballot_explain.setOnClickListener(this);
		}
	}
	
	/**
	 * Call this instead of show(). The dialog becomes visible only after the ticket request
	 * succeeds with a nonzero count.
	 */
	public void startShow(){
		if(uid != null){
			new  HttpInterfaceTask(ctx,getUserTicketsListener).execute(HttpInterface.TASK_USER_MY_TICKETS_STRING,uid);
		}else{	
			LoginDialog ld = new LoginDialog(ctx,LoginDialog.BALLOY_DIALOG,mBid);		
			ld.setCanceledOnTouchOutside(true);
			ld.show();
		}
	}
	/**
	 * 获取用户月票接口
	 */
	HttpInterfaceListener getUserTicketsListener = new HttpInterfaceListener(){
		@Override
		public void onResult(BeanParent bean) {
			// The bean is cast to User, so this listener must only receive the response of the
			// my-tickets task.
			User user=(User)bean;
			if(user.isErr()){
				int err_code=user.getErr_code();
				if(err_code==-1||err_code==AppConfig.CODE_TIMEOUT_ONSER){
					ToastUtil.showToast("数据请求超时");
				}else{
					ToastUtil.showToast(user.getErr_msg());
				}
			}else{
				// The count is written after show() so the label is filled either way. If show()
				// throws, the exception is only printed.
				if(Integer.valueOf(user.getTicket()) != 0){
						try{
				        show();
						}catch(Exception e){
							e.printStackTrace();
						}
					userTickets.setText(user.getTicket());
				}else{
					ToastUtil.showToast("您当前没有月票");
				}
			}
		}	
	};
	
	/*
	 * 获取投票结果
	 */
	HttpInterfaceListener getBallotResultListener = new HttpInterfaceListener(){

		@Override
		public void onResult(BeanParent bean) {
			// The bean is cast to UserTicket, which matches the response of the vote task started
			// in onClick.
			UserTicket res=(UserTicket)bean;
			if(res.isErr()){
				int err_code=res.getErr_code();
				if(err_code==-1||err_code==AppConfig.CODE_TIMEOUT_ONSER){
					ToastUtil.showToast("数据请求超时");
				}else{
					ToastUtil.showToast(res.getErr_msg());
				}
			}else{
				ToastUtil.showToast("投票成功！");
				// The remaining count returned by the server replaces the displayed one. The
				// dialog is then dismissed only while the host activity is still alive.
				userTickets.setText(res.getTicket());
				if(null != ctx && !ctx.isFinishing()){
					dismiss();
				}
			}
		}
	
	};
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.xs8_news_dialog_commit){
			if(check()){
				new  HttpInterfaceTask(ctx,getBallotResultListener).execute(HttpInterface.TASK_USER_TICTKET_STRING,uid,mBid,ticketNum.getText().toString());
			}
		}else if(v.getId() == R.id.xs8_news_dialog_ballot_explain){
			// The gravity moves to the bottom before the explanation activity opens on top of the
			// dialog.
			this.getWindow().setGravity(Gravity.BOTTOM);
			Intent intent = new Intent(ctx,Xs8_News_Corver_Balloy_Explain.class);
			ctx.startActivity(intent);
		}else if(v.getId() == R.id.xs8_news_dialog_content_other){
			if(null != ctx && !ctx.isFinishing()){
				dismiss();
			}
		}
	}
	/**
	 * This relies on userTickets already holding the numeric count written by
	 * getUserTicketsListener. An empty input counts as 0.
	 */
	public boolean check(){
		boolean result = false;
		int userticket = Integer.valueOf(userTickets.getText().toString());
		String num = ticketNum.getText().toString();
		int ballot = 0;
		if(num !=null &&!(num.equals(""))){
			ballot = Integer.valueOf(ticketNum.getText().toString());
		}
		// Example: with 5 tickets, entering 3 returns true; entering 7 shows the not-enough toast;
		// an empty field shows the prompt; all of these except the first return false.
		if(ballot == 0){
			ToastUtil.showToast("请输入要投的月票数！");
		}else{
			if(ballot > userticket){
				ToastUtil.showToast("您的月票不足！");
			}else{
				result = true;
			}
		}
		return result;
	}
}
