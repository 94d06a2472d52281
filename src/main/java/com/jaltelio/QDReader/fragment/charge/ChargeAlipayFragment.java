/*
 * Shows the preset amounts for one payment channel, picked by the key argument, and runs a charge
 * from choosing an amount to starting payment. onCreate reads the arguments and waits for the pay
 * channel to load. onCreateView builds the views, sets the channel title and channelType, and
 * requests charge info with that channelType; showChargeInfo then swaps in the loaded amounts and
 * a new adapter. submitCharge checks the agreement box and the amount, then requests an order by
 * channel. handlePayResult either shows a promotion message dialog or hands the order's payData to
 * pay(), which uses the pay channel's service or its plugin URL.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.ChargeChannelAdapter;
import com.jaltelio.QDReader.components.api.ChargeApi;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.components.entity.charge.ChargeInfoData;
import com.jaltelio.QDReader.components.entity.charge.ChargePayResult;
import com.jaltelio.QDReader.components.entity.charge.ChargeDisplayInfo;
import com.jaltelio.QDReader.components.entity.charge.PromotionItem;
import com.jaltelio.QDReader.components.recharge.PayChannel;
import com.jaltelio.QDReader.components.recharge.PayChannelFactory;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.util.UrlOpener;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;
import com.jaltelio.QDReader.widget.loadbutton.LoadButtonListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeAlipayFragment extends ChargeChannelBaseFragment {
    /**
     * Hidden by initViews; syncSelectedAmount fills it and gives it focus when the requested
     * moneyNum matches no preset amount.
     */
    EditText otherAmountEdit;
    boolean isReady = false;
    boolean isChecked = false;
    ChargeChannelAdapter adapter;
    List<ChargeAmount> chargeItems = new ArrayList();
    /**
     * Stays -1 in this class and is only passed to each new ChargeChannelAdapter.
     */
    private int selectedIndex = -1;
    /**
     * Index into chargeItems of the chosen preset; the default 0 picks the first amount once items
     * are loaded.
     */
    int selectedPosition = 0;
    private GridView channelGrid;
    /**
     * Set in setupChannelView to 1, 3 or 2 for the alipay, credit card and debit card keys, and
     * sent with the charge info request.
     */
    private int channelType = 1;
    TextView eventerTitleView;
    /**
     * Decides in submitCharge whether the order goes through payByAlipay or payByBankCard.
     */
    private boolean isAlipay = false;
    private LoadButtonListener loadButtonListener = new LoadButtonCallback(this);
    /**
     * Messages are removed in onDestroy(), so nothing queued here runs after that point.
     */
    Handler handler = new Handler(new ChargeMessageCallback(this));
    /**
     * Copied from the last order result just before pay() runs.
     */
    String payOrderId;
    int payStatus;
    String payData;
    /**
     * Null if loadPayChannel failed; pay() then builds one through PayChannelFactory.
     */
    private PayChannel payChannel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, because setupChannelView and payByBankCard compare key,
        // and syncSelectedAmount reads moneyNum.
        this.readArguments();
        this.chargeDisplay = new ChargeDisplayInfo();
        this.loadPayChannel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.charge_fragment_layout, container, false);
        this.initViews();
        this.setupChannelView();
        // Runs after setupChannelView because the request uses the channelType set there.
        this.requestChargeInfo();
        // Comes after initViews, since every listener is attached to a view looked up there.
        this.setListeners();
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns the pay button from its loading state whenever the fragment starts again,
        // because submitCharge leaves it loading once an order is requested.
        this.startChargeButton.stopLoading();
        // The adapter already exists after initViews, so the size check is the real guard:
        // reselectAmount would throw on an empty list.
        if (this.adapter != null && this.chargeItems.size() > 0) {
            this.reselectAmount();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * A null key falls back to the alipay key, but the default "" matches no key, so isAlipay is
     * false and channelType stays 1. The three checks are separate ifs, not an else chain.
     */
    private void setupChannelView() {
        if (this.key == null) {
            this.key = getString(R.string.charge_channel_alipay);
        }

        if (this.key.equalsIgnoreCase(getString(R.string.charge_channel_alipay))) {
            this.isAlipay = true;
            this.titleLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.titleLogo.setImageDrawable(getResources().getDrawable(R.drawable.payicon_alipay));
            this.titleName.setText(this.channelName);
            this.channelType = 1;
        } else {
            this.isAlipay = false;
        }

        if (this.key.equalsIgnoreCase(getString(R.string.charge_channel_alipay_creditcard))) {
            this.titleLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.titleLogo.setImageDrawable(getResources().getDrawable(R.drawable.charge_visa_icon));
            this.titleName.setText(getString(R.string.charge_credit));
            this.titleName.setVisibility(View.GONE);
            this.channelType = 3;
        }

        if (this.key.equalsIgnoreCase(getString(R.string.charge_channel_alipay_debitcard))) {
            this.titleLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            this.titleLogo.setImageDrawable(getResources().getDrawable(R.drawable.charge_debit_icon));
            this.titleName.setText(getString(R.string.charge_debit));
            this.titleName.setVisibility(View.GONE);
            this.channelType = 2;
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        this.otherAmountEdit = (EditText) this.rootView.findViewById(R.id.chargeOther);
        this.otherAmountEdit.setVisibility(View.GONE);
        this.chargeInfoText = (TextView) this.rootView.findViewById(R.id.chargeInfoText);
        this.channelGrid = (GridView) this.rootView.findViewById(R.id.gridview);
        // Starts with the empty list; the grid gets no adapter until showChargeInfo builds one
        // with the loaded amounts.
        this.adapter = new ChargeChannelAdapter(this.getActivity(), this.chargeItems, this.selectedIndex, this.selectedPosition);
        this.eventerTitleView = (TextView) this.rootView.findViewById(R.id.eventer_title);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        this.startChargeButton.setOnClickListener(new ChargeClickListener(this));
        this.otherAmountEdit.setOnTouchListener(new AmountTouchListener(this));
        this.otherAmountEdit.setOnFocusChangeListener(new AmountFocusListener(this));
        this.otherAmountEdit.addTextChangedListener(new AmountTextWatcher(this));
        this.channelGrid.setOnItemClickListener(new ChannelItemClickListener(this));
        this.titleMore.setOnClickListener(new ChargeMoreClickListener(this));
    }

    /**
     * Clears promotionItems first so a repeated call does not add duplicates. If parsing fails
     * partway, the items read so far stay, and the adapter and title are still updated. For
     * example, PromotionConfig [{"Condition":50,"Result":"10"}] yields one item with condition
     * 50.0 and result "10".
     */
    void applyPromotionConfig(JSONObject object) {
        if (object != null) {
            try {
                this.promotionItems.clear();
                this.isShow = object.optInt("IsShow");
                this.promotionType = object.optInt("PromotionType");
                this.startDate = object.optLong("StartDate");
                this.endDate = object.optLong("EndDate");
                this.moneyType = object.optInt("MoneyType");
                this.littleTitle = object.optString("LittleTitle");
                JSONArray promotionArray = object.optJSONArray("PromotionConfig");
                if (promotionArray != null) {
                    for (int i = 0; i < promotionArray.length(); ++i) {
                        PromotionItem promotionitem = new PromotionItem();
                        promotionitem.condition = promotionArray.getJSONObject(i).optDouble("Condition");
                        promotionitem.result = promotionArray.getJSONObject(i).optString("Result");
                        promotionitem.userTypeName = promotionArray.getJSONObject(i).optString("UserTypeName");
                        this.promotionItems.add(promotionitem);
                    }
                }
            } catch (Exception e) {
                QDLog.exception(e);
            }

            this.adapter.setPromotionConfig(object, this.selectedPosition);
            this.eventerTitleView.setText(this.littleTitle);
        }
    }

    @Override
    public void requestChargeInfo() {
        try {
            // Failures are only logged, so the error view is not shown for an exception thrown
            // here.
            ChargeApi.requestChargeInfo(this.getActivity(), new ChargeInfoCallback(this), this.channelType);
        } catch (Exception e) {
            QDLog.exception(e);
        }

    }

    /**
     * Expects data and its infoHtml, infoUrl and amounts to be non-null; a null string throws and
     * is logged, leaving the old items in place.
     */
    void showChargeInfo(ChargeInfoData data, boolean bUpdateSelected) {
        this.errorView.setVisibility(View.GONE);
        this.container.setVisibility(View.VISIBLE);

        try {
            String infoHtml = data.infoHtml;
            String url = data.infoUrl;
            // The literal text "null" counts as absent. The link shows only when both the HTML and
            // the URL are present; otherwise titleInfo keeps its earlier state.
            if (!infoHtml.equalsIgnoreCase("null") && infoHtml.length() > 0 && url.length() > 0 && !url.equalsIgnoreCase("null")) {
                this.titleInfo.setText(Html.fromHtml(infoHtml));
                this.titleInfo.setOnClickListener(new ChargeInfoLinkListener(this, url));
                this.titleInfo.setVisibility(View.VISIBLE);
            }

            // Replaces the list reference, so a new adapter is needed because the old one still
            // holds the previous list.
            this.chargeItems = data.amounts;
            this.adapter = new ChargeChannelAdapter(this.getActivity(), this.chargeItems, this.selectedIndex, this.selectedPosition);
            this.channelGrid.setAdapter(this.adapter);
        } catch (Exception e) {
            QDLog.exception(e);
        }

    }

    /**
     * Matches moneyNum against the presets by exact double equality. With amounts [10, 30, 50] and
     * moneyNum 30.0, selectedPosition becomes 1 and the button shows 30. With moneyNum 25.0, the
     * custom field gets "25.0" and selectedPosition is unchanged. A moneyNum of 0 means none was
     * requested, so the current position is used, and chargeItems must not be empty.
     */
    final void syncSelectedAmount() {
        if (this.moneyNum != 0.0D) {
            boolean matched = false;

            for (int index = 0; index < this.chargeItems.size(); ++index) {
                if (this.moneyNum == this.chargeItems.get(index).amount) {
                    this.selectedPosition = index;
                    double amount = this.chargeItems.get(this.selectedPosition).amount;
                    this.updateButtonText(amount);
                    this.updateDisplayInfo(amount);
                    matched = true;
                    break;
                }
            }

            // No preset amount matches, so the requested amount goes into the custom field
            if (!matched) {
                this.otherAmountEdit.setText(String.valueOf(this.moneyNum));
                this.otherAmountEdit.requestFocus();
            }
        } else {
            double amount = this.chargeItems.get(this.selectedPosition).amount;
            this.updateDisplayInfo(amount);
            this.updateButtonText(amount);
        }

        // Runs in every branch, so the grid highlight follows selectedPosition even when the
        // custom field took the amount.
        this.adapter.setSelectedPosition(this.selectedPosition);
    }

    /**
     * The amount comes from chargeDisplay as set by updateDisplayInfo. When both checks fail, the
     * agreement message is shown, not the amount message. On success the button keeps loading
     * until onStart stops it.
     */
    final void submitCharge() {
        if (this.chargeDisplay.getAmount() != null && !"".equals(this.chargeDisplay.getAmount()) && this.agreeView.isChecked()) {
            if (this.isAlipay) {
                this.payByAlipay();
            } else {
                this.payByBankCard();
            }
        } else if (!this.agreeView.isChecked()) {
            QDToast.show(this.getActivity(), this.getResText(R.string.yuedu_bing_tongyitiaokuan), 1);
            this.startChargeButton.stopLoading();
        } else {
            QDToast.show(this.getActivity(), this.getResText(R.string.xuanzhe_chongzhi_jiner), 1);
            this.startChargeButton.stopLoading();
        }

    }

    // Loads the pay channel on a worker thread and waits for the result
    private void loadPayChannel() {
        try {
            FutureTask task = new FutureTask(new PayChannelLoader(this));
            QDThreadPool.getInstance(2).submit(task);
            // get() blocks the calling thread until the loader finishes; on any failure payChannel
            // stays null.
            this.payChannel = (PayChannel) task.get();
        } catch (Exception e) {
            QDLog.exception(e);
        }

    }

    /**
     * Tries the pay service first, then the plugin URL, then shows the channel's error message; if
     * all three are absent, nothing happens.
     */
    public void pay(String payData) {
        QDLog.e(payData);
        if (this.payChannel == null) {
            this.payChannel = PayChannelFactory.create(this.getActivity(), PayChannelFactory.TYPE_ALIPAY);
        }

        if (this.payChannel.payService != null) {
            this.payChannel.payService.pay(this.getActivity(), payData, new PayCallback(this));
        } else if (this.payChannel.pluginUrl != null) {
            UrlOpener.open(this.getActivity(), this.payChannel.pluginUrl, new UrlPayCallback(this, payData));
        } else if (!TextUtils.isEmpty(this.payChannel.errorMessage)) {
            QDToast.show(this.getActivity(), this.payChannel.errorMessage, false);
        }

    }

    /**
     * cardType stays "" when key matches neither card key. The amount is the string form kept in
     * chargeDisplay, such as "30.0".
     */
    private void payByBankCard() {
        String cardType = "";
        if (this.key.equalsIgnoreCase(this.getString(R.string.charge_channel_alipay_creditcard))) {
            cardType = "CREDITCARD";
        }

        if (this.key.equalsIgnoreCase(this.getString(R.string.charge_channel_alipay_debitcard))) {
            cardType = "DEBITCARD";
        }

        String amount = this.chargeDisplay.getAmount();
        ChargeApi.requestBankCardOrder(this.getActivity(), new BankCardPayCallback(this), cardType, amount);
    }

    private void payByAlipay() {
        ChargeApi.requestAlipayOrder(this.getActivity(), new AlipayPayCallback(this), this.chargeDisplay);
    }

    /**
     * Needs selectedPosition to be a valid index into chargeItems; it restores the highlight,
     * button text and chargeDisplay together.
     */
    public void reselectAmount() {
        double amount = this.chargeItems.get(this.selectedPosition).amount;
        this.adapter.setSelectedPosition(this.selectedPosition);
        this.updateButtonText(amount);
        this.updateDisplayInfo(amount);
    }

    void handlePayResult(ChargePayResult payResult) {
        // A null messageJson (no Promotion) counts as an empty one, so the order is paid directly
        // instead of showing the previous result's message.
        try {
            JSONObject messageJson = payResult.messageJson;
            if (messageJson == null) {
                messageJson = new JSONObject();
            }
            this.isRemainder = messageJson.optInt("IsRemainder");
            this.messageType = messageJson.optInt("MessageType");
            this.message = messageJson.optString("Message");
        } catch (Exception e) {
            QDLog.exception(e);
        }

        // A dialog appears only when the result has a message and the promotion config set isShow
        // to 1. When isRemainder is neither 0 nor 1, no buttons are set.
        if (!TextUtils.isEmpty(this.message) && this.isShow == 1) {
            ChargeAlertDialog alertDialog = new ChargeAlertDialog(this.getActivity());
            alertDialog.setTitle(this.getString(R.string.tishi));
            alertDialog.setMessage(this.message);
            switch (this.isRemainder) {
                case 0:
                    alertDialog.setPositiveButton(this.getString(R.string.jixu_chongzhi), new PayDialogPositiveListener(this));
                    alertDialog.setNegativeButton(this.getString(R.string.wozhidaole), new PayDialogNegativeListener(this));
                    break;
                case 1:
                    alertDialog.setPositiveButton(this.getString(R.string.chongzhi), new RechargeDialogPositiveListener(this));
                    alertDialog.setNegativeButton(this.getString(R.string.quxiao), new RechargeDialogNegativeListener(this));
            }

            alertDialog.show();
            alertDialog.setOnDismissListener(new PayDialogDismissListener(this));
        } else {
            // The order is paid right away only when no dialog is shown; otherwise the dialog's
            // listeners decide what follows.
            this.payOrderId = payResult.orderId;
            this.payStatus = payResult.status;
            this.payData = payResult.payData;
            this.pay(this.payData);
        }

    }

    final void showPromotionDialog() {
        // Passes the promotion state most recently loaded by applyPromotionConfig.
        ChargePromotionPopup.show(this.getActivity(), this.rootView, this.promotionItems, this.isShow, this.promotionType, this.moneyType, new PromotionDialogCallback(this));
    }
}
