/*
 * Dialog that spans the screen width and shows today's date above a SignCalendar with check-in
 * days marked. A constructor stores the date strings; onCreate inflates the layout, widens the
 * window, wires the cancel button, writes today's date, then hands the dates to addMarks. addMarks
 * normalises each date and passes the list to the calendar.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.global.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarDialog extends Dialog {
	 Context mContext;
	String[] dates;

	/**
	 * setWidth reads mContext; dates is read in onCreate.
	 */
	public CalendarDialog(Context context, String[] check_in_dates) {
		this(context);
		mContext = context;
		dates=check_in_dates;
	}
	
	public CalendarDialog(Context context) {
		super(context, R.style.xs8_news_fullsreen_dialog);
		mContext = context;
		// An empty array means the loop in addMarks does nothing when no dates are given; the
		// two-argument constructor replaces it right after this call.
		dates = new String[0];
	}

	protected CalendarDialog(Context context, boolean cancelable,DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_checkin_calendar);
		setWidth();
		getWindow().setWindowAnimations(R.style.aim_calendar_dialog); // 添加动画
		findViewById(R.id.imgbt_calendar_cancle).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		
		TextView tv_Date = (TextView) findViewById(R.id.calendar_tv_date);
		tv_Date.setText(getDate());
		try {
			addMarks(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加标记点
	 * 
	 * @param dates
	 * @throws ParseException 
	 */
	private void addMarks(String[] dates) throws ParseException {
		SignCalendar calendar = (SignCalendar) findViewById(R.id.calendar);
		List<String> datestring = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		int cyear = cal.get(Calendar.YEAR);
		int cmonth = cal.get(Calendar.MONTH) + 1;
		String year = cyear + "";
		String month = cmonth + "";
                for (int i = 0; i < dates.length; i++) {
			String day = dates[i];
			String result;
			// When AppConfig.TAG equals this value, each entry is read as a day of the current
			// month and both month and day are zero-padded, so day "5" in month 3 becomes
			// <year>-03-05; otherwise brackets and double quotes are stripped from the entry as
			// given.
			if (AppConfig.TAG==16711682) {
				result = year + "-" + (month.length() == 1 ? "0" + month : month) + "-" + (day.length() == 1 ? "0" + day : day);
			}else{
				result = day.replace("[", "").replace("]", "").replace("\"","");
			}
			datestring.add(result);
		}
		calendar.addMarks(datestring, 0);
	}
	
	   /** 设置dialog显示的宽度 */
       private void setWidth() {
               // The width comes from the default display of the window manager; only lp.width is
               // changed, so the height stays as the dialog style sets it.
               WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
               Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
               WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
               lp.width = d.getWidth(); // 宽度填充满屏
               getWindow().setAttributes(lp);
       }
 
	private String getDate() {
		// Formats today's date with the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new java.util.Date());
		return date;
	}
}
