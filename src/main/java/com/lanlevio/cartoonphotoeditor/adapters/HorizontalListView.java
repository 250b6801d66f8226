/*
 * Builds every item view at once when the adapter is set, lays them out left to right in onLayout,
 * and moves through them by scrolling the whole view. All touches go to one GestureDetector. Drags
 * change scrollX within the row's bounds, and a tap is turned into content coordinates and matched
 * against the children's bounds to find its position.
 */
package com.lanlevio.cartoonphotoeditor.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The adapter's views in one horizontally scrolling row, dividerWidth pixels apart; a tap calls
 * the OnItemClickListener with the tapped view's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int dividerWidth;
    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what makes the detector go on to report scrolls and
                // taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolling stops at either end of the row.
                int end = Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
                // distanceX is the finger's travel since the last event, positive leftwards. For
                // example, a last child ending at 900 in a 400-wide view gives end 500, so scrollX
                // stays within 0..500.
                scrollTo(Math.max(0, Math.min(getScrollX() + (int) distanceX, end)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children sit at content positions, so the view-relative tap x is shifted by the
                // scroll: a tap at 50 with scrollX 200 hits content x 250.
                float x = e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight())
                        return performItemClick(child, i, adapter.getItemId(i));
                }
                return false;
            }
        });
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so every item is built fresh and kept, and child i is
            // adapter position i.
            View child = adapter.getView(i, null, this);
            addViewInLayout(child, i, child.getLayoutParams(), true);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unconstrained, so each child keeps its natural width; height is capped at
            // the row's.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
            // Centres vertically: a 60-high child in a 100-high row gets y 20.
            int y = (height - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + dividerWidth;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
