/*
 * Builds one overlay up front, then attaches it to the given parent or detaches it. Being attached
 * is the only state, so show and dismiss can be called repeatedly without adding the overlay
 * twice.
 */
package com.ixlefen.library.widgets.loading;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Covers a FrameLayout (usually the window's decor view) with a dimmed layer and a spinner until
 * dismissed; the layer swallows touches meanwhile.
 */
public class LoadingHelper {
    private final FrameLayout parent;
    private final FrameLayout layer;

    public LoadingHelper(FrameLayout parent, boolean isNight) {
        this.parent = parent;
        // parent must not be null, because its context builds the layer and the spinner.
        layer = new FrameLayout(parent.getContext());
        // Night mode uses a darker dim (alpha 0x99 instead of 0x33) and a fainter spinner.
        layer.setBackgroundColor(isNight ? 0x99000000 : 0x33000000);
        // Being clickable makes the layer consume touches, so views under it can't be tapped.
        layer.setClickable(true);
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        if (isNight) {
            progressBar.setAlpha(0.6f);
        }
        layer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        if (layer.getParent() == null) {
            parent.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return layer.getParent() != null;
    }

    public void dismiss() {
        if (layer.getParent() != null) {
            parent.removeView(layer);
        }
    }
}
