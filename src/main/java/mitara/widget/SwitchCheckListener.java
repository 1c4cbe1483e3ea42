/*
 * Forwards each change of the row's switch to the listener stored on ItemSwitch. The field is read
 * at every change, so setting or clearing it later takes effect without registering again. While
 * it is null, changes are dropped.
 */
package mitara.widget;

import android.widget.CompoundButton;

/**
 * Passes the switch's changes on to the row's listener.
 */
final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final ItemSwitch itemSwitch;

    SwitchCheckListener(ItemSwitch itemSwitch) {
        this.itemSwitch = itemSwitch;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (itemSwitch.checkedChangeListener != null) {
            itemSwitch.checkedChangeListener.onCheckedChanged(button, checked);
        }
    }
}
