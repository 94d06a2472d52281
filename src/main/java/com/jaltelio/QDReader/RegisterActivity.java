/*
 * Hosts the mobile register and mobile login fragments and keeps the state they share: country
 * code and name, phone number, verification code, password and register info, reached through
 * public getters and setters. onCreate gets the fragment manager, picks up any fragments it
 * already holds, builds the switcher, and then shows the screen named by the intent's
 * "ScreenIndex". Country picker results update the country code and refresh the matching fragment:
 * code 104 refreshes the register fragment and may also change the screen, while 113 refreshes the
 * login fragment.
 */
package com.jaltelio.QDReader;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.RegisterInfo;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.fragment.MobileLoginFragment;
import com.jaltelio.QDReader.fragment.RegisterMobileFragment;

import java.util.List;

public class RegisterActivity extends BaseActivity {

    // 页面索引
    public int screenIndex = 0;
    /**
     * "+86" is the default; isOverseas treats any other code as overseas.
     */
    public String countryCode = "+86";
    public String countryName = "中国大陆";
    public String inputText = "";

    // 视图
    private FrameLayout container;

    // Fragment Related
    private FragmentManager fragmentManager;
    private FragmentSwitcher fragmentSwitcher;
    RegisterMobileFragment registerFragment;
    MobileLoginFragment mobileLoginFragment;

    private String phoneNumber;
    private RegisterInfo registerInfo;
    // 验证码
    private String verifyCode = "";

    private String password;
    private String nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.register_activity);

        // Must be set before restoreFragments and the switcher, both of which use it.
        this.fragmentManager = getSupportFragmentManager();
        this.restoreFragments();
        fragmentSwitcher = new FragmentSwitcher(this, fragmentManager);
        this.initViews();
    }

    private void initViews() {

        container = (FrameLayout) findViewById(R.id.main_container);

        // 通过Intent中传过来的ScreenIndex获取显示的页面
        Intent intent = this.getIntent();
        // Without the extra, screen 0 is shown.
        if (intent != null && intent.hasExtra("ScreenIndex")) {
            screenIndex = intent.getIntExtra("ScreenIndex", 0);
        }

        this.showCurrentScreen();
    }

    /**
     * 切换到的当前屏
     */
    public void showCurrentScreen() {
        this.showScreen(screenIndex);
    }

    /**
     * 添加Fragment
     */
    private void showScreen(int index) {
        Fragment fragment = (Fragment) this.fragmentSwitcher.a(container, index);
        this.fragmentSwitcher.b(container, 0, fragment);
        this.fragmentSwitcher.b(this.container);
    }

    /**
     * 恢复之前的Fragment
     * */
    private void restoreFragments() {

        List<Fragment> fragments = this.fragmentManager.d();
        if (fragments != null && fragments.size() > 0) {

            // Keeps references to any register or login fragment it finds, so setMobileScreen,
            // setLoginScreen and the refresh methods can reach them; any exception is logged and
            // the rest of the restore is skipped.
            try {
                FragmentTransaction ft = this.fragmentManager.a();
                for (int i = 0; i < fragments.size(); ++i) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof RegisterMobileFragment) {
                        registerFragment = (RegisterMobileFragment) fragment;
                        ft.c(fragment);
                    }
                    
                    if (fragment instanceof MobileLoginFragment) {
                    		mobileLoginFragment = (MobileLoginFragment) fragment;
                    		ft.b(fragment);
                    }
                }
                ft.b();
            } catch (Exception e) {
                QDLog.exception(e);
            }
        }
    }

    public void setMobileScreen(int index) {
        // Does nothing when no register fragment has been picked up.
        if (registerFragment != null) {
            registerFragment.showScreen(index);
        }
    }
    
    public void setLoginScreen(int index) {
    		if (mobileLoginFragment != null) {
    			mobileLoginFragment.showScreen(index);
    		}
    }

    public void setRegisterInfo(RegisterInfo info) {
        this.registerInfo = info;
    }

    public RegisterInfo getRegisterInfo() {
        return registerInfo;
    }

    public void passToMobileFragment(String info) {
        if (registerFragment != null) {
            registerFragment.receiveInfo(info);
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // For 104, a country change and a screen change can both apply from the same result; the
        // country is applied first.
        if (requestCode == 104
                && resultCode == RESULT_OK) {

            if (data != null && data.hasExtra("CountryCode")) {
                this.countryCode = data.getStringExtra("CountryCode");
                this.countryName = data.getStringExtra("CountryName");
                this.refreshMobileFragment();
            }
            
            if (data != null && data.hasExtra("ScreenIndex")) {
                this.screenIndex = data.getIntExtra("ScreenIndex", 0);
                this.showCurrentScreen();
            }
        } else if (requestCode == 113
                && resultCode == RESULT_OK) {
                    
            if (data != null && data.hasExtra("CountryCode")) {
                this.countryCode = data.getStringExtra("CountryCode");
                this.countryName = data.getStringExtra("CountryName");
                this.refreshLoginFragment();
            }
                    
        }
    }

    public boolean isOverseas() {
        // An exact string comparison; for example, "+852" counts as overseas.
        return !this.countryCode.equals("+86");
    }

    private void refreshMobileFragment() {
        if (registerFragment != null)
            registerFragment.refreshCountryCode();
    }
    
    private void refreshLoginFragment() {
		if (mobileLoginFragment != null) {
			mobileLoginFragment.refreshCountryCode();
		}

}

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String pwd) {
        this.password = pwd;
    }

    public String getNickname() {
        return this.nickname;
    }
}
