/*
 * Shows the phone binding page, with a skip action, an auto-bind button and a link to bind a
 * different number. onCreate sets up the optional immersive status bar and looks up the page's
 * views. It then registers the back, skip, auto-bind and other-phone views with
 * ClickUtils.applyGlobalDebouncing so their taps reach onClick, and calls showAppIcon and
 * initRequest. onClick sends back and skip through onBackPressed, which closes the page with a
 * slide to the right, and opens PhoneCodeActivity with a slide in from the right for another
 * number.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.teenager.TeenagerBaseActivity;
import com.ixlefen.ywlogin.ui.utils.ClickUtils;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;

public class PhoneAutoBindActivity extends TeenagerBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same order as the area page: status bar styling goes before setContentView, and the
        // navigation padding goes after it because that needs the inflated layout.
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_phone_auto_bind);
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            LinearLayout view_top_navigation = findViewById(R.id.ywlogin_view_top_navigation);
            int statusbarHeight = StatusBarHelper.getStatusbarHeight(this);
            view_top_navigation.setPadding(0, statusbarHeight, 0, 0);
        }
        ImageView ywlogin_back = findViewById(R.id.ywlogin_back);
        TextView title = findViewById(R.id.ywlogin_title);
        title.setText(R.string.ywlogin_phone_bind);
        View ywlogin_skip = findViewById(R.id.ywlogin_skip);
        // The skip view is made visible here instead of relying on its visibility in the layout.
        ywlogin_skip.setVisibility(View.VISIBLE);

        ImageView ywlogin_appIcon = findViewById(R.id.ywlogin_appIcon);

        TextView ywlogin_phone = findViewById(R.id.ywlogin_phone);
        TextView ywlogin_autoBindPhone = findViewById(R.id.ywlogin_autoBindPhone);
        TextView ywlogin_useOtherPhone = findViewById(R.id.ywlogin_useOtherPhone);
        CheckBox ywlogin_agreementCheckBox = findViewById(R.id.ywlogin_agreementCheckBox);
        TextView ywlogin_agreementContent = findViewById(R.id.ywlogin_agreementContent);
        // Only these four views are routed to onClick; the other views looked up above get no
        // click handler here.
        ClickUtils.applyGlobalDebouncing(new View[]{ywlogin_back, ywlogin_skip, ywlogin_autoBindPhone, ywlogin_useOtherPhone}, this);

        showAppIcon(ywlogin_appIcon);
        initRequest();
    }

    private void initRequest() {

    }

    private void showAppIcon(ImageView ywlogin_appIcon) {
    }

    /**
     * Both the back arrow and skip come through here, so both end with the same exit animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ywlogin_back) {
            onBackPressed();
        } else if (id == R.id.ywlogin_skip) {
            onBackPressed();
        } else if (id == R.id.ywlogin_autoBindPhone) {
            onAutoBindPhone();
        } else if (id == R.id.ywlogin_useOtherPhone) {
            // Started without asking for a result and without finishing, so this page stays in the
            // back stack beneath PhoneCodeActivity.
            startActivity(new Intent(this, PhoneCodeActivity.class));
            overridePendingTransition(R.anim.ywlogin_slide_in_right, R.anim.ywlogin_slide_out_left);
        }
    }

    private void onAutoBindPhone() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Passes each window focus change for this activity to Matrix's AppMethodBeat.
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }

}
