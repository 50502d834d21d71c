package com.zalnolio.cobradirectbill;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.pin.CreatePinActivity;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

public class LoginTest extends AppTestCase {

    @Test
    public void signsInAndAsksForANewPin() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class);
        Host.signIn(login, Backend.USER_ACTIVE, Backend.PASSWORD);
        Host.next(CreatePinActivity.class);
    }
}
