/*
 * Drives the in-book reader menu: a main panel with a top bar, and sub-panels for font options,
 * page-flip type, light, progress, cloud settings, auto-scroll and a "more" popup. Each panel's
 * open state is held in a boolean flag, and every show or hide path sets the flag together with
 * the panel's visibility and animation. Clicks reach onClick, which picks a branch by view id,
 * changes local state and publishes numbered ReaderActionEvent or ParamReaderEvent objects on the
 * BusProvider bus through postAction and dispatchAction; chapter and book state are read back
 * through readerMenuListener. hideMenu closes only the first open layer it finds, in a fixed
 * order, and hides the main panel only when no flag is set. Several handlers call
 * readerMenuListener and popupWin without a null check, so setReaderMenuListener and setPopupWin
 * must run before the user can click.
 */
package com.jaltelio.QDReader.readerengine.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.components.api.CloudApi;
import com.jaltelio.QDReader.components.entity.BookInfo;
import com.jaltelio.QDReader.components.event.ParamReaderEvent;
import com.jaltelio.QDReader.components.event.ReaderActionEvent;
import com.jaltelio.QDReader.components.event.ReaderEvent;
import com.jaltelio.QDReader.components.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.core.tracking.ActionReporter;
import com.jaltelio.QDReader.core.tracking.AnalyticsEvent;
import com.jaltelio.QDReader.core.util.BusProvider;
import com.jaltelio.QDReader.core.util.ClickUtil;
import com.jaltelio.QDReader.core.util.DensityUtil;
import com.jaltelio.QDReader.core.util.ThemeUtil;
import com.jaltelio.QDReader.readerengine.ReaderAnims;
import com.jaltelio.QDReader.readerengine.ReaderDrawables;
import com.jaltelio.QDReader.readerengine.ReaderIds;
import com.jaltelio.QDReader.readerengine.ReaderStrings;
import com.jaltelio.QDReader.widget.ColorChangeListener;
import com.jaltelio.QDReader.widget.QDCheckBox;
import com.jaltelio.QDReader.widget.QDColorPickerView;
import com.jaltelio.QDReader.widget.QDImageView;
import com.jaltelio.QDReader.widget.QDPopupWindow;
import com.jaltelio.QDReader.widget.QDToast;
import com.jaltelio.QDReader.widget.toggbutton.ToggleButton;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A LinearLayout that holds every menu panel and acts as the click listener and the color-picker
 * callback for all of them, so one onClick decides what every menu button does.
 */
public class QDReaderMenu extends LinearLayout implements Handler.Callback,
        View.OnClickListener, ColorChangeListener
{
    /**
     * Persisted reader preferences: labels, toggles and seek bars are filled from it, and picker
     * colors are written back to it as comma-separated HSV strings.
     */
    private QDReaderUserSetting userSetting;

    private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

    private LinearLayout optionMenuPanel;
    private LinearLayout lightPanel;
    private LinearLayout pageFlipPanel;
    private LinearLayout autoScrollPanel;
    private LinearLayout progressMenuPanel;
    private LinearLayout cloudPanel;

    /**
     * Several of these (the option, progress, cloud and page-flip ones) are reloaded from
     * resources on each show or hide, so a listener set on an earlier instance does not carry
     * over.
     */
    private Animation hideAnim, showTopAnim, optionShowAnim,
            optionHideAnim, lightShowAnim, lightHideAnim, pageFlipShowAnim, pageFlipHideAnim,
            autoScrollShowAnim, autoScrollHideAnim, optionHideAnimOut, progressShowAnim,
            progressHideAnim, cloudShowAnim, cloudHideAnim, fontSizeFadeAnim;
    private Animation hideBookAnim;
    Animation slideAnim;
    private LinearLayout optionPanel, fontPanel, flipPanel, colorPanel, pageFlipContent, optionMenuContent, autoScrollContent;
    private RelativeLayout tintedPanel;
    private LinearLayout cloudContent;
    private TextView pageSwitchText;
    private TextView typefaceText;
    private TextView autoScrollSpeedText;
    private SeekBar progressSeek;
    private RelativeLayout progressBarLayout;
    private LinearLayout leftHintPanel, rightHintPanel;

    private RelativeLayout mainPanel;
    private QDColorPickerView colorPickerView;
    /**
     * True only while the font/option panel (optionPanel) is open; it is set by showOptionPanel
     * and the back path of hidePageFlipPanel, and cleared by hideOptionPanel and
     * showPageFlipPanel.
     */
    private boolean bottomMenuShowing;
    /**
     * Whether the auto-scroll control strip is visible; it only matters while autoScrollRunning is
     * true.
     */
    private boolean autoScrollPanelShowing;
    private RelativeLayout settingsRoot;
    boolean optionMenuShowing;
    boolean pageFlipMenuShowing;
    boolean cloudMenuShowing;
    private boolean progressMenuShowing;
    private boolean morePopupShowing;
    BookInfo bookInfo;
    private PageFlipAdapter pageFlipAdapter;
    private ImageView backColorCheckMark, fontColorCheckMark;
    /**
     * True from the start-auto-scroll click until a stop; while it is true, clicks on ids with no
     * branch of their own toggle the auto-scroll strip instead of closing the menu.
     */
    boolean autoScrollRunning;

    /**
     * Display names indexed by the position that getPageSwitchPosition returns.
     */
    String[] pageSwitchNames;
    /**
     * Stored page-switch type values; indexOf on this list turns a stored type into a position in
     * pageSwitchNames.
     */
    ArrayList<Integer> pageSwitchValues;
    ListView pageFlipListView;
    private RelativeLayout backgroundPanel;
    private ImageView bg1Image, bg4Image, bg7Image, bg8Image;
    /**
     * Comma-separated HSV text that updateColorPicker parses into floats for the picker when the
     * font color is the target.
     */
    private String fontColorValues;
    private String backColorValues;
    private SeekBar fontSizeSeek;
    private ImageView fontSizeDecreaseButton, fontSizeIncreaseButton;
    TextView fontSizeValueText;
    private ImageView spaceDecreaseButton, spaceIncreaseButton;
    private TextView spaceValueText;
    TextView autoScrollLabelText;
    private LinearLayout leftPanel;
    private RelativeLayout topBar;
    private TextView orientationText;
    private QDCheckBox autoBuyCheck;
    private TextView chapterNameText, progressPercentText;
    private QDImageView iconBookDes, iconBuy, iconMore;
    private LinearLayout panelCustomBackTint;
    private SeekBar brightnessSeek;
    ToggleButton systemLightToggle;
    /**
     * Which color the picker edits: true for the font color, false for the background color; it
     * picks the stored string in updateColorPicker and the first param of event 216.
     */
    private boolean isFontColor;
    private View parentView;
    private QDPopupWindow morePopup;// 更多界面

    /**
     * Pointer position at ACTION_DOWN, compared with the ACTION_UP position to detect a right
     * swipe.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Background style number that the custom-color reset restores; a value of 0 or below makes
     * the reset fall back to currentBackImagePath or defaultBackColorRes.
     */
    private int currentBackgroundRes;
    private String currentBackImagePath;
    private int defaultBackColorRes;
    private int fontColorRes;
    private int iconTintColor;
    private int menuBgTintColor;
    private QDImageView nightDayButton;
    /**
     * Source of chapter and purchase state for the handlers; the progress, auto-scroll and
     * auto-buy branches dereference it without a null check.
     */
    ReaderMenuListener readerMenuListener;
    QDReaderMenuPopupWin popupWin;
    /**
     * Pixel width that sets how far chapter names are cut in portrait: below 720 a name keeps 5
     * characters, otherwise 10.
     */
    private int screenWidth;

    public QDReaderMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }

    // --------------------背景切换相关----------------------------

    public void setBackgroundStyle(int style, boolean updateUI)
    {
        // onBackgroundColorChanged passes false because it has already called
        // resetBackgroundImages itself.
        if (updateUI)
            resetBackgroundImages();

        updateNightModeButton();
        switch (style)
        {
            case 4:

                bg4Image.setImageResource(ReaderDrawables.v5_readmenu_bg4_selected);
                break;

            case 7:
                bg7Image.setImageResource(ReaderDrawables.v5_readmenu_bg7_selected);
                break;

            case 8:
                bg8Image.setImageResource(ReaderDrawables.v5_readmenu_bg8_selected);
                break;

            case 1:
            default:
                bg1Image.setImageResource(ReaderDrawables.v5_readmenu_bg1_selected);
                break;
        }
    }

    // 更新翻页方式
    private void updatePageSwitchLabel()
    {
        int position = getPageSwitchPosition();
        pageSwitchText.setText(pageSwitchNames[position]);
    }

    private void updateFontText()
    {
        String typeface = userSetting.getFontName();
        // An empty stored font name is shown as the localized system-font label instead of a
        // blank.
        String typeText = "".equals(typeface) ? getStringRes(ReaderStrings.xitong_ziti) : typeface;
        typefaceText.setText(typeText);
    }

    private void updateNightModeButton()
    {
        // Night mode 0 shows the night icon; any other value shows the day icon.
        if (userSetting.getNightMode() == 0)
            nightDayButton.setImageResource(ReaderDrawables.v6_readmenu_night_btn);
        else
            nightDayButton.setImageResource(ReaderDrawables.v6_readmenu_day_btn);
    }

    private void updateSystemLightState()
    {
        // A stored value of 1 turns the toggle on. The brightness seek bar is synced in both
        // cases, so it matches the stored value even while system light is on.
        if (userSetting.getSystemLight() == 1)
            systemLightToggle.setToggleOn();
        else
            systemLightToggle.setToggleOff();

        int lightValue = userSetting.getBrightness();
        brightnessSeek.setProgress(lightValue);
    }

    /**
     * Loads the stored HSV string for the current target into the picker. For example
     * "120.0,0.5,0.8" splits into {120.0, 0.5, 0.8}. An empty string leaves the picker unchanged,
     * an empty piece between commas stays 0, and a non-numeric piece makes Float.valueOf throw
     * NumberFormatException.
     */
    private void updateColorPicker()
    {
        String[] hsvValue = null;
        if (isFontColor)
        {
            if (!TextUtils.isEmpty(fontColorValues))
            {
                hsvValue = fontColorValues.split(",");
            }
        }
        else
        {
            if (!TextUtils.isEmpty(backColorValues))
            {
                hsvValue = backColorValues.split(",");
            }
        }
        if (hsvValue != null)
        {
            // The array length follows the number of comma pieces rather than a fixed 3, although
            // onColorChanged only ever stores three-part strings.
            float[] hsv = new float[hsvValue.length];
            for (int i = 0; i < hsv.length; i++)
            {
                if (!TextUtils.isEmpty(hsvValue[i]))
                {
                    hsv[i] = Float.valueOf(hsvValue[i]);
                }
            }
            colorPickerView.setHsv(isFontColor, hsv);
        }
    }

    /**
     * Closes the menu on a right swipe when no sub-panel, popup flag or auto-scroll strip is open.
     * For example, down at (100,200) and up at (180,205) gives dx=80 and dy=5, so the menu closes
     * and event 203 is posted. Up at (180,200) gives dy=0 and does nothing. The event is always
     * passed on to super, so child views still get their clicks.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                touchDownX = x;
                touchDownY = y;
            }
            break;
            case MotionEvent.ACTION_UP:
            {
                // Both deltas are absolute values, so the swipe direction is checked separately by
                // x > touchDownX.
                float dx = Math.abs(x - touchDownX);
                float dy = Math.abs(y - touchDownY);
                // 没有子面板打开时，向右滑动关闭菜单
                if (dx > 50 && dy > 0 && x > touchDownX && !bottomMenuShowing && !pageFlipMenuShowing
                        && !progressMenuShowing && !optionMenuShowing && !autoScrollPanelShowing
                        && !cloudMenuShowing && !lightMenuShowing) {
                    hideMenu();
                    postAction(new ReaderActionEvent(203));
                }
            }

            break;
        }
        return super.dispatchTouchEvent(event);
    }

    final void dismissPopupWin()
    {
        popupWin.hidePopup();
    }

    /**
     * Opens the "more" popup unless the activity is finishing. It first syncs the auto-buy
     * checkbox with bookInfo, then hides the two hint panels when the book has a non-empty
     * sourceTag and shows them otherwise. It then anchors the popup at the top end of parentView.
     */
    private void showMorePopup()
    {
        if (!activity.isFinishing())
        {
            if (bookInfo != null && bookInfo.isAutoBuy)
            {
                autoBuyCheck.setCheck(true);
            } else
            {
                autoBuyCheck.setCheck(false);
            }
            // When bookInfo is non-null, its sourceTag must be non-null too, because
            // equalsIgnoreCase is called on it directly.
            if (bookInfo != null && !bookInfo.sourceTag.equalsIgnoreCase(""))
            {
                rightHintPanel.setVisibility(View.GONE);
                leftHintPanel.setVisibility(View.GONE);
            } else
            {
                rightHintPanel.setVisibility(View.VISIBLE);
                leftHintPanel.setVisibility(View.VISIBLE);
            }
            //隐藏菜单动画
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED)
            {
                topBar.setVisibility(View.INVISIBLE);
                topBar.startAnimation(showTopAnim);
            }

            // The status-bar height is passed as the popup's y offset so the popup sits below the
            // status bar.
            int paddingRight = DensityUtil.getStatusBarHeight(getContext());
            // morePopupShowing is set only when the popup was really shown, so hideMenu never
            // tries to dismiss a popup that never opened.
            if (parentView != null && morePopup != null)
            {
                morePopup.showAtLocation(parentView, Gravity.TOP | Gravity.END, 0, paddingRight);
                morePopupShowing = true;
            }
        }
    }

    /**
     * Handles every menu click by view id. Most branches change panel flags and post a bus event
     * with a numeric code. An id with no branch toggles the auto-scroll strip while auto-scroll
     * runs, and closes the top open layer through hideMenu otherwise.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        onMenuInteraction();
        String cli = readerMenuListener != null && readerMenuListener.getCurrentChapter() != null ?
                String.valueOf(readerMenuListener.getCurrentChapter().getChapterId()) : "";
        new AnalyticsEvent(20161017,
                bookInfo != null ? String.valueOf(bookInfo.bookId) : "");
        new AnalyticsEvent(20161018,
                cli);
        if (id == ReaderIds.imgBack)
        {
            // The popup is dismissed before the back event is posted, so it does not stay on
            // screen over whatever the back action shows.
            if (morePopupShowing) {
                dismissMorePopup();
            }
            postAction(new ReaderActionEvent(202));

        } else if (id == ReaderIds.imgBuy)
        {
            hideMenu();
            postAction(new ReaderActionEvent(201));
        } else if (id == ReaderIds.imgMenuMore)
        {
            showMorePopup();
        } else if (id == ReaderIds.layoutBookDes)
        {
            dismissMorePopup();
            postAction(new ParamReaderEvent(103));
        } else if (id == ReaderIds.layoutAutoBuyNext)
        {
            onAutoBuyNextClick();
        }
        //工具栏部分
        else if (id == ReaderIds.layoutReadMenu)
        {
            hideMenu();
            postAction(new ReaderActionEvent(203));
        } else if (id == ReaderIds.layoutReadProgress)
        {
            // Chapter name and percent are refreshed before the panel slides in, so it never shows
            // values left over from an earlier chapter.
            updateProgressView();
            showProgressPanel();
        } else if (id == ReaderIds.layoutReadOption)
        {
            showOptionPanel();
        } else if (id == ReaderIds.layoutReadLight)
        {
            // hideMenu runs before the light flag is set: with no flag set it hides the main
            // panel. If the flag were set first, hideMenu would take its light-panel branch and
            // leave the main panel up.
            hideMenu();
            //日夜间模式
            lightMenuShowing = true;
            lightPanel.setVisibility(View.VISIBLE);
            lightPanel.startAnimation(lightShowAnim);

            updateNightModeButton();
        } else if (id == ReaderIds.layoutReadVote)
        {
            hideMenu();
            dispatchAction(new ParamReaderEvent(113), "");//投票
        }
        //翻页类型
        else if (id == ReaderIds.layoutPageFlipBack)
        {
            hidePageFlipPanel(true);
        } else if (id == ReaderIds.offLightLayout)
        {
            postAction(new ReaderActionEvent(208));
            // The icon chosen here is the reverse of the one updateNightModeButton shows for the
            // same stored mode value.
            if (userSetting.getNightMode() == 1)
            {
                nightDayButton.setImageResource(ReaderDrawables.v6_readmenu_day_btn);
            } else
            {
                nightDayButton.setImageResource(ReaderDrawables.v6_readmenu_night_btn);
            }
        }
        else if (id == ReaderIds.imgStylebg1)
        {
            // Each thumbnail posts setting event 210 with its style number (1, 4, 7 or 8), then
            // highlights itself after clearing the other three.
            sendSettingEvent(1);
            setBackgroundStyle(1, true);
            new AnalyticsEvent(20161031, "background1");
        } else if (id == ReaderIds.imgStylebg4)
        {
            sendSettingEvent(4);
            setBackgroundStyle(4, true);
            new AnalyticsEvent(20161031, "background2");
        } else if (id == ReaderIds.imgStylebg7)
        {
            sendSettingEvent(7);
            setBackgroundStyle(7, true);
            new AnalyticsEvent(20161031, "background3");
        } else if (id == ReaderIds.imgStylebg8)
        {
            sendSettingEvent(8);
            setBackgroundStyle(8, true);
            new AnalyticsEvent(20161031, "background4");
        }
        else if (id == ReaderIds.layoutCloud)
        {
            // The cloud request is sent through CloudApi with bookInfo.bookId, so bookInfo must be
            // set; the progress panel then swaps for the cloud panel.
            openCloudSettings();
            showCloudPanel();
        } else if (id == ReaderIds.layoutCloudBack)
        {
            hideCloudPanel(true);
        }
        //文字设置
        else if (id == ReaderIds.layoutOptionPageFlip)
        {
            showPageFlipPanel();
        } else if (id == ReaderIds.layoutOptionTypeface)
        {
            hideMenu();
            postAction(new ParamReaderEvent(104));
        } else if (id == ReaderIds.layoutFontSize)
        {
            hideMenu();
        } else if (id == ReaderIds.imgFontsizeDecrease)
        {
            // Fast repeat taps are dropped. The button is then disabled for 3000 ms, and
            // EnableFontDecreaseTask turns it back on.
            if (ClickUtil.isFastClick())
            {
                return;
            }
            fontSizeDecreaseButton.setEnabled(false);
            dispatchAction(new ReaderActionEvent(213),
                    false);
            // The font size is read back from userSetting after event 213 is posted and converted
            // from px to sp; the seek bar starts at 8 sp. For example, 18 sp gives progress 10 and
            // the label "18".
            int fontSize = getFontSizeProgress(userSetting.getFontSize());
            int fontProgress = fontSize - 8;
            fontSizeSeek.setProgress(fontProgress);
            fontSizeValueText.setText(String.valueOf(fontSize));
            // The size label is faded in only when it is hidden, so repeated taps do not restart
            // the animation.
            if (fontSizeValueText.getVisibility() == View.INVISIBLE)
            {
                fontSizeValueText.setVisibility(View.VISIBLE);
                fontSizeValueText.startAnimation(fontSizeFadeAnim);
            }

            postDelayed(new EnableFontDecreaseTask(this),
                    3000L);
        } else if (id == ReaderIds.imgFontsizeIncrease)
        {
            if (ClickUtil.isFastClick())
            {
                return;
            }

            fontSizeIncreaseButton.setEnabled(false);
            dispatchAction(new ReaderActionEvent(213),
                    true);
            int fontSize = getFontSizeProgress(userSetting.getFontSize());
            int fontProgress = fontSize - 8;
            fontSizeSeek.setProgress(fontProgress);
            fontSizeValueText.setText(String.valueOf(fontSize));
            if (fontSizeValueText.getVisibility() == View.INVISIBLE)
            {
                fontSizeValueText.setVisibility(View.VISIBLE);
                fontSizeValueText.startAnimation(fontSizeFadeAnim);
            }

            postDelayed(new EnableFontIncreaseTask(this),
                    3000L);
        } else if (id == ReaderIds.imgSpaceDecrease)
        {
            if (ClickUtil.isFastClick())
            {
                return;
            }

            spaceDecreaseButton.setEnabled(false);
            dispatchAction(new ReaderActionEvent(215),
                    false);

            // The line spacing is read back after event 215 and shown as the raw stored number,
            // with no unit conversion.
            int lineSpace = userSetting.getLineSpace();
            spaceValueText.setText(String.valueOf(lineSpace));

            // Posted on this view's message queue, so the button is re-enabled on the UI thread
            // 3000 ms later.
            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    spaceDecreaseButton.setEnabled(true);
                }
            }, 3000L);
        } else if (id == ReaderIds.imgSpaceIncrease)
        {
            if (ClickUtil.isFastClick())
            {
                return;
            }

            spaceIncreaseButton.setEnabled(false);
            dispatchAction(new ReaderActionEvent(215),
                    true);
            int lineSpace = userSetting.getLineSpace();
            spaceValueText.setText(String.valueOf(lineSpace));

            postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    spaceIncreaseButton.setEnabled(true);
                }
            }, 3000L);
        }
        //自动滚屏
        else if (id == ReaderIds.txvStartAutoScroll)
        {
            if (readerMenuListener.isBuyPageShowing() || readerMenuListener.isChapterLocked())
            {
                showToastWithDuration(ReaderStrings.dingyue_first, false);
                return;
            }

            if (readerMenuListener.isCopyrightLimited())
            {
                showToastWithDuration(ReaderStrings.copyright_autoscroll_error, false);
                return;
            }

            hideOptionPanel();
            // The speed label shows 100 minus the stored speed, except that a stored speed of 10
            // or less shows "100". For example, 30 shows "70", and 10 shows "100" rather than
            // "90".
            if (userSetting.getAutoScrollSpeed() <= 10)
                autoScrollSpeedText.setText("100");
            else
                autoScrollSpeedText.setText((100 - userSetting.getAutoScrollSpeed()) + "");

            autoScrollRunning = true;
            postAction(new ReaderActionEvent(220));
        } else if (id == ReaderIds.txvOrientation)
        {
            // The popup is dismissed directly here, so morePopupShowing stays as it was. The label
            // is chosen from the orientation as read at click time.
            morePopup.dismiss();
            hideMenu();
            postAction(new ReaderActionEvent(212));
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                orientationText.setText(getStringRes(ReaderStrings.hengping));
            } else
            {
                orientationText.setText(getStringRes(ReaderStrings.shuping1));
            }
        } else if (id == ReaderIds.txvMore)
        {
            postAction(new ParamReaderEvent(101));
        } else if (id == ReaderIds.txvAutoScrollDecrease)
        {
            // A stored speed above 50 only resets the label to "50" and posts no event. Otherwise
            // event 222 is sent with true, and the label is recomputed, so 40 gives "60" if the
            // stored value has not changed yet.
            if (userSetting.getAutoScrollSpeed() > 50)
                autoScrollSpeedText.setText("50");
            else
            {
                dispatchAction(new ReaderActionEvent(222),
                        true);
                autoScrollSpeedText.setText((100 - userSetting.getAutoScrollSpeed()) + "");
            }
        } else if (id == ReaderIds.txvAutoScrollIncrease)
        {
            // A stored speed of 10 or less posts event 223 with the value 4 and shows "100".
            // Otherwise event 222 is sent with false, and the label shows 100 minus the stored
            // speed.
            if (userSetting.getAutoScrollSpeed() <= 10)
            {
                dispatchAction(new ReaderActionEvent(223),
                        4);
                autoScrollSpeedText.setText("100");
            } else
            {
                dispatchAction(new ReaderActionEvent(222),
                        false);
                autoScrollSpeedText.setText((100 - userSetting.getAutoScrollSpeed()) + "");
            }
        } else if (id == ReaderIds.imgAutoScrollStop)
        {
            // Both auto-scroll flags are cleared before the strip is hidden, so a later hideMenu
            // does not take the auto-scroll branch again.
            autoScrollRunning = false;
            autoScrollPanelShowing = false;
            autoScrollPanel.setVisibility(View.INVISIBLE);
            autoScrollPanel.startAnimation(autoScrollHideAnim);
            popupWin.hidePopup();
            postAction(new ReaderActionEvent(221));
        } else if (id == ReaderIds.txvBackColor)
        {
            // Switching the target to background moves the check mark and reloads the picker from
            // the stored background HSV string.
            isFontColor = false;
            colorPickerView.setIsFontColor(isFontColor);
            backColorCheckMark.setVisibility(View.VISIBLE);
            fontColorCheckMark.setVisibility(View.INVISIBLE);
            updateColorPicker();
        } else if (id == ReaderIds.txvFontColor)
        {
            isFontColor = true;
            colorPickerView.setIsFontColor(isFontColor);
            backColorCheckMark.setVisibility(View.INVISIBLE);
            fontColorCheckMark.setVisibility(View.VISIBLE);
            updateColorPicker();
        } else if (id == ReaderIds.txvCustomer)
        {
            postAction(new ReaderActionEvent(225));
        } else if (id == ReaderIds.txvCustomerReset)
        {
            // Clears the picker and both stored HSV strings, then restores the background. A
            // positive style number is resent as a setting event; otherwise the saved image path
            // is used, and if that is empty, the default background color is sent with false as
            // the target flag. Finally the stored font color is sent with true.
            colorPickerView.reset();
            userSetting.setFontColorHsv("");
            userSetting.setBackColorHsv("");
            if (currentBackgroundRes > 0)
            {
                sendSettingEvent(currentBackgroundRes);
            } else
            {
                if (!TextUtils.isEmpty(currentBackImagePath))
                {
                    dispatchAction(new ReaderActionEvent(218),
                            currentBackImagePath);
                } else
                {
                    dispatchAction(new ReaderActionEvent(216),
                            false, defaultBackColorRes);
                }
            }
            // When currentBackgroundRes is 0 or below, this highlights the first thumbnail,
            // because setBackgroundStyle maps unknown styles there.
            setBackgroundStyle(currentBackgroundRes, true);
            dispatchAction(new ReaderActionEvent(216),
                    true, fontColorRes);
        }
        //进度面板
        else if (id == ReaderIds.btnProgressPrev)
        {
            // Nothing happens when the listener reports no previous chapter; otherwise event 226
            // is posted and the panel is refreshed.
            if (readerMenuListener.canGoPrevChapter()) {
                postAction(new ReaderActionEvent(226));
                updateProgressView();
            }
        } else if (id == ReaderIds.btnProgressNext)
        {

            // An auto-buy chapter in a book with smartSplit 0 cannot be skipped from here.
            // isAutoBuyChapter returning true needs a non-null bookInfo, because smartSplit is
            // read from it.
            if (isAutoBuyChapter() && bookInfo.smartSplit == 0)
            {
                showToastWithDuration(ReaderStrings.zhineng_duanzhang_first, false);
                return;
            }

            if (readerMenuListener.canGoNextChapter())
            {
                postAction(new ReaderActionEvent(227));
                updateProgressView();
            } else
            {
                // When no next chapter is loaded but the book has one, event 107 is posted; when
                // the book has none, a last-chapter toast is shown.
                if (hasNextChapter())
                    postAction(new ParamReaderEvent(107));
                else
                {
                    showToast(ReaderStrings.islastChapter);
                }
            }
        } else if (id == ReaderIds.imgProgressReset)
        {
            hideMenu();
            // The saved position's first two values plus 0L become the params of event 205. A null
            // position leaves the page where it is.
            long[] position = readerMenuListener.getLastReadPosition();
            if (position != null)
            {
                dispatchAction(
                        new ReaderActionEvent(205),
                        position[0],
                        position[1],
                        0L);
                updateProgressView();
            }

            // Clears the flag whichever branch hideMenu took, so the next hideMenu does not try to
            // close the progress panel again.
            progressMenuShowing = false;
        } else if (autoScrollRunning)
        {
            if (!autoScrollPanelShowing)
            {
                autoScrollPanelShowing = true;
                autoScrollPanel.setVisibility(View.VISIBLE);
                autoScrollPanel.startAnimation(autoScrollShowAnim);
            } else
            {
                autoScrollPanelShowing = false;
                autoScrollPanel.setVisibility(View.INVISIBLE);
                autoScrollPanel.startAnimation(autoScrollHideAnim);
            }
        } else
            hideMenu();
    }

    /**
     * Loads the book's cloud settings asynchronously through CloudApi; CloudLoadCallback handles
     * the result, and bookInfo must be non-null.
     */
    private void openCloudSettings()
    {
        CloudApi.getCloudSetting(activity, bookInfo.bookId, new CloudLoadCallback(this));
    }

    /**
     * Sends the picked color as event 216 with the current isFontColor target. It then
     * re-highlights the stored background style without a second reset, because the thumbnails
     * were just cleared.
     */
    @Override
    public void onBackgroundColorChanged(int color)
    {
        dispatchAction(new ReaderActionEvent(216),
                isFontColor, color);
        resetBackgroundImages();
        setBackgroundStyle(userSetting.getBackgroundStyle(), false);
    }

    /**
     * Saves a picked color as "h,s,v" text. For example, {200.0f, 0.3f, 0.9f} becomes
     * "200.0,0.3,0.9". Arrays that do not have exactly three values are ignored. The target comes
     * from the parameter, not from the isFontColor field.
     */
    @Override
    public void onColorChanged(boolean isFontColor, float[] hsv)
    {
        if (hsv.length == 3)
        {
            String hsvValue = hsv[0] + "," + hsv[1] + "," + hsv[2];
            if (isFontColor)
            {
                userSetting.setFontColorHsv(hsvValue);
            } else
            {
                userSetting.setBackColorHsv(hsvValue);
            }
        }
    }

    /**
     * Closes one layer per call, in this order: option, light, page flip, option menu, progress,
     * cloud, more popup, then auto-scroll. Only when none of these is open are the main panel and
     * top bar hidden. The forced-not-fullscreen window flag is cleared first unless the more popup
     * is showing.
     */
    public void hideMenu()
    {
        if (!morePopupShowing) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        onMenuInteraction();
        if (bottomMenuShowing)
        {
            hideOptionPanel();
        } else if (lightMenuShowing)
        {
            // lightMenuShowing is not cleared here, so while it stays true every later hideMenu
            // takes this branch and never reaches the main-panel branch.
            lightPanel.setVisibility(View.INVISIBLE);
            lightPanel.startAnimation(lightHideAnim);
        } else if (pageFlipMenuShowing)
        {
            hidePageFlipPanel(false);
        } else if (optionMenuShowing)
        {
            optionMenuPanel.setVisibility(View.INVISIBLE);
            optionMenuPanel.startAnimation(optionHideAnimOut);
        } else if (progressMenuShowing)
        {
            hideProgressPanel();
        } else if (cloudMenuShowing)
        {
            hideCloudPanel(false);
        } else if (morePopupShowing)
        {
            morePopup.dismiss();
            morePopupShowing = false;
        } else if (autoScrollRunning)
        {
            // With auto-scroll running, the first call hides the control strip and a second call
            // stops scrolling with event 221 and closes popupWin.
            if (autoScrollPanelShowing)
            {
                autoScrollPanelShowing = false;
                autoScrollPanel.setVisibility(View.INVISIBLE);
                autoScrollPanel.startAnimation(autoScrollHideAnim);
            } else
            {
                postAction(new ReaderActionEvent(221));
                popupWin.hidePopup();
                autoScrollRunning = false;
            }
        } else
        {
            mainPanel.setVisibility(View.INVISIBLE);
            mainPanel.startAnimation(hideAnim);
            topBar.setVisibility(View.INVISIBLE);
            topBar.startAnimation(hideBookAnim);

            // The system-light toggle is looked up again and re-synced each time the main panel
            // closes, so it matches the stored setting the next time it shows.
            initSystemLightToggle();
        }
    }

    /**
     * Finds the toggle under settingsRoot, syncs it and the brightness bar from userSetting, then
     * attaches the listener. The listener comes after the state sync, so the sync itself is not
     * seen as a user toggle.
     */
    private void initSystemLightToggle()
    {
        systemLightToggle = (ToggleButton) settingsRoot.findViewById(ReaderIds.tbnSystemLight);
        updateSystemLightState();
        systemLightToggle.setOnToggleChanged(new SystemLightToggleListener(this));
    }

    boolean lightMenuShowing;

    /**
     * Sets all four background thumbnails back to their unselected images; setBackgroundStyle then
     * highlights one.
     */
    private void resetBackgroundImages()
    {
        bg1Image.setImageResource(ReaderDrawables.v5_readmenu_bg1);
        bg4Image.setImageResource(ReaderDrawables.v5_readmenu_bg4);
        bg7Image.setImageResource(ReaderDrawables.v5_readmenu_bg7);
        bg8Image.setImageResource(ReaderDrawables.v5_readmenu_bg8);
    }


    /**
     * Hides the progress bar when there is no next chapter and shows it otherwise; a null or empty
     * chapter name is passed on as "".
     */
    public void updateProgressView()
    {
        if (!hasNextChapter()) {
            progressBarLayout.setVisibility(View.GONE);
        } else {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
        String chapterName = readerMenuListener.getChapterName();

        setProgress(TextUtils.isEmpty(chapterName) ? "" : chapterName);
    }

    /**
     * In portrait the chapter name is cut to 5 characters plus "..." below 720 px width, or 10
     * otherwise; for example, "Chapter Twelve" becomes "Chapt..." on a narrow screen. Landscape
     * shows the full name. The read percent is scaled to 0–100 and capped at 100 only at the top.
     * The seek bar counts tenths of a percent, so 0.4567 gives progress 456 and the text "45.7%".
     */
    private void setProgress(String chapterName)
    {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (screenWidth < 720)
            {
                chapterName = (chapterName.length() > 5) ? (chapterName
                        .substring(0, 5) + "...")
                        : chapterName;
            } else
            {
                chapterName = (chapterName.length() > 10) ? (chapterName
                        .substring(0, 10) + "...")
                        : chapterName;
            }
            chapterNameText.setText(chapterName);
        } else
        {
            chapterNameText.setText(chapterName);
        }
        float percent = readerMenuListener.getReadPercent() * 100;
        if (percent > 100)
        {
            percent = 100;
        }
        progressSeek.setProgress((int) (percent * 10));
        DecimalFormat df = new DecimalFormat("#0.0");
        String progress = df.format(percent) + "%";
        progressPercentText.setText(progress);
    }

    /**
     * Position 1 is applied only when AppConfig allows the real page flip; any other position
     * posts event 211. The adapter and label are then refreshed, so the list marks the new choice.
     */
    final void setPageFlip(int position)
    {
        if (AppConfig.isRealPageFlipEnabled() || position != 1)
        {
            dispatchAction(new ReaderActionEvent(211),
                    position);
            pageFlipAdapter.notifyDataSetChanged();

            updatePageSwitchLabel();
            if (readerMenuListener != null && readerMenuListener.getCurrentChapter() != null)
            {
                String.valueOf(readerMenuListener.getCurrentChapter().getChapterId());
            }
        }
    }

    /**
     * When the listener reports that auto-buy is not allowed, this closes the popup, posts event
     * 117 and leaves the box unchecked. Otherwise it flips the checkbox, reports the click and
     * posts event 209. readerMenuListener is dereferenced here before any null check, so it must
     * be set.
     */
    private void onAutoBuyNextClick()
    {
        if (!readerMenuListener.canAutoBuy())
        {
            dismissMorePopup();
            postAction(new ParamReaderEvent(117));
            autoBuyCheck.setCheck(false);
        } else
        {
            String cli = readerMenuListener != null && readerMenuListener.getCurrentChapter() != null ?
                    String.valueOf(readerMenuListener.getCurrentChapter().getChapterId()) : "";
            AnalyticsEvent eventBookId = new AnalyticsEvent(20161017,
                    bookInfo != null ? String.valueOf(bookInfo.bookId) : "");
            AnalyticsEvent eventChapterId = new AnalyticsEvent(20161018,
                    cli);
            if (autoBuyCheck.isCheck())
            {
                autoBuyCheck.setCheck(false);
                ActionReporter.report(
                        "",
                        false,
                        eventBookId,
                        eventChapterId);
            } else
            {
                autoBuyCheck.setCheck(true);
                ActionReporter.report(
                        "",
                        false,
                        eventBookId,
                        eventChapterId);
            }
            postAction(new ReaderActionEvent(209));
        }
    }

    /**
     * Stores 1 for enabled and 0 for disabled, the values updateSystemLightState compares against.
     */
    final void setSystemLight(boolean enable)
    {
        int value = enable ? 1 : 0;
        userSetting.setSystemLight(value);
        new AnalyticsEvent(20161017,
                bookInfo != null ? String.valueOf(bookInfo.bookId) : "");
        new AnalyticsEvent(20161018,
                String.valueOf(readerMenuListener.getCurrentChapter().getChapterId()));

    }

    /**
     * Remembers the color and tints each panel background. nightDayButton's background must be a
     * GradientDrawable, because it is cast and recolored directly.
     */
    public void setMenuBgTintColor(int color)
    {
        menuBgTintColor = color;

        ThemeUtil.setBackgroundTint(backgroundPanel, color);
        ThemeUtil.setBackgroundTint(leftPanel, color);
        ThemeUtil.setBackgroundTint(panelCustomBackTint, color);
        ThemeUtil.setBackgroundTint(fontPanel, color);
        ThemeUtil.setBackgroundTint(flipPanel, color);
        ThemeUtil.setBackgroundTint(colorPanel, color);
        ThemeUtil.setBackgroundTint(pageFlipContent, color);
        ThemeUtil.setBackgroundTint(autoScrollContent, color);
        ThemeUtil.setBackgroundTint(cloudContent, color);
        ThemeUtil.setBackgroundTint(optionMenuContent, color);
        ThemeUtil.setBackgroundTint(tintedPanel, color);

        GradientDrawable gradientDrawable = (GradientDrawable) nightDayButton.getBackground();
        gradientDrawable.setColor(color);


    }

    /**
     * Remembers the color and tints the fixed icons, then each container once for the
     * "readmenu_img" key and once for "readmenu_txv" (the top bar and custom back panel for
     * "readmenu_txv" only).
     */
    public void setIconTintColor(int color)
    {
        iconTintColor = color;

        ThemeUtil.setImageTint(iconBookDes, color);
        ThemeUtil.setImageTint(iconBuy, color);
        ThemeUtil.setImageTint(iconMore, color);
        ThemeUtil.setImageTint(nightDayButton, color);
        ThemeUtil.setChildTint(panelCustomBackTint, "readmenu_txv", color);
        ThemeUtil.setChildTint(topBar, "readmenu_txv", color);

        ThemeUtil.setChildTint(fontPanel, "readmenu_img", color);
        ThemeUtil.setChildTint(fontPanel, "readmenu_txv", color);
        ThemeUtil.setChildTint(flipPanel, "readmenu_img", color);
        ThemeUtil.setChildTint(flipPanel, "readmenu_txv", color);
        ThemeUtil.setChildTint(colorPanel, "readmenu_img", color);
        ThemeUtil.setChildTint(colorPanel, "readmenu_txv", color);
        ThemeUtil.setChildTint(pageFlipContent, "readmenu_img", color);
        ThemeUtil.setChildTint(pageFlipContent, "readmenu_txv", color);
        ThemeUtil.setChildTint(cloudContent, "readmenu_img", color);
        ThemeUtil.setChildTint(cloudContent, "readmenu_txv", color);
        ThemeUtil.setChildTint(optionMenuContent, "readmenu_img", color);
        ThemeUtil.setChildTint(optionMenuContent, "readmenu_txv", color);
        ThemeUtil.setChildTint(autoScrollContent, "readmenu_img", color);
        ThemeUtil.setChildTint(autoScrollContent, "readmenu_txv", color);
    }

    /**
     * The font label is refreshed first. hideMenu then closes the main panel, and only after that
     * is bottomMenuShowing set, so hideMenu does not close the option panel it is about to open.
     */
    private void showOptionPanel()
    {
        updateFontText();
        hideMenu();
        bottomMenuShowing = true;
        optionShowAnim = AnimationUtils.loadAnimation(getContext(),
                ReaderAnims.reader_menu_bottom_enter);
        optionPanel.setVisibility(View.VISIBLE);
        optionPanel.startAnimation(optionShowAnim);
    }

    /**
     * Same order as showOptionPanel: hideMenu runs before progressMenuShowing is set, so the main
     * panel closes rather than the progress panel.
     */
    private void showProgressPanel()
    {
        hideMenu();
        progressMenuShowing = true;
        progressShowAnim = AnimationUtils.loadAnimation(getContext(),
                ReaderAnims.reader_menu_bottom_enter);
        progressMenuPanel.setVisibility(View.VISIBLE);
        progressMenuPanel.startAnimation(progressShowAnim);
    }

    /**
     * The flag is cleared before the exit animation starts; HideOptionListener receives that
     * animation's callbacks.
     */
    private void hideOptionPanel()
    {
        bottomMenuShowing = false;
        optionHideAnim = AnimationUtils.loadAnimation(getContext(),
                ReaderAnims.reader_menu_bottom_exit);
        optionHideAnim.setAnimationListener(new HideOptionListener(this));
        optionPanel.setVisibility(View.INVISIBLE);
        optionPanel.startAnimation(optionHideAnim);
    }

    private void hideProgressPanel()
    {
        progressMenuShowing = false;
        progressHideAnim = AnimationUtils.loadAnimation(getContext(),
                ReaderAnims.reader_menu_bottom_exit);
        progressHideAnim.setAnimationListener(new HideProgressListener(this));
        progressMenuPanel.setVisibility(View.INVISIBLE);
        progressMenuPanel.startAnimation(progressHideAnim);
    }

    /**
     * The progress panel slides out to the left with no end listener, so none of
     * HideProgressListener's callbacks run. The cloud panel then enters in its place.
     */
    private void showCloudPanel()
    {
        progressMenuShowing = false;
        progressHideAnim = AnimationUtils.loadAnimation(getContext(),
                ReaderAnims.slide_out_left);
        progressHideAnim.setAnimationListener(null);
        progressMenuPanel.setVisibility(View.INVISIBLE);
        progressMenuPanel.startAnimation(progressHideAnim);

        cloudMenuShowing = true;
        cloudPanel.setVisibility(View.VISIBLE);
        cloudPanel.startAnimation(cloudShowAnim);
    }

    /**
     * The option panel slides out to the left with no end listener, and the page-flip panel
     * enters; hidePageFlipPanel(true) reverses this.
     */
    private void showPageFlipPanel()
    {
        bottomMenuShowing = false;
        optionHideAnim = AnimationUtils.loadAnimation(getContext(),
                ReaderAnims.slide_out_left);
        optionHideAnim.setAnimationListener(null);
        optionPanel.setVisibility(View.INVISIBLE);
        optionPanel.startAnimation(optionHideAnim);

        pageFlipMenuShowing = true;
        pageFlipPanel.setVisibility(View.VISIBLE);
        pageFlipPanel.startAnimation(pageFlipShowAnim);
    }

    /**
     * With true, the cloud panel slides out to the right and the progress panel slides back in,
     * restoring progressMenuShowing. With false, the cloud panel leaves downward and
     * HideCloudListener receives the exit animation's callbacks.
     */
    private void hideCloudPanel(boolean noAnim)
    {
        // 返回进度条面板
        if (noAnim)
        {
            cloudMenuShowing = false;
            cloudHideAnim = AnimationUtils.loadAnimation(getContext(),
                    ReaderAnims.slide_out_right);
            cloudHideAnim.setAnimationListener(null);
            cloudPanel.setVisibility(View.INVISIBLE);
            cloudPanel.startAnimation(cloudHideAnim);

            progressMenuShowing = true;
            progressShowAnim = AnimationUtils.loadAnimation(getContext(),
                    ReaderAnims.slide_in_left);
            progressMenuPanel.setVisibility(View.VISIBLE);
            progressMenuPanel.startAnimation(progressShowAnim);
        } else
        {
            cloudMenuShowing = false;
            cloudHideAnim = AnimationUtils.loadAnimation(getContext(),
                    ReaderAnims.reader_menu_bottom_exit);
            cloudHideAnim.setAnimationListener(new HideCloudListener(this));
            cloudPanel.setVisibility(View.INVISIBLE);
            cloudPanel.startAnimation(cloudHideAnim);
        }
    }

    /**
     * With true, the page-flip panel slides right and the option panel slides back in with
     * bottomMenuShowing restored. With false, the page-flip panel leaves downward and
     * HidePageFlipListener receives the animation's callbacks.
     */
    private void hidePageFlipPanel(boolean noAnim)
    {
        if (noAnim)
        {
            pageFlipMenuShowing = false;
            pageFlipHideAnim = AnimationUtils.loadAnimation(getContext(),
                    ReaderAnims.slide_out_right);
            pageFlipHideAnim.setAnimationListener(null);
            pageFlipPanel.setVisibility(View.INVISIBLE);
            pageFlipPanel.startAnimation(pageFlipHideAnim);

            bottomMenuShowing = true;
            optionShowAnim = AnimationUtils.loadAnimation(getContext(),
                    ReaderAnims.slide_in_left);
            optionPanel.setVisibility(View.VISIBLE);
            optionPanel.startAnimation(optionShowAnim);
        } else
        {
            pageFlipMenuShowing = false;
            pageFlipHideAnim = AnimationUtils.loadAnimation(getContext(),
                    ReaderAnims.reader_menu_bottom_exit);
            pageFlipHideAnim.setAnimationListener(new HidePageFlipListener(this));
            pageFlipPanel.setVisibility(View.INVISIBLE);
            pageFlipPanel.startAnimation(pageFlipHideAnim);
        }
    }

    final void onMenuInteraction()
    {
    }

    /**
     * Closes the more popup, then popupWin; setPopupWin must have been called first.
     */
    public void dismissAndClose()
    {
        dismissMorePopup();
        dismissPopupWin();
    }

    /**
     * Does nothing when no popup was ever created; otherwise it dismisses the popup and clears its
     * flag.
     */
    public void dismissMorePopup() {
        if (morePopup != null)
        {
            morePopup.dismiss();
            morePopupShowing = false;
        }
    }

    /**
     * An exception thrown while posting is logged and swallowed, so a failing subscriber does not
     * stop the click handler that posted the event.
     */
    private void postAction(ReaderEvent p)
    {
        try
        {
            BusProvider.getInstance().post(p);
        } catch (Exception e)
        {
            QDLog.exception(e);
        }
    }

    /**
     * Attaches the varargs as the event's params before posting. For example, (216, true, color)
     * carries {true, color}. A null event is ignored.
     */
    private void dispatchAction(ReaderEvent p, Object... data)
    {
        if (p != null) {
            p.setParams(data);
            postAction(p);
        }
    }

    /**
     * Posts background setting event 210 with the style number as its only param.
     */
    private void sendSettingEvent(int flag)
    {
        dispatchAction(new ReaderActionEvent(210), flag);
    }

    /**
     * Without a listener this answers true, so the progress bar stays visible and the page-switch
     * type stays unchanged.
     */
    final boolean hasNextChapter()
    {
        return readerMenuListener != null ? readerMenuListener.hasNextChapter() : true;
    }

    /**
     * Without a listener this answers false, so next-chapter moves are not blocked.
     */
    private boolean isAutoBuyChapter()
    {
        return readerMenuListener != null ? readerMenuListener.isAutoBuyChapter() : false;
    }

    private void showToast(int resId)
    {
        QDToast.Show(getContext(), getStringRes(resId), Toast.LENGTH_SHORT);
    }

    private void showToastWithDuration(int resId, boolean longDuration)
    {
        QDToast.Show(getContext(), getStringRes(resId), longDuration);
    }

    /**
     * Also registers PopupDismissListener on the window, so a null argument throws at once.
     */
    public void setPopupWin(QDReaderMenuPopupWin popupWin)
    {
        this.popupWin = popupWin;
        popupWin.setOnDismissListener(new PopupDismissListener(this));
    }

    public void setReaderMenuListener(ReaderMenuListener menuListener)
    {
        this.readerMenuListener = menuListener;
    }


    private String getStringRes(int resId)
    {
        return getContext().getString(resId);
    }

    /**
     * Converts the stored pixel font size to sp, the unit used for the seek bar and label.
     */
    private int getFontSizeProgress(int val)
    {
        return DensityUtil.pxToSp(getContext(), val);
    }

    public QDImageView getImgLiBao()
    {
        return null;
    }

    /**
     * Lets the reader set the auto-scroll flag, which changes how unmatched clicks and hideMenu
     * behave.
     */
    public void setIsAutoScroll(boolean run)
    {
        autoScrollRunning = run;
    }

    Activity activity;

    public void setCurrentSettingBackImagePath(String path)
    {
        this.currentBackImagePath = path;
    }

    /**
     * Maps the stored page-switch type to a list position. Type 6 is replaced by 4 when there is
     * no next chapter. indexOf gives -1 for a type that is not listed.
     */
    final int getPageSwitchPosition()
    {
        int pageSwitch = userSetting.getPageSwitchType();
        if (!hasNextChapter() && pageSwitch == 6)
        {
            pageSwitch = 4;
        }
        return pageSwitchValues.indexOf(pageSwitch);
    }

    /**
     * Anchor view for the more popup; until it is set, showMorePopup shows nothing.
     */
    public void setParent(View parent)
    {
        this.parentView = parent;
    }
}
