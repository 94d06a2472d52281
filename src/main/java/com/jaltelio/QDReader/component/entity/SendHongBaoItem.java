/*
 * Copies six capitalized keys from a JSON object into private fields and exposes every field
 * through a getter and setter pair. TargetType and AddHongBaoHelpActionUrl are not read from JSON,
 * so they stay 0 and null unless their setters are called.
 */
package com.jaltelio.QDReader.component.entity;

import org.json.JSONObject;

public class SendHongBaoItem {
    private String ActionUrl;
    private String AddHongBaoHelpActionUrl;
    private String BtnText;
    private String GiftMsg;
    private String Message;
    private int Result;
    private int TargetType;
    private String Title;

    /**
     * Missing string keys become "" through optString, and a missing Result becomes 0.
     */
    public SendHongBaoItem(JSONObject obj){
        setTitle(obj.optString("Title"));
        setMessage(obj.optString("Message"));
        setBtnText(obj.optString("BtnText"));
        setActionUrl(obj.optString("ActionUrl"));
        setGiftMsg(obj.optString("GiftMsg"));
        setResult(obj.optInt("Result"));
    }

    public void setTitle(String title){
        Title = title;
    }

    public void setGiftMsg(String giftMsg){
        GiftMsg = giftMsg;
    }

    public void setBtnText(String btnText){
        BtnText = btnText;
    }

    public void setActionUrl(String actionUrl){
        ActionUrl = actionUrl;
    }

    /**
     * Setting TargetType is the only way it gets a value, since the constructor does not touch it.
     */
    public void setTargetType(int targetType){
        TargetType = targetType;
    }

    /**
     * Like TargetType, this field is set only through its setter.
     */
    public void setAddHongBaoHelpActionUrl(String addHongBaoHelpActionUrl){
        AddHongBaoHelpActionUrl = addHongBaoHelpActionUrl;
    }

    public void setResult(int result){
        Result = result;
    }

    public void setMessage(String message){
        Message = message;
    }


    public String getTitle(){
        return Title;
    }

    public String getGiftMsg(){
        return GiftMsg;
    }

    public String getBtnText(){
        return BtnText;
    }

    public String getActionUrl(){
        return ActionUrl;
    }

    public int getTargetType(){
        return TargetType;
    }

    public String getAddHongBaoHelpActionUrl(){
        return AddHongBaoHelpActionUrl;
    }

    public int getResult(){
        return Result;
    }

    public String getMessage(){
        return Message;
    }
}
