/*
 * Shows a screen that hosts a RegisterCountryCodeView inside the layout's container and closes
 * when the cancel text view is tapped. onCreate inflates the layout before calling initView,
 * because initView looks up views in it. The activity is its own click listener, and window focus
 * changes are also passed to AppMethodBeat.
 */
package com.daltetix.login;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltetix.base.BaseActivity;
import com.daltetix.login.registercountry.RegisterCountryCodeView;
import com.tencent.matrix.trace.core.AppMethodBeat;

/**
 * @description : 注册 -> 国家列表
 */
public class RegisterCountryCodeActivity extends BaseActivity implements View.OnClickListener {
    private RegisterCountryCodeView mCountryCodeView;
    private RelativeLayout mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.daltetix.R.layout.register_countrycode_activity);
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports the focus change to the Matrix trace library after the framework has handled it.
        AppMethodBeat.at(this, hasFocus);
    }

    private void initView() {
        mContainer = (RelativeLayout) findViewById(com.daltetix.R.id.mContainer);
        // The view is built once per activity instance and added to the container, which only
        // exists once setContentView has run.
        if (mCountryCodeView == null) {
            mCountryCodeView = new RegisterCountryCodeView(this);
        }
        mContainer.addView(mCountryCodeView);
        findViewById(R.id.mCancelTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mCancelTextView) {
            finish();
        }
    }

}
