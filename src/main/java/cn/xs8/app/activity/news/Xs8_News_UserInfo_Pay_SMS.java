/*
 * Shows SMS recharge amounts for one carrier and starts that carrier's payment when an amount is
 * tapped. Prices come from a cached JSON file, with a bundled raw resource as fallback; parsePirce
 * turns them into mPirce and the per-carrier map mPriceMap. The payfrom extra picks one carrier
 * radio button and hides the other two. getCM, getCT or getCU then stores that carrier's amounts
 * in mCurPirce, and initView(String[]) fills the buttons. onClick maps the tapped button's index
 * back into mCurPirce and dispatches on checkid.
 */
package cn.xs8.app.activity.news;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.content.SmsPayBean;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.FileUtils;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.wrap.AssertFileReader;

import java.io.IOException;
import java.util.Map;

/**
 * 购物金额
 */

public class Xs8_News_UserInfo_Pay_SMS extends Xs8_News_UserInfo_Pay implements RadioGroup.OnCheckedChangeListener {
	private TextView tv;
	
	/**
	 * Resource id of the checked carrier radio button; onClick uses it to pick the payment call
	 * and does nothing while it is still 0.
	 */
	private int checkid = 0;
	/**
	 * Amount buttons, parallel to pay_num_ids and mCurPirce: index i pairs a button, its price
	 * label and its amount.
	 */
	int[] pay_ids = new int[] { 
			R.id.xs8_news_userinfo_pay_1,
			R.id.xs8_news_userinfo_pay_2,
			R.id.xs8_news_userinfo_pay_3,
			R.id.xs8_news_userinfo_pay_4,
			R.id.xs8_news_userinfo_pay_5,
			R.id.xs8_news_userinfo_pay_6,
			};
	
	int[] pay_num_ids = new int[] { 
			R.id.xs8_news_userinfo_pay_txt_1,
			R.id.xs8_news_userinfo_pay_txt_2,
			R.id.xs8_news_userinfo_pay_txt_3,
			R.id.xs8_news_userinfo_pay_txt_4,
			R.id.xs8_news_userinfo_pay_txt_5,
			R.id.xs8_news_userinfo_pay_txt_6,
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavTitle(getString(R.string.userinfo_pay));
		// 初始化控件
		initView();
	}

	// 初始化控件
	private void initView() {
		//短信计费策略
		String from = getIntent().getStringExtra("payfrom");
		
		tv = (TextView) findViewById(R.id.xs8_news_pay_context);
		tv.setText(getString(R.string.xs8_news_text_sms));
		
		// A null result and a string that fails to parse both fall through to the bundled default
		// price list.
		String pirce = FileUtils.getString(PathUtils.getSmsPircePath());
		if(pirce == null || !parsePirce(pirce))  //取缓冲失败
		{
			try {
				AssertFileReader file_reader = new AssertFileReader(getResources().openRawResource(R.raw.local_pirce));
				if(!parsePirce(file_reader.string))
				{
					ToastUtil.showToast("兑换取支付信息失败，请重试");
					// Stops before any carrier is set up, so checkid stays 0 and taps charge
					// nothing.
					return ; //取失败了
				}
			} catch (Resources.NotFoundException e) {  //出异常了，兑换是硬代码，不可能出现这种情况，如果出现了就是写错代码
				e.printStackTrace();
			} catch (IOException e) { //读取资源出现错误，不可能
				e.printStackTrace();
			}

		}
		RadioGroup group = (RadioGroup)findViewById(R.id.comment_pay_sms_content);
		// The listener is attached before check(), so check() also runs onCheckedChanged for the
		// chosen carrier.
		group.setOnCheckedChangeListener(this);
		// "sms" checks the yidong button, "ct" the dianxin button, and any other value, including
		// a missing extra, the liantong button; hiding the other two keeps the user on that
		// carrier.
		if("sms".equals(from))
		{
			group.check(R.id.xs8_news_userinfo_pay_yidong);
			String[] strings = this.getCM();
			initView(strings);
			this.checkid = R.id.xs8_news_userinfo_pay_yidong;
			this.findViewById(R.id.xs8_news_userinfo_pay_liantong).setVisibility(View.GONE);
			this.findViewById(R.id.xs8_news_userinfo_pay_dianxin).setVisibility(View.GONE);
		}
		else if("ct".equals(from))
		{
			group.check(R.id.xs8_news_userinfo_pay_dianxin);
			String[] strings = this.getCT();
			initView(strings);
			this.checkid = R.id.xs8_news_userinfo_pay_dianxin;
			this.findViewById(R.id.xs8_news_userinfo_pay_liantong).setVisibility(View.GONE);
			this.findViewById(R.id.xs8_news_userinfo_pay_yidong).setVisibility(View.GONE);
		}
		else
		{
			group.check(R.id.xs8_news_userinfo_pay_liantong);
			String[] strings = this.getCU();
			initView(strings);
			this.checkid = R.id.xs8_news_userinfo_pay_liantong;
			this.findViewById(R.id.xs8_news_userinfo_pay_yidong).setVisibility(View.GONE);
			this.findViewById(R.id.xs8_news_userinfo_pay_dianxin).setVisibility(View.GONE);
		}
		
	}
	//解析计费策略的
	private SmsPayBean.SmsPirce mPirce;
	Map<String, Integer[]> mPriceMap;
	/**
	 * Returns true only when both the bean and its channel map parse; mPirce is still overwritten
	 * when only the map step fails.
	 */
	private boolean parsePirce(final String smsbean) {
		mPirce = FastJsonHelper.getObject(smsbean, SmsPayBean.SmsPirce.class);
		if(mPirce == null) return false;
		mPriceMap = FastJsonHelper.getMapIntArray(mPirce.getChannel());
		
		return mPriceMap != null;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		for (int i = 0; i < pay_ids.length; i++) {
			if (v.getId() == pay_ids[i]) {
				// Example: if mCurPirce is {2, 5, 10} and the second button is tapped, i is 1 and
				// mMoney becomes "5".
				mMoney = mCurPirce[i] + "";// 支付金额
				if(this.checkid == R.id.xs8_news_userinfo_pay_yidong)
				{
					sms_cm(mMoney);
				}
				else if(this.checkid == R.id.xs8_news_userinfo_pay_liantong)
				{
					smsPay(mMoney);
				}
				else if(this.checkid == R.id.xs8_news_userinfo_pay_dianxin)
				{
					sms_cdma(mMoney);
				}
			}
		}
	}
	
	@Override
	protected int getLayout() {

		return R.layout.xs8_news_userinfo_pay_sms;
	}

	
	/**
	 * Amounts of the carrier last chosen through getCM, getCT or getCU; read by initView(String[])
	 * for price labels and by onClick for the charged sum.
	 */
	private Integer[] mCurPirce; //当前计费策略的，包括的钱数
	
	private String[] getCM(){  //移动
		mCurPirce = mPriceMap.get(SmsPayBean.SmsPirce.key_cm());
		return getPirceString(mCurPirce);
	}
	private String[] getCT(){  //电信
		mCurPirce = mPriceMap.get(SmsPayBean.SmsPirce.key_ct());
		return getPirceString(mCurPirce);
	}
	private String[] getCU(){  //联通
		mCurPirce = mPriceMap.get(SmsPayBean.SmsPirce.key_cu());
		return getPirceString(mCurPirce);
	}
	
	/**
	 * Sets all six buttons and price texts to INVISIBLE, which keeps their layout space, then
	 * shows the first strings.length of them, at most six; three amounts leave buttons 4 to 6
	 * hidden. Listeners go on all six even while hidden.
	 */
	private void initView(String[] strings)
	{
		for(int num_id : pay_ids)
		{
			View tv = this.findViewById(num_id); //隐藏价值图标
			tv.setVisibility(View.INVISIBLE);
			tv.setOnClickListener(this);
		}
		for(int num_id : pay_num_ids)
		{
			View tv = this.findViewById(num_id); //隐藏价格
			tv.setVisibility(View.INVISIBLE);
		}
		
		for(int i = 0; i < strings.length && i < 6; i++) //最多显示6个
		{
			TextView tv = (TextView)this.findViewById(pay_ids[i]); //显示价值图标
			tv.setVisibility(View.VISIBLE);
			
			tv.setText(strings[i]);
			
			TextView tv2 = (TextView)this.findViewById(pay_num_ids[i]); //显示钱价格
			tv2.setVisibility(View.VISIBLE);
			tv2.setText(mCurPirce[i] + " 元");
			
		}
	}
	
	private String[] getPirceString(Integer[] pirce)
	{
		// Each label is the amount times mPirce's scale, a line break, then the coin name; an
		// amount of 5 with a scale of 100 puts the product 500 above the name.
		String[] str = new String[pirce.length];
		
		for(int i = 0; i < str.length; i++)
		{
			String s = pirce[i] * mPirce.getScale()+ "\n" +  AppConfig.COBIN_NAME;
			
			str[i] = s;
		}
		
		return str;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ignores other radio groups; each branch sets checkid before reloading amounts, so the
		// next tap charges the carrier now shown.
		if(group.getId() == R.id.comment_pay_sms_content)
		{
			if(checkedId == R.id.xs8_news_userinfo_pay_yidong)
			{
				this.checkid = R.id.xs8_news_userinfo_pay_yidong;
				String[] strings = this.getCM();
				initView(strings);
			}
			else if(checkedId == R.id.xs8_news_userinfo_pay_liantong)
			{
				this.checkid = R.id.xs8_news_userinfo_pay_liantong;
				String[] strings = this.getCU();
				initView(strings);
			}
			else if(checkedId == R.id.xs8_news_userinfo_pay_dianxin)
			{
				this.checkid = R.id.xs8_news_userinfo_pay_dianxin;
				String[] strings = this.getCT();
				initView(strings);
			}
		}
		
	}
}
