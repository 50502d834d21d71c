/*
 * Unlocks the app with a PIN entered one digit per field across four EditText fields, checked
 * against the PIN held by devicePinManager. Text watchers store each digit in digitsEntered and
 * advance focus. Touch and delete-key handling clear digits so the array keeps mirroring the
 * fields. When the joined digits reach Global.PIN_LENGTH, attemptLogin compares them. A match
 * resets the attempt counter and either continues by election status, fetching the user first if
 * none is signed in, or finishes; a miss decrements the counter and logs out at zero, otherwise
 * showing the remaining count and clearing the fields.
 */
package com.zalnolio.cobradirectbill.activities.pin;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.activities.NoPin;
import com.zalnolio.cobradirectbill.activities.election.ElectionStatusForwarderActivity;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.utils.DialogUtils;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.KeyboardUtils;
import com.zalnolio.cobradirectbill.utils.TextWatcherImpl;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import net.openid.appauth.AuthorizationException;

import retrofit2.HttpException;

@NoPin
public class PinLoginActivity extends ElectionStatusForwarderActivity {
    /**
     * Holds one slot per field, index 0 to 3, kept in step with the fields by the watcher, touch,
     * delete-key and clear handlers. Empty slots add nothing when joined.
     */
    private String[] digitsEntered = {"", "", "", ""};
    private EditText enterPin1;
    private EditText enterPin2;
    private EditText enterPin3;
    private EditText enterPin4;
    private TextView incorrectPin;
    /**
     * Set by saveValue and checked by the watcher right after, so attemptLogin runs from the same
     * text change that completed the PIN.
     */
    private boolean shouldLoginAttempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no attempts left, the user is logged out with true before the layout is set up.
        if (!(devicePinManager.getPinRemainingAttemptsCount() > 0)) {
            logout(true);
        }

        setContentView(R.layout.activity_enter_pin);

        enterPin1 = findViewById(R.id.enter_pin_1);
        enterPin2 = findViewById(R.id.enter_pin_2);
        enterPin3 = findViewById(R.id.enter_pin_3);
        enterPin4 = findViewById(R.id.enter_pin_4);

        incorrectPin = findViewById(R.id.incorrect_pin);
        incorrectPin.setVisibility(View.INVISIBLE);

        TextView forgotPin = findViewById(R.id.forgot_pin);
        forgotPin.setOnClickListener(view -> {
            // Reset PIN
            DialogUtils.makeConfirmation(PinLoginActivity.this, R.string.warning, R.string.forgot_pin_warning,
                    getString(R.string.reset_pin_button), getString(R.string.cancel_link),
                    (dialog, which) -> {
                        dialog.dismiss();
                        logout(false);
                    }, (dialog, which) -> dialog.dismiss()).show();
        });

        // Each listener passes its field's index, so the touched field's slot in digitsEntered is
        // cleared along with the field.
        enterPin1.setOnTouchListener((view, event) -> touchListenerAction(view, event, 0));
        enterPin2.setOnTouchListener((view, event) -> touchListenerAction(view, event, 1));
        enterPin3.setOnTouchListener((view, event) -> touchListenerAction(view, event, 2));
        enterPin4.setOnTouchListener((view, event) -> touchListenerAction(view, event, 3));

        enterPin1.addTextChangedListener(new PinTextWatcher(0, enterPin2));
        enterPin2.addTextChangedListener(new PinTextWatcher(1, enterPin3));
        enterPin3.addTextChangedListener(new PinTextWatcher(2, enterPin4));
        enterPin4.addTextChangedListener(new PinTextWatcher(3, null));
    }

    private boolean touchListenerAction(View view, MotionEvent event, int editTextIndex) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Clear digit selected on touch
            EditText editText = (EditText) view;
            // Only a non-empty field is cleared. Returning false below lets the normal touch
            // handling still focus the field and place the cursor.
            if (editText.length() > 0) {
                editText.setText("");
                digitsEntered[editTextIndex] = "";
            }
        }

        return false;
    }

    private void saveValue(int index, String value, EditText nextPin) {
        // Any new digit hides the incorrect-PIN message. For example, with a PIN length of 4 and
        // slots "1","2","","": a 3 typed in the third field joins to length 3, so the fourth field
        // is emptied and focused. A 4 typed there joins to length 4 and sets the login flag.
        incorrectPin.setVisibility(View.INVISIBLE);

        // Save digit in array
        digitsEntered[index] = value;

        // Set flag to attempt login once all four digits are entered
        if (TextUtils.join("", digitsEntered).length() == Global.PIN_LENGTH) {
            shouldLoginAttempt = true;
        } else if (nextPin != null) {
            // Move cursor to next PIN field if the next field is not null
            nextPin.setSelection(nextPin.getSelectionStart());

            // Clearing the next field also drops its slot, so a digit left from an earlier entry
            // cannot count toward the length check.
            setEmptyTextAndFocus(index + 1, nextPin);
        }
    }

    private void setEmptyTextAndFocus(int index, EditText pinEditText) {
        setEmptyText(pinEditText);
        // The slot is cleared here explicitly because emptying the text never reaches saveValue:
        // the watcher ignores empty edits.
        digitsEntered[index] = "";
        pinEditText.requestFocus();
    }

    private void setEmptyText(EditText pinEditText) {
        pinEditText.setText("");
    }

    private void attemptLogin() {
        // The flag is reset at the start so each completed entry leads to a single attempt.
        shouldLoginAttempt = false;

        // assemble PIN digits into a single String
        String enteredPin = TextUtils.join("", digitsEntered);
        String pin = "";
        try {
            // If reading the stored PIN throws, the exception is only printed and the comparison
            // still runs.
            pin = devicePinManager.getPin();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if the PIN is a match, continue based on the election status
        if (enteredPin.equals(pin)) {
            // As task root there is no activity beneath to return to, so the flow continues by
            // election status. Otherwise the screen hides the keyboard and finishes, uncovering
            // the activity it was shown over.
            if (isTaskRoot()) {

                if (getSignedInUser() != null) {
                    goOnBaseOnElectionStatus(this::handleException);
                } else {
                    // No user loaded yet: fetch the current user before continuing
                    WeakReference<PinLoginActivity> weakReference = new WeakReference<>(this);
                    apiManager.resolveService(UserService.class).getCurrentUser()
                            .start(this::onStartRequest)
                            .stop(this::onStopRequest)
                            .success((userResponse, done) -> {
                                setUser(userResponse.getUser());
                                goOnBaseOnElectionStatus(this::handleException);
                                done.call();
                            }).error(e -> {
                        processRequestError(e, true);
                        handleException(e);
                    }).abandoned(() -> isRequestAbandoned(weakReference)).subscribe();
                }
            } else {
                KeyboardUtils.hideKeyboard(PinLoginActivity.this, getCurrentFocus());
                finish();
            }

            // This runs on every match, in both branches, and before any user request completes,
            // restoring the full attempt count.
            devicePinManager.setMaxPinRemainingAttemptsCount();

        } else {
            // Decrement remaining attempts
            devicePinManager.decrementPinRemainingAttemptsCount();

            // When the decrement leaves no attempts, the user is logged out with true and the
            // method returns early. No message is shown and the fields are not cleared.
            if (!(devicePinManager.getPinRemainingAttemptsCount() > 0)) {
                logout(true);
                return;
            }

            // Update error message and make it visible
            int pinRemainingAttemptsCount = devicePinManager.getPinRemainingAttemptsCount();
            // The second argument is a plural suffix: 1 remaining attempt gives "", 2 gives "s".
            incorrectPin.setText(getString(R.string.incorrect_pin, pinRemainingAttemptsCount,
                    (pinRemainingAttemptsCount == 1) ? "" : "s"));
            incorrectPin.setVisibility(View.VISIBLE);

            clearAllFields();
        }
    }

    /**
     * A null throwable changes nothing. Entered digits are kept only for an AuthorizationException
     * of type TYPE_OAUTH_TOKEN_ERROR, or an HttpException with code 401 or 403. Every other
     * failure clears all fields for re-entry.
     */
    private void handleException(Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof AuthorizationException) {
                AuthorizationException authorizationException = (AuthorizationException)throwable;
                if (authorizationException.type != AuthorizationException.TYPE_OAUTH_TOKEN_ERROR) {
                    clearAllFields();
                }
            } else if (throwable instanceof HttpException) {
                HttpException exception = (HttpException)throwable;
                if (exception.code() != HttpURLConnection.HTTP_UNAUTHORIZED && exception.code() != HttpURLConnection.HTTP_FORBIDDEN) {
                    clearAllFields();
                }
            } else {
                clearAllFields();
            }
        }
    }

    private void clearAllFields() {
        // Clear fields and refocus on enterPin1
        setEmptyText(enterPin1);
        setEmptyText(enterPin2);
        setEmptyText(enterPin3);
        setEmptyText(enterPin4);

        // Slots are reset separately, for the same reason as in setEmptyTextAndFocus.
        for (int digitIndex = 0; digitIndex < digitsEntered.length; digitIndex++) {
            digitsEntered[digitIndex] = "";
        }

        enterPin1.setSelection(enterPin1.getSelectionStart());
        enterPin1.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // When this screen is not task root, back presses are ignored and the screen stays in
        // place.
        if (isTaskRoot()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release of the delete key in fields two to four, the previous field and its slot are
        // cleared and focused; the first field has no predecessor. The event is always passed on
        // to the superclass.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

            View currentView = PinLoginActivity.this.getCurrentFocus();

            if (currentView != null) {
                if (currentView == enterPin2) {
                    setEmptyTextAndFocus(0, enterPin1);
                } else if (currentView == enterPin3) {
                    setEmptyTextAndFocus(1, enterPin2);
                } else if (currentView == enterPin4) {
                    setEmptyTextAndFocus(2, enterPin3);
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Each instance knows its field's slot and the field to advance to. The last field gets null,
     * so completing it never moves focus.
     */
    private final class PinTextWatcher extends TextWatcherImpl {

        private final int pinFieldIndex;
        private final EditText nextPinEditText;

        PinTextWatcher(int pinFieldIndex, EditText nextPinEditText) {
            this.pinFieldIndex = pinFieldIndex;
            this.nextPinEditText = nextPinEditText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Empty edits come from the clearing code and are ignored, so clearing never stores a
            // slot or triggers an attempt. For example, typing 7 into the fourth field calls
            // saveValue(3, "7", null), which can set the flag and lead straight into attemptLogin.
            if (editable.length() > 0) {
                afterTextChangedProcess(editable.toString());
            }
        }

        private void afterTextChangedProcess(String digit) {
            saveValue(pinFieldIndex, digit, nextPinEditText);
            if (shouldLoginAttempt) {
                attemptLogin();
            }
        }
    }

}
