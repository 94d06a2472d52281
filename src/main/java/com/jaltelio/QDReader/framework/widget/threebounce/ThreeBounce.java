/*
 * Draws three dots that swell and shrink in turn: it creates three Bounce sprites, delays the
 * second and third by 160 and 320 ms, and on a bounds change lays them out in a row across the
 * square returned by clipSquare.
 */
package com.jaltelio.QDReader.framework.widget.threebounce;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class ThreeBounce extends SpriteContainer {

    @Override public Sprite[] onCreateChild() {
        return new Sprite[] { new Bounce(), new Bounce(), new Bounce() };
    }

    @Override public void onChildCreated(Sprite... children) {
        super.onChildCreated(children);
        children[1].setAnimationDelay(160);
        children[2].setAnimationDelay(320);
    }

    @Override protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = clipSquare(bounds);

        // For a 300-pixel square, width is 30, so each dot is 60 pixels square and centred
        // vertically, with left edges at 0, 100 and 200 past bounds.left.
        int width = bounds.width() / 10;
        int top = bounds.centerY() - width;
        int bottom = bounds.centerY() + width;

        for (int i = 0; i < getChildCount(); i++) {
            int left = i * bounds.width() / 3 + bounds.left;
            Sprite child = getChildAt(i);
            child.setDrawBounds(left, top, left + width * 2, bottom);
        }
    }


    private class Bounce extends CircleSprite {
        Bounce() {
            setScale(1f);
        }

        @Override public ValueAnimator onCreateAnimation() {
            // Scale reaches 1 at 40% (560 ms), falls back to 0 by 80% (1120 ms) and stays there
            // until 1400 ms.
            float[] fractions = new float[] { 0f, 0.4f, 0.8f, 1f };
            return new SpriteAnimatorBuilder(this).
                    scale(fractions, 0f, 1f, 0f, 0f).
                    duration(1400).
                    easeInOut(fractions).
                    build();
        }
    }
}
