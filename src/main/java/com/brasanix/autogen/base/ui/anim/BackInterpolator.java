/*
 * Maps animation progress onto a back easing curve. The ease-in form dips below 0 and the ease-out
 * form overshoots 1, by an amount set by the overshoot. The easing type passed to the constructor
 * picks the ease-in, ease-out or combined curve for every value the animation asks for.
 */
package com.brasanix.autogen.base.ui.anim;

import android.view.animation.Interpolator;

public class BackInterpolator implements Interpolator {

    private EasingType.Type type = EasingType.Type.IN;
    private float           overshot;

    public BackInterpolator(EasingType.Type type, float overshot) {
        super();
        this.type     = type;
        this.overshot = overshot;
    }

    @Override
    public float getInterpolation(float input) {
        // A null type matches no branch, so every input maps to 0.
        float output = 0;
        if (type == EasingType.Type.IN) {
            output = in(input, this.overshot);
        } else if (type == EasingType.Type.OUT) {
            output = out(input, this.overshot);
        } else if (type == EasingType.Type.INOUT) {
            output = inout(input, this.overshot);
        }
        return output;
    }

    private float in(float t, float s) {
        // 0 表示使用默认的回弹量
        if (s == 0) {
            s = 1.70158f;
        }
        // With the default overshoot, t=0.5 gives 0.25*(2.70158*0.5-1.70158) ≈ -0.088, which is
        // the backward dip before the curve reaches 1 at t=1.
        return t * t * ((s + 1) * t - s);
    }

    private float out(float t, float s) {
        if (s == 0) {
            s = 1.70158f;
        }
        return --t * t * ((s + 1) * t + s) + 1;
    }

    private float inout(float t, float s) {
        if (s == 0) {
            s = 1.70158f;
        }
        // Doubling t splits progress into two halves, each a scaled in or out curve, and the
        // overshoot is multiplied by 1.525 before it is used.
        if ((t*=2) < 1) {
            return 0.5f * (t * t * (((s *= (1.525)) + 1) * t - s));
        }
        return 0.5f * ((t-=2) * t * (((s *= (1.525)) + 1) * t + s) + 2);
    }
}
