/*
 * Shows order records as book rows and, once more than 12 records are held, one trailing
 * loading-more row. The owning activity fills the list through addData or resetData and sets
 * isLoadEnd. While loading has not ended, each attach of the footer row calls the LoadMoreListener
 * to request the next page. Each row's button opens the reader for a book already on the shelf, or
 * adds the book to the shelf and plays a fade before the list is rebound. Row exposures are
 * reported to statistics, skipped when the OnceChecker accepts the bean's hash.
 */
package com.daltetix.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.OrderList;
import com.jaltelio.QDReader.component.report.OnceChecker;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideImageLoader;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.BrowserHistoryActivity;
import com.daltetix.R;
import com.daltetix.util.Navigator;
import com.daltetix.view.LoadingMoreView;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class UserOrderAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * TYPE_MORE is returned only for the position equal to the list size, which is the footer
     * slot.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_MORE = 2;

    private BrowserHistoryActivity mContext;
    /**
     * When true, the footer is hidden and marked complete, and attaching it no longer requests
     * another page.
     */
    public boolean isLoadEnd = false;
    private List<OrderList.ItemsBean> mList = new ArrayList<>();
    /**
     * Keyed by bean hash codes; when check returns true, the exposure report for that bean is
     * skipped.
     */
    private OnceChecker mOnceChecker = new OnceChecker<>();
    private LoadMoreListener mLoadMoreListener;

    public UserOrderAdapter(BrowserHistoryActivity context) {
        mContext = context;
    }

    /**
     * The whole list is rebound rather than the appended range.
     */
    public void addData(List<OrderList.ItemsBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The caller's list is kept by reference, so a later addData appends into that same list
     * object.
     */
    public void resetData(List<OrderList.ItemsBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_NORMAL:
                return createBookHolder(parent);
            case TYPE_MORE:
                // The footer view is built in code rather than inflated from a layout.
                return new MoreHolder(new LoadingMoreView(mContext));
        }
        return null;
    }

    private RecyclerView.ViewHolder createBookHolder(ViewGroup parent) {
        // Both the row and its button route clicks to this adapter's onClick, which tells them
        // apart by view id and finds the bean through the tag set when binding.
        View view = LayoutInflater.from(mContext).inflate(R.layout.browser_history_listview_item, parent, false);
        BookHolder holder = new BookHolder(view);
        holder.itemView.setOnClickListener(this);
        holder.addToBookShelfContainer.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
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

        // The footer slot at index size has no bean, so nothing is bound for it.
        if (position >= mList.size())
            return;
        OrderList.ItemsBean bean = mList.get(position);

        // Tags are reset on every bind because holders are recycled. clearAnimation drops a
        // fill-after fade left by an earlier add, which would otherwise keep a reused button
        // transparent.
        holder.addToBookShelfContainer.setTag(bean);
        holder.addToBookShelfContainer.clearAnimation();
        holder.itemView.setTag(bean);

        GlideImageLoader.loadUrl(holder.bookImg, BookApi.getCoverImageUrl(bean.getBookId()));
        holder.bookNameTxt.setText(bean.getBookName());
        holder.bookAuthorTxt.setText(bean.getAuthorName());
        // The status string and the word-count string are joined by a middle dot.
        holder.readTimeTxt.setText(bean.getBookStatusStr() + "·" + bean.getWordsCountStr());
        holder.ivDel.setVisibility(View.GONE);
        holder.tvAddToBookShelf.setVisibility(View.VISIBLE);

        // Both branches set every changed property because holders are reused: a shelved book gets
        // the read label with no icon and 12dp left padding in the icon's place, and any other
        // book gets the add icon and the shelf label with zero padding.
        if (QDBookManager.getInstance().isBookInShelf(Long.parseLong(bean.getBookId()))) {
            holder. addToBookShelfContainer.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivAddToBookShelf.setVisibility(View.GONE);
            holder.addToBookShelfContainer.setBackgroundResource(R.drawable.bg_stroke_radius12_ff6188);
            holder.tvAddToBookShelf.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            holder.tvAddToBookShelf.setText(R.string.yuedu);
            holder.tvAddToBookShelf.setPadding(DpUtil.dp2px(12),0,0,0);

        } else {
            holder. addToBookShelfContainer.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivAddToBookShelf.setVisibility(View.VISIBLE);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_icon_bookrack_add_s);
            holder.ivAddToBookShelf.setImageDrawable(drawable);
            holder.addToBookShelfContainer.setBackgroundResource(R.drawable.bg_stroke_radius12_ff6188);
            holder.addToBookShelfContainer.setEnabled(true);
            holder.tvAddToBookShelf.setTextColor(SkinCompatResources.getInstance().getColor(R.color.primary1));
            holder.tvAddToBookShelf.setText(R.string.shujia);
            holder.tvAddToBookShelf.setPadding(0,0,0,0);
        }

    }

    private void bindMoreHolder(MoreHolder holder) {
        holder.loadingViewLayout.setVisibility(isLoadEnd ? View.GONE : View.VISIBLE);
        holder.loadingViewLayout.setLoadMoreComplete(isLoadEnd);
    }


    @Override
    public int getItemViewType(int position) {
        // With no list, every position counts as a normal row.
        if (mList == null)
            return TYPE_NORMAL;

        if (position == mList.size()) {
            return TYPE_MORE;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        if (mList == null)
            return 0;
        // A footer exists only past 12 records: 12 records give 12 rows, while 13 give 14 rows
        // with index 13 as the footer. So a list of 12 or fewer never requests another page.
        return (mList.size() > 12) ? (mList.size() + 1) : mList.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Attaching the footer, which happens when the list is scrolled to its end, is the paging
        // trigger.
        if (!isLoadEnd) {
            int type = holder.getItemViewType();
            if (type == TYPE_MORE) {
                notifyLoadMore();
            }
        }

        // The footer and any position beyond the list are skipped before exposure reporting.
        int positon = holder.getAdapterPosition();
        if (positon >= mList.size())
            return;
        int type = getItemViewType(positon);
        if (type == TYPE_NORMAL) {
            OrderList.ItemsBean bean = mList.get(positon);
            if (mOnceChecker.check(bean.hashCode()))
                return;
            TogetherStatistic.statisticSubscriberecordsBookExposure(Long.parseLong(bean.getBookId()), positon);
        }
    }

    public void setLoadEnd(boolean loadEnd) {
        isLoadEnd = loadEnd;
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        // Forwards the click to the analytics agent before it is handled.
        VdsAgent.onClick(this,view);
        // Both views with this listener carry the bean as their tag.
        OrderList.ItemsBean bean = (OrderList.ItemsBean) view.getTag();
        switch (view.getId()){
            // Shelf state is read again at click time, so the button acts on the current state
            // even if the row was bound earlier.
            case R.id.addToBookShelf:
                if(QDBookManager.getInstance().isBookInShelf(Long.parseLong(bean.getBookId()))) {
                    Navigator.openReadingActivity(mContext, Long.parseLong(bean.getBookId()));
                    TogetherStatistic.statisticSubscriberecordsBookReadClick(Long.parseLong(bean.getBookId()));
                }else{
                    addBookToBookShelf(view,bean);
                    TogetherStatistic.statisticSubscriberecordsBookAddToShelfClick(Long.parseLong(bean.getBookId()));
                }
                break;
            // A click on the whole row opens the book. The reported position comes from indexOf,
            // which returns the first equal bean in the list.
            default:
                Navigator.readOrOpenDetail(mContext,Long.parseLong(bean.getBookId()));
                TogetherStatistic.statisticSubscriberecordsBookClick(Long.parseLong(bean.getBookId()),mList.indexOf(bean));

        }
    }

    private void addBookToBookShelf(View view, OrderList.ItemsBean bean) {
        if (bean != null) {
            // Adds nothing when the book is already on the shelf.
            if(!QDBookManager.getInstance().isBookInShelf(Long.parseLong(bean.getBookId()))) {
                BookItem bookItem = new BookItem();
                // The book and author ids must be numeric strings, or Long.parseLong throws a
                // NumberFormatException.
                bookItem.QDBookId = Long.parseLong(bean.getBookId());
                bookItem.BookName = bean.getBookName();
                bookItem.AuthorId = Long.parseLong(bean.getAuthorId());
                bookItem.Author = bean.getAuthorName();
                bookItem.BookStatus = bean.getBookStatusStr();

                boolean jiaRuShuJiaSuccess = QDBookManager.getInstance().AddBook(bookItem, false);
                if (jiaRuShuJiaSuccess) {
                    QDToast.showAtCenter(mContext, R.string.chenggong_jiaru_shujia, Toast.LENGTH_SHORT);
                    // The fade plays only after a successful add.
                    animateAlpha(view);
                } else {
                    QDToast.showAtCenter(mContext, R.string.shibai_jiaru_shujia, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * The view passed in is the clicked button container. findViewById matches the view itself
     * first, so addToBookShelfView is that same container.
     */
    private void animateAlpha(View view) {
        TextView tvAddToBookShelf;
        final View addToBookShelfView = view.findViewById(R.id.addToBookShelf);
        addToBookShelfView.setBackgroundResource(R.drawable.bg_solid_radius12_ff6188);
        tvAddToBookShelf = view.findViewById(R.id.tvAddToBookShelf);
        tvAddToBookShelf.setVisibility(View.GONE);
        view.findViewById(R.id.ivCheck).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ivAddToBookShelf).setVisibility(View.GONE);
        // The button fades from opaque to transparent over 300 ms. Fill-after keeps it transparent
        // until the rebind at the end, which shows the row in its shelved state, and the
        // clearAnimation call in binding restores its visibility.
        AlphaAnimation alpha = new AlphaAnimation(1.0f, .0f);
        alpha.setDuration(300);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Any exception from the rebind is caught and printed, so it does not escape
                    // the animation callback.
                    notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        addToBookShelfView.startAnimation(alpha);
    }

    private static class MoreHolder extends RecyclerView.ViewHolder {
        /**
         * The footer view serves as the holder's itemView.
         */
        public LoadingMoreView loadingViewLayout;

        public MoreHolder(LoadingMoreView view) {
            super(view);
            loadingViewLayout = view;
        }
    }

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

        /**
         * Child views are looked up once per inflated row and reused on every bind.
         */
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

    private void notifyLoadMore() {
        // With no listener set, reaching the footer requests nothing.
        if (mLoadMoreListener != null)
            mLoadMoreListener.loadMore();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public interface LoadMoreListener {
        void loadMore();
    }

}
