/*
 * Follows a member whose email still needs validation, from sign-in through the validation
 * screens. The first test sends the email and checks that its OK signs out; it then signs in again
 * and opens the emailed link between sign-in and OK, so that OK leads to PIN creation instead. The
 * second test raises the sent count to the maximum before submitting, which ends on the
 * max-attempts screen. It then turns the backend's toggle off before a second submit, which ends
 * on the error screen; the OK on each of these screens returns to login.
 */
package com.zalnolio.cobradirectbill;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.email_validation.EmailValidationFormActivity;
import com.zalnolio.cobradirectbill.activities.email_validation.ValidationEmailErrorActivity;
import com.zalnolio.cobradirectbill.activities.email_validation.ValidationEmailMaxAttemptsActivity;
import com.zalnolio.cobradirectbill.activities.email_validation.ValidationEmailSentActivity;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EmailValidationTest extends AppTestCase {

    @Test
    public void sendsTheEmailThenLogsOutUntilTheLinkIsOpened() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        Host.signIn(login, Backend.USER_EMAIL_VALIDATION, Backend.PASSWORD);
        Host.next(EmailValidationFormActivity.class).findViewById(R.id.submit_email_button).performClick();
        ValidationEmailSentActivity sent = Host.next(ValidationEmailSentActivity.class);
        // The link in the last validation email sent to the member's address; opening it later
        // marks the address as validated.
        String link = backend.lastEmailTo("frank@example.com").link;

        sent.findViewById(R.id.ok_text_view).performClick();
        login = Host.next(LoginActivity.class);
        // OK on the sent screen signs out as well as showing login, so a new sign-in is needed.
        assertFalse(AuthStateManager.getInstance().isLoggedIn());

        Host.signIn(login, Backend.USER_EMAIL_VALIDATION, Backend.PASSWORD);
        sent = Host.next(ValidationEmailSentActivity.class);
        // The link is requested after the second sign-in but before OK, and OK then leads to PIN
        // creation, so OK must check the status again instead of relying on what sign-in saw.
        assertEquals(200, ((HttpURLConnection) new URL(link).openConnection()).getResponseCode());
        sent.findViewById(R.id.ok_text_view).performClick();
        Host.next(CreatePinActivity.class);
    }

    @Test
    public void aRefusedOrOneTooManySendEndsOnAnErrorScreenWhoseOkLogsOut() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        Host.signIn(login, Backend.USER_EMAIL_VALIDATION, Backend.PASSWORD);
        // Set after sign-in and before submit, so this submission is the one that meets the limit.
        backend.user(Backend.USER_EMAIL_VALIDATION).validationEmailsSent = Backend.MAX_VALIDATION_EMAILS;
        Host.next(EmailValidationFormActivity.class).findViewById(R.id.submit_email_button).performClick();
        ValidationEmailMaxAttemptsActivity maxAttempts = Host.next(ValidationEmailMaxAttemptsActivity.class);
        // The max-attempts screen must show a phone number to call.
        assertTrue(Host.screenText(maxAttempts).contains("(800) 555-0142"));
        maxAttempts.findViewById(R.id.ok_text_view).performClick();
        login = Host.next(LoginActivity.class);

        Host.signIn(login, Backend.USER_EMAIL_VALIDATION, Backend.PASSWORD);
        EmailValidationFormActivity form = Host.next(EmailValidationFormActivity.class);
        // With the toggle off, the backend refuses the send, and the app reports that on a
        // different screen from the max-attempts one.
        backend.user(Backend.USER_EMAIL_VALIDATION).emailValidationToggle = false;
        form.findViewById(R.id.submit_email_button).performClick();
        Host.next(ValidationEmailErrorActivity.class).findViewById(R.id.ok_text_view).performClick();
        Host.next(LoginActivity.class);
        assertFalse(AuthStateManager.getInstance().isLoggedIn());
    }
}
