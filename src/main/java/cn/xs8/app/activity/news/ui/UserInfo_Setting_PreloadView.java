/*
 * A settings row composed of a title, an account or count text, an icon and a red-dot marker,
 * inflated from one layout into this RelativeLayout. Both constructors inflate the layout and look
 * up the same four child views, so every setter works whether the view is built in code or from
 * XML.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

public class UserInfo_Setting_PreloadView extends RelativeLayout {
	private TextView tv_title;
	private ImageView redpoint;
	private TextView tv_num;
	private ImageView icon;
	/**
	 * Inflates with this view as the parent, so the layout's children attach directly to the row.
	 */
	public UserInfo_Setting_PreloadView(Context context) {
		super(context);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.xs8_news_userinfo_preloadview, this);
		tv_title=(TextView) findViewById(R.id.xs8_news_userinfo_preview_title);
		tv_num=(TextView) findViewById(R.id.xs8_news_userinfo_preview_account);
		redpoint=(ImageView) findViewById(R.id.xs8_news_userinfo_preview_redpoint);
		icon=(ImageView) findViewById(R.id.xs8_news_userinfo_preview_icon);
	}
	
	/**
	 * Used when the row is declared in an XML layout; it performs the same inflation and lookups
	 * as the code constructor.
	 */
	public UserInfo_Setting_PreloadView(Context context,AttributeSet attrs) {
		super(context,attrs);
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.xs8_news_userinfo_preloadview, this);
		tv_title=(TextView) findViewById(R.id.xs8_news_userinfo_preview_title);
		tv_num=(TextView) findViewById(R.id.xs8_news_userinfo_preview_account);
		redpoint=(ImageView) findViewById(R.id.xs8_news_userinfo_preview_redpoint);
		icon=(ImageView) findViewById(R.id.xs8_news_userinfo_preview_icon);
	}
	
	
	/**
	 * A null or empty title is ignored, so the existing text stays visible.
	 */
	public  void setTextTitle(String title){
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
	}
	
	public void setIcon(int rsid){
		icon.setImageResource(rsid);
	}
	
	/**
	 * Passes the int straight to setTextColor, which reads it as a packed ARGB color.
	 */
	public void setTextAccountColor(int rsid){
		tv_num.setTextColor(rsid);
	}
	
	/**
	 * A null or empty value is ignored, leaving the previous text in place.
	 */
	public void  setTextAccount(String num){
		if (!TextUtils.isEmpty(num)) {
			tv_num.setText(num);
		}
	}
	
	/**
	 * Hiding uses GONE, so the red dot gives up its layout space instead of leaving a gap.
	 */
	public void setRedPointVisiable(boolean isVisiable){
		redpoint.setVisibility(isVisiable?View.VISIBLE:View.GONE);
	}
	
}
