package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.os.Looper;
import android.widget.ListAdapter;
import androidx.fragment.app.FragmentActivity;

import app.comment.R;
import cn.xs8.app.activity.news.fragment.Xs8_News_Home_Finish_fragment;
import cn.xs8.app.activity.news.ui.XListView;

import cn.xs8.app.content.Category;
import cn.xs8.app.content.CategoryList;
import cn.xs8.app.content.Data_Rec;
import cn.xs8.app.api.service.HxServices;
import cn.xs8.app.api.service.RetroFactory;
import cn.xs8.app.content.Data_Store;
import cn.xs8.app.content.HomeAd;
import cn.xs8.app.content.Home_Head_Ad;
import cn.xs8.app.content.SearchHotTab;
import cn.xs8.app.content.SearchLike;
import cn.xs8.app.content.SplashAd;
import cn.xs8.app.content.Main;
import cn.xs8.app.content.Main_List;
import cn.xs8.app.content.Search;
import cn.xs8.app.content.Top;
import cn.xs8.app.content.Top_List;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;

/** Jobs 2, 4, 5, 6, 8: home page, rankings, categories, finished books, search, read as the screens read them. */
public class StoreJobsTest extends ServerJobTest {

    @Test
    public void homePageSectionsHoldBooks() throws Exception {
        Main main = (Main) run(HttpInterface.TASK_STORE_HOME_STRING, "jx");
        assertFalse(main.isErr());
        List<Main_List.Rec_area> areas = FastJsonHelper.getListObject(main.getRec_area(), Main_List.Rec_area.class);
        assertFalse(areas.isEmpty());
        List<Data_Rec> books = FastJsonHelper.getListObject(areas.get(0).getRec_data(), Data_Rec.class);
        assertFalse(books.isEmpty());
    }

    @Test
    public void bannerAndSplashAdPointAtTheMostReadBook() throws Exception {
        run(HttpInterface.TASK_BOOK_COVER_INFO_STRING, "10004");
        HomeAd ad = (HomeAd) run(HttpInterface.TASK_HOME_AD_STRING);
        assertEquals("bid=10004", FastJsonHelper.getListObject(ad.getAd(), Home_Head_Ad.class).get(0).getUrl());
        assertEquals("10004", ((SplashAd) run(HttpInterface.TASK_SPLASH_GET_AD)).getBid());
    }

    @Test
    public void searchPageTagsAndSuggestions() throws Exception {
        SearchHotTab tags = RetroFactory.getRetrofitService(HxServices.class, "http://androidclient.api.reader-two.example/")
                .getSearchHotTab().execute().body().response;
        assertEquals("玄幻", tags.tag_list.get(0).tag_name);
        SearchLike like = RetroFactory.getRetrofitService(HxServices.class, "http://homepage.reader-two.example/")
                .getSearchLike().execute().body().response;
        assertEquals(4, like.list.size());
    }

    @Test
    public void viewsRankABookFirst() throws Exception {
        run(HttpInterface.TASK_BOOK_COVER_INFO_STRING, "10010");
        Top_List tops = (Top_List) run(HttpInterface.TASK_GET_TOPLIST);
        List<Top_List> list = FastJsonHelper.getListObject(tops.getTop_list(), Top_List.class);
        assertEquals(3, list.size());
        Top top = (Top) run(HttpInterface.TASK_STORE_TOP_STRING, String.valueOf(list.get(0).getTop_id()), "1", "10");
        assertEquals("10010", FastJsonHelper.getListObject(top.getData(), Data_Store.class).get(0).getBid());
    }

    @Test
    public void categoryListsOnlyItsBooks() throws Exception {
        CategoryList cates = (CategoryList) run(HttpInterface.TASK_GET_CATEGORYLIST);
        List<CategoryList> list = FastJsonHelper.getListObject(cates.getCate_list(), CategoryList.class);
        assertEquals(3, list.size());
        Category cate = (Category) run(HttpInterface.TASK_STORE_CATEGORY_STRING, String.valueOf(list.get(1).getCid()), "1", "10", "0");
        List<Data_Store> books = FastJsonHelper.getListObject(cate.getData(), Data_Store.class);
        assertEquals(1, books.size());
        assertEquals("10004", books.get(0).getBid());
    }

    @Test
    public void searchFindsByAuthorAndPages() throws Exception {
        Search found = (Search) run(HttpInterface.TASK_STORE_SEARCH_STRING, "示例作者01", "1", "1", "0");
        assertEquals(2, found.getPage_num());
        assertEquals(1, FastJsonHelper.getListObject(found.getData(), Data_Store.class).size());
        Search none = (Search) run(HttpInterface.TASK_STORE_SEARCH_STRING, "没有这本书", "1", "10", "0");
        assertTrue(FastJsonHelper.getListObject(none.getData(), Data_Store.class).isEmpty());
    }

    /** The home tab's third page for the red-book backend (TAG 16711686); this build's TAG shows the rankings there. */
    @Test
    public void finishedBooksPageListsOnlyFinishedBooks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Xs8_News_Home_Finish_fragment()).commitNow();
        XListView list = host.findViewById(R.id.xs8_news_content_list);
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals(10002, rows.getItemId(list.getHeaderViewsCount()));
        assertEquals(10010, rows.getItemId(list.getHeaderViewsCount() + 1));
    }
}
