// Stand-in for the helpers of com.andrognito.patternlockview (not served here); see PatternLockView.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {
    /** The dots' ids (row * 3 + column) one after another, e.g. "0125". */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder text = new StringBuilder();
        // The view argument is unread, so ids always assume three columns.
        for (PatternLockView.Dot dot : pattern) text.append(dot.getId());
        return text.toString();
    }
}
