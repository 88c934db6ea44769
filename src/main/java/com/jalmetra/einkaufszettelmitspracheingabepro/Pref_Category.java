/*
 * Preference category header whose title is restyled on every bind to a fixed dark blue, bold,
 * 16sp text. The three constructors pass straight to PreferenceCategory, so it can be created from
 * code or from XML.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class Pref_Category extends PreferenceCategory {

    public Pref_Category(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView titleView = view.findViewById(android.R.id.title);
        titleView.setTextColor(Color.parseColor("#01579B"));
        titleView.setTypeface(null, Typeface.BOLD);
        // COMPLEX_UNIT_SP makes the 16 follow the user's font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

    }

    public Pref_Category(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pref_Category(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
