/*
 * Maps animation progress onto exponential curves, picking ease-in, ease-out or both by the Type
 * set at construction.
 */
package com.lanlarel.widget;

import android.view.animation.Interpolator;

//指数曲线插入器
public class ExpoInterpolator implements Interpolator {
	public static enum Type {
		IN, OUT, INOUT
	}

	private Type type;

	public ExpoInterpolator(Type type) {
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

	private float in(float t) {
		// Zero is handled apart because 2^-10 ≈ 0.001 would leave a jump at the start; t=0.5 gives
		// 2^-5 = 0.03125.
		return (float) (t == 0.0 ? 0.0 : Math.pow(2, 10 * (t - 1)));
	}

	private float out(float t) {
		return (float) (t >= 1.0 ? 1.0 : (-Math.pow(2, -10 * t) + 1));
	}

	private float inout(float t) {
		float ret = 0f;
		if (t == 0.0f) {
			ret = 0.0f;
		} else if (t >= 1.0f) {
			ret = 1.0f;
		} else if (t * 2.0f < 1.0f) {
			ret = (float) (0.5 * Math.pow(2, 10 * (t * 2.0f - 1.0f)));
		} else {
			ret = (float) (0.5 * (-Math.pow(2, -10 * (t * 2.0f - 1.0f)) + 2));
		}
		return ret;
	}
}
