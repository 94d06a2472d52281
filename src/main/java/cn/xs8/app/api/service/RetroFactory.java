/*
 * Builds a Retrofit proxy for a service interface against a given base URL, using the OkHttp
 * client from OkHttpUtil and Gson for JSON.
 */
package cn.xs8.app.api.service;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroFactory {

    /*
     * Utility implement of Retrofit.
     */
    public static <T> T getRetrofitService(final Class<T> service,final String url) {

             // A new Retrofit instance is built on every call. A base URL that has a path must end
             // in a slash, or baseUrl throws.
             Retrofit retrofit = new Retrofit.Builder()
                     .baseUrl(url).client(OkHttpUtil.setCache())
                     .addConverterFactory(GsonConverterFactory.create())
                     .build();

             return retrofit.create(service);
    }
    
}
