/*
 * Retrofit declarations for two streamed GET downloads from an absolute URL, each emitting the raw
 * ResponseBody through an Observable.
 */
package com.daltetix.http.model.upgrade;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadFileService {
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> downloadApkFile(@Url String url);
}
