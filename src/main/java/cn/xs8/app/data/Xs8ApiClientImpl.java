/*
 * Implements the chapter and session calls for the default backend: free chapters by GET with
 * query parameters, VIP chapters by a POST signed with the session key, and sessions by a plain
 * GET. Each request runs inside createObservable, so it starts on subscription, and a caught IO or
 * JSON failure becomes a null wrapper that surfaces as an IOException.
 */
package cn.xs8.app.data;

import cn.xs8.app.content.Session;
import cn.xs8.app.data.model.Chapter;
import cn.xs8.app.data.model.Wrapper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func0;

public class Xs8ApiClientImpl extends AbstractApiClient {

    @Override
    public Observable<Wrapper<Map<String, Chapter>>> bookFreeChapters(final String bookId, final String... chapterIds) {
        return createObservable(new Func0<Wrapper<Map<String, Chapter>>>() {
            @Override
            public Wrapper<Map<String, Chapter>> call() {
                StringBuilder url = new StringBuilder();
                // For book "12" and ids "3","4" this builds
                // rest?method=book.chapter.get&bid=12&tids=3,4; at least one id is expected, since
                // the deletion below strips the comma after the last one.
                url.append("http://client.api.reader.example/android/rest?").append("method=").append("book.chapter.get").append("&bid=")
                        .append(bookId + "&").append("tids=");
                for (String tid : chapterIds) {
                    url.append(tid).append(",");
                }
                url.deleteCharAt(url.length() - 1);
                try {
                    String json = ApiConnection.get(url.toString());
                    int error = new JSONObject(json).getInt("err_code");
                    // Only err_code 0 is parsed as a chapter map; any other value is parsed as an
                    // error wrapper, whose code createObservable then checks.
                    return error == 0 ? MapperTransform.transformChapter(json) : new Wrapper<>(MapperTransform.transformError(json));

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached only after a caught exception; the null becomes an IOException
                // downstream.
                return null;
            }
        });
    }

    @Override
    public Observable<Wrapper<Map<String, Chapter>>> bookVipChapters(String userId, String deviceType, String ssid,
                                                                     String sskey, String bookId, String isCache,
                                                                     String... chapterIds) {
        Map<String, String> params = new HashMap<>();
        StringBuilder tids = new StringBuilder();
        for (String tid : chapterIds) {
            tids.append(tid).append(",");
        }
        if (tids.length() > 0) {
            tids.deleteCharAt(tids.length() - 1);
        }
        // Same parameters as the other VIP client except the method name, which uses an
        // underscore; the sign covers every parameter in sorted order, so renaming a key changes
        // the signature.
        params.put("method", "book.chapter.get_vip");
        params.put("uid", userId);
        params.put("type", deviceType);
        params.put("download", isCache);
        params.put("bid", bookId);
        params.put("ssid", ssid);
        params.put("tids", tids.toString());
        // Signed once at call time with sskey, which is not a form field itself; only ssid travels
        // in the form.
        final RequestBody body = generatorSignParams(params, sskey);
        return createObservable(new Func0<Wrapper<Map<String, Chapter>>>() {
            @Override
            public Wrapper<Map<String, Chapter>> call() {
                Wrapper<Map<String, Chapter>> dataSet = null;
                try {
                    String json = ApiConnection.post("http://client.api.reader.example/android/rest", body);
                    int error = new JSONObject(json).getInt("err_code");
                    if (error == 0) {
                        dataSet = MapperTransform.transformChapter(json);
                    } else {
                        dataSet = new Wrapper<>(MapperTransform.transformError(json));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return dataSet;
            }
        });
    }

    @Override
    public Observable<Wrapper<Session>> session() {
        return createObservable(new Func0<Wrapper<Session>>() {
            @Override
            public Wrapper<Session> call() {
                Wrapper<Session> dataSet = null;
                try {
                    String json = ApiConnection.get("http://client.api.reader.example/android/rest?method=session.get");
                    // The reply is not checked for err_code here; getSession reads the wrapper's
                    // code and falls back to an empty session. An IOException leaves null, which
                    // becomes an IOException error.
                    dataSet = MapperTransform.session(json);
                }catch (IOException ignored){}
                return dataSet;
            }
        });
    }
}
