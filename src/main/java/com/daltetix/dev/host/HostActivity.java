/*
 * A debug screen that shows the current API host and session and identity values, and lets the
 * user switch between seven host labels and override two debug identifiers. Choosing a host saves
 * its index to private preferences and clears the stored login key and guid. It then resyncs
 * cookies, reloads books and categories, and reinitialises the login and payment SDKs. Last, it
 * rebuilds the info text. The info text is read fresh from the shared config singletons on each
 * refresh, so it shows whatever those calls changed.
 */
package com.daltetix.dev.host;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.walle.WalleChannelReader;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDCategoryManager;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.network.QDHttpCookie;
import com.jaltelio.QDReader.core.useraction.BeaconReportManager;
import com.jaltelio.QDReader.readerengine.utils.YWPayUtil;
import com.daltetix.R;
import com.daltetix.util.FastBootUtil;
import com.tencent.matrix.trace.core.AppMethodBeat;

public class HostActivity extends AppCompatActivity {

    /**
     * Labels indexed by the TYPE_ constants; their order is the dialog's item order, so the
     * position the dialog reports equals the matching TYPE_ value.
     */
    private static final String[] HOSTS;
    private Button mHostSwitchBtn;
    private EditText qimeiEditText;
    private Button mUpdateQimeiButton;
    private EditText mBasicInfo;
    private EditText imeiEditText;
    private Button mUpdateImeiButton;

    /**
     * Starts at TYPE_OA (0) and changes only in saveConfig; this screen never reads the saved
     * value back from preferences.
     */
    private int mCurrentHostType = TYPE_OA;

    private static final int TYPE_OA = 0;
    private static final int TYPE_DEV = 1;
    private static final int TYPE_PRE = 2;
    private static final int TYPE_RELEASE = 3;
    private static final int TYPE_MOCK = 4;
    private static final int TYPE_OA2 = 5;
    private static final int TYPE_OA3 = 6;

    static {
        // The length 7 is TYPE_OA3 (6) plus one, so adding a type means growing this array as
        // well.
        HOSTS = new String[7];
        HOSTS[TYPE_OA] = "oa";
        HOSTS[TYPE_DEV] = "dev";
        HOSTS[TYPE_PRE] = "pre";
        HOSTS[TYPE_RELEASE] = "release";
        HOSTS[TYPE_MOCK] = "mock";
        HOSTS[TYPE_OA2] = "oa2";
        HOSTS[TYPE_OA3] = "oa3";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        initView();
    }

    private void initView() {
        mBasicInfo = findViewById(R.id.basic_info);
        mHostSwitchBtn = findViewById(R.id.switch_host);
        qimeiEditText = findViewById(R.id.qimei);
        mUpdateQimeiButton = findViewById(R.id.update_qimei);
        imeiEditText = findViewById(R.id.imei);
        mUpdateImeiButton = findViewById(R.id.update_imei);

        // Must run after mBasicInfo is looked up, since refreshBasicInfo writes into it.
        refreshBasicInfo();

        mHostSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setItems reports the tapped position; for example, tapping "pre" gives 2, which
                // is TYPE_PRE.
                new AlertDialog.Builder(HostActivity.this).setItems(HOSTS, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The order matters: the index is stored first, changeLogin clears
                        // credentials before the login SDK starts again, and the refresh comes
                        // last so the shown key and guid reflect the clearing.
                        saveConfig(i);
                        changeApi();
                        changeLogin();
                        changeCharge();
                        refreshBasicInfo();
                    }
                }).show();
            }
        });
        // Shows the saved debug QIMEI, or the beacon's current QIMEI when no debug value is
        // stored.
        qimeiEditText.setText(QDConfig.getInstance().GetSetting("SettingQIMEI_DEBUG", BeaconReportManager.getInstance().getQIMEI()));
        mUpdateQimeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String qimei = qimeiEditText.getText().toString();
                // Stores the text as typed, including an empty string; nothing is validated.
                QDConfig.getInstance().SetSetting("SettingQIMEI_DEBUG", qimei);
            }
        });
        // The IMEI field is never prefilled, so it starts empty even when a debug IMEI is already
        // saved.
        mUpdateImeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imei = imeiEditText.getText().toString();
                QDConfig.getInstance().SetSetting("SettingIMEI_DEBUG", imei);
            }
        });
    }

    private void saveConfig(int seletedIndex) {
        mCurrentHostType = seletedIndex;
        // apply() writes asynchronously; the index goes under "h_t" in the "debug" preferences
        // file.
        getSharedPreferences("debug", MODE_PRIVATE).edit().putInt("h_t", mCurrentHostType).apply();
    }

    private void refreshBasicInfo() {
        final String hostApi = Host.getApiHost();
        final String ywguid = QDConfig.getInstance().GetSetting("SettingYWGuid","");
        final String ywkey = QDConfig.getInstance().GetSetting("SettingYWKey","");
        final String cookie = QDHttpCookie.getInstance().getCookies();
        final String source = QDAppInfo.getInstance().getSource();
        final String apkSource = QDAppInfo.getInstance().getApkSource();
        final String android_id = QDAppInfo.getInstance().getAndroidId();
        final String jenkinsBuild = WalleChannelReader.get(this, "build_num");
        // Version code and name are literal constants here, not read from the package.
        final String currentInfo = "host api: "+ hostApi +"\n"
                +"version code: "+ 10062930 +"\n"
                +"version name: "+ "8.29.30" +"\n"
                +"YWGUID: "+ ywguid +"\n"
                +"YWKEY: "+ ywkey +"\n"
                +"Cookie: "+ cookie +"\n"
                +"source: "+ source +"\n"
                +"apkSource: "+ apkSource +"\n"
                +"androidId: "+ android_id +"\n"
                +"jenkins Build: "+ jenkinsBuild +"\n";
        mBasicInfo.setText(currentInfo);
    }

    private void changeApi() {

    }

    private void changeLogin() {
        logout();
        // The login SDK is initialised only after logout has emptied the stored key and guid.
        FastBootUtil.getInstance(this).initYWLoginSDK();
    }

    private void changeCharge() {
        YWPayUtil.initYWPaySDK(getApplication());
    }

    /**
     * Sets key and guid to empty strings before syncing cookies, then reloads books and
     * categories.
     */
    private void logout() {
        QDConfig.getInstance().SetSetting("SettingYWKey","");
        QDConfig.getInstance().SetSetting("SettingYWGuid","");
        QDHttpCookie.getInstance().syncCookies();
        QDBookManager.getInstance().reloadAllBooks();
        QDCategoryManager.getInstance().reloadCategories();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwards each focus change to AppMethodBeat so the tracer can mark the activity's window
        // focus.
        AppMethodBeat.at(this, hasFocus);
    }


}
