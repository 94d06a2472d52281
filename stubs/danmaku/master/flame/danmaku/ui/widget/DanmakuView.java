// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a view that plays comments.
// Once started, its clock runs (held while paused); each comment shows from its time for a few seconds,
// scrolling right to left (or fixed at the top) on one of the allowed lines. The owner is told when it is
// prepared, when each comment first shows, and when the last comment has gone.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long DURATION = 3800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Set<BaseDanmaku> mShown = new HashSet<>();
    private final Map<BaseDanmaku, Integer> mLines = new HashMap<>();
    private DrawHandler.Callback mCallback;
    private DanmakuContext mConfig;
    private IDanmakus mDanmakus = new Danmakus();
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mVisible = true;
    private long mBase;
    private long mPausedAt;
    private int mNextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mConfig = config;
        parser.setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return getResources().getDisplayMetrics().density;
            }

            @Override
            public int getWidth() {
                return DanmakuView.this.getWidth();
            }

            @Override
            public int getHeight() {
                return DanmakuView.this.getHeight();
            }
        });
        IDanmakus parsed = parser.getDanmakus();
        mDanmakus = parsed != null ? parsed : new Danmakus();
        mPrepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (mPrepared && mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    /**
     * Does nothing in this stub, unlike DanmakuFlameMaster, which draws the frame rate on the view
     * when this is turned on.
     */
    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void start() {
        mStarted = true;
        mPaused = false;
        mBase = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    @Override
    public void pause() {
        if (mStarted && !mPaused) {
            mPaused = true;
            mPausedAt = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void resume() {
        if (mStarted && mPaused) {
            mPaused = false;
            mBase += SystemClock.uptimeMillis() - mPausedAt;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void seekTo(Long ms) {
        long now = mPaused ? mPausedAt : SystemClock.uptimeMillis();
        mBase = now - (ms == null ? 0 : ms);
        mShown.clear();
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return (mPaused ? mPausedAt : SystemClock.uptimeMillis()) - mBase;
    }

    @Override
    public void show() {
        mVisible = true;
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        mVisible = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        mPrepared = false;
        mStarted = false;
        mDanmakus.clear();
        mShown.clear();
        mLines.clear();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        mDanmakus.addItem(item);
        int max = maxLines(item.getType());
        // Lines are handed out in turn and wrap at the type's maximum, whatever the comments'
        // widths. DanmakuFlameMaster instead picks a line where the new comment does not collide
        // with those already showing.
        mLines.put(item, mNextLine++ % max);
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        mDanmakus.clear();
        mShown.clear();
        mLines.clear();
        invalidate();
    }

    private int maxLines(int type) {
        Integer lines = mConfig == null ? null : mConfig.maximumLines.get(type);
        return lines == null || lines <= 0 ? 5 : lines;
    }

    private long duration() {
        float factor = mConfig == null || mConfig.scrollSpeedFactor <= 0 ? 1f : mConfig.scrollSpeedFactor;
        return (long) (DURATION * factor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted || !mPrepared) {
            return;
        }
        long now = getCurrentTime();
        mTimer.currMillisecond = now;
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        long duration = duration();
        float scale = mConfig == null ? 1f : mConfig.scaleTextSize;
        int margin = mConfig == null ? 0 : mConfig.danmakuMargin;
        List<BaseDanmaku> newlyShown = new ArrayList<>();
        boolean pending = false;
        for (BaseDanmaku d : mDanmakus.getCollection()) {
            long elapsed = now - d.getTime();
            if (elapsed < 0) {
                pending = true;
                continue;
            }
            if (elapsed > duration) {
                continue;
            }
            pending = true;
            if (mShown.add(d)) {
                newlyShown.add(d);
            }
            if (!mVisible || d.text == null) {
                continue;
            }
            mPaint.setTextSize(d.textSize * scale);
            mPaint.setColor(d.textColor);
            // The shadow radius is fixed at 2, and the context's danmakuStyle and shadowRadius are
            // not read here. DanmakuFlameMaster draws each comment in the style set on the
            // context.
            mPaint.setShadowLayer(2, 0, 0, d.textShadowColor);
            // underlineColor and priority are not used in this stub, whereas DanmakuFlameMaster
            // underlines a comment whose underlineColor is set.
            String text = d.text.toString();
            float textWidth = mPaint.measureText(text) + 2 * d.padding;
            float lineHeight = mPaint.getTextSize() + 2 * d.padding + margin / 4f;
            Integer line = mLines.get(d);
            // Comments that came from the parser never get an entry in mLines, so they all draw on
            // the top line. DanmakuFlameMaster lays them out across its lines.
            float y = (line == null ? 0 : line) * lineHeight + mPaint.getTextSize() + d.padding;
            float x;
            if (d.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
                x = getWidth() - (getWidth() + textWidth) * elapsed / duration;
            } else {
                x = (getWidth() - textWidth) / 2;
            }
            canvas.drawText(text, x + d.padding, y, mPaint);
        }
        if (mCallback != null) {
            for (BaseDanmaku d : newlyShown) {
                mCallback.danmakuShown(d);
            }
        }
        if (!mPaused) {
            if (pending) {
                postInvalidateOnAnimation();
            } else if (mDanmakus.size() > 0) {
                mDanmakus.clear();
                mShown.clear();
                mLines.clear();
                if (mCallback != null) {
                    mCallback.drawingFinished();
                }
            }
        }
    }
}
