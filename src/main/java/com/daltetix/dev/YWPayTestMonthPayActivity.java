/*
 * Test screen that fetches pay info from YWPayCore and lists its monthly-subscription gears.
 * Tapping a gear's pay button opens ChoosePayChannelActivity with that gear and the user's
 * credentials. The key, the guid and an optional ready-made PayInfoRespItem come from the
 * launching Intent, and the key and guid fall back to QDUserManager when they are missing or
 * empty. A pay info passed in can be shown without a network call, while switching the member
 * radio button refetches with the chosen benefit flag and rebuilds the list.
 */
package com.daltetix.dev;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;
import com.daltetix.dev.adapter.MonthGearAdapter;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.pay.ChoosePayChannelActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.pay.core.PayInfoCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayMonthGearItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.widget.YWToast;

public class YWPayTestMonthPayActivity extends AppCompatActivity {

    private RecyclerView mRv;
    private MonthGearAdapter mMonthGearAdapter;
    private PayInfoRespItem mPayInfoItem;

    /**
     * Credentials passed to every getPayInfo call and forwarded to the pay-channel screen.
     */
    private String mYWKey;
    private String mYWGuid;

    private RadioGroup mRGMember;
    private RadioButton mRBMemberOld;
    private RadioButton mRBMemberNew;
    /**
     * Passed to getPayInfo as the member-benefit flag. It is true when the new-member button is
     * checked.
     */
    private boolean mMemberBenefit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ywpay_month);

        Intent intent = getIntent();
        mYWKey = intent.getStringExtra("ywKey");
        mYWGuid = intent.getStringExtra("ywGuid");
        mPayInfoItem = intent.getParcelableExtra("payInfo");

        if (TextUtils.isEmpty(mYWKey)) {
            mYWKey = QDUserManager.getInstance().getYWKey();
        }
        if (TextUtils.isEmpty(mYWGuid)) {
            // Prefixing with "" turns the guid from QDUserManager into a String.
            mYWGuid = "" + QDUserManager.getInstance().getYWGuid();
        }

        // initView must run before requestData, because bindData sets the adapter on mRv, which
        // initView looks up. An exception from either call is only logged, and the activity stays
        // open.
        try {
            initView();

            requestData(false);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    private void initView() {
        mRv = findViewById(R.id.rv_month);
        mRv.setLayoutManager(new LinearLayoutManager(this));

        mRGMember = findViewById(R.id.rg_member);
        mRBMemberOld = findViewById(R.id.rb_member_old);
        mRBMemberNew = findViewById(R.id.rb_member_mew);

        // The listener is registered before the default button is checked below, so that
        // setChecked already fires it and calls requestData(true) inside initView. An id matching
        // neither case leaves mMemberBenefit unchanged but still refetches.
        mRGMember.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_member_mew:
                        mMemberBenefit = true;
                        break;
                    case R.id.rb_member_old:
                        mMemberBenefit = false;
                        break;
                }
                requestData(true);
            }
        });

        // 默认勾选老会员
        mRBMemberOld.setChecked(true);
        // Sets the flag directly as well, so it is false even if the listener did not run.
        mMemberBenefit = false;
    }

    /**
     * 获取支付信息，包含包月档位配置
     */
    private void requestData(boolean refresh) {
        // A pay info from the Intent is reused only on the non-refresh path. A refresh, or no item
        // at all, goes to the network.
        if (mPayInfoItem != null && !refresh) {
            bindData();
        } else {
            // The fourth argument is true on every call. On success the callback replaces
            // mPayInfoItem and rebinds the list. On error it only shows the message as a toast,
            // and the old list stays.
            YWPayCore.getPayInfo(this, mYWKey, mYWGuid, true,mMemberBenefit , new PayInfoCallBack() {
                @Override
                public void onSuccess(int payChannelType, PayInfoRespItem payInfo) {
                    mPayInfoItem = payInfo;
                    bindData();
                }

                @Override
                public void onError(int payChannelType, String msg) {
                    YWToast.Show(YWPayTestMonthPayActivity.this, msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private void bindData() {
        // A null item or a null gear list shows nothing at all. Only an empty list shows a toast.
        // Each successful bind builds a new adapter over the current gear list and replaces the
        // previous one.
        if (mPayInfoItem != null) {
            if (mPayInfoItem.getMonthGearConfList() != null) {
                if (mPayInfoItem.getMonthGearConfList().size() > 0) {
                    mMonthGearAdapter = new MonthGearAdapter(mPayInfoItem.getMonthGearConfList());
                    mMonthGearAdapter.setOnItemClickListener(new MonthGearAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, PayMonthGearItem item) {
                            // Built with the application context. The tapped gear travels under
                            // "payMonthGear" together with the same key and guid used for the
                            // fetch.
                            Intent intent = new Intent(getApplication(), ChoosePayChannelActivity.class);
                            intent.putExtra("ywKey", mYWKey);
                            intent.putExtra("ywGuid", mYWGuid);
                            intent.putExtra("payMonthGear", item);
                            startActivity(intent);
                        }
                    });
                    mRv.setAdapter(mMonthGearAdapter);
                } else {
                    YWToast.Show(this, "包月配置集合数据为空", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reports focus changes to the Matrix tracer, as the other activities do.
        AppMethodBeat.at(this, hasFocus);
    }
}
