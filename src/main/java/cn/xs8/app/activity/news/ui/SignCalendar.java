/*
 * Draws the current month as a calendar: a header row of weekday names starting on Sunday, then
 * the days in a 7-column grid. A filled circle is drawn behind each day whose "yyyy-MM-dd" text is
 * among the marked dates. Marks only build up, and each addMarks call redraws the view.
 */
package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This month as a 7-column grid (Sunday first) with the marked days (yyyy-MM-dd) filled.
 */
public class SignCalendar extends View {

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	/**
	 * Dates match only as exact strings: a four-digit year, with the month and day padded to two
	 * digits. Duplicate dates collapse into one entry.
	 */
	private final Set<String> marks = new HashSet<String>();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SignCalendar(Context context) {
		this(context, null);
	}

	public SignCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		text.setColor(Color.DKGRAY);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		mark.setColor(Color.rgb(0xE0, 0x55, 0x55));
	}

	/** Marks the given dates; the id tells mark kinds apart and is not drawn differently. */
	public void addMarks(List<String> dates, int id) {
		marks.addAll(dates);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		cal.set(year, month, 1);
		// The column of day 1 runs from 0 for Sunday to 6 for Saturday. A month that starts on a
		// Wednesday gives 3, so day 1 sits in column 3.
		int first = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		float cw = getWidth() / 7f;
		// The height is split into 7 rows: one header row plus up to six weeks.
		float ch = getHeight() / 7f;
		for (int i = 0; i < 7; i++) {
			canvas.drawText(WEEK[i], cw * i + cw / 2, ch * 0.65f, text);
		}
		for (int d = 1; d <= days; d++) {
			// The cell index counts from the first grid row after the header. For example, with
			// first 3, day 10 is cell 12: column 5, and grid row 2 once the header row is added.
			int cell = first + d - 1;
			float cx = cw * (cell % 7) + cw / 2;
			float cy = ch * (cell / 7 + 1) + ch / 2;
			if (marks.contains(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, d))) {
				canvas.drawCircle(cx, cy, Math.min(cw, ch) * 0.4f, mark);
			}
			// The text is lowered by a third of its size so the digits sit roughly centred on cy.
			canvas.drawText(String.valueOf(d), cx, cy + text.getTextSize() / 3, text);
		}
	}
}
