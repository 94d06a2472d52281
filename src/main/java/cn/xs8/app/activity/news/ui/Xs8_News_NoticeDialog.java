/*
 * A dialog with no window title, built from dialog_notice, holding a title, a message and a
 * confirm button that starts hidden. setPositiveButton reveals the button and stores its listener;
 * onClick forwards a tap with which = 0 and then cancels the dialog. showDialog shows it only
 * while the owning activity is not finishing.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;

public class Xs8_News_NoticeDialog extends Dialog implements View.OnClickListener {

	private TextView Dialog_title, content;
	private Button commit;
	private Activity context;

	public Xs8_News_NoticeDialog(Activity context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// This must come before setContentView, because Android refuses window features requested
		// after content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_notice);
		Dialog_title = (TextView) findViewById(R.id.notice_dialog_tv_title);
		content = (TextView) findViewById(R.id.notice_dialog_content);
		commit = (Button) findViewById(R.id.notice_dialog_commit);
		// The button stays hidden until setPositiveButton receives a non-empty label.
		commit.setVisibility(View.GONE);
		commit.setOnClickListener(this);
	}

	/**
	 * Uses the application context's display metrics, so the result does not depend on any dialog
	 * instance.
	 */
	public static int getScreenWidth() {
		final Context context = Xs8_Application.getGlobeContext();
		new DisplayMetrics();
		return  context.getResources().getDisplayMetrics().widthPixels;
	}

	public void setMessage(String message) {
		content.setText(message);
	}

	public void setTitle(String title) {
		Dialog_title.setText(title);
	}

	/** 确定自定义 */
	DialogInterface.OnClickListener btBackSayClickListener;

	public void setPositiveButton(String positive,
			DialogInterface.OnClickListener posListener) {
		// A null or empty label leaves the button hidden and the stored listener unchanged.
		if (positive != null && !"".equals(positive)) {
			commit.setVisibility(View.VISIBLE);
			commit.setText(positive);
			this.btBackSayClickListener = posListener;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.notice_dialog_commit) {
			// With no listener stored, tapping the button does not close the dialog.
			if (btBackSayClickListener != null) {
				btBackSayClickListener.onClick(this, 0);
				this.cancel();
			}
		}
	}

	public void showDialog() {
		if (context != null && !context.isFinishing())
			super.show();
	}
}
