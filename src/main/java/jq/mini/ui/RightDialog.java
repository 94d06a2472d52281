package jq.mini.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A pop-up menu dialog placed beside the view it was opened from: after setContentView, setLayout
 * puts the dialog's window above or below the anchor (gravity TOP or BOTTOM) and its arrow under
 * the anchor's centre.
 */
public class RightDialog extends Dialog {

	public RightDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setLayout(WindowManager windowManager, Window parentWindow, View anchor, View arrow, View content,
			int gravity) {
		Window window = getWindow();
		if (window == null || anchor == null) {
			return;
		}
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP | Gravity.START;
		lp.x = 0;
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (content != null) {
			content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		}
		int contentHeight = content == null ? 0 : content.getMeasuredHeight();
		boolean above = gravity == Gravity.TOP && loc[1] - contentHeight > 0 || loc[1] + anchor.getHeight() + contentHeight > screenHeight;
		lp.y = above ? Math.max(0, loc[1] - contentHeight) : loc[1] + anchor.getHeight();
		window.setAttributes(lp);
		if (arrow != null) {
			arrow.setTranslationX(loc[0] + anchor.getWidth() / 2f - arrow.getWidth() / 2f);
		}
	}
}
