/*
 * Handles every click on the debug page in one method, keyed by view id. Most branches write a
 * debug override to QDConfig or flip a static field in Urls or CmfuTrackerNews. A few open an
 * activity or a share chooser, and one deletes the login database, its journal and the ReadX
 * folder. After any branch, and also for an id no branch matches, refreshDebugViews shows the
 * values now in force.
 */
package com.jaltelio.QDReader.debug;

import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.widget.Toast;

import com.daltetix.webview.common.ui.BrowserActivity;
import com.jaltelio.QDReader.component.report.CmfuTrackerNews;
import com.jaltelio.QDReader.components.api.Urls;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.welvitec.app.R;

import java.io.File;

/**
 * The debug page's buttons: each stores or switches one override (API, H5 and pay hosts, login
 * environment, report URL, channel, QIMEI, package id), opens a page, or clears local login data;
 * the page then shows the values in force.
 */
class DebugClickListener implements View.OnClickListener {
    /**
     * Holds the report URL that was in use before the switch to the debug URL, so the next toggle
     * can restore it; being static, it outlives this listener.
     */
    private static String releaseLogUrl;
    private final DebugSettingFragment fragment;

    DebugClickListener(DebugSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        QDConfig config = QDConfig.getInstance();
        int id = v.getId();
        // Opens the typed address in BrowserActivity under the "Url" extra.
        if (id == R.id.go_button) {
            Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
            intent.putExtra("Url", fragment.goH5Edit.getText().toString());
            fragment.startActivity(intent);
        } else if (id == R.id.normal_button) {
            // The typed text is stored as is, an empty string included.
            config.SetSetting("SettingUserDebugYuanShengHost", fragment.normalEdit.getText().toString());
        } else if (id == R.id.qimei_button) {
            config.SetSetting("SettingUserDebugQimei", fragment.qimeiEdit.getText().toString());
        } else if (id == R.id.qudao_button) {
            config.SetSetting("SettingUserDebugQudao", fragment.qudaoEdit.getText().toString());
        } else if (id == R.id.pkgid_button) {
            config.SetSetting("SettingUserDebugPkgId", fragment.pkgIdEdit.getText().toString());
        } else if (id == R.id.url_normal) {
            // Steps through apiHosts and wraps around: with three hosts and selectedIndex 2, the
            // next index is (2 + 1) % 3 = 0. The index lives in a static field of the fragment and
            // is not read back from the stored setting.
            DebugSettingFragment.selectedIndex = (DebugSettingFragment.selectedIndex + 1) % DebugSettingFragment.apiHosts.length;
            config.SetSetting("SettingUserDebugYuanShengHost", DebugSettingFragment.apiHosts[DebugSettingFragment.selectedIndex]);
        } else if (id == R.id.url_h5) {
            // Unlike the API host, the current H5 host is read from the stored setting, defaulting
            // to Urls.debugH5Host, and the entry after it in h5Hosts is stored.
            String current = config.GetSetting("SettingUserDebugH5HostSet", Urls.debugH5Host);
            config.SetSetting("SettingUserDebugH5HostSet", next(DebugSettingFragment.h5Hosts, current));
        } else if (id == R.id.url_login) {
            Urls.ywLoginSdkDebug = !Urls.ywLoginSdkDebug;
            // The stored flag is "0" while debug login is on and "1" while it is off; initYwLogin
            // then runs with the new value.
            config.SetSetting("SettingUserDebugYWLoginSDKHost", Urls.ywLoginSdkDebug ? "0" : "1");
            fragment.initYwLogin();
        } else if (id == R.id.url_charge) {
            // Only the static field changes and nothing is stored, so this choice lasts only as
            // long as the process.
            Urls.payH5Url = next(DebugSettingFragment.payH5Urls, Urls.payH5Url);
        } else if (id == R.id.url_log) {
            // Toggles between the debug URL and the saved one. When the debug URL is already in
            // force and nothing was saved, the click leaves the debug URL in place.
            if (CmfuTrackerNews.URL.equals(CmfuTrackerNews.URL_DEBUG)) {
                if (releaseLogUrl != null) {
                    CmfuTrackerNews.URL = releaseLogUrl;
                }
            } else {
                releaseLogUrl = CmfuTrackerNews.URL;
                CmfuTrackerNews.URL = CmfuTrackerNews.URL_DEBUG;
            }
        } else if (id == R.id.cmfutracker) {
            // Any stored value other than "true" counts as off, so such a value flips to "true".
            boolean shown = "true".equals(config.GetSetting("WEBLOG_STATISTIC_OPEN", "false"));
            config.SetSetting("WEBLOG_STATISTIC_OPEN", shown ? "false" : "true");
        } else if (id == R.id.clould) {
            fragment.reloadCloudConfig();
        } else if (id == R.id.debug_setting_strict_mode) {
            // The thread policy applies to the thread that runs onClick; both policies log every
            // detected violation, and no branch here turns them off.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        } else if (id == R.id.debug_setting_share_db) {
            shareReadXFiles();
        } else if (id == R.id.debug_setting_del) {
            // The toast reports three static flags of the fragment, read after the deletes have
            // run.
            fragment.deleteFile(fragment.dbPath);
            fragment.deleteFile(fragment.journalPath);
            DebugSettingFragment.deleteRecursively(new File(fragment.readXDir));
            Toast.makeText(fragment.getActivity(), "db:" + DebugSettingFragment.loginDbDeleted
                    + " journal:" + DebugSettingFragment.journalDeleted
                    + " ReadX:" + DebugSettingFragment.dirDeleted, Toast.LENGTH_SHORT).show();
        }
        fragment.refreshDebugViews();
    }

    /** The entry after {@code current} in {@code values}, or the first one. */
    private static String next(String[] values, String current) {
        // Matching uses equals, so a null current never matches and gives values[0]; values must
        // not be empty.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                // For values {a, b, c}, current c gives index (2 + 1) % 3 = 0, back to a.
                return values[(i + 1) % values.length];
            }
        }
        return values[0];
    }

    /** Sends the list of the ReadX folder's files to an app the user picks. */
    private void shareReadXFiles() {
        StringBuilder text = new StringBuilder(fragment.readXDir);
        // listFiles returns null when the folder is missing or not a directory; only the folder
        // path is sent then.
        File[] files = new File(fragment.readXDir).listFiles();
        if (files != null) {
            for (File file : files) {
                // One line per entry: its name and its length in bytes.
                text.append('\n').append(file.getName()).append(' ').append(file.length());
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser's title is the share button's own label.
        fragment.startActivity(Intent.createChooser(intent, fragment.shareDbButton.getText()));
    }
}
