/*
 * Inflates the reader's last-page navigation layout into this LinearLayout. Only the constructor
 * that takes attributes, used when the view is inflated from XML, also attaches a click handler to
 * the ticket item that shows a short toast.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.comment.R;

public class LastPageSetView extends LinearLayout {
	/**
	 * Kept for the toast shown by the click handler.
	 */
	private Context mContext;

	public LastPageSetView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.xs8_reader_lastpage_set_nav, this);

	}

	public LastPageSetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.xs8_reader_lastpage_set_nav, this);

		// The layout must contain this id as a LinearLayout; otherwise the cast or the
		// setOnClickListener call throws.
		LinearLayout ticket = (LinearLayout) findViewById(R.id.xs8_reader_lastpage_ticket);
		ticket.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "safafa", Toast.LENGTH_SHORT).show();
			};
		});
	}
}
