/*
 * Screen of buttons that try app features. button2 opens an internal web page, button3 shows an
 * ActionDialog, and button4 shows a WelfareDialogTips of type BUY_CHAPTER. btn_day_night_switch
 * applies a theme derived from the current night setting. Font setup runs before the layout is
 * set, and button2's text color is resolved through the skin library.
 */
package com.daltetix;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.base.BaseActivity;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.ReadXThemeUtils;
import com.belveren.welfare.dialog.WelfareDialogTips;

import skin.support.content.res.SkinCompatResources;

public class MainNativeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FastBootUtil.getInstance(this).initFontType();
        setContentView(R.layout.activity_main_native);

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int ws = QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? 1 : 0;
                boolean islight = ws == 0;
                QDReaderUserSetting.getInstance().setSettingIsNight(ws == 0 ? 1 : 0);
                ReadXThemeUtils.setAppTheme(islight);
            }
        });
        TextView btn = findViewById(R.id.button2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Navigator.openInternalUrl(MainNativeActivity.this, "https://activity.example/freedom/6285855");
            }
        });


        // Resolving the color through SkinCompatResources gives the value of the active skin
        // rather than the plain resource.
        btn.setTextColor(SkinCompatResources.getColor(this, R.color.color_text1));

        Button button3 = (Button) findViewById(R.id.button3);
        // The shared typeface from FontTypeUtil is applied in italic style.
        button3.setTypeface(FontTypeUtil.getInstance().getTypeface(), Typeface.ITALIC);
        button3.setOnClickListener(new View.OnClickListener() {


            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                ActionDialog actionDialog = new ActionDialog(MainNativeActivity.this);
                actionDialog.setNegativeText("取消");
                actionDialog.setPositiveText("订阅下载");
                actionDialog.setTipsText("畅读作品在畅读期间支持免费阅读，订阅下载需正常付费");
                // Every button of the dialog only dismisses it; the texts are fixed here.
                actionDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                });
                actionDialog.show();
            }
        });

        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Created with a null second argument and the BUY_CHAPTER type.
                WelfareDialogTips welfareDialogTips = new WelfareDialogTips(MainNativeActivity.this, null, WelfareDialogTips.Type.BUY_CHAPTER);
                welfareDialogTips.show();
            }
        });
        findViewById(R.id.btn_day_night_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // This reads as (1 - setting) == 1: a setting of 0 gives true, while 1 or any
                // other value gives false. The stored setting is left unchanged, and only the
                // theme is applied.
                boolean ws = 1 - QDReaderUserSetting.getInstance().getSettingIsNight() == 1 ? true : false;
                ReadXThemeUtils.setAppTheme(ws);
            }
        });

    }
}
