/*
 * Implements the chapter calls for the backend that RestDataStore picks when AppConfig.TAG matches
 * its constant: free chapters by GET on a URL built from UrlsUtil.URL_NOVEL, VIP chapters by a
 * signed POST. Both read err_code first and parse the whole body as chapters only when it is zero,
 * otherwise as an error wrapper. Session calls fall back to the base class's empty stream.
 */
package cn.xs8.app.data;

import cn.xs8.app.data.model.Chapter;
import cn.xs8.app.data.model.Wrapper;
import cn.xs8.app.reader.util.UrlsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func0;

public class WelviTecApiClientImpl extends AbstractApiClient{

    @Override
    public Observable<Wrapper<Map<String, Chapter>>> bookFreeChapters(final String bookId, final String... chapterIds) {
        return createObservable(new Func0<Wrapper<Map<String, Chapter>>>() {
            @Override
            public Wrapper<Map<String, Chapter>> call() {
                Wrapper<Map<String, Chapter>> dataSet = null;
                // Expects at least one chapter id, since the trailing comma is trimmed: book "12"
                // with ids "3","4" gives URL_NOVEL +
                // /AndroidClient140401/book_chapter_get/12_3,4.json.
                StringBuilder url = new StringBuilder(UrlsUtil.URL_NOVEL);
                url.append("/AndroidClient140401/book_chapter_get/").append(bookId).append("_");
                for (String tid : chapterIds) {
                    url.append(tid).append(",");
                }
                url.deleteCharAt(url.length() - 1);
                url.append(".json");
                try {
                    String json = ApiConnection.get(url.toString());
                    // A reply without an integer err_code throws JSONException; that and
                    // IOException leave dataSet null, which createObservable reports as an
                    // IOException.
                    int error = new JSONObject(json).getInt("err_code");
                    if (error == 0) {
                        dataSet = MapperTransform.transformChapter(json);
                    }else {
                        // Error replies are parsed as Wrapper<String> and wrapped, so the stream's
                        // item type still matches.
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
    public Observable<Wrapper<Map<String, Chapter>>> bookVipChapters(String userId, String deviceType, String ssid,
                                                                     String sskey, String bookId, String isCache,
                                                                     String... chapterIds) {
        Map<String, String> params = new HashMap<>();
        StringBuilder tids = new StringBuilder();
        for (String tid : chapterIds) {
            tids.append(tid).append(",");
        }
        // The guard leaves tids empty when no ids are given, instead of failing on the delete.
        if (tids.length() > 0) {
            tids.deleteCharAt(tids.length() - 1);
        }
        params.put("method", "book.chapter.get.vip");
        params.put("uid", userId);
        params.put("type", deviceType);
        params.put("download", isCache);
        params.put("bid", bookId);
        params.put("ssid", ssid);
        params.put("tids", tids.toString());
        // The body is built and signed when this method is called, before any subscription, and
        // every subscriber posts that same body.
        final RequestBody body = generatorSignParams(params, sskey);
        return createObservable(new Func0<Wrapper<Map<String, Chapter>>>() {
            @Override
            public Wrapper<Map<String, Chapter>> call() {
                Wrapper<Map<String, Chapter>> dataSet = null;
                try {
                    String json = ApiConnection.post("http://vip.reader-vip.example/api/androidclient/androidclient_chapbyaids.aspx", body);
                    int error = new JSONObject(json).getInt("err_code");
                    if (error == 0) {
                        dataSet = MapperTransform.transformChapter(json);
                    }else {
                        dataSet = new Wrapper<>(MapperTransform.transformError(json));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return dataSet;
            }
        });
    }
}
