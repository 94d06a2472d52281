/*
 * A recharge screen that pays through the QQ wallet open-pay SDK. The preset amount buttons and a
 * free-entry field both lead to qqWalletpay, which needs a uid and a cached User and then asks the
 * server to create an order. mQqPayOrderListener copies the returned token, nonce, timestamp,
 * bargainor id and signature into a PayApi and passes it to openApi.execApi. The SDK returns to
 * this activity by intent, onCreate or onNewIntent forwards that intent to handleIntent, and
 * onOpenResponse reports the outcome with toasts. viewId and money are parallel arrays: button i
 * pays money[i].
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.QqWalletBean;
import cn.xs8.app.content.User;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.ActivityM;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Xs8_News_UserInfo_Pay_QQ extends Xs8_News_UserInfo_Pay implements IOpenApiListener {

    /**
     * Must stay index-aligned with money; initView may swap the last three ids but keeps the
     * order.
     */
    private int[] viewId = new int[]{R.id.xs8_news_userinfo_pay_10, R.id.xs8_news_userinfo_pay_20,
            R.id.xs8_news_userinfo_pay_50, R.id.xs8_news_userinfo_pay_100,
            R.id.xs8_news_userinfo_pay_200, R.id.xs8_news_userinfo_pay_500};

    private String[] money = new String[]{"10", "20", "50", "100", "200", "500"};

    private EditText other_coin_et;
    private Button other_coin_commite;
    private TextView tv;

    private IOpenApi openApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavTitle(getString(R.string.userinfo_pay));
        // openApi has to exist before handleIntent. The launch intent is passed in so a payment
        // result that starts this activity is handled.
        openApi = OpenApiFactory.getInstance(this, AppConfig.APP_ID_QQ);
        openApi.handleIntent(getIntent(), this);
        initView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the one carrying the SDK result.
        setIntent(intent);
        openApi.handleIntent(getIntent(), this);
    }

    private void initView() {
        // With the flag set, the activity layout is shown. The 100, 200 and 500 buttons become
        // their activity variants while money stays the same, so the amounts still match.
        boolean isActivity = getIntent().getBooleanExtra("payactivityflag", false);
        if (isActivity) {
            findViewById(R.id.ll_default).setVisibility(View.GONE);
            findViewById(R.id.ll_activity).setVisibility(View.VISIBLE);

            viewId = new int[]{R.id.xs8_news_userinfo_pay_10, R.id.xs8_news_userinfo_pay_20,
                    R.id.xs8_news_userinfo_pay_50, R.id.xs8_news_userinfo_pay_100_activity,
                    R.id.xs8_news_userinfo_pay_200_activity, R.id.xs8_news_userinfo_pay_500_activity};
        }
        tv = (TextView) findViewById(R.id.xs8_news_pay_context);
        tv.setText(getString(R.string.xs8_news_use_qwallet));

        for (int i = 0; i < viewId.length; i++) {
            // Ids not found in the current layout are skipped rather than given a listener.
            if (findViewById(viewId[i]) != null) {
                findViewById(viewId[i]).setOnClickListener(this);
            }
        }

        other_coin_et = (EditText) findViewById(R.id.xs8_news_userinfo_pay_other_et);
        other_coin_commite = (Button) findViewById(R.id.xs8_news_userinfo_pay_other_commit);
        other_coin_commite.setOnClickListener(this);

        other_coin_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 清除全为0的输入
                if (!TextUtils.isEmpty(s) && Pattern.matches("^0+$", s.toString())) {
                    s.clear();
                }
            }
        });

    }

    HttpInterfaceListener mQqPayOrderListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {

            // The order reply can arrive after the user has left; nothing is launched then.
            if (isFinishing()) {
                return;
            }
            QqWalletBean qwallet = (QqWalletBean) bean;
            if (qwallet.isErr()) {
                if (qwallet.getErr_code() == -1) {
                    showText("网络连接超时，请重试");
                } else {
                    showText(qwallet.getErr_msg());
                }
            } else {
                //调用SDK
                PayApi api = new PayApi();
                api.appId = AppConfig.APP_ID_QQ;
                // The current time in milliseconds becomes the serial number.
                // PayResponse.serialNumber echoes it, and it is logged on failure.
                api.serialNumber = System.currentTimeMillis() + "";
                api.callbackScheme = "qwalletYOUR_APP_ID";
                api.tokenId = qwallet.getTokenid();
                api.pubAcc = qwallet.getPubacc();
                api.pubAccHint = "";
                api.nonce = qwallet.getNonce();
                api.timeStamp = qwallet.getTimestamp();
                api.bargainorId = qwallet.getBargainorid();
                api.sig = qwallet.getSign();
                api.sigType = "HMAC-SHA1";
                // 检查参数是否合法
                if (api.checkParams()) {
                    // Runs only when checkParams passes; otherwise no payment screen opens and a
                    // toast is shown.
                    openApi.execApi(api);
                } else {
                    ToastUtil.showToast("支付参数错误，无法进行支付。请联系管理员");
                }
            }
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A custom amount is checked in order: empty, then not a positive integer (isNumber), then
        // below the 10 minimum.
        if (v.getId() == R.id.xs8_news_userinfo_pay_other_commit) {
            String other_coin = other_coin_et.getText().toString().trim();

            if (TextUtils.isEmpty(other_coin)) {
                Toast.makeText(getApplicationContext(), "请输入充值金额",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (!isNumber(other_coin)) {
                    Toast.makeText(getApplicationContext(), "请输入充值金额数值",
                            Toast.LENGTH_SHORT).show();
                } else if (other_coin.length() < 10 && Integer.parseInt(other_coin) < 10) {
                    Toast.makeText(getApplicationContext(), "充值金额最低10元",
                            Toast.LENGTH_SHORT).show();
                } else {
                    qqWalletpay(other_coin);
                }
            }
        } else {
            // A preset button's index in viewId selects the amount string at the same index in
            // money.
            for (int i = 0; i < viewId.length; i++) {
                if (v.getId() == viewId[i]) {
                    qqWalletpay(money[i]);
                }
            }
        }
    }

    /**
     * Returns silently when there is no uid. Without a cached User it sends the user to login and
     * closes this screen. Otherwise it requests an order for uid, username and the amount, with a
     * progress message.
     */
    public void qqWalletpay(String money) {

        String uid = GeneralUtil.getUid(this);
        if (uid == null || uid.equals("")) {
            return;
        }

        User user = new User();
        user = DataCenterHelper.getUserInfo(this, uid);

        if (user == null || user.equals("")) {
            Toast.makeText(this, "账户信息未获取到，请重新登录", Toast.LENGTH_SHORT).show();
            try {
                ActivityM.toLoginActivity(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            ActivityAnimation.defaultAnimation(this);
            return;
        }
        String userName = user.getUsername();

        new HttpInterfaceTask(this, mQqPayOrderListener)
                .setMessage("正在生成订单，请稍后")
                .execute(HttpInterface.TASK_GET_QQ_WALLET_ORDER_STRING,
                        uid, userName, money,
                        null
                );
    }

    /**
     * 判断是否为正数
     */
    private boolean isNumber(String coin) {
        // The pattern needs a leading digit 1–9 followed by digits, so "0", "010", "-5", "1.5" and
        // the empty string all fail.
        coin = TextUtils.isEmpty(coin) ? "" : coin;
        Pattern pattern = Pattern.compile("^[1-9]\\d*$");
        Matcher isNum = pattern.matcher(coin); //matcher是全匹配
        return isNum.matches();
    }

    @Override
    protected int getLayout() {
        return R.layout.xs8_news_userinfo_pay_context;
    }

    /**
     * 返回对应调用的回包,根据返回,判断支付是否成功
     */
    @Override
    public void onOpenResponse(BaseResponse response) {
        if (response != null) {
            if (response instanceof PayResponse) {

                PayResponse payResponse = (PayResponse) response;

                String text = " apiName:" + payResponse.apiName + " serialnumber:" + payResponse.serialNumber
                        + " isSucess:" + payResponse.isSuccess() + " retCode:" + payResponse.retCode
                        + " retMsg:" + payResponse.retMsg;

                if (payResponse.isSuccess()) {
                    ToastUtil.showToast("支付成功");

                } else {
                    Xs8_Log.log_e(this, text);

                    ToastUtil.showToast("支付失败");

                }
            } else {
                // Only the listed codes show a message; any other retCode ends with no feedback.
                switch (response.retCode) {
                    case -6:
                        ToastUtil.showToast("支付密码输入错误次数超过上限");

                        break;
                    case -5: {
                        ToastUtil.showToast("账户被冻结");

                    }
                    break;
                    case -4: {
                        ToastUtil.showToast("快速注册用户手机号不一致");

                    }
                    break;
                    case -3: {
                        ToastUtil.showToast("重复提交订单");

                    }
                    break;
                    case -2: {
                        ToastUtil.showToast("登录态超时");

                    }
                    break;
                    case -1: {
                        ToastUtil.showToast("用户主动放弃支付");

                    }
                    break;
                    case -100: {
                        ToastUtil.showToast("网络异常错误");

                    }
                    break;
                    case -101: {
                        ToastUtil.showToast("参数错误");

                    }
                    break;
                }

            }
        } else {
            ToastUtil.showToast("不能识别的intent");
        }

    }

}
