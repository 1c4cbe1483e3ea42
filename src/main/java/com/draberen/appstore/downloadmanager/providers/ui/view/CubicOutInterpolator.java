/*
 * Eases out with t(2 − t): movement starts fast and slows to rest. For example, 0.5 maps to 0.75.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

final class CubicOutInterpolator extends CubicInterpolator {
	public final float getInterpolation(float paramFloat) {
		return -paramFloat * (paramFloat - 2.0F);
	}

	public final String toString() {
		return "CubicInterpolator.OUT";
	}
}
