/*
 * A full-width dialog anchored to the bottom of the screen that offers two choices. Tapping either
 * one calls the matching IHeadImageListener method and then closes the dialog. The dialog can be
 * closed with the back key or by touching outside it.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import app.comment.R;

import com.xs8.app.listener.IHeadImageListener;

public class HeadImageDialog extends Dialog implements
android.view.View.OnClickListener {
	private TextView image_native;
	private TextView image_photo;
	private IHeadImageListener listener;
	private Context ctx;
	
	public HeadImageDialog(Context context) {
		super(context, R.style.xs8_news_userinfo_dialog);
		this.setContentView(R.layout.xs8_news_userinfo_dialog);

		this.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		ctx=context;
		initView();
		setCancelable(true);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);//设置对话框位置
		setCanceledOnTouchOutside(true);
	}

	private void initView() {
	
		image_native=(TextView) findViewById(R.id.xs8_news_userinfo_dialog_native);
		image_photo=(TextView) findViewById(R.id.xs8_news_userinfo_dialog_photo);
		image_native.setOnClickListener(this);
		image_photo.setOnClickListener(this);
	
	}
	/**
	 * Must be called before the user taps an option, because onClick calls the listener without a
	 * null check.
	 */
	public void setPhotoListener(IHeadImageListener l){
		this.listener=l;
		
	}
	@Override
	public void onClick(View v) {
		// The listener is called before dismiss(), so the callback runs while the dialog is still
		// showing.
		if (v.getId()==R.id.xs8_news_userinfo_dialog_native) {
			listener.onfromNative();
			dismiss();
		}else if(v.getId()==R.id.xs8_news_userinfo_dialog_photo){
			listener.onfromPhto();
			dismiss();
		}
	}
	
	
	
	
	
}
