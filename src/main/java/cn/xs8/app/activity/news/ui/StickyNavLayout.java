package cn.xs8.app.activity.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout whose last child (the content) is as tall as the layout itself, so the views
 * above it scroll away and the content stays; the page that holds it names its scrolling view
 * through OnActionScrollableCallback.
 */
public class StickyNavLayout extends LinearLayout {

	public interface OnActionScrollableCallback {
		ViewGroup onActionScrollable();
	}

	public StickyNavLayout(Context context) {
		this(context, null);
	}

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			getChildAt(getChildCount() - 1).getLayoutParams().height = getMeasuredHeight();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
