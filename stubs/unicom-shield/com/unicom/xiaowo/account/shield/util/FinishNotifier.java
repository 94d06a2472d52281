// Stand-in for the China Unicom one-tap sign-in SDK (com.unicom.xiaowo.account.shield), which no registry serves
// (its ui.LoginActivity is in the tree). Sign-in service: the operator can't be reached, so every token request
// is refused and its login page is never opened. Lets the SDK close its login page.
package com.unicom.xiaowo.account.shield.util;

public final class FinishNotifier {
    private static final FinishNotifier INSTANCE = new FinishNotifier();
    private FinishListener listener;

    public interface FinishListener {
        void onFinish();
    }

    private FinishNotifier() {
    }

    public static FinishNotifier getInstance() {
        return INSTANCE;
    }

    public void setListener(FinishListener listener) {
        this.listener = listener;
    }

    public void notifyFinish() {
        FinishListener l = listener;
        listener = null;
        if (l != null) {
            l.onFinish();
        }
    }
}
