/*
 * Shows nine recommended books in three groups of three, each group refillable at random, plus a
 * clickable tip that adds the current book to the user's shelf. onCreate must call registerViews,
 * then initApiInstance (intent extras and the Retrofit service for the current AppConfig.TAG),
 * then initViewStatus, which needs both, before loading. The load fills mRecommend and all three
 * groups; the swap buttons and cover clicks then reuse that cached model, and tapping a cover
 * opens that book and closes this screen. When TAG matches neither value, no service is built and
 * nothing loads.
 */
package cn.xs8.app.activity.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.api.service.OkHttpUtil;
import cn.xs8.app.activity.news.ui.LoginDialog;
import cn.xs8.app.api.model.Recommend;
import cn.xs8.app.api.service.HxServices;
import cn.xs8.app.api.service.XS8Services;
import cn.xs8.app.content.AddFavorite;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.utils.GeneralUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BookRecommendActivity extends Activity implements OnClickListener {

    /**
     * Intent extra keys: the book id, the title shown in the header, and an optional category id
     * that only loadHxRecommend reads.
     */
    public static final String EXTRA_BID = "BID";
    public static final String EXTRA_NAME = "NAME";
    public static final String EXTRA_CID = "CID";
    /**
     * Only one of the two services is created, depending on AppConfig.TAG; the other stays null.
     */
    private HxServices hxServices;
    private XS8Services xs8Services;
    private TextView mTips;

    private ImageView mBack;
    private TextView mTitle;

    /**
     * Parallel lists of nine slots: indices 0-2 hold the first group, 3-5 the second and 6-8 the
     * third, in the order registerViews adds them.
     */
    private List<ImageView> mCovers;
    private List<TextView> mNames;

    /**
     * Write cursor into mCovers and mNames; displayRandomRecommend resets it to the first slot of
     * the group it fills.
     */
    private int mCoverCount;
    private TextView mSwap1;
    private TextView mSwap2;
    private TextView mSwap3;

    /**
     * Stays null until a load succeeds, so the swap buttons do nothing before then.
     */
    private Recommend mRecommend;

    /**
     * Current user id; it is read again on every favourite tap because the user may log in between
     * taps.
     */
    private String mUid;
    private String mBid;
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_recommend);

        registerViews();
        initApiInstance();
        initViewStatus();
        // Both branches compare against fixed TAG values, so the build variant decides which
        // backend fills the screen.
        if (AppConfig.TAG == 16711682) {
            loadXs8Recommend();
        } else if (AppConfig.TAG == 16711681) {
            loadHxRecommend();
        }
    }

    private void loadXs8Recommend() {

        // Retrofit delivers these callbacks on the main thread on Android, so the views can be
        // updated directly.
        Call<Recommend.RecommendModel> call = xs8Services.bookRecommend(null);
        call.enqueue(new Callback<Recommend.RecommendModel>() {
            @Override
            public void onResponse(Call<Recommend.RecommendModel> call, Response<Recommend.RecommendModel> response) {
                Recommend.RecommendModel model = response.body();
                // A missing body, as after an error status, gets the same message as a network
                // failure.
                if (model == null) {
                    ToastUtil.showToast("获取推荐书籍失败");
                    return;
                }
                mRecommend = model.response;
                // The call order fixes the groups: week fills slots 0-2, love 3-5 and free 6-8,
                // the same pairing the swap buttons use.
                displayRandomRecommend(mRecommend.week, 0);
                displayRandomRecommend(mRecommend.love, 1);
                displayRandomRecommend(mRecommend.free, 2);
            }

            @Override
            public void onFailure(Call<Recommend.RecommendModel> call, Throwable t) {
                ToastUtil.showToast("获取推荐书籍失败");
            }
        });

    }

    private void loadHxRecommend() {
        String cid = getIntent().getStringExtra(EXTRA_CID);
        // An empty category extra becomes null, so an absent extra and an empty one reach the
        // service the same way.
        if (TextUtils.isEmpty(cid)) {
            cid = null;
        }
        Call<Recommend.RecommendModel> call = hxServices.bookRecommend(cid);
        call.enqueue(new Callback<Recommend.RecommendModel>() {
            @Override
            public void onResponse(Call<Recommend.RecommendModel> call, Response<Recommend.RecommendModel> response) {
                Recommend.RecommendModel model = response.body();
                if (model == null) {
                    ToastUtil.showToast("获取推荐书籍失败");
                    return;
                }
                mRecommend = model.response;
                displayRandomRecommend(mRecommend.week, 0);
                displayRandomRecommend(mRecommend.love, 1);
                displayRandomRecommend(mRecommend.free, 2);
            }

            @Override
            public void onFailure(Call<Recommend.RecommendModel> call, Throwable t) {
                ToastUtil.showToast("获取推荐书籍失败");
            }
        });
    }

    /**
     * Fills the slots of one group with up to three distinct random items from a non-null list.
     * The first slot is (part * 3) % 9, so parts 0, 1 and 2 start at slots 0, 3 and 6. A HashSet
     * collects distinct indices until it holds min(3, size); with 2 items it stops at 2 and the
     * group's third slot keeps its previous content, and with an empty list nothing changes.
     */
    private void displayRandomRecommend(List<Recommend.Item> items, int part) {
        mCoverCount = (part * 3) % 9;

        Set<Integer> randomSet = new HashSet<>();
        // 列表不足三项时只取现有的项
        while (randomSet.size() < Math.min(3, items.size())) {
            // Math.random() * 10 lies in [0, 10), and taking it modulo the list size keeps it in
            // [0, size) before truncation; for example 7.4 % 5 = 2.4 becomes index 2.
            int r = (int) (Math.random() * 10 % items.size());
            randomSet.add(r);
        }

        // HashSet iteration order, not the draw order, decides which slot gets which item.
        for (Integer i : randomSet) {
            Recommend.Item item = items.get(i);
            ImageLoader.getInstance().displayImage(AppConfig.getCoverUrl(item.bid),
                    mCovers.get(mCoverCount), GlobalValues.coverOption);
            // The item stored as the cover's tag is what onClick reads to open the book.
            mCovers.get(mCoverCount).setTag(item);

            mNames.get(mCoverCount).setText(item.title);
            mCoverCount++;
        }
    }

    private void initApiInstance() {
        // The intent extras are read here, so initViewStatus, which shows mName, must run after
        // this.
        mUid = GeneralUtil.getUid(this);
        mBid = getIntent().getStringExtra(EXTRA_BID);
        mName = getIntent().getStringExtra(EXTRA_NAME);

        if (AppConfig.TAG == 16711682) {
            // Each backend gets its own base URL but the same client from OkHttpUtil.setCache()
            // and the same Gson conversion.
            Retrofit retrofit = new Retrofit.Builder().baseUrl("http://client-api.example/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            xs8Services = retrofit.create(XS8Services.class);
        } else if (AppConfig.TAG == 16711681) {
            Retrofit retrofit = new Retrofit.Builder().baseUrl("http://pad-books.example/aspxnovellist/").client(OkHttpUtil.setCache())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            hxServices = retrofit.create(HxServices.class);
        }
    }


    private void initViewStatus() {
        mTitle.setText(mName);
        SpannableString ss = new SpannableString("您已阅读完最新章节。\n建议您收藏本书，有章节更新时会收到提醒。");
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //用户收藏
                mUid = GeneralUtil.getUid(BookRecommendActivity.this);

                // Without a user id a login dialog is shown instead of adding the book.
                if (TextUtils.isEmpty(mUid)) {
                    LoginDialog mLoginDialog = new LoginDialog(BookRecommendActivity.this, 0, null);
                    mLoginDialog.setCanceledOnTouchOutside(true);
                    mLoginDialog.show();
                } else {
                    Book book = null;
                    try {
                        // A lookup failure is only logged and leaves book null, so the book is
                        // then treated as not yet on the shelf.
                        book = DataCenterHelper.getUserBooks(BookRecommendActivity.this, GeneralUtil.getUid(BookRecommendActivity.this), mBid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Without a network nothing happens at all; with one, the add request is sent
                    // only when the book is not already stored for this user.
                    if (GeneralUtil.checkNetwork()) {
                        if (book == null) {
                            // Runs the add-favourite task with the task name, user id and book id;
                            // addUserFaviritelistener handles its result.
                            new HttpInterfaceTask(BookRecommendActivity.this, addUserFaviritelistener).execute(new String[]{HttpInterface.TASK_USER_FAVORITE_ADD_STRING, GeneralUtil.getUid(BookRecommendActivity.this), mBid});
                        } else {
                            ToastUtil.showToast("已加入书架收藏");
                        }
                    }
                }
            }
        };
        // Indices 14 to 17 are clickable: the first line and the newline take indices 0-10, so the
        // span covers the fourth to seventh characters of the second line, and changing the text
        // means recomputing 14 and 18.
        ss.setSpan(cs, 14, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTips.setText(ss);
        mTips.setMovementMethod(LinkMovementMethod.getInstance());

        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSwap1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reshuffle reuses the cached lists and sends no request; the connection check
                // only chooses between reshuffling and showing a network warning.
                boolean ih =  Network.IsHaveInternet();
                if ( ih ) {
                    if (mRecommend != null) {
                        displayRandomRecommend(mRecommend.week, 0);
                    }
                } else {
                    ToastUtil.showToast("请检查您的网络连接");
                }
            }
        });
        mSwap2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Network.IsHaveInternet()) {
                    if (mRecommend != null) {
                        displayRandomRecommend(mRecommend.love, 1);
                    }
                } else {
                    ToastUtil.showToast("请检查您的网络连接");
                }
            }
        });
        mSwap3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Network.IsHaveInternet()) {
                    if (mRecommend != null) {
                        displayRandomRecommend(mRecommend.free, 2);
                    }
                } else {
                    ToastUtil.showToast("请检查您的网络连接");
                }
            }
        });

        // All nine covers share the activity's onClick, which reads the item from each cover's
        // tag.
        for (ImageView cover : mCovers) {
            cover.setOnClickListener(this);
        }
    }

    /**
     * 加入书架成功回调
     */
    HttpInterfaceListener addUserFaviritelistener = new HttpInterfaceListener() {
        @Override
        public void onResult(BeanParent result) {
            // The result is cast to AddFavorite, so this listener fits only the add-favourite
            // task.
            AddFavorite addFavorite = (AddFavorite) result;

            if (addFavorite.isErr()) {
                int errcode = addFavorite.getErr_code();
                // An error code of -1 or AppConfig.CODE_TIMEOUT_ONSER shows a timeout message; any
                // other error shows the server's message.
                if (errcode == -1 || errcode == AppConfig.CODE_TIMEOUT_ONSER) {
                    ToastUtil.showToast("数据请求超时");
                } else {
                    ToastUtil.showToast(addFavorite.getErr_msg());
                }
            } else {
                ToastUtil.showToast("加入书架成功！");
                // This local mUid shadows the field and is fetched again from the application
                // context.
                String mUid = GeneralUtil.getUid(getApplicationContext());
                // On success the book is recorded locally first and then added to this user's
                // shelf at the index from AppConfig.getBookShelfNetworkIndex().
                DataCenterHelper.addBook(BookRecommendActivity.this, mBid);
                DataCenterHelper.addBookShelf(BookRecommendActivity.this, mBid, mUid, AppConfig.getBookShelfNetworkIndex());
            }
        }
    };


    /**
     * Looks up all views; covers and names are added in the same 11 to 33 order, so each index in
     * mCovers matches the same index in mNames.
     */
    private void registerViews() {
        mTips = (TextView) findViewById(R.id.book_recommend_tips);
        mBack = (ImageView) findViewById(R.id.xs8_news_nav_top_back);
        mTitle = (TextView) findViewById(R.id.xs8_news_nav_top_title);

        // covers and names
        mCovers = new ArrayList<>();
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_11_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_12_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_13_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_21_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_22_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_23_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_31_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_32_cover));
        mCovers.add((ImageView) findViewById(R.id.book_recommend_module_33_cover));

        mNames = new ArrayList<>();
        mNames.add((TextView) findViewById(R.id.book_recommend_module_11_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_12_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_13_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_21_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_22_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_23_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_31_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_32_name));
        mNames.add((TextView) findViewById(R.id.book_recommend_module_33_name));

        // Swap
        mSwap1 = (TextView) findViewById(R.id.book_recommend_swap_1);
        mSwap2 = (TextView) findViewById(R.id.book_recommend_swap_2);
        mSwap3 = (TextView) findViewById(R.id.book_recommend_swap_3);
    }

    @Override
    public void onClick(View v) {
        // A cover that was never filled has no tag, so a tap on it is ignored.
        Recommend.Item item = (Recommend.Item) v.getTag();
        if (item != null) {
            Intent intent = new Intent(BookRecommendActivity.this, Xs8_News_Corver.class).putExtra("bid", item.bid);
            startActivity(intent);
            // The screen closes after launching the book page, so going back from that page skips
            // it.
            finish();
        }
    }
}
