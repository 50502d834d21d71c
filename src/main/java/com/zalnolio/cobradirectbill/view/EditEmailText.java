package com.zalnolio.cobradirectbill.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Patterns;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.utils.EditTextValidationUtils;

/**
 * An email address field that checks its own text and shows its own error.
 */
public class EditEmailText extends AppCompatEditText {

    public EditEmailText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An empty field gets the required-field error and a malformed address the invalid-email
     * error.
     */
    public boolean isValid() {
        if (!EditTextValidationUtils.validateRequiredField(this)) {
            return false;
        }
        boolean isValid = Patterns.EMAIL_ADDRESS.matcher(getText().toString()).matches();
        if (!isValid) {
            setError(getContext().getString(R.string.error_invalid_email));
        }
        return isValid;
    }
}
