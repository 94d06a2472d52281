/*
 * Holds the outcome of one HTTP call: a success flag, the raw body or a bitmap, the request URL,
 * cache status and derived JSON.
 */
package app.login.http;

import android.graphics.Bitmap;

import okhttp3.Response;

import org.json.JSONObject;

public class HttpResult2 {
    public boolean success;
    public boolean cached;
    public JSONObject json;
    public Bitmap bitmap;
    public String body;
    public String message;
    public String url;
    public long elapsedTime;

    public long getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Any failure reading the URL from the response is swallowed, leaving url unchanged.
     */
    public void setUrl(Response response) {
        try {
            this.url = response.request().url().toString();
        } catch (Exception e) {
        }
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /**
     * Never returns null: an empty JSONObject stands in when json is unset.
     */
    public JSONObject getJson() {
        return this.json == null ? new JSONObject() : this.json;
    }

    public String getBody() {
        return this.body;
    }

    /**
     * Parses body afresh on each call. A null or non-JSON body returns null and clears success, so
     * isSuccess() is false afterwards.
     */
    public JSONObject toJson() {
        JSONObject jo = null;
        try {
            jo = new JSONObject(this.body);
        } catch (Exception ex) {
            this.success = false;
        }
        return jo;
    }

    public String getMessage() {
        return this.message;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isCached() {
        return this.cached;
    }

    /**
     * True only when the flag is set and there is content. For example, a 200 reply with an empty
     * body gives false, as does a recycled bitmap.
     */
    public boolean isSuccess() {
        boolean success = this.success && ((body != null && body.length() > 0) || (this.bitmap != null && !bitmap.isRecycled()));
        return success;
    }

    /**
     * Only success is kept; code is not stored in any field.
     */
    public HttpResult2(boolean success, int code) {
        this.success = success;
    }

    public HttpResult2(boolean success, String jsonString) {
        this.success = success;
        this.body = jsonString;
    }

    /**
     * cached is true only for the value 1, so the 2 that ResponseHandler passes for network
     * responses gives false. code and elapsed are not stored.
     */
    public HttpResult2(boolean success, int code, int cached, String body, long elapsed) {
        this.success = success;
        this.cached = cached == 1;
        this.body = body;
    }
}
