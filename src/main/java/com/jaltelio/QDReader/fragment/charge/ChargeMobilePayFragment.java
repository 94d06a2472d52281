/*
 * Fragment for paying by phone bill or SMS. It splits the server's channel list into three tabs of
 * amounts (yidong, liantong, dianxin), plus an optional Alipay entry. onCreate restores the last
 * channel, amount and mobile number from ChargeInfoSetManager. onCreateView builds the views and
 * requests the channel list, which handleChannelList turns into visible tabs before it selects the
 * restored tab. selectTab sets the shared selection (selectedTab, selectedIndex,
 * selectedProductId, dianxinCode), and submitPayment reads it to pick the order request. Each
 * request hands its reply to a callback object that holds this fragment.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.adapter.ChargeChannelAdapter;
import com.jaltelio.QDReader.components.api.ChargeApi;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannel;
import com.jaltelio.QDReader.components.entity.charge.ChargeChannelList;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.daltetix.login.user.QDUserManager;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;
import com.jaltelio.QDReader.widget.loadbutton.CircularProgressButton;
import com.jaltelio.QDReader.widget.loadbutton.LoadButtonListener;

import java.util.ArrayList;
import java.util.List;

public class ChargeMobilePayFragment extends ChargeChannelBaseFragment {
    /**
     * Passed as the app id argument of the dianxin order request in payDianxin.
     */
    private final String dianxinAppId = "9165";
    private final String liantongAppId = "9966";
    private LinearLayout yidongLayout;
    private LinearLayout liantongLayout;
    private LinearLayout dianxinLayout;
    private TextView yidongText;
    private TextView liantongText;
    private TextView dianxinText;
    EditText mobileEdit; // 手机号
    GridView amountGrid;
    private TextView mobileLabel;
    private TextView tipText;
    private TextView gridTitleText;
    /**
     * Stays null until a channel named as Alipay, or a yidong channel with the Alipay code,
     * arrives; showAlipayDialog returns early while it is null.
     */
    private AlipayChannelInfo alipayInfo;
    private List<String> channelNames = new ArrayList<String>();
    /**
     * When non-null, each of these replaces the default tip text for its tab in selectTab.
     */
    private String yidongTip;
    private String liantongTip;
    private String dianxinTip;

    /**
     * Theme colour for the tab labels that are not selected; it falls back to 0 if the attribute
     * is absent.
     */
    private int textColorNormal;
    private int textColorSelected;

    /**
     * Amount options per tab. Each list starts empty so the size checks in updateChannelVisibility
     * and selectTab work before any response, and is replaced by the channel's own list when that
     * list is an ArrayList.
     */
    List<ChargeAmount> dianxinAmounts = new ArrayList<ChargeAmount>();
    List<ChargeAmount> liantongAmounts = new ArrayList<ChargeAmount>();
    List<ChargeAmount> yidongAmounts = new ArrayList<ChargeAmount>();
    /**
     * Amount in whole units: selectTab compares it with money / 100.0, so 10.0 matches an entry
     * whose money is 1000.
     */
    double selectedAmount;
    String selectedProductId;
    /**
     * Position of the chosen entry in the current tab's list; selectTab resets it to 0 when no
     * entry matches selectedAmount.
     */
    int selectedIndex = 0;
    int selectedTab = 0; // 0:移动 1:联通 2:电信
    /**
     * The three type constants are compared with selectedChannelType. Because selectedChannelType
     * starts at 0, it equals smsYidongType until a yidong channel sets it.
     */
    private int smsYidongType = 0;
    private int smsRdoType = 1;
    private int alipayType = -1;
    String mobileNumber;
    String dianxinCode; // 电信的充值码
    /**
     * Set by applyChannel; the last yidong channel in the list decides it. It controls the tab-0
     * tip, whether tab 0 shows amounts, and which request submitPayment sends.
     */
    int selectedChannelType;
    ChargeChannelAdapter amountAdapter;
    /**
     * Given to the charge button by checkSmsAvailability when the device can send SMS.
     */
    private LoadButtonListener chargeButtonListener = new SmsChargeButtonListener(this);

    String currentChannel;

    /**
     * Set to the current time each time payLiantong creates an order.
     */
    long lastPayTime;

    String chargeTitle;
    String chargeDesc;

    /** 用户token */
    public String userToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before the stored charge info is loaded.
        readArguments();

        loadChargeInfo();
        // 从资源文件中获取颜色
        TypedArray ta = getActivity().obtainStyledAttributes(new int[] {
            com.welvitec.app.R.attr.qd_text_color_new_add_one
        });
        textColorNormal = ta.getColor(0, 0);
        ta.recycle();
        textColorSelected = getResources().getColor(com.welvitec.app.R.color.orange_yellow);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, which finds every child view through it.
        // setListeners must follow initViews because it uses those fields.
        rootView = inflater.inflate(com.welvitec.app.R.layout.charge_mobile_msg_layout, container, false);

        initViews();
        setListeners();
        // The channel request is sent last, so its callback finds all views and listeners in
        // place.
        requestChargeInfo();
        return rootView;
    }

    /**
     * All three values come from the same stored mobile-message info. currentChannel later picks
     * the initial tab and selectedAmount the initial grid entry.
     */
    private void loadChargeInfo() {
        currentChannel = ChargeInfoSetManager.getIntence().getMobileMsgInfo().operationName;
        selectedAmount = ChargeInfoSetManager.getIntence().getMobileMsgInfo().money;
        mobileNumber = ChargeInfoSetManager.getIntence().getMobileMsgInfo().mobileNum;
        userToken = QDUserManager.getInstance().getYWKey();
    }

    @Override
    protected void initViews() {
        super.initViews();
        tipText = (TextView) rootView.findViewById(com.welvitec.app.R.id.chargeTishiText);
        gridTitleText = (TextView) rootView.findViewById(com.welvitec.app.R.id.gridViewText);
        amountGrid = (GridView) rootView.findViewById(com.welvitec.app.R.id.gridview);
        // The adapter starts with no data and the current tab and index; selectTab or
        // handleChannelList fills it later.
        amountAdapter = new ChargeChannelAdapter(getActivity(), null, selectedTab, selectedIndex);
        amountGrid.setAdapter(amountAdapter);

        // All three tab layouts start hidden, and handleChannelList shows only those whose channel
        // brought a list of amounts.
        yidongLayout = (LinearLayout) rootView.findViewById(com.welvitec.app.R.id.chinaYiDongLayout);
        yidongLayout.setVisibility(View.GONE);
        liantongLayout = (LinearLayout) rootView.findViewById(com.welvitec.app.R.id.chinaLianTongLayout);
        liantongLayout.setVisibility(View.GONE);
        dianxinLayout = (LinearLayout) rootView.findViewById(com.welvitec.app.R.id.chinaDianXinLayout);
        dianxinLayout.setVisibility(View.GONE);

        yidongText = (TextView) rootView.findViewById(com.welvitec.app.R.id.yidongText);
        liantongText = (TextView) rootView.findViewById(com.welvitec.app.R.id.lianTongText);
        dianxinText = (TextView) rootView.findViewById(com.welvitec.app.R.id.dianXinText);

        mobileEdit = (EditText) rootView.findViewById(com.welvitec.app.R.id.mobileEditText);
        mobileLabel = (TextView) rootView.findViewById(com.welvitec.app.R.id.mobileText);

        // The header shows the channel name with the message icon scaled to fit inside its view.
        titleName.setText(channelName);
        titleName.setVisibility(View.VISIBLE);
        titleLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        titleLogo.setImageDrawable(getResources().getDrawable(com.welvitec.app.R.drawable.payicon_message));
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        // Each listener receives this fragment so it can call back into its package-level methods
        // and fields.
        startChargeButton.setOnClickListener(new StartChargeClickListener(this));

        yidongLayout.setOnClickListener(new YidongLayoutClickListener(this));
        liantongLayout.setOnClickListener(new LiantongLayoutClickListener(this));
        dianxinLayout.setOnClickListener(new DianxinLayoutClickListener(this));

        mobileEdit.setOnTouchListener(new MobileEditTouchListener(this));

        mobileEdit.addTextChangedListener(new MobileTextWatcher(this));

        amountGrid.setOnItemClickListener(new AmountItemClickListener(this));

        titleMore.setOnClickListener(new TitleMoreClickListener(this));

    }

    @Override
    public void requestChargeInfo() {
        // Only exceptions thrown while sending the request are caught here; the result arrives
        // through ChargeChannelsCallback.
        try {
            ChargeApi.getChargeChannels(getActivity(), new ChargeChannelsCallback(this));
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Channels are matched by exact name against the operator and Alipay strings, and names that
     * match none are ignored. After hiding empty tabs, it selects the tab named by currentChannel,
     * but only if that tab is visible. Any exception, such as one from a null field, is logged and
     * skips the step that shows the container and hides the error view.
     */
    void handleChannelList(ChargeChannelList chanelList) {
        try {
            ArrayList<ChargeChannel> channels = chanelList.channels;

            for (int i = 0; i < channels.size(); i++) {
                ChargeChannel channel = channels.get(i);
                if (channel.name.equals(getResources().getString(com.welvitec.app.R.string.china_dianxin))) {
                    applyDianxin(channel);
                } else if (channel.name.equals(getResources().getString(com.welvitec.app.R.string.china_yidong))) {
                    applyChannel(channel);
                } else if (channel.name.equals(getResources().getString(com.welvitec.app.R.string.china_liantong))) {
                    applyLiantong(channel);
                } else if (channel.name.equals(getResources().getString(com.welvitec.app.R.string.china_zhifubao))) {
                    applyAlipay(channel);
                }
            }

            // Must run after the loop, so that a tab is hidden only when no channel supplied
            // amounts for it.
            updateChannelVisibility();

            if (currentChannel.equals(getString(com.welvitec.app.R.string.china_yidong))) {
                if (yidongLayout.getVisibility() == View.VISIBLE) {
                    selectTab(0);

                    // The list is re-created if null, so setData always receives a list. After
                    // selectTab this resets the grid to the same data it just set.
                    if (amountAdapter != null) {
                        if (yidongAmounts == null) {
                            yidongAmounts = new ArrayList<ChargeAmount>();
                        }

                        amountAdapter.setData(yidongAmounts, 0, selectedIndex);
                    }
                }
            } else if (currentChannel.equals(getString(com.welvitec.app.R.string.china_liantong))) {
                if (liantongLayout.getVisibility() == View.VISIBLE) {
                    selectTab(1);

                    if (amountAdapter != null) {
                        if (liantongAmounts == null) {
                            liantongAmounts = new ArrayList<ChargeAmount>();
                        }

                        amountAdapter.setData(liantongAmounts, 1, selectedIndex);
                    }
                }
            } else if (currentChannel.equals(getString(com.welvitec.app.R.string.china_dianxin))) {
                if (dianxinLayout.getVisibility() == View.VISIBLE) {
                    selectTab(2);

                    if (amountAdapter != null) {
                        if (dianxinAmounts == null) {
                            dianxinAmounts = new ArrayList<ChargeAmount>();
                        }

                        amountAdapter.setData(dianxinAmounts, 2, selectedIndex);
                    }
                }
            } else if (currentChannel.equals("")) {
                amountGrid.setVisibility(View.GONE);
                gridTitleText.setVisibility(View.GONE);
            }

            container.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        } catch (Exception e) {
            QDLog.exception(e);
        }
    }

    /**
     * Handles the yidong-named channel; its code decides between RDO SMS, yidong SMS and Alipay.
     * For the two SMS codes, the amounts are taken only when they form an ArrayList, and then the
     * tab is shown. The Alipay code shows no amounts and only fills alipayInfo, the same way
     * applyAlipay does.
     */
    private void applyChannel(ChargeChannel channel) {
        if (channel.code.equals(getString(com.welvitec.app.R.string.charge_channel_mobile_sms_rdo))) {
            selectedChannelType = smsRdoType;
            if (channel.amounts instanceof ArrayList<?>) {
                yidongAmounts = (ArrayList<ChargeAmount>) channel.amounts;
                yidongLayout.setVisibility(View.VISIBLE);
            }
        } else if (channel.code.equals(getString(com.welvitec.app.R.string.charge_channel_mobile_sms_yidong))) {
            selectedChannelType = smsYidongType;
            if (channel.amounts instanceof ArrayList<?>) {
                yidongAmounts = (ArrayList<ChargeAmount>) channel.amounts;
                yidongLayout.setVisibility(View.VISIBLE);
            }
        } else if (channel.code.equals(getString(com.welvitec.app.R.string.charge_channel_alipay))) {
            selectedChannelType = alipayType;
            if (alipayInfo == null) {
                alipayInfo = new AlipayChannelInfo(this);
            }

            alipayInfo.code = channel.code;
            alipayInfo.name = channel.name;
            alipayInfo.title = channel.title;
            alipayInfo.extraInfo = channel.extraInfo;
            alipayInfo.moreText = getText(com.welvitec.app.R.string.gengduo_chongzhi_fangshi);
        }
    }

    /**
     * If the amounts are not an ArrayList, the tab stays hidden and the previous list is kept.
     */
    private void applyLiantong(ChargeChannel channel) {
        if (channel.amounts instanceof ArrayList<?>) {
            liantongAmounts = (ArrayList<ChargeAmount>) channel.amounts;
            liantongLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyDianxin(ChargeChannel channel) {
        if (channel.amounts instanceof ArrayList<?>) {
            dianxinAmounts = (ArrayList<ChargeAmount>) channel.amounts;
            dianxinLayout.setVisibility(View.VISIBLE);
        }
    }

    private void applyAlipay(ChargeChannel channel) {
        if (alipayInfo == null) {
            alipayInfo = new AlipayChannelInfo(this);
        }

        alipayInfo.code = channel.code;
        alipayInfo.name = channel.name;
        alipayInfo.title = channel.title;
        alipayInfo.extraInfo = channel.extraInfo;
        alipayInfo.moreText = getText(com.welvitec.app.R.string.gengduo_chongzhi_fangshi);
    }

    /**
     * The yidong tab is exempt when the channel type is Alipay, because that type never has
     * amounts to show.
     */
    private void updateChannelVisibility() {
        if (selectedChannelType != alipayType && yidongAmounts.size() == 0) {
            yidongLayout.setVisibility(View.GONE);
        }

        if (liantongAmounts.size() == 0) {
            liantongLayout.setVisibility(View.GONE);
        }
        if (dianxinAmounts.size() == 0) {
            dianxinLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a tab choice: it highlights the chosen label, disables the chosen layout and enables
     * the other two, and sets the tip text. It then finds the first entry whose amount equals
     * selectedAmount; for example 5.0 matches money 500 on tabs 0 and 1, or telecomMoney 500 on
     * tab 2. With no match the first entry is chosen, and with an empty list selectedProductId
     * becomes "". The adapter is then refreshed with the list, the tab and the index.
     */
    void selectTab(int tab) {
        selectedTab = tab;

        // Made visible first; the Alipay path on tab 0 hides them again.
        amountGrid.setVisibility(View.VISIBLE);
        gridTitleText.setVisibility(View.VISIBLE);

        if (tab == 0) {
            if (selectedChannelType == smsRdoType) {
                // RDO uses its own tip text, which yidongTip still replaces when set.
                tipText.setText(getString(com.welvitec.app.R.string.mobile_msg_chongzhi_tishi_two));
            } else {
                tipText.setText(getString(com.welvitec.app.R.string.mobile_msg_chongzhi_tishi));
            }

            yidongLayout.setEnabled(false);
            liantongLayout.setEnabled(true);
            dianxinLayout.setEnabled(true);

            yidongText.setTextColor(textColorSelected);
            liantongText.setTextColor(textColorNormal);
            dianxinText.setTextColor(textColorNormal);

            mobileEdit.setVisibility(View.VISIBLE);
            // The edit box is filled only when a stored number exists, so it keeps whatever the
            // user typed otherwise.
            if (!mobileNumber.equals("")) {
                mobileEdit.setText(mobileNumber);
            }
            mobileLabel.setVisibility(View.VISIBLE);

            // Stored so that later logic sees which tab is active.
            currentChannel = getString(com.welvitec.app.R.string.china_yidong);

            if (yidongTip != null) {
                tipText.setText(yidongTip);
            }

            // Returns before the amount search, so selectedIndex and selectedProductId keep their
            // earlier values.
            if (selectedChannelType == alipayType) {
                amountGrid.setVisibility(View.GONE);
                gridTitleText.setVisibility(View.GONE);
                return;
            }

            boolean found = false;
            for (int i = 0; i < yidongAmounts.size(); i++) {
                ChargeAmount info = yidongAmounts.get(i);
                if (info.money / 100.0 == selectedAmount) {
                    selectedIndex = i;
                    found = true;
                    break;
                }
            }

            if (!found)
                selectedIndex = 0;

            if (selectedIndex >= yidongAmounts.size())
                selectedProductId = "";
            else {
                selectedProductId = yidongAmounts.get(selectedIndex).productId;
            }

            amountAdapter.setData(yidongAmounts, selectedTab, selectedIndex);
        } else if (tab == 1) {
            tipText.setText(getString(com.welvitec.app.R.string.mobile_msg_chongzhi_tishi));
            yidongLayout.setEnabled(true);
            liantongLayout.setEnabled(false);
            dianxinLayout.setEnabled(true);

            yidongText.setTextColor(textColorNormal);
            liantongText.setTextColor(textColorSelected);
            dianxinText.setTextColor(textColorNormal);

            mobileEdit.setVisibility(View.VISIBLE);
            mobileLabel.setVisibility(View.VISIBLE);
            if (!mobileNumber.equals("")) {
                mobileEdit.setText(mobileNumber);
            }

            currentChannel = getString(com.welvitec.app.R.string.china_liantong);

            if (liantongTip != null) {
                tipText.setText(liantongTip);
            }

            boolean found = false;
            for (int i = 0; i < liantongAmounts.size(); i++) {
                ChargeAmount info = liantongAmounts.get(i);
                if (info.money / 100.0 == selectedAmount) {
                    selectedIndex = i;
                    found = true;
                    break;
                }
            }

            if (!found)
                selectedIndex = 0;

            if (selectedIndex >= liantongAmounts.size()) {
                selectedProductId = "";
            }

            else {
                selectedProductId = liantongAmounts.get(selectedIndex).productId;
            }

            amountAdapter.setData(liantongAmounts, selectedTab, selectedIndex);
        } else if (tab == 2) {
            tipText.setText(getString(com.welvitec.app.R.string.mobile_msg_chongzhi_tishi));
            yidongLayout.setEnabled(true);
            liantongLayout.setEnabled(true);
            dianxinLayout.setEnabled(false);

            yidongText.setTextColor(textColorNormal);
            liantongText.setTextColor(textColorNormal);
            dianxinText.setTextColor(textColorSelected);

            // The dianxin order is built from the app id and the pay code, not the phone number,
            // so the number field is hidden.
            mobileEdit.setVisibility(View.GONE);
            mobileLabel.setVisibility(View.GONE);

            currentChannel = getString(com.welvitec.app.R.string.china_dianxin);

            if (dianxinTip != null) {
                tipText.setText(dianxinTip);
            }

            boolean found = false;
            for (int i = 0; i < dianxinAmounts.size(); i++) {
                ChargeAmount info = dianxinAmounts.get(i);
                // The dianxin entries are matched on telecomMoney, not on money.
                if (info.telecomMoney / 100.0 == selectedAmount) {
                    selectedIndex = i;
                    found = true;
                    break;
                }
            }

            if (!found)
                selectedIndex = 0;

            if (selectedIndex >= dianxinAmounts.size()) {
                selectedProductId = "";
            } else {
                selectedProductId = dianxinAmounts.get(selectedIndex).productId; // id
            }

            // This pay code is what payDianxin later sends.
            dianxinCode = dianxinAmounts.get(selectedIndex).payCode;

            amountAdapter.setData(dianxinAmounts, selectedTab, selectedIndex);
        }
    }

    /**
     * 提交支付
     */
    final void submitPayment() {
        // Dispatches on the state that selectTab left. Tab 0 goes on to choose between Alipay,
        // yidong SMS and RDO SMS; tabs 1 and 2 each have a single request.
        QDLog.d(selectedIndex + "," + selectedTab);

        if (selectedTab == 0) {
            if (selectedChannelType == alipayType) {
                showAlipayDialog(alipayInfo);
            } else if (selectedChannelType == smsYidongType) {
                sendYidongSms();
            } else if (selectedChannelType == smsRdoType) {
                sendRdoSms();
            }
        } else if (selectedTab == 1) {
            // 手机联通
            payLiantong();
        } else if (selectedTab == 2) {
            // 电 信
            payDianxin();
        }
    }

    /**
     * 发送移动的短信
     */
    private void sendYidongSms() {
        // 提交支付信息
        ChargeApi.createYidongSmsOrder(getActivity(), new YidongSmsCallback(this), "c", selectedProductId, mobileNumber);
    }

    /**
     * 发送RDO渠道的短信
     */
    private void sendRdoSms() {
        // The product id and the "c" argument appear in the reverse order from sendYidongSms,
        // following each API method's signature.
        ChargeApi.createRdoSmsOrder(getActivity(), new RdoSmsCallback(this), selectedProductId, "c", mobileNumber);
    }

    /**
     * Asks the user for a verification code of up to 8 characters. setCancelable(false) stops back
     * presses and outside touches from closing it, so it closes through its two buttons. The
     * confirm listener gets the field and the order number to act on the entered code.
     */
    void showVerifyCodeDialog(final String orderNumber) {
        ChargeAlertDialog dlg = new ChargeAlertDialog(getActivity());

        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        final EditText smsCode = new EditText(getActivity());
        smsCode.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(8)
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        smsCode.setLayoutParams(params);
        relativeLayout.addView(smsCode);

        smsCode.setHint(getActivity().getString(com.welvitec.app.R.string.qingshuruyanzhengma));

        dlg.setView(relativeLayout);

        VerifyCodeConfirmListener clickListener = new VerifyCodeConfirmListener(this, smsCode, orderNumber);
        dlg.setPositiveButton(getString(com.welvitec.app.R.string.queding), clickListener);
        dlg.setNegativeButton(getString(com.welvitec.app.R.string.quxiao), new VerifyCodeCancelListener(this));

        dlg.setOnCancelListener(new VerifyDialogCancelListener(this));
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * 提交充值信息
     */
    void submitRecharge(String orderNumber, String distinct) {

        // The last argument of the recharge request is passed as null.
        ChargeApi.submitRecharge(getActivity(), new SubmitRechargeCallback(this), orderNumber, distinct, null);
    }

    /**
     * When no positive amount is stored, the amount is filled in from the selected liantong entry;
     * for example money 2000 gives 20.0. The order is then requested with the mobile number and
     * the selected product id.
     */
    private void payLiantong() {
        lastPayTime = System.currentTimeMillis();

        if (Double.compare(selectedAmount, 0) != 1) {
            selectedAmount = liantongAmounts.get(selectedIndex).money / 100.0;
        }

        ChargeApi.createLiantongOrder(getActivity(), new LiantongPayCallback(this), mobileNumber, selectedProductId);
    }

    /**
     * 显示短信验证码页面
     */
    void showSmsCodeDialog(final String orderNumber) {
        // Reuses the other-amount popup layout: it hides the info and agreement views and turns
        // the amount field into a plain-text code field.
        View popWindowView = LayoutInflater.from(getActivity()).inflate(com.welvitec.app.R.layout.charge_othermoney_popwindow_layout, null);

        View infoText = popWindowView.findViewById(com.welvitec.app.R.id.chargeInfoText);
        View agreeCheckBox = popWindowView.findViewById(com.welvitec.app.R.id.agreeCheckBox);
        View agreeText = popWindowView.findViewById(com.welvitec.app.R.id.agree_txt);
        View end = popWindowView.findViewById(com.welvitec.app.R.id.end);
        View tongyi = popWindowView.findViewById(com.welvitec.app.R.id.tongyi);
        infoText.setVisibility(View.GONE);
        agreeCheckBox.setVisibility(View.GONE);
        agreeText.setVisibility(View.GONE);
        end.setVisibility(View.GONE);
        tongyi.setVisibility(View.GONE);

        TextView titleText = (TextView) popWindowView.findViewById(com.welvitec.app.R.id.title);
        titleText.setText(getString(com.welvitec.app.R.string.shuruyanzhengma));

        final EditText smsCode = (EditText) popWindowView.findViewById(com.welvitec.app.R.id.chargeOther);
        smsCode.setInputType(InputType.TYPE_CLASS_TEXT);
        smsCode.setBackgroundDrawable(getResources().getDrawable(com.welvitec.app.R.drawable.edit_text_bg));
        final CircularProgressButton confirmButton = (CircularProgressButton) popWindowView.findViewById(com.welvitec.app.R.id.startChargeBtn);
        confirmButton.setText(getString(com.welvitec.app.R.string.queding));

        final ImageView closeIcon = (ImageView) popWindowView.findViewById(com.welvitec.app.R.id.close_icon);

        smsCode.addTextChangedListener(new SmsCodeTextWatcher(this, confirmButton));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own layout when first shown.
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(popWindowView);
        // AlertDialog can set these flags when its own content has no focusable view. Clearing
        // them lets the code field take focus and raise the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        smsCode.requestFocus();

        // 注册内容观察者
        SmsCodeListener smsListener = new SmsCodeListener(this);
        final SmsContentObserver ob = new SmsContentObserver(this, smsListener, dialog, smsCode);
        // Watches the SMS content provider and every path beneath it, since the flag is true. The
        // observer is passed the dialog and the code field.
        getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, ob);
        // The dismiss listener receives the same observer instance that was registered.
        dialog.setOnDismissListener(new SmsDialogDismissListener(this, ob));

        confirmButton.setOnClickListener(new SmsCodeConfirmListener(this, dialog, smsCode, orderNumber));

        closeIcon.setOnClickListener(new SmsDialogCloseListener(this, dialog));
    }

    private void payDianxin() {
        // Uses the dianxinCode that selectTab(2) set for the selected amount; selectedTab is 2
        // only after that call.
        ChargeApi.createDianxinOrder(getActivity(), new DianxinPayCallback(this), dianxinAppId, dianxinCode, "c");
    }

    /**
     * Shows a confirm dialog whose positive button carries cashValue to ConfirmPayListener; the
     * cancel button and a dialog cancel each have their own listener.
     */
    public void showConfirmDialog(final String title, String message, int billingCount, final int cashValue) {
        ChargeAlertDialog dlg = new ChargeAlertDialog(getActivity());

        dlg.setTitle((CharSequence) title);

        dlg.setMessage(message);

        dlg.setPositiveButton(getText(com.welvitec.app.R.string.queren), new ConfirmPayListener(this, cashValue));

        dlg.setNegativeButton(getText(com.welvitec.app.R.string.quxiao), new ConfirmCancelListener(this));
        dlg.setOnCancelListener(new ConfirmDialogCancelListener(this));

        dlg.show();
    }

    /**
     * A device reporting PHONE_TYPE_NONE is treated as unable to send SMS. It gets a toast, and
     * the button's loading state is stopped. Otherwise the button finishes successfully and hands
     * control to chargeButtonListener.
     */
    void checkSmsAvailability(int type) {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        int phoneType = tm.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            QDToast.show(getActivity(), getString(com.welvitec.app.R.string.gaishebei_buneng_faduanxin), Toast.LENGTH_SHORT);
            startChargeButton.stopLoading();
        } else {
            startChargeButton.setButtonSuccess(chargeButtonListener);
        }
    }

    void showAlipayDialog(AlipayChannelInfo alipayInfo) {
        // Returns without showing anything if the info or any of its four text fields is null.
        if (alipayInfo == null || alipayInfo.code == null || alipayInfo.title == null || alipayInfo.name == null || alipayInfo.moreText == null) {
            return;
        }

        try {
            ChargeAlertDialog dlg = new ChargeAlertDialog(getActivity());

            // An empty title is not set, and the positive button is added only when both code and
            // name are non-empty. The negative button for other payment methods is always present.
            if (alipayInfo.title.length() > 0) {
                dlg.setTitle((CharSequence) alipayInfo.title);
            }
            if (alipayInfo.code.length() > 0 && alipayInfo.name.length() > 0) {
                dlg.setPositiveButton(alipayInfo.name, new AlipayConfirmListener(this, alipayInfo));
            }

            dlg.setNegativeButton(alipayInfo.moreText, new OtherChargeListener(this, alipayInfo));

            dlg.show();
        } catch (Exception e) {
            QDLog.exception(e);
        }

    }
}
