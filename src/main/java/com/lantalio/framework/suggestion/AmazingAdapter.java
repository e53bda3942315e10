package com.lantalio.framework.suggestion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * A sectioned adapter whose rows carry their own section header, shown on the first row of each
 * section. A list view can pin the current section's header on top with getPinnedHeaderState and
 * configurePinnedHeader.
 */
public abstract class AmazingAdapter<T> extends BaseAdapter implements SectionIndexer {

    /**
     * No pinned header at this position.
     */
    public static final int PINNED_HEADER_GONE = 0;
    /**
     * The pinned header sits at the top.
     */
    public static final int PINNED_HEADER_VISIBLE = 1;
    /**
     * The position is the last row of its section: the next header pushes the pinned one up.
     */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    /**
     * Shows or hides the section header inside a row.
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * Builds the row only. getView then shows or hides its section header.
     */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Fills the pinned header for position; alpha runs from 0 (gone) to 255 (opaque).
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    @Override
    public abstract T getItem(int position);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        // The header shows where the row's section starts. With sections starting at 0 and 5, rows
        // 0 and 5 show a header and rows 1 to 4 do not.
        bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }

    /**
     * One of the PINNED_HEADER_* values for the first visible position.
     */
    public int getPinnedHeaderState(int position) {
        // Positions outside the list, such as during a scroll past the end, give GONE.
        if (position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        int section = getSectionForPosition(position);
        // A negative section means the row belongs to no section.
        if (section < 0) {
            return PINNED_HEADER_GONE;
        }
        // Returns PUSHED_UP when the next row starts another section. The list's last row stays
        // VISIBLE. With sections at 0 and 5, row 4 gives PUSHED_UP.
        if (position + 1 < getCount() && getSectionForPosition(position + 1) != section) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }
}
