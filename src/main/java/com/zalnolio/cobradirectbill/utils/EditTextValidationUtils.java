/*
 * Checks that a text field is not empty after trimming; on failure it sets the field's error text,
 * and a null field returns false without showing any error.
 */
package com.zalnolio.cobradirectbill.utils;

import android.widget.EditText;

import com.zalnolio.cobradirectbill.R;

public final class EditTextValidationUtils {

    public static boolean validateRequiredField(EditText editText) {
        if (editText == null) {
            return false;
        }

        final boolean noError = editText.getText().toString().trim().length() != 0;
        if (!noError) {
            editText.setError(editText.getContext().getString(R.string.error_required_field));
        }
        return noError;
    }
}
