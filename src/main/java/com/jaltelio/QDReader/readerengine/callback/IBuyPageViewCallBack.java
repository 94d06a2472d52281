/*
 * Declares what a buy page view asks of its host: report purchases, open the buy, charge, login or
 * URL screens, show toasts, and set or cancel the new-user no-balance alarm.
 */
package com.jaltelio.QDReader.readerengine.callback;

public interface IBuyPageViewCallBack extends IPageViewCallBack {
    void buyUnitSuccess();

    void buySuccess(long chapterId);

    void dismissBuy();

    void goToBuy(long chapterId, int fromLast, String bookName);

    void goToCharge(String uri);

    void goToLogin(boolean isFromBuy);

    void showMZT(String selectedMonthlyTicketPrice);

    void showToast(int stringRes, boolean longStr);

    void showToast(String text, boolean longStr);

    void initNewUserNoBalanceAlarm();

    void cancelNewUserNoBalanceAlarmCommon();

    void openUrl(String url);

    void showAutoBuyHelpPop(int isAutoBuy);
}
