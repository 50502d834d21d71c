package com.zalnolio.cobradirectbill;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.SplashActivity;
import com.zalnolio.cobradirectbill.activities.pin.PinLoginActivity;
import com.zalnolio.cobradirectbill.communication.ApiManager;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.lang.reflect.Field;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTestCase {

    @Test
    public void newInstallGoesToLoginAndSignedInInstallToPin() throws Exception {
        Host.launch(SplashActivity.class);
        Host.next(LoginActivity.class);

        signInWithPin(Backend.USER_ACTIVE);
        AuthStateManager.init(Host.app());
        Field apiManager = ApiManager.class.getDeclaredField("instance");
        apiManager.setAccessible(true);
        apiManager.set(null, null);
        ApiManager.init(Host.app());
        ((Global) Host.app()).setUser(null);
        Host.launch(SplashActivity.class);
        Host.next(PinLoginActivity.class);
        assertEquals(Backend.USER_ACTIVE, ((Global) Host.app()).getUser_2().getUsername());
    }
}
