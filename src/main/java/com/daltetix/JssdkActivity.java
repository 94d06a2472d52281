/*
 * Opens a fixed web page through Navigator and finishes at once, so it never shows a layout of its
 * own.
 */
package com.daltetix;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.daltetix.base.BaseActivity;
import com.daltetix.util.Navigator;

public class JssdkActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Navigator.to(this, "https://static.example/jssdk/3.1.1/test.html");
        finish();
    }
}
