/*
 * Checks the two ways a signed-in session ends: choosing logout from the navigation menu, and an
 * unauthorized answer after the server has revoked the tokens. assertSignedOut expects the login
 * screen, with no PIN, no logged-in auth state and no in-memory user left on the device.
 */
package com.zalnolio.cobradirectbill;

import android.support.design.widget.NavigationView;

import com.zalnolio.cobradirectbill.activities.LoginActivity;
import com.zalnolio.cobradirectbill.activities.MainActivity;
import com.zalnolio.cobradirectbill.utils.DevicePinManager;
import com.zalnolio.cobradirectbill.utils.Global;
import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import net.openid.appauth.AuthState;

import org.junit.Test;

import stubs.Backend;
import stubs.Host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SessionTest extends AppTestCase {

    private void assertSignedOut() {
        Host.next(LoginActivity.class);
        assertFalse(DevicePinManager.getInstance().isPinExisted());
        assertFalse(AuthStateManager.getInstance().isLoggedIn());
        assertNull(((Global) Host.app()).getSignedInUser());
    }

    @Test
    public void logoutEndsTheSessionAtTheServerAndClearsTheDevice() throws Exception {
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        // Tokens are read before logout because they are gone afterwards; the backend must then
        // recognize neither the access token nor the refresh token.
        AuthState state = AuthStateManager.getInstance().getCurrent();
        String access = state.getAccessToken();
        String refresh = state.getRefreshToken();

        ((NavigationView) main.findViewById(R.id.id_nv_menu)).getMenu()
                .performIdentifierAction(R.id.nav_action_logout, 0);
        assertSignedOut();
        assertNull(backend.userForAccessToken(access));
        assertNull(backend.validRefreshToken(refresh));
    }

    @Test
    public void anUnauthorizedAnswerLogsOut() throws Exception {
        MainActivity main = (MainActivity) signInWithPin(Backend.USER_ACTIVE);
        // Revoking only at the server leaves the device still holding its tokens, so the
        // unauthorized answer to the communications request must be what triggers sign-out.
        backend.revokeTokens(Backend.USER_ACTIVE);
        main.findViewById(R.id.communications).performClick();
        assertSignedOut();
    }
}
