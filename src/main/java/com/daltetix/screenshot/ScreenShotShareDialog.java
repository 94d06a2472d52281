/*
 * Builds a share dialog that shows a screenshot above a horizontal row of share targets and turns
 * a tap into a shared image file. Tapping a target checks that the target app's package is
 * installed, then asynchronously fetches book info for mBookId. On success, the hidden QR-code
 * footer view is filled in and rendered to a bitmap, stacked under the screenshot and compressed
 * to a file. A ShareItem pointing at that file is then handed to a share activity. setMiddleImage
 * writes into a view that getView assigns, and the screenshot must be set before a target is
 * tapped, because composeCodeBitmap returns null when its top bitmap is null.
 */
package com.daltetix.screenshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.api.BookApi;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.config.HXAppPath;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.widget.dialog.QDBaseDialog;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.daltetix.bizdialog.LoadingDialog;
import com.daltetix.login.share.ShareItem;
import com.daltetix.probation.ProbationManager;
import com.daltetix.share.ShareActivity;
import com.daltetix.share.WBShareActivity;
import com.daltetix.util.apputils.CheckAPKInstalledUtil;
import com.daltetix.view.support.QDAppCompatImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScreenShotShareDialog extends QDBaseDialog implements View.OnClickListener {
    /**
     * Request code used by doShare for both share activities, so the host Activity can match the
     * result in onActivityResult.
     */
    public static final int PLUGIN_SHARE_CODE = 6011;
    /**
     * When mSource equals this value, every tap that passes the install check also sends the
     * thank-card share statistic.
     */
    public static final int SOURCE_THANKCARD = 2;
    /**
     * Package names passed to CheckAPKInstalledUtil; a target whose package is missing shows a
     * toast instead of starting a share.
     */
    private final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    private final String WEIBO_PACKAGENAME = "com.sina.weibo";
    private TextView mBottomButton;
    private RecyclerView mRecyclerView;
    private FrameLayout mFr_dialog;
    private ScreenShotDialogAdapter mDialogAdapter;
    private List<ScreenShotDialogAdapter.Item> mDataList = new ArrayList<>();
    private View mLinQRcode;
    /**
     * Shows the screenshot; mShowBitMap keeps the same bitmap because it becomes the top half of
     * the composed share image.
     */
    private QDAppCompatImageView middleImage;
    private long mBookId;
    /**
     * Created fresh by each successful getBookInfo response and completed with the target id in
     * doShare.
     */
    private ShareItem mItem;
    private Bitmap mShowBitMap = null;
    /**
     * Stays 0 when the two-argument constructor is used, so the thank-card statistic is never sent
     * in that case.
     */
    private int mSource;

    public ScreenShotShareDialog(Context context, long bookId) {
        super(context);
        this.mBookId = bookId;
    }

    public ScreenShotShareDialog(Context context, long bookId, int source) {
        super(context);
        this.mBookId = bookId;
        this.mSource = source;
    }

    @Override
    public void show() {
        QDDialogUtil.setDimAmount(getBuilder().getDialog().getWindow());
        super.show();
    }

    @Override
    protected View getView() {
        // mLinQRcode is part of this layout; getBottomBitMap fills its child views and renders it
        // offscreen, so it must exist before any share starts.
        mView = mInflater.inflate(R.layout.dialog_share_screen_shot, null);
        mFr_dialog = (FrameLayout) mView.findViewById(R.id.Fr_dialog);
        mFr_dialog.setOnClickListener(this);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        middleImage = (QDAppCompatImageView) mView.findViewById(R.id.image);
        mLinQRcode = mView.findViewById(R.id.lin_qrcode);
        mDialogAdapter = new ScreenShotDialogAdapter(mContext);
        mRecyclerView.setAdapter(mDialogAdapter);
        // Spaces the share icons 6dp apart along the horizontal list.
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(DpUtil.dp2px(6), mView.getContext()));
        mDialogAdapter.setListener(onItemClickListener);
        mBottomButton = (TextView) mView.findViewById(R.id.bottom_btn);
        mBottomButton.setOnClickListener(v -> {
            dismiss();
        });
        return mView;
    }

    public void showDialog() {
        getBuilder().getDialog().setCanceledOnTouchOutside(true);
        setTransparent(true);
        show();
        // Items are bound after show(); setDataList is skipped if getView has not yet created the
        // adapter.
        bindShareUI();
    }

    /**
     * Relies on getView having assigned middleImage, otherwise this throws on a null view.
     */
    public void setMiddleImage(Bitmap bitmap) {
        this.mShowBitMap = bitmap;
        middleImage.setImageBitmap(bitmap);
    }


    /**
     * Measuring with UNSPECIFIED specs lets the view take its natural size regardless of any
     * parent, then it is laid out at the origin and drawn into an RGB_565 bitmap with no alpha
     * channel; a view measuring 300x80 yields a 300x80 bitmap.
     */
    private Bitmap copyByCanvas(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        canvas.save();
        return bitmap;
    }

    /**
     * The title and the last line are fixed text and only the slogan varies; the QR image is
     * regenerated only for a non-empty URL, otherwise the ImageView keeps what it already shows.
     * The code is requested at 56dp square but comes back smaller once its white border is
     * trimmed.
     */
    private Bitmap getBottomBitMap(String slogan, String qrCodeUrl) {
        TextView title = (TextView) mLinQRcode.findViewById(R.id.share_bottom_title);
        TextView des1 = (TextView) mLinQRcode.findViewById(R.id.share_bottom_des1);
        TextView des2 = (TextView) mLinQRcode.findViewById(R.id.share_bottom_des2);
        ImageView qrcode = (ImageView) mLinQRcode.findViewById(R.id.qrcode);
        title.setText("长按扫码阅读");
        des1.setText(slogan);
        des2.setText("红袖读书");
        if (!TextUtils.isEmpty(qrCodeUrl))
            qrcode.setImageBitmap(generateBitmap(qrCodeUrl, DpUtil.dp2px(56), DpUtil.dp2px(56)));
        return copyByCanvas(mLinQRcode);
    }

    /**
     * Item ids 3, 2 and 1, plus 5 outside probation mode, are the values the click switch below
     * dispatches on and later become ShareItem.ShareTarget.
     */
    private void bindShareUI() {
        mDataList = new ArrayList<>();
        mDataList.add(new ScreenShotDialogAdapter.Item(3, R.drawable.ic_icon_login_qq, R.string.share_to_qq));
        mDataList.add(new ScreenShotDialogAdapter.Item(2, R.drawable.ic_icon_login_wechat, R.string.share_to_wechat));
        mDataList.add(new ScreenShotDialogAdapter.Item(1, R.drawable.ic_wechat_moment, R.string.share_to_moments));
        if(!ProbationManager.getInstance().isProbationMode())
        mDataList.add(new ScreenShotDialogAdapter.Item(5, R.drawable.ic_sina, R.string.share_to_sina));
        if (mDialogAdapter != null) mDialogAdapter.setDataList(mDataList);
    }

    /**
     * Each case returns early when the package check fails, which also skips the thank-card
     * statistic below. getBookInfo only starts a request, so the statistic is recorded when
     * sharing begins, not after it completes.
     */
    ScreenShotDialogAdapter.AdapterClickListener onItemClickListener = (clickItem) -> {
        switch (clickItem.id) {
            case 1:
                if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                    HXToast.showShortToast(R.string.share_wechat_toast);
                    return;
                }
                getBookInfo(1);
                TogetherStatistic.statistichReaderToolShareSubmitshare("screenshot", "wechat");
                break;
            case 2:
                if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIXIN_PACKAGENAME)) {
                    HXToast.showShortToast(R.string.share_wechat_toast);
                    return;
                }
                getBookInfo(2);
                TogetherStatistic.statistichReaderToolShareSubmitshare("screenshot", "wechatfriend");
                break;
            case 3:
                if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                    HXToast.showShortToast(R.string.share_qq_toast);
                    return;
                }
                getBookInfo(3);
                TogetherStatistic.statistichReaderToolShareSubmitshare("screenshot", "qq");
                break;
            case 4:
                if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, QQ_PACKAGENAME)) {
                    HXToast.showShortToast(R.string.share_qq_toast);
                    return;
                }
                getBookInfo(4);
                TogetherStatistic.statistichReaderToolShareSubmitshare("screenshot", "qzone");
                break;
            case 5:
                if (!CheckAPKInstalledUtil.getInstance().checkAPKInThreadInstalled(mContext, WEIBO_PACKAGENAME)) {
                    HXToast.showShortToast(R.string.share_weibo_toast);
                    return;
                }
                getBookInfo(5);
                TogetherStatistic.statistichReaderToolShareSubmitshare("screenshot", "sina");
                break;
        }
        if (mSource == ScreenShotShareDialog.SOURCE_THANKCARD) {
            TogetherStatistic.statisticRewardthanksgivingshareSubmitshare();
        }
    };

    /**
     * A LoadingDialog covers the request and each callback dismisses it; onError touches the UI
     * only while the Activity is not finishing.
     */
    private void getBookInfo(int shareTarget) {
        LoadingDialog loadingDialogRecharge = new LoadingDialog(mContext);
        loadingDialogRecharge.show();
        BookApi.getBookInfo(mBookId, "1", new BookApi.BookInfoCallBack() {
            @Override
            public void onError(String errorMessage) {
                if (!((Activity) mContext).isFinishing()) {
                    if (loadingDialogRecharge != null && loadingDialogRecharge.isShowing())
                        loadingDialogRecharge.dismiss();
                    HXToast.showShortToast(errorMessage);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (loadingDialogRecharge != null && loadingDialogRecharge.isShowing())
                    loadingDialogRecharge.dismiss();
                // A null result, a non-zero code or a missing data object each end in a toast;
                // only code 0 with data goes on to build the share.
                if (result != null) {
                    int code = result.optInt("code");
                    if (code == 0) {
                        JSONObject data = result.optJSONObject("data");
                        if (data == null) {
                            HXToast.showShortToast(ErrorCode.getResultMessage(-10006));
                            return;
                        }
                        String shareDesc = data.optString("shareDesc");
                        String shareTitle = data.optString("shareTitle");
                        String screenshotShareUrl = data.optString("screenshotShareUrl");
                        String authorName = data.optString("authorName");
                        String bookName = data.optString("bookName");
                        String slogan = data.optString("slogan");
                        // The id is read back from the response as a string and parsed, rather
                        // than reusing mBookId.
                        long bookId = Long.valueOf(data.optString("bookId"));

                        mItem = new ShareItem();
                        mItem.Url = screenshotShareUrl;
                        mItem.Title = shareTitle;
                        mItem.AuthorName = authorName;
                        mItem.BookName = bookName;

                        // The screenshot goes on top and the rendered footer below, with the
                        // narrower image scaled up to the wider one's width.
                        Bitmap bitmap = composeCodeBitmap(mShowBitMap, getBottomBitMap(slogan, screenshotShareUrl), true);
                        // Fixed file name, so each share overwrites the previous image.
                        String sharePath = HXAppPath.getSharePath() + "readerShareImage.png";
                        saveBitmapToSDCard(bitmap, sharePath);
                        // saveBitmapToSDCard deletes the file when writing fails, so this
                        // existence check is how a failed write is detected here.
                        if (!new File(sharePath).exists()) {
                            HXToast.showShortToast(ErrorCode.getResultMessage(-10006));
                            return;
                        }
                        mItem.ImageUrl = "sdcard://" + sharePath;
                        // Caps the description at 40 characters; a 55-character shareDesc keeps
                        // only its first 40.
                        mItem.Description = shareDesc.length() > 40 ? shareDesc.substring(0, 40) : shareDesc;
                        mItem.ShareType = 15;
                        mItem.ShareShowType = 101;
                        mItem.BookId = bookId;

                        doShare(shareTarget);
                    } else
                        HXToast.showShortToast(result.optString("msg"));
                } else
                    HXToast.showShortToast(ErrorCode.getResultMessage(-10006));
            }
        });
    }

    /**
     * Target 5 goes to WBShareActivity with the description cleared, and every other target goes
     * to ShareActivity. Both are started with the same request code, and the dialog closes right
     * after the launch.
     */
    private void doShare(int shareTarget) {
        Intent intent = new Intent();
        mItem.ShareTarget = shareTarget;
        if (mItem.ShareTarget == 5) {
            mItem.Description = "";
            intent.setClass(mContext, WBShareActivity.class);
            intent.putExtra("ShareItem", mItem);
            ((Activity) mContext).startActivityForResult(intent, PLUGIN_SHARE_CODE);
        } else {
            intent.putExtra("ShareItem", mItem);
            intent.setClass(mContext, ShareActivity.class);
            ((Activity) mContext).startActivityForResult(intent, PLUGIN_SHARE_CODE);
        }
        dismiss();
    }

    /**
     * 保存图片
     */
    public static void saveBitmapToSDCard(Bitmap bitmap, String path) {
        // Compression starts at JPEG quality 80 and drops by 10 while the output exceeds 200 KB.
        // The size test uses integer division, so 205,823 bytes gives 205823/1024 = 200 and stops
        // the loop, while 205,824 gives 201 and triggers another pass.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 80;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > 200) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中
        }

        // A failed write is printed and the file at this path is removed.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            new File(path).delete();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Fr_dialog) {
            dismiss();
        }
    }

    //二维码生成方法
    public static Bitmap generateBitmap(String content, int width, int height) {
        QRCodeWriter codeWriter = new QRCodeWriter();

        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content be encoded, and a margin of one module keeps only a thin
        // quiet zone before trimming.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 生成的二维码的边框
        hints.put(EncodeHintType.MARGIN, 1);
        //生成二维码
        try {
            BitMatrix encode = codeWriter.encode(content, BarcodeFormat.QR_CODE, width, height,hints);
            // The trimmed matrix sets the final size. Each set module becomes an opaque black
            // pixel and every other module an opaque white one, stored row by row at index y*w+x.
            BitMatrix bitMatrix = deleteWhite(encode);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            int[] data = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        data[y * w + x] = 0xff000000;
                    } else {
                        data[y * w + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(data, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException; the caller then sets a null image on the QR view.
        return null;
    }

    //这里的处理是将生成的二维码的白边切除
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // ZXing returns {left, top, width, height} of the set modules, and the loop shifts each
        // set bit by left and top so the code starts at 0,0 in the new matrix.
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * 拼接图片，纵向拼接
     *
     * @param first    上
     * @param second   下
     * @param maxWidth 是否是取最大宽
     * @return 新的bitmap
     */
    public static Bitmap composeCodeBitmap(Bitmap first, Bitmap second, boolean maxWidth) {
        // A null or recycled input returns null instead of a composed image.
        if (first == null || first.isRecycled()
                || second == null || second.isRecycled()) {
            return null;
        }
        // With maxWidth true the wider width wins, otherwise the narrower one does. newWidth
        // always equals one of the two widths, so at most one image is rescaled below, keeping its
        // aspect ratio.
        int newWidth = 0;
        if (maxWidth) {
            newWidth = first.getWidth() > second.getWidth() ? first.getWidth() : second.getWidth();
        } else {
            newWidth = first.getWidth() < second.getWidth() ? first.getWidth() : second.getWidth();
        }
        int newHeight = 0;

        Bitmap newBitmap;
        if (first.getWidth() != newWidth) {
            //缩放宽度
            float rate = first.getHeight() * 1.0f / first.getWidth();
            newHeight = (int) (rate * newWidth);
            first = Bitmap.createScaledBitmap(first, newWidth, newHeight, false);
        } else if (second.getWidth() != newWidth) {
            //缩放宽度
            float rate = second.getHeight() * 1.0f / second.getWidth();
            newHeight = (int) (rate * newWidth);
            second = Bitmap.createScaledBitmap(second, newWidth, newHeight, false);
        }
        //拼接
        newHeight = first.getHeight() + second.getHeight();
        newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Rect firstSrcRect = new Rect(0, 0, first.getWidth(), first.getHeight());
        Rect secondSrcRect = new Rect(0, 0, second.getWidth(), second.getHeight());
        Rect secondDestRect = new Rect(0, first.getHeight(), newWidth, newHeight);
        // The first image is drawn unscaled at the origin, and the second fills the band beneath
        // it across the full new width.
        canvas.drawBitmap(first, firstSrcRect, firstSrcRect, null);
        canvas.drawBitmap(second, secondSrcRect, secondDestRect, null);
        return newBitmap;
    }
}
