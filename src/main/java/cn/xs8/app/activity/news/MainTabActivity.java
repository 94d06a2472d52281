/*
 * Hosts the app's four bottom tabs in a FragmentTabHost and keeps their look in step with login
 * and daily check-in state. onCreate sets the window up, builds the tabs from parallel arrays and
 * opens the tab named by the launching intent. It then fires two background requests, one for the
 * check-in record and one for the latest app version. The isCheckIn flag is written by the
 * check-in response, by fragments through the FragmentCallBack methods and by login()/logout(),
 * and each of these paths then calls updateTab, which draws the highlight and the member tab's
 * dot. Fragments swapped into the member tab are tagged and back-stacked as "会员", which
 * onTabChanged and onActivityResult rely on.
 */
package cn.xs8.app.activity.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.Iinterface.FragmentCallBack;
import cn.xs8.app.activity.news.fragment.Xs8_News_BookSelfFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_HomeFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_LoginFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_SearchFragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_UserinfoFragment;
import cn.xs8.app.content.AppVersion;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.content.UserPunchList;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.DialogUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.UpdateService;

import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Calendar;

public class MainTabActivity extends FragmentActivity implements
FragmentCallBack {

    private LayoutInflater layoutInflater;
    private FragmentTabHost mTabHost;

    /**
     * Fragment class per tab index; the class for index 3 is chosen in initView by login state
     * instead of being read from here.
     */
    private Class fragmentArray[] = { Xs8_News_HomeFragment.class, Xs8_News_SearchFragment.class,
            Xs8_News_BookSelfFragment.class, Xs8_News_UserinfoFragment.class};

    /**
     * Unselected icons, parallel to fragmentArray: entry i belongs to tab i, and updateTab indexes
     * it by tab-widget child position, so these arrays must stay as long as the tab count.
     */
    private int mImageViewArray[] = { R.drawable.xs8_news_ic_bottom_bookshop_gray,
            R.drawable.xs8_news_ic_bottom_search_gray, R.drawable.xs8_news_ic_bottom_bookself_gray,
            R.drawable.xs8_news_ic_bottom_user_gray};

    /**
     * Selected icons, swapped in by updateTab for the current tab only.
     */
    private int mImageViewSelectArray[] = { R.drawable.xs8_news_ic_bottom_bookshop_green,
            R.drawable.xs8_news_ic_bottom_search_green, R.drawable.xs8_news_ic_bottom_bookself_green,
            R.drawable.xs8_news_ic_bottom_user_green};
    /**
     * Starts true so the member tab's dot stays hidden until a check-in response or a fragment
     * reports false.
     */
    private boolean isCheckIn = true;

    /**
     * Labels double as tab ids; "会员" (index 3) is the id the tab-change listener and the
     * member-tab fragment transactions match on, so renaming it means changing those literals too.
     */
    private String mTextviewArray[] = { "书库", "搜索", "书架",
            "会员" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setBaseInfo must run before setContentView, because requestWindowFeature throws once
        // content has been set.
        setBaseInfo();
        setContentView(R.layout.main_tab_layout);
        initView();
        // Requests start only after initView, because their listeners call updateTab on mTabHost.
        setNetRequest();
    }

    private void setBaseInfo() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void setNetRequest() {
        updateCheckInStatus();
        getUpdateVersion();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Analytics pause and resume are paired across onPause and onResume; failures are only
            // printed so they cannot break the lifecycle call.
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only the first back event of a press opens the confirm dialog, and returning true
        // consumes it so the activity stays until the user confirms; held-key repeats and all
        // other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            DialogUtil.showDialog(this, "温馨提示", getString(R.string.app_exist),
                    "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming finishes the activity and applies the default exit animation.
                    MainTabActivity.this.finish();
                    ActivityAnimation.defaultAnimation(MainTabActivity.this);
                }
            }, getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog while the activity is still alive.
                    if (MainTabActivity.this != null && !MainTabActivity.this.isFinishing()) {
                        dialog.cancel();
                    }
                }
            }, true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // 实例化布局对象
        layoutInflater = LayoutInflater.from(this);

        // 实例化TabHost对象，得到TabHost
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
        // Tab fragments are placed into realtabcontent through the support fragment manager.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
                    .setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            if (i == 3) {
                // The member tab's fragment is picked once here, the user-info page when logged in
                // and the login page otherwise; later switches go through login() and logout().
                if (GeneralUtil.isLogin(this)) {
                    mTabHost.addTab(tabSpec, Xs8_News_UserinfoFragment.class, null);
                } else {
                    mTabHost.addTab(tabSpec, Xs8_News_LoginFragment.class, null);
                }
            } else {
                mTabHost.addTab(tabSpec, fragmentArray[i], null);
            }
            // The listener recolors the tabs on every switch; entering the member tab while a uid
            // is stored pushes a fresh user-info fragment via login(), which also hides the dot.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                @Override
                public void onTabChanged(String tabId) {
                    updateTab(mTabHost);
                    if (tabId.equals("会员") && GeneralUtil.getUid(MainTabActivity.this) != null) {
                        login();
                    } else if (!tabId.equals("会员")) {
                        // The tab host does not track what login() or logout() put in, so leaving
                        // the member tab takes it out again.
                        getSupportFragmentManager().popBackStack("会员", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
            });
        }
        // Draws the initial highlight for tab 0 before jumping to the requested tab.
        updateTab(mTabHost);
        go2IndexFragment();
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Inflated with a null parent, so the indicator view is not attached here; the tab host
        // adds it when the tab is added.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.imageview_tab_item);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView)view.findViewById(R.id.textview_tab_item);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    private void updateTab(final TabHost tabHost) {
        // Walks every tab indicator: the current one gets the green text and selected icon, the
        // rest the normal colour and grey icon.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView)view.findViewById(R.id.textview_tab_item);
            ImageView img = (ImageView)view.findViewById(R.id.imageview_tab_item);
            if (tabHost.getCurrentTab() == i) {// 选中
                tv.setTextColor(getResources().getColor(R.color.xs8_text_green));
                img.setImageResource(mImageViewSelectArray[i]);
            } else {// 不选中
                tv.setTextColor(getResources().getColor(R.color.xs8_text_title_nomal));
                img.setImageResource(mImageViewArray[i]);
            }
            // The dot on the member tab (index 3) shows only when a uid is stored and isCheckIn is
            // false; login() and logout() set the flag back to true, which hides it.
            if (i == 3 && !isCheckIn && GeneralUtil.getUid(this) != null) {
                view.findViewById(R.id.imaview_tab_point).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.imaview_tab_point).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    public void go2IndexFragment() {
        // The launching intent may name a start tab in the "index" extra, e.g. 2 opens the
        // Xs8_News_BookSelfFragment tab; without it tab 0 is shown.
        int index = getIntent().getIntExtra("index", 0);
        mTabHost.setCurrentTab(index);
    }

    public void login() {
        try {
            // Replaces the member tab content with a new user-info fragment, tagged and
            // back-stacked as "会员" so onActivityResult can find it and leaving the tab can pop it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Xs8_News_UserinfoFragment fragment = new Xs8_News_UserinfoFragment();
            ft.replace(R.id.realtabcontent, fragment, "会员");
            ft.addToBackStack("会员");
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.commit();

            // A fresh user-info view hides the check-in dot; any exception from the transaction is
            // dropped, and this step is skipped with it.
            isCheckIn = true;
            updateTab(mTabHost);
        } catch (Exception e) {
        }

    }

    public void logout() {
        // Mirrors login() with the login fragment and a close transition; the same tag and
        // back-stack name put it on the same pop path in onTabChanged.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Xs8_News_LoginFragment fragment = new Xs8_News_LoginFragment();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.replace(R.id.realtabcontent, fragment, "会员");
        ft.addToBackStack("会员");
        ft.commit();
        isCheckIn = true;
        updateTab(mTabHost);
    }

    @Override
    public void callbackFun(Bundle arg) {
        // A missing "islogin" key reads as false and routes to logout().
        Boolean status = arg.getBoolean("islogin");
        if (status) {
            login();
        } else {
            logout();
        }
    }

    @Override
    public void checkInStatus(boolean flag) {
        // Lets a fragment report the check-in state directly and redraws the dot at once.
        isCheckIn = flag;
        updateTab(mTabHost);

    }

    /* * 获取系统版本号和下载链接 */
    private void getUpdateVersion() {
        // The version check is skipped entirely below Honeycomb (API 11); with no connection it
        // only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (Network.IsHaveInternet(this)) {
                new HttpInterfaceTask(this, getSysVersionListener, false)
                        .execute(HttpInterface.TASK_SYS_VERSION_STRING);
            } else {
                ToastUtil.showToast(getString(R.string.toast_please_opennet));
            }
        }
    }

    HttpInterfaceListener getSysVersionListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            // The response is cast to AppVersion and captured by both listeners below, so the
            // download link is read when the button is pressed.
            final AppVersion appVersion = (AppVersion)bean;
            DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Upgrade starts UpdateService with the app name and the download link from
                    // the response as extras.
                    Intent intent = new Intent(MainTabActivity.this, UpdateService.class);
                    intent.putExtra("Key_App_Name", AppConfig.APP_NAME);
                    intent.putExtra("Key_Down_Url", appVersion.getLink());
                    startService(intent);
                }
            };

            DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };
            // Error responses end silently; the dialog appears only when the server version is
            // newer than the installed one.
            if (!appVersion.isErr()) {
                String version = appVersion.getVersion();
                // Versions compare part by part, as in Xs8_News_More: "2.2" or "2.10" against 2.1 prompts.
                if (Xs8_News_More.isNewerVersion(String.valueOf(AppConfig.getSysVersion()), version)) {
                    String content = AppConfig.APP_NAME + "有最新版本，是否升级？";
                    DialogUtil.showDialog(MainTabActivity.this, "发现新版本", content, "立即升级", posListener,
                            "稍后再说", negListener, true);
                }
            }
        }
    };

    /*
     * 获取用户签到状态
     */
    private void updateCheckInStatus() {
        // Without a stored uid or a connection nothing is requested, no message is shown and
        // isCheckIn keeps its value.
        String mUid = GeneralUtil.getUid(this);
        if (GeneralUtil.getUid(this) != null) {
            if (Network.IsHaveInternet(this)) {
                new HttpInterfaceTask(this, getCheckInStatusListener).execute(HttpInterface.TASK_GET_PUNCHLIST,
                        mUid);
            }
        }
    }

    HttpInterfaceListener getCheckInStatusListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            // AppConfig.TAG selects which response type is expected: a punch list of signed days,
            // or a UserCoin whose message states today's status.
            if (AppConfig.TAG == 16711682) {
                UserPunchList userPunchList = (UserPunchList)bean;
                if (userPunchList.isErr()) {
                    // Errors -1 or CODE_TIMEOUT_ONSER show a timeout toast and other errors show
                    // the server's message; isCheckIn is left as it was.
                    int err_code = userPunchList.getErr_code();
                    if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
                        ToastUtil.showToast("数据请求超时");
                    } else {
                        ToastUtil.showToast(userPunchList.getErr_msg());
                    }
                } else {
                    // m_signed is split on commas and compared with today's day of month as plain
                    // text: with "1,5,12", the 12th finds "12" and the 13th does not; entries such
                    // as "05" or " 12" would not match.
                    String[] dates = userPunchList.getM_signed().split(",");
                    Calendar current = Calendar.getInstance();
                    int day = current.get(Calendar.DATE);
                    if (Arrays.asList(dates).contains("" + day)) {
                        // A listed day marks today as checked in; otherwise the dot is shown.
                        isCheckIn = true;
                    } else {
                        isCheckIn = false;
                    }
                }
            } else {
                UserCoin userCoin = (UserCoin)bean;
                if (userCoin.isErr()) {
                    int err_code = userCoin.getErr_code();
                    if (err_code == -1 || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
                        ToastUtil.showToast("数据请求超时");
                    } else {
                        ToastUtil.showToast(userCoin.getErr_msg());
                    }
                } else {
                    // Only this exact message counts as checked in; any other success message sets
                    // false and shows the dot.
                    if (userCoin.getMessage().equals("今日已签到")) {
                        isCheckIn = true;
                    } else {
                        isCheckIn = false;
                    }
                }
            }
            // Runs after errors too, so the tabs redraw with the unchanged flag.
            updateTab(mTabHost);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to whichever fragment holds the "会员" tag, the member page added by
        // the tab host under its tab id or by login()/logout().
        Fragment f = getSupportFragmentManager().findFragmentByTag("会员");
        if (f != null) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

}
