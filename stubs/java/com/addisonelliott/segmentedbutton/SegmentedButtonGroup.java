// Stand-in for com.addisonelliott:segmentedbutton's SegmentedButtonGroup, not served here; only the
// members the app calls, written from its callers: a row of segments (the child views), one
// selected at a time, that reports the selected position. A segment keeps its own colours while
// selected and is drawn light grey with dark text while not.
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener onPositionChangedListener;
    private int position = -1;

    public SegmentedButtonGroup(Context context) {
        super(context);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static final int[][] SELECTED_OR_NOT = {{android.R.attr.state_selected}, {}};
    private static final int[] ENABLED = {android.R.attr.state_enabled};

    /** A tap on a segment selects it; its look follows its selected state. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(v -> setPosition(indexOfChild(v), true));
        ColorStateList background = child.getBackgroundTintList();
        if (background != null) {
            child.setBackgroundTintList(new ColorStateList(SELECTED_OR_NOT,
                    new int[]{background.getColorForState(ENABLED, 0), 0xFFE0E0E0}));
        }
        if (child instanceof TextView) {
            TextView text = (TextView) child;
            text.setTextColor(new ColorStateList(SELECTED_OR_NOT,
                    new int[]{text.getTextColors().getColorForState(ENABLED, 0), 0xFF212121}));
        }
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        onPositionChangedListener = listener;
    }


    /** Selects the segment at position; the listener hears of it when the position changes. */
    public void setPosition(int position, boolean animate) {
        if (position < 0 || position >= getChildCount()) return;
        boolean changed = position != this.position;
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (changed && onPositionChangedListener != null) {
            onPositionChangedListener.onPositionChanged(position);
        }
    }
}
