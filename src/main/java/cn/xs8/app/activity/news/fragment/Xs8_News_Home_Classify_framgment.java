/*
 * Category tab whose request key is chosen by `TAG` in `laoding`. `addInner` always turns the
 * limited section off and the tag section on. `addTags` appends a grid labelled with the fetched
 * category names, or with a built-in title list when none were fetched. A tagged grid click opens
 * the category search screen, but only when a network connection is present.
 */
package cn.xs8.app.activity.news.fragment;

import android.content.Intent;
import android.view.View;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_CategorySearchActivity;
import cn.xs8.app.activity.news.ui.Custom_Ui_Tag;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分类
 */
public class Xs8_News_Home_Classify_framgment extends Xs8_News_HomeCategoryBaseFramgment {
    /**
     * Fallback labels used only when `categoryLists` is null or empty; `getGrdiAdapterData` picks
     * one set by `TAG`.
     */
    String[] HXmTitles = new String[]{"总裁豪门", "穿越架空", "都市高干", "古典架空", "白领职场", "玄幻仙侠",
            "魔法幻情", "青春校园"};
    String[] XS8mTitles = new String[]{"豪门总裁", "穿越架空", "婚恋都市", "种田重生", "职场励志", "玄幻仙侠",
            "家斗宅斗", "校园小说"};
    List<String> titles = new ArrayList<>(Arrays.asList(HXmTitles));
    List<String> xs8titls = new ArrayList<>(Arrays.asList(XS8mTitles));

    int[] drawables = new int[]{R.drawable.xs8_news_store_tagimg};

    @Override
    public void laoding() {
        // The loading view is shown even when offline, and `error()` then replaces it.
        content.removeAllViews();
        content.addView(mLoadingView);
        if (Network.IsHaveInternet(getActivity())) {
            // For any `TAG` other than the three checked values, no request is started but the
            // loading text is still shown.
            if (AppConfig.TAG == 16711682 || AppConfig.TAG == 16711681) {
                new HttpInterfaceTask(getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, AppConfig.TAG == 16711686 ? "zhph" : "fl");
            } else if (AppConfig.TAG == 16711685) {
                new HttpInterfaceTask(getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, "ph");
            }
            this.control.Loading(mLoadingView, getActivity(), "正在努力加载");
            mLoadingView.setOnClickListener(null);
            mLoadingView.setClickable(false);
        } else {
            error();
        }
    }

    /**
     * Ignores both arguments, so this tab never shows the limited section and always shows tags.
     */
    @Override
    public void addInner(boolean isShow, boolean isTagShow) {
        super.addInner(false, true);
    }

    @Override
    public void onClick(View v) {
        // The base class's handling runs first; tag clicks are then recognized through the second
        // tag slot.
        super.onClick(v);
        if (v.getTag(R.id.tag_second) instanceof Custom_Ui_Tag) {
            Custom_Ui_Tag tag = (Custom_Ui_Tag) v.getTag(R.id.tag_second);
            if (checkNetwork()) {
                // The whole category list is passed along with the clicked tag; `tag.value` is
                // sent both as "value" and as "index".
                Intent intent = new Intent();
                intent.putExtra("mold", tag.mold);
                intent.putExtra("value", tag.value);
                intent.putExtra("list", (Serializable) this.categoryLists);// 分类的集合
                intent.putExtra("index", tag.value);
                intent.setClass(getActivity(), Xs8_CategorySearchActivity.class);
                startActivity(intent);
            }
            return;
        }
    }

    @SuppressWarnings("deprecation")
    public boolean checkNetwork() {
        boolean ok = true;
        if (Network.IsHaveInternet()) {
        } else {
            ToastUtil.showToast("请打开网络再试");
            ok = false;
        }
        return ok;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void addTags(boolean isShow) {
        super.addTags(isShow);
        // The grid is appended after whatever the base class added for tags.
        if (isShow) {
            this.content.addView(control.getBookStoreTag2(getGrdiAdapterData(), 2, this,
                    this.getActivity(), drawables));
        }
    }

    /**
     * Builds names from `categoryLists` in order. Otherwise it returns the fallback field itself,
     * so changes to the result change that field.
     */
    public List<String> getGrdiAdapterData() {
        List<String> categoryList;
        if (categoryLists != null && categoryLists.size() > 0) {
            categoryList = new ArrayList<>();
            for (int i = 0; i < categoryLists.size(); i++) {
                categoryList.add(categoryLists.get(i).getCname());
            }
        } else if (AppConfig.TAG == 16711682) {
            categoryList = xs8titls;
        } else {
            categoryList = titles;
        }

        return categoryList;
    }
}
