/*
 * Draws a right-edge index bar that the user drags out from a narrow handle strip. Collapsed, it
 * shows a column of section icons and letters; open, it acts as a 3 x 9 grid of cells.
 * dispatchTouchEvent drives it: it moves the bar between mHiddenX and mShownX through moveBar and
 * the state field, reports letter picks to SelectionCallback, and on release either animates the
 * bar open or calls collapse. While the bar is open, a long press keeps a copy of the event, which
 * showSurnameGrid reads to place a PopupWindow of names from SurnameListener; later moves press
 * grid cells, and showTipFor shows the pressed name above its cell.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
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
 * The right side quickbar.
 */
public class RQuickBar extends View {

    /**
     * Bar states: hidden leaves only the handle on screen at mHiddenX, shown has the bar fully out
     * at mShownX, and sliding is any position between them while it is dragged.
     */
    private static final int STATE_HIDDEN = 3;
    private static final int STATE_SLIDING = 1;
    private static final int STATE_SHOWN = 4;
    public static int MODE_NONE = 0;
    public static int MODE_SELECT = 1;

    Context mContext;
    int mScreenWidth;
    private int mBackgroundWidth;
    int mHandleWidth;
    private int mMinItemHeight;
    /**
     * Left-edge x of the collapsed bar, which leaves only mHandleWidth pixels on screen.
     */
    int mHiddenX;
    /**
     * Left-edge x of the open bar, with its whole background width on screen.
     */
    int mShownX;
    private int mSectionCountTextSize;
    private int mSectionCountCenterX;
    float mWidth;
    private int mSectionCountCenterYOffset;
    private int mSlideTouchThreshold;
    private Bitmap mSectionTouchedBitmap;
    private int mSectionTouchedIconX;
    private int mSectionTouchedIconCenterYOffset;
    private int mSectionCountIconX;
    private int mSectionCountIconCenterYOffset;
    private Bitmap mBitmapDivider;
    private int mDividerCenterYOffset;
    private int mNormalTextColor;
    private int mHighlightTextColor;
    private NinePatch mTouchCellNinePatch;
    /**
     * When sharpMode equals MODE_AUTO, rebuildLetters puts "#" right after the section entries;
     * with any other sharpMode it goes at the end.
     */
    public static int MODE_AUTO = 1;
    public static int MODE_MANUAL = 2;
    int cellWidth;
    int cellHeight;
    int popupYOffset = 0;
    float rowHeight;
    private SelectionCallback listener;
    /**
     * Strings drawn on the collapsed strip: section entries first, then the letters, with "#"
     * placed according to sharpMode.
     */
    private ArrayList letters = new ArrayList();
    private int[] mSectionIndexers;
    private Bitmap[][] sectionBitmaps;
    private int previousState;
    private float touchX;
    private float touchY;
    private boolean hasSharpSection = true;
    private int sharpMode = MODE_MANUAL;
    String[] alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z", "#"};
    int selectedIndex = -1;
    private Paint textPaint = new Paint();
    boolean touching = false;
    private NinePatchDrawable bubbleDrawable = null;
    int state = STATE_HIDDEN;
    /**
     * Distance from the open bar's left edge to the press point, so a drag keeps that point under
     * the finger.
     */
    private float touchOffset = 0;
    private float previousRawX = 0;
    private float rawX = 0;
    private int viewHeight = 0;
    private long animDuration = 200;
    boolean locked = false;
    boolean disabledByDoubleClick = false;
    private int sharpGap = 10;	//default:10
    private int mSectionCount = -1;
    /**
     * Together with touchActive, tells a tap on one grid cell from a drag: a press clears this
     * flag and sets touchActive, and leaving the start cell flips both.
     */
    boolean movedOffStart = true;
    boolean touchActive = false;
    private int downIndex = -1;
    private int currentIndex = -1;
    private boolean enabled = true;
    private boolean hiding = false;
    private boolean compact = true;
    private TouchCallback touchCallback;
    /**
     * Set when a press closes the open name grid, so the matching release does nothing more.
     */
    private boolean gridDismissed = false;
    private boolean longPressEnabled = false;
    private int selectedGridPos = -1;
    private PopupWindow tipPopup;
    private TextView tipText;
    private Runnable longPressTask = new LongPressTask(this);
    SurnameListener surnameListener;
    MotionEvent pendingEvent;
    PopupWindow gridPopup;
    SurnameGridView surnameGrid;
    int cellHorizontalGap;
    int gridPopViewHeight_MAX;
    int popViewHeightGap;
    int popViewWidthGap;
    /**
     * Set when showSurnameGrid opens the grid and cleared on the next press; while it is set,
     * moves and the release act on the grid instead of the bar.
     */
    boolean surnamePopupShown;

    /**
     * Sizes come from dimension resources and the display width, so mHiddenX and mShownX are fixed
     * screen positions, and the bar starts collapsed at mHiddenX.
     */
    public RQuickBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        Point size = new Point();
        ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getSize(size);
        mScreenWidth = size.x;
        Resources resources = getResources();
        mBackgroundWidth = resources.getDimensionPixelSize(DimenRes.backgroundWidth);
        mHandleWidth = resources.getDimensionPixelSize(DimenRes.handleWidth);
        mMinItemHeight = dpToPx(12);
        mHiddenX = mScreenWidth - mHandleWidth;
        mShownX = mScreenWidth - mBackgroundWidth;
        mSectionCountTextSize = resources.getDimensionPixelSize(DimenRes.sectionCountTextSize);
        mSectionCountCenterX = resources.getDimensionPixelSize(DimenRes.sectionCountCenterX);
        // Width of each of the three grid columns in the area right of the handle; the subtraction
        // and division are done in integers, e.g. background 300 and handle 30 give 270 / 3 = 90.
        mWidth = (float) ((mBackgroundWidth - mHandleWidth) / 3);
        mSectionCountCenterYOffset = resources.getDimensionPixelSize(DimenRes.sectionCountCenterYOffset);
        mSlideTouchThreshold = resources.getDimensionPixelSize(DimenRes.slideTouchThreshold);
        mSectionTouchedBitmap = BitmapFactory.decodeResource(resources, DrawableRes.sectionTouched);
        mSectionTouchedIconX = resources.getDimensionPixelSize(DimenRes.sectionTouchedIconX);
        mSectionTouchedIconCenterYOffset = resources.getDimensionPixelSize(DimenRes.sectionTouchedIconCenterYOffset);
        mSectionCountIconX = resources.getDimensionPixelSize(DimenRes.sectionCountIconX);
        mSectionCountIconCenterYOffset = resources.getDimensionPixelSize(DimenRes.sectionCountIconCenterYOffset);
        mBitmapDivider = BitmapFactory.decodeResource(resources, DrawableRes.divider);
        mDividerCenterYOffset = dpToPx(0.67);
        mNormalTextColor = Color.parseColor("#828591");
        mHighlightTextColor = Color.parseColor("#4c040d1e");
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(mSectionCountTextSize);
        textPaint.setAntiAlias(true);
        setX(mHiddenX);
        // Fills letters with at least the 26 letters, so onDraw's division by letters.size() has a
        // nonzero divisor.
        rebuildLetters();
        if (bubbleDrawable == null) {
            bubbleDrawable = (NinePatchDrawable) getResources().getDrawable(DrawableRes.background);
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.touchCell);
            mTouchCellNinePatch = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), null);
            // viewHeight is still 0 at this point; onDraw resets the bounds once the measured
            // height differs.
            bubbleDrawable.setBounds(new Rect(0, 0, mBackgroundWidth, viewHeight));
        }
    }

    public RQuickBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Rebuilds letters only when the section count changes: the 26 letters from alphabet, the
     * section values inserted in front as strings, then "#" if hasSharpSection is set. With 2
     * sections in the default manual mode the result is s0, s1, A..Z, # (29 entries); MODE_AUTO
     * gives s0, s1, #, A..Z.
     */
    private void rebuildLetters() {
        int sectionCount;
        if (mSectionIndexers == null) {
            sectionCount = 0;
        } else {
            sectionCount = mSectionIndexers.length;
        }
        if (sectionCount < 0) {
            return;
        }
        // mSectionCount starts at -1, so the first call rebuilds even when there are zero
        // sections.
        if (mSectionCount != sectionCount) {
            mSectionCount = sectionCount;
            letters.clear();
            // Stops before the last alphabet entry, so "#" is added only by the hasSharpSection
            // branch below.
            for (int i = 0; i < alphabet.length - 1; i++) {
                letters.add(alphabet[i]);
            }
            for (int i = 0; i < sectionCount; i++) {
                letters.add(i, String.valueOf(mSectionIndexers[i]));
            }
            if (hasSharpSection) {
                if (sharpMode == MODE_AUTO) {
                    letters.add(sectionCount, "#");
                } else {
                    letters.add("#");
                }
            }
            new StringBuilder().append("mLetters: ").append(letters.toString()).toString();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST or EXACTLY give a height; rowHeight splits it into the nine rows of the
        // open grid, e.g. 900 px gives 100 px rows.
        viewHeight = (mode == MeasureSpec.AT_MOST
                || mode == MeasureSpec.EXACTLY ? size : 0);
        rowHeight = ((float) viewHeight / 9);
    }

    /**
     * Paints the background only while the bar is touched or not fully collapsed, then the
     * collapsed strip of icons and letters, then a highlight over the grid cell under an active
     * touch.
     */
    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        paramCanvas.save();
        int height = getHeight();
        if ((touching || getX() != mHiddenX) && bubbleDrawable != null) {
            if (viewHeight != this.bubbleDrawable.copyBounds().height()) {
                bubbleDrawable.setBounds(new Rect(0, 0, this.mBackgroundWidth, viewHeight));
            }
            this.bubbleDrawable.draw(paramCanvas);
        }
        // Slot height per letter, raised to at least mMinItemHeight when not compact.
        int itemsPerRow = height / letters.size();
        this.compact = false;
        if (!this.compact) {
            itemsPerRow = Math.max(itemsPerRow, mMinItemHeight);
        }
        ArrayList visibleIndexes = getVisibleIndexes();
        int totalRemaining = 0;
        int rowCount = 0;
        // When getVisibleIndexes skipped letters, rowCount becomes extra spacing per slot. n
        // visible letters need 2n - 1 slots, with a divider between neighbours, or one fewer when
        // the second-to-last visible index is letters.size() - 2, since no divider follows that
        // index. E.g. viewHeight 300, mMinItemHeight 12 and 10 visible letters give (300 - 19 *
        // 12) / 19 = 3 px extra per slot.
        if (!this.compact && visibleIndexes != null && visibleIndexes.size() != 0) {
            rowCount = visibleIndexes.size();
            if (rowCount != letters.size()) {
                totalRemaining = 2 * rowCount - 1;
                if (visibleIndexes.size() >= 2 && ((Integer)
                        visibleIndexes.get(visibleIndexes.size() - 2)).intValue() == -2 + letters.size()) {
                    totalRemaining--;
                }
                rowCount = (viewHeight - totalRemaining * this.mMinItemHeight) / totalRemaining;
                if (rowCount <= 0) {
                    rowCount = 0;
                }
            } else {
                rowCount = 0;
            }
        }
        // Dividers appear only when letters were skipped and there is spare height to share.
        boolean showDividers = (rowCount > 0 && visibleIndexes.size() < letters.size());
        int cellIndex = 0;
        Iterator i = visibleIndexes.iterator();
        while (i.hasNext()) {
            int letterIndex = ((Integer) i.next()).intValue();
            String letter = (String) letters.get(letterIndex);
            float textWidth = textPaint.measureText(letter);
            float textX = mSectionCountCenterX - textWidth / 2;
            // Each slot, whether letter or divider, is itemsPerRow + rowCount tall, and cellIndex
            // counts both kinds.
            int cellCenterY = (itemsPerRow + rowCount) * cellIndex + itemsPerRow / 2;
            // The touched look, with its background bitmap, applies only while the bar is
            // collapsed.
            if (letterIndex == selectedIndex && state == STATE_HIDDEN) {
                textPaint.setColor(-1);
                textPaint.setFakeBoldText(true);
                paramCanvas.drawBitmap(mSectionTouchedBitmap,
                        mSectionTouchedIconX, cellCenterY - mSectionTouchedIconCenterYOffset, null);
            } else {
                // With no selection every letter uses mHighlightTextColor; once one is selected,
                // the others use mNormalTextColor.
                int textColor = selectedIndex == -1 ? mHighlightTextColor : mNormalTextColor;
                textPaint.setColor(textColor);
                textPaint.setFakeBoldText(false);
            }
            // The first mSectionCount slots are drawn as icons from sectionBitmaps: column 2 for
            // the selected one, column 1 while another is selected, and column 0 with no
            // selection. Later slots are drawn as text.
            if (cellIndex < mSectionCount) {
                if (mSectionIndexers != null && cellIndex < mSectionIndexers.length
                        && sectionBitmaps != null) {
                    float iconX = textX - mSectionCountIconX;
                    float iconY = cellCenterY - mSectionCountIconCenterYOffset;
                    if (selectedIndex == cellIndex && state == STATE_HIDDEN) {
                        paramCanvas.drawBitmap(sectionBitmaps[cellIndex][2], iconX, iconY, null);
                    } else if (selectedIndex != -1) {
                        paramCanvas.drawBitmap(sectionBitmaps[cellIndex][1], iconX, iconY, null);
                    } else {
                        paramCanvas.drawBitmap(sectionBitmaps[cellIndex][0], iconX, iconY, null);
                    }
                }
            } else {
                paramCanvas.drawText(letter, textX, cellCenterY
                        + mSectionCountCenterYOffset, textPaint);
            }
            ++cellIndex;
            // The divider takes the next slot, so the following letter moves down by one more slot
            // height.
            if (showDividers && letterIndex != letters.size() - 2) {
                float dividerCenterY = (itemsPerRow + rowCount) * cellIndex + itemsPerRow / 2;
                // Centers the divider bitmap across the handle width plus sharpGap.
                float dividerX = (mHandleWidth + this.sharpGap - this.mBitmapDivider.getWidth()) / 2;
                float dividerY = dividerCenterY - this.mDividerCenterYOffset;
                paramCanvas.drawBitmap(this.mBitmapDivider, dividerX, dividerY, null);
                ++cellIndex;
            }
        }
        // Highlights the grid cell under the finger only while the touch is still on the cell
        // where it started (touchActive) and to the right of the handle.
        if (touching && touchActive && !(touchX <= mHandleWidth)) {
            int column = (int) ((touchX - mHandleWidth) / mWidth);
            int row = (int) (touchY / rowHeight);
            // A touch on the far right edge gives column 3, which is clamped into 0..2; e.g.
            // handle 30, mWidth 90 and touchX 300 give (300 - 30) / 90 = 3, which becomes 2.
            if (column == 3) {
                column--;
            }
            float cellBottom;
            // The last row stretches down to viewHeight so rounding of rowHeight leaves no gap,
            // and row 9 from a touch on the bottom edge is pulled back to 8.
            if (row >= 8) {
                if (row == 9) {
                    row--;
                }
                cellBottom = viewHeight;
            } else {
                cellBottom = (row + 1) * rowHeight;
            }
            RectF cellRect = new RectF(
                    (mHandleWidth + column * mWidth),
                    row * rowHeight,
                    (mHandleWidth + (column + 1) * mWidth),
                    cellBottom);
            mTouchCellNinePatch.draw(paramCanvas, cellRect);
        }
        paramCanvas.restore();
    }

    /**
     * Picks which letters the collapsed strip shows: all of them when each gets at least
     * mMinItemHeight, otherwise every step-th index plus the first and last. E.g. 29 letters,
     * viewHeight 200 and mMinItemHeight 12: 200 / 29 = 6 < 12, 200 / 12 - 1 = 15, and ceil(29 /
     * 15) * 2 = 4, giving 0, 4, 8, 12, 16, 20, 24 and 28.
     */
    private ArrayList getVisibleIndexes() {
        ArrayList indexes = new ArrayList();
        int step = 1;
        if (!compact && viewHeight / letters.size() < mMinItemHeight) {
            step = Math.max(2, (int) Math.ceil((float) letters.size()
                    / (viewHeight / mMinItemHeight - 1)) * 2);
        }
        indexes.add(0);
        // Middle indexes are added only when step is under half the list size; the last index is
        // added whenever step is smaller than the size.
        if (step < letters.size() / 2) {
            for (int i = step; i < letters.size() - 1; i += step) {
                indexes.add(i);
            }
        }
        if (step < letters.size()) {
            indexes.add(letters.size() - 1);
        }
        return indexes;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Every path below returns true, so the bar receives the whole gesture.
        super.dispatchTouchEvent(event);

        int action = event.getAction();
        // hiding is set by collapse and cleared by the next event that gets past this check, so
        // moves during the closing animation are dropped.
        if (!enabled || (hiding && action == MotionEvent.ACTION_MOVE) || locked) {
            return true;
        }
        hiding = false;
        float rawX = event.getRawX();
        float currentX = event.getX();
        float currentY = event.getY();
        touchX = currentX;		//record x,y
        touchY = currentY;
        int previousSelected = selectedIndex;
        // Letter index on the collapsed strip, in proportion to height: y 150 on a 300 px view
        // with 29 letters gives 14.
        int touchedIndex = (int) (currentY / getHeight() * letters.size());

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (touchCallback != null) {
                    TouchCallback callback = touchCallback;
                }
                // Once the name grid is open, moves only track the finger over the grid in screen
                // coordinates and never move the bar.
                if (surnamePopupShown) {				//when surname already shown
                    if (!(gridPopup == null || !gridPopup.isShowing())) {
                        int gridX = (int) event.getRawX();		//get raw x in screen cooordinate
                        int gridY = (int) event.getRawY();		//get raw y in screen cooordinate
                        if (surnameGrid != null) {
                            int[] result = new int[2];
                            surnameGrid.getLocationOnScreen(result);
                            int newGridPos = surnameGrid.pointToPosition(
                                    gridX - result[0], gridY - result[1]);
                            if (newGridPos >= 0) {		//if inside the gridview
                                // When the finger reaches a new cell, that cell is pressed and its
                                // adapter item is stored as the view tag, which showTipFor reads
                                // as the tip text.
                                if (selectedGridPos != newGridPos) {	//changed
                                    View previousView = surnameGrid.getChildAt(selectedGridPos);
                                    if (previousView != null) {
                                        previousView.setPressed(false);
                                        showTipFor(null);
                                    }
                                    View currentView = surnameGrid.getChildAt(newGridPos);
                                    if (currentView != null) {
                                        currentView.setPressed(true);
                                        currentView.setTag((String) surnameGrid.getAdapter().getItem(newGridPos));
                                        showTipFor(currentView);
                                    }
                                }
                            } else {		//if out gridview,dismiss
                                View previous = surnameGrid.getChildAt(selectedGridPos);
                                if (previous != null) {
                                    previous.setPressed(false);
                                    showTipFor(null);
                                }
                            }
                            selectedGridPos = newGridPos;
                        }
                    }
                    return true;
                }

                // Any move while the bar is not fully open cancels the pending long press.
                if (this.getX() != mShownX) {
                    cancelPendingLongPress();
                }
                touching = true;
                // previousRawX holds the prior event's x, so the direction of the last movement
                // can be checked here and on release.
                previousRawX = this.rawX;
                this.rawX = rawX;
                currentIndex = indexAt(touchX, touchY);	//touchX,touchY
                // Leaving the cell where the press began ends the tap: the cell highlight goes and
                // the long press is cancelled.
                if (!movedOffStart && currentIndex != downIndex) {
                    movedOffStart = true;
                    touchActive = false;
                    cancelPendingLongPress();
                }
                if (state == STATE_HIDDEN) {
                    // The bar starts following the finger only after the finger crosses left of
                    // the handle's left edge.
                    if (rawX < mHiddenX) {
                        state = STATE_SLIDING;
                        moveBar(rawX, touchOffset);
                        if (listener != null) {
                            SelectionCallback callback = listener;
                        }
                    }
                } else if (state == STATE_SHOWN) {
                    // From fully open, a move of more than 5 px to the right that starts right of
                    // mShownX turns into a drag back toward hidden.
                    if (this.rawX - previousRawX > 5.0F && previousRawX > mShownX) {
                        state = STATE_SLIDING;
                        moveBar(rawX, touchOffset);
                    }
                } else if (state == STATE_SLIDING) {
                    moveBar(rawX, touchOffset);
                }
                // Strip picks go to the listener while the bar is collapsed, or while it is still
                // within 100 px of the right screen edge; selectedIndex changes only if
                // onSectionSelected returns true.
                if ((state != STATE_SHOWN && state != STATE_SLIDING || this.getX() > mScreenWidth - 100)
                        && (previousSelected != touchedIndex) && (listener != null) && (touchedIndex >= 0)
                        && (touchedIndex < letters.size())) {
                    letters.get(touchedIndex);
                    int mode = MODE_NONE;
                    if (listener.onSectionSelected()) {
                        selectedIndex = touchedIndex;
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                if (touchCallback != null) {
                    TouchCallback callback = touchCallback;
                }
                surnamePopupShown = false;
                previousRawX = rawX;
                this.rawX = rawX;
                // 1-based grid cell under the press; the release compares against it to tell a tap
                // from a drag.
                downIndex = indexAt(touchX, touchY);
                movedOffStart = false;
                touchActive = true;
                previousState = state;
                touching = true;
                // Offset of the finger from the open bar's left edge, so moveBar keeps that point
                // under the finger instead of jumping.
                if (state == STATE_SHOWN) {
                    touchOffset = rawX - mShownX;
                }
                if (state == STATE_HIDDEN) {
                    touchOffset = 0;
                    // On the collapsed strip a press selects the letter at once, without asking
                    // the listener.
                    if (previousSelected != touchedIndex && listener != null && touchedIndex >= 0
                            && touchedIndex < letters.size()) {
                        selectedIndex = touchedIndex;
                    }
                }
                invalidate();
                if (state == STATE_SHOWN) {
                    // A press on the open bar while the grid is showing only closes the grid.
                    if (!(gridPopup == null || !gridPopup.isShowing())) {
                        gridPopup.dismiss();
                        gridDismissed = true;
                    }

                    if (longPressEnabled) {
                        // A copy of the event is kept so showSurnameGrid can read where the
                        // long press happened after the framework recycles the event.
                        pendingEvent = MotionEvent.obtain(event);
                        postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                    }
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchCallback != null) {
                    TouchCallback callback = touchCallback;
                }
                cancelPendingLongPress();
                // A release with the grid open clicks the pressed cell through performItemClick,
                // which reaches the item click listener set in showSurnameGrid.
                if (surnamePopupShown) {
                    if (selectedGridPos >= 0 && surnameGrid != null) {
                        View item = surnameGrid.getChildAt(selectedGridPos);
                        if (item != null) {
                            item.setPressed(false);
                            surnameGrid.performItemClick(item, selectedGridPos, -1);
                        }
                    }
                    selectedGridPos = -1;
                    touchActive = false;
                    invalidate();
                    return true;
                }
                if (gridDismissed) {
                    gridDismissed = false;
                    if (state == STATE_SHOWN) {
                        touchActive = false;
                        invalidate();
                        return true;
                    }
                }
                if (state == STATE_HIDDEN) {
                    if ((listener != null) && (touchedIndex >= 0) && (touchedIndex < letters.size())) {
                        letters.get(touchedIndex);
                        int mode = MODE_NONE;
                        if (listener.onSectionSelected()) {
                            selectedIndex = touchedIndex;
                        }
                    }
                }
                int prevState = previousState;
                int finalState = state;
                float finalX = event.getX();
                int finalIndex = downIndex;
                // A tap on the open grid counts only if the finger stayed on its starting cell,
                // ended right of the handle, and the bar was shown both at press and at release.
                if (movedOffStart) {
                    touchActive = false;
                    invalidate();
                } else if (!(finalX < mHandleWidth)) {
                    if (prevState == STATE_SHOWN && finalState == STATE_SHOWN) {
                        // 27 is the last cell of the 3 x 9 grid
                        if (finalIndex == 27) {
                            collapse();
                        } else if (listener != null && finalIndex >= 0 && finalIndex < alphabet.length) {
                            String[] letterArray = alphabet;
                            int mode = MODE_SELECT;
                            if (listener.onSectionSelected()) {
                                selectedIndex = finalIndex - mSectionCount;
                                invalidate();
                            }
                            collapse();
                        }
                    } else {
                        invalidate();
                    }
                }
                touchOffset = 0;
                // Released at the hidden position: all touch state is reset and the selection is
                // cleared.
                if (getX() == mHiddenX) {
                    setX(mHiddenX);
                    touching = false;
                    selectedIndex = -1;
                    state = STATE_HIDDEN;
                    invalidate();
                } else if (state == STATE_SLIDING) {
                    touchActive = false;
                    invalidate();
                    // On a release mid-drag, a last move to the right or a bar within
                    // mSlideTouchThreshold of the screen edge closes it; otherwise it animates
                    // open to mShownX over animDuration.
                    if (this.rawX - previousRawX > 0.0F
                            || getX() >= mScreenWidth - mSlideTouchThreshold) {
                        collapse();
                    } else {
                        AnimatorSet animSet = new AnimatorSet();
                        PropertyValuesHolder xAnim = PropertyValuesHolder.ofFloat("x", getX(),
                                mShownX);
                        animSet.play(ObjectAnimator.ofPropertyValuesHolder(this, xAnim));
                        animSet.setDuration(animDuration);
                        animSet.addListener(new OpenAnimationListener(this));	//Animation listener
                        animSet.start();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Maps a point to a 1-based cell of the 3 x 9 grid, numbered row by row, or to -1 over the
     * handle. E.g. handle 30, mWidth 90, rowHeight 100 and point (150, 250): column 1 + 120 / 90 =
     * 2 and row 2, giving 2 + 2 * 3 = 8.
     */
    final int indexAt(float x, float y) {
        if (x < mHandleWidth)
            return -1;
        float useX = x - mHandleWidth;
        int row = (int) (y / rowHeight);
        int column = (int) (1.0F + useX / mWidth);
        return column + row * 3;
    }

    public final void collapseIfIdle() {
        if (!enabled) {
            return;
        }
        // Starts collapse only when the bar is enabled, unlocked and not already hidden.
        boolean idle = locked || state == STATE_HIDDEN;
        if (!idle) {
            collapse();
        }
    }

    // Pins the bar in the fully shown position.
    void snapToShown() {
        setX(mShownX);
        // touching stays true so that onDraw keeps painting the background.
        touching = true;
        state = STATE_SHOWN;
        invalidate();
    }

    /**
     * Dismisses both popups and drops them so the next long press builds new ones, cancels any
     * long press, and sets hiding to block moves. It then animates x back to mHiddenX over
     * animDuration.
     */
    private void collapse() {
        if (gridPopup != null) {
            gridPopup.dismiss();
            gridPopup = null;
            surnameGrid = null;
        }
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
            tipText = null;
        }
        cancelPendingLongPress();
        hiding = true;
        AnimatorSet animSet = new AnimatorSet();
        PropertyValuesHolder securityAnim = PropertyValuesHolder.ofFloat("x", getX(), mHiddenX);
        animSet.play(ObjectAnimator.ofPropertyValuesHolder(this, securityAnim));
        animSet.setDuration(animDuration);
        animSet.addListener(new CloseAnimationListener(this));
        animSet.start();
    }

    // Resets the bar to the hidden position; 1 makes it visible, 2 makes it gone.
    void resetToHidden(int pendingVisibility) {
        // Clears every touch flag and the selection along with the position, so the next press
        // starts collapsed with nothing selected.
        movedOffStart = false;
        touchActive = false;
        touching = false;
        selectedIndex = -1;
        state = STATE_HIDDEN;
        setX(mHiddenX);
        // Any other value leaves visibility as it was; the superclass setVisibility is called
        // directly.
        switch (pendingVisibility) {
            case 1:
                super.setVisibility(View.VISIBLE);
                break;
            case 2:
                super.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * Places the bar's left edge at the finger minus touchOffset, clamped to the range, with state
     * set to match. E.g. mShownX 780, mHiddenX 1050, rawX 900 and offset 0 give x = 900 and
     * STATE_SLIDING; rawX 1100 gives mHiddenX and STATE_HIDDEN.
     */
    private void moveBar(float rawX, float touchOffset) {
        float moveDistance = rawX - touchOffset;
        if (moveDistance >= mHiddenX) {
            setX(mHiddenX);
            state = STATE_HIDDEN;
        } else if (moveDistance <= mShownX) {
            setX(mShownX);
            state = STATE_SHOWN;
        } else if (moveDistance > mShownX) {
            setX(moveDistance);
            state = STATE_SLIDING;
        }
    }

    private int dpToPx(double dpValue) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 12 dp at density 2.625 is 31.5
        // + 0.5, which gives 32.
        return (int) (dpValue * density + 0.5);
    }

    /**
     * Removes the posted task and drops the saved event together, so a cancelled press leaves no
     * position for showSurnameGrid.
     */
    private void cancelPendingLongPress() {
        removeCallbacks(this.longPressTask);
        pendingEvent = null;
    }

    /**
     * Builds the name grid popup next to the long-pressed cell. It sizes the grid from the name
     * count, centers the popup horizontally on the cell, and places it either below the cell with
     * a top arrow or above it with a bottom arrow. pendingEvent must be set, which the press
     * handler does before posting longPressTask.
     */
    void showSurnameGrid() {
        // Turns indexAt's 1-based number into a 0-based cell; indexes from 26 up lie past the
        // letters and open nothing.
        int index = indexAt(pendingEvent.getX(), pendingEvent.getY()) - 1;		//get index of bubble/item
        if (index < 0 || index >= alphabet.length - 1) { 	//outside the letter cells
            return;
        }
        surnamePopupShown = true;
        cellWidth = dpToPx(40);
        cellHeight = dpToPx(33);
        cellHorizontalGap = dpToPx(7);
        gridPopViewHeight_MAX = dpToPx(283);
        popViewHeightGap = dpToPx(16);
        popViewWidthGap = dpToPx(6);
        if (surnameListener == null) {
            throw new IllegalArgumentException("You must implements SurnameListener");
        }
        String[] letterArray = alphabet;
        List nameList = surnameListener.getSurnames();
        if (nameList == null || nameList.size() == 0) {
            return;
        }
        SurnameAdapter surnameAdapter = new SurnameAdapter(this, mContext, nameList);
        LayoutInflater _LayoutInflater = LayoutInflater.from(mContext);
        View surnameView = _LayoutInflater.inflate(LayoutRes.surnamePopup, null);
        surnameGrid = (SurnameGridView) surnameView.findViewById(IdRes.surnameGrid);
        // Each row holds at most 8 names, and the row count rounds up; e.g. 19 names give 8
        // columns and ceil(19 / 8) = 3 rows.
        int gridCellInRow = (nameList.size() >= 8) ? 8 : nameList.size();	//Max 8 item in 1 row
        int gridCellRowsTimes = (int) Math.ceil(nameList.size() * 1d / gridCellInRow);
        surnameGrid.setNumColumns(gridCellInRow);
        int gridWidth = (cellWidth * gridCellInRow) + (popViewWidthGap * 2);
        // More than 8 rows caps the height at gridPopViewHeight_MAX; in both cases 2 *
        // popViewHeightGap is added for vertical padding.
        int gridHeight = gridPopViewHeight_MAX;
        if (gridCellRowsTimes <= 8) {
            gridHeight = (cellHeight * gridCellRowsTimes);
        }
        gridHeight = gridHeight + (popViewHeightGap * 2);
        new StringBuilder("surname GridView, width = ").append(gridWidth)
                .append(", height = ").append(gridHeight).toString();
        surnameGrid.setLayoutParams(new LinearLayout.LayoutParams(gridWidth, gridHeight));
        surnameGrid.setGravity(Gravity.CENTER);
        surnameGrid.setAdapter(surnameAdapter);
        surnameGrid.setListener(new CellHoverHandler(this));
        surnameGrid.setOnItemClickListener(new GridItemClickListener(this));
        // The popup is created once and reused until collapse drops it; only its content view is
        // replaced on each call.
        if (gridPopup == null) {
            gridPopup = new PopupWindow();
            gridPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            gridPopup.setBackgroundDrawable(getResources().getDrawable(
                    android.R.color.transparent));
            gridPopup.setClippingEnabled(true);
        }
        gridPopup.setContentView(surnameView);
        int[] widgetLocation = new int[2];
        int[] windowLocation = new int[2];
        getLocationOnScreen(widgetLocation);
        getLocationInWindow(windowLocation);
        // Difference between the bar's in-window y and its on-screen y; it is added to every y
        // passed to showAtLocation here and in showTipFor.
        popupYOffset = windowLocation[1] - widgetLocation[1];
        float quickBarX = widgetLocation[0];
        float quickBarY = widgetLocation[1];
        new StringBuilder("index = ").append(index)
                .append(", quickBarX = ").append(quickBarX).append(", quickBarY = ")
                .append(quickBarY).toString();
        // anchor position
        int anchorX = (int) ((quickBarX + mHandleWidth) + (0.5D + index % 3) * mWidth);
        // Center of the pressed cell: for index 4, the column is 4 % 3 = 1 and the row is 4 / 3 =
        // 1, so x is the bar's left + handle + 1.5 column widths and y is the top + 1.5 rows.
        int anchorY = (int) (quickBarY + rowHeight * (0.5D + index / 3));
        new StringBuilder("anchorX = ").append(anchorX)
                .append(", anchorY = ").append(anchorY).toString();
        surnameView.measure(0, 0);
        int popMeasureWidth = surnameView.getMeasuredWidth();
        int popMeasureHeight = surnameView.getMeasuredHeight();
        new StringBuilder("popMeasureWidth = ").append(popMeasureWidth)
                .append(", popMeasureHeight = ").append(popMeasureHeight).toString();
        // indent_max is how far the popup reaches right of the anchor, limited by the screen edge
        // and by half the popup width. insetX centers the popup on the anchor. marginX is the
        // arrow's x offset inside the popup; e.g. a 400 px popup with its anchor 100 px from the
        // right edge gives indent_max 100, so marginX is 300 minus half of 17.33 dp.
        int indent_max = Math.min(mScreenWidth - anchorX, popMeasureWidth / 2);
        int insetX = anchorX - popMeasureWidth / 2;
        int marginX = popMeasureWidth - indent_max
                - dpToPx(17.33f) / 2;

        // before adjust poppopup margin
        ImageView imgTopArrow = (ImageView) surnameView.findViewById(IdRes.topArrowBar);
        FrameLayout.LayoutParams imgTopArrowParam = (FrameLayout.LayoutParams) imgTopArrow.getLayoutParams();
        imgTopArrowParam.width = cellWidth * gridCellInRow;
        ImageView imgBottomArrow = (ImageView) surnameView.findViewById(IdRes.bottomArrowBar);
        FrameLayout.LayoutParams imgBottomArrowParam = (FrameLayout.LayoutParams) imgBottomArrow.getLayoutParams();
        imgBottomArrowParam.width = cellWidth * gridCellInRow;
        LinearLayout nameContainer = (LinearLayout) surnameView.findViewById(IdRes.nameContainer);

        // A full 8-column row gets its own padding and arrow-bar margins; narrower grids only
        // shift the popup 1 px left.
        if (gridCellInRow == 8) {
            nameContainer.setPadding(dpToPx(14), dpToPx(1.5), dpToPx(17), dpToPx(4));
            marginX += dpToPx(2);
            imgTopArrowParam.leftMargin = dpToPx(20);
            imgBottomArrowParam.leftMargin = dpToPx(20);
        } else {
            insetX -= 1;
        }
        imgTopArrow.setLayoutParams(imgTopArrowParam);
        imgBottomArrow.setLayoutParams(imgBottomArrowParam);

        // adjust popup margin
        int popViewMarginY;
        // The top arrow is used, with the popup placed below the anchor, for row 0 with more than
        // 1 grid row, row 1 with more than 3, row 2 with more than 5, and row 3 with more than 7;
        // otherwise the popup sits above with the bottom arrow. E.g. index 4, which is row 1, with
        // 5 grid rows shows the popup below.
        boolean isShowArrowTop = (index < 3 && gridCellRowsTimes > 1) || (index >= 3 && index < 6 && gridCellRowsTimes > 3) ||
                (index >= 6 && index < 9 && gridCellRowsTimes > 5) ||
                (index >= 9 && index < 12 && gridCellRowsTimes > 7);
        if (isShowArrowTop) {
            ImageView imgView = (ImageView) surnameView.findViewById(IdRes.topArrow);
            imgView.setTranslationX(marginX);
            imgView.setVisibility(View.VISIBLE);
            popViewMarginY = anchorY + cellHorizontalGap;
        } else {
            ImageView imgView = (ImageView) surnameView.findViewById(IdRes.bottomArrow);
            imgView.setTranslationX(marginX);
            imgView.setVisibility(View.VISIBLE);
            popViewMarginY = anchorY - popMeasureHeight - cellHorizontalGap;
        }
        gridPopup.showAtLocation(this, Gravity.NO_GRAVITY, insetX, popViewMarginY + popupYOffset);
    }

    public void setSelectionCallback(SelectionCallback callback) {
        this.listener = callback;
    }

    public void setTouchCallback(TouchCallback callback) {
        this.touchCallback = callback;
    }

    /** Where the surname grid's names come from; a long press then opens the grid. */
    public void setSurnameListener(SurnameListener surnameListener) {
        this.surnameListener = surnameListener;
        this.longPressEnabled = surnameListener != null;
    }

    /**
     * A null view dismisses the tip but keeps the popup for reuse. A view gets its tag text in a
     * popup centered horizontally on that cell, e.g. a 60 px tip over a 40 px cell starts 10 px
     * left of it, with the tip's bottom 6.78 dp above the cell's vertical middle.
     */
    void showTipFor(View previousView) {
        if (previousView == null) {
            if (tipPopup != null) {
                tipPopup.dismiss();
            }
        } else {
            // The popup and its TextView are created together and dropped together by collapse.
            if (tipPopup == null) {
                tipPopup = new PopupWindow();
                tipPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tipPopup.setBackgroundDrawable(getResources().getDrawable(
                        android.R.color.transparent));
                tipPopup.setClippingEnabled(true);
                tipText = (TextView) LayoutInflater.from(getContext()).inflate(LayoutRes.surnameTip, null);
            }
            tipPopup.setContentView(tipText);
            int[] gridViewLocation = new int[2];
            previousView.getLocationOnScreen(gridViewLocation);
            String text = String.valueOf(previousView.getTag());
            tipText.setText(text);
            tipText.measure(0, 0);
            int measuredWidth = tipText.getMeasuredWidth();
            int measuredHeight = tipText.getMeasuredHeight();
            int tipX = (int) (gridViewLocation[0] - (measuredWidth - cellWidth) / 2);
            int tipY = (int) (gridViewLocation[1] - measuredHeight + cellHeight / 2 - dpToPx(6.78f));
            tipPopup.showAtLocation(this, Gravity.NO_GRAVITY, tipX, tipY + popupYOffset);
        }
    }

}
