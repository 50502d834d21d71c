/*
 * Drives the forgot-password and forgot-username flows from LoginActivity through the Host and
 * Backend stubs. After each submit it checks which activity Host.next reports, what error or text
 * is shown, and what the backend's outbox holds. The tests cover trimming and required-field
 * checks, code length checks, server refusals, unknown users, and the step that skips the code
 * once an email is validated. Forms are reused across submits, so each test runs several cases
 * against one form in sequence.
 */
package com.zalnolio.cobradirectbill;

import android.app.Activity;
import android.widget.EditText;

import com.zalnolio.cobradirectbill.activities.ContactAdministratorErrorActivity;
import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.EmailSentActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.ForgotPasswordAndUsernameErrorActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.password.ForgotPasswordEnterRegistrationCodeActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.password.ForgotPasswordEnterUserNameActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.username.ForgotUsernameEnterEmailActivity;
import com.zalnolio.cobradirectbill.activities.forgot_password_and_username.username.ForgotUsernameEnterRegistrationCodeActivity;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountRecoveryTest extends AppTestCase {

    /**
     * Each flow starts at the login screen and is entered through its link, as a user would.
     */
    private ForgotPasswordEnterUserNameActivity openForgotPassword() {
        Host.launch(LoginActivity.class).findViewById(R.id.forgot_password_link).performClick();
        return Host.next(ForgotPasswordEnterUserNameActivity.class);
    }

    /**
     * The username screen and both registration code screens share these view ids, so this one
     * helper fills any of them.
     */
    private static void submit(Activity form, String text) {
        ((EditText) form.findViewById(R.id.field_edit_text)).setText(text);
        form.findViewById(R.id.submit_button).performClick();
    }

    /**
     * Only checks that the text appears somewhere on the error screen, so a server message can be
     * matched exactly or by a fragment.
     */
    private static void expectErrorScreen(String text) {
        assertTrue(Host.screenText(Host.next(ForgotPasswordAndUsernameErrorActivity.class)).contains(text));
    }

    private void expectResetEmail(String address, String username) {
        Backend.Email email = backend.lastEmailTo(address);
        assertTrue(email.body.contains(username));
        assertTrue(email.link.contains("reset-password"));
    }

    @Test
    public void sendsTheResetByUsernameOrAfterTheRegistrationCode() {
        ForgotPasswordEnterUserNameActivity form = openForgotPassword();
        // The surrounding spaces check that the username is trimmed before lookup.
        submit(form, " " + Backend.USER_ACTIVE + " ");
        Host.next(EmailSentActivity.class);
        expectResetEmail("alice@example.com", Backend.USER_ACTIVE);

        submit(form, Backend.USER_EMAIL_VALIDATION);
        ForgotPasswordEnterRegistrationCodeActivity codeForm = Host.next(ForgotPasswordEnterRegistrationCodeActivity.class);
        // A seven-character code gets the app's invalid-information text, and no email is sent, so
        // the outbox still holds only the first one.
        submit(codeForm, "NWFR100");
        expectErrorScreen(form.getString(R.string.text_invalid_information_entered_error));
        assertEquals(1, backend.outbox().size());
        // Eight characters, matching this user's code in the backend.
        submit(codeForm, "NWFR1005");
        EmailSentActivity sent = Host.next(EmailSentActivity.class);
        expectResetEmail("frank@example.com", Backend.USER_EMAIL_VALIDATION);
        // OK on the sent screen returns to login.
        sent.findViewById(R.id.ok_text_view).performClick();
        Host.next(LoginActivity.class);
    }

    @Test
    public void hidesUnknownUsersAndShowsTheServersRefusal() {
        ForgotPasswordEnterUserNameActivity form = openForgotPassword();
        // Whitespace only counts as an empty field.
        submit(form, "  ");
        assertEquals(form.getString(R.string.error_required_field),
                String.valueOf(((EditText) form.findViewById(R.id.field_edit_text)).getError()));
        // An unknown username still leads to the sent screen, so it shows nothing about whether
        // the account exists.
        submit(form, "nobody.here");
        Host.next(EmailSentActivity.class);
        submit(form, Backend.USER_INACTIVE);
        // The backend's own refusal text is shown on the error screen.
        expectErrorScreen("This account is not active");
        submit(form, Backend.USER_EMAIL_VALIDATION);
        submit(Host.next(ForgotPasswordEnterRegistrationCodeActivity.class), "NWFR9999");
        expectErrorScreen("The registration code does not match our records.");
        // None of the refusals above sent an email.
        assertTrue(backend.outbox().isEmpty());
    }

    private ForgotUsernameEnterEmailActivity openForgotUsername() {
        Host.launch(LoginActivity.class).findViewById(R.id.forgot_username_link).performClick();
        return Host.next(ForgotUsernameEnterEmailActivity.class);
    }

    private static void submitEmail(Activity form, String email) {
        ((EditText) form.findViewById(R.id.email_address_text)).setText(email);
        form.findViewById(R.id.submit_email_button).performClick();
    }

    private void expectUsernameEmail(String address, String username) {
        // The username comes last in the body, after a colon and a space.
        assertTrue(backend.lastEmailTo(address).body.endsWith(": " + username));
    }

    @Test
    public void sendsTheUsernameAfterTheRegistrationCode() {
        ForgotUsernameEnterEmailActivity form = openForgotUsername();
        // For an unknown address the sent screen appears, but nothing is sent.
        submitEmail(form, "nobody@example.com");
        Host.next(EmailSentActivity.class);
        assertTrue(backend.outbox().isEmpty());

        submitEmail(form, "frank@example.com");
        submit(Host.next(ForgotUsernameEnterRegistrationCodeActivity.class), "NWFR1005");
        Host.next(EmailSentActivity.class);
        expectUsernameEmail("frank@example.com", Backend.USER_EMAIL_VALIDATION);

        submitEmail(form, Backend.SHARED_EMAIL);
        // SHARED_EMAIL leads to the contact-administrator screen and closes the email form, and
        // the outbox keeps only frank's email.
        Host.next(ContactAdministratorErrorActivity.class);
        assertTrue(form.isFinishing());
        assertEquals(1, backend.outbox().size());
    }

    @Test
    public void checksTheEmailAndCodeAndSkipsTheCodeOnceTheEmailIsValidated() {
        ForgotUsernameEnterEmailActivity form = openForgotUsername();
        // The address has no top-level domain, so the field shows the invalid-email error.
        submitEmail(form, "frank@example");
        assertEquals(form.getString(R.string.error_invalid_email),
                String.valueOf(((EditText) form.findViewById(R.id.email_address_text)).getError()));

        submitEmail(form, "frank@example.com");
        ForgotUsernameEnterRegistrationCodeActivity codeForm = Host.next(ForgotUsernameEnterRegistrationCodeActivity.class);
        // A nine-character code fails with the app's own text, like the seven-character code in
        // the password flow.
        submit(codeForm, "NWFR10055");
        expectErrorScreen(form.getString(R.string.text_invalid_information_entered_error));
        // The right length but not this user's code, so the backend's message is shown.
        submit(codeForm, "NWAL1001");
        expectErrorScreen("The registration code does not match our records.");
        assertTrue(backend.outbox().isEmpty());

        // Once the email is marked as validated, the code step is skipped and the username is sent
        // directly.
        backend.setEmailValidationStatus(Backend.USER_EMAIL_VALIDATION, Backend.EMAIL_VALIDATED);
        submitEmail(form, "frank@example.com");
        Host.next(EmailSentActivity.class);
        expectUsernameEmail("frank@example.com", Backend.USER_EMAIL_VALIDATION);
    }
}
