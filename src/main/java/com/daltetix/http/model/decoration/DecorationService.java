/*
 * Retrofit interface with a single POST that sends a DecorationUseRequestBody as its body; the
 * response data is left untyped as Object.
 */
package com.daltetix.http.model.decoration;

import com.daltetix.http.model.HttpResult;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DecorationService {

    /**
     * 对装扮的操作
     * @param body
     */
    @POST("api/v1/decoration/use")
    Flowable<HttpResult<Object>> use(@Body DecorationUseRequestBody body);


}
