package com.ixlefen.ywlogin.ui.teenager;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the teenager-mode pages show and send, passed from page to page. teenagerStatus is the mode
 * (0 off, 1 on, 2 under appeal) or a password step (20/21 set, 22 close, 23 check before a
 * change, 24/25 new password); -1 when unknown.
 */
public class TeenagerConfig implements Parcelable {
    public int teenagerStatus = -1;
    public boolean immersiveStatusBar;
    public boolean darkMode;
    /** Set when the pages were opened only to close the mode (TeenagerHelper.closePasswordMode). */
    public boolean closePasswordMode;
    public String themeNormalColor;
    public String disableColor;
    public String teenagerOpenedDesc;
    public String teenagerUnopenedDesc;
    public String teenagerAppealDesc;
    /** The password typed in the step before a confirm step. */
    public String passwordCache;
    /** From the password check before a change; sent with the new password. */
    public String sessionKey;
    private String ywGuid;
    private String ywKey;

    public TeenagerConfig() {
    }

    /**
     * Keys: ywguid, ywkey, teenagerStatus, darkMode, immersiveStatusBar, themeNormalColor,
     * disableColor, teenagerOpenedDesc, teenagerUnopenedDesc, teenagerAppealDesc.
     */
    public TeenagerConfig(ContentValues values) {
        if (values == null) {
            return;
        }
        ywGuid = values.getAsString("ywguid");
        ywKey = values.getAsString("ywkey");
        Integer status = values.getAsInteger("teenagerStatus");
        teenagerStatus = status == null ? -1 : status;
        darkMode = Boolean.TRUE.equals(values.getAsBoolean("darkMode"));
        immersiveStatusBar = Boolean.TRUE.equals(values.getAsBoolean("immersiveStatusBar"));
        themeNormalColor = values.getAsString("themeNormalColor");
        disableColor = values.getAsString("disableColor");
        teenagerOpenedDesc = values.getAsString("teenagerOpenedDesc");
        teenagerUnopenedDesc = values.getAsString("teenagerUnopenedDesc");
        teenagerAppealDesc = values.getAsString("teenagerAppealDesc");
    }

    protected TeenagerConfig(Parcel in) {
        teenagerStatus = in.readInt();
        immersiveStatusBar = in.readInt() == 1;
        darkMode = in.readInt() == 1;
        closePasswordMode = in.readInt() == 1;
        themeNormalColor = in.readString();
        disableColor = in.readString();
        teenagerOpenedDesc = in.readString();
        teenagerUnopenedDesc = in.readString();
        teenagerAppealDesc = in.readString();
        passwordCache = in.readString();
        sessionKey = in.readString();
        ywGuid = in.readString();
        ywKey = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(teenagerStatus);
        dest.writeInt(immersiveStatusBar ? 1 : 0);
        dest.writeInt(darkMode ? 1 : 0);
        dest.writeInt(closePasswordMode ? 1 : 0);
        dest.writeString(themeNormalColor);
        dest.writeString(disableColor);
        dest.writeString(teenagerOpenedDesc);
        dest.writeString(teenagerUnopenedDesc);
        dest.writeString(teenagerAppealDesc);
        dest.writeString(passwordCache);
        dest.writeString(sessionKey);
        dest.writeString(ywGuid);
        dest.writeString(ywKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeenagerConfig> CREATOR = new Creator<TeenagerConfig>() {
        @Override
        public TeenagerConfig createFromParcel(Parcel in) {
            return new TeenagerConfig(in);
        }

        @Override
        public TeenagerConfig[] newArray(int size) {
            return new TeenagerConfig[size];
        }
    };

    public String getYwGuid() {
        return ywGuid;
    }

    public String getYwKey() {
        return ywKey;
    }

    /** True when teenagerStatus is a mode (0, 1 or 2) rather than a password step. */
    public boolean isTeenagerStatus() {
        return teenagerStatus >= 0 && teenagerStatus <= 2;
    }

    /** Moves this config to the next page's status, with the password typed for it (or null). */
    public TeenagerConfig resetTeenagerStatus(int status, String password) {
        teenagerStatus = status;
        passwordCache = password;
        return this;
    }

    public static boolean isClosePasswordMode(TeenagerConfig config) {
        return config != null && config.closePasswordMode;
    }
}
