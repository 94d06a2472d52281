/*
 * Shows up to eight recommended books as cards split across two flexbox rows, and lets the user
 * dismiss single cards through a popup. bindData parses the book list from the model's JSON string
 * and fills four cards per row. It then moves the shown books to the back of dataList and caches
 * the reordered list. Dismissing a card runs from the close button through showNegPopWindow and
 * the popup's buttons to remove, which swaps in the head of dataList, and to postNegByNet, which
 * reports the choice. When dataList holds LIMIT_SIZE books or fewer, a dismissal fetches more
 * books instead of swapping.
 */
package com.daltetix.pages.recommend.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.log.QDLog;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.tool.DeviceUtil;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.api.RecommendApi;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.pages.recommend.RecommendViewNew;
import com.daltetix.pages.recommend.adapter.RecommendBookItem;
import com.daltetix.pages.recommend.bean.RecommendBookInfoV2;
import com.daltetix.pages.recommend.bean.RecommendBookResponseInfo;
import com.daltetix.pages.recommend.bean.RecommendBookResponseV2;
import com.daltetix.pages.recommend.bean.RecommendBooks;
import com.daltetix.util.FastClickUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.SPUtil;
import com.daltetix.view.smartpopwindow.SmartPopwindow;
import com.shehuan.niv.Utils;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class HurdlesHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "HurdlesHolder";
    View mRootView;
    /**
     * Threshold on dataList's size: a dismissal swaps in a new card only when more than twelve
     * books remain; otherwise it requests more from the network.
     */
    private static final int LIMIT_SIZE = 12;
    TextView tvContent;
    Context mContext;
    FlexboxLayout flFirstView;
    FlexboxLayout flSecondView;
    /**
     * Books not yet on screen sit at the front and shown books at the back. removeTodayBookInfo
     * takes replacements from index 0, and setCacheData persists the whole list.
     */
    List<RecommendBookInfoV2> dataList = new ArrayList<>();
    RecommendBooks mRecommendBooks;
    /**
     * Books placed in the first and second rows during the last bindData; they are used only to
     * move those books to the end of dataList.
     */
    Set<RecommendBookInfoV2> firstSet = new HashSet<>();
    Set<RecommendBookInfoV2> secondSet = new HashSet<>();
    /**
     * Built on the first dislike and reused afterwards, always with the same content view held in
     * negPop.
     */
    private SmartPopwindow popupWindow;
    /**
     * Inflated once. initPopWindowView resets its button listeners on every show so they act on
     * the card whose close button was tapped.
     */
    private View negPop;

    public HurdlesHolder(View itemView) {
        super(itemView);
        AppMethodBeat.i(70487);
        mRootView = itemView;
        flFirstView = mRootView.findViewById(R.id.fl_recommend_first);
        flSecondView = mRootView.findViewById(R.id.fl_recommend_second);
        tvContent = mRootView.findViewById(R.id.title);
        AppMethodBeat.o(70487);
    }

    /**
     * Rebuilds both rows from the item's JSON. Returns without touching the rows when the item,
     * its books or the JSON string is missing, or when the parsed list is empty.
     */
    public void bindData(Context context, RecommendBookItem item) {
        AppMethodBeat.i(70488);
        mContext = context;
        if (item == null) {
            AppMethodBeat.o(70488);
            return;
        }
        if (item.getRecommendBooks() == null) {
            AppMethodBeat.o(70488);
            return;
        }
        mRecommendBooks = item.getRecommendBooks();
        // An empty title leaves whatever text the recycled view already holds.
        if (!TextUtils.isEmpty(mRecommendBooks.getTitle())) {
            tvContent.setText(mRecommendBooks.getTitle());
        }

        if (TextUtils.isEmpty(mRecommendBooks.getBooksJsonStr())) {
            AppMethodBeat.o(70488);
            return;
        }

        TypeToken<List<RecommendBookInfoV2>> typeToken = new TypeToken<List<RecommendBookInfoV2>>() {
        };
        dataList = GsonWrap.buildGson().fromJson(mRecommendBooks.getBooksJsonStr(), typeToken.getType());
        if (dataList == null || dataList.size() == 0) {
            AppMethodBeat.o(70488);
            return;
        }
        // Clearing views and sets is needed because a recycled holder still holds the cards of the
        // previously bound item.
        flFirstView.removeAllViews();
        flSecondView.removeAllViews();
        firstSet.clear();
        secondSet.clear();
        int size = dataList.size();
        int leftCount = 4;
        int rightCount = 4;
        // Fills four cards per row and stops at the ninth book. For example, ten books put books 0
        // to 3 in the first row and 4 to 7 in the second, and leave 8 and 9 unplaced.
        for (RecommendBookInfoV2 itemInfo : dataList) {
            if (leftCount > 0) {
                addTodayBookInfo(flFirstView, itemInfo);
                firstSet.add(itemInfo);
                leftCount -= 1;
            } else {
                if (rightCount > 0) {
                    addTodayBookInfo(flSecondView, itemInfo);
                    secondSet.add(itemInfo);
                    rightCount -= 1;
                } else {
                    break;
                }
            }
        }
        // Moves the shown books behind the unshown ones. With ten books the list becomes 8, 9,
        // then the eight shown books in HashSet iteration order. removeAll matches items through
        // their equals and hashCode.
        dataList.removeAll(firstSet);
        dataList.removeAll(secondSet);
        dataList.addAll(firstSet);
        dataList.addAll(secondSet);
        //缓存dataList中的数据
        setCacheData();
        AppMethodBeat.o(70488);
    }

    /**
     * Inflates one card for the book, wires its close and cover clicks, and appends it to the end
     * of the given row.
     */
    private void addTodayBookInfo(final FlexboxLayout layout, final RecommendBookInfoV2
            itemInfo) {
        AppMethodBeat.i(70489);
        if (itemInfo == null) {
            AppMethodBeat.o(70489);
            return;
        }
        // Reports an exposure each time a card is built, passing the shared checker's result for
        // the item's hash code.
        TogetherStatistic.statisticRecommendPageBookExposure(RecommendViewNew.mOnceEightChecker.check(itemInfo.hashCode()), itemInfo.getBookId(), 8, "adult");
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_book_simple,
                layout, false);
        TextView tvTitle = view.findViewById(R.id.tv_recommend_title);
        tvTitle.setText(itemInfo.getBookName());
        TextView tvTag = view.findViewById(R.id.tv_tag_name);
        tvTag.setText(itemInfo.getShortTagStr());
        Logger.e("HurdlesHolder", "tagStr:" + itemInfo.getShortTagStr());
        FlexboxLayout flClose = view.findViewById(R.id.fl_recommend_close);
        // The lambda keeps this layout, card view and item, so the popup later removes exactly
        // this card from its own row.
        flClose.setOnClickListener(v -> {
            AppMethodBeat.i(70501);
            Logger.e(TAG, "time:" + System.currentTimeMillis());
            int[] location = new int[2];
            // The close button's screen coordinates decide the popup's spacer width in
            // showNegPopWindow.
            v.getLocationOnScreen(location);
            showNegPopWindow(layout, view, itemInfo, location);
            TogetherStatistic.statisticRecommendPageDislikeClick(itemInfo.getBookId());
            AppMethodBeat.o(70501);
        });
        ImageView ivCover = view.findViewById(R.id.iv_recommend_cover);
        GlideLoaderUtil.load(ivCover, BookApi.getCoverImageUrl(itemInfo.getBookId()), R.drawable.defaultcover, R.drawable.defaultcover);
        ivCover.setOnClickListener(v -> {
            AppMethodBeat.i(70500);
            Navigator.openBookDetail(mContext, itemInfo.getBookId());
            TogetherStatistic.statisticRecommendPageBookClick(itemInfo.getBookId(), "adult", 8);
            AppMethodBeat.o(70500);
        });
        layout.addView(view);
        LinearLayout flag = view.findViewById(R.id.book_recommend_flag);
        // The rank badge shows only with a non-empty rank name and a rank number above zero;
        // otherwise it is hidden.
        if (TextUtils.isEmpty(itemInfo.getRankName()) || itemInfo.getRankNum() <= 0) {
            flag.setVisibility(View.GONE);
        } else {
            flag.setVisibility(View.VISIBLE);
            TextView tvName = view.findViewById(R.id.tv_name);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            tvName.setText(itemInfo.getRankName());
            tvDesc.setText(String.valueOf(itemInfo.getRankNum()));
        }
        AppMethodBeat.o(70489);
    }

    /**
     * With twelve or fewer books left, this only asks the server for more and leaves the card in
     * place. Otherwise it removes the item and its card, appends the book at index 0 to the same
     * row and drops that book from dataList. For example, 13 books with the dismissed one still in
     * the list become 11. It then caches the result.
     */
    private void removeTodayBookInfo(final FlexboxLayout layout, View view, RecommendBookInfoV2 itemInfo) {
        AppMethodBeat.i(70490);
        if (dataList == null || dataList.size() <= LIMIT_SIZE) {
            // Passes 2 as the request limit. The new books arrive later through
            // initNetResponseData, so this tap removes nothing.
            getMoreNetData(2);
        } else {
            if (view != null) {
                dataList.remove(itemInfo);
                layout.removeView(view);

                // Index 0 holds a book not yet shown, because bindData moved the shown ones to the
                // back. The new card goes to the end of the row, not to the dismissed card's
                // position.
                RecommendBookInfoV2 addItem = dataList.get(0);
                addTodayBookInfo(layout, addItem);
                dataList.remove(addItem);

                //缓存dataList中的数据
                setCacheData();
            }
        }
        AppMethodBeat.o(70490);
    }

    /**
     * Writes dataList back into mRecommendBooks as JSON and stores the whole model under a fixed
     * key in SPUtil. A null or empty list leaves both unchanged. mRecommendBooks is set in
     * bindData before any path reaches here.
     */
    private void setCacheData() {
        AppMethodBeat.i(70491);
        if (dataList != null && dataList.size() > 0) {
            mRecommendBooks.setBooksJsonStr(GsonWrap.buildGson().toJson(dataList));
            SPUtil.getInstance().put("key_sp_top_recommend_books", GsonWrap.buildGson().toJson(mRecommendBooks));
        }
        AppMethodBeat.o(70491);
    }

    /**
     * Passes limit to the request. Only a JSON reply with code 0 and a parseable data field
     * reaches initNetResponseData. A parse error is printed and dropped, and onError does nothing,
     * so a failure leaves dataList as it was.
     */
    private void getMoreNetData(int limit) {
        AppMethodBeat.i(70492);
        QDLog.e( "initNetData start!");
        RecommendApi.getRecommendBookV2(new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp result) {
                AppMethodBeat.i(70486);
                JSONObject jsonObject = result.getJson();
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        try {
                            RecommendBookResponseV2 recommendBookResponse = GsonWrap.buildGson().fromJson(jsonObject.optString("data"), RecommendBookResponseV2.class);
                            Logger.d(TAG, "initNetData data json:" + jsonObject.optString("data"));
                            if (recommendBookResponse != null) {
                                initNetResponseData(recommendBookResponse);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Logger.d(TAG, "loadDataByNet json is null!");
                }
                AppMethodBeat.o(70486);
            }

            @Override
            public void onError(QDHttpResp error) {
            }
        }, limit);
        AppMethodBeat.o(70492);
    }

    /**
     * New items go to the front of dataList and are cached. The title is set on the model only, not
     * on tvContent, and no card is redrawn here.
     */
    private void initNetResponseData(RecommendBookResponseV2 response) {
        AppMethodBeat.i(70493);
        if (response == null) {
            Logger.e(TAG, "initNetResponseData response is null!");
            AppMethodBeat.o(70493);
            return;
        }

        RecommendBookResponseInfo responseHeaderInfo = response.getHeaderInfo();
        // A header with no items changes neither the title nor the list.
        if (responseHeaderInfo != null && responseHeaderInfo.getItems() != null && responseHeaderInfo.getItems().size() > 0) {
            mRecommendBooks.setTitle(response.getHeaderInfo().getTitle());
            Logger.e(TAG, "initNetResponseData responseHeaderInfo size:" + responseHeaderInfo.getItems().size());
            // Inserting at index 0 puts the new books where removeTodayBookInfo takes its
            // replacements from.
            dataList.addAll(0, responseHeaderInfo.getItems());
            setCacheData();
        }
        AppMethodBeat.o(70493);
    }

    /**
     * Sizes the popup's spacer from the tapped button's position, then shows the shared popup
     * anchored to that card's close button.
     */
    private void showNegPopWindow(FlexboxLayout layout, View view, RecommendBookInfoV2 itemInfo, int[] location) {
        AppMethodBeat.i(70494);
        // 获取x坐标位置
        int locationX = location[0];
        // 获取y坐标位置
        int locationY = location[1];
        Logger.e(TAG, "locationX:" + locationX + ",locationY:" + locationY);
        Logger.e(TAG, "Width:" + DeviceUtil.getScreenWidth() + ", Height:" + DeviceUtil.getScreenHeight());
        View pView = initPopWindowView(itemInfo, 2, layout, view, locationX, locationY);
        Logger.e(TAG, "getWidth:" + pView.getWidth() + ",getHeight:" + pView.getHeight());
        ImageView ivBgArrow = pView.findViewById(R.id.iv_bg_arrow);
        RelativeLayout rlSpace = pView.findViewById(R.id.rl_space_holder);
        // The spacer width follows the button's x position. On a 1080 px wide screen the
        // thresholds are 216 and 864, so x = 100 gives 100 px plus 2 dp, x = 900 gives 148 dp and
        // x = 500 gives 83 dp.
        if (locationX <= DeviceUtil.getScreenWidth() / 5) {
            Logger.e(TAG, "getWidth 111111:" + locationX);
            rlSpace.setMinimumWidth(locationX + Utils.dp2px(mContext, 2));
        } else if (locationX >= DeviceUtil.getScreenWidth() / 5 * 4) {
            Logger.e(TAG, "getWidth 22222:" + locationX);
            rlSpace.setMinimumWidth(Utils.dp2px(mContext, 148));
        } else {
            Logger.e(TAG, "getWidth 33333:" + locationX);
            rlSpace.setMinimumWidth(Utils.dp2px(mContext, 83));
        }
        // Uses the activity found by ReactUtils when there is one, falling back to the bound
        // context.
        Context context = ReactUtils.getActivity(mContext);
        if (context == null) {
            context = mContext;
        }
        // Created once; later calls reuse it with the content view whose listeners
        // initPopWindowView has just rebound.
        if (popupWindow == null) {
            popupWindow = SmartPopwindow.Builder.build(context, pView)
                    .setAlpha(0.8f)
                    .setOutsideTouchDismiss(true).createPopupWindow();
        }
        popupWindow.showAtAnchorView(view.findViewById(R.id.fl_recommend_close), 2, 0);
        AppMethodBeat.o(70494);
    }

    private View initPopWindowView(RecommendBookInfoV2 itemInfo, int negType,
                                   FlexboxLayout layout, View view, int locationX, int locationY) {
        AppMethodBeat.i(70495);
        if (negPop == null) {
            negPop = LayoutInflater.from(mContext).inflate(R.layout.pop_recommend_neg_bootom, layout, false);
        }
        TextView tvNegative = negPop.findViewById(R.id.tv_pop_neg);
        TextView tvViewed = negPop.findViewById(R.id.tv_pop_neg_viewed);
        // Sends type 2. The card is removed locally before the server is told, and postNegByNet
        // dismisses the popup.
        tvNegative.setOnClickListener(v -> {
            AppMethodBeat.i(70499);
            Logger.e(TAG, "time:" + System.currentTimeMillis());
            // Clicks within FastClickUtil's interval only show a toast and do nothing else.
            if (!FastClickUtil.isFastClick()) {
                remove(itemInfo, 2, layout, view);
                postNegByNet(itemInfo, 2, layout, view);
                TogetherStatistic.statisticRecommendPageopdDislikeUninterestedClick(itemInfo.getBookId());
            } else {
                HXToast.showShortToast("点击过快，稍后点击~");
            }
            AppMethodBeat.o(70499);
        });
        // The second button sends type 1 in the same order; only type 2 gets the deletion toast in
        // remove.
        tvViewed.setOnClickListener(v -> {
            AppMethodBeat.i(70498);
            Logger.e(TAG, "time:" + System.currentTimeMillis());
            if (!FastClickUtil.isFastClick()) {
                remove(itemInfo, 1, layout, view);
                postNegByNet(itemInfo, 1, layout, view);
                TogetherStatistic.statisticRecommendPageopdDislikeReadedClick(itemInfo.getBookId());
            } else {
                HXToast.showShortToast("点击过快，稍后点击~");
            }
            AppMethodBeat.o(70498);
        });
        AppMethodBeat.o(70495);
        return negPop;
    }

    /**
     * Dismisses the popup, then sends the book id and type. Both callbacks are empty, so the
     * server's answer changes nothing on screen. popupWindow is non-null here because only its own
     * buttons call this method.
     */
    private void postNegByNet(RecommendBookInfoV2 itemInfo, int type, FlexboxLayout layout, View view) {
        AppMethodBeat.i(70496);
        popupWindow.dismiss();
        RecommendApi.postRecommendNeg(itemInfo.getBookId(), type, new QDHttpCallBack() {
            @Override
            public void onSuccess(QDHttpResp result) {
            }

            @Override
            public void onError(QDHttpResp error) {
            }
        });
        AppMethodBeat.o(70496);
    }

    /**
     * Runs the local removal for either type, then shows the deletion toast only for type 2.
     */
    private void remove(RecommendBookInfoV2 itemInfo, int type, FlexboxLayout layout, View view) {
        AppMethodBeat.i(70497);
        removeTodayBookInfo(layout, view, itemInfo);

        if (type == 2) {
            QDToast.showAtCenter(mContext, mContext.getString(R.string.recommend_delete_toast), Toast.LENGTH_LONG);
        }
        AppMethodBeat.o(70497);
    }
}
