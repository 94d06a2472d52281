/*
 * Forwards get and post calls to an HttpClient, which the constructor sets to an HttpConfig; the
 * public client field lets callers swap it.
 */
package app.login.http;

import android.content.ContentValues;

public class HttpManager {
    public HttpClient client;

    public HttpManager() {
        client = new HttpConfig();
    }

    public HttpResult2 get(String url) {
        return this.client.get(url);
    }
    public HttpResult2 post(String url, ContentValues contentValues) {
        return this.client.post(url, contentValues);
    }
}
