/*
 * Feeds a RecyclerView with order-list book rows and, once more than twelve rows are loaded, a
 * trailing loading footer. The hosting BrowserHistoryActivity appends pages with addData or swaps
 * the list with resetData. When the footer is attached and isLoadEnd is still false, the adapter
 * asks its LoadMoreListener for the next page. Row taps open the book; taps on the shelf button
 * either open the reader or add the book through QDBookManager, then fade the button and rebind
 * every row. Each row's bean is the tag of both clickable views, so the one onClick can find it.
 */
package com.daltetix.pages.browserhistory;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.OrderList;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.util.Navigator;
import com.daltetix.view.LoadingMoreView;
import com.rentevia.plugin.AbstractBookShelfPlugin;

import java.util.ArrayList;
import java.util.List;

public class UserOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Set by the caller once no more pages exist; it hides the footer and stops footer attachment
     * from requesting more.
     */
    public boolean isLoadEnd = false;
    private BrowserHistoryActivity mContext;
    private List<OrderList.ItemsBean> mList = new ArrayList<>();
    /**
     * Filters exposure reports by bean hash code in onViewAttachedToWindow.
     */
    private OnceChecker mOnceChecker = new OnceChecker();
    private LoadMoreListener mLoadMoreListener;

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;

    public UserOrderAdapter(BrowserHistoryActivity context) {
        mContext = context;
    }

    /**
     * Appends to the current list and rebinds every row; after resetData, the list appended to is
     * the one last handed in.
     */
    public void addData(List<OrderList.ItemsBean> newList) {
        mList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list object itself, not a copy of its contents, so later addData calls
     * append to the caller's list.
     */
    public void resetData(List<OrderList.ItemsBean> newList) {
        mList = newList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only produces these two types; any other value falls through to null.
        switch (viewType) {
            case TYPE_NORMAL:
                return createBookHolder(parent);
            case TYPE_MORE:
                return new MoreHolder(new LoadingMoreView(mContext));
        }
        return null;
    }

    private RecyclerView.ViewHolder createBookHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.browser_history_listview_item, parent, false);

        BookHolder holder = new BookHolder(view);
        // Holders are reused, so listeners are set once here and the current bean comes later
        // through the tags set in bindBookListHolder.
        holder.itemView.setOnClickListener(this);
        holder.addToBookShelfContainer.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_NORMAL:
                bindBookListHolder((BookHolder) holder, position);
                break;
            case TYPE_MORE:
                bindMoreHolder((MoreHolder) holder);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindBookListHolder(BookHolder holder, int position) {
        // Guards the footer position, which has no bean.
        if (position >= mList.size()) {
            return;
        }

        // Theme primary color string, parsed with Color.parseColor for the label text and also
        // used for the add icon and the button stroke.
        String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
        OrderList.ItemsBean bookItem = mList.get(position);

        // Both clickable views carry the bean so onClick can read it from whichever one was
        // tapped.
        holder.addToBookShelfContainer.setTag(bookItem);
        holder.itemView.setTag(bookItem);
        // Clears a fill-after fade left by animateAlpha on a reused holder; without this the
        // button could stay invisible after rebinding.
        holder.addToBookShelfContainer.clearAnimation();
        String coverUrl = BookApi.getCoverImageUrl(bookItem.getBookId());
        GlideImageLoader.loadUrl(holder.bookImg, coverUrl);
        holder.bookNameTxt.setText(bookItem.getBookName());
        holder.bookAuthorTxt.setText(bookItem.getAuthorName());
        holder.readTimeTxt.setText(bookItem.getBookStatusStr() + "·" + bookItem.getWordsCountStr());
        holder.ivDel.setVisibility(View.GONE);
        holder.tvAddToBookShelf.setVisibility(View.VISIBLE);

        // Book ids are strings in the bean and are parsed to long here; shelf membership picks
        // between the read label and the add icon.
        if (QDBookManager.getInstance().isBookInShelf(Long.parseLong(bookItem.getBookId()))) {
            holder.addToBookShelfContainer.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivAddToBookShelf.setVisibility(View.GONE);
            holder.addToBookShelfContainer.setBackgroundResource(R.drawable.bg_stroke_radius12_ff6188);
            holder.tvAddToBookShelf.setTextColor(Color.parseColor(color));
            holder.tvAddToBookShelf.setText(R.string.yuedu);
            // The in-shelf label gets 12dp of left padding; the other branch resets it to zero
            // because a reused holder may still carry it.
            holder.tvAddToBookShelf.setPadding(DpUtil.dp2px(12), 0, 0, 0);
        } else {
            holder.addToBookShelfContainer.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivAddToBookShelf.setVisibility(View.VISIBLE);
            Bitmap addToShelfIcon = HxColorUtlis.getVectorBitmap(mContext, R.drawable.ic_icon_bookrack_add_s, color);
            // When the vector bitmap can't be built, the icon keeps whatever image the view
            // already had.
            if (null != addToShelfIcon) {
                holder.ivAddToBookShelf.setImageBitmap(addToShelfIcon);
            }
            holder.addToBookShelfContainer.setBackgroundResource(R.drawable.bg_stroke_radius12_ff6188);
            holder.addToBookShelfContainer.setEnabled(true);
            holder.tvAddToBookShelf.setText(R.string.shujia);
            holder.tvAddToBookShelf.setPadding(0, 0, 0, 0);
        }
        holder.tvAddToBookShelf.setTextColor(Color.parseColor(color));
        HxColorUtlis.updateStrokeColor(holder.addToBookShelfContainer, DpUtil.dp2px(1)
                , color);
    }

    private void bindMoreHolder(MoreHolder holder) {
        holder.loadingViewLayout.setVisibility(isLoadEnd ? View.GONE : View.VISIBLE);
        holder.loadingViewLayout.setLoadMoreComplete(isLoadEnd);
    }

    @Override
    public int getItemViewType(int position) {
        if (null == mList) {
            return TYPE_NORMAL;
        }
        // Example: with 13 beans, positions 0 to 12 are rows and position 13 is the footer.
        if (position == mList.size()) {
            return TYPE_MORE;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {

        if (null == mList) {
            return 0;
        }
        // The footer slot exists only above twelve beans. For example, 13 beans give 14 items and
        // 12 beans give 12, so short lists never show the footer or trigger loadMore from it.
        if (mList.size() > 12) {
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        //应该先判断 再绑定数据
        if (!isLoadEnd && holder.getItemViewType() == TYPE_MORE) {
            // Attaching the footer is the paging trigger; with isLoadEnd true nothing is
            // requested.
            notifyLoadMore();
        }
        // The footer's position is at the list end, so it gets no exposure report.
        int position = holder.getAdapterPosition();
        if (position >= mList.size()) {
            return;
        }
        if (getItemViewType(position) == TYPE_NORMAL) {
            OrderList.ItemsBean bean = mList.get(position);

            // The report is skipped when the checker returns true for the bean's hash code;
            // otherwise the exposure is logged with the book id and row position.
            if (mOnceChecker.check(bean.hashCode())) {
                return;
            }
            TogetherStatistic.statisticSubscriberecordsBookExposure(Long.parseLong(bean.getBookId()), position);
        }

    }

    public void setLoadEnd(boolean end) {
        isLoadEnd = end;
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bindBookListHolder; the view id tells the shelf button apart from the
        // row itself.
        OrderList.ItemsBean item = (OrderList.ItemsBean) v.getTag();
        if (v.getId() != R.id.addToBookShelf) {

            Navigator.readOrOpenDetail(mContext, Long.parseLong(item.getBookId()));
            // The reported position comes from indexOf, that is, the first equal bean in the list.
            TogetherStatistic.statisticSubscriberecordsBookClick(Long.parseLong(item.getBookId()), mList.indexOf(item));
        } else {
            // Shelf state is read again at tap time, matching what bindBookListHolder showed: read
            // if shelved, add otherwise.
            if (QDBookManager.getInstance().isBookInShelf(Long.parseLong(item.getBookId()))) {
                Navigator.openReadingActivity(mContext, Long.parseLong(item.getBookId()));
                TogetherStatistic.statisticSubscriberecordsBookReadClick(Long.parseLong(item.getBookId()));
            } else {
                addBookToBookShelf(v, item);
                TogetherStatistic.statisticSubscriberecordsBookAddToShelfClick(Long.parseLong(item.getBookId()));
            }
        }
    }

    private void addBookToBookShelf(final View view, OrderList.ItemsBean item) {
        // A null bean or an already shelved book ends here without calling AddBook.
        if (item == null || QDBookManager.getInstance().isBookInShelf(Long.parseLong(item.getBookId()))) {
            return;
        }


        // Only id, name, author id, author name and status are copied from the order bean; the
        // author id is also parsed from a string.
        final BookItem bookItem = new BookItem();

        bookItem.QDBookId = Long.parseLong(item.getBookId());
        bookItem.BookName = item.getBookName();
        bookItem.AuthorId = Long.parseLong(item.getAuthorId());
        bookItem.Author = item.getAuthorName();
        bookItem.BookStatus = item.getBookStatusStr();

        // A toast shows either way; only success changes the button, through animateAlpha on the
        // tapped view.
        QDBookManager.getInstance().AddBook(bookItem, false, new AbstractBookShelfPlugin.BookSelfCallback() {
            @Override
            public void onSuccess() {
                QDToast.showAtCenter(mContext, R.string.chenggong_jiaru_shujia, Toast.LENGTH_SHORT);
                animateAlpha(view);
            }

            @Override
            public void onFailed() {
                QDToast.showAtCenter(mContext, R.string.shibai_jiaru_shujia, Toast.LENGTH_SHORT);
            }
        });
    }

    private void animateAlpha(View view) {
        // view is the tapped container itself, and View.findViewById returns the view when its own
        // id matches, so this resolves to that same container.
        View addToBookShelf = view.findViewById(R.id.addToBookShelf);
        addToBookShelf.setBackgroundResource(R.drawable.bg_solid_radius12_ff6188);
        HxColorUtlis.updateShapeSolidColor(addToBookShelf, ThemeManager.getInstance().getCurrentTheme(mContext).primary1);

        view.findViewById(R.id.tvAddToBookShelf).setVisibility(View.GONE);
        view.findViewById(R.id.ivCheck).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ivAddToBookShelf).setVisibility(View.GONE);

        // Fades from opaque to transparent over 300 ms and keeps the end state until a rebind
        // clears it.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Rebinding all rows redraws this row in its shelved state, because
                    // bindBookListHolder clears the animation and checks shelf membership again.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addToBookShelf.startAnimation(alphaAnimation);
    }

    private void notifyLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.loadMore();
        }
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Looks up the row layout's views once per holder so binding doesn't search the view tree
     * again.
     */
    private static class BookHolder extends RecyclerView.ViewHolder {
        public ImageView bookImg;
        public TextView bookNameTxt;
        public TextView bookAuthorTxt;
        public TextView readTimeTxt;
        public View mBottomLongLineView;
        public RelativeLayout addToBookShelfContainer;
        public TextView tvAddToBookShelf;
        public ImageView ivAddToBookShelf;
        public ImageView ivCheck;
        public ImageView ivDel;

        public BookHolder(View view) {
            super(view);
            bookImg = view.findViewById(R.id.bookCoveImg);
            bookNameTxt = view.findViewById(R.id.text1);
            bookAuthorTxt = view.findViewById(R.id.text2);
            readTimeTxt = view.findViewById(R.id.text3);
            mBottomLongLineView = view.findViewById(R.id.bottom_long_line);
            addToBookShelfContainer = view.findViewById(R.id.addToBookShelf);
            tvAddToBookShelf = view.findViewById(R.id.tvAddToBookShelf);
            ivAddToBookShelf = view.findViewById(R.id.ivAddToBookShelf);
            ivCheck = view.findViewById(R.id.ivCheck);
            ivDel = view.findViewById(R.id.iv_history_del);
        }
    }

    private static class MoreHolder extends RecyclerView.ViewHolder {
        public LoadingMoreView loadingViewLayout;

        /**
         * The LoadingMoreView is the whole item view.
         */
        public MoreHolder(LoadingMoreView itemView) {
            super(itemView);
            this.loadingViewLayout = itemView;
        }
    }

    /**
     * Called from onViewAttachedToWindow when the footer appears before the end of the data.
     */
    public interface LoadMoreListener {
        void loadMore();
    }
}
