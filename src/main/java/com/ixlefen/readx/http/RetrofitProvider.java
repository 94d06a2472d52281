/*
 * Supplies the Retrofit instance that RouteRetrofit builds services from for a given base URL.
 */
package com.ixlefen.readx.http;

import retrofit2.Retrofit;

public interface RetrofitProvider {
    Retrofit getRetrofit(String baseUrl);
}
