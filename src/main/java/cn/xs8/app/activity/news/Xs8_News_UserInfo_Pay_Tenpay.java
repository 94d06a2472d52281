/*
 * Offers six preset recharge amounts plus a typed amount, and passes the chosen one to tenpay as a
 * string. The payactivityflag extra swaps the default button block for the promotion block and
 * points viewId at its last three buttons, while money keeps the same amounts by index. A
 * TextWatcher clears all-zero input, and onClick checks typed amounts before paying.
 */
package cn.xs8.app.activity.news;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 购物金额
 */

public class Xs8_News_UserInfo_Pay_Tenpay extends Xs8_News_UserInfo_Pay {
	private TextView tv;
	/**
	 * 自定义充值金额
	 */
	private EditText other_coin_et;
	private Button other_coin_commite;
	
	/**
	 * Preset amount buttons, matched by index with money; initView may replace this array before
	 * listeners are attached.
	 */
	private int[] viewId = {			
			R.id.xs8_news_userinfo_pay_10,
			R.id.xs8_news_userinfo_pay_20,
			R.id.xs8_news_userinfo_pay_50,
			R.id.xs8_news_userinfo_pay_100,
			R.id.xs8_news_userinfo_pay_200,
			R.id.xs8_news_userinfo_pay_500};
	
	private String[] money = {"10", "20", "50", "100", "200", "500"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.userinfo_pay));
		
		initView();
	}

	private void initView() {
		// 是否为充值优惠活动
		boolean payactivityflag = getIntent().getBooleanExtra("payactivityflag",false);
		if(payactivityflag)
		{
			this.findViewById(R.id.ll_default).setVisibility(View.GONE);
			this.findViewById(R.id.ll_activity).setVisibility(View.VISIBLE);
			// Only the ids change; amounts stay 10 to 500, so the activity 100 button still
			// charges "100".
			viewId = new int[] {R.id.xs8_news_userinfo_pay_10,
			R.id.xs8_news_userinfo_pay_20,
			R.id.xs8_news_userinfo_pay_50,
			R.id.xs8_news_userinfo_pay_100_activity,
			R.id.xs8_news_userinfo_pay_200_activity,
			R.id.xs8_news_userinfo_pay_500_activity};
		}
		tv = (TextView) findViewById(R.id.xs8_news_pay_context);
		tv.setText(getString(R.string.xs8_news_text_tenpay));
		
		for (int i = 0; i < viewId.length; i++) {
			// Skips ids absent from the inflated layout rather than failing on them.
			if(findViewById(viewId[i]) != null)
			{
				findViewById(viewId[i]).setOnClickListener(this);
			}
		}
		other_coin_et = (EditText) findViewById(R.id.xs8_news_userinfo_pay_other_et);
		other_coin_commite = (Button) findViewById(R.id.xs8_news_userinfo_pay_other_commit);
		other_coin_commite.setOnClickListener(this);
		other_coin_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s))
				{
					// Clears input made only of zeros, such as "0" or "000"; "05" stays and is
					// refused later by isNumber.
					if(Pattern.matches("^0+$", s.toString()))
					{
						s.clear();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId() == R.id.xs8_news_userinfo_pay_other_commit){
			String other_coin = other_coin_et.getText().toString().trim();
			if(TextUtils.isEmpty(other_coin)){
				Toast.makeText(getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
			} else if(!isNumber(other_coin)){
				Toast.makeText(getApplicationContext(), "请输入充值金额数值", Toast.LENGTH_SHORT).show();
			} else if(other_coin.length() < 3 && Integer.parseInt(other_coin) < 10){
				Toast.makeText(getApplicationContext(), "充值金额最低10元", Toast.LENGTH_SHORT).show();
			} else{
				tenpay(other_coin);
			}
		}else{
			// Preset taps: the index of the matching id selects the amount string in money.
			for (int i = 0; i < viewId.length; i++) {
				if (v.getId() == viewId[i]) {
					tenpay(money[i]);
				}
			}
		}
	}
	/**
	 * 判断是否是数字
	 * @return boolean
	 */
	private boolean isNumber(String coin){
		// Null or empty becomes "", which the pattern rejects, so the matcher is never handed
		// null.
		if(TextUtils.isEmpty(coin)){
			coin = "";
		}
		// 只能输入非零的正整数
		Pattern pattern = Pattern.compile("^[1-9]\\d*$");
		Matcher isNum = pattern.matcher(coin);
		return isNum.matches();
	}
	
	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_pay_context;
	}
}
