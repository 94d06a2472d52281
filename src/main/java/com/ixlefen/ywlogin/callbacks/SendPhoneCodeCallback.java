/*
 * Adapter over YWCallBack for sending a phone code: most events get empty bodies, the
 * three-argument onSendPhoneCheckCode drops the area code and forwards to an abstract two-argument
 * form, and doValidate answers image-check requests. Unless handleImageValidateCheck returns true,
 * doValidate builds an ImageVerifyDialog on the stored context, gives it vi, shows it and reports
 * the show to the analytics agent.
 */
package com.ixlefen.ywlogin.callbacks;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.login.imagecode.ImageVerifyDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixlefen.ywlogin.login.ImgValidateInterface;
import com.ixlefen.ywlogin.login.YWCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SendPhoneCodeCallback implements YWCallBack {

    /**
     * Set once in the constructor and read only in doValidate, where it hosts the image
     * verification dialog.
     */
    private final Context mContext;

    public SendPhoneCodeCallback(Context context) {
        mContext = context;
    }

    public void onGetValidateCode(String hidedMail, String valiadte, boolean result) {
    }

    public void onGetPhoneArea(JSONArray area) {
    }

    /**
     * Abstract, so every subclass must implement it; it receives the scene id and phone passed to
     * the three-argument overload.
     */
    public abstract void onSendPhoneCheckCode(String sceneId, String phone);

    /**
     * Drops areaCode, so a call with (s, p, area) reaches onSendPhoneCheckCode(s, p) and the
     * subclass never sees the area code.
     */
    public void onSendPhoneCheckCode(String sceneId, String phone, String areaCode) {
        onSendPhoneCheckCode(sceneId, phone);
    }

    @Override
    public void onSuccess(JSONObject obj) {
    }

    public void onVerifyCodeLogin(String phone, String areaCode) {
    }

    public void onAutoCheckLoginStatus(int ywStatus, String token, JSONObject infoJson) {
    }

    public void onReSendEmail(String email) {
    }

    public void onCheckAccount(boolean hasPhone) {
    }

    @Override
    public void doValidate(ImgValidateInterface vi, String imgUrl, String token) {
        // Show the built-in image validation dialog unless a subclass handles the check itself
        if (!handleImageValidateCheck(vi, imgUrl, token)) {
            // Mode 2 submits the typed code through vi as a second check of this send.
            ImageVerifyDialog dialog = new ImageVerifyDialog(mContext, null, null, token, imgUrl, this);
            dialog.mode = 2;
            dialog.validateCallback = vi;
            dialog.show();
            // Report the shown window to the GrowingIO agent
            boolean tracked = false;
            // The tracked flag lets at most one of the four report calls run, in the order Dialog,
            // TimePickerDialog, PopupMenu, Toast.
            if (VdsAgent.isRightClass("com/ixlefen/ywlogin/verify/a/a", "show", "()V", "android/app/Dialog")) {
                VdsAgent.showDialog((Dialog) dialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/ixlefen/ywlogin/verify/a/a", "show", "()V",
                    "android/app/TimePickerDialog")) {
                VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
                tracked = true;
            }
            if (!tracked
                    && VdsAgent.isRightClass("com/ixlefen/ywlogin/verify/a/a", "show", "()V", "android/widget/PopupMenu")) {
                VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
                tracked = true;
            }
            if (!tracked && VdsAgent.isRightClass("com/ixlefen/ywlogin/verify/a/a", "show", "()V", "android/widget/Toast")) {
                VdsAgent.showToast((Toast) (Object) dialog);
            }
        }
    }

    /**
     * Returns true if the image validation was handled by the subclass.
     */
    protected boolean handleImageValidateCheck(ImgValidateInterface vi, String imgUrl, String token) {
        // Returning false here makes doValidate always show the built-in dialog unless a subclass
        // overrides this and returns true.
        return false;
    }
}
