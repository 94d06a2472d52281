// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. Told the JSON answer of a request.
package com.unicom.xiaowo.account.shield;

public interface ResultListener {
    void onResult(String result);
}
