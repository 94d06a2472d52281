/*
 * Classify page of the home pager, reusing the selection fragment's loading, display and click
 * handling. laoding swaps the content for a loading view and requests the store home list with a
 * key that depends on AppConfig.TAG; offline it shows a toast and the error view. A click on a
 * view tagged with Custom_Ui_Tag opens a search result screen with the tag's mold and value, once
 * checkNetwork confirms a connection.
 */
package cn.xs8.app.activity.news;

import android.content.Intent;
import android.view.View;

import cn.xs8.app.activity.news.ui.Custom_Ui_Tag;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;

/**
 * 分类
 */
public class Xs8_News_HomePage_Classify_framgment extends Xs8_News_HomePage_Selection_Framgment {

    public void laoding() {
        content.removeAllViews();
        content.addView(mLoadingView);
        if (Network.IsHaveInternet(getActivity())) {
            if (AppConfig.TAG == 16711685) {
                new HttpInterfaceTask(getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, "ph");
            } else {
                new HttpInterfaceTask(getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, "fl");
            }
            control.Loading(mLoadingView, getActivity(), "正在努力加载");
            // Clears any click handler on the loading view, so taps do nothing while the request
            // runs.
            mLoadingView.setOnClickListener(null);
            mLoadingView.setClickable(false);
        } else {
            ToastUtil.showToast("请打开网络重新加载");
            error();
        }
    }

    @Override
    public void addInner(boolean isShow) {
        // Always passes false, whatever the caller asks.
        super.addInner(false);
    }

    @Override
    public void onClick(View v) {
        // The parent's handling runs first; the search launch below only adds to it for
        // Custom_Ui_Tag views.
        super.onClick(v);
        if(v.getTag() instanceof Custom_Ui_Tag) {
            Custom_Ui_Tag tag = (Custom_Ui_Tag) v.getTag();
            if (checkNetwork()) {
                Intent mySearchBook = new Intent();
                mySearchBook.putExtra("mold", tag.mold);
                mySearchBook.putExtra("value", tag.value);
                // The result screen class also depends on AppConfig.TAG, separately from the
                // request key check above.
                if (AppConfig.TAG == 16711681) {
                    mySearchBook.setClass(getActivity(), HX_News_Search_Result.class);
                } else {
                    mySearchBook.setClass(getActivity(), Xs8_News_Search_Result.class);
                }
                startActivity(mySearchBook);
            }
        }

    }

    /**
     * Returns true when a connection exists; otherwise shows a retry toast and returns false, so
     * no screen is opened.
     */
    public boolean checkNetwork(){
        boolean bRet=false;
        boolean net= Network.IsHaveInternet();
        if(net){
            bRet=true;
        }else {
            ToastUtil.showToast("请打开网络再试");
        }
        return bRet;
    }
}
