/*
 * Implements a five-tab bottom navigation bar, keeps track of the selected tab and reports each
 * selection to one SelectedListener. Taps arrive either through each tab's own click listener or
 * through handleTouchEvent, which a host can feed raw touch events. Both paths end in
 * bottomBarClickListener and then setSelectedIndex. Appearance starts from resource defaults in
 * loadDefaultSkin, and refreshSkin then applies a ThemeBean's icons, height and background on top.
 * The welfare tab shows a prize badge that is fetched from the server at most once per 300 seconds
 * unless forced, and the result is cached in WelfareState.
 */
package com.daltetix.pages.main;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.jaltelio.QDReader.component.entity.ServerResponse;
import com.jaltelio.QDReader.component.entity.topic.ThemeBean;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.util.CommonUtil;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.readerengine.api.WelfareApi;
import com.jaltelio.QDReader.readerengine.utils.ViewUtils;
import com.jaltelio.QDReader.readerengine.welfare.WelfareState;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.common.gson.GsonWrap;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.login.user.QDUserManager;
import com.daltetix.main.DeviceReportStrategy;
import com.daltetix.pages.welfare.WelfareHasPrizeObject;
import com.ixlefen.library.http.QDHttpCallBack;
import com.ixlefen.library.http.QDHttpResp;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MainBottomBarView extends RelativeLayout {
    /**
     * Keys that setSelectedIndex and SelectedListener use; their numbers do not follow tabViews
     * order, which is bookshelf, store, welfare, my, community.
     */
    public static final int KEY_ITEM_STORE = 1;
    public static final int KEY_ITEM_BOOKSHELF = 2;
    public static final int KEY_ITEM_MY = 4;
    public static final int KEY_ITEM_WELFARE = 3;
    public static final int KEY_ITEM_COMMUNITY = 5;

    private MainBottomItemView mBottomItemBookshelf;
    private MainBottomItemView mBottomItemStore;
    private MainBottomItemView mBottomItemWelfare;
    private MainBottomItemView mBottomItemMy;
    private SelectedListener mSelectedListener;
    private View mBottomAll;
    private View line;
    private boolean isDefaultTheme = true;
    private MainBottomItemView mBottmItemCommunity;
    /**
     * Filled at the end of initView; used for hit testing in handleTouchEvent and for finding the
     * selected tab in getCommunitySelectCacheBitMap.
     */
    private List<MainBottomItemView> tabViews = new ArrayList<MainBottomItemView>();
    /**
     * Press position from ACTION_DOWN, compared against later moves with a 20-pixel threshold.
     */
    private float downX;
    private float downY;
    /**
     * True while the current gesture began on an enabled tab and has not moved more than 20 pixels
     * on either axis.
     */
    private boolean isDownUse = false;
    private boolean isDownInButton = false;
    private boolean canRefresh = false;

    /**
     * Set by showRocket and cleared by hideRocket; while true, setSelectedIndex runs again even
     * for the tab that is already selected.
     */
    private boolean mIsShowRocket = false;
    /**
     * Starts at -1, which matches no key, so the first setSelectedIndex call always runs.
     */
    private int mSelectedIndex = -1;

    /**
     * Ignores any event outside the bar's global visible rect. DOWN arms the gesture and MOVE may
     * disarm it; UP or CANCEL fires the click on an armed gesture. Only that case returns true.
     * Example: a press at (100,30) that moves to (115,45) gives deltas of 15 and 15 and stays
     * armed, while a move to (125,30) gives 25 > 20 and disarms it.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        if (!ViewUtils.checkMotionPosition(ev, rect)) {
            return false;
        }
        // All three flags are reset on every press, so state from an earlier gesture never carries
        // over.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isDownUse = false;
            isDownInButton = false;
            canRefresh = false;
            for (View view : tabViews) {
                if (ViewUtils.checkViewPosition(ev, view)) {
                    if (view.isEnabled()) {
                        isDownUse = true;
                        isDownInButton = true;
                        downX = ev.getX();
                        downY = ev.getY();
                    }
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once disarmed, the gesture stays disarmed until the next DOWN, even if the finger
            // moves back.
            if (isDownUse) {
                if (Math.abs(ev.getX() - downX) > 20.0F || Math.abs(ev.getY() - downY) > 20.0F) {
                    //等于弹起，并且不执行任何操作
                    isDownUse = false;
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isDownUse) {
                canRefresh = true;
                for (View view : tabViews) {
                    // Clicks the tab under the release point, which can be a different enabled tab
                    // from the one pressed.
                    if (ViewUtils.checkViewPosition(ev, view)) {
                        if (view.isEnabled() && isDownUse) {
                            // The click goes through the same listener as a real tap, so the
                            // fast-click check also applies here.
                            if (bottomBarClickListener != null) {
                                bottomBarClickListener.onClick(view);
                            }

                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public MainBottomBarView(Context context) {
        super(context);
        initView();
    }

    public MainBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Order matters here: the views are found first, then defaults are loaded, then the current
     * theme is applied over them, then teenager-mode visibility is set. tabViews is filled last.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_main_bottom_bar, this, true);
        mBottomItemBookshelf = (MainBottomItemView) findViewById(R.id.bottm_item_bookshelf);
        mBottomItemStore = (MainBottomItemView) findViewById(R.id.bottm_item_store);
        mBottomItemWelfare = (MainBottomItemView) findViewById(R.id.bottm_item_welfare);
        mBottomItemMy = (MainBottomItemView) findViewById(R.id.bottm_item_my);
        mBottmItemCommunity = (MainBottomItemView)findViewById(R.id.bottm_item_community);
        mBottomAll = findViewById(R.id.bottom_all);
        line = findViewById(R.id.line);

        // Field initializers run before the constructor body, so bottomBarClickListener is already
        // non-null at this point.
        mBottomItemBookshelf.setOnClickListener(bottomBarClickListener);
        mBottomItemStore.setOnClickListener(bottomBarClickListener);
        mBottomItemWelfare.setOnClickListener(bottomBarClickListener);
        mBottomItemMy.setOnClickListener(bottomBarClickListener);
        mBottmItemCommunity.setOnClickListener(bottomBarClickListener);

        // Default titles, 40dp icons and a 49dp height come first; refreshSkin then replaces
        // icons, height and background when a theme is returned.
        loadDefaultSkin();
        refreshSkin(ThemeManager.getInstance().getCurrentTheme(this.getContext()));

        refreshTeenagerMode();

        tabViews.add(mBottomItemBookshelf);
        tabViews.add(mBottomItemStore);
        tabViews.add(mBottomItemWelfare);
        tabViews.add(mBottomItemMy);
        tabViews.add(mBottmItemCommunity);
    }

    /**
     * Returns the field itself, so callers see and can change the live list.
     */
    public List<MainBottomItemView> getTabViews(){
        return tabViews;
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setSelectedListener(SelectedListener listener) {
        mSelectedListener = listener;
    }

    /**
     * Drops taps that CommonUtil.isFastClick flags, maps the view id to a key and selects it with
     * userChangedValue true. Only the community tab also sends a statistics event.
     */
    View.OnClickListener bottomBarClickListener = view -> {
        if (CommonUtil.isFastClick()) return;

        switch (view.getId()) {
            case R.id.bottm_item_bookshelf:
                setSelectedIndex(KEY_ITEM_BOOKSHELF, true);
                break;
            case R.id.bottm_item_store:
                setSelectedIndex(KEY_ITEM_STORE, true);
                break;
            case R.id.bottm_item_welfare:
                setSelectedIndex(KEY_ITEM_WELFARE, true);
                break;
            case R.id.bottm_item_my:
                setSelectedIndex(KEY_ITEM_MY, true);
                break;
            case R.id.bottm_item_community:
                TogetherStatistic.statisticBottomhubClick();
                setSelectedIndex(KEY_ITEM_COMMUNITY, true);
                break;
        }
    };

    /**
     * Returns early when the index is already selected, unless rocket mode is on, so tapping the
     * store tab while the rocket shows still reaches the listener. A key that matches no case is
     * still stored and forwarded, but leaves every tab unselected.
     */
    public void setSelectedIndex(int index, boolean userChangedValue) {
        if (mSelectedIndex == index && !mIsShowRocket) return;
        mSelectedIndex = index;

        // Clearing every tab first keeps exactly one tab selected for the five known keys.
        resetBottomBar();
        switch (index) {
            case KEY_ITEM_BOOKSHELF:
                mBottomItemBookshelf.setSelected(true);
                break;
            case KEY_ITEM_STORE:
                mBottomItemStore.setSelected(true);
                break;
            case KEY_ITEM_MY:
                mBottomItemMy.setSelected(true);
                break;
            case KEY_ITEM_WELFARE:
                mBottomItemWelfare.setSelected(true);
                break;
            case KEY_ITEM_COMMUNITY:
                mBottmItemCommunity.setSelected(true);
                break;
        }

        // Runs after selection changes because displayWelfareAward checks isSelected; choosing the
        // welfare tab hides its badge here.
        displayWelfareAward(false);

        // The listener is notified last, after the views already show the new state.
        if (mSelectedListener != null) {
            mSelectedListener.onSelected(index, userChangedValue);
        }
    }

    private void resetBottomBar() {
        mBottomItemBookshelf.setSelected(false);
        mBottomItemStore.setSelected(false);
        mBottomItemWelfare.setSelected(false);
        mBottomItemMy.setSelected(false);
        mBottmItemCommunity.setSelected(false);
    }

    /**
     * A null skin restores the defaults. A theme id of "-1" or "-2" counts as the default theme,
     * which keeps the divider line and animates a resource background color. Any other theme hides
     * the line and changes the background only through its bgImg. Sizes in the skin are in dp and
     * are converted to pixels here.
     */
    public void refreshSkin(ThemeBean skin) {
        if (skin == null) {
            isDefaultTheme = true;
            loadDefaultSkin();

            return;
        }
        if (skin.getThemeId().equalsIgnoreCase("-1") || skin.getThemeId().equalsIgnoreCase("-2")) {
            isDefaultTheme = true;
        } else {
            isDefaultTheme = false;
        }
        //高
        int height = DpUtil.dp2px(skin.getHeight());
        //各icon路径
        String bookshelf = skin.getBookshelf();
        String bookshelfSelected = skin.getBookshelfSelected();
        String store = skin.getStore();
        String storeSelected = skin.getStoreSelected();
        String welfare = skin.getWelfare();
        String welfareSelected = skin.getWelfareSelected();
        String my = skin.getMy();
        String mySelected = skin.getMySelected();
        String bgImg = skin.getBgImg();
        String community = skin.getCommunity();
        String communitySelected = skin.getCommunitySelected();

        //icon宽高
        int width = DpUtil.dp2px(skin.getIconWidth());
        int iconHeight = DpUtil.dp2px(skin.getIconHeight());
        int badgeRight = DpUtil.dp2px(skin.getBadgeRight());

        mBottomItemBookshelf.setImagePath(bookshelf, bookshelfSelected, width, iconHeight);
        mBottomItemStore.setImagePath(store, storeSelected, width, iconHeight);
        mBottomItemWelfare.setImagePath(welfare, welfareSelected, width, iconHeight);
        mBottomItemMy.setImagePath(my, mySelected, width, iconHeight);
        mBottmItemCommunity.setImagePath(community, communitySelected, width, iconHeight);

        // Resets every tab to fully opaque whenever a non-null skin is applied.
        mBottomItemBookshelf.setAlpha(1.0f);
        mBottomItemStore.setAlpha(1.0f);
        mBottomItemWelfare.setAlpha(1.0f);
        mBottomItemMy.setAlpha(1.0f);
        mBottmItemCommunity.setAlpha(1.0f);

        //红点颜色
        int redDotColor = Color.parseColor(ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primary1);
        mBottmItemCommunity.setRedDotColor(redDotColor);
        mBottomItemMy.setRedDotColor(redDotColor);

        //背景图
        Drawable bgDrawable = getBackgroundDrawable(bgImg);
        // Precedence: a decodable bgImg wins; otherwise only default themes change the color, so a
        // custom theme without an image keeps the current background.
        if (bgDrawable != null) {
            mBottomAll.setBackground(bgDrawable);
        } else if (isDefaultTheme) {
            // A dark skin animates from the day color to the night color, and a light skin does
            // the reverse.
            if (skin.isDark()) {
                setBackgroundColorByAnimator(mBottomAll, getResources().getColor(R.color.secondaryBgColor1), getResources().getColor(R.color.secondaryBgColor1_night));
            } else {
                setBackgroundColorByAnimator(mBottomAll, getResources().getColor(R.color.secondaryBgColor1_night), getResources().getColor(R.color.secondaryBgColor1));
            }
        }

        // The cast assumes mBottomAll sits in a RelativeLayout, as the layout provides.
        LayoutParams layoutParams = (LayoutParams) mBottomAll.getLayoutParams();
        layoutParams.height = height;
        mBottomAll.setLayoutParams(layoutParams);

        if (isDefaultTheme) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
        // loadDefaultSkin sets this offset back to 0.
        mBottomItemMy.setRedDotMarginLeft(badgeRight);
    }

    /**
     * Leaves the background and isDefaultTheme unchanged, so callers that need them reset must set
     * them separately, as refreshSkin does for null.
     */
    private void loadDefaultSkin() {
        int iconWidth = DpUtil.dp2px(40);
        int iconHeight = DpUtil.dp2px(40);
        line.setVisibility(View.VISIBLE);
        mBottomItemBookshelf.setImageResource(getResources().getString(R.string.main_bottom_item_bookshelf)
                , R.drawable.icon_tabbar_shelf, R.drawable.icon_tabbar_shelf_on, iconWidth, iconHeight);
        mBottomItemStore.setImageResource(getResources().getString(R.string.main_bottom_item_store),
                R.drawable.icon_tabbar_books, R.drawable.icon_tabbar_books_on, iconWidth, iconHeight);
        mBottomItemWelfare.setImageResource(getResources().getString(R.string.main_bottom_item_welfare),
                R.drawable.icon_tabbar_free, R.drawable.icon_tabbar_free_on, iconWidth, iconHeight);
        mBottomItemMy.setImageResource(getResources().getString(R.string.main_bottom_item_my),
                R.drawable.icon_tabbar_profile, R.drawable.icon_tabbar_profile_on, iconWidth, iconHeight);
        mBottmItemCommunity.setImageResource(getResources().getString(R.string.main_bottom_item_community),
                R.drawable.icon_tabbar_sns, R.drawable.icon_tabbar_sns_on, iconWidth, iconHeight);

        LayoutParams layoutParams = (LayoutParams) mBottomAll.getLayoutParams();
        layoutParams.height = DpUtil.dp2px(49);
        mBottomAll.setLayoutParams(layoutParams);
        mBottomItemMy.setRedDotMarginLeft(0);
    }

    /**
     * Opens the path as a Uri through ContentResolver, which handles content, file and
     * android.resource schemes. Any failure, including an unparseable path or an undecodable
     * image, yields null, so refreshSkin falls back to a color.
     */
    private Drawable getBackgroundDrawable(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Drawable drawable = null;
        try {
            Uri imgUri = Uri.parse(path);
            InputStream stream = getContext().getContentResolver().openInputStream(imgUri);
            try {
                drawable = Drawable.createFromStream(stream, imgUri.toString());
            } finally {
                // The stream is closed in finally, so it is released even when decoding throws.
                if (stream != null) {
                    stream.close();
                }
            }
        } catch (Throwable ignored) {
        }

        return drawable;
    }


    /**
     * A count of 0 is passed, so only the dot is shown without a number.
     */
    public void displayMyRadDot(boolean isDisplay) {
        if (mBottomItemMy != null) {
            mBottomItemMy.displayRedDot(isDisplay, 0);
        }
    }

    /**
     * When the welfare tab is selected, or getYWGuid is not positive, the badge is hidden and the
     * cached flag cleared. Otherwise a request goes out when forced or when more than 300 seconds
     * have passed since the last successful one; else the cached flag is shown. Example: with the
     * last success at 1000 s, a call at 1250 uses the cache (250), and a call at 1301 sends a
     * request (301).
     */
    public void displayWelfareAward(boolean isForceRequest) {
        if (mBottomItemWelfare != null) {
            if (mBottomItemWelfare.isSelected() || QDUserManager.getInstance().getYWGuid() <= 0) {
                WelfareState.getInstance().setHasPrize(false);
                mBottomItemWelfare.displayAward(false);
            } else {
                // Seconds, matching the unit stored by setHasPrizeRequestTime below.
                long current = System.currentTimeMillis() / 1000;
                long lastRequest = WelfareState.getInstance().getHasPrizeRequestTime();
                if (isForceRequest || current - lastRequest > 300) {
                    WelfareApi.getUserHasPrize(new QDHttpCallBack() {
                        @Override
                        public void onSuccess(QDHttpResp qdHttpResp) {
                            ServerResponse<WelfareHasPrizeObject> result = GsonWrap.buildGson().fromJson(qdHttpResp.getData()
                                    , new TypeToken<ServerResponse<WelfareHasPrizeObject>>() {
                                    }.getType());
                            // The time is stored only on a code-0 response with data, so a failed
                            // or rejected request is retried on the next call.
                            if (result != null && result.code == 0 && result.data != null) {
                                mBottomItemWelfare.displayAward(result.data.hasNewPrize);
                                WelfareState.getInstance().setHasPrize(result.data.hasNewPrize);

                                WelfareState.getInstance().setHasPrizeRequestTime(System.currentTimeMillis() / 1000);
                            }
                        }

                        @Override
                        public void onError(QDHttpResp qdHttpResp) {
                            //do nothing
                        }
                    });
                } else {
                    // Shows the flag from the last successful response without a network call.
                    mBottomItemWelfare.displayAward(WelfareState.getInstance().getHasPrize());
                }
            }
        }
    }

    /**
     * On the default theme, the store tab gets the rocket icon for both states with a new title.
     * On a custom theme only the title changes, so the themed icons stay in place.
     */
    public void showRocket() {
        if (mBottomItemStore == null) return;
        mIsShowRocket = true;
        int iconWidth = DpUtil.dp2px(40);
        int iconHeight = DpUtil.dp2px(40);
        if (!isDefaultTheme) {
            mBottomItemStore.setTitle(getResources().getString(R.string.main_bottom_item_top));
        } else {
            mBottomItemStore.setImageResource(getResources().getString(R.string.main_bottom_item_top),
                    R.drawable.icon_main_rocket, R.drawable.icon_main_rocket, iconWidth, iconHeight);
        }
    }

    /**
     * Reverses showRocket: the title is restored, plus the default book icons on the default theme
     * only.
     */
    public void hideRocket() {
        if (mBottomItemStore == null) return;
        mIsShowRocket = false;
        int iconWidth = DpUtil.dp2px(40);
        int iconHeight = DpUtil.dp2px(40);
        if (!isDefaultTheme) {
            mBottomItemStore.setTitle(getResources().getString(R.string.main_bottom_item_store));
        } else {
            mBottomItemStore.setImageResource(getResources().getString(R.string.main_bottom_item_store),
                    R.drawable.icon_tabbar_books, R.drawable.icon_tabbar_books_on, iconWidth, iconHeight);
        }
    }

    /**
     * 动画修改MainBottombar颜色
     */
    private void setBackgroundColorByAnimator(final View itemView, int startColor, final int endColor) {

        // Skips the work when the background is already a ColorDrawable of endColor, so repeated
        // refreshSkin calls do not restart the animation.
        Drawable drawable = itemView.getBackground();
        boolean needAnim = true;
        if (drawable instanceof ColorDrawable && ((ColorDrawable) drawable).getColor() == endColor) {
            needAnim = false;
        }
        if (!needAnim) {
            return;
        }
        // Animates only from an existing color background; an image or missing background switches
        // straight to endColor.
        if (itemView.getBackground() instanceof ColorDrawable) {
            // The animator drives View.setBackgroundColor through the "backgroundColor" property
            // name, over 500 ms.
            ValueAnimator animator = ObjectAnimator.ofInt(itemView, "backgroundColor", startColor, endColor);
            animator.setDuration(500);

            // Without ArgbEvaluator, the packed ARGB ints would be interpolated as plain numbers
            // and the in-between frames would show unrelated colors.
            animator.setEvaluator(new ArgbEvaluator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Also runs when the animator is cancelled, since cancel triggers
                    // onAnimationEnd, so the view still ends on endColor.
                    itemView.setBackgroundColor(endColor);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        } else {
            itemView.setBackgroundColor(endColor);
        }
    }

    /**
     * Teenager mode hides the welfare and community tabs. Otherwise welfare is shown, and
     * community is shown only when DeviceReportStrategy allows it; if it does not, community keeps
     * its current visibility.
     */
    public void refreshTeenagerMode() {
        if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
            MainBottomBarView.this.mBottomItemWelfare.setVisibility(View.GONE);
            showCommunity(false);
        } else {
            MainBottomBarView.this.mBottomItemWelfare.setVisibility(View.VISIBLE);
            if(DeviceReportStrategy.isShowCommunity()){
                showCommunity(true);
            }

        }
    }

    public void showCommunity(boolean isShow) {
        if(mBottmItemCommunity != null){
            mBottmItemCommunity.setVisibility(isShow?VISIBLE:GONE);

        }
    }

    public boolean isShowCommunity(){
       // Reports false when the view is missing; INVISIBLE and GONE both count as not shown.
       return mBottmItemCommunity != null? mBottmItemCommunity.getVisibility() == VISIBLE:false;
    }

    public MainBottomItemView getBottmItemCommunity() {
        return mBottmItemCommunity;
    }

    /**
     * The count is passed to the item together with the flag.
     */
    public void displayCommunityRedDot(boolean isDisplay, int count) {
        if(mBottmItemCommunity != null){
            mBottmItemCommunity.displayRedDot(isDisplay,count);
        }
    }

    /**
     * Renders the bar as it would look with the community tab selected and no rocket, then
     * restores the previous selection and rocket state. It does not call setSelectedIndex, so
     * mSelectedIndex stays unchanged and the listener is not notified.
     */
    public Bitmap getCommunitySelectCacheBitMap(){

        MainBottomItemView selectItem = null;
        for (int i = 0; i < tabViews.size(); i++) {
            if(tabViews.get(i).isSelected()){
                selectItem = tabViews.get(i);
                break;
            }
        }

        // Community is selected only when some tab was selected; with none selected, the snapshot
        // shows no selection.
        if (selectItem != null) {
            resetBottomBar();
            mBottmItemCommunity.setSelected(true);
        }

        int w = getWidth();
        int h = getHeight();

        // Before layout, width or height is 0 and createBitmap would throw, so the selection is
        // restored and null returned.
        if(w == 0 || h == 0){
            if (selectItem != null) {
                resetBottomBar();
                selectItem.setSelected(true);
            }
            return null;
        }
        boolean wasShowRocket = mIsShowRocket;
        // hideRocket clears mIsShowRocket, so the earlier value is kept here to decide whether to
        // call showRocket afterwards.
        if(wasShowRocket){
            hideRocket();
        }
        // ARGB_8888 uses 4 bytes per pixel; for example, a 1080×147 bar needs 635,040 bytes.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        this.draw(c);

        if (selectItem != null) {
            resetBottomBar();
            selectItem.setSelected(true);
        }
        if(wasShowRocket){
            showRocket();
        }
        return bmp;
    }

    /**
     * index is one of the KEY_ITEM constants; userChangedValue is true for taps routed through
     * bottomBarClickListener and is otherwise whatever the caller passed to setSelectedIndex.
     */
    public interface SelectedListener {
        void onSelected(int index, boolean userChangedValue);
    }
}
