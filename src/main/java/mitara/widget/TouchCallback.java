package mitara.widget;

/**
 * Touches on the index bar.
 */
public interface TouchCallback {
}
