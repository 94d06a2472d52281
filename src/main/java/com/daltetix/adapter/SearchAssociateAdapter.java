/*
 * Turns a list of search suggestion items into RecyclerView rows and routes taps on them. Each
 * item's mType picks the row: types 1 to 7 share one suggestion layout, type 8 is a "more" row,
 * and anything else becomes a blank placeholder. setData and setKeyword must run before binding,
 * because each bound holder receives the stored keyword, item and position. Holders report taps
 * back to onClickItem or clickMore. Taps on types 1 and 4 cast the context to SearchActivity and
 * check its origin.
 */
package com.daltetix.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daltetix.R;
import com.daltetix.SearchActivity;
import com.daltetix.gsonobject.SearchItem;
import com.daltetix.util.Navigator;
import com.daltetix.base.BaseRecyclerViewHolder;
import com.daltetix.viewholder.SearchAssociateMoreViewHolder;
import com.daltetix.viewholder.SearchAssociateViewHolder;
import com.daltetix.viewholder.SearchBaseViewHolder;

import java.net.URLEncoder;
import java.util.List;

public class SearchAssociateAdapter extends RecyclerViewAdapter<SearchItem> implements SearchAssociateMoreViewHolder.OnViewClickListener, SearchBaseViewHolder.onClickItemListener{
    /**
     * Held by reference and swapped by setData without a refresh, so the caller has to refresh the
     * list after changing it.
     */
    private List<SearchItem> mData;
    private AdapterActionListener mAdapterActionListener;
    private String mKeyword;
    private String mFromSource;
    private Context mContext;
    public SearchAssociateAdapter(Context context) {
        super(context);
        mContext=context;
    }

    public void setData(List<SearchItem> list){
        mData=list;
    }

    public void setKeyword(String keyword){
        mKeyword=keyword;
    }

    public void setAdapterActionListener(AdapterActionListener actionListener){
        mAdapterActionListener=actionListener;
    }

    /**
     * A null list yields zero rows, so binding never reads mData before setData has supplied a
     * list.
     */
    @Override
    protected int getContentItemCount() {
        if(mData==null)return 0;
        return mData.size();
    }

    /**
     * The item's mType is the view type; a null item or an out-of-range position gives 0, which
     * becomes a blank placeholder.
     */
    @Override
    protected int getContentItemViewType(int position) {
        if(mData!=null && position >=0 && position < mData.size()){
            SearchItem item=mData.get(position);
            if(item!=null)return item.mType;
        }
        return 0;
    }

    /**
     * Type 8 registers this adapter as its click listener, so taps on the "more" row arrive in
     * clickMore.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        if(viewType==7){
            View view=mInflater.inflate(R.layout.search_bookshelf_list_item,parent,false);
            SearchAssociateViewHolder viewHolder=new SearchAssociateViewHolder(view);
            return viewHolder;
        } else if(viewType==8) {
            View view=mInflater.inflate(R.layout.search_more_layout,parent,false);
            view.setVisibility(View.VISIBLE);
            SearchAssociateMoreViewHolder viewHolder=new SearchAssociateMoreViewHolder(view);
            viewHolder.setViewClickListener(this);
            return viewHolder;
        } else if(viewType==1 || viewType==2 ||
                viewType==3 || viewType==5 ||
                viewType==4 || viewType==6) {
            View view=mInflater.inflate(R.layout.search_bookshelf_list_item,parent,false);
            SearchAssociateViewHolder viewHolder=new SearchAssociateViewHolder(view);
            return viewHolder;
        } else {
            // Unknown types still get a holder so the position has a view; binding skips it unless
            // it is a SearchBaseViewHolder.
            return new BaseRecyclerViewHolder(new View(mContext));
        }
    }

    /**
     * Keyword, item and position are set before bindView so the row renders with them. The
     * listener sends the bound position back to onClickItem.
     */
    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(!(holder instanceof SearchBaseViewHolder))return;
        SearchBaseViewHolder viewHolder=(SearchBaseViewHolder)holder;
        viewHolder.setKey(mKeyword);
        viewHolder.setItem(mData.get(position));
        viewHolder.setPosition(position);
        viewHolder.bindView();
        viewHolder.setOnClickItemListener(this);
    }

    /**
     * Returns null for a null list or a stale position, which makes onClickItem ignore such taps.
     */
    @Override
    public SearchItem getItem(int position) {
        if(mData==null)return null;
        if(position>-1 && position < mData.size()){
            return mData.get(position);
        }
        return null;
    }

    /**
     * Only type 8 reaches onShowAllBookShelf; other types, or a missing listener, do nothing.
     */
    @Override
    public void clickMore(int type) {
        if(type==8 && mAdapterActionListener!=null){
            mAdapterActionListener.onShowAllBookShelf();
        }
    }

    /**
     * Builds a route from mType and mId. For example, type 3 with mId 42 opens
     * "/tag/42?source=search", and type 5 with mId 7 opens "/role/7?showBook=1". Types without a
     * branch do nothing.
     */
    @Override
    public void onClickItem(int position) {
        SearchItem item = getItem(position);
        if(item==null)return;
        if (item.mType == 1){
            // The context must be a SearchActivity here. Origin 1 opens the book detail, origin 2
            // builds an add-to-booklist route with mBookListId, and any other origin does nothing.
            SearchActivity activity=(SearchActivity)mContext;
            if(activity.getOrigin()==1){
                Navigator.openBookDetail(mContext,item.mId);
            } else if(activity.getOrigin()==2){
                String jumpUrl= String.format("/booklist/%1$s/book/%2$s/add?from=search",activity.mBookListId,item.mId);
                Navigator.to(mContext,jumpUrl);
            }
        } else if (item.mType == 2) {
            String jumpUrl=String.format("/author/%1$s",""+item.mId);
            Navigator.to(mContext,jumpUrl);
        } else if (item.mType == 3) {
            String jumpUrl=String.format("/tag/%1$s?source=%2$s",item.mId,"search");
            Navigator.to(mContext,jumpUrl);
        } else if (item.mType == 4){
            SearchActivity activity=(SearchActivity)mContext;
            if(activity.getOrigin()==1){
                // String.valueOf turns an unset keyword into the text "null" before it is encoded.
                String jumpUrl=String.format("/booklist/%1$s?keyword=%2$s",item.mId,URLEncoder.encode(String.valueOf(mKeyword)));
                Navigator.to(mContext,jumpUrl);
            }
        } else if (item.mType == 7){
            Navigator.openReadingActivity(mContext,item.mId);
        } else if(item.mType == 5) {
            String url = String.format("/role/%1$s?showBook=1", item.mId);
            Navigator.to(mContext, url);
        } else if (item.mType == 6) {
            String url = String.format("/my/gift?id=%1$s", URLEncoder.encode(item.name));
            Navigator.to(mContext, url);
        }
    }

    /**
     * goSearch is part of the contract, but nothing in this adapter calls it.
     */
    public interface AdapterActionListener{
        void onShowAllBookShelf();
        void goSearch();

    }
}
