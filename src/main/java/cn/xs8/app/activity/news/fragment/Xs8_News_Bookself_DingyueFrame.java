/*
 * Subscription page of the bookshelf: it reuses the all-books fragment but fills it only with the
 * signed-in user's shelf entries from DataCenterHelper.
 */
package cn.xs8.app.activity.news.fragment;

import android.view.View;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.utils.GeneralUtil;

import java.util.ArrayList;
import java.util.List;

public class Xs8_News_Bookself_DingyueFrame extends Xs8_News_Bookself_AllFrame {

    /**
     * The list passed in is ignored. With no stored uid, or an empty one, the page gets an empty
     * list; otherwise the shelf query uses "998" for this AppConfig.TAG and "0" for all others.
     */
    @Override
    public void updataBooks(List<? extends BeanParent> books) {
        mBookListView.setPullRefreshEnable(true);
        String uid = GeneralUtil.getUid(Xs8_Application.getGlobeContext());
        List<? extends BeanParent> dingyue = new ArrayList<BeanParent>();
        if(uid!=null&&!uid.equals("")){
            if (AppConfig.TAG == 16711682) {
                dingyue = DataCenterHelper.getBookShelf(Xs8_Application.getGlobeContext(), "998", uid);
            } else {
                dingyue = DataCenterHelper.getBookShelf(Xs8_Application.getGlobeContext(), "0", uid);
            }
        }

        super.updataBooks(dingyue);
    }

    @Override
    public String get_BOOKFAVOER() {
        return "subscribe";
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentFlag = false;
    }

    /**
     * Reloads on every resume, so changes made elsewhere appear when the page comes back.
     */
    @Override
    public void onResume() {

        super.onResume();
        updataBooks(null);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
