/*
 * Overlay that plays scrolling comments (danmaku) over the comic page through the
 * DanmakuFlameMaster view in its inflated layout. Construction inflates the layout and builds a
 * DanmakuContext. It then registers a draw callback and prepares the view with a parser that
 * yields no items, so every comment on screen comes from addDanmaku or addOthersDanmaku. When
 * preparation finishes, the callback starts playback and then informs the optional prepared
 * callback. The host drives the view through show, hide, pause, resume and release calls; after
 * onDestroy or onBackPressed the view reference is null, and each of these methods then does
 * nothing.
 */
package com.belveren.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaltelio.QDReader.comic.R;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.belveren.activity.delegate.ComicDanMuController;

import java.util.HashMap;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class ComicDanmuView extends RelativeLayout {

    private View mRootView;
    private DanmakuContext mContext;
    private IDanmakuView mDanmakuView;
    private View mMediaController;
    private boolean showDanmaku;
    private Context ctx;
    private ComicDanMuController.DanmakuViewPreparedCallBack mDanmakuViewPreparedCallBack;
    /**
     * Returns an empty collection, so preparation starts with a blank timeline.
     */
    private BaseDanmakuParser mParser = new BaseDanmakuParser() {
        @Override
        protected IDanmakus parse() {
            return new Danmakus();
        }
    };

    public ComicDanmuView(Context context) {
        super(context);
        ctx = context;
        initView();
    }

    public ComicDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initView();
    }

    public ComicDanmuView(Context context, ComicDanMuController.DanmakuViewPreparedCallBack callBack) {
        super(context);
        ctx = context;
        mDanmakuViewPreparedCallBack = callBack;
        initView();
    }

    /**
     * Returning false means neither this layout nor its children consume a touch, so events go on
     * to the views beneath and the overlay never blocks taps or scrolls on the comic.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    private void initView() {
        // The inflated layout must hold the sv_danmaku view implementing IDanmakuView; if that id
        // is absent the lookup below yields null and the whole playback setup is skipped.
        mRootView = LayoutInflater.from(ctx).inflate(R.layout.comic_danmu_layout, this, true);
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
        mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(1, 6).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(40);
        if (mDanmakuView != null) {
            mDanmakuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                    // When drawing runs out, the timeline jumps back to zero so that comments
                    // added later, timed from getCurrentTime, keep playing.
                    mDanmakuView.seekTo(0L);
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                }

                @Override
                public void prepared() {
                    // Preparation finishes asynchronously; playback starts here and the external
                    // callback fires only after start, with showDanmaku already set.
                    mDanmakuView.start();
                    showDanmaku = true;
                    if (mDanmakuViewPreparedCallBack != null) {
                        mDanmakuViewPreparedCallBack.prepared();
                    }
                }
            });
            // Runs after setCallback so that prepared() reaches the listener registered above.
            mDanmakuView.prepare(mParser, mContext);
            // 是否显示FPS
            mDanmakuView.showFPS(false);
            // 是否显示弹幕，关闭或开启
            if (Integer.valueOf(QDConfig.getInstance().GetSetting("SettingShowDanMu", "0")) == 0) {
                mDanmakuView.show();
            } else {
                mDanmakuView.hide();
            }
        }
    }

    public void hideDanmu() {
        if (mDanmakuView != null) {
            mDanmakuView.hide();
        }
    }

    public void showDanmu() {
        if (mDanmakuView != null) {
            mDanmakuView.show();
        }
    }

    public void pauseDanmu() {
        if (mDanmakuView != null) {
            mDanmakuView.pause();
        }
    }

    public void resumeDanmu() {
        if (mDanmakuView != null) {
            mDanmakuView.resume();
        }
    }

    public void clearDanmakusOnScreen() {
        if (mDanmakuView != null) {
            mDanmakuView.removeAllDanmakus(true);
        }
    }

    /**
     * Pauses only once the view is prepared, unlike pauseDanmu, which calls pause whenever the
     * view exists.
     */
    public void onPause() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    /**
     * Resumes only a prepared view that is actually paused.
     */
    public void onResume() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    /**
     * Releases the danmaku view and drops the reference, after which every method here returns
     * without acting; preparation happens only in the constructors, so the view is not set up
     * again.
     */
    public void onDestroy() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * Same teardown as onDestroy.
     */
    public void onBackPressed() {
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }

    /**
     * 向弹幕View中添加一条弹幕
     *
     * @see master.flame.danmaku.danmaku.model.BaseDanmaku
     */
    public void addOthersDanmaku(String content, int allSize) {
        // The factory belongs to mContext, which is set for the view's whole life; the null check
        // on mDanmakuView covers calls made after release.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 5;
        // Each comment starts at a random offset in [0, allSize*1500+300) ms from now, which
        // spreads a batch out; allSize 2 gives [0, 3300). An allSize below 0 makes the bound
        // non-positive, and nextInt then throws IllegalArgumentException.
        danmaku.setTime(mDanmakuView.getCurrentTime() + new Random().nextInt(allSize * 1500 + 300));
        // Text size follows screen density: at density 3.0 it is 25 × 2.4 = 60.
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * 向弹幕View中添加一条弹幕
     *
     * @see master.flame.danmaku.danmaku.model.BaseDanmaku
     */
    public void addDanmaku(long bookid, long chapterid, long pageid, String content) {
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || mDanmakuView == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 3;
        // The user's own comment always appears a fixed 1200 ms after the current time, drawn in
        // yellow with a matching underline, whereas others' comments are white.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 1200);
        danmaku.textSize = 25 * (mParser.getDisplayer().getDensity() - 0.6f);
        danmaku.textColor = getResources().getColor(R.color.color_FFD814);
        danmaku.underlineColor = getResources().getColor(R.color.color_FFD814);
        danmaku.textShadowColor = Color.BLACK;
        mDanmakuView.addDanmaku(danmaku);
    }
}
