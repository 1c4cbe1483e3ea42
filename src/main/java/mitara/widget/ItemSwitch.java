/*
 * A settings-style row pairing an icon, title and optional summary with a SwitchEx. The
 * constructor inflates the layout, then applies the styled attributes: it hides the icon when none
 * is given, sets the text sizes and title colour, shows the summary only when one is supplied, and
 * sets the initial checked state. The checked state lives only in the switch, and setChecked and
 * isChecked pass straight through to it. The switch's own change listener is a SwitchCheckListener
 * built with this row. It is attached only after the initial state is set.
 */
package mitara.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draberen.appstore.ui.widget.SwitchEx;

public class ItemSwitch extends LinearLayout {

    protected TextView titleView;
    protected TextView summaryView;
    protected SwitchEx switchView;

    /**
     * This class only assigns it, in setOnCheckedChangeListener; the switch keeps its own
     * SwitchCheckListener.
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public ItemSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View root = LayoutInflater.from(context).inflate(LayoutRes.itemSwitch, this, true);
        // The icon is configured only here, so no field holds it.
        ImageView iconView = (ImageView)root.findViewById(IdRes.itemSwitchIcon);
        titleView = (TextView)root.findViewById(IdRes.itemSwitchTitle);
        summaryView = (TextView)root.findViewById(IdRes.itemSwitchSummary);
        switchView = (SwitchEx)root.findViewById(IdRes.itemSwitchSwitch);

        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableRes.itemSwitch, defStyle,
                0);
        Drawable icon = arr.getDrawable(StyleableRes.switchIcon);
        if (icon == null) {
            // GONE rather than INVISIBLE so the missing icon takes no space in the row.
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(icon);
        }

        // -1 means unset; positive sizes are applied in pixels so the resolved dimension is not
        // scaled again.
        int textSize = arr.getDimensionPixelSize(StyleableRes.switchTitleSize, -1);
        if (textSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        int summarySize = arr.getDimensionPixelSize(StyleableRes.switchSummarySize, -1);
        if (summarySize > 0) {
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, summarySize);
        }

        CharSequence title = arr.getText(StyleableRes.switchTitle);
        titleView.setText(title);

        ColorStateList titleColor = arr.getColorStateList(StyleableRes.switchTitleColor);
        // Without the attribute the title keeps whatever colour the inflated layout gives it.
        if (titleColor != null) {
            titleView.setTextColor(titleColor);
        }

        CharSequence summary = arr.getText(StyleableRes.switchSummary);

        // The summary is made visible only when text is supplied; otherwise its visibility stays
        // as the layout defines it.
        if (summary != null) {
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }

        boolean checked = arr.getBoolean(StyleableRes.switchChecked, false);
        // Setting the initial state before the listener is attached keeps this first value from
        // reaching SwitchCheckListener.
        switchView.setChecked(checked);
        arr.recycle();

        switchView.setOnCheckedChangeListener(new SwitchCheckListener(this));
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setChecked(boolean checked) {
        // Unlike the constructor's initial setting, this goes through the switch and so reaches
        // its SwitchCheckListener.
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Each child is null-checked, so the call only touches the child views already assigned.
        if (summaryView != null) {
            summaryView.setEnabled(enabled);
        }
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }
        if (titleView != null) {
            titleView.setEnabled(enabled);
        }
    }
}
