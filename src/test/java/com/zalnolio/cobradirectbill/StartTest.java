/*
 * Checks where the splash screen routes across simulated process restarts. A fresh install lands
 * on login. Once a user has signed in with a PIN, a later start lands on the PIN screen with that
 * user restored. It still does so when user-service calls cannot connect.
 */
package com.zalnolio.cobradirectbill;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.SplashActivity;
import com.zalnolio.cobradirectbill.activities.pin.PinLoginActivity;
import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.communication.retrofit.ServiceGenerator;
import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.utils.Global;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestCase {

    /**
     * The last start can't reach the API server: port 1 on this machine takes no connections.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void newInstallGoesToLoginAndSignedInInstallToPin() throws Exception {
        Host.launch(SplashActivity.class);
        Host.next(LoginActivity.class);

        signInWithPin(Backend.USER_ACTIVE);
        startNewProcess();
        Host.launch(SplashActivity.class);
        Host.next(PinLoginActivity.class);
        assertEquals(Backend.USER_ACTIVE, ((Global) Host.app()).getSignedInUser().getUsername());

        startNewProcess();
        // Swaps the cached UserService in the ApiManager singleton's private map for one built on
        // the unreachable base URL. User calls in this start then fail to connect, while the saved
        // sign-in must still lead to the PIN screen.
        Field services = ApiManager.class.getDeclaredField("apiServices");
        services.setAccessible(true);
        ((Map<Class, Object>) services.get(ApiManager.getInstance())).put(UserService.class,
                ServiceGenerator.createService(Host.app(), UserService.class, "http://127.0.0.1:1/api/"));
        Host.launch(SplashActivity.class);
        Host.next(PinLoginActivity.class);
    }
}
