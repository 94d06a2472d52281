/*
 * Holds the state and view wiring shared by the charge channel fragments: launch arguments, the
 * common title, error, agreement and pay-button views, and the promotion fields that subclasses
 * fill from server data. Subclasses call readArguments in onCreate, then initViews and
 * setListeners after setting rootView, since both look up views in it. updateDisplayInfo and
 * updateButtonText turn a chosen amount into coin text and a pay-button label. updateInfoText
 * describes a typed amount using promotionItems, promotionType and moneyType. Subclasses supply
 * requestChargeInfo.
 */
package com.jaltelio.QDReader.fragment.charge;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.charge.ChargeDisplayInfo;
import com.jaltelio.QDReader.components.entity.charge.PromotionItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.widget.agreetextview.AgreeView;
import com.jaltelio.QDReader.widget.loadbutton.CircularProgressButton;

import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class ChargeChannelBaseFragment extends Fragment {
    protected View rootView;
    protected LinearLayout errorView;
    TextView errorTextView;
    TextView errorButton;
    TextView errorSettingButton;
    protected LinearLayout loadingState;
    protected LinearLayout titleLayout;
    protected TextView titleName;
    protected ImageView titleLogo;
    protected TextView titleMore;
    protected TextView titleInfo;
    protected LinearLayout container;
    protected AgreeView agreeView;
    protected String rechargeAlertUrl;
    protected CircularProgressButton startChargeButton;
    protected TextView chargeInfoText;
    /**
     * Amount requested through the arguments; it stays 0 when absent, which subclasses treat as no
     * preselected amount.
     */
    double moneyNum;
    /**
     * Created lazily by updateDisplayInfo if a subclass has not created it yet.
     */
    ChargeDisplayInfo chargeDisplay;
    long startDate;
    long endDate;
    int moneyType;
    String littleTitle;
    String url = "";
    String key = "";
    String channelName = "";
    String source = "";
    int promotionType = 0;
    /**
     * Only 1 turns on promotion text in updateInfoText and the message dialog in subclasses.
     */
    int isShow = 0;
    ArrayList<PromotionItem> promotionItems = new ArrayList();
    /**
     * These three are read from the last order result's message JSON.
     */
    int isRemainder = 0;
    int messageType = -1;
    String message = "";

    /**
     * Each key is optional, and a missing key keeps the field's default. With no arguments Bundle
     * the call throws, which is logged, and all defaults stay.
     */
    protected void readArguments() {
        try {
            if (this.getArguments().containsKey("url")) {
                this.url = this.getArguments().getString("url");
            }

            if (this.getArguments().containsKey("key")) {
                this.key = this.getArguments().getString("key");
            }

            if (this.getArguments().containsKey("name")) {
                this.channelName = this.getArguments().getString("name");
            }

            if (this.getArguments().containsKey("source")) {
                this.source = this.getArguments().getString("source");
            }

            if (this.getArguments().containsKey("moneyNum")) {
                this.moneyNum = this.getArguments().getDouble("moneyNum");
            }
        } catch (Exception e) {
            QDLog.exception(e);
        }

    }

    /**
     * Rounding instead of truncating keeps amounts such as 0.29, whose product is
     * 28.999999999999996, at 29 coins. An amount of 30.5 gives 3050 coins and the amount string
     * "30.5".
     */
    protected void updateDisplayInfo(double amount) {
        if (this.chargeDisplay == null) {
            this.chargeDisplay = new ChargeDisplayInfo();
        }

        // One yuan buys 100 coins
        int coinCount = (int) Math.round(amount * 100.0D);
        this.chargeDisplay.setPointsText(coinCount + this.getResText(R.string.dian_one));
        this.chargeDisplay.setAmount(String.valueOf(amount));
        this.chargeDisplay.setCoinsText(coinCount + this.getResText(R.string.qidianbi));
    }

    protected String getResText(int resId) {
        // Needs the fragment to be attached, since Fragment.getResources throws otherwise.
        return this.getResources().getString(resId);
    }

    protected void initViews() {
        // Needs rootView to be inflated. The error view and the content container start hidden.
        this.errorView = (LinearLayout) this.rootView.findViewById(R.id.error_view);
        this.errorView.setVisibility(View.GONE);
        this.errorTextView = (TextView) this.rootView.findViewById(R.id.qd_loading_view_error_text);
        this.errorButton = (TextView) this.rootView.findViewById(R.id.qd_loading_view_error_btn);
        this.errorSettingButton = (TextView) this.rootView.findViewById(R.id.qd_loading_view_error_setting_btn);
        this.errorSettingButton.setVisibility(View.VISIBLE);
        this.loadingState = (LinearLayout) this.rootView.findViewById(R.id.loading_state);
        this.titleLayout = (LinearLayout) this.rootView.findViewById(R.id.charge_title_layout);
        this.titleName = (TextView) this.rootView.findViewById(R.id.charge_title_name);
        this.titleLogo = (ImageView) this.rootView.findViewById(R.id.charge_title_logo);
        this.titleMore = (TextView) this.rootView.findViewById(R.id.charge_title_more);
        this.titleInfo = (TextView) this.rootView.findViewById(R.id.charge_title_info);
        this.container = (LinearLayout) this.rootView.findViewById(R.id.charge_container);
        this.container.setVisibility(View.GONE);
        this.rechargeAlertUrl = CloudConfig.getInstance().getCloudSetting("RechargeAlertUrl");
        this.agreeView = (AgreeView) this.rootView.findViewById(R.id.agreeview);
        this.agreeView.setText(this.getResText(R.string.woyiyuedu_tongyi) + this.getResText(R.string.guanyuchong_yueding));
        this.startChargeButton = (CircularProgressButton) this.rootView.findViewById(R.id.startChargeBtn);
    }

    protected void setListeners() {
        this.errorSettingButton.setOnClickListener(new SettingClickListener(this));
        this.titleLayout.setOnClickListener(new TitleClickListener(this));
        this.agreeView.setOnClickListener(new AgreeClickListener(this));
        this.errorButton.setOnClickListener(new ErrorRetryListener(this));
    }

    protected void updateButtonText(double amount) {
        // Drops trailing zeros and keeps at most two decimals, so 30.0 shows as "30" and 12.5 as
        // "12.5"; grouping follows the default locale.
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(2);
        f.setMinimumFractionDigits(0);
        this.startChargeButton.setText(String.format(this.getString(R.string.lijizhifu_yuan), f.format(amount)));
    }

    /**
     * Empty input restores the default text. Unparsable input, or a non-numeric promotion result,
     * is logged and leaves the text unchanged.
     */
    protected void updateInfoText(String inputAmount) {
        if (!TextUtils.isEmpty(inputAmount)) {
            try {
                double value = Double.parseDouble(inputAmount);
                // Rounded to the nearest coin, as in updateDisplayInfo.
                int amount = (int) Math.round(value * 100.0D);
                if (this.isShow == 1 && this.promotionItems.size() > 0) {
                    boolean matched = false;
                    int index = -1;

                    for (int i = 0; i < this.promotionItems.size(); ++i) {
                        // Compares the parsed input with each condition exactly, so "50" and
                        // "50.00" both match a condition of 50.0.
                        if (Double.parseDouble(inputAmount) == this.promotionItems.get(i).condition) {
                            matched = true;
                            index = i;
                            break;
                        }
                    }

                    if (matched) {
                        switch (this.promotionType) {
                            case 0:
                                this.chargeInfoText.setText(String.format(this.getString(R.string.duihuan_dian), String.valueOf(amount)));
                                break;
                            case 1: {
                                // Treats result as a percentage of the amount: result "80" with
                                // input 50 gives a payAmount of 40.0.
                                double payAmount = Double.parseDouble(this.promotionItems.get(index).result) * value / 100.0D;
                                this.chargeInfoText.setText(String.format(this.getString(R.string.dian_xufu), String.valueOf(amount), payAmount));
                                break;
                            }
                            case 2: {
                                // Treats result as an amount taken off: result "5" with input 50
                                // gives a payAmount of 45.0.
                                double payAmount = value - Double.parseDouble(this.promotionItems.get(index).result);
                                this.chargeInfoText.setText(String.format(this.getString(R.string.dian_xufu), String.valueOf(amount), payAmount));
                                break;
                            }
                            case 3:
                                // A moneyType other than 0 or 1 leaves the text unchanged.
                                if (this.moneyType == 0) {
                                    this.chargeInfoText.setText(String.format(this.getString(R.string.dian_zengbi), String.valueOf(amount), this.promotionItems.get(index).result));
                                } else if (this.moneyType == 1) {
                                    this.chargeInfoText.setText(String.format(this.getString(R.string.dian_youjiabi), String.valueOf(amount), this.promotionItems.get(index).result));
                                }
                                break;
                            case 4:
                                this.chargeInfoText.setText(String.format(this.getString(R.string.dian_zengsong), String.valueOf(amount), this.promotionItems.get(index).userTypeName));
                                break;
                            default:
                                this.chargeInfoText.setText(this.getResText(R.string.yuan_one));
                        }
                    } else {
                        this.chargeInfoText.setText(String.format(this.getString(R.string.duihuan_qidianbi), String.valueOf(amount)));
                    }
                } else {
                    this.chargeInfoText.setText(String.format(this.getString(R.string.duihuan_qidianbi), String.valueOf(amount)));
                }
            } catch (Exception e) {
                QDLog.exception(e);
            }
        } else {
            this.chargeInfoText.setText(this.getResText(R.string.yuan_one));
        }
    }

    /**
     * Called from the subclass's onCreateView after its channel is set up.
     */
    public abstract void requestChargeInfo();
}
