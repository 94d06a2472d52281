/*
 * Base for floating-text animators: it builds springs from one lazily kept SpringSystem and maps
 * 0..1 progress onto a value range.
 */
package com.jaltelio.QDReader.framework.widget.floattextview.effect;

import com.jaltelio.QDReader.framework.widget.toggbutton.Spring;
import com.jaltelio.QDReader.framework.widget.toggbutton.SpringConfig;
import com.jaltelio.QDReader.framework.widget.toggbutton.SpringSystem;
import com.jaltelio.QDReader.framework.widget.toggbutton.SpringUtil;

abstract class BaseFloatingAnimator implements IFloatingAnimator {

    private SpringSystem springSystem = SpringSystem.create();

    /**
     * The tension and friction arguments are passed as bounciness and speed.
     */
    Spring createSpring(double tension, double friction) {
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }

        return springSystem.createSpring().setSpringConfig(SpringConfig.fromBouncinessAndSpeed(tension, friction));
    }

    /**
     * Linear map: 0.5 between 0 and 100 gives 50.
     */
    float transition(float scrubberTime, float beginPos, float endPos) {
        return (float)SpringUtil.mapValueFromRangeToRange(scrubberTime, 0.0, 1.0, (double)beginPos, (double)endPos);
    }
}
