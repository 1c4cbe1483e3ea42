/*
 * Turns the bar's list into grid cells. Each cell is a centred TextView of the bar's cellWidth by
 * cellHeight, showing the string form of its item.
 */
package mitara.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The surnames of the index bar's grid, a cell each.
 */
final class SurnameAdapter extends BaseAdapter {
    private final RQuickBar bar;
    private final Context context;
    /**
     * This is a raw List. getItem converts each element with String.valueOf, so an element of any
     * type shows as text, and a null element shows as "null".
     */
    private final List surnames;

    SurnameAdapter(RQuickBar bar, Context context, List surnames) {
        this.bar = bar;
        this.context = context;
        this.surnames = surnames;
    }

    @Override
    public int getCount() {
        return surnames.size();
    }

    @Override
    public Object getItem(int position) {
        return String.valueOf(surnames.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an id stays the same only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused when one is given. Layout params, gravity, colour and text
        // are set every time, so a new cell and a reused cell look the same.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setLayoutParams(new AbsListView.LayoutParams(bar.cellWidth, bar.cellHeight));
        cell.setGravity(Gravity.CENTER);
        cell.setTextColor(0xFF212121);
        cell.setText((String) getItem(position));
        return cell;
    }
}
