/*
 * Holds the styleable attribute array for each of the three row types, together with the index of
 * each attribute inside its array. These are used to read a row's XML attributes from a
 * TypedArray.
 */
package mitara.widget;

import com.draberen.appstore.R;

/**
 * The XML attributes of the rows.
 */
final class StyleableRes {
    /**
     * An array and its indexes belong together. An index such as checkTitle is only valid in a
     * TypedArray obtained with itemCheck, not with itemSwitch or itemText.
     */
    static final int[] itemCheck = R.styleable.ItemCheck;
    static final int checkTitleSize = R.styleable.ItemCheck_checkTitleSize;
    static final int checkTitle = R.styleable.ItemCheck_checkTitle;
    static final int checkBackground = R.styleable.ItemCheck_checkBackground;

    /**
     * The indexes below are valid only in a TypedArray obtained with itemSwitch.
     */
    static final int[] itemSwitch = R.styleable.ItemSwitch;
    static final int switchIcon = R.styleable.ItemSwitch_switchIcon;
    static final int switchTitleSize = R.styleable.ItemSwitch_switchTitleSize;
    static final int switchSummarySize = R.styleable.ItemSwitch_switchSummarySize;
    static final int switchTitle = R.styleable.ItemSwitch_switchTitle;
    static final int switchTitleColor = R.styleable.ItemSwitch_switchTitleColor;
    static final int switchSummary = R.styleable.ItemSwitch_switchSummary;
    static final int switchChecked = R.styleable.ItemSwitch_switchChecked;

    /**
     * The indexes below are valid only in a TypedArray obtained with itemText, including the flags
     * for the arrow and for clickability.
     */
    static final int[] itemText = R.styleable.ItemText;
    static final int textIcon = R.styleable.ItemText_textIcon;
    static final int textTitle = R.styleable.ItemText_textTitle;
    static final int textTitleMaxWidth = R.styleable.ItemText_textTitleMaxWidth;
    static final int textSummary = R.styleable.ItemText_textSummary;
    static final int textSubtitle = R.styleable.ItemText_textSubtitle;
    static final int textShowArrow = R.styleable.ItemText_textShowArrow;
    static final int textClickable = R.styleable.ItemText_textClickable;
    static final int textBackground = R.styleable.ItemText_textBackground;

    private StyleableRes() {
    }
}
