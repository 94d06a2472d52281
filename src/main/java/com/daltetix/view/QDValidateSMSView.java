/*
 * A vertical container that inflates an SMS-code layout holding an input field and a clickable
 * text view used to request a code. The Done action on the keyboard closes the soft keyboard.
 * setTimer runs a countdown shown in that text view and makes the text view clickable again when
 * the countdown finishes. Callers read the typed code or take the EditText directly.
 */
package com.daltetix.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltetix.R;
import com.daltetix.util.QDEditTextUtil;
import com.daltetix.util.QDTimer;

public class QDValidateSMSView extends LinearLayout {
  private TextView validateTextView;
  private EditText editText;
  private Context ctx;
  private QDTimer timer;
  private InputMethodManager imm ;

  public QDValidateSMSView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.ctx = context;
    initView();
  }

  public QDValidateSMSView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.ctx = context;
    initView();
  }

  public QDValidateSMSView(Context context, AttributeSet attrs, int defStyle, int outdefStyle) {
    super(context, attrs, defStyle,outdefStyle);
    this.ctx = context;
    initView();
  }

  private void initView(){
    this.setOrientation(VERTICAL);
    // Visibility is set through super, and the view starts visible.
    super.setVisibility(View.VISIBLE);
    LayoutInflater.from(ctx).inflate(R.layout.yanzhengma_sms_layout,this,true);
    imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    editText = (EditText) findViewById(R.id.yanzhengma_eidttext);
    validateTextView = (TextView) findViewById(R.id.validate_textview);
    // The field is set up the same way as in the image-code view.
    QDEditTextUtil.setSection(editText);

    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Returning true consumes the action after closing the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE){//点击完成按钮listener
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
          return true;
        }
        return false;
      }
    });
  }

  @Override
  public void setFocusable(boolean focusable) {
    editText.setFocusable(focusable);
  }

  /**
   * A null listener is ignored, so an existing listener cannot be cleared this way.
   */
  public void setValidateViewOnClickListener(OnClickListener listener){
    if (validateTextView != null && listener != null){
      validateTextView.setOnClickListener(listener);
    }
  }

  /**
   * Gives callers direct access to the field, for example to set focus or hints.
   */
  public EditText getEditText() {
    return editText;
  }

  /**
   * Returns an empty string rather than null when there is no text.
   */
  public String getValidateEditTextCode(){
    if (editText != null && editText.getText() != null){
      return editText.getText().toString();
    }else {
      return "";
    }
  }

  /**
   * The timer is created and bound to the text view only on the first call. Later calls restart it
   * only once isFinished is true, so calling again while a countdown is running has no effect.
   */
  public void setTimer() {
    if (timer == null) {
      timer = new QDTimer(100);
      timer.setTextView(validateTextView);
      timer.setOnFinishListener(new QDTimer.OnFinishListener() {
        @Override public void finish() {
          // When the countdown finishes, the text view can be tapped again to request another
          // code.
          validateTextView.setClickable(true);
        }
      });
    }

    if (timer.isFinished) {
      timer.configTime(60, 1);
      timer.init();
      timer.start();
    }
  }

  public void addTextChangedListener(TextWatcher listener) {
    if (editText != null && listener!= null){
      editText.addTextChangedListener(listener);
    }
  }
}
