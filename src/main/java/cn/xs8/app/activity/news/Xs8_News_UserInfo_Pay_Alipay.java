/*
 * Alipay recharge screen that turns either a preset button or a typed amount into a call to the
 * inherited alipay method. initView chooses the button ids, routes their clicks to onClick, and
 * clears the amount field whenever it holds only zeros. onClick either validates the typed amount
 * or maps a preset id, by its array index, to the matching entry in money. isFromAliPay reports
 * whether the package named by ALIPAYGPHONE is installed.
 */
package cn.xs8.app.activity.news;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.comment.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝充值
 */
public class Xs8_News_UserInfo_Pay_Alipay extends Xs8_News_UserInfo_Pay{
	
	private static final String TAG = "Xs8_News_UserInfo_Pay_Alipay";
	private TextView tv ;
	public String ALIPAYGPHONE = "com.eg.android.AlipayGphone";
	/**
	 * Index i here pairs with money[i], so both arrays must keep the same length and order.
	 */
	private int[] viewId = {R.id.xs8_news_userinfo_pay_10,R.id.xs8_news_userinfo_pay_20,R.id.xs8_news_userinfo_pay_50
		             ,R.id.xs8_news_userinfo_pay_100,R.id.xs8_news_userinfo_pay_200,R.id.xs8_news_userinfo_pay_500};
	private String money[] = {"10","20","50","100","200","500"};
	private Button other_coin_commite;
	private EditText other_coin_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.userinfo_pay));
		initView();
		Log.d(TAG,"onCreate:");
	}
	
	private void initView(){
		boolean isActivity = getIntent().getBooleanExtra("payactivityflag", false);
		// From the activity entry, the default section is hidden and the last three ids are
		// swapped for their activity-layout ids. The amounts in money stay the same.
		if (isActivity) {//活动入口充值
			findViewById(R.id.ll_default).setVisibility(View.GONE);
			findViewById(R.id.ll_activity).setVisibility(View.VISIBLE);
			viewId = new int[]{R.id.xs8_news_userinfo_pay_10,R.id.xs8_news_userinfo_pay_20,R.id.xs8_news_userinfo_pay_50
			             ,R.id.xs8_news_userinfo_pay_100_activity,R.id.xs8_news_userinfo_pay_200_activity,
			             R.id.xs8_news_userinfo_pay_500_activity};
		}
		
		 
		tv = (TextView) findViewById(R.id.xs8_news_pay_context);
		tv.setText(this.getString(R.string.xs8_news_text_alipay));
		for(int i = 0 ; i< viewId.length ; i++ ){
			// Ids missing from the current layout are skipped instead of failing.
			if(findViewById(viewId[i]) !=null){
				findViewById(viewId[i]).setOnClickListener(this);
			}
		}
		
		other_coin_et = (EditText) findViewById(R.id.xs8_news_userinfo_pay_other_et);
		other_coin_commite = (Button) findViewById(R.id.xs8_news_userinfo_pay_other_commit);
		other_coin_commite.setOnClickListener(this);
		
		other_coin_et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(s)){
					// An all-zero entry such as "000" is cleared at once. "05" is kept in the
					// field but later rejected by isNumber.
					if(Pattern.matches("^0+$", s.toString())){
						s.clear();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A typed amount is checked in order: empty, then not a positive integer, then below 10.
		// For example, "9" passes isNumber but is refused by the minimum.
		if(v.getId() == R.id.xs8_news_userinfo_pay_other_commit){
			String other_coin = other_coin_et.getText().toString().trim();
			if(TextUtils.isEmpty(other_coin)){
				Toast.makeText(this.getApplicationContext(), "请输入充值金额", Toast.LENGTH_SHORT).show();
			}else if(!isNumber(other_coin)){
				Toast.makeText(this.getApplicationContext(), "请输入充值金额数值", Toast.LENGTH_SHORT).show();
			}else{
				int coin;
				try {
					coin = Integer.parseInt(other_coin);
				} catch (NumberFormatException e) {
					// isNumber passed, so the amount is a positive integer too large for int.
					coin = Integer.MAX_VALUE;
				}
				if(coin < 10){
					Toast.makeText(this.getApplicationContext(), "充值金额最低10元", Toast.LENGTH_SHORT).show();
				}else{
					// The trimmed text is sent, not the parsed int.
					alipay(other_coin);
				}
			}
		}else{
			for(int i=0;i<viewId.length;i++){
				if(v.getId() == viewId[i]){
					// A preset click charges the amount found at the matching index in money.
					alipay(money[i]);
				}
			}
		}
	}
	
	 /**
	  * 验证是不是正整数
	  */
    private boolean isNumber(String coin){
    	
    	// A null or empty string becomes "", so the matcher never receives null and the check
    	// returns false.
    	if(TextUtils.isEmpty(coin)){
    		coin="";
    	}
    	// Only digit strings whose first digit is nonzero pass, so "0", "-5", "1.5" and "010" all
    	// fail.
    	Pattern pattern = Pattern.compile("^[1-9]\\d*$");
    	Matcher isNum = pattern.matcher(coin);
    	return isNum.matches();
    }
	
	@Override
	protected int getLayout() {
		return R.layout.xs8_news_userinfo_pay_context;
	}
	
	public boolean isFromAliPay(){
		boolean isTrue = false;
		// Scans every installed package and keeps looping after a match. The result is true when
		// any package name equals ALIPAYGPHONE.
		List<PackageInfo> pinfo =  this.getPackageManager().getInstalledPackages(0);//获取所有的安装程序
		for(int i = 0;i< pinfo.size() ;i++){
			PackageInfo packageInfo = pinfo.get(i);
			if(packageInfo.packageName.equals(ALIPAYGPHONE)){
				isTrue = true;
			}
		}
		return isTrue;
	}
}
