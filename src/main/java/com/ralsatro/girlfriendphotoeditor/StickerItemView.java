/*
 * Builds a movable, resizable overlay from a FrameLayout. Bottom to top it holds the subclass
 * content, a bordered frame and two circular handles. The content and frame are inset by half a
 * handle on every side, so the handles straddle their corners. Touches on the item and on the
 * resize handle share lastX and lastY, the last raw pointer position, so each move applies only
 * the change since the previous event. Subclasses call addContent once from their constructor.
 * setControlItemsHidden toggles the frame and both handles together and leaves the content
 * visible.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An item placed on the editor's canvas: its content inside a frame, with a handle at the top left
 * that deletes the item and one at the bottom right that resizes it while dragged. Dragging the item
 * itself moves it, and touching it shows its controls again. StickerView and StickerTextView give
 * the content.
 */
abstract class StickerItemView extends FrameLayout {

    /**
     * Handle diameter in pixels. The item's outer size is the requested size plus one handle, so
     * the inset content keeps the requested size. For example, 100 by 100 at density 2 gives 200
     * plus 48, that is 248 pixels a side, with 24 pixels of inset on each side.
     */
    private final int handleSize = dp(24);
    private final View frame;
    private final TextView deleteHandle, resizeHandle;
    /**
     * Last raw screen position seen by either touch handler. Raw coordinates are used because the
     * view itself moves under the finger, which would skew view-relative ones.
     */
    private float lastX, lastY;

    StickerItemView(Context context, int widthDp, int heightDp) {
        super(context);
        frame = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke(dp(2), context.getResources().getColor(R.color.colorPrimary));
        frame.setBackgroundDrawable(border);
        // Added first, so the handles added after it draw over the border and receive touches
        // before it.
        addView(frame, insideHandles());

        deleteHandle = addHandle("X", "Delete", Color.RED, Gravity.TOP | Gravity.LEFT);
        // Deleting removes the whole item from its parent, which must be a ViewGroup, as the
        // canvas is in the tests.
        deleteHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerItemView.this);
            }
        });
        // Arrow glyph as the label. The content description is what accessibility and the tests
        // use to find the handle.
        resizeHandle = addHandle("\u2198", "Resize", Color.BLUE, Gravity.BOTTOM | Gravity.RIGHT);
        resizeHandle.setOnTouchListener(new ResizeTouchListener());

        LayoutParams params = new LayoutParams(dp(widthDp) + handleSize, dp(heightDp) + handleSize);
        // The parent must accept FrameLayout params. Gravity centres a new item, and later moves
        // shift it from there through setX and setY.
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);
    }

    /**
     * Puts the content under the frame and the handles, inside the frame.
     */
    void addContent(View content) {
        // Inserting at index 0 rather than appending is what keeps the frame and handles drawn
        // above the content and first to receive touches.
        addView(content, 0, insideHandles());
    }

    public void setControlItemsHidden(boolean hidden) {
        // INVISIBLE rather than GONE keeps the layout unchanged, so only the content stays
        // visible, as the save test expects of a capture.
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        frame.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        resizeHandle.setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down only shows the controls. The lines below record its position, so no jump happens
        // on the first move.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            setControlItemsHidden(false);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Moves by the raw-pointer change: a down at 60,60 and then a move to 90,80 shift the
            // item 30 right and 20 down.
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        // Recorded on every event, up included, so a new gesture's deltas start from its own down.
        lastX = event.getRawX();
        lastY = event.getRawY();
        // Returning true for the down is what makes the following moves and the up arrive here.
        return true;
    }

    /**
     * Grows or shrinks the item by the distance the handle is dragged, down to twice the handle's
     * size, so that the two handles never overlap.
     */
    class ResizeTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                ViewGroup.LayoutParams params = getLayoutParams();
                // Size grows by the drag distance, rounded, and never falls below two handles. At
                // density 2 a 248-wide item dragged 40 px right becomes 288, and any result under
                // 96 is clamped to 96.
                params.width = Math.max(2 * handleSize, params.width + Math.round(event.getRawX() - lastX));
                params.height = Math.max(2 * handleSize, params.height + Math.round(event.getRawY() - lastY));
                setLayoutParams(params);
            }
            // These are the same fields the item's onTouchEvent uses. The handle's own down resets
            // them, so its first move gets a correct delta.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Consuming the events keeps the item's own onTouchEvent from also moving it during a
            // resize.
            return true;
        }
    }

    /**
     * Each handle is a fixed-size circle of the given colour in the corner named by gravity. Its
     * text is a white label centred in the circle.
     */
    private TextView addHandle(String word, String description, int color, int gravity) {
        TextView handle = new TextView(getContext());
        handle.setText(word);
        handle.setContentDescription(description);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        handle.setBackgroundDrawable(circle);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }

    private LayoutParams insideHandles() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Half a handle on each side puts every handle's centre on a corner of the frame.
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return params;
    }

    /**
     * Scales a value by the display density and rounds it: 24 at density 1.5 gives 36.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
