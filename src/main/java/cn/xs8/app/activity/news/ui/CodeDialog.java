/*
 * Captcha dialog: shows an image from CodeUtil and an input field, and on confirm compares the
 * trimmed input with CodeUtil's current code. A match calls the positive listener with which 0 and
 * leaves dismissal to it. A mismatch shows a toast, clears the field and draws a new image. The
 * cancel button calls the negative listener and then cancels, and tapping the image draws a new
 * one.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.CodeUtil;

public class CodeDialog extends Dialog implements android.view.View.OnClickListener {
	private Activity activity;
	private Button queding;
	private Button cancel;
	private TextView tvShowMessageTitle;
	private TextView tvShowMessage;
	DialogInterface.OnClickListener btBackSayClickListener;
	DialogInterface.OnClickListener btDownloadUpdateClickListener;
	private ImageView iv;
	private EditText et;
	public CodeDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// Views are bound in the constructor, so the setters below can be called before the dialog
		// is shown.
		initView();
	}

	private void initView() {
		// The no-title feature has to be requested before setContentView adds content to the
		// window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.xs8_news_login_code);
		queding = (Button) findViewById(R.id.xs8_news_code_yes);
		cancel = (Button) findViewById(R.id.xs8_news_code_cancle);
		iv = (ImageView) findViewById(R.id.xs8_news_loging_user);
		et = (EditText) findViewById(R.id.xs8_news_loging_pass);
		tvShowMessageTitle = (TextView) findViewById(R.id.more_show_message_dialog_tv_title);
		tvShowMessage = (TextView) findViewById(R.id.more_show_message_dialog_tv_show);
		iv.setImageBitmap(CodeUtil.getInstance().createBitmap());
		iv.setOnClickListener(this);
		cancel.setOnClickListener(this);
		queding.setOnClickListener(this);
	}

	public void setMessage(String message) {
		tvShowMessage.setText(message);
		tvShowMessage.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		tvShowMessageTitle.setText(title);
	}

	public void setPositiveButton(String positive, DialogInterface.OnClickListener posListener) {
		// A null or empty label is ignored together with its listener.
		if ((positive != null) && (!"".equals(positive))) {
			queding.setText(positive);
			btBackSayClickListener = posListener;
		}
	}

	public void setNegativeButton(String positive, DialogInterface.OnClickListener posListener) {
		if ((positive != null) && (!"".equals(positive))) {
			cancel.setText(positive);
			btDownloadUpdateClickListener = posListener;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.xs8_news_code_yes) {
			// Without a positive listener the input is not checked at all.
			if (btBackSayClickListener != null) {
				String code = et.getText().toString().trim();
				if (code.equals(CodeUtil.getInstance().getCode())) {
					btBackSayClickListener.onClick(this, 0);
				} else {
					ToastUtil.showToast("验证码错误！");
					et.setText("");
					iv.setImageBitmap(CodeUtil.getInstance().createBitmap());
				}
			}
		} else if (v.getId() == R.id.xs8_news_code_cancle) {
			// The dialog is cancelled only when a negative listener has been set.
			if (btDownloadUpdateClickListener != null) {
				btDownloadUpdateClickListener.onClick(this, 0);
				cancel();
			}
		}else if(v.getId() == R.id.xs8_news_loging_user){
			iv.setImageBitmap(CodeUtil.getInstance().createBitmap());
		}
	}


	public void showDialog() {
		// Show is skipped for a finishing activity, so no window is added to an activity that is
		// going away.
		if (activity != null && (!activity.isFinishing())) {
			super.show();
		}
	}
}
