/*
 * Per user and per book, records whether two member reminders have been shown, as string flags in
 * QDConfig, and also holds one shared UserInfoBean. A flag is read with a default of "false", so a
 * book that was never marked reads as not reminded. The setters only ever write "true", so nothing
 * in this class clears a flag.
 */
package com.jaltelio.QDReader.component.member;

import com.jaltelio.QDReader.core.config.QDConfig;
import com.daltetix.http.model.subscribtion.UserInfoBean;
import com.daltetix.login.user.QDUserManager;

public class RemindMemberManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final RemindMemberManager ourInstance = new RemindMemberManager();
    private UserInfoBean mUserInfo;

    public static RemindMemberManager getInstance() {
        return ourInstance;
    }

    private RemindMemberManager() {
        mUserInfo = new UserInfoBean();
    }

    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfoBean mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public boolean hasRemindMember(long bookId) {
        // The key joins the prefix, user id and book id with no separator; for example, user 12
        // and book 345 give "member_right_remind12345".
        return Boolean.parseBoolean(QDConfig.getInstance()
                .GetSetting("member_right_remind" + QDUserManager.getInstance().getQDUserId() + bookId, "false"));
    }

    public void setHasRemindMember(long bookId) {
        QDConfig.getInstance().SetSetting("member_right_remind" + QDUserManager.getInstance().getQDUserId() + bookId, "true");
    }

    public boolean getHasRemindTogether(long bookId) {
        return Boolean.parseBoolean(QDConfig.getInstance()
                .GetSetting("member_right_together" + QDUserManager.getInstance().getQDUserId() + bookId, "false"));
    }

    public void setHasRemindTogether(long bookId) {
        QDConfig.getInstance().SetSetting("member_right_together" + QDUserManager.getInstance().getQDUserId() + bookId, "true");
    }
}
