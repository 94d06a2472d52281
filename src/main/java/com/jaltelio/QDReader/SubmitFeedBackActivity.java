/*
 * Lets the user type feedback plus optional contact details and posts them to the server.
 * submitFeedback builds a title from the app version and the first 50 characters, joins the full
 * text, the contact and the device info into the content, and sends them with fixed module id 244
 * through BookListApi2.sendFeedBack. The button is in a loading state from the tap until empty
 * input, an error or the response resets it. A response that parses as a JSON object thanks the
 * user and finishes the activity.
 */
package com.jaltelio.QDReader;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.api.BookListApi2;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpResp;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.view.loadbutton.CircularProgressButton;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交用户意见的activity
 */
public class SubmitFeedBackActivity extends BaseActivity{
    CircularProgressButton submitButton;
    EditText feedbackInput;
    EditText contactInput;
    private TextView backButton;
    View bottomLine;
    ViewGroup.LayoutParams layoutParams;

    /**
     * Read and logged in onCreate only; submitFeedback fetches the device info again when it
     * builds the request.
     */
    private String deviceInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_feedbcak_detail);
        deviceInfo = QDAppInfo.getInstance().getReadXDeviceInfo();

        QDLog.d("deviceInfo:" + deviceInfo);

        initViews();
    }

    private void initViews() {
        submitButton = (CircularProgressButton) findViewById(R.id.submitBtn);
        submitButton.setBackgroundResource(R.drawable.v630_transparent_btn_bg);
        feedbackInput = (EditText) findViewById(R.id.etFeedBack);
        contactInput = (EditText) findViewById(R.id.etContact);
        bottomLine = findViewById(R.id.edit_text_bottom_line);
        backButton = (TextView) findViewById(R.id.btnBack);
        contactInput.setOnFocusChangeListener(focusListener);
        backButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
    }

    /**
     * Attached only to the contact field: the bottom line grows to the qb_px_2 height while the
     * field has focus and goes back to qb_px_1 when it loses focus.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            layoutParams = bottomLine.getLayoutParams();
            if (hasFocus) {
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.qb_px_2);
            } else {
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.qb_px_1);
            }
            bottomLine.setLayoutParams(layoutParams);
        }
    };


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case  R.id.submitBtn:
                    submitFeedback();
                    break;
                case R.id.btnBack:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * 发起网络请求，提交反馈至服务器
     */
    final void submitFeedback(){
        // Loading starts before validation, so every branch below, including empty input, must
        // call setButtonSuccess to restore the button.
        submitButton.startLoading(R.string.tijiaozhong);
        String content = feedbackInput.getText().toString();
        // Only a zero-length text is rejected here; text made of spaces alone is sent.
        if (content.length() <= 0 ) {
            QDToast.show(this,getString(R.string.qingshuru_nideyijianhejianyi),0,DensityUtil.getToastOffset(this));
            submitButton.setButtonSuccess();
        } else {
            // 最多取50个字符
            String cont = content.length() > 50 ? content.substring(0, 50) : content;
            String title = QDAppInfo.getInstance().getVersionName() + "" + "  " + cont;
            //反馈内容+联系方式+设备信息
            String contact = contactInput.getText().toString();
            // The content has the form text||contact label plus contact||device info, with a ")"
            // appended after the device info.
            StringBuffer sb = new StringBuffer();
            sb.append(content).append("||")
                    .append(getString(R.string.lianxi_fangshi) + contact).append("||")
                    .append(QDAppInfo.getInstance().getReadXDeviceInfo()+")");
            String text = sb.toString();
            ArrayList<BasicNameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("title", title));
            // Module 244 is the same id that the feedback record screen queries.
            list.add(new BasicNameValuePair("moduleID", String.valueOf(244)));
            list.add(new BasicNameValuePair("content", text));
            list.add(new BasicNameValuePair("isSaveSNSRecord", String.valueOf(0)));
            list.add(new BasicNameValuePair("SOPloyType", String.valueOf(0)));

            BookListApi2.sendFeedBack(this, list, new AsyncTaskCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onSuccess(QDHttpResp qdHttpResp) {
                    submitButton.setButtonSuccess();
                    // returnMessage is only logged: any body that parses as a JSON object counts
                    // as success. A body that does not parse shows the input prompt toast and
                    // keeps the screen open so the user can retry.
                    String response = qdHttpResp.getData().trim();
                    try {
                        JSONObject object = new JSONObject(response);

                        String forum = object.optString("returnMessage");
                        QDLog.d("反馈的框架的forum:" + forum);

                        QDToast.show(SubmitFeedBackActivity.this, getString(R.string.ganxiefankui), Toast.LENGTH_SHORT, DensityUtil.getToastOffset(SubmitFeedBackActivity.this));
                        finish();
                    } catch (JSONException e) {
                        QDLog.exception(e);
                        QDToast.show(SubmitFeedBackActivity.this, getString(R.string.qingshuru_nideyijianhejianyi), Toast.LENGTH_SHORT, DensityUtil.getToastOffset(SubmitFeedBackActivity.this));
                        submitButton.setButtonSuccess();
                    }
                }

                @Override
                public void onError(QDHttpResp qdHttpResp) {
                    submitButton.setButtonSuccess();
                    // Shows the error message carried by the response; the typed text stays in
                    // place.
                    QDToast.show(SubmitFeedBackActivity.this, qdHttpResp.getErrorMessage(), Toast.LENGTH_SHORT, DensityUtil.getToastOffset(SubmitFeedBackActivity.this));
                }

                @Override
                public void onEnd() {

                }
            });

        }
    }

}
