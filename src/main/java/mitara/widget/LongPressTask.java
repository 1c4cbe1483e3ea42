package mitara.widget;

/**
 * Opens the surname grid once a press on the index bar has lasted long enough.
 */
final class LongPressTask implements Runnable {
    private final RQuickBar bar;

    LongPressTask(RQuickBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        bar.showSurnameGrid();
    }
}
