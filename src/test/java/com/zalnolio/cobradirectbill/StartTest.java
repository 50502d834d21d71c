package com.zalnolio.cobradirectbill;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.SplashActivity;
import com.zalnolio.cobradirectbill.activities.pin.PinLoginActivity;
import com.zalnolio.cobradirectbill.utils.Global;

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
        startNewProcess();
        Host.launch(SplashActivity.class);
        Host.next(PinLoginActivity.class);
        assertEquals(Backend.USER_ACTIVE, ((Global) Host.app()).getUser_2().getUsername());
    }
}
