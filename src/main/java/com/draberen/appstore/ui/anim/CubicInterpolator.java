/*
 * Holds three shared easing curves as constants, each a subclass that overrides getInterpolation,
 * while a plain instance of this base class delegates to IN_OUT.
 */
package com.draberen.appstore.ui.anim;

import android.view.animation.Interpolator;

public class CubicInterpolator
  implements Interpolator
{
  public static final CubicInterpolator IN_OUT = new CubicInOut();
  public static CubicInterpolator IN = new CubicIn();
  public static final CubicInterpolator OUT = new CubicOut();
  
  // The base interpolator uses the in-out curve
  @Override
  public float getInterpolation(float paramFloat)
  {
    return IN_OUT.getInterpolation(paramFloat);
  }
}
