/*
 * Extends GridView to report which cell the finger is pressing. onTouchEvent reports the cell
 * under a press, or -1 once the finger leaves that cell or lifts. It calls the CellHoverCallback
 * only when that value changes, then runs the normal GridView handling.
 */
package mitara.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class SurnameGridView extends GridView {
    private CellHoverCallback listener;
    private int downPosition = -1;
    private int lastPosition = -1;

    public SurnameGridView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public final void setListener(CellHoverCallback onCellHoverListener) {
        listener = onCellHoverListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentPosition = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = currentPosition;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving off the pressed cell reports -1, and moving back onto it reports that
                // cell again.
                if (downPosition != currentPosition) {
                    currentPosition = -1;
                } else {
                    currentPosition = downPosition;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                currentPosition = -1;
                break;
            default:
                currentPosition = -1;
                break;
        }
        // setListener has to be called before touches arrive, since listener is called here
        // without a null check.
        if (lastPosition != currentPosition) {
            listener.onCellHover(currentPosition);
            lastPosition = currentPosition;
        }
        return super.onTouchEvent(event);
    }
}
