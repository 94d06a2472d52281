/*
 * Base callback whose every method throws a NullPointerException, so subclasses must override each
 * method the tasks call.
 */
package app.login.http;

public class ResultCallback {
    public void onStart() {
        throw null;
    }

    public void onPreExecute() {
        throw null;
    }

    public void onResult(HttpResult2 result) {
        throw null;
    }

    public void onSuccess(HttpResult2 result) {
        throw null;
    }

    public void onFailure(HttpResult2 result) {
        throw null;
    }
}
