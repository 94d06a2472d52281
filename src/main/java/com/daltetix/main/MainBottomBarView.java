/*
 * Renders a four-tab bottom navigation bar and keeps its selection and skin in step. Each tab is a
 * MainBottomItemView. A click, or a direct setSelectedIndex call, deselects all four tabs, selects
 * one and forwards its tab key to the registered SelectedListener. Skinning starts from the
 * built-in drawables in loadDefaultSkin, and refreshSkin then overrides it with the ThemeManager's
 * current theme, which supplies icon paths, sizes, bar height and an optional background image.
 * The isDefaultTheme flag set there decides whether showRocket and hideRocket later swap icons or
 * change only the title.
 */
package com.daltetix.main;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.InputStream;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.daltetix.R;

public class MainBottomBarView extends RelativeLayout {
    /**
     * Tab keys passed to setSelectedIndex and on to SelectedListener.onSelected; only these four
     * values select a tab.
     */
    public static final int KEY_ITEM_BOOKSHELF = 1;
    public static final int KEY_ITEM_STORE = 2;
    public static final int KEY_ITEM_WELFARE = 3;
    public static final int KEY_ITEM_MY = 4;
    private SelectedListener mSelectedListener;
    private MainBottomItemView mBottomItemBookshelf;
    private MainBottomItemView mBottomItemStore;
    private MainBottomItemView mBottomItemWelfare;
    private MainBottomItemView mBottomItemMy;
    private View mBottomAll;
    private View line;
    /**
     * True when no theme was given or its id is "-1" or "-2". Only refreshSkin changes it;
     * showRocket, hideRocket and the background color branch read it.
     */
    private boolean isDefaultTheme = true;

    public MainBottomBarView(Context context) {
        super(context);
        initView();
    }

    public MainBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this view so the four items, the bar container and the divider
     * exist before any other method runs. Every method except displayMyRadDot, showRocket and
     * hideRocket dereferences these fields without a null check.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_main_bottom_bar, this, true);
        mBottomItemBookshelf = (MainBottomItemView) findViewById(R.id.bottm_item_bookshelf);
        mBottomItemStore = (MainBottomItemView) findViewById(R.id.bottm_item_store);
        mBottomItemWelfare = (MainBottomItemView) findViewById(R.id.bottm_item_welfare);
        mBottomItemMy = (MainBottomItemView) findViewById(R.id.bottm_item_my);
        mBottomAll = findViewById(R.id.bottom_all);
        line = findViewById(R.id.line);
        mBottomItemBookshelf.setOnClickListener(bottomBarClickListener);
        mBottomItemStore.setOnClickListener(bottomBarClickListener);
        mBottomItemWelfare.setOnClickListener(bottomBarClickListener);
        mBottomItemMy.setOnClickListener(bottomBarClickListener);
        // The defaults are applied first, so a theme that leaves an icon path empty keeps the
        // built-in drawable for that tab, because setImagePath ignores empty paths. A null current
        // theme makes refreshSkin load the defaults a second time.
        loadDefaultSkin();
        ThemeBean current = ThemeManager.getInstance().getCurrentTheme(getContext());
        refreshSkin(current);

    }

    /**
     * All four items share this listener. It maps the clicked view id to its tab key and always
     * asks the listener to start the fragment.
     */
    View.OnClickListener bottomBarClickListener = v -> {
        VdsAgent.lambdaOnClick(v);
        switch (v.getId()) {
            case R.id.bottm_item_bookshelf:
                setSelectedIndex(MainBottomBarView.KEY_ITEM_BOOKSHELF, true);
                break;
            case R.id.bottm_item_store:
                setSelectedIndex(MainBottomBarView.KEY_ITEM_STORE, true);
                break;
            case R.id.bottm_item_welfare:
                setSelectedIndex(MainBottomBarView.KEY_ITEM_WELFARE, true);
                break;
            case R.id.bottm_item_my:
                setSelectedIndex(MainBottomBarView.KEY_ITEM_MY, true);
                break;
        }
    };

    public void setSelectedListener(SelectedListener selectedListener) {
        mSelectedListener = selectedListener;
    }

    /**
     * Example: setSelectedIndex(KEY_ITEM_STORE, false) deselects all four items, selects the store
     * item and calls onSelected(2, false). An index outside 1 to 4 leaves every item deselected
     * but is still forwarded to the listener.
     */
    public void setSelectedIndex(int index, boolean needStartFragment) {
        resetBottomBar();
        switch (index) {
            case KEY_ITEM_BOOKSHELF:
                mBottomItemBookshelf.setSelected(true);
                break;
            case KEY_ITEM_STORE:
                mBottomItemStore.setSelected(true);
                break;
            case KEY_ITEM_WELFARE:
                mBottomItemWelfare.setSelected(true);
                break;
            case KEY_ITEM_MY:
                mBottomItemMy.setSelected(true);
                break;
        }

        // The listener is optional; without one, a selection changes only how the items look.
        if (mSelectedListener != null) {
            mSelectedListener.onSelected(index, needStartFragment);
        }
    }

    /**
     * Each setSelected(false) call makes the item redraw with its unselected icon.
     */
    private void resetBottomBar() {
        mBottomItemBookshelf.setSelected(false);
        mBottomItemStore.setSelected(false);
        mBottomItemWelfare.setSelected(false);
        mBottomItemMy.setSelected(false);

    }

    /**
     * A null skin restores the built-in look and marks the theme as default. For a non-null skin,
     * every dimension from the theme is in dp and is converted to pixels before use.
     */
    public void refreshSkin(ThemeBean skin) {
        if (skin == null) {
            isDefaultTheme = true;
            loadDefaultSkin();
            return;
        }
        // Only these two theme ids count as default; any other id makes the rocket methods change
        // the title only.
        if (skin.getThemeId().equalsIgnoreCase("-1") || skin.getThemeId().equalsIgnoreCase("-2")) {
            isDefaultTheme = true;
        } else {
            isDefaultTheme = false;
        }
        int heigth = DpUtil.dp2px(skin.getHeight());
        String bookshelf = skin.getBookshelf();
        String bookshelfSelected = skin.getBookshelfSelected();
        String store = skin.getStore();
        String storeSelected = skin.getStoreSelected();
        String welfare = skin.getWelfare();
        String welfareSelected = skin.getWelfareSelected();
        String my = skin.getMy();
        String mySelected = skin.getMySelected();
        String bgImg = skin.getBgImg();

        int iconWidth = DpUtil.dp2px(skin.getIconWidth());
        int iconHeight = DpUtil.dp2px(skin.getIconHeight());
        int badgeRight = DpUtil.dp2px(skin.getBadgeRight());
        // An item ignores this call when its unselected path is empty and keeps whatever icon it
        // had.
        mBottomItemBookshelf.setImagePath(bookshelf, bookshelfSelected, iconWidth, iconHeight);
        mBottomItemStore.setImagePath(store, storeSelected, iconWidth, iconHeight);
        mBottomItemWelfare.setImagePath(welfare, welfareSelected, iconWidth, iconHeight);
        mBottomItemMy.setImagePath(my, mySelected, iconWidth, iconHeight);

        // Night mode, stored in the user setting as 1, dims all four items to half opacity; any
        // other value restores full opacity.
        if (QDReaderUserSetting.getInstance().getSettingIsNight() == 1) {
            mBottomItemBookshelf.setAlpha(0.5f);
            mBottomItemStore.setAlpha(0.5f);
            mBottomItemWelfare.setAlpha(0.5f);
            mBottomItemMy.setAlpha(0.5f);
        } else {
            mBottomItemBookshelf.setAlpha(1.0f);
            mBottomItemStore.setAlpha(1.0f);
            mBottomItemWelfare.setAlpha(1.0f);
            mBottomItemMy.setAlpha(1.0f);
        }

        // A readable background image takes priority. Without one, only default themes get a
        // color, animated from color_bg7 to color_bg7_night when the skin is dark and the reverse
        // way otherwise. A non-default theme without an image keeps its current background.
        Drawable bgDrawable = getBackgroundDrawable(bgImg);
        if (bgDrawable != null) {
            mBottomAll.setBackground(getBackgroundDrawable(bgImg));
        } else {

            if (isDefaultTheme) {
                if (skin.isDark()) {
                    setBackgroundColorByAnimator(mBottomAll, getResources().getColor(R.color.color_bg7), getResources().getColor(R.color.color_bg7_night));
                } else {
                    setBackgroundColorByAnimator(mBottomAll, getResources().getColor(R.color.color_bg7_night), getResources().getColor(R.color.color_bg7));
                }
            }
        }
        // The bar height comes from the theme and replaces the 49dp set by loadDefaultSkin; the
        // divider is hidden for every non-null theme.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mBottomAll.getLayoutParams();
        layoutParams.height = heigth;
        mBottomAll.setLayoutParams(layoutParams);
        line.setVisibility(GONE);
        // Shifts the My item's red dot by the theme's badge offset.
        mBottomItemMy.setRedDotMarginLeft(badgeRight);
    }

    /**
     * Sets the built-in look: 40dp icons from drawable resources with their string titles, a
     * visible divider, a 49dp bar and no red dot offset. It changes neither isDefaultTheme nor the
     * background.
     */
    private void loadDefaultSkin() {
        int iconWidth = DpUtil.dp2px(40);
        int iconHeight = DpUtil.dp2px(40);
        line.setVisibility(VISIBLE);
        mBottomItemBookshelf.setImageResource(getResources().getString(R.string.main_bottom_item_bookshelf), R.drawable.icon_tabbar_shelf, R.drawable.icon_tabbar_shelf_on, iconWidth, iconHeight);
        mBottomItemStore.setImageResource(getResources().getString(R.string.main_bottom_item_store), R.drawable.icon_tabbar_books, R.drawable.icon_tabbar_books_on, iconWidth, iconHeight);
        mBottomItemWelfare.setImageResource(getResources().getString(R.string.main_bottom_item_welfare), R.drawable.icon_tabbar_free, R.drawable.icon_tabbar_free_on, iconWidth, iconHeight);
        mBottomItemMy.setImageResource(getResources().getString(R.string.main_bottom_item_my), R.drawable.icon_tabbar_profile, R.drawable.icon_tabbar_profile_on, iconWidth, iconHeight);
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mBottomAll.getLayoutParams();
        layoutParams.height = DpUtil.dp2px(49);
        mBottomAll.setLayoutParams(layoutParams);
        mBottomItemMy.setRedDotMarginLeft(0);
    }

    /**
     * 如果有背景，返回drawable，没有返回null
     */
    private Drawable getBackgroundDrawable(String netUrl) {
        // Returns null for a null or empty string and for any failure to parse, open or decode, so
        // callers need only a null check.
        Drawable drawable = null;
        if (TextUtils.isEmpty(netUrl))
            return null;
        try {
            Uri uri = Uri.parse(netUrl);
            // try-with-resources closes the stream even when decoding throws.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                drawable = Drawable.createFromStream(in, uri.toString());
            }
        } catch (Throwable e) {
            // unreadable background: fall back to null
        }

        return drawable;
    }

    /**
     * Toggles the red dot on the My item only.
     */
    public void displayMyRadDot(boolean show) {
        if (mBottomItemMy != null) {
            mBottomItemMy.displayRedDot(show);
        }
    }

    /**
     * Relabels the store tab with the main_bottom_item_top string. In a themed bar only the title
     * text changes and the theme's icon stays. In a default bar both the unselected and selected
     * icons become the rocket drawable.
     */
    public void showRocket() {
        if (mBottomItemStore == null) return;
        int iconWidth = DpUtil.dp2px(40);
        int iconHeight = DpUtil.dp2px(40);
        if (!isDefaultTheme) {
            mBottomItemStore.setTitle(getResources().getString(R.string.main_bottom_item_top));
        } else {
            mBottomItemStore.setImageResource(getResources().getString(R.string.main_bottom_item_top), R.drawable.icon_main_rocket, R.drawable.icon_main_rocket, iconWidth, iconHeight);
        }

    }

    /**
     * Reverses showRocket by restoring the store title and, in a default bar, the built-in store
     * icons.
     */
    public void hideRocket() {
        if (mBottomItemStore == null) return;
        int iconWidth = DpUtil.dp2px(40);
        int iconHeight = DpUtil.dp2px(40);
        if (!isDefaultTheme) {
            mBottomItemStore.setTitle(getResources().getString(R.string.main_bottom_item_store));
        } else {
            mBottomItemStore.setImageResource(getResources().getString(R.string.main_bottom_item_store), R.drawable.icon_tabbar_books, R.drawable.icon_tabbar_books_on, iconWidth, iconHeight);
        }

    }

    /**
     * The host implements this to react to tab changes. needStartFragment is true for clicks and
     * takes whatever value the caller passes to setSelectedIndex.
     */
    public interface SelectedListener {
        void onSelected(int index, boolean needStartFragment);
    }


    //背景色渐变动画
    private void setBackgroundColorByAnimator(View view, int startColor, int endColor) {
        // Animates the view's backgroundColor property through setBackgroundColor over 500 ms.
        ValueAnimator animator = ObjectAnimator.ofInt(view, "backgroundColor", startColor, endColor);
        animator.setDuration(500);
        //设置估值算法
        animator.setEvaluator(new ArgbEvaluator());
        // ArgbEvaluator blends the colors channel by channel instead of interpolating the raw
        // ints.
        animator.start();
    }

}
