/*
 * Lets the user pay with a prepaid phone card: it loads the card amounts each carrier offers from
 * ChargeApi, shows a carrier picker and a grid of amounts, and submits the card number and
 * password for the chosen product. onCreateView finds the views, wires the listeners and then
 * requests the charge info. When that info arrives, onChargeInfoLoaded fills the three per-carrier
 * amount lists, shows the carriers that have amounts and reselects the carrier and amount saved in
 * ChargeInfoSetManager. switchCarrier and the grid click keep selectedPriceId,
 * selectedProductCode, selectedIndex and currentChannelId in step. showPayConfirmDialog saves that
 * choice before submitPayment sends it and opens the result page.
 */
package com.jaltelio.QDReader.fragment.charge;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.pay.YWPayResultActivity;
import com.welvitec.app.R;
import com.jaltelio.QDReader.adapter.ChargeChannelAdapter;
import com.jaltelio.QDReader.components.api.ChargeApi;
import com.jaltelio.QDReader.components.api.JsonCallBack;
import com.jaltelio.QDReader.components.entity.charge.CarrierGroup;
import com.jaltelio.QDReader.components.entity.charge.ChargeAmount;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.view.dialog.ConfirmDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChargeMobileCardPayFragment extends ChargeChannelBaseFragment
{
	EditText cardNumberEdit;
	EditText passwordEdit;
	private TextView yidongText;
	private TextView liantongText;
	private TextView dianxinText;
	private LinearLayout yidongLayout;
	private LinearLayout liantongLayout;
	private LinearLayout dianxinLayout;
	GridView priceGrid;
	ChargeChannelAdapter priceAdapter;
	/**
	 * selectedPriceId holds the chosen amount as a decimal integer string, or an empty string when
	 * the current carrier has no amounts, and selectedProductCode holds the matching product code;
	 * switchCarrier and the grid click set both together.
	 */
	String selectedPriceId, selectedProductCode;
	private String yidongName, liantongName, dianxinName;
	/**
	 * Position of the chosen amount within the current carrier's list, passed to the adapter so it
	 * can mark that cell.
	 */
	int selectedIndex;

	List<CarrierGroup> carrierGroups;
	/**
	 * These lists start empty so updateCarrierLayouts and switchCarrier still work when the
	 * response lacks a carrier; onChargeInfoLoaded replaces them with the parsed lists.
	 */
	List<ChargeAmount> yidongItems = new ArrayList<ChargeAmount>();
	List<ChargeAmount> liantongItems = new ArrayList<ChargeAmount>();
	List<ChargeAmount> dianxinItems = new ArrayList<ChargeAmount>();

	private int normalTextColor;
	private int selectedTextColor;
	/**
	 * Each carrier type is parsed from its group's type string, so the matched groups give 0, 1
	 * and 2; currentChannelId copies the type of the selected carrier and is sent with the
	 * payment.
	 */
	int yidongType, liantongType, dianxinType, currentChannelId;
	private String selectedCarrierType;
	private TextView gridViewText;
	/**
	 * Page size handed to the adapter both when it is created and on every setData call.
	 */
	int gridPageSize = 8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.charge_mobile_card_layout, container, false);
		// initViews must run before setListeners, which attaches to the views it finds, and both
		// must run before requestChargeInfo, whose callback reads and changes those views.
		initViews();
		setListeners();

		requestChargeInfo();

		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads the theme text color used for carriers that are not selected; if the attribute is
		// absent, getColor falls back to 0.
		TypedArray ta = getActivity().obtainStyledAttributes(new int[]{ R.attr.qd_text_color_new_add_one });
		normalTextColor = ta.getColor(0, 0);
		ta.recycle();
		selectedTextColor = getResources().getColor(R.color.orange_yellow);
		readArguments();
	}
	
	@Override
	protected void initViews()
	{
		super.initViews();
		gridViewText = (TextView) rootView.findViewById(R.id.gridViewText);
		// The amount heading and the carrier rows stay hidden until onChargeInfoLoaded shows the
		// carriers that have amounts and selects one.
		gridViewText.setVisibility(View.GONE);

		yidongText = (TextView) rootView.findViewById(R.id.yidongText);
		liantongText = (TextView) rootView.findViewById(R.id.lianTongText);
		dianxinText = (TextView) rootView.findViewById(R.id.dianXinText);

		cardNumberEdit = (EditText) rootView.findViewById(R.id.kaHaoEdit);
		passwordEdit = (EditText) rootView.findViewById(R.id.passwordEdit);

		priceGrid = (GridView) rootView.findViewById(R.id.gridview);

		yidongLayout = (LinearLayout) rootView.findViewById(R.id.chinaYiDongLayout);
		yidongLayout.setVisibility(View.GONE);
		liantongLayout = (LinearLayout) rootView.findViewById(R.id.chinaLianTongLayout);
		liantongLayout.setVisibility(View.GONE);
		dianxinLayout = (LinearLayout) rootView.findViewById(R.id.chinaDianXinLayout);
		dianxinLayout.setVisibility(View.GONE);
		
		titleName.setText(channelName);
		titleName.setVisibility(View.VISIBLE);
		titleLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		titleLogo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payicon_phone));

		priceAdapter = new ChargeChannelAdapter(getActivity(), gridPageSize);
		priceGrid.setAdapter(priceAdapter);
	}
	
	@Override
	protected void setListeners()
	{
		super.setListeners();
		titleMore.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
			}
		});
		
		startChargeButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				showPayConfirmDialog();
			}
		});
		
		yidongLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				switchCarrier(0);
				priceAdapter.setData(yidongItems, gridPageSize, selectedIndex);
			}
		});
		liantongLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				switchCarrier(1);
				priceAdapter.setData(liantongItems, gridPageSize, selectedIndex);
			}
		});
		dianxinLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				switchCarrier(2);
				priceAdapter.setData(dianxinItems, gridPageSize, selectedIndex);
			}
		});
		priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				priceAdapter.setSelectedPosition(position);
				// The adapter's item 0 is cast to the current carrier's whole amount list, and the
				// tapped grid position indexes into it; the amount is stored as an int string so
				// switchCarrier can match it on another carrier.
				List<ChargeAmount> items = (List<ChargeAmount>) priceAdapter.getItem(0);
				selectedPriceId = String.valueOf((int) items.get(position).amount);
				selectedProductCode = items.get(position).productCode;
			}
		});
	}

	// 0 = China Mobile, 1 = China Unicom, 2 = China Telecom; keeps the previously chosen amount if the carrier offers it
	private void switchCarrier(int carrierIndex)
	{
		gridViewText.setVisibility(View.VISIBLE);
		priceGrid.setVisibility(View.VISIBLE);

		// Example: if 5000 was chosen before and this carrier offers 3000, 5000 and 10000, the
		// loop stops at index 1; with no match, or with an empty selectedPriceId, index 0 is used.
		// A carrierIndex outside 0 to 2 only makes the grid visible and changes no selection.
		if (carrierIndex == 0)
		{
			yidongLayout.setEnabled(false);
			liantongLayout.setEnabled(true);
			dianxinLayout.setEnabled(true);

			yidongText.setTextColor(selectedTextColor);
			liantongText.setTextColor(normalTextColor);
			dianxinText.setTextColor(normalTextColor);

			currentChannelId = yidongType;
			selectedCarrierType = "0";
			if (!selectedPriceId.equals(""))
			{
				selectedIndex = 0;
				for (int i = 0; i < yidongItems.size(); i++)
				{
					if (yidongItems.get(i).amount == Integer.parseInt(selectedPriceId))
					{
						selectedIndex = i;
						break;
					}
				}
			}
			else
			{
				selectedIndex = 0;
			}
			// When the list is empty, selectedIndex stays 0, so the size checks give an empty
			// product code and price id instead of reading past the end.
			selectedProductCode = selectedIndex < yidongItems.size() ? yidongItems.get(selectedIndex).productCode : "";

			priceAdapter.setData(yidongItems, gridPageSize, selectedIndex);
			// selectedPriceId is rewritten from the chosen item, so after a fallback to index 0 it
			// holds that item's amount and not the earlier one.
			selectedPriceId = selectedIndex < yidongItems.size() ? String.valueOf((int) yidongItems.get(selectedIndex).amount) : "";
		}
		else if (carrierIndex == 1)
		{
			yidongLayout.setEnabled(true);
			liantongLayout.setEnabled(false);
			dianxinLayout.setEnabled(true);

			yidongText.setTextColor(normalTextColor);
			liantongText.setTextColor(selectedTextColor);
			dianxinText.setTextColor(normalTextColor);

			currentChannelId = liantongType;
			selectedCarrierType = "1";
			if (!selectedPriceId.equals(""))
			{
				selectedIndex = 0;
				for (int i = 0; i < liantongItems.size(); i++)
				{
					if (liantongItems.get(i).amount == Integer.parseInt(selectedPriceId))
					{
						selectedIndex = i;
						break;
					}
				}
			}
			else
			{
				selectedIndex = 0;
			}
			selectedProductCode = selectedIndex < liantongItems.size() ? liantongItems.get(selectedIndex).productCode : "";

			priceAdapter.setData(liantongItems, gridPageSize, selectedIndex);
			selectedPriceId = selectedIndex < liantongItems.size() ? String.valueOf((int) liantongItems.get(selectedIndex).amount) : "";
		}
		else if (carrierIndex == 2)
		{
			yidongLayout.setEnabled(true);
			liantongLayout.setEnabled(true);
			dianxinLayout.setEnabled(false);

			yidongText.setTextColor(normalTextColor);
			liantongText.setTextColor(normalTextColor);
			dianxinText.setTextColor(selectedTextColor);

			currentChannelId = dianxinType;
			selectedCarrierType = "2";
			if (!selectedPriceId.equals(""))
			{
				selectedIndex = 0;
				for (int i = 0; i < dianxinItems.size(); i++)
				{
					if (dianxinItems.get(i).amount == Integer.parseInt(selectedPriceId))
					{
						selectedIndex = i;
						break;
					}
				}
			}
			else
			{
				selectedIndex = 0;
			}
			selectedProductCode = selectedIndex < dianxinItems.size() ? dianxinItems.get(selectedIndex).productCode : "";

			priceAdapter.setData(dianxinItems, gridPageSize, selectedIndex);
			selectedPriceId = selectedIndex < dianxinItems.size() ? String.valueOf((int) dianxinItems.get(selectedIndex).amount) : "";
		}
	}

	final void showPayConfirmDialog()
	{
		// An empty price id, which switchCarrier leaves when the carrier has no amounts, counts as
		// 0.
		int selectedPrice = selectedPriceId.isEmpty() ? 0 : Integer.parseInt(selectedPriceId);
		// The choice is saved before the dialog opens, so onChargeInfoLoaded reselects it on the
		// next load even if the user cancels.
		ChargeInfoSetManager.getIntence().setMobileCardInfo(selectedCarrierType, selectedPrice);
		// The amount is divided by 100 in integer arithmetic, so both 5000 and 5050 are shown as
		// 50.
		ConfirmDialog.show(getActivity(), getString(R.string.wenxin_tishi), Html.fromHtml(getString(R.string.check_chongzhika) + "<font color='#cb0b3e'>" + (selectedPrice / 100) + "</font>" + getString(R.string.yuan_one)) + getString(R.string.sure_chognzhika_num), getResources().getString(R.string.queren), getResources().getString(R.string.quxiao),
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					submitPayment();
					dialog.dismiss();
				}
			},
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
	}
	
	@Override
	public void requestChargeInfo()
	{
		ChargeApi.getCardChargeInfo(getActivity(), new JsonCallBack()
		{

			@Override
			public void onConnectionError(String message)
			{
				// A connection failure swaps the content for the error view, while a JSON error
				// below only toasts its Message field and leaves the views as they are.
				QDToast.show(getActivity(), message, false);
				container.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onConnectionError(JSONObject result)
			{
				QDToast.show(getActivity(), result.optString("Message"), false);
			}

			@Override
			public void onEveryTime()
			{
			}

			@Override
			public void onConnectionComplete(JSONObject resultJson)
			{
				if (resultJson != null)
				{
					// CarrierGroups is parsed through Gson with a TypeToken because a generic List
					// type cannot be given as a class literal.
					carrierGroups = new Gson().fromJson(resultJson.optJSONArray("CarrierGroups").toString(), new TypeToken<List<CarrierGroup>>()
					{
					}.getType());
					onChargeInfoLoaded();
				}
			}
		});
	}

	final void submitPayment()
	{
		// The card number and password are read from the inputs at submit time and sent with the
		// current product code and currentChannelId.
		final String cardNumber = cardNumberEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		ChargeApi.chargeByCard(getActivity(), new JsonCallBack()
		{
			@Override
			public void onConnectionError(String message)
			{
				// An empty message produces a generic failure toast, and a non-empty one is shown as given.
				if (message.isEmpty())
				{
					Toast.makeText(getActivity(), getResources().getString(R.string.charge_failed), Toast.LENGTH_SHORT).show();
				}
				else
				{
					QDToast.show(getActivity(), message, false);
				}
			}
		
			@Override
			public void onConnectionError(JSONObject result)
			{
				QDToast.show(getActivity(), result.optString("Message"), false);
			}
		
			@Override
			public void onEveryTime()
			{
			}
		
			@Override
			public void onConnectionComplete(JSONObject resultJson)
			{
				// RedMoney and Money are divided by 100 as doubles, so 1550 becomes 15.5.
				if (resultJson != null)
				{
					double redMoney = (double) resultJson.optInt("RedMoney") / 100;
					int addMoney = resultJson.optInt("AddMoney");
					double money = (double) resultJson.optInt("Money") / 100;
					String balance = resultJson.optString("Balance");
					String returnMsg = resultJson.optString("ReturnMsg");
					String state = resultJson.optString("State");
					// The pay result page shows what was charged: a card that charged nothing failed.
					Intent intent = new Intent(getActivity(), YWPayResultActivity.class);
					intent.putExtra("state", state);
					// Success is judged only by a positive charged amount; State is passed along
					// separately.
					intent.putExtra("isSuccess", money > 0);
					intent.putExtra("channel", channelName);
					// The amount goes as the double's string, for example "15.5".
					intent.putExtra("ywAmount", String.valueOf(money));
					getActivity().startActivity(intent);
					// Finishing the host activity removes the charge screen, so going back from
					// the result page does not return to it.
					getActivity().finish();
				}
			}
		}, "c", selectedProductCode, String.valueOf(currentChannelId), cardNumber, password);
	}

	final void onChargeInfoLoaded()
	{
		// The carrier and amount saved by an earlier confirm are restored first; the saved count
		// becomes the numeric string that switchCarrier looks up among the carrier's amounts.
		selectedCarrierType = ChargeInfoSetManager.getIntence().getMobileCardInfo().operationName;
		selectedPriceId = String.valueOf(ChargeInfoSetManager.getIntence().getMobileCardInfo().qidianbiCount);
		// Groups are matched by their type string; any other type is ignored, and a repeated type
		// overwrites the earlier group.
		for (int i = 0; i < carrierGroups.size(); i++)
		{
			CarrierGroup carrier = carrierGroups.get(i);
			if (carrier.type.equals("2"))
			{
				dianxinItems = carrier.amounts;
				dianxinType = Integer.parseInt(carrier.type);
				dianxinName = carrier.name;
			}
			else if (carrier.type.equals("0"))
			{
				yidongItems = carrier.amounts;
				yidongType = Integer.parseInt(carrier.type);
				yidongName = carrier.name;
			}
			else if (carrier.type.equals("1"))
			{
				liantongItems = carrier.amounts;
				liantongType = Integer.parseInt(carrier.type);
				liantongName = carrier.name;
			}
		}

		// Layouts must be shown before the checks below, because a carrier is reselected only when
		// its layout is visible, that is, when it has amounts.
		updateCarrierLayouts();

		// If the saved carrier has no amounts, nothing is selected or highlighted; an empty saved
		// type hides the heading and the grid.
		if (selectedCarrierType.equals("0"))
		{
			if (yidongLayout.getVisibility() == View.VISIBLE)
			{
				switchCarrier(0);
				if (priceAdapter != null)
				{
					priceAdapter.setData(yidongItems, gridPageSize, selectedIndex);
				}
			}
		}
		else if (selectedCarrierType.equals("1"))
		{
			if (liantongLayout.getVisibility() == View.VISIBLE)
			{
				switchCarrier(1);
				if (priceAdapter != null)
				{
					priceAdapter.setData(liantongItems, gridPageSize, selectedIndex);
				}
			}
		}
		else if (selectedCarrierType.equals("2"))
		{
			if (dianxinLayout.getVisibility() == View.VISIBLE)
			{
				switchCarrier(2);
				if (priceAdapter != null)
				{
					priceAdapter.setData(dianxinItems, gridPageSize, selectedIndex);
				}
			}
		}
		else if (selectedCarrierType.equals(""))
		{
			gridViewText.setVisibility(View.GONE);
			priceGrid.setVisibility(View.GONE);
		}

		// Once the data has loaded, the content is shown and the error view hidden, even when no
		// carrier ended up selected.
		container.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	private void updateCarrierLayouts()
	{
		// This only ever shows layouts and never hides one, so a carrier shown once stays visible
		// on later calls.
		if (yidongItems.size() > 0)
		{
			yidongLayout.setVisibility(View.VISIBLE);
		}
		if (liantongItems.size() > 0)
		{
			liantongLayout.setVisibility(View.VISIBLE);
		}
		if (dianxinItems.size() > 0)
		{
			dianxinLayout.setVisibility(View.VISIBLE);
		}
	}
}
