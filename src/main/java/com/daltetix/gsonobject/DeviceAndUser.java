/*
 * Gson fills these four int fields from JSON keys of the same names; any key absent from the
 * response leaves its field at 0.
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class DeviceAndUser {

    @SerializedName("isNewDevice")
    public int isNewDevice;
    @SerializedName("isNewUser")
    public int isNewUser;
    @SerializedName("showCheckInDialog")
    public int showCheckInDialog;
    @SerializedName("welfareStage")
    public int welfareStage;

}
