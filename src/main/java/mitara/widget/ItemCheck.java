/*
 * A checkable list row: the constructor inflates the row's layout into this view and applies the
 * styled attributes (title size, title text and which group background to use). The checked state
 * is not stored as a flag but as whether checkDrawable is non-null, so setChecked, isChecked and
 * the drawing and layout code all read the same field. Checking loads the mark and requests
 * layout, which makes onLayout slide the content right, and dispatchDraw then paints the mark in
 * the gap. A click toggles the state before the normal click handling runs.
 */
package mitara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemCheck extends LinearLayout implements Checkable {

    /**
     * The view that is slid sideways to make room for the check mark; its translation is set in
     * onLayout and cleared in setChecked.
     */
    private View contentView;
    private TextView titleView;
    private ImageView iconView;
    private ImageView badgeView;
    private TextView summaryView;

    private Drawable checkDrawable;

    public ItemCheck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemCheck(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // With attachToRoot true, inflate returns this view itself, so root.findViewById and
        // findViewById search the same tree.
        View root = LayoutInflater.from(context).inflate(LayoutRes.itemCheck, this, true);

        contentView = findViewById(IdRes.itemCheckContent);
        titleView = (TextView)root.findViewById(IdRes.itemCheckTitle);
        summaryView = (TextView)root.findViewById(IdRes.itemCheckSummary);
        iconView = (ImageView)root.findViewById(IdRes.itemCheckIcon);
        badgeView = (ImageView)root.findViewById(IdRes.itemCheckBadge);

        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableRes.itemCheck, defStyle, 0);
        if (arr != null) {
            // -1 marks the attribute as unset; only a positive pixel size is applied, and
            // COMPLEX_UNIT_PX keeps the already-converted value from being scaled again.
            int textSize = arr.getDimensionPixelSize(StyleableRes.checkTitleSize, -1);
            if (textSize > 0) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            titleView.setText(arr.getText(StyleableRes.checkTitle));
            // 0, 1 and 2 pick the top, middle and bottom group backgrounds; 3, the default when
            // unset, and any other value pick the single background.
            int drawableBackgroundIndex = arr.getInt(StyleableRes.checkBackground, 3);
            switch (drawableBackgroundIndex) {
                case 0:
                    setBackgroundResource(DrawableRes.groupTopBackground);
                    break;
                case 1:
                    setBackgroundResource(DrawableRes.groupMiddleBackground);
                    break;
                case 2:
                    setBackgroundResource(DrawableRes.groupBottomBackground);
                    break;
                case 3:
                default:
                    setBackgroundResource(DrawableRes.groupSingleBackground);
                    break;
            }
            arr.recycle();
        }
    }

    /** Checked, the row shows a check mark at its start and moves its content aside. */
    @Override
    public void setChecked(boolean checked) {
        // Returning on an unchanged state avoids reloading the drawable and a needless relayout
        // and redraw.
        if (checked == isChecked()) {
            return;
        }
        checkDrawable = checked ? getResources().getDrawable(DrawableRes.checkMark) : null;
        if (checkDrawable == null) {
            // onLayout only sets a translation while the mark exists, so unchecking has to reset
            // the content's offset here.
            contentView.setTranslationX(0);
        } else {
            // Bounds at the intrinsic size let dispatchDraw paint the mark at its natural size
            // from the translated origin.
            checkDrawable.setBounds(0, 0, checkDrawable.getIntrinsicWidth(), checkDrawable.getIntrinsicHeight());
        }
        // requestLayout makes onLayout run and apply the offset; invalidate repaints so the mark
        // appears or disappears.
        requestLayout();
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checkDrawable != null;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means any click listener already sees the new checked
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the mark on top of them.
        super.dispatchDraw(canvas);
        if (checkDrawable != null) {
            canvas.save();
            // The mark sits one itemPadding from the left and is centred vertically, e.g. a 96 px
            // row and a 48 px mark give a top of 24.
            canvas.translate(getResources().getDimensionPixelOffset(DimenRes.itemPadding),
                    (getHeight() - checkDrawable.getIntrinsicHeight()) / 2);
            checkDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Shift the content past the check drawable
        if (checkDrawable != null) {
            int iconWidth = checkDrawable.getIntrinsicWidth();
            int margin = getResources().getDimensionPixelOffset(DimenRes.itemPadding);
            // Translation moves the content without changing its measured bounds, e.g. a 48 px
            // mark and 16 px padding shift it by 64 px.
            contentView.setTranslationX(iconWidth + margin);
        }
    }
}
