/*
 * Shows a single BookItemView list whose URL, title and request mode come from the "Url",
 * "GroupName" and "IsPost" intent extras, and the back button closes the screen. Each time the
 * screen resumes, two stored settings are reset to "0".
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.view.BookItemView;

public class BookListActivity extends BaseActivity implements View.OnClickListener {
    private View topIncludeView;
    private TextView titleView;
    public String groupName;
    public String url;
    private BookItemView bookItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_book_activity);
        initViews();
    }

    private void initViews() {
        topIncludeView = findViewById(R.id.top_include);
        titleView = (TextView) topIncludeView.findViewById(R.id.title);
        Intent intent = getIntent();
        // Both extras are optional; without "GroupName" the title view is hidden.
        if (intent.hasExtra("GroupName")) {
            groupName = intent.getStringExtra("GroupName");
        }
        if (intent.hasExtra("Url")) {
            url = intent.getStringExtra("Url");
        }

        if (groupName != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(groupName);
        } else {
            titleView.setVisibility(View.GONE);
        }

        int back = R.id.btnBack;
        View bv = findViewById(back);
        bv.setOnClickListener(this);

        int bookItem = R.id.main_container;
        bookItemView = (BookItemView) findViewById(bookItem);
        bookItemView.setUrl(url);

        // The request mode is set only when the "IsPost" extra exists; otherwise BookItemView
        // keeps whatever mode it already had.
        if (intent.hasExtra("IsPost")) {
            bookItemView.setIsPost(intent.getBooleanExtra("IsPost", false));
        }

        // initViews is called after setUrl and setIsPost so the list sees both values when it
        // starts.
        bookItemView.initViews();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs after onCreate on first start, so these flags are "0" every time the
        // list comes to the front.
        QDConfig.getInstance().SetSetting("BookItemIsRefreshOrLoadMore", "0");
        QDConfig.getInstance().SetSetting("IsClickRefresh", "0");

    }
}
