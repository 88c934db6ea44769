package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.preference.EditTextPreference;

/**
 * This class is used for binding the edit text that allows editing the lists font size.
 * It sets the edit texts input type to a class, that only allows (signed) numbers.
 */
public final class FontSizeEditTextBinder implements EditTextPreference.OnBindEditTextListener {

    /**
     * Sets the edit texts input type so that it allows numbers only.
     * @param editText The edit text to bind -> allow only number inputs.
     */
    @Override
    public void onBindEditText(@NonNull EditText editText) {
        // The signed flag also lets a leading minus sign be typed, so negative values such as -5
        // can be entered.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
    }
}
