package cn.xs8.app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * The days of one month in a 7-column grid (6 weeks, Sunday first, blanks around the month). The
 * month is today's moved by jumpYear and jumpMonth; the days in signedDays (day numbers as text)
 * are marked. Start and end positions count the week-name row above the grid (7 cells).
 */
public class CalendarAdapter extends BaseAdapter {

	private static final int CELLS = 42;
	private static final int HEADER = 7;

	private final Context context;
	private final List<String> signedDays;
	private final int showYear;
	private final int showMonth;
	private final int firstIndex;
	private final int daysInMonth;

	public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c,
			int day_c, List<String> signedDays) {
		this.context = context;
		this.signedDays = signedDays;
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year_c + jumpYear, month_c - 1, 1);
		cal.add(Calendar.MONTH, jumpMonth);
		showYear = cal.get(Calendar.YEAR);
		showMonth = cal.get(Calendar.MONTH) + 1;
		firstIndex = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	public int getStartPositon() {
		return HEADER + firstIndex;
	}

	public int getEndPosition() {
		return HEADER + firstIndex + daysInMonth - 1;
	}

	/** "day.signed" of the cell, e.g. "5.1" for a signed 5th; "" outside the month. */
	public String getDateByClickItem(int position) {
		int day = position - firstIndex + 1;
		if (day < 1 || day > daysInMonth) {
			return "";
		}
		return day + "." + (isSigned(day) ? 1 : 0);
	}

	private boolean isSigned(int day) {
		return signedDays != null && signedDays.contains(String.valueOf(day));
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return getDateByClickItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int day = position - firstIndex + 1;
		boolean inMonth = day >= 1 && day <= daysInMonth;
		tv.setText(inMonth ? String.valueOf(day) : "");
		tv.setTextColor(inMonth && isSigned(day) ? Color.WHITE : Color.DKGRAY);
		tv.setBackgroundColor(inMonth && isSigned(day) ? Color.rgb(0xE0, 0x55, 0x55) : Color.TRANSPARENT);
		return tv;
	}
}
