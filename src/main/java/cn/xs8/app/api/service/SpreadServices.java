/*
 * Retrofit contract that fetches the promotion slots as a plain JSON array, with no Base error
 * wrapper.
 */
package cn.xs8.app.api.service;

import cn.xs8.app.api.model.Spread;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * 推广位广告
 */
public interface SpreadServices {

    public static final String URL = "http://h8.gamepromo.example/";
    @GET(value="partnergame.htm")
    Call<List<Spread>> getSpreadsInfo();

}
