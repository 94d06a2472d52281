/*
 * Shows a transparent payment confirmation dialog with a price, an optional tip line and three
 * channel rows that can be selected. getView binds the views and sends every click through
 * mOnClickListener. Tapping a row stores its channel with setSelectedItem and reports it through
 * switchChannel, and the dialog stays open. Confirm passes the stored channel and amount to pay,
 * cancel calls onCancel, and both then dismiss. setData must run first to set mAmount, and
 * setHidePayChannel can collapse the whole channel area.
 */
package com.daltetix.pages.pay.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.readerengine.widget.HxCheckBox;
import com.daltetix.R;

public class HXPayConfirmDialog extends QDBaseDialog {
    private HXPayConfirmListener hxPayConfirmListener;
    private View container;
    private View cancel;
    private TextView hx_money;
    private TextView tx_tips;
    private TextView money;
    private View lin_wechat_pay;
    private View lin_qq_wallet;
    private View lin_zfb;
    private HxCheckBox cb_wechat, cb_qq_wallet, cb_zfb;
    private View line1;
    private View confirm;
    /**
     * Channel id last chosen with setSelectedItem; it stays 0 until a channel is chosen, so pay
     * receives 0 if confirm is tapped first.
     */
    private int mSelectChannel;
    /**
     * Integer amount set by setData; it is shown after the ￥ sign and widened to float when passed
     * to the listener.
     */
    private int mAmount;

    public HXPayConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_hx_pay_confirm, null);
        cancel = mView.findViewById(R.id.cancel);
        hx_money = (TextView) mView.findViewById(R.id.hx_money);
        tx_tips = (TextView) mView.findViewById(R.id.tx_tips);
        money = (TextView) mView.findViewById(R.id.money);
        lin_wechat_pay = mView.findViewById(R.id.lin_wechat_pay);
        lin_qq_wallet = mView.findViewById(R.id.lin_qq_wallet);
        lin_zfb = mView.findViewById(R.id.lin_zfb);

        cb_wechat = (HxCheckBox) mView.findViewById(R.id.cb_wechat);
        cb_qq_wallet = (HxCheckBox) mView.findViewById(R.id.cb_qq_wallet);
        cb_zfb = (HxCheckBox) mView.findViewById(R.id.cb_zfb);

        confirm = mView.findViewById(R.id.confirm);

        container = mView.findViewById(R.id.container);
        line1 = mView.findViewById(R.id.line1);

        lin_zfb.setOnClickListener(mOnClickListener);
        lin_qq_wallet.setOnClickListener(mOnClickListener);
        lin_wechat_pay.setOnClickListener(mOnClickListener);

        cancel.setOnClickListener(mOnClickListener);
        confirm.setOnClickListener(mOnClickListener);
        return mView;
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel:
                    if (hxPayConfirmListener != null) {
                        hxPayConfirmListener.onCancel();
                    }
                    dismiss();
                    break;
                case R.id.confirm:
                    if (hxPayConfirmListener != null) {
                        // The listener runs before dismiss and receives whatever channel and
                        // amount are stored at that moment.
                        hxPayConfirmListener.pay(mSelectChannel, mAmount);
                    }
                    dismiss();
                    break;
                case R.id.lin_zfb:
                    // The checkboxes and mSelectChannel are updated before switchChannel is
                    // called, so the listener receives the new channel; updateReward can then
                    // change the tip while the dialog stays open.
                    setSelectedItem(1);
                    if (hxPayConfirmListener != null) {
                        hxPayConfirmListener.switchChannel(mSelectChannel, mAmount);
                    }
                    break;
                case R.id.lin_qq_wallet:
                    setSelectedItem(4);
                    if (hxPayConfirmListener != null) {
                        hxPayConfirmListener.switchChannel(mSelectChannel, mAmount);
                    }
                    break;
                case R.id.lin_wechat_pay:
                    setSelectedItem(2);
                    if (hxPayConfirmListener != null) {
                        hxPayConfirmListener.switchChannel(mSelectChannel, mAmount);
                    }
                    break;
            }
        }
    };

    // channel ids: 1 = Alipay, 2 = WeChat, 4 = QQ wallet
    public void setSelectedItem(int channel) {
        mSelectChannel = channel;
        // Clearing all three boxes first leaves at most one checked. For example,
        // setSelectedItem(4) unchecks all three and then checks only cb_qq_wallet. An id other
        // than 1, 2 or 4 is still stored but leaves all three unchecked.
        unSelectedItem();
        if (1 == mSelectChannel) {
            cb_zfb.setChecked(true);
        }
        if (2 == mSelectChannel) {
            cb_wechat.setChecked(true);
        }
        if (4 == mSelectChannel) {
            cb_qq_wallet.setChecked(true);
        }
    }

    private void unSelectedItem() {
        cb_wechat.setChecked(false);
        cb_qq_wallet.setChecked(false);
        cb_zfb.setChecked(false);
    }

    public void setData(String hx_money, int money, String tips) {
        // The int is concatenated directly, so a money of 30 shows as "￥30".
        mAmount = money;
        this.hx_money.setText(hx_money);
        this.money.setText("￥" + money);
        // Null and "" both count as empty. INVISIBLE, unlike GONE, keeps the tip's space, so the
        // layout does not shift as tips appear and disappear.
        if (TextUtils.isEmpty(tips)) {
            tx_tips.setVisibility(View.INVISIBLE);
        } else {
            tx_tips.setVisibility(View.VISIBLE);
            tx_tips.setText(tips);
        }
    }

    /**
     * Applies the same empty check as setData but leaves the amount and price text unchanged.
     */
    public void updateReward(String rewardDesc) {
        if (TextUtils.isEmpty(rewardDesc)) {
            tx_tips.setVisibility(View.INVISIBLE);
        } else {
            tx_tips.setVisibility(View.VISIBLE);
            tx_tips.setText(rewardDesc);
        }
    }

    public void showDialog() {
        setTransparent(true);
        show();
    }

    public void setListener(HXPayConfirmListener hxPayConfirmListener) {
        this.hxPayConfirmListener = hxPayConfirmListener;
    }

    public interface OnItemClickListener {
        void onClick(HXPayChannelHooseDialog.Item item);
    }

    public void setHidePayChannel(boolean isHide) {
        if (isHide) {
            // GONE removes both the channel rows and the divider from the layout, so the dialog
            // shrinks instead of showing a blank gap.
            container.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the caller. pay and onCancel are each called just before a dismiss, while
     * switchChannel is called on row taps with the dialog still open.
     */
    public interface HXPayConfirmListener {
        /**
         * 支付
         *
         * @param payChanel
         * @param amount
         */
        void pay(int payChanel, float amount);

        void onCancel();

        /**
         * 切换支付方式
         *
         * @param payChanel
         * @param amount
         */
        void switchChannel(int payChanel, float amount);
    }
}
