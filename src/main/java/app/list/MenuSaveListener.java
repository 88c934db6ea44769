/*
 * Saves the main menu setup whenever a checkbox in the menu builder changes. The tags of all
 * checked checkboxes in the menu layout are joined in layout order, each followed by ";". The
 * result is written to main_menu_list.
 */
package app.list;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.jalmetra.einkaufszettelmitspracheingabepro.Menu_builder_Activity;
import com.jalmetra.einkaufszettelmitspracheingabepro.R;

public final class MenuSaveListener implements CheckBox.OnCheckedChangeListener {
    public final Menu_builder_Activity activity;

    public MenuSaveListener(Menu_builder_Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LinearLayout menuLayout = activity.findViewById(R.id.menu_layout);
        String order = "";
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            try {
                // A child that is not a CheckBox throws on this cast and is skipped by the empty
                // catch, so only checkboxes contribute; checked tags x and z give "x;z;".
                CheckBox cb = (CheckBox) menuLayout.getChildAt(i);
                if (cb.isChecked())
                    order = order + cb.getTag() + ";";
            } catch (Exception ignored) {
            }
        }
        activity.sp.edit().putString("main_menu_list", order).apply();
    }
}
