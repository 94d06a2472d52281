/*
 * Recommend page of the bookshelf, built on the all-books fragment. Its list shows the recommended
 * books stored locally. A pull to refresh fetches the user's recommendations from the server and
 * stores each as a local book. It then asks a Retrofit service for those books' update times and
 * writes them back before reloading the list. refreshFlag and the inherited isRef track whether a
 * success toast is due and whether a refresh is running.
 */
package cn.xs8.app.activity.news.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.api.service.OkHttpUtil;
import cn.xs8.app.Xs8_Application;
import cn.xs8.app.api.service.HxServices;
import cn.xs8.app.api.service.XS8Services;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.BookUpdateTime;
import cn.xs8.app.content.RecommendBean;
import cn.xs8.app.content.RecommendBeanList;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Xs8_News_Bookself_RecommendFrame extends Xs8_News_Bookself_AllFrame {


    /**
     * A null list means "reload from storage", and the page then shows
     * DataCenterHelper.getSplashRecommendBook. A non-null list is shown as given.
     */
    @Override
    public void updataBooks(List<? extends BeanParent> books) {
        if (books == null) {
            books = DataCenterHelper.getSplashRecommendBook(Xs8_Application.getGlobeContext());
        }
        super.updataBooks(books);
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentFlag = false;
    }

    /**
     * Reset on each resume. The first successful sync after a resume shows no success toast; later
     * ones do.
     */
    private boolean refreshFlag = false;


    @Override
    public void onResume() {


        super.onResume();
        refreshFlag = false;
        updataBooks(null);
    }

    /**
     * The two branches differ only in base address and service interface, chosen by AppConfig.TAG.
     * Both send the comma-joined bids and handle the answer the same way.
     */
    private void updateBookTime(String bids) {

        if (AppConfig.TAG == 16711682) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://client.api-one.example/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            XS8Services services = retrofit.create(XS8Services.class);
            Call<BookUpdateTime.Model> call = services.bookUpdateTime(bids);
            call.enqueue(new Callback<BookUpdateTime.Model>() {
                @Override
                public void onResponse(Call<BookUpdateTime.Model> call, Response<BookUpdateTime.Model> response) {

                    BookUpdateTime.Model model = response.body();
                    if (model == null || model.response == null) {
                        return;
                    }
                    // The raw cast reads the response as a map from string keys to BookUpdateTime,
                    // and each entry is written to local storage.
                    Map<String, BookUpdateTime> updates = (Map) model.response;

                    for (Map.Entry<String, BookUpdateTime> entry : updates.entrySet()) {

                        BookUpdateTime value = entry.getValue();
                        int status = 0;
                        // A bookstatus containing "连载" (serialising) gives status 0; any other
                        // text gives 1.
                        if (value.bookstatus.contains("连载")) {
                            status = 0;
                        } else {
                            status = 1;
                        }
                        // Once the fragment is detached, getActivity() returns null, so the write
                        // is skipped at that point.
                        if (isAdded()) {
                            DataCenterHelper.updateBookTime(getActivity(), value.bid, value.dateline, value.texts, status);
                        }
                    }

                    // Reloads the page from storage so the new update times show.
                    updataBooks(null);

                }

                @Override
                public void onFailure(Call<BookUpdateTime.Model> call, Throwable t) {
                }
            });
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://client.api-two.example/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HxServices services = retrofit.create(HxServices.class);
            Call<BookUpdateTime.Model> call = services.bookUpdateTime(bids);
            call.enqueue(new Callback<BookUpdateTime.Model>() {
                @Override
                public void onResponse(Call<BookUpdateTime.Model> call, Response<BookUpdateTime.Model> response) {

                    BookUpdateTime.Model model = response.body();
                    if (model == null || model.response == null) {
                        return;
                    }
                    Map<String, BookUpdateTime> updates = (Map) model.response;

                    for (Map.Entry<String, BookUpdateTime> entry : updates.entrySet()) {

                        BookUpdateTime value = entry.getValue();
                        int status = 0;
                        if (value.bookstatus.contains("连载")) {
                            status = 0;
                        } else {
                            status = 1;
                        }
                        if (isAdded()) {
                            DataCenterHelper.updateBookTime(getActivity(), value.bid, value.dateline, value.texts, status);
                        }
                    }

                    updataBooks(null);

                }

                @Override
                public void onFailure(Call<BookUpdateTime.Model> call, Throwable t) {
                }
            });
        }

    }


    @Override
    public void onRefresh() {

        // isRef blocks a second refresh while one is running. It is set true just before the
        // request and cleared again on the listener's failure paths.
        if (!isRef) {
            // A Handler made here posts to the Looper of the thread calling onRefresh, so the work
            // runs as a later message on that thread rather than inside this call.
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (Network.IsHaveInternet(getActivity())) {

                        isRef = false;
                        mBookListView.stopRefresh();
                        mGridView.stopRefresh();
                        mNoBookText.setVisibility(View.GONE);
                        isRef = true;

                        new HttpInterfaceTask(getActivity(), getUserRecommendListener)
                                .execute(new String[]{
                                        HttpInterface.TASK_USER_RECOMMEND_GET_STATUS,
                                });

                        mGridView.completeRefesh();
                        mBookListView.completeRefesh();

                    } else {
                        // Without a connection the refresh ends at once and only a toast is shown.
                        isRef = false;
                        mBookListView.stopRefresh();
                        mGridView.stopRefresh();
                        ToastUtil.showToast(getActivity(),
                                getString(R.string.toast_please_opennet),
                                Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }

    private boolean firstNoDataFlag = false;
    /**
     * Handles the recommendation response that onRefresh requests, and runs whenever
     * HttpInterfaceTask reports a result.
     */
    protected HttpInterfaceListener getUserRecommendListener =
            new HttpInterfaceListener() {
                @Override
                public void onResult(BeanParent bean) {
                    RecommendBeanList _bsc = (RecommendBeanList) bean;
                    // A missing bean or bean list shows "同步书架失败！" (bookshelf sync failed).
                    if (_bsc == null || _bsc.getBean() == null) {
                        // On this path onLoadEnd is not called; isRef is cleared here.
                        isRef = false;
                        showText("同步书架失败！");
                    } else {

                        if (_bsc.isErr()) {
                            isRef = false;
                            int err_code = _bsc.getErr_code();
                            // Only error code -1 or AppConfig.CODE_TIMEOUT_ONSER shows the timeout
                            // toast; other error codes end the refresh without a message.
                            if (err_code == -1
                                    || err_code == AppConfig.CODE_TIMEOUT_ONSER) {
                                showText("数据请求超时");
                            }

                        } else {
                            StringBuilder builder = new StringBuilder();
                            // Walks the list from last to first: beans with bids 7, 8, 9 give
                            // "9,8,7" once the trailing comma is dropped. Each book is also added
                            // to local storage with the current time.
                            for (int i = _bsc.getBean().size() - 1; i >= 0; --i) {
                                builder.append(((RecommendBean) _bsc.getBean().get(i)).getBid()
                                        + ",");
                                DataCenterHelper.addBookInner(getActivity(), ((RecommendBean) _bsc.getBean().get(i)).getBid(), ((RecommendBean) _bsc.getBean().get(i)).getTitle(), ((RecommendBean) _bsc.getBean().get(i)).getAuthor(), 0L, System.currentTimeMillis());
                            }
                            if (builder.length() > 0) {
                                builder.deleteCharAt(builder.length() - 1);
                            }

                            // Fetches update times for exactly the books just added; an empty
                            // result still sends an empty string.
                            updateBookTime(builder.toString());
                            if (refreshFlag) {
                                showText("同步书架成功！");
                            }
                            refreshFlag = true;


                        }
                        // Called for error results and successful ones alike.
                        onLoadEnd();
                    }


                }
            };
}
