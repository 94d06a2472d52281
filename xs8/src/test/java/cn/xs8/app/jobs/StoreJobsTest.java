package cn.xs8.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.comment.R;
import cn.xs8.app.activity.news.HX_News_Search_Result;
import cn.xs8.app.activity.news.MainTabActivity;
import cn.xs8.app.activity.news.Xs8_CategorySearchActivity;
import cn.xs8.app.activity.news.Xs8_News_Corver;
import cn.xs8.app.activity.news.Xs8_News_More;
import cn.xs8.app.activity.news.Xs8_TagSearchActivity;
import cn.xs8.app.activity.news.fragment.Xs8_News_Home_Finish_fragment;
import cn.xs8.app.activity.news.fragment.Xs8_News_Home_Free_Framgment;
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
import cn.xs8.app.dao.BookAgent;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;

/** Jobs 2, 4, 5, 6, 8: home page, rankings, categories, finished books, search, read as the screens read them; read counts. */
public class StoreJobsTest extends ServerJobTest {

    @Test
    public void homePageSectionsHoldBooks() throws Exception {
        Main main = (Main) run(HttpInterface.TASK_STORE_HOME_STRING, "jx");
        assertFalse(main.isErr());
        // The sections are unpacked from getRec_area with FastJsonHelper, and then the first
        // section's getRec_data is unpacked the same way, so both levels must parse and be
        // non-empty.
        List<Main_List.Rec_area> areas = FastJsonHelper.getListObject(main.getRec_area(), Main_List.Rec_area.class);
        assertFalse(areas.isEmpty());
        List<Data_Rec> books = FastJsonHelper.getListObject(areas.get(0).getRec_data(), Data_Rec.class);
        assertFalse(books.isEmpty());
    }

    @Test
    public void bannerAndSplashAdPointAtTheMostReadBook() throws Exception {
        // The cover request for 10004 is made first, so that book leads when the banner and splash
        // ad answers are read afterwards.
        run(HttpInterface.TASK_BOOK_COVER_INFO_STRING, "10004");
        HomeAd ad = (HomeAd) run(HttpInterface.TASK_HOME_AD_STRING);
        assertEquals("http://m.novel.example/10004/index.html", FastJsonHelper.getListObject(ad.getAd(), Home_Head_Ad.class).get(0).getUrl());
        assertEquals("10004", ((SplashAd) run(HttpInterface.TASK_SPLASH_GET_AD)).getBid());
    }

    @Test
    public void searchPageTagsAndSuggestions() throws Exception {
        // HxServices is called straight through Retrofit with fixed base URLs rather than through
        // HttpInterfaceTask. execute() blocks until the answer arrives, so no waiting is needed.
        SearchHotTab tags = RetroFactory.getRetrofitService(HxServices.class, "http://androidclient.api.reader-two.example/")
                .getSearchHotTab().execute().body().response;
        assertEquals("玄幻修真", tags.tag_list.get(0).tag_name);
        SearchLike like = RetroFactory.getRetrofitService(HxServices.class, "http://homepage.reader-two.example/")
                .getSearchLike().execute().body().response;
        assertEquals(15, like.list.size());
    }

    @Test
    public void viewsRankABookFirst() throws Exception {
        run(HttpInterface.TASK_BOOK_COVER_INFO_STRING, "10010");
        Top_List tops = (Top_List) run(HttpInterface.TASK_GET_TOPLIST);
        List<Top_List> list = FastJsonHelper.getListObject(tops.getTop_list(), Top_List.class);
        // Exactly three rankings are expected. The first ranking's id is then requested with "1"
        // and "10" as the page and size arguments.
        assertEquals(3, list.size());
        Top top = (Top) run(HttpInterface.TASK_STORE_TOP_STRING, String.valueOf(list.get(0).getTop_id()), "1", "10");
        assertEquals("10010", FastJsonHelper.getListObject(top.getData(), Data_Store.class).get(0).getBid());
    }

    @Test
    public void categoryListsOnlyItsBooks() throws Exception {
        CategoryList cates = (CategoryList) run(HttpInterface.TASK_GET_CATEGORYLIST);
        List<CategoryList> list = FastJsonHelper.getListObject(cates.getCate_list(), CategoryList.class);
        assertEquals(4, list.size());
        // Index 1 is the second of the four categories. The expected bids are compared as an
        // ordered list, so the server's ordering matters as well as membership.
        Category cate = (Category) run(HttpInterface.TASK_STORE_CATEGORY_STRING, String.valueOf(list.get(1).getCid()), "1", "10", "0");
        List<Data_Store> books = FastJsonHelper.getListObject(cate.getData(), Data_Store.class);
        assertEquals(Arrays.asList("10004", "10005", "10006", "10014"), books.stream().map(Data_Store::getBid).toList());
    }

    @Test
    public void searchFindsByAuthorAndPages() throws Exception {
        // The third argument is 1 here against 10 in the other search, so each page holds at most
        // one book and the data list below has size 1.
        Search found = (Search) run(HttpInterface.TASK_STORE_SEARCH_STRING, "示例作者01", "1", "1", "0");
        assertEquals(4, found.getPage_num()); // one past the third page, as the result screens read it
        assertEquals(1, FastJsonHelper.getListObject(found.getData(), Data_Store.class).size());
        // An unknown keyword is expected to come back as an empty data list, which the next line
        // parses without error.
        Search none = (Search) run(HttpInterface.TASK_STORE_SEARCH_STRING, "没有这本书", "1", "10", "0");
        assertTrue(FastJsonHelper.getListObject(none.getData(), Data_Store.class).isEmpty());
    }

    @Test
    public void everyRowOfTheRankingIsReached() throws Exception {
        List<Top_List> tops = FastJsonHelper.getListObject(((Top_List) run(HttpInterface.TASK_GET_TOPLIST)).getTop_list(), Top_List.class);
        // The whole ranking list travels in the intent, and "index" names the first ranking as the
        // one selected on opening.
        Intent intent = new Intent(app, Xs8_TagSearchActivity.class).putExtra("list", (Serializable) tops)
                .putExtra("index", tops.get(0).getTop_name());
        XListView list = Robolectric.buildActivity(Xs8_TagSearchActivity.class, intent).setup().get().findViewById(R.id.tagsearchresult_listview);
        waitFor(() -> rows(list) == 10);
        // The last adapter position is taken as the load-more row. After its click, the list
        // should reach 15 rows and that row should be hidden.
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        more.performClick();
        waitFor(() -> rows(list) == 15);
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void aSearchFromTheResultsWhileMoreLoadsShowsItsOwnBooks() throws Exception {
        Intent intent = new Intent(app, HX_News_Search_Result.class).putExtra("mold", 0).putExtra("value", "示例");
        HX_News_Search_Result screen = Robolectric.buildActivity(HX_News_Search_Result.class, intent).setup().get();
        XListView list = screen.findViewById(R.id.xListView);
        waitFor(() -> rows(list) == 10);
        // The load-more click and the new search are issued back to back, so the more-page answer
        // is still pending when the new results arrive. The wait passes only once the list holds
        // just the new search's 3 rows, headed by its own book.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        screen.callSearchResult("示例作者02");
        waitFor(() -> rows(list) == 3 && "示例书籍04".equals(firstTitle(list)));
    }

    @Test
    public void aRankingPickedWhileTheFirstLoadsShowsItsOwnBooks() throws Exception {
        run(HttpInterface.TASK_BOOK_COVER_INFO_STRING, "10010"); // tops the views ranking, not the shelf one
        List<Top_List> tops = FastJsonHelper.getListObject(((Top_List) run(HttpInterface.TASK_GET_TOPLIST)).getTop_list(), Top_List.class);
        Intent intent = new Intent(app, Xs8_TagSearchActivity.class).putExtra("list", (Serializable) tops)
                .putExtra("index", tops.get(0).getTop_name());
        // The activity is only created here. The second ranking is picked at item 1 before start
        // and resume, so its request overlaps the first ranking's load, and the list must end up
        // showing the second ranking's books.
        ActivityController<Xs8_TagSearchActivity> screen = Robolectric.buildActivity(Xs8_TagSearchActivity.class, intent).create();
        ((ListView) screen.get().findViewById(R.id.tagsearch_listview)).performItemClick(null, 1, 1);
        XListView list = screen.start().resume().visible().get().findViewById(R.id.tagsearchresult_listview);
        waitFor(() -> rows(list) > 0 && "示例书籍01".equals(firstTitle(list)));
    }

    @Test
    public void aCategoryPickedWhileTheFirstLoadsShowsItsOwnBooks() throws Exception {
        List<CategoryList> cates = FastJsonHelper.getListObject(((CategoryList) run(HttpInterface.TASK_GET_CATEGORYLIST)).getCate_list(), CategoryList.class);
        Intent intent = new Intent(app, Xs8_CategorySearchActivity.class).putExtra("list", (Serializable) cates)
                .putExtra("index", cates.get(0).getCname());
        ActivityController<Xs8_CategorySearchActivity> screen = Robolectric.buildActivity(Xs8_CategorySearchActivity.class, intent).create();
        ((ListView) screen.get().findViewById(R.id.tagsearch_listview)).performItemClick(null, 1, 1);
        XListView list = screen.start().resume().visible().get().findViewById(R.id.tagsearchresult_listview);
        // The wait needs both a filled list and the expected first title, so the first category's
        // books arriving first do not end it early.
        waitFor(() -> rows(list) > 0 && "示例书籍04".equals(firstTitle(list)));
    }

    private static String firstTitle(XListView list) {
        // Position getHeaderViewsCount() is the first data row, because header rows occupy the
        // lower positions.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.xs8_news_search_result_list_item_title)).getText().toString();
    }

    private static int rows(XListView list) {
        // Rows count only data entries. For example, 12 adapter entries with 1 header and 1 footer
        // give 10.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void readsReportedOnALaterDayRankTheBook() throws Exception {
        // Three reads of 10015 are recorded locally before anything is sent.
        for (int i = 0; i < 3; i++) {
            BookAgent.onRead(app, "10015");
        }
        SharedPreferences stamp = app.getSharedPreferences("AGENT_TIME", 0);
        // Setting the stored time two days back makes the recorded reads look due for reporting
        // once Xs8_News_More is set up.
        long dayBefore = System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS;
        stamp.edit().putLong("time", dayBefore).commit();
        Robolectric.buildActivity(Xs8_News_More.class).setup();
        // The wait ends when the stored time differs from the one written, which the test takes as
        // the reads having been reported.
        waitFor(() -> stamp.getLong("time", 0) != dayBefore);
        // Ranking id "1", page "1" and size "10" are requested, and 10015 is expected first after
        // the three reported reads.
        Top top = (Top) run(HttpInterface.TASK_STORE_TOP_STRING, "1", "1", "10");
        assertEquals("10015", FastJsonHelper.getListObject(top.getData(), Data_Store.class).get(0).getBid());
    }

    @Test
    public void freeTabAndNoticeAndBannerOpenBooks() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // Child fragments are created and filled asynchronously, so the test waits until the free
        // fragment's view shows its heading before it searches that view.
        waitFor(() -> home.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Xs8_News_Home_Free_Framgment
                && f.getView() != null && shows(f.getView(), "免费好书")));
        View free = home.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof Xs8_News_Home_Free_Framgment)
                .findFirst().get().getView();
        assertTrue(shows(free, "示例书籍03"));
        assertFalse(shows(free, "示例书籍01") || shows(free, "精品推荐"));

        // The notice view is found by its Main_List.Announce tag with a non-empty URL, and
        // clicking it is expected to start a screen for bid 10003.
        find(free, v -> v.getTag() instanceof Main_List.Announce && !((Main_List.Announce) v.getTag()).getUrl().isEmpty()).performClick();
        assertEquals("10003", Shadows.shadowOf(main).getNextStartedActivity().getStringExtra("bid"));

        ViewFlipper banner = main.findViewById(R.id.xs8_news_home_head_ad_viewparger);
        waitFor(() -> banner.getChildCount() > 0);
        // A down at time 0 and an up at 10 ms on the same point form a tap, not a swipe, so the
        // banner showing first is opened.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent book = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Xs8_News_Corver.class.getName(), book.getComponent().getClassName());
        assertEquals("10001", book.getStringExtra("bid"));
    }

    /** The home tab's third page for the red-book backend (TAG 16711686); this build's TAG shows the rankings there. */
    @Test
    public void finishedBooksPageListsOnlyFinishedBooks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list view can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Xs8_News_Home_Finish_fragment()).commitNow();
        XListView list = host.findViewById(R.id.xs8_news_content_list);
        // Polls for at most 100 rounds of 50 ms until the adapter holds more than its header and
        // footer rows. It has no assert of its own, so a list that stays empty fails on the count
        // check below.
        for (int i = 0; i < 100 && list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount(); i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // getItemId is expected to return each row's bid as a number, so the two rows are 10002
        // and then 10010 in that order.
        assertEquals(10002, rows.getItemId(list.getHeaderViewsCount()));
        assertEquals(10010, rows.getItemId(list.getHeaderViewsCount() + 1));
    }
}
