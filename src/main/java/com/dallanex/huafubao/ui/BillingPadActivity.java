/*
 * Runs a phone-bill payment screen across three layouts: the order details, a query page and a
 * success or failure page. onCreate reads the intent extras into orderParams and asks PaymentApi
 * to load the order. The static helpers and sendVerifyCode pass that same orderParams to
 * PaymentApi, each with a callback object built around this activity. setViewState keeps the
 * progress and message dialogs consistent between steps. stage decides whether the back key asks
 * for confirmation or finishes, and paySucceeded selects both the result page branch and the
 * returned extra.
 */
package com.dallanex.huafubao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dallanex.huafubao.helper.dialog.DialogUtil2;
import com.dallanex.huafubao.net.PaymentApi;
import com.dallanex.huafubao.text.InputType;
import com.dallanex.huafubao.text.PhoneTextWatcher;
import com.dallanex.huafubao.util.ResourceUtil;
import com.dallanex.huafubao.model.GoodsInfo;
import com.dallanex.huafubao.model.OrderParams;
import com.dallanex.huafubao.model.PayType;
import com.dallanex.huafubao.model.ResultInfo;
import com.dallanex.huafubao.view.MessageDialog;
import com.dallanex.huafubao.view.ProgressDialog2;
import com.dallanex.huafubao.view.CountDownButton;

public class BillingPadActivity
  extends Activity
{
  Activity context = this;
  private TextView customerPhoneView;
  private TextView goodsNameView;
  ResultInfo resultInfo = null;
  private TextView merDescView;
  GoodsInfo goodsInfo = null;
  ProgressDialog2 progressDialog = null;
  MessageDialog messageDialog = null;
  OrderParams orderParams = null;
  private TextView amountView;
  private Button orderButton = null;
  /**
   * Holds the resultInfo display text, captured when the query page is shown.
   */
  String queryResult = "";
  /**
   * Read by showResultPage to choose the success or failure branch, and by finishWithResult as the
   * succ extra.
   */
  boolean paySucceeded = false;
  /**
   * Screen phase: it is 10 until showResultPage sets it to 11, and onKeyDown finishes the activity
   * only at 11.
   */
  private int stage = 10;
  /**
   * These listeners are built once, each holding this activity, and are reused by the buttons and
   * dialogs below.
   */
  private View.OnClickListener okClickListener = new OkClickListener(this);
  DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);
  DialogInterface.OnClickListener cancelClickListener = new CancelClickListener(this);
  DialogInterface.OnCancelListener cancelListener = new DialogCancelListener(this);
  TextView resultView;
  EditText phoneEdit;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceUtil.getLayoutId(this, "hfb_padbilling"));
    this.progressDialog = new ProgressDialog2(this);
    this.messageDialog = new MessageDialog(this);
    this.goodsNameView = ((TextView)findViewById(ResourceUtil.getViewId(this, "tv_goodsname")));
    this.amountView = ((TextView)findViewById(ResourceUtil.getViewId(this, "tv_amount")));
    this.customerPhoneView = ((TextView)findViewById(ResourceUtil.getViewId(this, "tv_cusphone")));
    this.phoneEdit = ((EditText)findViewById(ResourceUtil.getViewId(this, "et_phone")));
    this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(InputType.PHONE, this.phoneEdit, this));
    DialogUtil2.initInput(this, this.phoneEdit);
    this.merDescView = ((TextView)findViewById(ResourceUtil.getViewId(this, "merDesc_TextView")));
    this.orderButton = ((Button)findViewById(ResourceUtil.getViewId(this, "hforderButton")));
    this.orderButton.setOnClickListener(new OrderClickListener(this));
    this.goodsInfo = new GoodsInfo();
    this.resultInfo = new ResultInfo();
    this.orderParams = new OrderParams(this);
    // orderParams must be filled from the extras before showOrderDetails and loadOrder run,
    // because both read it.
    this.orderParams.readExtras(getIntent().getExtras());
    showOrderDetails();
    PaymentApi.loadOrder(this.context, this.orderParams, new OrderInitCallback(this));
  }
  
  /**
   * The code is stored on orderParams first, so submitPayment sends it together with the rest of
   * the order.
   */
  static void submitVerifyCode(BillingPadActivity activity, String code)
  {
    activity.orderParams.verifyCode = code;
    PaymentApi.submitPayment(activity.context, activity.orderParams, new SubmitCallback(activity));
  }
  
  static void showQueryPage(BillingPadActivity activity)
  {
    // Both dialogs are dismissed before the content view is replaced.
    activity.setViewState(ViewState.NONE);
    ResourceUtil.handleAction(activity, PayType.GET_APK, activity.orderParams.merId);
    // After this swap the order-page view fields point at views no longer shown; only resultView
    // and the buttons looked up below belong to the new layout.
    activity.setContentView(ResourceUtil.getLayoutId(activity, "hfb_padquery"));
    activity.resultView = ((TextView)activity.findViewById(ResourceUtil.getViewId(activity, "tv_result")));
    // The display text is formatted into a string resource and then highlighted where it appears
    // inside that sentence.
    String resultString = activity.getString(ResourceUtil.getStringId(activity, ""), activity.resultInfo.getDisplayText());
    activity.resultView.setText(ResourceUtil.highlightText(resultString, activity.resultInfo.getDisplayText()));
    activity.queryResult = activity.resultInfo.getDisplayText();
    // The resend button gets both a countdown listener and a click listener that holds a reference
    // to the button.
    CountDownButton resendButton = (CountDownButton)activity.findViewById(ResourceUtil.getViewId(activity, "resmsButton"));
    resendButton.setOnCountDownListener(new ResendCountDownListener(activity));
    resendButton.setOnClickListener(new ResendClickListener(activity, resendButton));
    ((Button)activity.findViewById(ResourceUtil.getViewId(activity, "queryButton"))).setOnClickListener(new QueryClickListener(activity));
  }
  
  static void queryPayResult(BillingPadActivity activity)
  {
    PaymentApi.queryResult(activity.context, activity.orderParams, new QueryCallback(activity));
  }
  
  /**
   * PROGRESS shows the progress dialog and hides any message; ALERT only hides progress, so a
   * message dialog can stay up; NONE hides both. Every show and dismiss is guarded by isShowing,
   * so repeating a state changes nothing.
   */
  final void setViewState(ViewState state)
  {
    switch (state)
    {
    case PROGRESS: 
      if (!this.progressDialog.isShowing()) {
        this.progressDialog.show();
      }
      if (this.messageDialog.isShowing()) {
        this.messageDialog.dismiss();
      }
      break;
    case ALERT: 
      if (this.progressDialog.isShowing()) {
        this.progressDialog.dismiss();
      }
      break;
    case NONE: 
      if (this.progressDialog.isShowing()) {
        this.progressDialog.dismiss();
      }
      if (this.messageDialog.isShowing()) {
        this.messageDialog.dismiss();
      }
      break;
    default:
      break;
    }
  }
  
  /**
   * Sets result code 5556 on the original intent with a succ boolean added, then closes the
   * activity.
   */
  final void finishWithResult()
  {
    Bundle bundle = new Bundle();
    bundle.putBoolean("succ", this.paySucceeded);
    setResult(5556, getIntent().putExtras(bundle));
    finish();
  }
  
  /**
   * Switching to ALERT removes the progress dialog first; then the message text is set with a
   * positive button that uses dismissListener.
   */
  public final void showNetworkError()
  {
    setViewState(ViewState.ALERT);
    this.messageDialog.setPositiveButton("", this.dismissListener);
    this.messageDialog.setMessageText("您的网络目前不可用，请稍后再试");
  }
  
  public final void showOrderDetails()
  {
    setViewState(ViewState.NONE);
    // merDesc is shown only when it is non-empty; otherwise it is set to GONE so it takes no
    // space.
    if (!TextUtils.isEmpty(this.orderParams.merDesc))
    {
      this.merDescView.setVisibility(View.VISIBLE);
      this.merDescView.setText(this.orderParams.getMerDesc());
    }
    else
    {
      this.merDescView.setVisibility(View.GONE);
    }
    this.goodsNameView.setText(this.goodsInfo.goodsName);
    String priceString = getString(ResourceUtil.getStringId(this.context, "hfb_goods_price_value_format"), this.goodsInfo.getPriceText());
    // The price text is formatted into the resource string and highlighted where it occurs in it.
    this.amountView.setText(ResourceUtil.highlightText(priceString, this.goodsInfo.getPriceText()));
    this.customerPhoneView.setText("");
  }
  
  public final void sendVerifyCode()
  {
    // The 0 argument goes to PaymentApi unchanged, and the reply goes to a VerifyCodeCallback
    // bound to this activity.
    PaymentApi.requestVerifyCode(this.context, this.orderParams, 0, new VerifyCodeCallback(this));
  }
  
  protected final void showResultPage()
  {
    setViewState(ViewState.NONE);
    // Stage 11 makes the back key return the outcome instead of opening the confirm dialog.
    this.stage = 11;
    setContentView(ResourceUtil.getLayoutId(this.context, "hfb_success"));
    TextView indicatorView = (TextView)findViewById(ResourceUtil.getViewId(this.context, "indicatorTextView"));
    TextView infoView = (TextView)findViewById(ResourceUtil.getViewId(this.context, "infoTextView"));
    Button okButton = (Button)findViewById(ResourceUtil.getViewId(this.context, "okButton"));
    okButton.setOnClickListener(this.okClickListener);
    Drawable indicatorDrawable;
    if (this.paySucceeded)
    {
      indicatorDrawable = this.context.getResources().getDrawable(ResourceUtil.getDrawableId(this.context, ""));
      indicatorView.setText(ResourceUtil.getStringId(this.context, "hfb_succ_label"));
      // amount is divided by 100 with integer division, so an amount of 1250 is shown as 12.
      infoView.setText(getString(ResourceUtil.getStringId(this.context, "hfb_succ_result"), this.goodsInfo.goodsName, this.goodsInfo.amount / 100, this.goodsInfo.orderId));
    }
    else
    {
      indicatorDrawable = this.context.getResources().getDrawable(ResourceUtil.getDrawableId(this.context, ""));
      indicatorView.setText(ResourceUtil.getStringId(this.context, "hfb_fail_label"));
      // On failure the text comes from resultInfo instead of the goods details.
      infoView.setText(this.resultInfo.getErrorMessage(this.context));
    }
    // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is used as
    // its bounds.
    indicatorDrawable.setBounds(0, 0, indicatorDrawable.getMinimumWidth(), indicatorDrawable.getMinimumHeight());
    indicatorView.setCompoundDrawables(indicatorDrawable, null, null, null);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Before the result page, back opens a confirm dialog whose button uses dismissListener. On
      // the result page, back returns the outcome and finishes the activity.
      if (this.stage != 11)
      {
        setViewState(ViewState.ALERT);
        setViewState(ViewState.NONE);
        DialogUtil2.showConfirmDialog(this.context, "", 
          "", this.dismissListener, null);
      }
      else
      {
        finishWithResult();
      }
    }
    return false;
  }
}
