/*
 * Screen shown after a crash, offering restart, feedback or exit, each handled by one click
 * switch. Restart asks QDCrashManager for the activity class stored in this screen's launching
 * intent and restarts the app with it, but if no class is found it just closes. Feedback opens the
 * in-app browser on a fixed help page under the "Url" extra. Every button ends by finishing this
 * screen.
 */
package com.jaltelio.QDReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.QDCrashManager;
import com.daltetix.webview.common.ui.BrowserActivity;

public class QDCrashHandleActivity extends Activity implements View.OnClickListener {
    
    private TextView restartButton;
    private TextView feedbackButton;
    private TextView exitButton;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.crash_handle_activity_layout);
        restartButton = (TextView) findViewById(R.id.restart_button);
        restartButton.setOnClickListener(this);
        feedbackButton = (TextView) findViewById(R.id.crash_button_feedback);
        feedbackButton.setOnClickListener(this);
        exitButton = (TextView) findViewById(R.id.exit_button);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.restart_button:
            // The restart target comes from this activity's own launching intent, so the crash
            // manager must have stored it there when it opened this screen.
            Class<?> cls = QDCrashManager.getRestartActivityClass(QDCrashHandleActivity.this.getIntent());
            if (cls != null) {
                Intent intent = new Intent(QDCrashHandleActivity.this, cls);
                QDCrashManager.restartApplicationWithIntent(QDCrashHandleActivity.this, intent, null);
            }
            // Runs whether or not a restart was started, so a null class ends up behaving like
            // exit.
            finish();
            break;
        case R.id.crash_button_feedback:
            Intent i = new Intent(QDCrashHandleActivity.this, BrowserActivity.class);
            i.putExtra("Url", "http://apps.reader.example/help/crash");
            startActivity(i);
            finish();
            break;
        case R.id.exit_button:
            finish();
            break;
        default:
            break;
        }
    }

}
