/*
 * Shows a comic chapter as a vertical list of page images, fetched one chapter at a time over the
 * network. The first load uses the chapter named in the launching intent. A pull-down refresh
 * inserts the chapter before the earliest loaded one at the top, and reaching the end appends the
 * chapter after the latest loaded one. The shared loadtype field tells the single network listener
 * how to merge each response: replace the list, insert at the front, or append. Two cached chapter
 * records hold the previous and next indexes at each end of the loaded range, and the top and
 * bottom bars slide away on scroll and toggle on a tap.
 */
package cn.xs8.app.activity.news;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.activity.news.adapter.ComicReaderApater;
import cn.xs8.app.activity.news.ui.CustomProgressDialog;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.ComicReaderChapterInfo;
import cn.xs8.app.content.ComicReaderData;
import cn.xs8.app.network.FastJsonHelper;
import cn.xs8.app.network.HttpInterface;
import cn.xs8.app.network.HttpInterfaceListener;
import cn.xs8.app.network.HttpInterfaceTask;
import cn.xs8.app.reader.ui.ToastUtil;
import cn.xs8.app.reader.util.ActivityAnimation;
import cn.xs8.app.utils.GeneralUtil;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class Xs8_News_ComicReaderActivity extends Activity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Top and bottom bars, slid in and out by changing translationY in showToolbar and
     * hideToolbar.
     */
    private View header_view, buttom_view;

    private ImageView chapters, preChapter, nextChpater, back;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xs8_news_comic_reader);
        // The order matters: initData fills comic_id and chapter_id, which the first load posted
        // from initRecyleView reads, and initCompose binds title, which the tap handler and the
        // response handler write to.
        initView();
    }

    private void initView() {
        initData();
        initCompose();
        initRecyleView();
    }

    /**
     * Both chapter caches start empty here. getStringExtra returns null for a missing extra, so
     * the field defaults survive only when getIntent() is null; a null comic_id later makes
     * loadData show a toast and send nothing.
     */
    private void initData() {
        originChapterInfo = new ComicReaderChapterInfo();
        latestChapterInfo = new ComicReaderChapterInfo();
        if (getIntent() != null) {
            comic_id = getIntent().getStringExtra("comic_id");
            chapter_id = getIntent().getStringExtra("chapter_id");
        }
    }

    private void initCompose() {
        header_view = findViewById(R.id.comic_reader_header_view);
        buttom_view = findViewById(R.id.comic_reader_buttom_view);
        chapters = (ImageView) findViewById(R.id.comic_reader_chapters_im);
        preChapter = (ImageView) findViewById(R.id.comic_reader_prechapter_im);
        nextChpater = (ImageView) findViewById(R.id.comic_reader_nextchapter_im);
        back = (ImageView) findViewById(R.id.comic_reader_back_im);
        header_view = findViewById(R.id.comic_reader_header_view);
        title = (TextView) findViewById(R.id.xs8_news_nav_top_title);

        chapters.setOnClickListener(this);
        preChapter.setOnClickListener(this);
        nextChpater.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    UltimateRecyclerView mRecyclerView;
    private ComicReaderApater mAdapter;
    private ImageView mImageCover;
    /**
     * Holds one entry per page image, each carrying its chapter's ids and name, so any list
     * position tells which chapter it belongs to. The adapter is built on this list, so every
     * change here is followed by a notify call.
     */
    private List<ComicReaderChapterInfo> items = new ArrayList<>();
    private String comic_id = "";
    private String chapter_id = "1";
    /**
     * Set just before each loadData call and read by the listener when the response arrives,
     * choosing the replace, prepend or append branch.
     */
    private int loadtype = 0;
    private final int LOAD_FIRST_TYPE = 0, LOAD_REFRESH_TYPE = 1, LOAD_MORE_TYPE = 2;
    /**
     * True while the bars are on screen; showToolbar and hideToolbar flip it, and the scroll
     * listener and tap toggle read it.
     */
    private boolean isShowBar = true;

    private void initRecyleView() {
        mRecyclerView = (UltimateRecyclerView) findViewById(R.id.comic_reader_recycleview);
        mRecyclerView.enableLoadmore();
        mRecyclerView.enableDefaultSwipeRefresh(true);
        mRecyclerView.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        LinearLayoutManager llm = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(llm);
        // Any scroll state change hides the bars; the isShowBar check keeps further state changes
        // from restarting the hide animation once they are already hidden.
        mRecyclerView.mRecyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                     int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (isShowBar)
                        hideToolbar();
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

        // View creation is hooked so that tapping any page shows the chapter name of the top
        // visible page in the title and toggles the bars.
        mAdapter = new ComicReaderApater(items) {
            @Override
            public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
                SimpleAdapterViewHolder holder = super
                        .onCreateViewHolder(parent);
                mImageCover = holder.cover;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the first visible position rather than the tapped holder's
                        // position, so the title follows the page at the top of the screen.
                        int position = ((LinearLayoutManager) mRecyclerView
                                .getLayoutManager())
                                .findFirstVisibleItemPosition();
                        title.setText(items.get(position).getName());
                        titleSHow();
                    }
                });
                return holder;

            }
        };


        mRecyclerView.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setDefaultOnRefreshListener(this);

        // Posting defers the first load until the view has been laid out. The progress dialog
        // created here is dismissed by the listener once a non-null response arrives.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                loadtype = LOAD_FIRST_TYPE;
                dialog = new CustomProgressDialog(
                        Xs8_News_ComicReaderActivity.this,
                        "正在加载中....", R.drawable.anim_loading);
                dialog.show();
                loadData(comic_id, chapter_id);

            }
        });
        mRecyclerView
                .setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                    @Override
                    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                        // Load-more always continues from latestChapterInfo, meaning the next
                        // index of the last appended chapter.
                        onLoadMore(latestChapterInfo, false);
                    }
                });
    }

    /**
     * Toggles the bars: hides them if shown, shows them if hidden.
     */
    private void titleSHow() {
        if (isShowBar)
            hideToolbar();
        else
            showToolbar();
    }




    @Override
    public void onRefresh() {
        // Refresh continues from originChapterInfo, so it asks for the chapter before the earliest
        // one loaded.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onNormalRefrshLoad(originChapterInfo, false);
            }
        });

    }
    /**
     * Loads the chapter before chapterInfo, using that chapter's own comic id. From the toolbar
     * the result replaces the list; from swipe refresh it is prepended. For example, with chapter
     * 5 on top and last index 4, swipe refresh inserts chapter 4's pages above chapter 5. An empty
     * last index stops the spinner and shows a toast instead.
     */
    private void onNormalRefrshLoad(ComicReaderChapterInfo chapterInfo, boolean isFromToolBar){
        String chapterId = chapterInfo.getLast_index();
        if (!TextUtils.isEmpty(chapterId)) {
            loadtype = isFromToolBar ? LOAD_FIRST_TYPE : LOAD_REFRESH_TYPE;
            loadData(chapterInfo.getComic_id(), chapterId);

        }else {
            mRecyclerView.setRefreshing(false);
            ToastUtil.showToast("已经是第一话了");
        }
    }

    /**
     * Loads the chapter after chapterInfo with the activity's comic_id, replacing the list from
     * the toolbar or appending on scroll. An empty next index turns load-more off, and nothing in
     * this class turns it back on.
     */
    private void onLoadMore(ComicReaderChapterInfo chapterInfo, boolean isFromToolBar){
        String nextid = chapterInfo.getNext_index();
        if (!TextUtils.isEmpty(nextid)) {
            loadtype = isFromToolBar ? LOAD_FIRST_TYPE : LOAD_MORE_TYPE;
            loadData(comic_id, nextid);

        } else {
            mRecyclerView.setRefreshing(false);
            mRecyclerView.disableLoadmore();
            ToastUtil.showToast("已经是最后一话了");
        }
    }



    CustomProgressDialog dialog;

    /**
     * The chapter id is saved as the reading position through GeneralUtil before the request is
     * sent, so it is recorded even if the request fails. With no connection or an empty comic id,
     * only a toast is shown and no request starts.
     */
    public void loadData(String comic_id, String chapter_id) {
        if (Xs8_Application.isHaveInternet()) {
            if (!TextUtils.isEmpty(comic_id)) {
                GeneralUtil.setReadingComicChapterId(
                        Xs8_News_ComicReaderActivity.this, chapter_id);
                new HttpInterfaceTask(Xs8_News_ComicReaderActivity.this,
                        mGetComicReaderlistener).execute(
                        HttpInterface.TASK_COMIC_READER_STRING, comic_id,
                        chapter_id);
            } else {
                ToastUtil.showToast("当前漫画信息有误,请重新加载");
            }
        } else {
            ToastUtil.showToast("没有网络，请设置网络后再试！");
        }
    }

    /**
     * originChapterInfo describes the earliest loaded chapter, whose last index drives refresh;
     * latestChapterInfo describes the last appended one, whose next index drives load-more. A
     * first load sets both to the same chapter.
     */
    private ComicReaderChapterInfo originChapterInfo = new ComicReaderChapterInfo(), latestChapterInfo = new ComicReaderChapterInfo();

    HttpInterfaceListener mGetComicReaderlistener = new HttpInterfaceListener() {

        @Override
        public void onResult(BeanParent bean) {
            ComicReaderData comicReader = (ComicReaderData) bean;
            if (comicReader != null) {
                if (comicReader.isErr()) {
                    ToastUtil.showToast("" + comicReader.getErr_msg());
                } else {
                    // The pics field is parsed as a JSON array of strings. A null or empty result
                    // leaves items unchanged, but the code after this block still stops the
                    // spinner and closes the dialog.
                    List<String> strs = FastJsonHelper.getListObject(
                            comicReader.getPics(), String.class);
                    if (null != strs && strs.size() > 0) {
                        try {
                            mRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mRecyclerView.setRefreshing(false);
                                }
                            });
                            // Prepend case: new pages take positions 0 to picSize-1 and the old
                            // first page moves to picSize. With 10 new pages the list scrolls to
                            // position 8, near the end of the inserted chapter. With fewer than
                            // two pages it does not scroll.
                            if (loadtype == LOAD_REFRESH_TYPE) {
                                setOriginChapterInfo(comicReader);
                                int picSize = strs.size();
                                List<ComicReaderChapterInfo> refreshItems = getListChapterInfo(picSize, strs, comicReader);
                                items.addAll(0, refreshItems);
                                mAdapter.notifyItemRangeInserted(0, picSize);
                                if (picSize >= 2) {
                                    mRecyclerView.mRecyclerView.smoothScrollToPosition(picSize - 2);
                                }

                            } else if (loadtype == LOAD_MORE_TYPE) {
                                // Append case: the inserted range starts at the old size. For
                                // example, with 30 items and 12 new pages, positions 30 to 41 are
                                // reported as inserted.
                                setLatestChapterInfo(comicReader);
                                int size = items.size();
                                int picSize = strs.size();
                                List<ComicReaderChapterInfo> moreItems = getListChapterInfo(picSize, strs, comicReader);
                                items.addAll(moreItems);
                                mAdapter.notifyItemRangeInserted(size, picSize);
                            } else if (loadtype == LOAD_FIRST_TYPE) {
                                // First-load case: both caches are reset to this chapter, the
                                // title shows its name, and the whole list is replaced, so a full
                                // data-set notification is used.
                                setOriginChapterInfo(comicReader);
                                setLatestChapterInfo(comicReader);
                                title.setText(comicReader.getName());
                                items.clear();
                                int picSize = strs.size();
                                List<ComicReaderChapterInfo> firstItems = getListChapterInfo(picSize, strs, comicReader);
                                items.addAll(firstItems);
                                mAdapter.notifyDataSetChanged();

                            }

                        } catch (Exception e) {
                        }
                    }
                }
                // Runs for every non-null response, error or success, so the spinner and dialog
                // close either way.
                mRecyclerView.setRefreshing(false);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }

    };

    //重置第一页面的数据缓存
    private void setOriginChapterInfo(ComicReaderData comicReader) {
        // Copies the chapter-level fields only; no page image is stored, since the cache describes
        // a chapter and not a page.
        originChapterInfo.setComic_id(comicReader.getComic_id());
        originChapterInfo.setChapter_index(comicReader.getChapter_index());
        originChapterInfo.setLast_index(comicReader.getLast_index());
        originChapterInfo.setNext_index(comicReader.getNext_index());
        originChapterInfo.setName(comicReader.getName());

    }

    // 重置一页面的数据缓存
    private void setLatestChapterInfo(ComicReaderData comicReader) {
        latestChapterInfo.setComic_id(comicReader.getComic_id());
        latestChapterInfo.setChapter_index(comicReader.getChapter_index());
        latestChapterInfo.setLast_index(comicReader.getLast_index());
        latestChapterInfo.setNext_index(comicReader.getNext_index());
        latestChapterInfo.setName(comicReader.getName());
    }

    private List<ComicReaderChapterInfo> getListChapterInfo(int picSize, List<String> strs, ComicReaderData comicReader) {
        // Builds picSize entries in page order, each a copy of the chapter fields plus one image
        // string. Callers always pass strs.size(); a size of zero gives an empty list.
        List<ComicReaderChapterInfo> list = new ArrayList<>();
        int i = 0;
        while (picSize > i) {
            ComicReaderChapterInfo mItem = new ComicReaderChapterInfo();
            mItem.setComic_id(comicReader.getComic_id());
            mItem.setChapter_index(comicReader.getChapter_index());
            mItem.setLast_index(comicReader.getLast_index());
            mItem.setNext_index(comicReader.getNext_index());
            mItem.setName(comicReader.getName());
            mItem.setPic(strs.get(i));
            i++;
            list.add(mItem);
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still open when the activity is destroyed, so its window does
        // not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The chapters icon and the back icon both close the screen with the same exit
            // animation.
            case R.id.comic_reader_chapters_im:
                finish();
                ActivityAnimation.animation_2out(this);
                break;
            case R.id.comic_reader_back_im:
                finish();
                ActivityAnimation.animation_2out(this);
                break;
            case R.id.comic_reader_prechapter_im:
                // Steps back from the chapter of the top visible page, not from the origin cache.
                // With isFromToolBar true, the earlier chapter replaces the whole list.
                int position = ((LinearLayoutManager) mRecyclerView
                        .getLayoutManager())
                        .findFirstVisibleItemPosition();
                // nothing visible yet (e.g. list still empty)
                if (position < 0 || position >= items.size()) {
                    break;
                }
              onNormalRefrshLoad(items.get(position),true);
                break;
            case R.id.comic_reader_nextchapter_im:
                // Steps forward from the chapter of the top visible page, replacing the list
                // rather than appending.
                int pos = ((LinearLayoutManager) mRecyclerView
                        .getLayoutManager())
                        .findFirstVisibleItemPosition();
                if (pos < 0 || pos >= items.size()) {
                    break;
                }
                onLoadMore(items.get(pos),true);
                break;
            default:
                break;
        }
    }


    private  void showToolbar(){
        AnimatorSet as = new AnimatorSet();
        // The header returns from its current offset to 0, while the footer always starts from its
        // full height below its resting place. Both animators are played with no ordering, so they
        // run together.
        Animator animator = (Animator) ObjectAnimator.ofFloat(header_view, "translationY", header_view.getTranslationY(), 0);
        Animator animatorTools = (Animator) ObjectAnimator.ofFloat(buttom_view,
                "translationY", buttom_view.getHeight(), 0);
        as.play(animator);
        as.play(animatorTools);
        as.start();
        isShowBar = true;
    }

    private  void hideToolbar(){
        AnimatorSet as = new AnimatorSet();
        // Moving the header up by its bottom coordinate puts its bottom edge at the parent's top.
        // For example, a header spanning 0 to 120 gets a translationY of -120. The footer moves
        // down by its own height.
        Animator animatorTitle = (Animator) ObjectAnimator.ofFloat(header_view, "translationY", header_view.getTranslationY(),
                -header_view.getBottom());
        Animator animatorTools = (Animator) ObjectAnimator.ofFloat(buttom_view,
                "translationY", buttom_view.getTranslationY(), buttom_view.getHeight());
        as.play(animatorTitle);
        as.play(animatorTools);
        as.start();
        isShowBar = false;
    }
}
