/*
 * Feeds a comic reader's RecyclerView with six kinds of item: chapter loading and error
 * placeholders, a head marker, page images, a purchase prompt and a thin end spacer. The
 * AdapterSource decides the type, count and entities for every position, and the constructor
 * registers this adapter back with it. The screen size read at construction sizes the full-screen
 * items. The direction given to setDirection switches layouts: in horizontal mode pages keep their
 * aspect ratio at screen width with pinch disabled, otherwise each page fills the screen and can
 * be pinched. Page images are loaded through Glide from one of three models.
 */
package com.belveren.activity.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jaltelio.QDReader.comic.R;
import com.belveren.activity.delegate.AccountDelegate;
import com.belveren.activity.delegate.BookShelfDelegate;
import com.belveren.entity.db.ChapterEntity;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.db.PageEntity;
import com.belveren.entity.net.SubscriptionInfo;
import com.belveren.util.ComicFileUtils;
import com.belveren.util.ComicUtil;
import com.jaltelio.QDReader.core.util.DpUtil;

import java.io.File;

/**
 * Holders are inflated with a null parent, so the layout params they would get from a parent are
 * never applied; every bind method that sizes its item replaces them explicitly.
 */
@SuppressLint("InflateParams")
public class PageAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PageAdapter";
    private LayoutInflater mLayoutInflater;

    /**
     * The view type ids must match what AdapterSource.getItemType returns, since both
     * onCreateViewHolder and onBindViewHolder switch on them.
     */
    public static final int TYPE_LOADING = 0;
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_PAGE = 2;
    public static final int TYPE_END = 3;
    public static final int TYPE_BUY = 4;
    public static final int TYPE_ERROR = 5;

    /**
     * Display size in pixels, read once in the constructor, and used as the size of full-screen
     * items and as the reference width for scaling pages.
     */
    private int width;
    private int height;
    /**
     * Compared against LinearLayoutManager.HORIZONTAL (0) and VERTICAL (1); until setDirection is
     * called it stays -1 and matches neither.
     */
    private int direction = -1;
    private Context mContext;
    private AdapterSource mAdapterSource;

    /**
     * The source receives a reference to this adapter through setAdapter, so the two are linked
     * for the adapter's lifetime.
     */
    public PageAdapter(Context c, AdapterSource adapterSource) {
        this.mContext = c;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);

        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;

        this.mAdapterSource = adapterSource;
        this.mAdapterSource.setAdapter(this);
    }

    @Override
    public int getItemViewType(int position) {
        return mAdapterSource.getItemType(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Log.d(TAG, "onCreateViewHolder: " + viewType);
        switch (viewType) {
            case TYPE_LOADING: {
                holder = createLoadingHolder(mLayoutInflater);
                break;
            }
            // The head type is built by createEndHolder, which inflates the head layout and
            // returns a ComicHeadHolder.
            case TYPE_HEAD: {
                holder = createEndHolder(mLayoutInflater);
                break;
            }
            case TYPE_PAGE: {
                holder = createPageHolder(mLayoutInflater);
                break;
            }
            case TYPE_BUY: {
                holder = createComicBuyHolder(mLayoutInflater);
                break;
            }
            case TYPE_END: {
                // The end item is a bare View with no layout of its own; bindEndView gives it its
                // one-pixel size.
                View v = new View(mContext);
                holder = new ComicEndViewHolder(v);
                break;
            }
            case TYPE_ERROR: {
                holder = createErrorHolder(mLayoutInflater);
                break;
            }

            default: {
                holder = null;
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d(TAG, "onBindViewHolder: " + position);
        // The holder's own view type is used here, not a new query to the source, so the bind step
        // always matches the holder that was created.
        switch (holder.getItemViewType()) {
            case TYPE_LOADING: {
                bindLoadView(holder, position);
                break;
            }
            case TYPE_HEAD: {
                bindHeadHolder(holder);
                break;
            }
            case TYPE_PAGE: {
                bindComicHolder(holder, position);
                break;
            }
            case TYPE_BUY: {
                bindBuyView(holder, position);
                break;
            }
            case TYPE_END: {
                bindEndView(holder);
                break;
            }
            case TYPE_ERROR: {
                bindErrorView(holder, position);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // When a page scrolls away, its pinch zoom is reset so a recycled holder never comes back
        // zoomed; only pages bound outside horizontal mode have pinch enabled.
        switch (holder.getItemViewType()) {
            case TYPE_PAGE: {
                PinchImageView pinchImageView = (PinchImageView) ((ComicPageHolder) holder).touchImage;
                if (pinchImageView.isEnablePinch()) {
                    pinchImageView.reset();
                }
                break;
            }
            case TYPE_LOADING:
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null source is treated as an empty list.
        return mAdapterSource == null ? 0 : mAdapterSource.getCount();
    }

    public AdapterSource getSource() {
        return mAdapterSource;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    private ComicPageHolder createPageHolder(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.holder_comic_page, null);
        ComicPageHolder holder = new ComicPageHolder(v);
        return holder;
    }

    private ComicHeadHolder createEndHolder(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.holder_comic_head, null);
        ComicHeadHolder holder = new ComicHeadHolder(v);
        return holder;
    }

    private ComicLoadingHolder createLoadingHolder(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.holder_comic_loading, null);
        ComicLoadingHolder holder = new ComicLoadingHolder(v);
        return holder;
    }

    private ComicErrorHolder createErrorHolder(LayoutInflater layoutInflater) {
        // The error holder reuses the loading layout; only the text set in bindErrorView tells the
        // two apart.
        View v = layoutInflater.inflate(R.layout.holder_comic_loading, null);
        ComicErrorHolder holder = new ComicErrorHolder(v);
        return holder;
    }

    private ComicBuyHolder createComicBuyHolder(LayoutInflater layoutInflater) {
        View v = layoutInflater.inflate(R.layout.holder_comic_buy, null);
        ComicBuyHolder holder = new ComicBuyHolder(mContext, v);
        return holder;
    }

    /**
     * The page and chapter are stored on the holder because loadImage reads the chapter from it to
     * pick the image source.
     */
    private void bindComicHolder(RecyclerView.ViewHolder holder, int position) {
        ComicPageHolder comicPageHolder = (ComicPageHolder) holder;
        PageEntity pageEntity = mAdapterSource.getPageEntity(position);
        ChapterEntity chapterEntity = mAdapterSource.getChapterEntity(position);
        comicPageHolder.pageEntity = pageEntity;
        comicPageHolder.chapterEntity = chapterEntity;

        holder.itemView.setTag(holder);
        // The image is hidden and the loading text shown on every bind, so a recycled holder never
        // shows the previous page; only Glide's onResourceReady swaps them back.
        comicPageHolder.touchImage.setVisibility(View.INVISIBLE);
        comicPageHolder.textView.setVisibility(View.VISIBLE);
        // Page order is zero-based, so the first page shows as 1.
        comicPageHolder.textView.setText(mContext.getString(R.string.page_loading , pageEntity.getPageOrder() + 1));

        // Height scales by the same factor that fits the page to screen width; e.g. screen width
        // 1080 and a 720x1440 page give scale 720/1080 = 0.667 and targetHeight 1440/0.667 = 2160.
        if (direction == LinearLayoutManager.HORIZONTAL) {
            float scale = pageEntity.getWidth() * 1.0F / width;
            int targetHeight = (int) (pageEntity.getHeight() / scale);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, targetHeight);
            holder.itemView.setLayoutParams(layoutParams);

            PinchImageView pinchImageHolder = (PinchImageView) ((ComicPageHolder) holder).touchImage;
            pinchImageHolder.setParentScrollDirection(direction);
            // At a max scale of 1.0 with pinch disabled, the page cannot be zoomed in this mode.
            pinchImageHolder.setMaxScale(1.0F);
            pinchImageHolder.setEnablePinch(false);
            loadImage(comicPageHolder, pageEntity);
        } else {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
            holder.itemView.setLayoutParams(layoutParams);

            PinchImageView pinchImageHolder = (PinchImageView) ((ComicPageHolder) holder).touchImage;
            pinchImageHolder.setParentScrollDirection(direction);
            pinchImageHolder.setMaxScale(1.6F);
            pinchImageHolder.setEnablePinch(true);
            loadImage(comicPageHolder, pageEntity);
        }
    }

    /**
     * The head text is cast to VerticalTextView; horizontal mode makes a 64dp tall strip with the
     * text bottom-centered, vertical mode a 64dp wide strip with text in vertical mode at the
     * right edge. With direction -1 neither branch runs and only the text is set.
     */
    @SuppressLint("InlinedApi")
    private void bindHeadHolder(RecyclerView.ViewHolder holder) {
        ComicHeadHolder endHolder = (ComicHeadHolder) holder;
        endHolder.textView.setText(R.string.the_begin_msg);
        VerticalTextView verticalTextView = (VerticalTextView) endHolder.textView;
        if (direction == LinearLayoutManager.HORIZONTAL) {
            verticalTextView.setVerticalMode(false);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DpUtil.dp2px(mContext, 64));
            holder.itemView.setLayoutParams(params);
            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.bottomMargin = DpUtil.dp2px(mContext, 15);
            textParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            textParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            verticalTextView.setLayoutParams(textParam);
        }
        if (direction == LinearLayoutManager.VERTICAL) {
            verticalTextView.setVerticalMode(true);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(DpUtil.dp2px(mContext, 64),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);

            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.rightMargin = DpUtil.dp2px(mContext, 15.5F);
            textParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // ALIGN_PARENT_END is set together with ALIGN_PARENT_RIGHT for API 17+ layouts; the
            // InlinedApi suppression above covers this constant.
            textParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            textParam.addRule(RelativeLayout.CENTER_VERTICAL);
            verticalTextView.setLayoutParams(textParam);
        }
    }

    /**
     * The end item is one pixel on one axis and fills the parent on the other; which axis is which
     * swaps with direction, and with direction -1 it keeps whatever params it has.
     */
    private void bindEndView(RecyclerView.ViewHolder holder) {
        if (direction == LinearLayoutManager.VERTICAL) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.itemView.setLayoutParams(params);
        }
        if (direction == LinearLayoutManager.HORIZONTAL) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            holder.itemView.setLayoutParams(params);
        }
    }

    private void bindBuyView(RecyclerView.ViewHolder holder, int position) {
        ComicBuyHolder buyHolder = (ComicBuyHolder) holder;

        ComicEntity comicEntity = mAdapterSource.getComicEntity();
        ChapterEntity chapterEntity = mAdapterSource.getChapterEntity(position);
        // Subscription info may be null; the price and balance lookups below fall back on it being
        // absent.
        SubscriptionInfo subs = mAdapterSource.getSubscriptionInfo(comicEntity.getBookId());
        String bookName = comicEntity.getBookName();
        String chapterName = chapterEntity == null ? "" : chapterEntity.getChapterName();
        int chapterOrder = chapterEntity == null ? 0 : chapterEntity.getChapterOrder() + 1;
        // A negative chapter total is shown as 0.
        int totalChapter = mAdapterSource.getTotalChapter() > 0 ? mAdapterSource.getTotalChapter() : 0;

        boolean wholeBookPay = ComicUtil.isWholeBookBuy(comicEntity);
        boolean isUserLogin = AccountDelegate.isUserLogin(mContext);

        // A whole-book purchase prices the book; otherwise the chapter is priced, and a missing
        // chapter costs 0.
        int pay = wholeBookPay ? AdapterSource.getBookPrice(subs)
                : chapterEntity == null ? 0 : AdapterSource.getChapterPrice(chapterEntity.getChapterId(), subs);
        int balance = isUserLogin ? (subs == null ? 0 : subs.getBalance()) : 0;
        // Logged-out users always count as not enough, with balance forced to 0.
        boolean enough = isUserLogin && balance >= pay;

        // Colors and the button background change only for a logged-in user who cannot afford the
        // price; e.g. price 30 with balance 20 gives white text on round_btn_12dp_5cbcff, while a
        // logged-out user gets the same dark text and round_btn_12dp_ffd814 as a user who can pay.
        int btnTopTvColorRes = (isUserLogin && !enough) ? R.color.white : R.color.color_1A1B1C;
        int btnBottomTvColorRes = (isUserLogin && !enough) ? R.color.white : R.color.color_661A1B1C;
        int buyTypeTvRes = wholeBookPay ? R.string.buy_book : R.string.buy_chapter;
        int autoBuyVisibility = wholeBookPay ? View.INVISIBLE : View.VISIBLE;
        // Logged-out users see the log-in prompt on the button instead of the buy-book or
        // buy-chapter text.
        int topTvRes = !isUserLogin ? R.string.buy_after_login : wholeBookPay ? R.string.buy_book : R.string.buy_chapter;
        int buyButtonBgRes = (isUserLogin && !enough) ? R.drawable.round_btn_12dp_5cbcff : R.drawable.round_btn_12dp_ffd814;
        // Logged-in users see both the price and their balance; others only the price.
        String bottomTvStr = isUserLogin ?
                String.format(mContext.getString(R.string.need_pay_num_and_balance), pay, balance)
                : String.format(mContext.getString(R.string.need_pay_num), pay);
        String titleStr = wholeBookPay ? String.format(mContext.getString(R.string.chapter_name_book), bookName, totalChapter) : chapterName;

        // The auto-buy row reflects the stored setting through its enabled state and is hidden for
        // whole-book purchases.
        boolean isAutoBuy = BookShelfDelegate.isSetAutoBuyAction(comicEntity.getBookId());
        buyHolder.buyTypeTitle.setText(buyTypeTvRes);
        buyHolder.title.setText(titleStr);
        buyHolder.buyButton.setBackgroundResource(buyButtonBgRes);
        buyHolder.buttonTopTv.setText(topTvRes);
        buyHolder.buttonTopTv.setTextColor(mContext.getResources().getColor(btnTopTvColorRes));
        buyHolder.buttonBottomTv.setText(bottomTvStr);
        buyHolder.buttonBottomTv.setTextColor(mContext.getResources().getColor(btnBottomTvColorRes));
        buyHolder.autoBuyLayout.setVisibility(autoBuyVisibility);
        buyHolder.autoBuyLayout.setEnabled(isAutoBuy);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        buyHolder.itemView.setLayoutParams(layoutParams);

        // The holder handles its own clicks, so the book and chapter ids must be set again on
        // every bind; a recycled holder would otherwise act on the previous chapter. A missing
        // chapter is passed as id 0.
        buyHolder.buyButton.setOnClickListener(buyHolder);
        buyHolder.autoBuyTv.setOnClickListener(buyHolder);
        buyHolder.autoBuyCheckBox.setOnClickListener(buyHolder);
        buyHolder
                .setBookId(comicEntity.getBookId())
                .setChapterId(chapterEntity == null ? 0L : chapterEntity.getChapterId());
    }

    private void bindLoadView(RecyclerView.ViewHolder holder, int position) {
        ComicLoadingHolder loadHolder = (ComicLoadingHolder) holder;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        loadHolder.itemView.setLayoutParams(layoutParams);

        // Chapter order is zero-based, so the text shows order + 1.
        int order = mAdapterSource.getChapterOrder(position) + 1;
        loadHolder.textView.setText(String.format(mContext.getString(R.string.load_chapter_order), order));
    }

    private void bindErrorView(RecyclerView.ViewHolder holder, int position) {
        ComicErrorHolder loadHolder = (ComicErrorHolder) holder;
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        loadHolder.itemView.setLayoutParams(layoutParams);

        int order = mAdapterSource.getChapterOrder(position) + 1;
        loadHolder.textView.setText(String.format(mContext.getString(R.string.load_chapter_order_error), order));
    }

    /**
     * Picks one of three Glide models: a page whose offline file exists in a VIP chapter loads the
     * PageEntity itself as the model, a non-VIP page with an offline file loads the File directly,
     * and any page without the file loads through a GlidePage wrapper.
     */
    private void loadImage(final ComicPageHolder comicPageHolder, PageEntity pageEntity) {
        ChapterEntity chapterEntity = comicPageHolder.chapterEntity;
        String fileStr = ComicFileUtils.getComicFileOfflinePage(mContext, pageEntity.getBookId(), pageEntity.getChapterId(), pageEntity.getPageId());
        File file = new File(fileStr);
        boolean isFileExist = file.exists();
        boolean isVip = ComicUtil.isVip(chapterEntity);
        if (isFileExist && isVip) {
            Glide.with(mContext)
                    .load(pageEntity)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            comicPageHolder.touchImage.setVisibility(View.VISIBLE);
                            comicPageHolder.textView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .into(comicPageHolder.touchImage);
        } else if (isFileExist) {
            Glide.with(mContext)
                    .load(file)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            comicPageHolder.touchImage.setVisibility(View.VISIBLE);
                            comicPageHolder.textView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .into(comicPageHolder.touchImage);
        } else {
            GlidePage model = new GlidePage(pageEntity);
            Glide.with(mContext)
                    .load(model)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            comicPageHolder.touchImage.setVisibility(View.VISIBLE);
                            comicPageHolder.textView.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .dontAnimate()
                    .into(comicPageHolder.touchImage);
        }
    }
}
