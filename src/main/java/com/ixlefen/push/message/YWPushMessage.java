/*
 * Holds one received push message as plain fields with getters and setters. convert2JSONObject
 * turns it into a JSONObject, writing the enum fields by constant name, and toString builds its
 * text from that object.
 */
package com.ixlefen.push.message;

import org.json.JSONException;
import org.json.JSONObject;

/** One message from the push service, as the host app receives it. */
public class YWPushMessage {
    private String id;
    private String title;
    private String message;
    private String url;
    private String extra;
    private YWPushMessageType type;
    private YWPushServerType serverType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public YWPushMessageType getType() { return type; }
    public void setType(YWPushMessageType type) { this.type = type; }
    public YWPushServerType getServerType() { return serverType; }
    public void setServerType(YWPushServerType serverType) { this.serverType = serverType; }

    /** The message's fields as JSON; unset fields are left out. */
    public static JSONObject convert2JSONObject(YWPushMessage msg) {
        JSONObject json = new JSONObject();
        // A null message gives an empty object rather than null, so callers can always read or
        // print the result.
        if (msg == null) {
            return json;
        }
        try {
            json.putOpt("id", msg.id);
            json.putOpt("title", msg.title);
            json.putOpt("message", msg.message);
            json.putOpt("url", msg.url);
            json.putOpt("extra", msg.extra);
            // Enums are written with name(), e.g. PassThrough becomes "PassThrough", so the text
            // matches the constant and valueOf can read it back.
            json.putOpt("type", msg.type == null ? null : msg.type.name());
            json.putOpt("serverType", msg.serverType == null ? null : msg.serverType.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // The JSON text is appended right after the class name. Example: a message with only id
        // "7" prints YWPushMessage{"id":"7"}.
        return "YWPushMessage" + convert2JSONObject(this);
    }
}
