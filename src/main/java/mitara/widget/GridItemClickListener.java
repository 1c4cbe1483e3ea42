/*
 * On a tap in the surname grid, hides the tip and reports the tapped cell's adapter item to the
 * bar's SurnameListener.
 */
package mitara.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands the picked surname to the bar's SurnameListener.
 */
final class GridItemClickListener implements AdapterView.OnItemClickListener {
    private final RQuickBar bar;

    GridItemClickListener(RQuickBar bar) {
        this.bar = bar;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        bar.showTipFor(null);
        // The cast relies on the adapter returning Strings, as SurnameAdapter.getItem does.
        bar.surnameListener.onSurnameSelected((String) parent.getAdapter().getItem(position));
    }
}
