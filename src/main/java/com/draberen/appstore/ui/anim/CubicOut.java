/*
 * Eases out with 2t − t², fast at first and flattening near the end, so t=0.5 gives 0.75 and t=1
 * gives 1.
 */
package com.draberen.appstore.ui.anim;

final class CubicOut extends CubicInterpolator
{
  @Override
  public final float getInterpolation(float paramFloat)
  {
    return -paramFloat * (paramFloat - 2.0F);
  }
  
  @Override
  public final String toString()
  {
    return "CubicInterpolator.OUT";
  }
}
