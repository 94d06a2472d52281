/*
 * A read-only screen that gathers host, session, source, QIMEI and device values into one
 * newline-separated text. It shows that text white on black in a selectable TextView built in
 * code, with no layout file.
 */
package com.daltetix.dev.host;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class SourceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.BLACK);
        // Selectable text lets the shown values be copied out.
        textView.setTextIsSelectable(true);
        final String hostApi = Host.getApiHost();
        final String ywguid = QDConfig.getInstance().GetSetting("SettingYWGuid","");
        final String ywkey = QDConfig.getInstance().GetSetting("SettingYWKey","");
        final String cookie = QDHttpCookie.getInstance().getCookies();
        final String source = QDAppInfo.getInstance().getSource();
        final String apkSource = QDAppInfo.getInstance().getApkSource();
        // QIMEI comes from a static getter, unlike the instance getters around it.
        final String qimei = QDAppInfo.getQIMEI();
        final String phoneBrand = QDAppInfo.getInstance().getPhoneBrand();
        final String phoneModel = QDAppInfo.getInstance().getPhoneModel();
        final String osVersion = QDAppInfo.getInstance().getSdk();
        final String currentInfo = "host api: "+ hostApi +"\n"
                +"version code: "+ 10062930 +"\n"
                +"version name: "+ "8.29.30" +"\n"
                +"YWGUID: "+ ywguid +"\n"
                +"YWKEY: "+ ywkey +"\n"
                +"Cookie: "+ cookie +"\n"
                +"source: "+ source +"\n"
                +"apkSource: "+ apkSource +"\n"
                +"qimei: "+ qimei +"\n"
                +"brand: "+ phoneBrand +"\n"
                +"model: "+ phoneModel +"\n"
                +"os_version: "+ osVersion +"\n";
        // With the one-argument setTextSize, 15 is in scaled pixels.
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setText(currentInfo);
        // 16 dp is converted to pixels so the padding keeps the same physical size on any screen
        // density.
        int dip16 = DpUtil.dp2px(16);
        textView.setPadding(dip16, dip16, dip16, dip16);
        setContentView(textView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
