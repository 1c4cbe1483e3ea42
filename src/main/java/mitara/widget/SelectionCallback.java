package mitara.widget;

/**
 * Told when the index bar selects a section; true when the selection is handled.
 */
public interface SelectionCallback {
    boolean onSectionSelected();
}
