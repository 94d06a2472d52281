/*
 * Drives a RecyclerView payment screen for one chosen channel: an optional ad header, content rows
 * built from the channel's amounts and input fields, and a footer with the agreement checkbox and
 * pay button. bindData must run first, because it fixes the channel and the initial amount choice
 * that every count, type and bind method reads. Clicks, touches and text watchers write the
 * selection and typed inputs into shared fields, then call notifyFooterItemChanged so the footer
 * recomputes its label and whether paying is allowed. Paying goes through placeOrder to
 * YWPayCore.startPay; for channel 20 the code button calls placeOrder and the pay button calls
 * confirmPay. mIsPaying blocks repeat taps until payEnd, a failure or the end of the code
 * countdown clears it.
 */
package com.ixlefen.pay.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.pay.R;
import com.ixlefen.pay.YWPayBrowserActivity;
import com.ixlefen.pay.YWPayChannelsActivity;
import com.ixlefen.pay.YWPayDetailActivity;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.webview.QDRecyclerViewAdapter;
import com.ixlefen.pay.core.PayResultCallBack;
import com.ixlefen.pay.core.YWPayCore;
import com.ixlefen.pay.core.entity.PayAmountItem;
import com.ixlefen.pay.core.entity.PayChannelItem;
import com.ixlefen.pay.core.entity.PayInfoRespItem;
import com.ixlefen.pay.core.entity.PayParamItem;
import com.ixlefen.pay.core.entity.PayResultItem;
import com.ixlefen.pay.core.utils.LogUtil;
import com.ixlefen.pay.utils.DrawResUtil;
import com.ixlefen.pay.widget.YWCheckBox;
import com.ixlefen.pay.widget.YWSimpleTextWatcher;
import com.ixlefen.pay.widget.YWToast;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * The adapter is its own listener for row clicks, the custom-amount touch, grid item clicks and
 * the agreement checkbox, so each handler branches on the view id or acts on shared state.
 */
public class YWPayDetailAdapter extends QDRecyclerViewAdapter implements
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, YWCheckBox.OnCheckedChangeListener
{
	/**
	 * Content row types: getContentItemViewType returns them, and onCreateContentItemViewHolder
	 * maps each one to a layout and a holder.
	 */
	private static final int CONTENT_TYPE_CHANNEL_INFO = 0;
	private static final int CONTENT_TYPE_AMOUNT = 1;
	private static final int CONTENT_TYPE_AMOUNT_CUSTOM = 2;
	private static final int CONTENT_TYPE_AMOUNT_SIMPLE = 3;
	private static final int CONTENT_TYPE_PHONE_CARD = 4;
	private static final int CONTENT_TYPE_PHONE_AMOUNT = 5;
	private static final int CONTENT_TYPE_PHONE_NUM = 6;
	private static final int CONTENT_TYPE_PHONE_VER_CODE = 7;
	/**
	 * Posts focus and text-clearing work so it runs after the current bind call returns.
	 */
	private Handler mHandler;
	private PayInfoRespItem mPayInfo;
	private PayChannelItem mChannelItem;
	private String mYWKey,mYWGuid;
	/**
	 * Custom amount multiplied by the channel exchange rate and rounded to two decimals; 0 means
	 * no usable custom amount.
	 */
	private double mCustomYWAmount;
	/**
	 * Raw text of the custom field; the watcher compares new text against it to skip unchanged
	 * input.
	 */
	private String mCustomAmount;
	/**
	 * Set when the selection leaves the custom row for a fixed amount, so the next custom bind
	 * empties the field once.
	 */
	private boolean mClearCustom;
	private ColorStateList mAmountTextColor;
	private boolean mIsInit,mIsPaying;
	/**
	 * Agreement state; the pay button is enabled, and its click acts, only while this is true.
	 */
	private boolean mIsCheckPact = true;
	/**
	 * -999 means not chosen yet and is replaced by bindData; -1 means the custom row; 0 or more is
	 * an index into the channel's amounts.
	 */
	private int mSelectedAmount = -999;

	/**
	 * Resend countdown for the code button; a new one is created per code request, and it is
	 * cancelled when the code row rebinds and in onDestroy.
	 */
	private CountDownTimer mTimer;
	/**
	 * Holds a phone entry only when it is exactly 11 characters; otherwise it is empty.
	 */
	private String mInputPhoneNum;
	private String mInputVerCode;
	private String mInputCardSn;
	private String mInputCardPassword;
	/**
	 * Each watcher is created once and reused across rebinds of its row.
	 */
	private PhoneNumWatcher mPhoneNumWatcher;
	private CustomTextWatcher mTextWatcher;
	private GeneralTextWatcher mVerCodeWatcher;
	private GeneralTextWatcher mCardSnWatcher;
	private GeneralTextWatcher mCardPasswordWatcher;
	public YWPayDetailAdapter(Context context)
	{
		// Exceptions from the color lookup or Handler creation are logged rather than thrown, so
		// mAmountTextColor can stay null; the binds check it before use.
		super(context);
		mCustomAmount = "";
		try{
			mAmountTextColor = DrawResUtil.getAmountTextColor(ctx);
			mHandler = new Handler();
		}catch (Exception e){
			LogUtil.exception(e);
		}
	}

	/**
	 * Finds the channel whose id equals channelId; if none matches, mChannelItem keeps its earlier
	 * value. The first bind only (while -999) picks the last amount flagged as default, since the
	 * loop does not break: flags at 1 and 3 give 3. With no flag it picks 0. Later binds keep the
	 * user's choice.
	 */
	public void bindData(int channelId,String ywKey, String ywGuid,PayInfoRespItem payInfoResp)
	{
		mPayInfo = payInfoResp;
		mYWKey = ywKey;
		mYWGuid = ywGuid;
		if(mPayInfo != null){
			for(PayChannelItem item : mPayInfo.getChannels()){
				if(item.getID() == channelId){
					mChannelItem = item;
					break;
				}
			}
			if(mSelectedAmount == -999 && mChannelItem != null && mChannelItem.getAmounts() != null) {
				for (int i = 0; i < mChannelItem.getAmounts().size(); i++) {
					if (mChannelItem.getAmounts().get(i).isDefaultSelected()) {
						mSelectedAmount = i;
					}
				}
			}
			if(mSelectedAmount == -999){
				mSelectedAmount = 0;
			}
		}
	}

	@Override
	protected int getHeaderItemCount()
	{
		// One header row, only when the pay info carries ad data.
		return (mPayInfo != null && mPayInfo.getAD() != null) ? 1 : 0;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateHeaderItemViewHolder(ViewGroup parent, int viewType)
	{
		return new BaseRecyclerViewHolder(new YWPayAdView(ctx));
	}

	@Override
	protected void onBindHeaderItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		BaseRecyclerViewHolder recyclerViewHolder = (BaseRecyclerViewHolder)holder;
		YWPayAdView payAdView = (YWPayAdView)recyclerViewHolder.getView();
		payAdView.setADData(mPayInfo.getAD());
	}

	@Override
	protected int getContentItemCount()
	{
		// Channel 12 always has three rows: info, amount grid and card fields. Other channels have
		// the info row, one row per amount, one custom row if allowed, and two more for channel 20
		// (phone and code). For example, 4 amounts plus custom give 6 rows.
		if(mChannelItem == null)
		{
			return 0;
		}
		if(mChannelItem.getID() == 12){
			return 3;
		}
		int count = 1;//渠道信息项
		ArrayList<PayAmountItem> payAmountItems = mChannelItem.getAmounts();
		if(payAmountItems != null)
		{
			count += payAmountItems.size();
		}
		if(mChannelItem.isCustom())
		{
			count++;
		}
		if(mChannelItem.getID() == 20){
			count += 2;
		}
		return count;
	}

	/**
	 * Number of content rows before the first amount row: the channel info row, once a channel is
	 * bound.
	 */
	private int getContentItemPositionOffset(){
		return (mChannelItem == null) ? 0 : 1;
	}


	/**
	 * Maps a selection value to its content position. -1 (custom) maps to the last content row and
	 * index i maps to i+1; with 4 amounts plus custom, -1 gives 5 and index 2 gives 3.
	 */
	private int getContentItemPosition(int amountAndCustomPosition){
		if(amountAndCustomPosition == -1){
			return (getContentItemCount() - 1);
		}
		return amountAndCustomPosition + getContentItemPositionOffset();
	}

	@Override
	protected int getContentItemViewType(int position)
	{
		// Chosen by position. 0 is the info row and 1 is the grid for channel 12. For channel 20
		// the second-last row is the phone row and the last is the code row. Otherwise the last
		// row is the card row for channel 12 or the custom row when custom is allowed. Any other
		// row shows a fixed amount.
		if(position == 0){
			return CONTENT_TYPE_CHANNEL_INFO;
		}
		if(position == 1 && isSimpleAmount()){
			return CONTENT_TYPE_AMOUNT_SIMPLE;
		}else if(position == (getContentItemCount() - 2) && mChannelItem.getID() == 20 /* 电话卡短信 */){
			return CONTENT_TYPE_PHONE_NUM;
		}else if(position == (getContentItemCount() - 1)){
			if(mChannelItem.getID() == 20){
				return CONTENT_TYPE_PHONE_VER_CODE;
			}
			if(mChannelItem.getID() == 12){
				return CONTENT_TYPE_PHONE_CARD;
			}else if(mChannelItem.isCustom()){
				return CONTENT_TYPE_AMOUNT_CUSTOM;
			}
		}
		return CONTENT_TYPE_AMOUNT;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View view = null;
		BaseRecyclerViewHolder viewHolder = null;
		// A type with no case here leaves the holder null.
		switch (viewType){
			case CONTENT_TYPE_CHANNEL_INFO:
				view = inflater.inflate(R.layout.yw_pay_detail_info_item_layout, parent, false);
				viewHolder = new PayChannelItemViewHolder(view);
				break;
			case CONTENT_TYPE_AMOUNT:
				view = inflater.inflate(R.layout.yw_pay_detail_amount_layout, parent, false);
				viewHolder = new PayDetailAmountViewHolder(view);
				break;
			case CONTENT_TYPE_AMOUNT_CUSTOM:
				view = inflater.inflate(R.layout.yw_pay_detail_amount_custom_layout, parent, false);
				viewHolder = new PayDetailAmountCustomViewHolder(view);
				break;
			case CONTENT_TYPE_AMOUNT_SIMPLE:
				view = inflater.inflate(R.layout.yw_pay_detail_amount_simple,parent,false);
				viewHolder = new PayDetailAmountSimpleViewHolder(view);
				break;
			case CONTENT_TYPE_PHONE_AMOUNT:
				view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_type_layout,parent,false);
				viewHolder = new PayDetailAmountPhoneTypeViewHolder(view);
				break;
			case CONTENT_TYPE_PHONE_NUM:
				view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_num_layout,parent,false);
				viewHolder = new PayDetailAmountPhoneNumViewHolder(view);
				break;
			case CONTENT_TYPE_PHONE_VER_CODE:
				view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_ver_code_layout, parent, false);
				viewHolder = new PayDetailAmountPhoneVerCodeViewHolder(view);
				break;
			case CONTENT_TYPE_PHONE_CARD:
				view = inflater.inflate(R.layout.yw_pay_detail_amount_phone_card_layout,parent,false);
				viewHolder = new PayDetailAmountCardViewHolder(view);
				break;
		}
		return viewHolder;
	}

	@Override
	protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		final int viewType = getContentItemViewType(position);
		switch (viewType)
		{
			case CONTENT_TYPE_CHANNEL_INFO:
				PayChannelItemViewHolder channelItemViewHolder = (PayChannelItemViewHolder)holder;
				// The icon is picked by channel id, and unknown ids get the default icon.
				switch (mChannelItem.getID()){
					case 1://支付宝
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_alipay);
						break;
					case 2://微信
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_wx);
						break;
					case 3://财付通
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_tenpay);
						break;
					case 4://Qpay
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_qpay);
						break;
					case 10://paypal
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_paypal);
						break;
					case 11://银联
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_unionpay);
						break;
					case 12://电话卡
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_card);
						break;
					case 20://电话卡短信
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_phone_sms);
						break;
					default:
						channelItemViewHolder.icon.setImageResource(R.drawable.ywpay_channel_icon_default);
						break;
				}
				// Grouped channels show the group name. Single channels show their own name plus
				// promotion lines, each hidden when its text is empty.
				if(!mChannelItem.isSingleChannel()){
					channelItemViewHolder.name.setText(mChannelItem.getGroupName());
				}else{
					channelItemViewHolder.name.setText(mChannelItem.getName());
				}
				if(mChannelItem.isSingleChannel()){
					if(!TextUtils.isEmpty(mChannelItem.getPromotion())){
						channelItemViewHolder.promotion.setVisibility(View.VISIBLE);
						channelItemViewHolder.promotion.setText(mChannelItem.getPromotion());
					}else{
						channelItemViewHolder.promotion.setVisibility(View.GONE);
					}
					if(!TextUtils.isEmpty(mChannelItem.getYWPromotion())){
						channelItemViewHolder.ywPromotion.setVisibility(View.VISIBLE);
						channelItemViewHolder.ywPromotion.setText(mChannelItem.getYWPromotion());
					}else{
						channelItemViewHolder.ywPromotion.setVisibility(View.GONE);
					}
				}
				channelItemViewHolder.getView().setOnClickListener(this);
				break;
			case CONTENT_TYPE_AMOUNT_SIMPLE:
				final PayDetailAmountSimpleViewHolder simpleHolder = (PayDetailAmountSimpleViewHolder) holder;
				// The grid adapter is rebuilt from the channel's amounts on every bind. The posted
				// runnable moves focus into the grid and highlights mSelectedAmount after the
				// bind.
				PayDetailSimpleAmountAdapter amountAdapter = new PayDetailSimpleAmountAdapter(ctx);
				amountAdapter.bindData(mChannelItem.getAmounts(), mChannelItem.getCurrencyId());
				simpleHolder.gridView.setAdapter(amountAdapter);
				simpleHolder.gridView.setOnItemClickListener(this);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						simpleHolder.gridView.requestFocusFromTouch();
						simpleHolder.gridView.setSelection(mSelectedAmount);
					}
				});
				break;
			case CONTENT_TYPE_PHONE_VER_CODE:
				final PayDetailAmountPhoneVerCodeViewHolder verCodeHolder = (PayDetailAmountPhoneVerCodeViewHolder) holder;
				verCodeHolder.txvVerCode.setOnClickListener(this);
				verCodeHolder.txvVerCode.setTextColor(DrawResUtil.getVerCodeTextColor(ctx));
				// Rebinding this row stops any running countdown and resets the button text, so
				// notifying the row ends the resend wait.
				if(mTimer != null){
					mTimer.cancel();
					mTimer = null;
					verCodeHolder.txvVerCode.setText(R.string.ywpay_mobile_ver_code_get);
				}
				// The code button is usable only while a valid 11-character phone number is
				// stored.
				verCodeHolder.txvVerCode.setEnabled(!TextUtils.isEmpty(mInputPhoneNum));

				if(mVerCodeWatcher == null){
					mVerCodeWatcher = new GeneralTextWatcher(verCodeHolder.editVerCode.getId());
				}
				verCodeHolder.editVerCode.addTextChangedListener(mVerCodeWatcher);
				// A stored code is dropped on rebind. The posted clear fires the watcher, which
				// writes the empty text back and refreshes the footer.
				if(!TextUtils.isEmpty(mInputVerCode)){
					mInputVerCode = "";
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							verCodeHolder.editVerCode.getText().clear();
						}
					});
				}
				break;
			case CONTENT_TYPE_PHONE_NUM:
				final PayDetailAmountPhoneNumViewHolder phoneNumHolder = (PayDetailAmountPhoneNumViewHolder) holder;
				if(mPhoneNumWatcher == null){
					mPhoneNumWatcher = new PhoneNumWatcher();
				}
				phoneNumHolder.editNum.addTextChangedListener(mPhoneNumWatcher);
				// As with the code row, a rebind discards the stored number and empties the field.
				if(!TextUtils.isEmpty(mInputPhoneNum)){
					mInputPhoneNum = "";
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							phoneNumHolder.editNum.getText().clear();
						}
					});
				}
				break;
			case CONTENT_TYPE_PHONE_CARD:
				PayDetailAmountCardViewHolder viewCardHolder = (PayDetailAmountCardViewHolder) holder;
				// Each card watcher is keyed by its edit's view id, so one class routes text to
				// either the card number or the password.
				if(mCardSnWatcher == null){
					mCardSnWatcher = new GeneralTextWatcher(viewCardHolder.numEdit.getId());
				}
				if(mCardPasswordWatcher == null){
					mCardPasswordWatcher = new GeneralTextWatcher(viewCardHolder.passwordEdit.getId());
				}
				viewCardHolder.numEdit.addTextChangedListener(mCardSnWatcher);
				viewCardHolder.passwordEdit.addTextChangedListener(mCardPasswordWatcher);
				break;
			case CONTENT_TYPE_PHONE_AMOUNT:
				PayDetailAmountPhoneTypeViewHolder viewHolder = (PayDetailAmountPhoneTypeViewHolder) holder;
				viewHolder.layoutYidong.setOnClickListener(this);
				viewHolder.layoutLiantong.setOnClickListener(this);
				viewHolder.layoutDianxin.setOnClickListener(this);
				viewHolder.layoutDianxin.setSelected(mChannelItem.getID() == 15);
				viewHolder.layoutLiantong.setSelected(mChannelItem.getID() == 13);
				viewHolder.layoutYidong.setSelected(mChannelItem.getID() == 14);
				break;
			case CONTENT_TYPE_AMOUNT:
				if(mChannelItem.getAmounts() != null)
				{
					PayDetailAmountViewHolder amountViewHolder = (PayDetailAmountViewHolder)holder;
					// The amount index is the position minus the info row. The range check skips
					// binding when they disagree. The tag carries the index to onClick.
					int pos = position - getContentItemPositionOffset();
					ArrayList<PayAmountItem> payAmounts = mChannelItem.getAmounts();
					if(payAmounts.size() > 0 && pos >= 0 && pos < payAmounts.size()){
						PayAmountItem payAmountItem = payAmounts.get(pos);
						if(mAmountTextColor != null){
							amountViewHolder.ywAmount.setTextColor(mAmountTextColor);
						}
						amountViewHolder.ywAmount.setText(getYWAmountWithCurrency(payAmountItem.getYWAmount()));
						amountViewHolder.ywAmount.setSelected(mSelectedAmount == pos
								? true : false);
						// Promotions show only for single channels. INVISIBLE rather than GONE
						// keeps the space the view takes.
						if(mChannelItem.isSingleChannel() && !TextUtils.isEmpty(payAmountItem.getPromotion())){
							amountViewHolder.promotion.setVisibility(View.VISIBLE);
							amountViewHolder.promotion.setText(payAmountItem.getPromotion());
						}else{
							amountViewHolder.promotion.setVisibility(View.INVISIBLE);
						}
						if(mAmountTextColor != null){
							amountViewHolder.amount.setTextColor(mAmountTextColor);
						}
						amountViewHolder.amount.setText(getAmountWithCurrency(payAmountItem.getAmount()));
						amountViewHolder.amount.setSelected(mSelectedAmount == pos
								? true : false);
						amountViewHolder.selected.setVisibility(mSelectedAmount == pos
								? View.VISIBLE : View.INVISIBLE);
						amountViewHolder.getView().setTag(pos);
						amountViewHolder.getView().setOnClickListener(this);
					}
				}
				break;
			case CONTENT_TYPE_AMOUNT_CUSTOM:
				PayDetailAmountCustomViewHolder customViewHolder = (PayDetailAmountCustomViewHolder)holder;
				// Any selection other than custom zeroes the converted custom amount, and a
				// negative value is reset as well.
				if(mSelectedAmount != -1 || mCustomYWAmount < 0){
					mCustomYWAmount = 0;
				}
				if(mAmountTextColor != null){
					customViewHolder.ywAmount.setTextColor(mAmountTextColor);
				}
				customViewHolder.ywAmount.setText(getYWAmountWithCurrency(mCustomYWAmount));
				customViewHolder.ywAmount.setSelected(mSelectedAmount == -1 ? true : false);
				if(mTextWatcher == null)
				{
					mTextWatcher = new CustomTextWatcher();
				}
				// When custom is selected, the watcher is bound to this holder, the field is
				// focused and cleared once if mClearCustom is set, and the keyboard opens.
				// Otherwise the watcher is detached so typing changes no state, focus moves to the
				// row and the keyboard closes.
				if(mSelectedAmount == -1)
				{
					mTextWatcher.bindViewHolder(customViewHolder);
					customViewHolder.editCustom.addTextChangedListener(mTextWatcher);
					customViewHolder.editCustom.requestFocus();
					if(mClearCustom)
					{
						customViewHolder.editCustom.getText().clear();
						mClearCustom = false;
					}
					openKeyboard(customViewHolder.editCustom, ctx);
				}
				else
				{
					customViewHolder.editCustom.removeTextChangedListener(mTextWatcher);
					customViewHolder.getView().requestFocus();
					closeKeyboard(ctx);
				}
				// Tapping the field switches the selection to custom in onTouch.
				customViewHolder.editCustom.setOnTouchListener(this);
				break;
			default:
				break;
		}
	}

	@Override
	protected int getFooterItemCount()
	{
		// The footer exists only when both the pay info and the channel are bound.
		return (mPayInfo != null && mChannelItem != null) ? 1 : 0;
	}

	@Override
	protected RecyclerView.ViewHolder onCreateFooterItemViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(ctx);
		final View view = inflater.inflate(R.layout.yw_pay_detail_footer_layout, parent, false);
		return new PayDetailFooterViewHolder(view);
	}

	@Override
	protected void onBindFooterItemViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		PayDetailFooterViewHolder viewHolder= (PayDetailFooterViewHolder)holder;
		viewHolder.txvPact.setText(mPayInfo.getPactInfo());
		viewHolder.txvPact.setOnClickListener(this);
		viewHolder.cboxPact.setCheck(mIsCheckPact);
		viewHolder.cboxPact.setOnCheckedChangeListener(this);
		String amount;
		// The label uses the selected fixed amount when its index is valid, else the raw custom
		// text. getAmountWithCurrency gives an empty string for empty or non-positive input, and
		// trim drops any whitespace around the result.
		if(mChannelItem.getAmounts() != null && mChannelItem.getAmounts().size() > 0
				&& mSelectedAmount >= 0 && mSelectedAmount < mChannelItem.getAmounts().size())
		{
			amount = String.format(ctx.getResources().getString(R.string.ywpay_start_pay),
					getAmountWithCurrency(mChannelItem.getAmounts().get(mSelectedAmount).getAmount()));
		}
		else
		{
			amount = String.format(ctx.getResources().getString(R.string.ywpay_start_pay),
					getAmountWithCurrency(mCustomAmount));
		}
		amount = amount.trim();
		viewHolder.btnPay.setText(amount);
		viewHolder.btnPay.setOnClickListener(this);
		boolean btnEnable = false;
		// Requires the agreement plus either a fixed amount or a positive custom amount; a custom
		// amount of 0 keeps the button disabled. Channel 20 also needs the phone and code, and
		// channel 12 needs the card number and password.
		if(mIsCheckPact && (mSelectedAmount >= 0 || mCustomYWAmount > 0))
		{
			btnEnable = true;
		}
		if(mChannelItem.getID() == 20){//短信支付需要输入手机相关信息
			btnEnable = btnEnable && !TextUtils.isEmpty(mInputPhoneNum) && !TextUtils.isEmpty(mInputVerCode);
		}else if(mChannelItem.getID() == 12){
			btnEnable = btnEnable && (!TextUtils.isEmpty(mInputCardSn) && !TextUtils.isEmpty(mInputCardPassword));
		}
		viewHolder.btnPay.setEnabled(btnEnable);
		viewHolder.btnPay.setLoading(mIsPaying);

		if(!TextUtils.isEmpty(mChannelItem.getExtraInfo())){
			viewHolder.txvExtraInfo.setText(mChannelItem.getExtraInfo());
			viewHolder.txvExtraInfo.setVisibility(View.VISIBLE);
		}else
		{
			viewHolder.txvExtraInfo.setVisibility(View.GONE);
		}

		// For channel 10 the PayPal user info is wrapped in a font tag and rendered through
		// Html.fromHtml to color it.
		if(mChannelItem.getID() == 10 && !TextUtils.isEmpty(mPayInfo.getPaypalUserInfo())){
			String info = String.format(ctx.getString(R.string.ywpay_paypal_userinfo),
					"<font color=\"#2e9de7\">" + mPayInfo.getPaypalUserInfo() +"</font>");
			viewHolder.txvPaypalUserInfo.setText(Html.fromHtml(info));
			viewHolder.txvPaypalUserInfo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.txvPaypalUserInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCheckedChanged(YWCheckBox checkBox, boolean isChecked)
	{
		// Storing the state and refreshing the footer recomputes the pay button's enablement.
		mIsCheckPact = isChecked;
		notifyFooterItemChanged(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is used directly as the amount index. Only the footer is refreshed,
		// since the grid shows its own selection.
		view.setSelected(true);
		mSelectedAmount = position;
		notifyFooterItemChanged(0);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.layoutDetailInfo){
			Intent intent = new Intent(ctx, YWPayChannelsActivity.class);
			intent.putExtra("ywKey", mYWKey);
			intent.putExtra("ywGuid", mYWGuid);
			intent.putExtra("payInfo", mPayInfo);
			ctx.startActivity(intent);
		}else if(id == R.id.layoutDetailAmount){
			// Leaving the custom row flags the field for clearing and zeroes both custom values.
			int oldSelectedAmount = mSelectedAmount;
			if(mSelectedAmount == -1)
			{
				mClearCustom = true;
				mCustomAmount = "";
				mCustomYWAmount = 0;
			}
			mSelectedAmount = (Integer) v.getTag();
			notifyFooterItemChanged(0);
			// Rebinds the old and the new row. For example, old -1 is the last (custom) row and
			// new index 2 is row 3.
			notifyContentItemChanged(getContentItemPosition(oldSelectedAmount));
			notifyContentItemChanged(getContentItemPosition(mSelectedAmount));
		}else if(id == R.id.btnPay){
			// Taps while paying are ignored, and an unchecked agreement does nothing. Channel 20
			// confirms the order already placed using the typed code; other channels place a new
			// order.
			if(mIsPaying){
				return;
			}
			if (mIsCheckPact) {
				if (mChannelItem.getID() != 20) {
					placeOrder();
				} else {
					confirmPay();
				}
			}
		}else if(id == R.id.txvPact){
			Intent pactIntent = new Intent(ctx, YWPayBrowserActivity.class);
			pactIntent.putExtra("Url", mPayInfo.getPactUrl());
			ctx.startActivity(pactIntent);
		}else if(id == R.id.txvMobileVerCode){
			// Disables the button and starts a 60-second countdown that shows the remaining
			// seconds each second, then places the order with the stored phone number. onFinish
			// re-enables the button and clears mIsPaying.
			final View btnVerCode = v;
			v.setEnabled(false);
			final long TIME = 60000;
			mTimer = new CountDownTimer(TIME, 1000){
				@Override
				public void onTick(long millisUntilFinished) {
					((TextView) btnVerCode).setText(String.format(ctx.getString(R.string.ywpay_mobile_ver_code_reget),
							millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					((TextView) btnVerCode).setText(R.string.ywpay_mobile_ver_code_get);
					btnVerCode.setEnabled(true);
					mIsPaying = false;
					notifyFooterItemChanged(0);
				}
			}.start();
			placeOrder();
		}
	}

	private void placeOrder()
	{
		try{
			if(mChannelItem.getID() != 20){
				mIsPaying = true;
				notifyFooterItemChanged(0);
			}
			long ywAmount;
			String amount;
			String productId = "";
			if(mSelectedAmount >= 0)
			{
				ywAmount = mChannelItem.getAmounts().get(mSelectedAmount).getYWAmount();
				amount = mChannelItem.getAmounts().get(mSelectedAmount).getAmount();
				productId = mChannelItem.getAmounts().get(mSelectedAmount).getProductId();
			}
			else
			{
				ywAmount = (long) mCustomYWAmount;
				amount = mCustomAmount;
				closeKeyboard(ctx);
			}
			// Rounds half-up to two decimals: "9.995" becomes 10.00. Empty or non-numeric text
			// throws, and the catch logs it and clears mIsPaying.
			BigDecimal big = new BigDecimal(amount);
			float amountF = big.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			PayParamItem payParamItem = new PayParamItem(mYWKey, mYWGuid, mChannelItem.getID(), 2, ywAmount, amountF);
			// The phone and card fields are sent with every order, holding whatever was last
			// typed.
			payParamItem.setPhoneNum(mInputPhoneNum);
			payParamItem.setCardInfo(mInputCardSn, mInputCardPassword);
			payParamItem.setProductId(productId);
			YWPayCore.startPay(ctx, payParamItem);
		}catch(Exception e){
			LogUtil.exception(e);
			mIsPaying = false;
		}
	}

	/**
	 * Requires ctx to be YWPayDetailActivity and uses its order id from the earlier placeOrder. On
	 * success mIsPaying stays true until payEnd. On error it is cleared, the footer refreshes and
	 * the message is shown.
	 */
	private void confirmPay(){
		mIsPaying = true;
		notifyFooterItemChanged(0);
		YWPayDetailActivity activity = (YWPayDetailActivity)ctx;
		YWPayCore.confirmPay(activity, mYWKey, mYWGuid, mChannelItem.getID(), activity.getOrderId(),
				mInputVerCode, new PayResultCallBack() {
					@Override
					public void onSuccess(int payResultCode, PayResultItem resultItem) {
						((YWPayDetailActivity)ctx).queryOrder();
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						mIsPaying = false;
						notifyFooterItemChanged(0);
						YWToast.Show(ctx, errorMsg, Toast.LENGTH_LONG);
					}
				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// When a touch lifts over the custom field, the selection switches to -1, and the old row,
		// the custom row and the footer are rebound. Returning false lets the EditText still
		// handle the touch.
		if (v.getId() == R.id.editCustom && event.getAction() == MotionEvent.ACTION_UP)
		{
			if(mSelectedAmount != -1)
			{
				int oldSelectedAmount = mSelectedAmount;
				mSelectedAmount = -1;
				notifyContentItemChanged(getContentItemPosition(oldSelectedAmount));
				notifyContentItemChanged(getContentItemPosition(mSelectedAmount));
				notifyFooterItemChanged(0);
			}
		}
		return false;
	}

	/**
	 * Clears the paying state only while data and rows still exist, so the footer notify targets a
	 * row that exists.
	 */
	public void payEnd(){
		if(mIsPaying){
			if(mPayInfo != null && mChannelItem != null && getItemCount() > 0){
				mIsPaying = false;
				notifyFooterItemChanged(0);
			}
		}
	}

	/**
	 * Updates the custom row holder bound to it; that holder is replaced each time the custom row
	 * binds as selected.
	 */
	private class CustomTextWatcher implements TextWatcher
	{
		PayDetailAmountCustomViewHolder mViewHolder;

		void bindViewHolder(PayDetailAmountCustomViewHolder viewHolder)
		{
			mViewHolder = viewHolder;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{

		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			// A '.' is rejected by deleting it, so only whole numbers are
			// accepted.
			if (editable.toString().contains("."))
			{
				int dotIndex = editable.toString().indexOf('.');
				editable.delete(dotIndex, dotIndex + 1);
				return;
			}

			// Strips a leading zero, so "05" becomes "5". Each deletion fires this watcher again,
			// and the return leaves the work to that nested call.
			if (editable.toString().trim().length() > 1)
			{
				String tmpStr = editable.toString().trim();
				if (tmpStr.length() > 1 && tmpStr.startsWith("0")
						&& !tmpStr.substring(1, 2).equals("."))
				{
					editable.delete(0, 1);
					return;
				}
			}

			// Text that changes while the field lacks focus is discarded.
			if (!mViewHolder.editCustom.isFocused())
			{
				editable.clear();
			}

			String text = editable.toString();
			// Unchanged text stops here, for example on the nested call after a clear.
			if (text.equals(mCustomAmount))
			{
				return;
			}
			// While the converted amount is 0, an entry equal to zero such as "0" is ignored and
			// mCustomAmount keeps its value.
			if (mCustomYWAmount == 0 && text.trim().length() > 0
					&& Double.valueOf(text) == 0)
			{
				return;
			}

			mCustomAmount = text;
			if (!TextUtils.isEmpty(mCustomAmount))
			{
				try
				{
					// Multiplies by a BigDecimal built from Double.toString(rate), which avoids
					// the double's binary expansion, then rounds half-up: "10" at rate 0.333 gives
					// 3.33. The fallback formats the double product with %.2f, and 0 is used if
					// that fails too.
					BigDecimal bigDecimal = new BigDecimal(mCustomAmount);
					bigDecimal = bigDecimal.multiply(new BigDecimal(
							Double.toString(mChannelItem.getExchangeRate())));
					bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
					mCustomYWAmount = bigDecimal.doubleValue();
				} catch (Exception e)
				{
					try
					{
						String amount = String.format("%.2f", Double.parseDouble(mCustomAmount.trim()) * mChannelItem.getExchangeRate());
						mCustomYWAmount = Double.parseDouble(amount);
					} catch (Exception e1)
					{
						mCustomYWAmount = 0;
					}
				}
			}
			else
			{
				mCustomYWAmount = 0;
			}
			// Shows the converted amount on the bound row and refreshes the footer label and
			// enablement.
			mViewHolder.ywAmount.setText(getYWAmountWithCurrency(mCustomYWAmount));
			notifyFooterItemChanged(0);
		}
	}

	/**
	 * Routes text by the view id given at creation. An id other than the three shown only
	 * refreshes the footer.
	 */
	private class GeneralTextWatcher extends YWSimpleTextWatcher {
		private int TextViewID;
		GeneralTextWatcher(int textViewId){
			TextViewID = textViewId;
		}
		@Override
		public void afterTextChanged(Editable editable) {
			String inputChar = editable.toString();
			if(TextViewID == R.id.editMobileVerCode) {
				mInputVerCode = inputChar;
			} else if(TextViewID == R.id.editCardNum) {
				mInputCardSn = inputChar;
			} else if(TextViewID == R.id.editCardPassword) {
				mInputCardPassword = inputChar;
			}

			notifyFooterItemChanged(0);
		}
	}

	private class PhoneNumWatcher extends YWSimpleTextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			String inputNum = editable.toString();
			boolean hadPhoneNum = !TextUtils.isEmpty(mInputPhoneNum);
			// Only the length is checked: 11 characters count as a number and anything else clears
			// the stored one.
			if(inputNum.length() == 11){
				mInputPhoneNum = inputNum;
			}else{
				mInputPhoneNum = "";
			}
			// Refreshes the code row so its button becomes enabled or disabled. That rebind also cancels any
			// running countdown.
			if(mChannelItem.getID() == 20 && (hadPhoneNum || !TextUtils.isEmpty(mInputPhoneNum))){
				notifyContentItemChanged(getContentItemCount() - 1);
			}
			notifyFooterItemChanged(0);
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}
	}

	private void openKeyboard(EditText editText, Context context)
	{
		// Calls showSoftInput and then a forced toggle to bring up the keyboard.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			imm.showSoftInput(editText, 0);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	private void closeKeyboard(Context context)
	{
		// Hides the keyboard using the window token of the activity's decor view; ctx must be an
		// Activity.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm != null)
		{
			imm.hideSoftInputFromWindow(((Activity)ctx).getWindow().getDecorView().getWindowToken(),0);
		}
	}

	private String getYWAmountWithCurrency(long ywAmount){
		// Whole amount, a space, then the pay info's currency name.
		return ywAmount + " " + mPayInfo.getYWCurrencyName();
	}

	private String getYWAmountWithCurrency(double mCustomYWAmount){
		String amount;
		// Whole values use the long overload, so 1000.0 shows as "1000"; other values keep their
		// decimals, e.g. "3.33".
		if(mCustomYWAmount % 1 == 0){
			amount = getYWAmountWithCurrency((long)mCustomYWAmount);
		}else {
			amount = mCustomYWAmount + " " + mPayInfo.getYWCurrencyName();
		}
		return amount;
	}
	
	/**
	 * Empty, unparsable or non-positive input gives an empty string. Otherwise the result is the
	 * channel currency id plus the number in the default locale format, e.g. "1234.5" shows as
	 * 1,234.5 in a US-style locale.
	 */
	private String getAmountWithCurrency(String amount){
		String money = "";
		double fAmount = 0;
		try{
			fAmount = Double.valueOf(amount);
		}catch (Exception e){
		}
		if(fAmount <= 0){
			return money;
		}
		money = mChannelItem.getCurrencyId() + " "
				+ NumberFormat.getInstance().format(fAmount);
		return money;
	}

	private boolean isPhoneSMS(){
		return mChannelItem != null && mChannelItem.getID() == 20;
	}

	/**
	 * Channel 12 shows its amounts as a grid in row 1.
	 */
	private boolean isSimpleAmount(){
		return mChannelItem != null && mChannelItem.getID() == 12;
	}

	/**
	 * Cancels the countdown so its callbacks stop touching views.
	 */
	public void onDestroy(){
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
}
