package mitara.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Leaves the index bar shown once it has slid out.
 */
final class OpenAnimationListener extends AnimatorListenerAdapter {
    private final RQuickBar bar;

    OpenAnimationListener(RQuickBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        bar.snapToShown();
    }
}
