/*
 * Builds and shows a generic full-screen dimmed prompt dialog from a DialogBean. The bean supplies
 * the icon, title, message and button text, and its listener receives the callbacks. The
 * constructor creates the Dialog and fills its views straight away, so show() only displays what
 * was already built. Both the confirm button and the close icon report their own click to the
 * listener and then cancel the dialog. That cancel also reaches the cancel and dismiss listeners
 * registered in init().
 */
package com.ixlefen.cooperate.adsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.component.imageloader.RequestOptionsConfig;
import com.ixlefen.component.imageloader.YWImageLoader;
import com.ixlefen.cooperate.adsdk.R;
import com.ixlefen.cooperate.adsdk.model.DialogBean;
import com.ixlefen.cooperate.adsdk.util.AdDisplayUtils;
import com.ixlefen.cooperate.adsdk.util.BitmapUtil;

/**
 * @Title: CustomDialog.java
 * @Description: 通用提示弹窗
 */
public class CustomDialog {

    Context context;
    Dialog dialog;
    TextView ywad_btn_ok;
    TextView ywad_tv_title;
    TextView ywad_tv_message;
    ImageView ywad_iv_icon;
    ImageView ywad_iv_close;
    LinearLayout ywad_ll_content;

    DialogBean dialogBean;

    /**
     * All setup happens here, so later changes to the DialogBean are not reflected in an already
     * built dialog.
     */
    public CustomDialog(Context context, DialogBean dialogBean){
        this.context = context;
        this.dialogBean = dialogBean;

        init();
    }

    private void init(){
        dialog = new Dialog(context, R.style.ywad_fullscreen_dim_dialog);
        // Dialog.cancel() fires this before dismissing, so a button click yields the click
        // callback, then onDialogCancel, then onDialogDismiss.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(dialogBean.getDialogListener() != null) {
                    dialogBean.getDialogListener().onDialogCancel();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dialogBean.getDialogListener() != null) {
                    dialogBean.getDialogListener().onDialogDismiss();
                }
            }
        });
        // Touching outside does nothing; the back key can still cancel, which reaches the same
        // cancel and dismiss callbacks.
        dialog.setCanceledOnTouchOutside(false);

        initDialogView();
    }

    private void initDialogView(){
        dialog.setContentView(R.layout.ywad_dialog);
        ywad_ll_content = dialog.findViewById(R.id.ywad_ll_content);
        ywad_iv_icon = dialog.findViewById(R.id.ywad_iv_icon);
        ywad_iv_close = dialog.findViewById(R.id.ywad_iv_close);
        ywad_tv_title = dialog.findViewById(R.id.ywad_tv_title);
        ywad_tv_message = dialog.findViewById(R.id.ywad_tv_message);
        ywad_btn_ok = dialog.findViewById(R.id.ywad_btn_ok);

        // The background drawable is rounded to 16dp; if conversion yields null the layout's own
        // background is kept.
        Bitmap bitmap = BitmapUtil.convert2RoundCorner(context, R.drawable.ywad_dialog_bg, AdDisplayUtils.dp2px(context, 16));
        if (bitmap != null) {
            ywad_ll_content.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
        if(dialogBean != null) {
            // A ready Bitmap takes precedence over the icon URL; with neither, the icon is
            // INVISIBLE so it still occupies its layout space.
            if (dialogBean.getIcon() != null) {
                ywad_iv_icon.setImageBitmap(dialogBean.getIcon());
                ywad_iv_icon.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(dialogBean.getIconUrl())){
                // The image is requested at 80x80dp with 8dp rounded corners, and the placeholder
                // shows until loading finishes.
                RequestOptionsConfig.RequestConfig.Builder builder = RequestOptionsConfig.getRequestConfig().newBuilder();
                int width = AdDisplayUtils.dp2px(context, 80);
                int height = AdDisplayUtils.dp2px(context, 80);
                int roundRadius = AdDisplayUtils.dp2px(context, 8);
                RequestOptionsConfig.RequestConfig config = builder.
                        overrideWidth(width).
                        overrideHeight(height).
                        placeHolderResId(R.drawable.ywad_default_img_src).
                        roundedCorners(true).
                        roundRadius(roundRadius).
                        build();
                YWImageLoader.loadImage(ywad_iv_icon, dialogBean.getIconUrl(), config);
                ywad_iv_icon.setVisibility(View.VISIBLE);
            } else {
                ywad_iv_icon.setVisibility(View.INVISIBLE);
            }
            // Only null hides the title; an empty string still leaves the view VISIBLE with no
            // text. The same applies to the message and the button.
            if(dialogBean.getTitle() != null){
                ywad_tv_title.setText(dialogBean.getTitle());
                ywad_tv_title.setVisibility(View.VISIBLE);
            } else {
                ywad_tv_title.setVisibility(View.INVISIBLE);
            }
            if(dialogBean.getMessage() != null){
                ywad_tv_message.setText(dialogBean.getMessage());
                ywad_tv_message.setVisibility(View.VISIBLE);
            } else {
                ywad_tv_message.setVisibility(View.INVISIBLE);
            }
            if(dialogBean.getPositiveButtonText() != null){
                ywad_btn_ok.setText(dialogBean.getPositiveButtonText());
                ywad_btn_ok.setVisibility(View.VISIBLE);
            } else {
                ywad_btn_ok.setVisibility(View.INVISIBLE);
            }
        }
        // The listener is notified before the dialog is cancelled, so it runs while the dialog is
        // still showing.
        ywad_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogBean.getDialogListener() != null){
                    dialogBean.getDialogListener().onPositiveButtonClicked();
                }
                if(dialog != null) {
                    dialog.cancel();
                }
            }
        });
        // The close icon is the negative action: it calls onNegativeButtonClicked, then cancels
        // like the confirm button does.
        ywad_iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialogBean.getDialogListener() != null){
                    dialogBean.getDialogListener().onNegativeButtonClicked();
                }
                if(dialog != null) {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * < 显示弹窗 >
     *
     */
    public void show(){
        // The dialog is created in the constructor, so it is non-null here once construction has
        // completed.
        if(dialog != null){
            dialog.show();
        }
    }
}
