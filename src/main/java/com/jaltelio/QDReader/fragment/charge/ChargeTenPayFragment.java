/*
 * Runs a TenPay top-up through a web page. Amounts come from getTenPayChargeInfo, the user picks
 * one in the grid or types another into otherAmountInput, and submitTenPayCharge returns a Url
 * that opens inside the app. restoreSelection applies the preset moneyNum once the list loads.
 * refreshView is the guarded method that re-marks the grid item and refreshes button text and
 * display info for grid taps, input touches and restarts. startPay validates and hands off to
 * submitPayment. checkPromotionThenOpen uses the reply's promotion flags to decide whether a
 * ChargeAlertDialog comes before the page. Failure paths, dialog buttons and openUrl each call
 * resetLoadButton.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.adapter.ChargeChannelAdapter;
import com.jaltelio.QDReader.components.api.ChargeApi;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.components.entity.charge.ChargeDisplayInfo;
import com.jaltelio.QDReader.components.entity.charge.PromotionItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;
import com.jaltelio.QDReader.widget.loadbutton.LoadButtonListener;
import com.jaltelio.QDReader.widget.loadbutton.QDLoadingButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeTenPayFragment extends ChargeChannelBaseFragment {

	String appId;
	GridView gridView;
	EditText otherAmountInput;
	ChargeChannelAdapter adapter;
	private int selectedAmountIndex = -1;
	List<ChargeAmount> chargeList = new ArrayList<ChargeAmount>();
	boolean hasSelection = false;
	/**
	 * Grid position, 0 by default. It must stay below chargeList.size(), because restoreSelection
	 * and refreshView index the list without a bounds check.
	 */
	int selectedIndex = 0;

	boolean amountEdited = false;
	private TextView titleView;

	/**
	 * onLoading submits chargeDisplay directly, skipping the amount and agreement checks in
	 * startPay.
	 */
	private LoadButtonListener loadListener = new LoadButtonListener() {
		@Override
		public void onLoading(QDLoadingButton button) {
			submitPayment(chargeDisplay);
		}

		@Override
		public void onDone(QDLoadingButton button) {

			if (adapter != null) {
				setListeners();
				refreshView();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = CloudConfig.getInstance().getExternalAppConfig("QQ").AppId;
		readArguments();
		
		// Created after readArguments and before onCreateView, so chargeDisplay exists before any
		// listener can call updateDisplayInfo or startPay.
		chargeDisplay = new ChargeDisplayInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears any loading state each time the fragment starts. If a list is loaded, it also
		// re-applies the grid selection.
		startChargeButton.stopLoading();

		if (adapter != null && chargeList.size() > 0) {
			refreshView();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.charge_fragment_layout, container, false);
		initViews();
		requestChargeInfo();
		setListeners();
		return rootView;
	}

	@Override
	protected void initViews() {
		super.initViews();
		otherAmountInput = (EditText) rootView.findViewById(R.id.chargeOther);
		chargeInfoText = (TextView) rootView.findViewById(R.id.chargeInfoText);
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		titleView = (TextView) rootView.findViewById(R.id.eventer_title);
		titleLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		titleLogo.setImageDrawable(getResources().getDrawable(R.drawable.payicon_caifutong));
		titleName.setText(channelName);
	}


	@Override
	public void requestChargeInfo() {
		try {
			ChargeApi.getTenPayChargeInfo(getActivity(), new QDHttpCallback() {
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
					JSONArray items = result.optJSONArray("PayList");
					// The list is emptied and refilled in place. Only Amount is read from each
					// entry.
					chargeList.clear();
					if (items != null) {
						for (int index = 0; index < items.length(); index++) {
							ChargeAmount item = new ChargeAmount();
							item.amount = items.optJSONObject(index).optDouble("Amount");
							chargeList.add(item);
						}
					}
					// Runs even for an empty list: the error view is hidden and an empty grid is
					// shown.
					showChargeList(chargeList);
					if (chargeList.size() > 0) {
						// Needs at least one item, because restoreSelection may read
						// chargeList.get(selectedIndex).
						restoreSelection();
					}
					applyPromotionInfo(result.optJSONObject("Promotion"));
				}
			});
		} catch (Exception ex) {
			QDLog.exception(ex);
		}
	}

	/**
	 * Overwrites the inherited promotion fields and rebuilds promotionItems for the popup. An
	 * exception is only logged, leaving the fields partly set.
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

			moneyType = result.optInt("MoneyType");

			littleTitle = result.optString("LittleTitle");


			JSONArray arr = result.optJSONArray("PromotionConfig");
			if(arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					PromotionItem item = new PromotionItem();
					item.condition = arr.getJSONObject(i).optDouble("Condition");
					item.result = arr.getJSONObject(i).optString("Result");
					promotionItems.add(item);
				}
			}
			

			titleView.setText(littleTitle);
			// Relies on the adapter that showChargeList built earlier in the same callback.
			adapter.setPromotion(result, selectedIndex);
		} catch (Exception e) {
			QDLog.exception(e);
		}
	}

	private void showChargeList(List<ChargeAmount> chargeList) {
	    
		errorView.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
		adapter = new ChargeChannelAdapter(getActivity(), chargeList, selectedAmountIndex, selectedIndex);
		gridView.setAdapter(adapter);
	}

	/**
	 * Example: with moneyNum 30 and amounts [10, 30, 50], index 1 is selected, and button text and
	 * display use 30. With moneyNum 25, no amount matches, so the value goes into otherAmountInput
	 * and the field takes focus. The grid still marks the previous selectedIndex.
	 */
	final void restoreSelection() {
		boolean amountExist = false;
		if (moneyNum != 0) {
			for (int i = 0; i < chargeList.size(); i++) {
				if (moneyNum == chargeList.get(i).amount) {
					selectedIndex = i;
					amountExist = true;
					
					double itemMoney = chargeList.get(selectedIndex).amount;
					updateButtonText(itemMoney);
					updateDisplayInfo(itemMoney);
					break;
				}
			}
			if (!amountExist) {
				otherAmountInput.setText(moneyNum + "");
					otherAmountInput.requestFocus();
			}
		} else {
			// With no preset, the current selectedIndex is shown, which is 0 on first load.
			double itemMoney = chargeList.get(selectedIndex).amount;
			updateDisplayInfo(itemMoney);
			updateButtonText(itemMoney);
		}
		adapter.setSelectedIndex(selectedIndex);

	}

	@Override
	protected void setListeners() {
		super.setListeners();
		startChargeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startPay();
            }
		});
		otherAmountInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Re-marks the grid item before focusing the field. Returning false leaves normal
				// EditText touch handling in place.
				refreshView();
				if (v.isFocused() == false) {
					v.requestFocus();
				}
				return false;
			}
		});
		otherAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMgr.showSoftInput(v, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		});
		otherAmountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// While focused, refreshView resets to the grid amount first. The -1 calls below
				// then run last and decide the final button text and display info.
				if (otherAmountInput.isFocused()) {
					refreshView();
					if (!amountEdited) {
						InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// amountEdited turns true once the input method is active or the field is
						// emptied, and it is not reset here.
						if (inputMethodManager.isActive() || TextUtils.isEmpty(s)) {
							amountEdited = true;
						}

					}
				}
				// updateDisplayInfo(-1) is skipped for empty text. updateButtonText(-1) runs on
				// every change.
				if (!TextUtils.isEmpty(otherAmountInput.getText())) {
				    updateDisplayInfo(-1);
				}
				updateButtonText(-1);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid tap moves the selection and refreshes from that item's amount.
				selectedIndex = position;
				refreshView();
			}
		});
	}



	final void startPay() {
		
		// The agreement check takes priority. An unchecked box shows the agreement toast even when
		// no amount is set. Only a checked box with no amount asks for an amount.
		if (chargeDisplay.getMoney() == null || "".equals(chargeDisplay.getMoney()) || !agreeView.isChecked()) {
			if(!agreeView.isChecked()){
			    QDToast.show(getActivity(), getString(R.string.yuedu_bing_tongyitiaokuan), 1);
                startChargeButton.stopLoading();
			}else{
			    QDToast.show(getActivity(), getString(R.string.xuanzhe_chongzhi_jiner), 1);
                startChargeButton.stopLoading();
			}
		}else{		
			submitPayment(chargeDisplay);
		}
	}

	/**
	 * The parameter shadows the field. Its money string is parsed to a double as the amount sent.
	 * An HTTP error shows the server message; a connection error only resets the button.
	 */
	private void submitPayment(ChargeDisplayInfo chargeDisplay) {
		ChargeApi.submitTenPayCharge(getActivity(), new QDHttpCallback(){
			@Override
			public void onConnectionError(IOException e) {
				resetLoadButton();
			}

			@Override
			public void onHttpError(int errorCode, String errorMessage) {
				resetLoadButton();
				QDToast.show(getActivity(), errorMessage, 1);
			}

			@Override
			public void onDataSuccess(JSONObject dataObj) {
				// The page URL and the promotion flags come from the same reply.
				checkPromotionThenOpen(dataObj.optString("Url"), dataObj);
			}

		}, Double.parseDouble(chargeDisplay.getMoney()));
	}
	
	public void resetLoadButton(){
	    startChargeButton.stopLoading();
	}

	private void checkPromotionThenOpen(final String rechargeUrl, JSONObject result) {

		try {
			// If the reply has no Promotion object, the page opens at once. Otherwise its flags
			// are stored in inherited fields before the dialog decision.
			JSONObject promotionObj = result.optJSONObject("Promotion");
			if (promotionObj == null) {
				openUrl(rechargeUrl);
				return;
			}
			isRemainder = promotionObj.optInt("IsRemainder");
			messageType = promotionObj.optInt("MessageType");
			message = promotionObj.optString("Message");

		} catch (Exception ex) {
			QDLog.exception(ex);
		}

		// 显示规则：
		// 默认：没有规则，直接弹出充值框
		if(TextUtils.isEmpty(message) || isShow != 1) {
			// Reached when Message is empty or isShow from charge info is not 1, so the page opens
			// without a dialog.
			openUrl(rechargeUrl);
			return;
		}
		
		ChargeAlertDialog dialog = new ChargeAlertDialog(getActivity());
		dialog.setTitle(getString(R.string.tishi));
		dialog.setMessage(message);
		
		// isRemainder 0 and 1 differ only in button labels. Both positive buttons open the page,
		// and both negatives reset the button. For any other value, the dialog is shown with no
		// buttons set here.
		switch (isRemainder) {
		case 0: {		
			dialog.setPositiveButton(getString(R.string.jixu_chongzhi), new Runnable() {
				@Override
				public void run() {
				    openUrl(rechargeUrl);
				}
			});
			dialog.setNegativeButton(getString(R.string.wozhidaole), new Runnable() {
				@Override
				public void run() {
					resetLoadButton();
				}
			});
			break;
		}
		case 1: {		
			dialog.setPositiveButton(getString(R.string.chongzhi), new Runnable() {
				@Override
				public void run() {
				    openUrl(rechargeUrl);
				}
			});
			dialog.setNegativeButton(getString(R.string.quxiao), new Runnable() {
				@Override
				public void run() {
					resetLoadButton();
				}
			});
			break;
		}
		}
		dialog.show();
		// Resets the button whichever way the dialog closes, so a negative tap resets it twice.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    @Override
            public void onDismiss(DialogInterface dialog) {
		        resetLoadButton();
            }
        });
	}


	/**
	 * Does nothing until chargeList is non-empty and the adapter is built. Needs an in-range selectedIndex.
	 */
	public void refreshView() {
		if (adapter == null || chargeList.isEmpty()) {
			return;
		}
		// Uses the grid amount even while the input has text. The text watcher's -1 calls then run
		// after it.
		double selectdMoney = chargeList.get(selectedIndex).amount;
		adapter.setSelectedIndex(selectedIndex);
		updateButtonText(selectdMoney);
		updateDisplayInfo(selectdMoney);
	}

    /**
     * The host must be a BaseActivity or the cast throws. The button is reset right after the page
     * is requested.
     */
    private void openUrl(String url) {
        ((BaseActivity) getActivity()).openInternalUrl(url);
        resetLoadButton();
    }

    /**
     * Shows the promotion popup from the current fields and restores the eventer title to
     * littleTitle on dismiss.
     */
    final void showPromotionPopup() {
        ChargePromotionPopup.show(getActivity(), rootView, promotionItems, isShow, promotionType, moneyType, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleView.setText(littleTitle);
            }
        });
    }
}
