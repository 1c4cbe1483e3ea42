/*
 * Switch subclass that adds no behaviour; its three constructors pass straight to Switch, so it
 * works from code or from layout XML.
 */
package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The app's on/off switch for settings rows.
 */
public class SwitchEx extends Switch {

    public SwitchEx(Context context) {
        super(context);
    }

    public SwitchEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
