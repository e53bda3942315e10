package com.lantalio.atom.pub.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lantalio.framework.suggestion.AmazingAdapter;

/**
 * A list that keeps the header of the section at its top pinned while scrolling, when its
 * adapter is an AmazingAdapter. The header is only drawn over the rows, so positions are those
 * of the adapter.
 */
public class AmazingListView extends ListView {

    private View pinnedHeader;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View header) {
        pinnedHeader = header;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so it covers them.
        super.dispatchDraw(canvas);
        if (configurePinnedHeader()) {
            // The header is never added as a child. It is only painted here, in the list's
            // coordinates.
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    /**
     * Asks the adapter about the first visible row and lays the header out for it: at the top, or
     * pushed up and faded by the next section's first row. Returns whether to draw it.
     */
    private boolean configurePinnedHeader() {
        ListAdapter adapter = getAdapter();
        if (pinnedHeader == null || !(adapter instanceof AmazingAdapter)) {
            return false;
        }
        AmazingAdapter<?> amazingAdapter = (AmazingAdapter<?>) adapter;
        int position = getFirstVisiblePosition();
        int state = amazingAdapter.getPinnedHeaderState(position);
        if (state == AmazingAdapter.PINNED_HEADER_GONE) {
            return false;
        }
        measurePinnedHeader();
        int height = pinnedHeader.getMeasuredHeight();
        int top = 0;
        int alpha = 255;
        View first = getChildAt(0);
        // Worked example: with height 40 and the first row's bottom at 10, top is -30 and alpha is
        // 255*10/40 = 63. The height > 0 test guards the division.
        if (state == AmazingAdapter.PINNED_HEADER_PUSHED_UP && first != null && first.getBottom() < height && height > 0) {
            top = first.getBottom() - height;
            alpha = 255 * first.getBottom() / height;
        }
        amazingAdapter.configurePinnedHeader(pinnedHeader, position, alpha);
        // Measured again because the adapter may have changed the header's content and therefore
        // its size.
        measurePinnedHeader();
        pinnedHeader.layout(0, top, pinnedHeader.getMeasuredWidth(), top + pinnedHeader.getMeasuredHeight());
        return true;
    }

    private void measurePinnedHeader() {
        ViewGroup.LayoutParams params = pinnedHeader.getLayoutParams();
        // A fixed layout height is used exactly; otherwise the header takes its own height. The
        // width is always the list's width.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), heightSpec);
    }
}
