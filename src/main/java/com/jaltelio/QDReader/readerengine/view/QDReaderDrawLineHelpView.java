/*
 * A help panel for drawing lines that fills itself with an inflated layout containing an OK
 * button. The popup window that hosts it has to be passed in through setPopupWindow. Tapping OK
 * then closes that window and writes a reader setting marking the help as seen.
 */
package com.jaltelio.QDReader.readerengine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.widget.popupwindow.QDPopupWindow;
import com.jaltelio.QDReader.readerengine.R;

public class QDReaderDrawLineHelpView extends LinearLayout
{
    /**
     * Stays null until setPopupWindow is called, and the OK button checks for that.
     */
    private QDPopupWindow mPopupWindow;

    private LinearLayout layout_2;
    private LayoutInflater inflater;
    public QDReaderDrawLineHelpView(Context context)
    {
        super(context);
        inflater = LayoutInflater.from(context);
        init();
    }

    public QDReaderDrawLineHelpView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public void setPopupWindow(QDPopupWindow popupWindow)
    {
        this.mPopupWindow = popupWindow;
    }

    private void init()
    {
        layout_2 = (LinearLayout) inflater.inflate(R.layout.text_read_drawline_help_view, null);

        // The inflated panel is added with match-parent size, so it covers this whole view.
        LayoutParams imgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout_2, imgParams);
        layout_2.findViewById(R.id.btnok).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no popup window attached, tapping OK does nothing at all, and the setting
                // is not written either.
                if (mPopupWindow != null)
                {
                    mPopupWindow.dismiss();
                    QDReaderUserSetting.getInstance().setSetting("SettingFirstSwitchPage", "1");
                }

            }
        });
    }
}
