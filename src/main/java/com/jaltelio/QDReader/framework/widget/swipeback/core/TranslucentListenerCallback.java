/*
 * Receives the boolean that TranslucentListener passes on from a proxied call.
 */
package com.jaltelio.QDReader.framework.widget.swipeback.core;

public interface TranslucentListenerCallback {
    public void onDrawComplete(boolean isOpaque);
}
