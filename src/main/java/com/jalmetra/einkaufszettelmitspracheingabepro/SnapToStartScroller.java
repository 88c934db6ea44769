package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/** Smooth scroller that always snaps the target item to the top of the view. */
public final class SnapToStartScroller extends LinearSmoothScroller {
    public SnapToStartScroller(Context context) {
        super(context);
    }

    @Override
    public final int getVerticalSnapPreference() {
        // The target's top edge aligns with the parent's top.
        return SNAP_TO_START;
    }
}
