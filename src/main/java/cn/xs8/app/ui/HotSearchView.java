/*
 * Each adapter change rebuilds every tag view through fill. onMeasure wraps the tags into rows to
 * find the height, and onLayout repeats the same wrapping to place them. The two loops must stay
 * identical so that positions match the measured sizes.
 */
package cn.xs8.app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;

/**
 * The hot search tags: the adapter's views laid out left to right, wrapping to new rows; a tap on
 * one goes to the OnTagClickListener with its position.
 */
public class HotSearchView extends ViewGroup {

	public interface OnTagClickListener {
		void onItemClick(HotSearchView parent, View view, int position);
	}

	private BaseAdapter adapter;
	private OnTagClickListener listener;
	private final int gap;
	/**
	 * Registered on the current adapter, so any data change or invalidation rebuilds every tag.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HotSearchView(Context context) {
		this(context, null);
	}

	public HotSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An 8 dp gap, e.g. 12 px at density 1.5, separates tags within a row and rows from each
		// other.
		gap = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(BaseAdapter adapter) {
		// Unregisters from the old adapter first, so its later changes no longer rebuild this
		// view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	/** Fades the tags in (after they were shuffled). */
	public void loadAnimation() {
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(400);
		startAnimation(fade);
	}

	private void fill() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			// No convertView is passed, so each rebuild creates fresh views. The listener field is
			// read at click time, so a later setOnTagClickListener still applies to existing tags.
			final View tag = adapter.getView(i, null, this);
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(HotSearchView.this, tag, position);
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			measureChild(c, widthMeasureSpec, heightMeasureSpec);
			// Wraps when the tag would cross the right padding, but never on a row's first tag, so
			// a tag wider than the view sits alone on its own row.
			if (x + c.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			x += c.getMeasuredWidth() + gap;
			rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
		}
		// Height is the bottom of the last row plus padding, limited by the parent's spec; e.g.
		// two 40 px rows with the 8 px gap and no padding give 88.
		setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (x + c.getMeasuredWidth() > width - getPaddingRight() && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + gap;
				rowHeight = 0;
			}
			c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
			x += c.getMeasuredWidth() + gap;
			rowHeight = Math.max(rowHeight, c.getMeasuredHeight());
		}
	}
}
