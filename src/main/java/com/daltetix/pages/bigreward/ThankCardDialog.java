/*
 * Shows a thank-you card after a large gift and lets the user close it, save it as a picture, or
 * share it. The layout and background depend on whether vastRewardType equals
 * BigRewardTools.TYPE_BIG_REWARD_CASTLE. getView inflates the card and fills it from cardInfo
 * through loadCardView. It then waits two seconds behind a loading dialog, renders the thank_all
 * view into a bitmap with copyByCanvas, shows that image, and reveals the bottom menu. Save and
 * share each render the card again with copyByCanvas.
 */
package com.daltetix.pages.bigreward;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.component.widget.ProfilePictureView;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.http.model.bigreward.BigRewadResultBean;
import com.daltetix.login.share.ShareItem;
import com.daltetix.permissions.AppPermissionsUtil;
import com.daltetix.permissions.callback.RequestPermissionsCallBack;
import com.daltetix.permissions.param.DialogSetting;
import com.daltetix.permissions.param.PermissionsParam;
import com.daltetix.screenshot.ScreenShotShareDialog;
import com.daltetix.widget.CircleImageView;
import com.ixlefen.library.widgets.dialog.YBottomSheet;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 *
 *感谢卡 弹窗
 *
 */
public class ThankCardDialog extends YBottomSheet {
    private Context mContext;

    private View mRootView;
    private LoadingDialog loadingDialogRecharge;

    private ImageView mMiddleView;

    private View bottomMemu;
    private ImageView mBtClose;
    private TextView mBtSaveImg;
    private TextView mTvShare;

    private TextView mBookname;
    private TextView mUserName;

    private CircleImageView mAuthorImageView;
    private TextView mAuthorName;
    private TextView mThankContent;
    private TextView mUsernickGive;
    private ProfilePictureView muserHead;
    private View mThankAll;

    private BigRewadResultBean mBigRewadResultBean;
    private BigRewadResultBean.CardInfo mCardInfo;

    public ThankCardDialog(Context context, BigRewadResultBean bigRewadResultBean) {
        super(context);
        mContext = context;
        mBigRewadResultBean = bigRewadResultBean;
        // The result bean itself must be non-null here; only its cardInfo may be null.
        mCardInfo = mBigRewadResultBean.cardInfo;
        getView();
    }

    private void getView() {
        // The castle type uses dialog_thank_card, and any other type uses dialog_thank_card1.
        if(BigRewardTools.TYPE_BIG_REWARD_CASTLE == mBigRewadResultBean.vastRewardType) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_thank_card, null);
        } else {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_thank_card1, null);
        }

        mMiddleView = mRootView.findViewById(R.id.image);
        bottomMemu = mRootView.findViewById(R.id.bottom_memu);
        mBtClose = mRootView.findViewById(R.id.bt_close);
        mBtSaveImg = mRootView.findViewById(R.id.bt_save_img);
        mTvShare = mRootView.findViewById(R.id.tv_share);
        mThankAll = mRootView.findViewById(R.id.thank_all);


        mBtClose.setOnClickListener(mOnClickListener);
        mTvShare.setOnClickListener(mOnClickListener);
        mBtSaveImg.setOnClickListener(mOnClickListener);

        // INVISIBLE keeps the menu's space in the layout while hiding it until the card image is
        // ready.
        bottomMemu.setVisibility(View.INVISIBLE);

        if (mCardInfo == null) {
            dismiss();
        }
        loadCardView();

        loadingDialogRecharge = new LoadingDialog(mContext);
        loadingDialogRecharge.show();

        // The card is captured only when this runnable fires 2000 ms later, so anything drawn into
        // thank_all after that moment is missing from the image.
        mMiddleView.postDelayed(() -> {
            loadingDialogRecharge.dismiss();

            // On API levels below 24 the image view is switched to FIT_CENTER before the bitmap is
            // set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mMiddleView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            mMiddleView.setImageBitmap(copyByCanvas(mRootView.findViewById(R.id.thank_all)));
            bottomMemu.setVisibility(View.VISIBLE);
        },2000);

        // The share button's gradient follows the current theme's primaryLinear1 colours.
        String[] themePrimaryLineal = ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(mTvShare, themePrimaryLineal);

        setContentView(mRootView);
    }

    /**
     * 打开分享面板
     */
    private void share(String bookId, Bitmap middleViewImageview) {
        try {
            ShareItem item = new ShareItem();
            item.ShareType = 15;
            item.ShareShowType = 101;

            // Long.parseLong throws on a null or non-numeric bookId. The catch below then swallows
            // the error, so no share panel appears.
            ScreenShotShareDialog screenShotShareDialog = new ScreenShotShareDialog(mContext, Long.parseLong(bookId), 2);
            screenShotShareDialog.showDialog();
            TogetherStatistic.statisticRewardthanksgivingshare();

            // Used only when no bitmap is passed: it draws the whole root view at its current
            // on-screen size. The share button always passes a bitmap from copyByCanvas.
            if (middleViewImageview == null) {
                middleViewImageview = Bitmap.createBitmap(mRootView.getWidth(),
                        mRootView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(middleViewImageview);
                mRootView.draw(c);
            }

            screenShotShareDialog.setMiddleImage(middleViewImageview);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void loadCardView() {
        mAuthorImageView = mRootView.findViewById(R.id.author_iv);
        muserHead = mRootView.findViewById(R.id.user_head);
        mBookname = mRootView.findViewById(R.id.book_name);
        mUserName = mRootView.findViewById(R.id.user_name);
        mAuthorName = mRootView.findViewById(R.id.author_name);
        mThankContent = mRootView.findViewById(R.id.thank_content);
        mUsernickGive = mRootView.findViewById(R.id.user_nick);

        // The background set here is always replaced by the type check that follows.
        mThankAll.setBackgroundResource(R.drawable.thank_card_bg);

        if(BigRewardTools.TYPE_BIG_REWARD_CASTLE == mBigRewadResultBean.vastRewardType) {
            mThankAll.setBackgroundResource(R.drawable.thank_card_bg);
        } else {
            mThankAll.setBackgroundResource(R.drawable.thank_card_bg1);
        }

        // With no cardInfo, every text and image keeps its layout default.
        if(mCardInfo != null) {
            ImageUtils.displayImage(mCardInfo.authorImg, mAuthorImageView);
            muserHead.setProfilePicture(mCardInfo.avatar);
            if(!TextUtils.isEmpty(mCardInfo.pendantUrl)) {
                muserHead.setProfilePictureFrame(mCardInfo.pendantUrl);
            }

            mAuthorName.setText(mCardInfo.authorName);
            mAuthorName.getPaint().setFakeBoldText(true);

            mThankContent.setText(mCardInfo.content);
            mThankContent.getPaint().setFakeBoldText(true);

            // The book name is wrapped in title marks: bookName "X" shows as 《X》.
            mBookname.setText("《" + mCardInfo.bookName + "》");

            mUserName.setText("感谢 " + mCardInfo.nickName);
            mUserName.getPaint().setFakeBoldText(true);

            // For example, nickName "A" and giftName "B" give "A 赠送B".
            mUsernickGive.setText(mCardInfo.nickName + " 赠送" + mCardInfo.giftName);
            mUsernickGive.getPaint().setFakeBoldText(true);
        }

    }

    /**
     * Measures with UNSPECIFIED specs so the view takes the full size it asks for, whatever its
     * parent's bounds. It then lays the view out at 0,0 with that size and draws it into a new
     * bitmap of exactly those dimensions.
     */
    private Bitmap copyByCanvas(View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // RGB_565 stores no alpha channel, so any see-through part of the card lands on an opaque
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        c.save();
        return bitmap;
    }

    /**
     * Shows nothing if the activity is destroyed or there is no window; otherwise it sets the dim
     * and a transparent background, then shows.
     */
    public void showDialog() {
        if (ActivityUtil.checkActivityDestroyed(mContext)) {
            return;
        }
        Window dialogWindow = getWindow();
        if (dialogWindow == null) return;
        QDDialogUtil.setDimAmount(dialogWindow);
        dialogWindow.setBackgroundDrawableResource(R.color.color_00000000);
        show();
        TogetherStatistic.statisticRewardthanksgiving();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * As a field initializer this runs before the constructor body, so the listener already exists
     * when getView attaches it.
     */
    View.OnClickListener mOnClickListener = view-> {
        switch (view.getId()) {
            case R.id.bt_close: {
                dismiss();
                break;
            }
            case R.id.bt_save_img: {
                // The save runs only after the write-storage permission is granted. A denial,
                // permanent or not, does nothing.
                AppPermissionsUtil.requestPermissions(new PermissionsParam
                        .PermissionsParamBuilder(getContext(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                        .callback(new RequestPermissionsCallBack() {
                            @Override
                            public void onPermissionsGranted() {
                                TogetherStatistic.statisticRewardthanksgivingSavepicture();
                                // The card is rendered again at save time and named "HX_" plus the
                                // current milliseconds plus ".jpg", so each save gets a new name.
                                saveBitmap(mContext, copyByCanvas(mRootView.findViewById(R.id.thank_all)),"HX_" + System.currentTimeMillis() + ".jpg");
                            }

                            @Override
                            public void onPermissionsDenied(boolean hasDeniedForever) {
                            }
                        })
                        .produce(DialogSetting.DialogSettingBuilder.produceBuild(getContext().getString(R.string.produce_external_title), getContext().getString(R.string.produce_external_desc)))
                        .build());
                break;
            }
            case R.id.tv_share: {
                // A null cardInfo passes a null bookId, which share's parse rejects inside its
                // catch. Either way the card then closes.
                share(mCardInfo == null ? null : mCardInfo.bookId, copyByCanvas(mRootView.findViewById(R.id.thank_all)));
                TogetherStatistic.statisticRewardthanksgivingShare();
                dismiss();
                break;
            }
        }
    };

    /**
     * @param context    上下文，用于发送广播
     * @param bmp        需要保存的图片
     * @param picName    图片名称
     */
    public void saveBitmap(Context context, Bitmap bmp, String picName) {
        //保存图片到sdcard
        String path;
        // For one device brand the picture goes into DCIM/Camera, and that folder is created if
        // missing. Every other brand writes directly into DCIM without creating it.
        if (Build.BRAND.equals("Xiaomi")) {//小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;
            File file = new File(Environment.getExternalStorageDirectory()
                    .getPath() + "/DCIM/Camera/");
            if (!file.exists()) //判断文件夹是否存在,如果不存在就创建文件夹
            {
                file.mkdirs();//创建文件夹
            }
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        }
        File file = new File(path);
        // A file with the same name is removed before writing.
        if (file.exists()) {
            //删除同名照片
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 90. The image is registered with MediaStore and scanned only when
            // compress reports success; the stream is always closed.
            boolean success = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            if (success) {
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), picName, null);
                // 通知媒体库扫描新文件
                final Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                context.sendBroadcast(scannerIntent.setData(Uri.parse("file://" + path)));
                HXToast.showShortToast("图片保存成功");
            } else {
                HXToast.showShortToast("图片保存失败");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            HXToast.showShortToast("图片保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            HXToast.showShortToast("图片保存失败");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
