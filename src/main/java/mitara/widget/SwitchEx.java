package mitara.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The switch of ItemSwitch: the app's switch.
 */
public class SwitchEx extends com.draberen.appstore.ui.widget.SwitchEx {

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
