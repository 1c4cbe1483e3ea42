/*
 * A list row whose left icon is painted by the view itself rather than held in a child view. The
 * constructor inflates the title, subtitle, summary and arrow layout, then reserves room for the
 * icon by widening the text container's left margin. It also applies the other styled attributes:
 * maximum title width, summary text, whether the arrow shows, whether the texts are clickable and
 * which group background to use. onDraw paints the icon, vertically centred, into the reserved
 * gap, and paints badgeBitmap left of the arrow when drawBadge is set. setPressed passes the row's
 * pressed drawable state on to the icon and pressedDrawable.
 */
package mitara.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemText extends RelativeLayout {

    /**
     * Last pressed value seen, so the drawables' state is pushed only when it actually changes.
     */
    private boolean pressed;

    private Drawable iconDrawable;

    private Drawable pressedDrawable;

    private View textContainer;

    private TextView titleView;

    private TextView subtitleView;

    private Bitmap badgeBitmap;

    /**
     * While this is true, onDraw reads badgeBitmap, so the bitmap must be set by then.
     */
    private boolean drawBadge = false;

    private ImageView arrowView;

    private TextView summaryView;

    public ItemText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View root = LayoutInflater.from(context).inflate(LayoutRes.itemText, this, true);

        textContainer = findViewById(IdRes.itemTextContainer);
        titleView = (TextView)root.findViewById(IdRes.itemTextTitle);
        subtitleView = (TextView)root.findViewById(IdRes.itemTextSubtitle);
        summaryView = (TextView)root.findViewById(IdRes.itemTextSummary);
        arrowView = (ImageView)root.findViewById(IdRes.itemTextArrow);

        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableRes.itemText, defStyle, 0);
        if (arr != null) {
            int icon = arr.getResourceId(StyleableRes.textIcon, 0);
            if (icon != 0) {
                iconDrawable = getResources().getDrawable(icon);
                // Bounds at the intrinsic size let onDraw paint the icon at its natural size after
                // translating the canvas.
                iconDrawable.setBounds(0, 0, iconDrawable.getIntrinsicWidth(),
                        iconDrawable.getIntrinsicHeight());

                int iconWidth = iconDrawable.getIntrinsicWidth();
                int margin = getResources().getDimensionPixelOffset(DimenRes.itemPadding);
                int rightMargin = getResources().getDimensionPixelOffset(DimenRes.itemPadding);
                LayoutParams params = (LayoutParams) textContainer.getLayoutParams();
                // Icon width plus two itemPaddings, e.g. 48 + 16 + 16 = 80: the icon is drawn from
                // 16 to 64, leaving a 16 px gap before the text.
                params.leftMargin = iconWidth + margin + rightMargin;
                textContainer.setLayoutParams(params);
            }
            titleView.setText(arr.getText(StyleableRes.textTitle));
            // -1 marks the attribute as unset, so only a positive width limits the title.
            int maxWidth = arr.getDimensionPixelOffset(StyleableRes.textTitleMaxWidth, -1);
            if (maxWidth > 0) {
                titleView.setMaxWidth(maxWidth);
            }
            CharSequence summary = arr.getText(StyleableRes.textSummary);
            if (summary != null) {
                summaryView.setText(summary);
                summaryView.setVisibility(View.VISIBLE);
                LayoutParams params = (LayoutParams) textContainer.getLayoutParams();
                // With a summary present, the container's right margin from the layout is cleared
                // to zero.
                params.rightMargin = 0;
                textContainer.setLayoutParams(params);
            }
            subtitleView.setText(arr.getText(StyleableRes.textSubtitle));

            boolean showArrow = arr.getBoolean(StyleableRes.textShowArrow, true);
            if (!showArrow) {
                arrowView.setVisibility(GONE);
                // Hiding the arrow replaces the subtitle's layout rules entirely: it is pinned to
                // the right edge, centred vertically, kept right of the text container and given
                // one itemPadding of right margin.
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(ALIGN_PARENT_RIGHT);
                lp.addRule(CENTER_VERTICAL);
                lp.addRule(RIGHT_OF, IdRes.itemTextContainer);
                lp.rightMargin = (int) getResources().getDimension(DimenRes.itemPadding);
                subtitleView.setLayoutParams(lp);
            }

            // The attribute defaults to true; only an explicit false makes the title and subtitle
            // disabled and not clickable.
            boolean unClick = arr.getBoolean(StyleableRes.textClickable, true);
            if (!unClick) {
                titleView.setClickable(false);
                titleView.setEnabled(false);
                subtitleView.setClickable(false);
                subtitleView.setEnabled(false);
            }
            // 0, 1 and 2 pick the top, middle and bottom backgrounds; 3, the default, and any
            // other value pick the single background.
            int backgroundIndex = arr.getInt(StyleableRes.textBackground, 3);
            switch (backgroundIndex) {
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

    public ItemText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setPressed(boolean newPressed) {
        // super runs first because it refreshes the drawable state that getDrawableState then
        // returns for the icons.
        super.setPressed(newPressed);
        if (pressed != newPressed) {
            pressed = newPressed;

            if (iconDrawable != null) {
                iconDrawable.setState(getDrawableState());
                iconDrawable.invalidateSelf();
            }

            if (pressedDrawable != null) {
                pressedDrawable.setState(getDrawableState());
                pressedDrawable.invalidateSelf();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (iconDrawable != null) {
            canvas.save();

            int left = 0;
            int top = 0;

            // Move the origin to the icon's top-left corner
            if (iconDrawable != null) {
                // Centres the icon vertically, e.g. a 96 px row and a 48 px icon give a top of 24;
                // the left offset is one itemPadding.
                top = (getHeight() - iconDrawable.getIntrinsicHeight()) / 2;
                left = getResources().getDimensionPixelOffset(DimenRes.itemPadding);
                canvas.translate(left, top);
                iconDrawable.draw(canvas);
            }

            canvas.restore();
        }

        if (drawBadge) {
            canvas.save();

            int left = getResources().getDimensionPixelOffset(DimenRes.badgeRightMargin);
            // Measured back from the right edge, e.g. 720 − 24 margin − 48 arrow − 30 badge puts
            // the badge's left edge at 618.
            left = getWidth()- left - arrowView.getWidth() - badgeBitmap.getWidth();

            // Centres the badge vertically in the row the same way the icon is centred.
            int top = (getHeight() - badgeBitmap.getHeight())/2;

            canvas.drawBitmap(badgeBitmap, left, top, new Paint(-1));

            canvas.restore();
        }

    }

}
