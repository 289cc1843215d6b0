/*
 * Wraps the caller's adapter so that each row view sits inside a SwipeRow, and runs the swipe from
 * the list's own touch handling. ACTION_DOWN records the start point and the row under it. The
 * first mostly horizontal move past the touch slop turns the gesture into a swipe; later moves
 * scroll the row, and the release snaps it open or shut. touchedRow and openRow are shared by the
 * touch methods, the buttons' click listeners and SwipeRow.setContent, and each of them clears
 * openRow when that row closes or is rebound.
 */
package com.alsania.view.swipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose rows slide to the left under a finger to show the buttons of a swipe menu
 * (made per row by the SwipeMenuCreator); a tap on a button goes to the OnMenuItemClickListener
 * with the row's adapter position, and closes the row. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {

    /**
     * position is the row's adapter position as last bound by setContent. index is the item's
     * place in the menu's item list.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Distance in pixels a finger must travel sideways before a swipe can start, taken from the
     * device's view configuration.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * Where the current gesture went down. Each move is measured from here, so the slide offset is
     * the total travel so far, not the change since the last event.
     */
    private float downX;
    private float downY;
    /**
     * True once the gesture in progress has been claimed as a swipe. It is reset on each down and
     * on release.
     */
    private boolean swiping;
    /**
     * The row under the finger at ACTION_DOWN, or null when the down point is not over a SwipeRow.
     */
    private SwipeRow touchedRow;
    /**
     * The row left slid open after the last release, or null. While it is open its scroll equals
     * its full menu width.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Each view the adapter returns is placed in a SwipeRow by MenuAdapter. A null adapter is
        // passed through as null rather than wrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchedRow = rowAt((int) downX, (int) downY);
            // A down anywhere but on the open row shuts that row first. This includes a down on
            // another row or on empty space, where touchedRow is null.
            if (openRow != null && openRow != touchedRow) {
                openRow.close();
                openRow = null;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (swiping || startsSwipe(ev)) {
                    // While the open row is dragged, the offset starts from its full menu width.
                    // With a 240-pixel menu, a move of 40 pixels to the right gives 240 + (-40) =
                    // 200.
                    int base = touchedRow == openRow ? touchedRow.menuWidth() : 0;
                    // Travel to the left gives a positive scroll, and slideTo keeps the result
                    // within the menu.
                    touchedRow.slideTo(base + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Snaps at half the menu. With a 240-pixel menu, a release at scroll 121 opens
                    // it fully, and a release at 120 or less closes it.
                    if (touchedRow.getScrollX() > touchedRow.menuWidth() / 2) {
                        touchedRow.slideTo(touchedRow.menuWidth());
                        // Any other open row was already closed on the down, so only this one is
                        // left open.
                        openRow = touchedRow;
                    } else {
                        touchedRow.close();
                        if (openRow == touchedRow) {
                            openRow = null;
                        }
                    }
                    // The release is kept from ListView, which was already sent a cancel when the
                    // swipe began.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean startsSwipe(MotionEvent ev) {
        // Rows without a menu never swipe: a measured menu width of 0, or no row under the down
        // point. The gesture is then left to the list's own scrolling.
        if (touchedRow == null || touchedRow.menuWidth() == 0) {
            return false;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Sideways travel must pass the slop and exceed the vertical travel. With a slop of 16, dx
        // -30 and dy 10 start a swipe, while dx -30 and dy 40 do not.
        if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            // Keeps ancestors from taking the gesture away once it is a swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
            // A copy of the event, marked ACTION_CANCEL, is fed to ListView's own handling so that
            // it drops any press or scroll it had begun. The copy is recycled because it was
            // obtained here.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        return swiping;
    }

    private SwipeRow rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        // pointToPosition gives an adapter position. Subtracting the first visible position turns
        // it into an index among the visible children.
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    /** A row: the adapter's view at the list's width, with the menu laid out beyond its right edge. */
    private class SwipeRow extends ViewGroup {

        /**
         * The adapter's view for the bound position. It is kept at child index 0 and handed back
         * to the adapter as its convertView when the row is recycled.
         */
        private View content;
        private final LinearLayout menuView;
        private final SwipeMenu menu;
        /**
         * Updated on every bind and read by the button click listeners, so a recycled row reports
         * its current position.
         */
        private int position;

        SwipeRow(Context context) {
            super(context);
            // The menu is built once per row, when the row is constructed. The creator receives no
            // position, and a recycled row keeps its menu for every position it shows.
            menu = new SwipeMenu(context);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            // Button i carries index i back to the listener, which matches its place in
            // menu.getMenuItems().
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                menuView.addView(createButton(menu.getMenuItems().get(i), i));
            }
            addView(menuView);
        }

        private View createButton(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setGravity(Gravity.CENTER);
            button.setTextColor(item.getTitleColor());
            // A title size of 0 or less leaves the TextView's default text size.
            if (item.getTitleSize() > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            button.setBackground(item.getBackground());
            // The button fills the row's height, which onMeasure sets to the content's height.
            button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row closes before the listener runs. openRow is cleared only if it still
                    // points at this row.
                    close();
                    if (openRow == SwipeRow.this) {
                        openRow = null;
                    }
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                }
            });
            return button;
        }

        void setContent(View view, int position) {
            this.position = position;
            // Only a different view is swapped in. When the adapter returned the recycled content
            // itself, that view stays in place.
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                // Index 0 keeps the content ahead of menuView among the children.
                addView(content, 0);
            }
            // A recycled row may have been left open at its old position, so every bind resets its
            // slide and drops it as openRow.
            scrollTo(0, 0);
            if (openRow == this) {
                openRow = null;
            }
        }

        /**
         * This is 0 until the row has been measured, and also for a menu with no items;
         * startsSwipe treats both as unswipeable.
         */
        int menuWidth() {
            return menuView.getMeasuredWidth();
        }

        void slideTo(int x) {
            // Clamps to 0..menuWidth. With a 240-pixel menu, 300 becomes 240 and -20 becomes 0.
            scrollTo(Math.max(0, Math.min(menuWidth(), x)), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                // The content's height comes from its fixed layout height when one is set, and
                // otherwise from what it asks for when unconstrained. The row's height follows it.
                int childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
                height = content.getMeasuredHeight();
            }
            // The menu takes the sum of its buttons' widths, at exactly the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            if (content != null) {
                content.layout(0, 0, width, content.getMeasuredHeight());
            }
            // The menu is laid out just past the row's right edge, so a scroll of X pixels reveals
            // X pixels of it.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** Puts each of the given adapter's views into a SwipeRow; everything else is the adapter's. */
    private class MenuAdapter implements ListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView that is not a SwipeRow is ignored, and a new row is built.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            // The wrapped adapter gets the row's previous content as its convertView, and the row
            // as the parent.
            row.setContent(adapter.getView(position, row.content, row), position);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
