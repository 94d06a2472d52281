/*
 * Shows a stack of recommended books, taken from the launching intent's bundle or fetched from the
 * server on a pool thread, and lets the user step through them one card at a time. Both sources go
 * through setData. It reverses the list, appends it to mBookList and sends MSG_INIT_FINISH, and
 * handleMessage then refreshes the adapter and picks the current card, its button label and its
 * blurred background. Touch events from the scroll parent reach handleTouchState. A drag past the
 * paging slop becomes a one-card smoothScrollBy through changePosition, and a still release near
 * the bottom of the screen opens the current book. The index mark is shared by the touch path, the
 * button label and the add-to-shelf action.
 */
package com.belveren.bookshelf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShortageItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.imageloader.transfor.BlurTransformation;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.LoadingDialogDelegate;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.util.Navigator;
import com.daltetix.util.QDStringUtil;
import com.belveren.bookshelf.view.EchelonLayoutManager;
import com.belveren.bookshelf.view.ScrollParentView;
import com.belveren.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives MSG_INIT_FINISH through Handler.Callback and clicks on the back and add buttons through
 * View.OnClickListener.
 */
public class BookShortageActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * The only message handleMessage acts on; setData sends it once the list has been appended.
     */
    private static final int MSG_INIT_FINISH = 1;
    private ImageView mRootBg;
    private MyAdapter mAdapter;
    private LoadingDialogDelegate mLoadingDelegate;
    /**
     * Holds the books in reversed order, so the first book from the source sits at the last index.
     * setData appends to it without clearing it first.
     */
    private List<BookShortageItem> mBookList = new ArrayList<>(1);
    private RecyclerView mRecyclerView;
    /**
     * Carries setData's message and the empty-state runnable from loadData; onDestroy drops
     * whatever is still pending.
     */
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    private EchelonLayoutManager mLayoutManager;
    private View mEmptyView;
    /**
     * Y where the current drag is measured from: the down position, then the position of each move
     * that passed the slop.
     */
    private float mOriginY;
    private static final String TAG = "676";
    /**
     * Distance of one card step, and also the height of the tap zone at the bottom of the screen.
     */
    private int mItemViewHeight;
    private int mTouchSlop;
    /**
     * Signed drag since mOriginY. A positive value means the finger moved down, which steps back
     * to a lower index.
     */
    private int lastDy = 0;
    /**
     * True only when changePosition took a step during the current move event; down and every move
     * reset it.
     */
    private boolean handle = false;
    /**
     * Index into mBookList of the current card, kept in 0..size-1 by changePosition.
     */
    private int mark = 0;
    /**
     * Cleared as soon as a drag passes the slop, so that release does not count as a tap; reset to
     * true on every up or cancel.
     */
    private boolean mIsClick = true;
    private TextView mButton;
    /**
     * Reset by each setData; its check result on an item's hash is passed as the validity flag of
     * exposure statistics.
     */
    private OnceChecker mOnceChecker = new OnceChecker<>();
    /**
     * -1 means no position was supplied, and handleMessage then falls back to the last index.
     */
    private int mStartPos = -1;//标记需要滚动到的位置
    private ScrollParentView mScrollParentView;
    /**
     * Lets ScrollParentView forward every touch event to handleTouchState.
     */
    private ScrollParentView.ScollCallback mCallBack = this::handleTouchState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_shortage);
        mRootBg = (ImageView) findViewById(R.id.root_bg);
        // A night setting of 1 dims the background image to 0.1 alpha; any other value uses 0.6.
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (isNight) {
            mRootBg.setAlpha(0.1f);
        } else {
            mRootBg.setAlpha(0.6f);
        }
        mScrollParentView = (ScrollParentView) findViewById(R.id.scroll_view);
        mScrollParentView.setAlpha(0.9f);
        mScrollParentView.setCallback(mCallBack);
        mRecyclerView = (RecyclerView) findViewById(R.id.main_rv);
        mLayoutManager = new EchelonLayoutManager(this);
        mAdapter = new MyAdapter(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Read once, right after the layout manager is created, and used for both step size and
        // tap zone.
        mItemViewHeight = mLayoutManager.getItemViewHeight();
        mLoadingDelegate = new LoadingDialogDelegate(this);
        findViewById(R.id.back).setOnClickListener(this);
        mButton = (TextView) findViewById(R.id.btn);
        mButton.setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        // The loading dialog stays up until handleMessage runs or loadData's failure branch
        // dismisses it.
        mLoadingDelegate.showLoading(getString(R.string.loading_title));
        // The scaled paging slop serves as the drag threshold for one card step.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(this));
        TogetherStatistic.statisticBookShortage();
        initData();
        //去掉此次书荒变化脚标
        QDConfig.getInstance().SetSetting(QDUserManager.getInstance().getYWGuid() + "NEVER_ENTER_BOOKSHORT", "false");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            loadData();
        } else {
            // The extra must hold a Bundle with a serializable "list" and an int "pos". Without
            // it, or with an empty list, the books are fetched from the server.
            if (intent.hasExtra("book_short") && getIntent().getBundleExtra("book_short") != null) {
                Bundle bundle = getIntent().getBundleExtra("book_short");
                BookShortageItemList itemList = (BookShortageItemList) bundle.getSerializable("list");
                int pos = bundle.getInt("pos");
                if (itemList == null || itemList.getBookList().size() < 1) {
                    loadData();
                } else {
                    // Example: with 5 books and pos 1 the start index is 5 - 1 - 1 = 3.
                    mStartPos = itemList.getBookList().size() - 1 - pos;//数据进来的时候已经翻转过了，所以这里用翻转后的坐标定位位置
                    setData(itemList.getBookList());
                }
            } else {
                loadData();
            }

        }
    }


    /**
     * Steps exactly one card. It acts only while the RecyclerView is idle, so further drag
     * crossings during a running smooth scroll are ignored.
     */
    private void changePosition() {
        if (mLayoutManager instanceof EchelonLayoutManager) {
            if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                if (mBookList != null && mBookList.size() > 0 && lastDy != 0) {
                    if (lastDy > 0) {
                        mRecyclerView.smoothScrollBy(0, -mItemViewHeight);
                        // Clamped at 0: dragging down on the first card scrolls back but leaves
                        // mark at 0.
                        mark = mark - 1 < 0 ? 0 : mark - 1;
                        changeButtonState(mark);
                        handle = true;
                    } else if (lastDy < 0) {
                        mRecyclerView.smoothScrollBy(0, mItemViewHeight);
                        // Example: with 4 books and mark 3, an upward drag keeps mark at 3, since
                        // 4 would exceed size - 1.
                        mark = mark + 1 > mBookList.size() - 1 ? mBookList.size() - 1 : mark + 1;
                        changeButtonState(mark);
                        handle = true;
                    }
                }
                // handle is true only if this call took a step, because the move handler reset it
                // just before.
                if (handle) {
                    setRootBackground(mBookList.get(mark));
                }
            }


        }
    }

    /**
     * Treats each gesture as a series of slop-sized steps followed by a possible tap on release.
     */
    private void handleTouchState(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOriginY = ev.getY();
                handle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                handle = false;
                // Because mOriginY moves to the current Y after each crossing, a long drag can
                // yield several steps. Crossings made while a scroll is still running only reset
                // the origin.
                lastDy = (int) (ev.getY() - mOriginY);
                if (Math.abs(lastDy) > mTouchSlop && mBookList.size() > 0) {
                    changePosition();
                    // The origin and mIsClick are updated even when changePosition skipped the
                    // step because scrolling was not idle.
                    mOriginY = ev.getY();
                    mIsClick = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int height = dm.heightPixels;
                // Counts as a tap only with the list idle, the release inside the bottom
                // mItemViewHeight pixels, no drag step in this gesture and a non-empty list.
                // Example: with a 1920 px screen and 600 px items the release Y must exceed 1320.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && ev.getY() > height - mItemViewHeight && mIsClick && mBookList.size() > 0) {//点击
                    if (mark < mBookList.size()) {
                        onClick(mBookList.get(mark));
                    }
                }

                // Reset here so the next gesture starts as a potential tap.
                mIsClick = true;

                break;
            default:
                break;
        }

    }

    /**
     * Skips the load while the activity is finishing or, on API 17 and later, destroyed. The book
     * id must parse as a long.
     */
    private void setRootBackground(BookShortageItem itemResponse) {
        if (!isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            if (itemResponse == null) {
                return;
            }
            // The blur is applied to the cover before the listener sees it, so animateBackground
            // receives the blurred bitmap.
            RequestOptions transforms = new RequestOptions()
                    .transforms(new BlurTransformation());
            Glide.with(this)
                    .asBitmap()
                    .load(BookApi.getCoverImageUrl(Long.parseLong(itemResponse.getBookId())))
                    .apply(transforms)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; the current
                            // background simply stays.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // preload has no view target, so the listener is the only place the
                            // loaded bitmap gets used.
                            if (resource != null && !resource.isRecycled()) {
                                animateBackground(resource);
                            }
                            return false;
                        }
                    })
                    .preload();
        }

    }

    /**
     * Fades the background from 1 to 0.105 over 500 ms and swaps in the new image when the fade
     * ends. With no fill-after set, the view then returns to the alpha it got in onCreate.
     */
    private void animateBackground(Bitmap bitmap) {
        mRootBg.clearAnimation();
        // Replaces the field's earlier animation each time; clearAnimation above stops any fade
        // still running.
        alphaAnimationOut = new AlphaAnimation(1f, 0.105f);
        alphaAnimationOut.setDuration(500);
        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Checked again here because the 500 ms fade separates this point from the check
                // in onResourceReady.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap copy = null;
                    try {
                        // If creating the new bitmap throws, the error is printed and reported as
                        // a statistic, and the previous image stays.
                        copy = Bitmap.createBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                        TogetherStatistic.statisticBookStorageBitmapRecycled();
                    }
                    if (copy != null) {
                        mRootBg.setImageBitmap(copy);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootBg.startAnimation(alphaAnimationOut);
    }

    /**
     * Its initial value is replaced by every call to animateBackground.
     */
    AlphaAnimation alphaAnimationOut = new AlphaAnimation(0.9f, 0.2f);
    AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.2f, 0.9f);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingDelegate.onDestroy();
        // Prevents the loading dismissal, empty view or list refresh from running after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Fetches the list on pool 0. A null response or a non-zero code posts the dismissal and the
     * empty view through mHandler.
     */
    private void loadData() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                ServerResponse response = BookApi.getBookShortageList();
                if (response != null && response.code == 0) {
                    BookShortageItemList list = (BookShortageItemList) response.data;
                    // Called on the pool thread; setData only appends and signals, and the adapter
                    // is refreshed in handleMessage.
                    setData(list.getBookList());
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingDelegate != null) {
                                mLoadingDelegate.dismissLoading();
                            }
                            showEmpty();
                        }
                    });
                }
            }
        };
        ThreadPool.getInstance(0).submit(run);
    }

    /**
     * Reverses the caller's list in place. Example: A, B, C from the source are appended as C, B,
     * A.
     */
    private void setData(List<BookShortageItem> bookList) {
        // Reset before appending so exposure checks start fresh for the new data.
        mOnceChecker.reset();
        Collections.reverse(bookList); //倒序刷新
        mBookList.addAll(bookList);
        mHandler.sendEmptyMessage(MSG_INIT_FINISH);
    }

    /**
     * Shows the empty icon and hides the list; hideEmpty does the reverse.
     */
    private void showEmpty() {
        ImageView iconIv = (ImageView) mEmptyView.findViewById(R.id.empty_content_icon_icon);
        iconIv.setImageResource(R.drawable.ic_empty_icon);
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the current card only when the list has at least two books (pos > 0). A single book
     * keeps mark at 0 and leaves the button label and background untouched.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_INIT_FINISH) {
            mLoadingDelegate.dismissLoading();
            mAdapter.notifyDataSetChanged();
            int pos = -1;
            if (mBookList != null && mBookList.size() != 0) {
                pos = mBookList.size() - 1;
            }
            if (pos > 0) {
                // Without a start position (-1, a list loaded from the network) the list opens on
                // the last index, which is the server's first book.
                if (mStartPos >= 0) {
                    // Uses the position mapped from the intent's pos, so the same card is shown as
                    // in the launching screen.
                    mRecyclerView.scrollToPosition(mStartPos);
                    pos = mStartPos;
                    setRootBackground(mBookList.get(pos));
                    mark = pos;
                    changeButtonState(pos);
                }else{
                    setRootBackground(mBookList.get(pos));
                    mark = pos;
                    changeButtonState(pos);
                }
            }
            // The empty state depends only on list size, whatever the pos branch did.
            if (mBookList == null || mBookList.size() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }
        }
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The add button acts on mark, the card the touch path last settled on.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.btn) {
            addBookToBookShelf(mark);
        }
    }

    /**
     * Caches the book's recommendation info before opening its detail page. The click statistic
     * reports the index of the first equal item in mBookList.
     */
    public void onClick(BookShortageItem itemResponse) {
        long bookId = Long.parseLong(itemResponse.getBookId());
        IntelligenceProvider.getInstance().putCache(bookId, itemResponse.getIntelliRecomInfoStr());
        Navigator.openBookDetail(this, Long.parseLong(itemResponse.getBookId()));
        TogetherStatistic.statisticBookShortageClick(bookId, mBookList.indexOf(itemResponse));
        TogetherStatistic.statisticIntelligenceClick(IntelligenceProvider.getInstance().get(bookId, itemResponse.getIntelliRecomInfoStr()));
    }

    /**
     * The label shows whether the book at pos is already on the shelf; pos must be a valid index.
     */
    private void changeButtonState(int pos) {
        BookShortageItem item = mBookList.get(pos);
        if (QDBookManager.getInstance().isBookInShelf(Long.parseLong(item.getBookId()))) {
            mButton.setText(R.string.yijiarushujia);
        } else {
            mButton.setText(R.string.add_to_book_shelf);
        }
    }

    /**
     * Does nothing on an empty list or for a book already on the shelf. Otherwise it builds a
     * BookItem from the list entry and adds it.
     */
    private void addBookToBookShelf(int pos) {
        if (mBookList.size() == 0)
            return;
        BookShortageItem item = mBookList.get(pos);
        if (QDBookManager.getInstance().isBookInShelf(Long.parseLong(item.getBookId()))) {
            return;
        }
        TogetherStatistic.statisticBookShortageAddBook(Long.parseLong(item.getBookId()), pos);
        BookItem bookItem = new BookItem();
        bookItem.QDBookId = Long.parseLong(item.getBookId());
        bookItem.Author = item.getAuthorName();
        bookItem.BookName = item.getBookName();
        bookItem.BookDescription = item.getDesc();
        bookItem.BookStatus = item.getBookStatusDesc();
        bookItem.WholeSale = item.getWholeSale();
        // On success the book is removed from browse history, its recommendation info is stored
        // and the label is refreshed. On failure only a toast is shown.
        boolean ret = QDBookManager.getInstance().AddBook(bookItem, false);
        if (ret) {
            if (TBBrowserHistoryBook.isBookInBrowserHistory(Long.parseLong(item.getBookId()))) {
                TBBrowserHistoryBook.DeleteBook(Long.parseLong(item.getBookId()));
            }
            IntelligenceProvider.getInstance().put2Db(Long.parseLong(item.getBookId()), item.getIntelliRecomInfoStr());
            QDToast.showAtCenter(this, R.string.chenggong_jiaru_shujia, 0);
            changeButtonState(pos);
        } else {
            QDToast.showAtCenter(this, R.string.shibai_jiaru_shujia, 0);
        }
    }

    /**
     * Caches the text and cover views of one holder_shortage_item layout.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tagTv;
        public TextView bookNameTv;
        public ImageView bookCoverIv;
        public TextView authorTv;
        public TextView descTv;

        public MyViewHolder(View view) {
            super(view);
            tagTv = (TextView) view.findViewById(R.id.tag);
            bookNameTv = (TextView) view.findViewById(R.id.book_name);
            bookCoverIv = (ImageView) view.findViewById(R.id.book_cover);
            authorTv = (TextView) view.findViewById(R.id.author);
            descTv = (TextView) view.findViewById(R.id.desc);
        }
    }


    /**
     * Binds mBookList in stored (reversed) order and reports an exposure each time a card is
     * attached.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        Context context;

        public MyAdapter(Context ct) {
            context = ct;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View myView = LayoutInflater.from(context).inflate(R.layout.holder_shortage_item, parent, false);
            MyViewHolder holder = new MyViewHolder(myView);
            // Every card sends its click to the activity's onClick(View).
            holder.itemView.setOnClickListener(BookShortageActivity.this);
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            BookShortageItem itemResponse = mBookList.get(position);

            MyViewHolder myHolder = (MyViewHolder) holder;

            myHolder.descTv.setText(QDStringUtil.filterNewLineAndReturnAndWhiteSpace(itemResponse.getDesc()));
            // Joins author name and book status with a middle dot.
            myHolder.authorTv.setText(itemResponse.getAuthorName() + "·" + itemResponse.getBookStatusDesc());
            myHolder.bookNameTv.setText(itemResponse.getBookName());
            GlideLoaderUtil.load(myHolder.bookCoverIv, BookApi.getCoverImageUrl(Long.parseLong(itemResponse.getBookId())), R.drawable.defaultcover, R.drawable.defaultcover);
            myHolder.tagTv.setText(getTag(itemResponse.getTags()));
            // Stores the item as the view's tag.
            holder.itemView.setTag(itemResponse);

        }

        @Override
        public int getItemCount() {
            return mBookList.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof MyViewHolder) {
                // Guarded against positions at or past the list size before the item is read.
                int i = holder.getAdapterPosition();
                if (i >= mBookList.size()) {
                    return;
                }
                BookShortageItem bookShortageItem = mBookList.get(i);
                boolean valid = mOnceChecker.check(bookShortageItem.hashCode());
                // The position sent is converted back to source order. Example: with 5 books,
                // adapter index 4 is reported as 0.
                TogetherStatistic.statisticBookShortageExposure(valid, Long.parseLong(bookShortageItem.getBookId()), mBookList.size() - 1 - i);
                TogetherStatistic.statisticIntelligenceExposure(valid, IntelligenceProvider.getInstance().get(Long.parseLong(bookShortageItem.getBookId()), bookShortageItem.getIntelliRecomInfoStr()));
            }
        }
    }


    /**
     * Always keeps the first tag, then appends further tags, each with a leading space, while the
     * total stays within 17 chars. It stops at the first tag that would exceed that, and returns
     * "" for a null or empty list.
     */
    private String getTag(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder sb = new StringBuilder(tags.get(0));
            for (int j = 1; j < tags.size(); j++) {
                String str = tags.get(j);////换行暂时写死
                int l = str.length() + 1;
                // Example: "Fantasy" (7) plus " Adventure" (10) makes 17, which is kept. " Epic"
                // would make 22, so the loop stops.
                if (sb.length() + l > 17) {
                    break;
                } else {
                    sb.append(" ").append(tags.get(j));
                }
            }
            return sb.toString();
        }
        return "";
    }
}
