/*
 * Builds a dialog with two horizontal rows of icon actions for one book, opened from either the
 * book detail page or the reader. A caller creates it with a book id, sets flags, source and item
 * lists through the setters, then calls showDialog; getView inflates the layout and wires one
 * DialogAdapter per row, and initBook pushes the stored lists into them. Taps on an icon reach
 * DialogAdapter.onClick through the Item id stored as the icon's tag. From there the dialog flips
 * a switch, posts a bus event, asks for login, checks phone binding before jumping to a comment or
 * report page, or loads book info and starts a share activity with a ShareItem. The host must
 * forward its onResume so that a phone binding finished elsewhere resumes the pending jump.
 */
package com.daltetix.bizdialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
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
import com.daltetix.api.ShareApi;
import com.daltetix.base.BaseActivity;
import com.daltetix.login.BindPhoneDelegate;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.report.Report;
import com.daltetix.share.ShareActivity;
import com.daltetix.share.WBShareActivity;
import com.daltetix.util.Navigator;
import com.daltetix.util.NotificationsUtils;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.widget.dialog.CenterDialog;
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

public class DetailMoreDialog extends QDBaseDialog implements OnClickListener
{
    /**
     * Request code given to startActivityForResult in doShare, so the host activity can pick out
     * the share result in onActivityResult.
     */
    public static final int	PLUGIN_SHARE_CODE				= 6011;
    /**
     * Item ids, stored as each icon's tag and switched on in DialogAdapter.onClick. Share targets
     * use the plain values 1 to 5, so these ids start at 1001 to stay apart from them.
     */
    public static final int	ID_DOWNLOAD						= 1001;
    public static final int	ID_REVIEW						= 1002;
    public static final int	ID_SUBSCRIBE_AUTO				= 1003;
    public static final int	ID_CHANGE_CALL					= 1004;
    public static final int	ID_REPORT						= 1005;
    public static final int	ID_BOOKLIST						= 1006;
    public static final int	ID_ADD_BOOKMARK					= 1007;
    public static final int	ID_AUTO_SCROLL					= 1008;
    public static final int	ID_ORIENTATION_SWITCH			= 1009;

    /**
     * Root frame of the layout; tapping it dismisses the dialog.
     */
    private FrameLayout		mFr_dialog;
    private RecyclerView    mRecyclerView1;
    private RecyclerView    mRecyclerView2;
    private DialogAdapter   mDialogAdapter1;
    private DialogAdapter   mDialogAdapter2;
    private long            mBookId;
    private View            mDivider2;
    /**
     * The four flags below are only stored by their setters and read in onBindViewHolder. Changing
     * one does not rebind, so set them before the rows are bound.
     */
    private boolean         mHasBookmark;
    private boolean         mIsBookmarkDisable;
    private boolean         mIsReportDisable;
    private boolean         mAutoScrollEnabled;

    /**
     * The lists exist before any view does, so setDataList1 and setDataList2 may run before
     * getView. initBook then copies them into the adapters once the recyclers exist.
     */
    private List<Item>      mDataList1                      = new ArrayList<>(10);
    private List<Item>      mDataList2                      = new ArrayList<>(10);


    /**
     * Source keys kept in mYSource. They decide whether getView hides the second row and which
     * statistics sendBi reports. The default 0 matches neither key.
     */
    public static final int KEY_SOURCE_BOOKDETAIL = 1;
    public static final int KEY_SOURCE_READERACTIVITY = 2;



    private int mYSource;
    /**
     * Book type value passed to BookApi.getBookInfo when share data is fetched.
     */
    private final String BOOK_TYPE = "1";

    /**
     * Chapter used for reports, the comment route and statistics. A value of -10000 makes the
     * review action show a toast instead of opening comments.
     */
    private long	 mChapterId;
    private ReportDialog     dialog;
    /**
     * Report-reason listener. When the user is logged in, it sends the report for mBookId and
     * mChapterId with the chosen name on pool thread 0. Only a response with code 200 shows the
     * success toast and dismisses the report dialog; any other result is silent. A logged-out user
     * is sent to login instead.
     */
    ReportDialog.OnItemClickListener mOnItemClickLister = new ReportDialog.OnItemClickListener()
    {
        @Override
        public void onClick(int positon, String name, int type)
        {
            if (QDUserManager.getInstance().isLogin())
            {
                ThreadPool.getInstance(0).submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        QDHttpResp resp = ReportApi.getReportChapter(mBookId,mChapterId, name);
                        if (resp != null && resp.getCode() == 200)
                        {
                            com.jaltelio.QDReader.framework.widget.toast.QDToast.showAtCenter(mContext,com.daltetix.R.string.jubao_chenggong, Toast.LENGTH_SHORT);
                            if (dialog != null)
                            {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
            else
            {
                Navigator.openLogin(mContext, 0);
            }
        }
    };
	/**
	 * getBookInfo sets this to false for targets 1, 2 and 5 and to true for the others. A finished
	 * view capture sets it to true.
	 */
	private boolean		         saveState;

	/**
	 * Stores only the book id; views are built later in getView.
	 */
	public DetailMoreDialog(Context context,long bookId)
	{
		super(context);
		this.mBookId = bookId;
	}

	public void setChapterId(long chapterId)
	{
		mChapterId = chapterId;
	}

	/**
	 * Read by onAddBookListClick; when false, the book-list action only shows a toast.
	 */
	public void setEnableAddBookList(boolean enableAddBookList)
	{
		mEnableAddBookList = enableAddBookList;
	}

	@Override
	public void show()
	{
        // The dim amount is set on the window before super.show so it applies from the first
        // frame.
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        super.show();
	}

    private Handler mMainHandler;
    /**
     * Gives a handler bound to the main looper, used to post UI work from pool threads in
     * generateMiniBitmap. Whenever the field is null, a new handler is created.
     */
    private Handler getMainHandler(){
        if (mMainHandler == null){
            return new Handler(Looper.getMainLooper());
        }
        return mMainHandler;
    }
    
    /**
     * Inflates the layout and seeds mIsSubscribeAuto from the local book record. It creates one
     * empty adapter per row and starts the async update-notice query. Lists reach the adapters
     * later through initBook or setDataList1/2.
     */
    @Override
    protected View getView()
    {
        mView = mInflater.inflate(R.layout.dialog_detail_more, null);

        mFr_dialog = mView.findViewById(R.id.Fr_dialog);
        mFr_dialog.setOnClickListener(this);

        BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
        // A book not in the local store returns null; mIsSubscribeAuto then keeps its current
        // value, false by default.
        if (bookItem != null){
            mIsSubscribeAuto = bookItem.AutoBuyNextChapter;
        }

        mRecyclerView1 = mView.findViewById(R.id.rv1);
        mRecyclerView2 = mView.findViewById(R.id.rv2);
        mDivider2 = mView.findViewById(R.id.divider2);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mDialogAdapter1 = new DialogAdapter(mContext);
        mRecyclerView1.setAdapter(mDialogAdapter1);
        mDialogAdapter2 = new DialogAdapter(mContext);
        mRecyclerView2.setAdapter(mDialogAdapter2);
        mBottomButton = mView.findViewById(R.id.bottom_btn);
        mBottomButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        // Async. On success it sets mIsChangeCall and refreshes only the second adapter, so the
        // update-notice item shows its state only when it sits in row 2.
        initBookUpdateNotice();
        // mYSource must be set before the view is built for this to take effect.
        if(mYSource == KEY_SOURCE_READERACTIVITY){
            mRecyclerView2.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
        }
        return mView;
    }

    /**
     * The order matters: the outside-touch and transparency settings come first, then show, then
     * initBook. initBook only fills adapters whose recyclers exist by then.
     */
    public void showDialog()
    {
        getBuilder().getDialog().setCanceledOnTouchOutside(true);
        setTransparent(true);
        show();
        initBook();
    }

    /**
     * Does nothing until getView has run, because mRecyclerView2 is still null; after that it
     * hides the second row together with its divider.
     */
    public void setRecycleViewInVisible2()
    {
        if(mRecyclerView2 != null) {
            mRecyclerView2.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the stored lists into both adapters. Each recycler is null-checked, so calling this
     * before the view exists does nothing.
     */
    private void initBook()
    {
        if(mRecyclerView1!=null){
            ((DialogAdapter)mRecyclerView1.getAdapter()).setDataList(mDataList1);
        }
        if(mRecyclerView2!=null){
            ((DialogAdapter)mRecyclerView2.getAdapter()).setDataList(mDataList2);
        }
    }

    /**
     * Replaces the stored list with a copy, so later changes to the caller's list are not seen. If
     * the recycler already exists it refreshes at once. Returns this so the calls can be chained.
     */
    public DetailMoreDialog setDataList1(List<Item> dataList){
        mDataList1.clear();
        mDataList1.addAll(dataList);
        if(mRecyclerView1 != null){
            ((DialogAdapter)mRecyclerView1.getAdapter()).setDataList(mDataList1);
        }
        return this;
    }

    /**
     * Same as setDataList1, for the second row.
     */
    public DetailMoreDialog setDataList2(List<Item> dataList){
        mDataList2.clear();
        mDataList2.addAll(dataList);
        if(mRecyclerView2 != null){
            ((DialogAdapter)mRecyclerView2.getAdapter()).setDataList(mDataList2);
        }
        return this;
    }

    @Override
    public void onClick(View v)
    {
        // Only the root frame is handled here; icon taps go to DialogAdapter.onClick.
        switch (v.getId())
        {
            case R.id.Fr_dialog:
            {
                dismiss();
            }
            break;
        }
    }

    /**
     * Binds Items to ItemHolders and serves as the click listener for every icon it binds. It
     * keeps its own copy of the list.
     */
    private class DialogAdapter extends RecyclerView.Adapter<ItemHolder> implements OnClickListener{

        private Context mContext;
        private List<Item> mDataList = new ArrayList<>(10);
        public DialogAdapter(Context context){
            super();
            this.mContext = context;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_more_holder,parent,false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position)
        {
            // Holders are recycled, so the hint and both alphas are reset on every bind. Without
            // this, a dimmed or hinted state would carry over to another item.
            Item item = mDataList.get(position);
            holder.name.setText(item.nameRes);
            holder.hint.setVisibility(View.GONE);//默认不显示
            holder.icon.setAlpha(1f);
            holder.name.setAlpha(1f);
            // The orientation item reads the stored orientation_follow flag, default false, and
            // picks both icon and hint text from it. item.iconRes is rewritten in place, so the
            // Item in the list keeps the last chosen icon.
            if(item.id == ID_ORIENTATION_SWITCH){
                holder.hint.setVisibility(View.VISIBLE);
                if (Hawk.get("orientation_follow", false)) {
                    item.iconRes = R.drawable.icon_switch_on;
                    holder.hint.setText(R.string.orientation_follow);
                }else{
                    item.iconRes = R.drawable.icon_switch;
                    holder.hint.setText(R.string.orientation_lock);
                }
            }
            // The book is looked up on every bind. The dimming checks come first, so a whole-sale
            // book shows auto-buy off and dimmed even when mIsSubscribeAuto is true. A book where
            // isJingPai holds does the same for the update-notice item.
            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
            if(item.id == ID_SUBSCRIBE_AUTO && bookItem != null && bookItem.isWholeSale()){
                item.iconRes = R.drawable.icon_switch;
                holder.icon.setAlpha(0.3f);
                holder.name.setAlpha(0.3f);
            }else if (item.id == ID_CHANGE_CALL && bookItem != null && bookItem.isJingPai()){
                item.iconRes = R.drawable.icon_switch;
                holder.icon.setAlpha(0.3f);
                holder.name.setAlpha(0.3f);
            }else if(item.id == ID_CHANGE_CALL && mIsChangeCall || item.id == ID_SUBSCRIBE_AUTO && mIsSubscribeAuto){
                item.iconRes = R.drawable.icon_switch_on;
            }else if(item.id == ID_CHANGE_CALL || item.id == ID_SUBSCRIBE_AUTO){
                item.iconRes = R.drawable.icon_switch;
            }
            // The bookmark icon is filled when mHasBookmark is true and dimmed when disabled;
            // onClick then ignores the tap. Auto-scroll is dimmed while already enabled and is
            // ignored the same way.
            if(item.id == ID_ADD_BOOKMARK){
                item.iconRes = mHasBookmark ? R.drawable.ic_add_bookmark_al : R.drawable.ic_add_bookmark;
                if(mIsBookmarkDisable){
                    holder.icon.setAlpha(0.3f);
                    holder.name.setAlpha(0.3f);
                }
            }else if(item.id == ID_AUTO_SCROLL){
                if(mAutoScrollEnabled){
                    holder.icon.setAlpha(0.3f);
                    holder.name.setAlpha(0.3f);
                }
            }
            DrawableUtil.setImageRes(holder.icon,item.iconRes);
            // The listener and the tag go on the icon, not the whole row. onClick reads the tag
            // back as the Item id.
            holder.icon.setOnClickListener(this);
            holder.icon.setTag(item.id);
            String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
            // The two on-state icons are redrawn as vector bitmaps tinted with the theme's
            // primary1 colour. If the bitmap is null, the resource already set by setImageRes
            // stays.
            if(item.iconRes == R.drawable.icon_switch_on || item.iconRes == R.drawable.ic_add_bookmark_al){
                // 设置成vector资源
                Bitmap bitmap = HxColorUtlis.getVectorBitmap(mContext, item.iconRes, color);
                if (bitmap != null) {
                    holder.icon.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return mDataList.size();
        }

        /**
         * Only icon taps are routed by tag here. The root branch calls onItemClick with the tag.
         */
        @Override
        public void onClick(View v)
        {
            switch (v.getId()){
                case R.id.icon:{
                    // The tag is the Integer set in onBindViewHolder and is unboxed here.
                    int id = (int) v.getTag();
                    switch (id){
                        case ID_DOWNLOAD:{
                            ((BaseActivity)mContext).openDownload(mBookId, null, "BD");
                        }break;
                        // A logged-in user goes through the phone-binding check with type 1, which
                        // later opens the comment route. The statistic is recorded whether or not
                        // the user is logged in.
                        case ID_REVIEW:{
                            if(QDUserManager.getInstance().isLogin()) {
                                if (mChapterId != -10000) {
                                    getUserBindPhone(1);
                                } else {
                                    QDToast.showAtCenter(mContext, mContext.getString(R.string.no_comment_copyright_page), Toast.LENGTH_SHORT);
                                }
                            }else{
                                Navigator.quickLogin(mContext, 0);
                            }
                            TogetherStatistic.statisticReaderComment(mBookId+"",mChapterId+"");
                        }break;
                        case ID_SUBSCRIBE_AUTO:{
                            // Whole-sale books return before the statistic is recorded. Otherwise
                            // a logged-in user toggles the local switch and posts the menu event.
                            BookItem bookItem = QDBookManager.getInstance().getBookByQDBookId(mBookId);
                            if(bookItem != null && bookItem.isWholeSale()){
                                return;
                            }
                            if(QDUserManager.getInstance().isLogin()) {
                                setAutoBuyViews(v);
                            }else{
                                Navigator.quickLogin(mContext, 0);
                            }
                            TogetherStatistic.statisticReaderSubscriptions(mBookId+"",mChapterId+"");
                        }break;
                        case ID_CHANGE_CALL:{
                            // Books where isJingPaiBookByQDBookId holds return early with no
                            // statistic. With notifications enabled the notice is toggled
                            // directly. Otherwise one SyncDialog is built on the first tap and
                            // reused after that: its positive button requests the permission and
                            // its negative button closes it.
                            if (QDBookManager.getInstance().isJingPaiBookByQDBookId(mBookId)){
                                return;
                            }
                            if(QDUserManager.getInstance().isLogin()) {
                                if (NotificationsUtils.isNotificationEnabled(mContext)){
                                    updateNotice(v);
                                }else{
                                    if (mDialog == null) {
                                        mDialog = new SyncDialog(mContext);
                                        mDialog.setTitle(mContext.getString(R.string.tongzhi));
                                        mDialog.setPositive(mContext.getString(R.string.kaiqi));
                                        mDialog.setNegative(mContext.getString(R.string.cancelkaiqi));
                                        mDialog.setDesc(mContext.getString(R.string.first_tongzhi));
                                        mDialog.setCanceledOnTouchOutside(true);
                                        mDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (i == android.content.DialogInterface.BUTTON_POSITIVE) {
                                                    NotificationsUtils.requestPermission(mContext);
                                                } else if (i == android.content.DialogInterface.BUTTON_NEGATIVE) {
                                                    if (mDialog != null && mDialog.isShowing()) {
                                                        mDialog.dismiss();
                                                    }
                                                }
                                            }
                                        });

                                    }
                                    mDialog.show();
                                }
                            }else{
                                Navigator.quickLogin(mContext, 0);
                            }
                            TogetherStatistic.statisticReaderUpdateRemind(mBookId+"",mChapterId+"");
                        }break;
                        case ID_REPORT:{
                            // Type 2 makes jumpByType open the H5 report page once the
                            // phone-binding check passes.
                            if(QDUserManager.getInstance().isLogin()) {
                                getUserBindPhone(2);
                            }else{
                                Navigator.quickLogin(mContext, 0);
                            }
                            TogetherStatistic.statisticReaderReport(mBookId+"",mChapterId+"");
                        }break;
                        case ID_BOOKLIST:
                        {
                            onAddBookListClick();
                        }break;
                        // A disabled bookmark item is drawn dimmed and ignores the tap. Otherwise
                        // the dialog closes before the event is posted.
                        case ID_ADD_BOOKMARK:{
                            if(mIsBookmarkDisable){
                                return;
                            }
                            dismiss();
                            BusProvider.getInstance().post(new QDReaderEvent(175));
                            TogetherStatistic.statisticReadshareBookmark(mBookId+"");
                        }break;
                        // Share targets 1 to 5 each record a statistic, then check that the target
                        // app's package is installed; if not, they show a toast and stop. Targets
                        // 1 and 2 check the same package, as do 3 and 4. getBookInfo then loads
                        // the share data and calls doShare.
                        case 1:
                            TogetherStatistic.statisticReadshareWechatfriend(mBookId + "");

                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, "com.tencent.mm"))
                            {
                                QDToast.showAtCenter(mContext, mContext.getString(com.daltetix.R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(id);
                            break;

                        case 2:
                            TogetherStatistic.statisticReadshareWechat(mBookId + "");

                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, "com.tencent.mm"))
                            {
                                QDToast.showAtCenter(mContext, mContext.getString(com.daltetix.R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(id);
                            break;

                        case 3:
                            TogetherStatistic.statisticReadshareQQ(mBookId + "");

                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, "com.tencent.mobileqq"))
                            {
                                QDToast.showAtCenter(mContext, mContext.getString(com.daltetix.R.string.share_qq_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(id);
                            break;

                        case 4:
                            TogetherStatistic.statisticReadshareQzone(mBookId + "");

                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, "com.tencent.mobileqq"))
                            {
                                QDToast.showAtCenter(mContext, mContext.getString(com.daltetix.R.string.share_qq_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(id);
                            break;

                        case 5:
                            TogetherStatistic.statisticReadshareSina(mBookId + "");

                            if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, "com.sina.weibo"))
                            {
                                QDToast.showAtCenter(mContext, mContext.getString(com.daltetix.R.string.share_weibo_toast), Toast.LENGTH_SHORT);
                                return;
                            }
                            getBookInfo(id);
                            break;
                        // Ignored while auto-scroll is already on. Otherwise the dialog closes
                        // before menu event 220 is posted.
                        case ID_AUTO_SCROLL:{
                            if(mAutoScrollEnabled){
                                return;
                            }
                            dismiss();
                            BusProvider.getInstance().post(new QDMenuEvent(220));
                            TogetherStatistic.statisticReadershareAutoread(mBookId+"");
                        }break;
                        case ID_ORIENTATION_SWITCH:{
                            setOrientationSwitch();
                            TogetherStatistic.statisticReadshareAutorotate(mBookId+"");
                        }break;
                    }
                }break;
                case R.id.root:{
                    onItemClick((int)v.getTag());
                }break;
            }
        }

        /**
         * Flips the stored orientation_follow flag and posts the same reader event 185 either way.
         * It then rebinds only the second row, so onBindViewHolder reads the flag again and
         * updates the icon and hint.
         */
        private void setOrientationSwitch() {
            QDReaderEvent scrollEvent = new QDReaderEvent(185);
            if (Hawk.get("orientation_follow", false)) {
                Hawk.put("orientation_follow", false);
                postEvent(scrollEvent);
            } else {
                Hawk.put("orientation_follow", true);
                postEvent(scrollEvent);
            }
            if(mDialogAdapter2 != null){
                mDialogAdapter2.notifyDataSetChanged();
            }
        }

        /**
         * The checks run in this order: the disabled flag shows a toast, a missing login opens
         * quick login, and only a BookDetailActivity host opens the book list. Any other host does
         * nothing.
         */
        private void onAddBookListClick()
        {
            if (!mEnableAddBookList){
                QDToast.showAtCenter(mContext, getString(R.string.book_list_disable), Toast.LENGTH_SHORT);
                return;
            }

            if (!QDUserManager.getInstance().isLogin()){
                Navigator.quickLogin(mContext,0);
                return;
            }

                if(mContext instanceof  BookDetailActivity) {
                    ((BookDetailActivity)mContext).showBookList();
                }
        }

        private String getString(int stringId) {
            return mContext.getString(stringId);
        }

        /**
         * Saves the type in mBindPhoneType so onResume can resume it after binding elsewhere. The
         * jump happens only when the response succeeds, its JSON code is 0 and data.isBind is
         * true. An unbound user gets a prompt: the positive button starts the delegate listening
         * and opens the bind page, the negative button stops listening. Errors and malformed
         * replies are ignored.
         */
        private void getUserBindPhone(final int type){
            mBindPhoneType = type;
            UserApi.getIsUserBindPhone(mContext, new QDHttpCallBack()
            {
                @Override
                public void onSuccess(QDHttpResp resp)
                {
                    if (resp.isSuccess())
                    {
                        JSONObject json = resp.getJson();
                        if (json == null)
                        {
                            return;
                        }
                        if (json.optInt("code", -1) == 0)
                        {
                            JSONObject jsonObject = json.optJSONObject("data");
                            if (jsonObject != null)
                            {
                                if (jsonObject.optBoolean("isBind"))
                                {
                                    jumpByType(mBindPhoneType);
                                }
                                else
                                {
                                    new CenterDialog(mContext).setTitle(mContext.getString(R.string.binding_phone_tips))
                                            .setNegative(mContext.getString(R.string.quxiao))
                                            .setPositive(mContext.getString(R.string.bind_phone))
                                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                                        //确定
                                                        mBindPhoneDelegate.listen();
                                                        Navigator.to(mContext, UserApi.getBindPhoneUrl());
                                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                        //取消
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
                public void onError(QDHttpResp error)
                {
                }
            });
        }

        /**
         * Copies the given list and rebinds every row.
         */
        public void setDataList(List<Item> dataList)
        {
            mDataList.clear();
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }

        private void onItemClick(int id){
        }

    }

    /**
     * Caches the name, icon and hint views of one action cell.
     */
    private class ItemHolder extends RecyclerView.ViewHolder{
        TextView name;
        ImageView icon;
        TextView hint;
        public ItemHolder(View itemView)
        {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            hint = itemView.findViewById(R.id.hint);
        }
    }

    /**
     * One action: id chooses the behaviour, nameRes is the label string. iconRes is not fixed,
     * because onBindViewHolder rewrites it for switch-type items.
     */
    public static class Item{
        public Item(int id,int iconRes,int nameRes){
            this.id = id;
            this.iconRes = iconRes;
            this.nameRes = nameRes;
        }
        int id;
        int iconRes;
        int nameRes;
    }

    /**
     * item is the ShareItem built by getBookInfo and read by doShare, saveImageWithView and
     * generateMiniBitmap. It must be set before any of them runs.
     */
    private File honorFile;
    private ShareItem item;
    private final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    private final String WEIBO_PACKAGENAME = "com.sina.weibo";
    private final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";
    private final String BAIDU_TIEBA_PACKAGENAME = "com.baidu.tieba";

    private void saveImageWithView(final int id, final View view, final String localName)
    {
        ThreadPool.getInstance(1).submit(new Runnable()
        {
            @Override
            public void run()
            {
                if (mContext instanceof Activity)
                {
                    Activity activity = (Activity)mContext;
                    if (activity == null || activity.isFinishing())
                    {
                        return;
                    }
                }
                honorFile = new File(QDPath.getShareImagePath() + localName + ".png");
                if (honorFile.exists())
                {// 如果文件存在，先删除之
                    honorFile.delete();
                }
                ViewCaptureUtil.capture(view, honorFile.getAbsolutePath());
                saveState = true;
                if (honorFile.exists())
                {
                    item.ImageUrl = "sdcard://" + honorFile.getAbsolutePath();
                }
                doShare(id);
            }
        });
    }

    /**
     * Reports the statistic, then records the target in item. Target 5 clears the description and
     * uses WBShareActivity; every other target uses ShareActivity. Both launches need mContext to
     * be an Activity and use PLUGIN_SHARE_CODE. The dialog closes after the launch.
     */
    private void doShare(int id){
        sendBi(id);
        Intent intent = new Intent();
        item.ShareTarget = id;
        if(item.ShareTarget == 5){//分享到微博
            item.Description = "";
            intent.setClass(mContext, WBShareActivity.class);
            intent.putExtra("ShareItem", item);
            ((Activity) mContext).startActivityForResult(intent, PLUGIN_SHARE_CODE);
        }else{
            intent.putExtra("ShareItem", item);
            intent.setClass(mContext, ShareActivity.class);
            ((Activity)mContext).startActivityForResult(intent, PLUGIN_SHARE_CODE);
        }
        dismiss();
    }

    /**
     * Picks the statistics call by source and target. A source other than the two keys, or an id
     * outside 1 to 5, reports nothing.
     */
    private void sendBi(int id){
        if(mYSource == KEY_SOURCE_BOOKDETAIL) {
            switch (id) {
                case 1: {
                    TogetherStatistic.statistichDetailShareSubmitshare("button", "wechat");
                }
                break;
                case 2: {
                    TogetherStatistic.statistichDetailShareSubmitshare("button", "wechatfriend");
                }
                break;
                case 3: {
                    TogetherStatistic.statistichDetailShareSubmitshare("button", "qq");
                }
                break;
                case 4: {
                    TogetherStatistic.statistichDetailShareSubmitshare("button", "qzone");
                }
                break;
                case 5: {
                    TogetherStatistic.statistichDetailShareSubmitshare("button", "sina");
                }
            }
        }else if(mYSource == KEY_SOURCE_READERACTIVITY){
            switch (id) {
                case 1: {
                    TogetherStatistic.statistichReaderToolShareSubmitshare("button", "wechat");
                }
                break;
                case 2: {
                    TogetherStatistic.statistichReaderToolShareSubmitshare("button", "wechatfriend");
                }
                break;
                case 3: {
                    TogetherStatistic.statistichReaderToolShareSubmitshare("button", "qq");
                }
                break;
                case 4: {
                    TogetherStatistic.statistichReaderToolShareSubmitshare("button", "qzone");
                }
                break;
                case 5: {
                    TogetherStatistic.statistichReaderToolShareSubmitshare("button", "sina");
                }
            }
        }
    }

    /**
     * A loading dialog covers the request and is closed on both paths. On error the callback
     * returns early if the host activity is finishing; this cast requires an Activity context.
     */
    private void getBookInfo(final int id)
    {
        final LoadingDialog loadingDialogRecharge = new LoadingDialog(mContext);
        loadingDialogRecharge.show();
        BookApi.getBookInfo(mBookId, BOOK_TYPE, new BookApi.BookInfoCallBack()
        {
            @Override
            public void onError(String result)
            {
                if(((Activity)mContext).isFinishing())
                {
                    return;
                }
                if (loadingDialogRecharge.isShowing())
                {
                    loadingDialogRecharge.dismiss();
                }
                com.jaltelio.QDReader.framework.widget.toast.QDToast.showAtCenter(mContext,result, Toast.LENGTH_SHORT);
                return;
            }

            @Override
            public void onSuccess(JSONObject result)
            {
                if (loadingDialogRecharge.isShowing())
                {
                    loadingDialogRecharge.dismiss();
                }
                // A null result, a non-zero code or a missing data object each end with a toast
                // and no share. Only the non-zero-code case shows the server's msg; the other two
                // use the message ErrorCode gives for -10006.
                if (result == null)
                {
                    com.jaltelio.QDReader.framework.widget.toast.QDToast
                            .showAtCenter(mContext,ErrorCode.getResultMessage(-10006), 0);
                    return;
                }
                if(result.optInt("code") != 0)
                {
                    com.jaltelio.QDReader.framework.widget.toast.QDToast.showAtCenter(mContext,result.optString("msg"), Toast.LENGTH_SHORT);
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                if(data == null)
                {
                    com.jaltelio.QDReader.framework.widget.toast.QDToast
                            .showAtCenter(mContext,ErrorCode.getResultMessage(-10006), 0);
                    return;
                }
                String desc = data.optString("desc");
                String title = data.optString("shareTitle");
                String url = data.optString("shareUrl");
                String authorName = data.optString("authorName");
                String bookName = data.optString("bookName");
                // data must carry bookId as a numeric string; Long.valueOf throws
                // NumberFormatException otherwise. The cover URL is built from this id, not from
                // mBookId.
                long bookId = Long.valueOf(data.optString("bookId"));
                String imageUrl = BookApi.getCoverImageUrl(bookId);

                item = new ShareItem();
                item.Url = url;
                item.Title = title;
                item.AuthorName = authorName;
                item.BookName = bookName;
                item.ImageUrl = imageUrl;
                // Descriptions over 40 characters are cut to their first 40; a 55-character text
                // keeps 40 and a 30-character one stays whole.
                item.Description = desc.length() > 40 ? desc.substring(0, 40) : desc;
                item.ShareType = 0;
                item.BookId = bookId;

                if(id == 5 || id == 1 || id == 2)
                {
                    saveState = false;
                }
                else
                {
                    saveState = true;
                }

                doShare(id);
            }
        });
    }

    /**
     * Watches for a phone binding that finishes outside this dialog. onResume consumes the result
     * and mBindPhoneType chooses the jump.
     */
    private BindPhoneDelegate mBindPhoneDelegate = new BindPhoneDelegate();
    private int mBindPhoneType;

    /**
     * Looks up the share-card views inside mView. It needs getView to have run, and must come
     * before generateMiniBitmap uses mIvBookCode, mIvBook and mBookView.
     */
    private void bookViewItemPrepare(){
        mBookView = mView.findViewById(R.id.rl_book);
        mIvBook = mView.findViewById(R.id.iv_book);
        mTvBookTitle = mView.findViewById(R.id.tv_book_title);
        mTvBookAuthor = mView.findViewById(R.id.tv_book_author);
        mIvBookCode = mView.findViewById(R.id.iv_book_code);
        mTvBookDes = mView.findViewById(R.id.tv_book_des);
    }

    /**
     * On pool thread 0 it asks for the share code of the page at width 480 and downloads that
     * bitmap. Back on the main thread it shows the code and loads item.ImageUrl at 102 by 136 dp
     * into the cover view. Once the cover is ready it captures the card under a
     * millisecond-timestamp name and shares it. Any failed step ends silently.
     */
    private void generateMiniBitmap(long bookId, final String page, final int id){
        ThreadPool.getInstance(0).submit(new Runnable()
        {
            @Override
            public void run()
            {
                QDHttpResp resp = ShareApi.getWXShare(bookId, page, 480);
                if (resp.isSuccess()){
                    JSONObject result = resp.getJson();
                    if (result == null){
                        return;
                    }
                    if(result.optInt("code") == 0){
                        JSONObject data = result.optJSONObject("data");
                        String imageUrl = data.optString("qrcodeUrl");
                        final Bitmap qrBitmap;
                        qrBitmap = new QDHttpClient.Builder().build().getBitmap(imageUrl);
                        if (qrBitmap != null && !qrBitmap.isRecycled()){
                            getMainHandler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mIvBookCode.setImageBitmap(qrBitmap);

                                    RequestOptions requestOptions = new RequestOptions()
                                            .override(CommonUtil.dip2px(mContext, 102), CommonUtil.dip2px(mContext, 136));
                                    Glide.with(mContext)
                                            .load(item.ImageUrl)
                                            .apply(requestOptions)
                                            .into(new SimpleTarget<Drawable>()
                                            {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                                                {
                                                    mIvBook.setImageDrawable(resource);
                                                    QDToast.showAtCenter(mContext,
                                                            mContext.getString(R.string.working), Toast.LENGTH_SHORT);
                                                    saveImageWithView(id, mBookView,
                                                            System.currentTimeMillis()+"");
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

    private TextView mTvBookTitle;
    private TextView mTvBookAuthor;
    private ImageView mIvBook;
    private View mBookView;
    private TextView mTvBookDes;
    private ImageView mIvBookCode;
    /**
     * True while update notices are on for this book. initBookUpdateNotice seeds it and
     * updateNotice flips it.
     */
    private boolean mIsChangeCall;
    /**
     * Seeded in getView from the book's AutoBuyNextChapter and flipped locally by setAutoBuyViews.
     */
    private boolean mIsSubscribeAuto;
    /**
     * Notification prompt, built on the first need and reused afterwards.
     */
    private SyncDialog mDialog;
    private TextView mBottomButton;
    private boolean mEnableAddBookList;
    /**
     * Logged-out users skip the query and mIsChangeCall keeps its value. A successful reply with a
     * missing data object or a status of 0 gives false; any other status gives true. Errors leave
     * the flag unchanged.
     */
    private void initBookUpdateNotice(){
        if (!QDUserManager.getInstance().isLogin()){
            return;
        }
        QDBookUpdateNoticeManager.getInstance().getUpdateNotice(mContext, mBookId, "qd",
                new QDBookUpdateNoticeManager.UpdateNoticeCallBack()
        {
            @Override
            public void onUpdateNoticeSuccess(JSONObject object)
            {
                JSONObject data = object.optJSONObject("data");
                int status = 0;
                if (data != null)
                {
                    status = data.optInt("status");
                }
                mIsChangeCall = status != 0;
                mDialogAdapter2.notifyDataSetChanged();
            }

            @Override
            public void onUpdateNoticeError(String msg, int code)
            {

            }
        });
    }

    /**
     * Sends a one-item list with mBookId: it adds the notice when off and deletes it when on. On
     * success it flips mIsChangeCall and redraws the tapped icon directly, without a rebind. On
     * failure the server message is shown and the flag stays as it was.
     */
    private void updateNotice(final View v){
        ArrayList<Long> itemBookQDList = new ArrayList<>();
        itemBookQDList.add(mBookId);
        if (!mIsChangeCall) {
            try
            {
                QDBookUpdateNoticeManager.getInstance().addUpdateNotice(mContext, itemBookQDList, null,
                        new QDBookUpdateNoticeManager.UpdateNoticeCallBack()
                {
                    @Override
                    public void onUpdateNoticeSuccess(JSONObject object)
                    {
                        mIsChangeCall = true;

                        String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
                        // 设置成vector资源
                        Bitmap bitmap = HxColorUtlis.getVectorBitmap(mContext,
                                R.drawable.icon_switch_on, color);
                        if (bitmap != null) {
                            ((ImageView)v).setImageBitmap(bitmap);
                        }

                        QDToast.showAtCenter(mContext, R.string.kaiqi_gengxin_tixing, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onUpdateNoticeError(String msg, int code)
                    {
                        QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                    }
                });
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        } else {
            try
            {
                QDBookUpdateNoticeManager.getInstance().delUpdateNotice(mContext, itemBookQDList, null,
                        new QDBookUpdateNoticeManager.UpdateNoticeCallBack()
                {
                    @Override
                    public void onUpdateNoticeSuccess(JSONObject object)
                    {
                        mIsChangeCall = false;

                        DrawableUtil.setImageRes((ImageView)v, R.drawable.icon_switch);

                        QDToast.showAtCenter(mContext, R.string.quxiao_gengxin_tixing, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onUpdateNoticeError(String msg, int code)
                    {
                        QDToast.showAtCenter(mContext, msg, Toast.LENGTH_SHORT);
                    }
                });
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Flips only the local flag and the tapped icon, then posts menu event 209 with parameter true
     * in both directions. The tap handler only calls this when logged in; a logged-out call just
     * clears the flag and posts nothing.
     */
    private void setAutoBuyViews(View v){
        if (!QDUserManager.getInstance().isLogin())
        {
            mIsSubscribeAuto = false;
        } else {
            if (!mIsSubscribeAuto)
            {
                mIsSubscribeAuto = true;
                String color = ThemeManager.getInstance().getCurrentTheme(mContext).primary1;
                Bitmap bitmap = HxColorUtlis.getVectorBitmap(mContext,
                        R.drawable.icon_switch_on, color);
                if (bitmap != null) {
                    ((ImageView)v).setImageBitmap(bitmap);
                }
            }
            else
            {
                mIsSubscribeAuto = false;
                DrawableUtil.setImageRes((ImageView)v, R.drawable.icon_switch);
            }
            QDMenuEvent qdMenuEvent = new QDMenuEvent(209);
            qdMenuEvent.setParams(new Object[]{true});
            postEvent(qdMenuEvent);
        }
    }

    /**
     * Bus failures are logged rather than rethrown, so an exception from posting does not break
     * the click that sent the event.
     */
    protected void postEvent(QDMenuEvent qidianEvent)
    {
        try
        {
            BusProvider.getInstance().post(qidianEvent);
        }
        catch(Exception e)
        {
            Logger.exception(e);
        }
    }

    protected void postEvent(QDReaderEvent qidianEvent)
    {
        try
        {
            BusProvider.getInstance().post(qidianEvent);
        }
        catch(Exception e)
        {
            Logger.exception(e);
        }
    }

    /**
     * Encodes content as a UTF-8 QR code with margin 1, then crops it with deleteWhite, so the
     * bitmap can be smaller than widthPix by heightPix. Pixels are stored row by row: with width
     * 100, row 2 and column 5 go to index 205. Returns null when encoding throws WriterException.
     */
    private Bitmap generateBitmap(String content, int widthPix, int heightPix)
    {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try
        {
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            BitMatrix bitMatrix = deleteWhite(encode);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int i = 0; i < height; i++)
            {
                for (int j = 0; j < width; j++)
                {
                    if (bitMatrix.get(j, i))
                    {
                        pixels[i * width + j] = Color.BLACK;
                    }
                    else
                    {
                        pixels[i * width + j] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    // Crops the matrix to the enclosing rectangle of its set bits
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds left, top, width and height. Adding 1 makes the result one column and one row
        // larger than the rectangle: for {4, 4, 100, 100} the result is 101 by 101, copied from
        // columns and rows 4 to 104.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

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

    /**
     * The host must call this from its own onResume. If the delegate saw a successful binding, the
     * stored jump runs; listening stops either way.
     */
    public void onResume() {
        if (mBindPhoneDelegate.consumeBindPhoneSucc()){
            jumpByType(mBindPhoneType);
        }
        mBindPhoneDelegate.unListen();
    }

    /**
     * Type 1 opens the send-comment route, for example book 123 and chapter 456 give
     * /book/123/456/comments/send. Type 2 opens the H5 report page with the book and chapter ids.
     * Any other type does nothing.
     */
    public void jumpByType(int type){
        if (type == 1) {
            String target = String.format("/book/%1$d/%2$d/comments/send",mBookId,mChapterId);
            Navigator.to(mContext,target);
        }else if (type == 2){
            Report.reDirectToH5Report(mContext, 2, 4,String.valueOf(mBookId), "", String.valueOf(mChapterId), 1, "");
        }
    }

    public void setHasBookmark(boolean flag) {
        mHasBookmark = flag;
    }

    public void setIsBuyBookmarkDisable(boolean value) {
        mIsBookmarkDisable = value;
    }

    public void setIsReportDisable(boolean value){
        mIsReportDisable = value;
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        mAutoScrollEnabled = autoScrollEnabled;
    }

    /**
     * getView reads this to decide whether to hide the second row, so it must be set before the
     * view is built; sendBi reads it again when sharing.
     */
    public void setSource(int ySource)
    {
        this.mYSource = ySource;
    }
}
