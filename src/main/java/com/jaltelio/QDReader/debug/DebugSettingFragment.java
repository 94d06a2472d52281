/*
 * Debug settings screen. onCreate derives file paths under external storage, and onCreateView
 * binds the buttons to one shared DebugClickListener and fills the fields through
 * refreshDebugViews, which runs again in onResume. Each field shows a QDConfig debug override or,
 * failing that, a live app value. The file helpers delete the login database, its journal or whole
 * directories and record the results in static flags shared by every instance. initYwLogin sets up
 * the login SDK, and reloadCloudConfig requests a cloud config update.
 */
package com.jaltelio.QDReader.debug;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.component.api.QDRequestLimit;
import com.jaltelio.QDReader.component.report.CmfuTrackerNews;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDAppInfo;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.util.StringUtil;
import com.jaltelio.QDReader.login.UrlParamBuilder;
import com.jaltelio.QDReader.webview.engine.QDH5Config;
import com.tencent.beacon.event.UserAction;
import com.ixlefen.ywlogin.YWLogin;
import com.ixlefen.ywlogin.HostType;

import java.io.File;

public class DebugSettingFragment extends Fragment
{

    /**
     * onCreate appends these two names to the external storage path to form dbPath and
     * journalPath.
     */
    public static String loginDbFileName = "/qd-login-data.db";
    public static String loginDbJournalFileName = "/qd-login-data.db-journal";
    static final String statUrls[] = {
        "http://stats.example/statgzip.aspx", "http://203.0.113.10:8012/statgzip.aspx"
    };
    static final String apiHosts[] = {
        "http://apidev.example/", "http://apiandroid.example/", "http://apipre.example/", "http://apitest.example/"
    };
    static final String h5Hosts[] = {
        "https://apph5.example/", "https://oaapph5.example/", "https://preapph5.example/"
    };
    static final String unifiedLoginLabels[] = {
        "\u7edf\u4e00\u767b\u5f55\u6d4b\u8bd5\u73af\u5883", "\u7edf\u4e00\u767b\u5f55\u6b63\u5f0f\u73af\u5883"
    };
    static final String payH5Urls[] = {
        "http://oapay.example/h5/index", "https://pay.example/h5/index"
    };
    /**
     * Static, so the deletion results outlive this fragment and are shared across instances;
     * nothing here sets them back to false.
     */
    static boolean dirDeleted = false;
    static boolean journalDeleted = false;
    static boolean loginDbDeleted = false;
    static int selectedIndex = 0;
    String dbPath;
    private String debugTestLabels[] = {
        "\u5173\u95ed\u5e7f\u544a\u6d4b\u8bd5", "\u6587\u5b57\u6d4b\u8bd5", "\u56fe\u7247\u6d4b\u8bd5", "\u56fe\u6587\u6d4b\u8bd5"
    };
    Button deleteButton;
    private Button goButton;
    EditText goH5Edit;
    private Button h5HostButton;
    CheckBox offlineCheck;
    Button strictModeButton;
    String journalPath;
    View.OnClickListener clickListener;
    TextView cloudResultView;
    Button cmfuTrackerButton;
    Button normalButton;
    EditText normalEdit;
    Button pkgIdButton;
    EditText pkgIdEdit;
    Button qimeiButton;
    EditText qimeiEdit;
    Button qudaoButton;
    EditText qudaoEdit;
    String readXDir;
    Button shareDbButton;
    String storageDir;
    Button urlChargeButton;
    Button urlLoginButton;
    Button urlLogButton;
    Button urlNormalButton;

    /**
     * The listener exists from construction, before onCreateView attaches it to the buttons.
     */
    public DebugSettingFragment()
    {
        clickListener = new DebugClickListener(this);
    }

    /**
     * Returns 1 for the login database path, 2 for its journal and 0 otherwise, comparing without
     * regard to case. Before onCreate both paths are null, and equalsIgnoreCase(null) is false, so
     * every path gives 0.
     */
    private int getPathType(String path)
    {
        int type;
        if(path.equalsIgnoreCase(dbPath))
            type = 1;
        else
        if(path.equalsIgnoreCase(journalPath))
            type = 2;
        else
            type = 0;
        return type;
    }

    /**
     * Children are deleted before their directory, since a directory must be empty to be removed.
     * dirDeleted is set for any path that is not a plain file, including one that does not exist.
     */
    public static void deleteRecursively(File file)
    {
        if(file.isFile())
            file.delete();
        else
        {
            if(file.isDirectory())
            {
                // listFiles gives null when the directory cannot be listed. That case and an empty
                // directory are deleted at once.
                File children[] = file.listFiles();
                if(children == null || children.length == 0)
                {
                    file.delete();
                    dirDeleted = true;
                    return;
                }
                int count = children.length;
                for(int j = 0; j < count; j++)
                {
                    File child = children[j];
                    deleteRecursively(child);
                }

                file.delete();
            }
            dirDeleted = true;
        }
    }

    /**
     * A path that is not an existing plain file counts as already gone, so its flag is set without
     * deleting anything. A delete that returns false leaves the flag unchanged, and so does an
     * exception, which also shows a long toast. Only paths of type 1 or 2 have flags; type 0 is
     * just deleted.
     */
    void deleteFile(String path)
    {
        File file = new File(path);
        int pathType = getPathType(path);
        boolean deleted;
        try
        {
            if(!file.isFile() || !file.exists())
            {
                switch(pathType)
                {
                default:
                    break;

                case 1: // '\001'
                    loginDbDeleted = true;
                    break;

                case 2: // '\002'
                    journalDeleted = true;
                    break;
                }
                return;
            }
            deleted = file.delete();
            if(!deleted)
                return;
        }
        catch(Exception exception)
        {
            Toast.makeText(getActivity(), (new StringBuilder()).append(path).append("-\u53D1\u751F\u5F02\u5E38\uff0C\u5220\u9664\u6587\u4EF6\u5931\u8D25\uff01").toString(), Toast.LENGTH_LONG).show();
            return;
        }
        switch(pathType)
        {
        default:
            return;

        case 1: // '\001'
            loginDbDeleted = true;
            return;

        case 2: // '\002'
            journalDeleted = true;
            break;
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the paths exist by the time a button can start a deletion.
        // With a storage path of /sdcard, dbPath becomes /sdcard/qd-login-data.db.
        storageDir = Environment.getExternalStorageDirectory().getPath();
        dbPath = (new StringBuilder()).append(storageDir).append(loginDbFileName).toString();
        journalPath = (new StringBuilder()).append(storageDir).append(loginDbJournalFileName).toString();
        readXDir = (new StringBuilder()).append(storageDir).append("/ReadX").toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every view is looked up before refreshDebugViews runs, because that method writes into
        // all of them.
        View view = inflater.inflate(R.layout.debug_setting_fragment, container, false);
        strictModeButton = (Button)view.findViewById(R.id.debug_setting_strict_mode);
        shareDbButton = (Button)view.findViewById(R.id.debug_setting_share_db);
        deleteButton = (Button)view.findViewById(R.id.debug_setting_del);
        offlineCheck = (CheckBox)view.findViewById(R.id.offline_state);
        // The listener is attached before refreshDebugViews calls setChecked, so that call fires
        // it whenever the box's state changes.
        offlineCheck.setOnCheckedChangeListener(new CheckedChangeListener(this));
        normalButton = (Button)view.findViewById(R.id.normal_button);
        qimeiButton = (Button)view.findViewById(R.id.qimei_button);
        qudaoButton = (Button)view.findViewById(R.id.qudao_button);
        normalEdit = (EditText)view.findViewById(R.id.normal_edittext);
        qimeiEdit = (EditText)view.findViewById(R.id.qimei_edittext);
        qudaoEdit = (EditText)view.findViewById(R.id.qudao_edittext);
        goButton = (Button)view.findViewById(R.id.go_button);
        goH5Edit = (EditText)view.findViewById(R.id.go_h5_edittext);
        // Preset here only; refreshDebugViews never touches this field, so an edit survives a
        // resume.
        goH5Edit.setText(Urls.getH5CategoryPageUrl());
        h5HostButton = (Button)view.findViewById(R.id.url_h5);
        pkgIdButton = (Button)view.findViewById(R.id.pkgid_button);
        pkgIdEdit = (EditText)view.findViewById(R.id.pkgid_edittext);
        urlNormalButton = (Button)view.findViewById(R.id.url_normal);
        urlLoginButton = (Button)view.findViewById(R.id.url_login);
        urlChargeButton = (Button)view.findViewById(R.id.url_charge);
        urlLogButton = (Button)view.findViewById(R.id.url_log);
        cmfuTrackerButton = (Button)view.findViewById(R.id.cmfutracker);
        goButton.setOnClickListener(clickListener);
        normalButton.setOnClickListener(clickListener);
        qimeiButton.setOnClickListener(clickListener);
        qudaoButton.setOnClickListener(clickListener);
        pkgIdButton.setOnClickListener(clickListener);
        urlNormalButton.setOnClickListener(clickListener);
        h5HostButton.setOnClickListener(clickListener);
        urlLoginButton.setOnClickListener(clickListener);
        urlLogButton.setOnClickListener(clickListener);
        urlChargeButton.setOnClickListener(clickListener);
        cmfuTrackerButton.setOnClickListener(clickListener);
        // The cloud button is looked up without keeping a field and shares the same listener.
        view.findViewById(R.id.clould).setOnClickListener(clickListener);
        cloudResultView = (TextView)view.findViewById(R.id.cloud_result);
        strictModeButton.setOnClickListener(clickListener);
        shareDbButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        refreshDebugViews();
        return view;
    }

    /**
     * Refreshing here shows settings that changed while the fragment was paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        refreshDebugViews();
    }

    /**
     * Urls.ywLoginSdkDebug picks the host type, OAPTLOGIN when true and PTLOGIN otherwise, and the
     * same flag picks the login button label in refreshDebugViews. getActivity() must be non-null,
     * so call this only while the fragment is attached.
     */
    public void initYwLogin()
    {
        int areaId = QDAppInfo.getInstance().getAreaId();
        String apkSource = QDAppInfo.getInstance().getApkSource();
        String imei = QDAppInfo.getInstance().getImei();
        String versionName = QDAppInfo.getInstance().getVersionName();
        String deviceInfo = QDAppInfo.getInstance().getReadXDeviceInfo();
        String loginAppId = String.valueOf(QDAppInfo.getInstance().getLoginAppId());
        YWLogin.init(getActivity().getApplicationContext(), UrlParamBuilder.build(areaId, apkSource, imei, versionName, deviceInfo, loginAppId),
                Urls.ywLoginSdkDebug ? HostType.OAPTLOGIN : HostType.PTLOGIN);
    }

    /**
     * Each field shows the saved debug override when one is stored and otherwise the app's live
     * value. For example, an empty "SettingUserDebugQudao" shows the app's channel.
     */
    final void refreshDebugViews()
    {
        if(!StringUtil.isEmpty(QDConfig.getInstance().GetSetting("SettingUserDebugQudao", "")))
            qudaoEdit.setText(QDConfig.getInstance().GetSetting("SettingUserDebugQudao", ""));
        else
            qudaoEdit.setText(QDAppInfo.getInstance().getSource());
        if(!StringUtil.isEmpty(QDConfig.getInstance().GetSetting("SettingUserDebugQimei", "")))
            qimeiEdit.setText(QDConfig.getInstance().GetSetting("SettingUserDebugQimei", ""));
        else
            qimeiEdit.setText(UserAction.getQIMEI());
        // Only the exact stored string "true" selects the first label, and a missing setting
        // defaults to "false".
        if("true".equals(QDConfig.getInstance().GetSetting("WEBLOG_STATISTIC_OPEN", "false")))
            cmfuTrackerButton.setText("\u663E\u793A\u7EDF\u8BA1toast");
        else
            cmfuTrackerButton.setText("\u9690\u85CF\u663E\u793A\u7EDF\u8BA1toast");
        // The field and the button both show the saved host override, or Urls.debugApiHost when
        // none is saved.
        normalEdit.setText(QDConfig.getInstance().GetSetting("SettingUserDebugYuanShengHost", Urls.debugApiHost));
        urlNormalButton.setText(QDConfig.getInstance().GetSetting("SettingUserDebugYuanShengHost", Urls.debugApiHost));
        // labels[0] when Urls.ywLoginSdkDebug is true, labels[1] otherwise.
        String labels[] = unifiedLoginLabels;
        boolean loginSdkDebug = Urls.ywLoginSdkDebug;
        String label = labels[0];
        if(!loginSdkDebug)
            label = labels[1];
        urlLoginButton.setText(label);
        urlLogButton.setText(CmfuTrackerNews.URL);
        strictModeButton.setText("\u6253\u5F00StrictMode");
        shareDbButton.setText("\u5206\u4EABReadX\u6587\u4EF6");
        deleteButton.setText("\u4E00\u952E\u4E09\u6E05");
        // Reflects the static QDH5Config.USE_OFFLINE_H5 value, not a saved setting.
        offlineCheck.setChecked(QDH5Config.USE_OFFLINE_H5);
        // Shows the saved H5 host override and falls back to Urls.debugH5Host.
        h5HostButton.setText(QDConfig.getInstance().GetSetting("SettingUserDebugH5HostSet", Urls.debugH5Host));
        urlChargeButton.setText(Urls.payH5Url);
    }

    /**
     * The request limit flag is set before update is called, so it is already in place for that
     * update. The result goes to a CloudConfigCallback that holds this fragment.
     */
    final void reloadCloudConfig()
    {
        QDRequestLimit.setGetConfLimit(true);
        CloudConfig.getInstance().update(getActivity(), new CloudConfigCallback(this));
    }
}
