/*
 * Adapter for a RecyclerView of reward gifts in which one gift at a time can be selected. Each
 * row's bean is stored as the tag of the row and of its send area, and the adapter handles both
 * clicks itself. Tapping a row records it in mSelectedGift, tells the callback and rebinds every
 * row, and tapping the send area of that same gift passes it to reward. onBindViewHolder draws the
 * selected gift with a playing animation, the send button and its current price. Every other gift
 * gets its static image and, when discounted, a struck-through original price.
 */
package com.daltetix.pages.bigreward;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.framework.utlis.ImageUtils;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.http.model.bigreward.BigRewardBean;
import com.daltetix.widget.HXPAGView;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

//实现了点击事件，用于处理item和送礼物按钮的点击
public class BigRewardGiftAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * Selection is matched by giftId, compared ignoring case, not by object identity. It therefore
     * survives setData replacing the list with new beans that have the same ids.
     */
    private BigRewardBean.BigRewardGift mSelectedGift;

    private Context mContext;

    private BigRewardGiftAdapterCallBack mCallback;

    private long mBookId;

    /**
     * The adapter's own list: setData replaces its contents and getData returns this same list
     * object.
     */
    private List<BigRewardBean.BigRewardGift> listSource = new ArrayList<>();

    /**
     * Refers only to the animation view built for the selected row in the latest bind.
     */
    private HXPAGView mHXPAGView;

    public BigRewardGiftAdapter(Context context, BigRewardGiftAdapterCallBack callBack,long bookId) {
        this.mContext = context;
        this.mCallback = callBack;
        this.mBookId = bookId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_big_reward_gift, parent, false);
        ItemHolder holder = new ItemHolder(view);
        // Both listeners are the adapter itself, and onClick tells them apart by view id. The row
        // and send area must therefore keep the ids item_root and selectd_bg.
        holder.itemView.setOnClickListener(this);
        holder.selectdBg.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        BigRewardBean.BigRewardGift giftInfo = listSource.get(position);

        //将position透传出去
        giftInfo.position = position;

        itemHolder.itemView.setTag(giftInfo);
        itemHolder.selectdBg.setTag(giftInfo);
        //顶上的渐变色标签
        String[] topTipColor = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear1;

        //礼物详情背景边框
        String boderColor = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        //更新顶上标签的渐变色
        HxColorUtlis.updateShapeGradientColor(itemHolder.cardTopTip, topTipColor);
        //更新礼物详情的颜色
        HxColorUtlis.updateShapeGradientColor(itemHolder.selectdBg, topTipColor);
        HxColorUtlis.updateStrokeColor(itemHolder.selectdGiftBg, DpUtil.dp2px(1), boderColor );
        //优惠券的颜色
        String[] discuntColor = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear2;
        HxColorUtlis.updateShapeGradientColor(itemHolder.discount, discuntColor);
        //填充礼物名称
        itemHolder.giftName.setText(giftInfo.giftName);

        if (TextUtils.isEmpty(giftInfo.extraProfitStr)) {
            // INVISIBLE rather than GONE keeps the tip's space in the layout when there is no
            // extra-profit label.
            itemHolder.cardTopTip.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.cardTopTip.setText(giftInfo.extraProfitStr);
            itemHolder.cardTopTip.setVisibility(View.VISIBLE);
        }

        //优惠券本身显示，和优惠券上面的内容确保值一致
        if (TextUtils.isEmpty(giftInfo.discountStr)) {
            itemHolder.discount.setVisibility(View.GONE);
        } else {
            itemHolder.discount.setText(giftInfo.discountStr);
            itemHolder.discount.setVisibility(View.VISIBLE);
        }

        if (mHXPAGView != null) {
            mHXPAGView = null;
        }

        //点击item可选中礼物，选中后可点击送礼物
        if (mSelectedGift != null && mSelectedGift.giftId.equalsIgnoreCase(giftInfo.giftId)) {
            //做选中处理
            itemHolder.selectdBg.setVisibility(View.VISIBLE);
            // The discount label set just above is hidden again for the selected row.
            itemHolder.discount.setVisibility(View.GONE);
            itemHolder.send.setVisibility(View.VISIBLE);
            itemHolder.giftName.setVisibility(View.INVISIBLE);
            itemHolder.price.setTextColor(mContext.getResources().getColor(R.color.color6));
            itemHolder.selectdGiftBg.setVisibility(View.VISIBLE);
            itemHolder.gift.setVisibility(View.INVISIBLE);

            // A fresh animation view is created on each bind of the selected row and replaces
            // whatever the container held, so rebinding does not stack animations.
            mHXPAGView = new HXPAGView(mContext);
            mHXPAGView.loadUrl (giftInfo.animationUrl, -1);
            mHXPAGView.start();

            itemHolder.animationContainer.removeAllViews();
            itemHolder.animationContainer.addView(mHXPAGView);
            itemHolder.animationContainer.setVisibility(View.VISIBLE);

            itemHolder.price.setText(giftInfo.price + "红袖币");
            // Clearing all paint flags removes any strike-through left over from when a recycled
            // holder showed a discounted, unselected gift.
            itemHolder.price.getPaint().setFlags(0);

        } else {
            itemHolder.animationContainer.setVisibility(View.GONE);

            itemHolder.gift.setVisibility(View.VISIBLE);
            ImageUtils.displayImage(giftInfo.giftImg, itemHolder.gift);
            //隐藏选中态
            itemHolder.selectdBg.setVisibility(View.GONE);

            itemHolder.send.setVisibility(View.GONE);
            itemHolder.giftName.setVisibility(View.VISIBLE);
            itemHolder.price.setTextColor(mContext.getResources().getColor(R.color.color3));
            itemHolder.selectdGiftBg.setVisibility(View.INVISIBLE);

            if (TextUtils.isEmpty(giftInfo.discountStr)) {
                itemHolder.price.setText(giftInfo.price + "红袖币");
                itemHolder.price.getPaint().setFlags(0);
            } else {
                // With a discount, an unselected row shows originalPrice struck through; the
                // selected row always shows price.
                itemHolder.price.setText(giftInfo.originalPrice + "红袖币");
                itemHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }


        }

    }

    @Override
    public int getItemCount() {
        return listSource.size();
    }

    public void setData(List<BigRewardBean.BigRewardGift> data) {

        // Null or empty input is ignored and the previous list stays displayed.
        if (data == null || data.size() == 0) {
            return;
        }

        listSource.clear();
        listSource.addAll(data);
        notifyDataSetChanged();

        if (mContext != null && ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }

    }

    public List<BigRewardBean.BigRewardGift> getData() {
        return listSource;
    }

    /**
     * 1.单击item和点击送礼物按钮做了区分
     * 2.点击已选中的item不做处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_root:

                BigRewardBean.BigRewardGift giftInfo = (BigRewardBean.BigRewardGift) view.getTag();

                // Tapping the gift that is already selected does nothing, so onSelected fires only
                // on a change.
                if (mSelectedGift != null && mSelectedGift.giftId.equalsIgnoreCase(giftInfo.giftId)) {
                    return;
                }

                mSelectedGift = (BigRewardBean.BigRewardGift) view.getTag();

                if (mCallback != null) {
                    mCallback.onSelected(view, mSelectedGift);
                }

                notifyDataSetChanged();

                break;
            case R.id.selectd_bg:

                BigRewardBean.BigRewardGift giftInfoSend = (BigRewardBean.BigRewardGift) view.getTag();

                // The send area must belong to the selected gift; otherwise the tap is dropped.
                if (!mSelectedGift.giftId.equalsIgnoreCase(giftInfoSend.giftId)) {
                    return;
                }

                mSelectedGift = (BigRewardBean.BigRewardGift) view.getTag();

                if (mCallback != null) {
                    mCallback.reward(mSelectedGift);
                }

                break;
            default:
                break;
        }
    }

    public interface BigRewardGiftAdapterCallBack {
        void onSelected(View itemView, BigRewardBean.BigRewardGift info);

        void reward(BigRewardBean.BigRewardGift info);
    }

    /**
     * Caches the row's child views once per holder, so binding does not look them up again.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView gift;
        private TextView giftName;
        private TextView discount;
        private TextView price;
        private View selectdBg;
        private View selectdGiftBg;
        private TextView cardTopTip;
        private TextView send;
        private LinearLayout animationContainer;

        public ItemHolder(View itemView) {
            super(itemView);
            gift = (ImageView) itemView.findViewById(R.id.gift_iv);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            discount = (TextView) itemView.findViewById(R.id.discount);
            price = (TextView) itemView.findViewById(R.id.price);
            send = (TextView) itemView.findViewById(R.id.sned_gift);
            selectdBg = itemView.findViewById(R.id.selectd_bg);
            cardTopTip = (TextView) itemView.findViewById(R.id.card_top);
            selectdGiftBg = itemView.findViewById(R.id.gift_bg);
            animationContainer = (LinearLayout) itemView.findViewById(R.id.animation_container);
        }
    }

    private String formatNumToDiscount(int discountValue) {
        String formatStr = "";
        // Accepts values in 1..99 and returns "" outside that range. 85 splits into 8 and 5 and
        // uses the decimals format; 80 splits into 8 and 0 and uses the integer format.
        if (discountValue < 1 || discountValue > 99) {//discountValue范围异常
            return formatStr;
        }
        int integerValue = discountValue / 10;
        int decimalsValue = discountValue % 10;

        if (decimalsValue == 0) {//整数
            formatStr = String.format(mContext.getString(R.string.format_discount_integer), integerValue);
        } else {//带小数
            formatStr = String.format(mContext.getString(R.string.format_discount_decimals), integerValue, decimalsValue);
        }
        return formatStr;
    }

    public void clearSelectedState() {
        // Clearing the selection and rebinding returns every row to the unselected look and
        // removes the animation.
        mSelectedGift = null;
        notifyDataSetChanged();
    }

}
