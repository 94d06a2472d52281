/*
 * Reports whether the user is logged in, and when not, doAction opens the quick login screen with
 * the stored context.
 */
package com.daltetix.login;

import android.content.Context;

import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.sososeen09.actioncall.Checker;

public class LoginChecker  implements Checker{
    private final Context mContext;
    public LoginChecker(Context context) {
        mContext = context;
    }

    @Override
    public boolean check() {
        if (QDUserManager.getInstance().isLogin()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void doAction() {
        Navigator.quickLogin(mContext,0);
    }
}
