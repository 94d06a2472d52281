/*
 * Builds a loading dialog in code, with a centred vertical column holding an image from the given
 * resource above the message text. Touches outside the dialog do not cancel it. Each time it is
 * shown, the image's drawable is started if it can animate.
 */
package cn.xs8.app.activity.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A loading dialog: an animated drawable (started when shown) over a message.
 */
public class CustomProgressDialog extends Dialog {

	private final ImageView image;

	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		// 16 dp becomes pixels through the screen density, so a density of 2.0 gives 32 px of
		// padding on every side.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		image = new ImageView(context);
		image.setImageResource(animRes);
		root.addView(image);
		TextView text = new TextView(context);
		text.setText(message);
		root.addView(text);
		setContentView(root);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		// The animation is started only after super.show(), so it runs once the dialog is up. A
		// drawable that cannot animate is left as a still image.
		Drawable d = image.getDrawable();
		if (d instanceof Animatable) {
			((Animatable) d).start();
		}
	}
}
