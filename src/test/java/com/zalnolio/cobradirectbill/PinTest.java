/*
 * Covers PIN creation, PIN login and the ways a session goes back to the login screen, reading
 * state through the DevicePinManager singleton. The enter helper types one digit into each of the
 * four boxes, and the screen checks the PIN without any submit button. A member has four attempts:
 * each wrong PIN lowers the remaining count by one, a right one restores it to four, and the
 * fourth wrong one signs out. assertSignedOut checks that sign-out at the backend, in the PIN
 * store and in the auth state. Another test advances looper time to show that the PIN screen
 * returns after three idle minutes.
 */
package com.zalnolio.cobradirectbill;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.MainActivity;
import com.zalnolio.cobradirectbill.activities.SplashActivity;
import com.zalnolio.cobradirectbill.activities.election.WelcomeElectionsActivity;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;
import com.zalnolio.cobradirectbill.activities.pin.PinLoginActivity;
import com.zalnolio.cobradirectbill.utils.Constants;
import com.zalnolio.cobradirectbill.utils.DevicePinManager;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PinTest extends AppTestCase {

    /**
     * Four boxes, so every PIN passed to enter needs at least four characters, or substring
     * throws.
     */
    private static final int[] DIGITS = {R.id.enter_pin_1, R.id.enter_pin_2, R.id.enter_pin_3, R.id.enter_pin_4};

    private static DevicePinManager pins() {
        return DevicePinManager.getInstance();
    }

    private static void enter(PinLoginActivity screen, String pin) {
        for (int i = 0; i < DIGITS.length; i++) {
            ((EditText) screen.findViewById(DIGITS[i])).setText(pin.substring(i, i + 1));
        }
    }

    /**
     * Advances the main looper's clock by the given minutes and runs whatever falls due, which
     * lets the inactivity timers fire without real waiting.
     */
    private static void idle(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    private static void assertNothingStarted() {
        assertNull(shadowOf(Host.app()).peekNextStartedActivity());
    }

    private static String accessToken() {
        return AuthStateManager.getInstance().getCurrent().getAccessToken();
    }

    /**
     * Takes a token read before sign-out, because the auth state no longer holds it afterwards; a
     * null lookup at the backend shows that the server dropped it.
     */
    private void assertSignedOut(String accessToken) {
        Host.next(LoginActivity.class);
        assertNull(backend.userForAccessToken(accessToken));
        assertFalse(pins().isPinExisted());
        assertFalse(AuthStateManager.getInstance().isLoggedIn());
    }

    @Test
    public void createsAPinOnlyWhenLongEnoughAndConfirmed() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        Host.signIn(login, Backend.USER_ACTIVE, Backend.PASSWORD);
        CreatePinActivity screen = Host.next(CreatePinActivity.class);
        EditText pin = screen.findViewById(R.id.new_pin_edit_text);
        EditText confirm = screen.findViewById(R.id.confirm_new_pin_edit_text);

        // Three digits break the length rule, which is checked before the mismatch, so only the
        // field error shows and no toast appears.
        pin.setText("123");
        confirm.setText("124");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(screen.getString(R.string.message_invalid_pin), String.valueOf(pin.getError()));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Now long enough but still unlike the confirmation, so the mismatch toast shows and
        // nothing is stored or started.
        pin.setText(PIN);
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals(screen.getString(R.string.create_pin_message_pin_mismatch), ShadowToast.getTextOfLatestToast());
        Host.await(() -> true);
        assertNothingStarted();
        assertFalse(pins().isPinExisted());

        confirm.setText(PIN);
        // The keyboard's Done action submits the form, just as the button does.
        confirm.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.next(MainActivity.class);
        assertEquals(PIN, pins().getPin());
        // getPin returns the PIN, yet the raw preference must not contain it as plain text.
        String stored = Host.app().getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE).getString("pin.value", "");
        assertFalse(stored.contains(PIN));
    }

    @Test
    public void pinLoginCountsWrongEntriesAndGoesOnWithTheRightOne() throws Exception {
        signInWithPin(Backend.USER_ELECT);
        // With a PIN on the device, the splash screen routes to PIN login.
        Host.launch(SplashActivity.class);
        PinLoginActivity screen = Host.next(PinLoginActivity.class);

        enter(screen, "9999");
        assertTrue(Host.screenText(screen).contains("Incorrect PIN. 3 attempts remaining."));
        assertEquals(3, pins().getPinRemainingAttemptsCount());

        enter(screen, PIN);
        Host.next(WelcomeElectionsActivity.class);
        // A correct entry puts the remaining attempts back to four.
        assertEquals(4, pins().getPinRemainingAttemptsCount());
    }

    @Test
    public void lastWrongPinSignsOut() throws Exception {
        signInWithPin(Backend.USER_ACTIVE);
        PinLoginActivity screen = Host.launch(PinLoginActivity.class);
        // Three wrong entries out of four leave one attempt, and nothing is started yet.
        for (int i = 0; i < 3; i++) {
            enter(screen, "1111");
        }
        assertTrue(Host.screenText(screen).contains("Incorrect PIN. 1 attempt remaining."));
        assertNothingStarted();

        String token = accessToken();
        enter(screen, "1111");
        assertSignedOut(token);
    }

    @Test
    public void asksForThePinAgainWhenBackAfterLongOrIdleForThreeMinutes() throws Exception {
        // Sets a PIN directly, so the main screen asks for PIN login at once, and the PIN screen
        // is built from the intent it started.
        pins().setPin(PIN);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<PinLoginActivity> pin = Robolectric.buildActivity(PinLoginActivity.class, Host.nextIntent()).setup();
        // With the main screen still beneath it, Back must not close the PIN screen; only a
        // correct PIN does.
        shadowOf(pin.get()).setIsTaskRoot(false);
        pin.get().onBackPressed();
        assertFalse(pin.get().isFinishing());
        enter(pin.get(), PIN);
        assertTrue(pin.get().isFinishing());
        pin.pause().stop().destroy();

        // Coming back from the background doesn't lock at once. A touch at two minutes restarts
        // the count, so nothing has started at four minutes, and PIN login starts at five, three
        // minutes after the touch.
        main.pause().stop();
        main.restart().resume();
        idle(2);
        main.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(2);
        assertNothingStarted();
        idle(1);
        assertEquals(PinLoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // Each timeout starts only one PIN screen.
        assertNothingStarted();

        main.pause().stop();
        main.restart().resume();
        // With no touch, three minutes after resuming are enough to start PIN login.
        idle(3);
        assertEquals(PinLoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertNothingStarted();
    }

    @Test
    public void resetsAForgottenPin() throws Exception {
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        ((NavigationView) main.findViewById(R.id.id_nv_menu)).getMenu().performIdentifierAction(R.id.nav_security_pin, 0);
        // The PIN menu item opens a dialog; its negative button leaves the PIN in place and starts
        // nothing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.await(() -> true);
        assertNothingStarted();
        assertTrue(pins().isPinExisted());

        PinLoginActivity screen = Host.launch(PinLoginActivity.class);
        // On the PIN screen, forgot PIN warns first, and the positive button then signs out, as a
        // last wrong PIN does.
        screen.findViewById(R.id.forgot_pin).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.forgot_pin_warning),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        String token = accessToken();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertSignedOut(token);
    }
}
