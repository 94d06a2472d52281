/*
 * Fetches free and VIP chapters from a backend chosen by AppConfig.TAG, flattens each response map
 * into a list, and saves every chapter through HttpInterface as a side effect of emission. VIP
 * fetches first resolve a session: a stored one from DataCenterHelper when recent, otherwise one
 * fetched from the API and stored back. The requests run on subscription, but assembling the VIP
 * chain already reads the stored session.
 */
package cn.xs8.app.data;

import android.content.Context;

import cn.xs8.app.content.JsonData;
import cn.xs8.app.content.Session;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.data.model.Chapter;
import cn.xs8.app.data.model.Wrapper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.reader.util.Hx_SessionHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RestDataStore implements DataStore {
    private Context context;

    public RestDataStore(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<Chapter>> bookFreeChapter(final String bookId, String... chapterIds) {
        return getApiClient().bookFreeChapters(bookId, chapterIds)
                .map(new Func1<Wrapper<Map<String, Chapter>>, List<Chapter>>() {
                    @Override
                    public List<Chapter> call(Wrapper<Map<String, Chapter>> mapWrapper) {
                        // List order follows the HashMap's iteration order, not the order of the
                        // requested ids.
                        Map<String, Chapter> chapterMap = mapWrapper.response;
                        List<Chapter> chapters = new ArrayList<>();
                        chapters.addAll(chapterMap.values());
                        return chapters;
                    }
                }).doOnNext(new Action1<List<Chapter>>() {
                    @Override
                    public void call(List<Chapter> chapters) {
                        for (Chapter c : chapters) {
                            // Each chapter is stored as a one-entry object keyed by its id, the
                            // same shape as the response map; e.g. id "5" gives {"5":{...}}. The
                            // id must parse as an int, and an exception thrown here reaches
                            // subscribers as onError.
                            String json = "{\"" + c.id + "\":" + MapperTransform.transformToString(c) + "}";
                            HttpInterface.saveChapter(bookId, Integer.parseInt(c.id), json);
                        }
                    }
                });
    }

    @Override
    public Observable<List<Chapter>> bookVipChapter(final String userId, final boolean isCache, final String bookId, final String... chapterIds) {
        return getSession().flatMap(new Func1<Session, Observable<Wrapper<Map<String, Chapter>>>>() {
            @Override
            public Observable<Wrapper<Map<String, Chapter>>> call(Session session) {
                // Sends the fixed device type "35" and maps the cache flag to "1" when true and
                // "2" when false.
                return getApiClient().bookVipChapters(userId, "35",
                        session.getSsid(), session.getSskey(), bookId, isCache ? "1" : "2", chapterIds);
            }
        }).map(new Func1<Wrapper<Map<String, Chapter>>, List<Chapter>>() {
            @Override
            public List<Chapter> call(Wrapper<Map<String, Chapter>> mapWrapper) {
                Map<String, Chapter> chapterMap = mapWrapper.response;
                List<Chapter> chapters = new ArrayList<>();
                chapters.addAll(chapterMap.values());
                return chapters;
            }
        }).doOnNext(new Action1<List<Chapter>>() {
            @Override
            public void call(List<Chapter> chapters) {
                for (Chapter c : chapters) {
                    String json = "{\"" + c.id + "\":" + MapperTransform.transformToString(c) + "}";
                    // VIP chapters keep the id as a string and are saved as bytes in the platform
                    // default charset.
                    HttpInterface.saveVipChapter(bookId, c.id, json.getBytes());
                }
            }
        });
    }

    private ApiClient getApiClient() {
        ApiClient apiClient;
        // A new client is built on every call; TAG equal to 16711681 selects
        // WelviTecApiClientImpl, any other value Xs8ApiClientImpl.
        if (AppConfig.TAG == 16711681) {
            apiClient = new WelviTecApiClientImpl();
        }else {
            apiClient = new Xs8ApiClientImpl();
        }
        return apiClient;
    }

    private Observable<Session> getSession() {
        Observable<Session> sessionAnchor;
        if (AppConfig.TAG == 16711681) {
            // Observable.just takes a ready value, so Hx_SessionHelper.getSession() runs now,
            // while the chain is assembled, not on subscribe.
            sessionAnchor = Observable.just(Hx_SessionHelper.getSession());
        }else {
            JsonData.Session session = DataCenterHelper.getSsion(context);
            // reuse the stored session while it is younger than one day
            if (session.getSsid() != 0 && Math.abs(session.getDateline() - new Date().getTime()) < 24 * 60 * 60 * 1000) {
                sessionAnchor = Observable.just(MapperTransform.session(session));
            }else{
                // Only reached when TAG selects Xs8ApiClientImpl, whose session() performs the
                // request; the base default would emit nothing.
                sessionAnchor = getApiClient().session()
                        .map(new Func1<Wrapper<Session>, Session>() {
                            @Override
                            public Session call(Wrapper<Session> sessionWrapper) {
                                if ( sessionWrapper.code == 0) {
                                    return sessionWrapper.response;
                                }
                                return new Session("", "");
                            }
                        })
                        .doOnNext(new Action1<Session>() {
                            @Override
                            public void call(Session session) {
                                // The ssid must parse as an int to be stored; getTimeInMillis
                                // gives epoch milliseconds whatever the locale, matching the Date
                                // comparison above.
                                JsonData.Session s_session = new JsonData.Session(Integer.parseInt(session.getSsid()), session.getSskey());
                                s_session.setDateline(Calendar.getInstance(Locale.CHINA).getTimeInMillis());
                                DataCenterHelper.addSsion(context, s_session);
                            }
                        });
            }
        }
        return sessionAnchor;
    }
}
