package mitara.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Leaves the index bar hidden once it has slid back.
 */
final class CloseAnimationListener extends AnimatorListenerAdapter {
    private final RQuickBar bar;

    CloseAnimationListener(RQuickBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.resetToHidden(0);
    }
}
