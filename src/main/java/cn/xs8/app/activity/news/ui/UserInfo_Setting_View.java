/*
 * Both constructors attach the same layout and fetch the same four children, so a row built in
 * code or from XML ends up with the same views. Each setter writes straight into one of those
 * cached children.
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

/**
 * Row view that inflates xs8_news_userinfo_view into itself; the setters use the child views
 * looked up in the constructors.
 */
public class UserInfo_Setting_View extends RelativeLayout
{

	private TextView tv_title;
	private TextView tv_num;
	private ImageView redpoint,icon;
	
	public UserInfo_Setting_View(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.xs8_news_userinfo_view, this);
		tv_title = (TextView) findViewById(R.id.xs8_news_userinfo_view_title);
		tv_num = (TextView) findViewById(R.id.xs8_news_userinfo_view_account);
		redpoint = (ImageView) findViewById(R.id.xs8_news_userinfo_view_redpoint);
		icon = (ImageView) findViewById(R.id.xs8_news_userinfo_view_icon);
	}

	/**
	 * This constructor is used when the row is declared in an XML layout. The attrs go only to the
	 * RelativeLayout superclass.
	 */
	public UserInfo_Setting_View(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.xs8_news_userinfo_view, this);
		
		tv_title = (TextView) findViewById(R.id.xs8_news_userinfo_view_title);
		tv_num = (TextView) findViewById(R.id.xs8_news_userinfo_view_account);
		redpoint = (ImageView) findViewById(R.id.xs8_news_userinfo_view_redpoint);
		icon = (ImageView) findViewById(R.id.xs8_news_userinfo_view_icon);
		
	}
	
	/**
	 * Null or empty text is ignored, so the title keeps whatever the layout or an earlier call
	 * set. This method cannot clear it.
	 */
	public void setTextTitle(String text){
		if(!TextUtils.isEmpty(text)){
			tv_title.setText(text);
		}
	}
	
	public void setIcon(int rsid){
		icon.setImageResource(rsid);
	}
	
	/**
	 * The argument goes straight to setTextColor, so it must be a packed ARGB color value rather
	 * than a color resource id.
	 */
	public void setTextAccountColor(int id)
	{
		tv_num.setTextColor(id);
	}
	
	/**
	 * As with the title, null or empty input leaves the account text unchanged.
	 */
	public void setTextAccount(String s){
		if(!TextUtils.isEmpty(s)){
			tv_num.setText(s);
		}
	}
	
	/**
	 * false uses GONE rather than INVISIBLE, so the red point gives up its layout space while
	 * hidden.
	 */
	public void setRedPointVisiable(boolean b){
		redpoint.setVisibility(b ? View.VISIBLE : View.GONE);
	}
	
	
	
	
}
