/*
 * Lets callers set or clear one listener for activity results.
 */
package com.daltetix.base;

import com.daltetix.login.ActivityResultListener;

public interface HxActivityResultListener {
    void setActivityResultListener(ActivityResultListener activityResultListener);
    void removeActivityResultListener();
}
