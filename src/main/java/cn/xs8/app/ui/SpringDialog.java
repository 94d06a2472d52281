package cn.xs8.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A menu dialog that drops from the top of the screen, or from just under the anchor view when one
 * is given.
 */
public class SpringDialog extends Dialog {

	public SpringDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setLayout(WindowManager windowManager, Window parentWindow, View anchor, View content) {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		if (anchor != null) {
			int[] loc = new int[2];
			anchor.getLocationOnScreen(loc);
			lp.y = loc[1] + anchor.getHeight();
		}
		window.setAttributes(lp);
	}
}
