/*
 * Last-read page of the bookshelf: it reuses the all-books fragment but always fills it from
 * DataCenterHelper.getAllBookByLastRead, ignoring any list passed in, and reloads on each resume.
 */
package cn.xs8.app.activity.news.fragment;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.dao.DataCenterHelper;

import java.util.List;

public class Xs8_News_Bookself_LastReaderFrame extends Xs8_News_Bookself_AllFrame {

    @Override
    public void updataBooks(List<? extends BeanParent> books) {
        books = DataCenterHelper.getAllBookByLastRead(Xs8_Application.getGlobeContext());
        super.updataBooks(books);
    }

    @Override
    public void onStart() {
        super.onStart();
        fragmentFlag = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        updataBooks(null);
    }
}
