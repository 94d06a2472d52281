/*
 * Message dialog with a title, body text, a checkbox and two buttons that stay hidden until given
 * a label. Each button can call a DialogInterface listener, a shared ICheckboxListener that also
 * receives the checkbox state, or both. The dialog cancels after each listener that runs.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;

import com.xs8.app.listener.ICheckboxListener;

public class Xs8_News_ShowMessage_Dialog extends Dialog implements android.view.View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private TextView tvShowMessageTitle;
	private TextView tvShowMessage;
	private LinearLayout llShowCheckBtn;
	private CheckBox checkbox;
	private Button btBackSay;
	private Button btDownloadUpdate;
	
	/**
	 * Mirrors the checkbox through onCheckedChanged, and is reported to the checkbox listener on
	 * each button click.
	 */
	private boolean isSelected = false;
	
	/**
	 * One listener serves both buttons; the last setCheckBoxButton call replaces it.
	 */
	ICheckboxListener checkboxListener;
	
	private Activity context;
	DialogInterface.OnClickListener btBackSayClickListener;
	DialogInterface.OnClickListener btDownloadUpdateClickListener;
	
	
	public Xs8_News_ShowMessage_Dialog(Activity context) {
		super(context);
		this.context = context;
		initView();
	}
	
	
	private void initView(){
		// Must come before setContentView, since a window feature can only be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_show_message_dialog);
		tvShowMessageTitle = (TextView)findViewById(R.id.more_show_message_dialog_tv_title);
		tvShowMessage = (TextView) findViewById(R.id.more_show_message_dialog_tv_show);
		llShowCheckBtn = (LinearLayout)findViewById(R.id.more_show_message_dialog_ll);
		checkbox = (CheckBox) findViewById(R.id.more_show_message_dialog_checkbox_show);
		btBackSay = (Button) findViewById(R.id.more_show_message_dialog_bt_back_say);
		// Both buttons start hidden; the setters reveal one only when given a non-empty label.
		btBackSay.setVisibility(View.GONE);
		btDownloadUpdate = (Button) findViewById(R.id.more_show_message_dialog_bt_download_update);
		btDownloadUpdate.setVisibility(View.GONE);
		
		btBackSay.setOnClickListener(this);
		btDownloadUpdate.setOnClickListener(this);
		
		checkbox.setOnCheckedChangeListener(this);
	}
	
	
	/**
	 * 得到屏幕宽度
	 */
	public static int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// Width in pixels comes from the application-wide resources, not from this dialog's
		// window.
		dm = Xs8_Application.getGlobeContext().getResources().getDisplayMetrics();
		return dm.widthPixels; 
	}
	
	
	/**
	 * @param item  设置showMessage展示的内容
	 */
	public void setMessage(String item){
		tvShowMessage.setText(item);
	}
	
	/**
	 * @param item 设置本dialog的标题
	 */
	public void setTitle(String item){
		tvShowMessageTitle.setText(item);
	}
	
	/**
	 * @param visible 参数可以是LinearLayout.VISIBLE：可见，LinearLayout.GONE：不可见
	 */
	public void setLayoutCheckBoxIsVisible(int visible){
		// Only the checkbox itself changes visibility; llShowCheckBtn around it keeps its own.
		checkbox.setVisibility(visible);
	}
	
	/**
	 * Null or empty text leaves the button hidden and the listener unset.
	 */
	public void setPositiveButton(String positive, DialogInterface.OnClickListener positiveListener) {
		if (positive != null && !"".equals(positive)) {
			btBackSay.setVisibility(View.VISIBLE);
			btBackSay.setText(positive);
			btBackSayClickListener = positiveListener;
			
		}
	}
	
	/**
	 * Same rule as setPositiveButton, applied to btDownloadUpdate.
	 */
	public void setNegativeButton(String positive, DialogInterface.OnClickListener positiveListener) {
		if (positive != null && !"".equals(positive)) {
			btDownloadUpdate.setVisibility(View.VISIBLE);
			btDownloadUpdate.setText(positive);
			btDownloadUpdateClickListener = positiveListener;
		}
	}
	
	public void onClick(View v) {
		if(v.getId() == R.id.more_show_message_dialog_bt_back_say){
			if(btBackSayClickListener != null){
				// The which argument is 0 for both buttons, so a listener shared by both cannot
				// tell them apart by it. If both kinds of listener are set, both are called, each
				// followed by cancel.
				btBackSayClickListener.onClick(this, 0);
				this.cancel();
			}
			if(checkboxListener != null){
				// Code 0 here and 1 for the other button tells the listener which was pressed,
				// along with the current checkbox state.
				checkboxListener.onCheckedListener(0, isSelected);
				this.cancel();
			}
			
		}else if(v.getId() == R.id.more_show_message_dialog_bt_download_update){
			if(btDownloadUpdateClickListener != null){
				btDownloadUpdateClickListener.onClick(this, 0);
				this.cancel();
			}
			if(checkboxListener != null){
				checkboxListener.onCheckedListener(1, isSelected);
				this.cancel();
			}
		}
	}


	/**
	 * activity已经结束时再调show会报错，提前判断一下。
	 */
	public void showDialog(){
		if(context!=null&&!context.isFinishing()){
			super.show();
		}
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
		if(ischecked){
			isSelected = true;
		}else{
			isSelected = false;
		}
	}


	/**
	 * type 0 labels btBackSay and any other type labels btDownloadUpdate. Either way the single
	 * checkboxListener is replaced, and an empty title changes nothing.
	 */
	public void setCheckBoxButton(int type, String title, ICheckboxListener listener) {
		if(!TextUtils.isEmpty(title)){
			if(type == 0){
				btBackSay.setVisibility(View.VISIBLE);
				btBackSay.setText(title);
				this.checkboxListener = listener;
			}else{
				btDownloadUpdate.setVisibility(View.VISIBLE);
				btDownloadUpdate.setText(title);
				this.checkboxListener = listener;
			}
		}
	}
	
	
	

	
}
