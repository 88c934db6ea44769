package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.content.Context;
import android.view.WindowManager;

import java.util.ArrayList;

import app.list.BackupUtils;
import app.list.InputDialogBuilder;
import app.list.ListRepository;
import app.list.PostFormRunnable;

/**
 * Prompt that names the item of an unknown scanned barcode. It saves the item under that barcode
 * and adds it to the list, deriving its category and unit from the entered text.
 */
public final class AddItemInputListener extends InputDialogBuilder {
    public final String barcode;
    public final MainListActivity activity;

    public AddItemInputListener(MainListActivity mainListActivity, Context context, String title, String message, String hint, String barcode) {
        super(context, title, "", 0, null, hint);

        activity = mainListActivity;
        this.barcode = barcode;
    }

    @Override
    public boolean confirmInput(String input) {
        // Only the exact empty string is rejected. Whitespace-only text is saved as an item.
        if(input.equals("")) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            BackupUtils.showSnackbar(
                    activity, activity.findViewById(R.id.liste_root), activity.findViewById(R.id.adlayout),
                    activity.getResources().getString(R.string.prompt_no_input),
                    R.color.snackbar_red, activity.getResources().getInteger(R.integer.snackbar_long));
        } else {
            //Generate Category and insert in DB
            ListRepository listHelper = activity.listHelper;
            // Category and unit are derived from the item name before the row is saved.
            String category = listHelper.getItemCategory(activity, input);
            String unit = listHelper.getItemCountType(activity, input);

            listHelper.saveItem(activity, input, null, category, unit, 0, barcode, true);

            //Generate a List
            ArrayList<String> genList = new ArrayList<>();
            genList.add(input);

            //Commit added Items
            activity.addItemsFromInput(genList);

            //Transfer to Server
            if(activity.preferences.getBoolean("barcodes_transfer", true)) {
                // Flat key/value pairs: "code" carries the barcode and "name" the item. Sent
                // only when "barcodes_transfer" is on, which it is when unset.
                String[] data = {"code", barcode, "name", input};

                // Runs on its own thread, so the confirm handler returns without waiting for it.
                new Thread(new PostFormRunnable(activity.getString(R.string.BarcodeUploadUrl), data)).start();
            }
        }

        // Runs on both paths, so the soft keyboard stays hidden after either outcome.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        return true;
    }
}
