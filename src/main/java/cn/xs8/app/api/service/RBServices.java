/*
 * Retrofit contract for the completed-works list and the notice, with a base URL constant for each
 * host. Both listBooks overloads hit the same path; the paged one adds page and per_page query
 * parameters and the other sends none.
 */
package cn.xs8.app.api.service;

import cn.xs8.app.api.model.FinishBook;
import cn.xs8.app.api.model.NotifyBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RBServices {

    public static final int CAPACITY = 10;

    //地址
    public static final String url = "http://pad.novelsite.example/";

    //完结
    @GET(value="aspxnovellist/androidclient/AndroidListAllWork.aspx")
    Call<FinishBook.FinishModel> listBooks();

    //完结类目
    @GET(value="aspxnovellist/androidclient/AndroidListAllWork.aspx")
    Call<FinishBook.FinishModel> listBooks(@Query("page") int page, @Query("per_page") int per_page);

    public static final String notifyUrl = "http://androidclient.api.novelsite.example/";

    /**
     * Parses into NotifyModel, the same wrapper that XS8Services.getNotifyaction uses.
     */
    @GET("htm/clientnotice.htm")
    Call<NotifyBean.NotifyModel> getNotifyaction();
}
