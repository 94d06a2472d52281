/*
 * Hosts a FeedBackForum view for the forum id taken from the launching intent's int extra under an
 * empty key; when the extra is missing, 0 is used and becomes "0". On KitKat and later with
 * translucent status, the content view's padding is cleared first. The back button calls
 * onBackPressed.
 */
package com.jaltelio.QDReader;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.view.FeedBackForum;

public class SubmitFeedBackForumActivity extends BaseActivity {
    private LinearLayout forumContainer;
    private View forumBackButton;
    FeedBackForum forumView;
    String forumId;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_feedback);
        try{
            // getTranslucentStatus comes from BaseActivity; the padding is removed only when it
            // returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getTranslucentStatus()) {
                Window w = getWindow();
                contentView = ((ViewGroup) w.getDecorView()).findViewById(android.R.id.content);
                contentView.setPadding(0, 0, 0, 0);
            }
        }catch (Exception ex){
            QDLog.exception(ex);
        }

        forumId = String.valueOf(getIntent().getIntExtra("",0));

        initForum();
    }

    private void initForum() {
        forumContainer = (LinearLayout)findViewById(R.id.feedback_container);
        forumBackButton = findViewById(R.id.btnBack);

        // The forum view is built from code and added to the container filling both width and
        // height.
        forumView = new FeedBackForum(this,forumId);
        forumContainer.addView(forumView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

        forumBackButton.setOnClickListener(clickListener);

    }

    //点击事件 返回键
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnBack:
                    onBackPressed();
                    break;
            }
        }
    };
}
