/*
 * Animates a view's layout height from a starting pixel value down to zero by rewriting its layout
 * params on each frame.
 */
package com.draberen.appstore.ui.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class HeightAnimation
  extends Animation
{
  private final int startHeight;
  private final View view;
  
  HeightAnimation(int paramInt, View paramView)
  {
    this.startHeight = paramInt;
    this.view = paramView;
  }
  
  // Shrinks the view's height from startHeight down to zero
  @Override
  protected final void applyTransformation(float paramFloat, Transformation paramTransformation)
  {
    // With startHeight 120, progress 0.5 gives 60 and progress 1 gives 0. The subtracted part is
    // truncated, so the result rounds up: at 0.33 it is 120 − 39 = 81.
    int i = this.startHeight - (int)(this.startHeight * paramFloat);
    ViewGroup.LayoutParams localLayoutParams = this.view.getLayoutParams();
    // Layout params are reassigned only when the height changed, but a layout pass is requested on
    // every frame.
    if (localLayoutParams.height != i)
    {
      localLayoutParams.height = i;
      this.view.setLayoutParams(localLayoutParams);
    }
    this.view.requestLayout();
  }
  
  @Override
  public final boolean willChangeBounds()
  {
    return true;
  }
}
