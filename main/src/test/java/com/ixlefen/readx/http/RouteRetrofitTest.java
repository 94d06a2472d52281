/*
 * Builds RouteRetrofit with a provider that makes a plain Retrofit for whatever base URL is asked
 * for. It then checks the final request URLs: methods without @Scope use the default base URL, and
 * a @Scope method uses its own. A second test records every URL the provider is asked for, to
 * check that repeated calls reuse a Retrofit per base URL.
 */
package com.ixlefen.readx.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * Service methods go to the Retrofit of their @Scope base url, or of the default one.
 */
public class RouteRetrofitTest {

    /**
     * Holds one unscoped method and one scoped method so that both routes are used on a single
     * service.
     */
    interface Api {
        @GET("a")
        Call<okhttp3.ResponseBody> plain();

        @Scope(baseUrl = "https://pay.example/")
        @GET("b")
        Call<okhttp3.ResponseBody> scoped();
    }

    interface Other {
        @GET("c")
        Call<okhttp3.ResponseBody> other(@retrofit2.http.Query("id") String id);
    }

    @Test
    public void twoServicesOnOneBaseUrlKeepTheirOwnMethods() {
        // Returns a new Retrofit for every call. The test therefore depends on RouteRetrofit
        // keeping each Retrofit it gets.
        RouteRetrofit routeRetrofit = new RouteRetrofit("https://api.example/", new RetrofitProvider() {
            @Override
            public Retrofit getRetrofit(String baseUrl) {
                return new Retrofit.Builder().baseUrl(baseUrl).build();
            }
        });
        assertEquals("https://api.example/a", routeRetrofit.create(Api.class).plain().request().url().toString());
        // A second service on the same base URL must still resolve its own method and query
        // parameter, and must not be mixed up with the first service.
        assertEquals("https://api.example/c?id=7", routeRetrofit.create(Other.class).other("7").request().url().toString());
    }

    @Test
    public void scopeChoosesTheBaseUrl() {
        final List<String> asked = new ArrayList<>();
        RouteRetrofit routeRetrofit = new RouteRetrofit("https://api.example/", new RetrofitProvider() {
            @Override
            public Retrofit getRetrofit(String baseUrl) {
                // Records each base URL requested, so the count below shows how many Retrofits
                // were built.
                asked.add(baseUrl);
                return new Retrofit.Builder().baseUrl(baseUrl).build();
            }
        });
        Api api = routeRetrofit.create(Api.class);

        assertEquals("https://api.example/a", api.plain().request().url().toString());
        assertEquals("https://pay.example/b", api.scoped().request().url().toString());
        // A repeated call to plain must not ask the provider again. That leaves 2 entries, one for
        // each distinct base URL.
        api.plain();
        assertEquals(2, asked.size());
    }
}
