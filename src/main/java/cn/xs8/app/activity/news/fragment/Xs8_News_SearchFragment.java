/*
 * Shows the search landing screen with a tappable search box that opens a history panel, a block
 * of hot search tags and a grid of suggested books. onCreateView inflates the layout once, binds
 * the views, starts both network loads and then wires the listeners. The hot tags and the
 * suggestions are fetched asynchronously with Retrofit, and the choice of service depends on
 * AppConfig.TAG. Each result is stored in a field (hotTab, searchLike) that the click handlers
 * later shuffle and index into. A hot tag opens a search-result screen, and a grid cell opens a
 * book cover screen by its bid.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.HX_News_Search_Result;
import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.activity.news.Xs8_News_Search_Result;
import cn.xs8.app.activity.news.ui.SearchhistoryView;
import cn.xs8.app.activity.news.ui.Xs8_News_Search_Dialog;
import cn.xs8.app.api.service.HxServices;
import cn.xs8.app.api.service.RetroFactory;
import cn.xs8.app.api.service.XS8Services;
import cn.xs8.app.content.SearchHotTab;
import cn.xs8.app.content.SearchLike;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.global.GlobalValues;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.ui.HotSearchView;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.InputMethodUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *  搜索页面
 */
public class Xs8_News_SearchFragment extends Fragment implements View.OnClickListener, HotSearchView.OnTagClickListener, AdapterView.OnItemClickListener {
    private Xs8_News_Search_Dialog mDialog;
    private View view;
    /**
     * History panel shown over the screen; its visibility decides whether the back key is consumed
     * and is reset in onStop.
     */
    private SearchhistoryView search_history;
    private TextView mSearchEdit, tv_hot_change, tv_like_change, tv_like_title;
    private HotSearchView tabListView;
    private GridView gv_like;
    private ImageView btn_search;

    /**
     * Last hot-tag response, or null until the request succeeds; the change button and tag clicks
     * read its tag_list.
     */
    private SearchHotTab hotTab;
    private TagAdapter tagAdapter;

    /**
     * Last suggestion response; GridAdapter holds the same list object, so shuffling
     * searchLike.list reorders the grid directly.
     */
    private SearchLike searchLike;
    private GridAdapter gridAdapter;
    private AnimationDrawable animationDrawable;
    private ImageView loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached in a field, so the layout, both requests and the listeners
        // are set up only the first time the fragment builds its view.
        if (view == null) {
            view = inflater.inflate(R.layout.news_search, container, false);
            initComponent(view);
            loadHotData();
            loadLikeData();
            initListener();
        }
        // A reused view may still be attached to the parent it had last time, and Android throws
        // if a view with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    /**
     * Consumes only the back key-down while the history panel is visible, by hiding the panel; any
     * other key, or back with the panel hidden, returns false and is handled normally.
     */
    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean flag = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK
                    && search_history.getVisibility() == View.VISIBLE) {
                search_history.setVisibility(View.GONE);
                flag = true;
            }

            return flag;
        }
    };

    private void initComponent(View view) {
        // The root must be focusable and hold focus, or its OnKeyListener never receives the back
        // key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(backlistener);

        btn_search = (ImageView) view.findViewById(R.id.xs8_news_search_button);
        mSearchEdit = (TextView) view.findViewById(R.id.search_show_edittext);
        search_history = (SearchhistoryView) view.findViewById(R.id.search_history);
        tv_hot_change = (TextView) view.findViewById(R.id.search_tv_change);
        tabListView = (HotSearchView) view.findViewById(R.id.search_tablist);
        tv_like_change = (TextView) view.findViewById(R.id.search_tv_like);
        tv_like_title = (TextView) view.findViewById(R.id.search_like_title_tv);
        gv_like = (GridView) view.findViewById(R.id.search_gv_like);
        loading = (ImageView) view.findViewById(R.id.search_like_loading);
        // The loading image's drawable is cast to AnimationDrawable and started here; the
        // suggestion callbacks stop it and hide the image.
        animationDrawable = (AnimationDrawable) loading.getDrawable();
        animationDrawable.start();

        // The panel is given itself as its cancel view.
        search_history.setCancelView(search_history);

    }

    /**
     * 加载热词标签
     */
    private void loadHotData() {
        // Both branches fetch the same SearchHotTab.Model shape from different services, and a
        // response with a null body is ignored, leaving hotTab null.
        if (AppConfig.TAG == 16711682) {
            RetroFactory.getRetrofitService(XS8Services.class, "http://client.api.reader-one.example/")
                    .getSearchHotTab()
                    .enqueue(new Callback<SearchHotTab.Model>() {
                        @Override
                        public void onResponse(Call<SearchHotTab.Model> call, Response<SearchHotTab.Model> response) {
                            SearchHotTab.Model model = response.body();
                            if (model != null) {
                                // Stored before binding so the change button and tag clicks can
                                // use the same list later.
                                hotTab = model.response;
                                loadtabView(hotTab.tag_list);
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchHotTab.Model> call, Throwable t) {
                        }
                    });


        } else {
            // In this branch the suggestion block is retitled with the editor-recommend string
            // before the request is sent.
            tv_like_title.setText(R.string.editor_recommend);
            RetroFactory.getRetrofitService(HxServices.class, "http://androidclient.api.reader-two.example/")
                    .getSearchHotTab()
                    .enqueue(new Callback<SearchHotTab.Model>() {
                        @Override
                        public void onResponse(Call<SearchHotTab.Model> call, Response<SearchHotTab.Model> response) {
                            SearchHotTab.Model model = response.body();
                            if (model != null) {
                                hotTab = model.response;
                                loadtabView(hotTab.tag_list);
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchHotTab.Model> call, Throwable t) {
                        }
                    });

        }
    }

    /**
     * 加载猜你喜欢
     */
    private void loadLikeData() {
        if (AppConfig.TAG == 16711682) {
            // The uid is sent to the suggestion request; a null uid is replaced by an empty string
            // so a value is always passed.
            String uid = GeneralUtil.getUid(getContext());
            if (uid == null) uid = "";
            RetroFactory.getRetrofitService(XS8Services.class, "http://client.api.reader-one.example/")
                    .getSearchLike(uid)
                    .enqueue(new Callback<SearchLike.Modle>() {
                        @Override
                        public void onResponse(Call<SearchLike.Modle> call, Response<SearchLike.Modle> response) {
                            SearchLike.Modle model = response.body();
                            if (model != null) {
                                searchLike = model.response;
                                // The animation is stopped only after the grid has been bound to
                                // the new list.
                                loadlikeView(searchLike.list);

                                animationDrawable.stop();
                                loading.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onFailure(Call<SearchLike.Modle> call, Throwable t) {
                            // On a failed request the spinner is still stopped and hidden, and
                            // searchLike stays null, so a later tap on the change button retries
                            // the load.
                            animationDrawable.stop();
                            loading.setVisibility(View.GONE);
                        }
                    });

        } else {
            RetroFactory.getRetrofitService(HxServices.class, "http://homepage.reader-two.example/")
                    .getSearchLike()
                    .enqueue(new Callback<SearchLike.Modle>() {
                        @Override
                        public void onResponse(Call<SearchLike.Modle> call, Response<SearchLike.Modle> response) {
                            SearchLike.Modle model = response.body();
                            if (model != null) {
                                searchLike = model.response;
                                loadlikeView(searchLike.list);

                                animationDrawable.stop();
                                loading.setVisibility(View.GONE);

                            }
                        }

                        @Override
                        public void onFailure(Call<SearchLike.Modle> call, Throwable t) {
                            animationDrawable.stop();
                            loading.setVisibility(View.GONE);
                        }
                    });

        }
    }

    /**
     * 加载标签
     */
    private void loadtabView(List<SearchHotTab.Item> list) {
        // A fresh adapter is created per response and given a copy of the items, so later changes
        // to hotTab.tag_list need clearAndAddAll to appear.
        tagAdapter = new TagAdapter(getContext());
        tabListView.setAdapter(tagAdapter);
        tagAdapter.onlyAddAll(list);
    }

    /**
     * 加载猜你喜欢
     */
    private void loadlikeView(List<SearchLike.Item> list) {
        // The adapter keeps a reference to this list rather than a copy.
        gridAdapter = new GridAdapter(list);
        gv_like.setAdapter(gridAdapter);
    }

    private void initListener() {
        mSearchEdit.setOnClickListener(this);
        tv_hot_change.setOnClickListener(this);
        tabListView.setOnTagClickListener(this);
        gv_like.setOnItemClickListener(this);
        tv_like_change.setOnClickListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The three target views and the search icon share this handler and are told apart by view
        // id.
        if (v.getId() == R.id.search_show_edittext) {
            search_history.setVisibility(View.VISIBLE);
            InputMethodUtil.inputShow(search_history, getContext());
            search_history.setUpSearch();
        } else if (v.getId() == R.id.search_tv_change) {
            // Before the hot-tag request has succeeded there is nothing to shuffle, so the tap
            // does nothing.
            if (hotTab == null || hotTab.tag_list == null) {
                return;
            }
            // The list is shuffled in place and then copied into the adapter in that order, so
            // position n in the tag view still matches hotTab.tag_list.get(n), which onItemClick
            // relies on.
            Collections.shuffle(hotTab.tag_list);

            tagAdapter.clearAndAddAll(hotTab.tag_list);
            tagAdapter.notifyDataSetChanged();
            tabListView.loadAnimation();
        } else if (v.getId() == R.id.search_tv_like) {
            // With no suggestions loaded yet, the tap reissues the request instead of shuffling.
            if (searchLike == null || searchLike.list == null) {
                loadLikeData();
                return;
            }

            // Shuffling the shared list changes which items fall in the first six shown; with 10
            // items a tap can bring up to four unseen books into view, while with 4 items it only
            // reorders them.
            Collections.shuffle(searchLike.list);
            gridAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.xs8_news_search_button) {
            // The icon on this screen never searches; it only shows a prompt asking for a keyword.
            ToastUtil.showToast("请输入关键字");
        }

    }

    @Override
    public void onItemClick(HotSearchView parent, View view, int position) {
        Intent intent = new Intent();
        // The result screen is chosen by the same AppConfig.TAG test used for the requests.
        if (AppConfig.TAG == 16711682) {
            intent.setClass(getContext(), Xs8_News_Search_Result.class);
        } else {
            intent.setClass(getContext(), HX_News_Search_Result.class);
        }
        // The result screen receives mold 0 and the tag text as value; the tag is looked up by
        // position in hotTab.tag_list, whose order matches the adapter after each shuffle.
        intent.putExtra("mold", 0);
        intent.putExtra("value", hotTab.tag_list.get(position).tag_name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the cover screen for the tapped book's bid, then runs the custom transition on the
        // hosting activity.
        Intent intent = new Intent(getContext(), Xs8_News_Corver.class);
        intent.putExtra("bid", ((SearchLike.Item) gridAdapter.getItem(position)).bid);
        startActivity(intent);
        ActivityAnimation.animation_2in(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();//界面停止执行
        // The history panel is hidden whenever the fragment stops, so it is closed when the screen
        // is shown again.
        search_history.setVisibility(View.GONE);
    }

    /**
     * Adapter for the hot-tag view; it keeps its own list, filled through onlyAddAll and
     * clearAndAddAll.
     */
    class TagAdapter extends BaseAdapter {
        private Context mContext;
        private List<SearchHotTab.Item> mDataList = new ArrayList<>();

        public TagAdapter(Context ctx) {
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated for every call, and convertView is not reused.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_tab, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_tag);
            String tag_name = mDataList.get(position).tag_name;
            textView.setText(tag_name);

            return view;
        }

        /**
         * A null list adds nothing, but observers are still notified.
         */
        public void onlyAddAll(List<SearchHotTab.Item> datas) {
            if (datas != null) {
                mDataList.addAll(datas);
            }
            notifyDataSetChanged();
        }

        /**
         * Replaces the whole content; passing null leaves the adapter empty.
         */
        public void clearAndAddAll(List<SearchHotTab.Item> datas) {
            mDataList.clear();
            onlyAddAll(datas);
        }
    }

    /**
     * Adapter for the suggestion grid, reading straight from the list passed to its constructor.
     */
    class GridAdapter extends BaseAdapter {
        private List<SearchLike.Item> mList = new ArrayList<>();

        public GridAdapter(List<SearchLike.Item> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // Caps the grid at six cells: 10 items give 6, 4 items give 4, and an empty list gives
            // 0.
            return mList.size() < 6 ? mList.size() : 6;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates with the fragment's context, which is only available while the fragment is
            // attached.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_like, parent, false);
            ImageView iv_pic = (ImageView) view.findViewById(R.id.search_like_pic);
            TextView tv_bookname = (TextView) view.findViewById(R.id.search_like_bookname);
            TextView tv_author = (TextView) view.findViewById(R.id.search_like_author);

            SearchLike.Item item = mList.get(position);

            // The cover URL is derived from the book's bid and loaded asynchronously with the
            // shared cover display options.
            ImageLoader.getInstance().displayImage(AppConfig.getCoverUrl(item.bid), iv_pic, GlobalValues.coverOption);
            tv_bookname.setText(item.title);
            tv_author.setText(item.author);

            return view;
        }
    }

}
