/*
 * Maps animation progress onto a bounce easing. Ease-out is four parabolic arcs, and ease-in
 * mirrors it. The combined form runs ease-in over the first half and ease-out over the second, and
 * the constructor's easing type chooses among the three.
 */
package com.brasanix.autogen.base.ui.anim;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    private EasingType.Type type = EasingType.Type.IN;

    public BounceInterpolator(EasingType.Type type) {
        super();
        this.type = type;
    }

    @Override
    public float getInterpolation(float input) {
        float output = 0;
        if (type == EasingType.Type.IN) {
            output = in(input);
        } else if (type == EasingType.Type.OUT) {
            output = out(input);
        } else if (type == EasingType.Type.INOUT) {
            output = inout(input);
        }
        return output;
    }

    private float out(float t) {
        // Each arc peaks at 0.75, 0.9375, 0.984375 or 1. At t=1 the last branch gives
        // 7.5625*(0.125/2.75)² + 0.984375 = 1.
        if (t < (1 / 2.75)) {
            return 7.5625f * t * t;
        } else if (t < (2 / 2.75)) {
            return 7.5625f * (t -= (1.5 / 2.75)) * t + 0.75f;
        } else if (t < (2.5 / 2.75)) {
            return 7.5625f * (t -= (2.25 / 2.75)) * t + 0.9375f;
        } else {
            return 7.5625f * (t -= (2.625 / 2.75)) * t + 0.984375f;
        }
    }

    private float in(float t){
        return 1 - out(1-t);
    }

    private float inout(float t){
        if ( t < 0.5 ) {
            return in (t*2) * 0.5f;
        }
        return out(t*2-1) * 0.5f + 0.5f;
    }

}
