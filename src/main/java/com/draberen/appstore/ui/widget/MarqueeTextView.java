/*
 * A TextView that always reports itself as focused, so behaviour that waits for focus, such as
 * marquee scrolling of ellipsized text, runs even when another view holds focus.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
  
  public MarqueeTextView(Context context) {
      super(context);
  }

  public MarqueeTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
  }

  public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
  }

  /** 
   * when focus, can scroll
   */
  @Override
  public boolean isFocused() { 
      return true; 
  }


}
