package com.ixlefen.ywlogin.ui.presenter;

import com.ixlefen.ywlogin.ui.contract.ILoginContract;
import com.ixlefen.ywlogin.ui.model.LoginModel;

/**
 * Runs the account login of a login screen through LoginModel and reports the model's outcome to
 * the screen; it registers itself with the screen on creation.
 */
public class LoginPresenter implements ILoginContract.Presenter, LoginModel.ILoginCallBack {
    private ILoginContract.View mView;
    private final LoginModel mModel;

    public LoginPresenter(ILoginContract.View view) {
        mView = view;
        mModel = new LoginModel(view.getActivity());
        mModel.setCallBack(this);
        view.setPresenter(this);
    }

    @Override
    public void loginByAccount(String userName, String passWord) {
        mModel.pwdLogin(userName, passWord);
    }

    @Override
    public String getAccounts() {
        return mModel.getAccounts();
    }

    /** The login is over: the model's next result no longer belongs to it. */
    @Override
    public void loginComplete() {
        mModel.setmLoginType(-1);
    }

    @Override
    public void detachView() {
        mView = null;
        mModel.setCallBack(null);
    }

    @Override
    public void onPublishMessage(String msg) {
        if (mView != null) {
            mView.onQDLoginPublishMessage(msg);
        }
    }

    @Override
    public void onError(String errMsg) {
        if (mView != null) {
            mView.onQDLoginError(errMsg);
        }
    }

    @Override
    public void onSuccess(boolean isLYlogin) {
        if (mView != null) {
            mView.onQDLoginSuccess(isLYlogin);
        }
    }

    @Override
    public void onMultiError() {
        if (mView != null) {
            mView.onQDLoginMultiError();
        }
    }

    @Override
    public void onDialogDismiss() {
        if (mView != null) {
            mView.onQDLoginDialogDismiss();
        }
    }

    @Override
    public void onDialogStartToShow() {
        if (mView != null) {
            mView.onQDLoginDialogStartToShow();
        }
    }
}
