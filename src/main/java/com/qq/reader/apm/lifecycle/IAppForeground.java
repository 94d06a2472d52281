/*
 * Listener told true when the app comes to the foreground and false when it goes to the
 * background.
 */
package com.qq.reader.apm.lifecycle;

public interface IAppForeground {

    public void onStateChanged(boolean isForeground);

}
