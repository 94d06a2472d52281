/*
 * View holder for a chapter purchase prompt in the reader list. The owner fills the public views
 * and sets bookId and chapterId through the chained setters. Clicks reach onClick only where this
 * holder has been set as the listener; the constructor sets none. A buy click posts event 1290 for
 * a logged-out user and 1291 when the balance is short, and otherwise starts an asynchronous
 * whole-book or chapter purchase through the read-state manager. Auto-buy clicks flip the saved
 * per-book setting.
 */
package com.belveren.activity.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaltelio.QDReader.comic.R;
import com.belveren.activity.delegate.AccountDelegate;
import com.belveren.activity.delegate.BookShelfDelegate;
import com.belveren.bus.Event;
import com.belveren.entity.db.ComicEntity;
import com.belveren.entity.net.SubscriptionInfo;
import com.belveren.manager.ComicManager;
import com.belveren.statistic.ComicStatistic;
import com.belveren.util.ComicUtil;

import org.greenrobot.eventbus.EventBus;

public class  ComicBuyHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {

    public TextView title;
    public ImageView npc;
    public RelativeLayout buyButton;
    public TextView buttonTopTv;
    public TextView buttonBottomTv;
    public TextView buyTypeTitle;
    public LinearLayout autoBuyLayout;
    public CheckBox autoBuyCheckBox;
    public TextView autoBuyTv;
    private Context mContext;
    private long bookId;
    private long chapterId;

    
    public ComicBuyHolder(Context context,View itemView) {
        super(itemView);
        this.mContext=context;
        buyTypeTitle = (TextView) itemView.findViewById(R.id.title_name);
        title = (TextView) itemView.findViewById(R.id.text_chapter_name);
        npc = (ImageView) itemView.findViewById(R.id.text_read_npc_iv);
        buyButton = (RelativeLayout) itemView.findViewById(R.id.text_read_action_btn);
        buttonTopTv = (TextView) itemView.findViewById(R.id.text_read_action_top_tv);
        buttonBottomTv = (TextView) itemView.findViewById(R.id.text_read_action_bottom_tv);
        autoBuyLayout = (LinearLayout) itemView.findViewById(R.id.text_read_buy_autobuy_layout);
        autoBuyCheckBox = (CheckBox) itemView.findViewById(R.id.text_read_buy_other_autobuy_checkbox);
        autoBuyTv = (TextView) itemView.findViewById(R.id.text_read_buy_other_autobuy_text);
        // The layout is made clickable and focusable but gets no listener here; onClick handles
        // only the checkbox and text ids.
        autoBuyLayout.setClickable(true);
        autoBuyLayout.setFocusable(true);
    }

    /**
     * Both setters return this so binding can chain them, and clicks read these ids, so they need
     * to be set before the user can tap.
     */
    public ComicBuyHolder setBookId(long bookId){
        this.bookId=bookId;
        return this;
    }

    public ComicBuyHolder setChapterId(long chapterId){
        this.chapterId=chapterId;
        return this;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.text_read_action_btn) {
            onBuyButtonClick();

        } else if (i == R.id.text_read_buy_other_autobuy_checkbox) {
            onAutoBuyClick();

        } else if (i == R.id.text_read_buy_other_autobuy_text) {
            onAutoBuyClick();

        }
    }

    private void onAutoBuyClick() {
        // 以保存的设置为准取反
        boolean isAutoBuy = BookShelfDelegate.isSetAutoBuyAction(bookId);
        // The toggle starts from the stored value, not the checkbox, so the box and the preference
        // end in step; for example, stored true becomes false, unchecks the box and saves false.
        isAutoBuy = !isAutoBuy;
        autoBuyCheckBox.setChecked(isAutoBuy);
        BookShelfDelegate.setAutoBuyAction(bookId, isAutoBuy);
        //自动购买开关埋点
        ComicStatistic.statisticPayAutoSwitch(bookId, chapterId, isAutoBuy);
    }

    public void onBuyButtonClick() {
        boolean isLogin = AccountDelegate.isUserLogin(mContext);
        if (!isLogin) {
            EventBus.getDefault().post(new Event(1290));
        } else {
            AdapterSource adapterSource = ComicManager.getInstance().getAdapterSource();
            // subscriptionInfo may be null, in which case the balance counts as 0.
            SubscriptionInfo subscriptionInfo = adapterSource.getSubscriptionInfo(bookId);
            ComicEntity entity = adapterSource.getComicEntity();
            boolean isWholeBookBuyType = ComicUtil.isWholeBookBuy(entity);
            int price;
            // Whole-book comics compare the balance with the book price; all others use this
            // chapter's price.
            if (isWholeBookBuyType) {
                price = AdapterSource.getBookPrice(subscriptionInfo);
            } else {
                price = AdapterSource.getChapterPrice(chapterId, subscriptionInfo);
            }
            int balance = subscriptionInfo == null ? 0 : subscriptionInfo.getBalance();
            // Example: a balance of 30 against a price of 50 posts 1291 and a charge statistic
            // without buying, while a balance of 50 or more buys, since an equal balance is
            // enough.
            if (balance < price) {
                EventBus.getDefault().post(new Event(1291));
                ComicStatistic.statisticPayCharge(bookId, chapterId);
            } else {
                if (isWholeBookBuyType) {
                    // The purchase runs asynchronously with false as its third argument, and its
                    // result is not awaited here.
                    ComicManager.getInstance().getReadStateManager().asyncBuyBook(bookId,chapterId,false);
                } else {
                    ComicManager.getInstance().getReadStateManager().asyncBuyChapter(bookId,chapterId,false);
                }
                //统计购买开始
                ComicStatistic.statisticPayStart(bookId, chapterId);
                // When the auto-buy preference is on, the book is also marked for auto-buy as soon
                // as the purchase starts, before its outcome is known.
                if (BookShelfDelegate.isSetAutoBuyAction(bookId)) {
                    BookShelfDelegate.setAutoBuy(bookId, true);
                }
            }
        }

    }
}
