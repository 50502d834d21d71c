package com.zalnolio.cobradirectbill;

import android.app.Activity;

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
}
