/*
 * Opens the item detail screen when a row is long-pressed. The row position, which the adapter's
 * bind step puts in the checkbox tag, is saved under myItemsLastPosition in the default
 * preferences. The checkbox text is passed to the detail screen as the itemname extra.
 */
package app.list;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.jalmetra.einkaufszettelmitspracheingabepro.ItemActivity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final MyItemsAdapter adapter;
    public final CheckBox checkBox;

    public ItemLongClickListener(MyItemsAdapter adapter, CheckBox checkBox) {
        this.adapter = adapter;
        this.checkBox = checkBox;
    }

    @Override
    public final boolean onLongClick(View view) {
        Activity activity = (Activity) adapter.context;
        // The tag must hold an integer, as the adapter's bind step sets it; other text would make
        // Integer.valueOf throw NumberFormatException.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("myItemsLastPosition",
                Integer.valueOf(checkBox.getTag().toString())).apply();

        Intent itemIntent = new Intent(activity,
                ItemActivity.class);
        itemIntent.putExtra("itemname", checkBox.getText()
                .toString());
        activity.startActivity(itemIntent);
        // Returning false marks the long press as not consumed.
        return false;
    }
}
