/*
 * Runs short 150 ms ease-out view animations. fadeOut fades a view from opaque to transparent, and
 * slideOut starts a two-stage removal in which a horizontal slide of one view hands off, through
 * SlideOutListener, to a height collapse of a second view.
 */
package com.draberen.appstore.ui.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class AnimUtils
{
  public static void fadeOut(View paramView)
  {
    AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    localAlphaAnimation.setInterpolator(CubicInterpolator.OUT);
    localAlphaAnimation.setDuration(150L);
    localAlphaAnimation.setAnimationListener(new FadeOutListener(paramView));
    paramView.startAnimation(localAlphaAnimation);
  }
  
  // Slides the first view sideways, then collapses the height of the second view
  public static void slideOut(View paramView1, View paramView2, int paramInt, int paramInt2, Animation.AnimationListener paramAnimationListener)
  {
    // Moves only along x, from 0 to paramInt pixels, so a negative value slides left. paramInt2
    // and the caller's listener are not used here; they are passed on for the collapse stage.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, paramInt, 0.0F, 0.0F);
    localTranslateAnimation.setInterpolator(CubicInterpolator.OUT);
    localTranslateAnimation.setDuration(150L);
    localTranslateAnimation.setAnimationListener(new SlideOutListener(paramView1, paramView2, paramInt2, paramAnimationListener));
    paramView1.startAnimation(localTranslateAnimation);
  }
}
