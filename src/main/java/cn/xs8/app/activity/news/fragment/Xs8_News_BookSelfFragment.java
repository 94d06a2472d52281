/*
 * Hosts the bookshelf screen: a tab strip over a pager of four child fragments (recommend, last
 * read, Xs8_News_Bookself_DingyueFrame, all books), plus a popup that switches between the stored
 * list and grid display modes. On view creation it first starts a background update check for
 * every locally held book. When that check returns, it tells the visible page to refresh through
 * BookselfCallback. Choosing a display mode saves it through GeneralUtil and asks the pager
 * adapter to reload its pages.
 */
package cn.xs8.app.activity.news.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.comment.R;

import cn.xs8.app.activity.news.Iinterface.BookselfCallback;
import cn.xs8.app.activity.news.ui.CustomViewPager;
import cn.xs8.app.activity.news.ui.Xs8_News_Adapter_BookSelf_ViewPager;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.GeneralUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Xs8_News_BookSelfFragment extends Fragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener,  Xs8_News_Adapter_BookSelf_ViewPager.OnReloadListener {
    /**
     * These values are saved by GeneralUtil.saveBookMode. setInitPopupWindowView treats any stored
     * value other than the list one as grid.
     */
    public final static String BOOKSHELF_DISPLAY_LIST_MODE = "bookshelf_diplay_list_mode";
    public final static String BOOKSHELF_DISPLAY_GRID_MODE = "bookshel_diplay_grid_mode";

    CustomViewPager mBookSelfViewPager;

    private List<Fragment> mList;
    private TabLayout tablayout;
    int width;
    private ImageView iv_more;
    private View conentView;
    private PopupWindow popup;

    private Xs8_News_Adapter_BookSelf_ViewPager adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mBookShelfView = inflater.inflate(
                R.layout.xs8_news_bookself, null);
        mBookSelfViewPager = (CustomViewPager) mBookShelfView
                .findViewById(R.id.xs8_news_boofself_viewparger);
        tablayout = (TabLayout) mBookShelfView.findViewById(R.id.bookself_tablayout);
        iv_more = (ImageView) mBookShelfView.findViewById(R.id.xs8_news_bookself_im);
        // The update request starts before mList exists. Its callback reads mList and the pager,
        // so both need to be set by the time the result comes back.
        getSsion();
        mList = new ArrayList<Fragment>();

        // The order here fixes the page indexes: 0 recommend, 1 last read, 2
        // Xs8_News_Bookself_DingyueFrame, 3 all books.
        mList.add(new Xs8_News_Bookself_RecommendFrame());
        mList.add(new Xs8_News_Bookself_LastReaderFrame());
        mList.add(new Xs8_News_Bookself_DingyueFrame());
        mList.add(new Xs8_News_Bookself_AllFrame());

        adapter = new Xs8_News_Adapter_BookSelf_ViewPager(
                getChildFragmentManager(), mList);

        adapter.setOnReloadListener(this);
        mBookSelfViewPager.setAdapter(adapter);
        mBookSelfViewPager.addOnPageChangeListener(this);
        iv_more.setOnClickListener(this);
        // The tabs are built from the adapter set above and stay in step with page swipes.
        tablayout.setupWithViewPager(mBookSelfViewPager);
        Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();

        // The flag is compared as the string "true". On a first visit the recommend page (index 0)
        // opens; otherwise the all-books page (index 3) opens.
        if (GeneralUtil.getIsFirstEnterBookshelf(getActivity()).equals("true")) {

            mBookSelfViewPager.setCurrentItem(0);
        } else {
            mBookSelfViewPager.setCurrentItem(3);
        }
        // The popup layout is inflated once here and reused every time the popup is shown.
        conentView = inflater.inflate(R.layout.xs8_news_bookself_popup, null);
        setInitPopupWindowView();

        return mBookShelfView;
    }
    //检查书架书籍的更新
    private void getSsion() {
        // mkdir creates only the last folder, so the parent of the download path has to exist
        // already.
        String dir = PathUtils.getDownloadPath();
        File downloadDir = new File(dir);
        if (!downloadDir.exists()) {
            downloadDir.mkdir();
        }
        //书架
        if (Network.IsHaveInternet(getActivity())) {


            // Joins the bids in the order returned: books with bids 12 and 40 give "12,40" once
            // the trailing comma is removed. With no books, the request is sent with an empty
            // string.
            StringBuffer bids = new StringBuffer();
            List<Book> books = DataCenterHelper.getAllBookByLastRead(getActivity());

            for (Book book : books) {

                bids.append(book.getBid());

                bids.append(",");
            }

            if (bids.length() > 0) {
                bids.deleteCharAt(bids.length() - 1);
            }
            // The cast needs the page shown when the result arrives to implement BookselfCallback;
            // only that page is told to update.
            new HttpInterfaceTask(getActivity()).setListener(
                    new HttpInterfaceListener() {

                        @Override
                        public void onResult(BeanParent bean) {

                            ((BookselfCallback) mList.get(mBookSelfViewPager
                                    .getCurrentItem())).update();

                        }
                    }).execute(new String[]{
                    HttpInterface.TASK_BOOK_CHECKUPDATE_STRING,
                    bids.toString()});

        }

    }

    public Xs8_News_Adapter_BookSelf_ViewPager getAdapter() {
        return adapter;
    }

    /**
     * Runs at creation and again before each showing, so the selected state of the two buttons
     * matches the mode stored at that moment.
     */
    private void setInitPopupWindowView() {
        RelativeLayout btn_display_gridmode = (RelativeLayout) conentView.findViewById(R.id.btn_display_gridmode);
        RelativeLayout btn_display_listmode = (RelativeLayout) conentView.findViewById(R.id.btn_display_listmode);


        if (GeneralUtil.getBookMode(getActivity()).equals(BOOKSHELF_DISPLAY_LIST_MODE)) {
            btn_display_listmode.setSelected(true);
            btn_display_gridmode.setSelected(false);
        } else {
            btn_display_listmode.setSelected(false);
            btn_display_gridmode.setSelected(true);
        }

        // Both buttons take the same steps: re-enable pager swiping, close the popup, save the
        // mode, then reload the adapter so the pages rebuild in the new mode.
        btn_display_gridmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookSelfViewPager.setPagingEnabled(true);
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                GeneralUtil.saveBookMode(getActivity(), BOOKSHELF_DISPLAY_GRID_MODE);
                getAdapter().reLoad();
            }
        });

        btn_display_listmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mBookSelfViewPager.setPagingEnabled(true);
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                GeneralUtil.saveBookMode(getActivity(), BOOKSHELF_DISPLAY_LIST_MODE);
                getAdapter().reLoad();
            }
        });


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPageSelected(int position) {


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xs8_news_bookself_im:
                ShowPopWindow(v);
                break;

            default:
                break;
        }
    }

    /**
     * Works as a toggle. A tap while the popup is open closes it; otherwise the popup is created
     * on first use, refreshed from the stored mode and shown below the tapped view.
     */
    public void ShowPopWindow(View v) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();

        } else {
            if (popup == null)
                popup = new PopupWindow(getActivity());
            setInitPopupWindowView();
            popup.setContentView(conentView);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(true);
            popup.setOutsideTouchable(true);
            popup.update();
            // A transparent background, together with the focusable and outside-touchable
            // settings, lets a touch outside the popup dismiss it.
            ColorDrawable dw = new ColorDrawable(0);
            popup.setBackgroundDrawable(dw);
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            popup.showAsDropDown(v);
        }
    }

    @Override
    public void onReload() {

    }
}
