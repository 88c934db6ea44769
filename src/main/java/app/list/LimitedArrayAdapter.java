/*
 * Array adapter that shows at most the first 25 items: a list of 40 reports a count of 25, and a
 * list of 10 reports 10.
 */
package app.list;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public final class LimitedArrayAdapter<T> extends ArrayAdapter<T> {

    public LimitedArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }

    @Override
    public final int getCount() {
        return Math.min(25, super.getCount());
    }
}
