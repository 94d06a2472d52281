/*
 * Fills a fixed layout with a title and a version line built from the app's version name and code.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.config.QDAppInfo;

/** About the program: its name and the version and build that run. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        ((TextView) findViewById(R.id.title)).setText(R.string.guanyu);
        ((TextView) findViewById(R.id.tvAboutVersion)).setText(getString(R.string.about_version,
                QDAppInfo.getInstance().getVersionName(), QDAppInfo.getInstance().getVersionCode()));
        // The back button only finishes the activity, which returns to whichever screen opened it.
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
