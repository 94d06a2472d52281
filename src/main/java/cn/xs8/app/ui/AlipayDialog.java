/*
 * Shows a recharge dialog whose layout and price list depend on the payment type passed in, and
 * reports the chosen amount to a Result listener. The constructor picks the layout, then
 * initSpinnerArray fills the spinner labels and the matching amounts array mCurPirce. For the
 * mobile SMS type the amounts come from a JSON price table read from a cached file, falling back
 * to a bundled raw resource. Choosing a spinner item records its index, and the carrier radio
 * group swaps in that carrier's amounts. Pressing commit passes the amount at the chosen index,
 * with the current payment type, to the listener.
 */
package cn.xs8.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.comment.R;

import cn.xs8.app.content.SmsPayBean;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.FileUtils;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.wrap.AssertFileReader;

import java.io.IOException;
import java.util.Map;

public class AlipayDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	public interface Result {
		/**
		 * @param form 金额
		 * @param request 当前支付方式
		 */
		void onResult(String form, int request);
	}

	public static final int PAYSELECT_ALIAPY = 1;
	public static final int PAYSELECT_TENPAY = 2;

	/** 电信短信支付**/
	public static final int PAYSELECT_SMS_CDMA = 3;
	/**联通短信支付**/
	public static final int PAYSELECT_SMS_CU = 4;
	/**移动短信支付*/
	public static final int PAYSELECT_SMS_CM = 5;
	public static final int PAYSELECT_UNI_STORE = 6;
	public static final int PAYSELECT_WECHAT = 7;

	Result mResult;
	public int mRequest = PAYSELECT_ALIAPY;

	Map<String, Integer[]> mPriceMap;
	private SmsPayBean.SmsPirce mPirce;

	/**
	 * The request picks the layout; only the SMS layout gets the carrier radio group and its
	 * listener.
	 */
	public AlipayDialog(Context context, int request /**只是当前默认类型**/) {
		super(context, R.style.pay_float);
		mRequest = request;
		if(mRequest == PAYSELECT_ALIAPY) {
			setContentView(R.layout.comment_pay_alipay);
		} else if(mRequest == PAYSELECT_TENPAY) {
			setContentView(R.layout.comment_pay_tenpay);
		} else if(mRequest == PAYSELECT_SMS_CM) {
			setContentView(R.layout.comment_pay_smspay);
			RadioGroup group = (RadioGroup) findViewById(R.id.comment_pay_sms_content);
			group.setOnCheckedChangeListener(this);
		} else if(mRequest == PAYSELECT_UNI_STORE) {
		}
		findViewById(R.id.comment_pay_close).setOnClickListener(this);
		findViewById(R.id.comment_pay_commit).setOnClickListener(this);

		// Field initializers such as temp and mDefaultPirce have already run after super(), so
		// initSpinnerArray can use them here; it must run before the adapter is built because it
		// fills mSpinnerArrays.
		initSpinnerArray();
		mSpinner = (Spinner) findViewById(R.id.comment_pay_spinner);
		//将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, mSpinnerArrays);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(R.layout.comment_dialog_select_item);
		//将adapter 添加到spinner中
		mSpinner.setAdapter(adapter);
		//添加事件Spinner事件监听
		mSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
	}
	
	/**
	 * Labels for the default price list, index-aligned with mDefaultPirce; each amount buys 100
	 * times as many coins.
	 */
	String[] temp = new String[]{
		"充值 5 元兑换 500 " + AppConfig.COBIN_NAME,
		"充值 10 元兑换 1000 " + AppConfig.COBIN_NAME,
		"充值 20 元兑换 2000 " + AppConfig.COBIN_NAME,
		"充值 50 元兑换 5000 " + AppConfig.COBIN_NAME,
		"充值 100 元兑换 10000 " + AppConfig.COBIN_NAME
	};
	
	private Integer[] mDefaultPirce = {5,10,20,50,100};
	private Integer[] mCurPirce;
	/**
	 * Index into mCurPirce chosen in the spinner; it is reset to 0 whenever the carrier changes.
	 */
	private int mSelectPircePosition = 0;
	
	private void initSpinnerArray() {
		if(mRequest == PAYSELECT_ALIAPY) {
			mSpinnerArrays = temp;
			mCurPirce = mDefaultPirce;
		} else if(mRequest == PAYSELECT_TENPAY) {
			mSpinnerArrays = temp;
			mCurPirce = mDefaultPirce;
		} else if(mRequest == PAYSELECT_SMS_CM) {
			/**默认CM**/
			String pirce = FileUtils.getString(PathUtils.getSmsPircePath());
			// The price table cached on disk is tried first; if it is missing or fails to parse,
			// the bundled raw resource is parsed instead.
			if(pirce == null || !parsePirce(pirce)) {
				try {
					AssertFileReader reader = new AssertFileReader(getContext().getResources().openRawResource(R.raw.local_pirce));
					if(!parsePirce(reader.string)) {
						//默认错误,返回没有定价表
						ToastUtil.showToast("兑换取支付信息失败，请重试");
						mSpinnerArrays = new String[0];
						cancel();
						return;
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached when reading the raw resource threw before any map was parsed; the
				// dialog is cancelled with an empty label list.
				if(mPriceMap == null) {
					ToastUtil.showToast("兑换取支付信息失败，请重试");
					mSpinnerArrays = new String[0];
					cancel();
					return;
				}
			}
			Xs8_Log.log_w(this, "parse ok");
			mSpinnerArrays = this.getCM();
		}
	}

	/**获取移动**/
	private String[] getCM() {
		// Storing the looked-up amounts in mCurPirce keeps the amount sent on commit in step with
		// the labels the spinner shows.
		mCurPirce = mPriceMap.get(SmsPayBean.SmsPirce.key_cm());
		return getPirceString(mCurPirce);
	}

	private String[] getCT() {
		mCurPirce = mPriceMap.get(SmsPayBean.SmsPirce.key_ct());
		return getPirceString(mCurPirce);
	}

	/**获取联通*/
	private String[] getCU() {
		mCurPirce = mPriceMap.get(SmsPayBean.SmsPirce.key_cu());
		return getPirceString(mCurPirce);
	}

	/**将数字价格转换为显示文字*/
	private String[] getPirceString(Integer[] string) {
		String[] returnStr = new String[string.length];
		for(int i = 0; i < returnStr.length; i++){
			// Coins equal the amount times the table's scale; e.g. an amount of 10 with scale 100
			// gives 1000. mPirce must already be set by parsePirce.
			String temp = "充值 " + string[i] + " 元兑换 " + string[i] * mPirce.getScale() + " " + AppConfig.COBIN_NAME;
			returnStr[i] = temp;
		}
		return returnStr;
	}

	/**
	 * Parses the JSON into mPirce, then its channel field into a map from carrier key to amounts,
	 * and returns false if either step yields null. Both fields are overwritten even when parsing
	 * fails.
	 */
	private boolean parsePirce(String obj) {
		mPirce = FastJsonHelper.getObject(obj, SmsPayBean.SmsPirce.class);
		if(mPirce == null) {
			return false;
		}

		mPriceMap = FastJsonHelper.getMapIntArray(mPirce.getChannel());
		if(mPriceMap == null) {
			return false;
		}

		return true;
	}
	
	private String[] mSpinnerArrays = null;
	private Spinner mSpinner;
	private ArrayAdapter<String> adapter;
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {  
        public void onItemSelected(AdapterView<?> parent, View view, int position,  
                long id) {
        	mSelectPircePosition = position;
        }  
        public void onNothingSelected(AdapterView<?> parent) {  
        }  
    } 


	public void setResult(Result result) {
		this.mResult = result;
	}

	/**
	 * The payment type sent is the one current at this moment, so for SMS it reflects the last
	 * carrier chosen.
	 */
	public void onResult(String form) {
		if(mResult != null) {
			mResult.onResult(form, mRequest);
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.comment_pay_close) {
			cancel();
		} else if(id == R.id.comment_pay_commit) {
			// The amount is sent, not the label; e.g. index 2 of the default list sends "20".
			onResult(String.valueOf(mCurPirce[mSelectPircePosition]));
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.comment_pay_yidong) {
			mSpinnerArrays = this.getCM();
			mRequest = PAYSELECT_SMS_CM;
		} else if (checkedId == R.id.comment_pay_dianxin) {
			mSpinnerArrays = this.getCT();//改变spinner数据源
			mRequest = PAYSELECT_SMS_CDMA;
		} else if (checkedId == R.id.comment_pay_liantong) {
			mSpinnerArrays = this.getCU();//改变spinner数据源
			mRequest = PAYSELECT_SMS_CU;
		}
		// The index is reset and a new adapter is built because the new carrier's list can differ
		// in length from the old one.
		mSelectPircePosition = 0;
		adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, mSpinnerArrays);
		//设置下拉列表的风格
		adapter.setDropDownViewResource(R.layout.comment_dialog_select_item);
		//将adapter 添加到spinner中
		mSpinner.setAdapter(adapter);
	}
}
