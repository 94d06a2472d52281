/*
 * Runs a QQ Wallet top-up. It loads a list of amounts, lets the user pick one in a grid or type
 * another into otherAmountInput, and hands the server's order reply to a PayChannel handler that
 * performs the payment. onCreate reads arguments and builds the PayChannel. onCreateView builds
 * views, starts the info request and wires listeners. Grid clicks, touches on the input and
 * fragment restarts all go through refreshSelection, which re-marks the grid item and refreshes
 * button text and display info. startPay reads the amount from chargeDisplay.getMoney(), runs its
 * checks and orders the charge. checkPromotion may then put a ChargeAlertDialog in front of doPay.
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
import com.jaltelio.QDReader.adapter.ChargeChannelAdapter;
import com.jaltelio.QDReader.components.api.ChargeApi;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.components.entity.charge.ChargeDisplayInfo;
import com.jaltelio.QDReader.components.entity.charge.PromotionItem;
import com.jaltelio.QDReader.components.recharge.HandlerInstanceCallback;
import com.jaltelio.QDReader.components.recharge.PayChannel;
import com.jaltelio.QDReader.components.recharge.PayChannelFactory;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.network.QDHttpCallback;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.other.AppIdRecord;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.widget.dialog.ChargeAlertDialog;
import com.jaltelio.QDReader.widget.loadbutton.LoadButtonListener;
import com.jaltelio.QDReader.widget.loadbutton.QDLoadingButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChargeQQWalletFragment extends ChargeChannelBaseFragment {

	/**
	 * Built in onCreate through initPayManager. startPay rebuilds it synchronously if it is still
	 * null.
	 */
	private PayChannel payManager;
	String appId;
	GridView gridView;
	EditText otherAmountInput;
	protected TextView titleView;
	ChargeChannelAdapter adapter;
	/**
	 * Passed as the adapter's third constructor argument.
	 */
	private int selectedAmountIndex = -1;
	List<ChargeAmount> chargeList = new ArrayList<ChargeAmount>();
	boolean hasSelection = false;
	/**
	 * Grid position, 0 by default. It must stay below chargeList.size(), because refreshView and
	 * refreshSelection read chargeList.get(selectedIndex) without a bounds check.
	 */
	int selectedIndex = 0;

	boolean amountEdited = false;

	/**
	 * onLoading starts the full startPay checks. onDone re-wires the listeners and refreshes the
	 * selection, but only once an adapter exists.
	 */
	private LoadButtonListener loadListener = new LoadButtonListener() {
		@Override
		public void onLoading(QDLoadingButton button) {
			startPay();
		}

		@Override
		public void onDone(QDLoadingButton button) {
			if (adapter != null) {
				setListeners();
				refreshSelection();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the app id from the cloud config entry keyed "QQ". The install and version checks
		// in startPay use AppIdRecord instead.
		appId = CloudConfig.getInstance().getExternalAppConfig("QQ").AppId;
		chargeDisplay = new ChargeDisplayInfo();

		readArguments();

		// Runs after readArguments. initPayManager blocks until the channel is built.
		initPayManager();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears any loading state each time the fragment starts. If a list is loaded, it also
		// re-applies the grid selection to the button and display.
		startChargeButton.stopLoading();
		if (adapter != null && chargeList.size() > 0) {
		    refreshSelection();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Views must exist before requestChargeInfo and setListeners, because both touch the
		// adapter, grid and input fields.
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
		titleLogo.setImageDrawable(getResources().getDrawable(R.drawable.login_qq_icon));
		titleName.setText(channelName);

	}

	@Override
	public void requestChargeInfo() {
		try {
		    ChargeApi.getQQWalletChargeInfo(getActivity(), new QDHttpCallback() {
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
					// The same list object is emptied and refilled. Only Amount is read from each
					// entry.
					chargeList.clear();
					if (items != null) {
						for (int index = 0; index < items.length(); index++) {
							ChargeAmount item = new ChargeAmount();
							item.amount = items.optJSONObject(index).optDouble("Amount");
							chargeList.add(item);
						}
					}
					// Runs even for an empty list, so the error view is hidden and the container
					// is shown with an empty grid.
					showChargeList(chargeList);
					// refreshView reads chargeList.get(selectedIndex), so it needs at least one
					// item.
					if (chargeList.size() > 0) {
						refreshView();
					}
					applyPromotionInfo(result.optJSONObject("Promotion"));
				}
			});
		} catch (Exception ex) {
			QDLog.exception(ex);
		}
	}

	/**
	 * Overwrites the inherited promotion fields and rebuilds promotionItems for the popup. The
	 * adapter call needs the adapter that showChargeList built earlier in the same callback. Any
	 * exception is only logged.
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
					item.condition = arr.getJSONObject(i).optDouble("Condition");
					item.result = arr.getJSONObject(i).optString("Result");
					promotionItems.add(item);
				}
			}

			titleView.setText(littleTitle);
			adapter.setPromotion(result, selectedIndex);
		} catch (Exception e) {
			QDLog.exception(e);
		}
	}

	/**
	 * The parameter shadows the field, but callers pass the field itself. A new adapter is built
	 * on each call, carrying the current selectedIndex.
	 */
	private void showChargeList(List<ChargeAmount> chargeList) {
		errorView.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
		adapter = new ChargeChannelAdapter(getActivity(), chargeList, selectedAmountIndex, selectedIndex);
		gridView.setAdapter(adapter);
	}

	/**
	 * Applies the preset moneyNum after loading. Example: with moneyNum 30 and amounts [10, 30,
	 * 50], selectedIndex becomes 1, and both button text and display info use 30. With moneyNum
	 * 25, nothing matches: the input gets the text of moneyNum and takes focus, while the grid
	 * still marks the old selectedIndex.
	 */
	final void refreshView() {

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
		startChargeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startPay();
			}

		});
		otherAmountInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Re-marks the grid item first. Returning false lets the EditText still handle the
				// touch as usual.
				refreshSelection();
				if (v.isFocused() == false) {
					v.requestFocus();
				}
				return false;
			}
		});
		otherAmountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the soft keyboard when the field gains focus and hides it when focus
				// leaves.
				if (hasFocus) {
					InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMgr.showSoftInput(v, 0);
				} else {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

		});
		otherAmountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// While the field has focus, refreshSelection runs first. The -1 calls below run
				// after it, so they set the final button text and display info.
				if (otherAmountInput.isFocused()) {
					refreshSelection();
					if (!amountEdited) {
						InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						// amountEdited turns true once the input method is active or the field is
						// cleared, and nothing here sets it back.
						if (inputMethodManager.isActive() || TextUtils.isEmpty(s)) {
							amountEdited = true;
						}

					}
				}
				// updateDisplayInfo(-1) runs only when there is text. updateButtonText(-1) runs on
				// every change, clearing included.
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
				// Any grid tap moves the selection and refreshes button and display from that
				// item's amount.
				selectedIndex = position;
				refreshSelection();
			}
		});
	}

	/**
	 * The factory runs on QDThreadPool, but futureTask.get() blocks the caller until it returns,
	 * so onCreate waits for it. A failure is logged, leaving payManager null for startPay to
	 * retry.
	 */
	private void initPayManager() {
		try{
			FutureTask<PayChannel> futureTask = new FutureTask<PayChannel>(new Callable<PayChannel>() {
				@Override
				public PayChannel call() throws Exception {
					return PayChannelFactory.create(getActivity(), PayChannelFactory.TYPE_QQ_WALLET);
				}
			});

			QDThreadPool.getInstance(2).submit(futureTask);

			payManager = futureTask.get();
		} catch (Exception ex) {
			QDLog.exception(ex);
		}
	}

	final void startPay() {
		// The checks run in a fixed order. No amount and unchecked agreement shows the agreement
		// toast. No amount and checked agreement asks for an amount. An amount with unchecked
		// agreement shows the agreement toast. Each failure ends the loading state.
		if (chargeDisplay.getMoney() == null || "".equals(chargeDisplay.getMoney())) {
            if (!agreeView.isChecked()){
                startChargeButton.stopLoading();
                QDToast.show(getActivity(), getString(R.string.yuedu_bing_tongyitiaokuan), 1);
                return;
            }
            startChargeButton.stopLoading();
            QDToast.show(getActivity(), getString(R.string.xuanzhe_chongzhi_jiner), 1);
            return;
		}
		
		if (!agreeView.isChecked()){
		    startChargeButton.stopLoading();
            QDToast.show(getActivity(), getString(R.string.yuedu_bing_tongyitiaokuan), 1);
            return;
        }
		
		if (payManager == null) {
			payManager = PayChannelFactory.create(getActivity(), PayChannelFactory.TYPE_QQ_WALLET);
		}
		// Without a payment handler, the user sees a failure toast and no order is created.
		if (payManager.payHandler == null){
			startChargeButton.stopLoading();
			QDToast.show(getActivity(), R.string.pay_result_fail, 0);
			return;
		}

		// The install check comes first, then the version check, both against the QQ Wallet app
		// id. Either failure stops before any server call.
		boolean isInstall = payManager.payHandler.isInstalled(getActivity(), AppIdRecord.getInstance().getQQWalletAppId());

		if (!isInstall) {
		    startChargeButton.stopLoading();
			QDToast.show(getActivity(), getString(R.string.tishi_anzhuang_QQ), 0);
			return;
		}

		boolean isSupported = payManager.payHandler.isVersionSupported(getActivity(), AppIdRecord.getInstance().getQQWalletAppId());
		if (!isSupported) {
		    startChargeButton.stopLoading();
			QDToast.show(getActivity(), getString(R.string.tishi_shengji_QQ), 0);
			return;
		}

		// The money string is parsed to a double and sent as the charge amount. An HTTP error
		// shows the server message; a connection error only ends loading.
		ChargeApi.submitQQWalletCharge(getActivity(), new QDHttpCallback() {
			@Override
			public void onConnectionError(IOException e) {
				startChargeButton.stopLoading();
			}

			@Override
			public void onHttpError(int errorCode, String errorMessage) {
				startChargeButton.stopLoading();
				QDToast.show(getActivity(), errorMessage, 1);
			}

			@Override
			public void onDataSuccess(JSONObject dataObj) {
				checkPromotion(dataObj);
			}
		}, Double.parseDouble(chargeDisplay.getMoney()));
	}

	/**
	 * If the reply has no Promotion object, payment starts at once. Otherwise its flags are stored
	 * in inherited fields before deciding whether to ask the user first.
	 */
	private void checkPromotion(final JSONObject result) {

		try {
			JSONObject promotionObj = result.optJSONObject("Promotion");
			if (promotionObj == null) {
				doPay(result);
				return;
			}
			isRemainder = promotionObj.optInt("IsRemainder");
			messageType = promotionObj.optInt("MessageType");
			message = promotionObj.optString("Message");

		} catch (Exception ex) {
			QDLog.exception(ex);
		}

		// A Promotion object with an empty Message, or charge info whose isShow is not 1, also
		// pays without a dialog.
		if (TextUtils.isEmpty(message) || isShow != 1) {
			doPay(result);
			return;
		}

		ChargeAlertDialog dialog = new ChargeAlertDialog(getActivity());
		dialog.setTitle(getString(R.string.tishi));
		dialog.setMessage(message);

		// isRemainder 0 and 1 differ only in button labels. Both positive buttons pay, and both
		// negatives end loading. For any other value, no buttons are set here, but the dialog is
		// still shown.
		switch (isRemainder) {
			case 0:
				dialog.setPositiveButton(getString(R.string.jixu_chongzhi), new Runnable() {
					@Override
					public void run() {
						doPay(result);
					}
				});
				dialog.setNegativeButton(getString(R.string.wozhidaole), new Runnable() {
					@Override
					public void run() {
                        startChargeButton.stopLoading();
					}
				});
				break;
			case 1:
				dialog.setPositiveButton(getString(R.string.chongzhi), new Runnable() {
					@Override
					public void run() {
						doPay(result);
					}
				});
				dialog.setNegativeButton(getString(R.string.quxiao), new Runnable() {
					@Override
					public void run() {
                        startChargeButton.stopLoading();
					}
				});
				break;
		}
		dialog.show();
        // Loading also ends on dismiss, whichever way the dialog closes, so stopLoading may run
        // twice after a negative tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				startChargeButton.stopLoading();
			}
		});
	}

	/**
	 * Does nothing until chargeList is non-empty and the adapter is built. Needs an in-range selectedIndex.
	 */
	public void refreshSelection() {
		if (adapter == null || chargeList.isEmpty()) {
			return;
		}
		// Uses the grid amount even while the user is typing another amount. Callers that need the
		// typed amount override it afterwards.
		double selectdMoney = chargeList.get(selectedIndex).amount;
		adapter.setSelectedIndex(selectedIndex);
		updateButtonText(selectdMoney);
		updateDisplayInfo(selectdMoney);
	}

	/**
	 * The whole order reply goes to the handler as a JSON string. The callback ends loading for
	 * any status value.
	 */
	private void doPay(JSONObject dataObj) {
		if (payManager == null) {
			QDToast.show(getActivity(), R.string.pay_result_fail, 0);
		} else{
			payManager.payHandler.pay(getActivity(), dataObj.toString(), new HandlerInstanceCallback(){
			    @Override
		        public void onCallback(int status) {
		            startChargeButton.stopLoading();
		        }
			});
		}
	}

    /**
     * Shows the promotion popup from the current promotion fields and resets the eventer title to
     * littleTitle when it closes.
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
