package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.view.View;
import android.widget.EditText;

/**
 * OnClickListener that parses the EditText's numeric contents
 * (normalising a decimal comma to a dot), increments by 1 (raising 0 to 2),
 * and writes the value back. Empty input is reset to "1"; unparseable values
 * are silently ignored.
 */
public final class QuantityIncrementListener implements View.OnClickListener {
    public final EditText editText;

    public QuantityIncrementListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onClick(View view) {
        // Empty text is not parsed; it becomes "1", the same value a press on 0 yields after one
        // step up from 1.
        String qty = this.editText.getText().toString();
        if (qty.equals("")) {
            this.editText.setText("1");
            return;
        }
        try {
            // Accepts a decimal comma, e.g. "1,5" parses as 1.5. Unparseable text ends in the
            // empty catch and leaves the field unchanged.
            float value = Float.valueOf(qty.replace(",", ".")).floatValue();
            // Zero jumps straight to 2; every other value, negatives included, rises by 1, e.g.
            // 1.5 becomes 2.5.
            float newQty = value == 0.0f ? 2.0f + value : value + 1.0f;
            String newQtyTxt = String.format("%.2f", Float.valueOf(newQty));
            // Whole results lose their decimals, e.g. "4.00" becomes "4". format uses the default
            // locale, so either separator is cut.
            if (newQty % 1.0f == 0.0f) {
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
