/*
 * A base popup that places a subclass-built content view beside a screen rectangle or an anchor
 * view, with an up or down arrow pointing at it. The constructor calls generateCustomView and
 * expects the returned layout to hold img_up_jiao, img_down_jiao and rl_recommend_top_content,
 * which it tints with the current theme's primary color. refreshStyle measures the content, picks
 * a top-left position and arrow, and showAutoLocation shows the popup there. The overridden
 * showAtLocation first adds a transparent mask window sized by maskHeight and placed by
 * maskGravity, and dismiss removes it. showAutoLocation calls the superclass method directly, so
 * no mask is added on that path.
 */
package com.daltetix.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;
import com.ixlefen.library.widgets.svgimageview.HxSvgImageView;

abstract public class BasePopWindow extends PopupWindow {

    /**
     * Mask window height in pixels; it starts as the full screen height, and showViewTop and
     * showViewBottom reduce it by the anchor height and offset.
     */
    private int maskHeight = 0;
    private View maskView;
    private WindowManager wm;
    private Context context;
    /**
     * Set by refreshStyle: true when the popup goes below the rectangle and shows the up arrow.
     */
    private boolean isup;
    private int maskGravity = Gravity.CENTER;
    private HxSvgImageView mUpArrow;
    private HxSvgImageView mDownArrow;

    public BasePopWindow(Context context) {
        super(context);
        this.context = context;
        maskHeight = getScreenH(context);
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Called from inside the superclass constructor, so fields of the subclass are not yet
        // initialized when it runs.
        View container = generateCustomView(context);
        this.setContentView(container);
        //默认情况下关联的是自定義的xml布局的箭头
        mUpArrow = container.findViewById(R.id.img_up_jiao);
        mDownArrow = container.findViewById(R.id.img_down_jiao);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);// must need this
        this.setFocusable(true);// must need this
        this.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        // A tap anywhere on the content dismisses the popup, which also removes the mask.
        container.setOnClickListener(v -> dismiss());
        String themeColor = ThemeManager.getInstance().getCurrentTheme(context).primary1;
        mDownArrow.setSingleColor(themeColor);
        mUpArrow.setSingleColor(themeColor);

        HxColorUtlis.updateShapeSolidColor(container.findViewById(R.id.rl_recommend_top_content),themeColor);

    }


    protected abstract View generateCustomView(Context context);


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        addMaskView(parent.getWindowToken(), maskHeight, maskGravity);
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * Returns {x, y} in screen pixels for TOP|LEFT placement, and shows and offsets the matching
     * arrow as a side effect. For a rect spanning 400 to 600 px, mx is 500 and x is 500 minus
     * 16dp; if x + w stays 16dp clear of the right edge, arrowLeft keeps 16dp and the arrow's left
     * margin becomes 16dp minus 7dp, i.e. 9dp.
     */
    public int[] refreshStyle(Context context,RectF rect){
        int pHeight = getScreenH(context);//屏幕高度
        int pWidth = getScreenW(context);
        float top = rect.top;
        float bottom = rect.bottom;
        float left = rect.left;
        float right = rect.right;

        // Both specs are 0, i.e. UNSPECIFIED, so the content reports its natural size before it is
        // shown.
        this.getContentView().measure(0, 0);
        int h = this.getContentView().getMeasuredHeight();
        int w = this.getContentView().getMeasuredWidth();
        float mx = (right - left)/2.0f+left;
        int distance = DpUtil.dp2px(5f);
        float x = mx - DpUtil.dp2px(16f);
        float arrowLeft = DpUtil.dp2px(16f);
        // x keeps a 16dp margin on both sides. The arrow offset is recomputed when the popup is
        // pushed in from either edge.
        if(x<DpUtil.dp2px(16f)){
            x =  DpUtil.dp2px(16f);
            arrowLeft = mx -x;
        }else if(x + w > pWidth-DpUtil.dp2px(16f)){
            x = pWidth - (w + DpUtil.dp2px(16f));
            arrowLeft = mx -x;

            // When the anchor center lies within 32dp of the right screen edge, the arrow offset
            // is taken from the screen edge instead, plus 3dp.
            float maxRight = mx+DpUtil.dp2px(32f);
            if(maxRight>pWidth){
                arrowLeft = pWidth- (x+DpUtil.dp2px(32f))+DpUtil.dp2px(3f);
            }
        }

        //判定向上弹还是向下弹
        float y;
        // Goes below only if, after the content height and a 20dp margin, space is still left
        // under the rect; otherwise the popup's bottom sits 5dp above the rect's top.
        if(pHeight-bottom-h-DpUtil.dp2px(20f)>0){//下边空间足够
            y = bottom + distance;
            isup = true;
        }else{
            y = top - h - distance;
            isup = false;
        }

        float arrow = arrowLeft-DpUtil.dp2px(7f);//箭头左边距
        //箭头样式的改变
        if(isup){
            mUpArrow.setVisibility(View.VISIBLE);
            mDownArrow.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mUpArrow.getLayoutParams();
            layoutParams.setMargins((int)arrow,0,0,0);
            mUpArrow.setLayoutParams(layoutParams);
        }else{
            mUpArrow.setVisibility(View.GONE);
            mDownArrow.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDownArrow.getLayoutParams();
            layoutParams.setMargins((int)arrow,0,0,0);
            mDownArrow.setLayoutParams(layoutParams);
        }

        int[] xy  = new int[2];
        xy[0] = (int)x;
        xy[1] = (int)y;
        return xy;

    }






    /**
     * Does nothing when window or view is null; window is only checked for null and is not used
     * otherwise.
     */
    public void showAutoLocation(final Window window, final View view, RectF rect) {
        if (window != null && view != null) {
            Context activity = view.getContext();
            int[] location = refreshStyle(activity,rect);
            super.showAtLocation(view, Gravity.TOP | Gravity.LEFT, location[0], location[1]);
        }
    }


    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
    }

    /**
     * The mask is removed before the popup itself is dismissed.
     */
    @Override
    public void dismiss() {
        removeMaskView();
        super.dismiss();
    }

    /**
     * Shrinks the mask by the anchor height and offset and pins it to the top. The popup is placed
     * with its bottom yOffset above the anchor's top, and its left edge half its own width right
     * of the anchor's left.
     */
    public void showViewTop(View anchor, int yOffset) {
        maskHeight = getScreenH(context) - anchor.getHeight() - yOffset;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        getContentView().measure(0, 0);
        int contentHeight = getContentView().getMeasuredHeight();
        int width = getContentView().getMeasuredWidth();
        maskGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + width / 2, location[1] - contentHeight - yOffset);
    }

    public void showViewBottom(View anchor, int yOffset) {
        // Casts the constructor's context to Activity, so this throws ClassCastException when the
        // popup was built with any other Context.
        maskHeight = getScreenH(context) - getStatusHeight((Activity) context) - anchor.getHeight() - yOffset;
        maskGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        showAsDropDown(anchor, 0, yOffset);
    }

    /**
     * Adds a full-width, fully transparent panel window of the given height and gravity, attached
     * to the parent's window token, and keeps it in maskView for later removal.
     */
    private void addMaskView(IBinder binder, int height, int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = height;
        params.format = PixelFormat.TRANSLUCENT;

        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = binder;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.gravity = gravity;
        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#00000000"));
        maskView.setFitsSystemWindows(false);
        // Back on the mask removes only the mask; the popup stays shown.
        maskView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeMaskView();
                    return true;
                }
                return false;
            }
        });
        wm.addView(maskView, params);
    }

    /**
     * With no mask present, this only clears the field.
     */
    private void removeMaskView() {
        if (maskView != null) {
            wm.removeViewImmediate(maskView);
        }
        maskView = null;
    }


    /**
     * Returns 0 when there is no WindowManager, since a fresh DisplayMetrics holds zeros.
     */
    private int getScreenH(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels;
    }


    private int getScreenW(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }

    /**
     * Top of the visible display frame, which equals the status bar height while the status bar is
     * shown.
     */
    private int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }
}
