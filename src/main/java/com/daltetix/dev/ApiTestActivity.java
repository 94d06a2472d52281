/*
 * Sends an HTTP GET to whatever address is typed into the text field, without blocking the main
 * thread. The click reads the field on the UI thread, and a task on the ThreadPool then builds a
 * new QDHttpClient and makes the request; the response is not used.
 */
package com.daltetix.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.daltetix.R;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpClient;

public class ApiTestActivity extends AppCompatActivity {

    private EditText mUrlEt;
    private View mUrlBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_api_test);

        mUrlEt = (EditText) findViewById(R.id.url_et);
        mUrlBtn = findViewById(R.id.send_btn);

        mUrlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text on the UI thread and captures it as a final string, because the
                // background task must not touch the EditText.
                final String url = mUrlEt.getText().toString();
                // Android does not allow network calls on the main thread, so the request runs on
                // the pool instead.
                ThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        // Each click builds a new client with the builder's default settings.
                        QDHttpClient.Builder builder = new QDHttpClient.Builder();
                        QDHttpClient httpClient = builder.build();
                        httpClient.get(url);
                    }
                });
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
