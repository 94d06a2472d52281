/*
 * Contract for blocking GET and form POST calls that each return an HttpResult2.
 */
package app.login.http;

import android.content.ContentValues;

public interface HttpClient {

    HttpResult2 get(String url);

    HttpResult2 post(String url, ContentValues values);
}
