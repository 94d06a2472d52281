/*
 * Builds its layout in code: a centred vertical LinearLayout with 16dp padding, holding a spinner
 * above a message. getInstance returns a new dialog on each call, not a shared one. Both dismiss
 * methods go through dismissWithNote. It hides the spinner, shows the note, and closes the dialog
 * one second later on the main thread if it is still showing.
 */
package cn.xs8.app.reader.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading dialog with a spinner and a message; it can close with a short success or failure
 * note.
 */
public class LoadingProgress extends Dialog {

	private static final long NOTE_MS = 1000;

	private final TextView message;
	private final ProgressBar spinner;
	private int spinnerType;

	private LoadingProgress(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		// Converts 16dp to pixels: at density 2.0, 16 * 2 gives 32 px, and the cast drops any
		// fraction.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);
		spinner = new ProgressBar(context);
		root.addView(spinner);
		message = new TextView(context);
		root.addView(message);
		setContentView(root);
	}

	public static LoadingProgress getInstance(Context context) {
		return new LoadingProgress(context);
	}

	public void setMessage(String text) {
		message.setText(text);
	}

	/** The spinner's style: 0 none shown, any other value the round spinner. */
	public void setSpinnerType(int type) {
		spinnerType = type;
		spinner.setVisibility(type == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
	}

	public int getSpinnerType() {
		return spinnerType;
	}

	public void dismissWithSuccess(String text) {
		dismissWithNote(text);
	}

	public void dismissWithFailure(String text) {
		dismissWithNote(text);
	}

	private void dismissWithNote(String text) {
		spinner.setVisibility(android.view.View.GONE);
		message.setText(text);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				// The check skips dismiss when the dialog was already closed during the one-second
				// wait.
				if (isShowing()) {
					dismiss();
				}
			}
		}, NOTE_MS);
	}
}
