/*
 * Connects the ad SDK's toast hook to HXToast: both overloads show the text as a short toast and
 * ignore the context and the int argument.
 */
package com.daltetix.ads;

import android.content.Context;

import com.welvitec.framework.widget.HXToast;
import com.ixlefen.cooperate.adsdk.util.AdToast;

public class QRAdToast implements AdToast.AdToastImp {

    @Override
    public void showToast(String toast, int i) {
        HXToast.showShortToast(toast);
    }

    @Override
    public void showToast(Context context, String toast, int i) {
        HXToast.showShortToast(toast);
    }
}
