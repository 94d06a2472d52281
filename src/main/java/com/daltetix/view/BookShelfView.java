/*
 * Shows the user's bookshelf as a pull-to-refresh grid or list, driven by a presenter whose
 * loadData results come back through updateListUI or notifyDataSetChanged. Both callbacks post
 * their work through the handler, split the items into online, comic and other lists, publish the
 * counts to BookShelfInfo, and fill the shown list according to the current filter before
 * rebinding or notifying whichever adapter exists. A book-shortage card and the reading-time data
 * are kept in fields and pushed into both adapters whenever they change. Event-bus subscriptions,
 * registered in initView and removed only in onDestroy, trigger reloads on sync, preload and
 * filter events. The host is expected to call onResume and onDestroy.
 */
package com.daltetix.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDOverScrollRefreshLayout;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.ReadTimeApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.BookShortageItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.entity.ReadTime;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.events.BookSyncEvent;
import com.jaltelio.QDReader.component.events.QDBookShelfEvent;
import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.network.QDThreadPool;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.event.BookShelfEvent;
import com.daltetix.event.InitEvent;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.QDRNActivity;
import com.daltetix.pages.bookshelf.PreloadBookDelegate;
import com.daltetix.pages.bookshelf.adapter.BookShelfBaseAdapter;
import com.daltetix.pages.bookshelf.adapter.BookShelfGridAdapter;
import com.daltetix.pages.bookshelf.adapter.BookShelfListAdapter;
import com.daltetix.ui.contract.IBookShelfContract;
import com.daltetix.ui.presenter.BookShelfPresenter;
import com.daltetix.util.BookShelfInfo;
import com.daltetix.util.Navigator;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * Implements Handler.Callback so a WeakReferenceHandler can be built on this view; handleMessage
 * consumes nothing, and the handler is used only to post runnables.
 */
public class BookShelfView extends RelativeLayout implements Handler.Callback, IBookShelfContract.View,
        SkinCompatSupportable {
    /**
     * Filter indices set by showFilterBookShelf: 1 shows the online list, 2 the comic list, and 0
     * the list of every non-comic book.
     */
    public static final int SHOW_ALL_BOOK = 0;
    public static final int SHOW_COMIC_BOOK = 2;
    public static final int SHOW_ONLINE_BOOK = 1;
    /**
     * Update types passed through to the presenter's loadData; refresh forwards its argument,
     * while changeViewType and changeSortType pass TYPE_SET_ADAPTER.
     */
    public static final int TYPE_SET_ADAPTER = 0;
    public static final int TYPE_NOTIFY_DATA_SET_CHANGED = 1;
    /**
     * Current filter, one of the SHOW_ constants; read only when updateListUI or
     * notifyDataSetChanged refills mBookShelfItems.
     */
    private int mFilterType = 0;
    public BookShelfMaterialView mBookShelfList;
    private BookShortageItemList mBookShortage;
    /**
     * Items currently shown. The same list object is passed to setData on every bind and is
     * cleared and refilled in place, never reassigned.
     */
    private ArrayList<BookShelfItem> mBookShelfItems = new ArrayList<BookShelfItem>();
    /**
     * The online ("qd") subset of the last result; the comic subset below is built the same way,
     * and both are rebuilt on each update.
     */
    private ArrayList<BookShelfItem> mBookShelfBookItems = new ArrayList<BookShelfItem>();
    private ArrayList<BookShelfItem> mBookShelfComicItems = new ArrayList<BookShelfItem>();
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * 0 means grid and any other value means list; bindView re-reads it from the
     * SettingReadXListType setting on every call.
     */
    private int viewType = 0;
    /**
     * Set to 1 only by pull-to-refresh, which then passes it to refresh.
     */
    private int mUpdateType = 0;
    private BookShelfListAdapter mBookShelfListAdapter;
    private BookShelfGridAdapter mBookShelfGridViewAdapter;
    private IBookShelfContract.Presenter mPresenter;
    private boolean isRefresh = false;
    private boolean newAdapterFirstTime = true;
    private WeakReferenceHandler handler;
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            AppMethodBeat.i(69089);
            // Pull-to-refresh reloads the reading time and the shelf data. The spinner is switched off only
            // by refresh(), changeViewType() or changeSortType().
            mUpdateType = 1;
            isRefresh = true;
            mBookShelfList.setRefreshing(true);
            reloadReadTime();
            refresh(mUpdateType);
            AppMethodBeat.o(69089);
        }
    };
    /**
     * Empty-state button handler: resolves the hosting activity from ctx and navigates it to the
     * store route, doing nothing when ctx or the activity is null.
     */
    private QDOverScrollRefreshLayout.EmptyViewCallBack mEmptyViewCallBack = new QDOverScrollRefreshLayout.EmptyViewCallBack() {
        @Override
        public void onEmptyViewClick() {
            AppMethodBeat.i(68942);
            if (ctx != null) {
                Activity act = ReactUtils.getActivity(ctx);
                if (act != null) {
                    ((QDRNActivity)act).navigate("/store");
                }
            }
            AppMethodBeat.o(68942);
        }
    };
    /**
     * Static, so every BookShelfView instance shares one rotation index. nextBookShelfView
     * increments it on each resume, and bindBookShortage takes it modulo the list size to pick
     * which recommendation to show.
     */
    public static int mBookShortRefreshCount = 0;
    /**
     * Inflated lazily by getBookShortageView and cached there; until it exists, bindBookShortage
     * returns without doing anything.
     */
    private View mBookShortageView;
    /**
     * Latest reading-time data. reloadReadTime writes it only on the UI thread, and it stays null
     * until the first load returns.
     */
    private ReadTime mReadTime;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;


    public BookShelfView(Context context) {
        this(context, null);
    }

    /**
     * Order matters here: ctx, inflater and handler must be set before initView, which inflates
     * the layout and binds an adapter. The skin helper reads the XML background attributes before
     * that step.
     */
    public BookShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(68907);
        ctx = context;
        inflater = LayoutInflater.from(ctx);
        handler = new WeakReferenceHandler(this);
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, 0);
        initView();
        AppMethodBeat.o(68907);
    }

    private UiChangeListener uiChangeListener;

    /**
     * Keeps a single listener, replaced on each call; it is invoked after every data update coming
     * from the presenter.
     */
    public void setUiChangeListener(UiChangeListener uiChangeListener) {
        this.uiChangeListener = uiChangeListener;
    }

    @Override
    public void applySkin() {
        AppMethodBeat.i(68908);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
        AppMethodBeat.o(68908);
    }

    @Override
    public void setBackgroundResource(int resid) {
        AppMethodBeat.i(68909);
        super.setBackgroundResource(resid);
        // The null check covers calls that reach this override before the constructor has created
        // the helper.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resid);
        }
        AppMethodBeat.o(68909);
    }

    /**
     * Registers this view with the event bus; the registration is undone only in onDestroy.
     */
    private void initView() {
        AppMethodBeat.i(68910);
        BusProvider.getInstance().register(this);
        mFilterType = 0;
        View view = inflater.inflate(R.layout.bookshelf_view, this, true);
        mBookShelfList = view.findViewById(R.id.bookshelf_booklist);
        mBookShelfList.setOnRefreshListener(onRefreshListener);
        mBookShelfList.setRefreshEnable(true);
        mBookShelfList.setEmptyViewCallBack(mEmptyViewCallBack);
        // The presenter object is not stored by this line. mPresenter stays null, and every
        // loadData call in this class is skipped, until something calls setPresenter.
        new BookShelfPresenter(this);
        // Binds an adapter over the still empty item lists, with the bookshelf_empty text, icon
        // and find-book button configured first.
        bindView();
        AppMethodBeat.o(68910);
    }

    /**
     * Has no thread mode, so it runs on the posting thread. Only event id 1001 is acted on,
     * switching the filter to the event's selected index.
     */
    @Subscribe
    public void handleReaderEvent(QDBookShelfEvent event) {
        AppMethodBeat.i(68911);
        switch (event.getEventId()) {
            case 1001:
                showFilterBookShelf(event.getmSelectedIndex());
                break;
        }
        AppMethodBeat.o(68911);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePreloadBookEvent(InitEvent event) {
        AppMethodBeat.i(68912);
        if(event.code == 401) {
            refresh(1);
            tipWhenPreloadBookSuccess();
        }
        AppMethodBeat.o(68912);
    }

    /**
     * For a new user on a first preload, counts how many of the comma-separated preloaded book ids
     * are on the shelf. Every path through that branch ends with FirstPreloadBook set to "false".
     */
    private void tipWhenPreloadBookSuccess() {
        AppMethodBeat.i(68913);
        boolean newUser = WelfareState.getInstance().isNewUser();
        // The flag defaults to "true" when unset, so a fresh config counts as a first preload.
        boolean firstPreload = "true".equals(QDConfig.getInstance().GetSetting("FirstPreloadBook", "true"));
        if (newUser && firstPreload) {
            String preloadBookIdStr = QDConfig.getInstance().GetSetting("SettingPreViewLoadedBookIds", "");
            if (TextUtils.isEmpty(preloadBookIdStr)) {
                QDConfig.getInstance().SetSetting("FirstPreloadBook", "false");
                AppMethodBeat.o(68913);
                return;
            }
            String[] preloadBookIds = preloadBookIdStr.split(",");
            int count = 0;
            for (int i=0;i<preloadBookIds.length;i++) {
                // Empty segments, as in "12,,34", become id 0 instead of being parsed.
                long bookId = TextUtils.isEmpty(preloadBookIds[i]) ? 0 : Long.parseLong(preloadBookIds[i]);
                if ( QDBookManager.getInstance().isBookInShelf(bookId) ) {
                    count++;
                }
            }
            if (count == 0) {
                QDConfig.getInstance().SetSetting("FirstPreloadBook", "false");
                AppMethodBeat.o(68913);
                return;
            }
            QDConfig.getInstance().SetSetting("FirstPreloadBook", "false");
        }
        AppMethodBeat.o(68913);
    }

    /**
     * Clamps the index to 0..2, so 5 or -1 becomes 0. It tells whichever adapter exists,
     * preferring the list adapter, then reloads so the next update fills mBookShelfItems under the
     * new filter.
     */
    private void showFilterBookShelf(int index) {
        AppMethodBeat.i(68914);
        if (index < 0 || index > 2) {
            index = 0;
        }
        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.setFilterSelected(index);
        } else if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.setFilterSelected(index);
        }
        mFilterType = index;
        refresh(1);
        AppMethodBeat.o(68914);
    }

    /**
     * Picks grid or list from the saved SettingReadXListType value, which defaults to "0" (grid),
     * and binds the matching adapter. Runs at construction and after every updateListUI.
     */
    private void bindView() {
        AppMethodBeat.i(68915);
        viewType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
        mBookShelfList.setEmptyText(ctx.getString(R.string.bookshelf_empty), R.drawable.ic_empty_icon, true);
        mBookShelfList.setEmptyButton(ctx.getString(R.string.find_book_now), getResources().getColor(R.color.primary1), null);

        if (viewType == 0) {
            bindGridAdapter();
        } else {
            bindListAdapter();
        }
        AppMethodBeat.o(68915);
    }

    /**
     * 在网格与列表两种书架显示方式之间切换，并通知监听者
     */
    public void changeShowBookType(BookShelfMenuListener mBookShelfMenuListener) {
        AppMethodBeat.i(68916);
        // Only the setting is flipped here: 0 becomes 1 and any other value becomes 0. No adapter
        // is rebound; the view switches only when bindView next reads the new value.
        int showBookType = Integer.valueOf(QDConfig.getInstance().GetSetting("SettingReadXListType", "0"));
        if (showBookType == 0) {
            showBookType = 1;
        } else {
            showBookType = 0;
        }
        QDConfig.getInstance().SetSetting("SettingReadXListType", String.valueOf(showBookType));

        if (mBookShelfMenuListener != null) {
            mBookShelfMenuListener.changeViewType();
        }
        AppMethodBeat.o(68916);
    }

    /**
     * Nulling both adapters makes the next bindView build a fresh adapter of the type the setting
     * now names. Until then notifyDataSetChanged finds no adapter and updates nothing.
     */
    public void changeViewType() {
        AppMethodBeat.i(68917);
        //置空两个adapter
        mBookShelfGridViewAdapter = null;
        mBookShelfListAdapter = null;
        if (mPresenter != null) {
            mPresenter.loadData(-100, TYPE_SET_ADAPTER, false);
        }
        mBookShelfList.setRefreshing(false);

        AppMethodBeat.o(68917);
    }

    /**
     * Creates the grid adapter once and reuses it, pushing the current items, shortage list, read
     * time and TianChong height into it on every call.
     */
    private void bindGridAdapter() {
        AppMethodBeat.i(68918);
        if (mBookShelfGridViewAdapter == null) {
            if (newAdapterFirstTime) {
                mBookShelfGridViewAdapter = new BookShelfGridAdapter(ctx, false, true, 1);
                newAdapterFirstTime = false;
            } else {
                mBookShelfGridViewAdapter = new BookShelfGridAdapter(ctx, false, true, 1);
            }
            mBookShelfGridViewAdapter.setBookShelfBaseAdapterCallBack(mBookShelfBaseAdapterCallBack);
        }
        mBookShelfGridViewAdapter.setData(mBookShelfItems);
        mBookShelfGridViewAdapter.setBookShortage(mBookShortage);
        mBookShelfGridViewAdapter.setReadTime(mReadTime);
        mBookShelfGridViewAdapter.setTianChongViewHeight(getTianChongViewHeight());
        mBookShelfList.setRowCount(mBookShelfGridViewAdapter.getColumnNum());
        // Header and footer positions span every column, and so does position
        // mBookShelfItems.size() + 1; all other cells take one column. For example, with 4 items
        // and 3 columns, position 5 gets span 3.
        mBookShelfList.getLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AppMethodBeat.i(68969);
                // The lookup stays on the layout manager after changeViewType or changeSortType
                // has nulled the grid adapter, so it falls back to span 1 then.
                if (mBookShelfGridViewAdapter == null) {
                    AppMethodBeat.o(68969);
                    return 1;
                }
                if (mBookShelfItems != null && position == mBookShelfItems.size() + 1) {
                    int spanSize = mBookShelfGridViewAdapter.getColumnNum();
                    AppMethodBeat.o(68969);
                    return spanSize;
                }
                int spanSize = mBookShelfGridViewAdapter.isHeader(position)
                        || mBookShelfGridViewAdapter.isFooter(position) ? mBookShelfGridViewAdapter.getColumnNum() : 1;
                AppMethodBeat.o(68969);
                return spanSize;
            }
        });
        mBookShelfList.setAdapter(mBookShelfGridViewAdapter);
        // Notifies only when canAdapterNotify allows it; setAdapter above has already attached the
        // adapter either way.
        if (canAdapterNotify())
        {
            mBookShelfGridViewAdapter.notifyDataSetChanged();
        }

        AppMethodBeat.o(68918);
    }

    /**
     * Same steps as bindGridAdapter but for the list adapter, with a row count of 1 and no span
     * lookup set.
     */
    private void bindListAdapter() {
        AppMethodBeat.i(68919);
        if (mBookShelfListAdapter == null) {
            if (newAdapterFirstTime) {
                mBookShelfListAdapter = new BookShelfListAdapter(ctx, false, true, true, 1);
                newAdapterFirstTime = false;
            } else {
                mBookShelfListAdapter = new BookShelfListAdapter(ctx, false, true, true, 1);
            }
            mBookShelfListAdapter.setBookShelfBaseAdapterCallBack(mBookShelfBaseAdapterCallBack);
        }
        mBookShelfListAdapter.setData(mBookShelfItems);
        mBookShelfListAdapter.setBookShortage(mBookShortage);
        mBookShelfListAdapter.setReadTime(mReadTime);
        mBookShelfListAdapter.setTianChongViewHeight(getTianChongViewHeight());
        mBookShelfList.setRowCount(1);
        mBookShelfList.setAdapter(mBookShelfListAdapter);
        if (canAdapterNotify())
        {
            mBookShelfListAdapter.notifyDataSetChanged();
        }

        AppMethodBeat.o(68919);
    }

    /**
     * Converts the theme's tab height from dp to pixels for each adapter's setTianChongViewHeight.
     */
    private int getTianChongViewHeight() {
        AppMethodBeat.i(68920);
        int res = DpUtil.dp2px(ThemeManager.getInstance().getTabHeight(MainApplication.getInstance()));
        AppMethodBeat.o(68920);
        return res;
    }

    /**
     * Returning false leaves every message unhandled; this view never sends messages to the
     * handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void updateListUI(final ArrayList<BookShelfItem> result, final BookShortageItemList itemList) {
        AppMethodBeat.i(68921);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(69012);
                if (mBookShelfItems.size() > 0) {
                    mBookShelfItems.clear();
                }
                if (mBookShelfBookItems.size() > 0) {
                    mBookShelfBookItems.clear();
                }
                if (mBookShelfComicItems.size() > 0){
                    mBookShelfComicItems.clear();
                }
                // Stored even when null, unlike updateBookShortage, which ignores a null list.
                mBookShortage = itemList;
                ArrayList<BookShelfItem> otherBookShelfItems = new ArrayList<BookShelfItem>();
                int localBookNum = 0;
                int onlineBookNum = 0;
                int comicBookNum = 0;
                // Items with a null book item are skipped entirely. For example, 3 "qd", 2 "comic"
                // and 1 other type gives all = 6, book = 3, comic = 2, and 4 shown items (every
                // non-comic item) under the default filter. The type comparison ignores case.
                for (final BookShelfItem item : result) {
                    if (item.getBookItem() != null) {
                        localBookNum++;
                    }
                    if (item.getBookItem() != null && "qd".equalsIgnoreCase(item.getBookItem().Type))
                    {
                        onlineBookNum++;
                        mBookShelfBookItems.add(item);
                    }
                    if (item.getBookItem() != null && "comic".equalsIgnoreCase(item.getBookItem().Type))
                    {
                        comicBookNum++;
                        mBookShelfComicItems.add(item);
                    }
                    if (item.getBookItem() != null && !"comic".equalsIgnoreCase(item.getBookItem().Type))
                    {
                        otherBookShelfItems.add(item);
                    }


                }
                BookShelfInfo.getInstance().setAllNum(localBookNum);
                BookShelfInfo.getInstance().setAllBookNum(onlineBookNum);
                BookShelfInfo.getInstance().setAllComicNum(comicBookNum);
                // The shown list holds the filter's books: online books, comics, or by default every
                // non-comic book.
                mBookShelfItems.addAll(mFilterType == SHOW_ONLINE_BOOK ? mBookShelfBookItems
                        : mFilterType == SHOW_COMIC_BOOK ? mBookShelfComicItems : otherBookShelfItems);
                // Rebinds the adapter for the saved view type, creating it if changeViewType or
                // changeSortType has nulled it.
                bindView();
                invalidate();
                // The listener is told only after the lists and adapter have been updated.
                if (uiChangeListener != null)
                    uiChangeListener.uiChange();
                AppMethodBeat.o(69012);
            }
        });
        AppMethodBeat.o(68921);
    }

    //更新新的数据
    @Override
    public void notifyDataSetChanged(final ArrayList<BookShelfItem> result) {
        AppMethodBeat.i(68922);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(68800);
                Log.d("989", "notifyDataSetChanged: old = " + mBookShelfItems.size() + ",new = " + result.size());
                if (mBookShelfItems.size() > 0) {
                    mBookShelfItems.clear();
                }
                if (mBookShelfBookItems.size() > 0) {
                    mBookShelfBookItems.clear();
                }
                if (mBookShelfComicItems.size() > 0){
                    mBookShelfComicItems.clear();
                }
                ArrayList<BookShelfItem> otherBookShelfItems = new ArrayList<BookShelfItem>();
                int localBookNum = 0;
                int onlineBookNum = 0;
                int comicBookNum = 0;
                // Counted exactly as in updateListUI: an item whose book item is null is left out
                // of every list and count.
                for (final BookShelfItem item : result) {
                    if (item.getBookItem() != null) {
                        localBookNum++;
                    }
                    if (item.getBookItem() != null && "qd".equalsIgnoreCase(item.getBookItem().Type))
                    {
                        onlineBookNum++;
                        mBookShelfBookItems.add(item);

                    }
                    if (item.getBookItem() != null && "comic".equalsIgnoreCase(item.getBookItem().Type))
                    {
                        comicBookNum++;
                        mBookShelfComicItems.add(item);
                    }
                    if (item.getBookItem() != null && !"comic".equalsIgnoreCase(item.getBookItem().Type))
                    {
                        otherBookShelfItems.add(item);
                    }


                }
                BookShelfInfo.getInstance().setAllNum(localBookNum);
                BookShelfInfo.getInstance().setAllBookNum(onlineBookNum);
                BookShelfInfo.getInstance().setAllComicNum(comicBookNum);
                mBookShelfItems.addAll(mFilterType == SHOW_ONLINE_BOOK ? mBookShelfBookItems
                        : mFilterType == SHOW_COMIC_BOOK ? mBookShelfComicItems : otherBookShelfItems);


                // Only one adapter is updated, and the list adapter wins when both exist.
                if (mBookShelfListAdapter != null) {
                    mBookShelfListAdapter.setData(mBookShelfItems);
                    mBookShelfListAdapter.setTianChongViewHeight(getTianChongViewHeight());
                    mBookShelfListAdapter.notifyDataSetChanged();

                    if (mBookShelfListAdapter.getHeadViewVisibility() != View.VISIBLE) {
                        mBookShelfListAdapter.setHeadViewVisibility(View.VISIBLE);
                    }

                } else if (mBookShelfGridViewAdapter != null) {
                    mBookShelfGridViewAdapter.setData(mBookShelfItems);
                    mBookShelfGridViewAdapter.setTianChongViewHeight(getTianChongViewHeight());
                    mBookShelfGridViewAdapter.notifyDataSetChanged();


                    if (mBookShelfGridViewAdapter.getHeadViewVisibility() != View.VISIBLE) {
                        mBookShelfGridViewAdapter.setHeadViewVisibility(View.VISIBLE);
                    }
                }
                if (uiChangeListener != null)
                    uiChangeListener.uiChange();
                AppMethodBeat.o(68800);
            }
        });
        AppMethodBeat.o(68922);
    }

    @Override
    public void updateBookShortage(BookShortageItemList mBookShortage) {
        AppMethodBeat.i(68923);
        if (mBookShortage == null) {
            AppMethodBeat.o(68923);
            return;
        }
        this.mBookShortage = mBookShortage;
        // Updates the card only if getBookShortageView has already inflated it.
        bindBookShortage();
        if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.setBookShortage(mBookShortage);
            mBookShelfGridViewAdapter.setHeadViewVisibility(View.VISIBLE);
        }
        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.setBookShortage(mBookShortage);
            mBookShelfListAdapter.setHeadViewVisibility(View.VISIBLE);
        }

        if (viewType == 0) {
            if (mBookShelfGridViewAdapter != null) {
                mBookShelfGridViewAdapter.notifyDataSetChanged();
            }
        } else {
            if (mBookShelfListAdapter != null) {
                mBookShelfListAdapter.notifyDataSetChanged();
            }
        }

        AppMethodBeat.o(68923);
    }

    @Override
    public void setPresenter(IBookShelfContract.Presenter presenter) {
        if (presenter != null) {
            mPresenter = presenter;
        }
    }

    /**
     * Asks the presenter to reload with the given update type and stops the spinner at once, not
     * when data arrives. After 500 ms it posts BookShelfEvent 1002 if mBookShelfItems is empty at
     * that moment, or 1003 otherwise.
     */
    public void refresh(int type) {
        AppMethodBeat.i(68924);
        if (mPresenter != null) {
            mPresenter.loadData(-100, type, false);
        }

        mBookShelfList.setRefreshing(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(68977);
                if (mBookShelfItems == null || mBookShelfItems.size() == 0) {
                    BusProvider.getInstance().post(new BookShelfEvent(1002));
                } else {
                    BusProvider.getInstance().post(new BookShelfEvent(1003));
                }
                AppMethodBeat.o(68977);
            }
        }, 500);
        AppMethodBeat.o(68924);
    }


    /**
     * 判断当前是否可以通知adapter刷新
     */
    private boolean canAdapterNotify() {
        AppMethodBeat.i(68925);
        boolean result = false;
        // Returns false with no list view. Otherwise the result is false only when the list is
        // scrolling and computing layout at the same time.
        if (mBookShelfList != null) {
            result = (mBookShelfList.isNotCurrentlyScrolling() || !mBookShelfList.isComputingLayout());
        }
        AppMethodBeat.o(68925);
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(BookSyncEvent event) {
        AppMethodBeat.i(68926);
        switch (event.code) {
            case 1:
                refresh(1);
                break;
        }
        AppMethodBeat.o(68926);
    }

    /**
     * The host must call this to unregister from the bus; no other method in this class
     * unregisters.
     */
    public void onDestroy() {
        AppMethodBeat.i(68927);
        BusProvider.getInstance().unregister(this);
        AppMethodBeat.o(68927);
    }

    /**
     * For the host's resume: starts the preload check, posts the shortage rotation, and reloads
     * the reading time.
     */
    public void onResume() {
        AppMethodBeat.i(68928);
        PreloadBookDelegate.getPreloadBookNew();
        nextBookShelfView();
        reloadReadTime();
        AppMethodBeat.o(68928);
    }

    /**
     * Inflates the shortage card once without a parent and wires its two click targets. The cached
     * card is rebound with the current data on every call.
     */
    private View getBookShortageView() {
        AppMethodBeat.i(68929);
        if (mBookShortageView == null) {
            mBookShortageView = LayoutInflater.from(getContext()).inflate(R.layout.bookshelf_shuhuang_layout, null, false);
            mBookShortageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(69136);
                    // 书荒自统计
                    TogetherStatistic.statisticBookShelfBookShortageClick();
                    // Passes the current shortage list and the shared rotation count.
                    Navigator.openBookShortage(ctx, mBookShortage, mBookShortRefreshCount);
                    AppMethodBeat.o(69136);
                }
            });
            mBookShortageView.findViewById(R.id.read_time).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMethodBeat.i(69364);
                    // Taps do nothing until a read time has loaded. Code -1111 opens login, and
                    // any other code opens the reading-duration page.
                    if (mReadTime == null) {
                        AppMethodBeat.o(69364);
                        return;
                    }
                    if (mReadTime.getCode() == -1111) {
                        Navigator.openLogin(getContext(), 0);
                    } else {
                        Navigator.to(getContext(), "/my/readingDuration");
                    }
                    AppMethodBeat.o(69364);
                }
            });
        }
        bindBookShortage();
        AppMethodBeat.o(68929);
        return mBookShortageView;
    }

    /**
     * Needs both the inflated card and a shortage list. The shown recommendation is entry
     * mBookShortRefreshCount % size; for example, a count of 7 over 3 books shows index 1.
     */
    private void bindBookShortage() {
        AppMethodBeat.i(68930);
        if (mBookShortageView == null || mBookShortage == null) {
            AppMethodBeat.o(68930);
            return;
        }
        TextView bookNum = (TextView) mBookShortageView.findViewById(R.id.book_num);
        View container = mBookShortageView.findViewById(R.id.book_num_container);
        ImageView bookCover = (ImageView) mBookShortageView.findViewById(R.id.book_cover);
        TextView title = (TextView) mBookShortageView.findViewById(R.id.title);
        TextView desc = (TextView) mBookShortageView.findViewById(R.id.desc);

        View readTime = mBookShortageView.findViewById(R.id.read_time);
        TextView timeNum = (TextView) mBookShortageView.findViewById(R.id.time_num);
        TextView timeUnit = (TextView) mBookShortageView.findViewById(R.id.time_unit);

        View btn = mBookShortageView.findViewById(R.id.btn);
        TextView btnText = (TextView) mBookShortageView.findViewById(R.id.btn_tv);

        BookShortageItemList bookShortage = mBookShortage;
        int bookShortageNum = bookShortage.getBookList().size();

        // The key is the user guid followed by NEVER_ENTER_BOOKSHORT, so each account has its own
        // flag, which defaults to "true".
        boolean isHasEntered = "true".equals(QDConfig.getInstance().GetSetting(QDUserManager.getInstance().getYWGuid() + "NEVER_ENTER_BOOKSHORT", "true"));
        if (isHasEntered) {
            bookNum.setText(bookShortageNum + "本");
            // When the flag is not "true", bookNum keeps its previous text and visibility; only
            // its container is hidden.
            bookNum.setVisibility(bookShortageNum < 1 ? View.GONE : View.VISIBLE);
        }
        container.setVisibility(isHasEntered ? View.VISIBLE : View.GONE);
        // With an empty list, the cover, title and description keep whatever they showed before.
        if (bookShortageNum > 0) {
            BookShortageItem bookShortageItem = (BookShortageItem) bookShortage.getBookList().get(mBookShortRefreshCount % bookShortageNum);
            GlideLoaderUtil.load(bookCover, BookApi.getCoverImageUrl(bookShortageItem.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);
            title.setText(bookShortageItem.getBookName());
            desc.setText(bookShortageItem.getRecommendStr());
        }

        // The read-time row shows only when data is present. Status 0 puts the total-minutes
        // amount on the highlighted button; any other status shows the need-time text with no
        // button background.
        if (mReadTime != null && mReadTime.getData() != null) {
            readTime.setVisibility(View.VISIBLE);
            timeNum.setText("" + mReadTime.getData().getTotalMins());
            timeUnit.setText(getResources().getString(R.string.fenzhong));

            // Night mode means a setting value of exactly 1; it picks the night variant of each
            // text colour.
            boolean isNightMode = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
            if (mReadTime.getData().getStatus() == 0) {
                btnText.setText(String.format(getResources().getString(R.string.read_time_amount), mReadTime.getData().getTotalMins()));
                btnText.setTextColor(getResources().getColor(isNightMode ? R.color.color6_night : R.color.color6));
                btnText.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                btn.setBackgroundResource(R.drawable.round_bg_18_ff98c2_to_ff6188);
            } else {
                btnText.setText(mReadTime.getData().getNeedTimeStr());
                btnText.setTextColor(getResources().getColor(isNightMode ? R.color.color2_night : R.color.color2));
                btnText.setTypeface(FontTypeUtil.getInstance().getTypeface());
                btn.setBackground(null);
            }
        } else {
            readTime.setVisibility(View.GONE);
        }
        AppMethodBeat.o(68930);
    }

    /**
     * In a posted runnable, advances the static rotation counter and each existing adapter's
     * shortage item, then rebinds the card so it shows the next recommendation.
     */
    private void nextBookShelfView() {
        AppMethodBeat.i(68931);
        post(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(68895);
                mBookShortRefreshCount++;
                if (mBookShelfListAdapter != null) {
                    mBookShelfListAdapter.nextBookShort();
                }
                if (mBookShelfGridViewAdapter != null) {
                    mBookShelfGridViewAdapter.nextBookShort();
                }
                bindBookShortage();
                AppMethodBeat.o(68895);
            }
        });
        AppMethodBeat.o(68931);
    }

    /**
     * Logged-out users get getReadTimeNotLogin() synchronously. For logged-in users the fetch runs
     * on a pool thread and the result is posted back before being stored, so mReadTime is written
     * only on the UI thread. A null result keeps the previous value.
     */
    private void reloadReadTime() {
        AppMethodBeat.i(68932);
        if (!QDUserManager.getInstance().isLogin()) {
            mReadTime = ReadTimeApi.getReadTimeNotLogin();
            bindReadTime();
            AppMethodBeat.o(68932);
            return;
        }
        QDThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                AppMethodBeat.i(68993);
                final ReadTime readTime = ReadTimeApi.getReadTime();
                if (readTime == null) {
                    AppMethodBeat.o(68993);
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        AppMethodBeat.i(69330);
                        mReadTime = readTime;
                        bindReadTime();
                        AppMethodBeat.o(69330);
                    }
                });
                AppMethodBeat.o(68993);
            }
        });
        AppMethodBeat.o(68932);
    }

    /**
     * Refreshes the card and hands the time to each existing adapter; no notifyDataSetChanged is
     * called here.
     */
    private void bindReadTime() {
        AppMethodBeat.i(68933);
        bindBookShortage();
        if (mBookShelfGridViewAdapter != null) {
            mBookShelfGridViewAdapter.setReadTime(mReadTime);
        }
        if (mBookShelfListAdapter != null) {
            mBookShelfListAdapter.setReadTime(mReadTime);
        }
        AppMethodBeat.o(68933);
    }

    /**
     * Same steps as changeViewType: drops both adapters so bindView builds a fresh one, requests a
     * TYPE_SET_ADAPTER reload, and stops the spinner.
     */
    public void changeSortType() {
        AppMethodBeat.i(68934);
        mBookShelfGridViewAdapter = null;
        mBookShelfListAdapter = null;
        if (mPresenter != null) {
            mPresenter.loadData(-100, TYPE_SET_ADAPTER, false);
        }
        mBookShelfList.setRefreshing(false);
        AppMethodBeat.o(68934);
    }

    /**
     * Callbacks a menu host supplies; in this class, changeShowBookType calls only changeViewType.
     */
    public interface BookShelfMenuListener {
        void changeViewType();

        void changeDisplayType();

        void changeSortType();
    }

    /**
     * Notified after each presenter update has been applied to the lists and adapter.
     */
    public interface UiChangeListener {
        void uiChange();
    }

    /**
     * Shared by whichever adapter is created. Delete, move-to-top and download events each lead to
     * a reload with update type 1, and the other callbacks do nothing.
     */
    private BookShelfBaseAdapter.BookShelfBaseAdapterCallBack mBookShelfBaseAdapterCallBack = new BookShelfBaseAdapter.BookShelfBaseAdapterCallBack() {
        @Override
        public void onClickMore() {
        }

        @Override
        public void onDeleteBook(long bookId) {
            AppMethodBeat.i(68801);
            // A non-positive id goes through refresh, which also stops the spinner and posts the
            // empty or non-empty event 500 ms later. A positive id only asks the presenter to
            // reload.
            if (bookId <= 0) {
                refresh(1);
                AppMethodBeat.o(68801);
                return;
            }
            if (mPresenter != null) {
                mPresenter.loadData(-100, 1, false);
            }
            AppMethodBeat.o(68801);
        }

        @Override
        public void onSelectBook(long bookId, boolean isRemove) {
        }

        @Override
        public void onMoveToTop() {
            AppMethodBeat.i(68802);
            refresh(1);
            AppMethodBeat.o(68802);
        }

        @Override
        public void editModeChange(boolean isEditModel) {
        }

        @Override
        public void onDownload() {
            AppMethodBeat.i(68803);
            if (mPresenter != null) {
                mPresenter.loadData(-100, 1, false);
            }
            AppMethodBeat.o(68803);
        }

        @Override
        public void stopDownload() {
        }
    };

}
