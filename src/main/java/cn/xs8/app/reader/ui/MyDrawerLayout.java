/*
 * Changes a DrawerLayout so that a touch while the left drawer is open or visible closes the
 * drawers and is consumed. It also refuses drag-and-drop in its early phases and reports that
 * padding offsets are required.
 */
package cn.xs8.app.reader.ui;

import android.content.Context;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;

public class MyDrawerLayout  extends DrawerLayout {

	public MyDrawerLayout(Context context) {
		this(context, null);
	}

	public MyDrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean isPaddingOffsetRequired() {
		return true;
	}

	/**
	 * While the left drawer is visible or open, returns true so this layout intercepts hover
	 * events instead of its children.
	 */
	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		if (isDrawerVisible(Gravity.LEFT) || isDrawerOpen(Gravity.LEFT)) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				closeDrawers();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				closeDrawers();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Does not call super, so the base DrawerLayout touch handling is skipped. When the left
	 * drawer is not shown, any drawer is still closed and false is returned, leaving the event
	 * unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isDrawerVisible(Gravity.LEFT) || isDrawerOpen(Gravity.LEFT)) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				closeDrawers();
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				closeDrawers();
			}
			return true;
		} else {
			closeDrawers();
			return false;
		}
	}

	/**
	 * Returning false for ACTION_DRAG_STARTED means this view gets no further events from that
	 * drag operation.
	 */
	@Override
	public boolean onDragEvent(DragEvent event) {

		if (event.getAction() == DragEvent.ACTION_DRAG_STARTED
				|| event.getAction() == DragEvent.ACTION_DRAG_ENTERED
				|| event.getAction() == DragEvent.ACTION_DRAG_LOCATION) {
			return false;
		}
		return true;
	}
}
