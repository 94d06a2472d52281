/*
 * Lets the user pick a phone area code from a list and returns it to the calling activity.
 * onCreate builds the page, attaches a PhoneAreaAdapter to the list view and starts requestData,
 * whose callback fills the adapter with the beans PhoneAreaBean.parseData builds from the returned
 * JSONArray. A tap on a row puts that row's code into the result Intent under the key "code", sets
 * RESULT_OK and leaves through exitPage. The back arrow and the system back key use exitPage too,
 * so every exit plays the same slide-out animation.
 */
package com.ixlefen.ywlogin.ui.phone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.callbacks.DefaultYWCallback;
import com.ixlefen.ywlogin.ui.R;
import com.ixlefen.ywlogin.ui.teenager.TeenagerBaseActivity;
import com.ixlefen.ywlogin.ui.utils.StatusBarHelper;

import org.json.JSONArray;

public class PhoneAreaActivity extends TeenagerBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Created in onCreate before the list's click listener is set; the requestData callbacks and
     * onItemClick both read it.
     */
    private PhoneAreaAdapter phoneAreaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar styling is applied before setContentView. The navigation padding below needs
        // the inflated layout, so the two checks sit on either side of it.
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            StatusBarHelper.translucent(this, Color.WHITE);
            StatusBarHelper.setStatusBarLightMode(this);
        }
        setContentView(R.layout.ywlogin_phone_area);
        if (PhoneCodeConfig.getInstance().isImmersiveStatusBar()) {
            LinearLayout view_top_navigation = findViewById(R.id.ywlogin_view_top_navigation);
            int statusbarHeight = StatusBarHelper.getStatusbarHeight(this);
            // Top padding equal to the status bar height keeps the navigation bar from drawing
            // under the translucent status bar.
            view_top_navigation.setPadding(0, statusbarHeight, 0, 0);
        }
        findViewById(R.id.ywlogin_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });

        TextView title = findViewById(R.id.ywlogin_title);
        title.setText(R.string.ywlogin_phone_area_title);
        ListView listView = findViewById(R.id.ywlogin_listView);
        phoneAreaAdapter = new PhoneAreaAdapter(this, R.layout.ywlogin_item_phone_area);
        listView.setAdapter(phoneAreaAdapter);
        listView.setOnItemClickListener(this);
        requestData();
    }

    private void requestData() {
        YWLogin.getPhoneArea(new DefaultYWCallback() {

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                // On failure the adapter is given null instead of a parsed list; what it then
                // shows is decided by PhoneAreaAdapter.
                phoneAreaAdapter.setNewData(null);
            }

            @Override
            public void onGetPhoneArea(JSONArray areas) {
                super.onGetPhoneArea(areas);
                phoneAreaAdapter.setNewData(PhoneAreaBean.parseData(areas));
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    private void exitPage() {
        finish();
        overridePendingTransition(R.anim.ywlogin_slide_in_left, R.anim.ywlogin_slide_out_right);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (phoneAreaAdapter == null) {
            return;
        }
        // position indexes the adapter's data list, so this relies on getData holding the rows the
        // list view shows.
        PhoneAreaBean bean = phoneAreaAdapter.getData().get(position);
        Intent intent = new Intent();
        intent.putExtra("code", bean.code);
        setResult(RESULT_OK, intent);
        exitPage();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes each window focus change for this activity to Matrix's AppMethodBeat.
        AppMethodBeat.at(this, hasFocus);
    }

}
