/*
 * Builds the reader's "more" dialog: two horizontal rows of icon actions for one book, plus hidden
 * share cards that can be captured as images. Callers fill the rows with Item lists and call
 * showDialog; every icon tap reaches DialogAdapter.onClick, which sends share targets 1 to 5
 * through getBookInfo and doShare and all other ids to onItemClick. For targets 1, 2 and 5,
 * doShare first renders a card, saveImageWithView writes it to a PNG, and doShare runs a second
 * time to start the share activity. The item and saveState fields carry that share across threads
 * and callbacks. mBindPhoneType carries a pending comment or report action across the
 * phone-binding check and onResume.
 */
package com.daltetix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.api.ReportApi;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookUpdateNoticeManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.events.QDMenuEvent;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DrawableUtil;
import com.jaltelio.QDReader.core.util.ViewCaptureUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.readerengine.view.dialog.SyncDialog;
import com.daltetix.R;
import com.daltetix.ShowBookActivity;
import com.daltetix.api.ShareApi;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.share.ShareActivity;
import com.daltetix.share.ShareTo;
import com.daltetix.share.WBShareActivity;
import com.daltetix.util.Navigator;
import com.daltetix.util.NotificationsUtils;
import com.belveren.user.BindPhoneDelegate;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The action rows, the share flow and the reader toggles all live here; icon taps arrive through
 * DialogAdapter, and only taps on the outer frame reach this class's own onClick.
 */
public class DetailMoreDialog extends QDBaseDialog implements View.OnClickListener {
    private TextView mBottomButton;
    private RecyclerView mRecyclerView1, mRecyclerView2;
    private View mDivider2;
    private DialogAdapter mDialogAdapter1, mDialogAdapter2;
    private FrameLayout mFr_dialog;
    /**
     * mBookId is fixed at construction; mChapterId comes from setChapterId, and the value -10000L
     * makes the comment action refuse with a toast instead of opening the editor.
     */
    private long mBookId, mChapterId;
    /**
     * Holds the caller's first-row items so they survive until the RecyclerViews exist; initBook
     * copies them into the adapter once the dialog is shown.
     */
    private List<Item> mDataList1 = new ArrayList<>(10);;
    private List<Item> mDataList2 = new ArrayList<>(10);;

    /**
     * Action ids share the icon tag with share targets 1 to 5, so they must stay outside that
     * range; any tag that is not 1 to 5 falls through to onItemClick.
     */
    public static final int ID_DOWNLOAD = 1001;
    public static final int ID_REVIEW = 1002;
    public static final int ID_SUBSCRIBE_AUTO = 1003;
    public static final int ID_CHANGE_CALL = 1004;
    public static final int ID_REPORT = 1005;
    public static final int ID_BOOKLIST = 1006;
    public static final int ID_ADD_BOOKMARK = 1007;
    public static final int ID_AUTO_SCROLL = 1008;
    public static final int ID_ORIENTATION_SWITCH = 1009;
    /**
     * These three flags are read only while rows bind, so they must be set before the lists are
     * bound, or the icons keep their old state.
     */
    private boolean mHasBookmark;
    private boolean mIsBookmarkDisable;
    private boolean mAutoScrollEnabled;
    /**
     * False means the share image has not been produced yet. getBookInfo sets it per target, and
     * saveImageWithView sets it to true before calling doShare again, so the second pass starts
     * the share activity.
     */
    private boolean saveState = false;
    /**
     * Update-notice switch state: loaded by initBookUpdateNotice and flipped only in the success
     * callbacks of updateNotice.
     */
    private boolean mIsChangeCall = false;
    /**
     * Auto-buy switch state: seeded from the local BookItem in getView and toggled locally by
     * setAutoBuyViews.
     */
    private boolean mIsSubscribeAuto = false;
    private boolean mEnableAddBookList = false;
    private ImageView mIvBook, mIvBookCode;
    private TextView mTvBookTitle, mTvBookAuthor, mTvBookDes;
    private View mBookView;
    /**
     * Built only by a successful getBookInfo; doShare, saveImageWithView and generateMiniBitmap
     * all read it, so none of them may run before that response arrives.
     */
    private ShareItem item;
    /**
     * PNG written by the most recent capture; its path replaces the share item's image URL.
     */
    private File honorFile;
    /**
     * Passed as the type argument to both the book-info request and the share-link builder.
     */
    private final String BOOK_TYPE = "1";
    /**
     * Package names probed before sharing: targets 1 and 2 check the first, 5 the third, and 3 and
     * 4 the second.
     */
    private final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    private final String WEIBO_PACKAGENAME = "com.sina.weibo";
    private final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";
    private final String BAIDU_TIEBA_PACKAGENAME = "com.baidu.tieba";
    /**
     * Report dialog opened by jumpByType(2); mOnItemClickLister dismisses it after a successful
     * report.
     */
    private ReportDialog dialog;
    /**
     * Notification-permission prompt, built on the first update-notice tap while notifications are
     * off and reused on later taps.
     */
    private SyncDialog mDialog;
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();
    /**
     * 1 means write a comment and 2 means report. It is stored so that onResume can run the same
     * action after the user binds a phone elsewhere.
     */
    private int mBindPhoneType = 0;
    private Handler mMainHandler;
    /**
     * One icon in a row. id is both the dispatch key and the view tag. iconRes is overwritten
     * during binding for switch-style items, so the shared Item shows whichever icon was chosen
     * last.
     */
    public static class Item {
        int id;
        int iconRes;
        int nameRes;

        public Item(int id, int icon, int name) {
            this.id = id;
            iconRes = icon;
            nameRes = name;
        }
    }

    public DetailMoreDialog(Context context, long bookId) {
        super(context);
        mBookId = bookId;
    }

    public void setChapterId(long chapterId) {
        mChapterId = chapterId;
    }

    public void setEnableAddBookList(boolean enableAddBookList){
        mEnableAddBookList = enableAddBookList;
    }

    @Override
    public void show() {
        // Sets the window's dim amount on the underlying dialog before the base class shows it.
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        super.show();
    }

    /**
     * Returns mMainHandler when it is set; while it is null, each call builds a new Handler on the
     * main looper, which is enough for one-off posts.
     */
    private Handler getMainHandler() {
        if (mMainHandler == null) {
            return new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }

    @Override
    protected View getView() {
        // Inflates the dialog and wires the outer frame to dismiss. It seeds auto-buy from the
        // local book record, whose absence leaves the flag false, and gives each row its own
        // adapter with a horizontal layout.
        mView = mInflater.inflate(R.layout.dialog_detail_more, null);
        mFr_dialog = (FrameLayout) mView.findViewById(R.id.Fr_dialog);
        mFr_dialog.setOnClickListener(this);
        BookItem item = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        if (null != item) {
            mIsSubscribeAuto = item.AutoBuyNextChapter;
        }
        mRecyclerView1 = (RecyclerView) mView.findViewById(R.id.rv1);
        mRecyclerView2 = (RecyclerView) mView.findViewById(R.id.rv2);
        mDivider2 = mView.findViewById(R.id.divider2);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mDialogAdapter1 = new DialogAdapter(mContext);
        mRecyclerView1.setAdapter(mDialogAdapter1);
        mDialogAdapter2 = new DialogAdapter(mContext);
        mRecyclerView2.setAdapter(mDialogAdapter2);
        mBottomButton = (TextView) mView.findViewById(R.id.bottom_btn);
        mBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Runs last because its callback calls notifyDataSetChanged on mDialogAdapter2, which must
        // already exist.
        initBookUpdateNotice();
        return mView;
    }

    /**
     * Enables dismiss-on-outside-touch, shows the dialog, then lets initBook bind the stored lists
     * into whichever RecyclerViews exist.
     */
    public void showDialog() {
        getBuilder().getDialog().setCanceledOnTouchOutside(true);
        setTransparent(true);
        show();
        initBook();
    }

    /**
     * 隐藏第二行操作item
     */
    public void setRecycleViewInVisible2() {
        // Before getView has run, both views are null and the call does nothing, so it only takes
        // effect after the views are built.
        if (mRecyclerView2 != null) {
            mRecyclerView2.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the stored lists into the adapters; each RecyclerView is checked for null so it can
     * be called at any time.
     */
    private void initBook() {
        if (mRecyclerView1 != null) {
            ((DialogAdapter) mRecyclerView1.getAdapter()).setDataList(mDataList1);
        }
        if (mRecyclerView2 != null) {
            ((DialogAdapter) mRecyclerView2.getAdapter()).setDataList(mDataList2);
        }
    }

    /**
     * Copies the list with clear and addAll, so later edits to the caller's list don't reach the
     * row; a null list makes addAll throw NullPointerException. Binds at once if the row exists
     * and returns this for chaining.
     */
    public DetailMoreDialog setDataList1(List<Item> dataList) {
        mDataList1.clear();
        mDataList1.addAll(dataList);
        if (mRecyclerView1 != null) {
            ((DialogAdapter) mRecyclerView1.getAdapter()).setDataList(mDataList1);
        }
        return this;
    }

    /**
     * Same as setDataList1, but for the second row.
     */
    public DetailMoreDialog setDataList2(List<Item> dataList) {
        mDataList2.clear();
        mDataList2.addAll(dataList);
        if (mRecyclerView2 != null) {
            ((DialogAdapter) mRecyclerView2.getAdapter()).setDataList(mDataList2);
        }
        return this;
    }

    /**
     * Shows a loading dialog and requests book info. On error it dismisses and toasts only while
     * the activity is running, and it casts mContext to Activity. On code 0 with data it builds
     * the ShareItem from the response and hands the target to doShare; every other outcome ends in
     * a toast.
     */
    private void getBookInfo(final int shareTarget) {
        final LoadingDialog loadingDialogRecharge = new LoadingDialog(mContext);
        loadingDialogRecharge.show();
        BookApi.getBookInfo(mBookId, BOOK_TYPE, new BookApi.BookInfoCallBack() {
            @Override
            public void onError(String msg) {
                if (!((Activity) mContext).isFinishing()) {
                    if (loadingDialogRecharge.isShowing()) {
                        loadingDialogRecharge.dismiss();
                    }
                    QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (loadingDialogRecharge.isShowing()) {
                    loadingDialogRecharge.dismiss();
                }
                if (json == null) {
                    // A null body and a missing data object show the same generic message from
                    // ErrorCode.
                    QDToast.showAtCenter(mContext, ErrorCode.getResultMessage(-10006), Toast.LENGTH_SHORT);
                    return;
                }
                int code = json.optInt("code");
                if (code == 0) {
                    JSONObject data = json.optJSONObject("data");
                    if (null != data) {
                        final String desc = data.optString("desc");
                        // Title is SHARE_BOOK_TITLE formatted with book name then author name, and
                        // the share URL is built from mBookId rather than the response.
                        String Title = String.format(ShareTo.SHARE_BOOK_TITLE, data.optString("bookName"), data.optString("authorName"));
                        String Url = ShareApi.getReadXShareLink(mBookId, BOOK_TYPE);
                        final String AuthorName = data.optString("authorName");
                        String BookName = data.optString("bookName");
                        // Long.valueOf throws NumberFormatException if the response's bookId is
                        // not numeric; the cover URL is derived from this parsed id.
                        long BookId = Long.valueOf(data.optString("bookId"));
                        String ImageUrl = BookApi.getCoverImageUrl(BookId);
                        item = new ShareItem();
                        item.Url = Url;
                        item.Title = Title;
                        item.AuthorName = AuthorName;
                        item.BookName = BookName;
                        item.ImageUrl = ImageUrl;
                        item.Description = desc;
                        item.ShareType = 0;
                        item.BookId = BookId;
                        // 这几种分享需要先生成图片
                        if (shareTarget == 1 || shareTarget == 5 || shareTarget == 2) {
                            // Targets 1, 2 and 5 get saveState false, so doShare renders a card
                            // first; targets 3 and 4 go straight to ShareActivity with the network
                            // cover URL.
                            saveState = false;
                        } else {
                            saveState = true;
                        }
                        doShare(shareTarget);
                    } else {
                        QDToast.showAtCenter(mContext, ErrorCode.getResultMessage(-10006), Toast.LENGTH_SHORT);
                    }
                } else {
                    String msg = json.optString("msg");
                    QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Finds the full-size share card views in the dialog layout. Targets 1 and 5 call it before
     * filling the card, and later callbacks read these fields.
     */
    private void bookViewItemPrepare() {
        mBookView = mView.findViewById(R.id.rl_book);
        mIvBook = (ImageView) mView.findViewById(R.id.iv_book);
        mTvBookTitle = (TextView) mView.findViewById(R.id.tv_book_title);
        mTvBookAuthor = (TextView) mView.findViewById(R.id.tv_book_author);
        mIvBookCode = (ImageView) mView.findViewById(R.id.iv_book_code);
        mTvBookDes = (TextView) mView.findViewById(R.id.tv_book_des);
    }

    private void saveImageWithView(final int shareTarget, final View mView, final String weixin) {
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                }
                honorFile = new File(QDPath.getShareImagePath() + weixin + ".png");
                if (honorFile.exists()) {
                    honorFile.delete();
                }
                ViewCaptureUtil.capture(mView, honorFile.getAbsolutePath());
                // Set before doShare so that call takes the launch branch instead of rendering
                // again.
                saveState = true;
                if (honorFile.exists()) {
                    item.ImageUrl = "sdcard://" + honorFile.getAbsolutePath();
                }
                doShare(shareTarget);
            }
        });
    }

    /**
     * First pass, with saveState false, renders a card for target 5, 2 or 1. Second pass, with
     * saveState true, starts the share activity and dismisses. Target 1 runs: getBookInfo,
     * doShare, generateMiniBitmap, main-thread cover load, saveImageWithView, then doShare again,
     * which starts ShareActivity.
     */
    private void doShare(int shareTarget) {
        if (saveState) {
            Intent intent = new Intent();
            item.ShareTarget = shareTarget;
            // Target 5 uses WBShareActivity and every other target uses ShareActivity; both
            // receive the item under the "ShareItem" extra.
            if (item.ShareTarget == 5) {
                intent.putExtra("ShareItem", item);
                intent.setClass(mContext, WBShareActivity.class);
                mContext.startActivity(intent);
                dismiss();
            } else {
                intent.putExtra("ShareItem", item);
                intent.setClass(mContext, ShareActivity.class);
                mContext.startActivity(intent);
                dismiss();
            }
        } else {
            if (shareTarget == 5) {
                bookViewItemPrepare();
                mTvBookTitle.setText(item.BookName);
                mTvBookAuthor.setText(item.AuthorName);
                mTvBookDes.setText(item.Description);
                // Target 5's QR code encodes the share URL locally at 80 dp square; if encoding
                // fails, generateBitmap returns null and the code image is cleared.
                Bitmap bitmap = generateBitmap(item.Url, CommonUtil.dip2px(mContext, 80), CommonUtil.dip2px(mContext, 80));
                mIvBookCode.setImageBitmap(bitmap);

                // The cover is sized to 102 by 136 dp, and the capture starts only in
                // onResourceReady, so the saved card always includes the cover. If the load never
                // delivers, no share starts.
                RequestOptions options = new RequestOptions().override(CommonUtil.dip2px(mContext, 102), CommonUtil.dip2px(mContext, 136));
                Glide.with(mContext).load(item.ImageUrl).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        mIvBook.setImageDrawable(resource);
                        QDToast.showAtCenter(mContext, mContext.getString(R.string.working), Toast.LENGTH_SHORT);
                        saveImageWithView(shareTarget, mBookView, "" + System.currentTimeMillis());
                    }
                });


            } else if (shareTarget == 2) {
                // Target 2 uses the smaller card with only title, author and a 105 by 140 dp
                // cover, and no QR code.
                final View minBookView = mView.findViewById(R.id.rl_mini_book);
                final ImageView miniBook = (ImageView) mView.findViewById(R.id.iv_mini_book);
                final TextView miniBookTitle = (TextView) mView.findViewById(R.id.tv_mini_book_title);
                TextView miniBookAuthor = (TextView) mView.findViewById(R.id.tv_mini_book_author);
                miniBookTitle.setText(item.BookName);
                miniBookAuthor.setText(item.AuthorName);

                RequestOptions options = new RequestOptions().override(CommonUtil.dip2px(mContext, 105), CommonUtil.dip2px(mContext, 140));
                Glide.with(mContext).load(item.ImageUrl).apply(options).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        miniBook.setImageDrawable(resource);
                        QDToast.showAtCenter(mContext, mContext.getString(R.string.working), Toast.LENGTH_SHORT);
                        saveImageWithView(shareTarget, minBookView, "" + System.currentTimeMillis());
                    }
                });
            } else if (shareTarget == 1) {
                bookViewItemPrepare();
                mTvBookTitle.setText(item.BookName);
                mTvBookAuthor.setText(item.AuthorName);
                mTvBookDes.setText(item.Description);
                // Target 1 gets its QR image from the server, so the cover load and capture happen
                // in generateMiniBitmap's main-thread callback.
                generateMiniBitmap(item.BookId, "book", shareTarget);
            }
        }
    }

    /**
     * Adapter for one row. It keeps its own copy of the items, shows each switch's state while
     * binding, and handles every icon tap through onClick using the tag.
     */
    private class DialogAdapter extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener {

        private Context mContext;
        private List<Item> mDataList = new ArrayList<>(10);

        public DialogAdapter(Context context) {
            mContext = context;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_more_holder, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // Hint and alphas are reset on every bind because holders are recycled and a previous
            // item may have dimmed them.
            Item item = mDataList.get(position);
            holder.name.setText(item.nameRes);
            holder.hint.setVisibility(View.GONE);
            holder.icon.setAlpha(1.0f);
            holder.name.setAlpha(1.0f);
            if (item.id == ID_ORIENTATION_SWITCH) {
                holder.hint.setVisibility(View.VISIBLE);
                // The orientation switch reads the Hawk key "orientation_follow", defaulting to
                // false, to pick both the icon and the hint text.
                if ((boolean) Hawk.get("orientation_follow", false)) {
                    item.iconRes = R.drawable.icon_switch_on;
                    holder.hint.setText(R.string.orientation_follow);
                } else {
                    item.iconRes = R.drawable.icon_switch;
                    holder.hint.setText(R.string.orientation_lock);
                }
            }
            // The book record is reread on every bind. Branch order matters: a whole-sale book
            // shows auto-buy off and dimmed even when mIsSubscribeAuto is true, and the same holds
            // for the update switch on a book whose isJingPai is true.
            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
            if (item.id == ID_SUBSCRIBE_AUTO && bookItem != null && bookItem.isWholeSale()) {
                item.iconRes = R.drawable.icon_switch;
                holder.icon.setAlpha(0.3f);
                holder.name.setAlpha(0.3f);
            } else if (item.id == ID_CHANGE_CALL && bookItem != null && bookItem.isJingPai()) {
                item.iconRes = R.drawable.icon_switch;
                holder.icon.setAlpha(0.3f);
                holder.name.setAlpha(0.3f);
            } else if (item.id == ID_REPORT && bookItem != null && bookItem.isJingPai()) {
                holder.icon.setAlpha(0.3f);
                holder.name.setAlpha(0.3f);
            } else if ((item.id == ID_CHANGE_CALL && mIsChangeCall) || (item.id == ID_SUBSCRIBE_AUTO && mIsSubscribeAuto)) {
                item.iconRes = R.drawable.icon_switch_on;
            } else if (item.id == ID_CHANGE_CALL || item.id == ID_SUBSCRIBE_AUTO) {
                item.iconRes = R.drawable.icon_switch;
            }

            // Dimming here only matches onItemClick, which returns early for a disabled bookmark
            // or while auto scroll is enabled.
            if (item.id == ID_ADD_BOOKMARK) {
                item.iconRes = mHasBookmark ? R.drawable.ic_add_bookmark_al : R.drawable.ic_add_bookmark;
                if (mIsBookmarkDisable) {
                    holder.icon.setAlpha(0.3f);
                    holder.name.setAlpha(0.3f);
                }
            } else if (item.id == ID_AUTO_SCROLL) {
                if (mAutoScrollEnabled) {
                    holder.icon.setAlpha(0.3f);
                    holder.name.setAlpha(0.3f);
                }
            }

            // The listener sits on the icon, not the whole item, and the boxed id tag is read back
            // as an int in onClick.
            DrawableUtil.setImageRes(holder.icon, item.iconRes);
            holder.icon.setOnClickListener(this);
            holder.icon.setTag(item.id);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        public void setDataList(List<Item> dataList) {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            // Only taps on R.id.icon are handled. Tags 1 to 5 log a statistic, then stop with a
            // toast if the needed app package is missing; otherwise they fetch book info. The
            // statistic is logged even when the share stops.
            switch (v.getId()) {
                case R.id.icon://分享及其他操作
                    int shareTarget = (int) v.getTag();
                    switch (shareTarget) {
                        case 1://分享到微信好友
                            TogetherStatistic.statisticReadshareWechatfriend(String.valueOf(mBookId));
                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                                QDToast.showAtCenter(mContext, mContext.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(shareTarget);
                            break;
                        case 2://分享到朋友圈
                            TogetherStatistic.statisticReadshareWechat(String.valueOf(mBookId));
                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                                QDToast.showAtCenter(mContext, mContext.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(shareTarget);
                            break;
                        case 5://分享到微博
                            TogetherStatistic.statisticReadshareSina(String.valueOf(mBookId));
                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIBO_PACKAGENAME)) {
                                QDToast.showAtCenter(mContext, mContext.getString(R.string.share_weibo_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(shareTarget);
                            break;
                        case 3:
                            TogetherStatistic.statisticReadshareQQ(String.valueOf(mBookId));
                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                                QDToast.showAtCenter(mContext, mContext.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(shareTarget);
                            break;
                        case 4:
                            TogetherStatistic.statisticReadshareQzone(String.valueOf(mBookId));
                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                                QDToast.showAtCenter(mContext, mContext.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(shareTarget);
                            break;
                        default:
                            onItemClick(v, shareTarget);
                            break;
                    }
                    break;
            }
        }

        private String getString(int id) {
            return mContext.getString(id);
        }

        /**
         * Handles the non-share ids. Download casts mContext to BaseActivity. Comment and report
         * go through the phone-binding check, and every login-gated action opens quick login when
         * signed out.
         */
        private void onItemClick(View v, int id) {
            switch (id) {
                case ID_DOWNLOAD:
                    ((BaseActivity) mContext).openDownload(mBookId, null, "BD");
                    break;
                case ID_REVIEW:
                    if (QDUserManager.getInstance().isLogin()) {
                        // -10000L is the chapter id for which commenting is refused with a toast;
                        // the comment statistic is still logged in every branch.
                        if (mChapterId != -10000L) {
                            getUserBindPhone(1);
                        } else {
                            QDToast.showAtCenter(mContext, mContext.getString(R.string.no_comment_copyright_page), Toast.LENGTH_SHORT);
                        }
                    } else {
                        Navigator.quickLogin(mContext, 0);
                    }
                    TogetherStatistic.statisticReaderComment(mBookId + "", mChapterId + "");
                    break;
                case ID_SUBSCRIBE_AUTO:
                    BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
                    // A tap on auto-buy does nothing for a whole-sale book, which matches the
                    // dimmed icon from binding.
                    if (bookItem != null && bookItem.isWholeSale()) {
                    } else {
                        if (QDUserManager.getInstance().isLogin()) {
                            setAutoBuyViews(v);
                        } else {
                            Navigator.quickLogin(mContext, 0);
                        }
                        TogetherStatistic.statisticReaderSubscriptions(mBookId + "", mChapterId + "");
                    }
                    break;
                case ID_CHANGE_CALL:
                    // A tap on the update switch does nothing for a book where
                    // isJingPaiBookByQDBookId is true. Otherwise, with notifications enabled it
                    // toggles the notice; with them off it shows the permission prompt.
                    if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)) {

                    } else {
                        if (QDUserManager.getInstance().isLogin()) {
                            if (NotificationsUtils.isNotificationEnabled(mContext)) {
                                updateNotice(v);
                            } else {
                                if (mDialog == null) {
                                    mDialog = new SyncDialog(mContext);
                                    mDialog.setTitle(mContext.getString(R.string.tongzhi));
                                    mDialog.setPositive(mContext.getString(R.string.kaiqi));
                                    mDialog.setNegative(mContext.getString(R.string.cancelkaiqi));
                                    mDialog.setDesc(mContext.getString(R.string.first_tongzhi));
                                    mDialog.setCanceledOnTouchOutside(true);
                                    mDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                // Positive asks for notification permission; only
                                                // the negative button dismisses the prompt here.
                                                NotificationsUtils.requestPermission(mContext);
                                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                if (mDialog != null && mDialog.isShowing()) {
                                                    mDialog.dismiss();
                                                }
                                            }
                                        }
                                    });
                                }
                                mDialog.show();
                            }
                        } else {
                            Navigator.quickLogin(mContext, 0);
                        }
                        TogetherStatistic.statisticReaderUpdateRemind(mBookId + "", mChapterId + "");
                    }
                    break;

                case ID_REPORT:
                    if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)) {

                    } else {
                        if (QDUserManager.getInstance().isLogin()) {
                            getUserBindPhone(2);
                        } else {
                            Navigator.quickLogin(mContext, 0);
                        }
                        TogetherStatistic.statisticReaderReport(mBookId + "", mChapterId + "");
                    }
                    break;
                case ID_BOOKLIST:
                    onAddBookListClick();
                    break;
                case ID_ADD_BOOKMARK:
                    // When disabled, returns before dismissing or logging; otherwise it dismisses
                    // first and then posts the reader event to the bus.
                    if (mIsBookmarkDisable) {
                        return;
                    }
                    dismiss();
                    BusProvider.getInstance().post(new QDReaderEvent(175));
                    TogetherStatistic.statisticReadshareBookmark(String.valueOf(mBookId));
                    break;
                case ID_AUTO_SCROLL:
                    // While auto scroll is already enabled the tap is ignored; otherwise it
                    // dismisses and posts the menu event.
                    if (mAutoScrollEnabled)
                        return;
                    dismiss();
                    BusProvider.getInstance().post(new QDMenuEvent(220));
                    TogetherStatistic.statisticReadershareAutoread(String.valueOf(mBookId));
                    break;
                case ID_ORIENTATION_SWITCH:
                    setOrientationSwitch();
                    TogetherStatistic.statisticReadshareAutorotate(String.valueOf(mBookId));
                    break;
            }
        }

        /**
         * Flips the Hawk "orientation_follow" flag and posts the same reader event in both
         * directions. It then refreshes row 2 only, so the switch's new icon and hint show only
         * when that item is in the second row.
         */
        private void setOrientationSwitch() {
            QDReaderEvent event = new QDReaderEvent(185);
            if ((boolean) Hawk.get("orientation_follow", false)) {
                Hawk.put("orientation_follow", false);
                postEvent(event);
            } else {
                Hawk.put("orientation_follow", true);
                postEvent(event);
            }
            if (null != mDialogAdapter2) {
                mDialogAdapter2.notifyDataSetChanged();
            }
        }

        /**
         * Shows a toast when adding to a book list is disabled. A signed-in user gets the book
         * list only when mContext is a ShowBookActivity; any other context does nothing.
         */
        private void onAddBookListClick() {
            if (!mEnableAddBookList){
                QDToast.showAtCenter(mContext, getString(R.string.book_list_disable), Toast.LENGTH_SHORT);
                return;
            }

            if (QDUserManager.getInstance().isLogin()) {
                if (mContext instanceof ShowBookActivity){
                    ((ShowBookActivity)mContext).showBookList();
                }
            } else {
                Navigator.quickLogin(mContext, 0);
            }
        }

        /**
         * Stores the pending action, then asks the server whether a phone is bound. If bound, it
         * runs the action at once; if not, it offers binding. Choosing bind starts the delegate
         * listening and opens the bind page, and onResume completes the action. Errors, a non-zero
         * code and a missing data object are ignored.
         */
        private void getUserBindPhone(int type) {
            mBindPhoneType = type;
            UserApi.getIsUserBindPhone(mContext, new QDHttpCallBack() {
                @Override
                public void onSuccess(QDHttpResp response) {
                    if (response.isSuccess()) {
                        JSONObject json = response.getJson();
                        if (json == null) return;
                        if (json.optInt("code", -1) == 0) {
                            JSONObject data = json.optJSONObject("data");
                            if (data != null) {
                                boolean isBind = data.optBoolean("isBind");
                                if (isBind) {
                                    jumpByType(mBindPhoneType);
                                } else {
                                    new CenterDialog(mContext).setTitle(mContext.getString(R.string.binding_phone_tips))
                                            .setNegative(mContext.getString(R.string.quxiao))
                                            .setPositive(mContext.getString(R.string.bind_phone))
                                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        mBindPhoneDelegate.listen();
                                                        Navigator.to(mContext, UserApi.getBindPhoneUrl());
                                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                        mBindPhoneDelegate.unListen();
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onError(QDHttpResp error) {

                }
            });
        }



    }

    /**
     * Holds the name, hint and icon views of one row item.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        TextView name, hint;
        ImageView icon;

        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            hint = (TextView) itemView.findViewById(R.id.hint);
        }
    }

    /**
     * Flips the local auto-buy flag and its icon, then posts the menu event with params {true}
     * whether the switch turned on or off. A signed-out user only gets the flag reset to false.
     */
    private void setAutoBuyViews(View view) {
        if (!QDUserManager.getInstance().isLogin()) {
            mIsSubscribeAuto = false;
            return;
        }
        if (!mIsSubscribeAuto) {
            mIsSubscribeAuto = true;
            DrawableUtil.setImageRes(((ImageView) view), R.drawable.icon_switch_on);
        } else {
            mIsSubscribeAuto = false;
            DrawableUtil.setImageRes(((ImageView) view), R.drawable.icon_switch);
        }
        QDMenuEvent event = new QDMenuEvent(209);
        event.setParams(new Object[]{true});
        postEvent(event);
    }


    /**
     * Bus exceptions are logged and swallowed so that a failing post cannot break the click that
     * sent it.
     */
    protected void postEvent(QDMenuEvent qdReaderEvent) {
        try {
            BusProvider.getInstance().post(qdReaderEvent);
        } catch (Exception ignored) {
            Logger.exception(ignored);
        }
    }

    protected void postEvent(QDReaderEvent qdReaderEvent) {
        try {
            BusProvider.getInstance().post(qdReaderEvent);
        } catch (Exception ignored) {
            Logger.exception(ignored);
        }
    }

    /**
     * Runs only for a signed-in user. A non-zero status turns the switch on; a missing data object
     * counts as status 0, which turns it off. Row 2 is then rebound to show the result.
     */
    private void initBookUpdateNotice() {
        if (!QDUserManager.getInstance().isLogin()) return;
        QDBookUpdateNoticeManager.getInstance().getUpdateNotice(mContext, mBookId, "qd", new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
            @Override
            public void onUpdateNoticeSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                int status = (data != null) ? data.optInt("status") : 0;
                mIsChangeCall = (status != 0) ? true : false;
                mDialogAdapter2.notifyDataSetChanged();
            }

            @Override
            public void onUpdateNoticeError(String errMsg, int errCode) {
            }
        });
    }

    /**
     * Sends a one-id list, and the current flag chooses between adding and deleting the notice.
     * Flag and icon change only in the success callback, so a failure leaves the switch as it was
     * and shows the server's message.
     */
    private void updateNotice(final View v) {
        ArrayList<Long> bookIds = new ArrayList<>();
        bookIds.add(mBookId);
        if (!mIsChangeCall) {
            try {
                QDBookUpdateNoticeManager.getInstance().addUpdateNotice(mContext, bookIds, null, new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                    @Override
                    public void onUpdateNoticeSuccess(JSONObject json) {
                        mIsChangeCall = true;
                        DrawableUtil.setImageRes(((ImageView) v), R.drawable.icon_switch_on);
                        QDToast.showAtCenter(mContext, R.string.kaiqi_gengxin_tixing, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onUpdateNoticeError(String errMsg, int errCode) {
                        QDToast.showAtCenter(mContext, errMsg, Toast.LENGTH_SHORT);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                QDBookUpdateNoticeManager.getInstance().delUpdateNotice(mContext, bookIds, null, new QDBookUpdateNoticeManager.UpdateNoticeCallBack() {
                    @Override
                    public void onUpdateNoticeSuccess(JSONObject json) {
                        mIsChangeCall = false;
                        DrawableUtil.setImageRes(((ImageView) v), R.drawable.icon_switch);
                        QDToast.showAtCenter(mContext, R.string.quxiao_gengxin_tixing, Toast.LENGTH_SHORT);

                    }

                    @Override
                    public void onUpdateNoticeError(String errMsg, int errCode) {
                        QDToast.showAtCenter(mContext, errMsg, Toast.LENGTH_SHORT);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Runs on pool 0's worker. It requests the server's share data for the book with page "book"
     * and 480, then downloads the QR image on the same thread. Only a usable bitmap continues, on
     * the main thread, to set the code, load the cover and capture; every failure stops without a
     * toast.
     */
    private void generateMiniBitmap(final long bookId, final String page, final int shareTarget) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                QDHttpResp resp = ShareApi.getWXShare(bookId, page, 480);
                if (resp.isSuccess()) {
                    JSONObject json = resp.getJson();
                    if (json == null) {
                        return;
                    }
                    int code = json.optInt("code");
                    if (code == 0) {
                        JSONObject data = json.optJSONObject("data");
                        final String qrcodeUrl = data.optString("qrcodeUrl");
                        final Bitmap qrBitmap = new QDHttpClient.Builder().build().getBitmap(qrcodeUrl);
                        if (qrBitmap != null && !qrBitmap.isRecycled()) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mIvBookCode.setImageBitmap(qrBitmap);
                                    RequestOptions options = new RequestOptions().override(CommonUtil.dip2px(mContext, 102), CommonUtil.dip2px(mContext, 136));
                                    Glide.with(mContext).load(item.ImageUrl).apply(options).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            mIvBook.setImageDrawable(resource);
                                            QDToast.showAtCenter(mContext, mContext.getString(R.string.working), Toast.LENGTH_SHORT);
                                            saveImageWithView(shareTarget, mBookView, "" + System.currentTimeMillis());
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * Encodes content with ZXing as UTF-8 with margin 1, then crops it with deleteWhite, so the
     * result can be smaller than the requested size. Set modules become opaque black and others
     * opaque white, stored row by row at y * width + x. Returns null on WriterException.
     */
    private Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> map = new HashMap<EncodeHintType, Object>();
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");
        map.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height, map);
            bitMatrix = deleteWhite(bitMatrix);
            width = bitMatrix.getWidth();
            height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Crops to the enclosing rectangle of set bits, read as [left, top, width, height], plus one
     * extra column and row. For example [10, 10, 220, 220] yields a 221 by 221 matrix copied from
     * columns and rows 10 through 230.
     */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;// 图片宽度
        int resHeight = rec[3] + 1;// 图片高度

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    @Override
    public void onClick(View view) {
        // Only the outer frame dismisses; taps that reach this listener from any other view are
        // ignored.
        if (view.getId() == R.id.Fr_dialog) {
            dismiss();
        }
    }


    /**
     * If the delegate reports a finished phone bind, replays the stored comment or report action.
     * Listening stops in either case, so a bind finished later is not picked up.
     */
    public void onResume() {
        if (mBindPhoneDelegate.consumeBindPhoneSucc()) {
            jumpByType(mBindPhoneType);
        }
        mBindPhoneDelegate.unListen();
    }


    /**
     * Type 1 opens the comment editor route, for example book 12 and chapter 34 gives
     * "/book/12/34/comments/send". Type 2 opens the report dialog and dismisses this one; other
     * values do nothing.
     */
    public void jumpByType(int type) {
        if (type == 1) {
            Navigator.to(mContext, String.format("/book/%1$d/%2$d/comments/send", mBookId, mChapterId));
        } else if (type == 2) {
            dialog = new ReportDialog(mContext);
            dialog.setOnItemClickListener(mOnItemClickLister);
            dialog.setType(2);
            dialog.showDialog();
            dismiss();
        }
    }

    /**
     * For a signed-in user, sends the chosen reason name for the current book and chapter on pool
     * 0's worker. An HTTP 200 shows a success toast and closes the report dialog; other results
     * are silent. Signed-out users get the login page.
     */
    ReportDialog.OnItemClickListener mOnItemClickLister = new ReportDialog.OnItemClickListener() {
        @Override
        public void onClick(final int position, final String name, final int type) {
            if (QDUserManager.getInstance().isLogin()) {
                ThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        QDHttpResp resp = ReportApi.getReportChapter(mBookId, mChapterId, name);
                        if (resp != null) {
                            if (resp.getCode() == 200) {
                                QDToast.showAtCenter(mContext, R.string.jubao_chenggong, Toast.LENGTH_SHORT);

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });
            } else {
                Navigator.openLogin(mContext, 0);
            }
        }
    };

    /**
     * Picks the filled or outline bookmark icon on the next bind.
     */
    public void setHasBookmark(boolean boolmark) {
        mHasBookmark = boolmark;
    }

    /**
     * Dims the bookmark item on the next bind and makes its tap do nothing.
     */
    public void setIsBuyBookmarkDisable(boolean disable) {
        mIsBookmarkDisable = disable;
    }

    /**
     * When true, the auto-scroll item is dimmed and its tap ignored.
     */
    public void setAutoScrollEnabled(boolean enabled) {
        mAutoScrollEnabled = enabled;
    }
}
