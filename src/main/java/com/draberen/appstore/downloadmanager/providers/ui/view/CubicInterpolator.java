/*
 * Base easing class that holds shared instances of its three subclasses. Used directly, it
 * delegates to the in-out curve.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

import android.view.animation.Interpolator;

public class CubicInterpolator implements Interpolator {
	public static final CubicInterpolator OUT = new CubicOutInterpolator();
	public static final CubicInterpolator IN_OUT = new CubicInOutInterpolator();
	/**
	 * Unlike OUT and IN_OUT, this field is not final.
	 */
	public static CubicInterpolator IN = new CubicInInterpolator();

	public float getInterpolation(float paramFloat) {
		return IN_OUT.getInterpolation(paramFloat);
	}
}
