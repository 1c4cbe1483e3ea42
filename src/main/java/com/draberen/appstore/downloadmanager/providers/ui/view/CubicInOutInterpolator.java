/*
 * Eases in over the first half and out over the second by doubling the input and applying a
 * squared curve to each half.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

final class CubicInOutInterpolator extends CubicInterpolator {
	public final float getInterpolation(float paramFloat) {
		// Example: 0.25 gives f = 0.5 and returns 0.125; 0.75 gives f = 1.5, then 0.5, and returns
		// 0.875.
		float f = paramFloat*2;
		if (f < 1.0F) {
			return f * (0.5F * f);
		}
		paramFloat = f - 1.0F;
		return -0.5F * (paramFloat * (paramFloat - 2.0F) - 1.0F);
	}

	public final String toString() {
		return "CubicInterpolator.INOUT";
	}
}
