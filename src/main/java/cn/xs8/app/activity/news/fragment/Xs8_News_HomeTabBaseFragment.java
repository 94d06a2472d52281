/*
 * Builds a scrolling home tab of announcement rows, a limited and activity table and
 * recommendation area tables from one `Main` bean. The bean comes either from a network task or,
 * when there is no connection, from a cached string keyed by `type`. `onCreateView` calls the
 * subclass's `setLoadDataType` before `loadData`, so the subclass's key is in place for the
 * request or cache lookup. Both the network listener and the cache path post `error()` or
 * `addInner(true)` through `mHandler`. Each built view carries a tag object, and `onClick`
 * dispatches on that tag's class to open either the book cover screen with a bid or an in-app web
 * page.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.activity.news.Xs8_News_UserInfo_DuiBa;
import cn.xs8.app.activity.news.ui.HomeCustom_Ui_Control;
import cn.xs8.app.bookDataTest.ACache;
import cn.xs8.app.content.Ad;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Data_Rec;
import cn.xs8.app.content.Main;
import cn.xs8.app.content.Main_List;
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

public abstract class Xs8_News_HomeTabBaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned only from a non-error result; `addInner` falls back to `error()` while it is still
     * null.
     */
    public Main mPageBean;
    public ViewGroup contentBody;
    LayoutInflater mInflater;
    /**
     * Created with the fragment, so runnables posted here run on the thread that created the
     * fragment, whatever thread delivers the result.
     */
    Handler mHandler = new Handler();
    /**
     * Suffix for the request and for the cache key; `setLoadDataType` overwrites it before the
     * first load.
     */
    protected String type = "jp";
    View mView;

    public RelativeLayout mLoadingView;

    public HomeCustom_Ui_Control home_controller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mInflater = inflater;
        home_controller = new HomeCustom_Ui_Control(getActivity().getLayoutInflater());
        mView = inflater.inflate(R.layout.xs8_news_home, null);
        contentBody = (ViewGroup) mView.findViewById(R.id.xs8_news_content_content);
        // Online loads replace this view with a fresh inflation; offline loads draw into this one.
        mLoadingView = (RelativeLayout) mInflater.inflate(R.layout.xs8_news_home_loading, null);
        // Must precede `loadData`, which reads `type` for both the request and the cache lookup.
        setLoadDataType();
        loadData();
        return mView;
    }

    /**
     * The result is cast to `Main`, so this listener assumes the store-home task yields that type.
     * An error result shows the no-data view. Otherwise the bean is stored and the full page is
     * built with the limited section requested.
     */
    protected HttpInterfaceListener mGetHomeListener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            Main main = (Main) bean;
            if (main.isErr()) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        error();
                    }
                });
            } else {
                mPageBean = main;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        addInner(true);
                    }
                });
            }
        }
    };

    public void loadData() {
        if (Network.IsHaveInternet(this.getActivity())) {
            // Clearing first drops any earlier content or no-data view before the new loading view
            // is added.
            contentBody.removeAllViews();
            mLoadingView = (RelativeLayout) mInflater.inflate(R.layout.xs8_news_home_loading, null);
            contentBody.addView(mLoadingView);

            // The request starts only for these two `TAG` values; for any other value the loading
            // view is left in place with no request running.
            if (AppConfig.TAG == 16711682 || AppConfig.TAG == 16711681) {
                new HttpInterfaceTask(this.getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, type);
                home_controller.Loading(mLoadingView, getActivity(), "正在努力加载");
                mLoadingView.setOnClickListener(null);
                mLoadingView.setClickable(false);
            }
        } else {
            // Offline: fall back to the last stored response for this tab's key.
            String tag = this.type;
            String cache = getCacheByTag(tag);
            // With no cached text, only the loading indicator is shown and the page stays in that
            // state.
            if (!TextUtils.isEmpty(cache)) {
                home_controller.Loading(mLoadingView, getActivity(), "正在努力加载");
                Main main = parseCache(cache);
                if (main.isErr()) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            error();
                        }
                    });
                } else {
                    mPageBean = main;
                    // Posting defers the build to a later turn of the handler's loop, after
                    // `onCreateView` has returned `mView`.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addInner(true);
                        }
                    });
                }
            } else {
                home_controller.Loading(mLoadingView, getActivity(), "正在努力加载");
            }
        }
    }

    /**
     * Implementations assign `type`, the key that selects which home data this tab loads.
     */
    public abstract void setLoadDataType();



    /**
     * The no-data view is kept in `mLoadingView`, so a later `setInitInnerView` removes it like a
     * loading view.
     */
    public void error() {
        mLoadingView = (RelativeLayout) mInflater.inflate(R.layout.loading_no_data, null);
        this.contentBody.removeAllViews();
        contentBody.addView(mLoadingView);
    }

    /**
     * The key is a prefix chosen by `TAG` plus the tab key; for example, tag "mf" with any other
     * `TAG` gives "xs8_storeMainCachemf". May return null when nothing is stored.
     */
    public String getCacheByTag(String tag) {
        ACache mCache = ACache.get(getActivity());
        String response = null;
        if (AppConfig.TAG == 16711681) {
            response = mCache.getAsString("hx_storeMainCache" + tag);
        } else {
            response = mCache.getAsString("xs8_storeMainCache" + tag);
        }
        return response;
    }


    /**
     * Fills a fresh `Main` from the cached JSON through the same helper used for network beans;
     * the caller checks `isErr` on the result.
     */
    public Main parseCache(String cache) {
        Main bean = new Main();
        Main result = HttpInterface.nomalBean(bean, cache, Main.class);
        return result;
    }


    /**
     * `isShow` reaches only the limited section; subclasses override this to pass false.
     */
    public void addInner(boolean isShow) {
        if (mPageBean != null) {
            setInitInnerView();
            setInnerContent(isShow);
        } else {
            error();
        }
    }



    /**
     * The static `showControl` call is made only while the fragment is attached to an activity.
     */
    private void setInitInnerView() {
        this.contentBody.removeView(mLoadingView);
        if (isAdded()) {
            Xs8_News_HomeFragment.showControl();
        }
    }

    /**
     * Sections are appended to `contentBody` in this order, so the order of calls is the on-screen
     * order.
     */
    private void setInnerContent(boolean isLimiteShow) {
        setAnnounce();
        setLimitiedData(isLimiteShow);
        setContentBody();
        setComic();
    }

    /**
     * The announce field is a JSON string parsed into a list. Null entries are skipped, and each
     * remaining entry becomes one full-width row.
     */
    private void setAnnounce() {
        if (mPageBean.getAnnounce() != null && mPageBean.getAnnounce().length() > 0) {
            List<Main_List.Announce> list = FastJsonHelper.getListObject(mPageBean.getAnnounce(), Main_List.Announce.class);
            if (list != null && list.size() > 0) {
                for (Main_List.Announce announce : list) {
                    if (null != announce) {
                        LinearLayout.LayoutParams paramg = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        View ad = home_controller.getHomeYeAd(announce, this);
                        contentBody.addView(ad, paramg);
                    }
                }
            }
        }
    }

    /**
     * When false, nothing is added. Otherwise all four JSON fields are parsed and handed together
     * to one table view.
     */
    private void setLimitiedData(boolean isShow) {
        if (isShow) {

            Main.Limited limited = FastJsonHelper.getObject(mPageBean.limited, Main.Limited.class);
            List<Main.Home_Active> home_active = FastJsonHelper.getListObject(mPageBean.getActive(),
                    Main.Home_Active.class);
            List<Main.Home_Activity> home_activity = FastJsonHelper.getListObject(mPageBean.getActivity(),
                    Main.Home_Activity.class);
            List<Main.Home_Active2> home_active2 = FastJsonHelper.getListObject(mPageBean.getActive2(),
                    Main.Home_Active2.class);



            contentBody.addView(home_controller.getJingZhuanLimitTable(limited,
                    home_active, home_activity, home_active2, this));
        }
    }

    public void setContentBody() {
        List<Main_List.Rec_area> rec_areas = FastJsonHelper.getListObject(mPageBean.getRec_area(),
                Main_List.Rec_area.class);

        // A null or empty list adds no recommendation tables.
        if (rec_areas == null || rec_areas.size() == 0) {
            return;
        }

        for (int i = 0; i < rec_areas.size(); i++) {
            LinearLayout.LayoutParams paramg = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            contentBody.addView(home_controller.getHomeContentBodyTable(new HomeCustom_Ui_Control.Home_Item(false, rec_areas.get(i), null), this), paramg);
        }
    }





    /**
     * Hook for subclasses; it adds nothing here.
     */
    protected void setComic() {

    }


    /**
     * Tag classes are checked in order, and the first match handles the click and returns. `Ad`
     * and `Announce` open their URL only when it is non-null and non-empty. `Data_Rec` and `Limit`
     * open the cover screen. The three activity types use `isWeb` to choose between a URL and a
     * bid.
     */
    @Override
    public void onClick(View v) {

        if (v.getTag() instanceof Ad) {
            Ad ad = (Ad) v.getTag();
            if (ad.getUrl() != null && !ad.getUrl().equals("")) {
                IntentWeb(ad.getUrl());
            }
            return;
        }

        if (v.getTag() instanceof Main_List.Announce) {
            Main_List.Announce ad = (Main_List.Announce) v.getTag();
            if (ad.getUrl() != null && !ad.getUrl().equals("")) {
                IntentWeb(ad.getUrl());
            }
            return;
        }

        if (v.getTag() instanceof Data_Rec) {
            Data_Rec rec = (Data_Rec) v.getTag();
            Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
            intent.putExtra("bid", String.valueOf(rec.bid));
            startActivity(intent);
            ActivityAnimation.animation_2in(getActivity());
            return;
        }

        if (v.getTag() instanceof Main.Limit) {
            Main.Limit limit = (Main.Limit) v.getTag();
            Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
            intent.putExtra("bid", String.valueOf(limit.getBid()));
            startActivity(intent);
            ActivityAnimation.animation_2in(getActivity());
            return;
        }

        if (v.getTag() instanceof Main.Home_Active2) {
            Main.Home_Active2 active2 = (Main.Home_Active2) v.getTag();
            String url = active2.getUrl();
            if (isWeb(url)) {
                IntentWeb(url);
            } else {
                Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                intent.putExtra("bid", String.valueOf(active2.getBid()));
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            }

            return;
        }

        if (v.getTag() instanceof Main.Home_Activity) {
            Main.Home_Activity activity = (Main.Home_Activity) v.getTag();
            String url = activity.getUrl();
            if (isWeb(url)) {
                IntentWeb(url);
            } else {

                Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                intent.putExtra("bid", String.valueOf(activity.getBid()));
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            }

            return;
        }

        if (v.getTag() instanceof Main.Home_Active) {
            Main.Home_Active active = (Main.Home_Active) v.getTag();
            String url = active.getUrl();
            if (isWeb(url)) {
                IntentWeb(url);
            } else {
                Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                intent.putExtra("bid", String.valueOf(active.getBid()));
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            }

            return;
        }
    }

    private boolean isWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(url);
        if (!isNum.matches()) {
            return true;
        }
        return false;
    }

    public void IntentWeb(String url) {

        if (AppConfig.TAG == 16711681) {
            int start = url.indexOf("m.bookstore.example");
            int end = url.indexOf("index.html");
            if (start == -1) {
                intentToDuiba(url);
            } else {
                String s = url.substring(start)
                        .replaceAll("/", "")
                        .replaceAll("m.bookstore.example", "")
                        .replaceAll("index.html", "");
                Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                intent.putExtra("bid", s);
                startActivity(intent);
                ActivityAnimation.animation_2in(getActivity());
            }
        } else {
            int starl = url.indexOf("book");
            if (starl == -1) {
                intentToDuiba(url);
                return;
            } else {
                String s = url.substring(starl)
                        .replaceAll("/", "")
                        .replaceAll("book", "")
                        .replaceAll("index\\.html", "");
                // A non-numeric remainder throws in Integer.valueOf, and the url opens in the
                // in-app web page.
                try {
                    int bid = Integer.valueOf(s);
                    Intent intent = new Intent(getActivity(), Xs8_News_Corver.class);
                    intent.putExtra("bid", String.valueOf(bid));
                    startActivity(intent);
                    ActivityAnimation.animation_2in(getActivity());
                } catch (Exception e) {
                    intentToDuiba(url);
                }
            }
        }
    }

    /**
     * 客户端内部跳转
     */
    private void intentToDuiba(String url) {
        // Opens the in-app web screen with a fixed title and the URL; a failure to start it is
        // printed and otherwise ignored.
        try {
            Intent intent = new Intent();
            intent.putExtra("titleName", "公告");
            intent.putExtra("myUrl", url);
            intent.setClass(getActivity(), Xs8_News_UserInfo_DuiBa.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showText(String msg) {
        Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
