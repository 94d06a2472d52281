/*
 * Runs the last splash page, where the user picks up to three recommendation categories, then
 * stores their books and moves on to MainTabActivity. onViewCreated wires the views, preselects
 * category 1 in the shared addList and requests the category list from one of two services chosen
 * by AppConfig.TAG. If that request fails, the list is read from a bundled JSON asset instead;
 * updateText then labels and reveals up to six buttons. The start and skip buttons both call
 * addBookToDb, which writes the chosen books through DataCenterHelper and passes their ids to
 * saveBookUpdateTime, whose response records each book's time and status.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.api.service.OkHttpUtil;
import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.ui.CheckableLinearLayout;
import cn.xs8.app.api.model.FirstRecommend;
import cn.xs8.app.api.service.HxServices;
import cn.xs8.app.api.service.XS8Services;
import cn.xs8.app.content.BookUpdateTime;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.FileAccess;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.WindowUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashEndFragment extends Fragment {
    /**
     * Static list of the selected category numbers as strings "1" to "4". It is shared across
     * instances, seeded with "1" in onViewCreated and emptied in onDestroyView, and its size caps
     * the selection at three.
     */
    public static List<String> addList = new ArrayList<String>();
    CheckableLinearLayout mSplashBtn1;
    CheckableLinearLayout mSplashBtn2;
    CheckableLinearLayout mSplashBtn3;
    CheckableLinearLayout mSplashBtn4;
    CheckableLinearLayout mSplashBtn5;
    CheckableLinearLayout mSplashBtn6;
    /**
     * Message 1 opens MainTabActivity and finishes the host activity; because it is posted, it
     * runs after the start click returns, after the books are stored and savaLatestEnter has run.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                getActivity().finish();
            }
        }
    };
    TextView mSplashText1;
    TextView mSplashText2;
    TextView mSplashText3;
    TextView mSplashText4;
    TextView mSplashText5;
    TextView mSplashText6;
    private Gson mGson;
    /**
     * Holds the categories in server or asset order; index i backs button i+1 and selection number
     * i+1.
     */
    private List<FirstRecommend> mRecommands;
    private ProgressBar mProgressBar;
    /**
     * Parallel lists: position i in mSplashBtns and position i in mSplashTexts belong to the same
     * category.
     */
    private List<CheckableLinearLayout> mSplashBtns;
    private List<TextView> mSplashTexts;
    private View xs8_news_splash_ll1;

    public static SplashEndFragment instance() {
        SplashEndFragment view = new SplashEndFragment();
        Bundle bundle = new Bundle(1);
        view.setArguments(bundle);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.xs8_news_splash_image, container, false);
        // The collections are created anew with each view, so onViewCreated adds its six buttons
        // and texts to empty lists rather than appending to those of an earlier view.
        mGson = new Gson();
        mRecommands = new ArrayList<FirstRecommend>();
        mSplashBtns = new ArrayList<CheckableLinearLayout>();
        mSplashTexts = new ArrayList<TextView>();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView btnGoto = (ImageView) view.findViewById(R.id.xs8_news_splash_btn7);
        // The start image and the skip button share this listener, so skipping still stores the
        // selected or default books.
        View.OnClickListener start = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addBookToDb();
                handler.sendEmptyMessage(1);

                GeneralUtil.savaLatestEnter(getActivity());
            }
        };
        btnGoto.setOnClickListener(start);
        view.findViewById(R.id.xs8_news_splash_skip_btn).setOnClickListener(start);

        // Category 1 starts selected, matching mSplashBtn1.setChecked(true) below, so one of the
        // three slots is already taken.
        addList.add("1");

        mSplashBtn1 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl1);
        mSplashBtn2 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl2);
        mSplashBtn3 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl3);
        mSplashBtn4 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl4);
        mSplashBtn5 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl5);
        mSplashBtn6 = (CheckableLinearLayout) view.findViewById(R.id.xs8_news_splash_rl6);

        mSplashBtns.add(mSplashBtn1);
        mSplashBtns.add(mSplashBtn2);
        mSplashBtns.add(mSplashBtn3);
        mSplashBtns.add(mSplashBtn4);
        mSplashBtns.add(mSplashBtn5);
        mSplashBtns.add(mSplashBtn6);

        mSplashText1 = (TextView) view.findViewById(R.id.xs8_news_splash_rl1_text);
        mSplashText2 = (TextView) view.findViewById(R.id.xs8_news_splash_rl2_text);
        mSplashText3 = (TextView) view.findViewById(R.id.xs8_news_splash_rl3_text);
        mSplashText4 = (TextView) view.findViewById(R.id.xs8_news_splash_rl4_text);
        mSplashText5 = (TextView) view.findViewById(R.id.xs8_news_splash_rl5_text);
        mSplashText6 = (TextView) view.findViewById(R.id.xs8_news_splash_rl6_text);

        mSplashTexts.add(mSplashText1);
        mSplashTexts.add(mSplashText2);
        mSplashTexts.add(mSplashText3);
        mSplashTexts.add(mSplashText4);
        mSplashTexts.add(mSplashText5);
        mSplashTexts.add(mSplashText6);

        // Buttons 5 and 6 stay hidden until updateText gets at least five or six categories.
        mSplashBtn5.setVisibility(View.GONE);
        mSplashBtn6.setVisibility(View.GONE);

        mProgressBar = (ProgressBar) view.findViewById(R.id.xs8_news_loading_recommand);
        xs8_news_splash_ll1 = view.findViewById(R.id.xs8_news_splash_ll1);

        // The progress bar shows, and the button area stays invisible, until one of the
        // recommendation callbacks runs.
        mProgressBar.setVisibility(View.VISIBLE);
        xs8_news_splash_ll1.setVisibility(View.INVISIBLE);

        // Adds 24dp to the existing top margins of buttons 3 and 4 and of the start image by
        // editing their layout params in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSplashBtn3.getLayoutParams();
        layoutParams.topMargin += WindowUtils.dp2px(getActivity(), 24);
        LinearLayout.LayoutParams layoutParamsBtn4 = (LinearLayout.LayoutParams) mSplashBtn4.getLayoutParams();
        layoutParamsBtn4.topMargin += WindowUtils.dp2px(getActivity(), 24);
        RelativeLayout.LayoutParams layoutParamsbtn = (RelativeLayout.LayoutParams) btnGoto.getLayoutParams();
        layoutParamsbtn.topMargin += WindowUtils.dp2px(getActivity(), 24);

        mSplashBtn1.setChecked(true);
        // All four button listeners follow one pattern. A selected number is removed and its
        // button toggled off. An unselected number is added and toggled on only while fewer than
        // three are chosen; otherwise a toast is shown and nothing changes. For example, with
        // ["1","2","3"] selected, tapping button 4 leaves both the list and the button as they
        // were.
        mSplashBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addList.contains("1")) {

                    mSplashBtn1.toggle();
                    addList.remove("1");

                } else {
                    if (addList.size() >= 3) {
                        ToastUtil.showToast("最多只能选3个");
                    } else {
                        mSplashBtn1.toggle();
                        addList.add("1");
                    }
                }

            }
        });
        mSplashBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addList.contains("2")) {

                    mSplashBtn2.toggle();
                    addList.remove("2");

                } else {
                    if (addList.size() >= 3) {
                        ToastUtil.showToast("最多只能选3个");
                    } else {
                        mSplashBtn2.toggle();
                        addList.add("2");
                    }
                }
            }
        });
        mSplashBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addList.contains("3")) {

                    mSplashBtn3.toggle();
                    addList.remove("3");

                } else {
                    if (addList.size() >= 3) {
                        ToastUtil.showToast("最多只能选3个");
                    } else {
                        mSplashBtn3.toggle();
                        addList.add("3");
                    }
                }
            }
        });
        mSplashBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addList.contains("4")) {

                    mSplashBtn4.toggle();
                    addList.remove("4");

                } else {
                    if (addList.size() >= 3) {
                        ToastUtil.showToast("最多只能选3个");
                    } else {
                        mSplashBtn4.toggle();
                        addList.add("4");
                    }
                }
            }
        });
        // AppConfig.TAG picks the service and base URL that supply the recommendations. For any
        // other TAG value no request is made and mRecommands stays empty, so addBookToDb falls
        // back to the bundled asset.
        if (AppConfig.TAG == 16711682) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://api.books-one.example/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            XS8Services services = retrofit.create(XS8Services.class);
            // Both callbacks reveal the button area and hide the progress bar before looking at
            // the result.
            services.bookFirstRecommand().enqueue(new Callback<FirstRecommend.Model>() {

                @Override
                public void onResponse(Call<FirstRecommend.Model> call, Response<FirstRecommend.Model> response) {
                    FirstRecommend.Model model = response.body();

                    xs8_news_splash_ll1.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    // A missing body or response adds no categories, so no button gets new text.
                    if (model == null || model.response == null) {
                        return;
                    }
                    // Appends rather than replaces; the raw cast accepts whatever collection
                    // model.response holds.
                    mRecommands.addAll((Collection) model.response);
                    updateText();
                }

                @Override
                public void onFailure(Call<FirstRecommend.Model> call, Throwable t) {
                    xs8_news_splash_ll1.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);

                    // The asset is parsed only while the fragment is attached; otherwise
                    // mRecommands is left as it was.
                    if (isAdded()) {
                        // fall back to the bundled recommendation list
                        String json = FileAccess.getAssertsFile(Xs8_Application.getGlobeContext(), "recommandbook.json");
                        List<FirstRecommend> recommands = mGson.fromJson(json, new TypeToken<List<FirstRecommend>>() {
                        }.getType());
                        mRecommands.addAll(recommands);
                        updateText();
                    }
                }
            });

        } else if (AppConfig.TAG == 16711681) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://home.books-two.example/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HxServices services = retrofit.create(HxServices.class);
            services.bookFirstRecommend().enqueue(new Callback<FirstRecommend.Model>() {

                @Override
                public void onResponse(Call<FirstRecommend.Model> call, Response<FirstRecommend.Model> response) {
                    FirstRecommend.Model model = response.body();

                    xs8_news_splash_ll1.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                    if (model == null || model.response == null) {
                        return;
                    }
                    mRecommands.addAll((Collection) model.response);
                    updateText();
                }

                @Override
                public void onFailure(Call<FirstRecommend.Model> call, Throwable t) {
                    xs8_news_splash_ll1.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);


                    // Same bundled-asset fallback as in the other branch.
                    String json = FileAccess.getAssertsFile(Xs8_Application.getGlobeContext(), "recommandbook.json");
                    List<FirstRecommend> recommands = mGson.fromJson(json, new TypeToken<List<FirstRecommend>>() {
                    }.getType());
                    mRecommands.addAll(recommands);
                    updateText();
                }
            });
        }
    }

    /**
     * Stores the books of the chosen recommendation lists. With no selection, the first list is
     * used. With several selections, the books of each chosen list are stored: for ["1","3"] those
     * of mRecommands.get(0) and mRecommands.get(2). Selected numbers beyond the loaded entries are
     * skipped. If nothing is loaded, the first list of the bundled asset is
     * used.
     */
    private void addBookToDb() {
        List<FirstRecommend.Item> list = new ArrayList<FirstRecommend.Item>();
        if (addList.size() < 1 && mRecommands.size() > 0) {
            // This case uses the first category's own list object; the other cases fill the fresh
            // list created above.
            list = mRecommands.get(0).list;
        } else if (mRecommands.size() > 0) {
            for (String i : addList) {
                // The selection number is 1-based, so "3" becomes index 2.
                int class_id = Integer.parseInt(i) - 1;
                if (class_id < mRecommands.size()) {
                    list.addAll(mRecommands.get(class_id).list);
                }
            }
        } else {
            String json = FileAccess.getAssertsFile(Xs8_Application.getGlobeContext(), "recommandbook.json");
            List<FirstRecommend> recommands = mGson.fromJson(json, new TypeToken<List<FirstRecommend>>() {
            }.getType());
            list = recommands.get(0).list;
        }

        // The map keeps each bid once, so a book that appears in two chosen categories is sent
        // only once to the update-time request, even though addBookInner is called for each
        // occurrence.
        Map<String, String> map = new HashMap<String, String>();
        for (FirstRecommend.Item item : list) {
            map.put(item.bid, item.bid);
            DataCenterHelper.addBookInner(getActivity(),
                    item.bid, item.title, item.author, 0, System.currentTimeMillis());
        }
        // Joins the unique bids with commas in HashMap iteration order. For example, bids 12 and
        // 34 give "12,34,", and the trailing comma is then cut to "12,34". An empty list yields an
        // empty string, which is still passed on.
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            buffer.append(value).append(",");
        }
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        // Starts the asynchronous update-time request; the books are already stored, and its
        // result only updates them.
        saveBookUpdateTime(buffer.toString());
    }

    /**
     * For at most six categories, labels button i with the first two characters of category i's
     * title, a newline, then the rest of the title; a title "ABCDE" shows as "AB" over "CDE". Each
     * title needs at least two characters. Every labelled button is made visible, which is what
     * reveals buttons 5 and 6.
     */
    private void updateText() {
        if (mRecommands.size() > 0) {

            for (int i = 0; i < mRecommands.size()&&i<6; i++) {
                TextView textView = mSplashTexts.get(i);
                String str = mRecommands.get(i).title.substring(0, 2) + "\n" + mRecommands.get(i).title.substring(2, mRecommands.get(i).title.length());
                textView.setText(str);
                mSplashBtns.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    //存储数据
    private void addDataInfo() {
        // With no selection, stores AppConfig books 0 to 2.
        if (addList.size() < 1) {
            for (int i = 0; i < 3; i++) {
                DataCenterHelper.addBookInner(getActivity(), AppConfig.xs8BookIds[i], AppConfig.xs8BookNames[i], AppConfig.xs8BookAuthors[i], 0,
                        System.currentTimeMillis());
            }
        } else {
            for (int i = 0; i < addList.size(); i++) {
                String bookClass = addList.get(i);
                int class_id = Integer.parseInt(bookClass) - 1;
                for (int j = 0; j < 3; j++) {
                    // Selection number n maps to AppConfig indexes (n-1)*3 to (n-1)*3+2, so "2"
                    // stores books 3, 4 and 5.
                    DataCenterHelper.addBookInner(getActivity(), AppConfig.xs8BookIds[class_id * 3 + j], AppConfig.xs8BookNames[class_id * 3 + j], AppConfig.xs8BookAuthors[class_id * 3 + j], 0, System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the shared selection means a re-created view starts with only the preselected
        // "1".
        addList.clear();
    }

    /**
     * Sends the comma-joined bids to the update-time service chosen by AppConfig.TAG. Unlike the
     * recommendation request, any TAG other than 16711682 goes to the second service. Failures are
     * ignored.
     */
    private void saveBookUpdateTime(String bids) {
        if (AppConfig.TAG == 16711682) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://api.books-one.example/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            XS8Services services = retrofit.create(XS8Services.class);
            services.bookUpdateTime(bids).enqueue(new Callback<BookUpdateTime.Model>() {
                @Override
                public void onResponse(Call<BookUpdateTime.Model> call, Response<BookUpdateTime.Model> response) {
                    BookUpdateTime.Model model = response.body();
                    if (model == null || model.response == null) {
                        return;
                    }
                    int status = 0;
                    // The response is read as a map whose values each carry bid, dateline, texts
                    // and bookstatus; the map keys are not used.
                    Map<String, BookUpdateTime> books = (Map<String, BookUpdateTime>) model.response;
                    for (Map.Entry<String, BookUpdateTime> entry : books.entrySet()) {
                        BookUpdateTime value = entry.getValue();
                        // Status is 0 when bookstatus contains "连载" and 1 otherwise, recomputed
                        // for every book.
                        if (value.bookstatus.contains("连载")) {
                            status = 0;
                        } else {
                            status = 1;
                        }
                        // getActivity() supplies the context for the write, so each update is
                        // skipped once the fragment is detached.
                        if (isAdded()) {
                            DataCenterHelper.updateBookTime(getActivity(),
                                    value.bid, value.dateline, value.texts, status);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BookUpdateTime.Model> call, Throwable t) {

                }
            });
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://client.books-two.example/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            HxServices services = retrofit.create(HxServices.class);
            services.bookUpdateTime(bids).enqueue(new Callback<BookUpdateTime.Model>() {

                @Override
                public void onResponse(Call<BookUpdateTime.Model> call, Response<BookUpdateTime.Model> response) {
                    // Same handling as the first branch: each returned book gets its dateline,
                    // texts and status written while the fragment is attached.
                    BookUpdateTime.Model model = response.body();
                    if (model == null || model.response == null) {
                        return;
                    }
                    int status = 0;
                    Map<String, BookUpdateTime> books = (Map<String, BookUpdateTime>) model.response;
                    for (Map.Entry<String, BookUpdateTime> entry : books.entrySet()) {
                        BookUpdateTime value = entry.getValue();
                        if (value.bookstatus.contains("连载")) {
                            status = 0;
                        } else {
                            status = 1;
                        }
                        if (isAdded()) {
                            DataCenterHelper.updateBookTime(getActivity(), value.bid, value.dateline, value.texts, status);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BookUpdateTime.Model> call, Throwable t) {

                }
            });
        }
    }
}
