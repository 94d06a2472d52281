package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;

import com.welvitec.app.R;
import com.jaltelio.QDReader.view.AutoBuyView;

/**
 * The books of the shelf that buy their next chapter by themselves (AutoBuyView): some or all of
 * them can be turned back to asking first.
 */
public class AutoBuyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.autobuy_activity_layout);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((AutoBuyView) findViewById(R.id.autobuy_main_view)).init(this);
    }
}
