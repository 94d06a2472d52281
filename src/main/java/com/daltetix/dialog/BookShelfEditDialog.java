/*
 * Presents an action card for one bookshelf entry: pin to top, automatic next-chapter purchase,
 * download, delete, share, book details, and the month-ticket, red-bean and gift flows. showDialog
 * fills the header from the BookItem and gives every action its enabled look. It then fetches
 * ticket info on a ThreadPool thread, stores it in mTicketInfo and hands back through
 * mReferenceHandler, whose handleMessage dims the actions the server reports as unavailable. Click
 * handlers consult mTicketInfo when it has arrived and let the action through while it is still
 * null. Shelf changes are reported to the caller through BookShelfOperateListener, and the
 * event-bus subscription lasts only from show to dismiss.
 */
package com.daltetix.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDBookShelfSyncManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.report.AddBookSourceFrom;
import com.jaltelio.QDReader.component.report.BookShelfStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.Host;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.readerengine.cache.QDRichPageCache;
import com.jaltelio.QDReader.readerengine.dialog.ActionDialog;
import com.jaltelio.QDReader.readerengine.entity.qd.QDRichPageType;
import com.jaltelio.QDReader.readerengine.gsonobject.ServerResponse;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.jaltelio.QDReader.webview.engine.webview.offline.common.util.NetworkUtil;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.gsonobject.TicketInfo;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.share.ShareTo;
import com.daltetix.util.Navigator;
import com.belveren.bookshelf.view.ToggleButtonView;
import com.belveren.event.BookShelfEvent;
import com.belveren.event.QDRNEvent;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.util.ActivityUtil;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class BookShelfEditDialog extends QDBaseDialog implements View.OnClickListener, Handler.Callback {

    /**
     * Used for strings, toasts and navigation; deleteBooks also casts it to Activity, so deletion
     * requires the dialog to be built with an Activity context.
     */
    private Context mContext;
    private BookItem mBookItem;
    /**
     * May be a single book or a group; deleteBooks checks isSingleBook to choose between
     * getBookItem and getBookItems, while mBookItem always comes from getBookItem.
     */
    private BookShelfItem mBookShelfItem;
    private ToggleButtonView mShowTop1, mAutoSub1;
    private ImageView mBookImg;
    private TextView mBookName, mAuthorName, mShowTopTv, mAutoSub1Text;
    private ImageView mIvDownload;
    private TextView mTvDownload;
    /**
     * Built with this class as callback, so messages sent from the loadData worker end up in
     * handleMessage.
     */
    private WeakReferenceHandler mReferenceHandler;
    /**
     * Written by the loadData worker and read by handleMessage and the click handlers; stays null
     * until a successful response, which the handlers treat as "allowed".
     */
    private TicketInfo mTicketInfo;
    private TextView mMonthTv, mRedBeanTv, mGiftTv;
    private ImageView mMonthIv, mRedBeanIv, mGiftIv;
    /**
     * Serves both as the handler message code from loadData and as the argument of the
     * BookShelfEvent posted from handleEvent.
     */
    public static final int MSG_REFRESH_BOOKS = 1;
    private View mDownloadLayout, mDeleteLayout, mMonthTicketLayout, mRedBeanLayout, mGiftLayout, mShareLayout;
    private View mBookDetailTv, mBookDetailIv;
    private BookShelfOperateListener mBookShelfOperateListener;

    /**
     * bookShelfItem must be non-null because getBookItem is called at once; a null book item is
     * tolerated here, and showDialog then returns without showing anything.
     */
    public BookShelfEditDialog(Context context, BookShelfItem bookShelfItem, String from) {
        super(context);
        mContext = context;
        mBookShelfItem = bookShelfItem;
        mBookItem = mBookShelfItem.getBookItem();
        mReferenceHandler = new WeakReferenceHandler(this);
    }

    /**
     * Registration is paired with unregister in dismiss, so handleEvent only receives events while
     * the card is visible.
     */
    @Override
    public void show() {
        super.show();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Reacts only to event id 201 whose first parameter is 0, and forwards it as a shelf refresh
     * event; any other id or parameter is ignored.
     */
    @Subscribe
    public void handleEvent(QDRNEvent event) {
        if (event.getEventId() == 201) {
            if (event.getParams() != null && (int) event.getParams()[0] == 0) {
                BusProvider.getInstance().post(new BookShelfEvent(MSG_REFRESH_BOOKS));
            }
        }
    }

    /**
     * Binds each view and click target the handlers use later; the auto-subscribe toggle gets no
     * listener here because initBook picks one based on whether the book is wholesale.
     */
    @Override
    protected View getView() {
        mView = mInflater.inflate(R.layout.dialog_bookshelf_edit, null);
        mBookImg = (ImageView) mView.findViewById(R.id.iv_BookImg);
        mBookName = (TextView) mView.findViewById(R.id.tv_BookName);
        mAuthorName = (TextView) mView.findViewById(R.id.tv_AuthorName);
        mBookDetailTv = mView.findViewById(R.id.tv_book_detail);
        mBookDetailIv = mView.findViewById(R.id.iv_book_detail);
        mBookDetailTv.setOnClickListener(this);
        mBookDetailIv.setOnClickListener(this);
        mShowTopTv = (TextView) mView.findViewById(R.id.tv_show_top);
        mShowTop1 = (ToggleButtonView) mView.findViewById(R.id.tb_ShowTop1);
        mShowTop1.setOnToggleChanged(mShowTopChanged1);
        mAutoSub1 = (ToggleButtonView) mView.findViewById(R.id.tb_AutoSub1);
        mAutoSub1Text = (TextView) mView.findViewById(R.id.tv_auto_subscribe);
        mDownloadLayout = mView.findViewById(R.id.ll_download);
        mDownloadLayout.setOnClickListener(this);
        mIvDownload = (ImageView) mView.findViewById(R.id.iv_download);
        mTvDownload = (TextView) mView.findViewById(R.id.tv_download);
        mDeleteLayout = mView.findViewById(R.id.ll_delete);
        mDeleteLayout.setOnClickListener(this);
        mMonthTicketLayout = mView.findViewById(R.id.ll_month_ticket);
        mMonthTicketLayout.setOnClickListener(this);
        mMonthTv = (TextView) mView.findViewById(R.id.month_tv);
        mMonthIv = (ImageView) mView.findViewById(R.id.month_iv);
        mRedBeanLayout = mView.findViewById(R.id.ll_red_bean);
        mRedBeanLayout.setOnClickListener(this);
        mRedBeanTv = (TextView) mView.findViewById(R.id.red_bean_tv);
        mRedBeanIv = (ImageView) mView.findViewById(R.id.red_bean_iv);
        mGiftLayout = mView.findViewById(R.id.ll_gift);
        mGiftLayout.setOnClickListener(this);
        mGiftTv = (TextView) mView.findViewById(R.id.gift_tv);
        mGiftIv = (ImageView) mView.findViewById(R.id.gift_iv);
        mShareLayout = mView.findViewById(R.id.ll_share);
        mShareLayout.setOnClickListener(this);
        return mView;
    }

    /**
     * Runs after loadData stores a successful response, and re-applies the enabled look of each
     * action from the server flags, overriding the all-enabled defaults set in initBook.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_BOOKS:
                if (mTicketInfo != null) {
                    setMonthTicketStatus(mTicketInfo.monthTicketEnable);
                    setRcmTicketStatus(mTicketInfo.redBeanEnable);
                    setDonateStatus(mTicketInfo.donateEnable);
                    // disableRead 0 gives enable true, so download keeps full alpha and stays
                    // clickable; any nonzero value dims it to 0.3 and disables the layout.
                    setDisableRead(!(mTicketInfo.disableRead != 0));
                }
                break;
        }
        // Returning false tells the Handler the message was not consumed, so its own handleMessage
        // is still invoked.
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Both book-detail views lead to the same action; ids without a case, such as the toggles,
        // which have their own listeners, do nothing here.
        switch (view.getId()) {
            case R.id.iv_book_detail:
            case R.id.tv_book_detail:
                onBookDetailClick();
                break;
            case R.id.ll_download:
                onDownloadClick();
                break;
            case R.id.ll_delete:
                onDeleteClick();
                break;
            case R.id.ll_month_ticket:
                onMonthTicketClick();
                break;
            case R.id.ll_red_bean:
                onRedBeanClick();
                break;
            case R.id.ll_gift:
                onDonateClick();
                break;
            case R.id.ll_share:
                onShareClick();
                break;
        }
    }

    /**
     * Nothing is shown when the shelf item has no book. The window is dimmed and made transparent
     * before show, and initBook runs after show to fill the views and start the ticket request.
     */
    public void showDialog() {
        if (mBookItem == null) {
            return;
        }
        Window window = getBuilder().getDialog().getWindow();
        QDDialogUtil.setDimAmount(window);
        setTransparent(true);
        show();
        initBook();
        BookShelfStatistic.statisticMiniCardExposure(mBookItem.QDBookId);
    }

    private void initBook() {
        // Clearing the drawable first keeps a previous cover from staying visible while Glide
        // loads the new one, with defaultcover as both placeholder and error image.
        mBookImg.setImageDrawable(null);
        GlideLoaderUtil.load(mBookImg, BookApi.getCoverImageUrl(mBookItem.QDBookId), R.drawable.defaultcover, R.drawable.defaultcover);
        mBookName.setText(mBookItem.BookName);
        mAuthorName.setText(mBookItem.Author);
        // Every action starts enabled, except that month ticket is dimmed for publications, until
        // handleMessage applies server data; if the request fails these defaults remain.
        setMonthTicketStatus(true);
        setRcmTicketStatus(true);
        setDonateStatus(true);
        setDisableRead(true);
        // IsTop equal to 1 is shown as toggle on, and the label then offers the opposite action.
        if (mBookItem.IsTop == 1) {
            mShowTop1.setToggleOn();
            mShowTopTv.setText(mContext.getString(R.string.quxiao_zhiding));
        } else {
            mShowTop1.setToggleOff();
            mShowTopTv.setText(mContext.getString(R.string.zhiding));
        }
        if (mBookItem.AutoBuyNextChapter) {
            mAutoSub1.setToggleOn();
        } else {
            mAutoSub1.setToggleOff();
        }
        // For wholesale books auto-subscribe is forced off and dimmed at 0.3, and only a click
        // listener with an explanatory toast is attached, so mAutoChanged1 is never installed for
        // them.
        if (isWholeSale(mBookItem)) {
            mAutoSub1.setToggleOff();
            mAutoSub1.setAlpha(0.3f);
            mAutoSub1Text.setAlpha(0.3f);
            mAutoSub1.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    QDToast.showAtCenter(mContext, R.string.wholesale_book_auto_subscribe_disable, Toast.LENGTH_SHORT);
                }
            });
        } else {
            mAutoSub1.setOnToggleChanged(mAutoChanged1);
        }
        // Both branches start the same ticket request, passing the current login state.
        if (QDUserManager.getInstance().isLogin()) {
            loadData(true);
        } else {
            loadData(false);
        }
    }

    private ToggleButtonView.OnToggleChanged1 mAutoChanged1 = new ToggleButtonView.OnToggleChanged1() {
        @Override
        public void onToggle(boolean on) {
            // An offline book only gets a toast, and no purchase setting is changed.
            if (checkOffline()) {
                return;
            }
            // Without login the user is sent to the login screen and the toggle is reset to off,
            // so the switch never shows a setting that was not saved.
            if (!QDUserManager.getInstance().isLogin()) {
                Navigator.openLogin(mContext, 99);
                mAutoSub1.setToggleOff();
                return;
            }

            // The toggle and toast are updated only when the manager reports success; on failure
            // nothing is shown.
            if (QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId, on)) {
                if (on) {
                    mAutoSub1.setToggleOn();
                    QDToast.showAtCenter(mContext, R.string.chenggongshezhi_yugoumai, Toast.LENGTH_SHORT);
                } else {
                    mAutoSub1.setToggleOff();
                    QDToast.showAtCenter(mContext, R.string.quxiaoshezhi_yugoumai, Toast.LENGTH_SHORT);
                }
                if (mBookItem != null) {
                    // The statistic receives !on, the state before this toggle.
                    BookShelfStatistic.statisticMiniCardAutoSubscribeClick(mBookItem.QDBookId, !on);
                }
            }
        }
    };

    /**
     * The new toggle state is ignored: showTop decides from mBookItem.IsTop and sets the toggle
     * itself, and the statistic again receives the previous state.
     */
    private ToggleButtonView.OnToggleChanged1 mShowTopChanged1 = new ToggleButtonView.OnToggleChanged1() {
        @Override
        public void onToggle(boolean on) {
            showTop();
            if (mBookItem != null) {
                BookShelfStatistic.statisticMiniCardTopClick(mBookItem.QDBookId, !on);
            }
        }
    };

    /**
     * Flips the pin state through QDBookManager, passing 2 when IsTop is 1 and 1 otherwise, and
     * changes the toggle and label only on success.
     */
    private void showTop() {
        if (mBookItem == null) {
            return;
        }
        boolean isSuccess = false;
        if (mBookItem.IsTop == 1) {
            isSuccess = QDBookManager.getInstance().UpdateBookIsTop(mBookItem.BookId, 2, mBookItem.Type);
            if (isSuccess) {
                mShowTop1.setToggleOff();
                Log.d("tag", "quxiaozhiding");
                mShowTopTv.setText(mContext.getString(R.string.zhiding));
            }
        } else {
            isSuccess = QDBookManager.getInstance().UpdateBookIsTop(mBookItem.BookId, 1, mBookItem.Type);
            if (isSuccess) {
                mShowTop1.setToggleOn();
                Log.d("tag", "zhiding");
                mShowTopTv.setText(mContext.getString(R.string.quxiao_zhiding));
            } else {
                QDToast.showAtCenter(mContext, mContext.getString(R.string.maxcount_showtop), Toast.LENGTH_SHORT);
                mShowTop1.setToggleOff();
                mShowTopTv.setText(mContext.getString(R.string.zhiding));
            }
        }
        // After either successful change the caller moves the entry and the shelf is synced; a
        // failure does neither.
        if (isSuccess) {
            if (mBookShelfOperateListener != null) {
                mBookShelfOperateListener.moveTop();
            }
            QDBookShelfSyncManager.getInstance().SyncBookShelf(null);
        }
    }

    /**
     * Fetches ticket availability for this book on a pool thread; with QDBookId 12345 the path is
     * /api/v1/minicard/getTicketInfo?bookId=12345 appended to the API host.
     */
    private void loadData(final boolean isLogin) {
        if (mBookItem == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QDHttpClient qdHttpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
                String url = Host.getApiHost() + String.format("/api/v1/minicard/getTicketInfo?bookId=%1$s", mBookItem.QDBookId);
                QDHttpResp response = qdHttpClient.get(url);
                // mTicketInfo is only replaced on HTTP 200 with server code 0; any other result
                // leaves it unchanged and sends no message.
                if (response != null && response.getCode() == 200) {
                    ServerResponse<TicketInfo> serverResponse = (ServerResponse<TicketInfo>) GsonWrap.buildGson().fromJson(response.getData(), new TypeToken<ServerResponse<TicketInfo>>() {
                    }.getType());
                    if (serverResponse.code == 0) {
                        mTicketInfo = serverResponse.data;
                        Message message = new Message();
                        message.what = MSG_REFRESH_BOOKS;
                        // The view updates are not done here on the pool thread but handed to the
                        // handler, which calls handleMessage.
                        mReferenceHandler.sendMessage(message);
                    }
                }
            }
        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    public void setBookShelfOperateListener(BookShelfOperateListener bookShelfOperateListener) {
        mBookShelfOperateListener = bookShelfOperateListener;
    }

    /**
     * The dialog closes whether the book is offline (toast only) or the download path was started.
     */
    private void onDownloadClick() {
        BookShelfStatistic.statisticMiniCardDownloadClick(mBookItem.QDBookId);
        if (mBookItem.isOffline()) {
            QDToast.showAtCenter(mContext, mContext.getString(R.string.book_offline_toast), Toast.LENGTH_SHORT);
        } else {
            download();
        }
        dismiss();
    }

    private void download() {
        // Without a network the error message for code -10004 is shown and no download dialog
        // opens.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            QDToast.showAtCenter(mContext, ErrorCode.getResultMessage(-10004), Toast.LENGTH_SHORT);
            return;
        }
        openDownloadDialog();
    }

    private void openDownloadDialog() {
        // The download dialog opens only if the resolved Activity is a BaseActivity; any other
        // host does nothing.
        Activity activity = ReactUtils.getActivity(mContext);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openDownload(mBookItem.QDBookId, null, "J");
        }
    }

    /**
     * Shows a confirmation dialog naming the book and closes this card at once; the confirmation's
     * listener still reaches this object's fields after dismiss.
     */
    private void onDeleteClick() {
        BookShelfStatistic.statisticMiniCardDeleteClick(mBookItem.QDBookId);
        ActionDialog dialog = new ActionDialog(mContext);
        dialog.setNegativeText(mContext.getString(R.string.quxiao_text));
        dialog.setPositiveText(mContext.getString(R.string.delete));
        String bookName = mBookItem == null ? "" : mBookItem.BookName;
        String msg = String.format(mContext.getString(R.string.delete_book_readx), bookName);
        dialog.setTipsText(msg);
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // BUTTON1 starts the deletion, while BUTTON2 only asks the caller to refresh its
                // data.
                if (which == DialogInterface.BUTTON1) {
                    deleteBooks();
                }
                if (which == DialogInterface.BUTTON2) {
                    if (mBookShelfOperateListener != null) {
                        mBookShelfOperateListener.refreshData();
                    }
                }
            }
        });
        dialog.show();
        dismiss();
    }

    /**
     * Gathers the shelf ids for DeleteBook and the QD ids for cache cleanup into two parallel
     * lists, one pair per book, for either a single book or every book of a group.
     */
    private void deleteBooks() {
        final ArrayList<Long> bookIdLists = new ArrayList<>();
        final ArrayList<Long> qdBookIdLists = new ArrayList<>();
        BookShelfItem shelfItem = mBookShelfItem;
        if (shelfItem.isSingleBook()) {
            BookItem item = shelfItem.getBookItem();
            bookIdLists.add(shelfItem.getBookItem().BookId);
            qdBookIdLists.add(item.QDBookId);
        } else {
            for (int j = 0; j < shelfItem.getBookItems().size(); j++) {
                BookItem item = shelfItem.getBookItems().get(j);
                bookIdLists.add(item.BookId);
                qdBookIdLists.add(item.QDBookId);
            }
        }

        deleteBook(bookIdLists, qdBookIdLists, new DeleteCallback() {
            @Override
            public void onDelete(final boolean success) {
                // The callback arrives on the pool thread, so it stops if the activity is gone and
                // otherwise moves UI work onto the activity's UI thread.
                if (ActivityUtil.checkActivityDestroyed(mContext)) {
                    return;
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success reports the deleted item, shows a toast and then refreshes
                        // through refreshUI; failure only shows a toast.
                        if (success) {
                            if (mBookShelfItem != null && mBookShelfOperateListener != null) {
                                mBookShelfOperateListener.delete(mBookShelfItem);
                            }
                            HXToast.showShortToast(R.string.delete_success);
                            refreshUI();
                        } else {
                            HXToast.showShortToast(R.string.delete_fail);
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes on a pool thread; the page cache and chapter manager of each book are cleared only
     * when the database delete succeeded, and the callback runs on that same worker thread with
     * the result.
     */
    private void deleteBook(final ArrayList<Long> bookIdList, final ArrayList<Long> qdBookIdList, final DeleteCallback callback) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                boolean success = QDBookManager.getInstance().DeleteBook(bookIdList);
                if (success) {
                    for (int i = 0; i < qdBookIdList.size(); i++) {
                        QDRichPageCache.getInstance().clearPageCache(qdBookIdList.get(i), QDRichPageType.PAGE_TYPE_ALL);
                        QDChapterManager.removeInstance(qdBookIdList.get(i));
                    }
                }

                if (callback != null) {
                    callback.onDelete(success);
                }
            }
        });
    }

    /**
     * Asks the caller to reload; with no listener set this does nothing.
     */
    private void refreshUI() {
        if (mBookShelfOperateListener != null) {
            mBookShelfOperateListener.refreshData();
        }
    }

    /**
     * Reports the result of deleteBook; onDelete is called on a pool thread, not the UI thread.
     */
    public interface DeleteCallback {
        void onDelete(boolean success);
    }

    /**
     * An offline book gets a toast and the card closes; otherwise the share sheet opens while the
     * card stays visible.
     */
    private void onShareClick() {
        BookShelfStatistic.statisticMiniCardShareClick(mBookItem.QDBookId);
        if (mBookItem.isOffline()) {
            QDToast.showAtCenter(mContext, R.string.book_offline_toast, Toast.LENGTH_SHORT);
            dismiss();
            return;
        }
        share();
    }

    private void share() {
        // Sharing is skipped if no Activity can be resolved from the context.
        Activity activity = ReactUtils.getActivity(mContext);
        if (activity != null) {
            ShareTo.shareBook(activity, mBookItem.QDBookId, mBookItem.Type);
        }
    }

    /**
     * Marks the bookshelf as the source before opening the detail page, then closes the card and
     * records the click.
     */
    private void onBookDetailClick() {
        AddBookSourceFrom.getInstance().setAddbooksource(mContext.getString(R.string.title_bookshelf));
        Navigator.openBookDetail(mContext, mBookItem.QDBookId);
        dismiss();
        BookShelfStatistic.statisticMiniCardDetailClick(mBookItem.QDBookId);
    }

    /**
     * Checks run in order: publications are refused first, then a server-disabled month ticket,
     * then an offline book; each refusal shows a toast and keeps the card open.
     */
    private void onMonthTicketClick() {
        BookShelfStatistic.statisticMiniCardMonthTicketClick(mBookItem.QDBookId);
        if (isPublish(mBookItem)) {
            QDToast.showAtCenter(mContext, R.string.publish_book_month_disable, Toast.LENGTH_SHORT);
            return;
        }

        // A null mTicketInfo, meaning the request has not succeeded yet, does not block the vote.
        if (mTicketInfo != null && !mTicketInfo.monthTicketEnable) {
            QDToast.showAtCenter(mContext, R.string.month_disable, Toast.LENGTH_SHORT);
            return;
        }

        if (checkOffline()) {
            return;
        }

        Activity activity = ReactUtils.getActivity(mContext);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openVote("yp", mBookItem.QDBookId, mBookItem.BookName, "A", mBookItem.Type);
        }
        // The card closes after the vote attempt even when the host is not a BaseActivity.
        dismiss();
    }

    /**
     * Same gating as red bean, but the gift dialog opens on top of this card without dismissing
     * it.
     */
    private void onDonateClick() {
        BookShelfStatistic.statisticMiniCardGiftClick(mBookItem.QDBookId);
        if (mTicketInfo != null && !mTicketInfo.donateEnable) {
            QDToast.showAtCenter(mContext, R.string.gift_disable, Toast.LENGTH_SHORT);
            return;
        }

        if (checkOffline()) {
            return;
        }

        DonateDialog dialog = new DonateDialog(mContext, mBookItem.QDBookId);
        dialog.showDialog();
    }

    /**
     * Refuses when the server disabled red beans or the book is offline; otherwise opens the
     * red-bean dialog and closes this card.
     */
    private void onRedBeanClick() {
        BookShelfStatistic.statisticMiniCardRedBeanClick(mBookItem.QDBookId);
        if (mTicketInfo != null && !mTicketInfo.redBeanEnable) {
            QDToast.showAtCenter(mContext, R.string.red_bean_disable, Toast.LENGTH_SHORT);
            return;
        }

        if (checkOffline()) {
            return;
        }

        RedBeanDialog dialog = new RedBeanDialog(mContext, mBookItem.QDBookId);
        dialog.showDialog();
        dismiss();
    }

    /**
     * A request to enable is overridden for publications, so a published book's month ticket stays
     * dimmed even when the server allows it.
     */
    private void setMonthTicketStatus(boolean enable) {
        if (mBookItem != null && enable) {
            enable = !isPublish(mBookItem);
        }
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        // Enabled in night mode gives icon 0.5 and text 1, enabled by day gives 1 and 1, and
        // disabled gives 0.3 to both regardless of mode.
        mMonthIv.setAlpha(enable ? (isNight ? 0.5f : 1) : 0.3f);
        mMonthTv.setAlpha(enable ? 1 : 0.3f);
    }

    private void setRcmTicketStatus(boolean enable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mRedBeanIv.setAlpha(enable ? (isNight ? 0.5f : 1) : 0.3f);
        mRedBeanTv.setAlpha(enable ? 1 : 0.3f);
    }

    private void setDonateStatus(boolean enable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mGiftIv.setAlpha(enable ? (isNight ? 0.5f : 1) : 0.3f);
        mGiftTv.setAlpha(enable ? 1 : 0.3f);
    }

    /**
     * Besides the alpha rule shared with the other status setters, this one also enables or
     * disables the download layout so clicks follow the look.
     */
    private void setDisableRead(boolean enable) {
        boolean isNight = QDReaderUserSetting.getInstance().getSettingIsNight() == 1;
        mIvDownload.setAlpha(enable ? (isNight ? 0.5f : 1) : 0.3f);
        mTvDownload.setAlpha(enable ? 1 : 0.3f);
        mDownloadLayout.setEnabled(enable);
    }

    /**
     * Asks QDBookManager by QDBookId; initBook uses the answer to decide which auto-subscribe
     * listener to attach.
     */
    private boolean isWholeSale(BookItem bookItem) {
        return QDBookManager.getInstance().isWholeSaleBookByQDBookId(bookItem.QDBookId);
    }

    private boolean isPublish(BookItem bookItem) {
        return bookItem.isPublication();
    }

    /**
     * Shows the offline toast as a side effect when returning true, so callers only need to
     * return.
     */
    private boolean checkOffline() {
        if (mBookItem != null && mBookItem.isOffline()) {
            QDToast.showAtCenter(mContext, R.string.book_offline_toast, Toast.LENGTH_SHORT);
            return true;
        }

        return false;
    }

    /**
     * Implemented by the shelf screen that owns the dialog; calls come from the UI thread,
     * including delete, which deleteBooks posts through runOnUiThread.
     */
    public interface BookShelfOperateListener {
        void refreshData();

        void onDownload();

        void moveTop();

        void delete(BookShelfItem shelfItem);
    }
}
