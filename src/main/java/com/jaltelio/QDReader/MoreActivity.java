/*
 * A settings screen with a back button and four rows (auto-buy, clear cache, feedback, about), all
 * routed through the single onClick switch on view id. The auto-buy and feedback rows first check
 * login: a logged-out user is sent to login, and a logged-in user gets the auto-buy screen or a
 * feedback page. Clearing the cache only shows a confirm dialog and leaves the work to the
 * listener objects passed to it. A result for request 100 marked OK closes this screen as well.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.daltetix.login.LoginActivity;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.util.UrlBuilder;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	
    private QDReaderUserSetting userSetting;
    private RelativeLayout autoBuyLayout;
    private RelativeLayout clearCacheLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout aboutLayout;
    private TextView btnBack;
    private TextView title;
    /**
     * Reused by the auto-buy and about rows; each click replaces it with a fresh Intent, so no
     * extras carry over between taps.
     */
    private Intent intent;
    private Handler handler = new MoreHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_layout);
        userSetting = QDReaderUserSetting.getInstance();
        
        initTitleBar();
        initItems();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Any other request code, or a canceled result, leaves this screen open.
    	if (requestCode == 100 && resultCode == RESULT_OK) {
    		this.finish();
    	}
    }

    private void initTitleBar() {
        btnBack = (TextView) findViewById(R.id.btnBack);
        title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.shezhi));
       
        btnBack.setOnClickListener(this);
    }

    private void initItems() {
      
        autoBuyLayout = (RelativeLayout) findViewById(R.id.normal_autobuy);
        clearCacheLayout = (RelativeLayout) findViewById(R.id.layoutReadImageClear);
        feedbackLayout = (RelativeLayout) findViewById(R.id.other_feedback);
        aboutLayout = (RelativeLayout) findViewById(R.id.other_about);
        
        autoBuyLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.btnBack:
            finish();
            break;
        case R.id.normal_autobuy:
        	CmfuTracker("hx_D10", false);
        	intent = new Intent();
        	// The same row leads to login or to auto-buy, so a logged-out user never reaches the
        	// auto-buy screen directly.
        	if (!isLogin()) {
        		intent.setClass(this, LoginActivity.class);
			}
        	else {
        		intent.setClass(this, AutoBuyActivity.class);
			}
        	startActivity(intent);
        	// Set on every tap of this row, whichever screen was opened, so the caller sees
        	// RESULT_OK once this screen finishes.
        	setResult(RESULT_OK);
    		break;
        case R.id.layoutReadImageClear:
        	CmfuTracker("hx_D12", false);
        	// Nothing is cleared here; the confirm and cancel listeners each receive this activity
        	// and handle the user's choice.
        	ConfirmDialog.show(this, getResources().getString(R.string.shifou_qingchu_huancun), "", getResources().getString(R.string.queding), getResources().getString(R.string.quxiao), 
            		new ClearCacheConfirmListener(this), new ClearCacheCancelListener(this));
			break;
        case R.id.other_about:
        	intent = new Intent();
        	intent.setClass(MoreActivity.this, AboutActivity.class);
        	startActivity(intent);
            break;
        case R.id.other_feedback:
        	// A logged-out user only triggers Login(), and the break skips building the feedback
        	// URL.
        	if(!isLogin()){
        		Login();
        		break;
        	}
        	
        	final String userName = QDUserManager.getInstance().getNickName();
        	// The numeric user id is passed to the URL builder as a decimal string, for example
        	// 10234 becomes "10234".
        	final String qdkey = Long.toString(QDUserManager.getInstance().getQDUserId());
            // Falls back to an empty string when no head image URL has been saved.
            final String headImageUrl = QDConfig.getInstance().GetSetting("SettingHeadImageUrl", "");
            final String appId = "YOUR_FEEDBACK_APP_ID";
            final String channelId = "YOUR_FEEDBACK_CHANNEL_ID";
        	String url = UrlBuilder.buildFeedbackUrl(appId, channelId, headImageUrl, userName, qdkey);
        	openInternalUrl(url, false, false,true);
        	break;
        default :
            break;
        }
    }

    private void initData() {
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
}
