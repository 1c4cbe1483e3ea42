/*
 * Gathers drawable resource ids under short names: the backgrounds for a row at the top, middle or
 * bottom of a group or standing alone, and the index bar's images. Each field is an id to resolve,
 * not a Drawable.
 */
package mitara.widget;

import com.draberen.appstore.R;

/**
 * Backgrounds of grouped rows and the index bar's images.
 */
final class DrawableRes {
    static final int groupTopBackground = R.drawable.mitara_group_top;
    static final int groupMiddleBackground = R.drawable.mitara_group_middle;
    static final int groupBottomBackground = R.drawable.mitara_group_bottom;
    static final int groupSingleBackground = R.drawable.mitara_group_single;
    static final int sectionTouched = R.drawable.mitara_section_touched;
    static final int divider = R.drawable.mitara_divider;
    static final int background = R.drawable.mitara_index_background;
    static final int touchCell = R.drawable.mitara_touch_cell;
    static final int checkMark = R.drawable.open_tick;

    private DrawableRes() {
    }
}
