/*
 * Bottom sheet that lets the user pick a share channel from a grid, then hands a ShareItem to
 * ShareActivity or WBShareActivity to perform the share. getView reads mShareItem.shareOption to
 * build the grid. For ShareShowType 101 it also inflates an invite, medal or welfare picture card
 * and fills it from Glide loads and generated QR codes. A grid tap goes through onClick, which
 * checks that the matching app is installed, and then through doShare. When a card picture is
 * needed, doShare first captures a view to a PNG on a pool thread and re-enters itself on the main
 * thread with saveState set. The dialog registers on the event bus in init, closes on any
 * successful ShareEvent, and when dismissed posts a failed event, starts ShareActivity with
 * needShare false and unregisters.
 */
package com.daltetix.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.config.QDPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.core.util.ViewCaptureUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.thread.ThreadPool;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.framework.widget.abslistview.QDGridView;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.R;
import com.daltetix.api.ShareApi;
import com.daltetix.base.BaseActivity;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.event.ShareEvent;
import com.daltetix.http.model.home.sign.SignRewardBean;
import com.daltetix.login.share.ShareItem;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.probation.ProbationManager;
import com.daltetix.signin.SignDialog;
import com.daltetix.signin.SignRewardShareAdapter;
import com.daltetix.ui.dialog.EcyBaseDialog;
import com.daltetix.util.Navigator;
import com.daltetix.util.ShareUtil;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.view.FontTextView;
import com.daltetix.view.support.QDFontTextView;
import com.ixlefen.library.http.QDHttpClient;
import com.ixlefen.library.http.QDHttpResp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ShareDialog extends EcyBaseDialog implements View.OnClickListener {
    /**
     * Request code that doShare and getBookInfor pass to startActivityForResult for every share
     * launch.
     */
    public static final int PLUGIN_SHARE_CODE = 6011;
    /**
     * Request code used only by the dismiss listener in init, which starts ShareActivity with
     * needShare set to false.
     */
    public static final int PLUGIN_SHARE_FAILURE_CODE = 6012;

    /**
     * onClick requires this package for tags 1 and 2, and the grid adapter checks it to pick the
     * background of options 1 and 2.
     */
    private final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    /**
     * onClick requires this package for tags 3 and 4, but the grid adapter checks it only for
     * option 3.
     */
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    /**
     * onClick requires this package for tag 5, and the grid adapter checks it for option 5.
     */
    private final String WEIBO_PACKAGENAME = "com.sina.weibo";

    /**
     * Per-cell view cache for GridViewAdapter, stored as the cell's tag so a recycled cell skips
     * findViewById.
     */
    public class GridViewHolder {
        public ImageView imageView;
        public TextView textView;
    }

    /**
     * init registers this dialog on the event bus, and only the dismiss listener unregisters it,
     * so every instance needs to be dismissed at some point.
     */
    public ShareDialog(Activity ctx, ShareItem item) {
        super(ctx, null);
        this.ctx = ctx;
        mShareItem = item;
        init();
    }

    /**
     * The context must be a BaseActivity or the cast throws ClassCastException. init runs before
     * initSignRewardDialog, so the bus registration and the loading dialog exist before the reward
     * card is inflated into view.
     */
    public ShareDialog(Context context, ShareItem item, SignRewardBean rewardBean, SignDialog.ImageLoadCallback callback) {
        super(context, null);
        ctx = (BaseActivity) context;
        mShareItem = item;
        mSignReward = rewardBean;
        init();
        initSignRewardDialog(callback);
    }

    /**
     * Notified at most once per dialog, at the start of the first doShare call; doShare then
     * clears the reference.
     */
    public interface ShareDialogCallback {
        void notice();
    }

    private ShareDialogCallback mShareDialogCallback;
    /**
     * Host activity, used for inflation, toasts, install checks and as the caller of every
     * startActivityForResult.
     */
    Activity ctx;
    private QDGridView mGridView;
    private ShareItem mShareItem;
    private TextView mTxvClose;
    private ImageView mIvCancel;
    /**
     * File written by the latest saveImg or saveImageWithView run; each capture replaces it with a
     * new millisecond-named path.
     */
    private File honorFile;
    /**
     * Set to true after any capture task or for ShareType 14, and never reset in this class. After
     * the first capture, later doShare calls therefore launch straight away with whatever ImageUrl
     * the capture left.
     */
    private boolean saveState = false;
    /**
     * Root of the dialog content, set by initSignRewardDialog or getView; every prepare method and
     * doShare look up children in it.
     */
    private View view;

    /*************************invite****************************/
    //邀请二维码
    private ImageView mIvInviteCode;
    //邀请人头像
    private ImageView mIvInvitePerson;
    //邀请人文本
    private TextView mTvInvitePerson;
    //邀请好友弹窗区域
    private RelativeLayout mShareInvitePictureView;

    /************************medal*****************************/
    //勋章区域
    private RelativeLayout mShareMedalPictureView;
    //勋章标题
    private TextView mTvMedalTitle;
    //勋章达成时间
    private TextView mTvMedalTime;
    //勋章二维码
    private ImageView mIvMedalCode;
    //作者头像
    private ImageView mIvMedalAuthor;
    //作者文本
    private TextView mTvMedalAuthor;
    //勋章图片
    private ImageView mIvMedal;

    private LinearLayout outSide;
    private LinearLayout shareTop;
    private RelativeLayout bottom;
    private RelativeLayout shareArea;
    //主线程Handler
    private Handler mMainHandler;
    /**
     * Adapter over the comma-split shareOption entries built in getView.
     */
    private GridViewAdapter mGridAdapter;

    private LinearLayout top_loading;
    /**********************************crease sign share*************************************/
    private SignRewardBean mSignReward;
    private ImageView qrImg;
    /**
     * These cover ids fill the second and third book-list slots in the ShareType 6 branch of
     * doShare whenever BookListUrls has fewer entries than those slots.
     */
    private final static long DEFAULTBOOKID1 = 4300633803492901l;
    private final static long DEFAULTBOOKID2 = 22170960000744202L;
    private ImageView bookImg;
    private TextView bookNameTxv;
    private TextView bookInfoTxv;
    private TextView bookDescTxv;

    /**
     * Reward card that showShareRewardImg snapshots and that doShare captures for ShareType 15.
     */
    private RelativeLayout mRewardShareLayout;

    //福利区域
    private ImageView mWelfareImageView;
    private ImageView mRewardShareImg;
    private ImageView mUserAvatar;
    private FontTextView mUserName;
    private QDFontTextView mDesc;
    private QDFontTextView mSignDays;
    private ImageView mQRCodeImg;
    private QDFontTextView mTips;

    private SignRewardShareAdapter mRewardAdapter;
    private RecyclerView mRewardRecyclerView;

    private ImageView mImageView;
    /**
     * Shown at the start of doShare and getBookInfor; closed by dismiss or by the getBookInfor
     * callbacks.
     */
    private LoadingDialog mloadingDialog;

    public void setShareDialogCallback(ShareDialogCallback mShareDialogCallback) {
        this.mShareDialogCallback = mShareDialogCallback;
    }

    /**
     * Lazily creates a handler on the main looper. Worker-thread tasks in generateMiniBitmap,
     * saveImg, saveImageWithView and onClick post their UI work through it.
     */
    private Handler getMainHandler() {
        if (mMainHandler == null)
            mMainHandler = new Handler(Looper.getMainLooper());
        return mMainHandler;
    }

    /**
     * Inflates the sign reward card into view and wires its back area and close text to onClick.
     * When mSignReward is null, only the QR code is set and the other fields keep their layout
     * defaults.
     */
    private void initSignRewardDialog(SignDialog.ImageLoadCallback callback) {
        view = LayoutInflater.from(ctx).inflate(R.layout.share_sign_reward_img_layout, null);
        view.findViewById(R.id.rl_share_dialog_back).setOnClickListener(this);
        mTxvClose = view.findViewById(R.id.txvClose);
        mTxvClose.setOnClickListener(this);

        mRewardShareImg = view.findViewById(R.id.iv_share_img);
        mRewardShareLayout = view.findViewById(R.id.rl_share_img);
        mUserAvatar = view.findViewById(R.id.iv_user_avatar);
        mUserName = view.findViewById(R.id.tv_user_name);
        mDesc = view.findViewById(R.id.tv_desc);
        mSignDays = view.findViewById(R.id.tv_sign_days);
        mRewardRecyclerView = view.findViewById(R.id.rv_container);
        mQRCodeImg = view.findViewById(R.id.iv_qr_code);
        mTips = view.findViewById(R.id.tv_tips);

        // The QR code is requested at 80dp square, for example 160 px at density 2. Because
        // generateBitmap crops the border, the bitmap can come out smaller than that.
        Bitmap bitmap = generateBitmap("https://app.example", CommonUtil.dip2px(ctx, 80), CommonUtil.dip2px(ctx, 80));
        mQRCodeImg.setImageBitmap(bitmap);
        if (mSignReward != null) {
            GlideLoaderUtil.loadCropCircle(mUserAvatar, mSignReward.userInfo.avatar, R.drawable.default_avatar, R.drawable.default_avatar);
            mUserName.setText(mSignReward.userInfo.nickName);
            mDesc.setText(mSignReward.defeatStr);
            mSignDays.setText(mSignReward.allTimes + "");
            mTips.setText(mSignReward.tips);

            mRewardAdapter = new SignRewardShareAdapter(mSignReward.rewardList);
            mRewardAdapter.setLoadCallback(callback);
            int size = mSignReward.rewardList.size();
            // One reward uses a single column; any other count, zero included, uses three columns.
            int spanCount = size == 1 ? 1 : 3;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(ctx, spanCount);
            mRewardRecyclerView.setLayoutManager(gridLayoutManager);
            mRewardRecyclerView.setAdapter(mRewardAdapter);
        }
        // Runs last because it needs mRewardShareLayout, which is bound just above.
        checkNightMode();
    }

    /**
     * Changes the background only when the night setting equals 1. mRewardShareLayout is assigned
     * only in initSignRewardDialog, so on a dialog built another way this call throws
     * NullPointerException.
     */
    public void checkNightMode() {
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            mRewardShareLayout.setBackgroundColor(view.getResources().getColor(R.color.secondaryBgColor1));
        }
    }

    public void showShareRewardImg() {
        // Returns without effect unless initSignRewardDialog has inflated the reward card, which
        // only the sign reward constructor does.
        if (view == null || mRewardShareLayout == null || mRewardShareImg == null) {
            return;
        }
        // After 500 ms on the view's queue, this reports the show statistic and snapshots the live
        // card into a bitmap. It then hides the card and shows the snapshot in its place.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                TogetherStatistic.statisticSignShareShow();
                Bitmap bitmap = ViewCaptureUtil.loadBitmapFromView(mRewardShareLayout);
                Glide.with(mContext).load(bitmap).into(mRewardShareImg);
                mRewardShareLayout.setVisibility(View.GONE);
                mRewardShareImg.setVisibility(View.VISIBLE);
            }
        }, 500);
    }

    @Override
    public View getView() {
        // A null or empty option list falls back to five default entries, which gives a
        // five-column grid.
        if (TextUtils.isEmpty(mShareItem.shareOption)) {
            mShareItem.shareOption = "2,1,5,3,4";
        }
        //过滤试读期不展示微博分享入口
        if (ProbationManager.getInstance().isProbationMode() && mShareItem.shareOption.contains("5")) {
            // Splits on commas and drops entry 5. For example, "2,1,5,3,4" becomes "2,1,3,4", so
            // the grid gets four columns. Each entry must parse as an int, or parseInt throws.
            List<String> collect = Arrays.stream(mShareItem.shareOption.split(",")).filter(item -> Integer.parseInt(item) != 5).collect(Collectors.toList());
            String join = String.join(",", collect);
            mShareItem.shareOption = join;
        }
        // Any show type other than 101 uses the plain grid layout, with its back area and close
        // text routed to onClick.
        if (mShareItem.ShareShowType != 101) {
            view = LayoutInflater.from(ctx).inflate(R.layout.share_dialog_grid_layout, null);
            view.findViewById(R.id.rl_share_dialog_back).setOnClickListener(this);
            mTxvClose = view.findViewById(R.id.txvClose);
            mTxvClose.setOnClickListener(this);
        } else {
           // For ShareShowType 101 the layout depends on ShareType: 12 and 13 share the welfare
           // layout, 14 uses the image grid layout and 7 the invite layout. Any other type keeps
           // the view already in place, such as the reward card inflated for ShareType 15.
           if(mShareItem.ShareType==12||mShareItem.ShareType==13){
               view = LayoutInflater.from(ctx).inflate(R.layout.share_dialog_welfare_layout, null);
            }
            if(mShareItem.ShareType == 14) {
                view = LayoutInflater.from(ctx).inflate(R.layout.share_dialog_grid_img_layout, null);
                view.findViewById(R.id.rl_share_dialog_back).setOnClickListener(this);
                mTxvClose = view.findViewById(R.id.txvClose);
                mTxvClose.setOnClickListener(this);
            }

            if(mShareItem.ShareType==7){
                view = LayoutInflater.from(ctx).inflate(R.layout.share_dialog_invite_layout, null);
            }
        }
        // Every layout reached here has to contain shareContainer, since the grid is bound
        // unconditionally.
        mGridView = view.findViewById(R.id.shareContainer);
        // One column per option, so all channels sit in a single row.
        mGridView.setNumColumns(mShareItem.shareOption.split(",").length);

        //创建并设置Adapter
        mGridAdapter = new GridViewAdapter(mShareItem.shareOption.split(","));
        mGridView.setAdapter(mGridAdapter);
        // ShareType 14 skips card filling; doShare marks it as saved so it shares without a
        // capture.
        if(mShareItem.ShareShowType == 101 && mShareItem.ShareType != 14) {
            if (mShareItem.ShareType == 7) {
                inviteViewItemPrepare();
                // The invite card fields start null, so inviteViewItemPrepare must run first to
                // bind them.
                mTvInvitePerson.setText(String.format(ctx.getResources().getString(R.string.share_username_text), mShareItem.UserName));
                Bitmap logo = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
                // Encodes Url as a QR code and overlays the launcher icon through
                // ShareUtil.addLogo.
                Bitmap bitmap = ShareUtil.generateBitmap(mShareItem.Url, CommonUtil.dip2px(ctx, 80), CommonUtil.dip2px(ctx, 80));
                Bitmap share = ShareUtil.addLogo(bitmap, logo);
                mIvInviteCode.setImageBitmap(share);

                // The background loads first and the avatar only after it, so the snapshot in the
                // innermost post contains both images. The post queues the capture behind work
                // already pending on the card's message queue.
                Glide.with(mContext)
                        .load(mShareItem.ImageUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mShareInvitePictureView.setBackground(resource);
                                Glide.with(mContext)
                                        .load(mShareItem.Avatar)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                mIvInvitePerson.setBackground(resource);
                                                mShareInvitePictureView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Bitmap bitmap = ViewCaptureUtil.loadBitmapFromView(mShareInvitePictureView);
                                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                        // Encodes the snapshot as PNG, a lossless format
                                                        // that ignores the quality argument, and loads the
                                                        // bytes into bookImg as the preview.
                                                        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
                                                        byte[] bytes = baos.toByteArray();
                                                        Glide.with(mContext).load(bytes).into(bookImg);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
            } else if (mShareItem.ShareType == 13) {
                //勋章摆放处理&数据填充
                medalViewItemPrepare();
                //福利摆放处理&数据填充
                welfareViewItemPrepare();
                //标题
                mTvMedalTitle.setText(mShareItem.MedalName);
                //作者
                mTvMedalAuthor.setText(mShareItem.AuthorName);
                //达成时间
                mTvMedalTime.setText(mShareItem.Time);
                //勋章二维码
                Bitmap bitmap = generateBitmap(mShareItem.Url, CommonUtil.dip2px(ctx, 80), CommonUtil.dip2px(ctx, 80));
                // The medal QR code has no logo overlay, unlike the invite code.
                mIvMedalCode.setImageBitmap(bitmap);

                // Same nesting as the invite card: medal image, then author avatar, then a posted
                // capture of the medal card into bookImg.
                Glide.with(mContext)
                        .load(mShareItem.ImageUrl)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                mIvMedal.setImageDrawable(resource);
                                Glide.with(mContext)
                                        .load(mShareItem.Avatar)
                                        .into(new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                mIvMedalAuthor.setImageDrawable(resource);
                                                //来源底部主图拼装
                                                mShareMedalPictureView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Bitmap bitmap = ViewCaptureUtil.loadBitmapFromView(mShareMedalPictureView);
                                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                        bitmap.compress(Bitmap.CompressFormat.PNG,100,baos);
                                                        byte[] bytes = baos.toByteArray();
                                                        Glide.with(mContext).load(bytes).into(bookImg);
                                                    }
                                                });
                                            }
                                        });
                            }
                        });

            } else if (mShareItem.ShareType == 12) {
                //福利摆放处理&数据填充
                welfareViewItemPrepare();
                //福利图片
                Glide.with(mContext).load(mShareItem.ImageUrl).into(mWelfareImageView);
                //福利底部主图
                Glide.with(mContext).load(mShareItem.ImageUrl).into(bookImg);
            }
        }
        return view;
    }

    /**
     * Binds the invite card views and routes the cancel icon and the top, outSide and bottom areas
     * to onClick.
     */
    private void inviteViewItemPrepare() {
        mShareInvitePictureView = view.findViewById(R.id.rl_invite);
        mIvInvitePerson = view.findViewById(R.id.iv_invite_person);
        mTvInvitePerson = view.findViewById(R.id.tv_invite_person);
        mIvInviteCode = view.findViewById(R.id.iv_invite_code);

        shareTop = view.findViewById(R.id.top);
        outSide = view.findViewById(R.id.outSide);
        bottom = view.findViewById(R.id.bottom);
        mIvCancel = view.findViewById(R.id.iv_cancel);
        mIvCancel.setOnClickListener(this);
        bookImg = view.findViewById(R.id.bookImg);

        outSide.setOnClickListener(this);
        shareTop.setOnClickListener(this);
        bottom.setOnClickListener(this);
    }

    /**
     * Used for ShareType 12 and 13, which share the welfare layout. Besides the welfare image, it
     * binds bookImg and the click areas that the medal path also relies on.
     */
    private void welfareViewItemPrepare() {
        mWelfareImageView = view.findViewById(R.id.iv_welfare);
        shareTop = view.findViewById(R.id.top);
        outSide = view.findViewById(R.id.outSide);
        bottom = view.findViewById(R.id.bottom);
        mIvCancel = view.findViewById(R.id.iv_cancel);
        mIvCancel.setOnClickListener(this);
        bookImg = view.findViewById(R.id.bookImg);

        outSide.setOnClickListener(this);
        shareTop.setOnClickListener(this);
        bottom.setOnClickListener(this);
    }

    /**
     * Binds only the medal fields; the click wiring for this layout comes from
     * welfareViewItemPrepare, which getView calls right after.
     */
    private void medalViewItemPrepare() {
        mShareMedalPictureView = view.findViewById(R.id.rl_medal);
        mTvMedalTitle = view.findViewById(R.id.tv_medal_title);
        mTvMedalTime = view.findViewById(R.id.tv_medal_time);
        mIvMedalCode = view.findViewById(R.id.iv_medal_code);
        mIvMedalAuthor = view.findViewById(R.id.iv_medal_author);
        mTvMedalAuthor = view.findViewById(R.id.tv_medal_author);
        mIvMedal = view.findViewById(R.id.iv_medal);
    }


    @Override
    public void show() {
        // Window settings are applied after prepareBeforeShow and before show. The second
        // setCanceledOnTouchOutside call wins, so a tap outside the sheet closes it.
        prepareBeforeShow();
        mDialog.getWindow().setDimAmount(0.1f);
        mDialog.setAnimationStyle(R.style.dialog_show_anim);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setGravity(Gravity.BOTTOM);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * When isLogin is true and no user is logged in, this opens login with request code 99 but
     * still builds the dialog. The context must be an Activity.
     */
    public ShareDialog(Context context, ShareItem shareItem, boolean isLogin) {
        super(context, null);
        ctx = (Activity) context;
        mShareItem = shareItem;
        if (!QDUserManager.getInstance().isLogin() && isLogin) {
            Navigator.openLogin(ctx, 99);
        }
        init();
    }


    /**
     * Shared by all constructors. The dismiss listener runs on every dismissal, including one
     * caused by a successful share.
     */
    private void init() {
        BusProvider.getInstance().register(this);
        mloadingDialog = new LoadingDialog(ctx);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareEvent data = new ShareEvent(false);
                BusProvider.getInstance().post(data);
                Intent intent = new Intent();
                intent.setClass(ctx, ShareActivity.class);
                intent.putExtra("needShare", false);
                ctx.startActivityForResult(intent, PLUGIN_SHARE_FAILURE_CODE);
                // Pairs with the register call at the top of init; after this, success events no
                // longer reach handleShareEvent.
                BusProvider.getInstance().unregister(ShareDialog.this);
            }
        });
    }

    private void showLoading() {
        top_loading.setVisibility(View.VISIBLE);
        shareTop.setVisibility(View.GONE);
    }

    private void hideLoading() {
        top_loading.setVisibility(View.GONE);
        shareTop.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches a QR image for bookId from the server on pool 0, puts it into ivBookCode on the main
     * thread, then captures bookView and shares it through saveImageWithView.
     */
    private void generateMiniBitmap(long bookId, String page, int shareTarget, ImageView ivBookCode, View bookView) {
        ThreadPool.getInstance(0).submit(new Runnable() {
            @Override
            public void run() {

                final QDHttpResp responseRes = ShareApi.getWXShare(bookId, page, 480);
                if (responseRes.isSuccess()) {
                    JSONObject result = responseRes.getJson();
                    // A null body, a non-zero code or an unusable bitmap ends the task without a
                    // message.
                    if (result == null) return;
                    int code = result.optInt("code");
                    if (code != 0) return;

                    JSONObject data = result.optJSONObject("data");
                    String url = data.optString("qrcodeUrl");
                    QDHttpClient qdHttpClient = new QDHttpClient.Builder().build();

                    // Builds a new client for each call and downloads the image on this pool
                    // thread.
                    Bitmap bitmapQrCode = qdHttpClient.getBitmap(url);
                    if (bitmapQrCode == null || bitmapQrCode.isRecycled()) {
                        return;
                    }
                    // Setting the image and starting the capture have to run on the main thread,
                    // after the download finishes.
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ivBookCode.setImageBitmap(bitmapQrCode);
                            QDToast.showAtCenter(mContext.getApplicationContext(), mContext.getString(R.string.working), Toast.LENGTH_SHORT);
                            // saveImageWithView sets saveState, so its doShare call takes the
                            // direct launch path instead of returning to the ShareType 6 branch.
                            saveImageWithView(shareTarget, bookView);
                        }
                    });

                }
            }
        });
    }

    /**
     * 生成二维码
     *
     * @param url    分享二维码的连接信息
     * @param widthPx 二维码的宽度
     * @param heightPx  二维码的高度
     */
    private Bitmap generateBitmap(String url, int widthPx, int heightPx) {
        QRCodeWriter writer = new QRCodeWriter();

        // The hints request UTF-8 content and a one-module quiet zone; deleteWhite then strips
        // whatever white border remains.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        hints.put(EncodeHintType.MARGIN, 1);

        try {
            BitMatrix encode = writer.encode(url, BarcodeFormat.QR_CODE, widthPx, heightPx, hints);
            // After cropping, the size no longer follows widthPx and heightPx. For example, an
            // enclosing rectangle 150 modules wide yields a 151-pixel-wide bitmap.
            encode = deleteWhite(encode);
            int w = encode.getWidth();
            int h = encode.getHeight();
            int[] data = new int[w * h];

            // Fills row by row: module (x, y) goes to index y * w + x, opaque black when set and
            // opaque white otherwise, matching the stride w passed to setPixels.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (encode.get(x, y)) {
                        data[y * w + x] = 0xff000000;
                    } else {
                        data[y * w + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmapQrCode = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapQrCode.setPixels(data, 0, w, 0, 0, w, h);

            return bitmapQrCode;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    //去除生成二维码的白边
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // rec holds the left, top, width and height of the set modules. One is added to each size,
        // so rec = {4, 4, 150, 150} copies source columns and rows 4 through 154 into a 151 by 151
        // matrix.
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
     * Runs on pool 1 with the current millis as the file name, and any existing file of that name
     * is removed first. ImageUrl switches to the file only when it exists; otherwise the earlier
     * URL is shared. doShare then runs on the main thread.
     */
    private void saveImg(int shareTarget) {
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                String name = System.currentTimeMillis() + "";
                honorFile = new File(QDPath.getShareImagePath() + name + ".png");
                if (honorFile.exists()) honorFile.delete();
                ViewCaptureUtil.capture(shareArea, honorFile.getAbsolutePath());
                // saveState is set whether or not the capture produced a file, so the doShare
                // posted below always takes a launch path.
                saveState = true;
                if (honorFile.exists())
                    mShareItem.ImageUrl = "sdcard://" + honorFile.getAbsolutePath();
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        doShare(shareTarget);
                    }
                });
            }
        });
    }

    /**
     * Same as saveImg, but captures the given view and runs doShare on the main thread.
     */
    private void saveImageWithView(int shareTarget, View mView) {
        ThreadPool.getInstance(1).submit(new Runnable() {
            @Override
            public void run() {
                // Writes the same honorFile and saveState fields as saveImg, from the same pool.
                String name = System.currentTimeMillis() + "";
                honorFile = new File(QDPath.getShareImagePath() + name + ".png");
                if (honorFile.exists()) honorFile.delete();
                ViewCaptureUtil.capture(mView, honorFile.getAbsolutePath());
                saveState = true;
                if (honorFile.exists())
                    mShareItem.ImageUrl = "sdcard://" + honorFile.getAbsolutePath();
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        doShare(shareTarget);
                    }
                });
            }
        });
    }

    private void doShare(int shareTarget) {
        // The loading dialog appears on every call, including re-entries from capture tasks;
        // dismiss, triggered by the success event, closes it.
        showLoadingDialog();
        if (mShareDialogCallback != null) {
            mShareDialogCallback.notice();
            mShareDialogCallback = null;
        }
        // ShareType 14 needs no capture, so it is marked as saved and launches with its current
        // ImageUrl.
        if (mShareItem.ShareType == 14) {
            saveState = true;
        }
        if (mShareItem.ShareShowType == 101) {
            if (saveState) {
                Intent intent = new Intent();
                mShareItem.ShareTarget = shareTarget;
                // Target 5 opens WBShareActivity and every other target opens ShareActivity; both
                // receive mShareItem under the ShareItem extra.
                if (mShareItem.ShareTarget == 5) {
                    intent.setClass(ctx, WBShareActivity.class);
                    intent.putExtra("ShareItem", mShareItem);
                    ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                } else {
                    intent.putExtra("ShareItem", mShareItem);
                    intent.setClass(ctx, ShareActivity.class);
                    ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                }
            } else {
                // First pass for a 101 card: the view to capture is chosen by ShareType, and the
                // capture task calls doShare again with saveState true. Types without a listed
                // view fall back to saveImg.
                QDToast.showAtCenter(ctx.getApplicationContext(), ctx.getString(R.string.working), Toast.LENGTH_SHORT);
                //生成图片保存
                if (mShareItem.ShareType == 13) {
                    saveImageWithView(shareTarget, mShareMedalPictureView);
                } else if(mShareItem.ShareType == 12){
                    saveImageWithView(shareTarget, mWelfareImageView);
                }else if (mShareItem.ShareType == 7) {
                    saveImageWithView(shareTarget, mShareInvitePictureView);
                }else if(mShareItem.ShareType == 15) {
                    saveImageWithView(shareTarget, mRewardShareLayout);
                } else {
                    saveImg(shareTarget);
                }
                // Returning here skips postEvent, so the sheet stays open until the capture's own
                // doShare launches the share.
                return;
            }
        } else {
            if (saveState) {
                Intent intent = new Intent();
                mShareItem.ShareTarget = shareTarget;
                if (mShareItem.ShareTarget == 5) {
                    intent.setClass(ctx, WBShareActivity.class);
                    intent.putExtra("ShareItem", mShareItem);
                    ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                } else {
                    intent.putExtra("ShareItem", mShareItem);
                    intent.setClass(ctx, ShareActivity.class);
                    ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                }
                return;
            } else {
                // ShareType 0 first fetches book info; getBookInfor builds its own item and posts
                // its own success event.
                if (mShareItem.ShareType == 0) {
                    getBookInfor(shareTarget);
                    return;
                } else {
                    mShareItem.ShareTarget = shareTarget;
                    Intent intent = new Intent();
                    if (mShareItem.ShareTarget == 5) {
                        intent.setClass(ctx, WBShareActivity.class);
                        intent.putExtra("ShareItem", mShareItem);
                        ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                    } else {
                        if (mShareItem.ShareTarget == 1) {
                            // Book-list sharing to target 1 first fills the rl_book card and waits
                            // for a server QR code before capturing it.
                            if (mShareItem.ShareType == 6) {
                                View mView = view.findViewById(R.id.rl_book);
                                ImageView[] bitmaps = {view.findViewById(R.id.iv_book), view.findViewById(R.id.iv_book2), view.findViewById(R.id.iv_book3)};
                                TextView tv_book_title = view.findViewById(R.id.tv_book_title);
                                ImageView iv_book_code = view.findViewById(R.id.iv_book_code);
                                TextView tv_book_des = view.findViewById(R.id.tv_book_des);
                                // Slots 1 and 2 get the default covers, then the first three
                                // BookListUrls replace slots in order. With one URL, slot 0 shows
                                // it and slots 1 and 2 keep the defaults; with three URLs, all
                                // three are replaced.
                                GlideLoaderUtil.load(bitmaps[1], BookApi.getCoverImageUrl(DEFAULTBOOKID1), R.drawable.defaultcover, R.drawable.defaultcover);
                                GlideLoaderUtil.load(bitmaps[2], BookApi.getCoverImageUrl(DEFAULTBOOKID2), R.drawable.defaultcover, R.drawable.defaultcover);
                                for (int i = 0; i < mShareItem.BookListUrls.size() && i < 3; i++) {
                                    GlideLoaderUtil.load(bitmaps[i], mShareItem.BookListUrls.get(i), R.drawable.defaultcover, R.drawable.defaultcover);
                                }
                                tv_book_title.setText(mShareItem.BookName);
                                tv_book_des.setText(mShareItem.Description);
                                // Once its QR image arrives, generateMiniBitmap captures mView,
                                // the rl_book card, and that capture's doShare performs the
                                // launch.
                                generateMiniBitmap(mShareItem.BookListId, "booklist", mShareItem.ShareTarget, iv_book_code, mView);
                            } else {
                                intent.putExtra("ShareItem", mShareItem);
                                intent.setClass(ctx, ShareActivity.class);
                                ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                            }
                        } else {
                            intent.putExtra("ShareItem", mShareItem);
                            intent.setClass(ctx, ShareActivity.class);
                            ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                        }
                    }
                }
            }
        }
        // A success event is posted even when this call only scheduled a QR request, and
        // handleShareEvent dismisses the dialog on it. The non-101 saveState branch, the 101
        // capture scheduling and the book-info request return before reaching this line.
        postEvent(true, null, shareTarget);
    }

    /**
     * Failures while posting are logged rather than thrown, so callers on the main thread
     * continue.
     */
    private void postEvent(boolean isSuccess, Object[] params, int channel) {
        try {
            ShareEvent data = new ShareEvent(isSuccess);
            data.setChannel(channel);
            BusProvider.getInstance().post(data);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }

    @Subscribe
    public void handleShareEvent(ShareEvent data) {
        if (data.getIsSuccess()) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The loading dialog is closed first so it is not left showing after the sheet goes away.
        dismissLoadingDialog();
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_option_icon) {
            // The tag is the option number that GridViewAdapter set on the icon, unboxed to int.
            int tag = (int) v.getTag();
            // Tags 1 and 2 need WEIXIN_PACKAGENAME, 3 and 4 need QQ_PACKAGENAME, and 5 needs
            // WEIBO_PACKAGENAME. A missing app shows a toast and stops the click; other tag values
            // skip the check.
            switch (tag) {
                case 1: {
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, WEIXIN_PACKAGENAME)) {
                        QDToast.showAtCenter(ctx.getApplicationContext(), ctx.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                break;
                case 2: {
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, WEIXIN_PACKAGENAME)) {
                        QDToast.showAtCenter(ctx.getApplicationContext(), ctx.getString(R.string.share_wechat_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                break;
                case 3: {
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, QQ_PACKAGENAME)) {
                        QDToast.showAtCenter(ctx.getApplicationContext(), ctx.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                break;
                case 4: {
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, QQ_PACKAGENAME)) {
                        QDToast.showAtCenter(ctx.getApplicationContext(), ctx.getString(R.string.share_qq_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                break;
                case 5: {
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx.getApplicationContext(), WEIBO_PACKAGENAME)) {
                        QDToast.showAtCenter(ctx.getApplicationContext(), ctx.getString(R.string.share_weibo_toast), Toast.LENGTH_SHORT);
                        return;
                    }
                }
                break;
            }
            // ShareType 4 first replaces the share content with server data, and the share then
            // continues on the main thread.
            if (mShareItem.ShareType == 4) {
                ThreadPool.getInstance(0).submit(new Runnable() {
                    @Override
                    public void run() {
                        QDHttpResp responseRes = ShareApi.getRedEnvelopes();
                        if (responseRes.isSuccess()) {
                            JSONObject result = responseRes.getJson();
                            if (result == null) return;
                            int code = result.optInt("code");
                            if (code != 0) return;
                            JSONObject data = result.optJSONObject("data");
                            // Url, ImageUrl, Title and Description are overwritten on the worker
                            // thread before doShare runs on the main thread with the same tag.
                            mShareItem.Url = data.optString("redPacketUrl");
                            mShareItem.ImageUrl = data.optString("redPacketImgUrl");
                            mShareItem.Title = data.optString("redPacketTitle");
                            mShareItem.Description = data.optString("redPacketDesc");
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    doShare(tag);
                                }
                            });
                        } else {
                            QDToast.showAtCenter(ctx.getApplicationContext(), ctx.getString(R.string.share_failure_red_envelopes), Toast.LENGTH_SHORT);
                        }
                    }
                });
                return;
            }
            doShare(tag);
        }
        // Icon clicks fall through these checks without dismissing. Clicks on outSide, top and
        // bottom, which the prepare methods also route here, match no id and do nothing.
        if (v.getId() == R.id.iv_cancel || v.getId() == R.id.rl_share_dialog_back) {
            dismiss();
        } else if (v.getId() == R.id.txvClose) {
            dismiss();
        }
    }

    /**
     * The book comes from ShareTo.bookId and bookType, not mShareItem. A new ShareItem is built,
     * so mShareItem stays unchanged. Both success paths post the success event after launching,
     * and handleShareEvent dismisses the dialog on it.
     */
    private void getBookInfor(final int shareTarget) {
        showLoadingDialog();
        BookApi.getBookInfo(ShareTo.bookId, ShareTo.bookType
                , new BookApi.BookInfoCallBack() {
                    @Override
                    public void onError(String e) {
                        // The error is shown only while the activity is alive; when it is
                        // finishing, the loading dialog is left as it is.
                        if (!ctx.isFinishing()) {
                            dismissLoadingDialog();
                            QDToast.showAtCenter(ctx.getApplicationContext(), e, Toast.LENGTH_SHORT);
                        }

                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        // The loading dialog is closed before any check, so every onSuccess
                        // outcome clears it.
                        dismissLoadingDialog();
                        if (result == null) {
                            QDToast.showAtCenter(ctx.getApplicationContext(), ErrorCode.getResultMessage(-10006), Toast.LENGTH_SHORT);
                            return;
                        }
                        int code = result.optInt("code");
                        if (code != 0) {
                            QDToast.showAtCenter(ctx.getApplicationContext(), result.optString("msg"), Toast.LENGTH_SHORT);
                            return;
                        }
                        JSONObject data = result.optJSONObject("data");
                        if (data == null) {
                            QDToast.showAtCenter(ctx.getApplicationContext(), ErrorCode.getResultMessage(-10006), Toast.LENGTH_SHORT);
                            return;
                        }
                        String description = data.optString("description");
                        String bookName = data.optString("bookName");
                        String bookAuthor = data.optString("authorName");
                        // ShareTo.SHARE_BOOK_TITLE is filled with the book name and then the
                        // author name.
                        String title = String.format(ShareTo.SHARE_BOOK_TITLE, bookName, bookAuthor);
                        String imgUrl = BookApi.getCoverImageUrl(ShareTo.bookId);
                        String url = ShareApi.getReadXShareLink(ShareTo.bookId, ShareTo.bookType);
                        ShareItem sItem = new ShareItem();
                        sItem.Url = url;
                        sItem.Title = title;
                        // Target 5 gets ":" as the description; every other target gets the book's
                        // own description.
                        if (shareTarget == 5)
                            sItem.Description = ":";
                        else
                            sItem.Description = description;
                        sItem.ImageUrl = imgUrl;
                        sItem.ShareType = 0;
                        sItem.BookId = ShareTo.bookId;
                        sItem.ShareTarget = shareTarget;

                        Intent intent = new Intent();
                        if (shareTarget == 5) {
                            intent.setClass(ctx, WBShareActivity.class);
                            intent.putExtra("ShareItem", sItem);
                            ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                            postEvent(true, null, shareTarget);
                        } else {
                            intent.putExtra("ShareItem", sItem);
                            intent.setClass(ctx, ShareActivity.class);
                            ctx.startActivityForResult(intent, PLUGIN_SHARE_CODE);
                            postEvent(true, null, shareTarget);
                        }
                    }
                });
    }

    /**
     * Adapts the split option strings into grid cells, tagging each cell's icon with its option
     * number and routing its clicks to onClick.
     */
    public class GridViewAdapter extends BaseAdapter {

        private final String[] item;

        public GridViewAdapter(String[] item) {
            this.item = item;
        }

        @Override
        public int getCount() {
            // A null array gives an empty grid instead of an exception.
            return item == null ? 0 : item.length;
        }

        @Override
        public String getItem(int position) {
            return item == null ? null : item[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;
            if (convertView == null) {
                // Inflates with a null parent, so the root's layout params from the item XML are
                // not applied.
                convertView = LayoutInflater.from(ctx).inflate(R.layout.share_dialog_grid_layout_item, null);
                holder = new GridViewHolder();
                holder.imageView = convertView.findViewById(R.id.share_option_icon);
                holder.textView = convertView.findViewById(R.id.share_option_txt);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            // trim lets entries such as " 3" parse. A non-numeric entry throws
            // NumberFormatException.
            int index = Integer.parseInt(item[position].trim());
            switch (index) {
                case 1: {
                    holder.imageView.setImageResource(R.drawable.ic_icon_share_friend);
                    holder.textView.setText(R.string.share_pyq);
                    // The background comes from getBackgroudShape(1001) when the app is missing
                    // and from the option number otherwise.
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, WEIXIN_PACKAGENAME)) {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(1001));
                    } else {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(index));
                    }
                }
                break;
                case 2: {
                    holder.imageView.setImageResource(R.drawable.ic_icon_share_wechat);
                    holder.textView.setText(R.string.share_wechat);
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, WEIXIN_PACKAGENAME)) {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(1001));
                    } else {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(index));
                    }
                }
                break;
                case 3: {
                    holder.imageView.setImageResource(R.drawable.ic_icon_share_qq);
                    holder.textView.setText(R.string.share_qq);
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, QQ_PACKAGENAME)) {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(1001));
                    } else {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(index));
                    }
                }
                break;
                case 4: {
                    holder.imageView.setImageResource(R.drawable.ic_icon_share_qzone);
                    holder.textView.setText(R.string.share_qzone);
                    // Option 4 has no install check in the grid; onClick still checks
                    // QQ_PACKAGENAME for it.
                    holder.imageView.setBackgroundDrawable(getBackgroudShape(index));
                }
                break;
                case 5: {
                    holder.imageView.setImageResource(R.drawable.ic_icon_share_sina);
                    holder.textView.setText(R.string.share_sina);
                    if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(ctx, WEIBO_PACKAGENAME)) {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(1001));
                    } else {
                        holder.imageView.setBackgroundDrawable(getBackgroudShape(index));
                    }
                }
                break;
                default: {
                    // An unknown option number hides the cell; its icon is still tagged and wired
                    // below.
                    convertView.setVisibility(View.GONE);
                }
                break;
            }
            holder.imageView.setTag(index);
            // Every icon shares the dialog as its listener, and onClick tells them apart only by
            // the tag set above.
            holder.imageView.setOnClickListener(ShareDialog.this);
            return convertView;
        }
    }

    /**
     * loadingDialog相关
     * 取消dialog
     */
    public void dismissLoadingDialog() {
        // Dismisses only while the loading dialog is showing, so repeated calls from dismiss and
        // getBookInfor are harmless.
        if (mloadingDialog != null && mloadingDialog.isShowing()) {
            mloadingDialog.dismiss();
        }
    }

    /**
     * 加载dialog
     */
    public void showLoadingDialog() {
        // Each call shows the loading dialog again; doShare re-entries call this several times for
        // a single share.
        if (mloadingDialog != null)
            mloadingDialog.show();
    }

    private GradientDrawable getBackgroudShape(int name) {
        // Each call builds a new 48dp oval filled with R.color.color6, so no two icons share a
        // drawable.
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.OVAL);
        myGrad.setSize(DpUtil.dp2px(48), DpUtil.dp2px(48));
        myGrad.setColor(ctx.getResources().getColor(R.color.color6));
        return myGrad;
    }
}
