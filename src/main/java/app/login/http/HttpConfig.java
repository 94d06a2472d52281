package app.login.http;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;

import app.login.core.AppLogger;

import com.ixlefen.ywlogin.login.YWLoginManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The HTTP side of the login library: one shared OkHttp client, the main-thread handler the tasks
 * post their callbacks to, and the default headers. As an HttpClient it runs a task on the calling
 * thread and returns its result.
 */
public class HttpConfig implements HttpClient {
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A task whose undelivered callbacks can be dropped. */
    public interface Cancelable {
        void cancel();
    }

    public static void applyHeaders(Request.Builder builder) {
        builder.header("Referer", YWLoginManager.REFERER);
        builder.header("Accept", "application/json");
    }

    /** Told by a task whose result found no callback left to take it. */
    public static void notifyFinished(Cancelable task) {
        AppLogger.log("finished without callback: " + task);
    }

    @Override
    public HttpResult2 get(String url) {
        return new GetTask2(url).fetch(url);
    }

    @Override
    public HttpResult2 post(String url, ContentValues values) {
        PostTask2 task = new PostTask2();
        task.url = url;
        task.values = values;
        return task.post(url, values);
    }
}
