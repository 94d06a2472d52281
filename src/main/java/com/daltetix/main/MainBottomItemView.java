/*
 * Draws one bottom-bar tab as an icon, a title and a red dot, with separate images for the
 * unselected and selected states. Images come either from drawable resource ids through
 * setImageResource or from URI strings through setImagePath. Each setter clears the other source
 * and the cached bitmaps, then calls refreshUI. refreshUI, which setSelected also runs, picks the
 * image for the current state and decodes a path into a bitmap only when no usable cached bitmap
 * exists.
 */
package com.daltetix.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.QDAppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.util.ActivityUtil;

import java.io.IOException;
import java.io.InputStream;

public class MainBottomItemView extends RelativeLayout {
    private QDAppCompatImageView mIcon;
    private QDAppCompatImageView mRedDot;
    private TextView mTitle;
    /**
     * A resource id is used only while the matching path is empty.
     */
    private int mResourceId;
    private int mSelectedResourceId;
    public String mTilteName;
    /**
     * Holds the selection state that refreshUI draws.
     */
    private boolean isSelected = false;
    private String mResourcePath;
    private String mSelectedResourcePath;
    private int mWidth;
    private int mHeight;
    /**
     * Decoded from the paths on first need and reused until a setter clears them or the bitmap is
     * recycled.
     */
    public Bitmap mIconBitmap;
    public Bitmap mSelectIconBitMap;

    public MainBottomItemView(Context context) {
        super(context);
        initView();
    }

    public MainBottomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.item_main_bottom_bar, this, true);
        mIcon = (QDAppCompatImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
        mRedDot = (QDAppCompatImageView) findViewById(R.id.red_hot);
    }

    public MainBottomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * A width or height of 0 leaves the icon's layout size unchanged.
     */
    public void refreshUI() {
        if (mWidth != 0 && mHeight != 0) {
            RelativeLayout.LayoutParams params = (LayoutParams) mIcon.getLayoutParams();
            params.width = mWidth;
            params.height = mHeight;
            mIcon.setLayoutParams(params);
        }

        if (isSelected) {
            if (TextUtils.isEmpty(mSelectedResourcePath)) {
                mIcon.setImageResource(mSelectedResourceId);
            } else {
                // Path images load only while ActivityUtil.checkActivityDestroyed returns false. A
                // failed decode leaves the previous image in place.
                if (!ActivityUtil.checkActivityDestroyed(getContext())) {
                    if (mSelectIconBitMap == null || mSelectIconBitMap.isRecycled()) {
                        mSelectIconBitMap = getBitmap(mSelectedResourcePath);
                    }
                    if (mSelectIconBitMap != null) {
                        mIcon.setImageBitmap(mSelectIconBitMap);
                    }
                }
            }
        } else {
            if (TextUtils.isEmpty(mResourcePath)) {
                mIcon.setImageResource(mResourceId);
            } else {
                if (!ActivityUtil.checkActivityDestroyed(getContext())) {
                    if (mIconBitmap == null || mIconBitmap.isRecycled()) {
                        mIconBitmap = getBitmap(mResourcePath);
                    }
                    if (mIconBitmap != null) {
                        mIcon.setImageBitmap(mIconBitmap);
                    }
                }
            }
        }
        mIcon.checkNight();
        // setTitle does not store its text in mTilteName, so a non-empty stored name replaces that
        // text on the next refresh.
        if (!TextUtils.isEmpty(mTilteName)) {
            mTitle.setText(mTilteName);
        }
    }

    /**
     * Any failure, such as an unknown scheme or an unreadable stream, is printed and yields null.
     */
    private Bitmap getBitmap(String resourcePath) {
        Bitmap bitmap = null;
        try (InputStream in = open(resourcePath, getContext())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public InputStream open(String filepath, Context context) throws IOException {
        Uri uri = Uri.parse(filepath);
        if (uri.getScheme().equals("file") && uri.getPath().startsWith("/android_asset/")) {
            String assetPath = uri.getPath().replace("/android_asset/", "");
            return context.getAssets().open(assetPath);
        } else {
            return getContext().getContentResolver().openInputStream(uri);
        }
    }

    /**
     * An empty unselected path ignores the call entirely. An empty selected path makes the
     * selected state fall back to a resource id of 0. The title keeps its current value.
     */
    public void setImagePath(String resourcePath, String selectedResourcePath, int width, int height) {
        if (TextUtils.isEmpty(resourcePath)) {
            return;
        }
        mResourceId = 0;
        mSelectedResourceId = 0;
        mResourcePath = resourcePath;
        mSelectedResourcePath = selectedResourcePath;
        mIconBitmap = null;
        mSelectIconBitMap = null;
        mIcon.setAlpha(1.0f);
        mWidth = width;
        mHeight = height;
        refreshUI();

    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
        refreshUI();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * A resourceId of 0 ignores the call. Otherwise, paths and cached bitmaps are cleared so
     * refreshUI uses the ids and the given title.
     */
    public void setImageResource(String text, int resourceId, int selectedResourceId, int width, int height) {
        if (resourceId == 0) {
            return;
        }
        mWidth = width;
        mHeight = height;
        mResourceId = resourceId;
        mSelectedResourceId = selectedResourceId;
        mResourcePath = null;
        mSelectedResourcePath = null;
        mIconBitmap = null;
        mSelectIconBitMap = null;
        mTilteName = text;
        refreshUI();
    }

    /**
     * The margin is negated before conversion, which pulls the dot left by marginLeft; the top
     * margin is fixed at 4dp.
     */
    public void setRedDotMarginLeft(int marginLeft) {
        if (mRedDot != null) {
            RelativeLayout.LayoutParams params = (LayoutParams) mRedDot.getLayoutParams();
            params.setMargins(DpUtil.dp2px(-marginLeft), DpUtil.dp2px(4), 0, 0);
        }
    }

    /**
     * Shows the dot when isShow is true; otherwise sets it GONE so it takes no space.
     */
    public void displayRedDot(boolean isShow) {
        if (mRedDot != null)
            mRedDot.setVisibility(isShow ? VISIBLE : GONE);
    }

}
