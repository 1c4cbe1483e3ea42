/*
 * Runs the second stage of AnimUtils.slideOut. When the slide ends, it makes the slid view
 * transparent and GONE, then collapses the other view from the given height to zero over 150 ms.
 * The caller's listener is attached to that collapse, so it reports the end of the whole sequence,
 * not the end of the slide.
 */
package com.draberen.appstore.ui.anim;

import android.view.View;
import android.view.animation.Animation;

final class SlideOutListener
  implements Animation.AnimationListener
{
  private final View fadeView;
  private final View slideView;
  private final int height;
  private final Animation.AnimationListener endListener;
  
  SlideOutListener(View paramView1, View paramView2, int paramInt, Animation.AnimationListener paramAnimationListener)
  {
    this.fadeView = paramView1;
    this.slideView = paramView2;
    this.height = paramInt;
    this.endListener = paramAnimationListener;
  }
  
  @Override
  public final void onAnimationEnd(Animation paramAnimation)
  {
    this.fadeView.setAlpha(0.0F);
    View localSlideView = this.slideView;
    View localView = this.fadeView;
    int i = this.height;
    Animation.AnimationListener localAnimationListener = this.endListener;
    Animation localAnimation = new HeightAnimation(i, localSlideView);
    localAnimation.setInterpolator(CubicInterpolator.OUT);
    localAnimation.setAnimationListener(localAnimationListener);
    localAnimation.setDuration(150L);
    // Fill-after keeps the final zero-height transformation applied once the collapse finishes.
    localAnimation.setFillAfter(true);
    if (localView != null) {
      localView.setVisibility(View.GONE);
    }
    localSlideView.startAnimation(localAnimation);
  }
  
  @Override
  public final void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public final void onAnimationStart(Animation paramAnimation) {}
}
