/*
 * Shows a transparent dialog that lists payment channels as rows, each with an icon and a label,
 * and hands the tapped row's Item to a registered OnItemClickListener. getView builds the frame
 * from the dialog_report layout, hides its title and makes the bottom cancel view dismiss the
 * dialog. showDialog then shows the dialog and fills the container from getDataList. Each row
 * carries its Item as its view tag, and onClick reads it back from there.
 */
package com.daltetix.pages.pay.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.daltetix.R;

import java.util.ArrayList;
import java.util.List;

public class HXPayChannelHooseDialog extends QDBaseDialog implements View.OnClickListener{

    private OnItemClickListener mListener;
    private LinearLayout mContainer;
    private TextView mBottomButton;
    /**
     * Rebuilt from getDataList on every showDialog call, so it matches the rows currently in
     * mContainer.
     */
    private List<Item> mDataList = new ArrayList<Item>();
    private TextView title;
    public static class Item{
        /**
         * Channel id handed back to the listener; getDefaultList uses 1, 2 and 4.
         */
        public int id;
        public String name;
        public int imageResId;
        public Item(int id,int imageResId,String name){
            this.id = id;
            this.imageResId = imageResId;
            this.name = name;
        }
    }

    public interface OnItemClickListener{
        void onClick(Item item);
    }

    public HXPayChannelHooseDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View getView(){
        mView = mInflater.inflate(R.layout.dialog_report, null);
        mContainer = (LinearLayout) mView.findViewById(R.id.container);
        mBottomButton = (TextView) mView.findViewById(R.id.cancel);
        mView.findViewById(R.id.title).setVisibility(View.GONE);
        mBottomButton.setOnClickListener(view -> dismiss());
        return mView;
    }

    public void showDialog(){
        setTransparent(true);
        show();
        // initList uses mContainer, which only getView assigns, so the view must already be built
        // when this runs.
        initList();
    }

    private void initList(){
        // Clearing the list and removing the old views first means a repeated showDialog replaces
        // the rows instead of adding a second set.
        mDataList.clear();
        mDataList.addAll(getDataList());
        mContainer.removeAllViews();
        for(int i =0 ; i < mDataList.size();i++){
            mContainer.addView(getReportItemView(mDataList.get(i),mContainer));
        }
    }

    private View getReportItemView(Item item,ViewGroup viewGroup){
        // attachToRoot is false, so the row takes the container's layout params but is added only
        // once, by the addView in initList.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_pay_channel_hoose,viewGroup,false);
        ((TextView) view.findViewById(R.id.title)).setText(item.name);
        view.setTag(item);
        view.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.img)).setImageResource(item.imageResId);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only taps on a view whose id is R.id.root are forwarded, so the row layout's root must
        // carry that id for the listener to fire; the dialog stays open afterwards.
        if(view.getId() == R.id.root){
            Item item = (Item) view.getTag();
            if(mListener != null){
                mListener.onClick(item);
            }
        }
    }
    /**
     * Returns this so the call can be chained after the constructor.
     */
    public HXPayChannelHooseDialog setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mListener = onItemClickListener;
        return this;
    }

    public List<Item> getDataList() {
        return getDefaultList();
    }
    public List<Item> getDefaultList(){
        List<Item> list = new ArrayList<>();
        // channel ids: 2 = WeChat, 4 = QQ wallet, 1 = Alipay
        list.add(new Item(2,R.drawable.icon_wechat,"微信支付"));

        list.add(new Item(4,R.drawable.icon_qq,"QQ钱包"));
        list.add(new Item(1,R.drawable.icon_alipay,"支付宝"));
        return list;


    }
}
