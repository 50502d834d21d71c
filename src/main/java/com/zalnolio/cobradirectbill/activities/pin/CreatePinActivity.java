/*
 * Lets the user choose a PIN by typing it twice. Submitting from the button or from the keyboard's
 * done action validates both fields, then runs the inherited election-status step. The PIN is
 * stored only if that step reports no error. The sign-out link calls logout(false).
 */
package com.zalnolio.cobradirectbill.activities.pin;

import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.NoPin;
import com.zalnolio.cobradirectbill.activities.election.ElectionStatusForwarderActivity;
import com.zalnolio.cobradirectbill.utils.Global;

@NoPin
public class CreatePinActivity extends ElectionStatusForwarderActivity {
    private EditText newPinEditText;
    private EditText confirmNewPinEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pin);

        setupToolbar(false);

        newPinEditText = findViewById(R.id.new_pin_edit_text);
        confirmNewPinEditText = findViewById(R.id.confirm_new_pin_edit_text);
        // The keyboard's done action on the confirmation field submits and is consumed. Other
        // actions return false so their default handling proceeds.
        confirmNewPinEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performSubmitAction();
                return true;
            }
            return false;
        });
        findViewById(R.id.submit_button).setOnClickListener(view -> performSubmitAction());

        TextView signOutButton = findViewById(R.id.sign_out_text_view);
        signOutButton.setOnClickListener(view -> logout(false));
    }

    private void performSubmitAction() {
        EditText invalidFieldEditText = validateAllFields();
        if (invalidFieldEditText == null) {
            // The PIN is saved only when the callback's error is null; an error leaves both fields
            // as typed.
            goOnBaseOnElectionStatus(e -> {
                if (e == null) {
                    setUpPin();
                }
            });
        } else {
            invalidFieldEditText.requestFocusFromTouch();
        }
    }

    /**
     * Checks run in order and return the first failing field, so focus goes there, or null when
     * both pass. The length check comes first, so a short PIN is reported on the first field even
     * if the two entries also differ.
     */
    private EditText validateAllFields() {
        if (!isValidNewPin()) {
            return newPinEditText;
        } else if (!areMatchedPins()) {
            return confirmNewPinEditText;
        } else {
            return null;
        }
    }

    private boolean isValidNewPin() {
        // This is only a minimum: fewer than Global.PIN_LENGTH characters is rejected, while
        // longer input passes this check.
        if (newPinEditText.getText().length() < Global.PIN_LENGTH) {
            newPinEditText.setError(getString(R.string.message_invalid_pin));
            return false;
        }
        return true;
    }

    private boolean areMatchedPins() {
        if (!newPinEditText.getText().toString().equals(confirmNewPinEditText.getText().toString())) {
            showToast(R.string.create_pin_message_pin_mismatch);
            return false;
        }
        return true;
    }

    private void setUpPin() {
        String pin = confirmNewPinEditText.getText().toString();
        // Any exception from storing the PIN is reported with an error toast instead of
        // propagating.
        try {
            devicePinManager.setPin(pin);
        } catch (Exception e) {
            showToast(R.string.error_encrypt_pin);
        }
    }
}
