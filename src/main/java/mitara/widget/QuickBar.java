/*
 * Draws a right-edge index bar that starts positioned so only a strip of the collapsed width lies
 * on screen, listing optional count entries, the letters A to Z and a hash entry, and slides left
 * to reveal a wider area laid out as a three-column, nine-row grid of cells. dispatchTouchEvent
 * drives everything: it maps each touch to a list entry by height proportion or to a grid cell
 * through indexAt, moves the view's x through dragBar and the slide animators, and reports choices
 * to the letter listener. The integer state (collapsed 3, dragging 1, expanded 4), selectedIndex
 * and the touch flags are shared by the touch code and onDraw, which repaints from them after each
 * invalidate. While expanded, a long press can open a surname grid popup filled from the surname
 * listener, and the rest of that gesture then drives the grid and a tip popup instead of the bar.
 * The static helpers apply the shown, hidden, popup and tip steps to a given bar.
 */
package mitara.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The view's x position is its whole open or closed state: hiddenX leaves only the collapsed strip
 * in view, shownX shows the full expanded width, and positions in between mean a drag or slide
 * animation is in progress.
 */
public class QuickBar extends View {
    public static int MODE_NONE = 0;
    public static int MODE_SINGLE = 1;
    /**
     * Shares the value 1 with MODE_SINGLE, so hashMode 1 puts the hash entry right after the count
     * entries and any other value appends it at the end.
     */
    public static int MODE_HASH_FIRST = MODE_SINGLE;
    public static int MODE_HASH_LAST = 2;
    Context context;
    int screenWidth;
    private LetterSelectListener letterListener;
    private QuickBarListener quickBarListener;
    /**
     * expandedWidth and collapsedWidth are read from dimension resources and fix both rest
     * positions measured from the right edge of the screen.
     */
    private int expandedWidth;
    int collapsedWidth;
    private int minCellHeight;
    /**
     * For example, on a 1080 px screen with a 40 px collapsed width and a 300 px expanded width,
     * hiddenX is 1040 and shownX is 780.
     */
    int shownX;
    int hiddenX;
    private int textSize;
    private int textCenterX;
    /**
     * One of the three equal grid columns to the right of the collapsed strip; indexAt, the cell
     * highlight and the popup anchor all divide x by it.
     */
    float cellWidth;
    private long animDuration = 200;
    private int textBaselineOffset;
    private int arrowPadding = 10;
    private Paint textPaint = new Paint();
    private NinePatchDrawable bubbleBackground = null;
    /**
     * Distance from the right screen edge within which releasing a drag hides the bar instead of
     * sliding it open.
     */
    private int slideThreshold;
    private boolean showHash = true;
    private int hashMode = MODE_HASH_LAST;
    /**
     * Values shown as extra entries at the top of the list; each one is inserted before A by
     * updateLetters.
     */
    private int[] letterCounts;
    /**
     * Starts at -1 so the first updateLetters call rebuilds the list even when there are no
     * counts; afterwards it holds the number of count entries, which onDraw uses to choose bitmap
     * slots over text.
     */
    private int letterCount = -1;
    /**
     * Indexed as [slot][variant]: variant 2 is the selected look while collapsed, 1 is used while
     * another entry is selected, 0 while nothing is selected.
     */
    private Bitmap[][] letterBitmaps;
    private Bitmap selectedIcon;
    private int iconX;
    private int iconOffsetY;
    private int bubbleOffsetX;
    private int bubbleOffsetY;
    private Bitmap separatorIcon;
    private int separatorOffsetY;
    private int normalTextColor;
    private int selectedTextColor;
    private NinePatch bubbleNinePatch;
    /**
     * Entries actually drawn and hit-tested by height; its size sets the cell height and the
     * rawIndex mapping, and it can differ from alphabet when counts are present.
     */
    private ArrayList letters = new ArrayList();

    /**
     * Twenty-seven entries; A to Z seed the letters list, and alphabet.length bounds the cell
     * numbers accepted by the up handler and the popup.
     */
    String[] alphabet = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z #".split(" ");
    /**
     * Index into letters, or -1 for none; onDraw highlights it only while collapsed, and a full
     * hide resets it to -1.
     */
    int selectedIndex = -1;

    // 3: collapsed, 1: being dragged, 4: expanded
    int state = 3;
    boolean disabled = false;
    private float dragOffset = 0;
    private float prevRawX = 0;
    private float rawX = 0;
    private int measuredHeight = 0;
    /**
     * Set once a move leaves the grid cell that was pressed, so the release is no longer treated
     * as a tap on that cell.
     */
    boolean cancelled = true;
    private float touchX;
    private float touchY;
    boolean touching = false;
    boolean pressed = false;
    boolean bubbleVisible = false;
    private int downIndex = -1;
    private int moveIndex = -1;
    private boolean enabled = true;
    /**
     * Set by hideBar so move events are ignored until another event type arrives; any non-move
     * event that gets past the enabled checks clears it.
     */
    private boolean hiding = false;
    private int previousState;
    private boolean compact = true;
    /**
     * Height of one of the nine grid rows, recomputed on each measure.
     */
    float rowHeight;
    private boolean popupDismissed = false;
    private boolean longPressEnabled = false;
    /**
     * Position in the surname grid currently under the finger, or -1 when the finger is outside
     * every item.
     */
    private int gridSelection = -1;
    boolean popupShowing;
    PopupWindow surnamePopup;
    SurnameGridView surnameGrid;
    SurnameListener surnameListener;
    private Runnable longPressRunnable = new LongPressRunnable(this);
    private PopupWindow tipPopup;
    int surnameItemWidth;
    int surnameItemHeight;
    private TextView tipText;
    /**
     * Difference between the bar's window and screen y positions; added to screen-based y values
     * before showAtLocation so they land in window coordinates.
     */
    int popupOffsetY = 0;
    /**
     * Copy of the press that started a possible long press; showSurnamePopup reads its x and y,
     * and cancelPendingLongPress clears it.
     */
    MotionEvent pendingEvent;
    int arrowOffset;
    int maxGridHeight;
    int gridPadding;
    int gridSidePadding;

    /**
     * Everything here runs before the first measure, so measuredHeight is still 0 and the
     * background bounds get a zero height; onDraw resets the bounds once the measured height
     * differs.
     */
    public QuickBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        Point psize = new Point();
        ((WindowManager) this.context.getSystemService("window")).getDefaultDisplay().getSize(psize);
        this.screenWidth = psize.x;
        Resources r = getResources();
        this.expandedWidth = r.getDimensionPixelSize(DimenRes.expanded_width);
        this.collapsedWidth = r.getDimensionPixelSize(DimenRes.collapsed_width);
        this.minCellHeight = dpToPx(12.0d);
        this.hiddenX = this.screenWidth - this.collapsedWidth;
        this.shownX = this.screenWidth - this.expandedWidth;
        this.textSize = r.getDimensionPixelSize(DimenRes.letter_text_size);
        this.textCenterX = r.getDimensionPixelSize(DimenRes.letter_center_x);
        // The subtraction and division are done in integers before the float is stored, so with
        // widths 300 and 40 the result is 86, not 86.67.
        this.cellWidth = (this.expandedWidth - this.collapsedWidth) / 3;
        this.textBaselineOffset = r.getDimensionPixelSize(DimenRes.letter_baseline_offset);
        this.slideThreshold = r.getDimensionPixelSize(DimenRes.slide_threshold);
        this.selectedIcon = BitmapFactory.decodeResource(r, DrawableRes.selected_letter_icon);
        this.iconX = r.getDimensionPixelSize(DimenRes.selected_icon_x);
        this.iconOffsetY = r.getDimensionPixelSize(DimenRes.selected_icon_offset_y);
        this.bubbleOffsetX = r.getDimensionPixelSize(DimenRes.letter_bitmap_offset_x);
        this.bubbleOffsetY = r.getDimensionPixelSize(DimenRes.letter_bitmap_offset_y);
        this.separatorIcon = BitmapFactory.decodeResource(r, DrawableRes.letter_separator);
        this.separatorOffsetY = dpToPx(0.67d);
        this.normalTextColor = Color.parseColor("#828591");
        this.selectedTextColor = Color.parseColor("#4c040d1e");
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize((float) this.textSize);
        this.textPaint.setAntiAlias(true);
        // Starts collapsed, with only the strip from hiddenX to the screen edge in view.
        setX((float) this.hiddenX);
        // With letterCounts still null the count is 0, which differs from the initial -1, so this
        // builds the default A to Z plus hash list.
        updateLetters();
        if (this.bubbleBackground == null) {
            this.bubbleBackground = (NinePatchDrawable) getResources().getDrawable(DrawableRes.quick_bar_background);
            Bitmap src = BitmapFactory.decodeResource(getResources(), DrawableRes.cell_highlight);
            this.bubbleNinePatch = new NinePatch(src, src.getNinePatchChunk(), null);
            this.bubbleBackground.setBounds(new Rect(0, 0, this.expandedWidth, this.measuredHeight));
        }
    }

    public QuickBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rebuilds letters only when the number of counts changes; a new set of counts with the same
     * length keeps the old text. Example: counts {5, 7} give "5", "7", A to Z, with the hash
     * inserted at index 2 in MODE_HASH_FIRST or appended after Z otherwise.
     */
    private void updateLetters() {
        int i;
        int count = this.letterCounts == null ? 0 : this.letterCounts.length;
        if (count >= 0 && this.letterCount != count) {
            this.letterCount = count;
            this.letters.clear();
            // Copies every alphabet entry except the last one, so the hash is added only by the
            // showHash step below.
            for (i = 0; i < this.alphabet.length - 1; i++) {
                this.letters.add(this.alphabet[i]);
            }
            i = 0;
            while (i < count) {
                // Inserting at index i keeps the counts in their original order ahead of the
                // letters.
                this.letters.add(i, String.valueOf(this.letterCounts[i]));
                i++;
            }
            if (this.showHash) {
                if (this.hashMode == MODE_HASH_FIRST) {
                    this.letters.add(count, "#");
                } else {
                    this.letters.add("#");
                }
            }
            String stringBuilder = "mLetters: " + this.letters.toString();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer.MIN_VALUE is the bit pattern of MeasureSpec.AT_MOST, so a bounded or exact
        // height is kept and an unspecified one gives 0.
        this.measuredHeight = (mode == Integer.MIN_VALUE || mode == MeasureSpec.EXACTLY) ? height : 0;
        // The grid always has nine rows; nine rows of three cells cover the 27 cells that indexAt
        // can return.
        this.rowHeight = ((float) this.measuredHeight) / 9.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int height = getHeight();
        // The expanded background is drawn while a finger is down or whenever the bar has left its
        // hidden position, including mid-animation.
        if ((this.touching || ((float) this.hiddenX) != getX()) && this.bubbleBackground != null) {
            if (this.measuredHeight != this.bubbleBackground.copyBounds().height()) {
                Rect bounds = new Rect(0, 0, this.expandedWidth, this.measuredHeight);
                this.bubbleBackground.setBounds(bounds);
            }
            this.bubbleBackground.draw(canvas);
        }
        // Integer division, so a 540 px view with 27 entries gives 20 px cells.
        int cellHeight = height / this.letters.size();
        // compact is reset to false on every draw, so the minimum cell height floor below always
        // applies.
        this.compact = false;
        if (!this.compact) {
            cellHeight = Math.max(cellHeight, this.minCellHeight);
        }
        ArrayList<Integer> visibleIndexes = computeVisibleIndexes();
        int gapHeight = 0;
        // Gaps are computed only when computeVisibleIndexes skipped some entries; with every entry
        // visible the cells are packed with no gaps.
        if (!(this.compact || visibleIndexes == null || visibleIndexes.size() == 0)) {
            if (!(visibleIndexes.size() == this.letters.size())) {
                // Every visible entry except the last is followed by a separator slot, hence twice
                // the count minus one; when the second-to-last visible entry is the one just
                // before the last entry, that separator is dropped and one slot fewer is needed.
                int numGaps = (visibleIndexes.size() * 2) - 1;
                if (visibleIndexes.size() >= 2 && ((Integer) visibleIndexes.get(visibleIndexes.size() - 2)).intValue() == this.letters.size() - 2) {
                    numGaps--;
                }
                // Spreads the height left after the slots across them. Example: 600 px, 8 visible
                // entries at 0, 4, ..., 24, 26 of 27, and a 36 px minimum give 15 slots and (600 -
                // 540) / 15 = 4 px per gap.
                gapHeight = ((this.measuredHeight - (numGaps * this.minCellHeight)) / numGaps);
                if (gapHeight <= 0) {
                    gapHeight = 0;
                }
            }
        }
        // Separators are drawn only when entries were skipped and there is room for a gap.
        boolean drawSeparators = gapHeight > 0 && visibleIndexes.size() < this.letters.size();
        // Slot counter shared by letters and separators, so each separator pushes the following
        // letters down by one slot.
        int c = 0;
        Iterator it = visibleIndexes.iterator();
        while (it.hasNext()) {
            int i = ((Integer) it.next()).intValue();
            float xPos = ((float) this.textCenterX) - (this.textPaint.measureText((String) this.letters.get(i)) / 2.0f);
            // Centre of slot c; each slot is one cell plus one gap tall.
            float yPos = (((float) (cellHeight + gapHeight)) * ((float) c)) + ((float) (cellHeight / 2));
            boolean isSelected = i == this.selectedIndex && this.state == 3;
            if (isSelected) {
                this.textPaint.setColor(-1);
                this.textPaint.setFakeBoldText(true);
                canvas.drawBitmap(this.selectedIcon, (float) this.iconX, yPos - ((float) this.iconOffsetY), null);
            } else {
                // With no selection the selectedTextColor value is used, and normalTextColor is
                // used while some other entry is selected.
                this.textPaint.setColor(this.selectedIndex == -1 ? this.selectedTextColor : this.normalTextColor);
                this.textPaint.setFakeBoldText(false);
            }
            // The first letterCount slots draw the pre-rendered bitmaps for count entries instead
            // of text; the slot counter c, not the entry index i, picks the bitmap row.
            if (c < this.letterCount) {
                if (!(this.letterCounts == null || c >= this.letterCounts.length || this.letterBitmaps == null)) {
                    float bubbleX = xPos - ((float) this.bubbleOffsetX);
                    float bubbleY = yPos - ((float) this.bubbleOffsetY);
                    if (this.selectedIndex == c && this.state == 3) {
                        canvas.drawBitmap(this.letterBitmaps[c][2], bubbleX, bubbleY, null);
                    } else if (this.selectedIndex != -1) {
                        canvas.drawBitmap(this.letterBitmaps[c][1], bubbleX, bubbleY, null);
                    } else {
                        canvas.drawBitmap(this.letterBitmaps[c][0], bubbleX, bubbleY, null);
                    }
                }
            } else {
                canvas.drawText((String) this.letters.get(i), xPos, ((float) this.textBaselineOffset) + yPos, this.textPaint);
            }
            c++;
            // A separator slot follows each drawn entry except the one at index size minus 2.
            if (drawSeparators && i != this.letters.size() - 2) {
                yPos = (((float) (cellHeight + gapHeight)) * ((float) c)) + ((float) (cellHeight / 2));
                canvas.drawBitmap(this.separatorIcon, (float) ((((this.collapsedWidth + this.arrowPadding) - this.separatorIcon.getWidth()) / 2) + 0), yPos - ((float) this.separatorOffsetY), null);
                c++;
            }
        }
        // Highlights the grid cell under the finger while the bar is out and the bubble is
        // showing; touches over the collapsed strip draw none.
        if (this.touching && this.bubbleVisible && this.touchX > ((float) this.collapsedWidth)) {
            // Example: with a 40 px strip and 86 px cells, touchX 230 gives (230 - 40) / 86 = 2.2,
            // so column 2, spanning x 212 to 298.
            int column = (int) ((this.touchX - ((float) this.collapsedWidth)) / this.cellWidth);
            int row = (int) (this.touchY / this.rowHeight);
            // A touch on the far right edge yields column 3, which is pulled back into the last
            // column.
            if (column == 3) {
                column--;
            }
            float bottom;
            // The last row stretches down to the measured height so rounding in rowHeight leaves
            // no unhighlighted band at the bottom; row 9 from a touch on the bottom edge is folded
            // into row 8.
            if (row >= 8) {
                if (row == 9) {
                    row--;
                }
                bottom = (float) this.measuredHeight;
            } else {
                bottom = (((float) row) + 1) * this.rowHeight;
            }
            RectF rect = new RectF(((float) this.collapsedWidth) + (((float) column) * this.cellWidth), ((float) row) * this.rowHeight, ((float) this.collapsedWidth) + (((float) (column + 1)) * this.cellWidth), bottom);
            this.bubbleNinePatch.draw(canvas, rect);
        }
        canvas.restore();
    }

    /**
     * Picks which list entries to draw. When cells at the minimum height do not fit, every step-th
     * entry is kept, plus the first and the last. Example: 600 px, 36 px minimum, 27 entries give
     * 600 / 36 = 16, minus 1 is 15, ceil(27 / 15) = 2, times 2 is a step of 4, so entries 0, 4, 8,
     * ..., 24 and 26.
     */
    private ArrayList computeVisibleIndexes() {
        ArrayList<Integer> result = new ArrayList();
        int step = 1;
        if (!this.compact && this.measuredHeight / this.letters.size() < this.minCellHeight) {
            step = Math.max(2, ((int) Math.ceil(((float) this.letters.size()) / ((this.measuredHeight / this.minCellHeight) - 1))) * 2);
        }
        result.add(Integer.valueOf(0));
        // With a step of half the list or more, only the first and last entries are kept.
        if (step < this.letters.size() / 2) {
            for (int i = step; i < this.letters.size() - 1; i += step) {
                result.add(Integer.valueOf(i));
            }
        }
        // The last entry is added only when the step is smaller than the list, so a very large
        // step leaves just the first entry.
        if (step < this.letters.size()) {
            result.add(Integer.valueOf(this.letters.size() - 1));
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The superclass still sees every event, but this method returns true regardless, so the
        // bar consumes all touches given to it.
        super.dispatchTouchEvent(event);
        int action = event.getAction();
        // Events are ignored while the bar is switched off through either flag, and move events
        // are ignored while a hide is running.
        if (this.enabled && ((!this.hiding || action != 2) && !this.disabled)) {
            this.hiding = false;
            float y = event.getY();
            float rawX = event.getRawX();
            this.touchX = event.getX();
            this.touchY = y;
            int prevSelected = this.selectedIndex;
            // Maps the touch height proportionally onto the letters list, independent of the drawn
            // layout. Example: y 300 on a 600 px view with 27 entries gives 13.
            int rawIndex = (int) ((y / ((float) getHeight())) * ((float) this.letters.size()));
            switch (action) {
                // Press: remember where it started, which grid cell was pressed and which state
                // the bar was in, so the release can tell a tap from a drag.
                case 0:
                    if (this.quickBarListener != null) {
                        QuickBarListener quickBarListener = this.quickBarListener;
                    }
                    this.popupShowing = false;
                    this.prevRawX = rawX;
                    this.rawX = rawX;
                    this.downIndex = indexAt(this.touchX, this.touchY);
                    this.cancelled = false;
                    this.bubbleVisible = true;
                    this.previousState = this.state;
                    this.touching = true;
                    if (this.state == 4) {
                        // Keeps the finger at the same distance from the bar's left edge while a
                        // drag starts from the open position.
                        this.dragOffset = rawX - ((float) this.shownX);
                    }
                    if (this.state == 3) {
                        this.dragOffset = 0.0f;
                        // While collapsed, a press preselects the entry under the finger for
                        // immediate visual feedback, if a letter listener is set.
                        if (!(prevSelected == rawIndex || this.letterListener == null || rawIndex < 0 || rawIndex >= this.letters.size())) {
                            this.selectedIndex = rawIndex;
                        }
                    }
                    invalidate();
                    // While expanded, a new press first closes any open surname popup and records
                    // that. With long press enabled, a copy of the event is kept for
                    // showSurnamePopup, which runs after the system long-press timeout unless
                    // cancelled first.
                    if (this.state == 4) {
                        if (this.surnamePopup != null && this.surnamePopup.isShowing()) {
                            this.surnamePopup.dismiss();
                            this.popupDismissed = true;
                        }
                        if (this.longPressEnabled) {
                            this.pendingEvent = MotionEvent.obtain(event);
                            postDelayed(this.longPressRunnable, ((long) ViewConfiguration.getLongPressTimeout()));
                            break;
                        }
                    }
                    break;
                // Release and cancel share one path, which cancels any pending long press first.
                case 1:
                case 3:
                    if (this.quickBarListener != null) {
                        QuickBarListener quickBarListener2 = this.quickBarListener;
                    }
                    cancelPendingLongPress();
                    // While the surname popup is open, releasing clicks the grid item last under
                    // the finger, then ends the gesture without touching the bar's state.
                    if (this.popupShowing) {
                        if (!(this.gridSelection < 0 || this.surnameGrid == null)) {
                            View gridItem = this.surnameGrid.getChildAt(this.gridSelection);
                            if (gridItem != null) {
                                gridItem.setPressed(false);
                                this.surnameGrid.performItemClick(gridItem, this.gridSelection, -1);
                            }
                        }
                        this.gridSelection = -1;
                        this.bubbleVisible = false;
                        invalidate();
                        break;
                    }
                    // A press that only closed the popup while expanded is not treated as a tap on
                    // a cell.
                    if (this.popupDismissed) {
                        this.popupDismissed = false;
                        if (this.state == 4) {
                            this.bubbleVisible = false;
                            invalidate();
                            break;
                        }
                    }
                    // While collapsed, the release offers the entry under the finger to the
                    // listener, and the selection is kept only when it returns true.
                    if (this.state == 3 && this.letterListener != null && rawIndex >= 0 && rawIndex < this.letters.size()) {
                        LetterSelectListener letterSelectListener = this.letterListener;
                        Object obj = this.letters.get(rawIndex);
                        int i = MODE_NONE;
                        if (letterSelectListener.onLetterSelected()) {
                            this.selectedIndex = rawIndex;
                        }
                    }
                    int prevState = this.previousState;
                    int currState = this.state;
                    float xPos = event.getX();
                    int upIndex = this.downIndex;
                    // A tap counts only when the finger stayed on the pressed cell and was
                    // released to the right of the collapsed strip.
                    if (this.cancelled) {
                        this.bubbleVisible = false;
                        invalidate();
                    } else if (!(xPos < ((float) this.collapsedWidth))) {
                        // Only a tap made with the bar fully open from press to release selects a
                        // cell; cell 27, the bottom-right cell, only hides the bar.
                        if (prevState == 4 && currState == 4) {
                            if (upIndex == 27) {
                                hideBar();
                            } else if (this.letterListener != null && upIndex >= 0 && upIndex < this.alphabet.length) {
                                LetterSelectListener letterSelectListener2 = this.letterListener;
                                String[] strArr = this.alphabet;
                                int i2 = MODE_SINGLE;
                                if (letterSelectListener2.onLetterSelected()) {
                                    // Stores the cell number minus the count of count entries as
                                    // the selection.
                                    this.selectedIndex = upIndex - this.letterCount;
                                    invalidate();
                                }
                                hideBar();
                            }
                        } else {
                            invalidate();
                        }
                    }
                    this.dragOffset = 0.0f;
                    // A bar that ended the gesture fully hidden is reset to the collapsed state
                    // and loses its selection.
                    if (((float) this.hiddenX) == getX()) {
                        setX((float) this.hiddenX);
                        this.touching = false;
                        this.selectedIndex = -1;
                        this.state = 3;
                        invalidate();
                        break;
                    } else if (this.state == 1) {
                        this.bubbleVisible = false;
                        invalidate();
                        // A drag that was last moving right, or that left the bar's left edge
                        // within slideThreshold of the right screen edge, hides the bar; any other
                        // drag slides it fully open.
                        if (this.rawX - this.prevRawX > 0.0f || getX() >= ((float) (this.screenWidth - this.slideThreshold))) {
                            hideBar();
                            break;
                        }
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.play(ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("x", getX(), (float) this.shownX)));
                        animatorSet.setDuration(this.animDuration);
                        animatorSet.addListener(new SlideInListener(this));
                        animatorSet.start();
                        break;
                    }
                    break;
                case 2:
                    if (this.quickBarListener != null) {
                        QuickBarListener quickBarListener3 = this.quickBarListener;
                    }
                    // While the popup is open, moves only track which grid item is under the
                    // finger; the bar does not move.
                    if (this.popupShowing) {
                        if (this.surnamePopup != null && this.surnamePopup.isShowing()) {
                            int rawGridX = (int) event.getRawX();
                            int rawGridY = (int) event.getRawY();
                            if (this.surnameGrid != null) {
                                int[] location = new int[2];
                                this.surnameGrid.getLocationOnScreen(location);
                                // The raw screen position is converted into grid-local coordinates
                                // before asking the grid for the item under it.
                                int gridItem2 = this.surnameGrid.pointToPosition(rawGridX - location[0], rawGridY - location[1]);
                                if (gridItem2 >= 0) {
                                    // When the finger moves onto a new item, the previous item is
                                    // released and its tip hidden, then the new item is pressed
                                    // and tagged with its adapter text, which showTipFor displays.
                                    if (this.gridSelection != gridItem2) {
                                        View selectedItem = this.surnameGrid.getChildAt(this.gridSelection);
                                        if (selectedItem != null) {
                                            selectedItem.setPressed(false);
                                            showTipFor(null);
                                        }
                                        selectedItem = this.surnameGrid.getChildAt(gridItem2);
                                        if (selectedItem != null) {
                                            selectedItem.setPressed(true);
                                            selectedItem.setTag((String) this.surnameGrid.getAdapter().getItem(gridItem2));
                                            showTipFor(selectedItem);
                                        }
                                    }
                                } else {
                                    View gridItem3 = this.surnameGrid.getChildAt(this.gridSelection);
                                    if (gridItem3 != null) {
                                        gridItem3.setPressed(false);
                                        showTipFor(null);
                                    }
                                }
                                // Stored even when it is -1, so a release outside every item
                                // clicks nothing.
                                this.gridSelection = gridItem2;
                            }
                        }
                        break;
                    }
                    // Any move while the bar is not fully open cancels the long press.
                    if (((float) this.shownX) != getX()) {
                        cancelPendingLongPress();
                    }
                    this.touching = true;
                    this.prevRawX = this.rawX;
                    this.rawX = rawX;
                    this.moveIndex = indexAt(this.touchX, this.touchY);
                    // Leaving the pressed cell turns the gesture into a drag or slide: the release
                    // will no longer count as a tap, and no long press will fire.
                    if (!(this.cancelled || this.moveIndex == this.downIndex)) {
                        this.cancelled = true;
                        this.bubbleVisible = false;
                        cancelPendingLongPress();
                    }
                    if (this.state == 3) {
                        // A collapsed bar starts dragging once the finger crosses left of the
                        // strip's edge.
                        if (rawX < ((float) this.hiddenX)) {
                            this.state = 1;
                            dragBar(rawX, this.dragOffset);
                            if (this.letterListener != null) {
                                LetterSelectListener letterSelectListener3 = this.letterListener;
                            }
                        }
                    } else if (this.state == 4) {
                        // An open bar starts dragging closed only after a rightward step of more
                        // than 5 px that began to the right of the open position.
                        if (this.rawX - this.prevRawX > 5.0f && this.prevRawX > ((float) this.shownX)) {
                            this.state = 1;
                            dragBar(rawX, this.dragOffset);
                        }
                    } else if (this.state == 1) {
                        dragBar(rawX, this.dragOffset);
                    }
                    // Entry selection while moving works when collapsed, or when the bar's x is
                    // within 100 px of the right screen edge, and only when the entry under the
                    // finger changed.
                    if ((this.state != 4 && this.state != 1 || getX() > ((float) (this.screenWidth - 100)))
                            && !(prevSelected == rawIndex || this.letterListener == null || rawIndex < 0 || rawIndex >= this.letters.size())) {
                        LetterSelectListener letterSelectListener4 = this.letterListener;
                        Object obj2 = this.letters.get(rawIndex);
                        int i3 = MODE_NONE;
                        if (letterSelectListener4.onLetterSelected()) {
                            this.selectedIndex = rawIndex;
                        }
                    }
                    invalidate();
                    break;
            }
        }
        return true;
    }

    // 1-based cell index in the three-column grid, -1 over the collapsed strip
    final int indexAt(float xPos, float yPos) {
        if (xPos < ((float) this.collapsedWidth)) {
            return -1;
        }
        // Example: with 60 px rows, a 40 px strip and 86 px cells, the point (150, 130) is in row
        // 2 and column (110 / 86) + 1 = 2.28, which truncates to 2, giving cell 2 * 3 + 2 = 8.
        return (((int) (yPos / this.rowHeight)) * 3) + ((int) (((xPos - ((float) this.collapsedWidth)) / this.cellWidth) + 1.0f));
    }

    /**
     * Hides the bar only when it is switched on, not disabled, and not already collapsed.
     */
    public final void hideIfIdle() {
        boolean idle = this.disabled || this.state == 3;
        if (this.enabled && !idle) {
            hideBar();
        }
    }

    /**
     * Puts the bar fully open and marks it touching, which keeps the expanded background drawn.
     */
    static void applyShownState(QuickBar bar) {
        bar.setX((float) bar.shownX);
        bar.touching = true;
        bar.state = 4;
        bar.invalidate();
    }

    /**
     * Both popups are dismissed and their references dropped, so the next popup or tip is built
     * again from scratch. Setting hiding makes later moves of the current gesture ignored while
     * the bar slides to hiddenX.
     */
    private void hideBar() {
        if (this.surnamePopup != null) {
            this.surnamePopup.dismiss();
            this.surnamePopup = null;
            this.surnameGrid = null;
        }
        if (this.tipPopup != null) {
            this.tipPopup.dismiss();
            this.tipPopup = null;
            this.tipText = null;
        }
        cancelPendingLongPress();
        this.hiding = true;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("x", getX(), (float) this.hiddenX)));
        animatorSet.setDuration(this.animDuration);
        animatorSet.addListener(new SlideOutListener(this));
        animatorSet.start();
    }

    // visibilityMode 1 shows the bar, 2 hides it, anything else keeps its visibility
    static void applyHiddenState(QuickBar bar, int visibilityMode) {
        // Clears every flag of the current gesture and the selection, and puts the bar back at its
        // hidden position in the collapsed state.
        bar.cancelled = false;
        bar.bubbleVisible = false;
        bar.touching = false;
        bar.selectedIndex = -1;
        bar.state = 3;
        bar.setX((float) bar.hiddenX);
        switch (visibilityMode) {
            case 1:
                // 0 and 8 are View.VISIBLE and View.GONE.
                bar.applyVisibility(0);
                break;
            case 2:
                bar.applyVisibility(8);
                break;
            default:
                break;
        }
        bar.invalidate();
    }

    /**
     * Clamps the bar between its two rest positions and sets the state from where it lands.
     * Example: with hiddenX 1040 and shownX 780, a requested x of 900 gives dragging, 1100 snaps
     * to hidden and collapsed, and 700 snaps to open.
     */
    private void dragBar(float rawX, float dragOffset) {
        float requestedX = rawX - dragOffset;
        if (requestedX >= ((float) this.hiddenX)) {
            setX((float) this.hiddenX);
            this.state = 3;
        } else if (requestedX <= ((float) this.shownX)) {
            setX((float) this.shownX);
            this.state = 4;
        } else if (requestedX > ((float) this.shownX)) {
            setX(requestedX);
            this.state = 1;
        }
    }

    private int dpToPx(double dp) {
        float density = this.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 3, 12 dp gives
        // 36.5, which becomes 36.
        return (int) ((density * dp) + 0.5d);
    }

    private void cancelPendingLongPress() {
        // Removing the posted runnable and the saved event together keeps a later long press from
        // acting on a stale position.
        removeCallbacks(this.longPressRunnable);
        this.pendingEvent = null;
    }

    // Opens the surname grid popup for the grid cell under the pending long press
    static void showSurnamePopup(QuickBar bar) {
        // Turns the 1-based cell number into a 0-based index; only cells 0 to 25 can open the
        // popup, so the last two cells do nothing.
        int index = bar.indexAt(bar.pendingEvent.getX(), bar.pendingEvent.getY()) - 1;
        if (index >= 0 && index < bar.alphabet.length - 1) {
            bar.popupShowing = true;
            bar.surnameItemWidth = bar.dpToPx(40.0d);
            bar.surnameItemHeight = bar.dpToPx(33.0d);
            bar.arrowOffset = bar.dpToPx(7.0d);
            bar.maxGridHeight = bar.dpToPx(283.0d);
            bar.gridPadding = bar.dpToPx(16.0d);
            bar.gridSidePadding = bar.dpToPx(6.0d);
            if (bar.surnameListener == null) {
                // Throws only when the pressed cell is valid and no surname listener is set.
                throw new IllegalArgumentException("You must implements SurnameListener");
            }
            SurnameListener listener = bar.surnameListener;
            String[] letters = bar.alphabet;
            List surnames = listener.getSurnames();
            // An empty or null surname list opens nothing, but popupShowing stays set until the
            // next press.
            if (surnames != null && surnames.size() != 0) {
                SurnameAdapter adapter = new SurnameAdapter(bar, bar.context, surnames);
                View content = LayoutInflater.from(bar.context).inflate(LayoutRes.surname_popup, null);
                bar.surnameGrid = (SurnameGridView) content.findViewById(IdRes.surname_grid);
                int columns;
                // At most eight columns; rows round up. Example: 20 surnames give 8 columns and 3
                // rows, so the grid is 8 item widths plus two side paddings wide and 3 item
                // heights plus two paddings tall.
                if (surnames.size() >= 8) {
                    columns = 8;
                } else {
                    columns = surnames.size();
                }
                int rows = (int) Math.ceil(surnames.size() * 1.0d / columns);
                bar.surnameGrid.setNumColumns(columns);
                int itemsWidth = bar.surnameItemWidth * columns;
                int gridWidth = bar.gridSidePadding * 2 + itemsWidth;
                int itemsHeight;
                // More than eight rows are capped at a fixed height instead of growing with the
                // list.
                if (rows > 8) {
                    itemsHeight = bar.maxGridHeight;
                } else {
                    itemsHeight = bar.surnameItemHeight * rows;
                }
                int gridHeight = bar.gridPadding * 2 + itemsHeight;
                String gridLog = "surname GridView, width = " + gridWidth + ", height = " + itemsHeight;
                bar.surnameGrid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridHeight));
                bar.surnameGrid.setGravity(17);
                bar.surnameGrid.setAdapter(adapter);
                bar.surnameGrid.setGridListener(new SurnameGridListener(bar));
                bar.surnameGrid.setOnItemClickListener(new SurnameItemClickListener(bar));
                // The popup window is reused across long presses until hideBar drops it; only its
                // content is replaced.
                if (bar.surnamePopup == null) {
                    bar.surnamePopup = new PopupWindow();
                    bar.surnamePopup.setWindowLayoutMode(-2, -2);
                    bar.surnamePopup.setBackgroundDrawable(bar.getResources().getDrawable(android.R.color.transparent));
                    bar.surnamePopup.setClippingEnabled(true);
                }
                bar.surnamePopup.setContentView(content);
                int[] screenLocation = new int[2];
                int[] windowLocation = new int[2];
                bar.getLocationOnScreen(screenLocation);
                bar.getLocationInWindow(windowLocation);
                bar.popupOffsetY = windowLocation[1] - screenLocation[1];
                float barX = screenLocation[0];
                float barY = screenLocation[1];
                String positionLog = "index = " + index + ", quickBarX = " + barX + ", quickBarY = " + barY;
                // The anchor is the centre of the pressed cell on screen. Example: index 7 is
                // column 1 and row 2, so the anchor lies 1.5 cells right of the strip and 2.5 rows
                // down.
                int anchorX = (int) (barX + bar.collapsedWidth + (index % 3 + 0.5d) * bar.cellWidth);
                int anchorY = (int) (barY + (index / 3 + 0.5d) * bar.rowHeight);
                String anchorLog = "anchorX = " + anchorX + ", anchorY = " + anchorY;
                // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the content reports its
                // natural size.
                content.measure(0, 0);
                int popupWidth = content.getMeasuredWidth();
                int popupHeight = content.getMeasuredHeight();
                String sizeLog = "popMeasureWidth = " + popupWidth + ", popMeasureHeight = " + popupHeight;
                // Popup and arrow are centred on the anchor, with the arrow's x counted from the
                // popup's left edge and shifted by half of a 17.33 dp arrow width. Example: width
                // 400, screen 1080, anchor 1000 give rightPart min(80, 200) = 80 and, at density
                // 3, arrowX 400 - 80 - 26 = 294, with popupX 800.
                int rightPart = Math.min(bar.screenWidth - anchorX, popupWidth / 2);
                int popupX = anchorX - popupWidth / 2;
                int arrowX = popupWidth - rightPart - bar.dpToPx(17.329999923706055d) / 2;
                ImageView topImage = (ImageView) content.findViewById(IdRes.surname_popup_top_image);
                FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topImage.getLayoutParams();
                topParams.width = bar.surnameItemWidth * columns;
                ImageView bottomImage = (ImageView) content.findViewById(IdRes.surname_popup_bottom_image);
                FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomImage.getLayoutParams();
                bottomParams.width = bar.surnameItemWidth * columns;
                LinearLayout container = (LinearLayout) content.findViewById(IdRes.surname_popup_content);
                // The full eight-column layout gets its own padding, margins and arrow shift;
                // narrower grids move one pixel left instead.
                if (columns == 8) {
                    container.setPadding(bar.dpToPx(14.0d), bar.dpToPx(1.5d), bar.dpToPx(17.0d), bar.dpToPx(4.0d));
                    arrowX = bar.dpToPx(2.0d) + arrowX;
                    topParams.leftMargin = bar.dpToPx(20.0d);
                    bottomParams.leftMargin = bar.dpToPx(20.0d);
                } else {
                    popupX--;
                }
                topImage.setLayoutParams(topParams);
                bottomImage.setLayoutParams(bottomParams);
                int popupY;
                // Show below the anchor when the grid would not fit above it
                if (index < 3 && rows > 1 || index >= 3 && index < 6 && rows > 3 || index >= 6 && index < 9 && rows > 5
                        || index >= 9 && index < 12 && rows > 7) {
                    ImageView arrow = (ImageView) content.findViewById(IdRes.surname_popup_arrow_up);
                    arrow.setTranslationX(arrowX);
                    arrow.setVisibility(View.VISIBLE);
                    popupY = bar.arrowOffset + anchorY;
                } else {
                    ImageView arrow = (ImageView) content.findViewById(IdRes.surname_popup_arrow_down);
                    arrow.setTranslationX(arrowX);
                    arrow.setVisibility(View.VISIBLE);
                    popupY = anchorY - popupHeight - bar.arrowOffset;
                }
                // The anchor is a screen position, so popupOffsetY is added to express it in
                // window coordinates.
                bar.surnamePopup.showAtLocation(bar, 0, popupX, popupY + bar.popupOffsetY);
            }
        }
    }

    static void showTip(QuickBar bar, View view) {
        bar.showTipFor(view);
    }

    /**
     * A null view hides the tip but keeps the popup for reuse; otherwise the tip text is the
     * view's tag.
     */
    private void showTipFor(View child) {
        if (child == null) {
            if (this.tipPopup != null) {
                this.tipPopup.dismiss();
            }
            return;
        }
        if (this.tipPopup == null) {
            this.tipPopup = new PopupWindow();
            this.tipPopup.setWindowLayoutMode(-2, -2);
            this.tipPopup.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            this.tipPopup.setClippingEnabled(true);
            this.tipText = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.surname_tip, null);
        }
        this.tipPopup.setContentView(this.tipText);
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        String tag = String.valueOf(child.getTag());
        this.tipText.setText(tag);
        this.tipText.measure(0, 0);
        int tipWidth = this.tipText.getMeasuredWidth();
        // Centres the tip horizontally over the item and raises it above the item's middle by its
        // own height plus 6.78 dp. Example: an item at x 500 that is 120 px wide, with a 200 px
        // tip, puts the tip at x 460.
        this.tipPopup.showAtLocation(this, 0, ((location[0] + 0) - ((tipWidth - this.surnameItemWidth) / 2)) - 0, ((((location[1] + 0) - this.tipText.getMeasuredHeight()) + (this.surnameItemHeight / 2)) - dpToPx(6.78000020980835d)) + this.popupOffsetY);
    }

    private void applyVisibility(int visibility) {
        // Goes straight to the superclass setVisibility.
        super.setVisibility(visibility);
    }
}
