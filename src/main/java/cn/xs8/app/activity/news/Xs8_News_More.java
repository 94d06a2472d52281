/*
 * Settings-style screen that wires its rows to one click handler, each row opening another screen,
 * a share dialog or an update check. On creation it may start an asynchronous version request
 * whose result, stored in _av, both labels the update row and later drives showVersion when that
 * row is tapped, so the update prompt works only once the request has answered. isNewerVersion
 * compares dotted version strings numerically. onActivityResult routes a scanned address by its
 * bid and tid query parameters to the splash, cover or reader screens, or hands other links to the
 * system viewer.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.comment.R;

import cn.xs8.app.activity.news.ui.HorizonRelativeView;
import cn.xs8.app.activity.news.ui.ShareDialog;
import cn.xs8.app.content.AppVersion;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.SystemPop;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.AppConstant;
import cn.xs8.app.utils.UpdateService;

/**
 * 更多
 */
public class Xs8_News_More extends Xs8_News_BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult for results that carry a scanned address in the
     * "result" extra.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Last version response; null until getVersionListener receives one, and read by showVersion
     * and by the update dialog's positive button.
     */
    private AppVersion _av;
    /**
     * Remote version string, copied from _av each time a check runs.
     */
    private String version;
    /**
     * Update row whose sub-text shows either the new-version notice or the installed version.
     */
    HorizonRelativeView updateVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs8_news_more);
        setNavTitle("更多");
        xs8_news_init();
        xs8_nwes_more_init();
    }


    private void xs8_nwes_more_init() {
        updateVersion = (HorizonRelativeView) findViewById(R.id.xs8_news_more_softupdata);
        updateVersion.setOnClickListener(this);
        findViewById(R.id.xs8_news_more_download_manager).setOnClickListener(this);
        findViewById(R.id.xs8_news_more_about_our).setOnClickListener(this);
        findViewById(R.id.xs8_news_more_sugress).setOnClickListener(this);
        findViewById(R.id.xs8_news_more_help).setOnClickListener(this);
        findViewById(R.id.xs8_news_more_share).setOnClickListener(this);
        // The version request is made only on Honeycomb or later and only when a connection is
        // present; otherwise _av stays null and tapping the update row does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Network.IsHaveInternet(getApplicationContext())) {
            new HttpInterfaceTask(this, getVersionListener, false).execute(HttpInterface.TASK_SYS_VERSION_STRING);
        }
        // Logged-in users do not see the download manager row.
        if (isLogined()) {
            findViewById(R.id.xs8_news_more_download_manager).setVisibility(View.GONE);
        }
    }

    HttpInterfaceListener getVersionListener = new HttpInterfaceListener() {
        @Override
        public void onResult(BeanParent bean) {
            // A null bean leaves the update row's label unchanged; an error response only shows
            // its message as a toast.
            _av = (AppVersion) bean;
            if (_av != null) {
                if (_av.isErr()) {
                    ToastUtil.showToast(_av.getErr_msg());
                } else {
                    version = _av.getVersion();
                    // Versions compare part by part, e.g. installed 2.1 against "2.2" or "2.10"
                    // means an update.
                    if (isNewerVersion(String.valueOf(AppConfig.getSysVersion()), version)) {
                        updateVersion.setSubText(getResources().getString(R.string.xs8_news_more_newv));
                    } else {
                        updateVersion.setSubText(AppConstant.getVersion(Xs8_News_More.this));
                    }
                }
            }
        }

    };

    @Override
    public void onClick(View v) {
        // Ids are matched in order; a view with none of these ids falls through to the SystemPop
        // tag check at the end.
        if (v.getId() == R.id.xs8_news_more_softupdata) {
            showVersion();
        } else if (v.getId() == R.id.xs8_news_more_download_manager) {
            Intent intent = new Intent(this, Xs8_News_More_Download_Manager.class);
            startActivity(intent);
        } else if (v.getId() == R.id.xs8_news_more_about_our) {
            Intent intent = new Intent(this, Xs8_News_More_About.class);
            startActivity(intent);
        } else if (v.getId() == R.id.xs8_news_more_sugress) {
            Intent intent = new Intent(this, Xs8_News_More_FeedBack.class);
            startActivity(intent);
        } else if (v.getId() == R.id.xs8_news_more_help) {
            Intent intent = new Intent(this, Xs8_News_More_Help.class);
            startActivity(intent);
        } else if (v.getId() == R.id.xs8_news_more_share) {
            ShareDialog dialog = new ShareDialog(this, null);
            dialog.show();
        } else if (v.getId() == R.id.xs8_news_nav_bottom_back) {
            finish();
        } else if (v.getId() == R.id.xs8_news_more_showtuijian) {
            Intent intent = new Intent(this, Xs8_News_More_Links.class);
            startActivity(intent);
            ActivityAnimation.animation_2in(this);
        } else if (v.getTag() instanceof SystemPop) {
            SystemPop pop = (SystemPop) v.getTag();
            // Null or empty links are ignored; NEW_TASK starts the viewer in its own task.
            if (pop.getLink() != null && !"".equals(pop.getLink())) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(pop.getLink()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    }

    @Override
    public void setUpView() {
    }

    /**
     * Splits both strings on dots and compares them part by part as integers, treating a missing
     * part as 0, so the first differing part decides. For example, "2.9" against "2.10" compares 9
     * with 10 and returns true, while "2" against "2.0" finds no difference and returns false. An
     * equal or older remote version returns false.
     */
    public static boolean isNewerVersion(String installed, String remote) {
        String[] a = installed.trim().split("\\.");
        String[] b = remote.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseVersionPart(a[i]) : 0;
            int y = i < b.length ? parseVersionPart(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    /**
     * Keeps only the digits, so "3b" reads as 3 and "1a2" as 12, and a part with no digits counts
     * as 0. A run of digits beyond int range makes Integer.parseInt throw NumberFormatException.
     */
    private static int parseVersionPart(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.length() == 0 ? 0 : Integer.parseInt(digits);
    }

    /**
     * Refreshes the update row: with a connection it runs the same check as a tap, otherwise it
     * shows the installed version. Below Ice Cream Sandwich it does nothing.
     */
    private void versionUpdate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (Network.IsHaveInternet(getApplicationContext())) {
                showVersion();
            } else {
                updateVersion.setSubText(AppConstant.getVersion(this));
            }
        }
    }


    /**
     * Works from the cached _av instead of fetching again; when _av is null nothing happens, and
     * the row is not re-enabled.
     */
    private void showVersion() {
        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Xs8_News_More.this, UpdateService.class);
                intent.putExtra("Key_App_Name", AppConfig.APP_NAME);
                // The download link comes from the cached response, which is non-null whenever
                // this dialog has been shown.
                intent.putExtra("Key_Down_Url", _av.getLink());
                startService(intent);
            }
        };

        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != Xs8_News_More.this && !Xs8_News_More.this.isFinishing()) {
                    dialog.cancel();
                }
            }
        };
        if (_av != null) {
            if (_av.isErr()) {
                ToastUtil.showToast(_av.getErr_msg());
            } else {
                version = _av.getVersion();
                // Same comparison as in getVersionListener; a newer version also offers the
                // update dialog.
                if (isNewerVersion(String.valueOf(AppConfig.getSysVersion()), version)) {
                    updateVersion.setSubText(getResources().getString(R.string.xs8_news_more_newv));
                    String content = AppConfig.APP_NAME + "有最新版本，是否升级？";
                    showDialog(Xs8_News_More.this,
                            "发现新版本",
                            content,
                            "立即升级",
                            posListener,
                            "稍后再说",
                            negListener, true);

                } else {
                    ToastUtil.showToast("当前是最新版本");
                    updateVersion.setSubText(AppConstant.getVersion(Xs8_News_More.this));
                }
            }
            // The row is re-enabled after any response, whether it was an error or not.
            findViewById(R.id.xs8_news_more_softupdata).setClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // 获取扫码信息后的处理写在 此处
                    String res = bundle.getString("result");
                    // The scanned text is read as a URI whose bid and tid query parameters pick
                    // the destination.
                    Uri uri = Uri.parse(res);
                    if (uri != null) {
                        String bid = uri.getQueryParameter("bid");
                        String tid = uri.getQueryParameter("tid");
                        // 非阅读器内地址的跳转处理
                        if (bid == null) {
                            // A failure to start the viewer, such as no app handling the URI, is
                            // printed and swallowed.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // A bid of "0" restarts from the splash screen and closes this one.
                        if (bid.equals("0")) {
                            Intent i = new Intent(Xs8_News_More.this, Xs8_News_SplashActivity.class);
                            startActivity(i);
                            finish();
                            return;
                        }
                        // A missing tid and a tid of "0" both open the cover page, so ?bid=12 and
                        // ?bid=12&tid=0 reach the same screen.
                        if (tid == null) {
                            Intent intent = new Intent(Xs8_News_More.this, Xs8_News_Corver.class);
                            intent.putExtra("bid", bid);
                            startActivity(intent);
                            ActivityAnimation.animation_2in(this);
                            return;
                        }
                        if (tid.equals("0")) {
                            Intent intent = new Intent(Xs8_News_More.this, Xs8_News_Corver.class);
                            intent.putExtra("bid", bid);
                            startActivity(intent);
                            ActivityAnimation.animation_2in(this);
                            return;
                        }
                        // Both ids are present and tid is not "0", so both are handed to
                        // intentToReader.
                        intentToReader(bid, tid, null);
                    }
                }
                break;
            default:
                break;
        }
    }
}
