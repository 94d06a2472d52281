/*
 * Runs a PayPal top-up. It loads a list of priced options, lets the user pick one in a grid, and
 * submits the chosen option's pay id to get a page URL, which opens inside the app. onCreateView
 * builds the views, wires the listeners and starts the info request. The success callback fills
 * chargeList, draws the grid, applies a preset amount, and then copies the promotion block into
 * fields inherited from ChargeChannelBaseFragment. channelId holds the pay id of the current
 * choice and is kept in step with selectedIndex. At submit time, the reply's promotion flags
 * decide whether a confirm dialog comes before the page.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.adapter.ChargeChannelAdapter;
import com.jaltelio.QDReader.components.api.ChargeApi;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.components.entity.charge.PromotionItem;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargePaypalFragment extends ChargeChannelBaseFragment {

	/**
	 * Pay id sent to submitPaypalCharge. It stays empty until a charge list has loaded and an
	 * option is selected.
	 */
	String channelId = "";
	private int columnCount = 9;
	private GridView gridView;
	TextView tipView;
	TextView chargeTitleView;
	private TextView eventerTitleView;
	ChargeChannelAdapter adapter;
	/**
	 * Null until the first successful response. Each response replaces the list object rather than
	 * clearing it.
	 */
	List<ChargeAmount> chargeList;
	String tipMessage;
	/**
	 * Position in chargeList. It starts at 0, so the first option is chosen when no preset amount
	 * matches. It must stay below chargeList.size(), because several methods index the list
	 * without a bounds check.
	 */
	int selectedIndex = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // initViews must run before setListeners, since the listeners attach to gridView,
	    // titleMore and startChargeButton found there. The info request goes last, once the views
	    // exist.
	    rootView = inflater.inflate(R.layout.charge_paypal_layout, container, false);
	    initViews();
	    setListeners();
	    requestChargeInfo();
	    return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before onCreateView, so whatever readArguments sets is in place when initViews
		// reads the inherited fields.
		readArguments();
	}

	@Override
	protected void initViews() {
		super.initViews();
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		gridView.setVisibility(View.VISIBLE);
		// The agreement checkbox appears only when a non-empty alert URL is known.
		if(rechargeAlertUrl != null && rechargeAlertUrl.length() > 0) {
			agreeView.setVisibility(View.VISIBLE);
		} else {
			agreeView.setVisibility(View.GONE);
		}
		chargeTitleView = (TextView) rootView.findViewById(R.id.charge_title);
		tipView = (TextView) rootView.findViewById(R.id.message_charge_tip);
		titleName.setText(channelName);
		titleName.setVisibility(View.VISIBLE);
		titleLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		titleLogo.setImageDrawable(getResources().getDrawable(R.drawable.payicon_paypal));
		eventerTitleView = (TextView) rootView.findViewById(R.id.eventer_title);
		// This first adapter has no items. The grid stays empty until refreshView builds one from
		// chargeList.
		adapter = new ChargeChannelAdapter(getActivity(), columnCount);
		gridView.setAdapter(adapter);
	}

	@Override
	public void requestChargeInfo() {
		try {
			ChargeApi.getPaypalChargeInfo(getActivity(), new QDHttpCallback() {
				@Override
				public void onConnectionError(IOException e) {
					errorView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onHttpError(int errorCode, String errorMessage) {
					errorView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onDataSuccess(JSONObject result) {
					// Each PayList entry becomes a ChargeAmount with PayId and Price. If the array
					// is missing, the list is empty: the grid is not redrawn, but the promotion
					// block is still applied.
					JSONArray items = result.optJSONArray("PayList");
					chargeList = new ArrayList<ChargeAmount>();
					if (items != null) {
						for (int index = 0; index < items.length(); index++) {
							JSONObject itemObj = items.optJSONObject(index);
							ChargeAmount item = new ChargeAmount();
							item.payId = itemObj.optString("PayId");
							item.price = itemObj.optDouble("Price");
							chargeList.add(item);
						}
					}
					tipMessage = result.optString("Tip");
					// refreshView must come first, because it builds the adapter that
					// restoreSelection then marks. Both read chargeList.get(selectedIndex), hence
					// the non-empty check.
					if (chargeList.size() > 0) {
						refreshView();
						restoreSelection();
					}
					// Applied after the list, so the channelId lookup and adapter.setPromotion
					// work on the new list.
					applyPromotionInfo(result.optJSONObject("Promotion"));
				}
			});
		} catch (Exception ex) {
			QDLog.exception(ex);
		}
	}

	/**
	 * Overwrites the inherited promotion fields and rebuilds promotionItems, which the titleMore
	 * popup reads. An exception part-way is only logged, leaving the fields partly updated.
	 */
	private void applyPromotionInfo(JSONObject result) {
		if (result == null) {
			return;
		}
		try {
			promotionItems.clear();

			isShow = result.optInt("IsShow");
			promotionType = result.optInt("PromotionType");
			startDate = result.optLong("StartDate");
			endDate = result.optLong("EndDate");
			littleTitle = result.optString("LittleTitle");
			moneyType = result.optInt("MoneyType");
			JSONArray arr = result.optJSONArray("PromotionConfig");
			if(arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					PromotionItem item = new PromotionItem();
					// Each PromotionConfig entry gives a numeric Condition and a Result text.
					item.condition = arr.getJSONObject(i).optDouble("Condition");
					item.result = arr.getJSONObject(i).optString("Result");
					promotionItems.add(item);
				}
			}

			// Bounds-checked here, unlike refreshView and restoreSelection.
			if (selectedIndex != -1) {
				if (selectedIndex < chargeList.size()) {
					channelId = chargeList.get(selectedIndex).payId;
				}
			}
			eventerTitleView.setText(littleTitle);
			adapter.setPromotion(result, selectedIndex);
		} catch (Exception e) {
			QDLog.exception(e);
		}
	}

	/**
	 * Rebuilds the adapter with the current selectedIndex and sets channelId from it. The caller
	 * must ensure selectedIndex < chargeList.size().
	 */
	final void refreshView() {
		errorView.setVisibility(View.GONE);
		adapter = new ChargeChannelAdapter(getActivity(), chargeList, columnCount, selectedIndex);
		channelId = chargeList.get(selectedIndex).payId;
		gridView.setAdapter(adapter);
		tipView.setText(tipMessage);
		tipView.setVisibility(View.VISIBLE);
		container.setVisibility(View.VISIBLE);
	}

	/**
	 * Matches the preset moneyNum against each option's price by exact equality. Example: moneyNum
	 * 30 with prices [10, 30, 50] selects index 1, so channelId becomes that item's payId. With
	 * moneyNum 25, nothing matches, and selectedIndex keeps its previous value.
	 */
	final void restoreSelection() {
		if (moneyNum != 0) {
			for (int index = 0; index < chargeList.size(); index++) {
				if (moneyNum == chargeList.get(index).price) {
					selectedIndex = index;
					break;
				}
			}
		}
		channelId = chargeList.get(selectedIndex).payId;
		adapter.setSelectedIndex(selectedIndex);
	}

	@Override
	protected void setListeners() {
		super.setListeners();
		titleMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the current promotion state. On dismiss, the eventer title is
				// reset to littleTitle.
				ChargePromotionPopup.show(getActivity(), rootView, promotionItems, isShow, promotionType, moneyType,
						new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								eventerTitleView.setText(littleTitle);
							}
						});
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keeps selectedIndex, channelId and the grid highlight in step, so submitPay
				// sends the option shown as selected.
				selectedIndex = position;
				channelId = chargeList.get(position).payId;
				adapter.setSelectedIndex(position);
			}
		});
		View.OnClickListener submitPayListener = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        submitPay();
		    }
		};
		startChargeButton.setOnClickListener(submitPayListener);
	}

	public void submitPay() {
	    
		// Without agreement, the request is not sent, and the button leaves its loading state.
		if (!agreeView.isChecked()){
			QDToast.show(getActivity(), getString(R.string.yuedu_bing_tongyitiaokuan), 1);
            startChargeButton.stopLoading();
            return;
		}
		
		// channelId is passed as the last argument. An HTTP error shows the server's message; a
		// connection error only stops the loading state.
		ChargeApi.submitPaypalCharge(getActivity(), new QDHttpCallback() {

			@Override
			public void onHttpError(int errorCode, String errorMessage) {
				startChargeButton.stopLoading();
				QDToast.show(getActivity(), errorMessage, 1);
			}

			@Override
			public void onDataSuccess(JSONObject result) {
				// Both the page URL and the promotion flags come from this same reply.
				checkPromotionThenOpen(result.optString("Url"), result);
			}

			@Override
			public void onConnectionError(IOException ex) {
				startChargeButton.stopLoading();
			}
		}, channelId);
	}

	/**
	 * If Promotion is missing, the page opens without a dialog. isShow comes from the last
	 * charge-info response.
	 */
	private void checkPromotionThenOpen(final String rechargeUrl, JSONObject result) {

		// Reads this reply's promotion flags, then decides. If isShow from charge info is not 1,
		// the page opens directly. If isRemainder is 1 or 0 and a message is present, a confirm
		// dialog opens the page only on its positive button. If isRemainder is 1 or 0 and there is
		// no message, the page opens directly.
		try {
			JSONObject promotionObj = result.optJSONObject("Promotion");
			if (promotionObj == null) {
				openUrl(rechargeUrl);
				return;
			}
			// These overwrite inherited fields. If the Promotion object lacks a key, optInt gives
			// 0 and optString gives an empty string.
			isRemainder = promotionObj.optInt("IsRemainder");
			messageType = promotionObj.optInt("MessageType");
			message = promotionObj.optString("Message");

		} catch (Exception ex) {
			QDLog.exception(ex);
		}

		// 显示规则：
		// 默认：没有规则，直接弹出充值框
		if (isShow == 1) {
			// 有规则
			if (isRemainder == 1) {
				// 有余量
				if (!TextUtils.isEmpty(message)) {
					// 有余量提示语
					ConfirmDialog.show(getActivity(), getResources().getString(R.string.tishi), message, getResources()
							.getString(R.string.chongzhi), getResources().getString(R.string.quxiao),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									openUrl(rechargeUrl);
								}

							}, new DialogInterface.OnClickListener() {

								// The negative button only closes the dialog; the page is not
								// opened.
								public void onClick(DialogInterface dialog, int which) {
								}

							});
				} else {
					openUrl(rechargeUrl);
				}

			} else if (isRemainder == 0) {
				// 没有余量
				if (!TextUtils.isEmpty(message)){
					// 有提示语
					ConfirmDialog.show(getActivity(), getResources().getString(R.string.tishi), message, getResources()
							.getString(R.string.jixu_chongzhi), getResources().getString(R.string.wozhidaole),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									openUrl(rechargeUrl);
								}

							}, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
								}
							});
				} else {
					openUrl(rechargeUrl);
				}
			}

		} else {
			openUrl(rechargeUrl);
		}
	}

	/**
	 * Casts the host activity, so this fragment must be hosted by a BaseActivity or the cast
	 * throws ClassCastException.
	 */
	private void openUrl(String rechargeUrl) {
		((BaseActivity) getActivity()).openInternalUrl(rechargeUrl);
	}

}
