/*
 * Declares one callback that takes an activity result and returns a boolean.
 */
package com.daltetix.login;

import android.content.Intent;

public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
