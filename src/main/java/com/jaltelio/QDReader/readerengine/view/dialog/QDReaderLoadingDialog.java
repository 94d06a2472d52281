/*
 * Shows a progress dialog whose content is a custom LoadingView: an inflated layout with an image
 * that spins while the dialog is up. The view is built in onCreate, so setDirectory and the
 * changeTheme constructor flag only take effect if set before the dialog is first shown.
 * showDialog shows the dialog and dismiss stops the spin, and after a back-key press dismiss also
 * finishes the host activity. Both skip the window call while the host activity is finishing, and
 * they log exceptions instead of throwing them.
 */
package com.jaltelio.QDReader.readerengine.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.readerengine.R;

public class QDReaderLoadingDialog extends ProgressDialog
{
  private String Msg;
  /**
   * Fixed at construction; LoadingView uses it to pick the alternate layout and the inverted
   * day/night styling.
   */
  private boolean changeTheme;
  /**
   * Set only by the back key and never reset, so after one back press every later dismiss also
   * finishes the activity.
   */
  private boolean isBack;
  /**
   * Read by LoadingView.init, so it must be set before onCreate builds the view.
   */
  private boolean isDirectory;
  private LoadingView mLoadingView;
  /**
   * The constructor's context, kept to check and finish the host activity; getContext() returns
   * the dialog's themed wrapper instead.
   */
  private Context mContext;
  
  public QDReaderLoadingDialog(Context context)
  {
    super(context);
    this.mContext = context;
  }
  
  public QDReaderLoadingDialog(Context context, int theme)
  {
    super(context, theme);
    this.mContext = context;
  }
  
  public QDReaderLoadingDialog(Context context, int theme, boolean changeTheme)
  {
    super(context, theme);
    this.mContext = context;
    this.changeTheme = changeTheme;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Built once per dialog instance; later showDialog calls restart the animation on this same
    // view.
    this.mLoadingView = new LoadingView(getContext(), R.style.loadingDialog, this.changeTheme);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    this.mLoadingView.setLayoutParams(layoutParams);
    setContentView(this.mLoadingView);
    // The first show starts the spin here, because showDialog can only restart it once the view
    // exists.
    this.mLoadingView.startAnimation();
  }
  
  public void dismiss()
  {
    // Null until onCreate has run, that is, if the dialog was never shown.
    if (this.mLoadingView != null) {
      this.mLoadingView.stopAnimation();
    }
    // While the host activity is finishing, the window call is skipped and only the animation has
    // been stopped.
    if ((this.mContext instanceof Activity)) {
      if (((Activity)this.mContext).isFinishing()) {
        return;
      }
    }
    try
    {
      super.dismiss();
      // Dismissed by the back key: close the hosting activity as well
      if (this.isBack)
      {
        ((Activity)this.mContext).finish();
        return;
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The back key is consumed, and isBack makes dismiss finish the host activity.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      this.isBack = true;
      dismiss();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public void setDirectory(boolean isDirectory)
  {
    this.isDirectory = isDirectory;
  }
  
  public void showDialog(String msg)
  {
    // Null before the first show, when onCreate starts the animation instead.
    if (this.mLoadingView != null) {
      this.mLoadingView.startAnimation();
    }
    this.Msg = msg;
    // Taps outside the dialog do not close it.
    setCanceledOnTouchOutside(false);
    if ((this.mContext instanceof Activity) && ((Activity)this.mContext).isFinishing()) {
      return;
    }
    try
    {
      // Guards against showing twice; a repeated call only restarts the animation and replaces
      // Msg.
      if (!isShowing()) {
        show();
      }
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
  
  /**
   * Inner, non-static class, so it can read the outer dialog's isDirectory and must be created
   * through a dialog instance.
   */
  public class LoadingView
    extends LinearLayout
  {
    private RotateAnimation animation;
    private boolean changeTheme;
    private TextView famousWordText;
    private Context mContext;
    private ImageView mImageView;
    private LinearLayout mLayoutRoot;
    
    public LoadingView(Context context)
    {
      super(context);
      init(context, null, 0);
    }
    
    /**
     * The only constructor that sets changeTheme; the others leave it false, so init picks the
     * regular layout.
     */
    public LoadingView(Context context, int defStyle, boolean changeTheme)
    {
      super(context);
      this.changeTheme = changeTheme;
      init(context, null, defStyle);
    }
    
    public LoadingView(Context context, AttributeSet attrs)
    {
      super(context, attrs);
      init(context, attrs, 0);
    }
    
    public LoadingView(Context context, AttributeSet attrs, int defStyle)
    {
      super(context, attrs, defStyle);
      init(context, attrs, defStyle);
    }
    
    private void init(Context context, AttributeSet attrs, int defStyle)
    {
      this.mContext = context;
      LayoutInflater inflater = LayoutInflater.from(this.mContext);
      View view;
      // In the three-argument constructor changeTheme is assigned before init runs, so this branch
      // sees the value passed in.
      if (!this.changeTheme) {
        view = inflater.inflate(R.layout.loading_dialog_layout, null);
      } else {
        view = inflater.inflate(R.layout.theme_change_loading_dialog_layout, null);
      }
      this.mLayoutRoot = ((LinearLayout)view.findViewById(R.id.layoutRoot));
      this.mImageView = ((ImageView)view.findViewById(R.id.loadingImageView));
      this.famousWordText = ((TextView)view.findViewById(R.id.famousWordText));
      if (this.changeTheme)
      {
        // When switching themes, the loading view uses the look of the theme being switched to
        if (Integer.parseInt(QDConfig.getInstance().GetSetting("SettingIsNight", "0")) == 1)
        {
          this.mLayoutRoot.setBackgroundResource(R.drawable.loading_bg_day);
          this.famousWordText.setTextColor(Color.parseColor("#333333"));
        }
        else
        {
          this.mLayoutRoot.setBackgroundResource(R.drawable.loading_bg_night);
          this.famousWordText.setTextColor(Color.parseColor("#999999"));
        }
      }
      // Applied after the theme styling, so the directory background replaces it while the text
      // colour set above stays.
      if (QDReaderLoadingDialog.this.isDirectory) {
        this.mLayoutRoot.setBackgroundResource(R.drawable.v5_qdtoast_bg);
      }
      // Rotates about the view's own centre: one full turn per second, looping until
      // stopAnimation cancels it.
      this.animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      this.animation.setDuration(1000L);
      this.animation.setRepeatCount(Animation.INFINITE);
      // The whole inflated layout becomes this view's only child; mLayoutRoot and the other
      // lookups point into it.
      addView(view);
    }
    
    protected void onDetachedFromWindow()
    {
      super.onDetachedFromWindow();
    }
    
    protected void onDraw(Canvas canvas)
    {
      super.onDraw(canvas);
    }
    
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    
    protected void onWindowVisibilityChanged(int visibility)
    {
      super.onWindowVisibilityChanged(visibility);
    }
    
    public void setMessage(CharSequence message) {}
    
    public void setMessage(String message) {}
    
    public void startAnimation()
    {
      // mImageView is null if the inflated layout has no loadingImageView id.
      if ((this.mImageView != null) && (this.animation != null)) {
        this.mImageView.startAnimation(this.animation);
      }
    }
    
    public void stopAnimation()
    {
      // Cancelling ends the infinite repeat; startAnimation can later restart the same animation
      // object.
      if (this.animation != null) {
        this.animation.cancel();
      }
    }
  }
}
