package mitara.widget;

import com.draberen.appstore.R;

/**
 * Layouts of the rows and of the index bar's popups.
 */
final class LayoutRes {
    static final int itemCheck = R.layout.mitara_item_check;
    static final int itemSwitch = R.layout.mitara_item_switch;
    static final int itemText = R.layout.mitara_item_text;
    static final int surnamePopup = R.layout.mitara_surname_popup;
    static final int surnameTip = R.layout.mitara_surname_tip;

    private LayoutRes() {
    }
}
