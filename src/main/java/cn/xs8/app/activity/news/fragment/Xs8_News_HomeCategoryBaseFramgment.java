/*
 * Builds a store home page inside a fragment. It shows a loading view, then either fetches data
 * over the network or falls back to a cached JSON copy. Online, three asynchronous requests run in
 * a chain: home data, then the category list, then the top list. Each callback starts the next
 * request, and the last one posts addInner to the handler. addInner fills the content container
 * with announcements, a limited-offer and activity table, and one table per recommendation area.
 * Every built view gets this fragment as its click listener, so onClick reads the view's tag and
 * opens either a book cover screen or a web page.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_BookShop;
import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_DuiBa;
import cn.xs8.app.activity.news.ui.HomeCustom_Ui_Control;
import cn.xs8.app.activity.news.ui.HomeCustom_Ui_Control.Home_Item;
import cn.xs8.app.bookDataTest.ACache;
import cn.xs8.app.content.Ad;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.CategoryList;
import cn.xs8.app.content.Data_Rec;
import cn.xs8.app.content.Main;
import cn.xs8.app.content.Main.Home_Active;
import cn.xs8.app.content.Main.Home_Active2;
import cn.xs8.app.content.Main.Home_Activity;
import cn.xs8.app.content.Main.Limited;
import cn.xs8.app.content.Main_List;
import cn.xs8.app.content.Top_List;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.util.ActivityAnimation;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Passed as the click listener to each view built by control; those views carry model objects as
 * tags, and onClick dispatches on the tags' types.
 */
public class Xs8_News_HomeCategoryBaseFramgment extends Fragment implements android.view.View.OnClickListener {
    LayoutInflater mInflater;
    public HomeCustom_Ui_Control control;// 自定义样式
    public Main mPageBean;
    public RelativeLayout mLoadingView;
    public ViewGroup content;
    /**
     * Static, so the latest category and top-list results are shared by every instance of this
     * fragment and by any code that reads them; each online load overwrites them.
     */
    public static List<CategoryList> categoryLists;
    public static List<Top_List> top_lists;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * view changes posted from the request callbacks run on that thread.
     */
    Handler mHandler = new Handler();

    View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mInflater = inflater;
        control = new HomeCustom_Ui_Control(getActivity().getLayoutInflater());
        // Inflated with a null parent, so layout params on the root element of the layout are not
        // applied.
        mView = inflater.inflate(R.layout.xs8_news_home, null);
        content = (ViewGroup) mView
                .findViewById(R.id.xs8_news_content_content);
        // The first loading view; laoding() replaces it with a fresh inflation on the online path.
        mLoadingView = (RelativeLayout) inflater.inflate(
                R.layout.xs8_news_home_loading, null);
        laoding();
        return mView;
    }

    /**
     * Chooses the online or offline path by network state; both paths end, directly or through the
     * handler, in either addInner or error().
     */
    public void laoding() {
        if (Network.IsHaveInternet(getActivity())) {
            content.removeAllViews();
            // A fresh loading layout is inflated because error() may have left mLoadingView
            // pointing at the no-data layout.
            mLoadingView = (RelativeLayout) mInflater.inflate(
                    R.layout.xs8_news_home_loading, null);
            content.addView(mLoadingView);
            // A request is sent only for these two tag values; for any other tag the loading view
            // is added but no request starts.
            if (AppConfig.TAG == 16711682
                    || AppConfig.TAG == 16711681) {
                new HttpInterfaceTask(getActivity(), mGetHomeListener)
                        .execute(HttpInterface.TASK_STORE_HOME_STRING,
                                (AppConfig.TAG == 16711686 ? "boy"
                                        : "jp"));
                control.Loading(mLoadingView, getActivity(), "正在努力加载");
                // The loading view is made non-clickable while the request runs.
                mLoadingView.setOnClickListener(null);
                mLoadingView.setClickable(false);
            }
        } else {
            // 没网的时候，先查看本地是否有缓存文件。如果有；先更新首页数据
            String tag = (AppConfig.TAG == 16711686 ? "boy"
                    : "jp");
            // The cache key uses the same "boy"/"jp" suffix as the request, so the offline path
            // reads what the online path stores under that key.
            String cache = getCacheByTag(tag);
            // TextUtils.isEmpty also covers a null result from the cache lookup.
            if (!TextUtils.isEmpty(cache)) {
                control.Loading(mLoadingView, getActivity(), "正在努力加载");
                Main main = parseCache(cache);
                // A cached copy that parses as an error shows the no-data layout instead of stale
                // content.
                if (main.isErr()) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            error();
                        }
                    });
                } else {
                    mPageBean = main;
                    mHandler.post(new Runnable() {
                        public void run() {
                            addInner(true, false);
                        }
                    });
                }
            } else {
                // 本地没有首页数据，显示加载圈
                content.removeAllViews();
                content.addView(mLoadingView);
                control.Loading(mLoadingView, getActivity(), "正在努力加载");
            }
        }
    }

    /**
     * mLoadingView is redirected to the no-data layout, so a later addInner removes it through
     * content.removeView(mLoadingView).
     */
    public void error() {
        mLoadingView = (RelativeLayout) mInflater.inflate(
                R.layout.loading_no_data, null);
        content.removeAllViews();
        content.addView(mLoadingView);
    }

    /**
     * The key prefix depends on the build tag; for example, tag 16711681 with "jp" gives
     * "hx_storeMainCachejp", and any other tag with "jp" gives "xs8_storeMainCachejp".
     */
    public String getCacheByTag(String tag) {
        ACache mCache = ACache.get(getActivity());
        String response = "";
        if (AppConfig.TAG == 16711681) {
            response = mCache.getAsString("hx_storeMainCache" + tag);
        } else {
            response = mCache.getAsString("xs8_storeMainCache" + tag);
        }
        return response;
    }

    /**
     * The bean is built by HttpInterface.nomalBean; callers test isErr() on the result before
     * using it.
     */
    public Main parseCache(String cache) {
        Main bean = new Main();
        bean = HttpInterface.nomalBean(bean, cache, Main.class);
        return bean;
    }

    /**
     * First link of the request chain; on success it starts the category request, and on error it
     * stops the chain and shows the no-data layout.
     */
    protected HttpInterfaceListener mGetHomeListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            Main main = (Main) bean;
            if (main.isErr()) {
                mHandler.post(new Runnable() {
                    public void run() {
                        error();
                    }
                });
            } else {
                // mPageBean is set before the next request so that addInner, run at the end of the
                // chain, finds the home data.
                mPageBean = main;
                new HttpInterfaceTask(getActivity(), mGetcategoryListener)
                        .execute(String.valueOf(HttpInterface.TASK_GET_CATEGORYLIST));
            }

        }
    };
    /**
     * Second link; stores the parsed category list in the shared static field, then starts the
     * top-list request.
     */
    protected HttpInterfaceListener mGetcategoryListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            CategoryList list = (CategoryList) bean;
            categoryLists = FastJsonHelper.getListObject(
                    list.getCate_list(), CategoryList.class);
            new HttpInterfaceTask(getActivity(), mGetTagListener)
                    .execute(String.valueOf(HttpInterface.TASK_GET_TOPLIST));
        }
    };
    /**
     * Last link; stores the top list, then posts addInner with the limited table shown and the tag
     * divider left alone.
     */
    protected HttpInterfaceListener mGetTagListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            Top_List list = (Top_List) bean;
            top_lists = FastJsonHelper
                    .getListObject(list.getTop_list(), Top_List.class);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    addInner(true, false);
                }
            });
        }
    };

    /**
     * isShow controls whether the limited and activity table is added, and isTagShow controls
     * whether the ad divider is hidden. If mPageBean is null, the no-data layout is shown instead.
     */
    public void addInner(boolean isShow, boolean isTagShow) {
        if (mPageBean != null) {
            // Removing a view that is not a child of content does nothing, so this is harmless
            // when the loading view was never added.
            content.removeView(mLoadingView);
            if (isAdded()) {
                // The static showControl call is made only while the fragment is attached.
                Xs8_News_HomeFragment.showControl();
            }
            if (mPageBean.getAnnounce() != null
                    && mPageBean.getAnnounce().length() > 0) {
                List<Main_List.Announce> list = FastJsonHelper
                        .getListObject(mPageBean.getAnnounce(),
                                Main_List.Announce.class);
                // Null entries and an empty list add nothing; each announcement becomes one
                // full-width view, in list order.
                if (list != null && list.size() > 0) {
                    for (Main_List.Announce announce : list) {
                        if (announce != null) {
                            LayoutParams paramg = new LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT);
                            View ad = control.getHomeYeAd(announce, this);
                            content.addView(ad, paramg);
                        }
                    }
                }
            }

            // Views are added in a fixed order: announcements, the limited table, then the
            // recommendation areas.
            SetLimitiedData(isShow);
            if (isTagShow) {
                addTags(isTagShow);
            }

            List<Main_List.Rec_area> rec_areas = FastJsonHelper
                    .getListObject(mPageBean.getRec_area(),
                            Main_List.Rec_area.class);
            // Each recommendation area becomes its own table, wrapped in a Home_Item whose first
            // argument is false and whose third is null.
            if (rec_areas != null && rec_areas.size() != 0) {
                for (int i = 0; i < rec_areas.size(); i++) {
                    LayoutParams paramg = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    content.addView(control.getHomeContentBodyTable(new Home_Item(false,rec_areas.get(i),null), this), paramg);
                }
            }
        } else {
            error();
        }
    }

    /**
     * 显示标签时隐藏广告分隔线
     */

    public void addTags(boolean isShow) {
        // Looks the divider up by id inside content, so it acts on whichever view added earlier
        // holds that id.
        if (isShow) {
            content.findViewById(R.id.xs8_news_table_home_adsdivider)
                    .setVisibility(View.GONE);
        }
    }

    // 加载限免数据
    private void SetLimitiedData(boolean isShow) {
        // limited is read from the field directly, while the other three sections go through
        // getters; all four are parsed from JSON before the single table is built.
        if (isShow) {
            Limited limited = FastJsonHelper.getObject(mPageBean.limited,
                    Limited.class);
            List<Home_Active> home_active = FastJsonHelper.getListObject(
                    mPageBean.getActive(), Home_Active.class);
            List<Home_Activity> home_activity = FastJsonHelper.getListObject(
                    mPageBean.getActivity(), Home_Activity.class);
            List<Home_Active2> home_active2 = FastJsonHelper.getListObject(
                    mPageBean.getActive2(), Home_Active2.class);
            content.addView(control.getJingZhuanLimitTable(limited,
                    home_active, home_activity, home_active2, this));
        }
    }

    /**
     * The top margin is read from resources only while attached, because getActivity() is needed;
     * detached, plain params with no margin come back.
     */
    public LayoutParams getMargParam() {
        LayoutParams paramg = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        if (isAdded()) {
            paramg.topMargin = getActivity().getResources()
                    .getDimensionPixelSize(R.dimen.xs8_news_margin_namal);
        }else{
            return paramg;
        }
        return paramg;
    }

    @Override
    public void onClick(View v) {
        // Tag types are tested in this order and the first match wins; a tag of none of these
        // types does nothing.
        if (v.getTag() instanceof Ad) {
            Ad ad = (Ad) v.getTag();
            // An ad or announcement with a null or empty url is ignored.
            if (ad.getUrl() != null && !ad.getUrl().equals("")) {
                IntentWeb(ad.getUrl());
            }
        } else if (v.getTag() instanceof Main_List.Announce) {
            Main_List.Announce ad = (Main_List.Announce) v.getTag();
            if (ad.getUrl() != null && !ad.getUrl().equals("")) {
                IntentWeb(ad.getUrl());
            }
        } else if (v.getTag() instanceof Data_Rec) {
            Data_Rec rec = (Data_Rec) v.getTag();
            Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
            // The book id travels as a String extra under "bid", the form every branch here uses.
            intent.putExtra("bid", String.valueOf(rec.bid));
            startActivity(intent);
            ActivityAnimation.animation_2in(getActivity());
        } else if (v.getTag() instanceof Main.Limit) {
            Main.Limit limit = (Main.Limit) v.getTag();
            Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
            intent.putExtra("bid", String.valueOf(limit.getBid()));
            startActivity(intent);
            ActivityAnimation.animation_2in(getActivity());
        } else if (v.getTag() instanceof Main.Home_Active2) {
            Main.Home_Active2 active2 = (Main.Home_Active2) v.getTag();
            String url = active2.getUrl();
            // An all-digit url is taken as a book id and opens the cover screen; anything else
            // goes through IntentWeb.
            if (isWeb(url)) {
                IntentWeb(url);
            } else {
                Intent intent = new Intent(getActivity(),
                        Xs8_News_Corver.class);
                intent.putExtra("bid", String.valueOf(active2.getBid()));
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            }
        } else if (v.getTag() instanceof Main.Home_Activity) {
            Main.Home_Activity activity = (Main.Home_Activity) v.getTag();
            String url = activity.getUrl();
            if (isWeb(url)) {
                IntentWeb(url);
            } else {
                Intent intent = new Intent(getActivity(),
                        Xs8_News_Corver.class);
                intent.putExtra("bid", String.valueOf(activity.getBid()));
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            }
        } else if (v.getTag() instanceof Main.Home_Active) {
            Main.Home_Active active = (Main.Home_Active) v.getTag();
            String url = active.getUrl();
            if (isWeb(url)) {
                IntentWeb(url);
            } else {
                Intent intent = new Intent(getActivity(),
                        Xs8_News_Corver.class);
                intent.putExtra("bid", String.valueOf(active.getBid()));
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            }
        }
    }

    private boolean isWeb(String url) {
        url = TextUtils.isEmpty(url) ? "" : url;
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(url);
        return !isNum.matches();
    }

    /**
     * The build tag picks how a url becomes either a book id for the cover screen or a page in the
     * web activity, which is titled "公告".
     */
    public void IntentWeb(String url) {
        if (AppConfig.TAG == 16711681
                || AppConfig.TAG == 16711687) {
             // For these tags, the url is parsed from the first occurrence of the host string. For
             // a url whose host is followed by "/123/index.html", the slashes, the host and
             // "index.html" are removed in turn, leaving "123" as the bid. No numeric check is
             // made on the result.
             int start = url.indexOf("m.welvitec.com");
             int end = url.indexOf("index.html");
             // Without the host string, the url opens in the web page activity.
             if (start == -1) {
             Intent intent = new Intent();
             intent.putExtra("titleName", "公告");
             intent.putExtra("myUrl", url);
             intent.setClass(getActivity(),
             Xs8_News_UserInfo_DuiBa.class);
             startActivity(intent);
             } else {
             String s = url.substring(start).replaceAll("/", "")
             .replaceAll("m.welvitec.com", "")
             .replaceAll("index.html", "");
             Intent intent = new Intent(getActivity(),
             Xs8_News_Corver.class);
             intent.putExtra("bid", s);
             startActivity(intent);
             ActivityAnimation.animation_2in(getActivity());
             }
        } else if (AppConfig.TAG == 16711686) {
            // Unlike isWeb, this pattern rejects an empty string, so an empty url goes to the web
            // page activity.
            if (Pattern.matches("^\\d+$", url)) {
                Intent intent = new Intent(getActivity(),
                        Xs8_News_Corver.class);
                intent.putExtra("bid", url);
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            } else {
                Intent intent = new Intent();
                intent.putExtra("titleName", "公告");
                intent.putExtra("myUrl", url);
                intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
                startActivity(intent);
            }
        } else {
            // Uses the first occurrence of "book". "…/book/678/index.html" becomes
            // "book678index.html", then "678". A remainder that is not an integer makes
            // Integer.valueOf throw, and the url opens in the web page activity.
            int starl = url.indexOf("book");
            if (starl == -1) {
                // A failure to start the web page activity is caught and only printed.
                try {
                    Intent intent = new Intent();
                    intent.putExtra("titleName", "公告");
                    intent.putExtra("myUrl", url);
                    intent.setClass(getActivity(),
                            Xs8_News_UserInfo_DuiBa.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String s = url.substring(starl).replaceAll("/", "")
                        .replaceAll("book", "").replaceAll("index\\.html", "");
                try {
                    int bid = Integer.valueOf(s);
                    Intent intent = new Intent(getActivity(),
                            Xs8_News_Corver.class);
                    // Converting through int normalises the id; for example, "0678" is sent as
                    // "678".
                    intent.putExtra("bid", String.valueOf(bid));
                    startActivity(intent);
                    ActivityAnimation.animation_2in(getActivity());
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.putExtra("titleName", "公告");
                    intent.putExtra("myUrl", url);
                    intent.setClass(getActivity(),
                            Xs8_News_UserInfo_DuiBa.class);
                    startActivity(intent);
                }
            }
        }

    }

    public void intentToWeb(String url) {
        if (Network.IsHaveInternet(getActivity())) {
            if (!url.endsWith("?client_auth=")) {
                // The punch url also gets the device id from TelephonyManager, placed before
                // client_auth.
                if (url.equals(AppConfig.getUrlPunch())) {
                    TelephonyManager tm = (TelephonyManager) getActivity()
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    url = url + "?device_id=" + tm.getDeviceId()
                            + "&client_auth=";
                } else {
                    url = url + "?client_auth=";
                }
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), Xs8_News_BookShop.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            showText(getString(R.string.toast_please_opennet));
        }
    }

    public void showText(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the superclass state is saved; page data is not kept, so a recreated view loads again
     * through onCreateView and laoding().
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
