/*
 * Inflates the sign_item_money layout into itself and fills its text views from one sign-in
 * result: experience, gold and red beans, plus a headline and a tip line. Both constructors
 * inflate and look up the views, so setData can be called as soon as the view exists.
 */
package com.daltetix.signin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltetix.R;

public class SignInItemMoneyView extends RelativeLayout {

  private TextView mTxExp; // 经验值
  private TextView mTxGold; // 红袖币
  private TextView mRedBean; // 红豆
  private TextView mSuccessMessage; // 签到信息提示语
  private TextView mMoneyTip; // 具体获得金币经验提示语

  public SignInItemMoneyView(Context context) {
    super(context);
    initView();
  }

  public SignInItemMoneyView(Context context, AttributeSet attr) {
    super(context, attr);
    initView();

  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.sign_item_money, this, true);
    mTxExp = findViewById(R.id.tx_exp);
    mTxGold = findViewById(R.id.tx_gold);
    mRedBean = findViewById(R.id.tx_red_bean);
    mSuccessMessage = findViewById(R.id.success_message);
    mMoneyTip = findViewById(R.id.money_tip);
  }

  /**
   * The isSign flag picks the headline prefix: true gives the check-in wording and false the
   * make-up check-in wording. The redBag argument fills the red-bean view. The tip line puts gold
   * before experience, so gold 10 and exp 5 give "10红袖币，5经验值".
   */
  public void setData(int exp, int gold, int redBag, boolean isSign) {
    mTxExp.setText(String.valueOf(exp));
    mTxGold.setText(String.valueOf(gold));
    mRedBean.setText(String.valueOf(redBag));
    String message = (isSign ? "签到" : "补签") + "成功，恭喜获得";
    mSuccessMessage.setText(message);
    message = gold + "红袖币，" + exp + "经验值";
    mMoneyTip.setText(message);
  }
}
