/*
 * Chooses the first screen at launch. If the auth state is not authorized, it goes straight to
 * login. If it is authorized but no device PIN exists, the identity-server session is ended before
 * login. With a PIN, it refreshes the token, loads the current user and continues to the PIN
 * prompt unless the token or server rejects the session.
 */
package com.zalnolio.cobradirectbill.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zalnolio.cobradirectbill.communication.retrofit.api.UserService;
import com.zalnolio.cobradirectbill.models.LoginResponse;
import com.zalnolio.cobradirectbill.utils.func.Action1;

import java.net.HttpURLConnection;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;

import retrofit2.HttpException;

@NoPin
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        determineStartScreen();
    }

    private void determineStartScreen() {
        final AuthState authState = authStateManager.getCurrent();
        if (authState.isAuthorized()) {
            if (devicePinManager.isPinExisted()) {
              // Flags the stored access token as needing a refresh, which AppAuth acts on the next
              // time fresh tokens are requested.
              authState.setNeedsTokenRefresh(true);
              apiManager.resolveService(UserService.class).getCurrentUser()
                      .error(error -> {
                        // Only an OAuth token error or HTTP 401 or 403 ends the session and
                        // returns to login. Every other failure, a network error included, still
                        // goes on to the PIN screen.
                        if (error instanceof AuthorizationException) {
                          if (((AuthorizationException) error).type == AuthorizationException.TYPE_OAUTH_TOKEN_ERROR) {
                            endIdentityServerSession(done -> startLogin(), false, true);
                          } else {
                            startPin();
                          }
                        } else if (error instanceof HttpException) {
                          final int httpCode = ((HttpException) error).code();
                          if (httpCode == HttpURLConnection.HTTP_UNAUTHORIZED || httpCode == HttpURLConnection.HTTP_FORBIDDEN) {
                            endIdentityServerSession(done -> startLogin(), false, true);
                          } else {
                            startPin();
                          }
                        } else {
                          startPin();
                        }
                      }).subscribe((Action1<LoginResponse>) loginResponse -> {
                          // The fetched user is stored before the PIN prompt opens.
                          setUser(loginResponse.getUser());
                          startPin();
                        });
            } else {
                // Authorized without a device PIN: the session is ended on the identity server,
                // and login starts in its callback.
                endIdentityServerSession(done -> startLogin(), false, true);
            }
        } else {
            startLogin();
        }
    }

    /**
     * Finishing the splash activity removes it from the back stack, so pressing back does not
     * return to it.
     */
    private void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Requests the PIN screen and finishes the splash activity, as in startLogin.
     */
    private void startPin() {
        devicePinManager.requestPin(this);
        finish();
    }
}
