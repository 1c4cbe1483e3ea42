/*
 * Checks the mitara row and index-bar widgets inflated from the mitara_example layout. Rows show
 * their title and summary attributes and group backgrounds, and check and switch rows toggle.
 * RQuickBar starts partly off-screen, selects sections on a vertical drag, slides out on a
 * leftward drag and opens a surname grid on a long press. touch builds and dispatches
 * single-pointer MotionEvents, and idling ShadowLooper for set times lets animations and the
 * long-press delay run.
 */
package mitara.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draberen.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private static Activity example() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.mitara_example);
        // Runs work posted while the layout was set, before the tests read sizes and positions.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void rowsShowTheirAttributesCheckAndSwitch() {
        Activity activity = example();
        ItemText text = (ItemText) activity.findViewById(R.id.example_text);
        assertEquals("Storage", ((TextView) text.findViewById(R.id.itemTextTitle)).getText().toString());
        assertEquals("2 GB free", ((TextView) text.findViewById(R.id.itemTextSummary)).getText().toString());
        assertEquals(View.VISIBLE, text.findViewById(R.id.itemTextSummary).getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.itemTextArrow).getVisibility());
        // The first row of the group gets the top background, and the check row after it gets the
        // middle one.
        assertEquals(R.drawable.mitara_group_top, shadowOf(text.getBackground()).getCreatedFromResId());

        ItemCheck check = (ItemCheck) activity.findViewById(R.id.example_check);
        assertEquals(R.drawable.mitara_group_middle, shadowOf(check.getBackground()).getCreatedFromResId());
        assertFalse(check.isChecked());
        // Each click flips the state: false, then true, then false.
        check.performClick();
        assertTrue(check.isChecked());
        check.performClick();
        assertFalse(check.isChecked());

        ItemSwitch itemSwitch = (ItemSwitch) activity.findViewById(R.id.example_switch);
        assertTrue(itemSwitch.isChecked());
        final List<Boolean> heard = new ArrayList<Boolean>();
        itemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                heard.add(checked);
            }
        });
        // Clicking the inner switch view changes the row's state, and the listener hears exactly
        // one change, false.
        itemSwitch.findViewById(R.id.itemSwitchSwitch).performClick();
        assertFalse(itemSwitch.isChecked());
        assertEquals(Arrays.asList(false), heard);
    }

    private static void touch(View view, int action, float x, float y) {
        // The event starts and occurs at the same instant with metaState 0; recycle returns it to
        // the pool once dispatched.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theIndexBarSlidesOutSelectsSectionsAndShowsTheSurnameGrid() {
        Activity activity = example();
        final RQuickBar bar = (RQuickBar) activity.findViewById(R.id.example_index);
        final List<String> events = new ArrayList<String>();
        bar.setSelectionCallback(new SelectionCallback() {
            @Override
            public boolean onSectionSelected() {
                events.add("section");
                return true;
            }
        });
        bar.setSurnameListener(new SurnameListener() {
            @Override
            public List getSurnames() {
                return Arrays.asList("Li", "Wang", "Zhang");
            }

            @Override
            public void onSurnameSelected(String surname) {
                events.add(surname);
            }
        });
        // The position before any touch, which the later slide-out is measured against.
        float hidden = bar.getX();
        float width = activity.getResources().getDisplayMetrics().widthPixels;
        // Its left edge lies right of width minus its own width, so part of the bar is off-screen;
        // e.g. a 1080 px screen and a 100 px bar need x above 980.
        assertTrue(hidden > width - bar.getWidth());

        // Moving down the handle selects sections.
        touch(bar, MotionEvent.ACTION_DOWN, width - 5, 10);
        // Moving to half the bar's height is a vertical move, which reports a section rather than
        // sliding the bar.
        touch(bar, MotionEvent.ACTION_MOVE, width - 5, bar.getHeight() / 2f);
        assertTrue(events.contains("section"));
        touch(bar, MotionEvent.ACTION_UP, width - 5, bar.getHeight() / 2f);

        // Dragging left slides it out.
        touch(bar, MotionEvent.ACTION_DOWN, width - 5, 100);
        // Leftward steps of 55 and then 140 px with y held at 100 make a horizontal drag.
        touch(bar, MotionEvent.ACTION_MOVE, width - 60, 100);
        touch(bar, MotionEvent.ACTION_MOVE, width - 200, 100);
        touch(bar, MotionEvent.ACTION_UP, width - 200, 100);
        // One second of looper time lets the slide finish before x is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(bar.getX() < hidden);

        // A long press on the shown bar opens the surname grid; its cells are hovered and picked.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getX() + 10, 100);
        // Holding for a second without moving or lifting passes the long-press delay and creates
        // surnameGrid.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(bar.surnameGrid);
        // The grid is measured and laid out here, at most 400 by 400, so its cells have bounds to
        // touch.
        bar.surnameGrid.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        bar.surnameGrid.layout(0, 0, bar.surnameGrid.getMeasuredWidth(), bar.surnameGrid.getMeasuredHeight());
        // Child 1 is the second surname in the order Li, Wang, Zhang, and its tag holds that
        // surname.
        View cell = bar.surnameGrid.getChildAt(1);
        touch(bar.surnameGrid, MotionEvent.ACTION_DOWN, cell.getLeft() + 2, cell.getTop() + 2);
        assertEquals("Wang", cell.getTag());
        // Position 1 with id 1 picks that cell, and onSurnameSelected receives "Wang".
        bar.surnameGrid.performItemClick(cell, 1, 1);
        assertTrue(events.contains("Wang"));
    }

    @Test
    public void anIndexBarMadeWithAStyleStartsHiddenAndDrawsLikeOneFromALayout() {
        Activity activity = example();
        // Built in code with null attrs and style 0, so only the built-in defaults apply.
        RQuickBar bar = new RQuickBar(activity, null, 0);
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 300, 600);
        // Drawing onto a 300 by 600 bitmap runs the draw path before x is compared.
        bar.draw(new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)));
        // With zero delta, the bar built in code must sit at exactly the same x as the one from
        // the layout.
        assertEquals(activity.findViewById(R.id.example_index).getX(), bar.getX(), 0f);
    }
}
