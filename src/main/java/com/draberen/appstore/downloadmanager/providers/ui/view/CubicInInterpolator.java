/*
 * Eases an animation in by returning the input fraction squared, so movement starts slowly and
 * speeds up.
 */
package com.draberen.appstore.downloadmanager.providers.ui.view;

final class CubicInInterpolator extends CubicInterpolator {
	public final float getInterpolation(float paramFloat) {
		return paramFloat * paramFloat;
	}

	public final String toString() {
		return "CubicInterpolator.IN";
	}
}
