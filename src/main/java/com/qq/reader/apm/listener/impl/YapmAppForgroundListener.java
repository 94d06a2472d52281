/*
 * Implements the foreground-state callback with an empty body, so every state change is accepted
 * and ignored.
 */
package com.qq.reader.apm.listener.impl;

import com.qq.reader.apm.listener.IAppForeground;

public class YapmAppForgroundListener implements IAppForeground {
    @Override
    public void onStateChanged(boolean isForeground) {
    }
}
