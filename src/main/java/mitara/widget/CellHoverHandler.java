/*
 * Maps a hovered grid position to its cell on screen, tags that cell with its surname and hands it
 * to RQuickBar.showTipFor. A negative position passes null instead.
 */
package mitara.widget;

import android.view.View;

/**
 * Shows the tip over the surname cell the finger holds.
 */
final class CellHoverHandler implements CellHoverCallback {
    private final RQuickBar bar;

    CellHoverHandler(RQuickBar bar) {
        this.bar = bar;
    }

    @Override
    public void onCellHover(int position) {
        SurnameGridView grid = bar.surnameGrid;
        // Child indexes count from the first visible cell. For example, position 12 with first
        // visible position 8 is child 4. A position off screen yields null.
        View cell = position < 0 ? null : grid.getChildAt(position - grid.getFirstVisiblePosition());
        if (cell != null) {
            cell.setTag(grid.getAdapter().getItem(position));
        }
        bar.showTipFor(cell);
    }
}
