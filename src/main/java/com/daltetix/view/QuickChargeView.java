/*
 * Shows two quick top-up amounts and an "other" button under a purchase prompt. On construction it
 * inflates its layout and asks ChargeApi for charge info, then fills the buttons with the first
 * two amounts when onProcessEnd arrives. setBuyPrice later replaces them with amounts sized to the
 * missing balance. An amount button starts a payment through YWPayCore when a channel id is known,
 * and otherwise opens the full charge page. The amounts and channel are read from static fields on
 * ChargeApi, so every instance sees the same data.
 */
package com.daltetix.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.ApplicationContext;
import com.daltetix.R;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.Navigator;
import com.belveren.api.ChargeApi;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.core.entity.PayParamItem;

import java.text.NumberFormat;

public class QuickChargeView extends LinearLayout implements View.OnClickListener, ChargeApi.ChargeCallback {

    private TextView priceOne;
    private TextView priceTwo;
    private TextView priceOneInfo;
    private TextView priceTwoInfo;
    private LinearLayout quickChargeOneBtn;
    private LinearLayout quickChargeTwoBtn;
    private LinearLayout quickChargeOtherBtn;
    private TextView dividerTip;
    /**
     * The amounts behind the two buttons; they stay null until onProcessEnd or showQuickAmount
     * fills them.
     */
    PayAmountItem oneItem = null;
    PayAmountItem twoItem = null;
    private LayoutInflater layoutInflater;


    public QuickChargeView(Context context) {
        super(context);
        layoutInflater = LayoutInflater.from(context);
        init();
    }

    public QuickChargeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        init();
    }


    private void init() {
        this.setOrientation(VERTICAL);
        layoutInflater.inflate(R.layout.quick_charge_layout, this, true);
        dividerTip = findViewById(R.id.divider_tip);
        quickChargeOtherBtn = findViewById(R.id.quick_charge_other);
        quickChargeOneBtn = findViewById(R.id.quick_charge_one);
        quickChargeTwoBtn = findViewById(R.id.quick_charge_two);
        priceOne = findViewById(R.id.price_one);
        priceTwo = findViewById(R.id.price_two);
        priceOneInfo = findViewById(R.id.price_one_info);
        priceTwoInfo = findViewById(R.id.price_two_info);
        // The result comes back through this view's onProcessEnd or onProcessError.
        ChargeApi.getChargeInfo(getContext(), this);

        quickChargeOtherBtn.setOnClickListener(this);
        quickChargeOneBtn.setOnClickListener(this);
        quickChargeTwoBtn.setOnClickListener(this);
    }


    /**
     * The view hides when the balance covers the price. If the amounts have not loaded yet, or
     * fewer than two are offered, the visibility is left as it was. Example: a balance of 30 and a
     * price of 100 need a top-up of 70.
     */
    public void setBuyPrice(int userBalance, int buyAmount) {
        if (userBalance >= buyAmount) {
            this.setVisibility(GONE);
        } else {
            if (ChargeApi.mAmounts != null && ChargeApi.mAmounts.size() > 1) {
                int chargeAmount = buyAmount - userBalance;

                showQuickAmount(chargeAmount);
                this.setVisibility(VISIBLE);
            }
        }


    }


    /**
     * Picks the first amount whose YW value covers the shortfall, plus the one after it. Example
     * with YW amounts 50, 100, 200, 500: a shortfall of 120 gives 200 and 500. A shortfall of 450
     * or 600 leaves no following item, so the last two, 200 and 500, are shown. Callers must
     * ensure at least two amounts exist.
     */
    private void showQuickAmount(int chargeAmount) {
        oneItem = null;
        twoItem = null;
        int oneIndex = -1;
        int amountSize = ChargeApi.mAmounts.size();
        int lastIndex = amountSize - 1;

        for (int i = 0; i < amountSize; i++) {
            PayAmountItem item = ChargeApi.mAmounts.get(i);
            if (item.getYWAmount() >= chargeAmount) {
                oneIndex = i;
                oneItem = ChargeApi.mAmounts.get(i);
                break;
            }
        }
        if (oneIndex > -1)
            if (oneIndex + 1 <= lastIndex) {
                twoItem = ChargeApi.mAmounts.get(oneIndex + 1);

            }
        if (twoItem == null) {
            twoItem = ChargeApi.mAmounts.get(lastIndex);
            oneItem = ChargeApi.mAmounts.get(lastIndex - 1);
        }

        bindData(oneItem, twoItem);

    }

    private void bindData(PayAmountItem oneItem, PayAmountItem twoItem) {
        priceOne.setText(getFloatFromString(oneItem.getAmount()));
        priceOneInfo.setText(String.format(getContext().getResources().getString(R.string.batch_count_sell), oneItem.getYWAmount() + ""));
        priceTwo.setText(getFloatFromString(twoItem.getAmount()));
        priceTwoInfo.setText(String.format(getContext().getResources().getString(R.string.batch_count_sell), twoItem.getYWAmount() + ""));
    }


    /**
     * Shows exactly two decimals in the default locale, so "6" becomes "6.00"; text that is not a
     * number throws NumberFormatException.
     */
    private String  getFloatFromString(@NonNull String value){
        double data = Double.parseDouble(value);

        NumberFormat instance=NumberFormat.getInstance();
        instance.setMaximumFractionDigits(2);
        instance.setMinimumFractionDigits(2);
        return instance.format(data);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();

        switch (id) {
            case R.id.quick_charge_one:
                confirmPay(oneItem);
                break;
            case R.id.quick_charge_two:
                confirmPay(twoItem);
                break;
            case R.id.quick_charge_other:
                Navigator.openCharge();
                break;

        }
    }


    private void confirmPay(@NonNull PayAmountItem payAmountItem) {
        // A channel id of zero or below means there is no usable quick channel, so the user goes
        // to the full charge page instead.
        if (ChargeApi.mChannelId <= 0) {
            Navigator.openCharge();
        } else {
            // The pay SDK is initialised on each payment, before the parameters are built.
            FastBootUtil.initYWPaySDK(ApplicationContext.getInstance());
            // The price string is parsed to float here, while the display parses it as double.
            PayParamItem payParamItem = new PayParamItem(QDUserManager.getInstance().getYWKey(), QDUserManager.getInstance().getYWGuid() + "", ChargeApi.mChannelId, ChargeApi.mChannelType, payAmountItem.getYWAmount(), Float.parseFloat(payAmountItem.getAmount()));
            YWPayCore.startPay(getContext(), payParamItem);
        }
    }


    @Override
    public void onProcessEnd() {
        if (ChargeApi.mAmounts != null && ChargeApi.mAmounts.size() > 1) {
            oneItem = ChargeApi.mAmounts.get(0);
            twoItem = ChargeApi.mAmounts.get(1);
            bindData(oneItem, twoItem);
        }
    }


    @Override
    public void onProcessError() {
        // Retries once with an empty callback, so a second failure is dropped and a success does
        // not rebind this view's buttons.
        ChargeApi.getChargeInfo(getContext(), new ChargeApi.ChargeCallback() {
            @Override
            public void onProcessEnd() {

            }

            @Override
            public void onProcessError() {

            }
        });
    }
}
