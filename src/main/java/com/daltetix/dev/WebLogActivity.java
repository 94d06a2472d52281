/*
 * Screen for driving WebLogger by hand: it shows the logger's current status, lets the user
 * connect to a typed server address and send a typed message, and toggles two boolean settings.
 * The server address and both switch states are stored in QDConfig under string keys, so the
 * values entered here are put back into the views the next time the screen is created.
 */
package com.daltetix.dev;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.weblog.WebLogger;
import com.daltetix.R;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class WebLogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weblog);
        ((TextView) findViewById(R.id.status_tv)).setText(WebLogger.checkStatus());
        // An empty default means no address was saved yet, and in that case the field keeps its
        // layout text.
        String weblog = QDConfig.getInstance().GetSetting("WEBLOG_SERVER", "");
        if (!TextUtils.isEmpty(weblog)) {
            ((TextView) findViewById(R.id.server_et)).setText(weblog);
        }
        findViewById(R.id.connect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is read when the button is tapped, so edits made after the screen
                // opened are used. It is saved only after WebLogger.open returns, so if open
                // throws, the stored address stays as it was.
                String server = ((EditText) findViewById(R.id.server_et)).getText().toString();
                WebLogger.open(server);
                QDConfig.getInstance().SetSetting("WEBLOG_SERVER", server);
            }
        });
        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebLogger.send(((EditText) findViewById(R.id.msg_et)).getText().toString());
            }
        });
        Switch statistic_switch = findViewById(R.id.switch1);
        // Settings are stored as text, so only the exact string "true" checks the switch, and a
        // missing key falls back to "false".
        statistic_switch.setChecked("true".equals(QDConfig.getInstance().GetSetting("WEBLOG_STATISTIC_OPEN", "false")));
        // The listener is attached after setChecked, so restoring the saved state does not write
        // it back.
        statistic_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked + "" stores "true" or "false", which is the form setChecked above
                // reads back.
                QDConfig.getInstance().SetSetting("WEBLOG_STATISTIC_OPEN", isChecked + "");
            }
        });
        Switch auto_open_switch = findViewById(R.id.switch2);
        auto_open_switch.setChecked("true".equals(QDConfig.getInstance().GetSetting("WEBLOG_AUTO_OPEN", "false")));
        auto_open_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                QDConfig.getInstance().SetSetting("WEBLOG_AUTO_OPEN", isChecked + "");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports focus changes to the Matrix tracer's AppMethodBeat, as every activity in this
        // document does.
        AppMethodBeat.at(this, hasFocus);
    }
}
