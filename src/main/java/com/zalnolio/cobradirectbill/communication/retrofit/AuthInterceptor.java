/*
 * Adds the stored OAuth access token to each outgoing OkHttp request. The state is read from
 * AuthStateManager on every call, so a token replaced there is used from the next request on.
 */
package com.zalnolio.cobradirectbill.communication.retrofit;

import android.support.annotation.NonNull;

import com.zalnolio.cobradirectbill.utils.OAuth.AuthStateManager;

import java.io.IOException;

import net.openid.appauth.AuthState;
import net.openid.appauth.TokenResponse;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the current access token to each request, as "Authorization: <token type> <token>".
 * Requests go without it while no token is held.
 */
public class AuthInterceptor implements Interceptor {

    /**
     * Used when there is no last token response, or when that response has no token type.
     */
    private static final String DEFAULT_TOKEN_TYPE = "Bearer";

    private final AuthStateManager authStateManager;

    public AuthInterceptor(@NonNull AuthStateManager authStateManager) {
        this.authStateManager = authStateManager;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // getCurrent never returns null, because an unreadable or missing stored state comes back
        // as an empty AuthState, which has no access token.
        AuthState authState = authStateManager.getCurrent();
        String accessToken = authState.getAccessToken();
        if (accessToken == null) {
            return chain.proceed(chain.request());
        }
        TokenResponse tokenResponse = authState.getLastTokenResponse();
        // For example, a token type "bearer" and a token "abc" give the header "bearer abc". With
        // no type the header is "Bearer abc".
        String tokenType = tokenResponse != null && tokenResponse.tokenType != null ? tokenResponse.tokenType : DEFAULT_TOKEN_TYPE;
        // header() replaces any Authorization value already on the request instead of adding a
        // second one.
        Request request = chain.request().newBuilder()
                .header("Authorization", tokenType + " " + accessToken)
                .build();
        return chain.proceed(request);
    }
}
