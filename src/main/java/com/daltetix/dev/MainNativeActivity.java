/*
 * Test screen for day/night theme, skin colours, custom fonts and two app dialogs. Font setup runs
 * before the layout is inflated, and then the buttons are wired up. They open an internal URL,
 * show an ActionDialog, show a WelfareDialogTips of the BUY_CHAPTER type, and switch the app
 * theme.
 */
package com.daltetix.dev;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.pages.welfare.dialog.WelfareDialogTips;
import com.daltetix.util.FastBootUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.ReadXThemeUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import skin.support.content.res.SkinCompatResources;

public class MainNativeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated and before button3 reads FontTypeUtil's typeface
        // below.
        FastBootUtil.getInstance(this).initFontType();

        setContentView(R.layout.activity_main_native);
        View btn = findViewById(R.id.button2);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = QDReaderUserSetting.getInstance().getSettingIsNight();
                boolean isNight = current == 1;
                QDReaderUserSetting.getInstance().setSettingIsNight(isNight ? 0: 1);
                ReadXThemeUtils.setAppTheme(isNight ? false: true);

            }
        });
        TextView button2 = findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openInternalUrl(MainNativeActivity.this, "https://promo.example/freedom/6285855");
            }
        });
        // Looks up color1 through the skin-support library, so the colour comes from the current
        // skin and not only from the plain app resource.
        button2.setTextColor(SkinCompatResources.getColor(this, R.color.color1));

        Button button3 = findViewById(R.id.button3);
        // The second argument asks for an italic style on top of the typeface that FontTypeUtil
        // returns.
        button3.setTypeface(FontTypeUtil.getInstance().getTypeface(), Typeface.ITALIC);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog dialog = new ActionDialog(MainNativeActivity.this);
                dialog.setNegativeText("取消");
                dialog.setPositiveText("订阅下载");
                dialog.setTipsText("畅读作品在畅读期间支持免费阅读，订阅下载需正常付费");
                // One listener handles both buttons and does not check which; either choice only
                // closes the dialog.
                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap.
                new WelfareDialogTips(MainNativeActivity.this, null, WelfareDialogTips.Type.BUY_CHAPTER).show();
            }
        });
        findViewById(R.id.btn_day_night_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored value of 0 gives isNight true, which goes straight to setAppTheme. The
                // setting itself is never written here, so repeated taps pass the same value: with
                // 0 stored, every tap calls setAppTheme(true).
                boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 0;
                ReadXThemeUtils.setAppTheme(isNight);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this,hasFocus);
    }
}
