package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

// smooth scroller that places the target item at the top of the list
public final class ScrollToTopScroller extends LinearSmoothScroller {
    public ScrollToTopScroller(Context context) {
        super(context);
    }
    // always snap the target item to the start
    @Override
    public final int getVerticalSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }
}
