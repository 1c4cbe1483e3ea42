/*
 * Maps the view ids of the check, switch and text row layouts, and of the surname popup's grid,
 * arrow bars, arrows and name container, to short package-private constants. The values are
 * resource ids only, shared by every class in the package.
 */
package mitara.widget;

import com.draberen.appstore.R;

/**
 * The views of the rows and of the index bar's surname popup.
 */
final class IdRes {
    static final int itemCheckContent = R.id.itemCheckContent;
    static final int itemCheckTitle = R.id.itemCheckTitle;
    static final int itemCheckSummary = R.id.itemCheckSummary;
    static final int itemCheckIcon = R.id.itemCheckIcon;
    static final int itemCheckBadge = R.id.itemCheckBadge;
    static final int itemSwitchIcon = R.id.itemSwitchIcon;
    static final int itemSwitchTitle = R.id.itemSwitchTitle;
    static final int itemSwitchSummary = R.id.itemSwitchSummary;
    static final int itemSwitchSwitch = R.id.itemSwitchSwitch;
    static final int itemTextContainer = R.id.itemTextContainer;
    static final int itemTextTitle = R.id.itemTextTitle;
    static final int itemTextSubtitle = R.id.itemTextSubtitle;
    static final int itemTextSummary = R.id.itemTextSummary;
    static final int itemTextArrow = R.id.itemTextArrow;
    static final int surnameGrid = R.id.surnameGrid;
    static final int topArrowBar = R.id.topArrowBar;
    static final int bottomArrowBar = R.id.bottomArrowBar;
    static final int nameContainer = R.id.nameContainer;
    static final int topArrow = R.id.topArrow;
    static final int bottomArrow = R.id.bottomArrow;

    /**
     * The class holds only static ids, so the private constructor keeps it from being created.
     */
    private IdRes() {
    }
}
