/*
 * Checks where sign-in sends each kind of seeded user and how the login screen recovers when the
 * email-status call fails. The signIn helper launches a new login screen each time, so the four
 * sign-ins in the routing test are independent of one another. The users are one from another
 * customer, an inactive one, an active one, and one who still has to validate an email, whose form
 * comes filled in with the address on file.
 */
package com.zalnolio.cobradirectbill;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.zalnolio.cobradirectbill.activities.ContactAdministratorErrorActivity;
import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.email_validation.EmailValidationFormActivity;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;
import com.zalnolio.cobradirectbill.activities.registration.InvalidCredentialsErrorActivity;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    private <T extends Activity> T signIn(String username, Class<T> expected) throws Exception {
        Host.signIn(Host.launch(LoginActivity.class), username, Backend.PASSWORD);
        return Host.next(expected);
    }

    @Test
    public void routesTheSignedInUserByCustomerActivityAndEmailValidation() throws Exception {
        signIn(Backend.USER_OTHER_CUSTOMER, InvalidCredentialsErrorActivity.class);
        signIn(Backend.USER_INACTIVE, ContactAdministratorErrorActivity.class);
        signIn(Backend.USER_ACTIVE, CreatePinActivity.class);
        EmailValidationFormActivity form = signIn(Backend.USER_EMAIL_VALIDATION, EmailValidationFormActivity.class);
        assertEquals("frank@example.com",
                ((EditText) form.findViewById(R.id.email_address_text)).getText().toString());
    }

    @Test
    public void anEmailStatusErrorKeepsTheLoginScreenReadyForAnotherTry() throws Exception {
        // Makes the email validation status answer an error, for this user only.
        backend.setEmailValidationStatus(Backend.USER_EMAIL_VALIDATION, Backend.EMAIL_ERROR);
        LoginActivity login = Host.launch(LoginActivity.class);
        Host.signIn(login, Backend.USER_EMAIL_VALIDATION, Backend.PASSWORD);
        Host.await(() -> spinner(login) == null);
        // After the spinner is gone, half a second of real time and an idle main looper give any
        // late navigation a chance to run before the test asserts that none happened.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());

        // The button must still work after the error: the spinner shows again, and the test waits
        // for the next started screen.
        login.findViewById(R.id.login_button).performClick();
        assertNotNull(spinner(login));
        Host.nextIntent();
    }
}
