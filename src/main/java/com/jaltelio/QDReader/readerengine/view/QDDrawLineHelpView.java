/*
 * Help panel that fills itself with an inflated layout and is shown inside a popup window supplied
 * by the host. Its OK button closes that window and stores "1" under SettingFirstSwitchPage in the
 * user settings singleton.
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

public class QDDrawLineHelpView extends LinearLayout
{
    private LinearLayout layout_2;

    private LayoutInflater inflater;
    private Context mContext;
    private QDPopupWindow mPopupWindow;

    public QDDrawLineHelpView(Context context)
    {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
        init();
    }

    /**
     * This constructor leaves mContext unset; init only needs the inflater.
     */
    public QDDrawLineHelpView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    public void setPopupWindow(QDPopupWindow popupWindow) {
        mPopupWindow = popupWindow;
    }

    private void init()
    {
        layout_2 = (LinearLayout) inflater.inflate(R.layout.text_read_drawline_help_view, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout_2, lp);

        View okBtn = layout_2.findViewById(R.id.btnok);
        okBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // If no window has been set through setPopupWindow, the click does nothing, not
                // even save the setting, so setPopupWindow must be called before the panel is
                // shown.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                    QDReaderUserSetting.getInstance().setSetting(
                            "SettingFirstSwitchPage", "1");
                }
            }
        });
    }
}
