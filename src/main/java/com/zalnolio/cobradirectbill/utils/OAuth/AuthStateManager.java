/*
 * Keeps the app's single OAuth AuthState in memory and in preferences. getCurrent loads it lazily
 * through KeychainWrapper.decrypt, while replace and the two update methods write it back through
 * KeychainWrapper.encrypt before swapping the in-memory copy. The state methods are synchronized
 * on the instance, so one thread's read, update and write is not interleaved with another thread's
 * change. The class also owns one AppAuth AuthorizationService, created lazily or rebuilt on
 * request. It builds the AuthInterceptor, which asks this object for the token on each request.
 */
package com.zalnolio.cobradirectbill.utils.OAuth;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.zalnolio.cobradirectbill.R;
import com.zalnolio.cobradirectbill.communication.retrofit.AuthInterceptor;
import com.zalnolio.cobradirectbill.utils.Constants;
import com.zalnolio.cobradirectbill.utils.KeychainWrapper;

import java.net.HttpURLConnection;
import java.net.URL;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.TokenResponse;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserSelector;

/**
 * App-wide singleton: init must run before getInstance, which throws otherwise. Holds the current
 * AuthState and keeps it in preferences, encrypted with a key under OAUTH_ALIAS in the keychain.
 */
public class AuthStateManager {

    private static final String TAG = "AuthStateManager";

    /**
     * Key store alias of the RSA pair that wraps the state's AES key. OAUTH_KEY_EXTRA names the
     * preference holding that wrapped key, and OAUTH_STATE_EXTRA names the one holding the
     * encrypted state.
     */
    private static final String OAUTH_ALIAS = "oauth.alias";
    private static final String OAUTH_KEY_EXTRA = "oauth.key";
    private static final String OAUTH_STATE_EXTRA = "oauth.state";

    /**
     * Each init call builds a new instance, whose state is read again from preferences on first
     * use.
     */
    private static AuthStateManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    /**
     * Null until the first getCurrent. After that it is never null, since readState and
     * clearAuthState always set a state.
     */
    private AuthState currentAuthState;
    private AuthorizationService authService;

    private AuthStateManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void init(@NonNull Context context) {
        // The application context is kept, so the singleton holds on to no activity.
        instance = new AuthStateManager(context.getApplicationContext());
    }

    public static AuthStateManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AuthStateManager hasn't been initialized");
        }
        return instance;
    }

    public void setupOauthStateKeychain(@NonNull Context context) {
        try {
            KeychainWrapper.setupUserKeychain(context, OAUTH_ALIAS);
        } catch (Exception e) {
            // Failure is only reported to the user, not thrown to the caller.
            Toast.makeText(context, R.string.error_setup_keychain, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Read from storage on first use; a missing or unreadable state gives an empty one.
     */
    @NonNull
    public synchronized AuthState getCurrent() {
        if (currentAuthState == null) {
            currentAuthState = readState();
        }
        return currentAuthState;
    }

    @NonNull
    public synchronized AuthState replace(@NonNull AuthState state) {
        // Storage is written before memory is updated. If the write fails, writeState only logs,
        // and the new state is still used for this process.
        writeState(state);
        currentAuthState = state;
        return state;
    }

    @NonNull
    public synchronized AuthState updateAfterAuthorization(@Nullable AuthorizationResponse response, @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        // AuthState.update applies the response or the error to the cached object in place, and
        // replace then persists that same object.
        current.update(response, ex);
        return replace(current);
    }

    @NonNull
    public synchronized AuthState updateAfterTokenResponse(@Nullable TokenResponse response, @Nullable AuthorizationException ex) {
        AuthState current = getCurrent();
        current.update(response, ex);
        return replace(current);
    }

    public synchronized void clearAuthState() {
        // Both the state and its wrapped AES key are removed, so the next write creates a new AES
        // key. The key store pair is left in place.
        currentAuthState = new AuthState();
        prefs.edit().remove(OAUTH_STATE_EXTRA).remove(OAUTH_KEY_EXTRA).apply();
    }

    public boolean isLoggedIn() {
        return getCurrent().isAuthorized();
    }

    /**
     * Created when first needed, as a start that goes straight to the PIN screen never recreates
     * it.
     */
    public synchronized AuthorizationService getAuthService() {
        if (authService == null) {
            authService = createAuthorizationService(context);
        }
        return authService;
    }

    public synchronized AuthorizationService recreateAuthorizationService(@NonNull Context context) {
        if (authService != null) {
            // The old service is disposed before it is replaced, releasing its browser binding.
            authService.dispose();
        }
        authService = createAuthorizationService(context);
        return authService;
    }

    public boolean isBrowserFound(@NonNull Context context) {
        // True when any browser on the device can handle the authorization request.
        return BrowserSelector.select(context, AnyBrowserMatcher.INSTANCE) != null;
    }

    public AuthInterceptor createAuthInterceptor() {
        return new AuthInterceptor(this);
    }

    private AuthorizationService createAuthorizationService(Context context) {
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        // AppAuth's own connections are https only.
        if (!Configuration.getInstance(context).isHttpsRequired()) {
            // This connection builder opens any scheme the URL supports, which lets AppAuth reach
            // plain http endpoints when the config allows it.
            builder.setConnectionBuilder(uri -> (HttpURLConnection) new URL(uri.toString()).openConnection());
        }
        return new AuthorizationService(context, builder.build());
    }

    private AuthState readState() {
        String encryptedState = prefs.getString(OAUTH_STATE_EXTRA, null);
        // Nothing has been stored yet, for example on first run or after clearAuthState.
        if (encryptedState == null) {
            return new AuthState();
        }
        try {
            // The stored Base64 text is passed as bytes, and decrypt decodes them itself.
            return AuthState.jsonDeserialize(KeychainWrapper.decrypt(prefs, encryptedState.getBytes(), OAUTH_ALIAS, OAUTH_KEY_EXTRA));
        } catch (Exception e) {
            // Any failure, from a missing key to malformed JSON, gives an empty state instead of
            // an exception, so isLoggedIn then reports false.
            Log.e(TAG, "Unable to read the auth state", e);
            return new AuthState();
        }
    }

    /**
     * A state that can't be encrypted is kept in memory only.
     */
    private void writeState(AuthState state) {
        try {
            // The state is encoded as UTF-8 bytes, matching the UTF-8 decoding in
            // KeychainWrapper.decrypt.
            prefs.edit()
                    .putString(OAUTH_STATE_EXTRA, KeychainWrapper.encrypt(prefs, state.jsonSerializeString().getBytes("UTF-8"), OAUTH_ALIAS, OAUTH_KEY_EXTRA))
                    .apply();
        } catch (Exception e) {
            Log.e(TAG, "Unable to store the auth state", e);
        }
    }
}
