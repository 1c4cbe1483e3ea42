/*
 * Eases in by squaring the progress, so half the time gives 0.25 of the change; toString returns
 * the constant's qualified name.
 */
package com.draberen.appstore.ui.anim;

final class CubicIn extends CubicInterpolator
{
  @Override
  public final float getInterpolation(float paramFloat)
  {
    return paramFloat * paramFloat;
  }
  
  @Override
  public final String toString()
  {
    return "CubicInterpolator.IN";
  }
}
