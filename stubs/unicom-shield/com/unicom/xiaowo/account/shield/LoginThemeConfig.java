// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. The look of that page, set through the builder.
package com.unicom.xiaowo.account.shield;

import android.graphics.Typeface;

public class LoginThemeConfig {
    private String authBGImgPath = null;
    private int statusBarColor = 0;
    private int navigationBarColor = 0;
    private boolean lightColor = false;
    private int navColor = 0xFFFFFFFF;
    private int authNavHeight = 49;
    private boolean authNavGone = false;
    private boolean authNavTransparent = false;
    private String navText = null;
    private int navTextColor = 0xFF000000;
    private int navTextSize = 17;
    private boolean navTextBold = false;
    private String navTextFont = null;
    private int navWebTextColor = 0;
    private int navWebTextSize = 0;
    private String navReturnImgPath = null;
    private int returnImgWidth = 24;
    private int returnImgHeight = 24;
    private boolean navReturnImgHidden = false;
    private int returnImgOffsetX = 12;
    private String logoImgPath = null;
    private int logoWidthDip = 71;
    private int logoHeightDip = 71;
    private boolean logoHidden = false;
    private int logoOffsetY = 0;
    private int logoOffsetY_B = 0;
    private int logoOffsetX = 0;
    private int numberColor = 0xFF3D424C;
    private int numberSize = 24;
    private int numFieldOffsetY = 0;
    private int numFieldOffsetY_B = 0;
    private int numFieldOffsetX = 0;
    private String switchText = "switch account";
    private int switchColor = 0xFF3973FF;
    private int switchSize = 14;
    private boolean switchAccHidden = false;
    private int switchAccOffsetY = 0;
    private int switchOffsetY_B = 0;
    private int switchOffsetX = 0;
    private String loginImgPath = null;
    private String loginImgPathForUncheck = null;
    private int logBtnWidth = 268;
    private int logBtnHeight = 36;
    private int logBtnOffsetY = 0;
    private int logBtnOffsetY_B = 0;
    private int logBtnOffsetX = 0;
    private String loginButtonText = null;
    private int loginButtonColor = 0xFFFFFFFF;
    private int logBtnTextSize = 15;
    private String loadingImgPath = null;
    private int loadingImgWidth = 0;
    private int loadingImgHeight = 0;
    private int loadingImgOffsetRight = 0;
    private int sloganColor = 0xFFA8A8A8;
    private int sloganSize = 10;
    private int sloganOffsetY = 0;
    private int sloganOffsetY_B = 0;
    private int sloganOffsetX = 0;
    private String unCheckedImgPath = null;
    private String checkedImgPath = null;
    private int privacyCheckBoxWidth = 9;
    private int privacyCheckBoxHeight = 9;
    private String clauseOneName = null;
    private String clauseOneUrl = null;
    private String clauseTwoName = null;
    private String clauseTwoUrl = null;
    private String clauseThreeName = null;
    private String clauseThreeUrl = null;
    private int privacyLayoutWidth = 256;
    private int privacyOffsetY = 0;
    private int privacyOffsetY_B = 0;
    private int privacyOffsetX = 0;
    private int baseClauseColor = 0xFFA8A8A8;
    private int clauseColor = 0xFF3973FF;
    private int privacyClausetextSize = 10;
    private String privacyTextBefore = "";
    private String privacyTextAnd1 = "";
    private String privacyTextAnd2 = "";
    private String privacyTextAfter = "";
    private String privacyUnCheckedToastText = "";
    private int switchWidth = 0;
    private int switchHeight = 0;
    private int privacyCheckBoxRightMargin = 5;
    private int privacyCheckBoxYoffset = 0;
    private boolean privacyState = false;
    private boolean bookTitleMark = true;
    private int privacyTextGravity = android.view.Gravity.LEFT;
    private float lineSpacingExtra = 0f;
    private float lineSpacingMultiplier = 1f;
    private String activityIn = null;
    private String authPageActOut = null;
    private boolean dialogTheme = false;
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    private int dialogX = 0;
    private int dialogY = 0;
    private boolean dialogBottom = false;

    private LoginThemeConfig() {
    }

    public String getAuthBGImgPath() {
        return authBGImgPath;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public boolean isLightColor() {
        return lightColor;
    }

    public int getNavColor() {
        return navColor;
    }

    public int getAuthNavHeight() {
        return authNavHeight;
    }

    public boolean isAuthNavGone() {
        return authNavGone;
    }

    public boolean isAuthNavTransparent() {
        return authNavTransparent;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public String getNavReturnImgPath() {
        return navReturnImgPath;
    }

    public int getReturnImgWidth() {
        return returnImgWidth;
    }

    public int getReturnImgHeight() {
        return returnImgHeight;
    }

    public boolean isNavReturnImgHidden() {
        return navReturnImgHidden;
    }

    public int getReturnImgOffsetX() {
        return returnImgOffsetX;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public int getLogoWidthDip() {
        return logoWidthDip;
    }

    public int getLogoHeightDip() {
        return logoHeightDip;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoOffsetY_B() {
        return logoOffsetY_B;
    }

    public int getLogoOffsetX() {
        return logoOffsetX;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumFieldOffsetY_B() {
        return numFieldOffsetY_B;
    }

    public int getNumFieldOffsetX() {
        return numFieldOffsetX;
    }

    public String getSwitchText() {
        return switchText;
    }

    public int getSwitchColor() {
        return switchColor;
    }

    public int getSwitchSize() {
        return switchSize;
    }

    public boolean isSwitchAccHidden() {
        return switchAccHidden;
    }

    public int getSwitchAccOffsetY() {
        return switchAccOffsetY;
    }

    public int getSwitchOffsetY_B() {
        return switchOffsetY_B;
    }

    public int getSwitchOffsetX() {
        return switchOffsetX;
    }

    public String getLoginImgPath() {
        return loginImgPath;
    }

    public String getLoginImgPathForUncheck() {
        return loginImgPathForUncheck;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnOffsetY_B() {
        return logBtnOffsetY_B;
    }

    public int getLogBtnOffsetX() {
        return logBtnOffsetX;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public int getLoginButtonColor() {
        return loginButtonColor;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public int getSloganColor() {
        return sloganColor;
    }

    public int getSloganSize() {
        return sloganSize;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganOffsetY_B() {
        return sloganOffsetY_B;
    }

    public int getSloganOffsetX() {
        return sloganOffsetX;
    }

    public String getUnCheckedImgPath() {
        return unCheckedImgPath;
    }

    public String getCheckedImgPath() {
        return checkedImgPath;
    }

    public int getPrivacyCheckBoxWidth() {
        return privacyCheckBoxWidth;
    }

    public int getPrivacyCheckBoxHeight() {
        return privacyCheckBoxHeight;
    }

    public String getClauseOneName() {
        return clauseOneName;
    }

    public String getClauseOneUrl() {
        return clauseOneUrl;
    }

    public String getClauseTwoName() {
        return clauseTwoName;
    }

    public String getClauseTwoUrl() {
        return clauseTwoUrl;
    }

    public String getClauseThreeName() {
        return clauseThreeName;
    }

    public String getClauseThreeUrl() {
        return clauseThreeUrl;
    }

    public int getPrivacyLayoutWidth() {
        return privacyLayoutWidth;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetY_B() {
        return privacyOffsetY_B;
    }

    public int getPrivacyOffsetX() {
        return privacyOffsetX;
    }

    public int getBaseClauseColor() {
        return baseClauseColor;
    }

    public int getClauseColor() {
        return clauseColor;
    }

    public int getPrivacyClausetextSize() {
        return privacyClausetextSize;
    }

    public String getPrivacyTextBefore() {
        return privacyTextBefore;
    }

    public String getPrivacyTextAnd1() {
        return privacyTextAnd1;
    }

    public String getPrivacyTextAnd2() {
        return privacyTextAnd2;
    }

    public String getPrivacyTextAfter() {
        return privacyTextAfter;
    }

    public String getPrivacyUnCheckedToastText() {
        return privacyUnCheckedToastText;
    }

    public int getSwitchWidth() {
        return switchWidth;
    }

    public int getSwitchHeight() {
        return switchHeight;
    }

    public int getPrivacyCheckBoxRightMargin() {
        return privacyCheckBoxRightMargin;
    }

    public int getPrivacyCheckBoxYoffset() {
        return privacyCheckBoxYoffset;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public boolean hasBookTitleMark() {
        return bookTitleMark;
    }

    public int getPrivacyTextGravity() {
        return privacyTextGravity;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public String getActivityIn() {
        return activityIn;
    }

    public String getAuthPageActOut() {
        return authPageActOut;
    }

    public boolean isDialogTheme() {
        return dialogTheme;
    }

    public String[] getPrivacyClauses() {
        return new String[]{clauseOneName, clauseOneUrl, clauseTwoName, clauseTwoUrl, clauseThreeName, clauseThreeUrl};
    }

    public Typeface getNavTextTypeface() {
        return typeface(navTextFont, navTextBold);
    }

    public Typeface getSwitchViewTypeface() {
        return Typeface.DEFAULT;
    }

    public Typeface getLogBtnTextViewTypeface() {
        return Typeface.DEFAULT;
    }

    private static Typeface typeface(String family, boolean bold) {
        Typeface base = family == null || family.isEmpty() ? Typeface.DEFAULT : Typeface.create(family, Typeface.NORMAL);
        return bold ? Typeface.create(base, Typeface.BOLD) : base;
    }

    public static class Builder {
        private final LoginThemeConfig config = new LoginThemeConfig();

        public Builder setAuthBGImgPath(String authBGImgPath) {
            config.authBGImgPath = authBGImgPath;
            return this;
        }

        public Builder setStatusBar(int statusBarColor, int navigationBarColor, boolean lightColor) {
            config.statusBarColor = statusBarColor;
            config.navigationBarColor = navigationBarColor;
            config.lightColor = lightColor;
            return this;
        }

        public Builder setAuthNavLayout(int navColor, int authNavHeight, boolean authNavGone, boolean authNavTransparent) {
            config.navColor = navColor;
            config.authNavHeight = authNavHeight;
            config.authNavGone = authNavGone;
            config.authNavTransparent = authNavTransparent;
            return this;
        }

        public Builder setAuthNavTextView(String navText, int navTextColor, int navTextSize, boolean navTextBold, String navTextFont, int navWebTextColor, int navWebTextSize) {
            config.navText = navText;
            config.navTextColor = navTextColor;
            config.navTextSize = navTextSize;
            config.navTextBold = navTextBold;
            config.navTextFont = navTextFont;
            config.navWebTextColor = navWebTextColor;
            config.navWebTextSize = navWebTextSize;
            return this;
        }

        public Builder setAuthNavReturnImgView(String navReturnImgPath, int returnImgWidth, int returnImgHeight, boolean navReturnImgHidden, int returnImgOffsetX) {
            config.navReturnImgPath = navReturnImgPath;
            config.returnImgWidth = returnImgWidth;
            config.returnImgHeight = returnImgHeight;
            config.navReturnImgHidden = navReturnImgHidden;
            config.returnImgOffsetX = returnImgOffsetX;
            return this;
        }

        public Builder setLogoImgView(String logoImgPath, int logoWidthDip, int logoHeightDip, boolean logoHidden, int logoOffsetY, int logoOffsetY_B, int logoOffsetX) {
            config.logoImgPath = logoImgPath;
            config.logoWidthDip = logoWidthDip;
            config.logoHeightDip = logoHeightDip;
            config.logoHidden = logoHidden;
            config.logoOffsetY = logoOffsetY;
            config.logoOffsetY_B = logoOffsetY_B;
            config.logoOffsetX = logoOffsetX;
            return this;
        }

        public Builder setNumberView(int numberColor, int numberSize, int numFieldOffsetY, int numFieldOffsetY_B, int numFieldOffsetX) {
            config.numberColor = numberColor;
            config.numberSize = numberSize;
            config.numFieldOffsetY = numFieldOffsetY;
            config.numFieldOffsetY_B = numFieldOffsetY_B;
            config.numFieldOffsetX = numFieldOffsetX;
            return this;
        }

        public Builder setSwitchView(String switchText, int switchColor, int switchSize, boolean switchAccHidden, int switchAccOffsetY, int switchOffsetY_B, int switchOffsetX) {
            config.switchText = switchText;
            config.switchColor = switchColor;
            config.switchSize = switchSize;
            config.switchAccHidden = switchAccHidden;
            config.switchAccOffsetY = switchAccOffsetY;
            config.switchOffsetY_B = switchOffsetY_B;
            config.switchOffsetX = switchOffsetX;
            return this;
        }

        public Builder setLogBtnLayout(String loginImgPath, String loginImgPathForUncheck, int logBtnWidth, int logBtnHeight, int logBtnOffsetY, int logBtnOffsetY_B, int logBtnOffsetX) {
            config.loginImgPath = loginImgPath;
            config.loginImgPathForUncheck = loginImgPathForUncheck;
            config.logBtnWidth = logBtnWidth;
            config.logBtnHeight = logBtnHeight;
            config.logBtnOffsetY = logBtnOffsetY;
            config.logBtnOffsetY_B = logBtnOffsetY_B;
            config.logBtnOffsetX = logBtnOffsetX;
            return this;
        }

        public Builder setLogBtnTextView(String loginButtonText, int loginButtonColor, int logBtnTextSize) {
            config.loginButtonText = loginButtonText;
            config.loginButtonColor = loginButtonColor;
            config.logBtnTextSize = logBtnTextSize;
            return this;
        }

        public Builder setLogBtnLoadingView(String loadingImgPath, int loadingImgWidth, int loadingImgHeight, int loadingImgOffsetRight) {
            config.loadingImgPath = loadingImgPath;
            config.loadingImgWidth = loadingImgWidth;
            config.loadingImgHeight = loadingImgHeight;
            config.loadingImgOffsetRight = loadingImgOffsetRight;
            return this;
        }

        public Builder setSloganView(int sloganColor, int sloganSize, int sloganOffsetY, int sloganOffsetY_B, int sloganOffsetX) {
            config.sloganColor = sloganColor;
            config.sloganSize = sloganSize;
            config.sloganOffsetY = sloganOffsetY;
            config.sloganOffsetY_B = sloganOffsetY_B;
            config.sloganOffsetX = sloganOffsetX;
            return this;
        }

        public Builder setPrivacyCheckBox(String unCheckedImgPath, String checkedImgPath, int privacyCheckBoxWidth, int privacyCheckBoxHeight) {
            config.unCheckedImgPath = unCheckedImgPath;
            config.checkedImgPath = checkedImgPath;
            config.privacyCheckBoxWidth = privacyCheckBoxWidth;
            config.privacyCheckBoxHeight = privacyCheckBoxHeight;
            return this;
        }

        public Builder setPrivacyClauseText(String clauseOneName, String clauseOneUrl, String clauseTwoName, String clauseTwoUrl, String clauseThreeName, String clauseThreeUrl) {
            config.clauseOneName = clauseOneName;
            config.clauseOneUrl = clauseOneUrl;
            config.clauseTwoName = clauseTwoName;
            config.clauseTwoUrl = clauseTwoUrl;
            config.clauseThreeName = clauseThreeName;
            config.clauseThreeUrl = clauseThreeUrl;
            return this;
        }

        public Builder setPrivacyLayout(int privacyLayoutWidth, int privacyOffsetY, int privacyOffsetY_B, int privacyOffsetX) {
            config.privacyLayoutWidth = privacyLayoutWidth;
            config.privacyOffsetY = privacyOffsetY;
            config.privacyOffsetY_B = privacyOffsetY_B;
            config.privacyOffsetX = privacyOffsetX;
            return this;
        }

        public Builder setPrivacyClauseView(int baseClauseColor, int clauseColor, int privacyClausetextSize) {
            config.baseClauseColor = baseClauseColor;
            config.clauseColor = clauseColor;
            config.privacyClausetextSize = privacyClausetextSize;
            return this;
        }

        public Builder setPrivacyTextView(String privacyTextBefore, String privacyTextAnd1, String privacyTextAnd2, String privacyTextAfter) {
            config.privacyTextBefore = privacyTextBefore;
            config.privacyTextAnd1 = privacyTextAnd1;
            config.privacyTextAnd2 = privacyTextAnd2;
            config.privacyTextAfter = privacyTextAfter;
            return this;
        }

        public Builder setPrivacyUnCheckedToastText(String privacyUnCheckedToastText) {
            config.privacyUnCheckedToastText = privacyUnCheckedToastText;
            return this;
        }

        public Builder setDialogTheme(boolean dialogTheme, int dialogWidth, int dialogHeight, int dialogX, int dialogY,
                boolean dialogBottom) {
            config.dialogTheme = dialogTheme;
            config.dialogWidth = dialogWidth;
            config.dialogHeight = dialogHeight;
            config.dialogX = dialogX;
            config.dialogY = dialogY;
            config.dialogBottom = dialogBottom;
            return this;
        }

        public LoginThemeConfig build() {
            return config;
        }
    }
}
