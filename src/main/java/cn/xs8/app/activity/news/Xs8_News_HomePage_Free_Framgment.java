/*
 * Second home page, reusing the selection fragment. It changes only the request key, chosen by
 * AppConfig.TAG, and forces the inner-section flag to false. Loading, the offline toast and the
 * error view follow the same steps as the other home pages.
 */
package cn.xs8.app.activity.news;

import cn.xs8.app.global.AppConfig;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.ToastUtil;

public class Xs8_News_HomePage_Free_Framgment extends Xs8_News_HomePage_Selection_Framgment {

    public void laoding() {
        content.removeAllViews();
        content.addView(mLoadingView);
        if (Network.IsHaveInternet(getActivity())) {
            if(AppConfig.TAG == 16711685){
                new HttpInterfaceTask(getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, "boy");
            }else{
                new HttpInterfaceTask(getActivity(), mGetHomeListener).execute(HttpInterface.TASK_STORE_HOME_STRING, "mf");
            }
            control.Loading(mLoadingView, getActivity(), "正在努力加载");
            mLoadingView.setOnClickListener(null);
            // The loading view takes no clicks while the request is in flight.
            mLoadingView.setClickable(false);
        } else {
            ToastUtil.showToast("请打开网络重新加载");
            error();
        }
    }

    @Override
    public void addInner(boolean isShow) {
        // Always false, whatever the caller passes.
        super.addInner(false);
    }
}
