/*
 * Drives the registration form opened from the login screen. The fill helper splits a social
 * security number into three boxes holding three digits, two digits and the rest, and types the
 * password twice. One test goes from a rejected code and a rejected number, both reported by
 * toasts that arrive later, to a stored user who can then sign in with the new password. The other
 * submits a form that breaks every rule and fixes the fields one at a time. Each Continue shows
 * only the first broken field's error and focuses it, and the agreement that hasn't been accepted
 * is checked last.
 */
package com.zalnolio.cobradirectbill;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;
import com.zalnolio.cobradirectbill.activities.registration.RegistrationActivity;
import com.zalnolio.cobradirectbill.activities.registration.SuccessfulRegistrationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegistrationTest extends AppTestCase {

    /**
     * Meets both the length rule and the special-character rule that the second test probes.
     */
    private static final String NEW_PASSWORD = "Secret#12";

    private RegistrationActivity openRegistration() {
        Host.launch(LoginActivity.class).findViewById(R.id.register_button).performClick();
        return Host.next(RegistrationActivity.class);
    }

    private static void fill(Activity activity, String code, String ssn, String email, String username, String password) {
        type(activity, R.id.registration_code, code);
        // For 123456789 the boxes get 123, 45 and 6789.
        type(activity, R.id.social_security_1, ssn.substring(0, 3));
        type(activity, R.id.social_security_2, ssn.substring(3, 5));
        type(activity, R.id.social_security_3, ssn.substring(5));
        type(activity, R.id.email_address, email);
        type(activity, R.id.create_username, username);
        type(activity, R.id.create_password, password);
        type(activity, R.id.confirm_password, password);
    }

    private static void continueAndAwaitToast(Activity activity, String toast) {
        activity.findViewById(R.id.continue_button).performClick();
        Host.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registersAMemberWhoCanThenSignIn() throws Exception {
        RegistrationActivity registration = openRegistration();
        assertTrue(Host.screenText(registration).contains("Online Account Terms of Use"));
        CheckBox accept = registration.findViewById(R.id.agreement_accept_checkbox);
        accept.performClick();
        assertTrue(accept.isChecked());

        fill(registration, "NWXX9999", Backend.SSN_UNREGISTERED, "carol@example.com", "carol.carter", NEW_PASSWORD);
        // This code gets past the field checks, so its rejection comes back as an awaited toast
        // rather than as a field error.
        continueAndAwaitToast(registration, "The registration code is not valid.");
        type(registration, R.id.registration_code, Backend.REG_CODE_UNREGISTERED);
        // A valid code with 0000 as the last four digits fails the number check, and no user is
        // created.
        type(registration, R.id.social_security_3, "0000");
        continueAndAwaitToast(registration, registration.getString(R.string.message_invalid_social_security_number));
        assertNull(backend.user("carol.carter"));

        // With the real last four digits back, Continue completes the registration.
        type(registration, R.id.social_security_3, Backend.SSN_UNREGISTERED.substring(5));
        registration.findViewById(R.id.continue_button).performClick();
        SuccessfulRegistrationActivity done = Host.next(SuccessfulRegistrationActivity.class);
        Backend.User user = backend.user("carol.carter");
        assertEquals(Backend.MEMBER_UNREGISTERED, user.memberId);
        assertEquals("carol@example.com", user.email);

        done.findViewById(R.id.confirmation_button).performClick();
        // The new credentials work at once and, with no PIN on the device, lead to PIN creation.
        Host.signIn(Host.next(LoginActivity.class), "carol.carter", NEW_PASSWORD);
        Host.next(CreatePinActivity.class);
    }

    @Test
    public void continueStopsAtTheFirstBrokenRule() {
        RegistrationActivity registration = openRegistration();
        // Every field is wrong here: a seven-character code, only eight SSN digits, an address
        // with no top-level domain, a rejected username and a seven-character password.
        fill(registration, "NWCR100", "33344555", "carol@example", "carol", "Secret1");
        expectError(registration, R.id.registration_code, R.string.error_registration_code);
        type(registration, R.id.registration_code, Backend.REG_CODE_UNREGISTERED);
        expectError(registration, R.id.social_security_3, R.string.error_social_security_number);
        // Two digits in the first box fail the number check even with four in the last, and the
        // error is still shown on the last box.
        type(registration, R.id.social_security_1, "33");
        type(registration, R.id.social_security_3, "5555");
        expectError(registration, R.id.social_security_3, R.string.error_social_security_number);
        type(registration, R.id.social_security_1, "333");
        expectError(registration, R.id.email_address, R.string.error_invalid_email);
        type(registration, R.id.email_address, "carol@example.com");
        expectError(registration, R.id.create_username, R.string.error_username);
        type(registration, R.id.create_username, "carol.c");
        expectError(registration, R.id.create_password, R.string.error_password_length);
        type(registration, R.id.create_password, "Secret123");
        expectError(registration, R.id.create_password, R.string.error_password_special_character);
        // A password of letters and special characters with no digit draws the same
        // special-character error.
        type(registration, R.id.create_password, "Secret#!");
        expectError(registration, R.id.create_password, R.string.error_password_special_character);
        type(registration, R.id.create_password, NEW_PASSWORD);
        expectError(registration, R.id.confirm_password, R.string.error_password_match);
        type(registration, R.id.confirm_password, NEW_PASSWORD);
        registration.findViewById(R.id.continue_button).performClick();
        // Only once every field passes does the unchecked agreement stop Continue, and it does so
        // with a toast.
        assertEquals(registration.getString(R.string.warning_accept), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Presses Continue, then checks both the error text on the field and that the field has focus.
     */
    private static void expectError(Activity activity, int fieldId, int error) {
        activity.findViewById(R.id.continue_button).performClick();
        EditText field = activity.findViewById(fieldId);
        assertEquals(activity.getString(error), String.valueOf(field.getError()));
        assertTrue(field.isFocused());
    }
}
