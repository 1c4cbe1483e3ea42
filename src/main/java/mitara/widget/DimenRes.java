/*
 * Gathers the dimension resource ids for the item rows and the index bar under short
 * package-private names. Each value is an id to be resolved through Resources, not a size in
 * pixels, so callers must look it up before they use it for layout or drawing.
 */
package mitara.widget;

import com.draberen.appstore.R;

/**
 * Sizes of the rows and of the index bar.
 */
final class DimenRes {
    static final int itemPadding = R.dimen.mitara_item_padding;
    static final int badgeRightMargin = R.dimen.mitara_badge_right_margin;
    static final int backgroundWidth = R.dimen.mitara_index_background_width;
    static final int handleWidth = R.dimen.mitara_index_handle_width;
    static final int sectionCountTextSize = R.dimen.mitara_section_count_text_size;
    static final int sectionCountCenterX = R.dimen.mitara_section_count_center_x;
    static final int sectionCountCenterYOffset = R.dimen.mitara_section_count_center_y_offset;
    static final int slideTouchThreshold = R.dimen.mitara_slide_touch_threshold;
    static final int sectionTouchedIconX = R.dimen.mitara_section_touched_icon_x;
    static final int sectionTouchedIconCenterYOffset = R.dimen.mitara_section_touched_icon_center_y_offset;
    static final int sectionCountIconX = R.dimen.mitara_section_count_icon_x;
    static final int sectionCountIconCenterYOffset = R.dimen.mitara_section_count_icon_center_y_offset;

    /**
     * The class only carries static ids, so the private constructor keeps anyone from creating an
     * instance.
     */
    private DimenRes() {
    }
}
