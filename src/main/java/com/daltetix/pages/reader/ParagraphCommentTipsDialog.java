/*
 * Centered tips dialog with an image, a title and one positive button. Its first display is
 * recorded in Hawk storage. show() writes false under KEY_FIRST_OPEN_PARAGRAPHCOMMENT, and
 * isNeverShow returns the stored value with a default of true, so it returns true only until the
 * dialog has been shown once. The positive button calls the optional listener with BUTTON_POSITIVE
 * and then dismisses. The cancel area only dismisses, and outside touches do nothing.
 */
package com.daltetix.pages.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitec.framework.utlis.ImageUtils;
import com.orhanobut.hawk.Hawk;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.readerengine.utils.QDDialogUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.dialog.YCenterSheet;

public class ParagraphCommentTipsDialog extends YCenterSheet implements View.OnClickListener{
    private View mView;
    private String mTitleString,mPositiveString;
    private TextView mPositiveButton;
    private TextView mTitle;
    private View cancel;
    private DialogInterface.OnClickListener mClickCallback;
    private ImageView mMiddleIamgeView;
    public static final String KEY_FIRST_OPEN_PARAGRAPHCOMMENT = "com.welvitec.app.first_open_paragraphcomment";

    public ParagraphCommentTipsDialog(Context context) {
        super(context);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // The flag is written on every show, not just the first. After this call isNeverShow
        // returns false.
        Hawk.put(KEY_FIRST_OPEN_PARAGRAPHCOMMENT, false);
        QDDialogUtil.setDimAmount(getWindow());
    }

    protected View initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_paragraph_comment_tips, null);
        mTitle = mView.findViewById(R.id.title);
        mPositiveButton = mView.findViewById(R.id.positive);
        mMiddleIamgeView = mView.findViewById(R.id.img_middle);
        cancel = mView.findViewById(R.id.cancel_ll);
        mPositiveButton.setOnClickListener(this);
        // Touching outside does not close the dialog. Only the cancel area or the positive button
        // does.
        this.setCanceledOnTouchOutside(false);

        cancel.setOnClickListener(view -> {dismiss();});

        // The middle image is loaded from a WebP file bundled in the app's assets.
        ImageUtils.displayWebP("file:///android_asset/paragraph_comment_tips_dialog_img.webp", mMiddleIamgeView, -1);
        // The positive button's gradient uses the current theme's primaryLinear1 colours, so it
        // follows theme changes each time a dialog is built.
        String[] colors = ThemeManager.getInstance().getCurrentTheme(getContext()).primaryLinear1;
        HxColorUtlis.updateShapeGradientColor(mPositiveButton, colors);
        setContentView(mView);

        return mView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.positive) onPositiveClick();
    }

    private void onPositiveClick() {
        // The dialog closes whether or not a listener is set. When one is set, it runs first,
        // while the dialog is still showing.
        if (mClickCallback == null) dismiss();
        else {
            mClickCallback.onClick(this, DialogInterface.BUTTON_POSITIVE);
            dismiss();
        }
    }

    public ParagraphCommentTipsDialog setTitle(String title) {
        mTitleString = title;
        // Views are created in the constructor, so the text is applied at once. The string is also
        // kept in a field.
        if (mTitle != null) mTitle.setText(mTitleString);
        return this;
    }

    public ParagraphCommentTipsDialog setPositive(String positive) {
        mPositiveString = positive;
        if (mPositiveButton != null) mPositiveButton.setText(mPositiveString);
        return this;
    }

    public ParagraphCommentTipsDialog setOnClickListener(DialogInterface.OnClickListener clickListener) {
        mClickCallback = clickListener;
        return this;
    }

    /**
     * The default of true covers the case where nothing has been stored yet.
     */
    public static boolean isNeverShow(){
        return Hawk.get(KEY_FIRST_OPEN_PARAGRAPHCOMMENT, true);
    }
}
