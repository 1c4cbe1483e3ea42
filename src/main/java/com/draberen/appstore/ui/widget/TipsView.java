/*
 * Text view that left-aligns text wider on one line than tips_max_width and centers shorter text,
 * rechecking after text, appearance or size changes.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.draberen.appstore.R;

public class TipsView extends TextView {
	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TipsView(Context context) {
		super(context);
	}

	public TipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		adjustGravity();
	}

	private void adjustGravity() {
		float maxWidth = getContext().getResources().getDimensionPixelSize(
				R.dimen.tips_max_width);
		// A fresh Paint carries only the view's text size, so the view's typeface does not affect
		// the measured width.
		Paint paint = new Paint();
		paint.setTextSize(getTextSize());
		float textWidth = 0;
		// Null text counts as width 0 and is centered.
		if (getText() != null) {
			textWidth = paint.measureText(getText().toString());
		}
		// Text exactly at the maximum width is still centered.
		if (textWidth > maxWidth) {
			setGravity(Gravity.LEFT);
		} else {
			setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		adjustGravity();
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		adjustGravity();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
        adjustGravity();
	}	

}
