/*
 * Contract for colouring the helper's mask view, and for clearing it and then signalling the
 * handle.
 */
package com.jaltelio.QDReader.component.app;

import android.widget.FrameLayout;

public interface OverlayThemeTransformer {
    void updateOverlayColor(FrameLayout maskView, int color, boolean animate);

    void removeOverlayColor(FrameLayout maskView, boolean animate, OverlayThemeHelper.Handle handle);
}
