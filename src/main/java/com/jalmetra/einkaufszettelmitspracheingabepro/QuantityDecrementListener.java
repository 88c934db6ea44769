package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;
import android.widget.EditText;

/**
 * OnClickListener that parses the EditText's numeric contents
 * (normalising a decimal comma to a dot), decrements by 1 when the value is
 * at least 1, and writes the value back. Empty input is reset to "0";
 * unparseable values are silently ignored.
 */
public final class QuantityDecrementListener implements View.OnClickListener {
    public final EditText editText;

    public QuantityDecrementListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        String qty = this.editText.getText().toString();
        if (qty.equals("")) {
            this.editText.setText("0");
            return;
        }
        try {
            // Accepts a decimal comma. Unparseable text ends in the empty catch and leaves the
            // field unchanged.
            float value = Float.valueOf(qty.replace(",", ".")).floatValue();
            // Values under 1 are written back unchanged, e.g. 0.5 stays "0.50", so one press never
            // goes below zero.
            if (value >= 1.0f) {
                value -= 1.0f;
            }
            String newQtyTxt = String.format("%.2f", Float.valueOf(value));
            // Whole results lose their decimals, e.g. "2.00" becomes "2". format follows the
            // default locale, so '.' and ',' are both cut.
            if (value % 1.0f == 0.0f) {
                if (newQtyTxt.indexOf(".") != -1) {
                    newQtyTxt = newQtyTxt.substring(0, newQtyTxt.indexOf("."));
                }
                if (newQtyTxt.indexOf(",") != -1) {
                    newQtyTxt = newQtyTxt.substring(0, newQtyTxt.indexOf(","));
                }
            }
            this.editText.setText(newQtyTxt);
        } catch (NumberFormatException e) {
        }
    }
}
