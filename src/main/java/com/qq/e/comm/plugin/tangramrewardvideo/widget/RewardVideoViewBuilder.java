/*
 * Builds two kinds of white, rounded, vertical LinearLayout cards from plain data holders. The end
 * card is 260x296 dp with a main button and an optional second button; the other card is 362x254
 * dp with an optional main button and an optional pair of side-by-side buttons. Each build checks
 * its info object, creates the container, then adds an optional base64 image, the title, the
 * buttons and an optional tip, so the order of the calls is the order of the children.
 * Integer.MIN_VALUE marks an unset field, and the defaults are written back into the caller's
 * ImageInfo and TipInfo. Clicks reach the listener through a weak reference and carry the clickId
 * of the tapped item.
 */
package com.qq.e.comm.plugin.tangramrewardvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class RewardVideoViewBuilder {

    /**
     * Sizes here are in dp and only become pixels through dpToPx, so they scale with screen
     * density.
     */
    private static final int BUTTON_HEIGHT = 40;
    private static final int BUTTON_RADIUS = 25;
    private static final int DIVIDE_ASSIST_BUTTON_SPACE = 12;
    private static final int SPACE_BETWEEN_BUTTONS = 14;
    private static final int BUTTON_MARGIN_ON_LANDSCAPE = 32;

    /**
     * A strokeColor of 0 selects a filled background; any other value selects a 1 dp outlined one.
     * The clickId is passed unchanged to the listener, including the MIN_VALUE default.
     */
    public static final class ButtonInfo {
        public int clickId = Integer.MIN_VALUE;
        public String text = "";
        public int strokeColor = 0;
        public int backgroundColor = 0;
        public int textColor = Color.BLACK;
    }

    /**
     * Width, height and margins are in pixels, because addImage applies them directly. Width,
     * height and topMargin get defaults from withImageDefaults. The left and right margins are
     * applied only when they are set.
     */
    public static final class ImageInfo {
        public String base64Image;
        public int width = Integer.MIN_VALUE;
        public int height = Integer.MIN_VALUE;
        public int topMargin = Integer.MIN_VALUE;
        public int leftMargin = Integer.MIN_VALUE;
        public int rightMargin = Integer.MIN_VALUE;
    }

    /**
     * Margins are in pixels, and Integer.MIN_VALUE means unset. showDelay is in milliseconds, and
     * a value of 0 or less shows the tip at once.
     */
    public static final class TipInfo {
        public int topMargin = Integer.MIN_VALUE;
        public int bottomMargin = Integer.MIN_VALUE;
        public String text = "";
        public int clickId = 1;
        public long showDelay;
    }

    /**
     * Context and listener are held weakly, so a built view calls the listener only while
     * something else still holds a strong reference to it.
     */
    public static final class CardInfo {
        public String title;
        public WeakReference<Context> contextRef = null;
        public ButtonInfo mainButton;
        public ButtonInfo leftButton;
        public ButtonInfo rightButton;
        public WeakReference<ItemClickListener> listener;
        public ImageInfo image;
        public TipInfo tip;

        /**
         * Only a live context and a non-empty title are required. The image, buttons and tip may
         * all be null.
         */
        public static boolean isValid(CardInfo cardInfo) {
            return cardInfo != null && cardInfo.contextRef != null && cardInfo.contextRef.get() != null && !TextUtils.isEmpty(cardInfo.title);
        }
    }

    public static final class EndCardInfo {
        public String title = "";
        public WeakReference<Context> contextRef = null;
        public ButtonInfo mainButton;
        public ButtonInfo assistButton;
        public WeakReference<ItemClickListener> listener;
        public ImageInfo image;
        public TipInfo tip;

        /**
         * Same rule as CardInfo.isValid: a reachable context and a non-empty title; everything
         * else is optional.
         */
        public static boolean isValid(EndCardInfo endCardInfo) {
            return endCardInfo != null && endCardInfo.contextRef != null && endCardInfo.contextRef.get() != null && !TextUtils.isEmpty(endCardInfo.title);
        }
    }

    /**
     * Returns null when the info is invalid or the context is gone. Otherwise it returns an
     * unattached view that the caller must add to a parent.
     */
    public static View buildEndCardView(EndCardInfo endCardInfo) {
        LayoutParams params;
        if (!EndCardInfo.isValid(endCardInfo)) {
            return null;
        }
        Context context = endCardInfo.contextRef.get();
        // The weak reference is read a second time here, and it may have been cleared since
        // isValid ran.
        if (context == null) {
            return null;
        }

        int width = dpToPx(context, 260);
        int height = dpToPx(context, 296);

        LinearLayout layout = createContainer(context, width, height);
        if (layout == null) {
            return null;
        }

        // The image sits 50 dp from the top with one button and 27 dp with two, leaving room for
        // the second button in the fixed 296 dp height.
        int topMargin = endCardTopMargin(endCardInfo, context);
        ImageInfo imageInfo = withImageDefaults(context, endCardInfo.image, topMargin);

        addImage(context, layout, imageInfo);

        addTitle(context, layout, endCardInfo.title);

        // If mainButton is null, addButton returns without adding anything, and the assist button,
        // if any, still gets its own margins.
        ButtonInfo buttonInfo = endCardInfo.mainButton;
        int relLayoutBtnWidth = dpToPx(context, 210);
        int relLayoutBtnHeight = dpToPx(context, BUTTON_HEIGHT);
        params = new LayoutParams(relLayoutBtnWidth, relLayoutBtnHeight);
        // With one button it sits 34 dp below the title. With two, the first sits 22 dp below and
        // the second 14 dp below the first.
        if (endCardInfo.assistButton == null) {
            params.topMargin = dpToPx(context, 34);
        } else {
            params.topMargin = dpToPx(context, 22);
        }
        applyCenterMargins(context, params);
        // The buttons and the tip share the same listener reference, and the clickId tells them
        // apart.
        WeakReference<ItemClickListener> weakReference = endCardInfo.listener;
        addButton(context, layout, buttonInfo, params, weakReference);

        ButtonInfo assistButton = endCardInfo.assistButton;
        if (assistButton != null) {
            params = new LayoutParams(relLayoutBtnWidth, relLayoutBtnHeight);
            params.topMargin = dpToPx(context, SPACE_BETWEEN_BUTTONS);
            applyCenterMargins(context, params);
            addButton(context, layout, assistButton, params, weakReference);
        }
        addTipView(context, endCardInfo.tip, layout, weakReference);
        return layout;
    }

    private static int endCardTopMargin(EndCardInfo endCardInfo, Context context) {
        if (endCardInfo == null) {
            return dpToPx(context, 50);
        }
        // Returns 50 dp when there is no assist button and 27 dp when there is one; the null
        // branch uses the one-button value.
        return endCardInfo.assistButton == null ? dpToPx(context, 50) : dpToPx(context, 27);
    }

    /**
     * Depends only on mainButton: 53 dp without it and 25 dp with it, whatever the side buttons
     * are.
     */
    private static int cardTopMargin(CardInfo cardInfo, Context context) {
        if (cardInfo == null) {
            return dpToPx(context, 53);
        }
        return cardInfo.mainButton == null ? dpToPx(context, 53) : dpToPx(context, 25);
    }

    /**
     * A null argument gets a fresh object; otherwise the caller's object is changed in place. A
     * second build that reuses the same ImageInfo keeps the pixel values computed for the first
     * context.
     */
    private static ImageInfo withImageDefaults(Context context, ImageInfo imageInfo, int marginTop) {
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
        }
        // A null or empty string becomes "", which addImage still treats as no image, so these
        // defaults never cause an image to be drawn.
        if (TextUtils.isEmpty(imageInfo.base64Image)) {
            imageInfo.base64Image = "";
        }
        if (imageInfo.topMargin == Integer.MIN_VALUE) {
            imageInfo.topMargin = marginTop;
        }
        if (imageInfo.width == Integer.MIN_VALUE) {
            imageInfo.width = dpToPx(context, 60);
        }
        if (imageInfo.height == Integer.MIN_VALUE) {
            imageInfo.height = dpToPx(context, 60);
        }
        return imageInfo;
    }

    /**
     * With the 210 dp button width: 25 + 210 + 25 = 260 dp, exactly the end card's width.
     */
    private static void applyCenterMargins(Context context, LayoutParams params) {
        if (params != null) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.leftMargin = dpToPx(context, 25);
            params.rightMargin = dpToPx(context, 25);
        }
    }

    /**
     * Returns null under the same conditions as buildEndCardView.
     */
    public static View buildCardView(CardInfo cardInfo) {
        if (!CardInfo.isValid(cardInfo)) {
            return null;
        }
        Context context = cardInfo.contextRef.get();
        if (context == null) {
            return null;
        }

        int width = dpToPx(context, 362);
        int height = dpToPx(context, 254);
        // This width is used both for the main button and for the row holding the two side
        // buttons.
        int btnWidth = dpToPx(context, 300);

        LinearLayout layout = createContainer(context, width, height);
        if (layout == null) {
            return null;
        }

        int topMargin = cardTopMargin(cardInfo, context);
        ImageInfo imageInfo = withImageDefaults(context, cardInfo.image, topMargin);
        addImage(context, layout, imageInfo);
        addTitle(context, layout, cardInfo.title);

        if (cardInfo.mainButton != null) {
            ButtonInfo buttonInfo = cardInfo.mainButton;
            LayoutParams params = new LayoutParams(btnWidth, dpToPx(context, BUTTON_HEIGHT));
            params.topMargin = dpToPx(context, 22);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.leftMargin = dpToPx(context, BUTTON_MARGIN_ON_LANDSCAPE);
            params.rightMargin = dpToPx(context, BUTTON_MARGIN_ON_LANDSCAPE);
            addButton(context, layout, buttonInfo, params, cardInfo.listener);
        }

        // Both side buttons must be set for the row to be built; if only one is set, neither is
        // drawn.
        if (cardInfo.leftButton != null && cardInfo.rightButton != null) {
            LinearLayout buttonRow = addButtonRow(cardInfo, context, btnWidth, layout);
            // bottom two buttons occupy same width
            int halfWidth = dpToPx(context, 144);
            ButtonInfo left = cardInfo.leftButton;
            LayoutParams params = new LayoutParams(halfWidth, dpToPx(context, BUTTON_HEIGHT));

            addButton(context, buttonRow, left, params, cardInfo.listener);

            ButtonInfo right = cardInfo.rightButton;
            params = new LayoutParams(halfWidth, dpToPx(context, BUTTON_HEIGHT));
            // The 12 dp gap goes on the right button only: 144 + 12 + 144 = 300 dp, the row's
            // width.
            params.leftMargin = dpToPx(context, DIVIDE_ASSIST_BUTTON_SPACE);

            addButton(context, buttonRow, right, params, cardInfo.listener);
        }
        addTipView(context, cardInfo.tip, layout, cardInfo.listener);
        return layout;

    }

    /**
     * Fills unset margins on the caller's TipInfo (12 dp top, 24 dp bottom) and adds a single-line
     * tip that can be tapped.
     */
    private static void addTipView(Context context, final TipInfo tipInfo, LinearLayout linearLayout, final WeakReference<ItemClickListener> weakReference) {
        if (isTipInvalid(context, tipInfo)) {
            return;
        }
        final TextView textView = new TextView(context);
        textView.setText(tipInfo.text);
        textView.setTextSize(14.0f);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // This is black with an alpha of 0x4C, about 30% opacity.
        textView.setTextColor(0x4C000000);
        textView.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 20));
        if (tipInfo.topMargin == Integer.MIN_VALUE) {
            tipInfo.topMargin = dpToPx(context, 12);
        }
        if (tipInfo.bottomMargin == Integer.MIN_VALUE) {
            tipInfo.bottomMargin = dpToPx(context, 24);
        }
        params.topMargin = tipInfo.topMargin;
        params.bottomMargin = tipInfo.bottomMargin;
        params.gravity = Gravity.CENTER;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is looked up when the tip is tapped, so if it has been collected
                // the tap does nothing.
                if (weakReference == null || weakReference.get() == null) {
                    return;
                }
                weakReference.get().onItemClick(tipInfo.clickId);
            }
        });
        linearLayout.addView(textView, params);
        // INVISIBLE keeps the tip's 20 dp of space in the layout, so showing it later does not
        // move the other children.
        textView.setVisibility(View.INVISIBLE);
        if (tipInfo.showDelay <= 0) {
            textView.setVisibility(View.VISIBLE);
        } else {
            // The Runnable is posted on the tip view itself and runs after showDelay milliseconds.
            textView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.VISIBLE);
                }
            }, tipInfo.showDelay);
        }
    }

    private static boolean isTipInvalid(Context context, TipInfo tipInfo) {
        return tipInfo == null || TextUtils.isEmpty(tipInfo.text) || context == null;
    }

    /**
     * Returns without adding anything if any argument is null, which lets callers pass optional
     * buttons straight through.
     */
    private static void addButton(Context context, LinearLayout linearLayout, final ButtonInfo buttonInfo, LayoutParams params, final WeakReference<ItemClickListener> weakReference) {
        if (context == null || buttonInfo == null || linearLayout == null || params == null) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setText(buttonInfo.text);
        textView.setTextSize(16.0f);
        textView.setTextColor(buttonInfo.textColor);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);

        // In the filled case, alpha 255 overrides the alpha in backgroundColor. For example, a
        // backgroundColor of 0 with a strokeColor of 0 paints opaque black. The outlined case
        // keeps the colour's own alpha and draws a 1 dp stroke. Both use a 25 dp corner radius.
        Drawable background = buttonInfo.strokeColor == 0 ? createRoundRectDrawable(dpToPx(context, BUTTON_RADIUS), buttonInfo.backgroundColor, 255) : createGradientBackground(dpToPx(context, BUTTON_RADIUS), buttonInfo.strokeColor, dpToPx(context, 1), buttonInfo.backgroundColor);
        textView.setBackgroundDrawable(background);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (weakReference == null || weakReference.get() == null) {
                    return;
                }
                weakReference.get().onItemClick(buttonInfo.clickId);
            }
        });
        // The child is added with the caller's params, so the width, height and margins decided in
        // the build methods take effect here.
        linearLayout.addView(textView, params);
    }

    /**
     * A null title is still added as an empty TextView. The title sits 28 dp below the image, or
     * below the top edge when there is no image.
     */
    private static void addTitle(Context context, LinearLayout linearLayout, String title) {
        if (context == null || linearLayout == null) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setTextSize(14.0f);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dpToPx(context, 28);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(textView, params);
    }

    /**
     * Adds nothing without image data. If decoding fails, the ImageView is still added, blank, and
     * still takes up width by height.
     */
    private static void addImage(Context context, LinearLayout linearLayout, ImageInfo imageInfo) {
        if (context == null || linearLayout == null || imageInfo == null || TextUtils.isEmpty(imageInfo.base64Image)) {
            return;
        }
        ImageView imageView = new ImageView(context);
        Bitmap bitmap = decodeBitmap(imageInfo.base64Image);
        imageView.setImageBitmap(bitmap);
        LayoutParams params = new LayoutParams(imageInfo.width, imageInfo.height);
        params.topMargin = imageInfo.topMargin;

        if (imageInfo.leftMargin != Integer.MIN_VALUE) {
            params.leftMargin = imageInfo.leftMargin;
        }
        if (imageInfo.rightMargin != Integer.MIN_VALUE) {
            params.rightMargin = imageInfo.rightMargin;
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // FIT_XY stretches the bitmap to the given size and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(imageView, params);
    }

    /**
     * Setting the params on the view itself means a parent that adds it without params uses this
     * fixed width and height.
     */
    private static LinearLayout createContainer(Context context, int width, int height) {
        if (context == null) {
            return null;
        }
        LayoutParams params = new LayoutParams(width, height);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundDrawable(createRoundRectDrawable(dpToPx(context, 8), Color.WHITE, 255));
        return linearLayout;
    }

    /**
     * Returns null only for null arguments. The row is added to the card before the buttons are
     * added to the row.
     */
    private static LinearLayout addButtonRow(CardInfo cardInfo, Context context, int width, LinearLayout linearLayout) {
        if (cardInfo == null || linearLayout == null || context == null) {
            return null;
        }
        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);

        if (cardInfo.mainButton == null) {
            // When there is no main button, the row is centred with 32 dp above and below.
            params.topMargin = dpToPx(context, BUTTON_MARGIN_ON_LANDSCAPE);
            params.bottomMargin = dpToPx(context, BUTTON_MARGIN_ON_LANDSCAPE);
        } else {
            //距上一个按钮边距12，距底边边距16
            params.topMargin = dpToPx(context, DIVIDE_ASSIST_BUTTON_SPACE);
            params.bottomMargin = dpToPx(context, 16);
        }
        params.leftMargin = dpToPx(context, BUTTON_MARGIN_ON_LANDSCAPE);
        params.rightMargin = dpToPx(context, BUTTON_MARGIN_ON_LANDSCAPE);
        linearLayout.addView(buttonRow, params);
        return buttonRow;
    }

    /**
     * With no context, the dp value is returned unchanged. The cast truncates: 25 dp at density
     * 2.75 is 68.75, which becomes 68 px.
     */
    private static int dpToPx(Context context, int dp) {
        if (context == null) {
            return dp;
        }
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getApplicationContext().getResources().getDisplayMetrics());
    }

    private static ShapeDrawable createRoundRectDrawable(float radius, int color, int alpha) {
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight equal
        // values give even rounding.
        float[] radii = new float[8];
        for (int i3 = 0; i3 < 8; i3++) {
            radii[i3] = radius;
        }
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // setAlpha is called after setColor and replaces the colour's own alpha.
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setAlpha(alpha);
        return shapeDrawable;
    }

    /**
     * This background keeps the colour's alpha and draws a stroke of strokeWidth pixels in
     * strokeColor.
     */
    private static Drawable createGradientBackground(float radius, int strokeColor, int strokeWidth, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        gradientDrawable.setColor(color);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        return gradientDrawable;
    }

    /**
     * Returns null for empty input, for a string Base64 cannot decode, or for bytes BitmapFactory
     * cannot read. Any Throwable is caught and printed, not thrown.
     */
    private static Bitmap decodeBitmap(String base64) {
        byte[] bytes;
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(base64)) {
            try {
                bytes = Base64.decode(base64, Base64.DEFAULT);
                if (bytes != null && bytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Receives the clickId of the tapped button or tip.
     */
    public interface ItemClickListener {
        void onItemClick(int i);
    }
}
