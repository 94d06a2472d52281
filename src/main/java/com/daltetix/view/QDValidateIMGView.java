/*
 * A vertical container, hidden at construction, that inflates an image-code layout holding an
 * input field, an image and a progress bar. The Done action on the keyboard closes the soft
 * keyboard. Callers attach a click listener to the progress bar, read the typed code, and load the
 * image from a URL through the Glide helper. Nothing in this class makes the view visible again,
 * so a caller has to do that.
 */
package com.daltetix.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.daltetix.R;
import com.daltetix.util.QDEditTextUtil;

public class QDValidateIMGView extends LinearLayout {
  private EditText editText;
  private ImageView yanzhengmaIMG;
  private ProgressBar yanzhengmaRefresh;
  /**
   * Kept for inflating the layout and looking up the input method service.
   */
  private Context ctx;
  private InputMethodManager imm;

  public QDValidateIMGView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.ctx = context;
    initView();
  }

  public QDValidateIMGView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.ctx = context;
    initView();
  }

  public QDValidateIMGView(Context context, AttributeSet attrs, int defStyle, int outdefStyle) {
    super(context, attrs, defStyle,outdefStyle);
    this.ctx = context;
    initView();
  }

  private void initView(){
    this.setOrientation(VERTICAL);
    // GONE means the view takes no layout space until a caller shows it.
    this.setVisibility(View.GONE);
    // With attachToRoot true, the inflated children are added to this view, which is why the
    // findViewById calls below find them.
    LayoutInflater.from(ctx).inflate(R.layout.yanzhengma_img_layout,this,true);
    imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
    editText = (EditText) findViewById(R.id.yanzhengma_eidttext);
    yanzhengmaIMG = (ImageView) findViewById(R.id.yanzhengma_img);
    yanzhengmaRefresh = (ProgressBar) findViewById(R.id.yanzhengma_refresh);
    QDEditTextUtil.setSection(editText);

    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Returning true consumes the action after closing the keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE){//点击完成按钮listener
          // Uses the field's window token to close the keyboard.
          imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
          return true;
        }
        return false;
      }
    });
  }

  /**
   * The listener is attached to the progress bar, not the image. A null listener is ignored, so an
   * existing listener cannot be cleared this way.
   */
  public void setValidateViewOnClickListener(OnClickListener listener) {
    if (yanzhengmaRefresh != null && listener != null) {
      yanzhengmaRefresh.setOnClickListener(listener);
    }
  }

  /**
   * 增加监听EditText的监听器
   * @param listener
   */
  public void addTextChangedListener(TextWatcher listener) {
    if (editText != null && listener != null) {
      editText.addTextChangedListener(listener);
    }
  }

  /**
   * Only the input field's focusability changes; super is not called, so the container's own
   * focusable state stays as it was.
   */
  @Override public void setFocusable(boolean focusable) {
    editText.setFocusable(focusable);
  }

  /**
   * Returns an empty string rather than null when there is no text.
   */
  public String getValidateEditTextCode() {
    if (editText != null && editText.getText() != null) {
      return editText.getText().toString();
    } else {
      return "";
    }
  }

  /**
   * A null or empty URL is ignored, so the image already shown stays in place.
   */
  public void setUrl(String url) {
    if (TextUtils.isEmpty(url)) return;
    GlideLoaderUtil.load(yanzhengmaIMG, url);
  }

  public void setImageUrl(String url) {
    setUrl(url);
  }
}
