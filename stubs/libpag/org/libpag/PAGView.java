// Stand-in for libpag (org.libpag), whose served AAR holds a native renderer that cannot load here. Renderer: the
// view draws nothing; play() runs the file's timeline (its duration, times the repeat count; 0 repeats = forever)
// and the animator listeners get start, repeat, end and cancel as a player would report them.
package org.libpag;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final List<Animator.AnimatorListener> listeners = new ArrayList<>();
    private PAGFile file;
    private int repeatCount = 1;
    private boolean cacheEnabled;

    public PAGView(Context context) {
        this(context, null);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setInterpolator(new LinearInterpolator());
    }

    public void setFile(PAGFile file) {
        this.file = file;
        animator.setDuration(file == null ? 0 : file.duration() / 1000);
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
        animator.setRepeatCount(count <= 0 ? ValueAnimator.INFINITE : count - 1);
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public void freeCache() {
    }

    public boolean flush() {
        invalidate();
        return file != null;
    }

    public void setProgress(double progress) {
        animator.setCurrentFraction((float) Math.max(0, Math.min(1, progress)));
    }

    public double getProgress() {
        return animator.getAnimatedFraction();
    }

    public void play() {
        if (file == null) {
            return;
        }
        animator.start();
    }

    public void stop() {
        animator.cancel();
    }

    public boolean isPlaying() {
        return animator.isRunning();
    }

    public void addListener(Animator.AnimatorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            animator.addListener(listener);
        }
    }

    public void removeListener(Animator.AnimatorListener listener) {
        listeners.remove(listener);
        animator.removeListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }
}
