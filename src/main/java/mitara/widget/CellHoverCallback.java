package mitara.widget;

/**
 * Told which cell of a SurnameGridView the finger holds, or -1 when none.
 */
interface CellHoverCallback {
    void onCellHover(int position);
}
