/*
 * Eases in and out: the first half is 2t² and the second half mirrors it, so t=0.25 gives 0.125,
 * t=0.5 gives 0.5 and t=0.75 gives 0.875.
 */
package com.draberen.appstore.ui.anim;

final class CubicInOut extends CubicInterpolator
{
  @Override
  public final float getInterpolation(float paramFloat)
  {
    paramFloat *= 2.0F;
    if (paramFloat < 1.0F) {
      return paramFloat * (0.5F * paramFloat);
    }
    paramFloat -= 1.0F;
    return (paramFloat * (paramFloat - 2.0F) - 1.0F) * -0.5F;
  }
  
  @Override
  public final String toString()
  {
    return "CubicInterpolator.INOUT";
  }
}
