/*
 * Presents a centred sheet about synchronising reading progress, with positive, negative and
 * neutral buttons and a description naming a bookmark's chapter. The constructor inflates the
 * layout, wires the click listeners and applies theme colours. The setters return this for
 * chaining and update the views at once. Callers set the controller and bookmark list before
 * calling init, which fills the description from the first bookmark. onClick routes taps to the
 * registered DialogInterface.OnClickListener with the matching BUTTON_ constant, and every handled
 * tap ends in dismiss.
 */
package com.jaltelio.QDReader.readerengine.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.QDBookMarkItem;
import com.jaltelio.QDReader.component.entity.qdepub.EpubChapterItem;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.controller.QDBaseController;
import com.jaltelio.QDReader.readerengine.controller.QDEpubController;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

import java.util.ArrayList;

public class SyncDialog
  extends YCenterSheet
  implements View.OnClickListener
{
  /**
   * Set by setBookMarks; init reads only the first entry.
   */
  private ArrayList<QDBookMarkItem> bookMarks;
  private LinearLayout mCancelView;
  /**
   * Optional; when null, the buttons just dismiss.
   */
  private DialogInterface.OnClickListener mClickCallback;
  /**
   * Required by buildReadingString; for epub books it also supplies the book id for the chapter
   * lookup.
   */
  private QDBaseController mController;
  private TextView mDesc;
  private String mDescString;
  private LinearLayout mDialog;
  /**
   * Backdrop area; a tap on it dismisses without calling mClickCallback.
   */
  private LinearLayout mDialogVirtual;
  private TextView mNegativeButton;
  private String mNegativeString;
  private TextView mNeturalButton;
  private String mNeturalString;
  private TextView mPositiveButton;
  private String mPositiveString;
  private TextView mTitle;
  private String mTitleString;
  private View mView;
  
  public SyncDialog(Context context)
  {
    super(context);
    initView();
  }
  
  /**
   * With no controller the description is left unchanged. If no chapter name is found, chapterName
   * is formatted as it is.
   */
  private void buildReadingString(QDBookMarkItem bookMark)
  {
    if (this.mController == null) {
      return;
    }
    String chapterName = bookMark.ChapterName;
    // Epub bookmarks may lack a chapter name; look it up by position
    if (TextUtils.isEmpty(chapterName))
    {
      if ((this.mController instanceof QDEpubController))
      {
        // For epub books the bookmark's Position is used as the chapter id; if no chapter is
        // found, chapterName keeps its original value.
        EpubChapterItem chapterItem = QDEpubChapterManager.getInstance(this.mController.getQDBookId()).getChapterByChapterId(bookMark.Position);
        if (chapterItem != null) {
          chapterName = chapterItem.ChapterName;
        }
      }
    }
    // The chapter name fills the sync_read_progress_tip format string, and setDesc then shows or
    // hides the description.
    setDesc(String.format(getContext().getString(R.string.sync_read_progress_tip), new Object[] { chapterName }));
  }
  
  private void onNegativeClick()
  {
    if (this.mClickCallback == null)
    {
      dismiss();
      return;
    }
    // The callback runs before dismiss, so it still sees the dialog showing.
    this.mClickCallback.onClick(this, DialogInterface.BUTTON_NEGATIVE);
    dismiss();
  }
  
  private void onNeturalClick()
  {
    if (this.mClickCallback == null)
    {
      dismiss();
      return;
    }
    // Same order as the negative path: callback with BUTTON_NEUTRAL, then dismiss.
    this.mClickCallback.onClick(this, DialogInterface.BUTTON_NEUTRAL);
    dismiss();
  }
  
  private void onPositiveClick()
  {
    if (this.mClickCallback == null)
    {
      dismiss();
      return;
    }
    this.mClickCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
    dismiss();
  }
  
  /**
   * mCancelView is bound in the constructor, so these can be called any time after construction.
   */
  public SyncDialog setCancelGone()
  {
    this.mCancelView.setVisibility(View.GONE);
    return this;
  }
  
  public SyncDialog setCancelVisible()
  {
    this.mCancelView.setVisibility(View.VISIBLE);
    return this;
  }
  
  public SyncDialog setDesc(String desc)
  {
    this.mDescString = desc;
    // mDesc is bound in the constructor; the check only matters if the layout lacks the desc id.
    if (this.mDesc != null) {
      if (TextUtils.isEmpty(this.mDescString))
      {
        this.mDesc.setText("");
        // Invisible rather than gone, so the empty description keeps its space and the layout does not shift.
        this.mDesc.setVisibility(View.INVISIBLE);
      }
      else
      {
        this.mDesc.setText(this.mDescString);
        this.mDesc.setVisibility(View.VISIBLE);
      }
    }
    return this;
  }
  
  public SyncDialog setNegative(String negative)
  {
    this.mNegativeString = negative;
    if (this.mNegativeButton != null) {
      this.mNegativeButton.setText(this.mNegativeString);
    }
    return this;
  }
  
  /**
   * Switches to a single-button layout by hiding the negative and positive buttons and showing the
   * neutral one together with the cancel area.
   */
  public SyncDialog setNetural(String netural)
  {
    this.mNeturalString = netural;
    if (this.mPositiveButton != null)
    {
      this.mNegativeButton.setVisibility(View.GONE);
      this.mPositiveButton.setVisibility(View.GONE);
    }
    this.mNeturalButton.setVisibility(View.VISIBLE);
    this.mCancelView.setVisibility(View.VISIBLE);
    this.mNeturalButton.setText(this.mNeturalString);
    return this;
  }
  
  public SyncDialog setOnClickListener(DialogInterface.OnClickListener clickCallback)
  {
    this.mClickCallback = clickCallback;
    return this;
  }
  
  public SyncDialog setPositive(String positive)
  {
    this.mPositiveString = positive;
    if (this.mPositiveButton != null) {
      this.mPositiveButton.setText(this.mPositiveString);
    }
    return this;
  }
  
  public SyncDialog setTitle(String title)
  {
    this.mTitleString = title;
    if (this.mTitle != null) {
      this.mTitle.setText(this.mTitleString);
    }
    return this;
  }
  
  /**
   * initView's setOnClickListener made the backdrop clickable; this turns that off, so taps there
   * no longer dismiss.
   */
  public void setVituralDisable()
  {
    this.mDialogVirtual.setClickable(false);
  }
  
  /**
   * Requires setBookMarks with a non-empty list, because get(0) throws on an empty or null list,
   * and setController first, otherwise the description stays unset.
   */
  public void init()
  {
    QDBookMarkItem bookMark = this.bookMarks.get(0);
    if (bookMark != null) {
      buildReadingString(bookMark);
    }
  }
  
  /**
   * Called once from the constructor, so every view field is bound before any setter runs.
   */
  protected View initView()
  {
    this.mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sync_read_progress, null);
    this.mTitle = ((TextView)this.mView.findViewById(R.id.title));
    this.mDesc = ((TextView)this.mView.findViewById(R.id.desc));
    this.mNegativeButton = ((TextView)this.mView.findViewById(R.id.negative));
    this.mPositiveButton = ((TextView)this.mView.findViewById(R.id.positive));
    this.mNeturalButton = ((TextView)this.mView.findViewById(R.id.neutral));
    this.mDialogVirtual = ((LinearLayout)this.mView.findViewById(R.id.dialog_virtual));
    this.mCancelView = ((LinearLayout)this.mView.findViewById(R.id.ll_cancel));
    this.mCancelView.setOnClickListener(this);
    this.mDialog = ((LinearLayout)this.mView.findViewById(R.id.dialog));
    this.mDialogVirtual.setOnClickListener(this);
    this.mDialog.setOnClickListener(this);
    this.mNegativeButton.setOnClickListener(this);
    this.mPositiveButton.setOnClickListener(this);
    this.mNeturalButton.setOnClickListener(this);
    // Both colours come from the theme that is current when the dialog is constructed.
    String primaryColor = ThemeManager.getInstance().getCurrentTheme(getContext()).primary1;
    String[] primaryGradient = ThemeManager.getInstance().getCurrentTheme(getContext()).primaryLinear1;
    // The negative button gets a 1dp outline and text in the primary colour, and the positive
    // button gets the primary gradient fill.
    HxColorUtlis.updateStrokeColor(this.mNegativeButton, DPUtil.dip2px(1.0F), primaryColor);
    this.mNegativeButton.setTextColor(Color.parseColor(primaryColor));
    HxColorUtlis.updateShapeGradientColor(this.mPositiveButton, primaryGradient);
    setContentView(this.mView);
    return this.mView;
  }
  
  /**
   * ll_cancel counts as a negative tap. The dialog panel is registered as well, but it matches no
   * branch, so tapping it does nothing.
   */
  public void onClick(View v)
  {
    int viewId = v.getId();
    if (viewId == R.id.positive) {
      onPositiveClick();
    } else if (viewId == R.id.negative) {
      onNegativeClick();
    } else if (viewId == R.id.neutral) {
      onNeturalClick();
    } else if (viewId == R.id.ll_cancel) {
      onNegativeClick();
    } else if (viewId == R.id.dialog_virtual) {
      dismiss();
    }
  }
  
  public void setBookMarks(ArrayList<QDBookMarkItem> bookMarks)
  {
    this.bookMarks = bookMarks;
  }
  
  public void setController(QDBaseController controller)
  {
    this.mController = controller;
  }
  
  public void show()
  {
    super.show();
  }
}
