/*
 * Shows a per-book action dialog for one bookshelf entry, with its cover, name, author, pin and
 * auto-buy toggles, and buttons for detail, download, delete, month ticket, red bean, gift and
 * hongbao. showDialog fills the widgets from the local BookItem with default button states, then
 * fetches ticket info on a thread pool. That response is stored in mTicketInfo, and a
 * MSG_REFRESH_BOOKS message makes handleMessage dim or restore the buttons. Click handlers check
 * mTicketInfo, teenager mode and offline state before navigating or opening other dialogs.
 * Deletion runs off the UI thread and reports back through DeleteCallback, and the dialog listens
 * on the event bus only while it is shown.
 */
package com.daltetix.pages.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.BookShelfItem;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.AddBookSourceFrom;
import com.jaltelio.QDReader.component.report.BookShelfStatistic;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.report2.IntelligenceProvider;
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
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.bridge.plugins.BookShelfPlugin;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.event.BookShelfEvent;
import com.daltetix.event.QDRNEvent;
import com.daltetix.gsonobject.TicketInfo;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.share.ShareTo;
import com.daltetix.util.Navigator;
import com.rentevia.plugin.AbstractBookShelfPlugin;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;
import com.ixlefen.library.widgets.HxCheckButtonView;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;
import com.ixlefen.library.widgets.util.ActivityUtil;
import com.ixlefen.reactnative.bridge.utils.ReactUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own Handler.Callback, so background results reach handleMessage through
 * mReferenceHandler, and as the click listener for every action row in the layout.
 */
public class BookShelfEditDialog extends QDBaseDialog implements Handler.Callback, View.OnClickListener{

    private View mDownloadLayout;
    private View mDeleteLayout;
    private View mMonthTicketLayout;
    private View mRedBeanLayout;
    private View mGiftLayout;
    private View mHongbaoLayout;
    private HxSvgImageView mBookDetailIv;
    private TextView mBookDetailTv;
    /**
     * Optional host callback; every call site checks it for null, so the dialog still works
     * without one.
     */
    private BookShelfOperateListener mBookShelfOperateListener;
    private BookShelfItem mBookShelfItem;
    private BookItem mBookItem;
    private ImageView mBookImg;

    private TextView mBookName;
    private TextView mAuthorName;
    private TextView mShowTopTv;
    private HxCheckButtonView mShowTop1;

    private TextView mAutoSub1Text;
    private HxCheckButtonView mAutoSub1;

    private HxSvgImageView mIvDownload;
    private HxSvgImageView mIvDelete;
    private HxSvgImageView mMonthIv;
    private HxSvgImageView mRedBeanIv;
    private HxSvgImageView mGiftIv;
    private HxSvgImageView mIvHongBao;

    private TextView mTvDownload;
    private TextView mMonthTv;
    private TextView mRedBeanTv;
    private TextView mGiftTv;
    private TextView mTvHongBao;

    /**
     * Wraps this dialog as the callback; loadData sends MSG_REFRESH_BOOKS through it after storing
     * a successful ticket response.
     */
    private WeakReferenceHandler mReferenceHandler;
    public static final int MSG_REFRESH_BOOKS = 1;
    /**
     * Stays null until a ticket request succeeds. The click checks treat null as "not yet known"
     * and let the action through, so early taps are not blocked.
     */
    private TicketInfo mTicketInfo;
    /**
     * Cast to Activity in deleteBooks, so callers that delete must pass an Activity context.
     */
    private Context mContext;

    /**
     * The source argument is accepted but not stored. mBookItem is taken from the shelf item here
     * and is the book that every later check and request uses.
     */
    public BookShelfEditDialog(Context context, BookShelfItem book, String source) {
        super(context);
        mContext = context;
        mBookShelfItem = book;
        this.mBookItem = book.getBookItem();
        mReferenceHandler = new WeakReferenceHandler(this);
    }

    @Override
    public void show() {
        // Registration follows each show, so every show must be matched by dismiss or release to
        // leave the bus.
        super.show();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Leaves the bus without closing the dialog, for a host that tears down without going through
     * dismiss.
     */
    public void release() {
        BusProvider.getInstance().unregister(this);
    }

    @Subscribe
    public void handleEvent(QDRNEvent event) {
        // Only event id 201 whose first parameter is the int 0 is passed on, as BookShelfEvent(1).
        // The cast to int throws if that parameter is not an Integer.
        if (event.getEventId() == 201) {
            if (event.getParams() != null) {
                Object params[] = event.getParams();
                int type = (int) params[0];
                if (type == 0) {
                    BusProvider.getInstance().post(new BookShelfEvent(1));
                }
            }
        }
    }

    @Override
    protected View getView() {

        // Builds the view tree each time it is called and stores it in mView. All widget fields
        // below are looked up from that tree, so they are set only after this runs.
        mView = mInflater.inflate(R.layout.dialog_bookshelf_edit, null);
        mBookImg = (ImageView) mView.findViewById(R.id.iv_BookImg);
        mBookName = (TextView) mView.findViewById(R.id.tv_BookName);
        mAuthorName = (TextView) mView.findViewById(R.id.tv_AuthorName);
        mBookDetailTv = (TextView) mView.findViewById(R.id.tv_book_detail);
        mBookDetailIv = (HxSvgImageView) mView.findViewById(R.id.iv_book_detail);

        mBookDetailTv.setOnClickListener(this  );
        mBookDetailIv.setOnClickListener(this);

        mShowTopTv = (TextView) mView.findViewById(R.id.tv_show_top);
        mShowTop1 = (HxCheckButtonView) mView.findViewById(R.id.tb_ShowTop1);
        // The pin toggle listener is attached here, while the auto-buy listener is attached later
        // in initBook because it depends on whether the book is wholesale.
        mShowTop1.setOnToggleChanged(mShowTopChanged1);

        mAutoSub1 = (HxCheckButtonView) mView.findViewById(R.id.tb_AutoSub1);
        mAutoSub1Text = (TextView) mView.findViewById(R.id.tv_auto_subscribe);

        mDownloadLayout = mView.findViewById(R.id.ll_download);
        mDownloadLayout.setOnClickListener(this);
        mIvDownload = (HxSvgImageView) mView.findViewById(R.id.iv_download);
        mIvDelete = (HxSvgImageView) mView.findViewById(R.id.iv_delete);
        mTvDownload = (TextView) mView.findViewById(R.id.tv_download);


        mDeleteLayout = mView.findViewById(R.id.ll_delete);
        mDeleteLayout.setOnClickListener(this);

        mMonthTicketLayout = mView.findViewById(R.id.ll_month_ticket);
        mMonthTicketLayout.setOnClickListener(this);
        mMonthTv = (TextView) mView.findViewById(R.id.month_tv);
        mMonthIv = (HxSvgImageView) mView.findViewById(R.id.month_iv);

        mRedBeanLayout = mView.findViewById(R.id.ll_red_bean);
        mRedBeanLayout.setOnClickListener(this);
        mRedBeanTv = (TextView) mView.findViewById(R.id.red_bean_tv);
        mRedBeanIv = (HxSvgImageView) mView.findViewById(R.id.red_bean_iv);

        mGiftLayout = mView.findViewById(R.id.ll_gift);
        mGiftLayout.setOnClickListener(this);
        mGiftTv = (TextView) mView.findViewById(R.id.gift_tv);
        mGiftIv = (HxSvgImageView) mView.findViewById(R.id.gift_iv);

        mIvHongBao = (HxSvgImageView) mView.findViewById(R.id.iv_hongbao);
        mTvHongBao = (TextView) mView.findViewById(R.id.tv_hongbao);
        mHongbaoLayout = mView.findViewById(R.id.ll_hongbao);
        mHongbaoLayout.setOnClickListener(this);

        //适配夜间日间模式
        String primary1 = ThemeManager.getInstance()
                .getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1;
        mIvDownload.setSingleColor(primary1);
        // Color.parseColor throws IllegalArgumentException unless primary1 is a color string it
        // accepts, such as "#RRGGBB".
        mBookDetailTv.setTextColor(Color.parseColor(primary1));

        String[] LinerPrimary1 = ThemeManager.getInstance()
                .getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear1;
        // A gradient needs two stops, so a theme with fewer than two linear colors leaves these
        // icons at their layout colors.
        if (LinerPrimary1 != null && LinerPrimary1.length > 1) {
            mIvDelete.setGradientColor(LinerPrimary1[0],LinerPrimary1[1]);
            mMonthIv.setGradientColor(LinerPrimary1[0],LinerPrimary1[1]);
            mRedBeanIv.setGradientColor(LinerPrimary1[0],LinerPrimary1[1]);
            mGiftIv.setGradientColor(LinerPrimary1[0],LinerPrimary1[1]);
            mIvHongBao.setGradientColor(LinerPrimary1[0],LinerPrimary1[1]);
        }
        mShowTop1.setThemeColor(null,primary1);
        mAutoSub1.setThemeColor(null,primary1);
        mBookDetailIv.setSingleColor(primary1);
        return mView;
    }

    /**
     * Turns the stored ticket flags into button alpha, where 1 is active and 0.3 is dimmed. It
     * returns false, which under the Handler.Callback contract reports the message as not fully
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_BOOKS:
                if (mTicketInfo != null) {
                    setMonthTicketStatus(mTicketInfo.monthTicketEnable == 1);
                    setRcmTicketStatus(mTicketInfo.redBeanEnable == 1);
                    setDonateStatus(getDonateStatus());
                    setHongBaoStatus(mTicketInfo.hongBaoEnable == 1  && !TeenagerManager.getInstance().isOpenTeenagerMode());
                    // Example: disableRead 0 and disableReadForYouth 1 with teenager mode on give
                    // youthDisable true, so setDisableRead(false) dims download to 0.3 even though
                    // the book is readable.
                    boolean youthDisable = mTicketInfo.disableReadForYouth == 1 && TeenagerManager.getInstance().isOpenTeenagerMode();
                    setDisableRead(mTicketInfo.disableRead == 0 && !youthDisable);

                }
                break;
        }
        return false;
    }

    /**
     * Auto-buy toggle handler, attached only for books that are not wholesale. It runs the offline
     * and login gates, then writes the flag locally and shows a toast for the new state.
     */
    private HxCheckButtonView.OnToggleChanged mAutoChanged1 = new HxCheckButtonView.OnToggleChanged() {
        @Override
        public void onToggle(boolean on) {
            if (checkOffline()) {
                return;
            }
            if (!QDUserManager.getInstance().isLogin()) {
                // Login is opened with request code 99, and the toggle is forced back off, because
                // the change was not saved.
                Navigator.openLogin(mContext, 99);
                mAutoSub1.setToggleOff();
                return;
            }
            // When the book is not yet in the local store it is added first, so the auto-buy
            // update below has a stored record for this QDBookId.
            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookItem.QDBookId);
            if (bookItem == null) {
                QDBookManager.getInstance().AddBook(mBookItem, false, null);
            }

            // The toggle and toast follow the stored result rather than the tap. If the update
            // returns false the method returns early, and no statistic is sent.
            if (QDBookManager.getInstance().updateBookAutoBugNextChapter(mBookItem.QDBookId,
                    on)) {
                if (on) {
                    mAutoSub1.setToggleOn();
                    QDToast.showAtCenter(mContext, R.string.chenggongshezhi_yugoumai, Toast.LENGTH_SHORT);
                } else {
                    mAutoSub1.setToggleOff();
                    QDToast.showAtCenter(mContext, R.string.quxiaoshezhi_yugoumai, Toast.LENGTH_SHORT);
                }
            } else {
                return;
            }
            if (mBookItem != null) {
                BookShelfStatistic.statisticMiniCardAutoSubscribeClick(mBookItem.QDBookId, !on);
            }
        }
    };

    /**
     * Both the detail text and the detail icon lead to the same handler. Every other id maps to
     * exactly one row handler, and unknown ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_book_detail:  //书籍详情
                onBookDetailClick();
                break;
            case R.id.iv_book_detail:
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
            case R.id.ll_hongbao:
                onHongBaoClick();
                break;
            default:
                break;
        }
    }

    /**
     * The requested state in on is not used to pick the action. showTop reads mBookItem.IsTop
     * instead, and the statistic receives !on.
     */
    private HxCheckButtonView.OnToggleChanged mShowTopChanged1 = new HxCheckButtonView.OnToggleChanged() {
        @Override
        public void onToggle(boolean on) {
            showTop();
            if (mBookItem != null) {
                BookShelfStatistic.statisticMiniCardTopClick(mBookItem.QDBookId, !on);
            }
        }
    };

    /**
     * Does nothing when the shelf item had no BookItem. initBook runs after show(), filling the
     * widgets that getView looks up.
     */
    public void showDialog() {
        if (mBookItem == null) {
            return;
        }
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        setTransparent(true);
        show();
        initBook();

        BookShelfStatistic.statisticMiniCardExposure(mBookItem.QDBookId);
    }

    /**
     * Refreshes only AutoBuyNextChapter from the stored copy of the book, because the shelf item's
     * copy can be stale. All other fields shown come from mBookItem as passed in.
     */
    private void initBook() {
        BookItem tempBookItem = QDBookManager.getInstance().getBookByQDBookId(mBookItem.QDBookId);
        if (tempBookItem != null) {
            mBookItem.AutoBuyNextChapter = tempBookItem.AutoBuyNextChapter;
        }

        mBookImg.setImageDrawable(null);
        GlideLoaderUtil.load(mBookImg, BookApi.getCoverImageUrl(mBookItem.QDBookId), R.drawable.defaultcover, R.drawable.defaultcover);
        mBookName.setText(mBookItem.BookName);
        mAuthorName.setText(mBookItem.Author);
        // These are defaults until ticket info arrives: month and red bean active, download
        // active, hongbao dimmed. Gift follows getDonateStatus, which is false while mTicketInfo
        // is null.
        setMonthTicketStatus(true);
        setRcmTicketStatus(true);
        setDonateStatus(getDonateStatus());
        setDisableRead(true);
        setHongBaoStatus(false);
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
        // Wholesale books keep auto-buy off and dimmed, and a tap only shows a toast.
        // mAutoChanged1 is attached only in the else branch.
        if (isWholeSale(mBookItem)) {
            mAutoSub1.setToggleOff();
            mAutoSub1.setAlpha(0.3f);
            mAutoSub1Text.setAlpha(0.3f);
            mAutoSub1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QDToast.showAtCenter(mContext, R.string.wholesale_book_auto_subscribe_disable, Toast.LENGTH_SHORT);
                }
            });
        } else {
            mAutoSub1.setOnToggleChanged(mAutoChanged1);
        }
        // Both branches request ticket info; login state is passed along but the request itself is
        // the same.
        if (QDUserManager.getInstance().isLogin()) {
            loadData(true);
        } else {
            loadData(false);
        }

    }

    /**
     * Flips the pin state through the bookshelf plugin. Each callback sets the toggle, label and
     * IsTop explicitly, so the UI matches the last reported outcome whatever the toggle showed
     * before.
     */
    private void showTop() {
        if (mBookItem == null) {
            return;
        }
        if (mBookItem.IsTop == 1) {
            BookShelfPlugin.moveTop(mBookItem.QDBookId, false, new AbstractBookShelfPlugin.BookSelfCallback() {
                @Override
                public void onSuccess() {
                    mShowTop1.setToggleOff();
                    Log.d("tag", "quxiaozhiding");
                    mShowTopTv.setText(mContext.getString(R.string.zhiding));
                    mBookItem.IsTop = 0;
                    if (mBookShelfOperateListener != null) {
                        mBookShelfOperateListener.moveTop();
                    }
                }

                @Override
                public void onFailed() {
                    // A failed unpin restores the pinned state: toggle on, unpin label, IsTop 1.
                    mShowTop1.setToggleOn();
                    mShowTopTv.setText(mContext.getString(R.string.quxiao_zhiding));
                    mBookItem.IsTop = 1;
                }
            });
        } else {

            BookShelfPlugin.moveTop(mBookItem.QDBookId, true, new AbstractBookShelfPlugin.BookSelfCallback() {
                @Override
                public void onSuccess() {
                    mShowTop1.setToggleOn();
                    Log.d("tag", "zhiding");
                    mShowTopTv.setText(mContext.getString(R.string.quxiao_zhiding));
                    mBookItem.IsTop = 1;
                    if (mBookShelfOperateListener != null) {
                        mBookShelfOperateListener.moveTop();
                    }
                }

                // A failed pin restores the unpinned state.
                @Override
                public void onFailed() {
                    mShowTop1.setToggleOff();
                    mShowTopTv.setText(mContext.getString(R.string.zhiding));
                    mBookItem.IsTop = 0;
                }
            });

        }
    }

    /**
     * Fetches ticket info on pool 0 and hands the result to handleMessage through the handler
     * instead of touching views from the worker thread. A non-200 response or a null response
     * leaves mTicketInfo unchanged.
     */
    private void loadData(final boolean isLogin) {

        if (mBookItem == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                QDHttpClient httpClient = new QDHttpClient.Builder().setLazyLoad(false).build();
                //获取门票信息
                String fullUrl = Host.getApiHost() + String.format("/api/v2/minicard/getTicketInfo?bookId=%1$s", mBookItem.QDBookId);
                QDHttpResp httpResp = httpClient.get(fullUrl);
                if (httpResp != null && httpResp.getCode() == 200) {
                    // Parses the body into the ServerResponse envelope; only code 0 counts as
                    // success, and its data replaces mTicketInfo.
                    ServerResponse<TicketInfo> ticketInfo = GsonWrap.buildGson().
                            fromJson(httpResp.getData(),
                                    new TypeToken<ServerResponse<TicketInfo>>() {
                                    }.getType());

                    if (ticketInfo.code == 0) {
                        mTicketInfo = ticketInfo.data;
                        // A fresh Message with what set to MSG_REFRESH_BOOKS is enough, because
                        // handleMessage reads the data from mTicketInfo rather than from the
                        // message.
                        Message message = new Message();
                        message.what = MSG_REFRESH_BOOKS;
                        mReferenceHandler.sendMessage(message);
                    }
                }
            }
        };
        ThreadPool.getInstance(0).submit(runnable);
    }

    public void setBookShelfOperateListener(BookShelfOperateListener listener) {
        mBookShelfOperateListener = listener;
    }

    /**
     * The statistic is sent before the offline check, and the dialog closes in both branches,
     * including after download() has shown a refusal toast.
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

    /**
     * Gates run in order: network first, then the server disableRead flag, then the youth flag
     * combined with teenager mode. With mTicketInfo still null, only the network check can block.
     */
    private void download() {
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            QDToast.showAtCenter(mContext, ErrorCode.getResultMessage(-10004), Toast.LENGTH_SHORT);
            return;
        }
        if (mTicketInfo != null && mTicketInfo.disableRead == 1) {
            QDToast.showAtCenter(mContext, R.string.download_disable, Toast.LENGTH_SHORT);
            return;
        }

        if (mTicketInfo != null && mTicketInfo.disableReadForYouth == 1 && TeenagerManager.getInstance().isOpenTeenagerMode()) {
            QDToast.showAtCenter(mContext, R.string.download_disable_youth, Toast.LENGTH_SHORT);
            return;
        }
        openDownloadDialog();
    }

    /**
     * Opens the download UI only when the context resolves to a BaseActivity; any other activity
     * makes this a silent no-op.
     */
    private void openDownloadDialog() {
        Activity activity = ReactUtils.getActivity(mContext);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openDownload(mBookItem.QDBookId, null, "J");
        }
    }

    /**
     * The server flag is checked before teenager mode, so a disabled hongbao shows its own toast
     * even for teenager users. Unlike most row handlers, it does not dismiss the dialog.
     */
    private void onHongBaoClick() {
        TogetherStatistic.staticMiniRedPacketSquareClick(mBookItem.QDBookId);
        if (mTicketInfo != null && mTicketInfo.hongBaoEnable == 0) {
            QDToast.showAtCenter(mContext, R.string.hongbao_disable, Toast.LENGTH_SHORT);
            return;
        }

        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            QDToast.showAtCenter(mContext, R.string.teenager_reading_hongbao, Toast.LENGTH_SHORT);
            return;
        }
        String intelligenceKey = IntelligenceProvider.getInstance().getRecommendStr(mBookItem.QDBookId);
        // If encoding throws, encodeName keeps the raw book name and encodekey stays empty, so the
        // URL is still built.
        String encodekey = "";
        String encodeName = mBookItem.BookName;
        try {
            encodeName = URLEncoder.encode(String.valueOf(mBookItem.BookName), "UTF-8");
            encodekey = URLEncoder.encode(intelligenceKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // All three values go into the query string, so a name such as "A&B" must be encoded to
        // "A%26B" to avoid splitting the parameter.
        String url = String.format("/modal/redpacket/readingSheet?bookId=%s&bookName=%s&intelliRecomInfoStr=%s", mBookItem.QDBookId, encodeName, encodekey);
        Navigator.to(mContext, url);
    }

    /**
     * Sends the statistic, shows a confirmation dialog and dismisses this dialog right away. The
     * confirmation's listener still calls deleteBooks and the listener through this instance
     * afterwards.
     */
    public void onDeleteClick() {
        BookShelfStatistic.statisticMiniCardDeleteClick(mBookItem.QDBookId);

        ActionDialog dialog = new ActionDialog(mContext);
        dialog.setNegativeText(mContext.getString(R.string.quxiao_text));
        dialog.setPositiveText(mContext.getString(R.string.delete));
        String bookName = mBookItem == null? "" : mBookItem.BookName;
        dialog.setTipsText(String.format(mContext.getString(R.string.delete_book_readx), bookName));
        // Positive deletes; negative only asks the host to refresh. Any other button value does
        // nothing.
        dialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteBooks();
                }
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (mBookShelfOperateListener != null) {
                        mBookShelfOperateListener.refreshData();
                    }
                }
            }

        });
        dialog.show();
        dismiss();
    }

    private void onShareClick() {
        BookShelfStatistic.statisticMiniCardShareClick(mBookItem.QDBookId);
        if (mBookItem.isOffline()) {
            QDToast.showAtCenter(mContext, R.string.book_offline_toast, Toast.LENGTH_SHORT);
            dismiss();
            return;
        }
        share();
    }

    /**
     * Returns true only when ticket info is loaded, donateEnable is non-zero, teenager mode is
     * off, and the book is not a publication with publish donation turned off. Example:
     * donateEnable 1, a publication, and getEnablePublishDonate() 0 give false.
     */
    private boolean getDonateStatus() {
        if (mTicketInfo == null || mBookItem == null) {
            return false;
        }
        if (mTicketInfo.donateEnable == 0) {
            return false;
        }
        if (mBookItem.isPublication() && CommonConfigManager.getInstance().getEnablePublishDonate() == 0) {
            return false;
        }
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            return false;
        }
        return true;
    }

    /**
     * Collects index-aligned lists of BookId and QDBookId, one pair for a single book or one per
     * entry for a group. deleteBook relies on the same index in both lists naming the same book.
     */
    private void deleteBooks() {

        final ArrayList<Long> bookIds = new ArrayList<>();
        final ArrayList<Long> qdBookIds = new ArrayList<>();

        BookShelfItem bookShelfItem = mBookShelfItem;
        if (bookShelfItem.isSingleBook()) {
            BookItem book = bookShelfItem.getBookItem();
            bookIds.add(mBookShelfItem.getBookItem().BookId);
            qdBookIds.add(book.QDBookId);
        } else {
            for (int i = 0; i < bookShelfItem.getBookItems().size(); i++) {
                BookItem book = (BookItem) bookShelfItem.getBookItems().get(i);
                bookIds.add(book.BookId);
                qdBookIds.add(book.QDBookId);
            }
        }



        deleteBook(bookIds,qdBookIds,new DeleteCallback(){

            @Override
            public void onDelete(final boolean result) {
                // The callback can arrive on a worker thread, so the result is marshalled onto the
                // activity's UI thread. Nothing runs if that activity is already destroyed.
                if(ActivityUtil.checkActivityDestroyed(mContext)){
                    return;
                }
                ((Activity)mContext).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        // On success the host receives the whole shelf item and is asked to
                        // refresh; on failure only a toast is shown.
                        if (result) {
                            if(mBookShelfItem != null && mBookShelfOperateListener != null){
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
     * Runs on pool 0. For each index it asks the plugin to delete by BookId, and the callback
     * fires once per plugin result, so a group of three books can report up to three times.
     */
    private void deleteBook(final ArrayList<Long> bookIds, final ArrayList<Long> qdBookIds, final DeleteCallback callback) {
        //在子线程中删除
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < bookIds.size(); i++) {
                    final long bookId = bookIds.get(i);
                    final long qdBookId = qdBookIds.get(i);
                    BookShelfPlugin.deleteBook(bookId, new AbstractBookShelfPlugin.BookSelfCallback() {
                        @Override
                        public void onSuccess() {
                            // The plugin path and the local path below both clear caches by
                            // QDBookId.
                            QDRichPageCache.getInstance().clearPageCache(qdBookId, QDRichPageType.PAGE_TYPE_ALL);
                            QDChapterManager.removeInstance(qdBookId);
                            if (callback != null) {
                                callback.onDelete(true);
                            }
                        }

                        @Override
                        public void onFailed() {
                            if (callback != null) {
                                callback.onDelete(false);
                            }
                        }
                    });
                }

                // After the plugin requests, the books are also removed from the local store by
                // BookId. Only when that returns true are the page caches and chapter managers
                // cleared for each QDBookId.
                if (QDBookManager.getInstance().DeleteBook(bookIds)) {
                    for (int i = 0; i < qdBookIds.size(); i++) {
                        QDRichPageCache.getInstance().clearPageCache(qdBookIds.get(i), QDRichPageType.PAGE_TYPE_ALL);
                        QDChapterManager.removeInstance(qdBookIds.get(i));
                    }

                }
            }
        });
    }

    private void refreshUI(){
        if(mBookShelfOperateListener != null){
            mBookShelfOperateListener.refreshData();
        }
    }

    /**
     * Does nothing when the context does not resolve to an activity.
     */
    private void share() {
        Activity activity = ReactUtils.getActivity(mContext);
        if (activity != null) {
            ShareTo.shareBook(activity, mBookItem.QDBookId, mBookItem.Type);
        }
    }

    /**
     * Records the bookshelf as the add-book source before opening the detail page, so an add made
     * from that page is attributed to the shelf.
     */
    private void onBookDetailClick() {
        AddBookSourceFrom.getInstance().setAddbooksource(mContext.getString(R.string.title_bookshelf));
        Navigator.openBookDetail(mContext, mBookItem.QDBookId);
        dismiss();
        BookShelfStatistic.statisticMiniCardDetailClick(mBookItem.QDBookId);
    }

    /**
     * Publication books are refused first, then the server month-ticket flag, then offline books.
     * The dialog closes only when the vote screen is reached.
     */
    private void onMonthTicketClick() {
        BookShelfStatistic.statisticMiniCardMonthTicketClick(mBookItem.QDBookId);
        if (isPublish(mBookItem)) {
            QDToast.showAtCenter(mContext, R.string.publish_book_month_disable, Toast.LENGTH_SHORT);
            return;
        }
        if (mTicketInfo != null && mTicketInfo.monthTicketEnable == 0) {
            QDToast.showAtCenter(mContext, R.string.month_disable, Toast.LENGTH_SHORT);
            return;
        }
        if (checkOffline()) {
            return;
        }

        // The vote is opened only from a BaseActivity; the dialog is still dismissed when the
        // context is another kind of activity.
        Activity activity = ReactUtils.getActivity(mContext);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).openVote("yp", mBookItem.QDBookId, mBookItem.BookName, "A", mBookItem.Type);
        }
        dismiss();
    }

    private void onDonateClick() {
        BookShelfStatistic.statisticMiniCardGiftClick(mBookItem.QDBookId);
        // Teenager mode is checked before getDonateStatus, which also rejects it, so the
        // youth-specific toast wins over the generic one.
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            QDToast.showAtCenter(mContext, R.string.gift_disable_youth, Toast.LENGTH_SHORT);
            return;
        }
        if (!getDonateStatus()) {
            QDToast.showAtCenter(mContext, R.string.gift_disable, Toast.LENGTH_SHORT);
            return;
        }
        if (checkOffline()) {
            return;
        }
        new BigRewardDialog(mContext, mBookItem.QDBookId).showDialog();
    }

    /**
     * Refusals leave the dialog open; only a successful navigation to the red bean sheet dismisses
     * it.
     */
    private void onRedBeanClick() {
        BookShelfStatistic.statisticMiniCardRedBeanClick(mBookItem.QDBookId);
        if (mTicketInfo != null && mTicketInfo.redBeanEnable == 0) {
            QDToast.showAtCenter(mContext, R.string.red_bean_disable, Toast.LENGTH_SHORT);
            return;
        }
        if (checkOffline()) {
            return;
        }
        String url = String.format("/modal/redbean/readingSheet?bookId=%s", mBookItem.QDBookId);
        Navigator.to(mContext, url);
        dismiss();
    }


    /**
     * Publications are always dimmed. Example: hasTicket true for a publication becomes false, so
     * the month row shows at 0.3 alpha.
     */
    private void setMonthTicketStatus(boolean hasTicket) {
        if (mBookItem != null) {
            hasTicket = hasTicket && !isPublish(mBookItem);
        }
        mMonthIv.setAlpha(hasTicket ? 1f : .3f);
        mMonthTv.setAlpha(hasTicket ? 1f : .3f);
    }

    private void setRcmTicketStatus(boolean hasTicket) {
        mRedBeanIv.setAlpha(hasTicket ? 1f : .3f);
        mRedBeanTv.setAlpha(hasTicket ? 1f : .3f);
    }

    private void setDonateStatus(boolean hasTicket) {
        mGiftIv.setAlpha(hasTicket ? 1f : .3f);
        mGiftTv.setAlpha(hasTicket ? 1f : .3f);
    }

    private void setHongBaoStatus(boolean hasTicket) {
        mIvHongBao.setAlpha(hasTicket ? 1f : .3f);
        mTvHongBao.setAlpha(hasTicket ? 1f : .3f);
    }


    /**
     * Named after disabled reading, but it sets the alpha of the download row, where true means
     * active.
     */
    private void setDisableRead(boolean hasTicket) {
        mIvDownload.setAlpha(hasTicket ? 1f : .3f);
        mTvDownload.setAlpha(hasTicket ? 1f : .3f);
    }



    /**
     * Looks the book up by QDBookId in QDBookManager, not by the flags on the passed item.
     */
    private boolean isWholeSale(BookItem item) {
        return QDBookManager.getInstance().isWholeSaleBookByQDBookId(item.QDBookId);
    }

    private boolean isPublish(BookItem item) {
        return item.isPublication();
    }

    /**
     * Shows the offline toast as a side effect, so callers only need to return when this is true.
     */
    private boolean checkOffline() {
        if (mBookItem != null && mBookItem.isOffline()) {
            QDToast.showAtCenter(mContext, R.string.book_offline_toast, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }
    /**
     * Host hooks: delete receives the whole shelf item after a successful delete, moveTop follows
     * a successful pin change, and refreshData follows a cancelled or successful delete.
     */
    public interface BookShelfOperateListener{
        void delete(BookShelfItem bookShelfItem);
        void moveTop();
        void onDownload();
        void refreshData();
    }

    /**
     * Receives one boolean per plugin delete result; it can be invoked from a non-UI thread.
     */
    public interface DeleteCallback{
        void onDelete(boolean result);
    }
}
