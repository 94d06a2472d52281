// Stand-in for the GeeTest OneLogin SDK (com.geetest.onelogin), which no registry serves. Sign-in service: told
// when a view that the app added to the login page is clicked.
package com.geetest.onelogin.listener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
