package com.ixlefen.ywlogin.ui.contract;

import com.ixlefen.ywlogin.ui.activity.BaseActivity;

/** The account login screen (View) and what drives it (Presenter). */
public interface ILoginContract {

    interface View {
        void setPresenter(Presenter presenter);

        void onQDLoginSuccess(boolean runTask);

        void onQDLoginError(String errorInfo);

        void onQDLoginMultiError();

        void onQDLoginDialogStartToShow();

        void onQDLoginDialogDismiss();

        void onQDLoginPublishMessage(String message);

        BaseActivity getActivity();
    }

    interface Presenter {
        void loginByAccount(String userName, String passWord);

        /** The accounts used before on this device, newest first, comma-joined. */
        String getAccounts();

        void loginComplete();

        void detachView();
    }
}
