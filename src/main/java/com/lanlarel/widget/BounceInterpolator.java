/*
 * Maps animation progress onto a bouncing curve, choosing ease-out, its mirror ease-in, or both
 * halves joined, by the Type given at construction.
 */
package com.lanlarel.widget;

import android.view.animation.Interpolator;

//跳动效果插入器
public class BounceInterpolator implements Interpolator {
	public static enum Type {
		IN, OUT, INOUT
	}
	private Type type;

	public BounceInterpolator(Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float t) {
		if (type == Type.IN) {
			return in(t);
		} else if (type == Type.OUT) {
			return out(t);
		} else if (type == Type.INOUT) {
			return inout(t);
		}
		return 0;
	}

	/**
	 * Four parabolic arcs, each ending higher than the last; for example, t=0.5 falls in the
	 * second arc, so 7.5625*(0.5-0.5455)^2+0.75 ≈ 0.766, and t=1 gives 1.
	 */
	private float out(float t) {
		float s = 7.5625f;
		float p = 2.75f;
		if (t < (1 / p)) {
			return s * t * t;
		} else {
			if (t < (2 / p)) {
				return (float) (s * (t -= (1.5 / p)) * t + .75);
			} else {
				if (t < (2.5 / p)) {
					return (float) (s * (t -= (2.25 / p)) * t + .9375);
				} else {
					return (float) (s * (t -= (2.625 / p)) * t + .984375);
				}
			}
		}
	}

	private float in(float t) {
		return 1 - out(1 - t);
	}

	private float inout(float t) {
		// The first half runs in() on doubled t scaled to 0..0.5, and the second half runs out()
		// shifted into 0.5..1.
		return t < 0.5 ? in(t * 2) * 0.5f : out(t * 2 - 1) * 0.5f + 0.5f;
	}

}
