/*
 * Builds a no-title dialog with a title, an HTML-rendered message and two buttons that start
 * hidden. The constructor inflates the views and shows the dialog at once, so callers set the
 * title, message and buttons on a dialog that is already visible. A button becomes visible only
 * when it gets non-empty text. Its stored listener is then called from the one shared onClick
 * handler.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.comment.R;

/**
 * Dialog showing a title, an HTML message and up to two optional buttons
 */
public class Xs8_News_Single_ShowMessage_Dialog extends Dialog implements android.view.View.OnClickListener{
	
	private Button btBackSay,btDownloadUpdate;
	private TextView tvShowMessageTitle,tvShowMessage;
	
	/**
	 * These stay null until the matching set method receives non-empty text, and onClick skips a
	 * null listener.
	 */
	DialogInterface.OnClickListener btBackSayClickListener,btDownloadUpdateClickListener;
	
	public Xs8_News_Single_ShowMessage_Dialog(Context context) {
        super(context);
        initView();
        // This runs after initView, so the content view exists before the dialog appears.
        show();
    }

	/**
	 * 初始化
	 */
	private void initView() { 
		// This must come before setContentView, because the platform rejects a window feature
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sinle_show_message_dialog);
		
		tvShowMessageTitle = (TextView) findViewById(R.id.more_show_message_dialog_tv_title);
		tvShowMessage = (TextView) findViewById(R.id.more_show_message_dialog_tv_show);
		btBackSay = (Button) findViewById(R.id.more_show_message_dialog_bt_back_say);
		btBackSay.setVisibility(View.GONE);
		btDownloadUpdate = (Button) findViewById(R.id.more_show_message_dialog_bt_download_update);
		btDownloadUpdate.setVisibility(View.GONE);
		btBackSay.setOnClickListener(this);
		btDownloadUpdate.setOnClickListener(this);
	}
	
	public void setMessage(String message){
		tvShowMessage.setText(Html.fromHtml(message));
	}
	
	public void setTitle(String title){
		tvShowMessageTitle.setText(Html.fromHtml(title));
	}

	/**
	 * Shows the first button with the given text; ignored when the text is empty
	 */
	public void setPositiveButton(String positive,DialogInterface.OnClickListener posListener){
		if(positive != null && !"".equals(positive)){
			btBackSay.setVisibility(View.VISIBLE);
			btBackSay.setText(positive);
			// A null listener is stored as given, which leaves the button visible but doing
			// nothing when tapped.
			btBackSayClickListener = posListener;
		}
    }
	
	/**
	 * Shows the second button with the given text; ignored when the text is empty
	 */
	public void setNegativeButton(String positive,DialogInterface.OnClickListener posListener){
		if(positive != null && !"".equals(positive)){
			btDownloadUpdate.setVisibility(View.VISIBLE);
			btDownloadUpdate.setText(positive);
			btDownloadUpdateClickListener = posListener;
		}
    }

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.more_show_message_dialog_bt_back_say){
			if(btBackSayClickListener != null){
				// Both buttons pass which = 0, so a listener shared by both cannot tell them apart
				// by that argument.
				btBackSayClickListener.onClick(this, 0);
			}
		}else if(v.getId() == R.id.more_show_message_dialog_bt_download_update){
			if(btDownloadUpdateClickListener != null){
				btDownloadUpdateClickListener.onClick(this, 0);
			}
		}
	}
	
	
	
}
