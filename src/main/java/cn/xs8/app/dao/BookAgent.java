/*
 * Records book reads and uploads the totals at most once per day. onRead adds one to a book's
 * count through a short-lived AgentDao. send compares the time saved in the AGENT_TIME preferences
 * with today. The first call ever only saves the time. Later calls, when the saved time falls on
 * an earlier day, post every count as JSON and then clear the table and save a new time once a
 * response arrives.
 */
package cn.xs8.app.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import cn.xs8.app.content.ClickAgent;
import cn.xs8.app.data.ApiConnection;
import cn.xs8.app.log.Xs8_Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BookAgent {

    private static final String NAME = "AGENT_TIME";

    public static void onRead(Context context,String bid){
        AgentDao dao = new AgentDao(context);
        dao.updateOrInsert(bid);
        dao.close();
    }

    /**
     * Uses "2" as app and "book" as type.
     */
    public static void send(Context context,String project){
        send(context,"2",project,"book");
    }

    public static void send(Context context,String app,String project,String type){
        final SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // -1 means no time has ever been saved, so the first call only saves one.
        final long time = preferences.getLong("time", -1L);
        // Example: a time saved yesterday leads to an upload, while a time saved today leads to
        // the else branch, which moves the saved time to now.
        if (time != -1L && !DateUtils.isToday(time)){

            // This dao is closed in the callback, not here, because the asynchronous request still
            // uses it.
            final AgentDao dao = new AgentDao(context);
            List<ClickAgent> query = dao.query();
            Gson gson = new Gson();
            Map<String,String> body=new HashMap<>();
            body.put("app",app);
            body.put("project",project);
            body.put("type",type);
            // The list is turned into a JSON string and put in as the value of data, so it ends up
            // as a string nested inside the outer JSON body.
            body.put("data",gson.toJson(query));
            Request request = new Request.Builder()
                    .url("http://client.api.reader.example/android/rest?method=store_v2.tj")
                    .post(RequestBody.create(MediaType.parse("application/json"), gson.toJson(body)))
                    .build();
            Xs8_Log.log_v(new BookAgent(),"---> 发送统计数据："+gson.toJson(body));
            final OkHttpClient client = ApiConnection.obtain();
            // enqueue returns at once, so send finishes before the request does.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // On failure the rows and the old time are kept, so the next call on a later
                    // day sends again.
                    dao.close();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Xs8_Log.log_v(new BookAgent(),"<--- 接收统计数据发送结果："+response.body().string());
                    // This runs for every completed HTTP exchange, whatever the status code. The
                    // rows are deleted and then the day is saved.
                    dao.reset(true);
                    preferences.edit().putLong("time", Calendar.getInstance(Locale.CHINA).getTimeInMillis()).commit();
                    dao.close();
                }
            });
        }else {
            // This also runs on the first call, which saves the time that later calls compare
            // against.
            preferences.edit().putLong("time", Calendar.getInstance(Locale.CHINA).getTimeInMillis()).commit();
        }
    }
}
