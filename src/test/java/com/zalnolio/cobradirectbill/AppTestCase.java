package com.zalnolio.cobradirectbill;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;
import stubs.Host;
import stubs.StubServers;

/**
 * Each test starts from a new install against freshly seeded stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PIN = "1234";

    protected Backend backend;

    @Before
    public void prepareHost() throws Exception {
        Host.prepare();
        StubServers.reset();
        backend = StubServers.backend();
        startNewProcess();
    }

    /**
     * The app's singletons and in-memory user as a new process has them. ApiManager keeps its
     * first instance for the whole process otherwise.
     */
    protected void startNewProcess() throws Exception {
        AuthStateManager.init(Host.app());
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiManager.init(Host.app());
        ((Global) Host.app()).setUser(null);
    }

    /**
     * Signs in at the login screen, creates the PIN and returns the screen that the member's
     * election status leads to.
     */
    protected Activity signInWithPin(String username) throws Exception {
        return Host.signInWithPin(Host.launch(LoginActivity.class), username, Backend.PASSWORD, PIN);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static EditText type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * Reads the agreement to its end, accepts it and goes on.
     */
    protected static void accept(Activity agreement) {
        agreement.findViewById(R.id.agreement_scroll_view).scrollTo(0, Integer.MAX_VALUE);
        agreement.findViewById(R.id.agreement_accept_checkbox).performClick();
        agreement.findViewById(R.id.continue_button).performClick();
    }

    protected static Object spinner(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("SpinnerDialogFragment");
    }
}
