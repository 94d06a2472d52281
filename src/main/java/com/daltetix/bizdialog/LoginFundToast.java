/*
 * Shows server-supplied toast messages to a logged-in user, at most once per day for each user and
 * type. executeTask runs when called and also from the back-to-foreground listener that the
 * singleton's constructor registers. It skips the request if the user is logged out or today's
 * all-done flag is set. Otherwise it toasts the items of each type not yet shown today, stores
 * today's date for those types, and sets the all-done flag once every returned type is stored.
 * Dates are kept in Hawk and compared as strings from DateTimeUtil.getCurrentDate.
 */
package com.daltetix.bizdialog;

import com.welvitec.framework.widget.HXToast;
import com.orhanobut.hawk.Hawk;
import com.daltetix.http.model.ReadxSubscriber;
import com.daltetix.http.model.RetrofitManager;
import com.daltetix.http.model.home.HomeService;
import com.daltetix.http.model.home.LoginFundBean;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.DateTimeUtil;
import com.ixlefen.readx.floatwindow.ActivityManager;

import java.util.ArrayList;
import java.util.List;

public class LoginFundToast {

    /**
     * result(true) means at least one toast item was shown.
     */
    public interface LoginFundCallback {

        /**
         * results
         */
        void result(boolean hasShow);
    }

    /**
     * Created eagerly, so the foreground listener is registered as soon as the class is
     * initialized.
     */
    private static LoginFundToast instance = new LoginFundToast();
    /**
     * Prefix for the per-type date keys, which are built as prefix, user id, "_type_" and the
     * type.
     */
    private static String SHOW_TYPES_KEY = "com.welvitec.app.login.fund.type";


    private LoginFundToast() {
        ActivityManager.addBack2foregroundListener(() -> executeTask());
    }

    /**
     * Returns the date last stored for this user and type, or the default if none was ever stored.
     */
    private String getShowTypeDate(int type) {
        String dateKey = SHOW_TYPES_KEY + QDUserManager.getInstance().getQDUserId() + "_type_" + type;
        return Hawk.get(dateKey, "");
    }

    private void saveTodayTypes(int type) {
        String key = SHOW_TYPES_KEY + QDUserManager.getInstance().getQDUserId() + "_type_" + type;
        Hawk.put(key, DateTimeUtil.getCurrentDate());
    }

    public void executeTask() {
        executeTask(null);
    }

    /**
     * The callback runs at most once per call. If the request never reaches onSuccess, nothing
     * here calls it.
     */
    public void executeTask(final LoginFundCallback callback) {
        if (!QDUserManager.getInstance().isLogin()) {
            sendCallback(callback, false);
            return;
        }

        //展示过
        if (isShowedToday()) {
            sendCallback(callback, false);
            return;
        }

        RetrofitManager.getInstance()
                .getService(HomeService.class)
                .getLoginFundInfo()
                .subscribe(new ReadxSubscriber<LoginFundBean>() {
                    @Override
                    protected void onSuccess(LoginFundBean bean) {
                        // A null types array ends the request with a false callback. An empty array
                        // marks the whole day as done, also with a false callback.
                        if (bean.types != null) {
                            if (bean.types.length == 0) {
                                //直接标记为已经展示
                                Hawk.put("login_fund_showed_date" + QDUserManager.getInstance().getQDUserId(), DateTimeUtil.getCurrentDate());
                                sendCallback(callback, false);
                                return;
                            }
                            List<HXToast.ToastItemModel> itemList = new ArrayList<>();
                            // Types already stored for today are skipped. Because each date is
                            // saved inside the loop, a type repeated in bean.types is skipped the
                            // second time. Every item whose type matches is added, and a type with
                            // no matching item is not stored.
                            for (int type : bean.types) {
                                if (!getShowTypeDate(type).equals(DateTimeUtil.getCurrentDate())) {
                                    if (bean.items != null && bean.items.size() > 0) {
                                        for (LoginFundBean.LoginFundToastBean item : bean.items) {
                                            if (type == item.type) {
                                                itemList.add(new HXToast.ToastItemModel(item.icon, item.msg));
                                                saveTodayTypes(item.type);
                                            }
                                        }

                                    }
                                }
                            }

                            // Called even when itemList is empty.
                            HXToast.showShortToast(itemList);
                            if (itemList.size() > 0) {
                                sendCallback(callback, true);
                            } else {
                                sendCallback(callback, false);
                            }


                            // Example: for types [1,2] with items only for type 1, the toast shows
                            // type 1 and stores it. Type 2 stays unstored, so allShowed is false
                            // and the next foreground sends a new request that skips type 1.
                            boolean allShowed = true;
                            for (int type : bean.types) {
                                if (!getShowTypeDate(type).equals(DateTimeUtil.getCurrentDate())) {
                                    allShowed = false;
                                }
                            }

                            if (allShowed) {
                                Hawk.put("login_fund_showed_date" + QDUserManager.getInstance().getQDUserId(), DateTimeUtil.getCurrentDate());
                            }
                        } else {
                            sendCallback(callback, false);
                        }
                    }
                });
    }

    public static LoginFundToast getInstance() {
        return instance;
    }

    private void sendCallback(LoginFundCallback callback, boolean hasShow) {
        if (callback != null) {
            callback.result(hasShow);
        }
    }

    /**
     * True when this user's all-done flag holds today's date.
     */
    private static boolean isShowedToday() {
        return DateTimeUtil.getCurrentDate().equals(Hawk.get("login_fund_showed_date" + QDUserManager.getInstance().getQDUserId(), ""));
    }

}
