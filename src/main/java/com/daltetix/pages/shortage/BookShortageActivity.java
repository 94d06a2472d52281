/*
 * Shows a swipeable stack of recommended books that comes either from a bundle in the launching
 * intent or from a background request to BookApi. Either path ends in setData, which reverses the
 * list, stores it and sends MSG_INIT_FINISH, so handleMessage dismisses the loader, picks the
 * starting card and loads a blurred cover as the page background. ScrollParentView forwards raw
 * touch events to handleTouchState, which turns drags past the paging slop into one-card steps
 * through changePosition and treats an undragged release near the screen bottom as a tap. The
 * shared index mark ties the current card to the add-to-shelf button, tap handling and background.
 */
package com.daltetix.pages.shortage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Toast;

import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.db.TBBrowserHistoryBook;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShortageItem;
import com.jaltelio.QDReader.component.entity.BookShortageItemList;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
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
import com.daltetix.util.StatusBarUtil;
import com.daltetix.util.apm.DataRecordUtils;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookShortageActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Holds items in reversed server order; every position-based step below (mark, mStartPos, the
     * adapter) indexes this list.
     */
    private List<BookShortageItem> mBookList = new ArrayList<>(1);
    private MyAdapter mAdapter;
    private EchelonLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private LoadingDialogDelegate mLoadingDelegate;

    private ScrollParentView mScrollParentView;
    private ImageView mRootBg;

    private static final int MSG_INIT_FINISH = 1;
    private WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
    private TextView mButton;
    private View mEmptyView;
    /**
     * Height of one card, read from the layout manager; used both as the scroll distance per step
     * and as the height of the tap zone at the bottom of the screen.
     */
    private int mItemViewHeight;

    /**
     * Vertical drag distance since mOriginY, in pixels; positive means the finger moved down.
     */
    private int lastDy = 0;
    /**
     * Set once changePosition has moved a card during the current gesture, which is when the
     * background is reloaded; cleared on each down and move event.
     */
    private boolean handle = false;
    private float mOriginY;
    private int mTouchSlop;
    /**
     * Index into mBookList of the current card, kept within 0..size-1 by changePosition and used
     * by the button and tap handling.
     */
    private int mark = 0;
    /**
     * Stays true until a drag moves a card, so releasing after a swipe does not also open a book.
     */
    private boolean mIsClick = true;
    private static final String TAG = "676";
    private long startNs;
    private boolean isRecord;
    private OnceChecker mOnceChecker = new OnceChecker<>();
    /**
     * Index to open at when the list came from the intent; -1 means none was given.
     */
    private int mStartPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start time in milliseconds, passed to DataRecordUtils.reportPageData once the first list
        // is shown.
        startNs = System.currentTimeMillis();
        isRecord = false;
        super.onCreate(savedInstanceState);
        StatusBarUtil.setFullScreen(this);
        setContentView(R.layout.activity_shortage);
        mRootBg = findViewById(R.id.root_bg);
        // Night mode dims the background image much more (alpha 0.1 versus 0.6).
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        if (isNight)
            mRootBg.setAlpha(0.1f);
        else
            mRootBg.setAlpha(0.6f);
        mScrollParentView = findViewById(R.id.scroll_view);
        mScrollParentView.setAlpha(0.9f);
        mScrollParentView.setCallback(mCallBack);
        mRecyclerView = findViewById(R.id.main_rv);
        mLayoutManager = new EchelonLayoutManager(this);
        mAdapter = new MyAdapter(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // Read right after the layout manager is created, before any data arrives, so it does not
        // depend on item count.
        mItemViewHeight = mLayoutManager.getItemViewHeight();
        mLoadingDelegate = new LoadingDialogDelegate(this);
        findViewById(R.id.back).setOnClickListener(this);
        mButton = findViewById(R.id.btn);
        mButton.setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        // The loader stays up until handleMessage dismisses it, or until the failure path of
        // loadData does.
        mLoadingDelegate.showLoading(getString(R.string.loading_title));
        ViewConfiguration vc = ViewConfiguration.get(this);
        // Paging slop is used rather than the plain touch slop, so a drag must travel further
        // before it counts as a card step.
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        TogetherStatistic.statisticBookShortage();
        initData();
        // Stores "false" under a key made of the user guid plus NEVER_ENTER_BOOKSHORT.
        QDConfig.getInstance().SetSetting(QDUserManager.getInstance().getYWGuid() + "NEVER_ENTER_BOOKSHORT", "false");
        String[] mBackgroundBtnColor = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(mButton, mBackgroundBtnColor);
    }

    /**
     * Uses the intent's bundle when it holds a non-empty serializable list and falls back to
     * loadData otherwise, including for a null intent, a missing extra or an empty list.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            loadData();
        } else {
            boolean hasShortageData = intent.hasExtra("book_short");
            if (hasShortageData && intent.getBundleExtra("book_short") != null) {
                Bundle bundle = getIntent().getBundleExtra("book_short");
                BookShortageItemList mBookItems = (BookShortageItemList) bundle.getSerializable("list");
                int pos = bundle.getInt("pos");
                if (mBookItems == null || mBookItems.getBookList().size() < 1) {
                    loadData();
                } else {
                    // Converts the caller's index into the reversed list: with 5 books and pos 1,
                    // the book at index 1 ends up at index 5 - 1 - 1 = 3 after setData reverses
                    // it.
                    mStartPos = mBookItems.getBookList().size() - 1 - pos;
                    setData(mBookItems.getBookList());
                }
            } else {
                loadData();
            }
        }
    }

    /**
     * Moves one card per call, only when the RecyclerView is idle, so extra move events during a
     * smooth scroll are ignored.
     */
    private void changePosition() {
        if (!(mLayoutManager instanceof EchelonLayoutManager)) {
            return;
        }
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && mBookList != null && mBookList.size() > 0) {

            if (lastDy != 0) {
                // A downward drag scrolls back by one card height and lowers mark, clamped at 0.
                if (lastDy > 0) {
                    mRecyclerView.smoothScrollBy(0, -mItemViewHeight);
                    mark -= 1;
                    mark = mark >= 0 ? mark : 0;
                    changeButtonState(mark);
                    handle = true;
                } else if (lastDy < 0) {
                    // An upward drag scrolls forward by one card height and raises mark, clamped
                    // at size - 1; with 4 books and mark 3 it stays 3.
                    mRecyclerView.smoothScrollBy(0, mItemViewHeight);
                    if (mark + 1 > mBookList.size() - 1) {
                        mark = mBookList.size() - 1;
                    } else {
                        mark += 1;
                    }
                    changeButtonState(mark);
                    handle = true;
                }
            }
            // handle can only be true here if a step was just made above, since touch handling
            // clears it before calling.
            if (handle)
                setRootBackground(mBookList.get(mark));
        }
    }

    AlphaAnimation alphaAnimationOut = new AlphaAnimation(0.9f, 0.2f);
    AlphaAnimation alphaAnimationIn = new AlphaAnimation(0.2f, 0.9f);

    /**
     * Receives every event seen by ScrollParentView, so tapping and swiping share one state
     * machine built from mOriginY, lastDy, mIsClick and mark.
     */
    private void handleTouchState(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Screen height is read on each release so the tap zone follows the current
                // display.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int mScreenHeight = dm.heightPixels;
                // Counts as a tap only when idle, not after a swipe, and inside the bottom
                // card-height band: with a 1920 px screen and 600 px cards, y must exceed 1320.
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && ev.getY() > mScreenHeight - mItemViewHeight && mIsClick && mBookList.size() > 0) {
                    if (mark < mBookList.size()) {
                        onClick(mBookList.get(mark));
                    }
                }
                mIsClick = true;
                break;
            case MotionEvent.ACTION_DOWN:
                // Start point of a new gesture; lastDy is measured from here.
                mOriginY = ev.getY();
                handle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                handle = false;

                // After each step mOriginY is moved to the current point, so a long drag needs
                // another slop's worth of travel for the next step.
                lastDy = (int) (ev.getY() - mOriginY);
                if (Math.abs(lastDy) > mTouchSlop && mBookList.size() > 0) {
                    changePosition();
                    mOriginY = ev.getY();
                    mIsClick = false;
                }
                break;
            default:
                break;
        }
    }

    private ScrollParentView.ScollCallback mCallBack = new ScrollParentView.ScollCallback() {

        @Override
        public void onEvent(MotionEvent ev) {
            handleTouchState(ev);
        }
    };

    /**
     * Skips work once the activity is finishing or destroyed (isDestroyed exists from API 17) so
     * Glide is not started for a dead activity.
     */
    private void setRootBackground(BookShortageItem bookShortageItem) {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        if (null == bookShortageItem) {
            return;
        }
        // The cover is loaded blurred and only preloaded; the bitmap reaches the screen through
        // the listener, not through a target view.
        RequestOptions requestOptions = new RequestOptions().transforms(new BlurTransformation());
        RequestBuilder<Bitmap> requestBuilder = Glide.with(BookShortageActivity.this).asBitmap().load(BookApi.getCoverImageUrl(Long.parseLong(bookShortageItem.getBookId()))).apply(requestOptions)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling;
                        // the background simply keeps its current image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (bitmap != null && !bitmap.isRecycled()) {
                            animateBackground(bitmap);
                        }
                        // Returning false lets Glide finish delivering the resource as usual after
                        // the animation has been started.
                        return false;
                    }
                });
        requestBuilder.preload();
    }

    private void animateBackground(final Bitmap bitmap) {
        // Cancels a fade still running from an earlier card so only the latest bitmap's listener
        // sets the image.
        mRootBg.clearAnimation();

        alphaAnimationOut = new AlphaAnimation(1, 0.105f);
        alphaAnimationOut.setDuration(500);
        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap bitmap1 = null;

                    try {
                        // Wrapped in try because the source may become unusable between the check
                        // and the call; failures are counted through TogetherStatistic.
                        bitmap1 = Bitmap.createBitmap(bitmap);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        TogetherStatistic.statisticBookStorageBitmapRecycled();
                    }

                    if (bitmap1 != null) {

                        mRootBg.setImageBitmap(bitmap1);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootBg.startAnimation(alphaAnimationOut);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingDelegate.onDestroy();
        // Drops pending MSG_INIT_FINISH messages and posted runnables so neither runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The request runs on a ThreadPool worker; success calls setData on that thread, which hands
     * off to the UI through mHandler.
     */
    private void loadData() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ServerResponse<BookShortageItemList> serverResponse = BookApi.getBookShortageList();
                if (serverResponse != null && serverResponse.code == 0) {
                    setData(serverResponse.data.getBookList());
                } else {
                    // Failure or a non-zero code goes back to the handler's thread to close the
                    // loader and show the empty view.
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
        ThreadPool.getInstance(0).submit(runnable);
    }

    /**
     * Reverses the caller's list in place, appends it to mBookList and resets mOnceChecker so
     * exposure reporting starts afresh for the new list.
     */
    private void setData(List<BookShortageItem> items) {
        mOnceChecker.reset();
        Collections.reverse(items);
        mBookList.addAll(items);
        mHandler.sendEmptyMessage(MSG_INIT_FINISH);
    }

    private void showEmpty() {
        ImageView mEmptyIcon = (ImageView) mEmptyView.findViewById(R.id.empty_content_icon_icon);
        mEmptyIcon.setImageResource(R.drawable.ic_empty_icon);
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hideEmpty() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs for MSG_INIT_FINISH sent by setData; returning false leaves the message open to other
     * handling.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_INIT_FINISH) {
            mLoadingDelegate.dismissLoading();
            mAdapter.notifyDataSetChanged();
            // Last index of the list, or -1 when it is empty.
            int initPosition = mBookList != null && mBookList.size() != 0 ? mBookList.size() - 1 : -1;

            // Needs at least two books; with exactly one, mark stays 0 and neither the background
            // nor the button label is set here.
            if (initPosition > 0) {
                // Without a start index (-1, a list loaded from the network) the default branch
                // opens at size - 1.
                if (mStartPos >= 0) {
                    mRecyclerView.scrollToPosition(mStartPos);
                    setRootBackground(mBookList.get(mStartPos));
                    // Assigns mark and updates the button in one step so the tap zone and button
                    // point at the intent-chosen card.
                    changeButtonState(mark = mStartPos);
                } else {
                    setRootBackground(mBookList.get(initPosition));
                    changeButtonState(mark = initPosition);
                }
            }
            if (mBookList == null || mBookList.size() == 0) {
                showEmpty();
            } else {
                hideEmpty();
            }

            // Page-load data is reported only on the first delivered list.
            if (!isRecord){
                DataRecordUtils.reportPageData(BookShortageActivity.this, true, true, startNs);
                isRecord = true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow and the add button are matched; other views sharing this listener do
        // nothing here.
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.btn) {
            // Acts on mark, the card the drag logic currently points at.
            addBookToBookShelf(mark);
        }
    }

    /**
     * Caches the book's intelligence-recommendation string before opening the detail page, then
     * reports the click with the same string read back from IntelligenceProvider.
     */
    public void onClick(BookShortageItem bookShortageItem) {
        final long qdBookId = Long.parseLong(bookShortageItem.getBookId());
        IntelligenceProvider.getInstance().putCache(qdBookId, bookShortageItem.getIntelliRecomInfoStr());
        Navigator.openBookDetail(this, Long.parseLong(bookShortageItem.getBookId()));
        TogetherStatistic.statisticBookShortageClick(qdBookId, bookShortageItem.getRecommendStr());
        TogetherStatistic.statisticIntelligenceClick(IntelligenceProvider.getInstance().get(qdBookId, bookShortageItem.getIntelliRecomInfoStr()));

    }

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
            descTv = (TextView) view.findViewById(com.welvitec.app.R.id.desc);
        }
    }

    /**
     * Binds mBookList directly, so the item count changes only through setData followed by
     * notifyDataSetChanged in handleMessage.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every item view gets the activity as its click listener.
            View view = LayoutInflater.from(context).inflate(R.layout.holder_shortage_item, parent, false);
            final MyViewHolder holder = new MyViewHolder(view);
            holder.itemView.setOnClickListener(BookShortageActivity.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BookShortageItem bookShortageItem = mBookList.get(position);
            ((MyViewHolder) holder).descTv.setText(QDStringUtil.filterNewLineAndReturnAndWhiteSpace(bookShortageItem.getDesc()));
            ((MyViewHolder) holder).authorTv.setText(bookShortageItem.getAuthorName() + "·" + bookShortageItem.getBookStatusDesc());
            ((MyViewHolder) holder).bookNameTv.setText(bookShortageItem.getBookName());
            // The default cover is used both while loading and on failure.
            GlideLoaderUtil.load(((MyViewHolder) holder).bookCoverIv, BookApi.getCoverImageUrl(Long.parseLong(bookShortageItem.getBookId())), R.drawable.defaultcover, R.drawable.defaultcover);
            ((MyViewHolder) holder).tagTv.setText(getTag(bookShortageItem.getTags()));
            // Keeps the bound item on the view for code that reads it back from the view.
            holder.itemView.setTag(bookShortageItem);
            // The tag colour follows the current theme on each bind, so a theme change applies on
            // the next rebind.
            String primary1 = ThemeManager.getInstance().getCurrentTheme(getApplicationContext()).primary1;
            ((MyViewHolder) holder).tagTv.setTextColor(Color.parseColor(primary1));
        }

        @Override
        public int getItemCount() {
            return mBookList.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (holder instanceof MyViewHolder) {
                int pos = holder.getAdapterPosition();
                // Guards against a stale position past the end of the list.
                if (pos >= mBookList.size()) return;
                BookShortageItem mItem = mBookList.get(pos);
                // The result of mOnceChecker.check for this item's hashCode is passed as the
                // report flag to both exposure calls.
                boolean needReport = mOnceChecker.check(mItem.hashCode());
                TogetherStatistic.statisticBookShortageExposure(needReport,Long.parseLong(mItem.getBookId()), mItem.getRecommendStr());
                TogetherStatistic.statisticIntelligenceExposure(needReport, IntelligenceProvider.getInstance().get(Long.parseLong(mItem.getBookId()), mItem.getIntelliRecomInfoStr()));
            }


        }
    }

    /**
     * Label depends only on whether QDBookManager reports the book as already on the shelf.
     */
    private void changeButtonState(int adapterPosition) {
        BookShortageItem item = mBookList.get(adapterPosition);
        long bookId = Long.parseLong(item.getBookId());
        if (QDBookManager.getInstance().isBookInShelf(bookId)) {
            mButton.setText(R.string.yijiarushujia);
        } else {
            mButton.setText(R.string.add_to_book_shelf);
        }

    }

    /**
     * Does nothing for an empty list or a book already on the shelf; otherwise copies the
     * recommendation fields into a new BookItem for QDBookManager.AddBook.
     */
    private void addBookToBookShelf(int adapterPosition) {
        if (mBookList.size() == 0) return;
        final BookShortageItem item = mBookList.get(adapterPosition);
        // Captured so the success callback refreshes the label for the book that was added, even
        // if the user has since moved to another card.
        final int pos = adapterPosition;
        long bookId = Long.parseLong(item.getBookId());
        if (QDBookManager.getInstance().isBookInShelf(bookId)) {
            return;
        }
        TogetherStatistic.statisticBookShortageAddBook(Long.parseLong(item.getBookId()),adapterPosition);
        BookItem bookItem = new BookItem();
        bookItem.QDBookId = Long.parseLong(item.getBookId());
        bookItem.Author = item.getAuthorName();
        bookItem.BookName = item.getBookName();
        bookItem.BookDescription = item.getDesc();
        bookItem.BookStatus = item.getBookStatusDesc();
        bookItem.WholeSale = item.getWholeSale();

        QDBookManager.getInstance().AddBook(bookItem, false, new AbstractBookShelfPlugin.BookSelfCallback() {
            @Override
            public void onSuccess() {
                //清除浏览历史中的对应 itemId
                long qdbookid = Long.parseLong(item.getBookId());
                // A book now on the shelf is removed from browsing history.
                if (TBBrowserHistoryBook.isBookInBrowserHistory(qdbookid)) {
                    TBBrowserHistoryBook.DeleteBook(qdbookid);
                }
                //存进数据库
                IntelligenceProvider.getInstance().put2Db(Long.parseLong(item.getBookId()), item.getIntelliRecomInfoStr());
                QDToast.showAtCenter(getApplicationContext(), R.string.chenggong_jiaru_shujia, Toast.LENGTH_SHORT);
                changeButtonState(pos);
            }

            @Override
            public void onFailed() {
                QDToast.showAtCenter(getApplicationContext(), R.string.shibai_jiaru_shujia, Toast.LENGTH_SHORT);
            }
        });

    }


    /**
     * Joins tags with single spaces and stops before the text would exceed 17 characters; the
     * first tag is always kept whatever its length. For Fantasy, Romance, Urban: 7, then 7+7+1=15,
     * then 15+5+1=21 > 17, giving "Fantasy Romance".
     */
    private String getTag(List<String> tags) {
        if (tags != null && tags.size() > 0) {
            StringBuilder builder = new StringBuilder(tags.get(0));
            for (int i = 1; i < tags.size(); i++) {
                if (builder.length() + tags.get(i).length() + 1 > 17) break;
                builder.append(" ");
                builder.append(tags.get(i));
            }
            return builder.toString();
        } else {
            return "";
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes focus changes to Matrix's AppMethodBeat for its trace timing.
        AppMethodBeat.at(this, hasFocus);
    }
}
